/*
 * Drives a running test from three controls: the start/cancel button, the pause/continue button
 * and the speed box. Their clicks reach the shared ExecutionControl, and the start or cancel
 * listener given by the owner. The control's events come back through stateChanged and
 * speedChanged, which redraw the controls on the Swing event thread. setVMEnabled decides whether
 * pause and speed are shown at all.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester;

import com.dalralix.dds2.greed.agent.strategy.tester.ExecutionControl;
import com.dalralix.dds2.greed.agent.strategy.tester.ExecutionControlEvent;
import com.dalralix.dds2.greed.agent.strategy.tester.ExecutionControlListener;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * Start/cancel of a historical test, and in visual mode its pause/continue and speed. The buttons
 * follow the test's {@link ExecutionControl}: while it runs Start becomes Cancel.
 */
public class TesterExecutionControlPanel extends TransparentPanel implements ExecutionControlListener {

    private static final long serialVersionUID = 1L;

    private final ExecutionControl executionControl;
    private final ActionListener startListener;
    private final ActionListener cancelListener;

    private final JButton startButton = new JButton();
    private final JButton pauseButton = new JButton();
    private final JComboBox<ExecutionControl.Speed> speedComboBox = new JComboBox<>(ExecutionControl.Speed.values());
    /**
     * Set only through setVMEnabled and false until then, so pause and speed start hidden.
     */
    private boolean visualModeEnabled;

    public TesterExecutionControlPanel(ExecutionControl executionControl, ActionListener startListener, ActionListener cancelListener) {
        super(new FlowLayout(FlowLayout.LEADING, 5, 0));
        this.executionControl = executionControl;
        this.startListener = startListener;
        this.cancelListener = cancelListener;

        startButton.addActionListener(this::startOrCancel);
        pauseButton.addActionListener(e -> {
            if (executionControl.isPaused()) {
                executionControl.continueExecution();
            } else {
                executionControl.pauseExecution();
            }
        });
        // The current speed is selected before the action listener is added on the next line, so
        // showing it does not call setSpeed.
        speedComboBox.setSelectedItem(executionControl.getSpeed());
        speedComboBox.addActionListener(e -> executionControl.setSpeed((ExecutionControl.Speed) speedComboBox.getSelectedItem()));

        add(startButton);
        add(pauseButton);
        add(speedComboBox);
        // Registered only after every component exists, so an event that arrives now finds the
        // controls built; refresh then shows the state as it is.
        executionControl.addExecutionControlListener(this);
        refresh();
    }

    /**
     * One button starts or cancels, chosen by isExecuting at click time. While a test executes,
     * the cancel listener hears of it before the control is cancelled. Otherwise only the start
     * listener runs, and the control is left to it.
     */
    private void startOrCancel(ActionEvent e) {
        if (executionControl.isExecuting()) {
            cancelListener.actionPerformed(e);
            executionControl.cancelExecution();
        } else {
            startListener.actionPerformed(e);
        }
    }

    /** Pause and speed are offered only for visual mode tests. */
    public void setVMEnabled(boolean visualModeEnabled) {
        this.visualModeEnabled = visualModeEnabled;
        refresh();
    }

    JButton getStartButton() {
        return startButton;
    }

    JButton getPauseButton() {
        return pauseButton;
    }

    @Override
    public void stateChanged(ExecutionControlEvent event) {
        // The redraw is handed to the Swing event thread, so this listener may be called from any
        // thread.
        SwingUtilities.invokeLater(this::refresh);
    }

    @Override
    public void speedChanged(ExecutionControlEvent event) {
        SwingUtilities.invokeLater(() -> speedComboBox.setSelectedItem(executionControl.getSpeed()));
    }

    private void refresh() {
        boolean executing = executionControl.isExecuting();
        startButton.setText(LocalizationManager.getText(executing ? "button.cancel" : "button.start"));
        // Cancel stays clickable whenever a test runs, even if isStartEnabled is false; Start
        // needs isStartEnabled.
        startButton.setEnabled(executing || executionControl.isStartEnabled());
        pauseButton.setText(LocalizationManager.getText(executionControl.isPaused() ? "button.continue" : "button.pause"));
        pauseButton.setVisible(visualModeEnabled);
        // Pause is clickable only while executing, even when visual mode makes it visible.
        pauseButton.setEnabled(executing);
        speedComboBox.setVisible(visualModeEnabled);
    }
}
