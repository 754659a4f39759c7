package com.dalralix.dds2.greed.actions;

/**
 * One-shot latch: {@link #doWait()} blocks until {@link #doNotify()} was called, before or during
 * the wait.
 */
public class WaitHelper {

    private boolean notified;

    public synchronized void doWait() throws InterruptedException {
        while (!notified) {
            wait();
        }
    }

    public synchronized void doNotify() {
        notified = true;
        notifyAll();
    }
}
