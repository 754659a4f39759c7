/*
 * Renders an order widget's depth of market as a four-column table backed by the last
 * CurrencyMarketWrapper passed in. onMarketState only stores the state and fires a data change;
 * the inner table model then reads offers and totals from it whenever cells are rendered, and the
 * volume renderer reads the same state plus rowsCount and displayTotalsInBackground to size its
 * bars. A header drag sets widthAdjustedByUser, which turns table auto-resize off, and
 * saveTableColumnsWidth and loadTableColumnsWidth keep that flag and the widths in preferences
 * under the widget's group id. Mouse listeners added through addMouseListenerToAll are remembered
 * so dispose can remove them.
 */
package com.dalralix.dds2.greed.gui.component.marketdepth;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.SettingsNode;
import com.dalralix.dds2.greed.gui.component.table.PriceRenderer;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;
import com.dalralix.dds2.greed.model.CurrencyMarketWrapper;
import com.dalralix.dds2.greed.util.FormattedPriceUtil;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.table.CommonTable;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * Depth of market of one instrument in an order widget: the best bid and ask levels (price and
 * volume in the chosen lot units), as many as chosen (0, 3, 5 or 10), and a totals row (total
 * liquidity and average price of each side). Volumes can be drawn as bars behind the numbers,
 * cumulated from the best level. While trading is not allowed the table gives way to an alert.
 * The columns fit the panel unless the user resized them; their widths are kept per widget group.
 */
public class MarketDepthPanel extends CommonPanel {

    private static final long serialVersionUID = 1L;

    /** Fired when the panel is shown or hidden by the user. */
    public static final String MD_PANEL_VISIBLE_PROPERTY = "mdpanelvisible";
    /** Fired on the table header when the user resizes a column, or auto width is set again. */
    public static final String WIDTH_ADJUSTED_BY_USER_PROPERTY = "widthAdjustedByUser";

    /**
     * Upper bound that setRowsCount clamps to.
     */
    public static final int MAX_ROWS_COUNT = 10;
    private static final int DEFAULT_ROWS_COUNT = 5;

    /**
     * Model column indexes; the column model is also looked up by these indexes, which holds
     * because column reordering is turned off in the constructor.
     */
    static final int COLUMN_BID_VOLUME = 0;
    static final int COLUMN_BID = 1;
    static final int COLUMN_ASK = 2;
    static final int COLUMN_ASK_VOLUME = 3;
    private static final String[] COLUMN_KEYS = {
        "column.market.depth.bid.volume", "column.market.depth.bid", "column.market.depth.ask", "column.market.depth.ask.volume"};
    /**
     * Prefix of the per-column width keys, giving "columnWidth0" to "columnWidth3".
     */
    private static final String COLUMN_WIDTH_KEY = "columnWidth";

    /**
     * Names the preferences node of the widths, so panels with the same group id read and write
     * the same widths.
     */
    private final long groupId;
    private final MarketDepthTableModel model = new MarketDepthTableModel();
    private final CommonTable table;
    private final JComponent tableContainer;
    private final JComponent noTradeAlertPanel;
    private final JLocalizableLabel alertLabel;

    private IAmountUnits amountUnits = LotAmountChanger.getCurrentAmountUnits();
    /**
     * Last state passed to onMarketState, read on each render; null makes every cell blank.
     */
    private CurrencyMarketWrapper lastState;
    /**
     * Number of price rows; the model adds one totals row after them.
     */
    private int rowsCount = DEFAULT_ROWS_COUNT;
    private boolean widthAdjustedByUser;
    private boolean displayTotalsInBackground = true;
    /**
     * The table container is shown only while both this and tableVisible are true.
     */
    private boolean marketDepthPanelVisible = true;
    private boolean tableVisible = true;
    /**
     * Set while saved widths are being applied, so those width changes are not taken as a user
     * resize.
     */
    private boolean applyingWidths;
    /**
     * Remembered so dispose can remove exactly these listeners again.
     */
    private final List<MouseListener> addedMouseListeners = new ArrayList<>();

    /**
     * @param groupId id of the order widget group the panel belongs to; its column widths are kept
     *                under it
     */
    public MarketDepthPanel(long groupId) {
        super(new BorderLayout());
        this.groupId = groupId;
        setOpaque(false);

        table = new CommonTable(model);
        table.setRowSelectionAllowed(false);
        table.setFocusable(false);
        // Reordering stays off because every column lookup in this class uses model indexes as
        // view indexes.
        table.getTableHeader().setReorderingAllowed(false);
        // Columns fit the panel until a user resize switches this off in setWidthAdjustedByUser.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // One renderer instance serves both volume columns and one serves both price columns.
        VolumeRenderer volumeRenderer = new VolumeRenderer();
        PriceRenderer priceRenderer = new PriceRenderer();
        for (int column = 0; column < COLUMN_KEYS.length; column++) {
            TableColumn tableColumn = table.getColumnModel().getColumn(column);
            boolean volume = column == COLUMN_BID_VOLUME || column == COLUMN_ASK_VOLUME;
            tableColumn.setCellRenderer(volume ? volumeRenderer : priceRenderer);
            // A width change counts as the user's only while the header reports a column being
            // dragged and saved widths are not being applied; auto-resize and programmatic changes
            // leave the flag as it is.
            tableColumn.addPropertyChangeListener(evt -> {
                if ("width".equals(evt.getPropertyName()) && !applyingWidths && table.getTableHeader().getResizingColumn() != null) {
                    setWidthAdjustedByUser(true);
                }
            });
        }

        tableContainer = new TransparentPanel(new BorderLayout());
        tableContainer.add(table.getTableHeader(), BorderLayout.NORTH);
        tableContainer.add(table, BorderLayout.CENTER);

        alertLabel = new JLocalizableLabel("trade.restricted");
        alertLabel.setHorizontalAlignment(SwingConstants.CENTER);
        noTradeAlertPanel = new TransparentPanel(new BorderLayout());
        noTradeAlertPanel.add(alertLabel, BorderLayout.CENTER);
        // Starts hidden; other code shows it through getNoTradeAlertPanel.
        noTradeAlertPanel.setVisible(false);

        add(tableContainer, BorderLayout.CENTER);
        add(noTradeAlertPanel, BorderLayout.SOUTH);
    }

    public JLocalizableLabel getAlertLabel() {
        return alertLabel;
    }

    public JComponent getNoTradeAlertPanel() {
        return noTradeAlertPanel;
    }

    /** Shows the volumes in other lot units. */
    public void changeLot(IAmountUnits amountUnits) {
        if (amountUnits != null) {
            this.amountUnits = amountUnits;
            // Header values are set directly because the columns took their titles from
            // getColumnName once, and a data change does not rebuild them; the volume headers
            // become the localized title plus " (", the unit's title and ")".
            table.getColumnModel().getColumn(COLUMN_BID_VOLUME).setHeaderValue(getColumnTitle(COLUMN_BID_VOLUME));
            table.getColumnModel().getColumn(COLUMN_ASK_VOLUME).setHeaderValue(getColumnTitle(COLUMN_ASK_VOLUME));
            table.getTableHeader().repaint();
            // Reformats every volume cell in the new units.
            model.fireTableDataChanged();
        }
    }

    /** The new depth of market; null clears the table. */
    public void onMarketState(CurrencyMarketWrapper state) {
        // Only the reference is kept; the model and renderers read it on demand, so this single
        // data change refreshes all cells.
        lastState = state;
        model.fireTableDataChanged();
    }

    /** Table or alert: the table only while trading is allowed. */
    public void setMarketDepthTableVisible(boolean visible) {
        tableVisible = visible;
        // The alert panel is not touched here; its visibility is set through getNoTradeAlertPanel.
        tableContainer.setVisible(visible && marketDepthPanelVisible);
        revalidate();
        repaint();
    }

    /** Shows or hides the depth of market as the user chose. */
    public void setMarketDepthPanelVisible(boolean visible) {
        boolean old = marketDepthPanelVisible;
        marketDepthPanelVisible = visible;
        tableContainer.setVisible(visible && tableVisible);
        revalidate();
        repaint();
        // Swing fires a boolean property change only when the value differs, so setting the same
        // visibility twice notifies listeners once.
        firePropertyChange(MD_PANEL_VISIBLE_PROPERTY, old, visible);
    }

    public boolean isMarketDepthPanelVisible() {
        return marketDepthPanelVisible;
    }

    /** Number of price levels shown (0 for the totals only, at most 10). */
    public void setRowsCount(int count) {
        // Clamps to 0..10, e.g. -3 becomes 0 (totals row only) and 15 becomes 10.
        rowsCount = Math.max(0, Math.min(MAX_ROWS_COUNT, count));
        // The row count changed, so a full data change makes the table query the rows again.
        model.fireTableDataChanged();
        revalidate();
    }

    public int getRowsCount() {
        return rowsCount;
    }

    /** Whether the column widths were set by the user; false lets them fit the panel again. */
    public void setWidthAdjustedByUser(boolean widthAdjustedByUser) {
        boolean old = this.widthAdjustedByUser;
        this.widthAdjustedByUser = widthAdjustedByUser;
        // Off keeps the user's widths when the panel is resized; all-columns mode stretches them
        // to fit.
        table.setAutoResizeMode(widthAdjustedByUser ? JTable.AUTO_RESIZE_OFF : JTable.AUTO_RESIZE_ALL_COLUMNS);
        if (!widthAdjustedByUser) {
            // Refits the columns at once instead of waiting for the next layout.
            table.doLayout();
        }
        // Fired on the header, where addPropertyChangeListenerToHeader registers listeners; Swing
        // skips it when the flag did not change.
        table.getTableHeader().firePropertyChange(WIDTH_ADJUSTED_BY_USER_PROPERTY, old, widthAdjustedByUser);
    }

    public boolean isWidthAdjustedByUser() {
        return widthAdjustedByUser;
    }

    /** Whether the volumes are drawn as bars behind the numbers. */
    public void setDisplayTotalsInBackground(boolean displayTotalsInBackground) {
        this.displayTotalsInBackground = displayTotalsInBackground;
        // Only a repaint is needed because the renderer reads the flag while painting.
        table.repaint();
    }

    public boolean isDisplayTotalsInBackground() {
        return displayTotalsInBackground;
    }

    /** Keeps the widths of user-resized columns for the widget group. */
    public void saveTableColumnsWidth() {
        Preferences node = getColumnsNode();
        // Widths are stored even when not user-adjusted; loadTableColumnsWidth ignores them in
        // that case.
        node.putBoolean(WIDTH_ADJUSTED_BY_USER_PROPERTY, widthAdjustedByUser);
        for (int column = 0; column < COLUMN_KEYS.length; column++) {
            node.putInt(COLUMN_WIDTH_KEY + column, table.getColumnModel().getColumn(column).getWidth());
        }
    }

    /** Restores the widths kept by {@link #saveTableColumnsWidth()}, if the user had set them. */
    public void loadTableColumnsWidth() {
        Preferences node = getColumnsNode();
        boolean adjusted = node.getBoolean(WIDTH_ADJUSTED_BY_USER_PROPERTY, false);
        // Called before the widths are applied so auto-resize is already off and cannot spread
        // them out again; when not adjusted it restores fitting mode instead.
        setWidthAdjustedByUser(adjusted);
        if (!adjusted) {
            return;
        }
        applyingWidths = true;
        try {
            for (int column = 0; column < COLUMN_KEYS.length; column++) {
                // A missing key gives -1, and zero is skipped too, leaving that column's current
                // width.
                int width = node.getInt(COLUMN_WIDTH_KEY + column, -1);
                if (width > 0) {
                    TableColumn tableColumn = table.getColumnModel().getColumn(column);
                    // The preferred width is set as well, since table layout sizes columns from
                    // preferred widths.
                    tableColumn.setPreferredWidth(width);
                    tableColumn.setWidth(width);
                }
            }
        } finally {
            // Cleared in finally so a failing preference read cannot leave later user resizes
            // ignored.
            applyingWidths = false;
        }
    }

    /** Adds the listener to the panel and to every part of it (table, header, alert). */
    public void addMouseListenerToAll(MouseListener listener) {
        // The listener goes onto the same six components that dispose later detaches it from.
        addedMouseListeners.add(listener);
        addMouseListener(listener);
        table.addMouseListener(listener);
        table.getTableHeader().addMouseListener(listener);
        tableContainer.addMouseListener(listener);
        noTradeAlertPanel.addMouseListener(listener);
        alertLabel.addMouseListener(listener);
    }

    public void addPropertyChangeListenerToHeader(String propertyName, PropertyChangeListener listener) {
        table.getTableHeader().addPropertyChangeListener(propertyName, listener);
    }

    /** Drops the market state and the listeners added through {@link #addMouseListenerToAll}. */
    public void dispose() {
        // Without a state every cell renders blank after the data change below.
        lastState = null;
        for (MouseListener listener : addedMouseListeners) {
            removeMouseListener(listener);
            table.removeMouseListener(listener);
            table.getTableHeader().removeMouseListener(listener);
            tableContainer.removeMouseListener(listener);
            noTradeAlertPanel.removeMouseListener(listener);
            alertLabel.removeMouseListener(listener);
        }
        // Emptied so a second dispose finds nothing left to remove.
        addedMouseListeners.clear();
        model.fireTableDataChanged();
    }

    private Preferences getColumnsNode() {
        // Node path is the order entry node, then "marketDepth", then the group id, e.g. group 7
        // stores under "marketDepth/7".
        return PreferenceUtils.getNode(SettingsNode.ORDER_ENTRY_PANEL).node("marketDepth").node(String.valueOf(groupId));
    }

    private String getColumnTitle(int column) {
        String title = LocalizationManager.getText(COLUMN_KEYS[column]);
        // Only volume headers carry the unit title; price headers stay the plain localized text.
        if ((column == COLUMN_BID_VOLUME || column == COLUMN_ASK_VOLUME) && amountUnits != null) {
            title = title + " (" + amountUnits.getTitle() + ")";
        }
        return title;
    }

    private Instrument getInstrument() {
        // Parsed from the state's instrument string on each call; null without a state.
        return lastState == null ? null : Instrument.fromString(lastState.getInstrument());
    }

    private List<CurrencyOffer> getOffers(boolean bids) {
        // Null when there is no state or no market in it; every caller treats null as no levels.
        if (lastState == null || lastState.getCurrencyMarket() == null) {
            return null;
        }
        CurrencyMarket market = lastState.getCurrencyMarket();
        // Row i of the table shows element i of the returned list.
        return bids ? market.getBids() : market.getAsks();
    }

    /** Sum of the volumes of the side's levels shown, the largest cumulated bar. */
    private BigDecimal getShownVolume(boolean bids) {
        List<CurrencyOffer> offers = getOffers(bids);
        BigDecimal sum = BigDecimal.ZERO;
        if (offers != null) {
            // Counts only the levels that fit in the rows and skips null amounts, e.g. amounts 2,
            // null, 1, 3 with rowsCount 3 sum to 3.
            for (int i = 0; i < Math.min(rowsCount, offers.size()); i++) {
                if (offers.get(i).getAmount() != null) {
                    sum = sum.add(offers.get(i).getAmount());
                }
            }
        }
        return sum;
    }

    private MarketDepthTableBean priceBean(BigDecimal price) {
        Instrument instrument = getInstrument();
        // Without a price or a known instrument the cell is blank but still a bean, so the
        // renderers never receive null.
        if (price == null || instrument == null) {
            return new MarketDepthTableBean(null, "");
        }
        // The text uses the price format for the instrument's tick scale.
        return new MarketDepthTableBean(price, FormattedPriceUtil.getPriceFormat(instrument.getTickScale()).format(price));
    }

    private MarketDepthTableBean volumeBean(BigDecimal amount) {
        if (amount == null || amountUnits == null) {
            return new MarketDepthTableBean(null, "");
        }
        // The amount is scaled by ONE_MILLION before the units turn it into a lot amount and
        // format it.
        return new MarketDepthTableBean(amount, amountUnits.getFormatedAmount(amountUnits.getLotAmount(amount.multiply(GuiUtilsAndConstants.ONE_MILLION))));
    }

    /** The levels (best first), then the totals row. */
    private class MarketDepthTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        @Override
        public int getRowCount() {
            // E.g. rowsCount 5 gives rows 0 to 4 for levels and row 5 for totals; rowsCount 0
            // leaves only the totals row.
            return rowsCount + 1;
        }

        @Override
        public int getColumnCount() {
            return COLUMN_KEYS.length;
        }

        @Override
        public String getColumnName(int column) {
            return getColumnTitle(column);
        }

        @Override
        public Object getValueAt(int row, int column) {
            // Columns 0 and 1 read the bid side and 2 and 3 the ask side; columns 0 and 3 are
            // volumes.
            boolean bids = column == COLUMN_BID_VOLUME || column == COLUMN_BID;
            boolean volume = column == COLUMN_BID_VOLUME || column == COLUMN_ASK_VOLUME;
            // The totals row takes the side totals straight from the market, not sums of the shown
            // levels.
            if (row == rowsCount) {
                CurrencyMarket market = lastState == null ? null : lastState.getCurrencyMarket();
                if (market == null) {
                    return new MarketDepthTableBean(null, "");
                }
                if (volume) {
                    return volumeBean(bids ? market.getTotalLiquidityBid() : market.getTotalLiquidityAsk());
                }
                BigDecimal average = bids ? market.getAveragePriceBid() : market.getAveragePriceAsk();
                Instrument instrument = getInstrument();
                // The average keeps one digit more than the tick scale, rounded half-even, e.g.
                // tick scale 5 turns 1.1234567 into 1.123457.
                return priceBean(average == null || instrument == null ? average
                    : average.setScale(instrument.getTickScale() + 1, RoundingMode.HALF_EVEN));
            }
            List<CurrencyOffer> offers = getOffers(bids);
            // Levels past the end of the side's list render blank, e.g. 5 rows with 3 asks leaves
            // ask rows 3 and 4 empty.
            if (offers == null || row >= offers.size()) {
                return new MarketDepthTableBean(null, "");
            }
            CurrencyOffer offer = offers.get(row);
            return volume ? volumeBean(offer.getAmount()) : priceBean(offer.getPrice());
        }
    }

    /**
     * Volume cell; with totals in background, a bar behind the number shows the volume cumulated
     * from the best level, against the sum of the levels shown.
     */
    private class VolumeRenderer extends com.dalralix.ui.components.table.renderers.CommonTableCellRenderer {

        private static final long serialVersionUID = 1L;

        /**
         * Set per cell in getTableCellRendererComponent and read by paintComponent right after,
         * since one instance paints every volume cell.
         */
        private double barRatio;
        private boolean bidSide;

        VolumeRenderer() {
            setHorizontalAlignment(SwingConstants.RIGHT);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Shows the bean's formatted text rather than what the superclass derived from the
            // value; any other value shows nothing.
            setText(value instanceof MarketDepthTableBean ? ((MarketDepthTableBean) value).getFormattedValue() : "");
            bidSide = column == COLUMN_BID_VOLUME;
            // Reset for every cell so a bar never carries over from the previous cell; the totals
            // row and rows without a level get no bar.
            barRatio = 0;
            if (displayTotalsInBackground && row < rowsCount) {
                BigDecimal shown = getShownVolume(bidSide);
                List<CurrencyOffer> offers = getOffers(bidSide);
                // No bar when the shown volume is zero, e.g. when all shown amounts are null.
                if (shown.signum() > 0 && offers != null && row < offers.size()) {
                    BigDecimal cumulated = BigDecimal.ZERO;
                    for (int i = 0; i <= row; i++) {
                        if (offers.get(i).getAmount() != null) {
                            cumulated = cumulated.add(offers.get(i).getAmount());
                        }
                    }
                    // Cumulated volume over shown volume, e.g. shown amounts 2, 1 and 1 give
                    // ratios 0.5, 0.75 and 1.0 for rows 0, 1 and 2.
                    barRatio = cumulated.doubleValue() / shown.doubleValue();
                }
            }
            return c;
        }

        @Override
        protected void paintComponent(Graphics g) {
            if (barRatio > 0) {
                Color color = UIManager.getColor(bidSide ? "CommonTable.marketDepthBidBar" : "CommonTable.marketDepthAskBar");
                // Used when the UIManager has no colour under that key: translucent red for bids,
                // translucent green for asks, alpha 40 of 255.
                if (color == null) {
                    color = bidSide ? new Color(255, 0, 0, 40) : new Color(0, 160, 0, 40);
                }
                // E.g. ratio 0.5 in an 80-pixel cell gives a 40-pixel bar; the clamp keeps the bar
                // inside the cell.
                int width = (int) Math.round(getWidth() * Math.min(1d, barRatio));
                g.setColor(color);
                // bids grow from the right (next to the price), asks from the left
                g.fillRect(bidSide ? getWidth() - width : 0, 0, width, getHeight());
            }
            // Painted after the bar so the number stays on top of it.
            super.paintComponent(g);
        }
    }
}
