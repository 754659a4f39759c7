/*
 * Picks the platform properties for a login. If the authorization server response already carries
 * properties from an SRP6 request, those are used as they are. Otherwise it posts an
 * account-settings connect notification and asks the authorization client for all properties,
 * using the username, ticket and the session id from the common config. Any failure is logged and
 * gives null, so callers must handle a null result.
 */
package com.dalralix.dds2.greed.config;

import com.dalralix.api.impl.connect.AuthorizationServerResponse;
import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.util.NotificationUtils;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GreedProperties {

    private static final Logger LOGGER = LoggerFactory.getLogger(GreedProperties.class);

    public static Properties loadAndGetProperties(final Object source, final String username, final String ticket,
            final AuthorizationServerResponse authorizationServerResponse) {

        Properties properties = null;

        if (authorizationServerResponse != null && authorizationServerResponse.isSrp6requestWithProperties()) {
            properties = authorizationServerResponse.getPlatformProperties();
        } else {
            try {
                NotificationUtils.postConnectMessage(source, NotificationUtils.ConnectMessageType.REQ_ACC_SETTINGS);
                final String sessionId = CommonContext.getConfig(CommonContext.SESSION_ID);
                properties = GreedContext.AUTHORIZATION_CLIENT.getAllProperties(username, ticket, sessionId);
            } catch (final Throwable ex) {
                // Null here matches the result for a response that carries no properties and a
                // failed fetch.
                properties = null;
                LOGGER.error("Error while loading properties", ex);
            }
        }
        return properties;
    }
}
