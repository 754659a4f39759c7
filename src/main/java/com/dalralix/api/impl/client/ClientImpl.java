package com.dalralix.api.impl.client;

import com.dalralix.api.IConsole;
import com.dalralix.api.IStrategy;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFException;
import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.api.impl.connect.AuthorizationServerPinRequiredResponse;
import com.dalralix.api.impl.connect.AuthorizationServerResponse;
import com.dalralix.api.impl.connect.ISystemListenerExtended;
import com.dalralix.api.impl.connect.StrategyTaskManager;
import com.dalralix.api.impl.connect.strategy.ServerTradingEngine;
import com.dalralix.api.system.IClient;
import com.dalralix.api.system.ISystemListener;
import com.dalralix.charts.data.datacache.CurvesProtocolHandler;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.dds3.transport.common.protocol.binary.StaticSessionDictionary;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.acc.PackedAccountInfoMessage;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionConfig;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionRequestMessage;
import com.dalralix.dds3.transport.msg.ddsApi.InitRequestMessage;
import com.dalralix.dds4.common.ServerAddress;
import com.dalralix.dds4.transport.common.mina.ITransportClient;
import com.dalralix.dds4.transport.client.netty.TransportClient;
import com.dalralix.dds4.transport.common.mina.ClientListener;
import com.dalralix.dds4.transport.common.mina.DisconnectedEvent;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.awt.image.BufferedImage;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The headless trading client that {@link com.dalralix.api.system.ClientFactory} hands out. A
 * login signs in at the auth server ({@link AuthorizationClient}, whose URL comes from the system
 * property {@value AuthorizationClient#LOGIN_URL_PROPERTY}), connects the transport client to the
 * trading server the sign-in names and ends when that server sent the account's information and its
 * open positions and orders (strategies started later take them in); then
 * the system listener hears {@link ISystemListener#onConnect()} (also when the login failed, with
 * {@link #isConnected()} false). Prices the server sends go into the client's own feed; strategies
 * run in the platform's strategy engine over that feed and that account. A session that ends is
 * not opened again by itself: the listener hears onDisconnect and a new connect is needed.
 *
 * <p>The JNLP URL of a login must be a well-formed URL; the servers are those of the sign-in
 * setting above. System property {@value #ACCOUNT_INFO_TIMEOUT_PROPERTY}: how long a login waits
 * for the account information, ms (default 15000).
 */
public class ClientImpl implements IClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClientImpl.class);

    public static final String ACCOUNT_INFO_TIMEOUT_PROPERTY = "api.client.accountInfoTimeout";

    private static final String PLATFORM = "SDK";
    private static final String VERSION = "1.0";

    /** The dictionary is large; it is built once, on first use. */
    private static final class Dictionary {
        static final StaticSessionDictionary INSTANCE = new StaticSessionDictionary();
    }

    private final AuthorizationClient authorizationClient = new AuthorizationClient(PLATFORM, VERSION);
    private final FeedDataProvider feed = new FeedDataProvider(null, null, null, null);
    /** The feed's way to the trading server's history, over the session's transport client. */
    private final CurvesProtocolHandler curvesProtocolHandler = new CurvesProtocolHandler();
    private final Set<Instrument> subscribedInstruments = Collections.synchronizedSet(new LinkedHashSet<>());
    private final List<ClientStrategyTaskManager> strategies = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Client login");
        t.setDaemon(true);
        return t;
    });
    private final IConsole console = new IConsole() {
        @Override
        public PrintStream getOut() {
            return System.out;
        }

        @Override
        public PrintStream getErr() {
            return System.err;
        }
    };
    private final ISystemListenerExtended engineListener = new EngineListener();
    private final long accountInfoTimeout = Long.getLong(ACCOUNT_INFO_TIMEOUT_PROPERTY, 15000L);

    private volatile ISystemListener systemListener;
    /** Id of the captcha last fetched. */
    volatile String captchaId;
    private volatile String userName;
    private volatile TransportClient transportClient;
    private volatile AccountInfoMessage accountInfo;
    /** The account's order groups as the server told them at login; strategies started later take them in. */
    private volatile PackedAccountInfoMessage packedAccountInfo;
    /** A login is running: its outcome has not been told yet. */
    private volatile boolean loggingIn;
    /** The running login's outcome is being told; guarded by this. */
    private boolean loginEnding;
    private volatile boolean connected;

    public ClientImpl() {
        feed.setCurvesProtocolHandler(curvesProtocolHandler);
        if (FeedDataProvider.getDefaultInstance() == null) {
            FeedDataProvider.setDefaultInstance(feed);
        }
    }

    @Override
    public void setSystemListener(ISystemListener listener) {
        this.systemListener = listener;
    }

    @Override
    public void connect(String jnlpUrl, String username, String password) throws JFException {
        connect(jnlpUrl, username, password, null);
    }

    /**
     * The captcha answer counts only when the login needs a PIN; it then is the secure code typed
     * for the captcha last fetched with {@link #getCaptchaImage}.
     *
     * @throws JFException for a malformed JNLP URL, a missing user name or password, or while
     *         another login runs
     */
    @Override
    public void connect(String jnlpUrl, String username, String password, String captcha) throws JFException {
        try {
            new URL(jnlpUrl);
        } catch (MalformedURLException e) {
            throw new JFException("Bad JNLP URL: " + jnlpUrl, e);
        }
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            throw new JFException("User name and password are required");
        }
        synchronized (this) {
            if (loggingIn) {
                throw new JFException("A login is already running");
            }
            loggingIn = true;
            loginEnding = false;
        }
        closeSession();
        userName = username;
        timer.execute(() -> signIn(username, password, captcha));
    }

    private void signIn(String username, String password, String captcha) {
        try {
            openSession(username, password, captcha);
        } catch (RuntimeException e) {
            LOGGER.error("Login failed", e);
            loginFailed(e.toString());
        }
    }

    private void openSession(String username, String password, String captcha) {
        String usedCaptchaId = null;
        String secureCode = null;
        if (captcha != null && !captcha.isEmpty()) {
            AuthorizationServerPinRequiredResponse pin = authorizationClient.checkIfPinRequired(username);
            if (pin.isOK() && Boolean.TRUE.equals(pin.getCheckPin())) {
                usedCaptchaId = captchaId;
                secureCode = captcha;
                if (usedCaptchaId == null) {
                    loginFailed("The login needs a PIN but no captcha was fetched");
                    return;
                }
            }
        }
        AuthorizationServerResponse signIn = authorizationClient.authenticate(username, password, usedCaptchaId,
                secureCode, UUID.randomUUID().toString(), null, null);
        if (!signIn.isOK()) {
            loginFailed("Sign-in refused: " + signIn);
            return;
        }
        TransportClient client = new TransportClient("api", ServerAddress.parse(signIn.getApiServer()), username,
                signIn.getTicket(), Dictionary.INSTANCE, null, TransportClient.DEFAULT_HEARTBEAT_INTERVAL);
        client.getListeners().add(new TransportListener());
        transportClient = client;
        curvesProtocolHandler.connect(client, "api");
        client.connect();
        timer.schedule(() -> {
            if (takeLoginEnd(client)) {
                loginFailed("No account information from the trading server");
            }
        }, accountInfoTimeout, TimeUnit.MILLISECONDS);
    }

    /** Takes the telling of the running login's outcome on the given session; false when it is not current or already told. */
    private synchronized boolean takeLoginEnd(ITransportClient client) {
        if (!loggingIn || loginEnding || client != transportClient) {
            return false;
        }
        loginEnding = true;
        return true;
    }

    private void loginFailed(String reason) {
        LOGGER.warn("Login failed: " + reason);
        closeSession();
        endLogin();
    }

    /** Tells the outcome of the running login. */
    private void endLogin() {
        loggingIn = false;
        ISystemListener listener = systemListener;
        if (listener != null) {
            listener.onConnect();
        }
    }

    private void closeSession() {
        connected = false;
        accountInfo = null;
        packedAccountInfo = null;
        TransportClient client = transportClient;
        transportClient = null;
        if (client != null) {
            client.terminate();
            curvesProtocolHandler.disconnected();
        }
        for (ClientStrategyTaskManager strategy : strategies) {
            strategy.stopStrategy("Disconnected");
        }
        strategies.clear();
    }

    /**
     * A new captcha of the auth server (that of the sign-in setting); its id is kept for the next
     * login that needs a PIN.
     */
    @Override
    public BufferedImage getCaptchaImage(String jnlpUrl) throws Exception {
        Map<String, BufferedImage> captcha = authorizationClient.getImageCaptcha();
        Map.Entry<String, BufferedImage> entry = captcha.entrySet().iterator().next();
        captchaId = entry.getKey();
        return entry.getValue();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * Replaces the subscription; the trading server is asked for the prices of the new set, and
     * running strategies get the ticks of the instruments added.
     */
    @Override
    public void setSubscribedInstruments(Set<Instrument> instruments) {
        synchronized (subscribedInstruments) {
            subscribedInstruments.clear();
            subscribedInstruments.addAll(instruments);
        }
        requestPrices();
        for (ClientStrategyTaskManager strategy : strategies) {
            strategy.subscribeInstruments(instruments);
        }
    }

    private void requestPrices() {
        TransportClient client = transportClient;
        if (client == null || !client.isOnline()) {
            return;
        }
        Set<String> names = new HashSet<>();
        for (Instrument instrument : engineListener.getSubscribedInstruments()) {
            names.add(instrument.getName());
        }
        InstrumentSubscriptionConfig config = new InstrumentSubscriptionConfig();
        config.setInstruments(names);
        config.setNeedLastTick(true);
        InstrumentSubscriptionRequestMessage request = new InstrumentSubscriptionRequestMessage();
        request.setGroupedInstrumentSubscriptionConfig(Collections.singleton(config));
        client.sendMessageNaive(request);
    }

    /**
     * Runs the strategy in an engine of its own over the account and the subscribed instruments.
     *
     * @return its process id, 0 when its onStart failed
     * @throws IllegalStateException when not connected
     */
    @Override
    public long startStrategy(IStrategy strategy) {
        AccountInfoMessage account = accountInfo;
        if (!connected || account == null) {
            throw new IllegalStateException("Not connected");
        }
        ClientStrategyTaskManager manager = new ClientStrategyTaskManager(console, null,
                new ServerTradingEngine(StrategyTaskManager.createAccount(userName, account), () -> transportClient), feed);
        manager.setSystemListener(engineListener);
        PackedAccountInfoMessage packed = packedAccountInfo;
        if (packed != null) {
            manager.orderSynch(packed);
        }
        strategies.add(manager);
        long processId = manager.startJfRunnable(strategy, null, strategy.getClass().getSimpleName(), true, null,
                Collections.emptyList(), 0, false);
        if (processId <= 0) {
            strategies.remove(manager);
        }
        return processId;
    }

    /**
     * What the strategy engines tell: start and stop go to the system listener, subscriptions
     * are the client's.
     */
    private final class EngineListener implements ISystemListenerExtended {

        @Override
        public void onStart(long processId) {
            ISystemListener listener = systemListener;
            if (listener != null) {
                listener.onStart(processId);
            }
        }

        @Override
        public void onStop(long processId) {
            ISystemListener listener = systemListener;
            if (listener != null) {
                listener.onStop(processId);
            }
        }

        @Override
        public void onConnect() {
            // the client tells of its connection itself
        }

        @Override
        public void onDisconnect() {
            // the client tells of its connection itself
        }

        @Override
        public void subscribeToInstruments(Set<Instrument> instruments, boolean downloadHistorical) {
            Set<Instrument> all;
            synchronized (subscribedInstruments) {
                subscribedInstruments.addAll(instruments);
                all = new HashSet<>(subscribedInstruments);
            }
            setSubscribedInstruments(all);
        }

        @Override
        public void unsubscribeInstruments(Set<Instrument> instruments) {
            Set<Instrument> rest;
            synchronized (subscribedInstruments) {
                subscribedInstruments.removeAll(instruments);
                rest = new HashSet<>(subscribedInstruments);
            }
            setSubscribedInstruments(rest);
        }

        @Override
        public Set<Instrument> getSubscribedInstruments() {
            synchronized (subscribedInstruments) {
                return new HashSet<>(subscribedInstruments);
            }
        }
    }

    /**
     * The trading server's session: prices go into the feed; the first account information ends
     * the login.
     */
    private final class TransportListener implements ClientListener {

        @Override
        public void authorized(ITransportClient client) {
            LOGGER.info("Trading server session of " + userName + " open");
            requestPrices();
            // The account's open positions and orders, to hand to the strategies.
            InitRequestMessage init = new InitRequestMessage();
            init.setSendPacked(true);
            ((TransportClient) client).sendMessageNaive(init);
        }

        @Override
        public void disconnected(ITransportClient client, DisconnectedEvent event) {
            if (client != transportClient) {
                return;
            }
            LOGGER.info("Trading server session ended: " + event);
            if (takeLoginEnd(client)) {
                loginFailed("Trading server session ended: " + event);
            } else if (connected) {
                closeSession();
                ISystemListener listener = systemListener;
                if (listener != null) {
                    listener.onDisconnect();
                }
            }
        }

        @Override
        public void feedbackMessageReceived(ITransportClient client, ProtocolMessage message) {
            if (message instanceof CurrencyMarket) {
                feed.tickReceived((CurrencyMarket) message, true);
            } else if (message instanceof AccountInfoMessage) {
                accountInfo = (AccountInfoMessage) message;
            } else if (message instanceof PackedAccountInfoMessage) {
                packedAccountInfo = (PackedAccountInfoMessage) message;
                for (ClientStrategyTaskManager strategy : strategies) {
                    strategy.orderSynch(packedAccountInfo);
                }
            }
            if (loggingIn && client == transportClient && accountInfo != null && packedAccountInfo != null
                    && takeLoginEnd(client)) {
                connected = true;
                endLogin();
            }
            if (message instanceof PackedAccountInfoMessage) {
                return;
            }
            for (ClientStrategyTaskManager strategy : strategies) {
                strategy.processMessage(message);
            }
        }
    }
}
