/*
 * Wires a positions widget's controls to trading actions: the toolbar buttons, the quick-search
 * field, the table and the popup menu items that the mediator supplies. User actions become single
 * or mass close, merge, conditional close, stop-loss and take-profit edit or cancel requests,
 * published through GreedContext. decorate must run first, because it stores the mediator that
 * every handler reads and subscribes this object to the tradability, conditional-order,
 * order-group, widget-event and settings managers; undecorate reverses the subscriptions.
 * Selection changes, order-group updates, tradability changes and popup display all recompute menu
 * and button state through updateMenuItems. When the linkage button is selected, selection changes
 * are broadcast to other widgets, and selections in summary and exposure widgets are mirrored into
 * this table, with lastSelectedIds suppressing repeat notifications.
 */
package com.dalralix.dds2.greed.gui.component.widget.positions;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.orders.MassOrderGroupCloseAction;
import com.dalralix.dds2.greed.actions.orders.OrderGroupCloseAction;
import com.dalralix.dds2.greed.agent.strategy.StratUtils;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.detached.StopEditDetached;
import com.dalralix.dds2.greed.gui.component.dialog.OrderConfirmationDialog;
import com.dalralix.dds2.greed.gui.component.dialog.PositionCloseConfirmationDialog;
import com.dalralix.dds2.greed.gui.component.exposure.ExposureWidget;
import com.dalralix.dds2.greed.gui.component.orders.OrdersTablesUtils;
import com.dalralix.dds2.greed.gui.component.positions.PositionTableBean;
import com.dalralix.dds2.greed.gui.component.positions.PositionsTable;
import com.dalralix.dds2.greed.gui.component.positions.PositionsTableModel;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.summary.SummaryWidget;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockable;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.util.GuiUtils;
import com.dalralix.dds2.greed.model.MarketView;
import com.dalralix.dds2.greed.model.StopOrderType;
import com.dalralix.dds2.greed.service.handler.conditional.ConditionalOrderWidgetStateListener;
import com.dalralix.dds2.greed.service.handler.instrument.IInstrumentEventManager;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.IUpdateTradabilityListener;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.InstrumentTradabilityStateEvent;
import com.dalralix.dds2.greed.service.handler.settings.IClientSettingsListener;
import com.dalralix.dds2.greed.service.handler.widget.IWidgetEventListener;
import com.dalralix.dds2.greed.service.handler.widget.WidgetEventAdapter;
import com.dalralix.dds2.greed.service.order.update.ClientOrderUpdateEvent;
import com.dalralix.dds2.greed.service.order.update.IClientOrderUpdateListener;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds2.greed.util.OrderMessageUtils;
import com.dalralix.dds2.greed.util.OrderUtils;
import com.dalralix.dds2.greed.util.ProtocolUtils;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OfferSide;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.dds3.transport.msg.types.PositionSide;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;
import com.dalralix.transport.common.model.type.Position;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.components.popup.IPopupDelegate;
import com.dalralix.ui.components.table.CommonTableRowSorter;
import com.dalralix.ui.components.table.renderers.CheckBoxTableHeaderCellRenderer;
import com.dalralix.ui.components.textfield.QuickSearchTextField;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements four listener interfaces so one instance can be registered with four managers in
 * subscribe. It acts only on the components the mediator exposes and holds no table data of its
 * own.
 */
class PositionsWidgetDecorator implements
        ConditionalOrderWidgetStateListener,
        IClientOrderUpdateListener,
        IUpdateTradabilityListener,
        IClientSettingsListener {
    private static final transient Logger LOGGER = LoggerFactory.getLogger(PositionsWidgetDecorator.class);

    /**
     * Set by decorate and cleared by undecorate. Every handler below reads it, which is why
     * undecorate unsubscribes before clearing it.
     */
    private PositionsWidgetMediator mediator;
    /**
     * Stays null until decorateTablePopup creates it. subscribe registers whatever this field
     * holds, so decorateTablePopup must run before subscribe.
     */
    private IWidgetEventListener widgetEventListener;

    /**
     * Position ids of the selection last seen by tableSelectionChangedByUser. A new selection with
     * the same ids is ignored, which stops the widget from rebroadcasting an unchanged selection.
     */
    private List<String> lastSelectedIds = new ArrayList<String>();

    /**
     * Keeps a row when the quick-search text occurs, ignoring case, in the value of any column
     * that is currently in view and has a non-zero width. Hidden or collapsed columns therefore
     * never cause a match. updateFilter installs this filter only while the search text is
     * non-empty.
     */
    private final RowFilter<PositionsTableModel, Object> rowFilter = new RowFilter<PositionsTableModel, Object>() {

        @Override
        public boolean include(
                Entry<? extends PositionsTableModel, ? extends Object> entry) {
            // The key is read from the field on every include call, so the filter holds no state
            // and always reflects the current text.
            final String filterKey = mediator.getQuickSearchTextField().getText();
            if (filterKey == null) {
                return true;
            }
            // This stripped copy is used only to decide whether anything is left to search for.
            // For example, a key of " / . " reduces to "" and every row passes. The columns below
            // are matched against the untrimmed key.
            final String tempFilterKey = filterKey.trim().replaceAll("/", "").replaceAll("\\.", "");
            if (tempFilterKey.isEmpty()) {
                return true;
            }
            if (filterKey.isEmpty()) {
                return true;
            }
            TableColumn column = null;
            int index = 0;

            PositionsTable table = mediator.getPositionsPanel().getTable();
            TableColumnModel tableColumnModel = table.getColumnModel();
            // The cast relies on the model returning the row's PositionTableBean when asked for
            // column index -1.
            PositionTableBean b = (PositionTableBean) entry.getValue(-1);

            // Column ID
            index = table.convertColumnIndexToView(PositionsTableModel.COLUMN_ID);
            if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                column = tableColumnModel.getColumn(index);
                String text = b.getPositionId();
                // StringUtils.containsIgnoreCase returns false when either argument is null, so a
                // bean with a null id simply does not match on this column.
                if ((column != null) && (column.getWidth() > 0) && StringUtils.containsIgnoreCase(text, filterKey)) {
                    return true;
                }
            }
            // Column TIME
            index = table.convertColumnIndexToView(PositionsTableModel.COLUMN_TIME);
            if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                column = tableColumnModel.getColumn(index);
                String text = b.getTimestamp();
                if ((column != null) && (column.getWidth() > 0) && StringUtils.containsIgnoreCase(text, filterKey)) {
                    return true;
                }
            }

            // Column EXT_ID
            index = table.convertColumnIndexToView(PositionsTableModel.COLUMN_EXT_ID);
            if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                column = tableColumnModel.getColumn(index);
                String text = b.getExtId();
                if ((column != null) && (column.getWidth() > 0) && StringUtils.containsIgnoreCase(text, filterKey)) {
                    return true;
                }
            }

            // Column INSTRUMENT
            index = table.convertColumnIndexToView(PositionsTableModel.COLUMN_INSTRUMENT);
            if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                column = tableColumnModel.getColumn(index);
                String text = b.getInstrument().replaceAll("/", "").replaceAll("\\.", "");
                String tempFilterKey1 = filterKey.replaceAll("/", "").replaceAll("\\.", "");
                if ((column != null) && (column.getWidth() > 0) && StringUtils.containsIgnoreCase(text, tempFilterKey1)) {
                    return true;
                }
            }
            // Column DIRECTION
            index = table.convertColumnIndexToView(PositionsTableModel.COLUMN_DIRECTION);
            if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                column = tableColumnModel.getColumn(index);
                String text = b.getDirection();
                if ((column != null) && (column.getWidth() > 0) && StringUtils.containsIgnoreCase(text, filterKey)) {
                    return true;
                }
            }
            // Column AMOUNT
            index = table.convertColumnIndexToView(PositionsTableModel.COLUMN_AMOUNT);
            if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                column = tableColumnModel.getColumn(index);
                // Numeric columns are matched against the string form of their values. For
                // example, the key "1.2" matches an amount whose string value is "1.25".
                String text = b.getAmount().getStringValue();
                if ((column != null) && (column.getWidth() > 0) && StringUtils.containsIgnoreCase(text, filterKey)) {
                    return true;
                }
            }
            // Column PRICE_OPEN
            index = table.convertColumnIndexToView(PositionsTableModel.COLUMN_PRICE_OPEN);
            if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                column = tableColumnModel.getColumn(index);
                String text = b.getPriceOpen().getStringValue();
                if ((column != null) && (column.getWidth() > 0) && StringUtils.containsIgnoreCase(text, filterKey)) {
                    return true;
                }
            }

            // Column PRICE_CURRENT
            index = table.convertColumnIndexToView(PositionsTableModel.COLUMN_PRICE_CURRENT);
            if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                column = tableColumnModel.getColumn(index);
                String text = b.getPriceCurrent().getStringValue();
                if ((column != null) && (column.getWidth() > 0) && StringUtils.containsIgnoreCase(text, filterKey)) {
                    return true;
                }
            }
            // Column SL
            index = table.convertColumnIndexToView(PositionsTableModel.COLUMN_STOP_LOSS);
            if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                column = tableColumnModel.getColumn(index);
                String text = b.getStopLoss().getStringValue();
                if ((column != null) && (column.getWidth() > 0) && StringUtils.containsIgnoreCase(text, filterKey)) {
                    return true;
                }
            }
            // Column TP
            index = table.convertColumnIndexToView(PositionsTableModel.COLUMN_TAKE_PROFIT);
            if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                column = tableColumnModel.getColumn(index);
                String text = b.getTakeProfit().getStringValue();
                if ((column != null) && (column.getWidth() > 0) && StringUtils.containsIgnoreCase(text, filterKey)) {
                    return true;
                }
            }
            // Column PROFIT_LOSS (pips)
            index = table.convertColumnIndexToView(PositionsTableModel.COLUMN_PROFIT_LOSS_PIP);
            if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                column = tableColumnModel.getColumn(index);
                String text = b.getPlPips().getStringValue();
                if ((column != null) && (column.getWidth() > 0) && StringUtils.containsIgnoreCase(text, filterKey)) {
                    return true;
                }
            }
            // Column PROFIT_LOSS (currency)
            index = table.convertColumnIndexToView(PositionsTableModel.COLUMN_PROFIT_LOSS);
            if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                column = tableColumnModel.getColumn(index);
                String text = b.getPlValue().getStringValue();
                if ((column != null) && (column.getWidth() > 0) && StringUtils.containsIgnoreCase(text, filterKey)) {
                    return true;
                }
            }

            // The commissions column takes part in the search only in a snapshot build.
            if (GreedContext.isSnapshotVersion()) {
                // Column COMMISSIONS
                index = table.convertColumnIndexToView(PositionsTableModel.COLUMN_COMMISSIONS);
                if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                    column = tableColumnModel.getColumn(index);
                    String text = b.getCommissions().getStringValue();
                    if ((column != null) && (column.getWidth() > 0) && StringUtils.containsIgnoreCase(text, filterKey)) {
                        return true;
                    }
                }
            }

            // Column COMMENT
            index = table.convertColumnIndexToView(PositionsTableModel.COLUMN_COMMENT);
            if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                column = tableColumnModel.getColumn(index);
                String text = b.getComment();
                if ((column != null) && (column.getWidth() > 0) && StringUtils.containsIgnoreCase(text, filterKey)) {
                    return true;
                }
            }

            // No visible column contained the key, so the row is hidden.
            return false;
        }
    };

    /**
     * The order of these steps matters. The mediator must be set before any other step reads it,
     * decorateTablePopup creates widgetEventListener before subscribe registers it, and the
     * toolbar gets its stored visibility before any events arrive.
     */
    public void decorate(PositionsWidgetMediator mediator) {
        this.mediator = mediator;
        decorateButtonsPanel();
        decorateTablePopup();
        ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        updateToolbarVisibility(clientSettingsStorage);
        subscribe();
    }

    /**
     * Each registration here must have a matching removal in unsubscribe, or the manager keeps a
     * reference to this decorator after undecorate.
     */
    private void subscribe() {
        GreedContext.getInstrumentTradabilityStateManager().subscribe(this);
        GreedContext.getConditionalOrderWidgetStateController().addListener(this);
        GreedContext.getOrderGroupUpdateManager().addListener(this);
        GreedContext.getWidgetEventManager().addWidgetEventListener(widgetEventListener);
        GreedContext.getClientSettingsManager().addListener(this);
    }

    /**
     * Removes exactly the registrations made by subscribe. Listeners attached directly to the
     * mediator's components stay in place.
     */
    private void unsubscribe() {
        GreedContext.getInstrumentTradabilityStateManager().unsubscribe(this);
        GreedContext.getConditionalOrderWidgetStateController().removeListener(this);
        GreedContext.getOrderGroupUpdateManager().removeListener(this);
        GreedContext.getWidgetEventManager().removeWidgetEventListener(widgetEventListener);
        GreedContext.getClientSettingsManager().removeListener(this);
    }

    /**
     * Attaches listeners to the toolbar: the quick-search field, the close, close-all,
     * conditional-close, merge and exposure buttons.
     */
    protected void decorateButtonsPanel() {
        final QuickSearchTextField quickSearchTextField = mediator.getQuickSearchTextField();
        // Any insertion or removal re-filters the table. changedUpdate reports attribute changes
        // that do not alter the text, so it is left empty.
        quickSearchTextField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                updateFilter(quickSearchTextField.getText());
            }

            public void removeUpdate(DocumentEvent e) {
                updateFilter(quickSearchTextField.getText());
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });

        // With several rows selected outside contest mode, all of them go out as one mass close.
        // In every other case only the first selected bean is closed; for example, three rows
        // selected in contest mode close only the first.
        this.mediator.getCloseButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PositionsTable table = mediator.getPositionsPanel().getTable();
                List<PositionTableBean> selectedBeans = table.getSelectedBeans();
                if (selectedBeans.size() > 0) {
                    if ((selectedBeans.size() > 1) && (!GreedContext.isContest())) {
                        closePositions(selectedBeans);
                    } else {
                        closePosition(selectedBeans.get(0));
                    }
                }
                mediator.getPositionsPanel().getTable().repaint();
            }
        });

        this.mediator.getCloseAllButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // In one-click mode the confirmation is skipped. Otherwise any answer other than 0
                // cancels the whole operation.
                ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);

                if (!storage.restoreOneClickState()) {
                    int result = CommonOptionPane.showConfirmationMessage(
                            mediator.getPositionsPanel().getTable().getTopLevelAncestor(),
                            LocalizationManager.getText("would.you.like.to.close.all.positions"));
                    if (result != 0) {
                        return;
                    }
                }

                PositionsTable table = mediator.getPositionsPanel().getTable();
                // The beans come from the model rather than the view, so rows hidden by the
                // quick-search filter are closed as well.
                List<PositionTableBean> allBeans = table.getModel().getAllBeans();
                if (allBeans.size() > 0) {
                    if ((allBeans.size() > 1) && (!GreedContext.isContest())) {
                        closePositions(allBeans);
                    } else {
                        closePosition(allBeans.get(0));
                    }
                }
                mediator.getPositionsPanel().getTable().repaint();
            }
        });

        // Opens the part-close panel for the selected row. The button that fired the event, when
        // it is a Component, becomes the panel's parent; otherwise the parent is null.
        this.mediator.getConditionalCloseButton().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                PositionsTable table = mediator.getPositionsPanel().getTable();
                PositionsTableModel model = table.getModel();
                int row = table.getSelectedRowConvertedToModel();
                // A value of -1 means no row is selected, and nothing is opened.
                if (-1 != row) {
                    openEditDetachedPanel(
                            actionEvent.getSource() instanceof Component ? (Component) actionEvent.getSource() : null, model,
                            row);
                }
            }
        });

        this.mediator.getMergeButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Every false result from fireMergeAction shows the same informational message,
                // including when fewer than two rows are selected.
                if (!fireMergeAction()) {
                    ClientForm formParent = GreedContext.get(GreedContext.CLIENT_GUI);
                    CommonOptionPane.showInformationMessage(formParent, LocalizationManager
                            .getText("joption.pane.cancel.pending.orders"));
                }
                mediator.getPositionsPanel().getTable().repaint();
            }
        });
        this.mediator.getExposureWidgetButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext
                        .get(GreedContext.LAYOUT_MANAGER);
                // Works as a toggle. If the frames controller has no dockable with id 8, the
                // exposure panel is added; otherwise it is closed.
                ClientDockable dockable = GreedContext.getFramesController().getDockableById(8);
                if (dockable == null) {
                    layoutManager.addExposurePanel();
                } else {
                    layoutManager.closeExposurePanel();
                }
            }
        });
    }

    /**
     * Creates a row sorter on first use, with every column marked unsortable, so the sorter serves
     * only for filtering. It then installs or removes rowFilter depending on the pattern. A
     * pattern of spaces only still installs the filter, but include then passes every row.
     */
    protected void updateFilter(String pattern) {
        PositionsTable positionsTable = this.mediator.getPositionsPanel().getTable();
        // The raw cast assumes that any sorter already on the table is a TableRowSorter.
        TableRowSorter<? extends PositionsTableModel> rowSorter = (TableRowSorter) positionsTable
                .getRowSorter();
        if (rowSorter == null) {
            rowSorter = new CommonTableRowSorter<PositionsTableModel>(positionsTable.getModel());
            for (int i = 0; i < positionsTable.getColumnCount(); i++) {
                rowSorter.setSortable(i, false);
            }
            positionsTable.setRowSorter(rowSorter);
        }

        if (!pattern.isEmpty()) {
            rowSorter.setRowFilter(rowFilter);
        } else {
            rowSorter.setRowFilter(null);
        }
        // Tells the table's listeners, including the sorter, that all rows may have changed, so
        // the view is rebuilt under the new filter.
        positionsTable.getModel().fireTableDataChanged();
    }

    /**
     * Closes one position. The header check box is reset first, even when the position is not
     * tradable and nothing is sent. In contest mode only a confirmation dialog opens and no close
     * action is published.
     */
    private void closePosition(PositionTableBean bean) {
        resetHeaderCheckBox();
        if (!bean.getParsedInstrument().isTradable()) {
            return;
        }
        Position position = bean.getPosition();
        MarketView marketView = GreedContext.getMarketView();
        // A long position is closed by selling, so it is priced at the BID; a short position is
        // closed by buying and is priced at the ASK.
        OfferSide side = position.getPositionSide() == PositionSide.LONG ? OfferSide.BID : OfferSide.ASK;

        CurrencyOffer offer = marketView.getBestOffer(position.getInstrument(), side);
        // When the market view has no best offer for that side, the position's own current price
        // is used instead.
        BigDecimal currentPrice = null != offer ? offer.getPrice() : position.getPriceCurrent();

        OrderGroupMessage orderGroup = position.getOrderGroup();
        // A position without an order group cannot be closed. The error is logged and nothing is
        // sent.
        if (orderGroup == null) {
            LOGGER.error("Order group is null");
            return;
        }

        // don't send OrderGroupCloseAction in CONTEST mode - just open OrderConfirmationDialog with uncommited Order
        if (GreedContext.isContest()) {
            OrderConfirmationDialog confirmationDialog = new OrderConfirmationDialog(orderGroup, currentPrice,
                    GuiUtils.getWindowAncestor(mediator.getPositionsPanel()));
            confirmationDialog.setDeferedTradeLog(false);
            confirmationDialog.setVisible(true);
            return;
        }

        // The close request travels as an event; this decorator is passed as its source.
        OrderGroupCloseAction closeAction = new OrderGroupCloseAction(this, orderGroup, currentPrice);
        GreedContext.publishEvent(closeAction);
        // Activity logging is optional here, and the log entry is written only after the action
        // has been published.
        if (GreedContext.isActivityLoggingEnabled()) {
            GuiUtilsAndConstants.logClosePosition(orderGroup, currentPrice);
        }
    }

    /**
     * Builds one closing order per tradable bean that has an order group and puts them all into a
     * single group, which goes out as one MassOrderGroupCloseAction. Beans that are not tradable
     * or have no group are skipped. The action is published even if every bean was skipped and the
     * order list is empty.
     */
    private void closePositions(List<PositionTableBean> selectedBeans) {

        resetHeaderCheckBox();
        MarketView marketView = GreedContext.getMarketView();
        List<OrderMessageExt> closingOrders = new ArrayList<OrderMessageExt>();
        for (PositionTableBean bean : selectedBeans) {
            if (!bean.getParsedInstrument().isTradable()) {
                continue;
            }

            Position position = bean.getPosition();
            OfferSide side = position.getPositionSide() == PositionSide.LONG ? OfferSide.BID : OfferSide.ASK;

            CurrencyOffer offer = marketView.getBestOffer(position.getInstrument(), side);
            BigDecimal currentPrice = null != offer ? offer.getPrice() : position.getPriceCurrent();

            OrderGroupMessage orderGroup = position.getOrderGroup();

            if (orderGroup != null) {
                OrderMessageExt closingOrder = createClosingOrderFromPosition(currentPrice, position);
                if (null != closingOrder) {
                    closingOrder.setExternalSysId(orderGroup.getExternalSysId());
                    closingOrder.setSignalId(orderGroup.getSignalId());
                    closingOrders.add(closingOrder);
                    //log it
                    OrderGroupMessage loggingClose = OrderMessageUtils.copyOrderGroup(orderGroup);
                    GuiUtilsAndConstants.logClosePosition(loggingClose, currentPrice);
                } else {
                    LOGGER.debug("MassClose ERROR: Group " + position.getPositionId() + " Closing order creation failed ");
                }
            } else {
                LOGGER.debug("MassClose ERROR: Group " + position.getPositionId() + " not found in ORDERsPANEL");
            }
        }

        // The mass-close group carries only the list of closing orders; no group id, instrument or
        // side is set on it.
        OrderGroupMessage massCloseGroup = new OrderGroupMessage();
        massCloseGroup.setOrders(closingOrders);

        MassOrderGroupCloseAction action = new MassOrderGroupCloseAction(this, massCloseGroup);
        GreedContext.publishEvent(action);
    }

    /**
     * Unticks the "select all" check box in the header. The header renderer of the check column
     * may be null, in which case only the repaint happens. The check column is looked up by its
     * view index.
     */
    private void resetHeaderCheckBox() {
        PositionsTable table = mediator.getPositionsPanel().getTable();
        TableColumn checkColumn = table.getTableHeader().getColumnModel()
                .getColumn(table.convertColumnIndexToView(PositionsTableModel.COLUMN_CHECK));
        CheckBoxTableHeaderCellRenderer header = (CheckBoxTableHeaderCellRenderer) checkColumn.getHeaderRenderer();
        if (header != null) {
            header.setSelected(false);
        }
        table.getTableHeader().repaint();
    }

    /**
     * Only in global mode does this copy the position's amount, id, instrument, side, open price,
     * tag, signal id and orders into a new group; otherwise an empty group is returned. The one
     * caller in this class uses it only in global mode.
     */
    private OrderGroupMessage getGroupFromPosition(Position position) {
        OrderGroupMessage result = new OrderGroupMessage();

        if (GreedContext.isGlobal()) {
            result.setAmount(position.getAmount());
            PositionSide side = position.getPositionSide();

            result.setOrderGroupId(position.getPositionId());
            result.setInstrument(position.getInstrument());
            result.setSide(side);
            result.setPricePosOpen(position.getPriceOpen());
            result.setTag(position.getTag());
            // This reads the position's order group without a null check, so the position must
            // carry a group here.
            String externalSysId = position.getOrderGroup().getExternalSysId();
            // A null or empty external id is replaced with a label from StratUtils.generateLabel,
            // so the group always carries an external id.
            if (ObjectUtils.isNullOrEmpty(externalSysId)) {
                externalSysId = StratUtils.generateLabel();
            }
            result.setExternalSysId(externalSysId);
            result.setSignalId(position.getOrderGroup().getSignalId());
            result.setOrders(position.getOrderGroup().getOrders());
        }
        return result;
    }

    /**
     * Builds a CLOSE order on the side opposite to the position, with state CREATED and the given
     * price as the client price. For example, a LONG position gives a SELL order for the
     * position's full amount. Returns null only when the position is null.
     */
    private OrderMessageExt createClosingOrderFromPosition(BigDecimal currentPrice, Position position) {
        if (null == position) {
            return null;
        }
        OrderSide closeSide = position.getPositionSide() == PositionSide.LONG ? OrderSide.SELL : OrderSide.BUY;
        OrderMessageExt result = new OrderMessageExt();
        result.setAmount(position.getAmount());
        result.setInstrument(position.getInstrument());
        result.setDirection(OrderDirection.CLOSE);
        result.setOrderGroupId(position.getPositionId());
        result.setState(OrderState.CREATED);
        result.setSide(closeSide);
        result.setPriceClient(currentPrice);
        // This reads the position's order group without a null check; closePositions calls this
        // method only when that group is present.
        result.setExternalSysId(position.getOrderGroup().getExternalSysId());
        result.setSignalId(position.getOrderGroup().getSignalId());

        ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        // When slippage is enabled for market orders, the slippage stored for the instrument's
        // type is converted into a trailing-limit amount. If no amount can be derived (null), the
        // order carries no trailing limit.
        if (clientSettingsStorage.restoreApplySlippageMarketOrders()) {

            BigDecimal trailingLimit = GuiUtilsAndConstants.getSlippageAmount(
                    clientSettingsStorage.restoreSlippage(InstrumentsType.getType(position.getInstrument())),
                    position.getInstrument());

            if (trailingLimit != null) {
                result.setPriceTrailingLimit(trailingLimit);
            }

        }
        return result;
    }

    /**
     * Attaches listeners to the popup menu items, to the table's mouse, keyboard and header check
     * box, and installs the popup delegate. It also creates widgetEventListener, which subscribe
     * registers afterwards.
     */
    public void decorateTablePopup() {
        final PositionsTable table = this.mediator.getPositionsPanel().getTable();

        // Uses the same rule as the toolbar close button: a mass close for several rows outside
        // contest mode, otherwise only the first selected row.
        mediator.getMenuItemCA().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                List<PositionTableBean> selectedBeans = table.getSelectedBeans();
                if (selectedBeans.size() > 0) {
                    if ((selectedBeans.size() > 1) && (!GreedContext.isContest())) {
                        closePositions(selectedBeans);
                    } else {
                        closePosition(selectedBeans.get(0));
                    }
                }
                mediator.getPositionsPanel().getTable().repaint();
            }
        });
        // Hovering over the close item records the time and a control name in CommonContext's
        // configuration.
        mediator.getMenuItemCA().addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                CommonContext.setConfig(CommonContext.TIME_IN, System.currentTimeMillis());
                CommonContext.setConfig(CommonContext.CONTROL, "positions_cmenu");
            }
        });

        // Opens the part-close panel for the selected row, with the table as parent.
        mediator.getMenuItemPCC().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                PositionsTableModel model = table.getModel();
                int row = table.getSelectedRowConvertedToModel();
                if (-1 != row) {
                    openEditDetachedPanel(table, model, row);
                }
            }
        });

        // Opens the stop-loss panel in "add" mode. Passing false makes the panel target the
        // opening order of the group rather than an existing stop order.
        mediator.getMenuItemSL().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PositionsTableModel model = table.getModel();
                int row = table.getSelectedRowConvertedToModel();
                if (row != -1) {
                    openEditDetachedPanel(mediator.getPositionsPanel(), model, row, StopOrderType.STOP_LOSS, false);
                }
            }
        });
        // Opens the stop-loss panel in "edit" mode. The existing stop-loss order becomes the
        // edited order, and nothing opens if the group has none.
        mediator.getMenuItemEditSL().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PositionsTableModel model = table.getModel();
                int row = table.getSelectedRowConvertedToModel();
                if (row != -1) {
                    openEditDetachedPanel(mediator.getPositionsPanel(), model, row, StopOrderType.STOP_LOSS, true);
                }
            }
        });
        // Cancels the stop-loss order, if any, of every selected tradable position. Each
        // cancellation is a separate request by order id.
        mediator.getMenuItemCancelSL().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                for (PositionTableBean bean : table.getSelectedBeans()) {
                    if (!bean.getParsedInstrument().isTradable()) {
                        continue;
                    }
                    Position position = bean.getPosition();
                    OrderGroupMessage orderGroup = position.getOrderGroup();

                    OrderMessageExt tpOrder = ProtocolUtils.getStopLossOrder(orderGroup);
                    if (tpOrder != null) {
                        OrderUtils.getInstance().cancelOrder(tpOrder.getOrderId());
                    }
                }
            }
        });
        // Opens the take-profit panel in "add" mode, keyed to the group's opening order.
        mediator.getMenuItemTP().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PositionsTableModel model = table.getModel();
                int row = table.getSelectedRowConvertedToModel();
                if (row != -1) {
                    openEditDetachedPanel(mediator.getPositionsPanel(), model, row, StopOrderType.TAKE_PROFIT, false);
                }
            }
        });
        // Opens the take-profit panel in "edit" mode. Nothing opens when the group has no
        // take-profit order.
        mediator.getMenuItemEditTP().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PositionsTableModel model = table.getModel();
                int row = table.getSelectedRowConvertedToModel();
                if (row != -1) {
                    openEditDetachedPanel(mediator.getPositionsPanel(), model, row, StopOrderType.TAKE_PROFIT, true);
                }
            }
        });
        // Cancels the take-profit order, if any, of every selected tradable position, one request
        // per order id.
        mediator.getMenuItemCancelTP().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                for (PositionTableBean bean : table.getSelectedBeans()) {
                    if (!bean.getParsedInstrument().isTradable()) {
                        continue;
                    }
                    Position position = bean.getPosition();
                    OrderGroupMessage orderGroup = position.getOrderGroup();

                    OrderMessageExt tpOrder = ProtocolUtils.getTakeProfitOrder(orderGroup);
                    if (tpOrder != null) {
                        OrderUtils.getInstance().cancelOrder(tpOrder.getOrderId());
                    }
                }
            }
        });
        // Same merge path as the toolbar merge button, with the same message when the merge is
        // refused.
        mediator.getMenuItemMP().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!fireMergeAction()) {
                    ClientForm formParent = GreedContext.get(GreedContext.CLIENT_GUI);
                    CommonOptionPane.showInformationMessage(formParent, LocalizationManager
                            .getText("joption.pane.cancel.pending.orders"));
                }
                mediator.getPositionsPanel().getTable().repaint();
            }
        });

        // Linkage handling for mouse input. A click on exactly one row announces that row's
        // instrument, and a release checks whether the selection changed. Nothing happens while
        // the linkage button is not selected.
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!mediator.getLinkageButton().isSelected()) {
                    return;
                }

                int[] selectedRows = table.getSelectedRows();
                // Only a single-row selection announces an instrument; an empty or multiple
                // selection is ignored.
                if ((selectedRows == null) || (selectedRows.length != 1)) {
                    return;
                }

                List<PositionTableBean> selectedBeans = table.getSelectedBeans();
                if ((selectedBeans == null) || (selectedBeans.size()) != 1 || (selectedBeans.get(0) == null)) {
                    return;
                }

                PositionTableBean bean = selectedBeans.get(0);
                IInstrumentEventManager instrumentEventManager = GreedContext.getInstrumentEventManager();
                instrumentEventManager.fireInstrumentSelected(bean.getParsedInstrument());
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (!mediator.getLinkageButton().isSelected()) {
                    return;
                }
                tableSelectionChangedByUser();
            }
        });
        // for keyboard press (arrow keys)
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (!mediator.getLinkageButton().isSelected()) {
                    return;
                }

                // Keys that type a character are ignored. Only keys without one, such as arrows or
                // Page Down, can move the selection and reach the code below.
                if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
                    return;
                }
                switch (e.getKeyCode()) {
                case KeyEvent.VK_SHIFT:
                case KeyEvent.VK_CONTROL:
                case KeyEvent.VK_ALT:
                case KeyEvent.VK_META:
                    return;
                default:
                    // A key listener runs before the table's own key bindings move the selection,
                    // so the selection is read on a later event-queue turn, after it has moved.
                    SwingUtilities.invokeLater(() -> {
                        tableSelectionChangedByUser();

                        int[] selectedRows = table.getSelectedRows();
                        if ((selectedRows == null) || (selectedRows.length != 1)) {
                            return;
                        }

                        List<PositionTableBean> selectedBeans = table.getSelectedBeans();
                        if ((selectedBeans == null) || (selectedBeans.size() != 1) || (selectedBeans.get(0) == null)) {
                            return;
                        }

                        PositionTableBean bean = selectedBeans.get(0);
                        IInstrumentEventManager instrumentEventManager = GreedContext.getInstrumentEventManager();
                        instrumentEventManager.fireInstrumentSelected(bean.getParsedInstrument());
                    });
                }
            }
        });

        // Before showing the popup, any pending selection adjustment is ended so the selected
        // beans are final. The popup is refused in view mode and in strategy contests. Menu items
        // are recomputed for the current selection just before showing.
        table.setPopupDelegate(new IPopupDelegate() {
            @Override
            public void maybeShowPopup(Component c, int x, int y) {
                if (table.getSelectionModel().getValueIsAdjusting()) {
                    table.getSelectionModel().setValueIsAdjusting(false);
                }
                if (GreedContext.isReadOnly()) {
                    LOGGER.info("Operation is not available in the view mode.");
                    return;
                }

                if (GreedContext.isStrategyContest()) {
                    LOGGER.info("Operation is not available in the Strategy Contest.");
                    return;
                }

                PositionsTable table = mediator.getPositionsPanel().getTable();
                List<PositionTableBean> selectedBeans = table.getSelectedBeans();
                updateMenuItems(selectedBeans);
                // The popup is shown relative to the table, not relative to the component passed
                // in.
                mediator.getPopupMenu().show(table, x, y);
            }
        });

        // Handles clicks on the close column. Only single left-button clicks on a real cell count,
        // and view indices are converted to model indices because the filter can hide rows.
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() != MouseEvent.BUTTON1 || e.getClickCount() != 1) {
                    return;
                }
                int row = table.rowAtPoint(e.getPoint());
                int col = table.columnAtPoint(e.getPoint());
                if ((row == -1) || (col == -1)) {
                    return;
                }

                col = table.convertColumnIndexToModel(col);
                row = table.convertRowIndexToModel(row);
                // handle Close button clicking
                if ((row >= 0) && (col == PositionsTableModel.COLUMN_CLOSE)) {
                    PositionTableBean bean = table.getModel().getBean(row);
                    Position position = bean.getPosition();
                    // The click is ignored when the row has no position, when position closing is
                    // disabled, or when the instrument is not tradable.
                    if ((position == null) || !OrdersTablesUtils.isPositionCloseEnabled()) {
                        return;
                    }

                    if (!bean.getParsedInstrument().isTradable()) {
                        return;
                    }

                    ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
                    // A confirmation dialog appears unless one-click mode is on. Contest mode
                    // skips it because closePosition opens its own confirmation dialog there.
                    if (!storage.restoreOneClickState() && !GreedContext.isContest()) {
                        Frame parent = OrdersTablesUtils.getFrame(table);
                        PositionCloseConfirmationDialog confirmationDialog = new PositionCloseConfirmationDialog(parent,
                                position);
                        if (!confirmationDialog.showDialog(table)) {
                            return;
                        }
                    }
                    closePosition(bean);
                    table.repaint();
                }
            }
        });

        // listening to the header "select all" check box
        table.getSelectAllCheckBox().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!mediator.getLinkageButton().isSelected()) {
                    return;
                }
                // The check runs on a later event-queue turn, after the check box's current action
                // event has been handled.
                SwingUtilities.invokeLater(() -> tableSelectionChangedByUser());
            }
        });

        // Reacts to other widgets only while the linkage button is selected. It mirrors their
        // selection into this table and keeps the exposure button in step with the exposure
        // widget's lifetime.
        widgetEventListener = new WidgetEventAdapter() {
            //handle them in case of linkage button is selected only
            @Override
            public void onWidgetChanged(IWidget widget) {

                if (!mediator.getLinkageButton().isSelected()) {
                    return;
                }

                // Every row whose instrument name appears in the summary widget's selection is
                // selected. valueIsAdjusting stays true during the bulk change, so selection
                // listeners see it as a single update. Rows hidden by the quick-search filter have
                // no view row and stay unselected.
                if (widget instanceof SummaryWidget) {
                    SummaryWidget summaryWidget = (SummaryWidget) widget;

                    List<String> selectedInstruments = summaryWidget.getSelectedInstruments();
                    if (selectedInstruments.size() == 0) {
                        // we have no rows selected on SummaryWidget - do nothing
                        return;
                    }

                    table.getSelectionModel().setValueIsAdjusting(true);
                    table.clearSelection();

                    for (int i = 0; i < table.getModel().getRowCount(); i++) {
                        PositionTableBean bean = table.getModel().getBean(i);
                        if (selectedInstruments.contains(bean.getParsedInstrument().getName())) { //$NON-NLS-1$

                            int viewRow = table.convertRowIndexToView(i);
                            if (viewRow != -1) {
                                table.addRowSelectionInterval(viewRow, viewRow);
                            }
                        }
                    }

                    table.getSelectionModel().setValueIsAdjusting(false);
                    // This may broadcast this widget's own change in turn. lastSelectedIds stops
                    // it when the selection ids are unchanged.
                    tableSelectionChangedByUser();

                } else if (widget instanceof ExposureWidget) {
                    // The exposure widget reports one id. The first row whose position id occurs
                    // within that string is selected, and the search stops.
                    ExposureWidget exposureWidget = (ExposureWidget) widget;
                    String selectedPositionId = exposureWidget.getSelectedID();
                    if (selectedPositionId == null) {
                        // we have no rows or columns selected on ExposureWidget
                        return;
                    }
                    table.getSelectionModel().setValueIsAdjusting(true);
                    table.clearSelection();
                    for (int i = 0; i < table.getModel().getRowCount(); i++) {
                        PositionTableBean bean = table.getModel().getBean(i);
                        if (selectedPositionId.contains(bean.getPositionId())) {

                            int viewRow = table.convertRowIndexToView(i);
                            if (viewRow != -1) {
                                table.addRowSelectionInterval(viewRow, viewRow);
                                break;
                            }
                        }
                    }
                    table.getSelectionModel().setValueIsAdjusting(false);
                    tableSelectionChangedByUser();

                }
            }

            @Override
            public void onWidgetCreated(IWidget widget) {
                if (widget instanceof ExposureWidget) {
                    // Updates the button state silently when the exposure widget appears, so the
                    // toggle does not fire its own action.
                    mediator.getExposureWidgetButton().setSelectedSilently(true);
                }
            }

            @Override
            public void onWidgetDisposed(IWidget widget) {
                if (widget instanceof ExposureWidget) {
                    mediator.getExposureWidgetButton().setSelectedSilently(false);
                }
            }
        };
    }

    /**
     * Collects the position ids of the selected rows. If they differ from lastSelectedIds, it
     * refreshes the menu items, stores the new ids and, while linkage is on, fires a
     * widget-changed event. The mouse, key and check-box handlers call it only while linkage is
     * on.
     */
    private void tableSelectionChangedByUser() {
        PositionsTable table = mediator.getPositionsPanel().getTable();

        int[] selectedRows = table.getSelectedRows();
        // An empty selection that follows an empty selection is treated as no change.
        if (selectedRows.length == 0 && lastSelectedIds.size() == 0) {
            return;
        }

        List<String> newSelectedIds = new ArrayList<String>();
        for (int row : selectedRows) {
            PositionTableBean bean = table.getModel().getBean(table.convertRowIndexToModel(row));
            newSelectedIds.add(bean.getPositionId());
        }

        // Treats the two selections as equal when one contains all of the other and both have the
        // same size. For example, [A, B] followed by [B, A] counts as unchanged.
        if (lastSelectedIds.containsAll(newSelectedIds) && lastSelectedIds.size() == newSelectedIds.size()) {
            return; // nothing changed - do nothing;
        }
        List<PositionTableBean> selectedBeans = table.getSelectedBeans();
        updateMenuItems(selectedBeans);

        lastSelectedIds = newSelectedIds;

        if (mediator.getLinkageButton().isSelected()) {
            GreedContext.getWidgetEventManager().fireWidgetChangedEvent(mediator.getWidget());
        }
    }

    /**
     * Derives the visibility, enabled state and labels of every menu item and toolbar button from
     * the selected beans and the GreedContext mode flags. Counts cover only tradable beans with an
     * order group, while the instrument set includes every selected bean.
     */
    private void updateMenuItems(List<PositionTableBean> selectedBeans) {

        int selectedCount = selectedBeans.size();
        int tradableCount = 0;
        int TP_Count = 0;
        int SL_Count = 0;
        Set<Instrument> instruments = new HashSet<>();
        boolean addStopLossEnabled = false;
        boolean addTakeProfitEnabled = false;
        for (PositionTableBean selectedBean : selectedBeans) {
            // The instrument is collected before the tradability check, so untradable rows still
            // count toward the single-instrument rule for merging.
            instruments.add(selectedBean.getParsedInstrument());
            if (!selectedBean.getParsedInstrument().isTradable()) {
                continue;
            }
            ++tradableCount;

            OrderGroupMessage orderGroup = selectedBean.getPosition().getOrderGroup();
            if (orderGroup == null) {
                LOGGER.warn("GROUP NOT FOUND!");
                continue;
            }
            OrderMessageExt stopLossOrder = ProtocolUtils.getStopLossOrder(orderGroup);
            // Only the first group found with a stop loss decides whether a new one may be added.
            // That is allowed when the group is not an OCO merge and its stop loss was cancelled
            // or rejected.
            if (stopLossOrder != null) {
                ++SL_Count;
                if (SL_Count == 1) {
                    OrderState state = stopLossOrder.getState();
                    addStopLossEnabled = !orderGroup.isOcoMerge()
                            && (OrderState.CANCELLED.equals(state) || OrderState.REJECTED.equals(state));
                }
            } else {
                // A single selected position without a stop loss can get one, unless its group is
                // an OCO merge. For example, one tradable position with no stop loss enables the
                // add item, but two such positions leave it disabled.
                if ((SL_Count == 0) && (selectedCount == 1)) {
                    addStopLossEnabled = !orderGroup.isOcoMerge();
                }
            }

            OrderMessageExt takeProfitOrder = ProtocolUtils.getTakeProfitOrder(orderGroup);
            // Take profit follows the same rule as stop loss above: the first group with a
            // take-profit order decides, and a lone selected position without one enables the add
            // item.
            if (takeProfitOrder != null) {
                ++TP_Count;
                if (TP_Count == 1) {
                    OrderState state = takeProfitOrder.getState();
                    addTakeProfitEnabled = !orderGroup.isOcoMerge()
                            && (OrderState.CANCELLED.equals(state) || OrderState.REJECTED.equals(state));
                }
            } else {
                if ((TP_Count == 0) && (selectedCount == 1)) {
                    addTakeProfitEnabled = !orderGroup.isOcoMerge();
                }
            }
        }

        // Closing is hidden in contest mode once more than one row is selected, matching the close
        // handlers, which close only the first row there.
        boolean cancelVisible = !GreedContext.isContest() || (selectedCount == 1);
        boolean cancelEnabled = tradableCount > 0;

        boolean mergeVisible = !GreedContext.isGlobal() && !GreedContext.isContest()
                && !GreedContext.isSignalcopyContest();
        // Merging needs at least two tradable rows on one instrument and no untradable row in the
        // selection. For example, three tradable rows on the same instrument enable it, while two
        // on one instrument and one on another do not.
        boolean mergeEnabled = (tradableCount > 1) && (instruments.size() == 1) && (selectedCount == tradableCount);

        boolean conditionalCloseVisible = !GreedContext.isGlobal() && !GreedContext.isContest();
        // Conditional close needs exactly one selected row, and that row must be tradable.
        boolean conditionalCloseEnabled = (tradableCount == 1) && (selectedCount == 1);

        boolean addStopLossVisible = !GreedContext.isContest() && !GreedContext.isGlobal();

        boolean addTakeProfitVisible = !GreedContext.isContest() && !GreedContext.isGlobal();

        boolean editStopLossVisible = !GreedContext.isGlobal();
        // Editing needs exactly one selected position carrying the stop order; cancelling, below,
        // needs at least one.
        boolean editStopLossEnabled = !GreedContext.isGlobal() && (SL_Count == 1) && (selectedCount == 1);

        boolean editTakeProfitVisible = !GreedContext.isGlobal();
        boolean editTakeProfitEnabled = !GreedContext.isGlobal() && (TP_Count == 1) && (selectedCount == 1);

        boolean cancelStopLossVisible = !GreedContext.isContest() && !GreedContext.isGlobal();
        boolean cancelStopLossEnabled = !GreedContext.isGlobal() && SL_Count > 0;

        boolean cancelTakeProfitVisible = !GreedContext.isContest() && !GreedContext.isGlobal();
        boolean cancelTakeProfitEnabled = !GreedContext.isGlobal() && TP_Count > 0;

        // Labels are updated before visibility, using the same counts.
        updateLocalization(tradableCount, SL_Count, TP_Count, instruments.size());

        mediator.getMenuItemCA().setVisible(cancelVisible);
        mediator.getMenuItemCA().setEnabled(cancelEnabled);
        // The toolbar buttons mirror their menu items but are enabled only when the item is both
        // visible and enabled. The conditional-close button follows the enabled state alone.
        mediator.getCloseButton().setEnabled(cancelVisible && cancelEnabled);

        mediator.getMenuItemMP().setVisible(mergeVisible);
        mediator.getMenuItemMP().setEnabled(mergeEnabled);
        mediator.getMergeButton().setEnabled(mergeVisible && mergeEnabled);

        mediator.getMenuItemPCC().setVisible(conditionalCloseVisible);
        mediator.getMenuItemPCC().setEnabled(conditionalCloseEnabled);
        mediator.getConditionalCloseButton().setEnabled(conditionalCloseEnabled);

        // updateMenuItems and setStopOrdersVisible both set the visibility of the stop-order
        // items, so whichever runs last decides it.
        mediator.getMenuItemSL().setVisible(addStopLossVisible);
        mediator.getMenuItemSL().setEnabled(addStopLossEnabled);

        mediator.getMenuItemEditSL().setVisible(editStopLossVisible);
        mediator.getMenuItemEditSL().setEnabled(editStopLossEnabled);
        mediator.getMenuItemCancelSL().setVisible(cancelStopLossVisible);
        mediator.getMenuItemCancelSL().setEnabled(cancelStopLossEnabled);
        mediator.getMenuItemTP().setVisible(addTakeProfitVisible);
        mediator.getMenuItemTP().setEnabled(addTakeProfitEnabled);
        mediator.getMenuItemEditTP().setVisible(editTakeProfitVisible);
        mediator.getMenuItemEditTP().setEnabled(editTakeProfitEnabled);
        mediator.getMenuItemCancelTP().setVisible(cancelTakeProfitVisible);
        mediator.getMenuItemCancelTP().setEnabled(cancelTakeProfitEnabled);

        //CloseAll button state is based on whether we have any tradable instrument
        boolean closeAllEnabled = false;
        // Close All does not depend on the selection: it is enabled as soon as any row in the
        // model is tradable.
        for (PositionTableBean bean : mediator.getPositionsPanel().getTable().getModel().getAllBeans()) {
            if (bean.getParsedInstrument().isTradable()) {
                closeAllEnabled = true;
                break;
            }
        }
        mediator.getCloseAllButton().setEnabled(closeAllEnabled);
    }

    /**
     * Chooses the singular or plural localization keys and their count parameters. With no
     * tradable rows, every label is reset to its singular form and the method returns early. With
     * more than one, close uses the plural form with the count, and merge does so only when all
     * selected rows share one instrument. For example, three tradable rows on two instruments give
     * "close positions (3)" but the singular merge label.
     */
    private void updateLocalization(int tradableCount, int SL_Count, int TP_Count, int instrumentsCount) {
        if (tradableCount == 0) {
            mediator.getMenuItemCA().setTextParams(null);
            mediator.getMenuItemCA().setText("item.close.position");  //$NON-NLS-1$
            mediator.getCloseButton().setToolTipParams(null);
            mediator.getCloseButton().setToolTipKey("item.close.position");
            mediator.getMenuItemMP().setTextParams(null);
            mediator.getMenuItemMP().setText("item.merge.position");  //$NON-NLS-1$
            mediator.getMergeButton().setToolTipParams(null);
            mediator.getMergeButton().setToolTipKey("item.merge.position");
            mediator.getMenuItemCancelTP().setTextParams(null);
            mediator.getMenuItemCancelTP().setText("item.cancel.take.profit"); //$NON-NLS-1$
            mediator.getMenuItemCancelSL().setTextParams(null);
            mediator.getMenuItemCancelSL().setText("item.cancel.stop.loss");//$NON-NLS-1$
            return;

        } else if (tradableCount == 1) {
            mediator.getMenuItemCA().setTextParams(null);
            mediator.getMenuItemCA().setText("item.close.position");  //$NON-NLS-1$
            mediator.getCloseButton().setToolTipParams(null);
            mediator.getCloseButton().setToolTipKey("item.close.position");
            mediator.getMenuItemMP().setTextParams(null);
            mediator.getMenuItemMP().setText("item.merge.position");  //$NON-NLS-1$
            mediator.getMergeButton().setToolTipParams(null);
            mediator.getMergeButton().setToolTipKey("item.merge.position");

        } else {
            mediator.getMenuItemCA().setTextParams(new Object[] { tradableCount });
            mediator.getMenuItemCA().setText("item.close.positions");  //$NON-NLS-1$
            mediator.getCloseButton().setToolTipParams(new Object[] { tradableCount });
            mediator.getCloseButton().setToolTipKey("item.close.positions");
            if (instrumentsCount == 1) {
                mediator.getMenuItemMP().setTextParams(new Object[] { tradableCount });
                mediator.getMenuItemMP().setText("item.merge.positions");  //$NON-NLS-1$
                mediator.getMergeButton().setToolTipParams(new Object[] { tradableCount });
                mediator.getMergeButton().setToolTipKey("item.merge.positions");
            } else {
                mediator.getMenuItemMP().setTextParams(null);
                mediator.getMenuItemMP().setText("item.merge.position");  //$NON-NLS-1$
                mediator.getMergeButton().setToolTipParams(null);
                mediator.getMergeButton().setToolTipKey("item.merge.position");
            }
        }

        // The cancel items switch to the ".params" key with the count only when more than one
        // selected position has that stop order. Zero and one both use the singular key.
        if (SL_Count == 0) {
            mediator.getMenuItemCancelSL().setTextParams(null);
            mediator.getMenuItemCancelSL().setText("item.cancel.stop.loss");  //$NON-NLS-1$
        } else if (SL_Count == 1) {
            mediator.getMenuItemCancelSL().setTextParams(null);
            mediator.getMenuItemCancelSL().setText("item.cancel.stop.loss");  //$NON-NLS-1$
        } else if (SL_Count > 1) {
            mediator.getMenuItemCancelSL().setTextParams(new Object[] { SL_Count });
            mediator.getMenuItemCancelSL().setText("item.cancel.stop.loss.params");  //$NON-NLS-1$
        }

        if (TP_Count == 0) {
            mediator.getMenuItemCancelTP().setTextParams(null);
            mediator.getMenuItemCancelTP().setText("item.cancel.take.profit");  //$NON-NLS-1$
        } else if (TP_Count == 1) {
            mediator.getMenuItemCancelTP().setTextParams(null);
            mediator.getMenuItemCancelTP().setText("item.cancel.take.profit");  //$NON-NLS-1$
        } else if (TP_Count > 1) {
            mediator.getMenuItemCancelTP().setTextParams(new Object[] { TP_Count });
            mediator.getMenuItemCancelTP().setText("item.cancel.take.profit.params");  //$NON-NLS-1$
        }
    }

    /**
     * Returns true only when the merge validation returns OK. At least two selected beans are
     * required, counting untradable ones, but only the ids of tradable beans are passed to the
     * merge. The header check box is reset before the attempt.
     */
    private boolean fireMergeAction() {
        List<PositionTableBean> selectedBeans = this.mediator.getPositionsPanel().getTable().getSelectedBeans();
        if ((null != selectedBeans) && (selectedBeans.size() >= 2)) {
            resetHeaderCheckBox();
            // A set is used, so a position id that appears twice is sent once.
            Set<String> mergeOrderGroupIdList = new HashSet<String>();
            for (PositionTableBean bean : selectedBeans) {
                if (!bean.getParsedInstrument().isTradable()) {
                    continue;
                }
                mergeOrderGroupIdList.add(bean.getPositionId());
            }
            if (!OrdersTablesUtils.mergePositions(mergeOrderGroupIdList).equals(
                        OrdersTablesUtils.MergeValidationResultCode.OK)) {
                return false;
            }
        } else {
            LOGGER.debug("MERGE: Cannot merge less then 2 orders");
            return false;
        }
        return true;
    }

    /**
     * Opens or reuses the detached stop-order panel for a row. In global mode the group is rebuilt
     * from the position with getGroupFromPosition; otherwise the position's own group is used.
     * Untradable rows and rows without a group open nothing.
     */
    private void openEditDetachedPanel(Component parent, PositionsTableModel model, int row, StopOrderType stopOrderType,
            boolean isOpenedFromSLTPMenu) {
        PositionTableBean bean = model.getBean(row);
        if (!bean.getParsedInstrument().isTradable()) {
            return;
        }
        Position position = bean.getPosition();
        OrderGroupMessage orderGroup;
        if (GreedContext.isGlobal()) {
            orderGroup = getGroupFromPosition(position);
        } else {
            orderGroup = bean.getPosition().getOrderGroup();
        }

        if (orderGroup != null) {
            String openingId = null;
            // The opening order id may stay null when the group has no opening order. It is still
            // passed to the panel in that case.
            OrderMessage orderMessage = ProtocolUtils.getOpeningOrder(orderGroup);
            if (orderMessage != null) {
                openingId = orderMessage.getOrderId();
            }

            String editableOrderId = null;
            // From the edit menu items, the panel edits the existing stop-loss or take-profit
            // order, and gives up with a warning if that order is missing. From the add items, the
            // opening order is the edited order.
            if (isOpenedFromSLTPMenu) {
                if (StopOrderType.STOP_LOSS.equals(stopOrderType)) {
                    OrderMessageExt slOrder = ProtocolUtils.getStopLossOrder(orderGroup);
                    if (slOrder == null) {
                        LOGGER.warn("Unable to find Stop Loss Order for Group: {}. Editing skipped.", orderGroup.getOrderGroupId());
                        return;
                    }
                    editableOrderId = slOrder.getOrderId();
                } else if (StopOrderType.TAKE_PROFIT.equals(stopOrderType)) {
                    OrderMessageExt tpOrder = ProtocolUtils.getTakeProfitOrder(orderGroup);
                    if (tpOrder == null) {
                        LOGGER.warn("Unable to find Take Profit Order for Group: {}. Editing skipped.", orderGroup.getOrderGroupId());
                        return;
                    }
                    editableOrderId = tpOrder.getOrderId();
                }
            } else {
                editableOrderId = openingId;
            }

            StopEditDetached.showOrCreateFrame(openingId, parent, orderGroup, stopOrderType, false, editableOrderId);
        }
    }

    /**
     * Opens the part-close panel, keyed by the position id, for a tradable row. The position's
     * order group is passed to it without any check.
     */
    private void openEditDetachedPanel(Component parent, PositionsTableModel model, int row) {
        PositionTableBean bean = model.getBean(row);
        if (!bean.getParsedInstrument().isTradable()) {
            return;
        }
        Position position = bean.getPosition();
        StopEditDetached.showOrCreateFrame(bean.getPositionId(), parent, position.getOrderGroup(), StopOrderType.PART_CLOSE);
    }

    /**
     * Called by the conditional-order widget state controller to show or hide the stop-order items
     * and their separators. Hiding them while the popup is open and any of them is showing closes
     * the popup first. The edit items are left alone in contest mode.
     */
    @Override
    public void setStopOrdersVisible(boolean visible) {
        boolean isAnyVisible = mediator.getMenuItemSL().isVisible() || mediator.getMenuItemCancelSL().isVisible() ||
                (!GreedContext.isContest() && mediator.getMenuItemEditSL().isVisible()) ||
                mediator.getMenuItemTP().isVisible() || (!GreedContext.isContest() && mediator.getMenuItemEditTP().isVisible()) ||
                mediator.getMenuItemCancelTP().isVisible() || mediator.getMenuSeparatorSL().isVisible() || mediator.getMenuSeparatorTP().isVisible();

        if (mediator.getPopupMenu().isVisible() && !visible && isAnyVisible) {
            mediator.getPopupMenu().setVisible(false);
        }

        mediator.getMenuItemSL().setVisible(visible);
        mediator.getMenuItemCancelSL().setVisible(visible);
        if (!GreedContext.isContest()) {
            mediator.getMenuItemEditSL().setVisible(visible);
        }

        mediator.getMenuItemTP().setVisible(visible);
        if (!GreedContext.isContest()) {
            mediator.getMenuItemEditTP().setVisible(visible);
        }
        mediator.getMenuItemCancelTP().setVisible(visible);
        mediator.getMenuSeparatorSL().setVisible(visible);
        mediator.getMenuSeparatorTP().setVisible(visible);
    }

    public void clearEverything() {
    }

    public void setDefaultStopConditionLabels() {
    }

    /**
     * Only a batch with at least one changed position triggers work. The selection is cached
     * before the model update and restored after it, so the rebuild keeps the user's selection.
     * Menu state is then recomputed, and an open popup is closed when any event removed a
     * position.
     */
    public void updateOrderGroups(List<ClientOrderUpdateEvent> events) {
        long count = events.stream().filter(e -> e.getChangedPosition() != null).count();
        if (count == 0) {
            return;
        }

        PositionsTable table = mediator.getPositionsPanel().getTable();
        table.cacheTableSelection();
        table.getModel().updatePositions(events);
        table.restoreTableSelection();
        List<PositionTableBean> selectedBeans = table.getSelectedBeans();
        updateMenuItems(selectedBeans);

        CommonPopup popup = mediator.getPopupMenu();
        if (popup != null && popup.isVisible() && events.stream().anyMatch(ClientOrderUpdateEvent::isPositionRemoved)) {
            popup.setVisible(false);
        }
    }

    /**
     * Empties the table model without touching selection caches or menu state.
     */
    public void clearOrderGroups() {
        mediator.getPositionsPanel().getTable().getModel().clear();
    }

    /**
     * Drops the manager subscriptions and the mediator. Listeners attached to the mediator's
     * components remain; decorate must run again before they are used.
     */
    public void undecorate() {
        unsubscribe();
        mediator = null;
    }

    /**
     * Tradability changes enable or disable actions, so menu state is recomputed and the table
     * repainted for the current selection.
     */
    @Override
    public void updateTradability(InstrumentTradabilityStateEvent event) {
        List<PositionTableBean> selectedBeans = mediator.getPositionsPanel().getTable().getSelectedBeans();
        updateMenuItems(selectedBeans);
        mediator.getPositionsPanel().getTable().repaint();
    }

    @Override
    public void settingsChanged(ClientSettingsStorage settingsStorage, int changedSettingID) {
        // Only setting ids -1 and 3 trigger a refresh of the toolbar visibility.
        if (changedSettingID == -1 || changedSettingID == 3) {
            updateToolbarVisibility(settingsStorage);
        }
    }

    /**
     * Applies the stored per-widget toolbar configuration to each toolbar control. In global or
     * contest mode the conditional-close and merge buttons are not touched and keep their current
     * visibility. The panel is revalidated so the layout reflects the hidden or shown controls.
     */
    private void updateToolbarVisibility(ClientSettingsStorage settingsStorage) {
        Map<String, Boolean> map = settingsStorage.getWidgetToolbarConfiguration(PositionsWidget.class);
        applyVisibility(mediator.getQuickSearchTextField(), "toolbar.positions.filter.field", settingsStorage, map);
        applyVisibility(mediator.getCloseButton(), "toolbar.positions.close.position", settingsStorage, map);
        applyVisibility(mediator.getCloseAllButton(), "toolbar.positions.close.all.positions", settingsStorage, map);

        if (!GreedContext.isGlobal() && !GreedContext.isContest()) {
            applyVisibility(mediator.getConditionalCloseButton(), "toolbar.positions.conditional.close", settingsStorage, map);
            applyVisibility(mediator.getMergeButton(), "toolbar.positions.merge.positions", settingsStorage, map);
        }

        applyVisibility(mediator.getLinkageButton(), "toolbar.positions.link.widget", settingsStorage, map);
        applyVisibility(mediator.getExposureWidgetButton(), "toolbar.positions.open.exposure", settingsStorage, map);

        mediator.getButtonsPanel().revalidate();
    }

    private void applyVisibility(Component component, String key, ClientSettingsStorage settingsStorage, Map<String, Boolean> map) {
        // A value stored for the key wins. When the key is absent, the storage's default for that
        // key is used. The default is computed on every call, even when the key is present.
        component.setVisible(map.getOrDefault(key, settingsStorage.getWidgetToolbarConfigurationDefaultValue(key)));
    }
}
