/*
 * Message templates for remote trade logging, each with a {0} slot for one argument; the
 * connection group defines none.
 */
package com.dalralix.dds2.greed.connection;

public final class RemoteLogMessages {

    public static final class TradeRemoteLogMessages {
        public static final String SENDING_ORDER = "Sending order: {0} ";
        public static final String SENDING_PARTIAL_ORDER = "Sending partial close order: {0} ";
    }
    public static final class ConnectionRemoteLogMessages {
    }
}
