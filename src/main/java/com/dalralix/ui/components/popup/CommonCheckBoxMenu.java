package com.dalralix.ui.components.popup;

import com.dalralix.ui.laf.ResizableIcon;
import com.dalralix.util.ImageFactory;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.Icon;

/**
 * Sub-menu with a check box of its own: a click on it toggles the check and fires an action
 * event; its items may be offered only while it is checked.
 */
public class CommonCheckBoxMenu extends CommonMenu {

    private static final long serialVersionUID = 1L;

    private final Icon checkedIcon = new ResizableIcon("checkbox_checked.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE,
        "CustomIcons.menuGreyShiftPercent");
    private final Icon uncheckedIcon = new ResizableIcon("checkbox_unchecked.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE,
        "CustomIcons.menuGreyShiftPercent");
    private boolean checked;
    private boolean showPopupOnCheckedOnly;

    public CommonCheckBoxMenu(String textKey) {
        super(textKey);
        updateIcon();
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Checks or unchecks the menu and fires an action event when that changes it.
     */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            setCheckedSilently(checked);
            fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
        }
    }

    /**
     * Checks or unchecks the menu without events.
     */
    public void setCheckedSilently(boolean checked) {
        this.checked = checked;
        updateIcon();
        if (!checked && showPopupOnCheckedOnly && isPopupMenuVisible()) {
            setPopupMenuVisible(false);
        }
    }

    /**
     * @param showPopupOnCheckedOnly true: the items open only while the menu is checked
     */
    public void setShowPopupOnCheckedOnly(boolean showPopupOnCheckedOnly) {
        this.showPopupOnCheckedOnly = showPopupOnCheckedOnly;
    }

    @Override
    public void setPopupMenuVisible(boolean visible) {
        if (visible && showPopupOnCheckedOnly && !checked) {
            return;
        }
        super.setPopupMenuVisible(visible);
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_RELEASED && isEnabled() && contains(e.getPoint())) {
            setChecked(!checked);
            if (checked && showPopupOnCheckedOnly) {
                setPopupMenuVisible(true);
            }
            e.consume();
            return;
        }
        super.processMouseEvent(e);
    }

    private void updateIcon() {
        setIcon(checked ? checkedIcon : uncheckedIcon);
        repaint();
    }
}
