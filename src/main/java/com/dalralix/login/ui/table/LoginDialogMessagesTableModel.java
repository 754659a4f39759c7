/*
 * Presents a caller-supplied message list as a one-column table. The list is kept as given, not
 * copied. Each key is translated every time a cell is read, so a change of dialog language shows
 * on the next repaint.
 */
package com.dalralix.login.ui.table;

import com.dalralix.login.localization.LocalizationManager;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * One column of dialog messages, translated when shown.
 */
public class LoginDialogMessagesTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private final List<LoginDialogMessageBean> messages;

    public LoginDialogMessagesTableModel(List<LoginDialogMessageBean> messages) {
        this.messages = messages;
    }

    public LoginDialogMessageBean getMessage(int row) {
        // The row is used directly as the list index, as the table's renderer passes it.
        return messages.get(row);
    }

    @Override
    public int getRowCount() {
        return messages.size();
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        LoginDialogMessageBean message = messages.get(rowIndex);
        Object[] parameters = message.getMessageParameters();
        String text = LocalizationManager.getText(message.getMessageKey());
        // With parameters, the translation is treated as a MessageFormat pattern. For example,
        // "Attempt {0} of {1}" with parameters {2, 3} gives "Attempt 2 of 3".
        return parameters == null ? text : java.text.MessageFormat.format(text, parameters);
    }
}
