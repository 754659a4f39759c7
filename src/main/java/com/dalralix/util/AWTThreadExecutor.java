package com.dalralix.util;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs code on the AWT event dispatch thread: directly when already there, else queued
 * ({@link #execute()}) or queued and waited for ({@link #executeAndWait()}). Subclasses put the
 * work into {@link #invoke()}; the static forms take a Runnable or a Callable.
 */
public abstract class AWTThreadExecutor {

    private static final Logger LOGGER = LoggerFactory.getLogger(AWTThreadExecutor.class);

    /**
     * The work to run on the event dispatch thread.
     */
    protected abstract void invoke();

    /**
     * Runs {@link #invoke()} now on the event dispatch thread, or queues it there.
     */
    public void execute() {
        execute(this::invoke);
    }

    /**
     * Runs {@link #invoke()} on the event dispatch thread.
     *
     * @param alwaysLater true: queued even when called on the event dispatch thread
     */
    public void execute(boolean alwaysLater) {
        execute(this::invoke, alwaysLater);
    }

    /**
     * Runs {@link #invoke()} on the event dispatch thread and returns when it is done.
     */
    public void executeAndWait() {
        executeAndWait(this::invoke);
    }

    public static void execute(Runnable runnable) {
        execute(runnable, false);
    }

    /**
     * @param alwaysLater true: queued even when called on the event dispatch thread, so it runs
     *        after the events already waiting
     */
    public static void execute(Runnable runnable, boolean alwaysLater) {
        if (SwingUtilities.isEventDispatchThread() && !alwaysLater) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Runs the code on the event dispatch thread and waits; an exception it throws is logged.
     *
     * @return nothing (null), so the call can end a lambda that must return Void
     */
    public static Void executeAndWait(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                runnable.run();
            } catch (RuntimeException e) {
                LOGGER.error(e.getMessage(), e);
            }
            return null;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOGGER.warn("Interrupted while waiting for the AWT thread");
        } catch (InvocationTargetException e) {
            LOGGER.error(e.getCause().getMessage(), e.getCause());
        }
        return null;
    }

    /**
     * Computes a value on the event dispatch thread and returns it; null when it failed.
     */
    public static <T> T executeAndWait(Callable<T> callable) {
        AtomicReference<T> result = new AtomicReference<>();
        executeAndWait((Runnable) () -> {
            try {
                result.set(callable.call());
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return result.get();
    }
}
