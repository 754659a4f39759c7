package com.dalralix.api.system;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Gives the {@link IClient} implementation, found through {@link ServiceLoader} (it comes with
 * the transport client).
 */
public final class ClientFactory {

    private static IClient defaultInstance;

    private ClientFactory() {
    }

    /**
     * The one client of this process, created on first use.
     *
     * @throws ClassNotFoundException when no implementation is on the class path
     */
    public static synchronized IClient getDefaultInstance() throws ClassNotFoundException {
        if (defaultInstance == null) {
            Iterator<IClient> clients = ServiceLoader.load(IClient.class).iterator();
            if (!clients.hasNext()) {
                throw new ClassNotFoundException("No " + IClient.class.getName() + " implementation registered");
            }
            defaultInstance = clients.next();
        }
        return defaultInstance;
    }
}
