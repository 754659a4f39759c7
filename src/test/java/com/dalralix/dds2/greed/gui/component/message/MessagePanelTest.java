/*
 * Checks the message console end to end on the Swing event thread. The first test builds a
 * MessagePanel with one message posted before build(), posts a second from a worker thread, then
 * checks the rows, the quick filter and the clear action. The second test writes through a
 * PrintStream over a StrategyOutputStream and marks that console disposed through
 * MessagePanelManager between two lines. It then expects the panel fetched for the same id to hold
 * only the later line. Empty invokeAndWait calls act as barriers, so work already queued on the
 * event thread runs before the next step.
 */
package com.dalralix.dds2.greed.gui.component.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralix.dds2.greed.console.MessagePanelManager;
import com.dalralix.dds2.greed.console.StrategyOutputStream;
import com.dalralix.dds2.greed.model.Notification;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The messages console: messages posted from the platform's threads appear in its list, the quick
 * search filters them and "clear all" empties it.
 */
public class MessagePanelTest {

    @Test
    public void postedMessagesAreListedFilteredAndCleared() throws Exception {
        // The panel is built on the event thread but used from the worker thread and later blocks,
        // and lambdas can only capture effectively final locals, so it is passed through this
        // holder.
        AtomicReference<MessagePanel> panel = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            MessagePanel messagePanel = new MessagePanel(true);
            // posted before the console is built: shown once it is
            messagePanel.postMessage(new Notification("Connected"), true);
            messagePanel.build();
            panel.set(messagePanel);
        });
        // The second message is posted from a thread other than the event thread, the way platform
        // threads post.
        Thread poster = new Thread(() -> panel.get().postMessage(new Notification("Order filled EUR/USD"), false));
        poster.start();
        // The wait is capped at five seconds; a poster that has not finished by then shows up as a
        // wrong row count rather than a hung test.
        poster.join(5000);
        // invokeAndWait returns only after everything queued before it on the event thread has
        // run, so any update the post queued there is applied before the assertions.
        SwingUtilities.invokeAndWait(() -> { });

        SwingUtilities.invokeAndWait(() -> {
            MessagePanel messagePanel = panel.get();
            // The pre-build message is row 0 and the worker's is row 1; column 1 holds the message
            // text.
            assertEquals(2, messagePanel.getMessageList().getRowCount());
            assertEquals("Order filled EUR/USD", messagePanel.getMessageList().getValueAt(1, 1));

            // The lower-case filter "eur/usd" still matches "EUR/USD", and the empty filter
            // afterwards brings both rows back.
            messagePanel.applyQuickFilter("eur/usd");
            assertEquals(1, messagePanel.getMessageList().getRowCount());
            messagePanel.applyQuickFilter("");
            assertEquals(2, messagePanel.getMessageList().getRowCount());

            assertFalse(messagePanel.isEmpty());
            messagePanel.getActionClearLog().actionPerformed(null);
            assertTrue(messagePanel.isEmpty());
        });
    }

    @Test
    public void strategyOutputAfterItsConsoleWasClosedIsShownInANewOne() throws Exception {
        // With auto-flush on, each println reaches the strategy stream at once, with no explicit
        // flush.
        PrintStream out = new PrintStream(new StrategyOutputStream("closed-console", "Closed", "INFO"), true,
                StandardCharsets.UTF_8);
        out.println("before close");
        // The first line is drained to its console before that console is marked disposed, so it
        // belongs to the old console.
        SwingUtilities.invokeAndWait(() -> { });
        MessagePanelManager.getInstance().setPanelDisposed("closed-console");
        out.println("after close");
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> {
            // The id and title match the stream's; the single row shows that the post-close line
            // went to a fresh console and the earlier line did not follow it.
            MessagePanel messagePanel = MessagePanelManager.getInstance().getPanel("closed-console", "Closed", false);
            assertEquals(1, messagePanel.getMessageList().getRowCount());
            assertEquals("after close", messagePanel.getMessageList().getValueAt(0, 1));
        });
    }
}
