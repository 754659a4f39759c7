/*
 * Stand-in for the trading server (the platform's API server) the platform's transport client talks
 * to. It is outside the project; this small server does its work on 127.0.0.1 for local runs and
 * tests, over the project's own wire format (SessionProtocolCodec: length-framed messages of the
 * session protocol with the static dds3 dictionary):
 *  - handshake: HaloRequestMessage -> HaloResponseMessage (new session id); LoginRequestMessage
 *    with the ticket the sign-in stand-in issued (checked by AuthServerStub.verifyTicket, the
 *    user name must be the ticket's and the session id the one just given) -> LoginResponseMessage;
 *  - HeartbeatRequestMessage -> HeartbeatOkResponseMessage; PingRequestMessage -> PingResponseMessage;
 *    DisconnectRequestMessage closes the session; a session silent for three heartbeat intervals
 *    is closed;
 *  - any other message of a logged-in session goes to the handler registered for its class (or
 *    its nearest registered superclass); without one the answer is an ErrorResponseMessage.
 *    Answers carry the request's requestId. The platform waits for an answer to its control
 *    requests (orders, reloads, settings): a handler answers one with its content, with
 *    Session.ok (an OkResponseMessage) or by throwing (an ErrorResponseMessage with the reason).
 * State: the sessions, and per user a state map that handlers keep across that user's sessions.
 * The trading itself (serveTrading): Market (instruments, subscriptions, ticks, rollovers),
 * History (candles and ticks), TradingDesk (accounts and orders), InfoServices (holidays, news,
 * disclaimers, time), from the data files in one directory: accounts.txt, instruments.txt,
 * holidays.txt, news.txt, disclaimers.txt (the ones beside this file by default).
 *
 * System properties: stub.trading.port (default 18082), stub.trading.heartbeatInterval (ms,
 * default 10000), stub.ticket.secret (shared with the sign-in stand-in), stub.trading.data (the
 * data directory, default stubs/java/stub/trading), stub.trading.seed (of the prices, default 1),
 * stub.trading.tickInterval (ms between ticks, dividing an hour, default 1000).
 * Start: java -cp <classes and libraries> stub.trading.TradingServerStub
 */
package stub.trading;

import com.dalralix.dds3.transport.common.protocol.binary.StaticSessionDictionary;
import com.dalralix.dds4.transport.client.netty.SessionProtocolCodec;
import com.dalralix.dds4.transport.client.netty.TransportClient;
import com.dalralix.dds4.transport.common.mina.DisconnectReason;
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
import com.dalralix.dds4.transport.msg.system.PingRequestMessage;
import com.dalralix.dds4.transport.msg.system.PingResponseMessage;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import stub.auth.AuthServerStub;

public final class TradingServerStub {

    public static final String PORT_PROPERTY = "stub.trading.port";

    /**
     * Handles one kind of message from a logged-in session; answers go through the session.
     */
    public interface MessageHandler<M extends ProtocolMessage> {
        void handle(Session session, M message) throws Exception;
    }

    /** One client connection, logged in once {@link #getLogin()} is set. */
    public final class Session {
        private final Channel channel;
        private final String sessionId = UUID.randomUUID().toString();
        private volatile String login;
        private volatile long lastWriteInterval;

        Session(Channel channel) {
            this.channel = channel;
        }

        public String getSessionId() {
            return sessionId;
        }

        /** The user logged in, or null before the login. */
        public String getLogin() {
            return login;
        }

        /** What handlers keep for this session's user; shared by all the user's sessions. */
        public Map<String, Object> getUserState() {
            return userStates.computeIfAbsent(login, l -> new ConcurrentHashMap<String, Object>());
        }

        public void send(ProtocolMessage message) {
            long start = System.currentTimeMillis();
            channel.writeAndFlush(message).addListener(f -> lastWriteInterval = System.currentTimeMillis() - start);
        }

        /** Sends the answer to a request, with the request's requestId. */
        public void reply(ProtocolMessage request, ProtocolMessage answer) {
            answer.setRequestId(request.getRequestId());
            send(answer);
        }

        /** Acknowledges a request with an OkResponseMessage. */
        public void ok(ProtocolMessage request) {
            OkResponseMessage ok = new OkResponseMessage();
            ok.setTimestamp(System.currentTimeMillis());
            reply(request, ok);
        }

        /** Asks the client to go and closes the connection. */
        public void disconnect(DisconnectReason reason, DisconnectHint hint) {
            DisconnectRequestMessage request = new DisconnectRequestMessage();
            request.setReason(reason);
            request.setHint(hint);
            channel.writeAndFlush(request).addListener(ChannelFutureListener.CLOSE);
        }
    }

    private final List<Consumer<Session>> loginListeners = new CopyOnWriteArrayList<>();
    private final List<AutoCloseable> services = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, MessageHandler<?>> handlers = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> userStates = new ConcurrentHashMap<>();
    private final EventLoopGroup group = new NioEventLoopGroup(2);
    private final Channel serverChannel;

    /** The dictionary is large; it is built once, on first use. */
    private static final class Dictionary {
        static final StaticSessionDictionary INSTANCE = new StaticSessionDictionary();
    }

    public TradingServerStub(int port, long heartbeatInterval) throws InterruptedException {
        register(PingRequestMessage.class, (session, ping) -> {
            PingResponseMessage answer = new PingResponseMessage();
            answer.setTimestamp(System.currentTimeMillis());
            session.reply(ping, answer);
        });
        serverChannel = new ServerBootstrap()
                .group(group)
                .channel(NioServerSocketChannel.class)
                .option(ChannelOption.SO_REUSEADDR, Boolean.TRUE)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        SessionProtocolCodec.install(ch.pipeline(), "trading-stub", Dictionary.INSTANCE, TransportClient.DEFAULT_MAX_MESSAGE_SIZE);
                        ch.pipeline().addLast(new IdleStateHandler(3 * heartbeatInterval, 0, 0, TimeUnit.MILLISECONDS));
                        ch.pipeline().addLast(new SessionHandler(new Session(ch)));
                    }
                })
                .bind("127.0.0.1", port).sync().channel();
    }

    public static void main(String[] args) throws InterruptedException {
        TradingServerStub stub = new TradingServerStub(Integer.getInteger(PORT_PROPERTY, 18082),
                Long.getLong("stub.trading.heartbeatInterval", TransportClient.DEFAULT_HEARTBEAT_INTERVAL));
        try {
            stub.serveTrading(Paths.get(System.getProperty("stub.trading.data", "stubs/java/stub/trading")),
                    Long.getLong("stub.trading.seed", 1L), Long.getLong("stub.trading.tickInterval", 1000L));
        } catch (IOException e) {
            stub.stop();
            throw new IllegalStateException("Trading data not readable: " + e, e);
        }
        System.out.println("Trading server stand-in on 127.0.0.1:" + stub.getPort());
    }

    /**
     * Serves accounts, prices, history, orders and the information services from the data files
     * of the directory; prices come from the seed, a tick every tickInterval ms.
     */
    public void serveTrading(Path dataDirectory, long seed, long tickInterval) throws IOException {
        Market market = new Market(this, dataDirectory.resolve("instruments.txt"), seed, tickInterval);
        services.add(market);
        new History(this, market);
        new TradingDesk(this, market, dataDirectory.resolve("accounts.txt"));
        new InfoServices(this, market, dataDirectory.resolve("holidays.txt"), dataDirectory.resolve("news.txt"),
                dataDirectory.resolve("disclaimers.txt"));
        new RemoteStorage(this);
        new RemoteStrategies(this);
    }

    /** Runs the listener with each session just logged in, after its login answer. */
    public void addLoginListener(Consumer<Session> listener) {
        loginListeners.add(listener);
    }

    /**
     * Registers the handler of a message class (and of its subclasses that have none of their own).
     */
    public <M extends ProtocolMessage> void register(Class<M> messageClass, MessageHandler<? super M> handler) {
        handlers.put(messageClass, handler);
    }

    public int getPort() {
        return ((java.net.InetSocketAddress) serverChannel.localAddress()).getPort();
    }

    /** The logged-in sessions. */
    public Collection<Session> getSessions() {
        Collection<Session> result = new ArrayList<>();
        for (Session session : sessions.values()) {
            if (session.login != null) {
                result.add(session);
            }
        }
        return result;
    }

    /** Sends a message to every logged-in session. */
    public void pushToAll(ProtocolMessage message) {
        for (Session session : getSessions()) {
            session.send(message);
        }
    }

    public void stop() {
        for (AutoCloseable service : services) {
            try {
                service.close();
            } catch (Exception e) {
                System.err.println("Trading server stand-in, stopping " + service + ": " + e);
            }
        }
        serverChannel.close().syncUninterruptibly();
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private MessageHandler<ProtocolMessage> handlerOf(Class<?> messageClass) {
        for (Class<?> c = messageClass; c != null; c = c.getSuperclass()) {
            MessageHandler handler = handlers.get(c);
            if (handler != null) {
                return handler;
            }
        }
        return null;
    }

    private static ErrorResponseMessage error(ProtocolMessage request, String reason, boolean fatal) {
        ErrorResponseMessage error = new ErrorResponseMessage();
        error.setRequestId(request.getRequestId());
        error.setReason(reason);
        error.setFatal(fatal);
        return error;
    }

    private final class SessionHandler extends SimpleChannelInboundHandler<ProtocolMessage> {
        private final Session session;
        private boolean haloSent;

        SessionHandler(Session session) {
            this.session = session;
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ProtocolMessage message) throws Exception {
            if (message instanceof HaloRequestMessage) {
                haloSent = true;
                sessions.put(session.sessionId, session);
                HaloResponseMessage halo = new HaloResponseMessage();
                halo.setSessionId(session.sessionId);
                halo.setChallenge(UUID.randomUUID().toString());
                session.reply(message, halo);
            } else if (message instanceof LoginRequestMessage) {
                login((LoginRequestMessage) message);
            } else if (message instanceof HeartbeatRequestMessage) {
                HeartbeatOkResponseMessage ok = new HeartbeatOkResponseMessage();
                ok.setRequestTime(((HeartbeatRequestMessage) message).getRequestTime());
                ok.setReceiveTime(System.currentTimeMillis());
                ok.setSocketWriteInterval(session.lastWriteInterval);
                session.reply(message, ok);
            } else if (message instanceof DisconnectRequestMessage) {
                ctx.close();
            } else if (session.login == null) {
                session.channel.writeAndFlush(error(message, "Not logged in", true)).addListener(ChannelFutureListener.CLOSE);
            } else {
                MessageHandler<ProtocolMessage> handler = handlerOf(message.getClass());
                if (handler == null) {
                    session.send(error(message, "Unsupported message " + message.getClass().getSimpleName(), false));
                    return;
                }
                try {
                    handler.handle(session, message);
                } catch (Exception e) {
                    session.send(error(message, e.getMessage() != null ? e.getMessage() : e.toString(), false));
                }
            }
        }

        private void login(LoginRequestMessage request) {
            String login = AuthServerStub.verifyTicket(request.getTicket());
            LoginResponseMessage answer = new LoginResponseMessage();
            if (!haloSent || !session.sessionId.equals(request.getSessionId())) {
                answer.setReason("Unknown session");
            } else if (login == null || !login.equals(request.getUsername())) {
                answer.setReason("Ticket is invalid or has expired");
            } else {
                session.login = login;
                answer.setAuthorized(true);
            }
            answer.setRequestId(request.getRequestId());
            if (answer.isAuthorized()) {
                session.send(answer);
                for (Consumer<Session> listener : loginListeners) {
                    listener.accept(session);
                }
            } else {
                session.channel.writeAndFlush(answer).addListener(ChannelFutureListener.CLOSE);
            }
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object event) throws Exception {
            if (event instanceof IdleStateEvent) {
                session.disconnect(DisconnectReason.HEARTBEAT_TIMEOUT, DisconnectHint.RECONNECT);
            } else {
                super.userEventTriggered(ctx, event);
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            System.err.println("Trading server stand-in, session " + session.sessionId + ": " + cause);
            ctx.close();
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            sessions.remove(session.sessionId);
        }
    }
}
