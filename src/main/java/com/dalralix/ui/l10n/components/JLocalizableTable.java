package com.dalralix.ui.l10n.components;

import com.dalralix.ui.components.table.CommonTable;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;

import javax.swing.table.AbstractTableModel;

/**
 * Table whose texts (column names and the like) are re-translated by {@link #translate()} when
 * the UI language changes.
 */
public abstract class JLocalizableTable extends CommonTable implements ILocalizable {

    private static final long serialVersionUID = 1L;

    public JLocalizableTable(AbstractTableModel model) {
        super(model);
        LocalizationManager.simplyAddLocalizable(this);
    }

    /**
     * Puts the texts of the current language in place.
     */
    public abstract void translate();

    @Override
    public void localize() {
        translate();
        if (getTableHeader() != null) {
            getTableHeader().repaint();
        }
    }
}
