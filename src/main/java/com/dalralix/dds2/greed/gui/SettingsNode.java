/*
 * Defines the settings tree as enum constants. Each constant names its parent constant and the tag
 * title of its node, and carries three flags: isKey, isRewritable and isRecursive. The roots are
 * SYSTEM and USER. Following getParent up from any constant gives its path, as the block comments
 * show. When a title contains "*" or "|", the constructor marks it as a pattern. getTagTitlesArray
 * splits a title with "|" into its alternatives. The constructors chain from two arguments up to
 * five, and each omitted flag is set to false.
 */
package com.dalralix.dds2.greed.gui;

/**
 * Each constant passes an earlier constant as its parent, and Java rejects a forward reference in
 * an enum constant's arguments, so a parent must always be declared above its children. For
 * example, FRAME_WIDTH goes to FRAME_ID, then FRAME_SETTINGS, then CROSS_PLATFORM_SECTION, then
 * USER, then null.
 */
public enum SettingsNode {
    /**
     * SYSTEM and USER have a null parent, so any walk up through getParent stops after one of
     * them.
     */
    SYSTEM(null, "System"),
    USER(null, "User"),
    

    /* ---------------------------- USER.CrossPlatformSection------------------------------ */
    CROSS_PLATFORM_SECTION(USER, "CrossPlatformSection"),
    

    /* USER.CrossPlatformSection.WorkspaceFileVersion<xml value="n"/> */
    WORKSPACE_FILE_VERSION(CROSS_PLATFORM_SECTION, "WorkspaceFileVersion", true),
    
    
    /* USER.CrossPlatformSection.FrameSettings */
    FRAME_SETTINGS(CROSS_PLATFORM_SECTION, "FrameSettings"),
    
    
    /* USER.CrossPlatformSection.FrameSettings.frameId */
    FRAME_ID(FRAME_SETTINGS, "((.+)*)"),
    
    /**
     * These children hang off FRAME_ID. Its title "((.+)*)" contains "*", so FRAME_ID is a
     * pattern, while each title here is a plain word flagged as a key.
     */
    FRAME_WIDTH(FRAME_ID, "width", true),
    FRAME_HEIGHT(FRAME_ID, "height", true),
    FRAME_X(FRAME_ID, "x", true),
    FRAME_Y(FRAME_ID, "y", true),
    FRAME_FULLSCREEN_ON(FRAME_ID, "fullscreenOn", true),
    FRAME_DISPOSE_ON_FULLSCREEN_EXIT(FRAME_ID, "disposeOnFullscreenExitOn", true),
    FRAME_EXTENDED_STATE(FRAME_ID, "extendedState", true),
    /**
     * This constant has the same title as FRAME_CONTAINER_TYPE_NODE under the same parent
     * FRAME_ID. Only the flags tell the two apart: this one is a rewritable key, the other is
     * neither.
     */
    FRAME_CONTAINER_TYPE_KEY(FRAME_ID, "containerType", true, true),
    FRAME_SELECTED_ORDER_TAB_ID(FRAME_ID, "selectedOrderTabId", true, true), 
    FRAME_VISIBLE(FRAME_ID, "frameVisible", true, true),

    
    /* USER.CrossPlatformSection.FrameSettings.frameId.containerType */
    FRAME_CONTAINER_TYPE_NODE(FRAME_ID, "containerType"),
    
    
    /* USER.CrossPlatformSection.FrameSettings.frameId.containerType.DockingSection */
    DOCKING_SECTION(FRAME_CONTAINER_TYPE_NODE, "DockingSection"),
    /**
     * The "|" sets isRegExp, and getTagTitlesArray returns the three names {"LeftContainer",
     * "TopContainer", "BottomContainer"}.
     */
    DOCKING_SECTION_CONTAINER(DOCKING_SECTION, "LeftContainer|TopContainer|BottomContainer"),
    DOCKING_SECTION_CONTAINER_TREE(DOCKING_SECTION_CONTAINER, "tree"),
    DOCKING_SECTION_CONTAINER_TREE_LOCKED(DOCKING_SECTION_CONTAINER_TREE, "locked", true),
    /**
     * This is the only constant built with the five-argument constructor, so it is the only one
     * with isRecursive true. Its title splits into "root", "left" and "right".
     */
    DOCKING_SECTION_CONTAINER_TREE_NODE(DOCKING_SECTION_CONTAINER_TREE, "root|left|right", false, false, true),
    DOCKING_SECTION_CONTAINER_TREE_NODE_POSITION(DOCKING_SECTION_CONTAINER_TREE_NODE, "position", true),
    DOCKING_SECTION_CONTAINER_TREE_NODE_SELECTED_INDEX(DOCKING_SECTION_CONTAINER_TREE_NODE, "selectedIndex", true),
    DOCKING_SECTION_CONTAINER_TREE_NODE_DIVIDER_LOCATION(DOCKING_SECTION_CONTAINER_TREE_NODE, "dividerLocation", true),
    DOCKING_SECTION_CONTAINER_TREE_NODE_DOCKABLE_IDS(DOCKING_SECTION_CONTAINER_TREE_NODE, "dockableIds", true),
    

    /* USER.CrossPlatformSection.FrameSettings.frameId.containerType.WidgetSection */
    WIDGET_SECTION(FRAME_CONTAINER_TYPE_NODE, "WidgetSection"),
    /**
     * At runtime the title is ([\d]*), since the source escape "\\d" yields \d. Read as a regular
     * expression, it matches any digit string, the empty one included. It has no "|", so
     * getTagTitlesArray returns the whole pattern as one element.
     */
    WIDGET_UUID(WIDGET_SECTION, "([\\d]*)"),
    /**
     * Because of the "*" this is a pattern. A name such as "Entry_3" matches it, with "Entry_" in
     * the first group and "3" in the second.
     */
    WIDGET_ENTRY(WIDGET_UUID, "(Entry_)((.+)*)"),
    WIDGET_ENTRY_KEY(WIDGET_ENTRY, "Key", true),
    WIDGET_ENTRY_VALUE(WIDGET_ENTRY, "Value", true),
    

    /* USER.CrossPlatformSection.Themes */
    THEMES(CROSS_PLATFORM_SECTION, "Themes", false, true),
    /**
     * The four-argument constructor sets isRewritable true and isKey false.
     */
    CUSTOM_COLORS(CROSS_PLATFORM_SECTION, "CustomColors", false, true),
    
    CHARTS(CROSS_PLATFORM_SECTION, "Charts"),
    /**
     * CHART_UUID uses the same digit pattern as WIDGET_UUID but is marked rewritable.
     */
    CHART_UUID(CHARTS, "([\\d]*)", false, true),    
    
    
    /* USER.CrossPlatformSection.Client */
    CLIENT(CROSS_PLATFORM_SECTION, "Client"),
    
    ORDER_ENTRY_PANEL(CLIENT, "OrderEntryPanel"),
    /**
     * The title splits into "Basic" and "Detached", so the keys declared below sit under either
     * alternative.
     */
    ORDER_ENTRY_PANEL_TYPE(ORDER_ENTRY_PANEL, "Basic|Detached"),    
    CONDITIONAL_ORDER_EXPANDED(ORDER_ENTRY_PANEL_TYPE, "ConditionalOrderExpanded", true),
    MARKET_DEPTH_EXPANDED(ORDER_ENTRY_PANEL_TYPE, "MarketDepthExpanded", true),
    PLACE_BID_OFFER_EXPANDED(ORDER_ENTRY_PANEL_TYPE, "PlaceBidOfferExpanded", true),
    SENTIMENT_INDEX_PANEL_VISIBLE(ORDER_ENTRY_PANEL_TYPE, "sentimentIndexPanelVisible", true),
    DAY_RANGE_PANEL_VISIBLE(ORDER_ENTRY_PANEL_TYPE, "dayRangePanelVisible", true),
    MD_ROWS_COUNT(ORDER_ENTRY_PANEL_TYPE, "MDRowsCount", true),
    ORDER_ENTRY_PANEL_STATE(ORDER_ENTRY_PANEL_TYPE, "orderEntryPanelState", true),
    DISPLAY_TOTALS_IN_BACKGROUND(ORDER_ENTRY_PANEL_TYPE, "displayTotalsInBackground", true),
    
    INSTRUMENTS_PANEL(CLIENT, "InstrumentsPanel"),
    NAVIGATOR_PANEL(CLIENT, "NavigatorPanel"),
    
    /**
     * "Defaults" is also the title of COMMON_DEFAULTS and JFOREX_DEFAULTS, so a title is not
     * unique across the enum. Only the chain of parents tells them apart.
     */
    CLIENT_DEFAULTS(CLIENT, "Defaults"),
    DIMENSIONS(CLIENT, "Dimensions"),
    
    PANES(CLIENT, "Panes"),
    /**
     * The title splits into three split-pane names, and each of them is a pattern alternative.
     */
    SPLIT_PANE(PANES, "BottomSplitPane|MainSplitPane|TopSplitPane"),
    
    SPOT_AT_MARKET(CLIENT, "SpotAtMarket"),
    SELECTED_INSTRUMENTS(CLIENT, "SelectedInstruments"),
    INSTRUMENTS_NODE(CLIENT, "InstrumentsNode"),

    MARKET_NEWS(CLIENT, "MarketNews"),
    TIME_FRAME(MARKET_NEWS, "timeFrame", true),
    FROM_DATE(MARKET_NEWS, "fromDate", true),
    KEYWORDS(MARKET_NEWS, "keywords", true),
    

    /* USER.CrossPlatformSection.Common */
    COMMON(CROSS_PLATFORM_SECTION, "Common"),
    
    CHART_SETTINGS(COMMON, "ChartSettings"),
    DEFAULT_RETRACEMENT_PRESET(CHART_SETTINGS, "DefaultRetracementPreset", false, true),
    HORIZONTAL_RETRACEMENT_LEVELS(CHART_SETTINGS, "HorizontalRetracementLevels", false, true),
    	
    ORDERS_SETTINGS(COMMON, "OrdersSettings"),
    POSITIONS_SETTINGS(COMMON, "PositionsSettings"),
    SUMMARY_SETTINGS(COMMON, "SummarySettings"),

    CHECKBOXES(COMMON, "Checkboxes"),
    CONTEST_RATES(COMMON, "ContestRates"),
    COMMON_DEFAULTS(COMMON, "Defaults"),

    DETACHED(COMMON, "Detached"),
    DISCLAIMERS(COMMON, "Disclaimers"),

    /**
     * PERIOD_SETTINGS and TABLE_SETTINGS are rewritable sections with no child constants.
     */
    PERIOD_SETTINGS(COMMON, "PeriodSettings", false, true),
    TABLE_SETTINGS(COMMON, "TableSettings", false, true),
    
    /**
     * WORKSPACE_SETTINGS is a rewritable section whose key children are declared right after it.
     */
    WORKSPACE_SETTINGS(COMMON, "WorkspaceSettings", false, true),
    WORKSPACE_SAVE_ON_EXIT(WORKSPACE_SETTINGS, "WorkspaceSaveOnExit", true),
    WORKSPACE_AUTO_SAVE_PERIOD(WORKSPACE_SETTINGS, "WorkspaceAutoSavePeriod", true),
    WORKSPACE_RETURN_UNDOCKED_FRAMES(WORKSPACE_SETTINGS, "ReturnUndockedFrames", true),
    WORKSPACE_BACKUP_TO_JCLOUD(WORKSPACE_SETTINGS, "BackupToJCloud", true),
    WORKSPACE_HIGHLIGHT_DISTANCE_CELLS(WORKSPACE_SETTINGS, "HighlightDistanceCells", true),
    WORKSPACE_HIGHLIGHT_DISTANCE_VALUE(WORKSPACE_SETTINGS, "HighlightDistanceValue", true),
    WORKSPACE_HIGHLIGHT_DISTANCE_UNITS(WORKSPACE_SETTINGS, "HighlightDistanceUnits", true),
    WORKSPACE_TICK_BUTTONS_COLOR_MODE(WORKSPACE_SETTINGS, "TickButtonsColorMode", true), // color mode of tick update buttons
    		
    HOTKEYS_SETTINGS(COMMON, "HotkeysSettings", false, true),    
    MOUSE_WHEEL_HOTKEYS_SETTINGS(COMMON, "MouseWheelHotkeysSettings", false, true),
    
    SYSTEM_PROPERTIES(COMMON, "SystemProperties"),
    WIDGET_GROUPS(COMMON, "WidgetGroups"),
    STATUS_BAR(COMMON, "StatusBar"),
    
    
    /* USER.CrossPlatformSection.HistoricalDataManager */
    HISTORICAL_DATA_MANAGER(CROSS_PLATFORM_SECTION, "HistoricalDataManager"),
    HDM_VISIBLE(HISTORICAL_DATA_MANAGER, "hdm_visible"),
    HDM_EXPORT_SETTINGS(HISTORICAL_DATA_MANAGER, "hdmExportSettings"),
    
    
    /* USER.CrossPlatformSection.JForex */
    JFOREX(CROSS_PLATFORM_SECTION, "JForex"),
    
    
    /* USER.CrossPlatformSection.JForex.Alerts */
    JFOREX_ALERTS(JFOREX, "Alerts"),
    ALERTER_FILLTER_KEY(JFOREX_ALERTS, "AlerterFilterKey"),
    JFOREX_ALERTER_SETTINGS(JFOREX, "AlerterSettings"),

    
    /* USER.CrossPlatformSection.JForex.BottomFrames */
    BOTTOM_FRAMES(JFOREX, "BottomFrames"),
    /**
     * This uses the same digit pattern as WIDGET_UUID, here for indexes under BOTTOM_FRAMES.
     */
    BOTTOM_FRAME_INDEX(BOTTOM_FRAMES, "([\\d]*)"),

    /* USER.CrossPlatformSection.JForex.BottomFramesPref */
    BOTTOM_FRAMES_PREF(JFOREX, "BottomFramesPref"),
    
    
    CUSTOM_ENABLED_INDICATORS(JFOREX, "CustomEnabledIndicators"),
    
    
    /* USER.CrossPlatformSection.JForex.CustomIndicators */
    CUSTOM_INDICATORS(JFOREX, "CustomIndicators"),
    CUSTOM_INDICATORS_INDEX(CUSTOM_INDICATORS, "([\\d]*)"),
    
    
    CUSTOM_CHART_TEMPLATES(JFOREX, "CustomChartTemplates"),
    DJ_LIVE_CALENDAR(JFOREX, "djLiveCalendar"),
    DJ_NEWS_WIRES(JFOREX, "djNewsWires"),
    JFOREX_DEFAULTS(JFOREX, "Defaults"),
    
    EXPANDED_STATE(JFOREX, "ExpandedState"),
    
    
    LAST_USED_INDICATORS(JFOREX, "LastUsedIndicators"),
    LAST_USED_DRAWINGS_SETTINGS(JFOREX, "LastUsedDrawingsSettings"),
    LAST_USED_CHARTS_SETTINGS(JFOREX, "LastUsedChartsSettings"),
    
    
    DEFAULT_CHART_TEMPLATE(JFOREX, "DefaultChartTemplate"),
    LAST_USED_CHART_TEMPLATES(JFOREX, "LastUsedChartTemplates"),
    
    
    /* USER.CrossPlatformSection.JForex.Strategies */
    STRATEGIES(JFOREX, "Strategies"),
    STRATEGIES_INDEX(STRATEGIES, "([\\d]*)"),
    /**
     * A plain key sits beside the digit pattern STRATEGIES_INDEX under the same parent.
     */
    STRATEGIES_FILTER_KEY(STRATEGIES, "strategiesFilterKey", true),
    
    
    STRATEGY_TEST(JFOREX, "StrategyTest"),
    STRATEGY_TEST_COMMON(JFOREX, "StrategyTestCommon"),
    RUNNING_PLUGINS(JFOREX, "RunningPlugins"),
    
    
    /**
     * BACKUP_NODE hangs directly off USER, outside CrossPlatformSection. Its semicolon ends the
     * constant list.
     */
    BACKUP_NODE(USER, "BackupNode");
    

	private final SettingsNode parent;
	private final String tagTitle;
	private final boolean isKey;
	private final boolean isRewritable;
	private final boolean isRecursive;
	/**
	 * isRegExp is never passed in; the constructor derives it from the title.
	 */
	private final boolean isRegExp;
	

	/**
	 * The two-argument form passes false for isKey. Each longer constructor then adds one more
	 * false flag, until the five-argument one stores them all.
	 */
	SettingsNode(final SettingsNode parent, final String tagTitle) {
		this(parent, tagTitle, false);
	}
	
	SettingsNode(final SettingsNode parent, final String tagTitle, final boolean isKey) {
		this(parent, tagTitle, isKey, false);		
	}
	
	SettingsNode(final SettingsNode parent, final String tagTitle, final boolean isKey, final boolean isRewritable) {
		this(parent, tagTitle, isKey, isRewritable, false);
	}
	
	SettingsNode(final SettingsNode parent, final String tagTitle, final boolean isKey, final boolean isRewritable, final boolean isRecursive) {
		this.parent = parent;
		this.tagTitle = tagTitle;
		this.isKey = isKey;
		this.isRewritable = isRewritable;
		this.isRecursive = isRecursive;
		// Only "*" and "|" mark a pattern. "((.+)*)" and "Basic|Detached" give true, while "tree"
		// gives false. Every title here is a non-null literal, since contains would throw on null.
		this.isRegExp = tagTitle.contains("*") || tagTitle.contains("|");
	}
		
	public SettingsNode getParent() {
		return parent;
	}
	
	public String getTagTitle() {
		return tagTitle;
	}

	public boolean isKey() {
		return isKey;
	}

	public boolean isRewritable() {
		return isRewritable;
	}

	public boolean isRecursive() {
		return isRecursive;
	}

	public boolean isRegExp() {
		return isRegExp;
	}
	
	/**
	 * The "|" is escaped because split takes a regex, and a bare "|" would split around every
	 * character. For example, "Basic|Detached" gives {"Basic", "Detached"}.
	 */
	public String[] getTagTitlesArray() {
		if (tagTitle.contains("|")) {
			return tagTitle.split("\\|");
		}
		// A title without "|" comes back as a fresh one-element array holding the unchanged title,
		// pattern or not.
		return new String[] {tagTitle};
	}
}
