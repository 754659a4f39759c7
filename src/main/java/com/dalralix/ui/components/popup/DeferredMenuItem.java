/*
 * A menu item that acts only after being held. Pressing the mouse starts a 3 ms repeating timer
 * that raises progressValue along a square-root curve over actionDelayInMs, 800 ms by default, and
 * releasing early stops it and resets the progress. When the curve reaches 100 or the deadline
 * passes, the timer stops and the item clicks itself through its UI delegate. startProgress and
 * updateProgress let progress be driven from outside, and it resets if those updates stop for
 * longer than maximumRemoteSlippage. While progress is non-zero, getText returns the localized
 * hold text instead of the label.
 */
package com.dalralix.ui.components.popup;

import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.MenuSelectionManager;
import javax.swing.Timer;
import javax.swing.UIManager;

public class DeferredMenuItem extends CommonMenuItem {

    private String progressCircleTextKey; 
    private boolean progressTextDrawn;
    private Color progressCircleColor;

    private long actionDelayInMs;

    /**
     * Both are -1 while the timer is stopped, and the listener ignores any tick in that state.
     */
    private long startedTime;
    private long finishedTime;

    private Timer progressTimer;

    /**
     * Kept between 0 and 100 by the timer listener; it is also what getText and getPercentComplete
     * read.
     */
    private int progressValue;

    private int progressCircleRadius;

    // time of the last remote progress update; progress is reset
    // when updates stop arriving for longer than maximumRemoteSlippage
    protected long lastRemoteProgressTime = -1;
    protected long maximumRemoteSlippage = 500;

    public DeferredMenuItem() {
        // A localization key, resolved through LocalizationManager in getText.
        setProgressCircleTextKey("menu.item.hold.uc");
        setProgressTextDrawn(true); 
        setActionDelayInMs(800);

        setProgressCircleColor(UIManager.getColor("CommonMenu.selectionForeground"));

        ActionListener timerActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (startedTime == -1 || finishedTime == -1) {
                    return;
                }

                long currentTime = System.currentTimeMillis();

                // Remote mode is active only when lastRemoteProgressTime is set, e.g. a last
                // update at 1000 ms and now 1600 ms give 600 > 500, so progress goes back to 0 and
                // the timer stops.
                if (lastRemoteProgressTime != -1 && currentTime - lastRemoteProgressTime > maximumRemoteSlippage) {
                    setProgressValue(0);
                    progressTimer.stop();

                    return;
                }

                // f(x)=sqrt(k*x)
                double k = (100d * 100d) / actionDelayInMs;

                long timePassed = currentTime - startedTime;

                double value = Math.sqrt(k * timePassed);

                // Either reaching 100 or passing the deadline completes the hold; value is set to
                // 0 so that the setProgressValue after this branch clears the bar once the click
                // has run.
                if (value > 100 || currentTime > finishedTime) {
                    setProgressValue(100);
                    value = 0;

                    progressTimer.stop();

                    // action performed
                    getUI().doClick(MenuSelectionManager.defaultManager());
                } 
                else if (value < 0) {
                    value = 0;
                }
                setProgressValue((int) value);
            }
        };

        // start stamps a fresh deadline on every call, and stop clears both times and the remote
        // timestamp, which keeps the listener's -1 checks consistent.
        progressTimer = new Timer(3, timerActionListener) {
            public void start() {
                startedTime = System.currentTimeMillis();
                finishedTime = startedTime + actionDelayInMs;

                super.start();
            }

            public void stop() {
                startedTime = -1;
                finishedTime = -1;
                lastRemoteProgressTime = -1;

                super.stop();
            }

        };
    }


    public void applyNewTheme() {
        super.applyNewTheme();
        setProgressCircleColor(UIManager.getColor("CommonMenu.selectionForeground"));
    }

    public DeferredMenuItemUI getUI() {
        return (DeferredMenuItemUI) super.getUI();
    }

    protected CommonMenuItemUI createUI() {
        return new DeferredMenuItemUI();
    }


    protected void processMouseEvent(MouseEvent e) {
        // Clicks are swallowed, so a short press and release never triggers the action; only a
        // completed hold does.
        if (e.getID() == MouseEvent.MOUSE_CLICKED) {
            return;
        }

        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            if (!progressTimer.isRunning()) {
                // A press while the timer is already running does not reset the deadline.
                progressTimer.restart();
            }

            return;
        }

        if (e.getID() == MouseEvent.MOUSE_RELEASED) {
            // Releasing before completion cancels the hold; all other mouse events go to the
            // normal handling below.
            if (progressTimer.isRunning()) {
                progressTimer.stop();
                setProgressValue(0);                          
            }

            return;
        }
        super.processMouseEvent(e);
    }

    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);

        // The smaller of width and height.
        int radius = Math.min(width, height);
        if (progressCircleRadius != radius) {
            progressCircleRadius = radius; 
        }
    }

    public String getText() {
        // The normal label shows when there is no progress or when drawing the hold text is
        // switched off.
        if (getProgressValue() == 0 || !isProgressTextDrawn()) {
            return super.getText();
        } 

        return LocalizationManager.getText(getProgressCircleTextKey()); 
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;

        // Paints at once on each tick and also queues a repaint.
        paintImmediately(0, 0, getWidth(), getHeight());
        repaint();
    }

    public int getProgressValue() {
        return progressValue;
    }

    private void setProgressCircleTextKey(String progressCircleText) {
        this.progressCircleTextKey = progressCircleText;
    }

    public String getProgressCircleTextKey() {
        return progressCircleTextKey;
    }

    private void setActionDelayInMs(int actionDelayInMs) {
        this.actionDelayInMs = actionDelayInMs;
    }

    private void setProgressTextDrawn(boolean progressTextDrawn) {
        this.progressTextDrawn = progressTextDrawn;
    }


    public boolean isProgressTextDrawn() {
        return progressTextDrawn;
    }


    public void setProgressCircleColor(Color progressCircleColor) {
        this.progressCircleColor = progressCircleColor;
    }


    public Color getProgressCircleColor() {
        return progressCircleColor;
    }


    /**
     * Fraction from 0.0 to 1.0, e.g. a value of 50 gives 0.5.
     */
    public double getPercentComplete() {
        long span = 100;
        double currentValue = getProgressValue();
        return currentValue / span;
    }

    public void startProgress() {
        if (!progressTimer.isRunning()) {
            // The remote timestamp is set first so the slippage check has a baseline; nothing
            // happens if the timer is already running, e.g. during a mouse hold.
            lastRemoteProgressTime = System.currentTimeMillis();
            progressTimer.start();
        }
    }

    public void updateProgress() {
        // Acts as a heartbeat for remote progress; it is ignored when the timer is not running, so
        // it cannot revive a finished or cancelled hold.
        if (progressTimer.isRunning()) {
            lastRemoteProgressTime = System.currentTimeMillis();
            
        }
    }
}
