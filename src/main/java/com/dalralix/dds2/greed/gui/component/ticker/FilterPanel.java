/*
 * Provides a one-row filter bar for the ticker table, holding an instrument-group combo box and a
 * quick-search text field in the same slot, with only one visible at a time. Pressing the combo
 * body swaps in the search field. Esc, or losing focus with empty text, swaps back. Every
 * selection change, text edit or swap runs filter(). That method puts a row filter on the ticker
 * table's sorter and shows the unsubscribed table only while search text is shown. The group list
 * is rebuilt from the ticker model's instruments on construction and on localize(). The text
 * field's border creator writes positionForPanelFilterIcon, which the combo's borders then read.
 */
package com.dalralix.dds2.greed.gui.component.ticker;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.AvailableInstrumentProvider;
import com.dalralix.api.instrument.IInstrumentGroup;
import com.dalralix.dds2.greed.gui.component.InstrumentGroupItem;
import com.dalralix.dds2.greed.gui.component.chart.buttons.ButtonMouseListener;
import com.dalralix.dds2.greed.gui.component.ticker.table.TickerUnsubscribedTable;
import com.dalralix.dds2.greed.gui.component.ticker.table.TickerUnsubscribedTableModel;
import com.dalralix.dds2.greed.gui.component.tree.listeners.InstrumentPopupMenuListener;
import com.dalralix.dds2.greed.gui.resizing.ResizingManager;
import com.dalralix.dds2.greed.util.InstrumentUtils;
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
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.components.textfield.CleanableTextField;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.laf.ResizableIcon;

import java.awt.Cursor;
import java.awt.Dimension;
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
import javax.swing.JButton;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

public class FilterPanel extends CommonPanel implements ILocalizable {

    /**
     * <code>serialVersionUID</code>.
     */
    private static final long serialVersionUID = -4492486493983506801L;

    /**
     * Keys for showComponent; the two widgets are swapped by toggling visibility, not by a card
     * layout.
     */
    private static final String COMBOBOX_CARD = "comboBox";
    private static final String TEXTFIELD_CARD = "textField";

    private final TickerTable tickerTable;
    private final TickerUnsubscribedTable unsubscribedTable;
    /**
     * Both widgets are read by filter() and showComponent(), so they must exist before the first
     * showComponent() call.
     */
    private InstrumentGroupsCommonComboBox instrumentGroupsComboBox;
    private QuickSearchTextField quickSearchTextField;
    private Icon filterIcon = new ResizableIcon("filter.png");
    /**
     * Written by the search field's border creator each time it builds a border, so it stays null
     * until that runs; the combo borders reuse it to place the filter icon at the same spot.
     */
    private IconBorder.Position positionForPanelFilterIcon;

    /**
     * Item count after the previous rebuild; a rise in the count stops the old selection from
     * being kept.
     */
    private int lastInstrumentGroupsCount = 0;

    /**
     * The constructor of this class.
     *
     * @param tickerTable
     *        - the ticker table to filter.
     * @param unsubscribedTable
     *        - the table of unsubscribed instruments.
     */
    public FilterPanel(TickerTable tickerTable, TickerUnsubscribedTable unsubscribedTable) {
        // A horizontal box keeps the combo, search field and button on one row; getMaximumSize
        // below stops vertical stretching.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.tickerTable = tickerTable;
        this.unsubscribedTable = unsubscribedTable;

        JButton instrumentButton = createInstrumentButton();
        // Both widgets are created before showComponent(), because filter() reads each of them.
        quickSearchTextField = createQuickSearchTextField();
        instrumentGroupsComboBox = createInstrumentGroupsComboBox();

        add(Box.createHorizontalStrut(10));
        add(instrumentGroupsComboBox);
        add(quickSearchTextField);
        add(Box.createHorizontalStrut(5));
        add(instrumentButton);
        // Runs a first filter() pass before the combo model below has been filled.
        showComponent(COMBOBOX_CARD);

        // Registers for localize() callbacks, each of which rebuilds the group list.
        LocalizationManager.addLocalizable(this);
        // Selecting index 0 here fires the combo's action listener, which filters again with a
        // real group list.
        updateInstrumentGroupsComboBoxModel();
        tickerTable.setFilterPanel(this);
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public void localize() {
        // Rebuilds the combo model, so its items are created anew.
        updateInstrumentGroupsComboBoxModel();
    }

    /**
     * Collects each distinct group of the ticker model's instruments, skipping names
     * Instrument.fromString rejects and instruments without a group. The groups are sorted, and an
     * "all" item (null group) goes first only when there are two or more. For example, EUR/USD and
     * GBP/USD give one forex item, with no "all" and the arrow hidden. Adding a metal instrument
     * gives [all, forex, metal] in sorted order.
     */
    public void updateInstrumentGroupsComboBoxModel() {
        Vector<InstrumentGroupItem> elements = new Vector<InstrumentGroupItem>();

        TickerTableModel tickerTableModel = tickerTable.getModel();
        List<String> instrumentNameList = tickerTableModel.getInstrumentList();
        for (String instrumentName : instrumentNameList) {
            Instrument instrument = Instrument.fromString(instrumentName);
            if (instrument != null) {
                IInstrumentGroup group = instrument.getGroup();
                if (group != null) {
                    InstrumentGroupItem groupItem = new InstrumentGroupItem(group);
                    // Relies on InstrumentGroupItem equality, so two instruments of one group add
                    // a single item.
                    if (!elements.contains(groupItem)) {
                        elements.add(groupItem);
                    }
                }
            }
        }

        // Read before setModel replaces the model, which would lose it.
        InstrumentGroupItem selectedGroupItem = (InstrumentGroupItem) instrumentGroupsComboBox.getSelectedItem();

        // add "all" combobox Item
        Collections.sort(elements);
        if (elements.size() > 1) {
            elements.add(0, new InstrumentGroupItem(null));
        }
        instrumentGroupsComboBox.setModel(new DefaultComboBoxModel<InstrumentGroupItem>(elements));

        // Keeps the old selection only if it still exists and the list didn't grow. Growing from 1
        // to 3 items, as when "all" first appears, falls back to index 0.
        if (selectedGroupItem != null && elements.contains(selectedGroupItem) && lastInstrumentGroupsCount >= elements.size()) {
            instrumentGroupsComboBox.setSelectedItem(selectedGroupItem);
        } else if (instrumentGroupsComboBox.getItemCount() > 0) {
            instrumentGroupsComboBox.setSelectedIndex(0);
        }
        // Compared against on the next rebuild.
        lastInstrumentGroupsCount = elements.size();
    }

    /**
     * Makes sure the first item is the "all" entry, recognised by its title key, and inserts one
     * if the list lacks it. It then clears the search text, selects that entry and shows the
     * combo. lastInstrumentGroupsCount is not updated for the inserted item.
     */
    public void switchToAllInstrumentsComboBoxItem() {

        if (instrumentGroupsComboBox.getItemCount() == 0 ||
                !ObjectUtils.isEqual(instrumentGroupsComboBox.getItemAt(0).getTitleKey(), "instrument.group.type.all")) {
            instrumentGroupsComboBox.insertItemAt(new InstrumentGroupItem(null), 0);
        }

        // An empty text doesn't change the shown widget, so showComponent below is still needed.
        setEnteredFilterText("");
        instrumentGroupsComboBox.setSelectedIndex(0);
        showComponent(COMBOBOX_CARD);
    }

    private JButton createInstrumentButton() {
        AbstractCommonButton button = new CommonToolbarButton();
        button.setResizableIcon("toolbar_add_instrument.png", true);
        button.setToolTipText("tooltip.subscribe.instrument");
        CommonPopup popupMenu = new CommonPopup();
        popupMenu.setAdjustLocationBeforeShow(false);
        popupMenu.addPopupMenuListener(new InstrumentPopupMenuListener());
        // The popup opens through ButtonMouseListener, not through an action listener.
        button.addMouseListener(new ButtonMouseListener(button, popupMenu));
        button.setVisible(true);
        button.setEnabled(true);
        return button;
    }

    private InstrumentGroupsCommonComboBox createInstrumentGroupsComboBox() {
        return new InstrumentGroupsCommonComboBox();
    }

    private QuickSearchTextField createQuickSearchTextField() {
        return new QuickSearchTextField();
    }

    @SuppressWarnings({"unchecked"})
    private void filter() {

        boolean isEditMode = quickSearchTextField.isVisible()
                && !quickSearchTextField.getText().isEmpty();
        // filter table data
        if (tickerTable.getRowSorter() != null) {
            if (isEditMode) {
                // from QuickSearchTextField filter table data;
                RowFilter<TickerTableModel, Object> quickSearchRowFilter = quickSearchTextField.getRowFilter();
                // The double cast through raw RowFilter is needed because the sorter is typed on
                // DefaultTableModel while the filter is typed on TickerTableModel.
                tickerTable.getRowSorter().setRowFilter((RowFilter<? super DefaultTableModel, ? super Integer>) (RowFilter) quickSearchRowFilter);
            } else {
                // from InstrumentGroupsCommonComboBox filter table data;
                RowFilter<TickerTableModel, Object> groupsRowFilter = instrumentGroupsComboBox.getRowFilter();
                // In combo mode this filter still applies whatever text the hidden field holds,
                // and it passes every row when that text is empty.
                RowFilter<TickerTableModel, Object> quickSearchRowFilter = quickSearchTextField.getRowFilter();
                List<RowFilter<TickerTableModel, Object>> filters = new ArrayList<RowFilter<TickerTableModel, Object>>();
                if (groupsRowFilter != null) {
                    filters.add(groupsRowFilter);
                }
                if (quickSearchRowFilter != null) {
                    filters.add(quickSearchRowFilter);
                }
                RowFilter<TickerTableModel, Object> rowFilter = RowFilter.andFilter(filters);

                // FIRST save selection
                int[] selectedRows = tickerTable.getSelectedRows();
                for (int i = 0; i < selectedRows.length; i++) {
                    if (selectedRows[i] >= 0 && selectedRows[i] < tickerTable.getRowCount()) {
                        selectedRows[i] = tickerTable.convertRowIndexToModel(selectedRows[i]);
                    } else {
                        selectedRows[i] = -1;
                    }
                }
                // Holders capture the instruments themselves, since model indices alone would not
                // identify rows once the view changes.
                InstrumentHolder[] instrumentHolders = new InstrumentHolder[selectedRows.length];
                for (int i = 0; i < instrumentHolders.length; i++) {
                    if (selectedRows[i] != -1) {
                        instrumentHolders[i] = tickerTable.getModel().getInstrumentHolder(selectedRows[i]);
                    }
                }

                // THEN set row filter:
                tickerTable.getRowSorter().setRowFilter((RowFilter<? super DefaultTableModel, ? super Integer>) (RowFilter) rowFilter);

                // and FINALLY restore selection
                for (int i = 0; i < selectedRows.length; i++) {
                    if (instrumentHolders[i] == null) {
                        selectedRows[i] = -1;
                    } else {
                        // The model looks the instrument up by name again; on -1 the view
                        // conversion is skipped.
                        selectedRows[i] = tickerTable.getModel().getInstrumentIndex(instrumentHolders[i].name);
                        // convertRowIndexToView gives -1 for a row the new filter hides, so hidden
                        // instruments drop out of the selection.
                        selectedRows[i] = selectedRows[i] == -1 ? -1 : tickerTable.convertRowIndexToView(selectedRows[i]);
                        if (selectedRows[i] != -1) {
                            tickerTable.getSelectionModel().addSelectionInterval(selectedRows[i], selectedRows[i]);
                        }
                    }
                }
            }
        }

        // filter unsubscribed table
        if (unsubscribedTable.getRowSorter() != null) {
            // The unsubscribed table shows only in edit mode, and its filter is refreshed only
            // then.
            unsubscribedTable.setVisible(isEditMode);
            if (isEditMode) {
                ((TableRowSorter) unsubscribedTable.getRowSorter()).setRowFilter(quickSearchTextField.getUnsubscribedRowFilter());
            }

        }
    }

    /**
     * Filtering must be redone after each swap, because edit mode depends on whether the search
     * field is visible.
     */
    private void showComponent(String key) {
        instrumentGroupsComboBox.setVisible(COMBOBOX_CARD.equals(key));
        quickSearchTextField.setVisible(TEXTFIELD_CARD.equals(key));
        filter();
    }

    @Override
    public Dimension getMaximumSize() {
        // Pins the height to the preferred height so the parent layout can widen the bar but never
        // make it taller.
        return new Dimension(super.getMaximumSize().width, getPreferredSize().height);
    }

    private class InstrumentGroupsCommonComboBox extends WidePopupComboBox<InstrumentGroupItem> {

        /**
         * <code>serialVersionUID</code>.
         */
        private static final long serialVersionUID = 9121153274842614709L;

        /**
         * Reads the combo's current selection each time a row is tested, so reinstalling this same
         * object after a selection change yields new results. A row passes when its instrument's
         * group and the selected group share any of the eight category flags, not by group
         * equality. With no selection or "all" every row passes. Rows whose short name isn't
         * found, or whose instrument has no group, fail.
         */
        private RowFilter<TickerTableModel, Object> rowFilter = new RowFilter<TickerTableModel, Object>() {
            @Override
            public boolean include(
                    javax.swing.RowFilter.Entry<? extends TickerTableModel, ? extends Object> entry) {

                boolean result = false;
                InstrumentGroupItem selectedGroupItem =
                        (InstrumentGroupItem) instrumentGroupsComboBox.getSelectedItem();

                if (selectedGroupItem != null && selectedGroupItem.getGroup() != null) {
                    TickerTableModel model = entry.getModel();

                    // The instrument column holds the short name, which is mapped back to the full
                    // instrument name.
                    String shortName = entry.getStringValue(TickerTableModel.COLUMN_INSTRUMENT);
                    int index = model.getInstrumentIndexByShortName(shortName);

                    if (index >= 0) { // it MUST be present
                        String instrumentName = model.getInstrumentName(index);
                        Instrument instrument = Instrument.fromString(instrumentName);
                        if (instrument != null) {
                            IInstrumentGroup group = instrument.getGroup();
                            if (group != null) {
                                result = (group.isForex() && selectedGroupItem.getGroup().isForex()) ||
                                        (group.isMetal() && selectedGroupItem.getGroup().isMetal()) ||
                                        (group.isCfdCommodities() && selectedGroupItem.getGroup().isCfdCommodities()) ||
                                        (group.isCfdIndices() && selectedGroupItem.getGroup().isCfdIndices()) ||
                                        (group.isCfdStocks() && selectedGroupItem.getGroup().isCfdStocks()) ||
                                        (group.isCfdETF() && selectedGroupItem.getGroup().isCfdETF()) ||
                                        (group.isCfdBonds() && selectedGroupItem.getGroup().isCfdBonds()) ||
                                        (group.isCrypto() && selectedGroupItem.getGroup().isCrypto());
                            }
                        }
                    }
                } else {
                    // "all" selected -- don't filter
                    result = true;
                }

                return result;
            }
        };

        public InstrumentGroupsCommonComboBox() {
            setAllSizes(ResizingManager.ComponentSize.SIZE_160X22.getSize());
            // Each selection change, including programmatic ones, re-runs filter().
            addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    filter();
                }
            });
            setFocusable(true);
        }

        public RowFilter<TickerTableModel, Object> getRowFilter() {
            return rowFilter;
        }

        @Override
        protected int getItemWidth(Object item) {
            // Item width is the text width plus 20 pixels scaled by the zoom ratio; at ratio 1.5
            // that adds 30.
            float ratio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
            return getFontMetrics(getFont()).stringWidth(item.toString()) + (int) (20 * ratio);
        }


        @Override
        protected void processMouseEvent(MouseEvent e) {
            // special handling for QuickSearchTextField;
            if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                // A press on the arrow area returns without further handling. A press elsewhere on
                // the body swaps in the search field and focuses it instead of opening the popup.
                // Other mouse events go to the normal handling.
                if (((CommonComboBoxUI) getUI()).getArrowButton().getBounds().contains(e.getPoint())) {
                    return; // arrow button -- let function execute its job
                }
                showComponent(TEXTFIELD_CARD);
                quickSearchTextField.requestFocusInWindow();
                e.consume();
                return;
            } else {
                super.processMouseEvent(e);
            }
        }

        @Override
        public void setModel(ComboBoxModel<InstrumentGroupItem> aModel) {
            // The arrow is hidden only when exactly one item exists, since there is nothing else
            // to choose; an empty model keeps it visible.
            super.setModel(aModel);
            if (getUI() instanceof CommonComboBoxUI) {
                ((CommonComboBoxUI) getUI()).getArrowButton().setVisible(aModel.getSize() != 1);
            }
        }

        @Override
        protected Border createFocusedBorder() {
            // Both the focused and unfocused borders add the filter icon at the position last
            // recorded by the search field.
            Border border = super.createFocusedBorder();
            border = BorderFactory.createCompoundBorder(border, new IconBorder(filterIcon, positionForPanelFilterIcon));
            return border;
        }

        @Override
        protected Border createUnfocusedBorder() {
            Border border = super.createUnfocusedBorder();
            border = BorderFactory.createCompoundBorder(border, new IconBorder(filterIcon, positionForPanelFilterIcon));
            return border;
        }

    }

    private class QuickSearchTextField extends CleanableTextField {

        /**
         * <code>serialVersionUID</code>.
         */
        private static final long serialVersionUID = -5686589385696602561L;

        /**
         * The typed text and the row's short name are both stripped of '/' and '.' and lowercased,
         * then matched as a substring. For example, "eur.us" becomes "eurus", which is found in
         * "EUR/USD" turned into "eurusd". The row identifier is used as a model row index. Empty
         * text passes every row.
         */
        private RowFilter<TickerTableModel, Object> rowFilter = new RowFilter<TickerTableModel, Object>() {
            public boolean include(
                    javax.swing.RowFilter.Entry<? extends TickerTableModel, ? extends Object> entry) {

                boolean result = false;

                String text = getText();
                text = text.replaceAll("/", "");
                text = text.replaceAll("\\.", "");
                text = text.toLowerCase();
                if (text != null && !text.isEmpty()) {
                    DefaultTableModel model = entry.getModel();
                    int row = (Integer) entry.getIdentifier();
                    InstrumentHolder instrumentHolder = ((TickerTableModel) model).getInstrumentHolder(row);
                    String shortName = instrumentHolder.shortName;
                    shortName = shortName.replaceAll("/", "");
                    shortName = shortName.replaceAll("\\.", "");
                    shortName = shortName.toLowerCase();
                    result = shortName.contains(text);

                    // filtering according their description as well
                    if (!result) {
                        // When the name doesn't match, the instrument's group description is
                        // tested with the same normalization, so a match there keeps the row.
                        Instrument instrument = ((TickerTableModel) model).getInstrumentHolder(row).instrument;
                        if (instrument != null && instrument.getGroup() != null) {
                            String description = instrument.getGroup().getDescription();
                            description = description.replaceAll("/", "");
                            description = description.replaceAll("\\.", "");
                            description = description.toLowerCase();
                            result = description.contains(text);
                        }
                    }
                } else {
                    result = true;
                }
                return result;
            };
        };

        /**
         * Uses the same rules as the ticker filter, but takes the instrument from the unsubscribed
         * model and its name from InstrumentUtils.getName.
         */
        private RowFilter<TickerUnsubscribedTableModel, Object> rowUnsubscribedFilter
                = new RowFilter<TickerUnsubscribedTableModel, Object>() {
                    public boolean include(
                            javax.swing.RowFilter.Entry<? extends TickerUnsubscribedTableModel, ? extends Object> entry) {

                        boolean result = false;

                        String text = getText();
                        text = text.replaceAll("/", "");
                        text = text.replaceAll("\\.", "");
                        text = text.toLowerCase();
                        if (text != null && !text.isEmpty()) {
                            DefaultTableModel model = entry.getModel();
                            int row = (Integer) entry.getIdentifier();
                            Instrument instrument = ((TickerUnsubscribedTableModel) model).getInstrumentAt(row);

                            String shortName = InstrumentUtils.getName(instrument);
                            shortName = shortName.replaceAll("/", "");
                            shortName = shortName.replaceAll("\\.", "");
                            shortName = shortName.toLowerCase();
                            result = shortName.contains(text);

                            if (!result && instrument.getGroup() != null) {
                                String description = instrument.getGroup().getDescription();
                                description = description.replaceAll("/", "");
                                description = description.replaceAll("\\.", "");
                                description = description.toLowerCase();
                                result = description.contains(text);
                            }
                        } else {
                            result = true;
                        }
                        return result;
                    };
                };

        public QuickSearchTextField() {

            LocalizationManager.addLocalizable(this);

            setAllSizes(ResizingManager.ComponentSize.SIZE_160X22.getSize());
            // Inserts and removals refilter on every keystroke; changedUpdate reports attribute
            // changes only, so it does nothing.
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

            addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Only the "escape" command set by escapeAction swaps back to the combo; any
                    // other action returns early.
                    if (!e.getActionCommand().equals("escape")) {
                        return;
                    }
                    showComponent(COMBOBOX_CARD);
                    instrumentGroupsComboBox.requestFocusInWindow();
                }
            });

            addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    // Leaving an empty search field returns to the combo; a field with text keeps
                    // showing on focus loss.
                    if (getText().isEmpty() && isVisible()) {
                        showComponent(COMBOBOX_CARD);
                    }
                }
            });

            // build() installs the border creator and decorate() the mouse tracking and Esc
            // binding; the constructor runs both once.
            build();
            decorate();
        }

        public RowFilter getRowFilter() {
            return rowFilter;
        }

        public RowFilter getUnsubscribedRowFilter() {
            return rowUnsubscribedFilter;
        }

        @Override
        protected void build() {
            setCustomBorderCreator(new IBorderCreator() {
                @Override
                public Border createBorder() {
                    // Shares the icon position with the combo's borders through the outer field.
                    positionForPanelFilterIcon = filterIconPosition;
                    // When focused, only the line border is drawn; the filter icon appears only
                    // when unfocused.
                    if (isFocusOwner()) {
                        border = BorderFactory.createLineBorder(UIManager.getColor(getLafPropertyBorderFocusedColor()));
                    } else {
                        border = BorderFactory.createLineBorder(UIManager.getColor(getLafPropertyBorderLineColor()));
                        border = BorderFactory.createCompoundBorder(border, new IconBorder(filterIcon, filterIconPosition));
                    }

                    // The cross has three looks: pressed shows the plain icon on the background
                    // colour, hovered shows the hover icon on the background colour, and otherwise
                    // the plain icon has no background. The mouse and pressed flags come from the
                    // base class.
                    if (mouseOnCross) {
                        if (pressedOnCross) {
                            border = BorderFactory.createCompoundBorder(border, new IconBorder(CommonUIConstants.CLEAN_ICON, crossIconPosition, UIManager.getColor(getLafPropertyBackground())));
                        } else {
                            border = BorderFactory.createCompoundBorder(border, new IconBorder(CommonUIConstants.CLEAN_HOVER_ICON, crossIconPosition, UIManager.getColor(getLafPropertyBackground())));
                        }
                    } else {
                        border = BorderFactory.createCompoundBorder(border, new IconBorder(CommonUIConstants.CLEAN_ICON, crossIconPosition, null));
                    }
                    border = redrawnIcon(border);
                    return border;
                }
            });
        }

        @Override
        protected void decorate() {
            // Keeps the cross hover state and cursor in step with the pointer: the default cursor
            // over the cross and a text cursor elsewhere. refreshBorder() after each change
            // redraws the cross look.
            MouseAdapter mouseAdapter = new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    mouseInside = true;
                    mouseOnCross = false;
                    if (isCloseIconHovered(e)) {
                        setCursor(Cursor.getDefaultCursor());
                    } else {
                        setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                    }
                    refreshBorder();
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    mouseInside = false;
                    mouseOnCross = false;
                    refreshBorder();
                    setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                }

                @Override
                public void mouseMoved(MouseEvent e) {
                    mouseInside = true;
                    mouseOnCross = false;
                    if (isCloseIconHovered(e)) {
                        mouseOnCross = true;
                        setCursor(Cursor.getDefaultCursor());
                    } else {
                        setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                    }
                    refreshBorder();
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    // A drag only tracks the cross when the press began on it; then the highlight
                    // follows whether the pointer is still over the cross.
                    if (!pressedOnCross) {
                        setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                        return;
                    }
                    setCursor(Cursor.getDefaultCursor());
                    if (!contains(e.getPoint())) {
                        mouseOnCross = false;
                    } else if (isCloseIconHovered(e)) {
                        mouseOnCross = true;
                    } else {
                        mouseOnCross = false;
                    }
                    refreshBorder();
                }
            };

            addMouseListener(mouseAdapter);
            addMouseMotionListener(mouseAdapter);

            escapeAction = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Clearing the text first triggers a refilter and leaves the field empty
                    // before the listener swaps widgets.
                    setText(null);
                    // The command is set only while firing and reset afterwards, so later action
                    // events don't carry "escape".
                    setActionCommand("escape");
                    fireActionPerformed();
                    setActionCommand(null);
                }
            };

            // Registers the action in the action map and binds the Esc key in the field's input
            // map.
            getActionMap().put("escape", escapeAction);
            getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escapeAction);
        }

        @Override
        public boolean isShowCross() {
            return true;
        }

        @Override
        public void localize() {
            // Localizing rebuilds the border creator only; the row filters read the text on each
            // test.
            build();
        }
    }

    /**
     * Gives the selected group's name, or null when "all" or nothing is selected.
     */
    String getSelectedInstrumentType() {
        InstrumentGroupItem selectedItem = (InstrumentGroupItem) instrumentGroupsComboBox.getSelectedItem();
        return selectedItem != null && selectedItem.getGroup() != null ? selectedItem.getGroup().getName() : null;
    }

    /**
     * A null type selects the first item with no group, if one exists. A name the provider doesn't
     * know, or a group missing from the list, leaves the selection unchanged. A change fires the
     * combo's listener, which refilters.
     */
    void setSelectedInstrumentType(String type) {
        if (type == null) {
            for (int i = 0; i < instrumentGroupsComboBox.getModel().getSize(); i++) {
                InstrumentGroupItem instrumentGroupItem = instrumentGroupsComboBox.getModel().getElementAt(i);
                if (instrumentGroupItem.getGroup() == null) {
                    instrumentGroupsComboBox.setSelectedItem(instrumentGroupItem);
                    return;
                }
            }
        } else {
            IInstrumentGroup instrumentGroup = AvailableInstrumentProvider.INSTANCE.getGroup(type);
            if (instrumentGroup == null) {
                return;
            }
            for (int i = 0; i < instrumentGroupsComboBox.getModel().getSize(); i++) {
                InstrumentGroupItem instrumentGroupItem = instrumentGroupsComboBox.getModel().getElementAt(i);
                if (instrumentGroup.equals(instrumentGroupItem.getGroup())) {
                    instrumentGroupsComboBox.setSelectedItem(instrumentGroupItem);
                    return;
                }
            }
        }
    }

    String getEnteredFilterText() {
        return quickSearchTextField.getText();
    }

    /**
     * Setting the text refilters through the document listener; only non-empty text swaps to the
     * search field, while empty or null leaves the current widget shown.
     */
    void setEnteredFilterText(String text) {
        quickSearchTextField.setText(text);
        if (text != null && !text.isEmpty()) {
            showComponent(TEXTFIELD_CARD);
        }
    }

}
