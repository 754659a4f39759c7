/*
 * Edits the slippage column of the orders table with a spinner that every edited row shares. Each
 * request refills the spinner from the row's slippage value, clamped to zero when missing or
 * negative, and returns it. Pressing Enter, or an action on the text editor, commits the typed
 * text and then stops editing through the base class. Losing focus, or the table calling
 * stopCellEditing, cancels instead, so a value only reaches the table through
 * stopAndCommitCellEditing. Mouse-started editing needs a double click.
 */
package com.dalralix.dds2.greed.gui.component.orders;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.gui.util.spinners.SlippageJSpinner;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.textfield.CommonFormattedTextField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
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

/**
 * Slippage column editor for the orders table
 */
public class OrdersSlippageEditor extends AbstractCellEditor implements TableCellEditor {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(OrdersSlippageEditor.class);
    
    /**
     * One spinner instance is reused for every row; getSlippageEditorComponent resets its value
     * each time.
     */
    protected SlippageJSpinner slippageSpinner = new SlippageJSpinner(InstrumentsType.FX_CCY);
    
    protected final ClientSettingsStorage storage;

    public OrdersSlippageEditor() {
        
        CommonFormattedTextField spinner = slippageSpinner.getEditor();
        spinner.setHorizontalAlignment(SwingConstants.RIGHT);
        
        // The text field's own action event, fired on Enter, commits the typed text and ends
        // editing.
        spinner.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OrdersSlippageEditor.this.stopAndCommitCellEditing();                        
            }
        });
        // Leaving the field discards the edit rather than saving it.
        spinner.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                OrdersSlippageEditor.this.cancelCellEditing();
            }
        });
        // Enter is bound on the text editor and again on the spinner below, so it commits
        // whichever of the two holds focus. The key text serves as the shared action-map key.
        InputMap spinnerInputMap = spinner.getInputMap(JComponent.WHEN_FOCUSED);
        ActionMap spinnerActionMap = spinner.getActionMap();
        String enterKey = KeyEvent.getKeyText(KeyEvent.VK_ENTER);
        AbstractAction enterAction = new AbstractAction() {
            private static final long serialVersionUID = 848039234233264214L;
            public void actionPerformed(ActionEvent e) {
                OrdersSlippageEditor.this.stopAndCommitCellEditing();
            }
        };
        spinnerActionMap.put(enterKey, enterAction);
        spinnerInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), enterKey);
        
        spinnerInputMap = slippageSpinner.getInputMap(JComponent.WHEN_FOCUSED);
        spinnerActionMap = slippageSpinner.getActionMap();
        spinnerActionMap.put(enterKey, enterAction);
        spinnerInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), enterKey);
        // The settings storage is fetched from the shared context once per editor instance.
        this.storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        
        // Registering the spinner lets it follow appearance theme changes.
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(slippageSpinner);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        OrdersTable ordersTable = OrdersTable.class.cast(table);
        OrderCommonTableModel model = ordersTable.getModel();
        // Indexes are converted to model space so the right bean is edited when the table is
        // sorted or its columns are moved.
        row = table.convertRowIndexToModel(row);
        column = table.convertColumnIndexToModel(column);
        OrdersTableBean bean = model.getBean(row);
        
        if (column == OrderCommonTableModel.COLUMN_SLIPPAGE) {
            return getSlippageEditorComponent(bean);
        }
        throw new IllegalStateException("Inapplicable for column: " + column);
    }
    
    protected Component getSlippageEditorComponent(OrdersTableBean bean) {
        // The slippage is read as the comparable value of the row's table bean and cast to
        // BigDecimal.
        BigDecimal slippage = (BigDecimal) bean.getSlippage().getComparableValue();
        // Null or negative slippage, for example -0.5, is shown as 0.
        if (slippage != null && slippage.compareTo(BigDecimal.ZERO) >= 0) {
            slippageSpinner.setValue(slippage);
        } else {
        	slippageSpinner.setValue(BigDecimal.ZERO);
        }
        return slippageSpinner;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCellEditable(EventObject anEvent) {
        boolean result = super.isCellEditable(anEvent);
        if (result) {
            // for mouse events editing of the cell should start after double
            // click
            if (anEvent instanceof MouseEvent) {
                // A single click leaves the cell unedited; a double click (click count 2 or more)
                // starts editing. Key and other events keep the base-class answer.
                result = MouseEvent.class.cast(anEvent).getClickCount() >= 2;
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getCellEditorValue() {
        // Returns the spinner's current value, which holds the committed text only after
        // stopAndCommitCellEditing has run.
        return slippageSpinner.getValue();
    }

    /** Stop editing and save value in the spinner */
    public boolean stopAndCommitCellEditing() {
        try {
            // A parse failure is logged and editing still stops, leaving the spinner at its last
            // valid value.
            slippageSpinner.commitEdit();
        } catch (ParseException e) {
            LOGGER.warn("Unable to commit position price spinner");
        }
        // This calls the base stopCellEditing, because the override below would cancel instead.
        return super.stopCellEditing();
    }
    
    /**
     * Cancels editing without committing the value
     * 
     * @return always true
     */
    @Override
    public boolean stopCellEditing() {
        // Table-driven stops, such as the user selecting another cell, end up here and drop the
        // uncommitted value.
        super.cancelCellEditing();
        return true;
    }
    
}
