/*
 * Combo box model over a mutable list that tracks the selection by equals. When the items are
 * replaced, it tries to keep a selection at the same position. Selection changes fire a contents
 * change over the range -1 to -1, which combo boxes treat as a selection change.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class TesterComboBoxModel<D> extends AbstractListModel<D> implements ComboBoxModel<D> {
    private transient D selectedItem;

    private final transient List<D> elements;

    public TesterComboBoxModel(D... items) {
        this.elements = new ArrayList<D>(items.length);
        Collections.addAll(elements, items);
    }

    /**
     * For example, with [a, b, c] and c selected at index 2, setting [x, y] finds no c, and since
     * 2 is not below size 2, the last item y is selected. An empty new list clears the selection.
     */
    public void setItems (List<D> items) {
        int oldSelectedIndex = getSelectedIndex();

        elements.clear();
        elements.addAll(items);
        // With an empty list this fires the range 0 to -1.
        fireContentsChanged(this, 0, elements.size() - 1);

        // A selection at index 0, or no selection, skips all adjustment, even if that item is no
        // longer in the list.
        if (oldSelectedIndex > 0) {
            if (getSize() >= 1) {
                int newSelectedIndex = getSelectedIndex();

                // If the selected item is still present at another index, it stays selected and
                // only a change event fires.
                if (oldSelectedIndex != newSelectedIndex) {
                    if (newSelectedIndex < 0) {
                        if (oldSelectedIndex < getSize())
                            selectedItem = elements.get(oldSelectedIndex);
                        else
                            selectedItem = elements.get(elements.size() - 1);
                    }

                    fireContentsChanged(this, -1, -1);
                }
            } else {
                selectedItem = null;
                fireContentsChanged(this, -1, -1);
            }
        }
    }

    private int getSelectedIndex() {
        if (selectedItem == null) return -1;
        for (int i = 0; i < elements.size(); i++) {
            D element = elements.get(i);
            if (selectedItem.equals(element)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public D getElementAt(int index) {
        return elements.get(index);
    }

    @Override
    public int getSize() {
        return elements.size();
    }

    @Override
    public D getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void setSelectedItem(final Object anItem) {
        // A change event fires only when the new item differs by equals, and the item is cast to D
        // without a check.
        if ((selectedItem != null && !selectedItem.equals(anItem)) || (selectedItem == null && anItem != null)) {
            //noinspection unchecked
            selectedItem = (D) anItem;
            fireContentsChanged(this, -1, -1);
        }
    }
}
