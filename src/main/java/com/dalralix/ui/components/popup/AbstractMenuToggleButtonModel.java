package com.dalralix.ui.components.popup;

import java.awt.event.ItemEvent;

import javax.swing.JToggleButton;

/**
 * Toggle model of the kit's check and radio menu items. "Checked" is the state the item shows;
 * it can also be set silently, without telling the item's listeners.
 */
public abstract class AbstractMenuToggleButtonModel extends JToggleButton.ToggleButtonModel {

    private static final long serialVersionUID = 1L;

    private boolean silent;

    public boolean isChecked() {
        return isSelected();
    }

    public void setChecked(boolean checked) {
        if (checked != isSelected()) {
            setSelected(checked);
        }
    }

    /**
     * Changes the shown state without item or action events (a repaint still follows).
     */
    public void setSelectedSilently(boolean selected) {
        silent = true;
        try {
            setSelected(selected);
        } finally {
            silent = false;
        }
    }

    @Override
    protected void fireItemStateChanged(ItemEvent e) {
        if (!silent) {
            super.fireItemStateChanged(e);
        }
    }
}
