package com.dalralix.ui.components.panel;

import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Slides a panel between two bounds: {@link #show(boolean)} moves it from "from" to "to",
 * {@link #hide()} back, then hides it. A shown panel can close itself after a while
 * ({@link #createCloseTimer()}).
 */
public abstract class AnimatePanel {

    protected static final int ANIMATION_MS = 200;
    protected static final int STEP_MS = 15;
    protected static final int CLOSE_DELAY_MS = 3000;

    protected JComponent panel;
    protected Rectangle from;
    protected Rectangle to;
    protected Timer showTimer;
    protected Timer hideTimer;
    protected Timer closeTimer;

    /**
     * Adds the listeners of the panel; called once the panel is set.
     */
    protected abstract void decoratePanel();

    public JComponent getPanel() {
        return panel;
    }

    public void setPanel(JComponent panel) {
        this.panel = panel;
    }

    public void setFrom(Rectangle from) {
        this.from = from;
    }

    public void setTo(Rectangle to) {
        this.to = to;
    }

    /**
     * Slides the panel in; with hideAfter it slides out again after a while.
     */
    public void show(final boolean hideAfter) {
        stopTimers();
        panel.setBounds(from);
        panel.setVisible(true);
        showTimer = animate(from, to, () -> {
            if (hideAfter) {
                createCloseTimer();
                closeTimer.start();
            }
        });
    }

    /**
     * Slides the panel out and hides it.
     */
    public void hide() {
        stopTimers();
        if (!panel.isVisible()) {
            return;
        }
        hideTimer = animate(panel.getBounds(), from, () -> panel.setVisible(false));
    }

    /**
     * (Re)creates the timer that hides the panel after {@link #CLOSE_DELAY_MS}.
     */
    protected void createCloseTimer() {
        if (closeTimer != null) {
            closeTimer.stop();
        }
        closeTimer = new Timer(CLOSE_DELAY_MS, e -> hide());
        closeTimer.setRepeats(false);
    }

    /** @return true while the panel slides in or out */
    public boolean isRunning() {
        return (showTimer != null && showTimer.isRunning()) || (hideTimer != null && hideTimer.isRunning());
    }

    /** Ends any animation and pending close, and hides the panel at once. */
    public void stop() {
        stopTimers();
        if (panel != null) {
            panel.setVisible(false);
        }
    }

    private void stopTimers() {
        for (Timer timer : new Timer[] {showTimer, hideTimer, closeTimer}) {
            if (timer != null) {
                timer.stop();
            }
        }
    }

    private Timer animate(final Rectangle start, final Rectangle end, final Runnable done) {
        final long startedAt = System.currentTimeMillis();
        Timer timer = new Timer(STEP_MS, null);
        timer.addActionListener(e -> {
            double t = Math.min(1d, (System.currentTimeMillis() - startedAt) / (double) ANIMATION_MS);
            panel.setBounds(
                (int) Math.round(start.x + (end.x - start.x) * t),
                (int) Math.round(start.y + (end.y - start.y) * t),
                (int) Math.round(start.width + (end.width - start.width) * t),
                (int) Math.round(start.height + (end.height - start.height) * t));
            if (t >= 1d) {
                timer.stop();
                done.run();
            }
        });
        timer.start();
        return timer;
    }
}
