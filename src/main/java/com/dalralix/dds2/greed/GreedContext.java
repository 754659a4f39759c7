package com.dalralix.dds2.greed;

import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.api.impl.connect.AuthorizationServerResponse;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds4.transport.common.mina.ClientListener;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.IPlatformAuthorizationController;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.controller.PlatformEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The platform's registry and event bus. Long-lived objects are kept under typed keys
 * ({@link #get}/{@link #put}); account and mode flags are read from the platform properties the
 * sign-in returns (key {@link #PROPERTIES}) and the chosen environment ({@link #CLIENT_MODE});
 * actions are run by {@link #publishEvent}. A boolean flag is true when its property (e.g.
 * "read_only", "japanWL") is "true"; user types are the comma separated "userTypes" property.
 */
public class GreedContext {

    private static final Logger LOGGER = LoggerFactory.getLogger(GreedContext.class);

    /**
     * A typed registry key.
     *
     * @param <T> the type of the object kept under the key
     */
    public static final class Key<T> {
        private final String name;

        private Key(String name) {
            this.name = name;
        }

        /** The object kept under this key, as {@link GreedContext#get(Key)}. */
        public T get() {
            return GreedContext.get(this);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final Key<Properties> PROPERTIES = new Key<Properties>("PROPERTIES");
    public static final Key<ILoginDialogController> LOGIN_DIALOG_CONTROLLER = new Key<ILoginDialogController>("LOGIN_DIALOG_CONTROLLER");
    /** The successful sign-in the transport logs in with (ticket, trading server); put by the sign-in. */
    public static final Key<AuthorizationServerResponse> AUTHORIZATION_RESPONSE = new Key<AuthorizationServerResponse>("AUTHORIZATION_RESPONSE");
    /** The user name of that sign-in. */
    public static final Key<String> LOGIN_NAME = new Key<String>("LOGIN_NAME");
    public static final Key<GreedTransportClient> TRANSPORT_CLIENT = new Key<GreedTransportClient>("TRANSPORT_CLIENT");
    public static final Key<ClientListener> CLIENT_LISTENER = new Key<ClientListener>("CLIENT_LISTENER");
    /** The PlatformTransportBean of the current transport. */
    public static final Key<Object> TRANSPORT_BEAN = new Key<Object>("TRANSPORT_BEAN");
    /** The window as strategies and plugins see it (a PluginUserInterface); put when the main window is built. */
    public static final Key<com.dalralix.api.IUserInterface> IUSER_INTERFACE = new Key<com.dalralix.api.IUserInterface>("IUSER_INTERFACE");
    /** The last account states the server sent. */
    public static final Key<com.dalralix.dds2.greed.model.AccountStatement> ACCOUNT_STATEMENT = new Key<com.dalralix.dds2.greed.model.AccountStatement>("ACCOUNT_STATEMENT");
    /** The charts of the main window. */
    public static final Key<com.dalralix.charts.main.interfaces.DDSChartsController> CHARTS_CONTROLLER = new Key<com.dalralix.charts.main.interfaces.DDSChartsController>("CHARTS_CONTROLLER");
    /** The platform's settings (layout, hotkeys, widget properties); put when the main window is built. */
    public static final Key<com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage> SETTINGS_STORAGE =
            new Key<com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage>("SETTINGS_STORAGE");

    /** Shared platform date format; callers synchronize on it. */
    public static final DateFormat PLATFORM_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** -Ddevelopment.mode=true: development run (no forced JVM halt on exit, for example). */
    public static final boolean IS_DEVELOPMENT_MODE = Boolean.getBoolean("development.mode");

    /**
     * The environment signed in to (a {@link PlatformEnvironment} name); set from the login
     * dialog's choice when the sign-in starts, initially -Djnlp.client.mode or DEMO.
     */
    public static volatile String CLIENT_MODE = System.getProperty("jnlp.client.mode", PlatformEnvironment.DEMO.getEnvironment());

    /** The sign-in server client; set up by GreedClient at start. */
    public static volatile AuthorizationClient AUTHORIZATION_CLIENT;

    /** Platform property with the comma separated account/user types. */
    static final String USER_TYPES_PROPERTY = "userTypes";

    private static final Map<Key<?>, Object> REGISTRY = new ConcurrentHashMap<Key<?>, Object>();

    /** Runs published actions one after another, in publishing order. */
    private static final ExecutorService EVENT_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GreedContext-events");
        thread.setDaemon(true);
        return thread;
    });
    private static volatile Thread eventThread;

    @SuppressWarnings("unchecked")
    public static <T> T get(Key<? extends T> key) {
        return (T) REGISTRY.get(key);
    }

    /**
     * Keeps the value under the key; null removes it.
     */
    public static <T> void put(Key<T> key, T value) {
        if (value == null) {
            REGISTRY.remove(key);
        } else {
            REGISTRY.put(key, value);
        }
    }

    // ---------------------------------------------------------------- event bus

    /**
     * Queues the action; actions run one after another in publishing order.
     *
     * @return completes when the action's three steps have run
     */
    public static Future<?> publishEvent(final AppActionEvent event) {
        FutureTask<Void> task = new FutureTask<Void>(() -> {
            eventThread = Thread.currentThread();
            runEvent(event);
            return null;
        });
        EVENT_EXECUTOR.execute(task);
        return task;
    }

    /**
     * As {@link #publishEvent(AppActionEvent)}; with ordered false the action runs at once on its
     * own thread instead of waiting its turn.
     */
    public static Future<?> publishEvent(final AppActionEvent event, boolean ordered) {
        if (ordered) {
            return publishEvent(event);
        }
        FutureTask<Void> task = new FutureTask<Void>(() -> {
            runEvent(event);
            return null;
        });
        Thread thread = new Thread(task, "GreedContext-event-" + event.getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
        return task;
    }

    /**
     * Runs the action and waits for it at most the given time. Called from a running action it
     * runs inline, as the queue would only reach it after the caller; called from the Swing event
     * thread it runs inline too, as the queued action's GUI steps would wait for that thread.
     */
    public static void publishEventCompletelySync(AppActionEvent event, long timeoutMillis)
            throws InterruptedException, ExecutionException, TimeoutException {
        if (Thread.currentThread() == eventThread || SwingUtilities.isEventDispatchThread()) {
            runEvent(event);
            return;
        }
        publishEvent(event).get(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * before (EDT, waited for) → action (this thread) → after (EDT, waited for); each step runs
     * even if the previous one threw.
     */
    static void runEvent(final AppActionEvent event) {
        try {
            if (event.isUpdateGuiBefore()) {
                onEdt(event::updateGuiBefore);
            }
        } finally {
            try {
                event.doAction();
            } catch (Throwable e) {
                LOGGER.error(e.getMessage(), e);
            } finally {
                if (event.isUpdateGuiAfter()) {
                    onEdt(event::updateGuiAfter);
                }
            }
        }
    }

    private static void onEdt(Runnable runnable) {
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                runnable.run();
            } else {
                SwingUtilities.invokeAndWait(runnable);
            }
        } catch (InvocationTargetException e) {
            LOGGER.error(e.getCause().getMessage(), e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOGGER.error(e.getMessage(), e);
        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * The current platform transport client, or null; the caller argument is not used.
     */
    public static GreedTransportClient getGreedTransportClient(Object caller) {
        return get(TRANSPORT_CLIENT);
    }

    // ---------------------------------------------------------------- platform core: clock, activity log

    private static volatile com.dalralix.dds2.greed.remotelog.IRemoteActLog remoteActLog;

    /** The user activity log; null until the session set one up. */
    public static com.dalralix.dds2.greed.remotelog.IRemoteActLog getRemoteActLog() {
        return remoteActLog;
    }

    public static void setRemoteActLog(com.dalralix.dds2.greed.remotelog.IRemoteActLog log) {
        remoteActLog = log;
    }

    /** The converter the order and exposure screens use (same object as CurrencyConverter.getCurrencyConverter()). */
    public static final Key<com.dalralix.dds2.greed.util.CurrencyConverter> CURRENCY_CONVERTER = new Key<>("CURRENCY_CONVERTER");
    /** Tick fan-out of the subscribed instruments; put by the platform start. */
    public static final Key<com.dalralix.dds2.greed.service.handler.instrument.ticks.IInstrumentTickManager> INSTRUMENT_TICK_MANAGER =
            new Key<>("INSTRUMENT_TICK_MANAGER");

    private static final com.dalralix.dds2.greed.model.MarketView MARKET_VIEW = new com.dalralix.dds2.greed.model.MarketView();

    static {
        put(CURRENCY_CONVERTER, com.dalralix.dds2.greed.util.CurrencyConverter.getCurrencyConverter());
        // get(ACCOUNT_STATEMENT) and getAccountStatement() hand out the same object from the start
        getAccountStatement();
    }

    /** The account state fed by the server's account messages; created on first use. */
    public static com.dalralix.dds2.greed.model.AccountStatement getAccountStatement() {
        synchronized (REGISTRY) {
            com.dalralix.dds2.greed.model.AccountStatement accountStatement = get(ACCOUNT_STATEMENT);
            if (accountStatement == null) {
                accountStatement = new com.dalralix.dds2.greed.model.AccountStatement();
                put(ACCOUNT_STATEMENT, accountStatement);
            }
            return accountStatement;
        }
    }

    /** Last market states and tradability of the instruments. */
    public static com.dalralix.dds2.greed.model.MarketView getMarketView() {
        return MARKET_VIEW;
    }

    public static com.dalralix.dds2.greed.service.handler.instrument.ticks.IInstrumentTickManager getInstrumentTickManager() {
        return get(INSTRUMENT_TICK_MANAGER);
    }

    /** The server's time now in ms (the local time while the server's is not known). */
    public static long getPlatformTime() {
        return com.dalralix.dds2.greed.util.ApplicationClock.getInstance().getPlatformTime();
    }

    /** The name of the signed-in account (its user name). */
    public static String getAccountName() {
        return get(LOGIN_NAME);
    }

    /** The platform's properties the sign-in server gave. */
    public static Properties getGreedProperties() {
        return get(PROPERTIES);
    }

    /** The server's time now in ms; null while not known. */
    public static Long getServerTime() {
        return com.dalralix.dds2.greed.util.ApplicationClock.getInstance().getServerTime();
    }

    /** {@link #getPlatformTime()} as "yyyyMMddHHmmss" (GMT) for log entries. */
    public static String getPlatformTimeForLogger() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        return format.format(new java.util.Date(getPlatformTime()));
    }

    // ---------------------------------------------------------------- platform's screens: managers put by the main window

    public static final Key<com.dalralix.dds2.greed.service.handler.instrument.tradability.IInstrumentTradabilityStateManager> INSTRUMENT_TRADABILITY_STATE_MANAGER =
            new Key<>("INSTRUMENT_TRADABILITY_STATE_MANAGER");
    public static final Key<com.dalralix.dds2.greed.service.handler.instrument.IInstrumentEventManager> INSTRUMENT_EVENT_MANAGER =
            new Key<>("INSTRUMENT_EVENT_MANAGER");
    public static final Key<com.dalralix.dds2.greed.service.handler.amount.ILotAmountUnitsController> LOT_AMOUNT_UNITS_CONTROLLER =
            new Key<>("LOT_AMOUNT_UNITS_CONTROLLER");
    /** Account info updates delivered on the AWT thread. */
    public static final Key<com.dalralix.dds2.greed.service.account.IAccountInfoMessageManager> ACCOUNT_INFO_MESSAGE_AWT_MANAGER =
            new Key<>("ACCOUNT_INFO_MESSAGE_AWT_MANAGER");
    public static final Key<com.dalralix.dds2.greed.service.order.update.IClientOrderUpdateManager> ORDER_GROUP_UPDATE_MANAGER =
            new Key<>("ORDER_GROUP_UPDATE_MANAGER");
    public static final Key<com.dalralix.dds2.greed.service.handler.conditional.IConditionalOrderWidgetStateController> CONDITIONAL_ORDER_WIDGET_STATE_CONTROLLER =
            new Key<>("CONDITIONAL_ORDER_WIDGET_STATE_CONTROLLER");
    /** Market state (best offers) updates delivered on the AWT thread. */
    public static final Key<com.dalralix.dds2.greed.service.handler.market.IMarketStateManager> MARKET_STATE_AWT_MANAGER =
            new Key<>("MARKET_STATE_AWT_MANAGER");
    /** The tick buttons' colour mode (chosen in the tick button popup, kept in the workspace). */
    public static final Key<com.dalralix.dds2.greed.service.handler.tickbutton.ITickButtonColorController> TICK_BUTTON_COLOR_CONTROLLER =
            new Key<>("TICK_BUTTON_COLOR_CONTROLLER");
    /** The stack of notification popups at the bottom right of the screen (orders, alerts, webinars). */
    public static final Key<com.dalralix.dds2.greed.gui.component.dialog.notifications.INotificationsTrayWindowManager> NOTIFICATIONS_TRAY_WINDOW_MANAGER =
            new Key<>("NOTIFICATIONS_TRAY_WINDOW_MANAGER");
    /** The instrument new order and alert screens start with; EUR/USD when none was put. */
    public static final Key<com.dalralix.api.Instrument> DEFAULT_INSTRUMENT = new Key<>("DEFAULT_INSTRUMENT");

    public static com.dalralix.dds2.greed.service.handler.instrument.tradability.IInstrumentTradabilityStateManager getInstrumentTradabilityStateManager() {
        return get(INSTRUMENT_TRADABILITY_STATE_MANAGER);
    }

    public static com.dalralix.dds2.greed.service.handler.instrument.IInstrumentEventManager getInstrumentEventManager() {
        return get(INSTRUMENT_EVENT_MANAGER);
    }

    public static com.dalralix.dds2.greed.service.handler.amount.ILotAmountUnitsController getLotAmountUnitsController() {
        return get(LOT_AMOUNT_UNITS_CONTROLLER);
    }

    public static com.dalralix.dds2.greed.service.account.IAccountInfoMessageManager getAccountInfoMessageAWTManager() {
        return get(ACCOUNT_INFO_MESSAGE_AWT_MANAGER);
    }

    public static com.dalralix.dds2.greed.service.order.update.IClientOrderUpdateManager getOrderGroupUpdateManager() {
        return get(ORDER_GROUP_UPDATE_MANAGER);
    }

    public static com.dalralix.dds2.greed.service.handler.conditional.IConditionalOrderWidgetStateController getConditionalOrderWidgetStateController() {
        return get(CONDITIONAL_ORDER_WIDGET_STATE_CONTROLLER);
    }

    public static com.dalralix.dds2.greed.service.handler.market.IMarketStateManager getMarketStateAWTManager() {
        return get(MARKET_STATE_AWT_MANAGER);
    }

    /** Currency of the account (e.g. "USD"); empty until the first account state arrived. */
    public static String getAccountCurrencyCode() {
        com.dalralix.dds2.greed.model.AccountStatement accountStatement = getAccountStatement();
        com.dalralix.dds3.transport.msg.acc.AccountInfoMessage state = accountStatement == null ? null : accountStatement.getLastAccountState();
        return state == null || state.getCurrency() == null ? "" : state.getCurrency();
    }

    public static com.dalralix.api.Instrument getDefaultInstrument() {
        com.dalralix.api.Instrument instrument = get(DEFAULT_INSTRUMENT);
        return instrument != null ? instrument : com.dalralix.api.Instrument.EURUSD;
    }

    // ---------------------------------------------------------------- main window, feed and services created on first use

    /** The market data provider (the FeedDataProvider default instance); put by the platform start. */
    public static final Key<com.dalralix.charts.data.datacache.FeedDataProvider> FEED_DATA_PROVIDER = new Key<>("FEED_DATA_PROVIDER");

    /** -Deu.platform=true: the platform of the European entity (its links and disclaimers). */
    public static final boolean IS_EU_PLATFORM = Boolean.getBoolean("eu.platform");

    private static final Key<com.dalralix.dds2.greed.service.handler.settings.IClientSettingsManager> CLIENT_SETTINGS_MANAGER =
            new Key<>("CLIENT_SETTINGS_MANAGER");
    private static final Key<com.dalralix.dds2.greed.service.handler.settings.custom.ICustomSettingsManager> CUSTOM_SETTINGS_MANAGER =
            new Key<>("CUSTOM_SETTINGS_MANAGER");
    private static final Key<com.dalralix.dds2.greed.service.handler.widget.IWidgetEventManager> WIDGET_EVENT_MANAGER =
            new Key<>("WIDGET_EVENT_MANAGER");
    public static final Key<com.dalralix.dds2.greed.gui.docking.group.IWidgetGroupingEventManager> WIDGET_GROUPING_EVENT_MANAGER =
            new Key<>("WIDGET_GROUPING_EVENT_MANAGER");
    public static final Key<com.dalralix.dds2.greed.service.handler.instrument.info.IInstrumentInfoUpdateManager> INSTRUMENT_INFO_UPDATE_MANAGER =
            new Key<>("INSTRUMENT_INFO_UPDATE_MANAGER");
    public static final Key<com.dalralix.dds2.greed.service.handler.instrument.sentiment.IFxSentimentIndexClientManager> FX_SENTIMENT_INDEX_CLIENT_MANAGER =
            new Key<>("FX_SENTIMENT_INDEX_CLIENT_MANAGER");
    public static final Key<com.dalralix.dds2.greed.service.news.INewsSubscribeManager> NEWS_SUBSCRIBE_MANAGER =
            new Key<>("NEWS_SUBSCRIBE_MANAGER");
    private static final Key<com.dalralix.dds2.greed.service.order.notification.IOrderNotificationsManager> ORDER_NOTIFICATION_MANAGER =
            new Key<>("ORDER_NOTIFICATION_MANAGER");
    public static final Key<com.dalralix.dds2.greed.service.handler.settings.hotkey.IHotkeySettingsManager> HOTKEY_SETTINGS_MANAGER =
            new Key<>("HOTKEY_SETTINGS_MANAGER");
    private static volatile boolean hotkeysLoaded;
    private static volatile boolean showWebinarNotification = true;

    /**
     * The object under the key; made by the factory and kept when there is none yet.
     */
    private static <T> T getOrCreate(Key<T> key, java.util.function.Supplier<? extends T> factory) {
        synchronized (REGISTRY) {
            T value = get(key);
            if (value == null) {
                value = factory.get();
                put(key, value);
            }
            return value;
        }
    }

    public static com.dalralix.dds2.greed.service.handler.settings.IClientSettingsManager getClientSettingsManager() {
        return getOrCreate(CLIENT_SETTINGS_MANAGER, com.dalralix.dds2.greed.service.handler.settings.ClientSettingsManager::new);
    }

    /** Typed custom settings; it follows the widget events from its creation on. */
    public static com.dalralix.dds2.greed.service.handler.settings.custom.ICustomSettingsManager getCustomSettingsManager() {
        return getOrCreate(CUSTOM_SETTINGS_MANAGER, () -> {
            com.dalralix.dds2.greed.service.handler.settings.custom.CustomSettingsManager manager =
                    new com.dalralix.dds2.greed.service.handler.settings.custom.CustomSettingsManager();
            manager.init();
            return manager;
        });
    }

    public static com.dalralix.dds2.greed.service.handler.widget.IWidgetEventManager getWidgetEventManager() {
        return getOrCreate(WIDGET_EVENT_MANAGER, com.dalralix.dds2.greed.service.handler.widget.WidgetEventManager::new);
    }

    public static com.dalralix.dds2.greed.gui.docking.group.IWidgetGroupingEventManager getWidgetGroupingEventManager() {
        return get(WIDGET_GROUPING_EVENT_MANAGER);
    }

    public static com.dalralix.dds2.greed.service.handler.tickbutton.ITickButtonColorController getTickButtonColorController() {
        return get(TICK_BUTTON_COLOR_CONTROLLER);
    }

    public static com.dalralix.dds2.greed.service.handler.instrument.info.IInstrumentInfoUpdateManager getInstrumentInfoUpdateManager() {
        return get(INSTRUMENT_INFO_UPDATE_MANAGER);
    }

    public static com.dalralix.dds2.greed.service.handler.instrument.sentiment.IFxSentimentIndexClientManager getFxSentimentIndexClientManager() {
        return get(FX_SENTIMENT_INDEX_CLIENT_MANAGER);
    }

    public static com.dalralix.dds2.greed.service.news.INewsSubscribeManager getNewsSubscribeManager() {
        return get(NEWS_SUBSCRIBE_MANAGER);
    }

    public static com.dalralix.dds2.greed.gui.component.dialog.notifications.INotificationsTrayWindowManager getNotificationsTrayWindowManager() {
        return get(NOTIFICATIONS_TRAY_WINDOW_MANAGER);
    }

    public static com.dalralix.dds2.greed.service.order.notification.IOrderNotificationsManager getOrderNotificationManager() {
        return getOrCreate(ORDER_NOTIFICATION_MANAGER, com.dalralix.dds2.greed.service.order.notification.OrderNotificationsManager::new);
    }

    /**
     * The hotkeys; they are loaded from the settings storage the first time one is asked for after
     * the storage is there.
     */
    public static com.dalralix.dds2.greed.service.handler.settings.hotkey.IHotkeySettingsManager getHotkeySettingsManager() {
        com.dalralix.dds2.greed.service.handler.settings.hotkey.IHotkeySettingsManager manager =
                get(HOTKEY_SETTINGS_MANAGER);
        synchronized (REGISTRY) {
            if (manager != null && !hotkeysLoaded && get(SETTINGS_STORAGE) != null) {
                hotkeysLoaded = true;
                manager.init();
            }
        }
        return manager;
    }

    // ---------------------------------------------------------------- main window

    /** The main window; there while the platform is signed in. */
    public static final Key<com.dalralix.dds2.greed.gui.ClientForm> CLIENT_GUI = new Key<>("CLIENT_GUI");
    /** The main window's layout: chart tabs, left and bottom containers. */
    public static final Key<com.dalralix.dds2.greed.gui.ClientFormLayoutManager> LAYOUT_MANAGER = new Key<>("LAYOUT_MANAGER");
    public static final Key<com.dalralix.dds2.greed.gui.component.hdm.HistoricalDataManager> HISTORICAL_DATA_MANAGER_FRAME =
            new Key<>("HISTORICAL_DATA_MANAGER_FRAME");
    public static final Key<com.dalralix.dds2.greed.console.PlatformConsoleImpl> PLATFORM_CONSOLE = new Key<>("PLATFORM_CONSOLE");
    public static final Key<com.dalralix.dds2.greed.service.handler.frame.FramesController> FRAMES_CONTROLLER =
            new Key<>("FRAMES_CONTROLLER");
    private static final Key<com.dalralix.dds2.greed.gui.component.tree.WorkspaceJTree> WORKSPACE_JTREE = new Key<>("WORKSPACE_JTREE");
    private static final Key<com.dalralix.dds2.greed.gui.component.moverview.MarketOverviewFrame> MARKET_OVERVIEW_FRAME =
            new Key<>("MARKET_OVERVIEW_FRAME");
    private static final Key<com.dalralix.charts.main.interfaces.IChartTemplateSettingsStorage> CHART_TEMPLATE_SETTINGS_STORAGE =
            new Key<>("CHART_TEMPLATE_SETTINGS_STORAGE");
    private static final Key<com.dalralix.dds2.greed.service.news.INewsManager> FXSPIDER_NEWS_MANAGER = new Key<>("FXSPIDER_NEWS_MANAGER");
    private static final Key<com.dalralix.dds2.greed.service.news.WebinarManager> WEBINAR_MANAGER = new Key<>("WEBINAR_MANAGER");
    private static final Key<com.dalralix.dds2.greed.gui.storage.utils.JStoreSettings> JSTORE_SETTINGS = new Key<>("JSTORE_SETTINGS");
    private static volatile com.dalralix.dds2.greed.gui.docking.listener.WidgetSelectionListener widgetSelectionListener;

    /** Opens, closes and finds the widgets of every docking tree. */
    public static com.dalralix.dds2.greed.service.handler.frame.FramesController getFramesController() {
        return getOrCreate(FRAMES_CONTROLLER, com.dalralix.dds2.greed.service.handler.frame.FramesController::new);
    }

    public static com.dalralix.dds2.greed.gui.docking.listener.WidgetSelectionListener getWidgetSelectionListener() {
        return widgetSelectionListener;
    }

    public static void setWidgetSelectionListener(com.dalralix.dds2.greed.gui.docking.listener.WidgetSelectionListener listener) {
        widgetSelectionListener = listener;
    }

    /** The navigator's workspace tree, one per session. */
    public static com.dalralix.dds2.greed.gui.component.tree.WorkspaceJTree getWorkspaceJTree() {
        return getOrCreate(WORKSPACE_JTREE, com.dalralix.dds2.greed.gui.component.tree.WorkspaceJTree::new);
    }

    public static com.dalralix.dds2.greed.gui.component.moverview.MarketOverviewFrame getMarketOverviewFrame() {
        return getOrCreate(MARKET_OVERVIEW_FRAME, com.dalralix.dds2.greed.gui.component.moverview.MarketOverviewFrame::new);
    }

    public static com.dalralix.charts.main.interfaces.IChartTemplateSettingsStorage getChartTemplateSettingsStorage() {
        return getOrCreate(CHART_TEMPLATE_SETTINGS_STORAGE, com.dalralix.dds2.greed.gui.settings.ChartTemplateSettingsStorage::new);
    }

    public static com.dalralix.dds2.greed.service.news.INewsManager getFxspiderNewsManager() {
        return getOrCreate(FXSPIDER_NEWS_MANAGER, com.dalralix.dds2.greed.service.news.NewsManager::new);
    }

    public static com.dalralix.dds2.greed.service.news.WebinarManager getWebinarManager() {
        return getOrCreate(WEBINAR_MANAGER, com.dalralix.dds2.greed.service.news.WebinarManager::new);
    }

    public static com.dalralix.dds2.greed.gui.storage.utils.JStoreSettings getJStoreSettings() {
        return getOrCreate(JSTORE_SETTINGS, com.dalralix.dds2.greed.gui.storage.utils.JStoreSettings::new);
    }

    /** The version of the platform build (the snapshot version when run from classes). */
    public static String getPlatformVersion() {
        return GreedClient.platformVersion();
    }

    /** The names ("EUR/USD") of the instruments the platform trades. */
    public static java.util.List<String> getSupportedInstrument() {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (com.dalralix.api.Instrument instrument : com.dalralix.api.Instrument.values()) {
            names.add(instrument.toString());
        }
        return names;
    }

    public static void setShowWebinarNotification(boolean show) {
        showWebinarNotification = show;
    }

    /** The trading server (host:port) the sign-in chose as the best one; null before a sign-in. */
    public static String getBestApiHost() {
        AuthorizationServerResponse response = get(AUTHORIZATION_RESPONSE);
        return response == null ? null : response.getApiServer();
    }

    /** The widgets a saved layout can name. */
    private static final String[] WIDGET_CLASSES = {
            "com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget",
            "com.dalralix.dds2.greed.gui.component.widget.alerter.AlerterWidget",
            "com.dalralix.dds2.greed.gui.component.widget.calendar.CalendarWidget",
            "com.dalralix.dds2.greed.gui.component.widget.conditional.ConditionalOrderWidget",
            "com.dalralix.dds2.greed.gui.component.widget.editor.EditorWidget",
            "com.dalralix.dds2.greed.gui.component.widget.instant.InstantOrderWidget",
            "com.dalralix.dds2.greed.gui.component.widget.instruments.InstrumentsWidget",
            "com.dalralix.dds2.greed.gui.component.widget.market.orderentry.OrderEntryWidget",
            "com.dalralix.dds2.greed.gui.component.widget.messages.MessagesWidget",
            "com.dalralix.dds2.greed.gui.component.widget.navigator.NavigatorWidget",
            "com.dalralix.dds2.greed.gui.component.widget.news.NewsWidget",
            "com.dalralix.dds2.greed.gui.component.widget.orders.OrdersWidget",
            "com.dalralix.dds2.greed.gui.component.widget.plugin.PluginWidget",
            "com.dalralix.dds2.greed.gui.component.widget.positions.PositionsWidget",
            "com.dalralix.dds2.greed.gui.component.widget.remotestorage.RemoteStorageWidget",
            "com.dalralix.dds2.greed.gui.component.widget.strategies.StrategiesWidget",
            "com.dalralix.dds2.greed.gui.component.widget.summary.SummaryWidget",
            "com.dalralix.dds2.greed.gui.component.widget.tester.HistoricalTesterWidget",
            "com.dalralix.dds2.greed.gui.component.widget.viewer.ViewerWidget",
            "com.dalralix.dds2.greed.gui.component.exposure.ExposureWidget",
            "com.dalralix.dds2.greed.gui.component.moverview.MarketOverviewWidget",
            "com.dalralix.dds2.greed.gui.component.strategy.optimizer.heatmap.HeatMapWidget"};

    /**
     * The widget class a saved layout names, as the widget saves it ("ChartWidget.ID") or fully
     * qualified; null when there is no such class.
     */
    public static Class<?> getWidgetClass(String className) {
        String name = className.endsWith(".ID") ? className.substring(0, className.length() - ".ID".length()) : className;
        try {
            for (String widgetClass : WIDGET_CLASSES) {
                if (widgetClass.endsWith("." + name)) {
                    return Class.forName(widgetClass);
                }
            }
            return Class.forName(name);
        } catch (ClassNotFoundException | LinkageError e) {
            LOGGER.warn("Widget class not found: " + className);
            return null;
        }
    }

    // ---------------------------------------------------------------- login dialog

    public static ILoginDialogController getLoginDialogController() {
        return get(LOGIN_DIALOG_CONTROLLER);
    }

    public static IPlatformAuthorizationController getPlatformAuthorizationController() {
        ILoginDialogController loginDialogController = getLoginDialogController();
        return loginDialogController == null ? null : loginDialogController.getPlatformAuthorizationController();
    }

    public static boolean isRememberMeSupported(String environment) {
        ILoginDialogController loginDialogController = getLoginDialogController();
        return loginDialogController != null && loginDialogController.isRememberMeSupported(environment);
    }

    // ---------------------------------------------------------------- platform properties

    public static Object getProperty(String key) {
        Properties properties = get(PROPERTIES);
        return properties == null ? null : properties.get(key);
    }

    public static String getStringProperty(String key) {
        Properties properties = get(PROPERTIES);
        return properties == null ? null : properties.getProperty(key);
    }

    /**
     * @return true when the property is set to a non-blank value
     */
    public static boolean isPropertyAvailable(String key) {
        String value = getStringProperty(key);
        return value != null && !value.trim().isEmpty();
    }

    /**
     * Merges properties received after sign-in (user-level values) into the platform properties.
     */
    public static void setUserProperties(Properties userProperties) {
        Properties properties = get(PROPERTIES);
        Properties merged = new Properties();
        if (properties != null) {
            merged.putAll(properties);
        }
        merged.putAll(userProperties);
        put(PROPERTIES, merged);
    }

    // ---------------------------------------------------------------- account and mode flags

    public static boolean isLive() {
        return isMode(PlatformEnvironment.LIVE) || isMode(PlatformEnvironment.LIVE_3);
    }

    public static boolean isDemo() {
        return isMode(PlatformEnvironment.DEMO) || isMode(PlatformEnvironment.DEMO_3);
    }

    public static boolean isPreDemo() {
        return isMode(PlatformEnvironment.PREDEMO);
    }

    public static boolean isTest() {
        return isMode(PlatformEnvironment.TEST);
    }

    /** View-only session: no trading. */
    public static boolean isReadOnly() {
        return isTrue("read_only");
    }

    public static boolean isHideReports() {
        return isTrue("hide_reports");
    }

    public static boolean isContest() {
        return hasUserType("CONTEST");
    }

    public static boolean isStrategyContest() {
        return hasUserType("STRATEGY_CONTEST");
    }

    public static boolean isSignalcopyContest() {
        return hasUserType("SIGNALCOPY_CONTEST");
    }

    /** Account with the global (netted) position model. */
    public static boolean isGlobal() {
        return hasUserType("GLOBAL");
    }

    public static boolean isJapanWL() {
        return isTrue("japanWL");
    }

    public static boolean isAftWL() {
        return isTrue("aftWL");
    }

    /** The session runs on the broker's own (not a white label's) platform. */
    public static boolean isDalralixPlatform() {
        return isTrue("dalralixPlatform");
    }

    public static boolean isJStoreEnabled() {
        return isTrue("jstoreEnabled");
    }

    public static boolean isMyJStoreEnabled() {
        return isTrue("myJstoreEnabled");
    }

    public static boolean hasSpreadMarkup() {
        return isTrue("spreadMarkup");
    }

    public static boolean hasPhoneTrading() {
        return isTrue("phoneTrading");
    }

    public static boolean isActivityLoggingEnabled() {
        return isTrue("activityLogging");
    }

    public static boolean isSoundsDisabled() {
        return isTrue("soundsDisabled");
    }

    public static boolean isPlaceBidOfferHidden() {
        return isTrue("placeBidOfferHidden");
    }

    public static boolean showVJFStrategyExamples() {
        return isTrue("showVJFStrategyExamples");
    }

    /** The user signed in with a PIN (second factor). */
    public static boolean isPinEntered() {
        ILoginDialogController loginDialogController = getLoginDialogController();
        return loginDialogController != null && loginDialogController.isPinSelected();
    }

    /** A development build: its version is the snapshot version. */
    public static boolean isSnapshotVersion() {
        return LoginDialogController.SNAPSHOT_VERSION.equals(GreedClient.platformVersion());
    }

    private static boolean isMode(PlatformEnvironment platformEnvironment) {
        return platformEnvironment.getEnvironment().equalsIgnoreCase(CLIENT_MODE);
    }

    private static boolean isTrue(String key) {
        return Boolean.parseBoolean(String.valueOf(getStringProperty(key)).trim());
    }

    /**
     * @return true when the comma separated {@value #USER_TYPES_PROPERTY} property lists the type
     */
    private static boolean hasUserType(String userType) {
        String userTypes = getStringProperty(USER_TYPES_PROPERTY);
        if (userTypes == null) {
            return false;
        }
        for (String type : userTypes.split(",")) {
            if (type.trim().equalsIgnoreCase(userType)) {
                return true;
            }
        }
        return false;
    }
}
