/*
 * Asks the live-news manager to unsubscribe, off the event dispatch thread, handing on whether the
 * request is sent without a recorded subscription; with no manager in GreedContext it does
 * nothing.
 */
package com.dalralix.dds2.greed.actions.news.fxspider;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.actions.news.INewsSubscriptionActionEvent;
import com.dalralix.dds2.greed.service.news.INewsManager;

/**
 * Unsubscribes the news panel from live news.
 */
public class UnsubscribeFxSpiderNewsActionEvent extends AppActionEvent implements INewsSubscriptionActionEvent {

    private static final long serialVersionUID = 1L;

    private final boolean unsubscribeTabs;

    /**
     * @param unsubscribeTabs send the request even when no subscription is recorded
     */
    public UnsubscribeFxSpiderNewsActionEvent(boolean unsubscribeTabs) {
        // The constructor takes no source, so GreedContext's class is used as one; no GUI step is
        // asked for.
        super(GreedContext.class, false, false);
        this.unsubscribeTabs = unsubscribeTabs;
    }

    @Override
    public void doAction() {
        INewsManager newsManager = GreedContext.getFxspiderNewsManager();
        if (newsManager != null) {
            // The flag is passed on unchanged; the manager decides what it does.
            newsManager.unsubscribe(unsubscribeTabs);
        }
    }
}
