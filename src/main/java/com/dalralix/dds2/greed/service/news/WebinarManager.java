package com.dalralix.dds2.greed.service.news;

import com.dalralix.api.INewsFilter;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.news.webinar.WebinarNotificationSettingsChangeAction;
import com.dalralix.dds2.greed.gui.SettingsNode;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Webinar announcements: whether the user wants the webinar popups (a workspace setting, also
 * told to the server so it sends them or not) and whether the live webinar news source is
 * subscribed (reported by the news subscribe manager, used to keep it in step with the news
 * source).
 */
public class WebinarManager implements INewsSubscribeListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(WebinarManager.class);

    /** Key of the setting in the workspace settings node, beside the order notification flag. */
    static final String WEBINAR_NOTIFICATION_ON = "webinarNotificationOn";

    private static final Set<INewsFilter.NewsSource> WEBINAR_SOURCES = Collections.singleton(INewsFilter.NewsSource.DALRALIX_WEBINAR);

    /** Set only through subscriptionChanged, so it reflects what the subscribe manager reports. */
    private final AtomicBoolean subscribed = new AtomicBoolean();
    private final AtomicBoolean listening = new AtomicBoolean();

    public WebinarManager() {
        registerSubscribeListener();
    }

    /**
     * Follows the subscription of the webinar source once the news subscribe manager is there.
     */
    private void registerSubscribeListener() {
        if (listening.get()) {
            return;
        }
        INewsSubscribeManager newsSubscribeManager = GreedContext.getNewsSubscribeManager();
        if (newsSubscribeManager != null && listening.compareAndSet(false, true)) {
            newsSubscribeManager.addSubscribeListener(WEBINAR_SOURCES, this);
        }
    }

    /**
     * @return whether the live webinar news source is subscribed now
     */
    public boolean isSubscribed() {
        registerSubscribeListener();
        return subscribed.get();
    }

    @Override
    public void subscriptionChanged(boolean subscribed) {
        this.subscribed.set(subscribed);
    }

    /**
     * @return whether the session is offered webinars at all: the broker's own platform, not a
     *         contest or view-only account
     */
    public boolean isWebinarNotificationAccessible() {
        return GreedContext.isDalralixPlatform() && !GreedContext.isContest() && !GreedContext.isReadOnly();
    }

    /**
     * @return whether webinar popups are shown: the stored setting, on by default
     */
    public boolean isShowWebinarNotifications() {
        return getSettingsNode().getBoolean(WEBINAR_NOTIFICATION_ON, true);
    }

    /**
     * Stores the setting and, when it changed, tells the server to send webinar announcements or
     * not; the action updates the session flag once the request is sent.
     */
    public void saveWebinarNotificationsEnabledSetting(boolean showWebinarNotifications) {
        Preferences node = getSettingsNode();
        boolean previous = node.getBoolean(WEBINAR_NOTIFICATION_ON, true);
        if (previous == showWebinarNotifications) {
            return;
        }
        node.putBoolean(WEBINAR_NOTIFICATION_ON, showWebinarNotifications);
        PreferenceUtils.flush(node);
        LOGGER.debug("Webinar notifications {}", showWebinarNotifications ? "enabled" : "disabled");
        GreedContext.publishEvent(new WebinarNotificationSettingsChangeAction(this, showWebinarNotifications));
    }

    private Preferences getSettingsNode() {
        return PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS);
    }
}
