/*
 * Rebuilds the platform transport and reports the outcome to registered listeners. It terminates
 * any existing client, obtains a client and listener pair, and publishes them with a transport
 * bean in GreedContext. A run happens either on the caller's thread or on a new thread. Every
 * method that touches the listener list or does the work is synchronized on this object, so
 * registration waits while a run or its notifications are in progress.
 */
package com.dalralix.dds2.greed.util;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.connection.GreedClientListener;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.connection.PlatformTransportBean;
import com.dalralix.dds4.transport.common.mina.ClientListener;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransportInitializer {

    private static final Logger LOGGER = LoggerFactory.getLogger(TransportInitializer.class);

    /**
     * The fire methods iterate over a copy, so a listener may add or remove itself during its
     * callback without breaking the loop.
     */
    private final List<ITransportInitializerListener> listeners = new ArrayList<ITransportInitializerListener>();

    public TransportInitializer() {
        SLogger.add(SLogger.ISSUE.JFOREX_9102, this, SLogger.LogName.TRANSPORT_INITIALIZER,
                SLogger.STRING_BUFFER.get().append("TransportInitializer, constructor"), true);
    }

    public synchronized void addEvent(ITransportInitializerListener transportInitializer) {
        listeners.add(transportInitializer);
    }

    public synchronized void removeEvent(ITransportInitializerListener transportInitializer) {
        listeners.remove(transportInitializer);
    }

    /**
     * When synchronously is true, the whole run holds the lock on the caller's thread and
     * listeners are notified before this returns. Otherwise a new thread named "Transport
     * initialization" does the work and this returns at once. That thread then takes the lock
     * again in initializeImpl and in the fire methods.
     */
    public synchronized void initialize(boolean synchronously) {
        if (synchronously) {
            try {
                LOGGER.debug("Transport initialization started.");
                initializeImpl();
                LOGGER.debug("Transport initialization finished.");
                fireInitializedEvents();
            } catch (Throwable e) {
                LOGGER.error(e.getMessage(), e);
                fireFailedEvents(e);
            }
        } else {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        LOGGER.debug("Transport initialization started.");
                        initializeImpl();
                        LOGGER.debug("Transport initialization finished.");
                        fireInitializedEvents();
                    } catch (Throwable e) {
                        LOGGER.error(e.getMessage(), e);
                        fireFailedEvents(e);
                    }
                }
            };
            Thread t = new Thread(r);
            t.setName("Transport initialization");
            t.start();
        }
    }

    private synchronized void fireInitializedEvents() {
        for (ITransportInitializerListener transportInitializer : new ArrayList<ITransportInitializerListener>(listeners)) {
            // Each listener is guarded on its own, so one that throws does not stop the rest from
            // being notified.
            try {
                transportInitializer.done();
            } catch (Throwable e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    private synchronized void fireFailedEvents(Throwable t) {
        for (ITransportInitializerListener transportInitializer : new ArrayList<ITransportInitializerListener>(listeners)) {
            try {
                transportInitializer.failed(t);
            } catch (Throwable e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    private synchronized void initializeImpl() {
        GreedTransportClient transportClient = GreedContext.getGreedTransportClient(this);
        if (transportClient != null) {
            LOGGER.debug("Shutting down the transport ...");
            try {
                List<ClientListener> listeners = transportClient.getListeners();
                if ((listeners != null) && (listeners.size() > 0)) {
                    listeners.clear();
                }
                if (!transportClient.isTerminated()) {
                    transportClient.terminate();
                }
            } catch (Throwable e) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
            LOGGER.debug("Transport shut downed");
        }

        GreedClientListener clientListener = GreedClientListener.getInstance();

        transportClient = GreedTransportClient.getInstance(clientListener);

        // Publishing happens last, so if an earlier step throws, nothing new is stored and the
        // failure path in initialize is taken.
        GreedContext.put(GreedContext.CLIENT_LISTENER, clientListener);
        GreedContext.put(GreedContext.TRANSPORT_CLIENT, transportClient);

        PlatformTransportBean platformTransportBean = new PlatformTransportBean(clientListener, transportClient);
        GreedContext.put(GreedContext.TRANSPORT_BEAN, platformTransportBean);
    }

    /**
     * Receives done after a successful run, or failed with the thrown error, on whichever thread
     * ran the initialization.
     */
    public static interface ITransportInitializerListener {

        public void done();

        public void failed(Throwable t);

    }

}
