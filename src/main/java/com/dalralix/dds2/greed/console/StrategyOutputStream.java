/*
 * Turns a strategy's or plugin's console bytes into messages. Bytes gather in a line buffer, and
 * each finished line is posted on the event dispatch thread to the panel MessagePanelManager keeps
 * for the key, which creates the panel if none is kept or its widget was closed.
 */
package com.dalralix.dds2.greed.console;

import com.dalralix.dds2.greed.model.Notification;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One output stream of a strategy's or plugin's console: each line written becomes a message of
 * the stream's level ("INFO", "ERROR", "WARNING", ...) in the message panel of the strategy.
 */
public class StrategyOutputStream extends OutputStream {

    private static final Logger LOGGER = LoggerFactory.getLogger(StrategyOutputStream.class);

    private final String key;
    private final String title;
    private final String level;
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();

    public StrategyOutputStream(String key, String title, String level) {
        this.key = key;
        this.title = title;
        this.level = level;
    }

    @Override
    public synchronized void write(int b) {
        // Unlike flush, a newline always posts, so a blank line becomes an empty message; "x\r\n"
        // posts "x".
        if (b == '\n') {
            flushLine();
        } else if (b != '\r') {
            line.write(b);
        }
    }

    @Override
    public synchronized void flush() {
        if (line.size() > 0) {
            flushLine();
        }
    }

    private void flushLine() {
        final Notification notification = new Notification(line.toString(StandardCharsets.UTF_8));
        notification.setPriority(level);
        // The text is copied and the buffer reset under the caller's lock before the post is
        // queued, so later writes cannot change a queued message.
        line.reset();
        SwingUtilities.invokeLater(() -> {
            try {
                MessagePanelManager.getInstance().getPanel(key, title).postMessage(notification, true);
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
        });
    }
}
