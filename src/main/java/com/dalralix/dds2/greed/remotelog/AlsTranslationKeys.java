package com.dalralix.dds2.greed.remotelog;

/**
 * Keys of the activity log texts, each with the plain English text the platform shows and logs.
 */
public final class AlsTranslationKeys {

    private AlsTranslationKeys() {
    }

    /** Connection events. */
    public enum Connection {
        DISCONNECTED("als.connection.disconnected", "Disconnected"),
        PLATFORM_LOGOUT_INITIALIZED_BY_USER("als.connection.logout.by.user", "Platform logout initialized by user"),
        RECONNECT_INIT_BY_USER("als.connection.reconnect.by.user", "Reconnect initialized by user");

        private final String key;
        private final String plainMessage;

        Connection(String key, String plainMessage) {
            this.key = key;
            this.plainMessage = plainMessage;
        }

        public String getKey() {
            return key;
        }

        public String getPlainMessage() {
            return plainMessage;
        }
    }
}
