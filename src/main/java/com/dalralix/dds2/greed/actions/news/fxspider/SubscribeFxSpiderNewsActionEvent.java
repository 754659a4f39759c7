/*
 * Asks the live-news manager to subscribe, off the event dispatch thread; when GreedContext holds
 * no such manager the event does nothing.
 */
package com.dalralix.dds2.greed.actions.news.fxspider;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.actions.news.INewsSubscriptionActionEvent;
import com.dalralix.dds2.greed.service.news.INewsManager;

/**
 * Subscribes the news panel to live news.
 */
public class SubscribeFxSpiderNewsActionEvent extends AppActionEvent implements INewsSubscriptionActionEvent {

    private static final long serialVersionUID = 1L;

    public SubscribeFxSpiderNewsActionEvent() {
        // The constructor takes no source, so GreedContext's class is used as one, and neither GUI
        // step is asked for.
        super(GreedContext.class, false, false);
    }

    @Override
    public void doAction() {
        INewsManager newsManager = GreedContext.getFxspiderNewsManager();
        if (newsManager != null) {
            newsManager.subscribe();
        }
    }
}
