package com.dalralix.dds2.greed;

import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.api.impl.connect.AuthorizationServerResponse;
import com.dalralix.api.instrument.subscribe.InstrumentManager;
import com.dalralix.charts.data.datacache.FeedDataProviderFactory;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.charts.persistence.ChartSettingsStorage;
import com.dalralix.dds2.greed.actions.connections.AuthFailedAction;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.config.GreedProperties;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.console.PlatformConsoleImpl;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.component.alerter.PriceAlerter;
import com.dalralix.dds2.greed.gui.component.dialog.notifications.NotificationsTrayWindowManager;
import com.dalralix.dds2.greed.gui.component.hdm.HistoricalDataManager;
import com.dalralix.dds2.greed.gui.docking.group.WidgetGroupingEventManager;
import com.dalralix.dds2.greed.gui.settings.AppearanceThemesSettingsStorage;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorageImpl;
import com.dalralix.dds2.greed.jss.ClientJssEventsListener;
import com.dalralix.dds2.greed.model.AccountStatement;
import com.dalralix.dds2.greed.service.PlatformServiceProvider;
import com.dalralix.dds2.greed.service.account.AccountInfoMessageAWTManager;
import com.dalralix.dds2.greed.service.handler.amount.LotAmountUnitsController;
import com.dalralix.dds2.greed.service.handler.conditional.ConditionalOrderWidgetStateController;
import com.dalralix.dds2.greed.service.handler.instrument.InstrumentEventManager;
import com.dalralix.dds2.greed.service.handler.instrument.info.InstrumentInfoUpdateManager;
import com.dalralix.dds2.greed.service.handler.instrument.sentiment.FxSentimentIndexClientManager;
import com.dalralix.dds2.greed.service.handler.instrument.ticks.InstrumentTickManager;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.InstrumentTradabilityStateManager;
import com.dalralix.dds2.greed.service.handler.market.MarketStateAWTManager;
import com.dalralix.dds2.greed.service.handler.settings.hotkey.HotkeySettingsManager;
import com.dalralix.dds2.greed.service.handler.tickbutton.TickButtonColorController;
import com.dalralix.dds2.greed.service.news.api.NewsSubscribeManager;
import com.dalralix.dds2.greed.service.order.update.ClientOrderUpdateManager;
import com.dalralix.dds2.greed.util.AuthorizationUtils;
import com.dalralix.dds2.greed.util.CurrencyConverter;
import com.dalralix.dds2.greed.util.PlatformAuthUtil;
import com.dalralix.dds2.greed.util.TransportInitializer;
import com.dalralix.dds4.transport.client.netty.TransportClient;
import com.dalralix.jss.JssManager;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.IPlatformAuthorizationController;
import com.dalralix.login.controller.Language;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogComponents;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.controller.LoginDialogMode;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.controller.WikiParametersBean;
import com.dalralix.login.localization.LocalizationManager;
import com.dalralix.login.service.account.DeviceIDBean;
import com.dalralix.login.service.account.UserBean;
import com.dalralix.login.service.account.storage.api.IAccountService;
import com.dalralix.login.ui.LoginForm;
import com.dalralix.login.ui.LoginPanel;
import com.dalralix.dds2.greed.util.DesktopApi;
import com.dalralix.login.utils.JNLPObject;
import com.dalralix.service.UICoreServiceProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the platform: sets up {@link GreedContext}, builds the login dialog, registers this host
 * on it and shows it. Pressing Login checks the fields and hands the dialog's bean to the
 * {@link SignInHandler} (the sign-in and everything after it).
 */
public class GreedClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(GreedClient.class);

    /** Platform name sent to the sign-in server. */
    public static final String PLATFORM_NAME = "PLATFORM";

    /**
     * What runs when the user presses Login with both fields filled in: the sign-in, and on
     * success the connection and the main window. Runs on the event dispatch thread; long work
     * belongs on another thread.
     */
    public interface SignInHandler {
        void signIn(ILoginDialogController loginDialogController, LoginDialogBean loginDialogBean);
    }

    private static volatile SignInHandler signInHandler;

    public static void main(String[] args) throws Exception {
        setSignInHandler(GreedClient::signIn);
        SwingUtilities.invokeAndWait(() -> createLoginDialog().setVisible(true));
        logInAutomatically((LoginDialogController) GreedContext.getLoginDialogController());
    }

    /**
     * The host's sign-in: asks the sign-in server off the event dispatch thread. A refusal comes
     * back to the dialog as its message (AuthFailedAction); an accepted login is kept in
     * GreedContext, the user is saved (with remember-me, with this device's token) and the
     * platform starts. A remembered user (the dialog shows a stand-in password) signs in with the
     * token instead of a password.
     */
    public static void signIn(ILoginDialogController controller, LoginDialogBean bean) {
        String login = bean.getLoginName().trim();
        String password = bean.isFictivePassword() ? bean.getFictivePassword() : bean.getPassword();
        PlatformEnvironment environment = bean.getPlatformEnvironment();
        IAccountService accounts = controller.getAccountService();
        DeviceIDBean device = accounts == null ? null : accounts.getDeviceIDBean();
        String deviceId = device == null || device.isEmpty() ? null : device.getDeviceId();
        UserBean remembered = accounts == null || !bean.isFictivePassword() ? null : accounts.getUserBean(login, environment);
        String token = remembered == null || deviceId == null ? null : remembered.getRememberMeToken();
        boolean rememberMe = bean.isRememberMe() && deviceId != null;
        new Thread(() -> {
            String sessionId = UUID.randomUUID().toString();
            AuthorizationServerResponse response = token != null
                    ? GreedContext.AUTHORIZATION_CLIENT.authenticateWithToken(login, token, deviceId, sessionId)
                    : GreedContext.AUTHORIZATION_CLIENT.authenticate(login, password, bean.getCaptchaId(), bean.getSecureCode(),
                            sessionId, rememberMe ? Boolean.TRUE : null, rememberMe ? deviceId : null);
            if (!response.isOK()) {
                LOGGER.info("Sign-in refused: {}", response);
                GreedContext.publishEvent(new AuthFailedAction(response));
                return;
            }
            if (accounts != null) {
                String newToken = response.getRememberMeToken() != null ? response.getRememberMeToken() : token;
                int passwordLength = remembered != null ? remembered.getPasswordLength() : password.length();
                accounts.saveAuthorizedUser(environment, login, rememberMe, rememberMe ? newToken : null, passwordLength);
            }
            GreedContext.put(GreedContext.AUTHORIZATION_RESPONSE, response);
            GreedContext.put(GreedContext.LOGIN_NAME, login);
            LOGGER.info("Signed in as {}", login);
            startPlatform(controller);
        }, "SignIn").start();
    }

    /**
     * After an accepted sign-in: the account and orders model, the transport session to the
     * trading server the sign-in named, the feed and the charts, then the main window in place of
     * the login dialog. A session that can't be opened goes back to the dialog as its message.
     */
    static void startPlatform(ILoginDialogController controller) {
        AuthorizationServerResponse response = GreedContext.get(GreedContext.AUTHORIZATION_RESPONSE);
        Properties platformProperties = GreedProperties.loadAndGetProperties(controller, GreedContext.getAccountName(), response.getTicket(), response);
        GreedContext.put(GreedContext.PROPERTIES, platformProperties == null ? new Properties() : platformProperties);
        PlatformServiceProvider.getInstance().setPlatformProperties(GreedContext.getGreedProperties());
        // the server's disclaimers and which of them the user accepted; their texts come over the transport
        PlatformServiceProvider.getInstance().getDisclaimerController().init(
                PlatformServiceProvider.getInstance().getPlatformProperties().getProperty("disclaimerIdList"));
        GreedContext.put(GreedContext.ACCOUNT_STATEMENT, new AccountStatement());
        InstrumentTickManager tickManager = new InstrumentTickManager();
        GreedContext.put(GreedContext.INSTRUMENT_TICK_MANAGER, tickManager);
        AccountInfoMessageAWTManager accountInfoManager = new AccountInfoMessageAWTManager();
        GreedContext.put(GreedContext.ACCOUNT_INFO_MESSAGE_AWT_MANAGER, accountInfoManager);
        GreedContext.put(GreedContext.ORDER_GROUP_UPDATE_MANAGER, new ClientOrderUpdateManager(accountInfoManager, tickManager));
        GreedContext.put(GreedContext.PLATFORM_CONSOLE, new PlatformConsoleImpl());
        GreedContext.put(GreedContext.CURRENCY_CONVERTER, CurrencyConverter.getCurrencyConverter());
        GreedContext.put(GreedContext.INSTRUMENT_TRADABILITY_STATE_MANAGER, new InstrumentTradabilityStateManager());
        GreedContext.put(GreedContext.INSTRUMENT_EVENT_MANAGER, new InstrumentEventManager());
        GreedContext.put(GreedContext.LOT_AMOUNT_UNITS_CONTROLLER, new LotAmountUnitsController());
        GreedContext.put(GreedContext.CONDITIONAL_ORDER_WIDGET_STATE_CONTROLLER, new ConditionalOrderWidgetStateController());
        GreedContext.put(GreedContext.MARKET_STATE_AWT_MANAGER, new MarketStateAWTManager());
        GreedContext.put(GreedContext.TICK_BUTTON_COLOR_CONTROLLER, new TickButtonColorController());
        GreedContext.put(GreedContext.INSTRUMENT_INFO_UPDATE_MANAGER, new InstrumentInfoUpdateManager());
        GreedContext.put(GreedContext.FX_SENTIMENT_INDEX_CLIENT_MANAGER, new FxSentimentIndexClientManager());
        GreedContext.put(GreedContext.HOTKEY_SETTINGS_MANAGER, new HotkeySettingsManager());
        GreedContext.put(GreedContext.WIDGET_GROUPING_EVENT_MANAGER, new WidgetGroupingEventManager());

        TransportInitializer transportInitializer = new TransportInitializer();
        transportInitializer.initialize(true);
        GreedTransportClient transportClient = GreedContext.get(GreedContext.TRANSPORT_CLIENT);
        if (transportClient == null) {
            SwingUtilities.invokeLater(() -> {
                controller.addErrorMessage("login.dialog.signin.unavailable");
                controller.setLoginDialogState(ILoginDialogController.LoginDialogState.AUTHORIZATION_READY);
            });
            return;
        }
        TransportClient client = transportClient.getTransportClient();
        // The subscriptions are sent again at each sign-in of the session, and now if it is signed in already.
        InstrumentManager instrumentManager = new InstrumentManager(client);
        client.getListeners().add(instrumentManager);
        if (client.isOnline()) {
            instrumentManager.authorized(client);
        }
        try {
            GreedContext.put(GreedContext.FEED_DATA_PROVIDER, FeedDataProviderFactory.create(client, instrumentManager));
            // strategies run on the server are asked for and reported over the same session
            JssManager jssManager = new JssManager(client::sendMessageNaive, new ClientJssEventsListener());
            client.getListeners().add(jssManager);
            GreedContext.get(GreedContext.FEED_DATA_PROVIDER).setJssManager(jssManager);
        } catch (Exception e) {
            LOGGER.error("The feed could not be started", e);
            SwingUtilities.invokeLater(() -> {
                controller.addErrorMessage("login.dialog.signin.unavailable");
                controller.setLoginDialogState(ILoginDialogController.LoginDialogState.AUTHORIZATION_READY);
            });
            return;
        }
        if (GreedContext.get(GreedContext.SETTINGS_STORAGE) == null) {
            GreedContext.put(GreedContext.SETTINGS_STORAGE, new ClientSettingsStorageImpl());
        }
        ClientSettingsStorage settingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        DDSChartsControllerImpl chartsController = DDSChartsControllerImpl.getInstance();
        chartsController.setThemesSettingsStorage(new AppearanceThemesSettingsStorage());
        chartsController.setChartSettingsStorage(new ChartSettingsStorage(settingsStorage::getMouseWheelHotkeyFor));
        GreedContext.put(GreedContext.CHARTS_CONTROLLER, chartsController);
        GreedContext.put(GreedContext.NEWS_SUBSCRIBE_MANAGER, new NewsSubscribeManager());
        SessionServices.start(controller, response, GreedContext.get(GreedContext.LOGIN_NAME));

        SwingUtilities.invokeLater(() -> {
            ClientForm previous = GreedContext.get(GreedContext.CLIENT_GUI);
            if (previous != null) {
                previous.closeMainWindow();
            }
            GreedContext.put(GreedContext.NOTIFICATIONS_TRAY_WINDOW_MANAGER, new NotificationsTrayWindowManager());
            GreedContext.put(GreedContext.HISTORICAL_DATA_MANAGER_FRAME,
                    new HistoricalDataManager((ClientSettingsStorageImpl) GreedContext.get(GreedContext.SETTINGS_STORAGE), 900, 600));
            controller.setLoginDialogState(ILoginDialogController.LoginDialogState.AUTHORIZATION_READY);
            controller.setVisible(false);
            ClientForm.openMainWindow();
            // the feed's instrument manager feeds the widgets: last session's instruments again
            InstrumentSubscriptionUtils.initInstrumentManager();
            InstrumentSubscriptionUtils.subscribeOnRestoredInstruments();
            // the stored price alerts, checked on every tick of this session
            PriceAlerter.dispose();
            PriceAlerter.getInstance().loadAlerts();
        });
    }

    /**
     * Sets the sign-in that the Login button starts.
     */
    public static void setSignInHandler(SignInHandler handler) {
        signInHandler = handler;
    }

    /**
     * Builds the login dialog on the event dispatch thread and registers it in GreedContext; the
     * caller shows it.
     */
    public static LoginDialogController createLoginDialog() {
        String version = platformVersion();
        // The UI kit installs its theme (the UIManager keys the components read) on first use.
        UICoreServiceProvider.getAppearanceThemeManager();
        GreedContext.put(GreedContext.PROPERTIES, new Properties());
        GreedContext.AUTHORIZATION_CLIENT = new AuthorizationClient(PLATFORM_NAME, version);

        final LoginDialogController controller = new LoginDialogController();
        // The mode must be set before the panels are built; they read it.
        controller.setLoginDialogMode(LoginDialogMode.STAND_ALONE);
        LoginPanel loginPanel = new LoginPanel(controller);
        LoginForm loginForm = new LoginForm(controller, loginPanel);
        controller.setWindow(loginForm);

        final HostAuthorizationController authorizationController = new HostAuthorizationController();
        controller.setPlatformAuthorizationActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onLogin(controller, authorizationController);
            }
        });
        controller.setPlatformAuthorizationCancelListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                authorizationController.setCanceling(true);
                GreedContext.AUTHORIZATION_CLIENT.cancelAuthentication();
                controller.setCancelMode(false);
            }
        });
        controller.setDialogWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                e.getWindow().dispose();
                System.exit(0);
            }
        });
        controller.setPlatformAuthorizationController(authorizationController);
        // The host's help pages open in the browser, which needs nothing of the platform started.
        controller.setOpenWikiDialogListener(() -> true);
        GreedContext.put(GreedContext.LOGIN_DIALOG_CONTROLLER, controller);
        controller.setJnlpObjects(jnlpObjects());

        controller.setTitle(LocalizationManager.getText("login.dialog.title"));
        controller.setPlatformEnvironments(Arrays.asList(PlatformEnvironment.DEMO, PlatformEnvironment.LIVE));
        List<Language> languages = Arrays.asList(Language.values());
        controller.setPlatformLanguages(languages);
        LoginDialogBean bean = controller.loadAndGetSettings();
        bean.setPlatformLanguages(languages);
        // A user remembered for the saved environment is shown with a stand-in password.
        IAccountService accountService = controller.getAccountService();
        UserBean remembered = accountService == null ? null : accountService.getLastLoggedInUserAsRememberMe(bean.getPlatformEnvironment());
        if (remembered != null) {
            bean.setLoginName(remembered.getUserName());
            bean.setFictivePassword(remembered.getFictivePassword());
            bean.setRememberMe(true);
        }
        controller.setLoginDialogBean(bean);
        // After the bean: the title shows the version of the environment the bean selected.
        Map<PlatformEnvironment, String> versions = new EnumMap<PlatformEnvironment, String>(PlatformEnvironment.class);
        versions.put(PlatformEnvironment.DEMO, version);
        versions.put(PlatformEnvironment.LIVE, version);
        controller.setPlatformVersions(versions);
        controller.setLoginDialogState(ILoginDialogController.LoginDialogState.AUTHORIZATION_READY);
        loginForm.pack();
        return controller;
    }

    /**
     * Signs in again with a stored remember-me token (after a disconnect): the dialog is filled
     * with the user and a stand-in password and Login is pressed for the user.
     */
    public static void doAutoLogin(final String login, String rememberMeToken, DeviceIDBean deviceIDBean) {
        final LoginDialogController controller = (LoginDialogController) GreedContext.getLoginDialogController();
        boolean tokenUsable = rememberMeToken != null && !rememberMeToken.isEmpty() && deviceIDBean != null && !deviceIDBean.isEmpty();
        if (controller == null || !tokenUsable) {
            LOGGER.error("Cannot log in automatically as " + login);
            return;
        }
        SwingUtilities.invokeLater(() -> {
            LoginDialogBean bean = controller.getLoginDialogBean(false);
            IAccountService accountService = controller.getAccountService();
            UserBean userBean = accountService == null ? null : accountService.getUserBean(login, bean.getPlatformEnvironment());
            bean.setLoginName(login);
            bean.setFictivePassword(userBean != null ? userBean.getFictivePassword() : "********");
            bean.setRememberMe(true);
            controller.setLoginDialogBean(bean);
            controller.getPlatformAuthorizationActionListener().actionPerformed(null);
        });
    }

    /**
     * At start: with "Log in automatically" ticked and a user remembered with a token for the
     * dialog's environment, signs in with that token as after a disconnect, without the Login.
     */
    public static void logInAutomatically(LoginDialogController controller) {
        LoginDialogBean bean = controller.getLoginDialogBean(false);
        PlatformEnvironment environment = bean.getPlatformEnvironment();
        if (!bean.isAutologin() || environment == null
                || !PlatformAuthUtil.getAuthByRememberMeTokenBean(environment.getEnvironment(), controller).autoAuthByRememberMeTokenIsPossible()) {
            return;
        }
        IAccountService accounts = controller.getAccountService();
        UserBean remembered = accounts.getLastLoggedInUserAsRememberMe(environment);
        doAutoLogin(remembered.getUserName(), remembered.getRememberMeToken(), accounts.getDeviceIDBean());
    }

    /**
     * The JNLP resources the dialog reads for each environment (e.g. jnlp.forgotten.url): without
     * Web Start, the properties the platform was started with.
     */
    static Map<PlatformEnvironment, JNLPObject> jnlpObjects() {
        JNLPObject jnlpObject = JNLPObject.fromProperties(System.getProperties());
        Map<PlatformEnvironment, JNLPObject> jnlpObjects = new EnumMap<PlatformEnvironment, JNLPObject>(PlatformEnvironment.class);
        for (PlatformEnvironment environment : PlatformEnvironment.values()) {
            jnlpObjects.put(environment, jnlpObject);
        }
        return jnlpObjects;
    }

    /**
     * The Login button: an empty user name or password is answered in the dialog; otherwise the
     * chosen environment becomes the client mode and the sign-in starts, for a user with a PIN
     * once the PIN view has been answered.
     */
    static void onLogin(ILoginDialogController controller, HostAuthorizationController authorizationController) {
        LoginDialogBean bean = controller.getLoginDialogBean();
        String loginName = bean.getLoginName() == null ? "" : bean.getLoginName().trim();
        String password = bean.isFictivePassword() ? bean.getFictivePassword() : bean.getPassword();
        if (loginName.isEmpty()) {
            controller.addErrorMessage("login.dialog.empty.login");
            controller.setFocus(LoginDialogComponents.LOGIN_FIELD);
            return;
        }
        if (password == null || password.isEmpty()) {
            controller.addErrorMessage("login.dialog.empty.password");
            controller.setFocus(LoginDialogComponents.PASSWORD_FIELD);
            return;
        }
        GreedContext.CLIENT_MODE = bean.getPlatformEnvironment().getEnvironment();
        authorizationController.setCanceling(false);
        SignInHandler handler = signInHandler;
        if (handler == null) {
            controller.addErrorMessage("login.dialog.signin.unavailable");
            return;
        }
        controller.setLoginDialogState(ILoginDialogController.LoginDialogState.AUTHORIZATION_CANCEL_ENABLE);
        IAccountService accounts = controller.getAccountService();
        UserBean remembered = accounts == null || !bean.isFictivePassword() ? null : accounts.getUserBean(loginName, bean.getPlatformEnvironment());
        if (AuthorizationUtils.isRememberMeAuthorization(remembered == null ? null : remembered.getRememberMeToken(), bean.isRememberMe(),
                accounts == null ? null : accounts.getDeviceIDBean())) {
            handler.signIn(controller, bean);
            return;
        }
        // A user with a PIN is shown the PIN view with a captcha first; its Submit comes here again
        // with the captcha's id and code. The sign-in server is asked off the event dispatch thread.
        new Thread(() -> {
            if (!AuthorizationUtils.isPinAuthorizationPhase(false)) {
                SwingUtilities.invokeLater(() -> {
                    if (!authorizationController.isCanceling()) {
                        handler.signIn(controller, bean);
                    }
                });
            }
        }, "PinCheck").start();
    }

    /**
     * @return the version of the platform build, or the snapshot version when run from classes
     */
    static String platformVersion() {
        String version = GreedClient.class.getPackage().getImplementationVersion();
        return version != null ? version : LoginDialogController.SNAPSHOT_VERSION;
    }

    /**
     * The platform side of the dialog: cancel state, captchas from the sign-in server and help
     * pages.
     */
    static class HostAuthorizationController implements IPlatformAuthorizationController {

        private volatile boolean canceling;

        @Override
        public boolean isCanceling() {
            return canceling;
        }

        @Override
        public void setCanceling(boolean canceling) {
            this.canceling = canceling;
        }

        @Override
        public Map<String, BufferedImage> getCaptcha() throws Exception {
            return GreedContext.AUTHORIZATION_CLIENT.getImageCaptcha();
        }

        /**
         * Opens the help page in the browser: the wiki site of the JSON API base URL, at the page
         * path.
         */
        @Override
        public void showWiki(WikiParametersBean wikiParametersBean) {
            String site = wikiParametersBean.getBaseUrl().replaceFirst("/api/format/json/?$", "");
            DesktopApi.browse(site + "/" + wikiParametersBean.getPartOfUrl(), true);
        }
    }
}
