/*
 * Combo box over a TesterComboBoxModel that registers itself with LocalizationManager. On each
 * localize call it rebuilds its model from the constructor items and re-selects the previous item.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester;

import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.components.combobox.CommonComboBox;

import java.util.List;

public class TesterComboBox<D> extends CommonComboBox<D> implements ILocalizable {

    /**
     * Only the constructor items are kept here; setItems does not update them, so localize
     * restores these rather than any later list.
     */
    private final transient D[] items;
    private boolean langChanged = false;

    public TesterComboBox(D... items) {
        this.items = items;
        setModel(new TesterComboBoxModel<D>(items));
        LocalizationManager.addLocalizable(this);
    }

    public void setItems(List<D> items) {
        //noinspection unchecked
        ((TesterComboBoxModel<D>)super.getModel()).setItems(items);
    }

    /**
     * Casts the model's selection to D without a check.
     */
    public D getSelectedItem() {
        return (D) super.getSelectedItem();
    }

    @Override
    public void localize() {
        if (items != null) {
            D selected = getSelectedItem();
            if (selected != null) {
                langChanged = true;
            }
            // A fresh model makes the box redraw its entries, after which the earlier selection is
            // applied again.
            setModel(new TesterComboBoxModel<>(items));
            setSelectedItem(selected);
        }
    }
}
