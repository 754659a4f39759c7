package com.dalralix.ui.components.combobox;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Combo box whose drop-down list is as wide as its widest item, even when the box itself is
 * narrower.
 */
public class WidePopupComboBox<E> extends CommonComboBox<E> {

    private static final long serialVersionUID = 1L;

    public WidePopupComboBox() {
        super();
        init();
    }

    public WidePopupComboBox(E[] items) {
        super(items);
        init();
    }

    private void init() {
        addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                widenPopup();
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    private void widenPopup() {
        Object child = getAccessibleContext().getAccessibleChild(0);
        if (!(child instanceof BasicComboPopup)) {
            return;
        }
        BasicComboPopup popup = (BasicComboPopup) child;
        JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, popup.getList());
        if (scrollPane == null) {
            return;
        }
        int width = Math.max(getWidth(), getWidestItemWidth() + scrollPane.getInsets().left + scrollPane.getInsets().right);
        Dimension size = scrollPane.getPreferredSize();
        scrollPane.setPreferredSize(new Dimension(width, size.height));
        scrollPane.setMaximumSize(new Dimension(width, size.height));
    }

    /**
     * @return the width of the widest item (with room for a scroll bar when the list scrolls)
     */
    public int getWidestItemWidth() {
        int widest = 5;
        for (int i = 0; i < getItemCount(); i++) {
            widest = Math.max(widest, getItemWidth(getItemAt(i)));
        }
        if (getMaximumRowCount() < getItemCount()) {
            widest += 30;
        }
        return widest;
    }

    /**
     * @return the width the item's text takes, with the renderer's padding
     */
    protected int getItemWidth(Object item) {
        return getFontMetrics(getFont()).stringWidth(item == null ? "" : item.toString()) + 10;
    }
}
