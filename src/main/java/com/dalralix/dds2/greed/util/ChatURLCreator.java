/*
 * Builds the chat URL from configuration. The base URL comes from the brokerNewChat.url property,
 * with the ChatChannel property appended when it is set. getChatUrl then exchanges the account
 * name, session ID and ticket from CommonContext for an STS token through the authorization
 * client. The client combines the base URL, the token and an environment mode into the final URL,
 * and any missing piece yields null.
 */
package com.dalralix.dds2.greed.util;

import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.api.impl.connect.AuthorizationServerStsTokenResponse;
import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.GreedContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatURLCreator {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChatURLCreator.class);

    public static String getUrl() {
        return getChatUrl();
    }

    /**
     * Returns null when there is no base URL, or when the token response is missing or not OK; the
     * last two cases are logged.
     */
    private static String getChatUrl() {
        String baseChatUrl = getChatBaseUrl();
        String chatURL = null;
        if (baseChatUrl != null) {
            AuthorizationClient authorizationClient = GreedContext.AUTHORIZATION_CLIENT;
            String accountName = CommonContext.getConfig(CommonContext.ACCOUNT_NAME);
            String sessionId = CommonContext.getConfig(CommonContext.SESSION_ID);
            String ticket = CommonContext.getConfig(CommonContext.TICKET);
            AuthorizationServerStsTokenResponse authorizationServerStsTokenResponse = authorizationClient.getChatSTSToken(accountName, sessionId, ticket);
            if (authorizationServerStsTokenResponse != null && authorizationServerStsTokenResponse.isOK()) {
                // The environment checks run in the order pre-demo, demo, live, giving "1", "3" or
                // "2". The value "0" stays when none of them matches.
                String mode = "0";
                if (GreedContext.isPreDemo()) {
                    mode = "1";
                } else if (GreedContext.isDemo()) {
                    mode = "3";
                } else if (GreedContext.isLive()) {
                    mode = "2";
                }
                chatURL = authorizationClient.getChatURL(baseChatUrl, authorizationServerStsTokenResponse.getStsToken(), mode);
            } else {
                if (authorizationServerStsTokenResponse != null) {
                    LOGGER.error(authorizationServerStsTokenResponse.toString());
                } else {
                    LOGGER.error("STS token response is null");
                }
            }
        }
        return chatURL;
    }

    /**
     * Returns null only when the URL property is missing. An empty or absent channel leaves the
     * URL unchanged.
     */
    public static String getChatBaseUrl() {
        String chatURL = GreedContext.getStringProperty("brokerNewChat.url");
        if (chatURL != null) {
            String anchor = getAnchor();
            if (!ObjectUtils.isNullOrEmpty(anchor)) {
                chatURL += anchor;
            }
        }
        return chatURL;
    }

    private static String getAnchor() {
        return GreedContext.getStringProperty("ChatChannel");
    }

    /**
     * Stricter than getChatBaseUrl: both the URL and the channel must be non-empty. A URL without
     * a channel therefore reports unavailable, even though a base URL can still be built from it.
     */
    public static boolean isChatUrlAvailable() {
        boolean available = false;
        String baseURL = GreedContext.getStringProperty("brokerNewChat.url");
        if (!ObjectUtils.isNullOrEmpty(baseURL)) {
            String anchor = getAnchor();
            available = !ObjectUtils.isNullOrEmpty(anchor);
        }
        return available;
    }
}
