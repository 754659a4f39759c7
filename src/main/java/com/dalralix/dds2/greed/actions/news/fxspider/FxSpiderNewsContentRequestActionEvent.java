/*
 * Fetches the body of one FXSpider news item, using either a live transport request or the
 * historical news manager. doAction sends a NewsContentRequest only for news from the last day and
 * only while the transport client is online. Otherwise it goes straight to
 * requestHistoricalNewsContent. The async callback falls back to the same helper when the reply is
 * a story without text, an error response or a failure. A story that has text triggers nothing
 * further here.
 */
package com.dalralix.dds2.greed.actions.news.fxspider;

import com.dalralix.api.INewsMessage;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.service.news.INewsManager;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds3.transport.msg.news.ErrorNewsResponseMessage;
import com.dalralix.dds3.transport.msg.news.NewsContent;
import com.dalralix.dds3.transport.msg.news.NewsContentRequest;
import com.dalralix.dds3.transport.msg.news.NewsSource;
import com.dalralix.dds3.transport.msg.news.NewsStoryMessage;
import com.dalralix.dds3.transport.msg.news.TextNews;
import com.dalralix.dds4.transport.RequestListenableFuture;
import com.dalralix.dds4.transport.client.netty.TransportClient;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Initiate fxspider news content fetch behavior
 * - will request NewsContentRequest message using transport protocol if client is connected
 * - falls back on the historical news content request if there is no news content in the response,
 * - if disconnected, or if the news are older than one day
 *
 */
public class FxSpiderNewsContentRequestActionEvent extends AppActionEvent{

    private static final Logger LOGGER = LoggerFactory.getLogger(FxSpiderNewsContentRequestActionEvent.class);
    /**
     * One day in milliseconds, that is 86,400,000.
     */
    private static final long API_REQUEST_THRESHOLD = TimeUnit.DAYS.toMillis(1);
    private static final long RESPONSE_TIMEOUT_SEC = 3;

    private final INewsMessage newsMessage;

    public FxSpiderNewsContentRequestActionEvent(Object source, INewsMessage newsMessage){
        super(source, false, false);
        this.newsMessage = newsMessage;
    }

    @Override
    public void doAction() {

        long publishDate = newsMessage.getPublishDate();
        // The cutoff is inclusive. With a clock of 1,000,000,000 ms the cutoff is 913,600,000, so
        // a publish date of 913,600,000 goes historical while 913,600,001 is requested live.
        if (publishDate <= System.currentTimeMillis() - API_REQUEST_THRESHOLD) {
            //News published more than one day ago are requested as historical news
            requestHistoricalNewsContent();
        } else {
            try {
                NewsContentRequest newsContentRequest = new NewsContentRequest();
                newsContentRequest.setId(newsMessage.getId());
                newsContentRequest.setSource(NewsSource.FXSPIDER_NEWS);

                LOGGER.debug("Requesting content for news # " + newsMessage.getId());
                // A null holder from GreedContext yields a null client instead of an exception.
                TransportClient transportClient = GreedContext.get(GreedContext.TRANSPORT_CLIENT) == null ? null : GreedContext.get(GreedContext.TRANSPORT_CLIENT).getTransportClient();

                if (transportClient != null && transportClient.isOnline()) {
                    // doAction returns before any reply arrives. The direct executor runs the
                    // callback on whichever thread completes the future.
                    final RequestListenableFuture future = transportClient.sendRequestAsync(newsContentRequest);

                    Futures.addCallback(future, new FutureCallback<ProtocolMessage>() {
                        @Override
                        public void onSuccess(ProtocolMessage response) {
                            // The reply is used only to decide whether to fall back. A story with
                            // usable text needs no further step here.
                            if (response instanceof NewsStoryMessage) {
                                NewsStoryMessage newsStoryMessage = NewsStoryMessage.class.cast(response);
                                NewsContent content = newsStoryMessage.getContent();
                                // Falls back when there is no content, the content is not text, or
                                // the text is null or empty.
                                if (content == null || !(content instanceof TextNews) || ObjectUtils.isNullOrEmpty(((TextNews) content).getText())) {
                                    requestHistoricalNewsContent();
                                }
                            } else if(response instanceof ErrorNewsResponseMessage){
                                requestHistoricalNewsContent();
                            } else {
                                // Any other reply type is only logged, and no fallback is
                                // attempted.
                                LOGGER.error("NewsContentRequest asynch request failed. Response: {}", response);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // Timeouts still fall back below; they are just not logged as errors.
                            if(!(t instanceof TimeoutException)) {   // timeouts are not logged as errors
                                LOGGER.error(t.getMessage(), t);
                            }
                            requestHistoricalNewsContent();
                        }
                    }, com.google.common.util.concurrent.MoreExecutors.directExecutor());
                } else {
                    LOGGER.warn("Transport client not available. Request News Content from HTTP Server.");
                    requestHistoricalNewsContent();
                }
            } catch (Exception ex){
                // Exceptions while building or sending the request are only logged, and no
                // fallback runs for them.
                LOGGER.warn("Error while requesting content for news # " + newsMessage.getId(), ex);
            }
        }
    }

    /**
     * Called both from doAction and from the callback thread. It asks the FXSpider news manager
     * for content by message id, or logs a warning if no manager is registered.
     */
    private void requestHistoricalNewsContent() {
        INewsManager fxSpiderNewsManager = GreedContext.getFxspiderNewsManager();
        if (fxSpiderNewsManager != null) {
            fxSpiderNewsManager.requestHistoricalNewsContent(newsMessage.getId());
        } else {
            LOGGER.warn("Unable to request historical news. FxSpiderNewsManager is unavailable.");
        }
    }
}
