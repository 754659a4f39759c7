/*
 * Builds the price alerter's table view on an AlerterTableModel. The constructor gives each column
 * its identifier, header text, renderer and editor, then adds a mouse listener for the close
 * column and a selection listener. That listener keeps the model's check state in step with the
 * row selection: after each finished selection change, every visible row is compared and differing
 * rows are written through the model's setValueAt on the check column, then the header box is
 * recomputed. A row sorter sits between view and model, so every row or column index taken from
 * the view is converted before it reaches the model.
 */
package com.dalralix.dds2.greed.gui.component.alerter;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.dds2.greed.gui.alerts.AlertStatus;
import com.dalralix.dds2.greed.gui.alerts.AlertsManager;
import com.dalralix.dds2.greed.gui.alerts.Condition;
import com.dalralix.dds2.greed.gui.component.table.CheckBoxHeaderActionListener;
import com.dalralix.dds2.greed.gui.component.table.ClientCheckBoxCellEditor;
import com.dalralix.dds2.greed.gui.component.table.ClientCheckBoxCellRenderer;
import com.dalralix.dds2.greed.gui.component.table.IconButtonCellRenderer;
import com.dalralix.dds2.greed.util.FormattedPriceUtil;
import com.dalralix.ui.components.checkbox.CommonCheckBox;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.components.combobox.CommonComboboxCellRenderer;
import com.dalralix.ui.components.table.renderers.CheckBoxTableHeaderCellRenderer;
import com.dalralix.ui.components.table.renderers.CommonTableCellRenderer;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableTable;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.function.Function;

import javax.swing.DefaultCellEditor;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

/**
 * The price alerter's table: a check column kept in step with the row selection, localized
 * condition/side/status cells, in-place editors for the editable cells and a sorter the toolbar
 * filters through.
 */
public class AlerterTable extends JLocalizableTable {

    private static final long serialVersionUID = 1L;

    private final CommonCheckBox selectAllCheckBox = new CommonCheckBox();

    public AlerterTable(AlerterTableModel model) {
        super(model);
        getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setShowGrid(true);
        // With the sorter, view rows can be reordered or filtered, so view row i is not model row
        // i; convertRowIndexToModel is needed before each model call.
        setRowSorter(new TableRowSorter<AlerterTableModel>(model));

        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            // At construction the columns are still in model order, so view index i matches
            // COLUMN_IDS[i].
            getColumnModel().getColumn(i).setIdentifier(AlerterTableModel.COLUMN_IDS[i]);
        }
        // Headers are set here once; translate skips the check and close columns, which get their
        // own header handling below.
        translate();

        // Looking a column up by a model constant works here only because no column has been moved
        // yet.
        TableColumn check = getColumnModel().getColumn(AlerterTableModel.COLUMN_CHECK);
        selectAllCheckBox.addActionListener(new CheckBoxHeaderActionListener(this));
        // The header renderer draws selectAllCheckBox, whose ticked state is set by
        // updateCheckColumnHeader.
        check.setHeaderRenderer(new CheckBoxTableHeaderCellRenderer(this, selectAllCheckBox, AlerterTableModel.COLUMN_IDS[0], false, true, true, true));
        check.setCellRenderer(new ClientCheckBoxCellRenderer());
        check.setCellEditor(new ClientCheckBoxCellEditor());
        check.setPreferredWidth(40);
        check.setMinWidth(40);
        check.setMaxWidth(40);
        check.setResizable(false);

        // Offers every Instrument; the model accepts the edit only for alerts whose chart id is
        // -1.
        getColumnModel().getColumn(AlerterTableModel.COLUMN_CURRENCY).setCellEditor(new DefaultCellEditor(new CommonComboBox<>(Instrument.values())));
        // The side editor is limited to BID and ASK.
        getColumnModel().getColumn(AlerterTableModel.COLUMN_OFFER_SIDE).setCellEditor(
                new DefaultCellEditor(new CommonComboBox<>(new OfferSide[] {OfferSide.BID, OfferSide.ASK})));
        getColumnModel().getColumn(AlerterTableModel.COLUMN_CONDITION).setCellEditor(
                new DefaultCellEditor(localizedComboBox(Condition.values(), Condition::getLocalizationKey)));
        // Only ACTIVE and INACTIVE can be picked, although the renderer shows whatever status the
        // alert has.
        getColumnModel().getColumn(AlerterTableModel.COLUMN_STATUS).setCellEditor(
                new DefaultCellEditor(localizedComboBox(new AlertStatus[] {AlertStatus.ACTIVE, AlertStatus.INACTIVE}, AlertStatus::getLocalizationKey)));
        // The model ignores a value that is not a positive BigDecimal, so a rejected edit leaves
        // the alert's price unchanged.
        getColumnModel().getColumn(AlerterTableModel.COLUMN_PRICE).setCellEditor(new AlerterPriceEditor());

        TableColumn close = getColumnModel().getColumn(AlerterTableModel.COLUMN_CLOSE);
        close.setCellRenderer(new IconButtonCellRenderer("button_cancel.png", "alert.column.close.tooltip"));
        // A single space keeps the close header blank, and translate never overwrites it.
        close.setHeaderValue(" ");
        close.setPreferredWidth(24);
        close.setMinWidth(24);
        close.setMaxWidth(24);
        close.setResizable(false);
        // A click on a row's close button deletes its alert.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                int column = columnAtPoint(e.getPoint());
                // The clicked column is converted to its model index, so the check still finds the
                // close column after columns are dragged into another order.
                if (row >= 0 && column >= 0 && convertColumnIndexToModel(column) == AlerterTableModel.COLUMN_CLOSE) {
                    // Any edit in progress is committed to its alert before that alert is deleted.
                    stopCellEditing();
                    AlertsManager.getInstance().deleteAlert(getModel().getAlert(convertRowIndexToModel(row)));
                }
            }
        });

        // One renderer instance serves three columns; it picks text and alignment from the type of
        // each value.
        LocalizedRenderer localized = new LocalizedRenderer();
        getColumnModel().getColumn(AlerterTableModel.COLUMN_CONDITION).setCellRenderer(localized);
        getColumnModel().getColumn(AlerterTableModel.COLUMN_STATUS).setCellRenderer(localized);
        getColumnModel().getColumn(AlerterTableModel.COLUMN_PRICE).setCellRenderer(localized);

        // Row selection and check boxes follow each other, as in the other trading tables.
        getSelectionModel().addListSelectionListener(e -> {
            // Intermediate events of a drag selection are skipped; only the final selection is
            // mirrored.
            if (e.getValueIsAdjusting()) {
                return;
            }
            // getRowCount counts view rows, so rows hidden by the filter are not visited and keep
            // their check state.
            for (int i = 0; i < getRowCount(); i++) {
                int row = convertRowIndexToModel(i);
                boolean selected = getSelectionModel().isSelectedIndex(i);
                // Only rows whose check state differs are written, so unchanged rows fire no cell
                // update.
                if (selected != getModel().isChecked(getModel().getAlert(row))) {
                    // The selection state goes in as a Boolean; the model checks the alert on TRUE
                    // and unchecks it otherwise.
                    getModel().setValueAt(selected, row, AlerterTableModel.COLUMN_CHECK);
                }
            }
            updateCheckColumnHeader();
        });
    }

    @Override
    public AlerterTableModel getModel() {
        // Narrows the return type so callers reach the alert methods without casting; it holds
        // while the model given to the constructor is in place.
        return (AlerterTableModel) super.getModel();
    }

    @Override
    public void translate() {
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            TableColumn column = getColumnModel().getColumn(i);
            // The model index is used so each header keeps its own text after columns are moved.
            int modelIndex = column.getModelIndex();
            if (modelIndex != AlerterTableModel.COLUMN_CHECK && modelIndex != AlerterTableModel.COLUMN_CLOSE) {
                column.setHeaderValue(LocalizationManager.getText(AlerterTableModel.COLUMN_KEYS[modelIndex]));
            }
        }
    }

    /** Ends an edit in progress, keeping the edited value. */
    public void stopCellEditing() {
        // isEditing can be true while no editor is set, hence the second check.
        if (isEditing() && getCellEditor() != null) {
            getCellEditor().stopCellEditing();
        }
    }

    /** The header box is ticked when there are rows and all of them are checked. */
    public void updateCheckColumnHeader() {
        AlerterTableModel model = getModel();
        // Counts model rows, not filtered view rows. Example: with 3 alerts all checked the box is
        // ticked; with 0 alerts it stays unticked even though 0 equals 0.
        boolean all = model.getRowCount() > 0 && model.getSelectedAlerts().size() == model.getRowCount();
        selectAllCheckBox.setSelected(all);
        // Repainting the header is what shows the new box state, since the box is drawn by the
        // header renderer.
        if (getTableHeader() != null) {
            getTableHeader().repaint();
        }
    }

    /** Stops re-translating this table once its widget is closed. */
    public void dispose() {
        stopCellEditing();
        // Ends any edit first so no editor is left open on a table that is going away.
        LocalizationManager.removeLocalizable(this);
    }

    /** A combo box of the values that shows each one by the localized text of its key. */
    private static <E> CommonComboBox<E> localizedComboBox(E[] values, Function<E, String> keyOf) {
        CommonComboBox<E> comboBox = new CommonComboBox<>(values);
        comboBox.setRenderer(new CommonComboboxCellRenderer<E>() {

            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<? extends E> list, E value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // super applies the list's colours and selection look, then the text is replaced
                // with the localized text of the value's key; a null value, such as an empty
                // combo, shows as blank.
                setText(value == null ? "" : LocalizationManager.getText(keyOf.apply(value)));
                return this;
            }
        });
        return comboBox;
    }

    /** Shows conditions and statuses by their localized text and prices in price format. */
    private static class LocalizedRenderer extends CommonTableCellRenderer {

        private static final long serialVersionUID = 1L;

        @Override
        protected void setValue(Object value) {
            // Conditions and statuses are shown as localized text aligned left, BigDecimal prices
            // as formatted price text aligned right; other values pass through unchanged.
            if (value instanceof Condition) {
                setHorizontalAlignment(SwingConstants.LEFT);
                super.setValue(LocalizationManager.getText(((Condition) value).getLocalizationKey()));
            } else if (value instanceof AlertStatus) {
                setHorizontalAlignment(SwingConstants.LEFT);
                super.setValue(LocalizationManager.getText(((AlertStatus) value).getLocalizationKey()));
            } else if (value instanceof BigDecimal) {
                setHorizontalAlignment(SwingConstants.RIGHT);
                super.setValue(FormattedPriceUtil.getFormattedPrice((BigDecimal) value));
            } else {
                super.setValue(value);
            }
        }
    }
}
