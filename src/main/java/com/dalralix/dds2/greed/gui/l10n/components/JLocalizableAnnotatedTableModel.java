/*
 * Relabels table column headers by passing each name that AnnotatedTableModel gives through
 * LocalizationManager.getText, so those names act as lookup keys while all other table behaviour
 * comes from the superclass.
 */
package com.dalralix.dds2.greed.gui.l10n.components;

import com.dalralix.ui.components.table.AnnotatedTableModel;
import com.dalralix.ui.components.table.TableModificationListener;
import com.dalralix.ui.l10n.LocalizationManager;

public class JLocalizableAnnotatedTableModel<ColumnBean extends Enum<ColumnBean>, Info>
        extends AnnotatedTableModel<ColumnBean, Info> {

    public JLocalizableAnnotatedTableModel(Class<ColumnBean> columnBeanClass, Class<Info> infoClass, TableModificationListener modificationListener) {
        super(columnBeanClass, infoClass, modificationListener);
    }

    @Override
    public String getColumnName(int columnIndex) {
        return LocalizationManager.getText(super.getColumnName(columnIndex));
    }
}
