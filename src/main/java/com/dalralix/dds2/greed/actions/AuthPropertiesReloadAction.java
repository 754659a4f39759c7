/*
 * Action event that fetches all authorization properties for the current account and installs them
 * as platform properties. In its GUI step it then shows a notification about instruments that were
 * unsubscribed, stamped with the given timestamp.
 */
package com.dalralix.dds2.greed.actions;

import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.service.PlatformServiceProvider;

import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthPropertiesReloadAction extends AppActionEvent {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuthPropertiesReloadAction.class);

    /**
     * Account name, session id and ticket are read from CommonContext when the action is
     * constructed, not when it runs, so doAction uses the values current at creation.
     */
    private final String accountName = CommonContext.getConfig(CommonContext.ACCOUNT_NAME);
    private final String sessionId = CommonContext.getConfig(CommonContext.SESSION_ID);
    private final String ticket = CommonContext.getConfig(CommonContext.TICKET);
    private final Set<String> unsubscribedInstruments;
    private final Long timestamp;

    public AuthPropertiesReloadAction(Object source, Set<String> unsubscribedInstruments, Long timestamp) {
        super(source, false, true);
        this.unsubscribedInstruments = unsubscribedInstruments;
        this.timestamp = timestamp;
    }

    @Override
    public void doAction() {
        try {
            // A failure while fetching or installing is logged and swallowed; if the fetch throws,
            // setPlatformProperties is not called.
            final Properties properties = GreedContext.AUTHORIZATION_CLIENT.getAllProperties(accountName, ticket, sessionId);
            PlatformServiceProvider.getInstance().setPlatformProperties(properties);
        } catch (Exception ex) {
            LOGGER.error("Error while loading properties", ex);
        }
    }

    @Override
    public void updateGuiAfter() {
        // An empty set shows nothing; the set must not be null, since isEmpty is called on it
        // directly.
        if (!unsubscribedInstruments.isEmpty()) {
            GreedContext.getNotificationsTrayWindowManager().showInstrumentsChangedNotification(unsubscribedInstruments
                    , timestamp);
        }
    }
}
