/*
 * Queues notifications from any thread and shows them one at a time in HTML dialogs over the main
 * client form. addNotificationMessage offers beans to a bounded static queue. init starts a thread
 * that takes them and waits until the client form exists and is visible. That thread then inlines
 * data-URI images and, if info notifications are on in settings, shows an HtmlDialog on the event
 * thread. terminate ends the thread by queuing a stop marker.
 */
package com.dalralix.dds2.greed.notification;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientForm;

import java.awt.Component;
import java.awt.Frame;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationMessageController {

    private static final Logger LOGGER = LoggerFactory.getLogger(NotificationMessageController.class);

    /**
     * Holds at most 100 pending messages; offer does not block, so a full queue drops the new
     * message and logs it.
     */
    private static ArrayBlockingQueue<NotificationMessageBean> notificationMessageQueue = new ArrayBlockingQueue<NotificationMessageBean>(100);

    /**
     * Never reset, so after a stop marker a later init starts a thread that exits at once.
     */
    private volatile static boolean stop = false;

    public static void addNotificationMessage(NotificationMessageBean notificationMessageBean) {
        try {
            boolean result = notificationMessageQueue.offer(notificationMessageBean);
            if (result == false) {
                int size = notificationMessageQueue.size();
                throw new NotificationMessageException("Cannot process notification message, queue size = " + size);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }

    }

    public static void terminate() {
        // The marker goes through the same queue, so earlier messages are shown first; if the
        // queue is full, the marker itself is dropped.
        addNotificationMessage(new NotificationMessageBean(true));
    }

    public static void init() {

        Runnable r = new Runnable() {

            @Override
            public void run() {
                try {

                    while (stop == false) {
                        // An interrupt here reaches the outer catch and ends the thread.
                        final NotificationMessageBean notificationMessageBean = notificationMessageQueue.take(); //this is blocking query

                        if (notificationMessageBean.isStopMarker()) {
                            stop = true;
                            continue;
                        }

                        // Holds the form for the event-thread Runnable, since clientForm is
                        // reassigned and cannot be captured directly.
                        final AtomicReference<ClientForm> clientFormAtomicRef = new AtomicReference<>();
                        ClientForm clientForm = GreedContext.get(GreedContext.CLIENT_GUI);

                        while (true) {//await for the form
                            // Polls every 200 ms, with no timeout, until the form is present and
                            // visible.
                            if ((clientForm != null) && (clientForm.isVisible())) {
                                clientFormAtomicRef.set(clientForm);
                                //ok, clientForm is ready

                                String tempHtml = notificationMessageBean.getHtml();
                                // processImages returns an empty string when it fails outright,
                                // which is caught just below.
                                final String htmlWithInlineImages = HTMLTransformer.processImages(tempHtml);
                                if ((htmlWithInlineImages == null) || (htmlWithInlineImages.isEmpty())) {
                                    NotificationMessageException notificationMessageException = new NotificationMessageException("Cannot show notification, no content provided");
                                    LOGGER.error(
                                            notificationMessageException.getMessage(),
                                            notificationMessageException);
                                    // Leaves the polling loop; the message is dropped and the next
                                    // one is taken.
                                    break;//nothing to show - no content provided
                                }

                                //show notification message
                                if (GreedContext.get(GreedContext.SETTINGS_STORAGE).restoreInfoNotificationOn()) {

                                    // invokeAndWait blocks this thread until display returns, so
                                    // the next message is not handled before then.
                                    SwingUtilities.invokeAndWait(new Runnable() {

                                        @Override
                                        public void run() {
                                            String title = notificationMessageBean.getTitle();
                                            long ttl = notificationMessageBean.getTtl();
                                            HtmlDialog htmlDialog = new HtmlDialog((Frame) clientFormAtomicRef.get(), title, HtmlDialogMode.FIT_TO_CONTENT, ttl);

                                            htmlDialog.setContent(htmlWithInlineImages);
                                            htmlDialog.display((Component) clientFormAtomicRef.get());
                                        }

                                    });
                                }

                                break;

                            } else {
                                //ok, clientForm is not ready yet
                                //waiting and polling for clientForm ready
                                try {

                                    // Sleep failures are logged and polling continues.
                                    Thread.sleep(200);//wait for a while
                                    clientForm = GreedContext.get(GreedContext.CLIENT_GUI);// try to get if ready

                                } catch (Exception e) {
                                    LOGGER.error(e.getMessage(), e);
                                }

                            }
                        }//end of while

                    }//end of while

                } catch (Exception e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        };

        new Thread(r).start();

    }

}
