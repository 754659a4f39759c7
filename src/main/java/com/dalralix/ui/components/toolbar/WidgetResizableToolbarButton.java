/*
 * Wraps one button as a toolbar entry and answers the entry's state and icon queries from that
 * button, so the overflow menu can mirror it; action clicks the button programmatically, running
 * its listeners as a real click would.
 */
package com.dalralix.ui.components.toolbar;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * Toolbar entry holding a button (or toggle button); in the "More" menu it becomes an item that
 * clicks the button.
 */
public class WidgetResizableToolbarButton extends WidgetToolbarComponent {

    private static final long serialVersionUID = 1L;

    private final AbstractButton button;

    public WidgetResizableToolbarButton(AbstractButton button, String id, String textKey) {
        super(button, id, textKey);
        this.button = button;
    }

    public AbstractButton getButton() {
        return button;
    }

    @Override
    public void action() {
        button.doClick();
    }

    @Override
    public boolean isToggle() {
        // Check boxes and radio buttons extend JToggleButton, so they count as toggles too.
        return button instanceof JToggleButton;
    }

    @Override
    public boolean getToggleState() {
        return button.isSelected();
    }

    @Override
    public boolean isEnabled() {
        // Read from the button, so enabling the button directly is reflected here as well.
        return button.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Sets both so the wrapper and the button agree.
        super.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    @Override
    public Icon getIcon() {
        return button.getIcon();
    }

    @Override
    public Icon getRolloverIcon() {
        return button.getRolloverIcon();
    }

    @Override
    public Icon getSelectedIcon() {
        return button.getSelectedIcon();
    }

    @Override
    public Icon getSelectedRolloverIcon() {
        return button.getRolloverSelectedIcon();
    }
}
