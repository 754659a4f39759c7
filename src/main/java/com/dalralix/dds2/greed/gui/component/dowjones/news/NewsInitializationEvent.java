/*
 * Application action event that starts news loading: when run, it asks the subscribe manager to
 * request languages and then has the news manager initialize and fetch its data. Any failure is
 * logged rather than thrown.
 */
package com.dalralix.dds2.greed.gui.component.dowjones.news;

import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.actions.news.INewsHttpRequestActionEvent;
import com.dalralix.dds2.greed.service.news.INewsManager;
import com.dalralix.dds2.greed.service.news.INewsSubscribeManager;
import com.dalralix.dds2.greed.service.news.NewsManager;
import com.dalralix.dds2.greed.service.news.api.NewsSubscribeManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewsInitializationEvent extends AppActionEvent implements INewsHttpRequestActionEvent {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(NewsInitializationEvent.class);
    private INewsManager fxSpiderNewsManager;
    private INewsSubscribeManager newsSubscribeManager;

    public NewsInitializationEvent(INewsSubscribeManager newsSubscribeManager, INewsManager fxSpiderNewsManager) {
        super("NewsInitializationEvent", false, false);
        this.newsSubscribeManager = newsSubscribeManager;
        this.fxSpiderNewsManager = fxSpiderNewsManager;
    }

    @Override
    public void doAction() {
        // Both managers are cast to their concrete classes, so other implementations fail with a
        // ClassCastException that is logged. A failure in requestLanguages skips
        // initializeAndGetData.
        try {
            ((NewsSubscribeManager) newsSubscribeManager).requestLanguages();
            ((NewsManager) fxSpiderNewsManager).initializeAndGetData();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

}
