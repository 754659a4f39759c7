/*
 * Gives a console five print streams, one per message level, each built by a subclass factory
 * method the first time its getter is called and then cached in a field. Every getter synchronizes
 * on the console, so concurrent first calls build only one stream per level.
 */
package com.dalralix.api.impl;

import com.dalralix.api.IConsole;
import com.dalralix.dds2.greed.util.INotificationUtils;

import java.io.PrintStream;

/**
 * A console with one stream per message level (output, error, warning, and messages meant for
 * the client's info and notification areas); subclasses say where each stream writes.
 */
public abstract class NotificationConsoleImpl implements IConsole {

    /**
     * Kept for subclasses; this class never reads it.
     */
    protected final INotificationUtils notificationUtils;
    private PrintStream out;
    private PrintStream err;
    private PrintStream warn;
    private PrintStream info;
    private PrintStream notif;

    protected NotificationConsoleImpl(INotificationUtils notificationUtils) {
        this.notificationUtils = notificationUtils;
    }

    /**
     * Runs inside getOut while the console's lock is held. A null result is not cached, so the
     * next getOut calls the factory again. The other four factories behave the same way.
     */
    protected abstract PrintStream createOutputStream();

    protected abstract PrintStream createErrorStream();

    protected abstract PrintStream createWarnStream();

    protected abstract PrintStream createInfoclientStream();

    protected abstract PrintStream createNotifclientStream();

    /** How many messages the console keeps. */
    public abstract void setMaxMessages(int maxNumber);

    @Override
    public synchronized PrintStream getOut() {
        if (out == null) {
            out = createOutputStream();
        }
        return out;
    }

    @Override
    public synchronized PrintStream getErr() {
        if (err == null) {
            err = createErrorStream();
        }
        return err;
    }

    public synchronized PrintStream getWarn() {
        if (warn == null) {
            warn = createWarnStream();
        }
        return warn;
    }

    public synchronized PrintStream getInfo() {
        if (info == null) {
            info = createInfoclientStream();
        }
        return info;
    }

    public synchronized PrintStream getNotif() {
        if (notif == null) {
            notif = createNotifclientStream();
        }
        return notif;
    }
}
