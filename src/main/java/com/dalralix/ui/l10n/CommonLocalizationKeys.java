package com.dalralix.ui.l10n;

/**
 * Holds the string keys used to look up localized text. The string value, not the constant's name,
 * is what the lookup searches for. Renaming a constant only affects Java code, but changing a
 * value cuts it off from the existing translations in every language. Each field is a static final
 * String set from a literal, so it is a compile-time constant that Java copies into every class
 * that reads it. After changing a value, recompile all callers, or they keep using the old key.
 * Keys are matched exactly, including case, and a constant's name need not match its key; for
 * example, BUTTON_MORE is "label.more".
 */
public class CommonLocalizationKeys {
	/**
	 * Ask and bid
	 */
	public static final String ASK = "Ask";
	/**
	 * The Javadoc above documents ASK only. Unlike most keys here, ASK and BID are capitalized
	 * words with no dots, and they are matched with exactly that case.
	 */
	public static final String BID = "Bid";

	/**
	 * Tickets dialog
	 */
	public static final String DIALOG_TICKETS = "dialog.tickets";

	/**
	 * File chooser title
	 */
	public static final String FILE_CHOOSER_JFX_TITLE = "FileChooser.JFX.Title";

	/**
	 * File filter description
	 */
	public static final String FILE_FILTER_JFX_DESCRIPTION = "FileFilter.JFX.Description";

	/**
	 * Default button title
	 */
	public static final String BUTTON_DEFAULT = "button.default";

	/**
	 * Custom colors label
	 */
	public static final String LABEL_CUSTOM_COLORS = "label.custom.colors";

	/**
	 * Custom colors title
	 */
	public static final String TITLE_CUSTOM_COLORS = "title.custom.colors";

	/**
	 * Edit Custom colors label
	 */
	public static final String EDIT_CUSTOM_COLORS = "label.edit.custom.colors";


	/**
	 * Language menu items
	 */
	final static String ITEM_LANG_BULGARIAN = "menu.item.lang.bulgarian";
    /**
     * These language menu keys have no access modifier, so they are visible only inside
     * com.dalralix.ui.l10n, and code in other packages cannot reference them. The Javadoc above
     * attaches only to ITEM_LANG_BULGARIAN, since a doc comment belongs to the next declaration
     * alone.
     */
    final static String ITEM_LANG_ENG = "menu.item.lang.english";
    final static String ITEM_LANG_GERMAN = "menu.item.lang.german";
    final static String ITEM_LANG_HUNGARIAN = "menu.item.lang.hungarian";
    final static String ITEM_LANG_FRENCH = "menu.item.lang.french";
    final static String ITEM_LANG_RUSSIAN = "menu.item.lang.russian";
    final static String ITEM_LANG_ROMANIAN = "menu.item.lang.romanian";
    final static String ITEM_LANG_CHINA = "menu.item.lang.china";
    final static String ITEM_LANG_SPAINISH = "menu.item.lang.spanish";
    final static String ITEM_LANG_ITALIAN = "menu.item.lang.italian";
    final static String ITEM_LANG_JAPANESE = "menu.item.lang.japanese";
    final static String ITEM_LANG_ARABIC = "menu.item.lang.arabic";
    /**
     * The key says "farsi" while the constant says PERSIAN; the bundle entry is looked up as
     * "farsi". The short form at ITEM_SHORT_LANG_PERSIAN follows the same spelling.
     */
    final static String ITEM_LANG_PERSIAN = "menu.item.lang.farsi";
    final static String ITEM_LANG_PORTUGUESE = "menu.item.lang.portuguese";
    final static String ITEM_LANG_POLISH = "menu.item.lang.polish";
    final static String ITEM_LANG_CZECH = "menu.item.lang.czech";
	final static String ITEM_LANG_TURKISH = "menu.item.lang.turkish";
	final static String ITEM_LANG_GEORGIAN = "menu.item.lang.georgian";
	final static String ITEM_LANG_AZERBAIJAN = "menu.item.lang.azerbaijan";
	final static String ITEM_LANG_UKRAINIAN = "menu.item.lang.ukrainian";
	final static String ITEM_LANG_KOREAN = "menu.item.lang.korean";
	final static String ITEM_LANG_MONGOLIAN = "menu.item.lang.mongolian";

	/**
	 * Short forms of the language items, one for each full key above, formed by prefixing the full
	 * key with "short.". For example, "menu.item.lang.english" becomes
	 * "short.menu.item.lang.english". They are package-private as well. Russian and Romanian are
	 * declared in the opposite order from the full list; this has no effect, since each field
	 * stands alone.
	 */
	final static String ITEM_SHORT_LANG_BULGARIAN = "short.menu.item.lang.bulgarian";
    final static String ITEM_SHORT_LANG_ENG = "short.menu.item.lang.english";
    final static String ITEM_SHORT_LANG_GERMAN = "short.menu.item.lang.german";
    final static String ITEM_SHORT_LANG_HUNGARIAN = "short.menu.item.lang.hungarian";
    final static String ITEM_SHORT_LANG_FRENCH = "short.menu.item.lang.french";
    final static String ITEM_SHORT_LANG_ROMANIAN = "short.menu.item.lang.romanian";
    final static String ITEM_SHORT_LANG_RUSSIAN = "short.menu.item.lang.russian";
    final static String ITEM_SHORT_LANG_CHINA = "short.menu.item.lang.china";
    final static String ITEM_SHORT_LANG_SPAINISH = "short.menu.item.lang.spanish";
    final static String ITEM_SHORT_LANG_ITALIAN = "short.menu.item.lang.italian";
    final static String ITEM_SHORT_LANG_JAPANESE = "short.menu.item.lang.japanese";
    final static String ITEM_SHORT_LANG_ARABIC = "short.menu.item.lang.arabic";
    final static String ITEM_SHORT_LANG_PERSIAN = "short.menu.item.lang.farsi";
    final static String ITEM_SHORT_LANG_PORTUGUESE = "short.menu.item.lang.portuguese";
    final static String ITEM_SHORT_LANG_POLISH = "short.menu.item.lang.polish";
    final static String ITEM_SHORT_LANG_CZECH = "short.menu.item.lang.czech";
	final static String ITEM_SHORT_LANG_TURKISH = "short.menu.item.lang.turkish";
	final static String ITEM_SHORT_LANG_GEORGIAN = "short.menu.item.lang.georgian";
	final static String ITEM_SHORT_LANG_AZERBAIJAN = "short.menu.item.lang.azerbaijan";
	final static String ITEM_SHORT_LANG_UKRAINIAN = "short.menu.item.lang.ukrainian";
	final static String ITEM_SHORT_LANG_KOREAN = "short.menu.item.lang.korean";
	final static String ITEM_SHORT_LANG_MONGOLIAN = "short.menu.item.lang.mongolian";

	/**
	 * Custom period secs
	 */
	public static final String CUSTOM_PERIOD_SECS = "custom.period.secs";

	/**
	 * Custom period mins
	 */
	public static final String CUSTOM_PERIOD_MINS = "custom.period.mins";

	/**
	 * Custom period hours
	 */
	public static final String CUSTOM_PERIOD_HOURS = "custom.period.hours";

	/**
	 * Custom period days
	 */
	public static final String CUSTOM_PERIOD_DAYS = "custom.period.days";

	/**
	 * Custom period weeks
	 */
	public static final String CUSTOM_PERIOD_WEEKS = "custom.period.weeks";

	/**
	 * Custom period monts
	 */
	public static final String CUSTOM_PERIOD_MONTHS = "custom.period.months";

	/**
	 * Price range pip
	 */
	public static final String PRICE_RANGE_PIP = "price.range.pip";

	/**
	 * Price range pips
	 */
	public static final String PRICE_RANGE_PIPS = "price.range.pips";

	/**
	 * Price point and figure
	 */
	public static final String POINT_AND_FIGURE = "point.and.figure";

	/**
	 * Tick bar tick
	 */
	public static final String TICK_BAR_TICK = "trade.bar.tick";

	/**
	 * Tick bar ticks
	 */
	public static final String TICK_BAR_TICKS = "trade.bar.ticks";

	/**
	 * Custom period sec
	 */
	public static final String CUSTOM_PERIOD_SEC = "custom.period.sec";

	/**
	 * Custom period week
	 */
	public static final String CUSTOM_PERIOD_WEEK = "custom.period.week";

	/**
	 * Custom period month
	 */
	public static final String CUSTOM_PERIOD_MONTH = "custom.period.month";

	/**
	 * Custom period infinity
	 */
	public static final String CUSTOM_PERIOD_INFINITY = "custom.period.infinity";

	/**
	 * Line break lookback lines
	 */
	public static final String LINE_BREAK_LOOKBACK_LINES = "custom.period.linebreaklookback.lines";

	/**
	 * Line break lookback line
	 */
	public static final String LINE_BREAK_LOOKBACK_LINE = "custom.period.linebreaklookback.line";

	/**
	 * Line break
	 */
	public static final String LINE_BREAK = "period.line.break";

	/**
	 * Kagi
	 */
	public static final String KAGI = "period.kagi";

	/**
	 * Custom period add more
	 */
	public static final String CUSTOM_PERIOD_ADD_MORE = "custom.period.add.more";

	/**
	 * Renko
	 */
	public static final String RENKO_TYPE_REGULAR = "renko.type.regular";
	/**
	 * The "Renko" Javadoc above attaches only to RENKO_TYPE_REGULAR. This field uses the same
	 * "renko.type." prefix for the median variant.
	 */
	public static final String RENKO_TYPE_MEDIAN = "renko.type.median";

	/**
	 * Ticks short
	 */
	public static final String TICKS_SHORT = "period.ticks.short";

	/**
	 * Custom period secs
	 */
	public static final String CUSTOM_PERIOD_SECS_SHORT = "custom.period.secs.short";

	/**
	 * Custom period mins
	 */
	public static final String CUSTOM_PERIOD_MINS_SHORT = "custom.period.mins.short";

	/**
	 * Custom period hours
	 */
	public static final String CUSTOM_PERIOD_HOURS_SHORT = "custom.period.hours.short";

	/**
	 * Custom period days
	 */
	public static final String CUSTOM_PERIOD_DAYS_SHORT = "custom.period.days.short";

	/**
	 * Custom period weeks
	 */
	public static final String CUSTOM_PERIOD_WEEKS_SHORT = "custom.period.weeks.short";

	/**
	 * Custom period monts
	 */
	public static final String CUSTOM_PERIOD_MONTHS_SHORT = "custom.period.months.short";

	/**
	 * Price range pips
	 */
	public static final String PRICE_RANGE_PIPS_SHORT = "period.price.range.pips.short";

	/**
	 * Price point and figure
	 */
	public static final String POINT_AND_FIGURE_SHORT = "period.point.and.figure.short";

	/**
	 * Tick bar ticks
	 */
	public static final String TICK_BAR_TICKS_SHORT = "period.trade.bar.ticks.short";

	/**
	 * Renko
	 */
	public static final String RENKO_TYPE_REGULAR_SHORT = "period.renko.type.regular.short";
	/**
	 * The short chart keys are not always the full key plus ".short". "renko.type.median" becomes
	 * "period.renko.type.median.short", while "custom.period.secs" becomes
	 * "custom.period.secs.short". So neither form can be built from the other by appending a
	 * suffix. The "Renko" Javadoc above attaches only to RENKO_TYPE_REGULAR_SHORT.
	 */
	public static final String RENKO_TYPE_MEDIAN_SHORT = "period.renko.type.median.short";

	/**
	 * Line break
	 */
	public static final String LINE_BREAK_SHORT = "period.line.break.short";

	/**
	 * Kagi
	 */
	public static final String KAGI_SHORT = "period.kagi.short";

	/**
	 * Chooser file name
	 */
	public static final String CHOOSER_FILE_NAME = "chooser.file.name";

	/**
	 * Chooser key
	 */
	public static final String CHOOSER_KEY = "chooser.key";

	/**
	 * Chooser description
	 */
	public static final String CHOOSER_DESCRIPTION = "chooser.description";

	/**
	 * Chooser computer
	 */
	public static final String CHOOSER_COMPUTER = "chooser.computer";

	/**
	 * Chooser jstore
	 */
	public static final String CHOOSER_JSTORE = "chooser.jstore";

	/**
	 * Chooser local
	 */
	public static final String CHOOSER_LOCAL = "chooser.local";

	/**
	 * Chooser local ext
	 */
	public static final String CHOOSER_LOCAL_EXT = "chooser.local.ext";

	/**
	 * Chooser remote
	 */
	public static final String CHOOSER_REMOTE = "chooser.remote";

	/**
	 * Chooser remote ext
	 */
	public static final String CHOOSER_REMOTE_EXT = "chooser.remote.ext";

	/**
	 * Chooser public
	 */
	public static final String CHOOSER_PUBLIC = "chooser.public";

	/**
	 * Chooser public ext
	 */
	public static final String CHOOSER_PUBLIC_EXT = "chooser.public.ext";

	/**
	 * Chooser vjfx
	 */
	public static final String CHOOSER_VJFX = "chooser.vjfx";

	/**
	 * Chooser date modified
	 */
	public static final String CHOOSER_DATE_MODIFIED = "chooser.date.modified";

	/**
	 * Chooser is shared
	 */
	public static final String CHOOSER_IS_SHARED = "chooser.is.shared";

    /**
     * Chooser open
     */
    public static final String CHOOSER_OPEN = "chooser.open";

    /**
     * Chooser save
     */
    public static final String CHOOSER_SAVE = "chooser.save";

	/**
	 * Button ok
	 */
	public static final String BUTTON_OK = "button.ok";

	/**
	 * Button more
	 */
	public static final String BUTTON_MORE = "label.more";

	/**
	 * Button cancel
	 */
	public static final String BUTTON_CANCEL = "button.cancel";

	/**
	 * Button refresh
	 */
	public static final String BUTTON_REFRESH = "button.refresh";

	/**
	 * Button new folder
	 */
	public static final String BUTTON_NEW_FOLDER = "btn.new.folder";

	/**
	 * Button download
	 */
	public static final String BUTTON_DOWNLOAD = "button.download";

	/**
	 * Button upload file
	 */
	public static final String BUTTON_UPLOAD_FILE = "button.upload.file";

	/**
	 * Button upload version
	 */
	public static final String BUTTON_UPLOAD_VERSION = "button.upload.version";

	/**
	 * Button delete folder
	 */
	public static final String BUTTON_DELETE_FOLDER = "button.delete.folder";

	/**
	 * Button edit
	 */
	public static final String BUTTON_EDIT = "button.edit";

	/**
	 * Button edit folder
	 */
	public static final String BUTTON_EDIT_FOLDER = "button.edit.folder";

	/**
	 * Button edit file
	 */
	public static final String BUTTON_EDIT_FILE = "button.edit.file";

	/**
	 * Button edit version
	 */
	public static final String BUTTON_EDIT_VERSION = "button.edit.version";

	/**
	 * Button reset
	 */
	public static final String BUTTON_RESET = "buttton.reset";

	/**
	 * Button attach
	 */
	public static final String BUTTON_ATTACH = "button.attach";

	/**
	 * Button advanced
	 */
	public static final String BUTTON_ADVANCED = "button.advanced";

	/**
	 * Button add permission
	 */
	public static final String BUTTON_ADD_PERMISSION = "button.add.permission";

	/**
	 * Button delete permission
	 */
	public static final String BUTTON_DELETE_PERMISSION = "button.delete.permission";

	/**
	 * Button edit permission
	 */
	public static final String BUTTON_EDIT_PERMISSION = "button.edit.permission";

	/**
	 * Button display permission hash key
	 */
	public static final String BUTTON_DISPLAY_PERMISSION_HASH_KEY = "button.display.permission.hash.key";

	/**
	 * Button rewrite
	 */
	public static final String BUTTON_REWRITE = "button.rewrite";

	/**
	 * Button add new version
	 */
	public static final String BUTTON_ADD_NEW_VERSION = "button.add.new.version";

	/**
	 * Button save new remote file
	 */
	public static final String BUTTON_SAVE_NEW_REMOTE_FILE = "button.save.new.remote.file";

	/**
	 * Button copy to click board
	 */
	public static final String BUTTON_COPY_TO_CLICK_BOARD = "button.copy.to.click.board";

	/**
	 * Button delete version
	 */
	public static final String BUTTON_DELETE_VERSION = "button.delete.version";

	/**
	 * Button download version
	 */
	public static final String BUTTON_DOWNLOAD_VERSION = "button.download.version";

	/**
	 * Button delete file
	 */
	public static final String BUTTON_DELETE_FILE = "button.delete.file";

	/**
	 * Button download file last version
	 */
	public static final String BUTTON_DOWNLOAD_FILE_LAST_VERSION = "button.download.file.last.version";

	/**
	 * Button find next
	 */
	public static final String BUTTON_FIND_NEXT = "button.find.next";

	/**
	 * Button replace
	 */
	public static final String BUTTON_REPLACE = "button.replace";

	/**
	 * Button replace all
	 */
	public static final String BUTTON_REPLACE_ALL = "button.replace.all";

	/**
	 * Button close
	 */
	public static final String BUTTON_CLOSE = "button.close";

	/**
	 * Button close all
	 */
	public static final String BUTTON_CLOSE_ALL = "button.close.all";

	/**
	 * Button search
	 */
	public static final String BUTTON_SEARCH = "button.search";

	/**
	 * Button upgrade
	 */
	public static final String BUTTON_UPGRADE = "button.upgrade";

	/**
	 * Button select all
	 */
	public static final String BUTTON_SELECT_ALL = "button.select.all";

	/**
	 * Cache errors
	 */
    public static final String CACHE_ERROR_NO_SPACE = "dialog.cacheerror.nospace";
    /**
     * The Javadoc above attaches only to CACHE_ERROR_NO_SPACE. Both cache error keys share the
     * "dialog.cacheerror." prefix.
     */
    public static final String CACHE_ERROR_NO_ACCESS = "dialog.cacheerror.noaccess";

    /**
     * YES option
     */
	public static final String YES_OPTION = "yes.option";

	/**
	 * NO option
	 */
	public static final String NO_OPTION = "no.option";

	/**
	 * OK option
	 */
	public static final String OK_OPTION = "ok.option";

	/**
	 * Confirmation title
	 */
	public static final String CONFIRMATION_TITLE = "confirmation.title";

	/**
	 * Information title
	 */
	public static final String INFORMATION_TITLE = "information.title";

	/**
	 * Warning title
	 */
	public static final String WARNING_TITLE = "warning.title";

	/**
	 * Error title
	 */
	public static final String ERROR_TITLE = "error.title";

	/**
	 * Strategy parameters dialog title
	 */
	public static final String STRAT_PARAMS_DIALOG_TITLE = "strategy.parameters.dialog.title";

	/**
	 * Label description
	 */
	public static final String LABEL_DESCRIPTION = "label.description";

	/**
	 * Label type
	 */
	public static final String LABEL_TYPE = "label.type";

	/**
	 * Label file name
	 */
	public static final String LABEL_FILE_NAME = "label.file.name";

	/**
	 * Label user folder
	 */
	public static final String LABEL_USER_FOLDER = "label.user.folder";


    /**
     * Label system folder
     */
    public static final String LABEL_SYSTEM_FOLDER = "label.system.folder";

	/**
	 * Label folders
	 */
	public static final String LABEL_FOLDERS = "label.folders";

	/**
	 * Label files
	 */
	public static final String LABEL_FILES = "label.files";

	/**
	 * Label permissions
	 */
	public static final String LABEL_PERMISSIONS = "label.permissions";

	/**
	 * Label publisher
	 */
	public static final String LABEL_PUBLISHER = "label.publisher";

	/**
	 * Label rfa
	 */
	public static final String LABEL_RFA = "label.rfa";

	/**
	 * Label last version
	 */
	public static final String LABEL_LAST_VERSION = "label.last.version";

	/**
	 * Label platform
	 */
	public static final String LABEL_PLATFORM = "label.platform";

	/**
	 * Label execution
	 */
	public static final String LABEL_EXECUTION = "label.execution";

	/**
	 * Label status
	 */
	public static final String LABEL_STATUS = "label.status";

	/**
	 * Label status date
	 */
	public static final String LABEL_STATUS_DATE = "label.status.changed";

	/**
	 * Label comment
	 */
	public static final String LABEL_COMMENT = "label.comment";

	/**
	 * Label permission
	 */
	public static final String LABEL_PERMISSION = "label.permission";

	/**
	 * Label version created
	 */
	public static final String LABEL_VERSION_CREATED = "label.version.created";

	/**
	 * Label period of validity
	 */
	public static final String LABEL_PERIOD_OF_VALIDITY = "label.period.of.validity";

	/**
	 * Label simultaneous remote sessions limit
	 */
	public static final String LABEL_SIMULTANEOUS_REMOTE_SESSIONS_LIMIT = "label.simultaneous.remote.sessions.limit";

	/**
	 * Label validity period
	 */
	public static final String LABEL_VALIDITY_PERIOD = "label.validity.period";

	/**
	 * Label content distribution type
	 */
	public static final String LABEL_CONTENT_DISTRIBUTION_TYPE = "label.content.distribution.type";

	/**
	 * Label content access type
	 */
	public static final String LABEL_CONTENT_ACCESS_TYPE = "label.content.access.type";

	/**
	 * Label account facility of access
	 */
	public static final String LABEL_ACCOUNT_FACILITY_OF_ACCESS = "label.account.facility.of.access";

	/**
	 * Label content execution mode
	 */
	public static final String LABEL_CONTENT_EXECUTION_MODE = "label.content.execution.mode";

	/**
	 * Label sessions limit
	 */
	public static final String LABEL_SESSIONS_LIMIT = "label.sessions.limit";

	/**
	 * Label select action for
	 */
	public static final String LABEL_SELECT_ACTION_FOR = "label.select.action.for";

	/**
	 * Label add to indicators
	 */
	public static final String LABEL_ADD_TO_INDICATORS = "label.add.to.indicators";

	/**
	 * Label add to strategies
	 */
	public static final String LABEL_ADD_TO_STRATEGIES = "label.add.to.strategies";

	/**
	 * Label key hint price
	 */
	public static final String LABEL_KEY_HINT_PRICE = "label.key.hint.price";

	/**
	 * Label hint optional
	 */
	public static final String LABEL_HINT_OPTIONAL = "label.hint.optional";

	/**
	 * Label remote file content type indicator binary
	 */
	public static final String LABEL_REMOTE_FILE_CONTENT_TYPE_INDICATOR_BINARY = "label.remote.file.content.type.indicator.binary";

	/**
	 * Label remote file content type indicator source
	 */
	public static final String LABEL_REMOTE_FILE_CONTENT_TYPE_INDICATOR_SOURCE = "label.remote.file.content.type.indicator.source";

	/**
	 * Label remote file content type strategy binary
	 */
	public static final String LABEL_REMOTE_FILE_CONTENT_TYPE_STRATEGY_BINARY = "label.remote.file.content.type.strategy.binary";

	/**
	 * Label remote file content type strategy source
	 */
	public static final String LABEL_REMOTE_FILE_CONTENT_TYPE_STRATEGY_SOURCE = "label.remote.file.content.type.strategy.source";

	/**
	 * Label remote file content type template
	 */
	public static final String LABEL_REMOTE_FILE_CONTENT_TYPE_TEMPLATE = "label.remote.file.content.type.template";

	/**
	 * Label remote file content type workspace
	 */
	public static final String LABEL_REMOTE_FILE_CONTENT_TYPE_WORKSPACE = "label.remote.file.content.type.workspace";

	/**
	 * Label remote file content type workspace template
	 */
	public static final String LABEL_REMOTE_FILE_CONTENT_TYPE_WORKSPACE_TEMPLATE = "label.remote.file.content.type.workspace.template";

	/**
	 * Error message selected file has wrong type
	 */
	public static final String ERROR_MESSAGE_SELECTED_FILE_HAS_WRONG_TYPE = "error.msg.selected.file.has.wrong.type";

	/**
	 * Error message name is absent
	 */
	public static final String ERROR_MSG_NAME_IS_ABSENT = "error.msg.name.is.absent";

	/**
	 * Error message no remote file for key
	 */
	public static final String ERROR_MESSAGE_NO_REMOTE_FILE_FOR_KEY = "error.msg.no.remote.file.for.key";

	/**
	 * Error message can rewrite the last version only
	 */
	public static final String ERROR_MESSAGE_CAN_REWRITE_THE_LAS_VERSION_ONLY = "error.msg.can.rewrite.the.last.version.only";

	/**
	 * Error message can not download remote file not implemented yet
	 */
	public static final String ERROR_MESSAGE_CAN_NOT_DOWNLOAD_REMOTE_FILE_NOT_IMPLEMENTED_YET = "error.message.can.not.download.remote.file.not.implemented.yet";

	/**
	 * Error message unable to connect to jstore No community user is found
	 */
	public static final String ERROR_MESSAGE_UNABLE_TO_CONNECT_TO_JSTORE_NO_COMMUNITY_USER_IS_FOUND = "error.message.unable.to.connect.to.jstore.no.community.user.is.found";

	/**
	 * US stocks subscription forbidden message
	 */
	public static final String US_STOCKS_SUBSCRIPTION_FORBIDDEN_MSG = "us.stocks.subscription.forbidden.message";

	/**
	 * US stocks trading forbidden message
	 */
	public static final String US_STOCKS_TRADING_FORBIDDEN_MSG = "us.stocks.trading.forbidden.message";

	/**
	 * Column name
	 */
	public static final String COLUMN_NAME = "column.name";

	/**
	 * Column size
	 */
	public static final String COLUMN_SIZE = "column.size";

	/**
	 * Column title
	 */
	public static final String COLUMN_TITLE = "column.title";

	/**
	 * Column modified
	 */
	public static final String COLUMN_MODIFIED = "column.modified";

	/**
	 * Column created
	 */
	public static final String COLUMN_CREATED = "column.created";

	/**
	 * Column version
	 */
	public static final String COLUMN_VERSION = "column.version";

	/**
	 * Column versions
	 */
	public static final String COLUMN_VERSIONS = "column.versions";

	/**
	 * Column status
	 */
	public static final String COLUMN_STATUS = "column.status";

	/**
	 * Cancel button text
	 */
	public static final String CANCEL_BUTTON_TEXT = "cancel.button.text";

	/**
	 * Cancel button tool tip text
	 */
	public static final String CANCEL_BUTTON_TOOL_TIP_TEXT = "cancel.button.tool.tip.text";

	/**
	 * Open button text
	 */
	public static final String OPEN_BUTTON_TEXT = "open.button.text";

	/**
	 * Open button tool tip text
	 */
	public static final String OPEN_BUTTON_TOOL_TIP_TEXT = "open.button.tool.tip.text";

	/**
	 * Save button text
	 */
	public static final String SAVE_BUTTON_TEXT = "save.button.text";

	/**
	 * Save button tool tip text
	 */
	public static final String SAVE_BUTTON_TOOL_TIP_TEXT = "save.button.tool.tip.text";

	/**
	 * File name label text
	 */
	public static final String FILE_NAME_LABEL_TEXT = "file.name.label.text";

	/**
	 * Files of type label text
	 */
	public static final String FILES_OF_TYPE_LABEL_TEXT = "files.of.type.label.text";

	/**
	 * Save in label text
	 */
	public static final String SAVE_IN_LABEL_TEXT = "save.in.label.text";

	/**
	 * Look in label text
	 */
	public static final String LOOK_IN_LABEL_TEXT = "look.in.label.text";

	/**
	 * Up folder tool tip text
	 */
	public static final String UP_FOLDER_TOOL_TIP_TEXT = "up.folder.tool.tip.text";

	/**
	 * Home folder tool tip text
	 */
	public static final String HOME_FOLDER_TOOL_TIP_TEXT = "home.folder.tool.tip.text";

	/**
	 * New folder tool tip text
	 */
	public static final String NEW_FOLDER_TOOL_TIP_TEXT = "new.folder.tool.tip.text";

	/**
	 * Details view button tool tip text
	 */
	public static final String DETAILS_VIEW_BUTTON_TOOL_TIP_TEXT = "details.view.button.tool.tip.text";

	/**
	 * List view button tool tip text
	 */
	public static final String LIST_VIEW_BUTTON_TOOL_TIP_TEXT = "list.view.button.tool.tip.text";

	/**
	 * PNG images
	 */
	public static final String PNG_IMAGES = "png.images";

	/**
	 * CSV files
	 */
	public static final String CSV_FILES = "csv.files";


	/**
	 * JOption pane - can not save data
	 */
	public static final String JOPTION_PANE_CAN_NOT_SAVE_DATA = "joption.pane.can.not.save.data";

	/**
	 * Save to clipboard
	 */
	public static final String SAVE_TO_CLIPBOARD = "save.to.clipboard";

	/**
	 * Save as file
	 */
	public static final String SAVE_AS_FILE = "save.as.file";

	/**
	 * Print
	 */
	public static final String PRINT = "print";

	/**
	 * Already exists
	 */
	public static final String ALREADY_EXISTS = "already.exists";

	/**
	 * Do you want to replace it?
	 */
	public static final String DO_YOU_WANT_TO_REPLACE_IT = "do.you.want.to.replace.it";

	/**
	 * Validation msg new version and the root have different names
	 */
	public static final String VALIDATION_MESSAGE_NEW_VERSION_AND_THE_ROOT_HAVE_DIFFERENT_NAMES = "validation.msg.new.version.and.root.have.different.names";

	/**
	 * Validation msg name must be filled
	 */
	public static final String VALIDATION_MESSAGE_NAME_MUST_BE_FILLED = "validation.msg.name.must.be.filled";

	/**
	 * Validation msg range from later than to
	 */
	public static final String VALIDATION_MESSAGE_DATE_RANGE_FROM_LATER_THAN_TO = "validation.msg.date.range.from.later.than.to";

	/**
	 * Are you sure you want to delete folder?
	 */
	public static final String ARE_YOU_SURE_YOU_WANT_TO_DELETE_FOLDER = "are.you.sure.you.want.to.delete.folder";

	/**
	 * Are you sure you want to delete key?
	 */
	public static final String ARE_YOU_SURE_YOU_WANT_TO_DELETE_KEY = "are.you.sure.you.want.to.delete.key";

	/**
	 * Are you sure you want to delete version?
	 */
	public static final String ARE_YOU_SURE_YOU_WANT_TO_DELETE_VERSION = "are.you.sure.you.want.to.delete.version";

	/**
	 * Are you sure you want to delete file?
	 */
	public static final String ARE_YOU_SURE_YOU_WANT_TO_DELETE_FILE = "are.you.sure.you.want.to.delete.file";

	/**
	 * Are you sure you want to delete selected files param?
	 */
	public static final String ARE_YOU_SURE_YOU_WANT_TO_DELETE_SELECTED_FILES = "are.you.sure.you.want.to.delete.selected.files.param";

	/**
	 * Are you sure you want to detach file?
	 */
	public static final String ARE_YOU_SURE_YOU_WANT_TO_DETACH_FILE = "are.you.sure.you.want.to.detach.file";

	/**
	 * Are you sure you want to rewrite existing version?
	 */
	public static final String ARE_YOU_SURE_YOU_WANT_TO_REWRITE_EXISTING_VERSION = "are.you.sure.you.want.to.rewrite.existing.version";

	/**
	 * Validation msg session count must be positive
	 */
	public static final String VALIDATION_MESSAGE_SESSION_COUNT_MUST_BE_POSITIVE = "validation.msg.session.count.must.be.positive";

	/**
	 * Validation msg unparseable date range from
	 */
	public static final String VALIDATION_MESSAGE_UNPARSEABLE_DATE_RANGE_FROM = "validation.msg.unparseable.date.range.from";

	/**
	 * Validation msg unparseable date range to
	 */
	public static final String VALIDATION_MESSAGE_UNPARSEABLE_DATE_RANGE_TO = "validation.msg.unparseable.date.range.to";

	/**
	 * Validation msg field max length exceeded
	 */
	public static final String VALIDATION_MESSAGE_FIELD_MAX_LENGTH_EXCEEDED = "validation.msg.field.max.length.exceeded";

	/**
	 * Validation msg price has unreadable format
	 */
	public static final String VALIDATION_MESSAGE_PRICE_HAS_UNREADABLE_FORMAT = "validation.msg.price.has.unreadable.format";

	/**
	 * Validation msg price has to be positive
	 */
	public static final String VALIDATION_MESSAGE_PRICE_HAS_TO_BE_POSITIVE = "validation.msg.price.has.to.be.positive";

	/**
	 * Validation msg price must be filled
	 */
	public static final String VALIDATION_MESSAGE_PRICE_MUST_BE_FILLED = "validation.msg.price.must.be.filled";

	/**
	 * Would you like to close all positions
	 */
	public static final String WOULD_YOU_LIKE_TO_CLOSE_ALL_POSITIONS = "would.you.like.to.close.all.positions";

	/**
	 * Would you like to cancel all pending orders
	 */
	public static final String WOULD_YOU_LIKE_TO_CANCEL_ALL_PENDING_ORDERS = "would.you.like.to.cancel.all.pending.orders";

	/**
	 * Jstore key status accepted
	 */
	public static final String JSTORE_KEY_STATUS_ACCEPTED = "jstore.key.status.accepted";

	/**
	 * Jstore key status declined
	 */
	public static final String JSTORE_KEY_STATUS_DECLINED = "jstore.key.status.declined";

	/**
	 * Jstore key status in queue
	 */
	public static final String JSTORE_KEY_STATUS_IN_QUEUE = "jstore.key.status.in.queue";

	/**
	 * Jstore key execution place local
	 */
	public static final String JSTORE_KEY_EXECUTION_PLACE_LOCAL = "jstore.key.execution.place.local";

	/**
	 * Jstore key execution place remote
	 */
	public static final String JSTORE_KEY_EXECUTION_PLACE_REMOTE = "jstore.key.execution.place.remote";

    /**
     * Key execution platform DEMO.
     */
    public static final String JSTORE_KEY_EXECUTION_PLATFORM_DEMO = "jstore.key.execution.platform.demo";

    /**
     * Key execution platform LIVE.
     */
    public static final String JSTORE_KEY_EXECUTION_PLATFORM_LIVE = "jstore.key.execution.platform.live";
    
    /**
     * Key execution platform ANY
     */
    public static final String JSTORE_KEY_EXECUTION_PLATFORM_ANY = "jstore.key.execution.platform.any";

	/**
	 * Jstore key type private
	 */
	public static final String JSTORE_KEY_TYPE_PRIVATE = "jstore.key.type.private";

	/**
	 * Jstore key type public
	 */
	public static final String JSTORE_KEY_TYPE_PUBLIC = "jstore.key.type.public";

	/**
	 * Jstore key hash
	 */
	public static final String JSTORE_KEY_HASH = "jstore.key.hash";

	/**
	 * JStore save remote file to local drive
	 */
	public static final String JSTORE_SAVE_REMOTE_FILE_TO_LOCAL_DRIVE = "jstore.save.remote.file.to.local.drive";

	/**
	 * Distribution keys sit under "jstore.key.distribution.". The matching tooltip keys,
	 * JSTORE_TOOL_TIP_DISTRIBUTION_FREE and JSTORE_TOOL_TIP_DISTRIBUTION_TRIAL, reverse the word
	 * order, as in "jstore.tool.tip.free.distribution", so a label key and its tooltip key cannot
	 * be derived from each other.
	 */
	public static final String JSTORE_KEY_DISTRIBUTION_FREE = "jstore.key.distribution.free";

	public static final String JSTORE_KEY_DISTRIBUTION_TRIAL = "jstore.key.distribution.trial";

	/**
	 * From here to STS_DEL_FOLDER_WITH_CONTENT, every key starts with "sts.". The constant's
	 * suffix and the key text do not always read the same, so match bundle entries by the key
	 * string rather than by the constant's name.
	 */
	public static final String STS_KEY_CONT_VERS_ID_DOSNT_MATCH = "sts.key.cont.vers.id.doesn.match";
	public static final String STS_KEY_IS_NOT_REGISTERED = "sts.key.is.not.registered";
	public static final String STS_CONTENT_IS_USED = "sts.content.is.used";
	public static final String STS_KEY_ONLY_FOR_OTHERS = "sts.key.only.for.others";
	public static final String STS_USER_ALREADY_HAS_KEY = "sts.user.already.has.key";
	public static final String STS_KEY_CANT_EXE_PUBLIC_KEY = "sts.key.cant.exec.public.key";
	public static final String STS_NOT_OWNER = "sts.not.owner";
	public static final String STS_KEY_IS_NOT_ACCEPTED = "sts.key.is.not.accepted";
	public static final String STS_FOLDER_READ_ONLY = "sts.folder.read.only";
	public static final String STS_FOLDER_DOESNT_EXIST = "sts.folder.doesnt.exist";
	public static final String STS_CONTENT_VERSION_DOESNT_EXIST = "sts.content.version.doesnt.exist";
	public static final String STS_KEY_WRONG_MODE = "sts.key.wrong.mode";
	public static final String STS_CONTENT_WRONG_USER = "sts.content.wrong.user";
	public static final String STS_CONTENT_VERSION_UNDER_KEY = "sts.content.version.under.key";
	public static final String STS_USER_DOESNT_EXIST = "sts.user.doesnt.exist";
	public static final String STS_CONTENT_DOESNT_EXIST = "sts.content.doesnt.exist";
	public static final String STS_FOLDER_NAME_EXISTS = "sts.folder.name.exists";
	public static final String STS_KEY_DOESNT_EXIST = "sts.key.doesnt.exist";
	public static final String STS_KEY_WRONG_PLATFORM = "sts.key.wrong.platform";
	public static final String STS_KEY_WRONG_DATE = "sts.key.wrong.date";
	public static final String STS_KEY_WRONG_TRADER = "sts.key.wrong.trader";
	public static final String STS_KEY_HASH_DOESNT_EXISTS = "sts.key.hash.doesnt.exist";
	public static final String STS_CONTENT_VERSION_NOT_LAST = "sts.content.version.is.not.last";
	public static final String STS_CONTENT_WRONG_FILENAME = "sts.content.wrong.filename";
	public static final String STS_KEY_WRONG_CONTENT = "sts.key.wrong.content";
	public static final String STS_CONTENT_VERSION_LAST = "sts.conent.version.last";
	public static final String STS_CONTENT_UNDER_KEY = "sts.content.under.key";
	public static final String STS_SESSIONS_COUNT_FOR_STRATEGY_EXCEEDED = "sts.sessions.count.for.strategy.exceeded";
	/**
	 * This key and STS_CONTENT_VERSION_STILL_EMPTY_FILENAME on the next line are separate keys
	 * with separate texts; neither stands in for the other.
	 */
	public static final String STS_CONTENT_VERSION_EMPTY_FILENAME = "sts.content.version.empty.filename";
	public static final String STS_CONTENT_VERSION_STILL_EMPTY_FILENAME = "sts.content.version.still.empty.filename";
	public static final String STS_CONTENT_VERSION_FILENAMES_DO_NOT_MATCH = "sts.content.version.filenames.do.not.match";
	public static final String STS_CONTENT_VERSION_SAME_FILENAME = "sts.content.version.same.filename";
	public static final String STS_CONTENT_VERSION_USER_VERSION_DUPL = "sts.content.version.user.version.dupl";
	public static final String STS_USER_EXCEEDED_QUOTA = "sts.user.exceeded.quota";
	public static final String STS_KEY_NAME_DUPL = "sts.key.name.dupl";
	/**
	 * These keys only name limits that were exceeded; no limit values are held in this class.
	 */
	public static final String STS_FOLDER_TOO_MANY_SUBFOLDERS = "sts.folder.too.many.subfolders";
	public static final String STS_CONTENT_TOO_MANY_IN_FOLDER = "sts.content.too.many.in.folder";
	public static final String STS_CONTENT_TOO_MANY_VERSIONS = "sts.content.too.many.versions";
	/**
	 * The two delete-folder keys are distinct: one names a folder that still has subfolders, the
	 * other a folder that still has content.
	 */
	public static final String STS_DEL_FOLDER_WITH_SUBFOLDERS = "sts.del.folder.with.subfolders";
	public static final String STS_DEL_FOLDER_WITH_CONTENT = "sts.del.folder.with.content";

	/**
	 * Tooltip keys sit under "jstore.tool.tip.", apart from the labels for the same fields. For
	 * example, "label.sessions.limit" pairs with "jstore.tool.tip.sessions.limit", so a label and
	 * its tooltip are separate entries.
	 */
	public static final String JSTORE_TOOL_TIP_ACCESS_KEY_NAME = "jstore.tool.tip.access.key.name";
	public static final String JSTORE_TOOL_TIP_ACCESS_KEY_DESCRIPTION = "jstore.tool.tip.access.key.description";
	public static final String JSTORE_TOOL_TIP_ACCESS_KEY_VALIDITY_PERIOD = "jstore.tool.tip.access.key.validity.period";
	public static final String JSTORE_TOOL_TIP_PRIVATE_ACCESS = "jstore.tool.tip.private.access";
	public static final String JSTORE_TOOL_TIP_PUBLIC_ACCESS = "jstore.tool.tip.public.access";
	public static final String JSTORE_TOOL_TIP_LOCAL_EXECUTION = "jstore.tool.tip.local.execution";
	public static final String JSTORE_TOOL_TIP_REMOTE_EXECUTION = "jstore.tool.tip.remote.execution";
	public static final String JSTORE_TOOL_TIP_DISTRIBUTION_FREE = "jstore.tool.tip.free.distribution";
	public static final String JSTORE_TOOL_TIP_DISTRIBUTION_TRIAL = "jstore.tool.tip.trial.distribution";
	public static final String JSTORE_TOOL_TIP_SESSIONS_LIMIT = "jstore.tool.tip.sessions.limit";
	public static final String JSTORE_TOOL_TIP_ACCOUNT_FACILITY_OF_ACCESS = "jstore.tool.tip.account.facility.of.access";
	public static final String JSTORE_TOOL_TIP_ADD_PERMISSION_TO = "jstore.tool.tip.add.permission.to";

	public static final String JSTORE_LABEL_REMOTE_KEY_NAME = "jstore.label.remote.key.name";
	/**
	 * Despite the NAME_ part of the constant, the key has no ".name" segment: it is
	 * "jstore.label.remote.key.description". It is a different key from
	 * JSTORE_LABEL_REMOTE_KEY_NAME above.
	 */
	public static final String JSTORE_LABEL_REMOTE_KEY_NAME_DESCRIPTION = "jstore.label.remote.key.description";

	/**
	 * The singular and plural are separate keys, "strategies.label.day" and
	 * "strategies.label.days", so each is translated on its own.
	 */
	public static final String STRATEGIES_LABEL_DAY = "strategies.label.day";
	public static final String STRATEGIES_LABEL_DAYS = "strategies.label.days";

	public static final String JOPTION_PANE_JFOREX_STATEGY_SERVER_NO_FREE_SLOTS = "joption.pane.jforex.strategy.server.no.free.slots";

	/**
	 * Despite its short name, this key sits under "preferences.general.", next to the time zone
	 * keys below.
	 */
	public static final String NUMBER_FORMAT = "preferences.general.number.format";

	/**
	 * Time zone labels, from "plus14" down to "minus12". Each key is "preferences.general.tz.utc"
	 * followed by "plus" or "minus" and the whole hours. It may then end in "dt", or in ".30" for
	 * a half hour, or in a dot and a lowercase zone tag. For example, PLUS5_30 is
	 * "preferences.general.tz.utc.plus5.30", and PLUS3_MSK is
	 * "preferences.general.tz.utc.plus3.msk". The zero offset has no sign:
	 * PREFERENCES_GENERAL_TZ_UTC is "preferences.general.tz.utc", and PREFERENCES_GENERAL_TZ_DT is
	 * "preferences.general.tz.utc.dt".
	 */
	public static final String PREFERENCES_GENERAL_TZ = "preferences.general.tz";
	public static final String PREFERENCES_GENERAL_TZ_COMMENT = "preferences.general.tz.comment";
	public static final String PREFERENCES_GENERAL_TZ_PLUS14 = "preferences.general.tz.utc.plus14";
	public static final String PREFERENCES_GENERAL_TZ_PLUS13 = "preferences.general.tz.utc.plus13";
	public static final String PREFERENCES_GENERAL_TZ_PLUS13DT = "preferences.general.tz.utc.plus13dt";
	public static final String PREFERENCES_GENERAL_TZ_PLUS12 = "preferences.general.tz.utc.plus12";
	public static final String PREFERENCES_GENERAL_TZ_PLUS12DT = "preferences.general.tz.utc.plus12dt";
	public static final String PREFERENCES_GENERAL_TZ_PLUS11 = "preferences.general.tz.utc.plus11";
	public static final String PREFERENCES_GENERAL_TZ_PLUS10 = "preferences.general.tz.utc.plus10";
	public static final String PREFERENCES_GENERAL_TZ_PLUS10DT = "preferences.general.tz.utc.plus10dt";
	public static final String PREFERENCES_GENERAL_TZ_PLUS9 = "preferences.general.tz.utc.plus9";
	public static final String PREFERENCES_GENERAL_TZ_PLUS8 = "preferences.general.tz.utc.plus8";
	public static final String PREFERENCES_GENERAL_TZ_PLUS7 = "preferences.general.tz.utc.plus7";
	/**
	 * An offset with a zone tag is a separate key from the untagged offset. PLUS6_OMST is
	 * "preferences.general.tz.utc.plus6.omst", and PLUS6 on the next line is
	 * "preferences.general.tz.utc.plus6"; each has its own text.
	 */
	public static final String PREFERENCES_GENERAL_TZ_PLUS6_OMST = "preferences.general.tz.utc.plus6.omst";
	public static final String PREFERENCES_GENERAL_TZ_PLUS6 = "preferences.general.tz.utc.plus6";
	public static final String PREFERENCES_GENERAL_TZ_PLUS5_30 = "preferences.general.tz.utc.plus5.30";
	public static final String PREFERENCES_GENERAL_TZ_PLUS5_YEKT = "preferences.general.tz.utc.plus5.yekt";
	public static final String PREFERENCES_GENERAL_TZ_PLUS4DT = "preferences.general.tz.utc.plus4dt";
	public static final String PREFERENCES_GENERAL_TZ_PLUS3 = "preferences.general.tz.utc.plus3";
	public static final String PREFERENCES_GENERAL_TZ_PLUS3_MSK = "preferences.general.tz.utc.plus3.msk";
	public static final String PREFERENCES_GENERAL_TZ_PLUS2DT = "preferences.general.tz.utc.plus2dt";
	public static final String PREFERENCES_GENERAL_TZ_PLUS2 = "preferences.general.tz.utc.plus2";
	public static final String PREFERENCES_GENERAL_TZ_PLUS1DT = "preferences.general.tz.utc.plus1dt";
	public static final String PREFERENCES_GENERAL_TZ_PLUS1 = "preferences.general.tz.utc.plus1";
	public static final String PREFERENCES_GENERAL_TZ_DT = "preferences.general.tz.utc.dt";
	public static final String PREFERENCES_GENERAL_TZ_UTC = "preferences.general.tz.utc";
	public static final String PREFERENCES_GENERAL_TZ_MINUS1 = "preferences.general.tz.utc.minus1";
	public static final String PREFERENCES_GENERAL_TZ_MINUS1DT = "preferences.general.tz.utc.minus1dt";
	public static final String PREFERENCES_GENERAL_TZ_MINUS2 = "preferences.general.tz.utc.minus2";
	public static final String PREFERENCES_GENERAL_TZ_MINUS3 = "preferences.general.tz.utc.minus3";
	public static final String PREFERENCES_GENERAL_TZ_MINUS3DT = "preferences.general.tz.utc.minus3dt";
	public static final String PREFERENCES_GENERAL_TZ_MINUS4 = "preferences.general.tz.utc.minus4";
	public static final String PREFERENCES_GENERAL_TZ_MINUS4DT = "preferences.general.tz.utc.minus4dt";
	/**
	 * Within a pair, the DT key may come before or after the plain offset. MINUS5DT precedes
	 * MINUS5, but MINUS4 precedes MINUS4DT. The order of declaration here has no effect on lookup.
	 */
	public static final String PREFERENCES_GENERAL_TZ_MINUS5DT = "preferences.general.tz.utc.minus5dt";
	public static final String PREFERENCES_GENERAL_TZ_MINUS5 = "preferences.general.tz.utc.minus5";
	public static final String PREFERENCES_GENERAL_TZ_MINUS6DT = "preferences.general.tz.utc.minus6dt";
	public static final String PREFERENCES_GENERAL_TZ_MINUS6 = "preferences.general.tz.utc.minus6";
	public static final String PREFERENCES_GENERAL_TZ_MINUS7DT = "preferences.general.tz.utc.minus7dt";
	public static final String PREFERENCES_GENERAL_TZ_MINUS7 = "preferences.general.tz.utc.minus7";
	public static final String PREFERENCES_GENERAL_TZ_MINUS8 = "preferences.general.tz.utc.minus8";
	public static final String PREFERENCES_GENERAL_TZ_MINUS8DT = "preferences.general.tz.utc.minus8dt";
	public static final String PREFERENCES_GENERAL_TZ_MINUS9DT = "preferences.general.tz.utc.minus9dt";
	public static final String PREFERENCES_GENERAL_TZ_MINUS9 = "preferences.general.tz.utc.minus9";
	public static final String PREFERENCES_GENERAL_TZ_MINUS10 = "preferences.general.tz.utc.minus10";
	public static final String PREFERENCES_GENERAL_TZ_MINUS10DT = "preferences.general.tz.utc.minus10dt";
	public static final String PREFERENCES_GENERAL_TZ_MINUS11 = "preferences.general.tz.utc.minus11";
	public static final String PREFERENCES_GENERAL_TZ_MINUS12 = "preferences.general.tz.utc.minus12";

	/**
	 * The COLOR_CHOOSER_ constants map to the key prefix "label.colorchooser.". Underscores in the
	 * constant become dots in the key, so COLOR_CODE is "label.colorchooser.color.code".
	 */
	public static final String COLOR_CHOOSER_SWATCHES = "label.colorchooser.swatches";
	public static final String COLOR_CHOOSER_PREVIEW = "label.colorchooser.preview";
	public static final String COLOR_CHOOSER_RECENT = "label.colorchooser.recent";
	public static final String COLOR_CHOOSER_HUE = "label.colorchooser.hue";
	public static final String COLOR_CHOOSER_SATURATION = "label.colorchooser.saturation";
	public static final String COLOR_CHOOSER_VALUE = "label.colorchooser.value";
	public static final String COLOR_CHOOSER_TRANSPARENCY = "label.colorchooser.transparency";
	public static final String COLOR_CHOOSER_LIGHTNESS = "label.colorchooser.lightness";
	public static final String COLOR_CHOOSER_RED = "label.colorchooser.red";
	public static final String COLOR_CHOOSER_GREEN = "label.colorchooser.green";
	public static final String COLOR_CHOOSER_BLUE = "label.colorchooser.blue";
	public static final String COLOR_CHOOSER_ALPHA = "label.colorchooser.alpha";
	public static final String COLOR_CHOOSER_COLOR_CODE = "label.colorchooser.color.code";
	public static final String COLOR_CHOOSER_CYAN = "label.colorchooser.cyan";
	public static final String COLOR_CHOOSER_MAGENTA = "label.colorchooser.magenta";
	public static final String COLOR_CHOOSER_YELLOW = "label.colorchooser.yellow";
	public static final String COLOR_CHOOSER_BLACK = "label.colorchooser.black";

	/**
	 * Price alert keys fall into groups by prefix: status keys under "price.alert.status.", the
	 * sound and popup keys under "price.alert.", and condition keys under
	 * "price.alert.condition.".
	 */
	public static final String PRICE_ALERT_STATUS_ACTIVE = "price.alert.status.active";
	public static final String PRICE_ALERT_STATUS_INACTIVE = "price.alert.status.inactive";
	public static final String PRICE_ALERT_STATUS_COMPLETED = "price.alert.status.completed";
	public static final String PRICE_ALERT_SOUND_AND_POPUP = "price.alert.sound.and.popup";
	public static final String PRICE_ALERT_SOUND = "price.alert.sound";
	public static final String PRICE_ALERT_POPUP = "price.alert.popup";
	/**
	 * These ASK and BID condition keys are separate from the top-level "Ask" and "Bid" keys of
	 * this class, so the same word can be translated differently in each place.
	 */
	public static final String PRICE_ALERT_CONDITION_ASK = "price.alert.condition.ask";
	public static final String PRICE_ALERT_CONDITION_BID = "price.alert.condition.bid";
	public static final String PRICE_ALERT_CONDITION_CROSSING = "price.alert.condition.crossing";
	public static final String PRICE_ALERT_CONDITION_CROSSING_UP = "price.alert.condition.crossing.up";
	public static final String PRICE_ALERT_CONDITION_CROSSING_DOWN = "price.alert.condition.crossing.down";
	public static final String PRICE_ALERT_CONDITION_GREATER_THAN = "price.alert.condition.greater.than";
	public static final String PRICE_ALERT_CONDITION_LESS_THAN = "price.alert.condition.less.than";
	public static final String PRICE_ALERT_CONDITION_MOVING_UP = "price.alert.condition.moving.up";
	public static final String PRICE_ALERT_CONDITION_MOVING_DOWN = "price.alert.condition.moving.down";
	/**
	 * The percent variants are separate keys ending in ".percent". They are not MOVING_UP or
	 * MOVING_DOWN with extra text.
	 */
	public static final String PRICE_ALERT_CONDITION_MOVING_UP_PERCENT = "price.alert.condition.moving.up.percent";
	public static final String PRICE_ALERT_CONDITION_MOVING_DOWN_PERCENT = "price.alert.condition.moving.down.percent";


	public static final String TOOLTIP_MIN_COLON = "tooltip.min.colon";
	public static final String TOOLTIP_MAX_COLON = "tooltip.max.colon";
	public static final String TOOLTIP_STEP_COLON = "tooltip.step.colon";
	public static final String TOOLTIP_INVALID_VALUE = "tooltip.invalid.value";
	public static final String TOOLTIP_LAST_VALID_COLON = "tooltip.last.valid.colon";
	public static final String TOOLTIP_OUT_OF_GREEN_ZONE = "tooltip.out.of.green.zone";

	public static final String MENU_ITEM_HOLD_UC = "menu.item.hold.uc";
}
