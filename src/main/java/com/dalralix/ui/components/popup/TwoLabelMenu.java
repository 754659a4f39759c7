package com.dalralix.ui.components.popup;

import java.awt.Component;

import javax.swing.JMenuItem;

/**
 * Sub-menu of {@link TwoLabelMenuItem}s whose second labels line up in one column: every item
 * gets the right offset of the widest second label.
 */
public class TwoLabelMenu extends CommonMenu {

    private static final long serialVersionUID = 1L;

    public TwoLabelMenu(String textKey) {
        super(textKey);
    }

    @Override
    public JMenuItem add(JMenuItem item) {
        JMenuItem added = super.add(item);
        alignItems();
        return added;
    }

    @Override
    public void removeAll() {
        super.removeAll();
        alignItems();
    }

    private void alignItems() {
        int offset = 0;
        for (Component c : getMenuComponents()) {
            if (c instanceof TwoLabelMenuItem) {
                offset = Math.max(offset, ((TwoLabelMenuItem) c).getPreferredRightOffset());
            }
        }
        for (Component c : getMenuComponents()) {
            if (c instanceof TwoLabelMenuItem) {
                ((TwoLabelMenuItem) c).setRightOffset(offset);
            }
        }
    }
}
