/*
 * Builds the toolbar above an alert table. It holds a status-group combo box and a quick-search
 * field, shown one at a time in the same slot, followed by delete, add and settings buttons. Each
 * of the two filter components owns a RowFilter that reads the component's current value on every
 * call. filter() installs one of these on the table's TableRowSorter, or both combined with AND,
 * and keeps the selected alerts selected across the change. Clicking the combo body swaps in the
 * search field. Escape, or losing focus while the field is empty, swaps back.
 * updateAlertGroupsComboBoxModel rebuilds the combo items from the statuses of the table's alerts,
 * and localize calls it.
 */
package com.dalralix.dds2.greed.gui.component.alerter;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.alerts.Alert;
import com.dalralix.dds2.greed.gui.alerts.AlertStatus;
import com.dalralix.dds2.greed.gui.alerts.AlertsManager;
import com.dalralix.dds2.greed.gui.alerts.Condition;
import com.dalralix.dds2.greed.gui.resizing.ResizingManager;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.CommonUIConstants;
import com.dalralix.ui.components.IBorderCreator;
import com.dalralix.ui.components.border.IconBorder;
import com.dalralix.ui.components.button.AbstractCommonButton;
import com.dalralix.ui.components.button.CommonToolbarButton;
import com.dalralix.ui.components.combobox.CommonComboBoxUI;
import com.dalralix.ui.components.combobox.WidePopupComboBox;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.textfield.CleanableTextField;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.laf.ResizableIcon;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The panel and its two inner classes share the table, the two filter components and the icon.
 * Every visibility change or filter edit goes through filter().
 */
public class AlerterToolbarPanel extends CommonPanel implements ILocalizable {

    /**
     * Used only when setSelectedAlertStatus receives a name that matches no AlertStatus constant.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AlerterToolbarPanel.class);

    /**
     * Keys for showComponent, which toggles visibility directly and does not use a CardLayout. Any
     * other key would hide both components.
     */
    private static final String COMBOBOX_CARD = "comboBox";
    private static final String TEXTFIELD_CARD = "textField";

    private AlerterTable alerterTable;
    private AlerterGroupsComboBox alerterGroupsComboBox;
    private QuickSearchTextField quickSearchTextField;

    private AbstractCommonButton addButton;
    private AbstractCommonButton deleteButton;
    private AbstractCommonButton settingsButton;

    /**
     * The same icon object is drawn in the borders of both the combo box and the search field.
     */
    private Icon filterIcon = new ResizableIcon("filter.png");

    /**
     * Both filter components must exist before showComponent runs, because filter() reads them and
     * the table's row sorter.
     */
    public AlerterToolbarPanel(AlerterTable alerterTable) {
        super();
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.alerterTable = alerterTable;

        quickSearchTextField = createQuickSearchTextField();
        alerterGroupsComboBox = createAlertGroupsComboBox();
        addButton = new CommonToolbarButton();
        addButton.setResizableIcon("add_alert.png", false);
        addButton.setToolTipKey("alert.button.tooltip.add");
        deleteButton = new CommonToolbarButton();
        deleteButton.setResizableIcon("toolbar_clear.png", false);
        deleteButton.setToolTipKey("alert.button.tooltip.delete");
        settingsButton = new CommonToolbarButton();
        settingsButton.setResizableIcon("settings.png", false);
        settingsButton.setToolTipKey("alert.button.tooltip.settings");

        // The combo box and the search field sit next to each other in the box layout, but only
        // one is visible at a time, so they appear to share one slot.
        add(Box.createHorizontalStrut(10));
        add(alerterGroupsComboBox);
        add(quickSearchTextField);
        add(Box.createHorizontalStrut(5));
        add(deleteButton);
        add(Box.createHorizontalStrut(2));
        add(addButton);
        add(Box.createHorizontalStrut(2));
        add(settingsButton);

        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Ends any active cell edit before the alert set changes, so no editor is left
                // open on a changed row.
                alerterTable.stopCellEditing();
                // The new alert uses the default instrument and is handed to AlertsManager rather
                // than inserted into the table model here.
                Alert alert = new Alert(GreedContext.getDefaultInstrument());
                AlertsManager.getInstance().addAlert(alert);
            }
        });

        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                alerterTable.stopCellEditing();
                // Runs only when the button is enabled, which updateButtonStates ties to having a
                // selected row.
                List<Alert> alerts = alerterTable.getModel().getSelectedAlerts();
                AlertsManager.getInstance().deleteAlerts(alerts);
            }
        });

        settingsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Looks up the enclosing Frame so the settings dialog can be owned by it.
                Frame parentFrame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, AlerterToolbarPanel.this);
                new AlerterSettingsDialog(parentFrame).setVisible(true);
            }
        });

        // Re-evaluates the delete button on every selection change, including the selection
        // changes filter() makes while restoring rows.
        alerterTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                updateButtonStates();
            }
        });

        // Starts in combo-box mode. This also applies the initial filter through showComponent.
        showComponent(COMBOBOX_CARD);

        LocalizationManager.addLocalizable(this);
    }

    private AlerterGroupsComboBox createAlertGroupsComboBox() {
        return new AlerterGroupsComboBox();
    }

    private QuickSearchTextField createQuickSearchTextField() {
        return new QuickSearchTextField();
    }

    /**
     * Applies the current filters to the table. In edit mode (search field visible and non-empty)
     * only the quick-search filter is installed and the group choice is ignored. Otherwise both
     * filters are combined and the selection is saved and restored around the change. Nothing
     * happens if the table has no row sorter.
     */
    private void filter() {
        boolean isEditMode = quickSearchTextField.isVisible() && !quickSearchTextField.getText().isEmpty();
        if (alerterTable.getRowSorter() != null) {
            if (isEditMode) {
                RowFilter<AlerterTableModel, Object> quickSearchRowFilter = quickSearchTextField.getRowFilter();
                ((TableRowSorter) alerterTable.getRowSorter()).setRowFilter(quickSearchRowFilter);
            } else {
                // save selected alerts
                RowFilter<AlerterTableModel, Object> groupsRowFilter = alerterGroupsComboBox.getRowFilter();
                RowFilter<AlerterTableModel, Object> quickSearchRowFilter = quickSearchTextField.getRowFilter();

                // Null filters are skipped. RowFilter.andFilter includes every row when the list
                // is empty, and otherwise requires all filters to accept the row.
                List<RowFilter<AlerterTableModel, Object>> filters = new ArrayList<RowFilter<AlerterTableModel, Object>>();
                if (groupsRowFilter != null) {
                    filters.add(groupsRowFilter);
                }
                if (quickSearchRowFilter != null) {
                    filters.add(quickSearchRowFilter);
                }

                RowFilter<AlerterTableModel, Object> compoundFilter = RowFilter.andFilter(filters);
                // Selected rows are view indices, which change meaning once the filter changes.
                // They are converted to model indices first, and out-of-range entries become -1.
                // For example, view row 2 backed by model row 5 is stored as 5.
                int[] selectedRows = alerterTable.getSelectedRows();
                for (int i = 0; i < selectedRows.length; i++) {
                    if (selectedRows[i] >= 0 && selectedRows[i] < alerterTable.getRowCount()) {
                        selectedRows[i] = alerterTable.convertRowIndexToModel(selectedRows[i]);
                    } else {
                        selectedRows[i] = -1;
                    }
                }

                // Resolves each saved model index to its Alert object. Slots marked -1 stay null
                // and are skipped during restore.
                Alert[] alerts = new Alert[selectedRows.length];
                for (int i = 0; i < alerts.length; i++) {
                    if (selectedRows[i] != -1) {
                        alerts[i] = alerterTable.getModel().getAlert(selectedRows[i]);
                    }
                }

                ((TableRowSorter) alerterTable.getRowSorter()).setRowFilter(compoundFilter);

                // restore selected alerts
                List<Alert> alertList = alerterTable.getModel().getAlertList();
                // Finds each saved alert again with indexOf (the first equals match in the model
                // list) and maps it back to a view row. Each row still visible is added as a
                // one-row interval to the current selection.
                for (int i = 0; i < selectedRows.length; i++) {
                    if (alerts[i] == null) {
                        selectedRows[i] = -1;
                    } else {
                        selectedRows[i] = alertList.indexOf(alerts[i]);

                        // convertRowIndexToView returns -1 for a model row the new filter hides,
                        // so such alerts are dropped from the selection.
                        selectedRows[i] = selectedRows[i] == -1 ? -1 : alerterTable.convertRowIndexToView(selectedRows[i]);
                        if (selectedRows[i] != -1) {
                            alerterTable.getSelectionModel().addSelectionInterval(selectedRows[i], selectedRows[i]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Exactly one component is visible for each of the two known keys. Re-filtering is needed
     * because filter() decides edit mode partly from the search field's visibility.
     */
    private void showComponent(String key) {
        alerterGroupsComboBox.setVisible(COMBOBOX_CARD.equals(key));
        quickSearchTextField.setVisible(TEXTFIELD_CARD.equals(key));

        filter();
    }

    /* (non-Javadoc)
      * @see com.dalralix.ui.l10n.ILocalizable#localize()
      */
    @Override
    public void localize() {
        // Invoked through LocalizationManager after the constructor registers this panel. It just
        // reruns the combo rebuild.
        updateAlertGroupsComboBoxModel();
    }

    /**
     * Collects the distinct statuses of all alerts, folding COMPLETED into INACTIVE as the group
     * row filter does. The list is sorted and a null-status "all" wrapper is put in front. For
     * example, alerts with statuses INACTIVE, COMPLETED and COMPLETED yield one INACTIVE wrapper,
     * giving two items in total.
     */
    public void updateAlertGroupsComboBoxModel() {
        Vector<AlerterStatusWrapper> elements = new Vector<AlerterStatusWrapper>();
        AlerterTableModel tableModel = alerterTable.getModel();
        List<Alert> alertList = tableModel.getAlertList();

        for (Alert alert : alertList) {
            AlertStatus status = alert.getStatus();
            if (status == AlertStatus.COMPLETED) {
                status = AlertStatus.INACTIVE;
            }
            AlerterStatusWrapper wrapper = AlerterStatusWrapper.getInstance(status);
            // Deduplication relies on AlerterStatusWrapper equality.
            if (!elements.contains(wrapper)) {
                elements.add(wrapper);
            }
        }

        Collections.sort(elements);

        elements.add(0, AlerterStatusWrapper.getInstance((AlertStatus) null));

        // The combo model is replaced only if the size differs or some position holds an unequal
        // wrapper. An identical item list keeps the current selection untouched.
        boolean changed = elements.size() != alerterGroupsComboBox.getItemCount();
        for (int i = 0; i < elements.size() && !changed; i++) {
            AlerterStatusWrapper wrapper = elements.elementAt(i);
            AlerterStatusWrapper existingStatus = alerterGroupsComboBox.getItemAt(i);

            if (!wrapper.equals(existingStatus)) {
                changed = true;
                break;
            }
        }

        ((TableRowSorter) alerterTable.getRowSorter()).sort();

        if (!changed) {
            return;
        }

        // DefaultComboBoxModel built from a non-empty Vector selects its first element, the "all"
        // entry. With more than one item, the panel also clears the search text and returns to
        // combo mode.
        alerterGroupsComboBox.setModel(new DefaultComboBoxModel<AlerterStatusWrapper>(elements));
        if (elements.size() > 1) {
            switchToAllAlertsComboBoxItem();
        }
    }

    public void updateButtonStates() {
        // getSelectedRow is -1 when nothing is selected, so the button is enabled only when at
        // least one row is selected.
        deleteButton.setEnabled(alerterTable.getSelectedRow() >= 0);
    }

    /**
     * Guarantees a null-status entry at index 0, inserting a new one if the combo is empty or its
     * first item has a status. It then clears the search text, selects that entry and shows the
     * combo, which re-filters.
     */
    public void switchToAllAlertsComboBoxItem() {
        if (alerterGroupsComboBox.getItemCount() == 0 || !ObjectUtils.isEqual(alerterGroupsComboBox.getItemAt(0).getAlertStatus(), null)) {
            alerterGroupsComboBox.insertItemAt(AlerterStatusWrapper.getInstance((AlertStatus) null), 0);
        }
        setEnteredFilterText("");
        alerterGroupsComboBox.setSelectedIndex(0);
        showComponent(COMBOBOX_CARD);
    }

    /**
     * Returns the raw search text, even while the field is hidden.
     */
    String getEnteredFilterText() {
        return quickSearchTextField.getText();
    }

    /**
     * Setting the text fires the document listener, which re-filters. Only non-empty text switches
     * to search mode; null or empty leaves the current component visible.
     */
    void setEnteredFilterText(String text) {
        quickSearchTextField.setText(text);
        if (text != null && !text.isEmpty()) {
            showComponent(TEXTFIELD_CARD);
        }
    }

    /**
     * Returns the enum constant name of the selected group. It returns null both for the "all"
     * entry and when nothing is selected.
     */
    String getSelectedAlertStatus() {
        AlerterStatusWrapper selectedItem = (AlerterStatusWrapper) alerterGroupsComboBox.getSelectedItem();
        return selectedItem == null || selectedItem.getAlertStatus() == null ? null : selectedItem.getAlertStatus().name();
    }

    /**
     * With null, selects the first item whose status is null and does nothing if there is none.
     * With a valid name that no item carries, the selection stays unchanged.
     */
    void setSelectedAlertStatus(String type) {
        if (type == null) {
            for (int i = 0; i < alerterGroupsComboBox.getModel().getSize(); i++) {
                AlerterStatusWrapper alertStatusItem = alerterGroupsComboBox.getModel().getElementAt(i);
                if (alertStatusItem.getAlertStatus() == null) {
                    alerterGroupsComboBox.setSelectedItem(alertStatusItem);
                    return;
                }
            }
            return;
        }

        // AlertStatus.valueOf throws for unknown names. The error is logged and the method falls
        // back to the "all" wrapper instead of propagating it.
        AlertStatus alertStatus = null;
        try {
            alertStatus = AlertStatus.valueOf(type);
        } catch (Throwable t) {
            LOGGER.error(t.getLocalizedMessage(), t);
        }
        if(alertStatus == null) {
            alerterGroupsComboBox.setSelectedItem(AlerterStatusWrapper.getInstance((AlertStatus)null));
            return;
        }

        for (int i = 0; i < alerterGroupsComboBox.getModel().getSize(); i++) {
            AlerterStatusWrapper alertStatusItem = alerterGroupsComboBox.getModel().getElementAt(i);
            if(alertStatus.equals(alertStatusItem.getAlertStatus())) {
                alerterGroupsComboBox.setSelectedItem(alertStatusItem);
                break;
            }
        }
    }

    /**
     * Combo box listing status groups. A mouse press on its body turns it into the entry point for
     * quick search.
     */
    private class AlerterGroupsComboBox extends WidePopupComboBox<AlerterStatusWrapper> {

        private static final long serialVersionUID = 9121153274842614709L;

        /**
         * Accepts every row when no item or the "all" item is selected. Otherwise it compares the
         * row's status column with the selected status, treating COMPLETED as INACTIVE. Because
         * the selection is read on every call, the installed filter only needs re-running when the
         * selection changes.
         */
        private RowFilter<AlerterTableModel, Object> rowFilter = new RowFilter<AlerterTableModel, Object>() {
            @Override
            public boolean include(Entry<? extends AlerterTableModel, ? extends Object> entry) {
                AlerterStatusWrapper selectedGroupItem = (AlerterStatusWrapper)alerterGroupsComboBox.getSelectedItem();
                boolean result;
                if(selectedGroupItem == null || selectedGroupItem.getAlertStatus() == null) {
                    result = true;
                } else {
                    AlertStatus status = (AlertStatus)entry.getValue(AlerterTableModel.COLUMN_STATUS);
                    if (status == AlertStatus.COMPLETED) {
                        status = AlertStatus.INACTIVE;
                    }
                    result = selectedGroupItem.getAlertStatus().equals(status);
                }
                return result;
            }
        };

        public AlerterGroupsComboBox() {
            super();
            // Shares the fixed 160x22 size with the search field, so swapping between them keeps
            // the toolbar layout stable.
            setAllSizes(ResizingManager.ComponentSize.SIZE_160X22.getSize());
            // Each action event, such as a new selection, re-applies the filters.
            addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    filter();
                }
            });
            setFocusable(true);
        }

        public RowFilter<AlerterTableModel, Object> getRowFilter() {
            return rowFilter;
        }

        /* (non-Javadoc)
         * @see com.dalralix.ui.components.combobox.WidePopupComboBox#getItemWidth(java.lang.Object)
         */
        @Override
        protected int getItemWidth(Object item) {
            // Text width plus 20 pixels scaled by the zoom ratio. For example, at ratio 1.5 an
            // item 60 pixels wide reports 90.
            float ratio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
            return getFontMetrics(getFont()).stringWidth(item.toString()) + (int) (20 * ratio);
        }

        /**
         * A press on the combo body hides the combo and focuses the now-visible search field. The
         * event is consumed so super does not handle it. A press within the arrow button's bounds
         * is dropped before super sees it. All other mouse events go to super.
         */
        @Override
        protected void processMouseEvent(MouseEvent e) {
            if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                if (((CommonComboBoxUI) getUI()).getArrowButton().getBounds().contains(e.getPoint())) {
                    return;
                }
                showComponent(TEXTFIELD_CARD);
                quickSearchTextField.requestFocusInWindow();
                e.consume();
            } else {
                super.processMouseEvent(e);
            }
        }

        @Override
        public void setModel(ComboBoxModel<AlerterStatusWrapper> aModel) {
            super.setModel(aModel);
            if(getUI() instanceof CommonComboBoxUI) {
                ((CommonComboBoxUI)getUI()).getArrowButton().setVisible(aModel.getSize() != 1);
            }
        }

        /**
         * Both focused and unfocused borders wrap the filter icon, so the icon appears in either
         * focus state.
         */
        @Override
        protected Border createFocusedBorder() {
            Border border = super.createFocusedBorder();
            border = BorderFactory.createCompoundBorder(border, new IconBorder(filterIcon));
            return border;
        }

        @Override
        protected Border createUnfocusedBorder() {
            Border border = super.createUnfocusedBorder();
            border = BorderFactory.createCompoundBorder(border, new IconBorder(filterIcon));
            return border;
        }
    }

    /**
     * Search field whose text filters the table. Escape clears it and hands control back to the
     * combo box.
     */
    private class QuickSearchTextField extends CleanableTextField {

        private static final long serialVersionUID = -5686589385696602561L;

        /**
         * Reads the text on every call. Text that is empty after trimming and removing '/' and '.'
         * accepts every row; for example, " / " shows everything. Otherwise a row matches if any
         * visible column holding its value contains the text, ignoring case.
         */
        private RowFilter<AlerterTableModel, Object> rowFilter = new RowFilter<AlerterTableModel, Object>() {
            @Override
            public boolean include(Entry<? extends AlerterTableModel, ? extends Object> entry) {
                String filterKey = getText();
                if(filterKey == null) {
                    return true;
                }
                String tempFilterKey = filterKey.trim().replaceAll("/", "").replaceAll("\\.", "");
                if(tempFilterKey.isEmpty()) {
                    return true;
                }

                if (filterKey.isEmpty()) {
                    return true;
                }

                TableColumnModel tableColumnModel = alerterTable.getColumnModel();

                int index;
                // The COLUMN_CHECK value is the Alert itself, so every column below is matched
                // against alert getters rather than rendered cells.
                Alert alert = (Alert)entry.getValue(AlerterTableModel.COLUMN_CHECK);
                Instrument instrument = alert.getInstrument();
                if (instrument != null) {
                    // Strips '/' and '.' from both the instrument text and the key. For example,
                    // if toString gives EUR/USD, the keys "eurusd" and "r/u" both match.
                    String text = instrument.toString();
                    text = text.replaceAll("/", "");
                    text = text.replaceAll("\\.", "");
                    String normalizedFilterKey = filterKey.replaceAll("/", "");
                    normalizedFilterKey = normalizedFilterKey.replaceAll("\\.", "");

                    index = alerterTable.convertColumnIndexToView(AlerterTableModel.COLUMN_CURRENCY);
                    // A column counts only if it is in the view and wider than zero pixels, so
                    // hidden or collapsed columns never produce a match. The same rule applies to
                    // every column below.
                    TableColumn column = index >= 0 ? tableColumnModel.getColumn(index) : null;
                    if(column != null && column.getWidth() > 0 && StringUtils.containsIgnoreCase(text, normalizedFilterKey)) {
                        return true;
                    }
                }
                Condition condition = alert.getCondition();
                index = alerterTable.convertColumnIndexToView(AlerterTableModel.COLUMN_CONDITION);
                if(index >= 0 && index < tableColumnModel.getColumnCount()) {
                    TableColumn column = tableColumnModel.getColumn(index);
                    // Whitespace is removed from both the localized condition text and the key.
                    // For example, the key "ab" matches the text "a b".
                    String text = LocalizationManager.getText(condition.getLocalizationKey());
                    String normalizedFilterKey = filterKey.replaceAll("\\s", "");
                    text = text.replaceAll("\\s", "");
                    if(column != null && column.getWidth() > 0 && StringUtils.containsIgnoreCase(text, normalizedFilterKey)) {
                        return true;
                    }
                }

                // The price, current price and distance columns compare against the unnormalized
                // key. StringUtils.containsIgnoreCase returns false for null text.
                index = alerterTable.convertColumnIndexToView(AlerterTableModel.COLUMN_PRICE);
                if(index >= 0 && index < tableColumnModel.getColumnCount()) {
                    TableColumn column = tableColumnModel.getColumn(index);
                    String text = alert.getFormattedPrice();
                    if(column != null && column.getWidth() > 0 && StringUtils.containsIgnoreCase(text, filterKey)) {
                        return true;
                    }
                }

                index = alerterTable.convertColumnIndexToView(AlerterTableModel.COLUMN_CURRENT);
                if(index >= 0 && index < tableColumnModel.getColumnCount()) {
                    TableColumn column = tableColumnModel.getColumn(index);
                    String text = alert.getFormattedCurrentPrice();
                    if(column != null && column.getWidth() > 0 && StringUtils.containsIgnoreCase(text, filterKey)) {
                        return true;
                    }
                }

                index = alerterTable.convertColumnIndexToView(AlerterTableModel.COLUMN_DISTANCE);
                if(index >= 0 && index < tableColumnModel.getColumnCount()) {
                    TableColumn column = tableColumnModel.getColumn(index);
                    String text = alert.getFormattedDistance();
                    if(column != null && column.getWidth() > 0 && StringUtils.containsIgnoreCase(text, filterKey)) {
                        return true;
                    }
                }

                index = alerterTable.convertColumnIndexToView(AlerterTableModel.COLUMN_STATUS);
                if(index >= 0 && index < tableColumnModel.getColumnCount()) {
                    TableColumn column = tableColumnModel.getColumn(index);
                    AlertStatus status = alert.getStatus();
                    // Matches the status text the way the group filter does, with completed alerts
                    // shown as inactive.
                    if (status == AlertStatus.COMPLETED) {
                        status = AlertStatus.INACTIVE;
                    }
                    String text = LocalizationManager.getText(status.getLocalizationKey());
                    if(column != null && column.getWidth() > 0 && StringUtils.containsIgnoreCase(text, filterKey)) {
                        return true;
                    }
                }

                index = alerterTable.convertColumnIndexToView(AlerterTableModel.COLUMN_COMPLETED_AT);
                if(index >= 0 && index < tableColumnModel.getColumnCount()) {
                    TableColumn column = tableColumnModel.getColumn(index);
                    String text = alert.getCompletedAt();
                    if(column != null && column.getWidth() > 0 && StringUtils.containsIgnoreCase(text, filterKey)) {
                        return true;
                    }
                }

                index = alerterTable.convertColumnIndexToView(AlerterTableModel.COLUMN_COMMENT);
                if(index >= 0 && index < tableColumnModel.getColumnCount()) {
                    TableColumn column = tableColumnModel.getColumn(index);
                    String text = alert.getComment();
                    if(column != null && column.getWidth() > 0 && StringUtils.containsIgnoreCase(text, filterKey)) {
                        return true;
                    }
                }

                // No visible column contained the key.
                return false;
            }
        };

        /**
         * Every insert and remove in the document re-filters the table, so results update as the
         * user types. changedUpdate reports attribute changes only and is ignored.
         */
        public QuickSearchTextField() {
            super();
            setAllSizes(ResizingManager.ComponentSize.SIZE_160X22.getSize());
            getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void removeUpdate(DocumentEvent e) {
                    filter();
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    filter();
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                }
            });
            // Reacts only to the "escape" action command that escapeAction sets temporarily.
            // Ordinary Enter actions return early.
            addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (!e.getActionCommand().equals("escape")) {
                        return;
                    }
                    showComponent(COMBOBOX_CARD);
                    alerterGroupsComboBox.requestFocusInWindow();
                }
            });
            // Leaving an empty, visible field returns to the combo box, so an abandoned search
            // does not keep the slot.
            addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    if (getText().isEmpty() && isVisible()) {
                        showComponent(COMBOBOX_CARD);
                    }
                }
            });
        }

        public RowFilter getRowFilter() {
            return rowFilter;
        }

        /**
         * Rebuilds the border on demand: a line border colored by focus state, the filter icon,
         * and the clear icon on the right. The clear icon gets the hover version and the
         * background color while the mouse is over the cross, unless the press started on the
         * cross.
         */
        @Override
        protected void build() {
            setCustomBorderCreator(new IBorderCreator() {
                @Override
                public Border createBorder() {
                    Border border;
                    if (isFocusOwner()) {
                        border = BorderFactory.createLineBorder(UIManager.getColor(getLafPropertyBorderFocusedColor()));
                    } else {
                        border = BorderFactory.createLineBorder(UIManager.getColor(getLafPropertyBorderLineColor()));
                    }
                    border = BorderFactory.createCompoundBorder(border, new IconBorder(filterIcon));
                    if(mouseOnCross) {
                        if(pressedOnCross) {
                            border = BorderFactory.createCompoundBorder(border,
                                    new IconBorder(CommonUIConstants.CLEAN_ICON, IconBorder.Position.RIGHT, UIManager.getColor(getLafPropertyBackground())));
                        } else {
                            border = BorderFactory.createCompoundBorder(border,
                                    new IconBorder(CommonUIConstants.CLEAN_HOVER_ICON, IconBorder.Position.RIGHT, UIManager.getColor(getLafPropertyBackground())));
                        }
                    } else {
                        border = BorderFactory.createCompoundBorder(border, new IconBorder(CommonUIConstants.CLEAN_ICON, IconBorder.Position.RIGHT, null));
                    }
                    return border;
                }
            });
        }

        @Override
        protected void decorate() {
            // The cross hit zone is the rightmost icon width plus 2 pixels. For example, with
            // width 160 and a 16-pixel icon, any x above 142 is on the cross. mouseOnCross and
            // pressedOnCross are state inherited from CleanableTextField.
            MouseAdapter mouseAdapter = new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    // Entering only sets the cursor. mouseOnCross stays false until the first
                    // mouse move inside the field.
                    mouseOnCross = false;
                    if (e.getX() > getWidth() - CommonUIConstants.CLEAN_ICON.getIconWidth() - 2) {
                        setCursor(Cursor.getDefaultCursor());
                    } else {
                        setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                    }
                    refreshBorder();
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    mouseOnCross = false;
                    refreshBorder();
                    setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                }

                @Override
                public void mouseMoved(MouseEvent e) {
                    mouseOnCross = false;
                    if (e.getX() > getWidth() - CommonUIConstants.CLEAN_ICON.getIconWidth() - 2) {
                        mouseOnCross = true;
                        setCursor(Cursor.getDefaultCursor());
                    } else {
                        setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                    }
                    refreshBorder();
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    // While dragging, the hover state is tracked only if the press began on the
                    // cross, so releasing outside it can be shown as unhovered.
                    if (!pressedOnCross) {
                        setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                    } else {
                        setCursor(Cursor.getDefaultCursor());
                        if (!contains(e.getPoint())) {
                            mouseOnCross = false;
                        } else if (e.getX() > getWidth() - CommonUIConstants.CLEAN_ICON.getIconWidth() - 2) {
                            mouseOnCross = true;
                        } else {
                            mouseOnCross = false;
                        }
                        refreshBorder();
                    }
                }
            };
            addMouseListener(mouseAdapter);
            addMouseMotionListener(mouseAdapter);

            // Clearing the text triggers the document listener, which re-filters. The action
            // command is set to "escape" only for the duration of fireActionPerformed so the
            // listener can tell this event apart, then reset to null.
            escapeAction = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setText(null);
                    setActionCommand("escape");
                    fireActionPerformed();
                    setActionCommand(null);
                }
            };

            // Binds Escape in the field's focused input map, so it acts only while the field has
            // focus.
            getActionMap().put("escape", escapeAction);
            getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        }

        /**
         * The clear cross is drawn whatever the text, including when the field is empty.
         */
        @Override
        public boolean isShowCross() {
            return true;
        }
    }
}
