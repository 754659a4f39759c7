/*
 * Edits boolean table cells with a centred checkbox that starts editing on a single click. A click
 * on the box ends the edit through the delegate. The button model cancels the edit when the box
 * stops being armed, and the editor registers its checkbox for theme changes.
 */
package com.dalralix.ui.components.table.editors;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.checkbox.CommonCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * CheckBoxTableCellEditor
 */
public class CheckBoxTableCellEditor extends DefaultCellEditor {

    public CheckBoxTableCellEditor() {
        super(new CommonCheckBox() {
            {
                setHorizontalAlignment(SwingConstants.CENTER);
                setOpaque(true);
            }
        });

        ((CommonCheckBox) editorComponent).addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Calls the delegate directly, so DefaultCellEditor's editing-stopped notification
                // fires; the overridden stopCellEditing below only returns true.
                delegate.stopCellEditing();
            }
        });

        ((CommonCheckBox) editorComponent).setModel(new JToggleButton.ToggleButtonModel() {
            @Override
            public void setArmed(boolean armed) {
                // On the change from armed to not armed, editing is cancelled.
                if (isArmed() && !armed) {
                    delegate.cancelCellEditing();
                }
                super.setArmed(armed);
            }
        });
        setClickCountToStart(1);
        
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener((CommonCheckBox)this.getComponent());
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        // Editing the checkbox leaves the table's row selection unchanged.
        return false;
    }

    @Override
    public boolean stopCellEditing() {
        return true;
    }
}
