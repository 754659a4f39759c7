/*
 * Shows open-position summary rows in a sortable table whose first column is a check box kept in
 * step with the row selection. Checking a cell goes through setValueAt, which selects or deselects
 * the row; any settled selection change runs the other way, writing each row's selection into its
 * check cell and syncing the select-all header box. Columns are configured by fixed model index,
 * so the constructor sets renderers, widths and identifiers while view order still equals model
 * order. A row sorter with per-column comparators handles sorting, and every selection lookup
 * converts view rows to model rows through it. When account data arrives, the header popup and
 * header texts are rebuilt on the event thread to show the account currency.
 */
package com.dalralix.dds2.greed.gui.component.summary;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.table.CheckBoxHeaderActionListener;
import com.dalralix.dds2.greed.gui.component.table.ClientCheckBoxCellEditor;
import com.dalralix.dds2.greed.gui.component.table.ClientCheckBoxCellRenderer;
import com.dalralix.dds2.greed.gui.component.table.ClientTableTransferHandler;
import com.dalralix.dds2.greed.gui.component.table.ClosePositionCellRenderer;
import com.dalralix.dds2.greed.gui.component.table.ExposureCellBean;
import com.dalralix.dds2.greed.gui.component.table.ExposureCellRenderer;
import com.dalralix.dds2.greed.gui.component.table.MoneyCellRenderer;
import com.dalralix.dds2.greed.gui.component.table.SummaryHolderRenderer;
import com.dalralix.dds2.greed.gui.component.table.TwoPricesBean;
import com.dalralix.dds2.greed.gui.component.table.TwoPricesCellRenderer;
import com.dalralix.dds2.greed.gui.helpers.CommonWorkspaceHelper;
import com.dalralix.dds2.greed.gui.l10n.components.JLocalizableTableModelListener;
import com.dalralix.dds2.greed.model.IAccountInfoInitListener;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.checkbox.CommonCheckBox;
import com.dalralix.ui.components.popup.CommonCheckBoxMenuItem;
import com.dalralix.ui.components.popup.TableColumnPopupCheckBoxMenuItem;
import com.dalralix.ui.components.table.CommonListSelectionModel;
import com.dalralix.ui.components.table.CommonTableBean;
import com.dalralix.ui.components.table.CommonTableRowSorter;
import com.dalralix.ui.components.table.renderers.CheckBoxTableHeaderCellRenderer;
import com.dalralix.ui.components.table.renderers.TableHeaderSortCellRenderer;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableTable;

import java.awt.Component;
import java.awt.Font;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SummaryTable extends JLocalizableTable implements IAccountInfoInitListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(SummaryTable.class);

    private Font boldFont;

    public SummaryTable(SummaryTableModel model) {
        super(model);
        // The super constructor has already built columns from the model; turning off
        // auto-creation keeps the columns configured below from being rebuilt on a model structure
        // change.
        setAutoCreateColumnsFromModel(false);
        getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setShowGrid(true);

        // cells renderers
        setDefaultRenderer(SummaryTableBean.class, new SummaryHolderRenderer());
        // Renderers are chosen by the class the model reports for each column, so every column
        // typed as one of these bean classes shares its renderer.
        setDefaultRenderer(CommonTableBean.class, new MoneyCellRenderer());
        setDefaultRenderer(TwoPricesBean.class, new TwoPricesCellRenderer());
        setDefaultRenderer(ExposureCellBean.class, new ExposureCellRenderer());

        //preferences
        setFillsViewportHeight(false);

        //init select all header checkbox
        selectAllCheckBox = new CommonCheckBox();
        selectAllCheckBox.addActionListener(new CheckBoxHeaderActionListener(this));
        // The same check box is handed to the header renderer and to the listener, so a click in
        // the header reaches CheckBoxHeaderActionListener with this table.
        getColumnModel().getColumn(0).setHeaderRenderer(new CheckBoxTableHeaderCellRenderer(this, selectAllCheckBox, "check", false, true, true, true));

        // Header texts are set once here and set again by onAccountInitInfo when account data
        // arrives.
        translate();

        // adjust widths
        getColumnModel().getColumn(0).setPreferredWidth(40);
        getColumnModel().getColumn(0).setMaxWidth(40);
        getColumnModel().getColumn(0).setMinWidth(40);
        getColumnModel().getColumn(0).setResizable(false);
        getColumnModel().getColumn(0).setCellRenderer(new ClientCheckBoxCellRenderer());
        getColumnModel().getColumn(0).setCellEditor(new ClientCheckBoxCellEditor());
        getColumnModel().getColumn(1).setMinWidth(70); // instruments
        getColumnModel().getColumn(2).setMinWidth(50); // direction
        getColumnModel().getColumn(3).setMinWidth(150); // long/short
        getColumnModel().getColumn(9).setPreferredWidth(24);
        getColumnModel().getColumn(9).setMinWidth(24);
        getColumnModel().getColumn(9).setMaxWidth(24);
        getColumnModel().getColumn(9).setResizable(false);
        getColumnModel().getColumn(9).setCellRenderer(new ClosePositionCellRenderer(true));
        // A blank header keeps the 24-pixel close column untitled; translate() never resets it.
        getColumnModel().getColumn(9).setHeaderValue(" ");
        getTableHeader().setReorderingAllowed(true);

        getTableHeader().setDefaultRenderer(new TableHeaderSortCellRenderer(false, true, true, true));

        getModel().addTableModelListener(new JLocalizableTableModelListener(0, CommonWorkspaceHelper.getPositionsSummaryLabelKey()));

        // The sorter must be installed before the selection listener can fire, because the
        // listener converts rows through getRowSorter() without a null check.
        initColumnsComparators();
        getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // skip adjusted events
                if (e.getValueIsAdjusting()) {
                    return;
                }
                // The check column can be reordered, so its model index is converted to the
                // current view index before cells are written.
                int checkColumnViewIndex = convertColumnIndexToView(SummaryTableModel.COL_CHECK);
                for (int i = 0; i < getRowCount(); i++) {
                    boolean selected = getSelectionModel().isSelectedIndex(i);
                    // i is a view row; the bean lookup needs the model row, while setValueAt below
                    // takes the view row.
                    int row = getRowSorter().convertRowIndexToModel(i);
                    SummaryTableBean bean = getModel().getBean(row);
                    boolean wasSelected = bean.isSelected();
                    if (selected != wasSelected) {
                        // This does not loop back: setValueAt only changes the selection when it
                        // differs from the value, and the value was read from the selection
                        // itself.
                        setValueAt(selected, i, checkColumnViewIndex);
                    }
                }

                //repaint the table
                repaint();

                //sync the header checkbox

                CheckBoxTableHeaderCellRenderer checkColumnHeaderRenderer = (CheckBoxTableHeaderCellRenderer)
                        getTableHeader().getColumnModel().getColumn(checkColumnViewIndex).getHeaderRenderer();
                // An empty table counts as not all selected, so the header box is cleared; e.g. 3
                // rows with 2 selected gives false, 3 of 3 gives true.
                boolean allSelected = getRowCount() > 0 && getSelectedRowCount() == getRowCount();
                // The header is repainted only when its box actually changes state.
                if (checkColumnHeaderRenderer.isSelected() != allSelected) {
                    checkColumnHeaderRenderer.setSelected(allSelected);
                    getTableHeader().repaint();
                }
            }
        });

        // disable drop feature
        getDropTarget().setActive(false);

        // These lookups use view positions, which still match model positions here, so identifier
        // n names model column n.
        getColumnModel().getColumn(0).setIdentifier("check");
        getColumnModel().getColumn(1).setIdentifier("instrument");
        getColumnModel().getColumn(2).setIdentifier("direction");
        getColumnModel().getColumn(3).setIdentifier("longshort");
        getColumnModel().getColumn(4).setIdentifier("amount");
        getColumnModel().getColumn(5).setIdentifier("price");
        getColumnModel().getColumn(6).setIdentifier("exposureInAccCcy");
        getColumnModel().getColumn(7).setIdentifier("usedMargin");
        getColumnModel().getColumn(8).setIdentifier("pl");
        getColumnModel().getColumn(9).setIdentifier("close");
    }

    @Override
    protected ListSelectionModel createDefaultSelectionModel() {
        // JTable's constructor calls this, so every SummaryTable uses CommonListSelectionModel
        // from the start.
        return new CommonListSelectionModel();
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component cell = super.prepareRenderer(renderer, row, column);

        // row stays a view index because isRowSelected expects one; only the column is converted
        // so the switch keys on model columns even after reordering.
        column = convertColumnIndexToModel(column);

        final boolean isSelected = isRowSelected(row);

        switch (column) {
            case 1:
                // The bold font is fetched lazily and cached; applyZoomMode clears it so the next
                // paint picks up the new size.
                if (boldFont == null) {
                    Font currentFont = getFont();
                    boldFont = UICoreServiceProvider.getAppearanceThemeManager().getCachedFont(currentFont.getFamily(), Font.BOLD, currentFont.getSize());
                }
                cell.setFont(boldFont);
                ((JLabel) cell).setHorizontalAlignment(SwingConstants.RIGHT);

                // Selected rows keep the selection foreground set by super.prepareRenderer; only
                // unselected cells are recoloured here and in the other cases.
                if (!isSelected) {
                    cell.setForeground(UIManager.getColor("CommonTable.foreground"));
                }
                break;
            case 2:
                if (!isSelected) {
                    String text = ((JLabel) cell).getText();
                    // Matching ignores case: "long" and "Long" turn green, "short" red, and any
                    // other text gets the plain foreground.
                    if (text.equalsIgnoreCase("LONG"))
                        cell.setForeground(UIManager.getColor("CommonTable.greenForeground"));
                    else if (text.equalsIgnoreCase("SHORT"))
                        cell.setForeground(UIManager.getColor("CommonTable.redForeground"));
                    else cell.setForeground(UIManager.getColor("CommonTable.foreground"));
                }
                break;
            case 4:
                if (!isSelected) {
                    String amount = ((JLabel) cell).getText();
                    // Any minus sign in the rendered text means red; e.g. "-1,000" is red, while
                    // "0" or empty text is green.
                    if (amount.contains("-")) {
                        cell.setForeground(UIManager.getColor("CommonTable.redForeground"));
                    } else {
                        cell.setForeground(UIManager.getColor("CommonTable.greenForeground"));
                    }
                }
                break;
            // Model columns 6, 7 and 8 keep whatever colours their own renderers set.
            case 6:
                // leave original color
                break;
            case 7:
                // leave original color
                break;
            case 8:
                // leave original color
                break;
            // Reached by model columns 0, 3, 5 and 9, which get the plain foreground when
            // unselected.
            default:
                if (!isSelected) {
                    cell.setForeground(UIManager.getColor("CommonTable.foreground"));
                }
                break;
        }

        return cell;
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        // The value is stored first; only then is the selection adjusted, and only for model
        // column 0.
        super.setValueAt(aValue, row, column);
        if (convertColumnIndexToModel(column) == 0) {
            // Values written to the check column must be Boolean or this cast throws.
            boolean selected = ((Boolean) aValue).booleanValue();
            if (selected) {
                // E.g. checking view row 2 while it is unselected adds row 2 to the selection,
                // which fires the selection listener; the listener finds the bean already matching
                // and only re-syncs the header box.
                if (!isRowSelected(row))
                    addRowSelectionInterval(row, row);
            } else {
                if (isRowSelected(row))
                    removeRowSelectionInterval(row, row);
            }
        }
    }

    public SummaryTableModel getModel() {
        // The cast holds because the constructor only accepts a SummaryTableModel and no other
        // model is set here.
        return (SummaryTableModel) super.getModel();
    }

    /**
     * Returns the model index of the first selected row or -1 otherwise
     */
    public int getRowIndexFromModel() {
        int selectedRow = -1;
        int rowIndexFromGui = getSelectedRow();
        // getSelectedRow gives the first selected view row or -1; the range check also drops an
        // index past the current row count.
        if (rowIndexFromGui >= 0 && rowIndexFromGui < getRowCount()) {
            selectedRow = getRowSorter().convertRowIndexToModel(rowIndexFromGui);
        }
        return selectedRow;
    }

    public SummaryTableBean getSelectedBean() {
        SummaryTableBean bean = null;
        final int row = getRowIndexFromModel();
        // Nothing selected yields null after a warning, so callers must handle null.
        if (row >= 0) {
            bean = getModel().getBean(row);
        } else {
            LOGGER.warn("The row was not found in sorter");
        }
        return bean;
    }

    public List<SummaryTableBean> getSelectedBeans() {
        // Beans come back in view order of the selected rows, with any out-of-range view index
        // skipped; an empty selection gives an empty list.
        return Arrays.stream(getSelectedRows())
                .filter(i -> i >= 0 && i < getRowCount())
                .mapToObj(i -> getModel().getBean(getRowSorter().convertRowIndexToModel(i)))
                .collect(Collectors.toList());
    }

    @Override
    public void translate() {
        TableColumnModel columnModel = getColumnModel();
        // Each header is found by converting its model index to a view index, so labels stay on
        // the right columns after reordering; the check and close headers are left as they are.
        columnModel.getColumn(convertColumnIndexToView(SummaryTableModel.COL_INSTRUMENT)).setHeaderValue(LocalizationManager.getText("column.instrument"));
        columnModel.getColumn(convertColumnIndexToView(SummaryTableModel.COL_DIRECTION)).setHeaderValue(LocalizationManager.getText("column.direction"));
        columnModel.getColumn(convertColumnIndexToView(SummaryTableModel.COL_LS)).setHeaderValue(LocalizationManager.getText("column.long.short"));
        columnModel.getColumn(convertColumnIndexToView(SummaryTableModel.COL_AMOUNT)).setHeaderValue(LocalizationManager.getText("column.req.amount"));
        columnModel.getColumn(convertColumnIndexToView(SummaryTableModel.COL_PRICE)).setHeaderValue(LocalizationManager.getText("column.price"));
        columnModel.getColumn(convertColumnIndexToView(SummaryTableModel.COL_PL)).setHeaderValue(LocalizationManager.getText("column.pl"));
        columnModel.getColumn(convertColumnIndexToView(SummaryTableModel.COL_USED_MARGIN)).setHeaderValue(LocalizationManager.getText("column.used.margin"));
        // The exposure header embeds the account currency code, which is why translate() runs
        // again once account data arrives.
        columnModel.getColumn(convertColumnIndexToView(SummaryTableModel.COL_EXPOSURE_IN_ACC_CCY)).setHeaderValue(LocalizationManager.getTextWithArguments("column.exposure.in.acc.ccy.param", GreedContext.getAccountCurrencyCode()));
    }

    private void initColumnsComparators() {
        TableRowSorter<SummaryTableModel> sorter = new CommonTableRowSorter<SummaryTableModel>(getModel());
        // Clicking a fourth column drops the oldest sort key.
        sorter.setMaxSortKeys(3);// sort by up to 3 columns
        sorter.addRowSorterListener(new RowSorterListener() {

            @Override
            public void sorterChanged(RowSorterEvent e) {
                // Only SORTED events matter; other event types are ignored.
                if (!RowSorterEvent.Type.SORTED.equals(e.getType())) {
                    return;
                }

                if (getRowCount() != e.getPreviousRowCount()) {
                    repaint();
                } else {
                    // With an unchanged row count the repaint is skipped unless some view row now
                    // maps to a different model row; e.g. 5 rows re-sorted into the same order
                    // cause no repaint.
                    boolean anyChanged = false;
                    for (int i = 0; i < e.getPreviousRowCount(); i++) {
                        int oldRow = e.convertPreviousRowIndexToModel(i);
                        int newRow = convertRowIndexToModel(i);
                        if (oldRow != newRow) {
                            anyChanged = true;
                            break;
                        }
                    }
                    if (anyChanged) {
                        repaint();
                    }
                }
            }
        });

        setRowSorter(sorter);

        Comparator<SummaryTableLongShortBean> longShortComparator = new Comparator<SummaryTableLongShortBean>() {

            public int compare(SummaryTableLongShortBean o1, SummaryTableLongShortBean o2) {
                try {
                    // Sorts by the numeric comparable value; if that throws for any reason, the
                    // comparison falls back to the beans' string forms.
                    return o1.getLongShortCountAmount().getComparableValue().compareTo(o2.getLongShortCountAmount().getComparableValue());
                } catch (Throwable t) {
                    LOGGER.warn("Sorting by a number failed on the Summary table amount column." + " The sorting is made by a parameter type: String");
                }
                return o1.toString().compareTo(o2.toString());
            }
        };


        Comparator<TwoPricesBean> priceComparator = new Comparator<TwoPricesBean>() {

            public int compare(TwoPricesBean o1, TwoPricesBean o2) {
                // primary
                BigDecimal l1 = o1.isPrimaryPriceLong() ? o1.getPrimaryPrice() : BigDecimal.ZERO;
                BigDecimal l2 = o2.isPrimaryPriceLong() ? o2.getPrimaryPrice() : BigDecimal.ZERO;
                int result = l1.compareTo(l2);
                if (result != 0) {
                    return result;
                }
                // secondary
                BigDecimal s1 = !o1.isPrimaryPriceLong() ? o1.getPrimaryPrice() : o1.getSecondaryPrice() == null ? BigDecimal.ZERO : o1.getSecondaryPrice();
                BigDecimal s2 = !o2.isPrimaryPriceLong() ? o2.getPrimaryPrice() : o2.getSecondaryPrice() == null ? BigDecimal.ZERO : o2.getSecondaryPrice();
                return s1.compareTo(s2);
            }

        };

        Comparator<CommonTableBean> amountComparator = new Comparator<CommonTableBean>() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(CommonTableBean o1, CommonTableBean o2) {
                Comparable c1 = o1.getComparableValue();
                Comparable c2 = o2.getComparableValue();
                // Null comparable values sort before any non-null value, and two nulls compare
                // equal, so ascending order puts empty cells first.
                if (c1 != null) {
                    if (c2 != null) {
                        return c1.compareTo(c2);
                    } else {
                        return 1;
                    }
                } else {
                    if (c2 != null) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        };

        // Exposure cells use the ordering ExposureCellBean itself defines.
        Comparator<ExposureCellBean> exposureCellBeanComparator = (ExposureCellBean o1, ExposureCellBean o2) -> o1.compareTo(o2);

        sorter.setComparator(SummaryTableModel.COL_LS, longShortComparator);
        sorter.setComparator(SummaryTableModel.COL_PRICE, priceComparator);
        sorter.setComparator(SummaryTableModel.COL_EXPOSURE_IN_ACC_CCY, exposureCellBeanComparator);
        sorter.setComparator(SummaryTableModel.COL_PL, amountComparator);
        sorter.setComparator(SummaryTableModel.COL_USED_MARGIN, amountComparator);
        sorter.setComparator(SummaryTableModel.COL_AMOUNT, amountComparator);
        // The check and close columns cannot be sorted; a header click on them does nothing to the
        // order.
        sorter.setSortable(SummaryTableModel.COL_CHECK, false);
        sorter.setSortable(SummaryTableModel.COL_CLOSE, false);
        // Toggling an unsorted column sorts it ascending, so rows start ordered by instrument; the
        // sorter is already installed, so this triggers the listener above.
        sorter.toggleSortOrder(SummaryTableModel.COL_INSTRUMENT);
    }

    @Override
    public void applyZoomMode() {
        super.applyZoomMode();
        // Dropping the cached bold font makes prepareRenderer fetch one at the zoomed size on the
        // next paint.
        boldFont = null;
    }

    @Override
    public void applyNewTheme() {
        super.applyNewTheme();
        // The model is updated too, so whatever it keeps per theme follows the new theme.
        getModel().applyNewTheme();
    }

    @Override
    protected void fillHeaderPopup() {
        // The popup is cleared first so repeated calls rebuild it without duplicate items.
        tableHeaderPopup.removeAll();

        tableHeaderPopup.add(new CommonCheckBoxMenuItem("button.select.all"));
        tableHeaderPopup.addSeparator();
        // Each item pairs a localization key with a model column index, from instrument at 1 up to
        // close at 9.
        tableHeaderPopup.add(new TableColumnPopupCheckBoxMenuItem("column.instrument", 1));
        tableHeaderPopup.add(new TableColumnPopupCheckBoxMenuItem("column.direction", 2));
        tableHeaderPopup.add(new TableColumnPopupCheckBoxMenuItem("column.long.short", 3));
        tableHeaderPopup.add(new TableColumnPopupCheckBoxMenuItem("column.req.amount", 4));
        tableHeaderPopup.add(new TableColumnPopupCheckBoxMenuItem("column.price", 5));

        TableColumnPopupCheckBoxMenuItem popupItem = new TableColumnPopupCheckBoxMenuItem("column.exposure.in.acc.ccy.param", 6);
        // The currency code is filled in before localize() so the item text shows it; the item is
        // rebuilt, along with the rest of the popup, on each account init.
        popupItem.setTextParams(new Object[] {GreedContext.getAccountCurrencyCode()});
        popupItem.localize();
        tableHeaderPopup.add(popupItem);

        tableHeaderPopup.add(new TableColumnPopupCheckBoxMenuItem("column.used.margin", 7));
        tableHeaderPopup.add(new TableColumnPopupCheckBoxMenuItem("column.pl", 8));
        tableHeaderPopup.add(new TableColumnPopupCheckBoxMenuItem("button.position.close", 9));
    }

    @Override
    protected TransferHandler createTransferHandler() {
        return new ClientTableTransferHandler(0, 9);
    }

    @Override
    public void onAccountInitInfo(AccountInfoMessageInit accountInfoMessageInit) {
        // The callback can arrive off the event thread; invokeLater moves all three steps onto it,
        // in order: rebuild the popup, decorate it, then reset header texts.
        SwingUtilities.invokeLater(() -> {
            fillHeaderPopup();
            decorateHeaderPopup();
            translate();
        });
    }

    @Override
    protected int getCacheSelectionIdentifyingColumnId() {
        // Reports model column 1, the instrument column, as the identifying column.
        return 1;
    }

    /**
     * Assigned in the constructor and shared by the header renderer and
     * CheckBoxHeaderActionListener.
     */
    private CommonCheckBox selectAllCheckBox;

    public CommonCheckBox getSelectAllCheckBox() {
        return selectAllCheckBox;
    }
}
