/*
 * Edits an alert's price in the table through a PriceSpinner whose text editor ends editing on
 * Enter. When editing starts, the view row is converted to a model row, the alert is looked up,
 * and its price is loaded together with its instrument. Editing with the mouse needs a double
 * click. On stop, the text field is committed and then the spinner. The spinner's value is
 * returned if it is valid, otherwise its last valid value.
 */
package com.dalralix.dds2.greed.gui.component.alerter;

import com.dalralix.dds2.greed.gui.alerts.Alert;
import com.dalralix.dds2.greed.gui.component.PriceAmountTextField;
import com.dalralix.dds2.greed.gui.component.PriceSpinner;
import com.dalralix.dds2.greed.gui.component.PriceSpinnerModel;
import com.dalralix.service.UICoreServiceProvider;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlerterPriceEditor extends AbstractCellEditor implements TableCellEditor {
   
    
    private static final Logger LOGGER = LoggerFactory.getLogger(AlerterPriceEditor.class);
    
    private final PriceSpinner priceField = new PriceSpinner(new PriceSpinnerModel());

    /**
     * The spinner's own editor field, so alignment, listeners and key bindings set on it apply to
     * the spinner being shown.
     */
    private final PriceAmountTextField textField = priceField.getEditor();

    /**
     * Create editor.
     */
    public AlerterPriceEditor() {

        textField.setHorizontalAlignment(SwingConstants.RIGHT);
        textField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                AlerterPriceEditor.this.stopCellEditing();
            }
        });

        // Binds Enter in the focused input map to an action named by the key's display text that
        // stops editing; together with the action listener above, both routes end the edit.
        InputMap inputMap = textField.getInputMap(JComponent.WHEN_FOCUSED);
        final String enter = KeyEvent.getKeyText(KeyEvent.VK_ENTER);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), enter);
        ActionMap actionMap = textField.getActionMap();
        actionMap.put(enter, new AbstractAction() {

            private static final long serialVersionUID = 848039234233264214L;

            @Override
            public void actionPerformed(ActionEvent e) {

                AlerterPriceEditor.this.stopCellEditing();
            }
        });
        
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(priceField);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

        AlerterTableModel tableModel = (AlerterTableModel)table.getModel();
        
        // The table passes a view index, which differs from the model index once rows are sorted
        // or filtered, so it is converted before getAlert. A null price shows as empty text.
        row = table.convertRowIndexToModel(row);
        Alert alert = tableModel.getAlert(row);
        priceField.setText(alert.getPrice() != null ? alert.getPrice().toPlainString() : "", alert.getInstrument());
        return priceField;
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {

        // Non-mouse events keep the base result. A mouse event also needs at least two clicks, so
        // a single click selects the row without opening the editor.
        boolean result = super.isCellEditable(anEvent);
        if (result && anEvent instanceof MouseEvent) {
            result &= MouseEvent.class.cast(anEvent).getClickCount() >= 2;
        }
        return result;
    }

    @Override
    public Object getCellEditorValue() {

        // When the spinner holds an invalid value, its last valid value is returned to the table
        // instead.
        return priceField.isValidValue() ? priceField.getValue() : priceField.getLastValidValue();
    }

    @Override
    public boolean stopCellEditing() {

        // The text field is committed before the spinner so that the spinner commits the newly
        // parsed text. A parse failure is only logged, and editing still stops.
        try {
            textField.commitEdit();
            priceField.commitEdit();
        } catch (ParseException e) {
            LOGGER.warn("Unable to commit alert price spinner");
        }
        return super.stopCellEditing();

    }
}
