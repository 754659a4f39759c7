/*
 * Defines the key strings that the GUI code uses to fetch localized text, one public static final
 * String for each column header, menu item, tooltip, dialog title, validation message,
 * notification and disclaimer. The comment above each block says which screen area it belongs to.
 * There are no methods and no instance state. Whatever reads one of these constants receives only
 * its string value, so the value decides which entry is found and the field name never does.
 * Extending ChartsLocalizationKeys lets callers reach the chart keys and these keys through one
 * class name. Every field is a compile-time constant, so the compiler copies its value into each
 * class that reads it, and a changed value reaches those classes only after they are recompiled.
 */
package com.dalralix.dds2.greed.gui.l10n;

import com.dalralix.charts.l10n.ChartsLocalizationKeys;

/**
 * A static field declared here with the same name as one in ChartsLocalizationKeys hides the
 * inherited field. Code that refers to it through this class then gets the value given here, while
 * code that refers to it through the parent still gets the parent's value.
 */
public class LocalizationKeys extends ChartsLocalizationKeys {

    /**
     * VIEW_ONLY and CONTEST sit outside any commented group, and their values are short keys of
     * one or two words rather than the longer dotted paths used by most of the blocks below.
     */
    public static final String VIEW_ONLY = "view.only";

    public static final String CONTEST = "contest";
    /**
     * FRAME_CLIENT_FORM uses the frame. prefix, like the window-title keys in the frames block
     * further down, although it is declared apart from them.
     */
    public static final String FRAME_CLIENT_FORM = "frame.client.form";

    //order table keys
    public static final String TIME_KEY = "column.timestamp";
    /**
     * Every value from TIME_KEY to COLUMN_COMMENT starts with column. TIME_KEY holds
     * column.timestamp, which is a different key from column.time in COLUMN_TIME further down, so
     * the two constants can resolve to different text.
     */
    public static final String ORDER_ID_KEY = "column.order.id";
    public static final String EXT_ID_KEY = "column.ext.id";
    public static final String COLUMN_POSITION_KEY = "column.position";
    public static final String COLUMN_INSTRUMENT_KEY = "column.instrument";
    public static final String COLUMN_SIDE_KEY = "column.side";

    /**
     * The amount, type, price, max slippage and state columns keep the _KEY suffix in their field
     * names. Their values follow the same column. pattern as every neighbour, so the suffix has no
     * effect at run time.
     */
    public static final String COLUMN_REQ_AMOUNT_KEY = "column.req.amount";
    public static final String COLUMN_TYPE_KEY = "column.type";
    public static final String COLUMN_PRICE_KEY = "column.price";
    public static final String COLUMN_MAX_SLIPPAGE_KEY = "column.max.slippage";
    public static final String COLUMN_STATE_KEY = "column.state";

    /**
     * COLUMN_DISTANCE and COLUMN_COMMENT drop the _KEY suffix used just above, but their values
     * keep the column. prefix. From here on, most field names carry no suffix.
     */
    public static final String COLUMN_PROPS_KEY = "column.props";
    public static final String COLUMN_EXP_KEY = "column.exp";
    public static final String COLUMN_DISTANCE = "column.distance";
    public static final String COLUMN_COMMENT = "column.comment";

    //position table keys
    public static final String COLUMN_DIRECTION = "column.direction";
    /**
     * COLUMN_PL_PIPS and COLUMN_PL differ only by the trailing .pips part of the value. They are
     * two separate keys, and an exact string comparison never treats one as the other.
     */
    public static final String COLUMN_PL_PIPS = "column.pl.pips";
    public static final String COLUMN_PL = "column.pl";

    /**
     * The swap, commission and used margin columns are distinct from LABEL_COMMISSIONS and
     * LABEL_USED_MARGIN further down, which use the label. prefix. A column caption and a label
     * with the same words can therefore be given different text.
     */
    public static final String COLUMN_ACC_SWAP = "column.acc.swap";
    public static final String COLUMN_COMMISSIONS = "column.commissions";
    public static final String COLUMN_USED_MARGIN = "column.used.margin";
    /**
     * Both the field name and the value end in param, the same marker used by
     * SUBSCRIBED_INSTRUMENTS_PARAM and LABEL_EXIT_FULL_SCREEN_PARAM later in the class.
     */
    public static final String COLUMN_EXPOSURE_IN_ACC_CCY_PARAM = "column.exposure.in.acc.ccy.param";

    /**
     * COLUMN_STOP_LOSS and COLUMN_TAKE_PROFIT are column captions. The order-type, check-box and
     * item keys with the same words further down use other prefixes, so each place where these
     * words appear has its own key.
     */
    public static final String COLUMN_CURRENT = "column.current";
    public static final String COLUMN_STOP_LOSS = "column.stop.loss";
    public static final String COLUMN_TAKE_PROFIT = "column.take.profit";

    /**
     * COLUMN_LONG_SHORT is one key that joins both directions in a single caption, unlike
     * COLUMN_DIRECTION above, which has no side in its value.
     */
    public static final String COLUMN_LONG_SHORT = "column.long.short";

    /**
     * COLUMN_MESSAGE and COLUMN_TIME carry no group comment of their own but follow the shared
     * column. pattern.
     */
    public static final String COLUMN_MESSAGE = "column.message";
    public static final String COLUMN_TIME = "column.time";

    /**
     * COLUMN_DAILY_CHG holds column.daily.chg, which is different from
     * INSTRUMENT_TABLE_DAILY_CHANGE with its value instrument.table.daily.change. The two
     * daily-change captions are looked up separately.
     */
    public static final String COLUMN_VOL = "column.vol";
    public static final String COLUMN_BID = "column.bid";
    public static final String COLUMN_ASK = "column.ask";
    public static final String COLUMN_DAILY_CHG = "column.daily.chg";
    public static final String COLUMN_TICKER = "column.ticker";

    /**
     * The value begins with instrument.group.type rather than column., even though the constant
     * sits among the column keys. Only the value decides which entry is found.
     */
    public static final String ALL_INSTRUMENTS_CB_ITEM = "instrument.group.type.all";

    /**
     * COLUMN_HEADER holds column.news.header. The news part appears in the value but not in the
     * field name, so a search by field name will not reveal it.
     */
    public static final String COLUMN_PUBLISH_DATE = "column.publish.date";
    public static final String COLUMN_HEADER = "column.news.header";

    /**
     * The event date, country, event and event category columns each have their own column. key.
     * COLUMN_EVENT and COLUMN_EVENT_CATEGORY differ by the trailing .category.
     */
    public static final String COLUMN_EVENT_DATE = "column.event.date";
    public static final String COLUMN_COUNTRY = "column.country";
    public static final String COLUMN_EVENT = "column.event";
    public static final String COLUMN_EVENT_CATEGORY = "column.event.category";

    /**
     * COLUMN_PERIOD holds column.period, which is a different key from LABEL_PERIOD and
     * FEED_DESCR_DIALOG_PERIOD further down.
     */
    public static final String COLUMN_PERIOD = "column.period";
    public static final String COLUMN_DESCRIPTION = "column.description";

    /**
     * The expected, previous and actual columns are three separate column. keys with no shared
     * suffix.
     */
    public static final String COLUMN_EXPECTED = "column.expected";
    public static final String COLUMN_PREVIOUS = "column.previous";
    public static final String COLUMN_ACTUAL = "column.actual";

    // JFOREX API Docs Download panel keys
    public static final String COLUMN_JDOC_FILE = "column.jdoc.file";
    /**
     * COLUMN_JDOC_FILE and COLUMN_JDOC_TEXT use the column. prefix, while GENERATE_INDEX is a bare
     * two-part key with no panel prefix. The extra space after its equals sign has no effect on
     * the value.
     */
    public static final String COLUMN_JDOC_TEXT = "column.jdoc.text";
    public static final String GENERATE_INDEX =  "generate.index";

    //fx news calendar keys
    public static final String CALENDAR_FILTER_TIME_FRAME_DAY_AHEAD = "calendar.filter.time.frame.day.ahead";
    /**
     * The day-ahead and week-ahead keys share the calendar.filter.time.frame. stem, while the news
     * time-frame keys below use fxnews.filter.time.frame. Calendar filters and news filters
     * therefore have separate entries even where the wording is similar.
     */
    public static final String CALENDAR_FILTER_TIME_FRAME_WEEK_AHEAD = "calendar.filter.time.frame.week.ahead";

    public static final String FXNEWS_FILTER_TIME_FRAME_ONLINE = "fxnews.filter.time.frame.online";
    /**
     * The parts last_10_minutes, last_30_minutes and last_hour join words with underscores inside
     * an otherwise dotted key. Those underscores are part of the key and differ from a dot in any
     * string comparison.
     */
    public static final String FXNEWS_FILTER_TIME_FRAME_LAST_10_MINUTES = "fxnews.filter.time.frame.last_10_minutes";
    public static final String FXNEWS_FILTER_TIME_FRAME_LAST_30_MINUTES = "fxnews.filter.time.frame.last_30_minutes";
    public static final String FXNEWS_FILTER_TIME_FRAME_LAST_HOUR = "fxnews.filter.time.frame.last_hour";
    public static final String FXNEWS_FILTER_TIME_FRAME_TODAY = "fxnews.filter.time.frame.today";
    /**
     * The specific-date key puts a dot between specific and date, unlike the underscored relative
     * ranges just above.
     */
    public static final String FXNEWS_FILTER_TIME_FRAME_SPECIFIC_DATE = "fxnews.filter.time.frame.specific.date";

    /**
     * The three type keys share calendar.filter.type. and differ only in their last three letters.
     * Those letters are kept exactly as written in the field names.
     */
    public static final String CALENDAR_FILTER_TYPE_ICC = "calendar.filter.type.icc";
    public static final String CALENDAR_FILTER_TYPE_IEP = "calendar.filter.type.iep";
    public static final String CALENDAR_FILTER_TYPE_IDC = "calendar.filter.type.idc";

    /**
     * The region keys share calendar.filter.country. An underscore in the field name becomes a dot
     * in the value here: AUSTRALIA_NZ gives australia.nz, EU_US gives eu.us and EURO_ZONE gives
     * euro.zone.
     */
    public static final String CALENDAR_FILTER_COUNTRY_ASIA = "calendar.filter.country.asia";
    public static final String CALENDAR_FILTER_COUNTRY_AUSTRALIA_NZ = "calendar.filter.country.australia.nz";
    public static final String CALENDAR_FILTER_COUNTRY_EU_US = "calendar.filter.country.eu.us";
    public static final String CALENDAR_FILTER_COUNTRY_EURO_ZONE = "calendar.filter.country.euro.zone";
    public static final String CALENDAR_FILTER_COUNTRY_G7 = "calendar.filter.country.g7";
    /**
     * CALENDAR_FILTER_COUNTRY_G10 and CALENDAR_FILTER_COUNTRY_G7 keep their digits in the value.
     * They are unrelated keys, not one key with a number filled in.
     */
    public static final String CALENDAR_FILTER_COUNTRY_G10 = "calendar.filter.country.g10";

    // fx news setup dialog keys
    public static final String TITLE_SETUP = "title.setup";
    /**
     * LABEL_TIMEFRAME holds label.timeframe as one word, while LABEL_TIME_FRAME further down holds
     * label.time.frame. They are different keys and can carry different text.
     */
    public static final String LABEL_KEYWORDS = "label.keywords";
    public static final String LABEL_TIMEFRAME = "label.timeframe";
    public static final String LABEL_TYPE = "label.type";
    /**
     * BUTTON_APPLY shares the button. prefix with the button keys in the buttons block, though it
     * is declared with the setup dialog keys.
     */
    public static final String BUTTON_APPLY = "button.apply";

    // market news setup
    public static final String BUTTON_RELOAD = "button.reload";
    /**
     * BUTTON_RELOAD and BUTTON_ADVANCED also use the button. prefix. The market news tab and
     * filter keys that follow use market.news.filter. instead.
     */
    public static final String BUTTON_ADVANCED = "button.advanced";
    public static final String MARKET_NEWS_FILTER_LANGUAGES_TAB = "market.news.filter.languages.tab";
    public static final String MARKET_NEWS_FILTER_LANGUAGES_DESELECT_ALL = "market.news.filter.languages.deselect.all";
    /**
     * The warning key is the deselect-all key with .warning appended. Under exact matching the two
     * stay distinct entries while sharing a visible stem.
     */
    public static final String MARKET_NEWS_FILTER_LANGUAGES_DESELECT_ALL_WARNING = "market.news.filter.languages.deselect.all.warning";
    public static final String MARKET_NEWS_FILTER_NEWS_SECTOR_TAB = "market.news.filter.news.sector.tab";
    /**
     * The news sector keys mirror the languages keys: one tab key plus a message key, here ending
     * in nofilter.msg.
     */
    public static final String MARKET_NEWS_FILTER_NEWS_SECTOR_NOFILTER_MSG = "market.news.filter.news.sector.nofilter.msg";

    // toolbar menu keys
    //jforex widgets chooser popup menu item keys
    public static final String MENU_ITEM_CLEAR = "menu.item.clear";
    /**
     * The workspace menu keys for open, save, save as, backup and restore share menu.item.
     * SAVE_AS_WORKSPACE and SAVE_WORKSPACE differ by the extra .as part.
     */
    public static final String MENU_ITEM_OPEN_WORKSPACE = "menu.item.open.workspace";
    public static final String MENU_ITEM_SAVE_WORKSPACE = "menu.item.save.workspace";
    public static final String MENU_ITEM_SAVE_AS_WORKSPACE = "menu.item.save.as.workspace";
    public static final String MENU_ITEM_CREATE_BACKUP = "menu.item.create.backup";
    public static final String MENU_ITEM_RESTORE_FROM = "menu.item.restore.from";
    /**
     * MENU_ITEM_AUTO_WIDTH and MENU_ITEM_DISPLAY_TOTALS_IN_BACKGROUND continue the menu.item.
     * family. Each value mirrors its field name word for word in lower case.
     */
    public static final String MENU_ITEM_AUTO_WIDTH = "menu.item.auto.width";
    public static final String MENU_ITEM_DISPLAY_TOTALS_IN_BACKGROUND = "menu.item.display.totals.in.background";

    /**
     * TICK_BUTTON_ values start with tick.button., whereas the colour-mode keys further down start
     * with ticker.button. The two prefixes differ and never overlap.
     */
    public static final String TICK_BUTTON_BID = "tick.button.bid";
    public static final String TICK_BUTTON_ASK = "tick.button.ask";
    public static final String TICK_BUTTON_COLORS = "tick.button.colors";
    /**
     * MENU_ITEM_GROUP is menu.item.group, while the four grouping options are
     * menu.item.grouping.by. keys. The extra ing keeps the menu title and its options apart.
     */
    public static final String MENU_ITEM_GROUP = "menu.item.group";
    public static final String MENU_ITEM_GROUPING_BY_INSTRUMENT = "menu.item.grouping.by.instrument";
    public static final String MENU_ITEM_GROUPING_BY_PERIOD = "menu.item.grouping.by.period";
    public static final String MENU_ITEM_GROUPING_BY_SIDE = "menu.item.grouping.by.side";
    public static final String MENU_ITEM_GROUPING_BY_SCROLLING = "menu.item.grouping.by.scrolling";

    /**
     * MENU_ITEM_UNDOCK_TABBED_PANE is a menu key and differs from UNDOCK_POPUP_MENU_ITEM in the
     * chart popup block, whose value is undock.popup.menu.item.
     */
    public static final String MENU_ITEM_UNDOCK_TABBED_PANE = "menu.item.undock.tabbed.pane";

    /**
     * The two full-screen keys differ only in their last part, widget or tabbed.pane.
     * MENU_ITEM_EXIT_FULL_SCREEN is a separate menu key, distinct from
     * LABEL_EXIT_FULL_SCREEN_PARAM further down.
     */
    public static final String MENU_ITEM_FULL_SCREEN_WIDGET = "menu.item.full.screen.widget";
    public static final String MENU_ITEM_FULL_SCREEN_TABBED_PANE = "menu.item.full.screen.tabbed.pane";
    public static final String MENU_ITEM_EXIT_FULL_SCREEN = "menu.item.exit.full.screen";
    /**
     * MENU_ITEM_STATUS_BAR is a menu key. The status bar's own entries use the status.bar.menu.
     * keys further down.
     */
    public static final String MENU_ITEM_STATUS_BAR = "menu.item.status.bar";
    /**
     * IS_EMPTY_OR_INVALID_FORMAT has no menu. prefix. It is a message-style key placed beside the
     * menu keys, much like IS_CORRUPTED_OR_HAS_WRONG_FORMAT further down.
     */
    public static final String IS_EMPTY_OR_INVALID_FORMAT = "is.empty.or.invalid.format";
    /**
     * MAX_ORDER_PANEL_COUNT_REACHED is another bare message key with no screen prefix.
     */
    public static final String MAX_ORDER_PANEL_COUNT_REACHED = "max.order.panel.count.reached";

    /**
     * The two workspace file keys differ by the .backup part, so plain workspace files and backup
     * files can be described with separate text.
     */
    public static final String JFOREX_WORKSPACE_FILES = "jforex.workspace.files";
    public static final String JFOREX_WORKSPACE_BACKUP_FILES = "jforex.workspace.backup.files";

    // sound file filters
    public static final String AIFF_FILES = "aiff.files";
    /**
     * The three sound filter keys pair a lower-case format name with .files. AU_FILES and
     * AIFF_FILES differ only in their first word.
     */
    public static final String AU_FILES = "au.files";
    public static final String WAV_FILES = "wav.files";

    // JForex chart keys
    public static final String JFOREX_CHART_TEMPLATE_FILES = "jforex.chart.template.files";
    /**
     * The plural and singular template keys differ only by the trailing s, which is enough to make
     * them separate entries.
     */
    public static final String JFOREX_CHART_TEMPLATE_FILE = "jforex.chart.template.file";

    //chart popup menu
    public static final String OPEN_LAST_CLOSED_MENU_ITEM = "open.last.closed.menu.item";
    /**
     * From CLOSE_POPUP_MENU_ITEM to CLONE_CHART_POPUP_MENU_ITEM, every value ends in
     * popup.menu.item. OPEN_LAST_CLOSED_MENU_ITEM ends in menu.item alone, and
     * ARRANGE_SIZE_MENU_ITEM and TILE_MENU_ITEM below put menu.item at the front.
     */
    public static final String CLOSE_POPUP_MENU_ITEM = "close.popup.menu.item";
    public static final String CLOSE_ALL_POPUP_MENU_ITEM = "close.all.popup.menu.item";
    public static final String CLOSE_OTHERS_POPUP_MENU_ITEM = "close.others.popup.menu.item";
    public static final String UNDOCK_POPUP_MENU_ITEM = "undock.popup.menu.item";
    public static final String ARRANGE_POPUP_MENU_ITEM = "arrange.popup.menu.item";
    public static final String UNTILE_POPUP_MENU_ITEM = "untile.popup.menu.item";

    /**
     * The template and chart popup keys keep the same popup.menu.item ending as the close and
     * arrange keys above.
     */
    public static final String SAVE_TEMPLATE_POPUP_MENU_ITEM = "save.template.popup.menu.item";
    public static final String OPEN_TEMPLATE_POPUP_MENU_ITEM = "open.template.popup.menu.item";
    public static final String OPEN_CHART_POPUP_MENU_ITEM = "open.chart.popup.menu.item";
    public static final String CLEAR_RECENT_POPUP_MENU_ITEM = "clear.recent.popup.menu.item";
    public static final String CLONE_CHART_POPUP_MENU_ITEM = "clone.chart.popup.menu.item";

    /**
     * These two keys use the menu.item. prefix, unlike the popup keys around them.
     * ARRANGE_SIZE_MENU_ITEM holds menu.item.arrange.size, which differs from
     * arrange.popup.menu.item.
     */
    public static final String ARRANGE_SIZE_MENU_ITEM = "menu.item.arrange.size";
    public static final String TILE_MENU_ITEM = "menu.item.tile";

    /**
     * The three OHLC keys share the ohlc. prefix and the .menu.item ending and differ only in the
     * middle word: disable, widget or tooltip.
     */
    public static final String OHLC_DISABLE_MENU_ITEM = "ohlc.disable.menu.item";
    public static final String OHLC_WIDGET_MENU_ITEM = "ohlc.widget.menu.item";
    public static final String OHLC_TOOLTIP_MENU_ITEM = "ohlc.tooltip.menu.item";

    /**
     * Like IS_EMPTY_OR_INVALID_FORMAT, this key is a bare phrase with no screen prefix.
     */
    public static final String IS_CORRUPTED_OR_HAS_WRONG_FORMAT = "is.corrupted.or.has.wrong.format";

    // header button keys
    public static final String HEADER_MESSAGES = "header.messages";
    /**
     * The header keys share header. HEADER_IFD_BUY and HEADER_IFD_SELL differ only in their last
     * part, and HEADER_MARKETD keeps its shortened word as written.
     */
    public static final String HEADER_NEW_ORDER = "header.new.order";
    public static final String HEADER_MARKETD = "header.marketd";
    public static final String HEADER_IFD_BUY = "header.ifd.buy";
    public static final String HEADER_IFD_SELL = "header.ifd.sell";

    // header tab popup menu
    public static final String MENU_ITEM_HIDE = "menu.item.hide";
    /**
     * MENU_ITEM_HIDE and MENU_ITEM_SHOW form a hide and show pair with the menu.item. prefix.
     */
    public static final String MENU_ITEM_SHOW = "menu.item.show";

    //table tab names
    public static final String TAB_POS_SUMMARY = "tab.position.summary";
    /**
     * TAB_POS_SUMMARY holds tab.position.summary. The value, not the shortened field name, is the
     * key. TAB_POSITIONS and TAB_ORDERS are plain tab. keys.
     */
    public static final String TAB_POSITIONS = "tab.positions";
    public static final String TAB_ORDERS = "tab.orders";

    /**
     * The historical tester and historical data manager tabs share tab.historical. and differ in
     * the final part.
     */
    public static final String TAB_HISTORICAL_TESTER = "tab.historical.tester";
    public static final String TAB_HISTORICAL_DATA_MANAGER = "tab.historical.data.manager";
    
    /**
     * From TAB_MESSAGES to TAB_EXPOSURE, each value is tab. followed by one or more dotted words.
     * None of them repeats another tab key in the class.
     */
    public static final String TAB_MESSAGES = "tab.messages";
    public static final String TAB_DJ_NEWS = "tab.dowjones.news";
    public static final String TAB_DJ_CALENDAR = "tab.dowjones.calendar";
    public static final String TAB_PRICE_ALERTER = "tab.price.alerter";
    public static final String TAB_JSTORE = "tab.jstore";
    public static final String TAB_STRATEGIES = "tab.strategies";
    public static final String TAB_EDITOR = "tab.editor";
    public static final String TAB_PLUGINS = "tab.plugins";
    public static final String TAB_REMOTE_STORAGE = "tab.remote.storage";
    public static final String TAB_VIEWER = "tab.viewer";
    public static final String TAB_EXPOSURE = "tab.exposure";

    /**
     * TAB_HEAT_MAP sits apart from the other tab keys but follows the same tab. pattern.
     */
    public static final String TAB_HEAT_MAP = "tab.heat.map";
    // tab header keys
    public static final String TAB_HEADER_INSTANT_ORDER = "tab.header.instant.order";
    /**
     * The instant order, conditional order and navigator tab headers share tab.header. with the
     * preference tab headers further down, such as TAB_HEADER_GENERAL, but each word after the
     * prefix differs.
     */
    public static final String TAB_HEADER_CONDITIONAL_ORDER = "tab.header.conditional.order";
    public static final String TAB_HEADER_NAVIGATOR = "tab.header.navigator";

    //device tableview tabs
    public static final String COMBO_ALL = "combo.all";
    /**
     * The five combo. keys are whole keys. COMBO_MIN and COMBO_HR keep their short forms in the
     * values exactly as the field names show them.
     */
    public static final String COMBO_MIN = "combo.min";
    public static final String COMBO_HR = "combo.hr";
    public static final String COMBO_SPREADS = "combo.spreads";
    public static final String COMBO_PERCENTAGE = "combo.percentage";

    // preview dialog keys
    public static final String SD_B_G = "SD_B_G";
    /**
     * Unlike most keys here, each SD_ value is identical to its field name, in upper case with
     * underscores. The same holds for the L_ keys and DOTS below, so the value keeps its
     * upper-case spelling even if the field is renamed.
     */
    public static final String SD_B_L = "SD_B_L";
    public static final String SD_B_E = "SD_B_E";
    public static final String SD_A_G = "SD_A_G";
    public static final String SD_A_L = "SD_A_L";
    public static final String SD_A_E = "SD_A_E";
    public static final String SD_MK = "SD_MK";
    /**
     * SD_B_E_MIT and SD_A_E_MIT extend SD_B_E and SD_A_E with a _MIT suffix. All four are distinct
     * keys under exact comparison.
     */
    public static final String SD_B_E_MIT = "SD_B_E_MIT";
    public static final String SD_A_E_MIT = "SD_A_E_MIT";

    public static final String L_BL = "L_BL";
    public static final String L_BG = "L_BG";
    public static final String L_AL = "L_AL";
    public static final String L_AG = "L_AG";
    public static final String L_BE = "L_BE";
    /**
     * L_BES and L_AES extend L_BE and L_AE by one letter. Each is still its own key, because a
     * string comparison needs the whole value to match.
     */
    public static final String L_BES = "L_BES";
    public static final String L_AE = "L_AE";
    public static final String L_AES = "L_AES";
    public static final String L_MK = "L_MK";

    /**
     * DOTS also repeats its field name as its value.
     */
    public static final String DOTS = "DOTS";
    /**
     * The two subscription keys follow DOTS but return to the label. prefix, and their values end
     * in .param like the other keys whose names end in _PARAM.
     */
    public static final String SUBSCRIBED_INSTRUMENTS_PARAM = "label.subscribed.instruments.param";
    public static final String UNSUBSCRIBED_INSTRUMENTS_PARAM = "label.unsubscribed.instruments.param";

    // full stack trace
    public static final String ITEM_SHOW_FULL_STACK = "item.show.full.stack";
    /**
     * ITEM_COPY_MESSAGE and ITEM_CLEAR_ALL share the item. prefix with ITEM_SHOW_FULL_STACK, which
     * is a different key from FRAME_FULL_STACK in the frames block.
     */
    public static final String ITEM_COPY_MESSAGE = "item.copy.message";
    public static final String ITEM_CLEAR_ALL = "item.clear.all";

    /**
     * ITEM_CANCEL_ORDER, ITEM_CANCEL_ORDERS and ITEM_CANCEL_ALL_ORDERS are three separate keys, so
     * the singular, plural and all-orders wording can each be given its own text.
     */
    public static final String ITEM_CANCEL_ORDER = "item.cancel.order";
    public static final String ITEM_CANCEL_ORDERS = "item.cancel.orders";
    public static final String ITEM_CANCEL_ALL_ORDERS = "item.cancel.all.orders";
    public static final String ITEM_EDIT_ORDER = "item.edit.order";
    public static final String ITEM_GROUP_TO_OCO = "item.group.to.oco";
    /**
     * ITEM_UNGROUP_TO_OCO holds item.ungroup.oco, without the to that appears in its field name
     * and in ITEM_GROUP_TO_OCO. ITEM_UNGROUP_TO_OCO_PARAMS appends .params to that value.
     */
    public static final String ITEM_UNGROUP_TO_OCO = "item.ungroup.oco";
    public static final String ITEM_UNGROUP_TO_OCO_PARAMS = "item.ungroup.oco.params";
    /**
     * The stop-loss and take-profit items each come as add, edit, cancel and cancel-params keys.
     * Each cancel-params value is the cancel value with .params appended.
     */
    public static final String ITEM_ADD_STOP_LOSS = "item.add.stop.loss";
    public static final String ITEM_EDIT_STOP_LOSS = "item.edit.stop.loss";
    public static final String ITEM_CANCEL_STOP_LOSS = "item.cancel.stop.loss";
    public static final String ITEM_CANCEL_STOP_LOSS_PARAMS = "item.cancel.stop.loss.params";
    public static final String ITEM_ADD_TAKE_PROFIT = "item.add.take.profit";
    public static final String ITEM_EDIT_TAKE_PROFIT = "item.edit.take.profit";
    public static final String ITEM_CANCEL_TAKE_PROFIT = "item.cancel.take.profit";
    public static final String ITEM_CANCEL_TAKE_PROFIT_PARAMS = "item.cancel.take.profit.params";
    /**
     * The toolbar.orders. keys cover several of the same actions as the item. keys above. They are
     * separate entries, so a toolbar control and a menu item for one action can show different
     * text.
     */
    public static final String TOOLBAR_ORDERS_FILTER_FIELD = "toolbar.orders.filter.field";
    public static final String TOOLBAR_ORDERS_CANCEL_ORDER = "toolbar.orders.cancel.order";
    public static final String TOOLBAR_ORDERS_CANCEL_ALL_ORDERS = "toolbar.orders.cancel.all.orders";
    public static final String TOOLBAR_ORDERS_EDIT_ORDER = "toolbar.orders.edit.order";
    public static final String TOOLBAR_ORDERS_GROUP_ORDERS = "toolbar.orders.group.orders";
    public static final String TOOLBAR_ORDERS_UNGROUP_ORDERS = "toolbar.orders.ungroup.orders";
    public static final String TOOLBAR_ORDERS_LINK_WIDGET = "toolbar.orders.link.widget";
    public static final String TOOLBAR_ORDERS_COMMENT_FIELD = "toolbar.orders.comment.field";

    /**
     * ITEM_MERGE_POSITIONS holds item.merge.positions, and ITEM_MERGE_POSITION further down holds
     * item.merge.position. They differ only by the final s.
     */
    public static final String ITEM_CLOSE_ALL_POSITIONS = "item.close.all.positions";
    public static final String ITEM_CLOSE_POSITIONS = "item.close.positions";
    public static final String ITEM_COND_CLOSE = "item.cond.close";
    public static final String ITEM_MERGE_POSITIONS = "item.merge.positions";
    /**
     * The toolbar.positions. keys add conditional close, link widget and open exposure to the
     * filter, close, close all and merge actions.
     */
    public static final String TOOLBAR_POSITIONS_FILTER_FIELD = "toolbar.positions.filter.field";
    public static final String TOOLBAR_POSITIONS_CLOSE_POSITION = "toolbar.positions.close.position";
    public static final String TOOLBAR_POSITIONS_CLOSE_ALL_POSITIONS = "toolbar.positions.close.all.positions";
    public static final String TOOLBAR_POSITIONS_CONDITIONAL_CLOSE = "toolbar.positions.conditional.close";
    public static final String TOOLBAR_POSITIONS_MERGE_POSITIONS = "toolbar.positions.merge.positions";
    public static final String TOOLBAR_POSITIONS_LINK_WIDGET = "toolbar.positions.link.widget";
    public static final String TOOLBAR_POSITIONS_OPEN_EXPOSURE = "toolbar.positions.open.exposure";
    public static final String ITEM_MERGE_POSITION = "item.merge.position";
    /**
     * The toolbar.summary. keys use their own prefix, so the summary toolbar can be translated
     * apart from the positions toolbar even for the same action words.
     */
    public static final String TOOLBAR_SUMMARY_FILTER_FIELD = "toolbar.summary.filter.field";
    public static final String TOOLBAR_SUMMARY_CLOSE_POSITION = "toolbar.summary.close.position";
    public static final String TOOLBAR_SUMMARY_CLOSE_ALL_POSITIONS = "toolbar.summary.close.all.positions";
    public static final String TOOLBAR_SUMMARY_MERGE_POSITIONS = "toolbar.summary.merge.positions";
    public static final String TOOLBAR_SUMMARY_LINK_WIDGET = "toolbar.summary.link.widget";
    public static final String TOOLBAR_SUMMARY_OPEN_EXPOSURE = "toolbar.summary.open.exposure";
    // forex data panel
    public static final String ITEM_CURRENCIES = "item.currencies";
    /**
     * ITEM_CURRENCIES and ITEM_TABS are short two-part item. keys.
     */
    public static final String ITEM_TABS = "item.tabs";

    /**
     * ITEM_NEW_TAB, ITEM_CLOSE_TAB and ITEM_RENAME_TAB end in .tab. The generic ITEM_CLOSE and
     * ITEM_RENAME below are shorter keys with no object.
     */
    public static final String ITEM_NEW_TAB = "item.new.tab";
    public static final String ITEM_CLOSE_TAB = "item.close.tab";
    public static final String ITEM_RENAME_TAB = "item.rename.tab";
    public static final String ITEM_CLOSE = "item.close";
    public static final String ITEM_RENAME = "item.rename";
    public static final String ITEM_SHOW_ON_CHART = "item.show.on.chert";
    /**
     * ITEM_OPEN_CHART_TEMPLATE and ITEM_SHOW_ORDERS_PANEL are item. keys that mirror their field
     * names word for word.
     */
    public static final String ITEM_OPEN_CHART_TEMPLATE = "item.open.chart.template";
    public static final String ITEM_SHOW_ORDERS_PANEL = "item.show.orders.panel";
    public static final String ITEM_SHOW_MO = "item.show.market.overview";

    //instrument panel caption
    public static final String INSTRUMENT_TABLE_HIGH_ASK = "instrument.table.high.ask";
    /**
     * The INSTRUMENT_TABLE_ keys share instrument.table. The three bid keys, previous close,
     * current and open, differ only in the words before .bid.
     */
    public static final String INSTRUMENT_TABLE_LOW_BID = "instrument.table.low.bid";
    public static final String INSTRUMENT_TABLE_NET_CHANGE = "instrument.table.net.change";
    public static final String INSTRUMENT_TABLE_DAILY_CHANGE = "instrument.table.daily.change";
    public static final String INSTRUMENT_TABLE_TIMEZONE = "instrument.table.timezone";
    public static final String INSTRUMENT_TABLE_PREVIOUS_CLOSE_BID = "instrument.table.previous.close.bid";
    public static final String INSTRUMENT_TABLE_CURRENT_BID = "instrument.table.current.bid";
    public static final String INSTRUMENT_TABLE_OPEN_BID = "instrument.table.open.bid";


    /**
     * There are two numbered dynamic colour modes and four numbered fixed modes. The digits are
     * part of each key's text, and the asian fixed and asian dynamic keys carry no number.
     */
    public static final String TICKER_BUTTON_COLOR_MODE_DYNAMIC_1 = "ticker.button.color.mode.dynamic.1";
    public static final String TICKER_BUTTON_COLOR_MODE_DYNAMIC_2 = "ticker.button.color.mode.dynamic.2";
    public static final String TICKER_BUTTON_COLOR_MODE_FIXED_1 = "ticker.button.color.mode.fixed.1";
    public static final String TICKER_BUTTON_COLOR_MODE_FIXED_2 = "ticker.button.color.mode.fixed.2";
    public static final String TICKER_BUTTON_COLOR_MODE_FIXED_3 = "ticker.button.color.mode.fixed.3";
    public static final String TICKER_BUTTON_COLOR_MODE_FIXED_4 = "ticker.button.color.mode.fixed.4";
    public static final String TICKER_BUTTON_COLOR_MODE_ASIAN_FIXED = "ticker.button.color.mode.asian.fixed";

    /**
     * The asian dynamic key is declared after a blank line but keeps the ticker.button.color.mode.
     * prefix of its neighbours.
     */
    public static final String TICKER_BUTTON_COLOR_MODE_ASIAN_DYNAMIC = "ticker.button.color.mode.asian.dynamic";
    //buttons
    public static final String BUTTON_CANCEL = "button.cancel";
    /**
     * BUTTON_SUBMIT_ORDER and BUTTON_SUBMIT are separate keys. BUTTON_PLACE_BID and
     * BUTTON_PLACE_OFFER differ in their last word.
     */
    public static final String BUTTON_SUBMIT_ORDER = "button.submit.order";
    public static final String BUTTON_RESET = "button.reset";
    public static final String BUTTON_SUBMIT = "button.submit";
    public static final String BUTTON_PLACE_BID = "button.place.bid";
    public static final String BUTTON_PLACE_OFFER = "button.place.offer";
    public static final String BUTTON_STOP = "button.stop";
    /**
     * TOOLTIP_OPEN_CHART sits among the button keys but uses the tooltip. prefix.
     */
    public static final String TOOLTIP_OPEN_CHART = "tooltip.open.chart";
    public static final String BUTTON_OK = "button.ok";
    public static final String BUTTON_REFRESH = "button.refresh";

    /**
     * BUTTON_ADD_INSTR and BUTTON_REMOVE_ALL_INSTR keep the short instr in their values as
     * written.
     */
    public static final String BUTTON_ADD_INSTR = "button.add.instr";
    public static final String BUTTON_REMOVE_ALL_INSTR = "button.remove.all.instr";
    public static final String BUTTON_VIEW = "button.view";

    //order types
    public static final String ORDER_TYPE_MARKET = "order.type.market";
    /**
     * Each order kind has its own order.type. key. ORDER_TYPE_BID and ORDER_TYPE_OFFER are
     * different keys from BUTTON_PLACE_BID and BUTTON_PLACE_OFFER above.
     */
    public static final String ORDER_TYPE_ENTRY = "order.type.entry";
    public static final String ORDER_TYPE_STOP_LOSS = "order.type.stop.loss";
    public static final String ORDER_TYPE_TAKE_PROFIT = "order.type.take.profit";
    public static final String ORDER_TYPE_BID = "order.type.bid";
    public static final String ORDER_TYPE_OFFER = "order.type.offer";

    /**
     * The value is order.type.loss, which differs from order.type.stop.loss in
     * ORDER_TYPE_STOP_LOSS, so the two constants resolve to separate entries.
     */
    public static final String ORDER_TYPE_MIT = "order.type.loss"; // mit
    public static final String ORDER_TYPE_LIMIT = "order.type.limit";

    public static final String ORDER_TYPE_PART_CLOSE = "order.type.part.close"; // partial closing order "Part Close" text
    public static final String ORDER_TYPE_IF_DONE_STOP = "order.type.if.done.stop"; // IFDS
    public static final String ORDER_TYPE_IF_DONE_LIMIT = "order.type.if.done.limit"; // IFDL


    //check boxs
    public static final String CHECK_ENTRY = "check.entry";
    /**
     * The check. keys here mirror order options. CHECK_SL and CHECK_TAKE_PROFIT both use the long
     * form in their values.
     */
    public static final String CHECK_SL = "check.stop.loss";
    public static final String CHECK_TAKE_PROFIT = "check.take.profit";
    public static final String CHECK_SLIPPAGE = "check.slippage";

    /**
     * CHECK_IFD_STOP and CHECK_IFD_LIMIT use ifd in their values, while ORDER_TYPE_IF_DONE_STOP
     * and ORDER_TYPE_IF_DONE_LIMIT above use if.done. The two spellings are different keys.
     */
    public static final String CHECK_IFD_STOP = "check.ifd.stop";
    public static final String CHECK_IFD_LIMIT = "check.ifd.limit";

    // labels
    public static final String LABEL_JFOREX = "label.jforex";
    /**
     * LABEL_EXIT_FULL_SCREEN_PARAM ends in .param, while LABEL_FULL_SCREEN has no such suffix.
     * They are separate keys.
     */
    public static final String LABEL_EXIT_FULL_SCREEN_PARAM = "label.exit.full.screen.param";
    public static final String LABEL_FULL_SCREEN = "label.full.screen";
    public static final String LABEL_EQUITY = "label.equity";
    /**
     * LABEL_USABLE_MARGIN and LABEL_USED_MARGIN differ in one word. The status bar uses its own
     * STATUS_BAR_MENU_FREE_MARGIN and STATUS_BAR_MENU_USED_MARGIN keys further down.
     */
    public static final String LABEL_USABLE_MARGIN = "label.usable.margin";
    public static final String LABEL_USED_MARGIN = "label.used.margin";
    public static final String LABEL_UOL = "label.use.of.leverage";
    /**
     * CHECK_ONE_CLICK is declared under the labels comment but uses the check. prefix.
     * CHECK_ONE_CLICK_TRADING further down is a different key.
     */
    public static final String CHECK_ONE_CLICK = "check.one.click";
    /**
     * The detached, disconnected and connected labels are three separate label. keys for status
     * text.
     */
    public static final String LABEL_DETACHED = "label.detached";
    public static final String LABEL_DISCONNECTED = "label.disconnected";
    public static final String LABEL_CONNECTED = "label.connected";

    /**
     * Each STATUS_BAR_MENU_ value is status.bar.menu. followed by a name. These keys are distinct
     * from the LABEL_ keys above for equity, margin and leverage.
     */
    public static final String STATUS_BAR_MENU_EQUITY = "status.bar.menu.equity";
    public static final String STATUS_BAR_MENU_FREE_MARGIN = "status.bar.menu.free.margin";
    public static final String STATUS_BAR_MENU_USED_MARGIN = "status.bar.menu.used.margin";
    public static final String STATUS_BAR_MENU_PROFIT_LOSS = "status.bar.menu.profit.loss";
    public static final String STATUS_BAR_MENU_USE_OF_LEVERAGE = "status.bar.menu.use.of.leverage";
    public static final String STATUS_BAR_MENU_ONE_CLICK = "status.bar.menu.oce.click";
    /**
     * The heap size, workspace, connection status and detached frames entries continue the
     * status.bar.menu. family.
     */
    public static final String STATUS_BAR_MENU_USED_HEAP_SIZE = "status.bar.menu.used.heap.size";
    public static final String STATUS_BAR_MENU_WORKSPACE = "status.bar.menu.workspace";
    public static final String STATUS_BAR_MENU_CONNECTION_STATUS = "status.bar.menu.connection.status";
    public static final String STATUS_BAR_MENU_DETACHED_FRAMES = "status.bar.menu.detached.frames";

    /**
     * LABEL_PROFIT_LOSS and LABEL_SLIPPAGE are plain label. keys, separate from COLUMN_PL and
     * COLUMN_MAX_SLIPPAGE.
     */
    public static final String LABEL_PROFIT_LOSS = "label.profit.loss";
    public static final String LABEL_SLIPPAGE = "label.slippage";
    public static final String LABEL_ERROR_OK = "label.error.ok";
    /**
     * The three LABEL_ERROR_ keys share label.error. and differ only in the words after it.
     */
    public static final String LABEL_ERROR_SELECT_DATE = "label.error.select.date";
    public static final String LABEL_ERROR_VALID_TIME = "label.error.valid.time";
    public static final String LABEL_BASE_PERIOD = "label.base.period";
    public static final String LABEL_PR_BASED_PERIODS = "label.price.based.periods";
    public static final String LABEL_T_BASED_PERIODS = "label.time.based.periods";
    public static final String LABEL_VALUE = "label.value";
    /**
     * LABEL_VALUE and LABEL_TIME_FRAME close the period-related labels. LABEL_TIME_FRAME is
     * label.time.frame, which is not the same as label.timeframe.
     */
    public static final String LABEL_TIME_FRAME = "label.time.frame";

    /**
     * The two price-range keys write pricerange as one word under label.custom., and their field
     * names start with PRICE_RANGE_ rather than LABEL_.
     */
    public static final String PRICE_RANGE_CUSTOM_VALUE = "label.custom.pricerange.value";
    public static final String PRICE_RANGE_POINTS = "label.custom.pricerange.points";
    /**
     * The field name ends in POPUP, but the value ends in sentiment.index. Lookups use the value.
     */
    public static final String LABEL_SWFX_SENTIMENT_POPUP = "label.swfx.sentiment.index";
    public static final String LABEL_LIMIT_PANEL_EXPIRATION = "label.limit.panel.expiration";

    // frames
    public static final String FRAME_FULL_STACK = "frame.full.stack.trace";
    /**
     * The window-title keys share frame. FRAME_EDIT_ENTRY and FRAME_EDIT_ORDER differ in the part
     * after edit.
     */
    public static final String FRAME_COND_CLOSE = "frame.cond.close";
    public static final String FRAME_EDIT_ENTRY = "frame.edit.entry.order";
    public static final String FRAME_EDIT_ORDER = "frame.edit.order";
    public static final String FRAME_BID = "frame.bid";
    public static final String FRAME_OFFER = "frame.offer";
    /**
     * FRAME_DETACHED_TITLE and FRAME_MARKET_OVERVIEW continue the frame. keys.
     */
    public static final String FRAME_DETACHED_TITLE = "frame.detached.title";
    public static final String FRAME_MARKET_OVERVIEW = "frame.market.overview";

    // radios
    public static final String RADIO_GOOD_FOR = "radio.good.for";
    /**
     * RADIO_GTC keeps GTC in upper case inside its value. Java string comparison is
     * case-sensitive, so radio.gtc would be a different key.
     */
    public static final String RADIO_GOOD_TILL = "radio.good.till";
    public static final String RADIO_GTC = "radio.GTC";


    // mail dialog
    public static final String MAIL_DIALOG_TITLE = "mail.dialog.title";
    /**
     * The field names speak of minutes-and-seconds and seconds, while the values say first and
     * second. Any code reading these constants receives the values.
     */
    public static final String MAIL_MIN_AND_SEC_COUNTDOWN = "mail.first.countdown";
    public static final String MAIL_SECONDS_COUNTDOWN = "mail.second.countdown";
    /**
     * This value uses underscores throughout, unlike the dotted mail.dialog.title two lines up, so
     * the two mail title keys follow different spellings.
     */
    public static final String MAIL_DIALOG_IMEOUT_TITLE = "mail_dialog_timeout_title";

    // what's new dialog
    public static final String WHATS_NEW_INTRO_LAUNCHED = "whats.new.intro.launched";
    /**
     * The two intro keys share whats.new.intro. and differ in the final word, launched or
     * released.
     */
    public static final String WHATS_NEW_INTRO_RELEASED = "whats.new.intro.released";

    //resource bundle
    // VALIDATION
    public static final String VALIDATION_PLACE_BID_GREATER = "validation.place.bid.greater";

    /**
     * The place-bid and place-offer checks each have a greater and a less key, giving four
     * separate messages.
     */
    public static final String VALIDATION_PLACE_BID_LESS = "validation.place.bid.less";
    public static final String VALIDATION_PLACE_OFFER_LESS = "validation.place.offer.less";
    public static final String VALIDATION_PLACE_OFFER_GREATER = "validation.place.offer.gteater";
    /**
     * Stop-loss, take-profit and close checks get separate keys for each reference price and each
     * direction. A greater-than-bid message and a greater-than-ask message are therefore different
     * entries.
     */
    public static final String VALIDATION_SL_GREATER_THAN_BID = "validation.stop.loss.greater.than.bid";
    public static final String VALIDATION_SL_GREATER_THAN_ASK = "validation.stop.loss.greater.than.ask";
    public static final String VALIDATION_SL_GAP_TO_LARGE_BM = "validation.sl.gap.to.large.bm";
    public static final String VALIDATION_SL_GAP_TO_LARGE_AM = "validation.sl.gap.to.large.am";
    public static final String VALIDATION_TP_GREATER_THAN_ASK = "validation.take.profit.greater.than.ask";
    public static final String VALIDATION_TP_GREATER_THAN_BID = "validation.take.profit.greater.than.bid";
    public static final String VALIDATION_TP_GAP_TO_LARGE_BM = "validation.tp.gap.to.large.bm";
    public static final String VALIDATION_TP_GAP_TO_LARGE_AM = "validation.tp.gap.to.large.am";
    public static final String VALIDATION_SL_LESS_THAN_BID = "validation.stop.loss.less.than.bid";
    public static final String VALIDATION_SL_LESS_THAN_ASK = "validation.stop.loss.less.than.ask";
    public static final String VALIDATION_TP_LESS_THAN_BID = "validation.take.profit.less.than.bid";
    /**
     * The close-limit keys cover greater than bid, greater than ask and less than bid, while the
     * close-stop keys cover greater than ask and less than bid or ask.
     */
    public static final String VALIDATION_CL_GREATER_THAN_BID = "validation.close.limit.greater.than.bid";
    public static final String VALIDATION_CL_GREATER_THAN_ASK = "validation.close.limit.greater.than.ask";
    public static final String VALIDATION_CL_LESS_THAN_BID = "validation.close.limit.less.than.bid";
    public static final String VALIDATION_CS_GREATER_THAN_ASK = "validation.close.stop.greater.than.ask";
    public static final String VALIDATION_CS_LESS_THAN_BID = "validation.close.stop.less.than.bid";
    public static final String VALIDATION_CS_LESS_THAN_ASK = "validation.close.stop.less.than.ask";

    /**
     * The entry-based checks end in .than.entry. Each combination of level and direction is its
     * own key.
     */
    public static final String VALIDATION_SL_GREATER_THAN_ENTRY = "validation.stop.loss.greater.than.entry";
    public static final String VALIDATION_TP_GREATER_THAN_ENTRY = "validation.take.profit.greater.than.entry";
    public static final String VALIDATION_CS_GREATER_THAN_ENTRY = "validation.close.stop.greater.than.entry";
    public static final String VALIDATION_CL_GREATER_THAN_ENTRY = "validation.close.limit.greater.than.entry";
    public static final String VALIDATION_SL_LESS_THAN_ENTRY = "validation.stop.loss.less.than.entry";
    public static final String VALIDATION_TP_LESS_THAN_ENTRY = "validation.take.profit.less.than.entry";

    /**
     * VALIDATION_IFDS_LESS_THAN_ENTRY holds validation.close.stop.less.than.entry, so its value
     * follows the close-stop pattern rather than naming ifds.
     */
    public static final String VALIDATION_IFDS_LESS_THAN_ENTRY = "validation.close.stop.less.than.entry";
    public static final String VALIDATION_CL_LESS_THAN_ENTRY = "validation.close.limit.less.than.entry";

    /**
     * The two entry gap keys share the sl or tp gap wording with the bm and am gap keys above and
     * end in .entry.
     */
    public static final String VALIDATION_SL_GAP_TO_LARGE_ENTRY = "validation.sl.gap.to.large.entry";
    public static final String VALIDATION_TP_GAP_TO_LARGE_ENTRY = "validation.tp.gap.to.large.entry";

    /**
     * The checks against an order come in greater and less forms for each of the four levels: stop
     * loss, take profit, close stop and close limit.
     */
    public static final String VALIDATION_SL_GREATER_THAN_ORDER = "validation.stop.loss.greater.than.order";
    public static final String VALIDATION_TP_GREATER_THAN_ORDER = "validation.take.profit.greater.than.order";
    public static final String VALIDATION_CS_GREATER_THAN_ORDER = "validation.close.stop.greater.than.order";
    public static final String VALIDATION_CL_GREATER_THAN_ORDER = "validation.close.limit.greater.than.order";
    public static final String VALIDATION_SL_LESS_THAN_ORDER = "validation.stop.loss.less.than.order";
    public static final String VALIDATION_TP_LESS_THAN_ORDER = "validation.take.profit.less.than.order";
    public static final String VALIDATION_CL_LESS_THAN_ORDER = "validation.close.limit.less.than.order";
    public static final String VALIDATION_CS_LESS_THAN_ORDER = "validation.close.stop.less.than.order";
    /**
     * The slippage pair links plus with greater and minus with less in its values.
     */
    public static final String VALIDATION_ENTY_PLUS_SLIPP_GREATER = "validation.entry.plus.slippage.greater";
    public static final String VALIDATION_ENTY_MINUS_SLIPP_LESS = "validation.entry.minus.slippage.less";

    /**
     * The entry-against-market pair gives a greater and a less message, separate from the slippage
     * pair above.
     */
    public static final String VALIDATION_ENTY_GREATER_THAN_MARKET = "validation.entry.greater.than.market";
    public static final String VALIDATION_ENTY_LESS_THAN_MARKET = "validation.entry.less.than.market";

    /**
     * The long and short messages, the question and the one-instrument message are further
     * validation. keys with no level or direction in them.
     */
    public static final String VALIDATION_LONG_MESSAGE = "validation.long.message";
    public static final String VALIDATION_SHORT_MESSAGE = "validation.short.message";
    public static final String VALIDATION_QUESTION = "validation.question";
    public static final String VALIDATION_ONE_INSTRUMENT_MESSAGE = "validation.one.instrument.message";
    public static final String VALIDATION_ENTRY_TP_SL_OFFSET_SMALL = "validation.entry.tp.sl.offset.to.small";
    /**
     * There are two distinct keys, one for reaching the maximum amount and one for exceeding a
     * maximum amount limit.
     */
    public static final String VALIDATION_MAX_AMOUNT_REACHED = "validation.max.amount.reached";
    public static final String VALIDATION_MAX_AMOUNT_LIMIT_EXCEEDED = "validation.max.amount.limit.exceeded";

    // preview
    public static final String PREVIEW_FIRST_LINE = "preview.first.line";
    /**
     * The five row keys share preview. and each ends in .line.
     */
    public static final String PREVIEW_ENTRY_LINE = "preview.entry.line";
    public static final String PREVIEW_SLIPPAGE_LINE = "preview.slippage.line";
    public static final String PREVIEW_STOP_LOSS_LINE = "preview.stop.loss.line";
    public static final String PREVIEW_TAKE_PROFIT_LINE = "preview.take.profit.line";

    /**
     * These values mix a lower-case preview. prefix with upper-case words. Because Java compares
     * strings by case, the capitals are part of each key.
     */
    public static final String PREVIEW_ASK_EQUALS = "preview.ASK.EQUALS";
    public static final String PREVIEW_ASK_GREATER = "preview.ASK.GREATER";
    public static final String PREVIEW_BID_GREATER = "preview.BID.GREATER";
    public static final String PREVIEW_BID_EQUALS = "preview.BID.EQUALS";
    public static final String PREVIEW_ASK_LESS = "preview.ASK.LESS";
    public static final String PREVIEW_BID_LESS = "preview.BID_LESS";

    /**
     * PREVIEW_ENTY, PREVIEW_S_LOSS and PREVIEW_T_PROFIT hold preview.entry, preview.s.loss and
     * preview.t.profit, which are separate from the .line keys above.
     */
    public static final String PREVIEW_ENTY = "preview.entry";
    public static final String PREVIEW_S_LOSS = "preview.s.loss";
    public static final String PREVIEW_T_PROFIT = "preview.t.profit";

    public static final String PREVIEW_STOP_EDIT_TEMPLATE = "preview.stop.edit.template";
    /**
     * Contract, ounce, lot, unit and coin each have a singular and a plural key. Million and
     * thousand have one key each.
     */
    public static final String PREVIEW_CONTRACT = "preview.contract";
    public static final String PREVIEW_CONTRACTS = "preview.contracts";
    public static final String PREVIEW_OUNCE = "preview.ounce";
    public static final String PREVIEW_OUNCES = "preview.ounces";
    public static final String PREVIEW_MILLION = "preview.million";
    public static final String PREVIEW_THOUSAND = "preview.thousand";
    public static final String PREVIEW_LOT = "preview.lot";
    public static final String PREVIEW_LOTS = "preview.lots";
    public static final String PREVIEW_UNIT = "preview.unit";
    public static final String PREVIEW_UNITS = "preview.units";
    public static final String PREVIEW_COIN = "preview.coin";
    public static final String PREVIEW_COINS = "preview.coins";

    /**
     * The button.validation. keys give submit, cancel, yes and no captions of their own, separate
     * from BUTTON_SUBMIT and BUTTON_CANCEL.
     */
    public static final String BUTTON_VALIDATION_SUBMIT_ORDERS = "button.validation.submit.orders";
    public static final String BUTTON_VALIDATION_CANCEL = "button.validation.cancel";
    public static final String BUTTON_VALIDATION_YES = "button.validation.yes";
    public static final String BUTTON_VALIDATION_NO = "button.validation.no";

    // new borders
    public static final String BORDER_DETAILS = "border.details";

    /**
     * These border. keys are separate from BORDER_PREFERENCES_GENERAL and the other preference
     * borders further down.
     */
    public static final String BORDER_ORDERS = "border.orders";
    public static final String BORDER_COUNTRIES = "border.countries";
    public static final String BORDER_EVENT_CATEGORIES = "border.event.categories";
    public static final String BORDER_STOCK_INDICIES = "border.stock.indicies";

    // dialog titles
    public static final String DIALOG_PREVIEW = "dialog.preview";
    /**
     * DIALOG_PREVIEW and DIALOG_VALIDATION are dialog title keys, distinct from the preview. and
     * validation. message keys above.
     */
    public static final String DIALOG_VALIDATION = "dialog.validation";

    // popups
    public static final String DIALOG_ORDER_CANCEL_TITLE = "dialog.order.cancel.title";
    /**
     * The cancel and close popups each have a title key and a border key, and the edit popup has a
     * title key. DIALOG_POSITION_CLOSE_DATA is the one key in the group ending in data.
     */
    public static final String DIALOG_ORDER_EDIT_TITLE = "dialog.order.edit.title";
    public static final String DIALOG_POSITION_CLOSE_TITLE = "dialog.position.close.title";
    public static final String DIALOG_POSITION_CLOSE_DATA = "dialog.position.close.data";

    public static final String DIALOG_ORDER_CANCEL_BORDER = "dialog.order.cancel.border";
    public static final String DIALOG_POSITION_CLOSE_BORDER = "dialog.position.close.border";

    // dialogs
    public static final String DIALOG_CUSTOM_TIME_RANGE = "dialog.custom.time.range";
    // hotkey dialog
    public static final String DIALOG_EDIT_HOTKEY = "dialog.edit.hotkey";


    /**
     * NOT_TRADABLE_LIVE_MESSAGE and NOT_TRADABLE_OTHER_MESSAGE differ only in the word before
     * .message.
     */
    public static final String NOT_TRADABLE_LIVE_MESSAGE = "not.tradable.live.message";
    public static final String NOT_TRADABLE_OTHER_MESSAGE = "not.tradable.other.message";
    // menu bar items
    public static final String ITEM_ECONOMIC_CALENDAR = "menu.item.economic.calendar";
    /**
     * The calendar menu keys share menu.item. and end in .calendar, with a different middle word
     * for each.
     */
    public static final String ITEM_HOLIDAYS_CALENDAR = "menu.item.holidays.calendar";
    public static final String ITEM_INTEREST_RATES_CALENDAR = "menu.item.interest.rates.calendar";
    /**
     * The calculator and viewer menu keys continue the menu.item. family.
     */
    public static final String ITEM_FOREX_CALCULATOR = "menu.item.forex.calculator";
    public static final String ITEM_FXDD_REPORT_VIEWER = "menu.item.fxdd.report.viewer";
    public static final String ITEM_MARGIN_LEVEL_CALCULATOR = "menu.item.margin.level.calculator";

    /**
     * ITEM_VIEW holds menu.item.view, which differs from menu.view in ITEM_MENU_VIEW further down.
     * The two are separate entries.
     */
    public static final String ITEM_VIEW = "menu.item.view";

    public static final String ITEM_VISUAL_JFOREX_VIEW = "menu.item.visual.jforex.view";
    /**
     * ITEM_PLATFORM_MANUAL and the help-related items below share menu.item.
     */
    public static final String ITEM_PLATFORM_MANUAL = "menu.item.platform.manual";

    public static final String ITEM_CONTACT_US = "menu.item.contact.us";
    /**
     * ITEM_VIDEO_TUTORIAL has a plural value, menu.item.video.tutorials, although its field name
     * is singular.
     */
    public static final String ITEM_VIDEO_TUTORIAL = "menu.item.video.tutorials";

    public static final String ITEM_FAQ = "menu.item.faq";

    public static final String ITEM_ABOUT = "menu.item.about";
    public static final String ITEM_HELP = "menu.item.help";

    public static final String ITEM_FORUM = "menu.item.forum";

    /**
     * The release notes, what's new and update-check keys are separate menu items.
     * SHOW_RELEASE_NOTES_AND_WHATS_NEW further down is a different label key.
     */
    public static final String ITEM_RELEASE_NOTES = "menu.item.release.notes";
    public static final String ITEM_WHATS_NEW = "menu.item.whats.new";
    public static final String ITEM_CHECK_FOR_UPDATES = "menu.item.check.for.updates";
    public static final String ITEM_CHAT_WITH_BROKER = "menu.item.chat.with.broker";
    public static final String ITEM_MENU_FX_SPIDER = "menu.item.fx.spider";
    public static final String ITEM_JSTORE_BOARD = "menu.item.jstore.board";
    /**
     * ITEM_SERVICES and ITEM_REPORT_ISSUE close the help-related menu.item. keys.
     */
    public static final String ITEM_SERVICES = "menu.item.services";
    public static final String ITEM_REPORT_ISSUE = "menu.item.report.issue";

    public static final String ITEM_MARKET_OVERVIEV = "menu.item.market.overview";
    public static final String ITEM_DAILY_HL = "menu.item.dayly.hl";
    public static final String ITEM_NEWS = "menu.item.news";

    public static final String ITEM_SETTINGS = "menu.item.settins";
    /**
     * ITEM_PREFERENCES holds menu.item.preferences, which is a different key from
     * FRAME_PREFERENCES with its value frame.preferences.
     */
    public static final String ITEM_PREFERENCES = "menu.item.preferences";

    /**
     * ITEM_REPORTS and ITEM_ACCOUNT are menu.item. keys. The report and account entries further
     * down have underscored values with no menu.item. prefix.
     */
    public static final String ITEM_REPORTS = "menu.item.reports";
    public static final String ITEM_ACCOUNT = "menu.item.account";

    /**
     * The reconnect, restore, open recent, logout and exit items are separate menu.item. keys.
     * ITEM_RESTORE_STANDARD and ITEM_RESTORE_JFOREX differ in their last word.
     */
    public static final String ITEM_RECONNECT = "menu.item.reconnect";
    public static final String ITEM_RESTORE_STANDARD = "menu.item.restore.standard";
    public static final String ITEM_RESTORE_JFOREX = "menu.item.restore.jforex";
    public static final String ITEM_OPEN_RECENT = "menu.item.open.recent";
    public static final String ITEM_LOGOUT = "menu.item.logout";
    public static final String ITEM_EXIT = "menu.item.exit";

    /**
     * ITEM_FILE, ITEM_WORKSPACE and ITEM_LOADING are menu.item. keys for top-level entries.
     */
    public static final String ITEM_FILE = "menu.item.file";
    public static final String ITEM_WORKSPACE = "menu.item.workspace";
    public static final String ITEM_LOADING = "menu.item.loading";
    public static final String ITEM_STARTEGY_EDITOR = "menu.item.converters";
    /**
     * The language and theme keys are menu.item. keys. ITEM_DARK and ITEM_DARK_BLUE differ by the
     * .blue part.
     */
    public static final String ITEM_LANGUAGES = "menu.item.languages";
    public static final String ITEM_THEMES = "menu.item.themes";
    public static final String ITEM_DEFAULT = "menu.item.default";
    public static final String ITEM_DARK = "menu.item.dark";
    public static final String ITEM_DARK_BLUE = "menu.item.dark.blue";
    /**
     * ITEM_ZOOM is another menu.item. key.
     */
    public static final String ITEM_ZOOM = "menu.item.zoom";
    public static final String ITEM_VISUAL_JFOREX = "menu.item.visual.jforex";

    // menu View items
    public static final String ITEM_MENU_VIEW = "menu.view";
    /**
     * The ITEM_MENU_ keys use menu. with no item part. The edit and remove hotkey keys end in
     * .param, while the add hotkey key has no suffix.
     */
    public static final String ITEM_MENU_ADD_HOTKEY = "menu.add.hotkey";
    public static final String ITEM_MENU_EDIT_HOTKEY_PARAM = "menu.edit.hotkey.param";
    public static final String ITEM_MENU_REMOVE_HOTKEY_PARAM = "menu.remove.hotkey.param";
    /**
     * ITEM_EXPOSURE and the two chart menu keys return to the menu.item. prefix.
     */
    public static final String ITEM_EXPOSURE = "menu.item.exposure";
    public static final String ITEM_CHART_TOOLBAR = "menu.item.chart.toolbar";
    public static final String ITEM_CHART_RENAME = "menu.item.chart.rename";

    // reports
    public static final String ITEM_REPORT_PORTFOLIO_CLIENT = "portfolio_client";
    /**
     * The report keys are lower-case words joined by underscores with no dots, unlike the dotted
     * keys used elsewhere in the class.
     */
    public static final String ITEM_REPORT_PORTFOLIO_MANAGER = "portfolio_manager";
    public static final String ITEM_REPORT_PORTFOLIO_SELF_KAKAKU = "portfolio_self_kakaku";
    /**
     * Several report constants have a _NEW twin that holds a different underscored key, such as
     * portfolio_statement_jp beside portfolio_self_kakaku.
     */
    public static final String ITEM_REPORT_PORTFOLIO_SELF_KAKAKU_NEW = "portfolio_statement_jp";
    public static final String ITEM_REPORT_ACCOUNT_SETTINGS = "trader_sll";
    /**
     * ITEM_REPORT_ACCOUNT_SETTINGS_NEW holds my_status and ITEM_REPORT_ACCOUNT_TOP_UP holds
     * trader_top_up, both separate from trader_sll.
     */
    public static final String ITEM_REPORT_ACCOUNT_SETTINGS_NEW = "my_status";
    public static final String ITEM_REPORT_ACCOUNT_TOP_UP = "trader_top_up";
    public static final String ITEM_REPORT_INTRADAY_MANAGER = "intraday_manager";
    public static final String ITEM_REPORT_INTRADAY_MANAGER_NEW = "intraday_report";
    public static final String ITEM_REPORT_INTRADAY_CLIENT = "intraday_client";
    /**
     * ITEM_REPORT_INTRADAY_MANAGER_NEW and ITEM_REPORT_INTRADAY_CLIENT_NEW hold the same literal,
     * so Java interns them as one String object. Both equals and == report them equal, and a
     * switch that listed both as case labels would not compile.
     */
    public static final String ITEM_REPORT_INTRADAY_CLIENT_NEW = "intraday_report";
    public static final String ITEM_REPORT_POSITION_MANAGER = "position_manager";  
    public static final String ITEM_REPORT_POSITION_MANAGER_NEW = "position_report";
    public static final String ITEM_REPORT_POSITION_CLIENT = "position_client";
    /**
     * ITEM_REPORT_POSITION_MANAGER_NEW and ITEM_REPORT_POSITION_CLIENT_NEW also share one literal,
     * position_report. Any code that picks between them by value cannot tell them apart.
     */
    public static final String ITEM_REPORT_POSITION_CLIENT_NEW = "position_report";
    /**
     * ITEM_REPORT_CONSOLIDATE holds annual_report and its _NEW twin holds consolidated_report, so
     * the two names resolve to different entries.
     */
    public static final String ITEM_REPORT_CONSOLIDATE = "annual_report";

    public static final String ITEM_REPORT_CONSOLIDATE_NEW = "consolidated_report";
    /**
     * The commission report keys use underscored values. ITEM_REPORT_SELF_COMMISSION_NEW holds
     * my_commission.
     */
    public static final String ITEM_REPORT_SELF_CUST_COMMISSION = "self_cust_traded_volume";
    public static final String ITEM_REPORT_SELF_COMMISSION = "self_traded_volume";
    public static final String ITEM_REPORT_SELF_COMMISSION_NEW = "my_commission";
    public static final String ITEM_PORTFOLIO_SPREAD_COMM = "spread_commission";
    /**
     * The deposit receipt and log keys keep the underscored style. ITEM_PORTFOLIO_MERG_LOG holds
     * merge_log.
     */
    public static final String ITEM_REPORT_DEPOSIT_RECEIPT = "deposit_receipt";
    public static final String ITEM_PORTFOLIO_ACTIVITY_LOG = "activity_log";
    public static final String ITEM_PORTFOLIO_MERG_LOG = "merge_log";
    public static final String ITEM_PORTFOLIO_ACTION_LOG = "action_log_manager";
    public static final String ITEM_PORTFOLIO_TRADE_LOG = "trade_log";
    /**
     * ITEM_PORTFOLIO_TRADE_ACTION_LOG and its _NEW twin hold different values. action_log is also
     * the start of action_log_manager in ITEM_PORTFOLIO_ACTION_LOG, but exact comparison keeps
     * them apart.
     */
    public static final String ITEM_PORTFOLIO_TRADE_ACTION_LOG = "trader_sll_action_log";
    public static final String ITEM_PORTFOLIO_TRADE_ACTION_LOG_NEW = "action_log";

    /**
     * ITEM_VIEW_REMOTE_STRATEGY_LOG returns to the dotted menu.item. style in the middle of the
     * underscored report keys.
     */
    public static final String ITEM_VIEW_REMOTE_STRATEGY_LOG = "menu.item.view.remote.strategy.log"; 
    /**
     * ITEM_ROLLOVER_POLICY and ITEM_CLIENT_COMMISSIONS use underscored values like the reports
     * above.
     */
    public static final String ITEM_ROLLOVER_POLICY = "rollover_policy";
    public static final String ITEM_CLIENT_COMMISSIONS = "client_commissions";

    /**
     * ITEM_CURRENCY_EXPOSURE is a dotted menu.item. key.
     */
    public static final String ITEM_CURRENCY_EXPOSURE = "menu.item.currency.exposure";
    // account
    public static final String ITEM_CLIENT_ACCOUNT_MANAGER = "client_accounts_manager";

    /**
     * Most account entries join words with underscores. ITEM_EXPERIENCE_SHARING joins its words
     * with a hyphen, which is a different character in any string comparison.
     */
    public static final String ITEM_AUTHORIZED_DEVICES = "authorized_devices";
    public static final String ITEM_TRADING_ACCOUNTS = "trading_accounts";
    public static final String ITEM_FUNDS_MANAGEMENT = "funds_management";
    public static final String ITEM_EXPERIENCE_SHARING = "experience-sharing";

    /**
     * ITEM_SMS_NOTIFICATOR keeps the underscored style of the account entries.
     */
    public static final String ITEM_SMS_NOTIFICATOR = "sms_notificator";

    /**
     * The two login items return to the dotted item.login. style.
     */
    public static final String ITEM_LOGIN_OPTIONS = "item.login.options";
    public static final String ITEM_LOGIN_ABOUT = "item.login.about";

    // progress messages
    public static final String AUTHORIZATION_AUTHENTICATING = "authorization.authenticating";
    /**
     * The three progress keys share authorization. and differ in the verb after it.
     */
    public static final String AUTHORIZATION_CONNECTING = "authorization.connecting";
    public static final String AUTHORIZATION_INITIALIZING = "authorization.initializing";

    /**
     * BUTTON_SEARCH is a plain button. key placed among the progress and tab keys.
     */
    public static final String BUTTON_SEARCH = "button.search";

    /**
     * The preference tab headers share tab.header. with the instant order and navigator headers
     * above, but their last words differ from those.
     */
    public static final String TAB_HEADER_GENERAL = "tab.header.general";
    public static final String TAB_HEADER_INSTRUMENTS = "tab.header.instruments";
    public static final String TAB_HEADER_CHART = "tab.header.chart";
    public static final String TAB_HEADER_ADVANCED = "tab.header.advanced";
    public static final String TAB_HEADER_HOTKEYS = "tab.header.hotkeys";
    public static final String TAB_HEADER_DISC = "tab.header.disc";
    public static final String TAB_HEADER_WORKSPACE = "tab.header.workspace";
    /**
     * TAB_HEADER_INSTRUMENTS_COUNT appends .with.count to the instruments header value, so the
     * counted and plain captions are separate keys.
     */
    public static final String TAB_HEADER_INSTRUMENTS_COUNT = "tab.header.instruments.with.count";
    /**
     * Six preference tab headers have a matching key with .tooltip appended; the tooltip value is
     * the header value plus that suffix.
     */
    public static final String TAB_HEADER_GENERAL_TOOLTIP = "tab.header.general.tooltip";
    public static final String TAB_HEADER_INSTRUMENTS_TOOLTIP = "tab.header.instruments.tooltip";
    public static final String TAB_HEADER_CHART_TOOLTIP = "tab.header.chart.tooltip";
    public static final String TAB_HEADER_ADVANCED_TOOLTIP = "tab.header.advanced.tooltip";
    public static final String TAB_HEADER_DISC_TOOLTIP = "tab.header.disc.tooltip";
    public static final String TAB_HEADER_WORKSPACE_TOOLTIP = "tab.header.workspace.tooltip";

    // preferences
    public static final String FRAME_PREFERENCES = "frame.preferences";
    /**
     * BORDER_PREFERENCES_GENERAL and BORDER_PREFERENCES_INSTRUMENTS further down share
     * border.preferences. and differ in the last word.
     */
    public static final String BORDER_PREFERENCES_GENERAL = "border.preferences.general";

    //labels general
    public static final String LABEL_TOTAL_AMOUNT_MILLIONS = "label.total.amount.millions";
    /**
     * The label.total.amount. keys cover millions, lots, thousands, units, ounces, contracts and
     * coins. The label.amount. keys after them pair a unit with a middle word: fx, xau, xag, cfd
     * or crypto.
     */
    public static final String LABEL_TOTAL_AMOUNT_LOTS = "label.total.amount.lots";
    public static final String LABEL_TOTAL_AMOUNT_THOUSANDS = "label.total.amount.thousands";
    public static final String LABEL_TOTAL_AMOUNT_UNITS = "label.total.amount.units";
    public static final String LABEL_TOTAL_AMOUNT_OUNCES = "label.total.amount.ounces";
    public static final String LABEL_TOTAL_AMOUNT_CONTRACTS = "label.total.amount.contracts";
    public static final String LABEL_TOTAL_AMOUNT_COINS = "label.total.amount.coins";
    /**
     * Each label.amount. value names its middle word and then the unit, such as fx.million or
     * xag.ounces.
     */
    public static final String LABEL_AMOUNT_FX_MILLION = "label.amount.fx.million";
    public static final String LABEL_AMOUNT_FX_THOUSAND = "label.amount.fx.thousand";
    public static final String LABEL_AMOUNT_FX_UNITS = "label.amount.fx.units";
    public static final String LABEL_AMOUNT_FX_LOTS = "label.amount.fx.lots";
    public static final String LABEL_AMOUNT_XAU_THOUSAND = "label.amount.xau.thousand";
    public static final String LABEL_AMOUNT_XAU_OUNCES = "label.amount.xau.ounces";
    public static final String LABEL_AMOUNT_XAG_THOUSAND = "label.amount.xag.thousand";
    public static final String LABEL_AMOUNT_XAG_OUNCES = "label.amount.xag.ounces";
    public static final String LABEL_AMOUNT_CFD_CONTRACTS = "label.amount.cfd.contracts";
    public static final String LABEL_AMOUNT_CRYPTO_COINS = "label.amount.crypto.coins";

    // tab general
    public static final String LABEL_TRAILING_STEP_PIPS = "label.trailing.step.pips";
    /**
     * The three apply-default keys share label.apply.default. and end in .to.
     */
    public static final String LABEL_APPLY_DEFAULT_MAX_SLIPPAGE_TO = "label.apply.default.max.slippage.to";
    public static final String LABEL_APPLY_DEFAULT_SL_TO = "label.apply.default.sl.to";
    public static final String LABEL_APPLY_DEFAULT_TP_TO = "label.apply.default.tp.to";

    /**
     * Each of the six check keys from CHECK_ONE_CLICK_TRADING to CHECK_FILL_OR_KILL, and
     * CHECK_DEFAULT_GOOD_FOR, has a twin with .tooltip appended, declared just below.
     */
    public static final String CHECK_ONE_CLICK_TRADING = "check.one.click.trading";
    public static final String CHECK_CHART_TRADING = "check.chart.trading";
    public static final String CHECK_ORDERS_VALIDATION = "check.orders.validation";
    public static final String CHECK_SHOW_ORDERS_NOTIFICATION = "check.show.orders.notification";
    public static final String CHECK_HIGHLIGHT_DISTANCE_CELLS = "check.highlight.distance.cells";
    public static final String CHECK_FILL_OR_KILL = "check.fill.or.kill";

    public static final String CHECK_DEFAULT_GOOD_FOR = "check.deafault.good.for";

    // labels
    public static final String CHECK_ONE_CLICK_TRADING_TOOLTIP = "check.one.click.trading.tooltip";
    public static final String CHECK_CHART_TRADING_TOOLTIP = "check.chart.trading.tooltip";
    public static final String CHECK_ORDERS_VALIDATION_TOOLTIP = "check.orders.validation.tooltip";
    public static final String CHECK_SHOW_ORDERS_NOTIFICATION_TOOLTIP = "check.show.orders.notification.tooltip";
    public static final String CHECK_HIGHLIGHT_DISTANCE_CELLS_TOOLTIP = "check.highlight.distance.cells.tooltip";
    public static final String CHECK_FILL_OR_KILL_TOOLTIP = "check.fill.or.kill.tooltip";
    public static final String CHECK_DEFAULT_GOOD_FOR_TOOLTIP = "check.deafault.good.for.tooltip";

    /**
     * The five order-kind check keys share check. and end in .orders.
     */
    public static final String CHECK_MARKET_ORDERS = "check.market.orders";
    public static final String CHECK_STOP_ORDERS = "check.stop.orders";
    public static final String CHECK_MIT_ORDERS = "check.mit.orders";
    public static final String CHECK_STOP_LIMIT_MIT_ORDERS = "check.stop.limit.mit.orders";
    public static final String CHECK_PLACE_BID_OFFER_ORDERS = "check.place.bid.offer.orders";

    /**
     * BORDER_PREFERENCES_INSTRUMENTS pairs with BORDER_PREFERENCES_GENERAL, separated from it by
     * the general tab keys.
     */
    public static final String BORDER_PREFERENCES_INSTRUMENTS = "border.preferences.instruments";

    //    table cells tool
    public static final String PREFERENCES_INSTRUMENTS_FX = "preferences.instruments.fx";
    /**
     * The fx amount keys come in millions, thousands, units and lots. The metal keys below offer
     * thousands and ounces, and the cfd and crypto groups have one amount key each.
     */
    public static final String PREFERENCES_INSTRUMENTS_AMOUNT_FX_MILLIONS = "preferences.instruments.amount.fx.millions";
    public static final String PREFERENCES_INSTRUMENTS_AMOUNT_FX_THOUSANDS = "preferences.instruments.amount.fx.thousands";
    public static final String PREFERENCES_INSTRUMENTS_AMOUNT_FX_UNITS = "preferences.instruments.amount.fx.units";
    public static final String PREFERENCES_INSTRUMENTS_AMOUNT_FX_LOTS = "preferences.instruments.amount.fx.lots";

    public static final String PREFERENCES_INSTRUMENTS_XAU = "preferences.instruments.xau";
    public static final String PREFERENCES_INSTRUMENTS_XAG = "preferences.instruments.xag";
    public static final String PREFERENCES_INSTRUMENTS_AMOUNT_METAL_THOUSANDS = "preferences.instruments.amount.metal.thousands";
    /**
     * PREFERENCES_INSTRUMENTS_AMOUNT_METAL_OUNCES holds
     * preferences.instruments.amount.metal.units, so its field name and its value end in different
     * words.
     */
    public static final String PREFERENCES_INSTRUMENTS_AMOUNT_METAL_OUNCES = "preferences.instruments.amount.metal.units";

    public static final String PREFERENCES_INSTRUMENTS_CFD = "preferences.instruments.cfd";
    public static final String PREFERENCES_INSTRUMENTS_AMOUNT_CONTRACTS = "preferences.instruments.amount.contracts";

    public static final String PREFERENCES_INSTRUMENTS_CRYPTO = "preferences.instruments.crypto";
    public static final String PREFERENCES_INSTRUMENTS_AMOUNT_COINS = "preferences.instruments.amount.coins";

    /**
     * PREFERENCES_INSTRUMENTS_AMOUNT_IN and PREFERENCES_INSTRUMENTS_AMOUNT differ by the trailing
     * .in part. The maximum amount and slippage keys continue the same prefix.
     */
    public static final String PREFERENCES_INSTRUMENTS_AMOUNT_IN = "preferences.instruments.amount.in";
    public static final String PREFERENCES_INSTRUMENTS_AMOUNT = "preferences.instruments.amount";
    public static final String PREFERENCES_INSTRUMENTS_MAXIMUM_AMOUNT = "preferences.instruments.maximum.amount";
    public static final String PREFERENCES_INSTRUMENTS_SLIPPAGE = "preferences.instruments.slippage";


    /**
     * The entry, stop loss, take profit, trailing step and good-for keys share
     * preferences.instruments. with the amount keys above.
     */
    public static final String PREFERENCES_INSTRUMENTS_ENTRY = "preferences.instruments.entry";
    public static final String PREFERENCES_INSTRUMENTS_SL = "preferences.instruments.sl";
    public static final String PREFERENCES_INSTRUMENTS_TP = "preferences.instruments.tp";
    public static final String PREFERENCES_INSTRUMENTS_TRAILING_STEP = "preferences.instruments.trailing.step";
    public static final String PREFERENCES_INSTRUMENTS_GOOD_FOR = "preferences.instruments.good.for";  


    // TAB CHART    
    // tab names
    public static final String PREFERENCES_TABNAME_TIME_SETTINGS = "preferences.tabname.time.settings";

    /**
     * The drawing settings and drawing sequence tab names share preferences.tabname. with the time
     * settings tab name just above.
     */
    public static final String PREFERENCES_TABNAME_DRAWING_SETTINGS = "preferences.tabname.drawing.settings";
    public static final String PREFERENCES_TABNAME_DRAWING_SEQUENCE = "preferences.tabname.drawing.sequence";


    // tab period settings    
    public static final String PREFERENCES_PERIOD_SETTINGS_RENKO_SESSION_LENGTH = "preferences.periodsettings.renko.sessionlength";
    /**
     * Both renko keys use preferences.periodsettings. with periodsettings as one word, while their
     * field names write PERIOD_SETTINGS with an underscore.
     */
    public static final String PREFERENCES_PERIOD_SETTINGS_RENKO_PRICE_POINT = "preferences.periodsettings.renko.price.point";

    /**
     * The six price-point keys end in open, low, high, close, highlow2 and openclose2. The last
     * two join words and a digit with no separator.
     */
    public static final String PREFERENCES_PERIOD_SETTINGS_POINT_OPEN = "preferences.periodsettings.point.open";
    public static final String PREFERENCES_PERIOD_SETTINGS_POINT_LOW = "preferences.periodsettings.point.low";
    public static final String PREFERENCES_PERIOD_SETTINGS_POINT_HIGH = "preferences.periodsettings.point.high";
    public static final String PREFERENCES_PERIOD_SETTINGS_POINT_CLOSE = "preferences.periodsettings.point.close";
    public static final String PREFERENCES_PERIOD_SETTINGS_POINT_HIGH_LOW_2 = "preferences.periodsettings.point.highlow2";
    public static final String PREFERENCES_PERIOD_SETTINGS_POINT_OPEN_CLOSE_2 = "preferences.periodsettings.point.openclose2";



    /**
     * PREFERENCES_PERIOD_SETTINGS_INPUT_DATA holds preferences.periodsettings.inputdata with input
     * and data joined.
     */
    public static final String PREFERENCES_PERIOD_SETTINGS_INPUT_DATA = "preferences.periodsettings.inputdata";
    public static final String PREFERENCES_PERIOD_SETTINGS_PNF_RANGE_INTERPOLATION_METHOD = "preferences.periodsettings.pnfrange.inerpolation.method";
    /**
     * From here to the renko, line break and kagi key, the values switch to a custom. prefix even
     * though the field names keep PREFERENCES_PERIOD_SETTINGS_.
     */
    public static final String PREFERENCES_PERIOD_SETTINGS_PERIOD_SETTINGS = "custom.calculation.settings";
    public static final String PREFERENCES_PERIOD_SETTINGS_TICKS_BARS_CALC_SETTINGS = "custom.ticksbars.calcsettings";
    public static final String PREFERENCES_PERIOD_SETTINGS_RANGE_BARS_CALC_SETTINGS = "custom.rangebars.calcsettings";
    public static final String PREFERENCES_PERIOD_SETTINGS_PNF_CALC_SETTINGS = "custom.pnf.calcsettings";
    public static final String PREFERENCES_PERIOD_SETTINGS_RENKO_NLINE_BREAK_KAGI_CALC_SETTINGS = "custom.renkonlinebreakkagi.calcsettings";


    public static final String PREFERENCES_PERIOD_SETTINGS_PNF_RANGE_INTERPOLATION_FROM = "preferences.periodsettings.pnfrange.inerpolation.from";

    /**
     * The point-and-figure method key has two option keys, close and hl, which share
     * preferences.periodsettings.pnf.method.
     */
    public static final String PREFERENCES_PERIOD_SETTINGS_PNF_CALC_METHOD = "preferences.periodsettings.pnf.calc.method";
    public static final String PREFERENCES_PERIOD_SETTINGS_PNF_METHOD_CLOSE = "preferences.periodsettings.pnf.method.close";
    public static final String PREFERENCES_PERIOD_SETTINGS_PNF_METHOD_HL = "preferences.periodsettings.pnf.method.hl";

    // tab advanced labels
    public static final String PREFERENCES_ADVANCED_SETTINGS_TABNAME_SETTINGS = "preferences.advancedsettings.settings";
    /**
     * The two advanced tab names share preferences.advancedsettings. and differ in the last word,
     * settings or paths.
     */
    public static final String PREFERENCES_ADVANCED_SETTINGS_TABNAME_PATHS = "preferences.advancedsettings.paths";

    // borders
    public static final String BORDER_TICK_CANDLES_FILTR = "border.ticks.candles.filtration";
    public static final String BORDER_DAY_START_TIME_SHIFT = "border.day.start";
    /**
     * BORDER_CHART_OPTION and BORDER_DRAWING_SEQUENCE are border keys. BORDER_DRAWING_SEQUENCE
     * differs from PREFERENCES_TABNAME_DRAWING_SEQUENCE, which is a tab name.
     */
    public static final String BORDER_CHART_OPTION = "border.chart.option";
    public static final String BORDER_DRAWING_SEQUENCE = "border.drawing.sequence";

    // check boxes
    public static final String PREFERENCES_CHART_GRID_MODE = "preferences.chart.grid.mode";
    /**
     * LABEL_GRID_SIZE holds label.gridsize as one word and sits among the preferences.chart. keys.
     */
    public static final String LABEL_GRID_SIZE = "label.gridsize";
    /**
     * The four preferences.chart. check keys mirror their field names word for word after the
     * prefix.
     */
    public static final String PREFERENCES_CHART_CURRENT_MARKET_PRICE_LINE = "preferences.chart.current.market.price.line";
    public static final String PREFERENCES_CHART_ON_WEEKENDS = "preferences.chart.on.weekends";
    public static final String PREFERENCES_CHART_ALL_FLATS = "preferences.chart.all.flats";
    public static final String PREFERENCES_CHART_FILTER_DISABLED = "preferences.chart.filter.disabled";

    /**
     * The grid radios choose between static and pip. The two radios below choose between the whole
     * chart and the last price.
     */
    public static final String RADIO_GRID_STATIC = "radio.grid.static";
    public static final String RADIO_GRID_PIP = "radio.grid.pip";
    public static final String RADIO_THROUGHOUT_THE_CHART = "radio.throughout.the.chart";
    public static final String RADIO_FROM_LAST_PRICE = "radio.from.last.price";

    /**
     * LABEL_LINE_CONSTRUCTION_METHOD is a separate label key, not part of the radio pairs above.
     */
    public static final String LABEL_LINE_CONSTRUCTION_METHOD = "label.line.construction.method";

    /**
     * Each of the eight check keys here mirrors its field name word for word, in lower case with
     * dots.
     */
    public static final String CHECK_SHOW_CANDLE_CANVAS = "check.show.candle.canvas";
    public static final String CHECK_HIDE_BODY_FOR_NULL_BRICKS = "check.hide.body.for.null.bricks";
    public static final String CHECK_HIDE_TRADING_OBJECT_LABELS_ON_MOUSE_OUT = "check.hide.trading.object.labels.on.mouse.out";
    public static final String CHECK_DRAWINGS_RANDOM_COLOR = "check.drawings.random.color";
    public static final String CHECK_FIXED_AUTOSHIFT_POSITION = "check.fixed.autoshift.position";
    public static final String CHECK_THIN_CHART_TYPE_LINES = "check.thin.chart.type.lines";
    public static final String CHECK_HIGH_CHARTING_ACCURACY = "check.high.charting.accuracy";
    public static final String CHECK_HIDE_VERTICAL_GRID = "check.hide.vertical.grid";

    // combobox items
    public static final String ITEM_AUTO = "item.auto";
    /**
     * ITEM_AUTO and ITEM_MULTIPLE_OF are short item. keys for combo box entries.
     */
    public static final String ITEM_MULTIPLE_OF = "item.multiple.of";

    // tab drawing sequence
    public static final String DRAWING_SEQUENCE_VALUE_GRID = "drawing.sequence.value.grid";
    /**
     * There are seven drawing.sequence.value. keys, one for each name after the prefix: grid,
     * period separators, candles, indicators, drawings, orders and alerts.
     */
    public static final String DRAWING_SEQUENCE_VALUE_PERIOD_SEPARATORS = "drawing.sequence.value.period.separators";
    public static final String DRAWING_SEQUENCE_VALUE_CANDLES = "drawing.sequence.value.candles";
    public static final String DRAWING_SEQUENCE_VALUE_INDICATORS = "drawing.sequence.value.indicators";
    public static final String DRAWING_SEQUENCE_VALUE_DRAWINGS = "drawing.sequence.value.drawings";
    public static final String DRAWING_SEQUENCE_VALUE_ORDERS = "drawing.sequence.value.orders";
    public static final String DRAWING_SEQUENCE_VALUE_ALERTS = "drawing.sequence.value.alerts";

    //     advanced tab labels
    public static final String LABEL_LOCAL_CACHE_PATH = "label.local.cache.path";
    /**
     * The six path labels end in .path. LABEL_WORKSPACE_SETTINGS_PATH joins workspace and settings
     * into one word in its value.
     */
    public static final String LABEL_STARTEGIES_PATH = "label.strategies.path";
    public static final String LABEL_CHART_TEMPLATE_PATH = "label.chart.template.path";
    public static final String LABEL_CHARTSHOTS_PATH = "label.chartshots.path";
    public static final String LABEL_INDICATORS_PATH = "label.indicators.path";
    public static final String LABEL_WORKSPACE_SETTINGS_PATH = "label.workspacesettings.path";

    /**
     * The font, memory, strategy-on-exception, restart and delete-settings labels are plain label.
     * keys.
     */
    public static final String LABEL_MONOSPACED_FONT = "label.monospaced.font";
    public static final String LABEL_SHOW_MEMORY = "label.show.memory";
    public static final String LABEL_STOP_STRATEGY_ON_EXCEPTION = "label.stop.strategy.on.exception";
    public static final String LABEL_REQUIRE_RESTART = "label.require.restart";
    public static final String LABEL_DELETE_SETTINGS = "label.delete.settings";
    /**
     * The price update queue label has two option labels, skip old ticks and process all ticks.
     */
    public static final String LABEL_PRICE_UPDATE_QUEUE_PROCESSING_MECHANISM = "label.price.update.queue.processing.mechanism";
    public static final String LABEL_SKIP_OLD_TICKS = "label.skip.old.ticks";
    public static final String LABEL_PROCESS_ALL_TICKS = "label.process.all.ticks";

    /**
     * LABEL_REQUIRE_CLOSE_ALL_ON_DELETE_CACHE holds label.requireclose.all.ondeletecache, which
     * runs some words together, unlike the dotted style of LABEL_DELETE_CACHE_FILES above.
     */
    public static final String LABEL_DELETE_CACHE_FILES = "label.delete.cache.files";
    public static final String LABEL_REQUIRE_CLOSE_ALL_ON_DELETE_CACHE = "label.requireclose.all.ondeletecache";

    //workspace
    public static final String ENABLE_WORKSPACE_AUTO_SAVING = "label.enable.workspace.auto.saving";
    /**
     * Apart from the two border keys, the workspace option keys use label. or label.workspace. in
     * their values, although their field names carry no LABEL_ prefix.
     */
    public static final String BORDER_WORKSPACE_OPTIONS = "border.workspace.options";

    /**
     * BORDER_NOTIFICATIONS_OPTIONS is a border key placed among the workspace labels.
     */
    public static final String BORDER_NOTIFICATIONS_OPTIONS = "border.notifications.options";

    public static final String LABEL_AUTO_SAVE_PERIOD = "label.auto.save.period";
    public static final String ENABLE_WORKSPACE_SAVE_ON_EXIT = "label.enable.workspace.save.on.exit";
    public static final String SHOW_WEBINAR_NOTIFICATIONS = "label.workspace.show.webinar.notifications";
    public static final String SHOW_INFO_NOTIFICATIONS = "label.workspace.show.info.notifications";
    public static final String SHOW_RELEASE_NOTES_AND_WHATS_NEW = "label.workspace.show.release.notes.and.whats.new";
    public static final String RESTORE_UNDOCKED_FRAMES = "label.workspace.restore.undocked.frames";
    public static final String BACKUP_TO_JSTORE = "label.workspace.backup.to.jcloud";
    public static final String SHOW_NOTIFICATIONS_ON = "label.workspace.show.notifications.on";
    /**
     * The two show-notifications-on keys extend SHOW_NOTIFICATIONS_ON with .main.display or
     * .main.window.
     */
    public static final String SHOW_NOTIFICATIONS_ON_MAIN_DISPLAY = "label.workspace.show.notifications.on.main.display";
    public static final String SHOW_NOTIFICATIONS_ON_MAIN_WINDOW = "label.workspace.show.notifications.on.main.window";


    // disclaimer options
    public static final String BORDER_DISCLAIMER_OPTIONS = "border.disclaimer.options";
    /**
     * The option keys from here to the plugins key share disclaimer.options. The last two in the
     * block use the disclaimer.name.options.title form instead.
     */
    public static final String DISCLAIMER_OPTIONS_STRATEGIES = "disclaimer.options.strategies";
    public static final String DISCLAIMER_OPTIONS_REMOTE_STRATEGIES = "disclaimer.options.remote.strategies";
    public static final String DISCLAIMER_OPTIONS_TESTER = "disclaimer.options.tester";
    public static final String DISCLAIMER_OPTIONS_ANNOTATIONS = "disclaimer.options.annotations";
    public static final String DISCLAIMER_OPTIONS_EU_VERSION = "disclaimer.options.eu.version";
    public static final String DISCLAIMER_OPTIONS_INSTRUMENTS = "disclaimer.options.instruments";
    public static final String DISCLAIMER_OPTIONS_CRYPTO_INSTRUMENTS = "disclaimer.options.crypto.instruments";
    public static final String DISCLAIMER_OPTIONS_PATTER_WIDGET = "disclaimer.options.pattern.widget";
    public static final String DISCLAIMER_OPTIONS_PLUGINS = "disclaimer.options.plugins";
    public static final String DISCLAIMER_OPTIONS_BLUEORANGE_BANK = "disclaimer.blueorange.bank.options.title";
    public static final String DISCLAIMER_OPTIONS_NONPROFESSIONAL = "disclaimer.nonprofessional.options.title";

    /**
     * The three no-response warnings share warning.no.response.on. and differ in the final word or
     * words.
     */
    public static final String WARNING_NO_RESPONSE_ON_ORDER = "warning.no.response.on.order";
    public static final String WARNING_NO_RESPONSE_ON_OPEN_ORDER = "warning.no.response.on.open.order";
    public static final String WARNING_NO_RESPONSE_ON_MERGE = "warning.no.response.on.merge";

    /**
     * WARNING_OPEN_ORDER, WARNING_POSITION_ID, WARNING_ORDER_CANCELLING and
     * WARNING_LOCAL_TIME_CHANGED are further warning. keys.
     */
    public static final String WARNING_OPEN_ORDER = "warning.open.order";
    public static final String WARNING_POSITION_ID = "warning.position.id";

    public static final String WARNING_ORDER_CANCELLING = "warning.order.cancelling";

    public static final String WARNING_LOCAL_TIME_CHANGED = "warning.local.time.changed";

    // new disclaimer dialog
    public static final String DISCLAIMER_BUTTON_AGREE = "disclaimer.button.agree";
    /**
     * The agree, not agree and close keys share disclaimer.button.
     */
    public static final String DISCLAIMER_BUTTON_NOT_AGREE = "disclaimer.button.not.agree";
    public static final String DISCLAIMER_BUTTON_CLOSE = "disclaimer.button.close";

    public static final String DISCLAIMER_MESSAGE_HEADER = "disclaimer.message.header";
    /**
     * The second header key appends .latvian to the first, so the two headers are separate
     * entries.
     */
    public static final String DISCLAIMER_MESSAGE_HEADER_LATVIAN = "disclaimer.message.header.latvian";

    /**
     * Most disclaimer topics below have a message key, a window title key and a notification key,
     * following the pattern disclaimer.topic.message, .window.title and .notif.message.
     */
    public static final String DISCLAIMER_TESTER_MESSAGE = "disclaimer.tester.message";
    public static final String DISCLAIMER_TESTER_WINDOW_TITLE = "disclaimer.tester.window.title";
    public static final String DISCLAIMER_TESTER_NOTIF_MESSAGE = "disclaimer.tester.notif.message";

    /**
     * DISCLAIMER_STRATEGIES_TITLE holds disclaimer.strategies.window.title, so the window part
     * appears in the value but not in the field name.
     */
    public static final String DISCLAIMER_STRATEGIES_MESSAGE = "disclaimer.strategies.message";
    public static final String DISCLAIMER_STRATEGIES_TITLE = "disclaimer.strategies.window.title";
    public static final String DISCLAIMER_STRATEGIES_NOTIF_MESSAGE = "disclaimer.strategies.notif.message";

    public static final String DISCLAIMER_REMOTE_STRATEGIES_MESSAGE = "disclaimer.remote.strategies.message"; 
    public static final String DISCLAIMER_REMOTE_STRATEGIES_TITLE = "disclaimer.remote.strategies.window.title"; 
    public static final String DISCLAIMER_REMOTE_STRATEGIES_NOTIF_MESSAGE = "disclaimer.remote.strategies.notif.message"; 

    /**
     * The annotation and eu live topics follow the same three-key pattern as the tester topic.
     */
    public static final String DISCLAIMER_ANNOTATION_MESSAGE = "disclaimer.annotation.message";
    public static final String DISCLAIMER_ANNOTATION_WINDOW_TITLE = "disclaimer.annotation.window.title";
    public static final String DISCLAIMER_ANNOTATION_NOTIF_MESSAGE = "disclaimer.annotation.notif.message";

    public static final String DISCLAIMER_EU_LIVE_MESSAGE = "disclaimer.eu.live.message";
    public static final String DISCLAIMER_EU_LIVE_WINDOW_TITLE = "disclaimer.eu.live.window.title";
    public static final String DISCLAIMER_EU_LIVE_NOTIF_MESSAGE = "disclaimer.eu.live.notif.message";

    public static final String DISCLAIMER_INSTRUMENTS_MESSAGE = "disclaimer.instruments.message";
    /**
     * The instruments topic adds a fourth key ending in wl.message beside its plain message key.
     */
    public static final String DISCLAIMER_INSTRUMENTS_WL_MESSAGE = "disclaimer.instruments.wl.message";
    public static final String DISCLAIMER_INSTRUMENTS_TITLE = "disclaimer.instruments.window.title";
    public static final String DISCLAIMER_INSTRUMENTS_NOTIF_MESSAGE = "disclaimer.instruments.notif.message";

    public static final String DISCLAIMER_PWIDGET_MESSAGE = "disclaimer.pwidget.message";
    public static final String DISCLAIMER_PWIDGET_TITLE = "disclaimer.pwidget.window.title";
    public static final String DISCLAIMER_PWIDGET_NOTIF_MESSAGE = "disclaimer.pwidget.notif.message";
    /**
     * DISCLAIMER_PWIDGET_PARAM1 and DISCLAIMER_PWIDGET_PARAM2 extend the pattern widget message
     * key with .param1 and .param2.
     */
    public static final String DISCLAIMER_PWIDGET_PARAM1 = "disclaimer.pwidget.message.param1";
    public static final String DISCLAIMER_PWIDGET_PARAM2 = "disclaimer.pwidget.message.param2";

    public static final String DISCLAIMER_PLUGINS_MESSAGE = "disclaimer.plugins.message";
    public static final String DISCLAIMER_PLUGINS_TITLE = "disclaimer.plugin.window.title";
    public static final String DISCLAIMER_PLUGIN_NOTIF_MESSAGE = "disclaimer.plugins.notif.message";

    public static final String DISCLAIMER_BLUEORANGE_BANK_TITLE = "disclaimer.blueorange.bank.window.title";
    public static final String DISCLAIMER_BLUEORANGE_BANK_NOTIF_MESSAGE = "disclaimer.blueorange.bank.notif.message";
    public static final String DISCLAIMER_BLUEORANGE_BANK_MESSAGE = "disclaimer.blueorange.bank.message";
    /**
     * The .latvian message appends a suffix to the message key just above it, in the same way as
     * DISCLAIMER_MESSAGE_HEADER_LATVIAN.
     */
    public static final String DISCLAIMER_BLUEORANGE_BANK_MESSAGE_LATVIAN= "disclaimer.blueorange.bank.message.latvian";

    /**
     * The cryptocurrency and nonprofessional topics each have a message, a window title and a
     * notification key.
     */
    public static final String DISCLAIMER_CRYPTOCURRENCY_MESSAGE = "disclaimer.cryptocurrency.message";
    public static final String DISCLAIMER_CRYPTOCURRENCY_TITLE = "disclaimer.cryptocurrency.window.title";
    public static final String DISCLAIMER_CRYPTOCURRENCY_NOTIF_MESSAGE = "disclaimer.cryptocurrency.notif.message"; 

    public static final String DISCLAIMER_NONPROFESSIONAL_TITLE = "disclaimer.nonprofessional.window.title";
    public static final String DISCLAIMER_NONPROFESSIONAL_NOTIF_MESSAGE = "disclaimer.nonprofessional.notif.message";
    public static final String DISCLAIMER_NONPROFESSIONAL_MESSAGE = "disclaimer.nonprofessional.message";

    /**
     * Besides its three usual keys, the maximum exposure topic has an options title and a header
     * key. The header value starts with maximum.exposure rather than disclaimer.
     */
    public static final String DISCLAIMER_MAXIMUM_EXPOSURE_TITLE = "disclaimer.maximum.exposure.window.title";
    public static final String DISCLAIMER_MAXIMUM_EXPOSURE_NOTIF_MESSAGE = "disclaimer.maximum.exposure.notif.message";
    public static final String DISCLAIMER_MAXIMUM_EXPOSURE_MESSAGE = "disclaimer.maximum.exposure.message";
    public static final String DISCLAIMER_MAXIMUM_EXPOSURE_OPTIONS_TITLE = "disclaimer.maximum.exposure.options.title";
    public static final String MAXIMUM_EXPOSURE_DISCLAIMER_MESSAGE_HEADER = "maximum.exposure.disclaimer.message.header";

    /**
     * The partial fill topic has a window title, a message, a notification key and an options
     * title.
     */
    public static final String DISCLAIMER_PARTIAL_FILL_WINDOW_TITLE = "disclaimer.partial.fill.window.title";
    public static final String DISCLAIMER_PARTIAL_FILL_MESSAGE = "disclaimer.partial.fill.message";
    public static final String DISCLAIMER_PARTIAL_FILL_NOTIF_MESSAGE = "disclaimer.partial.fill.notif.message";
    public static final String DISCLAIMER_PARTIAL_FILL_OPTIONS_TITLE =  "disclaimer.partial.fill.options.title";

    // jOptionPane 
    public static final String JOPTION_PANE_COMUNICATION_ERROR = "joption.pane.comunication.error";
    /**
     * Every value from here to JOPTION_PANE_CONFIRMATION_MESSAGE_ON_JSTORE_STOP_STRATEGIES_DELETE
     * starts with joption.pane. That includes JOPTION_VIEW_MODE_MESSAGE and
     * JOPTION_CONTEST_MODE_MESSAGE, whose field names drop PANE.
     */
    public static final String JOPTION_PANE_MESSAGE = "joption.pane.message";
    public static final String JOPTION_PANE_AND_DAY_SHOULD_BE = "joption.pane.end.day.should.be.after.start.day";
    public static final String JOPTION_PANE_WRONG = "joption.pane.wrong";
    public static final String JOPTION_PANE_WANT_QUIT = "joption.pane.want.quit";
    /**
     * The cannot-save, report and chat keys each name one condition after joption.pane.
     */
    public static final String JOPTION_PANE_CANNOT_SAVE = "joption.pane.cannot.save";
    public static final String JOPTION_PANE_REPORT_NOT_AVAILABLE = "joption.pane.report.not.available";
    public static final String JOPTION_PANE_CHAT_NOT_AVAILABLE = "joption.pane.chat.not.available";
    public static final String JOPTION_PANE_CANCEL_PENDING_ORDER = "joption.pane.cancel.pending.orders";
    public static final String JOPTION_PANE_ENGINE_BUILD = "joption.pane.engine.build";
    public static final String JOPTION_PANE_CALENDAR_NOT_AVAILABLE = "joption.pane.calendar.not.available ";
    /**
     * JOPTION_PANE_INCORRECT_FROM_TO_DATE and JOPTION_PANE_HISTORICAL_TESTER continue the
     * joption.pane. family.
     */
    public static final String JOPTION_PANE_INCORRECT_FROM_TO_DATE = "joption.pane.incorrect.from.to.date";
    public static final String JOPTION_PANE_HISTORICAL_TESTER = "joption.pane.historical.tester";

    /**
     * The strategy test and compile keys share joption.pane. JOPTION_PANE_CANNOT_COMPILE_STR holds
     * cannot.compile.strategy.
     */
    public static final String JOPTION_PANE_OPEN_STRATEGY_FOR_TEST = "joption.pane.open.strategy.for.testing";
    public static final String JOPTION_PANE_CANNOT_COMPILE_STR = "joption.pane.cannot.compile.strategy";
    public static final String JOPTION_PANE_AT_LEAST_ONE_CURRENCY = "joption.pane.at.least.one.currency";
    /**
     * The three cannot-be-deleted keys are distinct: a plural option, a plural option2 and a
     * singular option.
     */
    public static final String JOPTION_PANE_INSTRUMENTS_CANNOT_BE_DELETED_OPTION = "joption.pane.instruments.cannot.be.deleted.option";
    public static final String JOPTION_PANE_INSTRUMENTS_CANNOT_BE_DELETED_OPTION2 = "joption.pane.instruments.cannot.be.deleted.option2";
    public static final String JOPTION_PANE_INSTRUMENT_CANNOT_BE_DELETED_OPTION = "joption.pane.instrument.cannot.be.deleted.option";
    /**
     * JOPTION_PANE_OPEN_CHART_FOR_CURR_OPTION holds joption.pane.open.chart.for.currency.option.
     */
    public static final String JOPTION_PANE_OPEN_CHART_FOR_CURR_OPTION = "joption.pane.open.chart.for.currency.option";

    public static final String JOPTION_PANE_VER = "joption.pane.ver.";

    //jstore
    public static final String JOPTION_PANE_ERROR_START_REMOTE_STRATEGY = "joption.pane.error.starting.remote.strategy";
    /**
     * The remote strategy error keys share joption.pane. and name the start or stop failure in
     * their last words.
     */
    public static final String JOPTION_PANE_ERROR_STOP_REMOTE_STRATEGY = "joption.pane.error.stop.remote.strategy";
    public static final String JOPTION_PANE_JFOREX_STATEGY_SERVER_NO_ACTIVE_SLOTS = "joption.pane.jforex.strategy.server.no.active.slots";
    public static final String JOPTION_PANE_JFOREX_STRATEGY_SERVER_DOWN = "joption.pane.jforex.strategy.server.down";   
    /**
     * JOPTION_PANE_ERROR_REMOTE_FULL_ACCESS is a separate error key for remote access.
     */
    public static final String JOPTION_PANE_ERROR_REMOTE_FULL_ACCESS = "joption.pane.error.remote.full.access";

    /**
     * The new-platform message and title keys hold joption.pane.new.client.available. values, so
     * client rather than platform appears in the value.
     */
    public static final String JOPTION_PANE_NEW_PLATFORM_MESSAGE = "joption.pane.new.client.available.message";
    public static final String JOPTION_PANE_NEW_PLATFORM_TITLE = "joption.pane.new.client.available.title";
    public static final String JOPTION_PANE_LATEST_PLATFORM = "joption.pane.lastest.version";
    /**
     * JOPTION_PANE_LATEST_PLATFORM_ERROR holds joption.pane.latest.version.error.
     */
    public static final String JOPTION_PANE_LATEST_PLATFORM_ERROR = "joption.pane.latest.version.error";

    /**
     * JOPTION_PANE_WANT_SAVE and its title key differ by the trailing .title.
     */
    public static final String JOPTION_PANE_WANT_SAVE = "joption.pane.want.save";
    public static final String JOPTION_PANE_WANT_SAVE_TITLE = "joption.pane.want.save.title";


    /**
     * The view mode and contest mode messages are distinct keys that differ in one word.
     */
    public static final String JOPTION_VIEW_MODE_MESSAGE = "joption.pane.view.mode.message";
    public static final String JOPTION_CONTEST_MODE_MESSAGE = "joption.pane.contest.mode.message";
    /**
     * The remote strategy parameter error and the two confirmation messages continue the
     * joption.pane. family.
     */
    public static final String JOPTION_PANE_ERROR_REQUESTING_REMOTE_STRATEY_PARAMS = "joption.pane.error.requesting.remote.strategy.params"; 
    public static final String JOPTION_PANE_CONFIRMATION_MESSAGE_ON_JSTORE_STRATEGY_DETACHED = "joption.pane.confirmation.message.on.jstore.strategy.detached";
    public static final String JOPTION_PANE_CONFIRMATION_MESSAGE_ON_JSTORE_STOP_STRATEGIES_DELETE = "joption.pane.confirmation.message.on.jstore.stop.strategies.delete";

    // opposite forward ACT events
    public static final String TARDE_RESTRICTED = "trade.restricted";

    /**
     * RECONNECT_ACTION_REASON_USER holds reconnect.action.reason.user and has no prefix shared
     * with the keys around it.
     */
    public static final String RECONNECT_ACTION_REASON_USER = "reconnect.action.reason.user";

    //no liquidity at bid/ask (open position/ merge orders)
    public static final String ORDER_NO_LIQUIDITY = "order.no.liquidity";
    //reduce position
    public static final String MESSAGE_POSITION_ALREADY_CLOSED = "message.position.already.closed";
    //order merge
    public static final String MESSAGE_CANNOT_FIND_OPEN_ORDER_PARAM = "message.cannot.find.open.order.param";

    //popup menu
    public static final String ITEM_SHOW_PLACE_BID_OFFER = "item.show.place.bid.offer";
    /**
     * Six of the popup keys here start with item.show. ITEM_PRICE_BUTTONS_COLORS uses
     * item.price.buttons.colors instead.
     */
    public static final String ITEM_SHOW_SENTIMENT_INDEX = "item.show.sentiment.index";
    public static final String ITEM_SHOW_DAY_RANGE = "item.show.day.range";
    public static final String ITEM_PRICE_BUTTONS_COLORS = "item.price.buttons.colors";
    public static final String ITEM_SHOW_MD_LEVELS = "item.show.md.levels";
    public static final String ITEM_SHOW_TOTALS_ONLY = "item.show.totals.only";
    public static final String ITEM_SHOW_MAX_SLIPPAGE = "item.show.max.slippage";


    /**
     * Conditional order and market depth each have a show key and a hide key, which differ only in
     * that verb.
     */
    public static final String BUTTON_SHOW_CONDITIONAL_ORDER = "button.show.conditional.order";
    public static final String BUTTON_HIDE_CONDITIONAL_ORDER = "button.hide.conditional.order";

    public static final String BUTTON_SHOW_MARKET_DEPTH = "button.show.market.depth";
    public static final String BUTTON_HIDE_MARKET_DEPTH = "button.hide.market.depth";

    /**
     * The two switch buttons use button.switch. The switch labels below use switch. with .label at
     * the end.
     */
    public static final String BUTTON_SWITCH_POINTS_PRICE = "button.switch.points.price";
    public static final String BUTTON_SWITCH_AMOUNT_UNITS = "button.switch.amount.units";

    /**
     * The three switch labels name points, price and percentage from price.
     */
    public static final String SWITCH_POINTS_LABEL = "switch.points.label";
    public static final String SWITCH_PRICE_LABEL = "switch.price.label";
    public static final String SWITCH_PERCENTAGE_FROM_PRICE_LABEL = "switch.percentage.from.price.label";

    /**
     * The estimated loss and profit labels share amount.calculator.estimated. and end in .label.
     */
    public static final String AMOUNT_CALCULATOR_ESTIMATED_LOSS_LABEL = "amount.calculator.estimated.loss.label";
    public static final String AMOUNT_CALCULATOR_ESTIMATED_PROFIT_LABEL  = "amount.calculator.estimated.profit.label";

    /**
     * The required margin key has a we variant that inserts .we before .label.
     */
    public static final String AMOUNT_CALCULATOR_REQUIRED_MARGIN_LABEL = "amount.calculator.required.margin.label";
    public static final String AMOUNT_CALCULATOR_REQUIRED_MARGIN_WE_LABEL = "amount.calculator.required.margin.we.label";

    /**
     * The pip value and amount multiplicator labels continue the amount.calculator. family.
     */
    public static final String AMOUNT_CALCULATOR_PIP_VALUE_LABEL = "amount.calculator.pip.value.label";
    public static final String AMOUNT_CALCULATOR_AMOUNT_MULTIPLICATOR_LABEL = "amount.calculator.amount.multiplicator.label";

    /**
     * The daily long and short swap labels differ in one word. The failed-to-load and percentage
     * labels follow, and the swap points key ends in .params instead of .label.
     */
    public static final String AMOUNT_CALCULATOR_DAILY_LONG_SWAP_LABEL = "amount.calculator.daily.long.swap.label";
    public static final String AMOUNT_CALCULATOR_DAILY_SHORT_SWAP_LABEL = "amount.calculator.daily.short.swap.label";
    public static final String AMOUNT_CALCULATOR_FAILED_TO_LOAD_PRICES_LABEL = "amount.calculator.failed.to.load.prices.label";
    public static final String AMOUNT_CALCULATOR_PERCENTAGE_FROM_EQUITY_LABEL = "amount.calculator.percentage.from.equity.label"; 
    public static final String AMOUNT_CALCULATOR_SWAP_POINTS_RATIO_PARAMS = "amount.calculator.swap.points.ratio.params"; 

    /**
     * The round up, round down and risk reward keys end in .tooltip.
     */
    public static final String AMOUNT_CALCULATOR_ROUND_UP_TOOLTIP = "amount.calculator.round.up.tooltip";
    public static final String AMOUNT_CALCULATOR_ROUND_DOWN_TOOLTIP = "amount.calculator.round.down.tooltip"; 
    public static final String AMOUNT_CALCULATOR_RISK_REWARD_RATIO_TOOLTIP = "amount.calculator.risk.reward.ratio.tooltip"; 

    // quoter panel
    public static final String QUOTER_BUY = "quoter.buy";
    /**
     * QUOTER_BUY and QUOTER_SELL are plain keys. QUOTER_SELL_PARAM and QUOTER_BUY_PARAM append
     * .param to them.
     */
    public static final String QUOTER_SELL = "quoter.sell";
    public static final String QUOTER_SELL_PARAM = "quoter.sell.param";
    public static final String QUOTER_BUY_PARAM = "quoter.buy.param";


    // tree names
    public static final String TREE_NODE_CHARTS = "tree.node.charts";

    /**
     * The strategy tree nodes share tree.node. and add examples, vf or custom after strategies.
     */
    public static final String TREE_NODE_STRATEGIES = "tree.node.strategies";
    public static final String TREE_NODE_STRATEGY_EXAMPLES = "tree.node.strategy.examples";
    public static final String TREE_NODE_VF_STRATEGIES = "tree.node.vf.strategies";
    public static final String TREE_NODE_CUSTOM_STRATEGIES = "tree.node.custom.strategies";

    /**
     * Indicators and chart templates both have common, custom and recent child keys, and the chart
     * templates also have a default key.
     */
    public static final String TREE_NODE_INDICATORS = "tree.node.indicators";
    public static final String TREE_NODE_COMMON_INDICATORS = "tree.node.common.indicators";
    public static final String TREE_NODE_CUSTOM_INDICATORS = "tree.node.custom.indicators";
    public static final String TREE_NODE_RECENT_INDICATORS = "tree.node.recent.indicators";

    /**
     * TREE_NODE_PLUGINS is a single tree.node. key.
     */
    public static final String TREE_NODE_PLUGINS = "tree.node.plugins";

    public static final String TREE_NODE_CHART_TEMPLATES = "tree.node.chart.templates";
    public static final String TREE_NODE_COMMON_CHART_TEMPLATES = "tree.node.common.chart.templates";
    public static final String TREE_NODE_CUSTOM_CHART_TEMPLATES = "tree.node.custom.chart.templates";
    public static final String TREE_NODE_RECENT_CHART_TEMPLATES = "tree.node.recent.chart.templates";
    public static final String TREE_NODE_DEFAULT_CHART_TEMPLATE = "tree.node.default.chart.template";

    /**
     * TOOLTIP_LINK_WITH_OTHER_PANELS is a tooltip. key declared among the tree nodes.
     */
    public static final String TOOLTIP_LINK_WITH_OTHER_PANELS = "tooltip.link.with.other.panels";


    //Tree popup menu
    public static final String SUBSCRIBE_CURRENCY_LABEL = "item.subscribe.currency";    
    /**
     * These _LABEL constants hold item. values. REMOVE_ALL_CURRENCYS_LABEL holds
     * item.remove.currency.all, with all at the end.
     */
    public static final String ADD_ALL_TO_MARKET_LABEL = "item.add.all.to.market";
    public static final String REMOVE_ALL_CURRENCYS_LABEL = "item.remove.currency.all";
    public static final String CLOSE_CURRENCY_LABEL = "item.close.currency";
    public static final String ADD_CHART_LABEL = "item.add.chart";

    // Tree sorting settings
    public static final String SORTING_LABEL = "item.sorting";
    /**
     * The three sorting keys share item. ADD_EMPTY_LIST_LABEL holds item.empty.list.
     */
    public static final String DEFAULT_SORTING_LABEL = "item.default.sorting";
    public static final String CUSTOM_SORTING_LABEL = "item.custom.sorting";
    public static final String ADD_EMPTY_LIST_LABEL = "item.empty.list";


    /**
     * The collapse and expand items each come as a plain key and an all-sublevels key.
     */
    public static final String COLLAPSE_WORKSPACE_LABEL = "item.collapse";
    public static final String COLLAPSE_ALL_SUBLEVELS_LABEL = "item.collapse.all.sublevels";
    public static final String EXPAND_WORKSPACE_LABEL = "item.expand";
    public static final String EXPAND_ALL_SUBLEVELS_LABEL = "item.expand.all.sublevels";

    /**
     * The indicator item keys share item. DELETE_INDICATOR_LABEL holds item.remove.indicator,
     * while REMOVE_SELECTED_LABEL holds item.remove.selected.
     */
    public static final String ADD_INDICATOR_LABEL = "item.add.indicator";
    public static final String ADD_IND_TO_CHART_LABEL = "item.add.ind.to.chart";
    public static final String LAST_USED_INDICATOR_LABEL = "item.last.used.indicator";
    public static final String CUSTOM_INDICATOR_LABEL = "item.custom.indicator";
    public static final String CLEAR_INDICATOR_LABEL = "item.clear.indicator";
    /**
     * MORE_INDICATORS_LABEL holds the short item.more, with no indicator part.
     */
    public static final String MORE_INDICATORS_LABEL = "item.more";
    public static final String EDIT_INDICATOR_LABEL = "item.edit.indicator";
    public static final String CLONE_INDICATOR_LABEL = "item.clone.indicator";
    public static final String COPY_INDICATOR_LABEL = "item.copy.indicator";
    public static final String PASTE_INDICATOR_LABEL = "item.paste.indicator";
    public static final String REMOVE_SELECTED_LABEL = "item.remove.selected";
    public static final String DELETE_INDICATOR_LABEL = "item.remove.indicator";


    // quick search
    public static final String QUICK_SEARCH_LABEL = "item.quick.search";

    // chart action labels
    public static final String DELETE_CHART = "item.close.chart";  
    /**
     * DELETE_CHART above holds item.close.chart, so its text comes from a close key. CLEAR_CHART
     * holds item.clear.chart.
     */
    public static final String CLEAR_CHART = "item.clear.chart";

    //jstore labels
    public static final String ADD_TASK_LABEL = "item.new.strategy";
    /**
     * ADD_TASK_LABEL and OPEN_TASK_LABEL hold item.new.strategy and item.open.strategy.
     * REMOVE_TASK_LABEL and REMOVE_ALL_TASK_LABEL are the generic item.remove and item.remove.all.
     */
    public static final String OPEN_TASK_LABEL = "item.open.strategy";
    public static final String ADD_CUST_IND_LABEL = "item.new.indicator";
    public static final String OPEN_CUST_IND_LABEL = "item.open.indicator";
    public static final String REMOVE_TASK_LABEL = "item.remove";
    public static final String REMOVE_ALL_TASK_LABEL = "item.remove.all";
    /**
     * RESTORE_EXAMPLES_LABEL and EDIT_TASK_LABEL hold item.restore.examples and the generic
     * item.edit.
     */
    public static final String RESTORE_EXAMPLES_LABEL = "item.restore.examples";
    public static final String EDIT_TASK_LABEL = "item.edit";

    /**
     * The test, period, instrument and compile items are item. keys with no strategy or indicator
     * part.
     */
    public static final String TEST_LABEL = "item.test";
    public static final String CHANGE_PERIOD_LABEL = "item.change.period";
    public static final String ADD_INSTRUMENT_LABEL = "item.add.instrument";
    public static final String CHANGE_INSTRUMENT_LABEL = "item.change.instrument";
    public static final String COMPILE_LABEL = "item.compile";

    // Chart Window
    public static final String TILE_ORDERED_LABEL = "item.tile.ordered"; 
    /**
     * TILE_CUSTOM_LABEL holds item.custom.mode, not an item.tile. key like the three before it.
     */
    public static final String TILE_HORIZONTAL_LABEL = "item.tile.horizontal"; 
    public static final String TILE_VERTICAL_LABEL = "item.tile.vertical"; 
    public static final String TILE_CUSTOM_LABEL = "item.custom.mode"; 

    /**
     * RECENT_TEMPLATES_LABEL, CONTROL_LABEL and CONTROL_PANEL_LABEL are item. keys.
     * CONTROL_PANEL_LABEL extends the control key with .panel.
     */
    public static final String RECENT_TEMPLATES_LABEL = "item.recent.templates";
    public static final String CONTROL_LABEL = "item.control"; 
    public static final String CONTROL_PANEL_LABEL = "item.control.panel";

    /**
     * SET_AS_DEFAULT_LABEL holds item.set.as.default.
     */
    public static final String SET_AS_DEFAULT_LABEL = "item.set.as.default";

    //tooltips
    public static final String QUICK_SEARCH_TOOLTIP = "tooltip.quick.search";
    /**
     * Most tooltips here use the tooltip. prefix. ZOOM_TOAREA_TOOLTIP holds zoom.area.tooltip with
     * tooltip at the end, and SAVE_CHART_AS_IMAGE uses tooltip. although its name lacks TOOLTIP.
     */
    public static final String CUSTOM_RANGE_TOOLTIP = "tooltip.custom.range";
    public static final String AUTOSHIFT_TOOLTIP = "tooltip.auto.shift";
    public static final String VERTICAL_SHIFT_TOOLTIP = "tooltip.vertical";
    public static final String ZOOM_IN_TOOLTIP = "tooltip.zoom.in";
    public static final String ZOOM_OUT_TOOLTIP = "tooltip.zoom.out";
    public static final String ZOOM_TOAREA_TOOLTIP = "zoom.area.tooltip";

    /**
     * The cursor, marker, indicators and drawings tooltips continue the tooltip. prefix.
     */
    public static final String SWITCH_CURSOR_TOOLTIP = "tooltip.switch.cursor";
    public static final String PRICE_MARKER_TOOLTIP = "tooltip.price.marker";
    public static final String TIME_MARKER_TOOLTIP = "tooltip.time.marker";
    public static final String INDICATORS_BUTTON_TOOLTIP = "tooltip.indicators";
    public static final String SAVE_CHART_AS_IMAGE = "tooltip.save.chart.as.image";
    public static final String DRAWINGS_BUTTON_TOOLTIP = "tooltip.drawings";

    /**
     * The pattern drawings and patterns widget tooltips are separate tooltip. keys.
     */
    public static final String PATTERN_DRAWINGS_BUTTON_TOOLTIP = "tooltip.pattern.drawings";
    public static final String PATTERNS_WIDGET_BUTTON_TOOLTIP = "tooltip.patterns";

    /**
     * The templates, ohlc, retracements and themes tooltips are followed by two instrument
     * tooltips for subscribe and overlay.
     */
    public static final String TEMPLATES_BUTTON_TOOLTIP = "tooltip.templates";
    public static final String OHLC_WIDGET_BUTTON_TOOLTIP = "tooltip.ohlc";
    public static final String RETRACEMENTS_BUTTON_TOOLTIP = "tooltip.retracements";
    public static final String THEMES_TOOLTIP = "tooltip.themes";
    public static final String TOOLTIP_SUBSCRIBE_FOR_INSTRUMENT = "tooltip.subscribe.instrument";
    public static final String TOOLTIP_OVERLAY_INSTRUMENT = "tooltip.overlay.instrument";

    /**
     * INSTANT_ORDER_TOOLTIP holds instant.order.tooltip, with tooltip at the end rather than the
     * front.
     */
    public static final String INSTANT_ORDER_TOOLTIP = "instant.order.tooltip";

    // tooltip group configuration
    public static final String TOOLTIP_CHART_LAYERS = "tooltip.chart.layers";

    // labels 
    public static final String LABEL_PERIOD = "label.period";
    /**
     * LABEL_FROM and LABEL_TO are plain label. keys, separate from HDM_DATE_FROM and HDM_DATE_TO
     * further down.
     */
    public static final String LABEL_FROM = "label.from";
    public static final String LABEL_TO = "label.to";
    /**
     * LABEL_INSTR_SEL_TEMPLATE holds label.instr.selected.template.
     */
    public static final String LABEL_INSTR_SEL_TEMPLATE = "label.instr.selected.template";


    // dialogs
    public static final String DIALOG_SELECT_RANGE = "dialog.select.range";

    /**
     * The folder chooser title and select keys share dialog.save.data.folder.chooser.
     */
    public static final String FOLDER_CHOOSER_TITLE = "dialog.save.data.folder.chooser.title";
    public static final String FOLDER_CHOOSER_BTN_SELECT = "dialog.save.data.folder.chooser.select";

    //tooltips
    public static final String COMBO_STRATEGY_TOOLTIP = "combo.strategy.tooltip";

    // tester panel keys
    public static final String BUTTON_EDIT = "button.edit";
    /**
     * BUTTON_OPEN holds open.button.text, with button in the middle rather than in front.
     */
    public static final String BUTTON_OPEN = "open.button.text";
    public static final String BUTTON_ACCOUNT = "button.account";

    public static final String DIALOG_TESTER_ACCOUNT = "dialog.tester.account";
    /**
     * DIALOG_TESTER_VM_SETTINGS and DIALOG_TESTER_GENERAL_SETTINGS hold tester. values without
     * dialog., while DIALOG_TESTER_ACCOUNT and DIALOG_TESTER_SETTINGS keep dialog.tester.
     */
    public static final String DIALOG_TESTER_VM_SETTINGS = "tester.visual.mode.settings";
    public static final String DIALOG_TESTER_GENERAL_SETTINGS = "tester.general.settings";
    
    public static final String DIALOG_TESTER_SETTINGS = "dialog.tester.settings";

    public static final String BUTTON_START = "button.start";
    /**
     * The append and overwrite save options share button.save.option.
     */
    public static final String BUTTON_SAVE_OPTION_APPEND = "button.save.option.append";
    public static final String BUTTON_SAVE_OPTION_OVERWRITE = "button.save.option.overwrite";

    /**
     * BUTTON_SELECT_ALL and BUTTON_SELECT_NONE form a pair under button.select.
     */
    public static final String BUTTON_SELECT_ALL = "button.select.all";
    public static final String BUTTON_SELECT_NONE = "button.select.none";

    /**
     * BUTTON_ORDER_CANCEL and BUTTON_POSITION_CLOSE are button keys, separate from the dialog
     * title and border keys for the same actions.
     */
    public static final String BUTTON_ORDER_CANCEL = "button.order.cancel";
    public static final String BUTTON_POSITION_CLOSE = "button.position.close";


    /**
     * The interpolated data check holds check.interpolated.data, and its description label is a
     * separate label. key.
     */
    public static final String CHECK_BOX_INTERPOLATED_DATA_SAVING = "check.interpolated.data";
    public static final String LABEL_INTERPOLATED_DATA_SAVING_DESCRIPTION = "label.interpolated.data.saving.description";
    public static final String LABEL_INITIAL_DEPOSIT = "label.initial.deposit";
    /**
     * LABEL_LEVERAGE and LABEL_WEEKEND_LEVERAGE differ by the weekend part.
     */
    public static final String LABEL_LEVERAGE = "label.leverage";
    public static final String LABEL_WEEKEND_LEVERAGE = "label.weekend.leverage";

    /**
     * LABEL_MC holds label.MC in upper case, while LABEL_MC_EQUITY holds label.mc.equity in lower
     * case. Under case-sensitive comparison the two mc parts do not match.
     */
    public static final String LABEL_MC = "label.MC";
    public static final String LABEL_COMMISSIONS = "label.commissions";
    public static final String LABEL_OVERNIGHTS = "label.overnights";

    public static final String LABEL_MC_EQUITY = "label.mc.equity";

    /**
     * The save-messages and append-overwrite confirmation labels are plain label. keys.
     */
    public static final String LABEL_SAVE_MESSAGES_TO_FILE = "label.save.messages.to.file";
    public static final String LABEL_APPEND_OVERWRITE_CONFIRMATION = "label.append.overwrite.confirmation";

    public static final String JOPTION_PANE_INVAILD_FILE_NAME = "joption.pane.invalid.file.name";
    /**
     * Both file and directory keys use joption.pane., like the message keys above, although they
     * are declared in the tester block.
     */
    public static final String JOPTION_PANE_INVALID_DIR = "joption.pane.invalid.dir";

    /**
     * The test speed, max and min labels and the run, resume, pause and next tick bar buttons are
     * separate keys.
     */
    public static final String LABEL_TEST_SPEED = "label.test.speed";
    public static final String LABEL_MAX = "label.max";
    public static final String LABEL_MIN = "label.min";
    public static final String BUTTON_RUN = "button.run";
    public static final String BUTTON_RESUME = "button.resume";
    public static final String BUTTON_PAUSE = "button.pause";
    public static final String BUTTON_NEXT_TICK_BAR = "button.next.tick.bar";

    // historical tester db table keys
    public static final String CLONE_HISTORICAL_TESTER_PANEL = "clone.tester.popup.menu.item";

    // optimizer table keys
    public static final String OPTIMIZER_TABLE_COLUMN_PASS = "tester.optimizer.table.column.pass";
    /**
     * Each optimizer column key is tester.optimizer.table.column. followed by a name, seven in
     * all.
     */
    public static final String OPTIMIZER_TABLE_COLUMN_EQUITY = "tester.optimizer.table.column.equity";
    public static final String OPTIMIZER_TABLE_COLUMN_PROFIT_LOSS = "tester.optimizer.table.column.profit.loss";
    public static final String OPTIMIZER_TABLE_COLUMN_BALANCE = "tester.optimizer.table.column.balance";
    public static final String OPTIMIZER_TABLE_COLUMN_TOTAL_TRADES = "tester.optimizer.table.column.total.trades";
    public static final String OPTIMIZER_TABLE_COLUMN_PROFIT_FACTOR = "tester.optimizer.table.column.profit.factor";
    public static final String OPTIMIZER_TABLE_COLUMN_PARAMETERS = "tester.optimizer.table.column.parameters";


    // optimizer template dialog keys
    public static final String OPTIMIZER_DIALOG_LIST_BUTTON_ADD = "optimizer.dialog.list.button.add";
    /**
     * The optimizer list add and remove buttons share optimizer.dialog.list.button.
     */
    public static final String OPTIMIZER_DIALOG_LIST_BUTTON_REMOVE = "optimizer.dialog.list.button.remove";

    /**
     * The optimizer labels share optimizer.label. OPTIMIZER_LABEL_TO is distinct from LABEL_TO
     * above.
     */
    public static final String OPTIMIZER_LABEL_TO = "optimizer.label.to";
    public static final String OPTIMIZER_LABEL_DESCRIPTION_OVERNIGHTS = "optimizer.label.description.overnights";
    public static final String OPTIMIZER_LABEL_DESCRIPTION_COMMISSIONS = "optimizer.label.description.commissions";
    public static final String OPTIMIZER_LABEL_STEP = "optimizer.label.step";
    public static final String OPTIMIZER_LABEL_TYPE = "optimizer.label.type";

    /**
     * The two template counters hold optimizer.label.template. values even though their field
     * names start with OPTIMIZER_TEMPLATE_.
     */
    public static final String OPTIMIZER_LABEL_BALANCE_DROP_DOWN = "optimizer.label.balance.drop.down";
    public static final String OPTIMIZER_TEMPLATE_NUMBER_OF_SELECTED = "optimizer.label.template.number.of.selected";
    public static final String OPTIMIZER_TEMPLATE_NUMBER_COMBINATIONS = "optimizer.label.template.number.of.combinations";
    public static final String OPTIMIZER_LABEL_SHOW_HEATMAP = "optimizer.label.show.heatmap";
    public static final String OPTIMIZER_LABEL_THOWAWAY_PERCENT = "optimizer.label.montecarlo.throwaway.percent";
    public static final String OPTIMIZER_LABEL_GENETIC_PERCENT = "optimizer.label.genetic.percent";

    /**
     * OPTIMIZER_FILE_NOT_SELECTED holds optimizer.file.not.selected, which is not under
     * optimizer.dialog.error. like the file errors below.
     */
    public static final String OPTIMIZER_FILE_NOT_SELECTED = "optimizer.file.not.selected";

    /**
     * The batch size has a label key and a tooltip key that differ in the second word.
     */
    public static final String OPTIMIZER_LABEL_BATCH_SIZE = "optimizer.label.batch.size";
    public static final String OPTIMIZER_TOOLTIP_BATCH_SIZE = "optimizer.tooltip.batch.size";

    /**
     * The select-elements dialog has a title key and a value column key under
     * optimizer.dialog.select.elements.
     */
    public static final String OPTIMIZER_DIALOG_ELEMENTS_TITLE = "optimizer.dialog.select.elements.title";
    public static final String OPTIMIZER_DIALOG_ELEMENTS_VALUE_COLUMN = "optimizer.dialog.select.elements.column.value";

    /**
     * The optimizer error and warning keys share optimizer.dialog. Most continue with error., and
     * the large-combinations key uses warning. instead.
     */
    public static final String OPTIMIZER_ERROR_TEMPLATE_INVALID_NUMBER_OF_COMBINATIONS = "optimizer.dialog.error.template.invalid.number.of.combinations";
    public static final String OPTIMIZER_WARNING_TEMPLATE_LARGE_NUMBER_OF_COMBINATIONS = "optimizer.dialog.warning.template.large.number.of.combinations";
    public static final String OPTIMIZER_ERROR_TEMPLATE_INVALID_FIELD = "optimizer.dialog.error.template.invalid.field";
    public static final String OPTIMIZER_ERROR_TEMPLATE_INVALID_INTEGER = "optimizer.dialog.error.template.not.valid.integer.value";
    public static final String OPTIMIZER_ERROR_TEMPLATE_INVALID_NUMERIC = "optimizer.dialog.error.template.not.valid.numeric.value";
    public static final String OPTIMIZER_ERROR_TEMPLATE_INVALID_DATE = "optimizer.dialog.error.template.not.valid.date.value";
    public static final String OPTIMIZER_ERROR_TEXT_MUST_BE_ENTERED = "optimizer.dialog.error.text.value.must.be.entered";
    public static final String OPTIMIZER_ERROR_VALUE_MUST_BE_SELECTED = "optimizer.dialog.error.value.must.be.selected";
    public static final String OPTIMIZER_ERROR_VALUE_IS_REQUIRED = "optimizer.dialog.error.value.is.required";
    public static final String OPTIMIZER_ERROR_VALUE_RANGE_IS_REQUIRED = "optimizer.dialog.error.value.range.is.required";
    public static final String OPTIMIZER_ERROR_FILE_MUST_BE_SELECTED = "optimizer.dialog.error.file.must.be.selected";
    /**
     * OPTIMIZER_ERROR_FILE_MUST_BE_ENTERED holds file.name.must.be.specified, which is distinct
     * from the file.must.be.selected key just above.
     */
    public static final String OPTIMIZER_ERROR_FILE_MUST_BE_ENTERED = "optimizer.dialog.error.file.name.must.be.specified";
    public static final String OPTIMIZER_ERROR_DATE_MUST_BE_SELECTED = "optimizer.dialog.error.date.must.be.selected";
    public static final String OPTIMIZER_ERROR_FIRST_VALUE_MUST_BE_SELECTED = "optimizer.dialog.error.first.value.must.be.selected";
    public static final String OPTIMIZER_ERROR_TEMPLATE_CANNOT_OPEN_REPORT = "optimizer.dialog.error.template.cannot.open.report";
    public static final String OPTIMIZER_ERROR_INCORRECT_CUSTOM_PERIOD = "optimizer.dialog.error.incorrect.custom.period";

    // optimizer report keys
    
    public static final String OPTIMIZER_ITEM_SHOW_REPORT = "optimizer.item.show.report";
    /**
     * These are six optimizer.item. keys. OPTIMIZER_ITEM_COPY and OPTIMIZER_ITEM_COPY_ALL differ
     * by the trailing .all.
     */
    public static final String OPTIMIZER_ITEM_SAVE_REPORTS = "optimizer.item.save.reports";
    public static final String OPTIMIZER_ITEM_SET_INPUT_PARAMETERS = "optimizer.item.set.input.parameters";
    public static final String OPTIMIZER_ITEM_COPY = "optimizer.item.copy";
    public static final String OPTIMIZER_ITEM_COPY_ALL = "optimizer.item.copy.all";
    public static final String OPTIMIZER_ITEM_SAVE_CSV = "optimizer.item.save.csv";

	/**
	 * TITLE_OVERNIGHTS and BORDER_OVERNIGHT_POLICY are separate from LABEL_OVERNIGHTS and
	 * OPTIMIZER_LABEL_DESCRIPTION_OVERNIGHTS above.
	 */
	public static final String TITLE_OVERNIGHTS = "title.overnights";
    public static final String BORDER_OVERNIGHT_POLICY = "border.overnight.policy";

    /**
     * TITLE_COMMISSIONS is a title key, separate from LABEL_COMMISSIONS and COLUMN_COMMISSIONS.
     */
    public static final String TITLE_COMMISSIONS = "title.commissions";
    public static final String CHECK_DEPOSIT_CUSTODIAN_OR_GUARANTEE = "check.deposit.custodian.or.guarantee";
    public static final String CHECK_DEPOSIT_DALRALIX = "check.deposit.dalralix";
    /**
     * The deposit, equity and turnover commission borders share border. and end in .commissions.
     */
    public static final String BORDER_DEPOSIT_COMMISSIONS = "border.deposit.commissions";
    public static final String BORDER_EQUITY_COMMISSIONS = "border.equity.commissions";
    public static final String BORDER_TURNOVER_COMMISSIONS = "border.turnover.commissions";
    /**
     * The commission scale keys come as million and billion, each with a .jpy variant, giving four
     * distinct keys.
     */
    public static final String COMMISSIONS_MILLION = "commissions.million";
    public static final String COMMISSIONS_BILLION = "commissions.billion";
    public static final String COMMISSIONS_MILLION_JPY = "commissions.million.jpy";
    public static final String COMMISSIONS_BILLION_JPY = "commissions.billion.jpy";

    // toolbar tooltips
    public static final String SAVE_TOOLTIP = "SAVE_TOOLTIP";
    /**
     * Like the SD_ and L_ keys, these five values repeat their field names exactly. The tooltips
     * after them return to the dotted tooltip. form.
     */
    public static final String SAVE_AS_TOOLTIP = "SAVE_AS_TOOLTIP";
    public static final String COMPILE_TOOLTIP = "COMPILE_TOOLTIP";
    public static final String FIND_TOOLTIP = "FIND_TOOLTIP";
    public static final String REPLACE_TOOLTIP = "REPLACE_TOOLTIP";

    /**
     * NEW_TOOLTIP, OPEN_TOOLTIP and ORGANIZE_IMPORTS_TOOLTIP use the tooltip. prefix.
     */
    public static final String NEW_TOOLTIP = "tooltip.new";
    public static final String OPEN_TOOLTIP = "tooltip.open";
    public static final String ORGANIZE_IMPORTS_TOOLTIP = "tooltip.organize.imports";
    /**
     * The five javadoc tooltip keys share tooltip.javadoc. and keep their short last words as
     * written.
     */
    public static final String JAVADOC_HELP_TOOLTIP = "tooltip.javadoc.help";
    public static final String JAVADOC_SRCH_TOOLTIP = "tooltip.javadoc.srch";
    public static final String JAVADOC_BACK_TOOLTIP = "tooltip.javadoc.back";
    public static final String JAVADOC_FORW_TOOLTIP = "tooltip.javadoc.forw";
    public static final String JAVADOC_CLOSE_TOOLTIP = "tooltip.javadoc.close";

    /**
     * The two bookmark tooltips hold editor. values ending in .tooltip. COPY_TO_TOOLTIP returns to
     * the tooltip. prefix.
     */
    public static final String EDITOR_PREVIOUS_BOOKMARK_TOOLTIP = "editor.previous.bookmark.tooltip";  
    public static final String EDITOR_NEXT_BOOKMARK_TOOLTIP = "editor.next.bookmark.tooltip";
    public static final String COPY_TO_TOOLTIP = "tooltip.copy.to";

    public static final String JFOREX = "label.java";
    /**
     * LABEL_NEW_STRATEGY and LABEL_NEW_INDICATOR are label keys, separate from the
     * item.new.strategy and item.new.indicator keys above.
     */
    public static final String LABEL_NEW_STRATEGY = "label.new.strategy";
    public static final String LABEL_NEW_INDICATOR = "label.new.indicator";
    /**
     * FILE_EXISTS_ERROR holds file.exists.error, with error at the end.
     */
    public static final String FILE_EXISTS_ERROR = "file.exists.error";

    public static final String OBFUSCATE_TOOLTIP = "tooltip.obfuscate";
    public static final String OBFUSCATE_LABEL = "label.obfuscate";
    /**
     * UNDO_TOOLTIP and REDO_TOOLTIP form a pair under tooltip. RADIO_LOT_UNITS is a radio. key.
     */
    public static final String UNDO_TOOLTIP = "tooltip.undo";
    public static final String REDO_TOOLTIP = "tooltip.redo";
    public static final String RADIO_LOT_UNITS = "radio.lot.units";

    /**
     * TAB_HEADER_PERIOD_TOOLTIP holds tab.header.custom.period.tooltip. The custom period
     * selection key and the at-least-one-period key are bare keys with no screen prefix.
     */
    public static final String TAB_HEADER_PERIOD_TOOLTIP = "tab.header.custom.period.tooltip";
    public static final String CUSTOM_PERIOD_SELECTION = "custom.period.selection";
    public static final String AT_LEAST_ONE_PERIOD_HAS_TO_BE_SELECTED = "at.least.one.period.has.to.be.selected";

    public static final String SECUTITY_CERTIFICATE_TEXT = "secutity.certificate.text"; 
    public static final String SECURITY_CERTIFICATE_WARNING = "security.certificate.warning";


    // client information dialog keys
    public static final String RADIO_FUNDAMENT_AND_NEWS = "radio.fundament.and.news";
    /**
     * The three client information radios share radio. and name a view in their last words.
     */
    public static final String RADIO_TECHNICAL_AND_TRENDS = "radio.technical.and.trends";
    public static final String RADIO_PERSONAL_VIEW = "radio.personal.view";

    /**
     * BORDER_COMMENT is a border key for the comment area, distinct from COLUMN_COMMENT.
     */
    public static final String BORDER_COMMENT = "border.comment";

    /**
     * VALIDATION_MESS_EMPTY_COMMENT and VAL_MESS_LARGE_COMMENT both hold validation.message.
     * values, although the second field uses a shorter prefix.
     */
    public static final String VALIDATION_MESS_EMPTY_COMMENT = "validation.message.empty.comment";
    public static final String VAL_MESS_LARGE_COMMENT = "validation.message.large.comment";

    /**
     * VALIDATION_MESS_ENTRY_2_SMALL and its SL and TP siblings hold validation.contest.min. keys.
     * The 2 in the field names does not appear in the values.
     */
    public static final String VALIDATION_MESS_ENTRY_2_SMALL = "validation.contest.min.entry";
    public static final String VALIDATION_MESS_SL_2_SMALL = "validation.contest.min.sl";
    public static final String VALIDATION_MESS_TP_2_SMALL = "validation.contest.min.tp";

    /**
     * The analyst contest keys share analyst.contest. VALIDATION_CONTEST_ keys below use
     * validation.contest. instead.
     */
    public static final String ANALYST_CONTEST_COMMENT_FORECAST = "analyst.contest.comment.forecast";
    public static final String ANALYST_CONTEST_COMMENT_CLOSE = "analyst.contest.comment.close.reason";
    public static final String ANALYST_CONTEST_SEND_IMAGE = "analyst.contest.send.image";

    /**
     * The one-direction checks for SL and TP differ only in that level word.
     */
    public static final String VALIDATION_CONTEST_SL_ONE_DIRECTION = "validation.contest.sl.one.direction"; 
    public static final String VALIDATION_CONTEST_TP_ONE_DIRECTION = "validation.contest.tp.one.direction"; 

    /**
     * The min-offset-current checks for TP and SL also differ only in the level word.
     */
    public static final String VALIDATION_CONTEST_TP_MIN_OFFSET_CURRENT = "validation.contest.tp.min.offset.current"; 
    public static final String VALIDATION_CONTEST_SL_MIN_OFFSET_CURRENT = "validation.contest.sl.min.offset.current"; 
    /**
     * WARNING_BAD_ACCOUNT_TYPE and WARNING_BAD_CONTEST_ACCOUNT_TYPE differ by the contest part.
     * TITLE_WARNING is a title. key.
     */
    public static final String WARNING_BAD_ACCOUNT_TYPE = "warning.bad.account.type";  

    public static final String WARNING_BAD_CONTEST_ACCOUNT_TYPE = "warning.bad.contest.account.type"; 
    public static final String TITLE_WARNING = "title.warning"; 

    public static final String MENU_ITEM_PWD_CHANGE = "password";    

    /**
     * The create demo, live and bank account keys share menu.item.create. and end in .account.
     */
    public static final String MENU_ITEM_CREATE_DEMO_ACCOUNT = "menu.item.create.demo.account"; 
    public static final String MENU_ITEM_CREATE_LIVE_ACCOUNT = "menu.item.create.live.account"; 
    public static final String MENU_ITEM_CREATE_BANK_ACCOUNT = "menu.item.create.bank.account"; 

    // price alerter keys

    public static final String PRICE_ALERT_NOTIFICATION = "price.alert.notification";

    /**
     * The five price.alert.column. keys name alert table columns. PRICE_ALERT_NOTIFICATION above
     * shares only the price.alert. stem.
     */
    public static final String PRICE_ALERT_COLUMN_COMPLETED_AT = "price.alert.column.completed.at"; 
    public static final String PRICE_ALERT_COLUMN_CONDITION = "price.alert.column.condition"; 
    public static final String PRICE_ALERT_COLUMN_PRICE = "price.alert.column.price"; 
    public static final String PRICE_ALERT_COLUMN_STATUS = "price.alert.column.status"; 
    public static final String PRICE_ALERT_COLUMN_DISTANCE  = "price.alert.column.distance"; 
    /**
     * The add, delete and settings tooltips share alert.button.tooltip.
     */
    public static final String ALERT_BUTTON_TOOLTIP_ADD = "alert.button.tooltip.add"; 
    public static final String ALERT_BUTTON_TOOLTIP_DELETE = "alert.button.tooltip.delete"; 
    public static final String ALERT_BUTTON_TOOLTIP_SETTINGS = "alert.button.tooltip.settings"; 

    /**
     * ALERT_COLUMN_CLOSE_TOOLTIP holds alert.column.close.tooltip, which differs from the
     * price.alert.column. stem above.
     */
    public static final String ALERT_COLUMN_CLOSE_TOOLTIP = "alert.column.close.tooltip"; 
    // alert dialogs 
    public static final String TITLE_ALERTER_SETTINGS = "title.alerter.settings"; 
    /**
     * The alert event, sound and custom sound labels are label. keys. LABEL_CUSTOM_SOUND has no
     * alert part.
     */
    public static final String LABEL_ALERT_EVENT = "label.alert.event";
    public static final String LABEL_ALERT_SOUND = "label.alert.sound"; 
    public static final String LABEL_CUSTOM_SOUND = "label.custom.sound";

    /**
     * The once, repeats and loop keys share price.alert. and differ in the last word.
     */
    public static final String PRICE_ALERT_ONCE = "price.alert.once";
    public static final String PRICE_ALERT_REPEATS = "price.alert.repeats";
    public static final String PRICE_ALERT_LOOP = "price.alert.loop";

    /**
     * The email label, the email-not-specified error and the parameters title are separate keys
     * for the alert dialogs.
     */
    public static final String LABEL_ALERT_SEND_EMAIL = "label.alert.send.email"; 
    public static final String ERROR_EMAIL_NOT_SPECIFIED = "error.email.not.specified";
    public static final String TITLE_ALERT_PARAMETERS = "title.alert.parameters";

    /**
     * The condition, value and comments labels share label.alert.
     */
    public static final String LABEL_ALERT_CONDITION = "label.alert.condition";
    public static final String LABEL_ALERT_VALUE = "label.alert.value";
    public static final String LABEL_ALERT_COMMENTS = "label.alert.comments";

    /**
     * The four error keys share error. and name the failure in the words after it.
     */
    public static final String ERROR_SENDING_EMAIL = "error.sending.email"; 
    public static final String ERROR_FILE_NOT_FOUND = "error.file.not.found"; 
    public static final String ERROR_UNSUPPORTED_AUDIO_FILE = "error.unsupported.audio.file";
    public static final String ERROR_AUDIO_DEVICE_UNAVAILABLE = "error.audio.device.unavailable"; 


    // JStore keys
    public static final String STRATEGIES_COLUMN_NAME = "strategies.column.name"; 
    /**
     * The nine strategies.column. keys run from name to storage.
     */
    public static final String STRATEGIES_COLUMN_START_DATE = "strategies.column.start.date"; 
    public static final String STRATEGIES_COLUMN_END_DATE = "strategies.column.end.date"; 
    public static final String STRATEGIES_COLUMN_DURATION = "strategies.column.duration"; 
    public static final String STRATEGIES_COLUMN_TYPE = "strategies.column.type"; 
    public static final String STRATEGIES_COLUMN_PRESET = "strategies.column.preset"; 
    public static final String STRATEGIES_COLUMN_STATUS = "strategies.column.status"; 
    public static final String STRATEGIES_COLUMN_COMMENTS = "strategies.column.comments"; 
    public static final String STRATEGIES_COLUMN_STORAGE  = "strategies.column.storage"; 

    /**
     * Three strategy. storage keys are followed by a service-unavailable message under the same
     * prefix.
     */
    public static final String STRATEGY_LOCAL_STORAGE = "strategy.local.storage"; 
    public static final String STRATEGY_JSTORE_STORAGE = "strategy.jstore.storage";
    public static final String STRATEGY_VISUALJFOREX_STORAGE = "strategy.visualjforex.storage";
    public static final String STRATEGY_VISUALJFOREX_SERVICE_UNAVAILABLE = "strategy.visualjforex.service.unavailable";

    /**
     * The start, start locally and start remotely keys share strategies.button.start. Stop and
     * stop all follow the same pattern.
     */
    public static final String STRATEGIES_BUTTON_START = "strategies.button.start"; 
    public static final String STRATEGIES_BUTTON_START_LOCALLY = "strategies.button.start.locally"; 
    public static final String STRATEGIES_BUTTON_START_REMOTELY = "strategies.button.start.remotely"; 
    public static final String STRATEGIES_BUTTON_STOP = "strategies.button.stop"; 
    public static final String STRATEGIES_BUTTON_STOP_ALL = "strategies.button.stop.all"; 
    /**
     * The open, parameters, remove, compile, edit, test and comment buttons share
     * strategies.button.
     */
    public static final String STRATEGIES_BUTTON_OPEN = "strategies.button.open";
    public static final String STRATEGIES_BUTTON_PARAMETERS  = "strategies.button.parameters";
    public static final String STRATEGIES_BUTTON_REMOVE = "strategies.button.remove";
    public static final String STRATEGIES_BUTTON_COMPILE = "strategies.button.compile";
    public static final String STRATEGIES_BUTTON_EDIT = "strategies.button.edit";
    public static final String STRATEGIES_BUTTON_TEST = "strategies.button.test";
    public static final String STRATEGIES_BUTTON_COMMENT = "strategies.button.comment";

    /**
     * The preset buttons share strategies.button. and end in .preset, except the set parameters
     * key.
     */
    public static final String STRATEGIES_BUTTON_SAVE_PRESET = "strategies.button.save.preset"; 
    public static final String STRATEGIES_BUTTON_REMOVE_PRESET = "strategies.button.remove.preset"; 
    public static final String STRATEGIES_BUTTON_RESTORE_PRESET = "strategies.button.restore.preset"; 
    public static final String STRATEGIES_BUTTON_SET_PARAMETERS = "strategies.button.set.parameters"; 

    // StrategyParamsDialog localization keys
    public static final String STRAT_PARAMS_DIALOG_TITLE = "strategy.parameters.dialog.title"; 
    /**
     * Every value in this block begins with strategy.parameters.dialog., and the preset-related
     * keys add .preset. before the final words.
     */
    public static final String STRAT_PARAMS_DIALOG_BUTTON_RUN = "strategy.parameters.dialog.button.run"; 
    public static final String STRAT_PARAMS_DIALOG_BUTTON_SET = "strategy.parameters.dialog.button.set"; 
    public static final String STRAT_PARAMS_DIALOG_BUTTON_CANCEL = "strategy.parameters.dialog.button.cancel"; 
    public static final String STRAT_PARAMS_DIALOG_VALUE = "strategy.parameters.dialog.value"; 
    public static final String STRAT_PARAMS_DIALOG_VARIABLE = "strategy.parameters.dialog.variable"; 

    public static final String STRAT_PARAMS_DIALOG_PRESET = "strategy.parameters.dialog.preset";
    public static final String STRAT_PARAMS_DIALOG_SETPARAM_MESSAGE = "strategy.parameters.dialog.preset.setparam.message";
    /**
     * The plugin user and system params keys differ only in the word before .params.
     */
    public static final String STRAT_PARAMS_DIALOG_PLUGIN_USER_PARAMS = "strategy.parameters.dialog.preset.plugin.user.params";
    public static final String STRAT_PARAMS_DIALOG_PLUGIN_SYSTEM_PARAMS = "strategy.parameters.dialog.preset.plugin.system.params";
    public static final String STRAT_PARAMS_DIALOG_PRESETNAME_EMPTY = "strategy.parameters.dialog.preset.name.empty";

    // StrategyFeedDescriptionDialog localization keys
    public static final String FEED_DESCR_DIALOG_TYPE_STD_PERIOD = "feed.descr.dialog.type.std.period"; 
    /**
     * There are eight type keys under feed.descr.dialog.type.: std period, cust period, range,
     * renko, tick bar, point figure, line break and kagi.
     */
    public static final String FEED_DESCR_DIALOG_TYPE_CUST_PERIOD = "feed.descr.dialog.type.cust.period"; 
    public static final String FEED_DESCR_DIALOG_TYPE_RANGE = "feed.descr.dialog.type.range"; 
    public static final String FEED_DESCR_DIALOG_TYPE_RENKO = "feed.descr.dialog.type.renko"; 
    public static final String FEED_DESCR_DIALOG_TYPE_TICK_BAR = "feed.descr.dialog.type.tick.bar"; 
    public static final String FEED_DESCR_DIALOG_TYPE_POINT_FIGURE = "feed.descr.dialog.type.point.figure"; 
    public static final String FEED_DESCR_DIALOG_TYPE_LINE_BREAK = "feed.descr.dialog.type.line.break"; 
    public static final String FEED_DESCR_DIALOG_TYPE_KAGI = "feed.descr.dialog.type.kagi"; 

    /**
     * FEED_DESCR_DIALOG_TICKS holds feed.descr.dialog.type.ticks, inside the type. namespace,
     * although it is declared after the type list.
     */
    public static final String FEED_DESCR_DIALOG_TICKS = "feed.descr.dialog.type.ticks"; 
    public static final String FEED_DESCR_DIALOG_OFFER_SIDE = "feed.descr.dialog.offer.side"; 
    public static final String FEED_DESCR_DIALOG_FILTER = "feed.descr.dialog.filter"; 
    public static final String FEED_DESCR_DIALOG_INSTR = "feed.descr.dialog.instr"; 
    public static final String FEED_DESCR_DIALOG_TYPE = "feed.descr.dialog.type"; 
    public static final String FEED_DESCR_DIALOG_PERIOD = "feed.descr.dialog.period"; 
    public static final String FEED_DESCR_DIALOG_UNIT = "feed.descr.dialog.unit"; 
    public static final String FEED_DESCR_DIALOG_UNIT_COUNT = "feed.descr.dialog.unit.count"; 
    public static final String FEED_DESCR_DIALOG_RANGE = "feed.descr.dialog.range"; 
    public static final String FEED_DESCR_DIALOG_RENKO = "feed.descr.dialog.renko"; 
    public static final String FEED_DESCR_DIALOG_KAGI = "feed.descr.dialog.kagi"; 
    public static final String FEED_DESCR_DIALOG_TICK_BARS = "feed.descr.dialog.tick.bars"; 
    /**
     * The pf box and pf reversal keys share feed.descr.dialog.pf. FEED_DESCR_DIALOG_LB_LINES keeps
     * lb as written.
     */
    public static final String FEED_DESCR_DIALOG_PF_BOX = "feed.descr.dialog.pf.box"; 
    public static final String FEED_DESCR_DIALOG_PF_REVERSAL = "feed.descr.dialog.pf.reversal"; 
    public static final String FEED_DESCR_DIALOG_LB_LINES = "feed.descr.dialog.lb.lines"; 
    public static final String FEED_DESCR_DIALOG_BASE_PERIOD = "feed.descr.dialog.base.period"; 

    /**
     * The period and template columns use tester.parameters.table.column., while the equity,
     * profit-loss and balance columns hold button.show. values.
     */
    public static final String PARAMETERS_TABLE_COLUMN_PERIOD  = "tester.parameters.table.column.period"; 
    public static final String PARAMETERS_TABLE_COLUMN_TEMPLATE  = "tester.parameters.table.column.template"; 
    public static final String PARAMETERS_TABLE_COLUMN_EQUITY  = "button.show.equity"; 
    public static final String PARAMETERS_TABLE_COLUMN_PL  = "button.show.profit.loss"; 
    public static final String PARAMETERS_TABLE_COLUMN_BALANCE  = "button.show.balance"; 
    /**
     * The show-chart label, the real-time option and the after-finish option share
     * tester.parameters.
     */
    public static final String PARAMETERS_SHOW_CHART_LABEL = "tester.parameters.show.chart.label"; 
    public static final String PARAMETERS_REAL_TIME_CHART = "tester.parameters.real.time.chart"; 
    public static final String PARAMETERS_SHOW_CHART_AFTER_FINISH = "tester.parameters.show.chart.after.finish"; 

    /**
     * The five hint keys share tester.hint.select.
     */
    public static final String HINT_SELECT_STRATEGY = "tester.hint.select.strategy"; 
    public static final String HINT_SELECT_TICK_FILTER = "tester.hint.select.tick.filter"; 
    public static final String HINT_SELECT_TICK_PERIOD = "tester.hint.select.period"; 
    public static final String HINT_SELECT_INTERPOLATION_METHOD = "tester.hint.select.interpolation.method"; 
    public static final String HINT_SELECT_OFFERSIDE = "tester.hint.select.offerside"; 

    /**
     * The select messages share tester.message.select., and the report-file messages cover
     * overwriting, an invalid file and an invalid path.
     */
    public static final String MESSAGE_SELECT_INSTRUMENTS = "tester.message.select.instruments"; 
    public static final String MESSAGE_SELECT_DATE_RANGE = "tester.message.select.date.range"; 
    public static final String MESSAGE_SELECT_TICK_FILTER = "tester.message.select.tick.filter"; 
    public static final String MESSAGE_OVERWRITE_REPORT_FILE = "tester.message.overwrite.report.file"; 
    public static final String MESSAGE_INVALID_REPORT_FILE = "tester.message.invalid.report.file"; 
    public static final String MESSAGE_INVALID_REPORT_FILE_PATH = "tester.message.invalid.report.file.path";
    public static final String MESSAGE_SELECT_PERIOD  = "tester.message.select.period"; 
    public static final String MESSAGE_SELECT_OFFERSIDE   = "tester.message.select.offerside"; 
    public static final String MESSAGE_SELECT_INTERPOLATION_METHOD  = "tester.message.select.interpolation.method";  

    /**
     * FILE_BROWSE holds tester.file.browse.
     */
    public static final String FILE_BROWSE = "tester.file.browse"; 


    /**
     * INSTRUMENTS and CUSTOM_PERIOD hold tester. keys even though their field names carry no
     * TESTER_ prefix.
     */
    public static final String SAVE_REPORTS_TO_FILE  = "tester.save.reports.to.file"; 
    public static final String INSTRUMENTS  = "tester.instruments"; 
    public static final String CUSTOM_PERIOD  = "tester.custom.period";  
    public static final String SHOW_REPORTS   = "tester.show.reports"; 
    public static final String SHOW_MESSAGES  = "tester.show.messages"; 

    /**
     * The tick filter keys, visual mode, optimization and the ticks period entry all use the
     * tester. prefix.
     */
    public static final String TICKS_WITH_PRICE_DIFFERENCE_IN_PIPS = "tester.ticks.with.price.difference.in.pips"; 
    public static final String TICKS_WITH_TIME_INTERVAL   = "tester.ticks.with.time.interval"; 
    public static final String VISUAL_MODE   = "tester.visual.mode"; 
    public static final String OPTIMIZATION   = "tester.optimization"; 
    public static final String PERIOD_TICKS = "tester.combo.period.ticks"; 
    /**
     * TESTER_SETTINGS holds tester.settings, distinct from dialog.tester.settings in
     * DIALOG_TESTER_SETTINGS.
     */
    public static final String TESTER_SETTINGS = "tester.settings"; 
    /**
     * The two day-period options share tester.period.day. and differ in the words about sunday.
     */
    public static final String PERIOD_DAY_SUNDAY_IN_MONDAY   = "tester.period.day.sunday.in.monday"; 
    public static final String PERIOD_DAY_SKIP_SUNDAY   = "tester.period.day.skip.sunday"; 
    /**
     * TEMPLATE_DEFAULT holds tester.template.default, separate from
     * TREE_NODE_DEFAULT_CHART_TEMPLATE.
     */
    public static final String TEMPLATE_DEFAULT   = "tester.template.default"; 
    
    /**
     * TESTER_OPEN_TEMPLATE and START_TESTING_DATE_SHOULD_BE are tester. keys.
     */
    public static final String TESTER_OPEN_TEMPLATE = "tester.open.template";
    public static final String START_TESTING_DATE_SHOULD_BE = "tester.start.testing.date.should.be";

    // Historical Data Manager
    public static final String HDM_DATE_FROM = "hdm.date.from";
    /**
     * HDM_FORMAT holds hdm.export.format, so the export format and HDM_DATE_FORMAT with its
     * hdm.date.format are separate entries.
     */
    public static final String HDM_DATE_TO = "hdm.date.to";
    public static final String HDM_FORMAT = "hdm.export.format";
    public static final String HDM_EXPORT_DATA_TO = "hdm.export.data.to";
    public static final String HDM_DATE_FORMAT = "hdm.date.format";
    public static final String HDM_DELIMITER = "hdm.delimiter";
    /**
     * HDM_ERROR_INVALID_INTERVAL holds hdm.error.message.invalid.date.interval, longer than its
     * field name suggests.
     */
    public static final String HDM_ERROR_INVALID_INTERVAL = "hdm.error.message.invalid.date.interval";
    public static final String HDM_INSTRUMENT_TYPE = "hdm.instrument.type";

    /**
     * Eleven hdm.time.range. keys follow the HDM_TIME_RANGE label key. The compound ones join
     * words without dots, as in currentweek and previous3months.
     */
    public static final String HDM_TIME_RANGE = "hdm.time.range";
    public static final String HDM_TIME_RANGE_TODAY = "hdm.time.range.today";
    public static final String HDM_TIME_RANGE_CURRENT_WEEK = "hdm.time.range.currentweek";
    public static final String HDM_TIME_RANGE_CURRENT_MONTH = "hdm.time.range.currentmonth";
    public static final String HDM_TIME_RANGE_CURRENT_YEAR = "hdm.time.range.currentyear";
    public static final String HDM_TIME_RANGE_YESTERDAY = "hdm.time.range.yesterday";
    public static final String HDM_TIME_RANGE_PREVIOUS_WEEK = "hdm.time.range.previousweek";
    public static final String HDM_TIME_RANGE_PREVIOUS_MONTH = "hdm.time.range.previousmonth";
    public static final String HDM_TIME_RANGE_PREVIOUS_3_MONTHS = "hdm.time.range.previous3months";
    public static final String HDM_TIME_RANGE_PREVIOUS_6_MONTHS = "hdm.time.range.previous6months";
    public static final String HDM_TIME_RANGE_PREVIOUS_YEAR = "hdm.time.range.previousyear";
    public static final String HDM_TIME_RANGE_CUSTOM = "hdm.time.range.custom";

    /**
     * The export settings, settings button and view folder keys share hdm.dialog.
     */
    public static final String HDM_DIALOG_EXPORT_SETTINGS = "hdm.dialog.export.settings";
    public static final String HDM_DIALOG_BUTTON_SETTINGS = "hdm.dialog.button.settings";
    public static final String HDM_DIALOG_VIEW_FOLDER = "hdm.dialog.view.folder";

    
    // Plugins Manager keys
    public static final String ITEM_PLUGIN_ACTIVATE = "item.plugin.activate";
    /**
     * The activate, deactivate and settings items share item.plugin.
     */
    public static final String ITEM_PLUGIN_DEACTIVATE = "item.plugin.deactivate";
    public static final String ITEM_PLUGIN_SETTINGS = "item.plugin.settings";

    /**
     * ITEM_PLUGIN_CREATE_JFX holds item.plugin.createjfx with the last words joined. The save
     * sources, add and open items follow.
     */
    public static final String ITEM_PLUGIN_CREATE_JFX = "item.plugin.createjfx";
    public static final String ITEM_PLUGIN_SAVE_SOURCES = "item.plugin.save.sources";
    public static final String ITEM_PLUGIN_ADD = "item.plugin.add";
    public static final String ITEM_PLUGIN_OPEN = "item.plugin.open";

    // settings 
    public static final String LABEL_PLUGINS_PATH = "label.plugins.path";
    /**
     * LABEL_PLUGINS_PATH and LABEL_LOGS_PATH end in .path like the other path labels. The two
     * tooltips after them are tooltip. keys.
     */
    public static final String LABEL_LOGS_PATH = "label.logs.path";
    public static final String TOOLTIP_OPEN_IN_FILE_EXPLORER = "tooltip.open.in.file.explorer";
    public static final String TOOLTIP_SELECT_FOLDER = "tooltip.select.folder";

    /**
     * The webinar notification keys share webinar.notification.dialog. and pair a dont-show key
     * with a close key.
     */
    public static final String WEBINAR_NOTIFICATION_DIALOG_DONT_SHOW = "webinar.notification.dialog.dont.show";
    public static final String WEBINAR_NOTIFICATION_DIALOG_CLOSE = "webinar.notification.dialog.close";
    /**
     * AMOUNT_FX_DESCRIPTION_LOT and AMOUNT_FX_DESCRIPTION_LOTS give singular and plural forms,
     * separate from PREVIEW_LOT, PREVIEW_LOTS and LABEL_AMOUNT_FX_LOTS.
     */
    public static final String AMOUNT_FX_DESCRIPTION_LOT = "amount.fx.description.lot";
    public static final String AMOUNT_FX_DESCRIPTION_LOTS = "amount.fx.description.lots";

    /**
     * The order notification keys mirror the webinar pair under order.notification.dialog.
     */
    public static final String ORDER_NOTIFICATION_DIALOG_DONT_SHOW = "order.notification.dialog.dont.show";
    public static final String ORDER_NOTIFICATION_DIALOG_CLOSE = "order.notification.dialog.close";

    /**
     * NOTIFICATIONS_DO_NOT_SHOW_ANYMORE and NOTIFICATIONS_CLOSE hold button. values, although
     * their field names carry no BUTTON_ prefix.
     */
    public static final String NOTIFICATIONS_DO_NOT_SHOW_ANYMORE = "button.do.not.show.this.notifications";
    public static final String NOTIFICATIONS_CLOSE= "button.close.notifications";
    /**
     * There are six notification.account. keys, each ending in .text: ok, ok with no margin call,
     * margin call, margin closing, disabled and blocked.
     */
    public static final String NOTIFICATION_ACCOUNT_OK_TEXT = "notification.account.ok.text";
    public static final String NOTIFICATION_ACCOUNT_OK_NO_MARGIN_CALL_TEXT = "notification.account.ok.no.margin.call.text";
    public static final String NOTIFICATION_ACCOUNT_MARGIN_CALL_TEXT = "notification.account.margin.call.text";
    public static final String NOTIFICATION_ACCOUNT_MARGIN_CLOSING_TEXT = "notification.account.margin.closing.text";
    public static final String NOTIFICATION_ACCOUNT_DISABLED_TEXT = "notification.account.disabled.text";
    public static final String NOTIFICATION_ACCOUNT_BLOCKED_TEXT = "notification.account.blocked.text";
    /**
     * NOTIFICATION_UNSUBSCRIBED_INSTRUMENTS holds notification.unsubscribe.instruments, and its
     * field name and value differ in the verb form.
     */
    public static final String NOTIFICATION_UNSUBSCRIBED_INSTRUMENTS = "notification.unsubscribe.instruments";

    /**
     * Each INSTRUMENT_COUNTRY_ value ends in a two-letter lower-case code that matches the
     * upper-case suffix of its field name. There are nineteen of them, from at to sg.
     */
    public static final String INSTRUMENT_COUNTRY_AT = "instrument.country.at";
    public static final String INSTRUMENT_COUNTRY_AU = "instrument.country.au";
    public static final String INSTRUMENT_COUNTRY_BE = "instrument.country.be";
    public static final String INSTRUMENT_COUNTRY_DK = "instrument.country.dk";
    public static final String INSTRUMENT_COUNTRY_JP = "instrument.country.jp";
    public static final String INSTRUMENT_COUNTRY_FI = "instrument.country.fi";
    public static final String INSTRUMENT_COUNTRY_FR = "instrument.country.fr";
    public static final String INSTRUMENT_COUNTRY_NL = "instrument.country.nl";
    public static final String INSTRUMENT_COUNTRY_NO = "instrument.country.no";
    public static final String INSTRUMENT_COUNTRY_PT = "instrument.country.pt";
    public static final String INSTRUMENT_COUNTRY_ES = "instrument.country.es";
    public static final String INSTRUMENT_COUNTRY_SE = "instrument.country.se";
    public static final String INSTRUMENT_COUNTRY_CH = "instrument.country.ch";
    public static final String INSTRUMENT_COUNTRY_GB = "instrument.country.gb";
    public static final String INSTRUMENT_COUNTRY_DE = "instrument.country.de";
    public static final String INSTRUMENT_COUNTRY_US = "instrument.country.us";
    public static final String INSTRUMENT_COUNTRY_HK = "instrument.country.hk";
    public static final String INSTRUMENT_COUNTRY_CA = "instrument.country.ca";
    public static final String INSTRUMENT_COUNTRY_SG = "instrument.country.sg";

    // exposure keys

    public static final String STATUS_BAR = "status.bar";
    /**
     * STATUS_BAR is a bare status.bar key. STATUS_BAR_PL and STATUS_BAR_POSITIONS_SELECTED use
     * position.table.status.bar., a family apart from the status.bar.menu. keys above.
     */
    public static final String STATUS_BAR_PL = "position.table.status.bar.pl";

    public static final String STATUS_BAR_POSITIONS_SELECTED = "position.table.status.bar.selected";

    /**
     * EXPOSURE_PANEL_NO_DATA opens the exposure.panel. keys that run to the end of the class.
     */
    public static final String EXPOSURE_PANEL_NO_DATA = "exposure.panel.no.data";
    /**
     * The four popup keys for currencies, instruments, positions and balance each end in
     * .popup.params.
     */
    public static final String EXPOSURE_PANEL_CURRENCIES_POPUP_PARAMS = "exposure.panel.currencies.popup.params";
    public static final String EXPOSURE_PANEL_INSTRUMENTS_POPUP_PARAMS = "exposure.panel.instruments.popup.params";
    public static final String EXPOSURE_PANEL_POSITIONS_POPUP_PARAMS = "exposure.panel.positions.popup.params";
    public static final String EXPOSURE_PANEL_BALANCE_POPUP_PARAMS = "exposure.panel.balance.popup.params";
    /**
     * The all-assets, all-instruments and all-positions keys share the exposure.panel.breadscrumb.
     * stem exactly as it is written in the values.
     */
    public static final String EXPOSURE_PANEL_BREADSCRUMB_ALL_ASSETS = "exposure.panel.breadscrumb.all.assets";
    public static final String EXPOSURE_PANEL_BREADSCRUMB_ALL_INSTRUMENTS = "exposure.panel.breadscrumb.all.instruments";
    public static final String EXPOSURE_PANEL_BREADSCRUMB_ALL_POSITIONS = "exposure.panel.breadscrumb.all.positions";
    /**
     * The include-balance key ends in .param. The balance chunk key that follows has no such
     * suffix.
     */
    public static final String EXPOSURE_PANEL_INCLUDE_BALANCE_PARAM = "exposure.panel.include.balance.param";
    public static final String EXPOSURE_PANEL_BALANCE_CHUNK = "exposure.panel.balance.chunk";
    /**
     * The back and forward tooltips differ only in that word.
     */
    public static final String EXPOSURE_PANEL_BACK_BUTTON_TOOLTIP = "exposure.panel.back.button.tooltip";
    public static final String EXPOSURE_PANEL_FORWARD_BUTTON_TOOLTIP = "exposure.panel.forward.button.tooltip";
    /**
     * The total and asset exposure labels both end in .label.param and differ in the word before
     * exposure.
     */
    public static final String EXPOSURE_PANEL_TOTAL_EXPOSURE_LABEL_PARAM = "exposure.panel.total.exposure.label.param";
    public static final String EXPOSURE_PANEL_ASSET_EXPOSURE_LABEL_PARAM = "exposure.panel.asset.exposure.label.param";

}
