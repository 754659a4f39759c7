package com.dalralix.dds4.transport.client.netty;

import com.dalralix.dds4.common.ExceptionsStatisticService;
import com.dalralix.dds4.common.ServerAddress;
import com.dalralix.dds4.ping.PingManager;
import com.dalralix.dds4.transport.RequestListenableFuture;
import com.dalralix.dds4.transport.client.ITransportClient;
import com.dalralix.dds4.transport.client.data.DroppableMessageScheduling;
import com.dalralix.dds4.transport.client.netty.dropable.DropableMessageManager;
import com.dalralix.dds4.transport.client.netty.reconnect.ReconnectBehavior;
import com.dalralix.dds4.transport.client.util.TransportSessionStats;
import com.dalralix.dds4.transport.common.mina.ClientListener;
import com.dalralix.dds4.transport.common.mina.DisconnectReason;
import com.dalralix.dds4.transport.common.mina.DisconnectedEvent;
import com.dalralix.dds4.transport.common.protocol.binary.IMessageDictionary;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.DisconnectHint;
import com.dalralix.dds4.transport.msg.system.DisconnectRequestMessage;
import com.dalralix.dds4.transport.msg.system.ErrorResponseMessage;
import com.dalralix.dds4.transport.msg.system.HaloRequestMessage;
import com.dalralix.dds4.transport.msg.system.HaloResponseMessage;
import com.dalralix.dds4.transport.msg.system.HeartbeatOkResponseMessage;
import com.dalralix.dds4.transport.msg.system.HeartbeatRequestMessage;
import com.dalralix.dds4.transport.msg.system.LoginRequestMessage;
import com.dalralix.dds4.transport.msg.system.LoginResponseMessage;
import com.dalralix.dds4.transport.msg.system.OkResponseMessage;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.concurrent.DefaultThreadFactory;
import io.netty.util.concurrent.ScheduledFuture;

import java.io.IOException;
import java.net.ConnectException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client end of a transport session over TCP (see {@link SessionProtocolCodec} for the wire).
 * <p>
 * Session: on connect the client sends a HaloRequestMessage; the server answers with a
 * HaloResponseMessage carrying the session id; the client logs in with a LoginRequestMessage
 * (user name, the sign-in ticket and that session id); a LoginResponseMessage that is authorized
 * makes the client online and its listeners get {@link ClientListener#authorized}. While online
 * a HeartbeatRequestMessage goes out every heartbeat interval; the answers feed the
 * {@link PingManager}. Nothing received for three intervals ends the session.
 * <p>
 * Messages: {@link #sendRequest} / {@link #sendRequestAsync} wait for the message carrying the
 * request's requestId; {@link #sendControlRequestAsync} too, and its answer also reaches the
 * listeners unless it is a bare acknowledgement; {@link #controlRequestAsync} only waits until the
 * message is written, and {@link #sendMessageNaive} does not wait at all. Every other message from
 * the server goes to the listeners' {@link ClientListener#feedbackMessageReceived}; of prices
 * (CurrencyMarket) only the latest per instrument is delivered when the listeners fall behind.
 * <p>
 * Listeners are called on one thread, in order. When a session ends the listeners get
 * {@link ClientListener#disconnected} (once until the next login) and, unless the client was
 * terminated, the login failed or the server said not to, the client connects again after the
 * delay of its {@link ReconnectBehavior}.
 */
public class TransportClient implements ITransportClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(TransportClient.class);

    public static final int DEFAULT_MAX_MESSAGE_SIZE = 16 * 1024 * 1024;
    public static final long DEFAULT_HEARTBEAT_INTERVAL = 10000L;
    /** Timeout of {@link #sendRequestAsync(ProtocolMessage)}, ms. */
    public static final long DEFAULT_REQUEST_TIMEOUT = 30000L;
    private static final int CONNECT_TIMEOUT = 10000;
    private static final long CLOSE_WAIT = 5000L;

    private final String transportName;
    private final ServerAddress address;
    private final String userName;
    private final String ticket;
    private final IMessageDictionary dictionary;
    private final ReconnectBehavior reconnectBehavior;
    private final long heartbeatInterval;

    private final List<ClientListener> listeners = new CopyOnWriteArrayList<ClientListener>();
    private final Map<String, PendingRequest> pendingRequests = new ConcurrentHashMap<String, PendingRequest>();
    private final PingManager pingManager = new PingManager();
    private final TransportSessionStats sessionStats = new TransportSessionStats();
    private final DropableMessageManager dropableMessageManager = new DropableMessageManager();
    private final EventLoopGroup ioGroup;
    private final ExecutorService eventExecutor;

    /** Guards channel, reconnectFuture and disconnectNotified. */
    private final Object lock = new Object();
    private Channel channel;
    private ScheduledFuture<?> reconnectFuture;
    private boolean disconnectNotified;
    private volatile boolean online;
    private volatile boolean terminated;
    private volatile String sessionId;

    /**
     * @param reconnectBehavior when to connect again after a session ended; null never reconnects
     * @param heartbeatInterval ms between heartbeats; three without any message end the session
     */
    public TransportClient(String transportName, ServerAddress address, String userName, String ticket,
            IMessageDictionary dictionary, ReconnectBehavior reconnectBehavior, long heartbeatInterval) {
        this.transportName = transportName;
        this.address = address;
        this.userName = userName;
        this.ticket = ticket;
        this.dictionary = dictionary;
        this.reconnectBehavior = reconnectBehavior;
        this.heartbeatInterval = heartbeatInterval;
        ioGroup = new NioEventLoopGroup(1, new DefaultThreadFactory(transportName + "-io", true));
        eventExecutor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, transportName + "-events");
            thread.setDaemon(true);
            return thread;
        });
    }

    // ---------------------------------------------------------------- session

    /**
     * Starts connecting unless a connection is open or being made; returns at once, the
     * listeners hear the outcome.
     *
     * @throws IllegalStateException after {@link #terminate()}
     */
    public void connect() {
        synchronized (lock) {
            if (terminated) {
                throw new IllegalStateException("Transport client " + transportName + " is terminated");
            }
            if (reconnectFuture != null) {
                reconnectFuture.cancel(false);
                reconnectFuture = null;
            }
            if (channel == null) {
                doConnect();
            }
        }
    }

    /** Called under lock. */
    private void doConnect() {
        Bootstrap bootstrap = new Bootstrap()
                .group(ioGroup)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT)
                .option(ChannelOption.TCP_NODELAY, Boolean.TRUE)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        SessionProtocolCodec.install(ch.pipeline(), transportName, dictionary, DEFAULT_MAX_MESSAGE_SIZE);
                        ch.pipeline().addLast("idle", new IdleStateHandler(3 * heartbeatInterval, 0, 0, TimeUnit.MILLISECONDS));
                        ch.pipeline().addLast("session", new SessionHandler());
                    }
                });
        LOGGER.info("[{}] Connecting to {}", transportName, address);
        ChannelFuture connectFuture = bootstrap.connect(address.getHost(), address.getPort());
        channel = connectFuture.channel();
        connectFuture.addListener(f -> {
            if (!f.isSuccess()) {
                sessionEnded(connectFuture.channel(), new DisconnectedEvent(DisconnectReason.CONNECTION_LOST, null,
                        "Cannot connect to " + address + ": " + f.cause()));
            }
        });
    }

    /**
     * Ends the session: tells the server, closes the connection and waits (up to 5 s) until it is
     * closed. The reconnect behaviour decides whether a new session follows.
     */
    public void disconnect() {
        Channel ch;
        synchronized (lock) {
            ch = channel;
        }
        if (ch == null) {
            return;
        }
        closeSession(ch, DisconnectReason.CLIENT_REQUEST, "Disconnected by the client");
    }

    /**
     * Ends the session for good: no reconnect, no more events; requests still waiting fail.
     */
    public void terminate() {
        Channel ch;
        synchronized (lock) {
            if (terminated) {
                return;
            }
            terminated = true;
            if (reconnectFuture != null) {
                reconnectFuture.cancel(false);
            }
            ch = channel;
        }
        LOGGER.info("[{}] Terminating", transportName);
        if (ch != null) {
            closeSession(ch, DisconnectReason.CLIENT_REQUEST, "Transport client terminated");
        }
        failPendingRequests(new ConnectException("Transport client terminated"));
        eventExecutor.shutdown();
        ioGroup.shutdownGracefully(0, 1, TimeUnit.SECONDS);
    }

    private void closeSession(Channel ch, DisconnectReason reason, String comment) {
        synchronized (lock) {
            if (ch == channel) {
                online = false;
            }
        }
        SessionHandler handler = ch.pipeline().get(SessionHandler.class);
        if (handler != null) {
            handler.setCloseEvent(new DisconnectedEvent(reason, null, comment));
        }
        if (ch.isActive()) {
            DisconnectRequestMessage request = new DisconnectRequestMessage();
            request.setReason(reason);
            ch.writeAndFlush(request).addListener(ChannelFutureListener.CLOSE);
        } else {
            ch.close();
        }
        if (!ch.eventLoop().inEventLoop()) {
            ch.closeFuture().awaitUninterruptibly(CLOSE_WAIT);
        }
    }

    /**
     * Runs once per channel (the first caller wins): forgets the channel, fails the requests still
     * waiting, tells the listeners (once until the next login) and schedules the reconnect.
     */
    private void sessionEnded(Channel ch, DisconnectedEvent event) {
        boolean notify;
        synchronized (lock) {
            if (ch != channel) {
                return;
            }
            channel = null;
            online = false;
            notify = !disconnectNotified;
            disconnectNotified = true;
        }
        LOGGER.info("[{}] Session {} ended: {}", transportName, sessionId, event);
        failPendingRequests(new ConnectException("Disconnected: " + event));
        if (notify) {
            fireEvent(() -> {
                for (ClientListener listener : listeners) {
                    listener.disconnected(this, event);
                }
            });
        }
        scheduleReconnect(event);
    }

    private void scheduleReconnect(DisconnectedEvent event) {
        if (reconnectBehavior == null || !reconnectBehavior.canReconnect()
                || event.getReason() == DisconnectReason.AUTHENTICATION_FAILED || event.getHint() == DisconnectHint.DO_NOT_RECONNECT) {
            return;
        }
        long delay = reconnectBehavior.getReconnectDelay();
        synchronized (lock) {
            if (terminated || channel != null) {
                return;
            }
            if (reconnectBehavior.logReconnectEvents()) {
                LOGGER.info("[{}] Reconnecting to {} in {} ms", transportName, address, delay);
            }
            try {
                reconnectFuture = ioGroup.schedule(() -> {
                    synchronized (lock) {
                        reconnectFuture = null;
                        if (!terminated && channel == null) {
                            doConnect();
                        }
                    }
                }, delay, TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException e) {
                LOGGER.debug("[{}] Reconnect not scheduled, the client is shutting down", transportName);
            }
        }
    }

    private void failPendingRequests(Exception cause) {
        for (PendingRequest pending : pendingRequests.values()) {
            pending.future.setException(cause);
        }
        pendingRequests.clear();
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    public boolean isTerminated() {
        return terminated;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    /**
     * The listeners, live: adding or removing changes who is called.
     */
    public List<ClientListener> getListeners() {
        return listeners;
    }

    /**
     * The heartbeat statistics of the session. Both the primary and the secondary session travel
     * over the one connection this client keeps, so both get the same manager.
     */
    public PingManager getPingManager(boolean primary) {
        return pingManager;
    }

    public TransportSessionStats getSessionStats() {
        return sessionStats;
    }

    // ---------------------------------------------------------------- sending

    /**
     * Sends a request and waits for its answer.
     *
     * @throws TimeoutException when no answer came in time
     * @throws ConnectException when offline or the session ended before the answer
     * @throws IOException when the request could not be written
     */
    public ProtocolMessage sendRequest(ProtocolMessage request, long timeout, TimeUnit unit)
            throws InterruptedException, TimeoutException, IOException {
        RequestListenableFuture future = sendRequestAsync(request, timeout, unit);
        try {
            return future.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof TimeoutException) {
                throw new TimeoutException(cause.getMessage());
            } else if (cause instanceof ConnectException) {
                throw (ConnectException) new ConnectException(cause.getMessage()).initCause(cause);
            } else if (cause instanceof IOException) {
                throw new IOException(cause.getMessage(), cause);
            }
            throw new IOException("Cannot send " + request.getClass().getSimpleName(), cause);
        }
    }

    /**
     * {@link #sendRequestAsync(ProtocolMessage, long, TimeUnit)} with the default timeout of 30 s.
     */
    public RequestListenableFuture sendRequestAsync(ProtocolMessage request) {
        return sendRequestAsync(request, DEFAULT_REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
    }

    /**
     * Sends a request; the future completes with the server's message that carries the request's
     * requestId (one is set when the request has none), or fails.
     */
    public RequestListenableFuture sendRequestAsync(ProtocolMessage request, long timeout, TimeUnit unit) {
        return request(request, timeout, unit, false, null);
    }

    /**
     * Sends a control request, one that changes something on the server, whose effects come back
     * as feedback messages: the future completes with the server's answer carrying its requestId,
     * an OkResponseMessage or ErrorResponseMessage acknowledging it, or a message with content,
     * which the listeners get as well.
     *
     * @param onWritten told when the request has been written; may be null
     */
    public RequestListenableFuture sendControlRequestAsync(ProtocolMessage request, long timeout, TimeUnit unit,
            Consumer<ProtocolMessage> onWritten) {
        return request(request, timeout, unit, true, onWritten);
    }

    private RequestListenableFuture request(ProtocolMessage request, long timeout, TimeUnit unit, boolean control,
            Consumer<ProtocolMessage> onWritten) {
        RequestListenableFuture future = new RequestListenableFuture(request);
        Channel ch = onlineChannel();
        if (ch == null) {
            future.setException(new ConnectException("Transport client " + transportName + " is not online"));
            return future;
        }
        if (request.getRequestId() == null) {
            request.setRequestId(UUID.randomUUID().toString());
        }
        String requestId = request.getRequestId();
        PendingRequest pending = new PendingRequest(future, control);
        pendingRequests.put(requestId, pending);
        ScheduledFuture<?> timeoutTask = ch.eventLoop().schedule(() -> {
            future.setException(new TimeoutException(request.getClass().getSimpleName() + " " + requestId
                    + " not answered in " + unit.toMillis(timeout) + " ms"));
        }, timeout, unit);
        future.addListener(() -> {
            timeoutTask.cancel(false);
            pendingRequests.remove(requestId, pending);
        }, Runnable::run);
        ch.writeAndFlush(request).addListener(f -> {
            if (!f.isSuccess()) {
                future.setException(f.cause());
            } else if (onWritten != null) {
                onWritten.accept(request);
            }
        });
        return future;
    }

    /**
     * Sends a message whose outcome arrives later as feedback messages; the future completes with
     * the message itself once it is written, or fails when it could not be.
     */
    public ListenableFuture<ProtocolMessage> controlRequestAsync(ProtocolMessage message) {
        SettableFuture<ProtocolMessage> future = SettableFuture.create();
        Channel ch = onlineChannel();
        if (ch == null) {
            future.setException(new ConnectException("Transport client " + transportName + " is not online"));
            return future;
        }
        ch.writeAndFlush(message).addListener(f -> {
            if (f.isSuccess()) {
                future.set(message);
            } else {
                future.setException(f.cause());
            }
        });
        return future;
    }

    @Override
    public void sendMessageNaive(ProtocolMessage message) {
        Channel ch = onlineChannel();
        if (ch == null) {
            LOGGER.warn("[{}] Not online, {} not sent", transportName, message.getClass().getSimpleName());
            return;
        }
        ch.writeAndFlush(message).addListener(f -> {
            if (!f.isSuccess()) {
                LOGGER.error("[" + transportName + "] Cannot send " + message.getClass().getSimpleName(), f.cause());
            }
        });
    }

    private Channel onlineChannel() {
        synchronized (lock) {
            return online ? channel : null;
        }
    }

    private static final class PendingRequest {
        final RequestListenableFuture future;
        /** The listeners get a control request's answer too, unless it is a bare acknowledgement. */
        final boolean control;

        PendingRequest(RequestListenableFuture future, boolean control) {
            this.future = future;
            this.control = control;
        }
    }

    // ---------------------------------------------------------------- events

    private void fireEvent(Runnable event) {
        try {
            eventExecutor.execute(() -> {
                try {
                    event.run();
                } catch (Throwable t) {
                    LOGGER.error("[" + transportName + "] Listener failed: " + t.getMessage(), t);
                }
            });
        } catch (RejectedExecutionException e) {
            LOGGER.debug("[{}] Event dropped, the client is terminated", transportName);
        }
    }

    private void feedbackReceived(ProtocolMessage message) {
        long received = System.currentTimeMillis();
        if (message instanceof CurrencyMarket) {
            CurrencyMarket market = (CurrencyMarket) message;
            DroppableMessageScheduling slot = dropableMessageManager.getDroppableScheduling(message,
                    market.getInstrumentPrimary() + "/" + market.getInstrumentSecondary());
            if (slot.schedule(message)) {
                fireEvent(() -> {
                    ProtocolMessage latest = slot.take();
                    if (latest != null) {
                        deliver(latest, received);
                    }
                });
            } else {
                LOGGER.trace("[{}] Older price dropped for {}", transportName, message);
            }
        } else {
            fireEvent(() -> deliver(message, received));
        }
    }

    private void deliver(ProtocolMessage message, long received) {
        long start = System.currentTimeMillis();
        for (ClientListener listener : listeners) {
            try {
                listener.feedbackMessageReceived(this, message);
            } catch (Throwable t) {
                LOGGER.error("[" + transportName + "] Listener failed on " + message.getClass().getSimpleName() + ": " + t.getMessage(), t);
            }
        }
        sessionStats.messageProcessed(message.getClass(), start - received, System.currentTimeMillis() - start);
    }

    /**
     * The handshake, heartbeats and message routing of one connection.
     */
    private class SessionHandler extends SimpleChannelInboundHandler<Object> {

        private volatile DisconnectedEvent closeEvent;
        private ScheduledFuture<?> heartbeats;
        private volatile long lastHeartbeatWriteTime;

        void setCloseEvent(DisconnectedEvent event) {
            if (closeEvent == null) {
                closeEvent = event;
            }
        }

        private void close(ChannelHandlerContext ctx, DisconnectReason reason, DisconnectHint hint, String comment) {
            setCloseEvent(new DisconnectedEvent(reason, hint, comment));
            ctx.close();
        }

        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            LOGGER.info("[{}] Connected to {}", transportName, address);
            ctx.writeAndFlush(new HaloRequestMessage());
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Object received) {
            if (!(received instanceof ProtocolMessage)) {
                LOGGER.warn("[{}] Ignored {}", transportName, received.getClass().getName());
                return;
            }
            ProtocolMessage message = (ProtocolMessage) received;
            if (message instanceof HaloResponseMessage) {
                sessionId = ((HaloResponseMessage) message).getSessionId();
                LoginRequestMessage login = new LoginRequestMessage();
                login.setUsername(userName);
                login.setTicket(ticket);
                login.setSessionId(sessionId);
                ctx.writeAndFlush(login);
            } else if (message instanceof LoginResponseMessage) {
                loginAnswered(ctx, (LoginResponseMessage) message);
            } else if (message instanceof HeartbeatOkResponseMessage) {
                HeartbeatOkResponseMessage answer = (HeartbeatOkResponseMessage) message;
                if (answer.getRequestTime() != null) {
                    pingManager.addPing(System.currentTimeMillis() - answer.getRequestTime(), answer.getSocketWriteInterval(), lastHeartbeatWriteTime);
                }
            } else if (message instanceof DisconnectRequestMessage) {
                DisconnectRequestMessage request = (DisconnectRequestMessage) message;
                close(ctx, request.getReason() != null ? request.getReason() : DisconnectReason.SERVER_REQUEST, request.getHint(),
                        "Disconnect requested by the server");
            } else {
                PendingRequest pending = message.getRequestId() == null ? null : pendingRequests.remove(message.getRequestId());
                if (pending != null) {
                    pending.future.set(message);
                }
                if (pending == null || (pending.control && !(message instanceof OkResponseMessage) && !(message instanceof ErrorResponseMessage))) {
                    feedbackReceived(message);
                }
            }
        }

        private void loginAnswered(ChannelHandlerContext ctx, LoginResponseMessage answer) {
            if (!answer.isAuthorized()) {
                LOGGER.warn("[{}] Login refused: {}", transportName, answer.getReason());
                close(ctx, DisconnectReason.AUTHENTICATION_FAILED, DisconnectHint.DO_NOT_RECONNECT, answer.getReason());
                return;
            }
            synchronized (lock) {
                if (ctx.channel() != channel) {
                    return;
                }
                online = true;
                disconnectNotified = false;
            }
            LOGGER.info("[{}] Logged in as {}, session {}", transportName, userName, sessionId);
            pingManager.clear();
            heartbeats = ctx.executor().scheduleAtFixedRate(() -> sendHeartbeat(ctx), heartbeatInterval, heartbeatInterval, TimeUnit.MILLISECONDS);
            fireEvent(() -> {
                for (ClientListener listener : listeners) {
                    listener.authorized(TransportClient.this);
                }
            });
        }

        private void sendHeartbeat(ChannelHandlerContext ctx) {
            HeartbeatRequestMessage heartbeat = new HeartbeatRequestMessage();
            long start = System.currentTimeMillis();
            heartbeat.setRequestTime(start);
            ctx.writeAndFlush(heartbeat).addListener(f -> lastHeartbeatWriteTime = System.currentTimeMillis() - start);
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object event) throws Exception {
            if (event instanceof IdleStateEvent) {
                close(ctx, DisconnectReason.HEARTBEAT_TIMEOUT, null, "Nothing received for " + 3 * heartbeatInterval + " ms");
            } else {
                super.userEventTriggered(ctx, event);
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ExceptionsStatisticService.registerError(cause);
            if (cause instanceof DecoderException && !(cause.getCause() instanceof IOException)) {
                // One unreadable message; the frame is consumed and the session goes on.
                LOGGER.error("[" + transportName + "] Cannot decode a message: " + cause.getMessage(), cause);
            } else {
                LOGGER.warn("[{}] Connection error: {}", transportName, cause.toString());
                close(ctx, DisconnectReason.CONNECTION_LOST, null, cause.toString());
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            if (heartbeats != null) {
                heartbeats.cancel(false);
            }
            DisconnectedEvent event = closeEvent;
            sessionEnded(ctx.channel(), event != null ? event
                    : new DisconnectedEvent(DisconnectReason.CONNECTION_LOST, null, "Connection closed by the server"));
        }
    }
}
