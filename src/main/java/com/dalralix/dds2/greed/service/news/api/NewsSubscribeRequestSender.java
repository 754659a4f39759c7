package com.dalralix.dds2.greed.service.news.api;

import com.dalralix.dds3.transport.msg.news.NewsSource;
import com.dalralix.dds3.transport.msg.news.NewsSubscribeRequest;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the (un)subscribe requests of one set of news sources on its own thread, one after
 * another; a request still waiting when a newer one comes is dropped, as only the newest counts.
 */
public class NewsSubscribeRequestSender {

    private static final Logger LOGGER = LoggerFactory.getLogger(NewsSubscribeRequestSender.class);

    /** Does the sending of a request (waits for the server's answer). */
    public interface INewsSubscribeRequestHandler {
        void handleNewsSubscribeRequest(NewsSubscribeRequest request);
    }

    private final Set<NewsSource> sources;
    private final INewsSubscribeRequestHandler handler;
    private final ExecutorService executor;

    public NewsSubscribeRequestSender(Set<NewsSource> sources, INewsSubscribeRequestHandler handler) {
        this.sources = sources;
        this.handler = handler;
        this.executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1), r -> {
            Thread thread = new Thread(r, "NewsSubscribeRequestSender-" + sources);
            thread.setDaemon(true);
            return thread;
        }, new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public void send(final NewsSubscribeRequest request) {
        if (executor.isShutdown()) {
            LOGGER.warn("News request for {} not sent: sender terminated", sources);
            return;
        }
        executor.execute(() -> {
            try {
                handler.handleNewsSubscribeRequest(request);
            } catch (Throwable t) {
                LOGGER.error(t.getMessage(), t);
            }
        });
    }

    /** Stops the sender; a request being sent finishes, waiting ones are dropped. */
    public void terminate() {
        executor.shutdownNow();
    }
}
