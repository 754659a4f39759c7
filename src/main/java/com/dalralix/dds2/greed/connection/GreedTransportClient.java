package com.dalralix.dds2.greed.connection;

import com.dalralix.api.impl.connect.AuthorizationServerResponse;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.ISendMessageResponse;
import com.dalralix.dds2.greed.actions.orders.OrderSentListener;
import com.dalralix.dds3.transport.common.protocol.binary.StaticSessionDictionary;
import com.dalralix.dds4.common.ServerAddress;
import com.dalralix.dds4.transport.RequestListenableFuture;
import com.dalralix.dds4.transport.client.ITransportClient;
import com.dalralix.dds4.transport.client.netty.TransportClient;
import com.dalralix.dds4.transport.client.netty.reconnect.DefaultReconnectBehavior;
import com.dalralix.dds4.transport.common.mina.ClientListener;
import com.dalralix.dds4.transport.msg.system.ErrorResponseMessage;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.net.ConnectException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The platform's connection to its trading server: a {@link TransportClient} speaking the
 * platform's messages (the dds3 dictionary), logged in with the ticket of the sign-in, whose
 * events reach the platform's listener through a {@link TransportClientEventsMediator}.
 */
public class GreedTransportClient implements ITransportClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(GreedTransportClient.class);

    /** Wait before connecting again after a session ended, ms. */
    static final long RECONNECT_DELAY = 5000L;
    /** How long a control request waits for the server's answer, s. */
    private static final long CONTROL_REQUEST_TIMEOUT = 10L;

    private static volatile boolean autoReconnect = true;

    private final TransportClient transportClient;
    private final TransportClientEventsMediator mediator;

    /** The dictionary is large; it is built once, on first use. */
    private static final class Dictionary {
        static final StaticSessionDictionary INSTANCE = new StaticSessionDictionary();
    }

    GreedTransportClient(ServerAddress address, String userName, String ticket, ClientListener clientListener, long heartbeatInterval) {
        DefaultReconnectBehavior reconnectBehavior = new DefaultReconnectBehavior(RECONNECT_DELAY) {
            @Override
            public boolean canReconnect() {
                return autoReconnect && super.canReconnect();
            }
        };
        transportClient = new TransportClient("platform", address, userName, ticket, Dictionary.INSTANCE, reconnectBehavior, heartbeatInterval);
        mediator = new TransportClientEventsMediator(clientListener);
        transportClient.getListeners().add(mediator);
    }

    /**
     * A new client for the sign-in in GreedContext (AUTHORIZATION_RESPONSE and LOGIN_NAME),
     * already connecting to the trading server the sign-in named; the listener hears the outcome.
     *
     * @throws IllegalStateException when there is no successful sign-in
     */
    public static GreedTransportClient getInstance(ClientListener clientListener) {
        AuthorizationServerResponse signIn = GreedContext.get(GreedContext.AUTHORIZATION_RESPONSE);
        String userName = GreedContext.get(GreedContext.LOGIN_NAME);
        if (signIn == null || !signIn.isOK() || userName == null) {
            throw new IllegalStateException("The transport needs a successful sign-in first");
        }
        GreedTransportClient client = new GreedTransportClient(ServerAddress.parse(signIn.getApiServer()), userName,
                signIn.getTicket(), clientListener, TransportClient.DEFAULT_HEARTBEAT_INTERVAL);
        client.transportClient.connect();
        return client;
    }

    /**
     * Whether the transport connects again by itself after a session ended (the platform turns
     * this off while it takes a session down on purpose).
     */
    static void setAutoReconnect(boolean enabled) {
        autoReconnect = enabled;
    }

    public TransportClient getTransportClient() {
        return transportClient;
    }

    @Override
    public boolean isOnline() {
        return transportClient.isOnline();
    }

    public boolean isTerminated() {
        return transportClient.isTerminated();
    }

    @Override
    public String getSessionId() {
        return transportClient.getSessionId();
    }

    /**
     * The transport's listeners, live; clearing it stops all callbacks.
     */
    public List<ClientListener> getListeners() {
        return transportClient.getListeners();
    }

    /**
     * Ends the session; a new one follows while auto-reconnect is on.
     *
     * @param synchronously wait until the connection is closed; otherwise return at once
     */
    public void disconnect(boolean synchronously) {
        if (synchronously) {
            transportClient.disconnect();
        } else {
            Thread thread = new Thread(transportClient::disconnect, "Transport disconnect");
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * Ends the session for good and stops delivering events; does nothing once terminated.
     */
    public void terminate() {
        if (isTerminated()) {
            return;
        }
        transportClient.terminate();
        mediator.shutdown();
    }

    /**
     * {@link #controlRequest(ProtocolMessage, OrderSentListener)} without a listener.
     */
    public ISendMessageResponse controlRequest(ProtocolMessage message) {
        return controlRequest(message, null);
    }

    /**
     * Sends a request that changes something on the server and waits (up to 10 s) for the
     * server's answer; its effects come back as feedback messages.
     *
     * @param orderSentListener told once the request is written; may be null
     * @return accepted, unless the server answered with an ErrorResponseMessage, did not answer in
     *         time or the request could not be sent
     */
    public ISendMessageResponse controlRequest(ProtocolMessage message, OrderSentListener orderSentListener) {
        RequestListenableFuture answer = transportClient.sendControlRequestAsync(message, CONTROL_REQUEST_TIMEOUT, TimeUnit.SECONDS,
                orderSentListener == null ? null : orderSentListener::messageSent);
        try {
            ProtocolMessage response = answer.get();
            if (response instanceof ErrorResponseMessage) {
                return new SendMessageResponse(false, response.getTimestamp(), ((ErrorResponseMessage) response).getReason());
            }
            return new SendMessageResponse(true, response.getTimestamp(), null);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new SendMessageResponse(false, null, "Interrupted while waiting for the server");
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            LOGGER.error("Control request " + message.getClass().getSimpleName() + " failed: " + cause);
            return new SendMessageResponse(false, null, cause instanceof TimeoutException ? "No answer from the server"
                    : cause instanceof ConnectException ? "Not connected to the trading server" : String.valueOf(cause.getMessage()));
        }
    }

    /**
     * Sends a message whose outcome comes back as feedback messages; the future completes with the
     * message once it is written.
     */
    public ListenableFuture<ProtocolMessage> controlRequestAsync(ProtocolMessage message) {
        return transportClient.controlRequestAsync(message);
    }

    /**
     * As {@link #controlRequestAsync(ProtocolMessage)}, calling back with the message once written
     * or with the failure.
     */
    @SuppressWarnings("unchecked")
    public <T extends ProtocolMessage> void controlRequestAsync(T message, FutureCallback<? super T> callback) {
        ListenableFuture<T> future = (ListenableFuture<T>) (ListenableFuture<?>) transportClient.controlRequestAsync(message);
        Futures.addCallback(future, callback, MoreExecutors.directExecutor());
    }

    @Override
    public void sendMessageNaive(ProtocolMessage message) {
        transportClient.sendMessageNaive(message);
    }

    private static final class SendMessageResponse implements ISendMessageResponse {
        private final boolean ok;
        private final Long timestamp;
        private final String reason;

        SendMessageResponse(boolean ok, Long timestamp, String reason) {
            this.ok = ok;
            this.timestamp = timestamp;
            this.reason = reason;
        }

        @Override
        public boolean isOk() {
            return ok;
        }

        @Override
        public Long getTimestamp() {
            return timestamp;
        }

        @Override
        public String getReason() {
            return reason;
        }
    }
}
