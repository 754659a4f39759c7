/*
 * Holds resource names for the UI's images as string constants that the rest of the program looks
 * up by name instead of repeating literal paths. Each value is a relative path: a plain file name,
 * or a name under one of the subfolders "flags/", "dds4/", "jstore/" or "breadscrumb/". There are
 * no methods and no mutable state, so nothing here loads an image or checks that a file exists.
 * Every value is a compile-time constant, so Java copies it into each class that reads it, and a
 * changed value only takes effect once those classes are recompiled.
 */
package com.dalralix.ui.components;

/**
 * Fields declared in an interface are implicitly public, static and final, so every entry below is
 * a shared constant whatever modifiers it spells out. A class can read one as IconNames.NAME, or
 * by its simple name if it implements this interface.
 */
public interface IconNames
{
    /**
     * Shared start of every flag path, so the folder and the "menu_flag_" stem are written once.
     * Changing it renames all flag constants together, and the image files on disk must be renamed
     * to match.
     */
    final String FLAG_PREFIX        = ("flags/menu_flag_");
    
    /**
     * Built as FLAG_PREFIX plus a short code and ".png", so this resolves to
     * "flags/menu_flag_ar.png". The concatenation is still a constant expression because
     * FLAG_PREFIX is itself a constant, and the same holds for every flag entry that follows.
     */
    final String FLAG_AR    = (FLAG_PREFIX + "ar.png");
    final String FLAG_AT    = (FLAG_PREFIX + "at.png");
    final String FLAG_AU    = (FLAG_PREFIX + "au.png");
    final String FLAG_AZ    = (FLAG_PREFIX + "az.png");
    final String FLAG_BE    = (FLAG_PREFIX + "be.png");
    final String FLAG_BG    = (FLAG_PREFIX + "bg.png");
    final String FLAG_CH    = (FLAG_PREFIX + "ch.png");
    final String FLAG_CN    = (FLAG_PREFIX + "cn.png");
    final String FLAG_CZ    = (FLAG_PREFIX + "cz.png");
    final String FLAG_DK    = (FLAG_PREFIX + "dk.png");
    final String FLAG_GB    = (FLAG_PREFIX + "gb.png");
    final String FLAG_ES    = (FLAG_PREFIX + "es.png");
    final String FLAG_FA    = (FLAG_PREFIX + "fa.png");
    final String FLAG_FI    = (FLAG_PREFIX + "fi.png");
    final String FLAG_FR    = (FLAG_PREFIX + "fr.png");
    final String FLAG_KA    = (FLAG_PREFIX + "ka.png");
    final String FLAG_KO    = (FLAG_PREFIX + "ko.png"); //south korea
    final String FLAG_DE    = (FLAG_PREFIX + "de.png");
    final String FLAG_HU    = (FLAG_PREFIX + "hu.png");
    final String FLAG_IT    = (FLAG_PREFIX + "it.png");
    final String FLAG_JP    = (FLAG_PREFIX + "jp.png");
    final String FLAG_NL    = (FLAG_PREFIX + "nl.png");
    final String FLAG_NO    = (FLAG_PREFIX + "no.png");
    final String FLAG_PL    = (FLAG_PREFIX + "pl.png");
    final String FLAG_PT    = (FLAG_PREFIX + "pt.png");
    final String FLAG_RO    = (FLAG_PREFIX + "ro.png");
    final String FLAG_RU    = (FLAG_PREFIX + "ru.png");
    final String FLAG_SE    = (FLAG_PREFIX + "se.png");
    final String FLAG_TR    = (FLAG_PREFIX + "tr.png");
    /**
     * FLAG_UK and FLAG_GB are separate constants that point to different files,
     * "flags/menu_flag_uk.png" and "flags/menu_flag_gb.png", so both images have to exist for
     * either to load.
     */
    final String FLAG_UK    = (FLAG_PREFIX + "uk.png");
    final String FLAG_US    = (FLAG_PREFIX + "us.png");
    final String FLAG_MN    = (FLAG_PREFIX + "mn.png"); //mongolia

    /**
     * The only entry that spells out "static public"; it has the same access and lifetime as every
     * other field in this interface.
     */
    final static public String EMPTY_LOGO = "logo_empty_titlebar.png";
    
    /**
     * The entries from here down to QUESTION_BIG and beyond all sit under the "dds4/" subfolder.
     * DATE_CHOOSER is the one entry in this group that ends in .gif rather than .png.
     */
    final String SPLITTER_HORIZONTAL = "dds4/splitter_horizontal.png";
    final String SPLITTER_VERTICAL = "dds4/splitter_vertical.png";
    final String ERROR = "dds4/error.png";
    final String QUESTION = "dds4/question.png";
    final String QUESTION_BIG = "dds4/question_big.png";
    final String INFORMATION = "dds4/information.png";
    final String WARNING = "dds4/warning.png";
    final String WARNING_BIG = "dds4/warning_big.png";
    final String DATE_CHOOSER = "dds4/date_chooser.gif";
    final String COPY = "dds4/copy.png";
    final String CLEAN = "dds4/clean.png";
    final String CLEAN_HOVER = "dds4/clean_hover.png";
    final String TRIANGLE_ARROW = "dds4/triangle_arrow.png";
    /**
     * GC points to a top-level file, not to "dds4/", even though it sits in this group.
     */
    final String GC = "systray_gc_active.png";
    
    /**
     * The file name for PREFERENCES_PERIODS is "preferences_custom_period.png", so searching the
     * resources for the constant name will not find it.
     */
    final String PREFERENCES_GENERAL = "preferences_general.png";
    final String PREFERENCES_INSTRUMENTS = "preferences_instruments.png";
    final String PREFERENCES_CHARTS = "preferences_charts.png";
    final String PREFERENCES_PERIODS = "preferences_custom_period.png";
    final String PREFERENCES_WORKSPACE = "preferences_workspace.png";
    final String PREFERENCES_DISCLAIMER = "preferences_disclaimer.png";
    final String PREFERENCES_ADVANCED = "preferences_advanced.png";
    final String PREFERENCES_HOTKEY = "preferences_hotkey.png";
    /**
     * Small variant of PREFERENCES_HOTKEY; the two constants name separate files that must both
     * exist.
     */
    final String PREFERENCES_HOTKEY_SMALL = "preferences_hotkey_small.png";
    
    
    /**
     * Toolbar images are flat file names with no subfolder.
     */
    final String TOOLBAR_ADD_INSTRUMENT = "toolbar_add_instrument.png";
    final String TOOLBAR_LINKAGE = "toolbar_linkage.png";
    final String TOOLBAR_OVERLAY = "toolbar_overlay.png";
    final String TOOLBAR_RELOAD = "toolbar_reload.png";
    final String TOOLBAR_UNLOCKED = "toolbar_unlocked.png";
    final String TOOLBAR_LOCKED = "toolbar_locked.png";
    final String TOOLBAR_PRICEMARKER = "toolbar_pricemarker.png";
    final String TOOLBAR_TIMEMARKER = "toolbar_timemarker.png";
    final String TOOLBAR_ZOOM_AREA = "toolbar_zoom_area.png";
    final String TOOLBAR_ZOOM_CUSTOM = "toolbar_zoom_custom.png";
    final String TOOLBAR_ZOOM_IN = "toolbar_zoom_in.png";
    final String TOOLBAR_ZOOM_OUT = "toolbar_zoom_out.png";
    final String TOOLBAR_CURSOR = "toolbar_cursor.png";
    final String TOOLBAR_DRAWINGS = "toolbar_drawings.png";
    final String TOOLBAR_PATTERN_DRAWINGS = "toolbar_pattern_drawings.png";
    final String TOOLBAR_FIBONACCI = "toolbar_fibonacci.png";
    final String TOOLBAR_INDICATORS = "toolbar_indicators.png";
    /**
     * TOOLBAR_OHLC_WIDGET and TOOLBAR_PATTERNS_WIDGET drop the "_widget" part in their file names
     * ("toolbar_ohlc.png", "toolbar_patterns.png").
     */
    final String TOOLBAR_OHLC_WIDGET = "toolbar_ohlc.png";
    final String TOOLBAR_PATTERNS_WIDGET = "toolbar_patterns.png";
    final String TOOLBAR_SAVE_TO_IMAGE = "toolbar_save_to_image.png";
    final String TOOLBAR_SHIFT_HORIZONTAL = "toolbar_shift_horizontal.png";
    final String TOOLBAR_TEMPLATES = "toolbar_templates.png";
    final String TOOLBAR_THEMES = "toolbar_themes.png";
    final String TOOLBAR_LAYERS = "toolbar_layers.png";
    final String TOOLBAR_INSTANT_ORDER = "toolbar_instant_order.png";
    
    final String LOCK = "lock.png";
    final String UNLOCK = "unlock.png";
    final String UNLOCK_BIG = "unlock_big.png";
    
    final String SCALE_ABS = "scale_abs.png";
    final String SCALE_PERCENT = "scale_percent.png";
    final String SCALE_FIXED_WIDTH = "scale_fixed_width.png";
    final String SCALE_PROPORTIONAL_WIDTH = "scale_proportional_width.png";
    
    /**
     * CHART_SHIFT maps to the short name "shift.png", which does not carry the "chart_" stem.
     */
    final String CHART_SHIFT = "shift.png";
    
    /**
     * The panel and subpanel constants use short file names that differ from the constant names;
     * PANEL_RESTORE, for example, resolves to "revert_maximize.png".
     */
    final String PANEL_MAXIMIZE = "maximize.png";
    final String PANEL_RESTORE = "revert_maximize.png";
    final String SUBPANEL_CLOSE = "close.png";
    final String SUBPANEL_MOVE_UP = "move_up.png";
    final String SUBPANEL_MOVE_DOWN = "move_down.png";
    
    /**
     * Each chart view type has its own image, and CHART_VIEW_PF_BAR is a file separate from
     * CHART_VIEW_PF.
     */
    final String CHART_VIEW_AREA = "chart_view_area.png";
    final String CHART_VIEW_BAR = "chart_view_bar.png";
    final String CHART_VIEW_CANDLE = "chart_view_candle.png";
    final String CHART_VIEW_LINE = "chart_view_line.png";
    final String CHART_VIEW_PF = "chart_view_pf.png";
    final String CHART_VIEW_PF_BAR= "chart_view_pf_bar.png";
    final String CHART_VIEW_TABLE = "chart_view_table.png";
    
    final String TOOLBAR_TEXT_BOLD = "toolbar_text_bold.png";
    final String TOOLBAR_TEXT_ITALIC = "toolbar_text_italic.png";
    final String TOOLBAR_TEXT_UNDERLINE = "toolbar_text_underline.png";
    
    /**
     * The drawing entries follow the rule "drawing_" plus the lower-case rest of the constant name
     * plus ".png", so DRAWING_LINE_RAY becomes "drawing_line_ray.png".
     */
    final String DRAWING_ARROW_DOWN = "drawing_arrow_down.png";
    final String DRAWING_ARROW_UP = "drawing_arrow_up.png";
    final String DRAWING_ELLIPSE = "drawing_ellipse.png";
    final String DRAWING_LINE_HORIZONTAL = "drawing_line_horizontal.png";
    final String DRAWING_LINE_LONG = "drawing_line_long.png";
    final String DRAWING_LINE_PARALLEL = "drawing_line_parallel.png";
    final String DRAWING_LINE_PERCENT = "drawing_line_percent.png";
    final String DRAWING_LINE_POLY = "drawing_line_poly.png";
    final String DRAWING_PENCIL = "drawing_pencil.png";
    final String DRAWING_LINE_RAY = "drawing_line_ray.png";
    final String DRAWING_LINE_SHORT = "drawing_line_short.png";
    final String DRAWING_LINE_VERTICAL = "drawing_line_vertical.png";
    final String DRAWING_PERIODS = "drawing_periods.png";
    final String DRAWING_RECTANGLE = "drawing_rectangle.png";
    final String DRAWING_TEXT = "drawing_text.png";
    final String DRAWING_TRIANGLE = "drawing_triangle.png";
    final String DRAWING_CANDLESTICK = "drawing_candlestick.png";
    final String DRAWING_VOLUME_PROFILE = "drawing_volume_profile.png";
    
    /**
     * The Fibonacci drawing images follow the same naming rule as the drawing group above.
     */
    final String DRAWING_FIBO = "drawing_fibo.png";
    final String DRAWING_FIBO_ANGLE = "drawing_fibo_angle.png";
    final String DRAWING_FIBO_PERIODS = "drawing_fibo_periods.png";
    final String DRAWING_FIBO_PITCHFORK = "drawing_fibo_pitchfork.png";
    
    /**
     * The pattern drawing images also follow the "drawing_" naming rule.
     */
    final String DRAWING_XABCD_PATTERN = "drawing_xabcd_pattern.png";
    final String DRAWING_ABCD_PATTERN = "drawing_abcd_pattern.png";
    final String DRAWING_HEAD_AND_SHOULDERS = "drawing_head_and_shoulders.png";
    final String DRAWING_ELLIOTT_WAVE = "drawing_elliott_wave.png";
    final String DRAWING_TRIANGLE_PATTERN = "drawing_triangle_pattern.png";
    
    /**
     * Most of these follow "toolbar_" plus the lower-case name. TOOLBAR_PICK is the exception and
     * points to "picker.png".
     */
    final String TOOLBAR_COPY = "toolbar_copy.png";
    final String TOOLBAR_OPEN = "toolbar_open.png";
    final String TOOLBAR_CLEAR = "toolbar_clear.png";
    final String TOOLBAR_CLEAR_ALL = "toolbar_clear_all.png";
    final String TOOLBAR_EDIT = "toolbar_edit.png";
    final String TOOLBAR_PICK = "picker.png";
    final String TOOLBAR_PARAMETERS = "toolbar_parameters.png";

    /**
     * These toolbar entries are followed by two strategy state images, which use the plain
     * "strategy_" stem instead.
     */
    final String TOOLBAR_REMOTE_LOG = "toolbar_remote_log.png";
    final String TOOLBAR_START = "toolbar_start.png";
    final String TOOLBAR_STOP = "toolbar_stop.png";
    final String TOOLBAR_STOP_ALL = "toolbar_stop_all.png";
    final String TOOLBAR_STRATEGY_TEST = "toolbar_strategy_test.png";
    final String TOOLBAR_TESTER_NEXT_TICK = "toolbar_tester_next_tick.png";
    final String TOOLBAR_PAUSE = "toolbar_pause.png";
    final String TOOLBAR_COMPILE = "toolbar_compile.png";
    final String STRATEGY_RUNNING = "strategy_running.png";
    final String STRATEGY_STOPPED = "strategy_stopped.png";

    /**
     * TOOLBAR_ORGANIZE_IMPORTS carries an extra "editor_" in its file name
     * ("toolbar_editor_organize_imports.png"), unlike the constant name.
     */
    final String TOOLBAR_SAVE = "toolbar_save.png";
    final String TOOLBAR_SAVE_AS = "toolbar_save_as.png";
    final String TOOLBAR_EDITOR_FIND = "toolbar_editor_find.png";
    final String TOOLBAR_EDITOR_JAVADOC_HELP = "toolbar_editor_javadoc_help.png";
    final String TOOLBAR_EDITOR_NEW = "toolbar_editor_new.png";
    final String TOOLBAR_EDITOR_REPLACE = "toolbar_editor_replace.png";
    final String TOOLBAR_BACK = "toolbar_back.png";
    final String TOOLBAR_FORWARD = "toolbar_forward.png";
    final String TOOLBAR_ORGANIZE_IMPORTS = "toolbar_editor_organize_imports.png";
    final String TOOLBAR_UNDO = "toolbar_undo.png";
    final String TOOLBAR_REDO = "toolbar_redo.png";

    /**
     * The tree node images use the "tree_" stem. Both source variants add a "_java" suffix in the
     * file name, for example TREE_INDICATOR_SOURCE resolves to "tree_indicator_source_java.png".
     */
    final String TREE_COLLAPSE = "tree_collapse.png";
    final String TREE_EXPAND = "tree_expand.png";
    final String TREE_CHART_TEMPLATE = "tree_chart_template.png";
    final String TREE_INDICATOR_BINARY = "tree_indicator_binary.png";
    final String TREE_INDICATOR_SOURCE = "tree_indicator_source_java.png";
    final String TREE_INSTRUMENT_ACTIVE = "tree_instrument_active.png";
    final String TREE_INSTRUMENT_INACTIVE = "tree_instrument_inactive.png";
    final String TREE_STRATEGY_BINARY = "tree_strategy_binary.png";
    final String TREE_STRATEGY_SOURCE = "tree_strategy_source_java.png";
    final String TREE_VF_STRATEGY = "tree_vf_strategy.png";

    /**
     * Per-state images for strategy nodes; each state needs its own file.
     */
    final String TREE_STRATEGY_STATE_WAIT = "tree_strategy_state_wait.png";
    final String TREE_STRATEGY_STATE_LOCAL = "tree_strategy_state_local.png";
    final String TREE_STRATEGY_STATE_REMOTE = "tree_strategy_state_remote.png";

    /**
     * All entries from here through JSTORE_VFOREX live under the "jstore/" subfolder, and their
     * constant names drop that part of the path. The BIG_ and SMALL_ variants are separate files.
     */
    final String JSTORE_BIG_CONTENT_PLUGIN = "jstore/big_content_plugin.png";
    final String JSTORE_BIG_FOLDER = "jstore/big_folder.png";
    final String JSTORE_BIG_INDICATOR_BINARY = "jstore/big_indicator_binary.png";
    final String JSTORE_BIG_INDICATOR_SOURCE = "jstore/big_indicator_source.png";
    final String JSTORE_BIG_KEY = "jstore/big_key.png";
    final String JSTORE_BIG_STRATEGY_BINARY = "jstore/big_strategy_binary.png";
    final String JSTORE_BIG_STRATEGY_SOURCE = "jstore/big_strategy_source.png";
    final String JSTORE_BIG_TEMPLATE = "jstore/big_template.png";
    final String JSTORE_BIG_VERSION = "jstore/big_version.png";
    final String JSTORE_BIG_WORKSPACE = "jstore/big_workspace.png";
    final String JSTORE_CONTENT = "jstore/content.png";
    final String JSTORE_CONTENT_ADD = "jstore/content_add.png";
    final String JSTORE_CONTENT_EDIT = "jstore/content_edit.png";
    final String JSTORE_CONTENT_REMOVE = "jstore/content_remove.png";
    final String JSTORE_DOWNLOAD = "jstore/download.png";
    final String JSTORE_EMPTY = "jstore/empty.png";
    final String JSTORE_FOLDER_ADD = "jstore/folder_add.png";
    final String JSTORE_FOLDER_EDIT = "jstore/folder_edit.png";
    final String JSTORE_FOLDER_REMOVE = "jstore/folder_remove.png";
    final String JSTORE_KEY = "jstore/key.png";
    final String JSTORE_KEY_ADD = "jstore/key_add.png";
    final String JSTORE_KEY_EDIT = "jstore/key_edit.png";
    final String JSTORE_KEY_HASH = "jstore/key_hash.png";
    final String JSTORE_KEY_REMOVE = "jstore/key_remove.png";
    final String JSTORE_LOCAL = "jstore/local.png";
    final String JSTORE_PERMISSION_PRIVATE = "jstore/permission_private.png";
    final String JSTORE_PERMISSION_PUBLIC = "jstore/permission_public.png";
    final String JSTORE_REFRESH = "jstore/refresh.png";
    final String JSTORE_REMOTE = "jstore/remote.png";
    final String JSTORE_SMALL_TEMPLATE = "jstore/small_template.png";
    final String JSTORE_SMALL_WORKSPACE = "jstore/small_workspace.png";
    final String JSTORE_VERSION = "jstore/version.png";
    final String JSTORE_VERSION_ADD = "jstore/version_add.png";
    final String JSTORE_VERSION_EDIT = "jstore/version_edit.png";
    final String JSTORE_VERSION_REMOVE = "jstore/version_remove.png";
    final String JSTORE_VFOREX = "jstore/vforex.png";

    /**
     * The "breadscrumb/" folder name is spelled exactly as the files are stored, so it must be
     * kept in this form for lookups to match.
     */
    final String BREADSCRUMB_BACK = "breadscrumb/back.png";
    final String BREADSCRUMB_FORWARD = "breadscrumb/forward.png";
    final String BREADSCRUMB_LEFT = "breadscrumb/left.png";
    final String BREADSCRUMB_RIGHT = "breadscrumb/right.png";
    /**
     * CHECKBOX_ and RADIO_ entries are paired states of one control, so a checked and an unchecked
     * image are both needed. The radio files use "checked"/"unchecked" while the constants say
     * SELECTED/UNSELECTED.
     */
    final String CHECKBOX_CHECKED = "checkbox_checked.png";
    final String CHECKBOX_UNCHECKED = "checkbox_unchecked.png";
    final String RADIO_SELECTED = "radio_checked.png";
    final String RADIO_UNSELECTED = "radio_unchecked.png";

    /**
     * Four directional images that share the "sc_" stem.
     */
    final String SC_UP = "sc_up.png";
    final String SC_DOWN = "sc_down.png";
    final String SC_LEFT = "sc_left.png";
    final String SC_RIGHT = "sc_right.png";

    final String FILTER = "filter.png";
    final String PREVIOUS = "previous.png";
    final String NEXT = "next.png";
    final String PROPERTIES = "properties.png";

    /**
     * The 32x32 size is part of both the constant and the file name, so it must change in both
     * places together.
     */
    final String UP_32x32 = "up_32x32.png";
    final String DOWN_32x32 = "down_32x32.png";

    /**
     * Separate up/down images with an "_asian" suffix, held apart from UP_32x32 and DOWN_32x32 as
     * distinct files.
     */
    final String UP_ASIAN = "up_asian.png";
    final String DOWN_ASIAN = "down_asian.png";

    final String FLAT = "flat.png";
    final String HIDE = "hide.png";
    final String SHOW = "show.png";
    final String SHOW_BIG = "show_big.png";
    final String GROUP = "group.png";
    final String UNGROUP = "ungroup.png";
    final String MERGE = "merge.png";


    /**
     * This is the only entry for this image, and it shares no stem with its neighbours.
     */
    final String CONDITIONAL_CLOSE = "conditional_close.png";

    final String COMMENT = "comment.png";

    /**
     * BUTTON_CANCEL is a file separate from CLOSE below, which points to "button_cancel_grey.png".
     */
    final String BUTTON_CANCEL = "button_cancel.png";
    final String BUTTON_ADD_LEVEL = "button_add_level.png";

    final String DROPDOWN = "dropdown.png";
    final String DROPDOWN_BIG = "dropdown_big.png";

    final String SPIN_DOWN = "spin_down.png";
    final String SPIN_UP = "spin_up.png";
    final String SPLIT_DIVIDER_ARROW_RIGHT = "split_divider_arrow_right.png";
    final String SPLIT_DIVIDER_ARROW_LEFT = "split_divider_arrow_left.png";
    final String SPLIT_DIVIDER_ARROW_UP = "split_divider_arrow_up.png";
    final String SPLIT_DIVIDER_ARROW_DOWN = "split_divider_arrow_down.png";

    final String COLLAPSE = "collapse.png";
    final String EXPAND = "expand.png";
    final String HYPERLINK = "hyperlink.png";

    /**
     * Names and files differ here: EDIT resolves to "edit_instrument_12x12.png" and CLOSE to
     * "button_cancel_grey.png", so a search by constant name will not find these images.
     */
    final String EDIT = "edit_instrument_12x12.png";
    final String CLOSE = "button_cancel_grey.png";
    /**
     * Title bar images follow "titlebar_" plus the lower-case name.
     */
    final String TITLEBAR_CLOSE = "titlebar_close.png";
    final String TITLEBAR_UNDOCK = "titlebar_undock.png";
    final String TITLEBAR_CHART = "titlebar_chart.png";
    final String TITLEBAR_HISTORICAL_TESTER = "titlebar_historical_tester.png";
    final String TITLEBAR_INDICATOR = "titlebar_indicator.png";
    final String TITLEBAR_STRATEGY = "titlebar_strategy.png";
    final String TITLEBAR_VISUAL_STRATEGY = "titlebar_visual_strategy.png";

    final String SUPPORT_CHAT = "support_chat.png";

    /**
     * EMPTY is the top-level "empty.png". JSTORE_EMPTY and EMPTY_LOGO point to different files.
     */
    final String EMPTY = "empty.png";
    final String ACCEPTED = "accepted.png";
    final String REJECTED = "rejected.png";

    /**
     * ORDER_BUY and ORDER_SELL map to "label_buy.png" and "label_sell.png", and LABEL_ALERTER maps
     * to "label_alert.png", so these file names follow the "label_" stem rather than the constant
     * names.
     */
    final String ADD_CHART = "add_chart.png";
    final String HEAT_MAP = "heat_map.png";
    final String ADD_ALERT = "add_alert.png";
    final String SETTINGS = "settings.png";
    final String LABEL_ALERTER = "label_alert.png";
    final String ORDER_BUY = "label_buy.png";
    final String ORDER_SELL = "label_sell.png";
    final String LABEL_WARNING = "label_warning.png";

    /**
     * Column sort indicators come in four levels (plain, primary, secondary, tertiary), each with
     * a forward and a reverse image, which makes eight files in all. The file names add a
     * "column_" stem.
     */
    final String SORTED = "column_sorted.png";
    final String SORTED_REVERSE = "column_sorted_reverse.png";
    final String PRIMARY_SORTED = "column_primary_sorted.png";
    final String PRIMARY_SORTED_REVERSE = "column_primary_sorted_reverse.png";
    final String SECONDARY_SORTED = "column_secondary_sorted.png";
    final String SECONDARY_SORTED_REVERSE = "column_secondary_sorted_reverse.png";
    final String TERTIARY_SORTED = "column_tertiary_sorted.png";
    final String TERTIARY_SORTED_REVERSE = "column_tertiary_sorted_reverse.png";

    /**
     * Standalone images with no shared stem; each maps its lower-case name to ".png" unchanged.
     */
    final String SOUNDS = "sounds.png";
    final String MUTE = "mute.png";
    final String ACCOUNT = "account.png";
    final String CLOSE_BLACK = "close_black.png";
    final String SWITCH = "switch.png";
    final String CALCULATOR = "calculator.png";
    final String PUZZLE = "puzzle.png";
    final String ROUND_UP = "round_up.png";
    final String ROUND_DOWN = "round_down.png";
    final String SERVER = "server.png";
    final String BALANCE = "balance.png";
    final String PERCENTAGE = "percentage.png";
    /**
     * PERCENTAGE2 is its own file, "percentage2.png", apart from PERCENTAGE.
     */
    final String PERCENTAGE2 = "percentage2.png";
    final String EXPOSURE = "exposure.png";
    final String WARNING_RED = "warning_red.png";
    final String WARNING_YELLOW = "warning_yellow.png";
    /**
     * Instant state images follow "instant_" plus the lower-case state name.
     */
    final String INSTANT_UNAVAILABLE = "instant_unavailable.png";
    final String INSTANT_RESTRICTED = "instant_restricted.png";
    final String INSTANT_CLOSED = "instant_closed.png";
    final String INSTANT_EXPIRED = "instant_expired.png";

    /**
     * Notification images use the "notification_" stem; the two chart warnings after them keep the
     * "chart_" stem and are files separate from WARNING_RED and WARNING_YELLOW.
     */
    final String NOTIFICATION_CLOSE = "notification_close.png";
    final String NOTIFICATION_DISABLE = "notification_disable.png";
    final String NOTIFICATION_ALERT = "notification_alert.png";
    final String NOTIFICATION_MEGAPHONE = "notification_megaphone.png";
    final String NOTIFICATION_NEGATIVE = "notification_negative.png";
    final String NOTIFICATION_POSITIVE = "notification_positive.png";
    final String CHART_WARNING_RED     = "chart_warning_red.png";
    final String CHART_WARNING_YELLOW  = "chart_warning_yellow.png";
}
