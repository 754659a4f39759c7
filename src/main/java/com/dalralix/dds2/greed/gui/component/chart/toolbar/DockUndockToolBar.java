package com.dalralix.dds2.greed.gui.component.chart.toolbar;

import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * The buttons row of a widget of the chart container. It goes along with its widget when the
 * widget is undocked into a window of its own or docked back, so it keeps no link to the window
 * it is in; {@link #dispose()} lets go of its buttons when the widget closes.
 */
public abstract class DockUndockToolBar extends TransparentPanel {

    private static final long serialVersionUID = 1L;

    protected DockUndockToolBar() {
        super();
    }

    /**
     * Removes the buttons and their listeners; the toolbar is not used afterwards.
     */
    public void dispose() {
        for (Component component : getComponents()) {
            if (component instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) component;
                for (ActionListener listener : button.getActionListeners()) {
                    button.removeActionListener(listener);
                }
            }
        }
        removeAll();
    }
}
