/*
 * Routes the platform console's streams to the platform's message log. Each create method wraps
 * one posting method of the inherited notification utility in a stream that splits bytes into
 * lines. Standard output, info-client and notification-client text post as info, the error stream
 * as errors and the warn stream as warnings.
 */
package com.dalralix.dds2.greed.console;

import com.dalralix.api.impl.NotificationConsoleImpl;
import com.dalralix.dds2.greed.util.NotificationUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/**
 * The platform's own console (e.g. for compiler output): each line written goes to the platform's
 * message log at the stream's level.
 */
public class PlatformConsoleImpl extends NotificationConsoleImpl {

    /**
     * Only stored and read back here; volatile so a value set on one thread is seen on others.
     */
    private volatile int maxMessages = Integer.MAX_VALUE;

    public PlatformConsoleImpl() {
        super(NotificationUtils.getInstance());
    }

    @Override
    protected PrintStream createOutputStream() {
        return lines(notificationUtils::postInfoMessage);
    }

    @Override
    protected PrintStream createErrorStream() {
        return lines(notificationUtils::postErrorMessage);
    }

    @Override
    protected PrintStream createWarnStream() {
        return lines(notificationUtils::postWarningMessage);
    }

    @Override
    protected PrintStream createInfoclientStream() {
        return lines(notificationUtils::postInfoMessage);
    }

    @Override
    protected PrintStream createNotifclientStream() {
        return lines(notificationUtils::postInfoMessage);
    }

    /** The most messages the console keeps; the platform's message log keeps its own limit. */
    @Override
    public void setMaxMessages(int maxNumber) {
        maxMessages = maxNumber;
    }

    public int getMaxMessages() {
        return maxMessages;
    }

    /**
     * Each line is decoded as UTF-8, the PrintStream's own encoding, so writing "a\r\nb\n" posts
     * "a" and then "b".
     */
    private static PrintStream lines(final Consumer<String> sink) {
        return new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public synchronized void write(int b) {
                if (b == '\n') {
                    flush();
                } else if (b != '\r') {
                    line.write(b);
                }
            }

            @Override
            public synchronized void flush() {
                // An empty buffer posts nothing, so blank lines are dropped; a flush of the
                // PrintStream mid-line posts the partial text as a message of its own.
                if (line.size() > 0) {
                    sink.accept(line.toString(StandardCharsets.UTF_8));
                    line.reset();
                }
            }
        }, true, StandardCharsets.UTF_8);
    }
}
