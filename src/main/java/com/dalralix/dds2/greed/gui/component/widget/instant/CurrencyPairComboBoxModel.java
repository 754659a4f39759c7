package com.dalralix.dds2.greed.gui.component.widget.instant;

import java.util.Collection;

import javax.swing.DefaultComboBoxModel;

/**
 * Model of one part (subscribed or available instruments) of the currency pair combo box popup.
 * A whole rebuilt list is added at once, so the list gets one change event instead of one per
 * instrument.
 */
public class CurrencyPairComboBoxModel<E> extends DefaultComboBoxModel<E> {

    private static final long serialVersionUID = 1L;

    /**
     * Appends all elements in the collection's iteration order. An empty collection changes
     * nothing.
     */
    public void addElements(Collection<? extends E> elements) {
        addAll(elements);
    }

    public boolean containsElement(E element) {
        return getIndexOf(element) >= 0;
    }
}
