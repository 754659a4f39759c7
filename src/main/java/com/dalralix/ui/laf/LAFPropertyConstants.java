/*
 * Defines string keys for look-and-feel properties, grouped by the part of the interface they
 * style: menus, the editor, custom icons, trees, labels, borders, panels, buttons, check boxes,
 * radio buttons, combo boxes, text and password fields, spinners, scroll bars, tabbed panes,
 * tables, lists, instrument types, font names and tick buttons. Nearly every key has a dotted
 * Group.property form, and code that stores a value and code that reads it share the same spelling
 * through these constants. The class holds only constants, with no methods or state, so there is
 * no call order to keep. Each value is a compile-time constant that Java copies into every class
 * using it, so an edited string takes effect there only after those classes are recompiled.
 */
package com.dalralix.ui.laf;

/**
 * A key is matched by its text, not by the constant's name. A renamed constant keeps working, but
 * an edited string no longer finds a value stored under the old text.
 */
public final class LAFPropertyConstants {
	// menu
	public static final String MENU_FONT = "CommonMenu.font";
    /**
     * Menu keys share the CommonMenu prefix, with MENU_DISABLED_FOREGROUND as the one exception.
     */
    public static final String MENU_BACKGROUND = "CommonMenu.background";
    public static final String MENU_FOREGROUND = "CommonMenu.foreground";
    public static final String MENU_NAME_BACKGROUND = "CommonMenu.nameBackground";
    public static final String MENU_NAME_FOREGROUND = "CommonMenu.nameForeground";
    public static final String MENU_MAIN_TOOLBAR_FOREGROUND = "CommonMenu.mainMenuToolbarForeground";
    public static final String MENU_SELECTION_BACKGROUND = "CommonMenu.selectionBackground";
    public static final String MENU_SELECTION_FOREGROUND = "CommonMenu.selectionForeground";
    /**
     * The prefix here is CommonMenuItem, not CommonMenu, so a value for this key has to be stored
     * under the CommonMenuItem group.
     */
    public static final String MENU_DISABLED_FOREGROUND = "CommonMenuItem.disabledForeground";
    public static final String MENU_SEPARATOR = "CommonMenu.separator";
    
    // editor
	public static final String EDITOR_FONT = "Editor.font";
	/**
	 * Editor keys use the bare Editor prefix rather than the Common form of most groups. Several
	 * constant names end in COLOR, BG or FG while their strings end differently, so search by the
	 * string when tracing where a value is set.
	 */
	public static final String EDITOR_BACKGROUND = "Editor.background";
	public static final String EDITOR_SELECTION_BACKGROUND = "Editor.selectionBackground";
	public static final String EDITOR_LINE_NUMBERS_FG = "Editor.lineNumbersFG";
	public static final String EDITOR_LEFT_CONTROL_PANEL_BG = "Editor.leftControlPanelBG";
	public static final String EDITOR_SELECTED_LINE_BG = "Editor.selectedLineBG";
	public static final String EDITOR_MARK_OCCURRENCES_BG = "Editor.markOccurrencesBG";
	/**
	 * The constant ends in BORDER_COLOR but the key ends in matchedBracketBorder, with no Color.
	 */
	public static final String EDITOR_MATCHED_BRACKET_BORDER_COLOR = "Editor.matchedBracketBorder";
	public static final String EDITOR_SYNTAX_DEFAULT_COLOR = "Editor.syntaxDefault";
	public static final String EDITOR_SYNTAX_IDENTIFIER_COLOR = "Editor.syntaxIdentifier";
	public static final String EDITOR_SYNTAX_ANNOTATION_COLOR = "Editor.syntaxAnnotation";
	public static final String EDITOR_SYNTAX_LITERAL_STR_COLOR = "Editor.syntaxLiteralString";
	public static final String EDITOR_SYNTAX_LITERAL_NUM_COLOR = "Editor.syntaxLiteralNum";
	public static final String EDITOR_SYNTAX_KEYWORD_COLOR = "Editor.syntaxKeyword";
	public static final String EDITOR_SYNTAX_JAVADOC_COLOR = "Editor.syntaxJavadoc";
	public static final String EDITOR_SYNTAX_COMMENT_COLOR = "Editor.syntaxComment";
	public static final String EDITOR_ACTIVE_LINE_RANGE_COLOR = "Editor.activeLineRange";
	
	// other
	public static final String CUSTOM_ICON_DEFAULT_GREYSHIFT = "CustomIcons.defaultGreyShiftPercent";
	/**
	 * The two default shift keys differ in suffix, GreyShiftPercent against NonGreyShiftAbs, and
	 * the constant names drop it. For example, CUSTOM_ICON_DEFAULT_GREYSHIFT maps to
	 * CustomIcons.defaultGreyShiftPercent, and the suffix is part of the key that has to match.
	 */
	public static final String CUSTOM_ICON_DEFAULT_NONGREYSHIFT = "CustomIcons.defaultNonGreyShiftAbs";
	public static final String CUSTOM_ICON_MENU_GREY_SHIFT = "CustomIcons.menuGreyShiftPercent";
	/**
	 * The menu and disabled shift keys keep the Percent suffix in the string as well.
	 */
	public static final String CUSTOM_ICON_DISABLED_GREY_SHIFT = "CustomIcons.disabledGreyShiftPercent";
	public static final String CUSTOM_ICON_HOVER_COLOR = "CustomIcons.hover";
	public static final String CUSTOM_ICON_HOVER_MENU_COLOR = "CustomIcons.hoverMenu";
	public static final String CUSTOM_ICON_PUZZLE_COLOR = "CustomIcons.puzzle";
	public static final String CUSTOM_ICON_PERCENTAGE_COLOR = "CustomIcons.percentage";
	public static final String CUSTOM_ICON_AMOUNT_CALCULATOR_COLOR = "CustomIcons.amountCalculator";
	public static final String CUSTOM_ICON_LOADING = "CustomIcons.loading";

	/**
	 * Tree keys sit under the "other" heading but carry their own CommonTree prefix.
	 */
	public static final String TREE_BACKGROUND = "CommonTree.background";
	public static final String TREE_GREEN_COLOR = "CommonTree.greenColor";
	
	// label
	public static final String LABEL_FONT = "CommonLabel.font";
	/**
	 * CJKV appears in camel case in the key, cjkvFont, and is a different key from FONT_NAME_CJKV
	 * further down.
	 */
	public static final String LABEL_CJKV_FONT = "CommonLabel.cjkvFont";
	/**
	 * The heading-font keys abbreviate the bold part to a letter: LABEL_FONT_H3_BOLD maps to
	 * CommonLabel.fontH3B, and H4 likewise to fontH4B.
	 */
	public static final String LABEL_FONT_H3_BOLD = "CommonLabel.fontH3B";
	public static final String LABEL_FONT_H4_BOLD = "CommonLabel.fontH4B";
	public static final String LABEL_FONT_PLACE_BID_OFFER = "CommonLabel.fontPlaceBidOffer";
	public static final String LABEL_FONT_MARKET_DEPTH_TOTALS = "CommonLabel.fontMarketDepthTotals";
	public static final String LABEL_FONT_PLATFORM_TIME = "CommonLabel.fontPlatformTime";
	public static final String LABEL_FONT_SENTIMENT_POPUP = "CommonLabel.fontSentimentPopup";
	
	/**
	 * LABEL_DEFAULT_FOREGROUND_COLOR and LABEL_LIGHT_FOREGROUND_COLOR have a COLOR suffix that
	 * their strings lack, while the other label colour constants match their strings more closely.
	 */
	public static final String LABEL_DEFAULT_FOREGROUND_COLOR = "CommonLabel.defaultForeground";	
	public static final String LABEL_DISABLED_FOREGROUND = "CommonLabel.disabledForeground";
	public static final String LABEL_LIGHT_FOREGROUND_COLOR = "CommonLabel.lightForeground";
	public static final String LABEL_HYPERLINK_FOREGROUND = "CommonLabel.hyperlinkForeground";
	public static final String LABEL_RED_FOREGROUND = "CommonLabel.redForeground";
	public static final String LABEL_SPREAD_BACKGROUND_COLOR = "CommonLabel.spreadBackground";
	public static final String LABEL_SPREAD_BORDER_COLOR = "CommonLabel.spreadBorder";
	
	// common borders
	public static final String BORDER_OUTER_COLOR = "CommonBorder.outerColor";
	/**
	 * Every key in the border group shares the CommonBorder prefix.
	 */
	public static final String BORDER_INNER_COLOR = "CommonBorder.innerColor";
	public static final String BORDER_LINE_COLOR = "CommonBorder.lineColor";
	public static final String BORDER_FOCUSED_COLOR = "CommonBorder.focusedColor";
	public static final String BORDER_ERROR_COLOR = "CommonBorder.errorColor";	
	/**
	 * Unlike its neighbours, this key names no colour in its string; it is just
	 * CommonBorder.dialog.
	 */
	public static final String BORDER_DIALOG = "CommonBorder.dialog";
	
	// panel
	public static final String PANEL_TOOLBAR = "CommonPanel.toolbar";
	/**
	 * The numbered background keys append the digit straight to the property name.
	 * PANEL_BACKGROUND_COLOR_2 maps to CommonPanel.background2, and the unnumbered key has no 1.
	 */
	public static final String PANEL_BACKGROUND_COLOR = "CommonPanel.background";
	public static final String PANEL_BACKGROUND_COLOR_2 = "CommonPanel.background2";
	public static final String PANEL_BACKGROUND_COLOR_3 = "CommonPanel.background3";
	public static final String PANEL_BACKGROUND_COLOR_4 = "CommonPanel.background4";
	public static final String PANEL_BACKGROUND_COLOR_5 = "CommonPanel.background5";
	public static final String PANEL_TOOLTIP_BG = "CommonPanel.tooltipBG";
	public static final String PANEL_TOOLTIP_FG = "CommonPanel.tooltipFG";
	public static final String PANEL_MODAL_DIALOG_CURTAIN = "CommonPanel.modalDialogCurtain";
	/**
	 * The notification backgrounds run from 1 to 4, with the digit in both the constant and the
	 * key, as in CommonPanel.notificationBackground1.
	 */
	public static final String PANEL_NOTIFICATION_BACKGROUND1 = "CommonPanel.notificationBackground1";
	public static final String PANEL_NOTIFICATION_BACKGROUND2 = "CommonPanel.notificationBackground2";
	public static final String PANEL_NOTIFICATION_BACKGROUND3 = "CommonPanel.notificationBackground3";
	public static final String PANEL_NOTIFICATION_BACKGROUND4 = "CommonPanel.notificationBackground4";	
	public static final String PANEL_FOREGROUND_COLOR = "CommonPanel.foreground";
	public static final String PANEL_SELECTED_FOREGROUND_COLOR = "CommonPanel.selectedForeground";
	
	// button
	public static final String BUTTON_FONT = "CommonButton.font";
	/**
	 * All button keys, including the two switch sets below, share the CommonButton prefix.
	 */
	public static final String BUTTON_BORDER_LIGHT = "CommonButton.borderLight";
	public static final String BUTTON_BORDER_DARK = "CommonButton.borderDark";
	
	public static final String BUTTON_FOCUSED_BORDER_COLOR = "CommonButton.focusedBorderColor";
	public static final String BUTTON_TOOLBAR_BG = "CommonButton.toolbarBG";
	public static final String BUTTON_TOOLBAR_DISABLED_BG = "CommonButton.toolbarDisabledBG";
	public static final String BUTTON_TOOLBAR_HOVER_BG = "CommonButton.toolbarHoverBG";
	public static final String BUTTON_TOOLBAR_PRESSED_BG = "CommonButton.toolbarPressedBG";
	public static final String BUTTON_TOOLBAR_TOGGLE_SELECTED_BG = "CommonButton.toolbarToggleSelectedBG";
	public static final String BUTTON_TOOLBAR_FG = "CommonButton.toolbarFG";
	public static final String BUTTON_DEFAULT_BG = "CommonButton.defaultBG";
	public static final String BUTTON_DEFAULT_HOVER_BG = "CommonButton.defaultHoverBG";
	public static final String BUTTON_GREEN_BG = "CommonButton.greenBG";
	public static final String BUTTON_GREEN_HOVER_BG = "CommonButton.greenHoverBG";
	public static final String BUTTON_RED_BG = "CommonButton.redBG";
	public static final String BUTTON_RED_HOVER_BG = "CommonButton.redHoverBG";
	public static final String BUTTON_BLUE_BG = "CommonButton.blueBG";
	public static final String BUTTON_BLUE_HOVER_BG = "CommonButton.blueHoverBG";
	public static final String BUTTON_BLUE_FG = "CommonButton.blueFG";
	public static final String BUTTON_DEFAULT_DISABLED_BG = "CommonButton.defaultDisabledBG";
	public static final String BUTTON_DEFAULT_FG = "CommonButton.defaultFG";
	public static final String BUTTON_DEFAULT_DISABLED_FG = "CommonButton.defaultDisabledFG";
	public static final String BUTTON_DEFAULT_HOVER_FG = "CommonButton.defaultHoverFG";
	/**
	 * The constant names shorten the strings here: BUTTON_NOBORDER_FG maps to
	 * CommonButton.noBorderButtonFG.
	 */
	public static final String BUTTON_NOBORDER_HOVER_FG = "CommonButton.noBorderButtonHoverFG";
	public static final String BUTTON_NOBORDER_FG = "CommonButton.noBorderButtonFG";
	
	public static final String BUTTON_SWITCH_OFF_BG = "CommonButton.switchOffBG";
	public static final String BUTTON_SWITCH_ON_BG = "CommonButton.switchOnBG";
	public static final String BUTTON_SWITCH_SLIDER_BG = "CommonButton.switchSliderBG";
	public static final String BUTTON_SWITCH_TEXT_FG = "CommonButton.switchTextFG";
	
	/**
	 * This second switch set mirrors the first, with 2 appended to each property name. For
	 * example, BUTTON_SWITCH_ON_BG_2 maps to CommonButton.switchOnBG2.
	 */
	public static final String BUTTON_SWITCH_OFF_BG_2 = "CommonButton.switchOffBG2";
	public static final String BUTTON_SWITCH_ON_BG_2 = "CommonButton.switchOnBG2";
	public static final String BUTTON_SWITCH_SLIDER_BG_2 = "CommonButton.switchSliderBG2";
	public static final String BUTTON_SWITCH_TEXT_FG_2 = "CommonButton.switchTextFG2";
	
	// checkbox
	public static final String CHECKBOX_FONT = "CommonCheckBox.font";
    public static final String CHECKBOX_INSETS = "CommonCheckBox.insets";
    public static final String CHECKBOX_FOREGROUND = "CommonCheckBox.foreground";
    public static final String CHECKBOX_FOCUS_COLOR = "CommonCheckBox.focusColor";
    /**
     * Unlike the other check box keys, this one is a prefix ending in a dot, without the Common
     * part, so it forms a full key only once a property name is appended. For example,
     * CHECKBOX_PROPERTY_PREFIX + "font" yields CheckBox.font, a different key from CHECKBOX_FONT's
     * CommonCheckBox.font.
     */
    public static final String CHECKBOX_PROPERTY_PREFIX = "CheckBox.";
	
	// radiobutton
	public static final String RADIOBUTTON_FONT = "CommonRadioButton.font";
    /**
     * The radio button keys repeat the font, insets and foreground set of the check box group
     * under CommonRadioButton, with no focus colour key.
     */
    public static final String RADIOBUTTON_INSETS = "CommonRadioButton.insets";
    public static final String RADIOBUTTON_FOREGROUND = "CommonRadioButton.foreground";
	
	// combobox
	public static final String COMBOBOX_EDITOR_BACKGROUND = "CommonComboBox.editorBackground";
	public static final String COMBOBOX_EDITOR_FOREGROUND = "CommonComboBox.editorForeground";
	public static final String COMBOBOX_BACKGROUND = "CommonComboBox.background";
	public static final String COMBOBOX_DISABLED_BACKGROUND = "CommonComboBox.disabledBackground";
	public static final String COMBOBOX_DISABLED_FOREGROUND = "CommonComboBox.disabledForeground";
	public static final String COMBOBOX_LIST_FOREGROUND = "CommonComboBox.listForeground";
	public static final String COMBOBOX_LIST_SELECTION_FG = "CommonComboBox.listSelectionForeground";
	public static final String COMBOBOX_LIST_SELECTION_BG = "CommonComboBox.listSelectionBackground";
	public static final String COMBOBOX_FONT = "CommonComboBox.font";
	/**
	 * The three currency font keys end in CurrencyComboFont in the string, which the constant
	 * names shorten to CURRENCY_FONT.
	 */
	public static final String COMBOBOX_BIG_CURRENCY_FONT = "CommonComboBox.bigCurrencyComboFont";
	public static final String COMBOBOX_SMALL_CURRENCY_FONT = "CommonComboBox.smallCurrencyComboFont";
	public static final String COMBOBOX_ITALIC_CURRENCY_FONT = "CommonComboBox.italicCurrencyComboFont";
	/**
	 * This is the one combo key outside the CommonComboBox prefix; it is stored under
	 * FilteredComboBox.
	 */
	public static final String COMBOBOX_LIST_FILTER_HIGHLIGHT = "FilteredComboBox.listFilterHighlight";
	
	// textfield
	public static final String TEXTFIELD_FONT = "CommonTextField.font";
	/**
	 * The italic font has its own key, fontItalic, next to the plain font key.
	 */
	public static final String TEXTFIELD_FONT_ITALIC = "CommonTextField.fontItalic";
	public static final String TEXTFIELD_BACKGROUND = "CommonTextField.background";
	public static final String TEXTFIELD_DISABLED_BACKGROUND = "CommonTextField.disabledBackground";
	public static final String TEXTFIELD_FOREGROUND = "CommonTextField.foreground";
	public static final String TEXTFIELD_DISABLED_FOREGROUND = "CommonTextField.disabledForeground";
	public static final String TEXTFIELD_CARET_COLOR = "CommonTextField.caretColor";
	public static final String TEXTFIELD_SELECTION_BACKGROUND = "CommonTextField.selectionBackground";
	public static final String TEXTFIELD_SELECTION_FOREGROUND = "CommonTextField.selectionForeground";
	
	// passwordfield
	public static final String PASSWORD_FIELD_BACKGROUND = "CommonPasswordField.background";
	/**
	 * The password field keys mirror the text field colour keys under their own
	 * CommonPasswordField prefix, with no font, disabled or caret key.
	 */
	public static final String PASSWORD_FIELD_FOREGROUND = "CommonPasswordField.foreground";
	public static final String PASSWORD_FIELD_SELECTION_BACKGROUND = "CommonPasswordField.selectionBackground";
	public static final String PASSWORD_FIELD_SELECTION_FOREGROUND = "CommonPasswordField.selectionForeground";
	
	// spinner
	public static final String SPINNER_FONT = "CommonSpinner.font";
    public static final String SPINNER_BACKGROUND = "CommonSpinner.background";
    public static final String SPINNER_FOREGROUND = "CommonSpinner.foreground";
    public static final String SPINNER_SELECTION_FOREGROUND = "CommonSpinner.selectionForeground";
    /**
     * This background is kept as a separate key from SPINNER_BACKGROUND.
     */
    public static final String SPINNER_INVALID_CONTENT_BACKGROUND = "CommonSpinner.invalidContentBackground";
	
	// scrollbar
	public static final String SCROLLBAR_THUMB_BACKGROUND = "CommonScrollBar.thumbBackground";
	/**
	 * The scroll bar keys cover only the thumb, with no track or button keys here.
	 */
	public static final String SCROLLBAR_THUMB_FOREGROUND = "CommonScrollBar.thumbForeground";
	public static final String SCROLLBAR_THUMB_DISABLED_COLOR = "CommonScrollBar.thumbDisabledColor";
	
	// tabbedpane
	public static final String TABBEDPANE_BACKGROUND = "CommonTabbedPane.background";
	public static final String TABBEDPANE_FOREGROUND = "CommonTabbedPane.foreground";
	public static final String TABBEDPANE_UNSELECTED_BACKGROUND = "CommonTabbedPane.unselectedBackground";
	/**
	 * The outer border keys start at 2; this class has no tabOuterBorder1 and no unnumbered
	 * tabOuterBorder key.
	 */
	public static final String TABBEDPANE_TAB_OUTER_BORDER_2 = "CommonTabbedPane.tabOuterBorder2";
	public static final String TABBEDPANE_TAB_OUTER_BORDER_3 = "CommonTabbedPane.tabOuterBorder3";
	
	// table
	public static final String TABLE_PLAIN_BACKGROUND = "CommonTable.plainBackground";
	public static final String TABLE_EVEN_ROW_BACKGROUND = "CommonTable.evenRowBackground";
	public static final String TABLE_ODD_ROW_BACKGROUND = "CommonTable.oddRowBackground";
	public static final String TABLE_FOREGROUND = "CommonTable.foreground";
	public static final String TABLE_GREEN_BACKGROUND = "CommonTable.greenBackground";
	/**
	 * Numbered variants append the digit to the property name, so TABLE_GREEN_BACKGROUND2 gives
	 * CommonTable.greenBackground2; TABLE_RED_BACKGROUND2 follows the same rule.
	 */
	public static final String TABLE_GREEN_BACKGROUND2 = "CommonTable.greenBackground2";
	public static final String TABLE_GREEN_FOREGROUND = "CommonTable.greenForeground";
	public static final String TABLE_YELLOW_FOREGROUND = "CommonTable.yellowForeground";
	public static final String TABLE_YELLOW_BACKGROUND = "CommonTable.yellowBackground";
	public static final String TABLE_RED_BACKGROUND = "CommonTable.redBackground";
	public static final String TABLE_RED_BACKGROUND2 = "CommonTable.redBackground2";
	public static final String TABLE_RED_FOREGROUND = "CommonTable.redForeground";
	public static final String TABLE_BLUE_FOREGROUND = "CommonTable.blueForeground";
	public static final String TABLE_HIGHLIGHTED_BACKGROUND = "CommonTable.highlightedBackground";
	public static final String TABLE_EDITABLE_BACKGROUND = "CommonTable.editableBackground";
	/**
	 * The keys from here to the instrument keys belong to specific tables and use their own
	 * prefixes, MessagesTable, OrdersTable and InstrumentTable, instead of CommonTable.
	 */
	public static final String MESSAGES_TABLE_NOTIFICATION_BG = "MessagesTable.notificationBackground";
	public static final String ORDERS_TABLE_HIGHLIGHTED_BG = "OrdersTable.highlightedBackground";
	public static final String ORDERS_TABLE_INACTIVE_ORDER_FG = "OrdersTable.inactiveOrderFG";
	
	
	/**
	 * Each instrument table state has a background and a foreground key as a pair.
	 */
	public static final String INSTRUMENT_TABLE_BLOCKED_BG = "InstrumentTable.blockedBackground";
	public static final String INSTRUMENT_TABLE_BLOCKED_FG = "InstrumentTable.blockedForeground";
	public static final String INSTRUMENT_TABLE_RESTRICTED_BG = "InstrumentTable.restrictedBackground";
	public static final String INSTRUMENT_TABLE_RESTRICTED_FG = "InstrumentTable.restrictedForeground";
	
	/**
	 * The keys from here to the font keys return to the CommonTable prefix.
	 */
	public static final String TABLE_SELECTION_BACKGROUND = "CommonTable.selectionBackground";
	public static final String TABLE_SELECTION_FOREGROUND = "CommonTable.selectionForeground";
	public static final String TABLE_GRID_COLOR = "CommonTable.gridColor";
	
	/**
	 * The header gradient is given by two keys, Top and Bottom, rather than a single colour.
	 */
	public static final String TABLE_HEADER_GRADIENT_TOP = "CommonTable.headerGradientTop";
	public static final String TABLE_HEADER_GRADIENT_BOTTOM = "CommonTable.headerGradientBottom";
	
	public static final String TABLE_FONT = "CommonTable.font";
	/**
	 * The small font key is fontSmall in the string, with the size word after font.
	 */
	public static final String TABLE_FONT_SMALL = "CommonTable.fontSmall";
	
	// list
	public static final String LIST_FONT = "CommonList.font";
	
	// instrument groups' text color 
	public static final String INSTRUMENT_TYPE_CURRENCIES_COLOR = "InstrumentTypes.Currencies";

	/**
	 * Instrument type keys keep capitals and underscores in the property name, as in
	 * InstrumentTypes.CFD_Commodities, unlike the camel-case names of other groups.
	 */
	public static final String INSTRUMENT_TYPE_METALS_COLOR = "InstrumentTypes.Metals";

	public static final String INSTRUMENT_TYPE_CFD_COMMODITIES_COLOR = "InstrumentTypes.CFD_Commodities";

	public static final String INSTRUMENT_TYPE_CFD_INDICES_COLOR = "InstrumentTypes.CFD_Indices";

	public static final String INSTRUMENT_TYPE_CFD_STOCKS_COLOR = "InstrumentTypes.CFD_Stocks";

	public static final String INSTRUMENT_TYPE_CFD_ETF_COLOR = "InstrumentTypes.CFD_ETF";

	public static final String INSTRUMENT_TYPE_CFD_BONDS_COLOR = "InstrumentTypes.CFD_Bonds";
	
	public static final String INSTRUMENT_TYPE_CRYPTO_COLOR = "InstrumentTypes.Crypto";
	
	// Fonts names for CJKV
	public static final String FONT_NAME_CJKV = "FontName.CJKV";
	/**
	 * The font name keys use the FontName prefix with a capitalised property name, one per script
	 * group.
	 */
	public static final String FONT_NAME_CHINESE = "FontName.Chinese";
	public static final String FONT_NAME_JAPANESE = "FontName.Japanese";
	public static final String FONT_NAME_KOREAN = "FontName.Korean";
	
	//Tick button properties
	public static final String TICK_BUTTON_COLOR_FG_VOLUME = "TickButtonColor.FGVolume";
	
	/**
	 * Tick button keys use capitalised property names under TickButtonColor, and both gradient
	 * settings come as Start and End pairs.
	 */
	public static final String TICK_BUTTON_COLOR_BASIC_GRADIENT_START = "TickButtonColor.BasicGradientStart";
	public static final String TICK_BUTTON_COLOR_BASIC_GRADIENT_END = "TickButtonColor.BasicGradientEnd";
	
	public static final String TICK_BUTTON_COLOR_PRESSED_BORDER = "TickButtonColor.PressedBorder";
	
	/**
	 * The not-tradable state has three keys, for border, background and foreground, ending in
	 * Border, BG and FG.
	 */
	public static final String TICK_BUTTON_COLOR_NOT_TRADABLE_BORDER = "TickButtonColor.NotTradableBorder";
	public static final String TICK_BUTTON_COLOR_NOT_TRADABLE_BG = "TickButtonColor.NotTradableBG";
	public static final String TICK_BUTTON_COLOR_NOT_TRADABLE_FG = "TickButtonColor.NotTradableFG";
	
	/**
	 * The constant says MOUSE_OVER but the string says BGMouseHover; only the string has to match.
	 */
	public static final String TICK_BUTTON_COLOR_BG_MOUSE_OVER = "TickButtonColor.BGMouseHover";
	
	public static final String TICK_BUTTON_COLOR_STATUS_LABEL_GRADIENT_START = "TickButtonColor.StatusLabelGradientStart";
	public static final String TICK_BUTTON_COLOR_STATUS_LABEL_GRADIENT_END = "TickButtonColor.StatusLabelGradientEnd";
	
	/**
	 * The last tick button key, Dots, has no colour-role suffix.
	 */
	public static final String TICK_BUTTON_COLOR_DOTS = "TickButtonColor.Dots";
}
