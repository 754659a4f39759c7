/*
 * Sits between the transport and another client listener. It hands authorized and disconnected
 * events to a single worker thread, so they reach the listener one at a time, in arrival order,
 * without blocking the transport's calling thread. Feedback messages bypass the worker and are
 * delivered on the caller's thread. Listener exceptions in queued events are logged and dropped.
 * shutdown stops the worker and must come after the last event.
 */
package com.dalralix.dds2.greed.connection;

import com.dalralix.dds4.transport.common.mina.ClientListener;
import com.dalralix.dds4.transport.common.mina.DisconnectedEvent;
import com.dalralix.dds4.transport.common.mina.ITransportClient;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransportClientEventsMediator implements ClientListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(TransportClientEventsMediator.class);

    private ClientListener clientListener;
    private ExecutorService executorService;

    public TransportClientEventsMediator(ClientListener clientListener) {
        this.clientListener = clientListener;
        TransportEeventsThreadFactory threadFactory = new TransportEeventsThreadFactory();
        // A pool of one thread runs queued events strictly one after another.
        executorService = Executors.newFixedThreadPool(1, threadFactory);
    }

    @Override
    public void authorized(ITransportClient transportClient) {
        AuthorizedEventTask authorizedEventTask = new AuthorizedEventTask(this.clientListener, transportClient);
        executorService.submit(authorizedEventTask);
    }

    @Override
    public void disconnected(ITransportClient client, DisconnectedEvent disconnectedEvent) {
        DisconnectedEventTask disconnectedEventTask = new DisconnectedEventTask(this.clientListener, client, disconnectedEvent);
        executorService.submit(disconnectedEventTask);
    }

    @Override
    public void feedbackMessageReceived(ITransportClient transportClient, ProtocolMessage protocolMessage) {
        // Runs synchronously, so a feedback message can overtake authorized or disconnected events
        // still in the queue.
        this.clientListener.feedbackMessageReceived(transportClient, protocolMessage);
    }

    /**
     * Lets queued events finish, waiting at most one minute, then drops the executor; after this,
     * authorized and disconnected have no executor to submit to.
     */
    public void shutdown() {
        try {
            executorService.shutdown();
            executorService.awaitTermination(1, TimeUnit.MINUTES);
            boolean terminated = executorService.isTerminated();
            if(terminated == false) {
                LOGGER.error("Cannot shutdown the TransportClientEventsMediator");
            }
            executorService = null;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    private static class TransportEeventsThreadFactory implements ThreadFactory {

        private AtomicInteger atomicIndex = new AtomicInteger(0);

        public TransportEeventsThreadFactory() {
        }

        @Override
        public Thread newThread(Runnable r) {
            // Numbers threads from 0, so the first one is named
            // TransportClientEventsMediatorThread-0.
            int index = atomicIndex.getAndIncrement();
            Thread t = new Thread(r);
            t.setName("TransportClientEventsMediatorThread-" + index);
            return t;
        }
    }

    private static class DisconnectedEventTask implements Callable<Void> {

        private ClientListener clientListener;
        private ITransportClient transportClient;
        private DisconnectedEvent disconnectedEvent;

        public DisconnectedEventTask(ClientListener clientListener, ITransportClient transportClient, DisconnectedEvent disconnectedEvent) {
            this.clientListener = clientListener;
            this.transportClient = transportClient;
            this.disconnectedEvent = disconnectedEvent;
        }

        @Override
        public Void call() throws Exception {
            // Catching here puts a listener failure in the log; otherwise it would sit unread in
            // the Future that submit returns and the caller discards.
            try {
                this.clientListener.disconnected(transportClient, disconnectedEvent);
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }//try
            return null;
        }

    }

    private static class AuthorizedEventTask implements Callable<Void> {

        private ClientListener clientListener;
        private ITransportClient transportClient;

        public AuthorizedEventTask(ClientListener clientListener, ITransportClient transportClient) {
            this.clientListener = clientListener;
            this.transportClient = transportClient;
        }

        @Override
        public Void call() throws Exception {
            // Same handling as the disconnected task: a failure in authorized is logged instead of
            // being held in the discarded Future.
            try {
                this.clientListener.authorized(transportClient);
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }//try
            return null;
        }

    }
}
