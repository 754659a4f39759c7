package com.dalralix.ui.components.spinner;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Steps a spinner up ("increment") or down ("decrement") from its arrow buttons and keys. Holding
 * the mouse on a button repeats the step; Shift steps by ten.
 */
public class CommonArrowButtonHandler extends AbstractAction implements MouseListener {

    private static final long serialVersionUID = 1L;
    private static final int FIRST_REPEAT_DELAY = 300;
    private static final int REPEAT_DELAY = 60;

    private final boolean isNext;
    private final Timer autoRepeatTimer;
    private JSpinner spinner;
    private boolean shiftDown;

    public CommonArrowButtonHandler(String name, boolean isNext) {
        super(name);
        this.isNext = isNext;
        this.autoRepeatTimer = new Timer(REPEAT_DELAY, e -> step());
        this.autoRepeatTimer.setInitialDelay(FIRST_REPEAT_DELAY);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (autoRepeatTimer.isRunning()) {
            // the press already stepped, the timer goes on while the button is held
            return;
        }
        JSpinner source = findSpinner(e.getSource());
        if (source != null) {
            spinner = source;
            shiftDown = (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0;
            step();
        }
    }

    private void step() {
        if (spinner == null || !spinner.isEnabled()) {
            autoRepeatTimer.stop();
            return;
        }
        if (spinner instanceof CommonSpinner) {
            ((CommonSpinner) spinner).selectAndSetCalendarField(isNext, shiftDown);
        } else {
            Object value = isNext ? spinner.getNextValue() : spinner.getPreviousValue();
            if (value != null) {
                spinner.setValue(value);
            }
        }
    }

    private static JSpinner findSpinner(Object source) {
        if (source instanceof JSpinner) {
            return (JSpinner) source;
        }
        if (source instanceof Component) {
            return (JSpinner) SwingUtilities.getAncestorOfClass(JSpinner.class, (Component) source);
        }
        return null;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e) || !e.getComponent().isEnabled()) {
            return;
        }
        spinner = findSpinner(e.getSource());
        if (spinner != null) {
            shiftDown = (e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0;
            if (spinner.getEditor() != null) {
                spinner.getEditor().requestFocusInWindow();
            }
            step();
            autoRepeatTimer.start();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        autoRepeatTimer.stop();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        autoRepeatTimer.stop();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }
}
