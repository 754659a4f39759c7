/*
 * Delivers account info messages to registered listeners on one background worker thread instead
 * of the caller's thread. The executor has a single thread and a queue that holds one task, with
 * the discard-oldest policy. While a delivery is running, only the newest waiting message is kept.
 */
package com.dalralix.dds2.greed.service.account;

import com.dalralix.dds2.greed.model.AccountInfoListener;
import com.dalralix.dds2.greed.util.threads.NamedThreadFactory;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountInfoMessageOutsideAWTManager implements IAccountInfoMessageManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(AccountInfoMessageOutsideAWTManager.class);

    private final List<AccountInfoListener> listenersOutsideAWT = new CopyOnWriteArrayList<AccountInfoListener>();

    /**
     * Example: messages A, B and C are fired quickly; A runs, B waits in the queue, then C
     * arrives, B is discarded and C runs after A, so listeners may miss in-between messages but
     * see the latest.
     */
    protected ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, Long.MAX_VALUE, TimeUnit.SECONDS,
        new LinkedBlockingQueue<Runnable>(1), new NamedThreadFactory("AccountInfoMessageManager"),
        new ThreadPoolExecutor.DiscardOldestPolicy());

    @Override
    public void addListener(AccountInfoListener listener) {
        // Unlike the event-thread manager, a listener added twice is stored twice and notified
        // twice.
        listenersOutsideAWT.add(listener);
    }

    @Override
    public void removeListener(AccountInfoListener listener) {
        listenersOutsideAWT.remove(listener);
    }

    @Override
    public void fireAccountInfo(final AccountInfoMessage accountInfoMessage) {
        if (listenersOutsideAWT.size() == 0) {
            return;
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // The loop reads the list when the task runs, not when the message was fired.
                for (AccountInfoListener listener : listenersOutsideAWT) {
                    try {
                        listener.onAccountInfo(accountInfoMessage);
                    } catch (Throwable t) {
                        LOGGER.error(t.getMessage(), t);
                    }
                }
            }
        });
    }

    @Override
    public void dispose() {
        // shutdown still lets a queued delivery run, but that delivery may find the list already
        // emptied by the next line.
        executor.shutdown();
        listenersOutsideAWT.clear();
    }

}
