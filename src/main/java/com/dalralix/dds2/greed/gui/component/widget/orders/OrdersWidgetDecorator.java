/*
 * Connects the orders table, its toolbar buttons and its pop-up menu to order actions, and keeps
 * them in step with the table selection, order updates, instrument tradability and client
 * settings. decorate stores the mediator, attaches listeners to the Swing components, applies
 * toolbar visibility and then registers with four GreedContext managers; undecorate removes those
 * registrations and drops the mediator. Selection changes, order group updates and tradability
 * events all refresh the comment field, menu item visibility and enabled states through the same
 * three calls in the same order. Cancel actions build order lists and publish cancel requests,
 * edit actions open dialogs or detached frames, and OCO actions publish grouping events. A quick
 * search row filter is installed on the table's row sorter while the search text is non-empty.
 */
package com.dalralix.dds2.greed.gui.component.widget.orders;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.orders.CancelOrderAction;
import com.dalralix.dds2.greed.actions.orders.OcoOrderGroupingAction;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.gui.SwingWorker;
import com.dalralix.dds2.greed.gui.component.detached.StopEditDetached;
import com.dalralix.dds2.greed.gui.component.dialog.OrderCancelConfirmationDialog;
import com.dalralix.dds2.greed.gui.component.dialog.order.custom.CustomRequestDialog;
import com.dalralix.dds2.greed.gui.component.orders.OrderCommonTableModel;
import com.dalralix.dds2.greed.gui.component.orders.OrdersTable;
import com.dalralix.dds2.greed.gui.component.orders.OrdersTableBean;
import com.dalralix.dds2.greed.gui.component.orders.OrdersTablesUtils;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.positions.PositionsWidget;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.model.StopOrderType;
import com.dalralix.dds2.greed.remotelog.IRemoteActLog;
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
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.components.popup.IPopupDelegate;
import com.dalralix.ui.components.table.CommonTableRowSorter;
import com.dalralix.ui.components.textfield.QuickSearchTextField;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.format.JLocalizableNumberFormatManager;
import com.google.common.util.concurrent.FutureCallback;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens for order group updates, instrument tradability changes and client settings changes once
 * subscribe has registered it, and reacts by refreshing the table and toolbar state built up in
 * decorate.
 */
public class OrdersWidgetDecorator implements IClientOrderUpdateListener, IUpdateTradabilityListener, IClientSettingsListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(OrdersWidgetDecorator.class);
    /**
     * Orders and Trades widget mediator.
     */
    private OrdersWidgetMediator mediator;
    /**
     * Built inside decorateTablePopup, which decorate calls before subscribe, so it is non-null by
     * the time subscribe and unsubscribe pass it to the widget event manager.
     */
    private IWidgetEventListener widgetEventListener;

    /**
     * OrderCommonTableModel row filter for filtering rows by target search string.
     */
    private final RowFilter<OrderCommonTableModel, Object> rowFilter =
        new RowFilter<OrderCommonTableModel, Object>() {
            // Reads the quick search text afresh on every call instead of capturing it, so
            // updateFilter only has to install this filter and fire a data change for a new key to
            // take effect. A row is kept as soon as any one column that is in the view and has a
            // width above zero contains the key, ignoring case; columns hidden or squeezed to zero
            // width never match.
            @Override
            public boolean include(Entry<? extends OrderCommonTableModel, ?> entry) {
                // A null key keeps every row.
                String filterKey = mediator.getQuickSearchTextField().getText();
                if (filterKey == null) {
                    return true;
                }
                
                // The key is trimmed and stripped of slashes and dots only for this emptiness
                // test; a key such as " / " or "." therefore keeps every row, while the column
                // checks below use the untrimmed key.
                String tempFilterKey = filterKey.trim().replaceAll("/", "").replaceAll("\\.","");
                if (tempFilterKey.isEmpty()) {
                    return true;
                }

                if (filterKey.isEmpty()) {
                    return true;
                }

                OrdersTable ordersTable = mediator.getOrdersPanel().getOrdersTable();
                TableColumnModel tableColumnModel = ordersTable.getColumnModel();
                // Column index -1 asks the model for the whole row object, which the cast requires
                // to be the row's OrdersTableBean.
                OrdersTableBean bean = (OrdersTableBean) entry.getValue(-1);
                // Timestamp (local to GMT time)
                int index = ordersTable.convertColumnIndexToView(OrderCommonTableModel.COLUMN_TIMESTAMP);
                if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                    String text = bean.getTimestamp();
                    TableColumn column = tableColumnModel.getColumn(ordersTable.convertColumnIndexToView(OrderCommonTableModel.COLUMN_TIMESTAMP));
                    if ((column != null) && (column.getWidth() > 0)
                        && StringUtils.containsIgnoreCase(text, filterKey)) {
                        return true;
                    }
                }

                // ID
                index = ordersTable.convertColumnIndexToView(OrderCommonTableModel.COLUMN_ID);
                // Same pattern as the timestamp check: the column must be in the view and wider
                // than zero before its text is compared.
                if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                    TableColumn column = tableColumnModel.getColumn(index);
                    String text = bean.getOrderId();
                    if ((column != null) && (column.getWidth() > 0)
                        && StringUtils.containsIgnoreCase(text, filterKey)) {
                        return true;
                    }
                }

                // Position ID
                index = ordersTable.convertColumnIndexToView(OrderCommonTableModel.COLUMN_POSITION);
                if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                    TableColumn column = tableColumnModel.getColumn(index);
                    String text = bean.getPositionId();
                    if ((column != null) && (column.getWidth() > 0)
                        && StringUtils.containsIgnoreCase(text, filterKey)) {
                        return true;
                    }
                }
                
                // Ext ID (label)
                index = ordersTable.convertColumnIndexToView(OrderCommonTableModel.COLUMN_EXT_ID);
                if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                    TableColumn column = tableColumnModel.getColumn(index);
                    String text = bean.getExtId();
                    if ((column != null) && (column.getWidth() > 0)
                        && StringUtils.containsIgnoreCase(text, filterKey)) {
                        return true;
                    }
                }
                
                // Instrument
                index = ordersTable.convertColumnIndexToView(OrderCommonTableModel.COLUMN_INSTRUMENT);
                // Slashes and dots are removed from both the instrument text and the key, so
                // "EURUSD", "EUR/USD" and "EUR.USD" all match an instrument shown as EUR/USD.
                if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                    TableColumn column = tableColumnModel.getColumn(index);
                    String text = bean.getInstrument().replaceAll("/", "");
                    text = text.replaceAll("\\.", "");
                    
                    String tempFilterKey1 = filterKey.replaceAll("/", "");
                    tempFilterKey1 = tempFilterKey1.replaceAll("\\.", "");
                    
                    if ((column != null) && (column.getWidth() > 0)
                        && StringUtils.containsIgnoreCase(text, tempFilterKey1)) {
                        return true;
                    }
                }

                // Side
                index = ordersTable.convertColumnIndexToView(OrderCommonTableModel.COLUMN_SIDE);
                if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                    TableColumn column = tableColumnModel.getColumn(index);
                    String text = bean.getSide();
                    if ((column != null) && (column.getWidth() > 0)
                        && StringUtils.containsIgnoreCase(text, filterKey)) {
                        return true;
                    }
                }

                // Req. Amount
                index = ordersTable.convertColumnIndexToView(OrderCommonTableModel.COLUMN_REQ_AMOUNT);
                if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                    TableColumn column = tableColumnModel.getColumn(index);
                    String text = bean.getAmount();
                    if ((column != null) && (column.getWidth() > 0)
                        && StringUtils.containsIgnoreCase(text, filterKey)) {
                        return true;
                    }
                }

                // Type of order
                index = ordersTable.convertColumnIndexToView(OrderCommonTableModel.COLUMN_TYPE);
                if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                    TableColumn column = tableColumnModel.getColumn(index);
                    String text = bean.getOrderType();
                    if ((column != null) && (column.getWidth() > 0)
                        && StringUtils.containsIgnoreCase(text, filterKey)) {
                        return true;
                    }
                }

                // Price
                index = ordersTable.convertColumnIndexToView(OrderCommonTableModel.COLUMN_PRICE);
                if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                    TableColumn column = tableColumnModel.getColumn(index);
                    // Price and slippage are compared through their formatted string values rather
                    // than the underlying numbers.
                    String text = bean.getPrice().getStringValue();
                    if ((column != null) && (column.getWidth() > 0)
                        && StringUtils.containsIgnoreCase(text, filterKey)) {
                        return true;
                    }
                }

                // Slippage
                index = ordersTable.convertColumnIndexToView(OrderCommonTableModel.COLUMN_SLIPPAGE);
                if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                    TableColumn column = tableColumnModel.getColumn(index);
                    String text = bean.getSlippage().getStringValue();
                    if ((column != null) && (column.getWidth() > 0)
                        && StringUtils.containsIgnoreCase(text, filterKey)) {
                        return true;
                    }
                }

                // State
                index = ordersTable.convertColumnIndexToView(OrderCommonTableModel.COLUMN_STATE);
                if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                    TableColumn column = tableColumnModel.getColumn(index);
                    String text = bean.getStatus();
                    if ((column != null) && (column.getWidth() > 0)
                        && StringUtils.containsIgnoreCase(text, filterKey)) {
                        return true;
                    }
                }

                // Distance
                index = ordersTable.convertColumnIndexToView(OrderCommonTableModel.COLUMN_DISTANCE);
                if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                    TableColumn column = tableColumnModel.getColumn(index);
                    // The distance can be null, a String or another object; null gives null text,
                    // which never matches, and anything else is compared through toString.
                    Object distance = bean.getDistance();
                    String text;
                    if (distance == null) {
                        text = null;
                    } else if (distance instanceof String) {
                        text = (String) distance;
                    } else {
                        text = distance.toString();
                    }

                    // Locale grouping separators are stripped from the key only, so a typed 1,250
                    // in a comma-grouping locale is searched as 1250 in the distance text.
                    String tempFilterKey1 = filterKey.replaceAll(
                            JLocalizableNumberFormatManager.getGroupingSeparatorsPattern(),"");

                    if ((column != null) && (column.getWidth() > 0)
                        && StringUtils.containsIgnoreCase(text, tempFilterKey1)) {
                        return true;
                    }
                }

                // Expiration
                index = ordersTable.convertColumnIndexToView(OrderCommonTableModel.COLUMN_EXP);
                if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                    TableColumn column = tableColumnModel.getColumn(index);
                    String text = bean.getExpiration();
                    if ((column != null) && (column.getWidth() > 0)
                        && StringUtils.containsIgnoreCase(text, filterKey)) {
                        return true;
                    }
                }

                // Properties
                index = ordersTable.convertColumnIndexToView(OrderCommonTableModel.COLUMN_PROPS);
                if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                    TableColumn column = tableColumnModel.getColumn(index);
                    // The Properties column is matched against the bean's type value, not against
                    // the order type used for the Type column above.
                    String text = bean.getType();
                    if ((column != null) && (column.getWidth() > 0)
                        && StringUtils.containsIgnoreCase(text, filterKey)) {
                        return true;
                    }
                }
                
                // Comment
                index = ordersTable.convertColumnIndexToView(OrderCommonTableModel.COLUMN_COMMENT);
                if ((index >= 0) && (index <= tableColumnModel.getColumnCount())) {
                    TableColumn column = tableColumnModel.getColumn(index);
                    String text = bean.getComment();
                    if ((column != null) && (column.getWidth() > 0)
                        && StringUtils.containsIgnoreCase(text, filterKey)) {
                        return true;
                    }
                }

                // Nothing matched
                return false;
            }
        };

    /**
     * Applies decoration to the Orders And Positions Widget.
     * 
     * @param mediator to be decorated
     */
    public void decorate(OrdersWidgetMediator mediator) {
        // The mediator must be stored first because every decorate step reads it, and subscribe
        // must come last because it registers the widget event listener that decorateTablePopup
        // creates.
        this.mediator = mediator;
        decorateButtonsPanel();
        decorateTablePopup();
        // The current settings are applied to the toolbar once here; later changes arrive through
        // settingsChanged.
        ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        updateToolbarVisibility(clientSettingsStorage);
        subscribe();
    }
    
    /**
     * Registers this object with three managers and the widget listener with the fourth; every
     * callback from them reads the mediator, so each registration here has a matching removal in
     * unsubscribe.
     */
    private void subscribe() {
        GreedContext.getInstrumentTradabilityStateManager().subscribe(this);
        GreedContext.getOrderGroupUpdateManager().addListener(this);
        GreedContext.getWidgetEventManager().addWidgetEventListener(widgetEventListener);
        GreedContext.getClientSettingsManager().addListener(this);
    }
    
    /**
     * Mirrors subscribe exactly, removing the same four registrations from the same four managers.
     */
    private void unsubscribe() {
        GreedContext.getInstrumentTradabilityStateManager().unsubscribe(this);
        GreedContext.getOrderGroupUpdateManager().removeListener(this);
        GreedContext.getWidgetEventManager().removeWidgetEventListener(widgetEventListener);
        GreedContext.getClientSettingsManager().removeListener(this);
    }

    /**
     * Subscribes to top orders and positions panel events.
     */
    protected void decorateButtonsPanel() {
        // Wires the quick search field, the toolbar buttons and the comment field, including its
        // length limit.
        final QuickSearchTextField quickSearchTextField = mediator.getQuickSearchTextField();
        // Both insertions and removals re-run updateFilter with the full current text;
        // changedUpdate only reports attribute changes, which do not alter the text, so it does
        // nothing.
        quickSearchTextField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                updateFilter(mediator, quickSearchTextField.getText());
            }

            public void removeUpdate(DocumentEvent e) {
                updateFilter(mediator, quickSearchTextField.getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });

        // The toolbar cancel button runs the same action as the pop-up menu's cancel item.
        mediator.getCloseButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelSelectedOrdersAction();
            }
        });

        mediator.getCloseAllButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelAllOrdersAction();
            }
        });

        // The single Edit button picks the first of edit order, edit stop loss and edit take
        // profit whose menu item is both enabled and visible, so its behaviour follows the states
        // set by setMenuItemsVisibility and adjustItemsEnabledDisabled, and it beeps when none
        // applies.
        mediator.getEditButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (mediator.getMenuItemEditOrder().isEnabled()
                        && mediator.getMenuItemEditOrder().isVisible()) {
                    editOrderAction();
                } else if (mediator.getMenuItemEditSl().isEnabled()
                        && mediator.getMenuItemEditSl().isVisible()) {
                    editStopLossAction();
                } else if (mediator.getMenuItemEditTp().isEnabled()
                        && mediator.getMenuItemEditTp().isVisible()) {
                    editTakeProfitAction();
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        });

        mediator.getGroupButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                groupOCOAction();
            }
        });

        mediator.getUngroupButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ungroupOCOAction();
            }
        });
 
        // Escape sets the ignore flag before moving focus to the table, so the focus-lost handler
        // does not apply the text that resetText has just discarded.
        mediator.getCommentTextField().setEscapeAction(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                mediator.getCommentTextField().setIgnoreFocusLost(true);
                mediator.getCommentTextField().resetText();
                mediator.getOrdersPanel().getOrdersTable().requestFocus();
            }
        });

        // Enter applies the comment and then sets the ignore flag, so the focus change to the
        // table does not apply the same comment a second time.
        mediator.getCommentTextField().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                applyComment(mediator.getCommentTextField().getFocusedText(), mediator.getCommentTextField()
                        .getSelectedOrders());
                mediator.getCommentTextField().setIgnoreFocusLost(true);
                mediator.getOrdersPanel().getOrdersTable().requestFocus();
            }
        });

        mediator.getCommentTextField().addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // The selection is captured when editing starts, and applyComment later uses this
                // captured list, not whatever the table selects at that moment.
                mediator.getCommentTextField().setSelectedOrders(
                        mediator.getOrdersPanel().getOrdersTable().getSelectedOrders());
                mediator.getCommentTextField().setIgnoreFocusLost(false);
                mediator.getCommentTextField().render();
            }

            @Override
            public void focusLost(FocusEvent e) {
                // The ignore flag is consumed once: it is cleared here and this focus loss does
                // nothing else.
                if (mediator.getCommentTextField().isIgnoreFocusLost()) {
                    mediator.getCommentTextField().setIgnoreFocusLost(false);
                    return;
                }
                applyComment(mediator.getCommentTextField().getFocusedText(), mediator.getCommentTextField()
                        .getSelectedOrders());
                // After applying, the captured orders are cleared so the next edit starts from a
                // fresh capture in focusGained.
                mediator.getCommentTextField().setSelectedOrders(null);
                mediator.getCommentTextField().render();
            }
        });
        ((AbstractDocument)mediator.getCommentTextField().getFocusedDocument()).setDocumentFilter(new DocumentFilter(){
                // Limits the focused comment document to 200 characters.
                @Override
                public void insertString(FilterBypass fb, int offs, String str, AttributeSet a)
                        throws BadLocationException {

                        // The whole insertion is rejected rather than truncated: with 195
                        // characters present, pasting 6 more gives 201, so nothing is inserted and
                        // a beep sounds.
                        if ((fb.getDocument().getLength() + str.length()) <= 200) {
                            super.insertString(fb, offs, str, a);
                        } else {
                            Toolkit.getDefaultToolkit().beep();
                        }
                }

              @Override
              public void replace(FilterBypass fb, int offs, int length, String str, AttributeSet a)
                  throws BadLocationException {
                  // The resulting length is current length plus new text minus replaced length;
                  // replacing 10 selected characters of a 200-character text with 10 new ones
                  // gives 200 and is allowed, and a null replacement counts as zero characters.
                  if ((fb.getDocument().getLength() + (str != null ? str.length() : 0) - length) <= 200) {
                      super.replace(fb, offs, length, str, a);
                  } else {
                      Toolkit.getDefaultToolkit().beep();
                  }
              }
          });

    }

    /**
     * Sends the new comment as the tag of each captured order that still needs it; a null list
     * means nothing was captured and nothing is sent.
     */
    private void applyComment(String comment, List<OrderMessageExt> selectedOrders) {
        if (selectedOrders == null) {
            return;
        }
        for (OrderMessageExt order : selectedOrders) {
            // An order is skipped when the model no longer has a group for its id, when it has no
            // tag and the new comment is null or blank, or when the tag already equals the
            // comment. For example, tag "a" with comment "" is not skipped, so the tag is set to
            // the empty string.
            if ((mediator.getOrdersPanel().getOrdersTable().getModel()
                    .getGroupByOrderId(order.getOrderId()) == null)
                || ((order.getTag() == null) && ((comment == null) || comment.trim().isEmpty()))
                || Objects.equals(order.getTag(), comment)) {
                continue;
            }
            // The tag is set on the order object before the request is sent, and the request then
            // carries that order.
            order.setTag(comment);
            GreedTransportClient transportClient = GreedContext.get(GreedContext.TRANSPORT_CLIENT);
            // The request is asynchronous; success needs no action here and failure is only
            // logged.
            transportClient.controlRequestAsync(order, new FutureCallback<OrderMessageExt>() {
                @Override
                public void onSuccess(OrderMessageExt result) {
                }
                
                @Override
                public void onFailure(Throwable t) {
                    LOGGER.error(t.getMessage(), t);
                }
            });
        }
    }

    /**
     * Subscribes to top orders and positions' table pop-up events.
     */
    protected void decorateTablePopup() {
        // Wires the pop-up menu items, popup display, mouse clicks, selection changes, instrument
        // linkage and the widget event listener for the orders table.
        final OrdersTable table = mediator.getOrdersPanel().getOrdersTable();

        // @see MENU SELECTION EVENTS
        mediator.getMenuItemCancelOrder().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelSelectedOrdersAction();
            }
        });

        mediator.getMenuItemEditOrder().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editOrderAction();
            }
        });

        mediator.getMenuItemSl().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addStopLossAction();
            }
        });

        mediator.getMenuItemEditSl().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editStopLossAction();
            }
        });

        mediator.getMenuItemCancelSl().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelStopLossAction();
            }
        });

        mediator.getMenuItemTp().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addTakeProfitAction();
            }
        });

        mediator.getMenuItemEditTp().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editTakeProfitAction();
            }
        });

        mediator.getMenuItemCancelTp().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelTakeProfitAction();
            }
        });

        mediator.getMenuItemOco().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                groupOCOAction();
            }
        });

        mediator.getMenuItemOcoOff().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ungroupOCOAction();
            }
        });

        // @see MENU AND POPUP MENU OPEN EVENTS
        table.setPopupDelegate(new IPopupDelegate() {
            // Clearing valueIsAdjusting lets the selection listener, which ignores adjusting
            // events, get the final event and refresh item states before the menu appears.
            public void maybeShowPopup(Component c, int x, int y) {
                if (table.getSelectionModel().getValueIsAdjusting()) {
                    table.getSelectionModel().setValueIsAdjusting(false);
                }

                // In read-only mode and in strategy contest mode no pop-up menu is shown at all.
                if (GreedContext.isReadOnly()) {
                    LOGGER.info("Operation is not available in view mode.");
                    return;
                }
                if (GreedContext.isStrategyContest()) {
                    LOGGER.info("Operation is not available in the Strategy contest mode.");
                    return;
                }
                List<OrderMessageExt> orders = table.getSelectedOrders();
                // With nothing selected there is nothing for the menu to act on, so it is not
                // shown.
                if (orders.size() == 0) {
                    return;
                }
                mediator.getPopupMenu().show(table, x, y);
            }
        });

        // @see MOUSE EVENTS
        table.addMouseListener(new MouseAdapter() {
            // Every click repaints and checks the row, then tests for a single left click on a
            // cancel cell.
            @Override
            public void mouseClicked(MouseEvent e) {
                maybeHighlightOco(e);
                maybeCloseOrder(e);
            }

            /**
             * Removes oco highlight.
             * 
             */
            private void maybeHighlightOco(MouseEvent e) {
                // Repaints the table so any OCO highlight is redrawn; the row checks below only
                // log and change nothing.
                table.repaint();

                // rowAtPoint gives -1 when the click is below the last row.
                int r = table.rowAtPoint(new Point(e.getX(), e.getY()));
                if (r == -1) { // no row found
                    return;
                }

                int rowTranslated = table.convertRowIndexToModel(r);
                if (!((rowTranslated >= 0) && (rowTranslated < table.getModel().getRowCount()))) {
                    // log it!
                    if (LOGGER.isDebugEnabled()) {
                        // This warning is written only when debug logging is enabled, although it
                        // uses warn level.
                        LOGGER.warn("WARN: the row was not found in sorter");
                    }
                }
            }

            /**
             * Cancels the order when its cancel cell is clicked once with the left button.
             */
            private void maybeCloseOrder(MouseEvent e) {
                // Only a single left-button click may cancel; double clicks and other buttons are
                // ignored here.
                if (!((e.getID() == MouseEvent.MOUSE_CLICKED) && (e.getButton() == MouseEvent.BUTTON1) &&
                    (e.getClickCount() == 1))) {
                    return;
                }
                // The table model's monitor is held while the clicked cell is resolved to a bean
                // and the cancel is started.
                synchronized (table.getModel()) {
                    // initially the selection already happened on click due mousePressed event
                    // so we can make any  additional operations here.
                    int row = table.rowAtPoint(e.getPoint());
                    int col = table.columnAtPoint(e.getPoint());

                    if ((row == -1) || (col == -1)) {
                        return;
                    }

                    // Both view indices are converted to model indices, so the cancel column is
                    // recognised by its model index whatever the column order or sorting in the
                    // view.
                    col = table.convertColumnIndexToModel(col);
                    row = table.convertRowIndexToModel(row);

                    if ((row >= 0) && (col == OrderCommonTableModel.COLUMN_CANCEL)) {
                        OrdersTableBean bean = table.getModel().getBean(row);
                        // Clicks on rows whose instrument is not tradable do nothing.
                        if (bean != null && bean.getParsedInstrument().isTradable()) {
                            cancelOrderFromTableAction(bean);
                        }
                    }
                }
            }
        });

        // @see SELECTION CHANGE EVENTS
        table.getSelectionModel()
                // The listener may fire although the selected orders did not change;
                // such repeated selections are skipped below.
                .addListSelectionListener(new ListSelectionListener() {
                    // Holds the order ids from the last selection that was fully processed, so
                    // repeated events for the same selection can be skipped.
                    List<String> lastSelectedIds = new ArrayList<String>();

                    @Override
                    public void valueChanged(ListSelectionEvent e) {
                        // Events fired while the selection is still being adjusted are skipped;
                        // only the final one is handled.
                        if (e.getValueIsAdjusting()) {
                            return;
                        }
                        if (mediator != null) {
                        OrdersTable table = mediator.getOrdersPanel().getOrdersTable();

                        int[] selectedRows = table.getSelectedRows();

                            // Nothing was selected before and nothing is selected now, so there is
                            // nothing to refresh; clearing a non-empty selection still goes
                            // through and empties the list.
                            if (selectedRows.length == 0 && lastSelectedIds.size() == 0) {
                                return;
                            }

                            List<String> newSelectedIds = new ArrayList<String>();
                            for (int row : selectedRows) {
                                OrderMessageExt order =
                                        table.getModel().getOrder(table.convertRowIndexToModel(row));
                                // Each selected view row is mapped to its model row before the
                                // order is read.
                                newSelectedIds.add(order.getOrderId());
                            }
                            // if the selection is the same, the skip this refresh
                            if (lastSelectedIds.containsAll(newSelectedIds) &&
                                    lastSelectedIds.size() == newSelectedIds.size()) {
                                return;
                            }
                            lastSelectedIds = newSelectedIds;

                            // if selection has been changed since the last check, then adjust the text field comment
                            List<OrderMessageExt> orders = table.getSelectedOrders();
                            // setMenuItemsVisibility must run before adjustItemsEnabledDisabled,
                            // because the toolbar button states set there read both the enabled
                            // and visible flags of the menu items.
                            adjustCommentTextField(orders);
                            setMenuItemsVisibility(orders);
                            adjustItemsEnabledDisabled(orders);
                        }
                    }
                });

        // With the linkage button selected, a click that leaves exactly one row selected
        // broadcasts that order's instrument to other widgets.
        mediator.getOrdersPanel().getOrdersTable().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // If in the toolbar the linkage button is not selected then we should not send any events
                if (!mediator.getLinkageButton().isSelected()) {
                    return;
                }

                OrdersTable table = mediator.getOrdersPanel().getOrdersTable();
                int[] selectedRows = table.getSelectedRows();
                // if rows were not selected then should no send any property change events
                if (selectedRows == null || selectedRows.length != 1) {
                    return;
                }

                // if selected row has no instrument then also should skip property change event pass
                OrderMessageExt order = table.getSelectedOrder();
                if (order != null) {
                    IInstrumentEventManager instrumentEventManager =
                            GreedContext.getInstrumentEventManager();
                    // The instrument is parsed from the order's instrument name before it is
                    // broadcast.
                    instrumentEventManager.fireInstrumentSelected(Instrument.fromString(order.getInstrument()));
                }
            }
        });

        // Keyboard counterpart of the linkage click handler above, for moving the selection with
        // keys.
        mediator.getOrdersPanel().getOrdersTable().addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // If in the toolbar the linkage button is not selected then we should not send any events
                if (!mediator.getLinkageButton().isSelected()) {
                    return;
                }

                // Keys that type a character, such as letters and digits, are ignored; only keys
                // with no character, such as arrows or Page Down, can change the linked
                // instrument.
                char keychar = e.getKeyChar();
                // only keys without a character (e.g. navigation keys) are handled
                if (keychar == KeyEvent.CHAR_UNDEFINED) {
                    switch (e.getKeyCode()) {
                        // Modifier keys pressed on their own do not move the selection, so they
                        // are ignored.
                        case KeyEvent.VK_SHIFT:
                        case KeyEvent.VK_CONTROL:
                        case KeyEvent.VK_ALT:
                        case KeyEvent.VK_META:
                            return;
                        default:
                            break;
                    }

                    // Deferred so the selection is read after the table has handled the key.
                    SwingUtilities.invokeLater(() -> {
                        OrdersTable table = mediator.getOrdersPanel().getOrdersTable();
                        int[] selectedRows = table.getSelectedRows();
                        // if rows were not selected then should no send any property change events
                        if (selectedRows == null || selectedRows.length != 1) {
                            return;
                        }

                        // if selected row has no instrument then also should skip property change event pass
                        OrderMessageExt order = table.getSelectedOrder();
                        if (order != null) {
                            IInstrumentEventManager instrumentEventManager =
                                    GreedContext.getInstrumentEventManager();
                            instrumentEventManager.fireInstrumentSelected(Instrument.fromString(order.getInstrument()));
                        }
                    });
                }
            }
        });

        // @see WIDGET'S EXTERNAL EVENTS
        this.widgetEventListener = new WidgetEventAdapter() {
            // Reacts only to positions widget changes while linkage is on, highlighting the order
            // groups whose ids are selected in that widget.
            @Override
            public void onWidgetChanged(IWidget widget) {
                // If in the toolbar the linkage button is not selected then we should not react to widget's events
                if (!mediator.getLinkageButton().isSelected()) {
                    return;
                }
                // Perform the orders widget update only when positions widget is changed. In other case the event should
                // be ignored.
                if (widget instanceof PositionsWidget) {
                    PositionsWidget positionsWidget = (PositionsWidget) widget;
                    List<String> selectedIds = positionsWidget.getSelectedIds();
                    table.highlightOrderGroups(selectedIds);
                }
            }
        };
    }

    /**
     * Comment is allowed to be edited only for pending orders of tradable instruments.
     */
    private void adjustCommentTextField(List<OrderMessageExt> selectedOrders) {
        // Enables the comment field only when editing is allowed and fills it with the comment of
        // the selected orders; a null list counts as no selection.
        int size = selectedOrders == null ? 0 : selectedOrders.size();

        boolean canComment;
        if (size != 0) {
            canComment = true;
            // Commenting stays allowed only if every selected order has a tradable instrument and
            // is PENDING; the loop stops at the first order that fails. For example, a pending
            // order followed by a filled one gives false.
            for (OrderMessageExt order : selectedOrders) {
                if (!isInstrumentTradable(order.getInstrument())) {
                    canComment = false;
                    break;
                }

                canComment = (order.getState() == OrderState.PENDING);

                if (!canComment) {
                    break;
                }
            }
        } else {
            canComment = false;
        }
        mediator.getCommentTextField().setEnabled(canComment);

        // When the field has focus and the user has changed its text from the initial text, the
        // typed text is kept and not overwritten; the enabled state above has already been
        // updated.
        if (size > 0 && mediator.getCommentTextField().isFocusOwner()) {
            String initialTest = mediator.getCommentTextField().getInitialText();
            String text = mediator.getCommentTextField().getText();
            if (!ObjectUtils.isEqual(initialTest, text)) {
                return;
            }
        }

        // The field is cleared when commenting is not allowed or when selected orders carry
        // different comments.
        String result = StringUtils.EMPTY;

        if (canComment) {
            // For several orders the first tag is taken as a reference and each later tag is
            // compared with it: tags x, x, y give an empty field, and x, x give x. When every tag
            // is null the result becomes null rather than empty.
            if (size != 1) {
                // if several orders are selected, the comment is shown
                // only if all of them have the same one
                boolean allEqual = false;
                String comment = null;
                for (OrderMessageExt order : selectedOrders) {
                    if (!allEqual) {
                        comment = order.getTag();
                        allEqual = true;
                        continue;
                    }

                    if (!ObjectUtils.isEqual(comment, order.getTag())) {
                        allEqual = false;
                        break;
                    }
                }
                if (allEqual) {
                    result = comment;
                }
            } else {
                // For a single order a null or empty tag leaves the field empty.
                String comment = selectedOrders.get(0).getTag();
                if (!ObjectUtils.isNullOrEmpty(comment)) {
                    result = comment;
                }
            }
        }
        mediator.getCommentTextField().setFocusedText(result);
    }

    /**
     * Set up action enabled / disabled for selected orders.
     * @param selectedOrders
     */
    private void adjustItemsEnabledDisabled(List<OrderMessageExt> selectedOrders) {
        // Computes the enabled state and label of each menu item and toolbar button from the
        // selected orders. Edit, add and edit stop loss or take profit start enabled only for a
        // single selection, so with several orders or none they stay disabled.
        int OCOCount = 0;
        List<String> tpList = new ArrayList<String>();
        List<String> slList = new ArrayList<String>();
        boolean isTPOpened = false;
        boolean isSLOpened = false;
        int entryCount = 0;
        boolean isSingleSelection = selectedOrders.size() == 1;
        boolean editEnabled = isSingleSelection;
        boolean slEnabled = isSingleSelection;
        boolean tpEnabled = isSingleSelection;
        boolean editSlEnabled = isSingleSelection;
        boolean editTPEnabled = isSingleSelection;
        boolean instrumentTradable;
        int rowCount;
        
        // With an empty selection the loop does not run, every count stays zero and the
        // single-selection flags are already false.
        for (OrderMessageExt selectedOrder : selectedOrders) {
            instrumentTradable = isInstrumentTradable(selectedOrder.getInstrument());
            
            // An order on a non-tradable instrument disables all edit and add items and adds
            // nothing to any count.
            if (!instrumentTradable) {
                //Do not allow operations with not tradable instruments.
                editEnabled = false;
                slEnabled = false;
                tpEnabled = false;
                editSlEnabled = false;
                editTPEnabled = false;
                isSLOpened = false;
                isTPOpened = false;
                continue;
            }

            // The order's group is looked up in the model by group id and used to find stop loss
            // and take profit orders tied to this order.
            OrderGroupMessage ogm = mediator.getOrdersPanel().getOrdersTable().getModel()
                    .getGroup(selectedOrder.getOrderGroupId());
            // These two flags are overwritten for each order, but they only affect the edit items,
            // which can be enabled only when a single order is selected.
            isTPOpened = OrderMessageUtils.getTpOrder(ogm, selectedOrder) != null;
            isSLOpened = OrderMessageUtils.getSlOrder(ogm, selectedOrder) != null;

            // Collects distinct group ids that have a take profit, except in contest mode; two
            // selected orders of one group with a take profit count once, so the single-item label
            // is used.
            if (isTPOpened && !GreedContext.isContest() && !tpList.contains(selectedOrder.getOrderGroupId())) {
                tpList.add(selectedOrder.getOrderGroupId());
            }

            if (isSLOpened && !GreedContext.isContest() && !slList.contains(selectedOrder.getOrderGroupId())) {
                slList.add(selectedOrder.getOrderGroupId());
            }

            // Counts selected stop or limit opening orders that are already OCO; this number
            // enables and labels the ungroup item.
            if (testOrderViableForGrouping(selectedOrder) && selectedOrder.isOco()) {
                ++OCOCount;
            }

            // Once an order is neither pending nor a place offer, editing stays off for the rest
            // of the loop.
            if (editEnabled) {
                editEnabled = (OrderState.PENDING == selectedOrder.getState()) ||
                        selectedOrder.isPlaceOffer();
            }

            // An order can be cancelled when it is pending or a place offer; in contest mode stop
            // loss and take profit orders cannot be cancelled.
            boolean cancelEnabled = (OrderState.PENDING == selectedOrder.getState()) ||
                        selectedOrder.isPlaceOffer();
            if (GreedContext.isContest()) {
                editEnabled = false;
                cancelEnabled = cancelEnabled && !selectedOrder.isStopLoss() && !selectedOrder.isTakeProfit();

                // In contest mode a single order's stop loss and take profit can be edited only
                // when the group's opening order exists and is FILLED.
                if (isSingleSelection) {
                    OrderMessage openingOrder = ProtocolUtils.getOpeningOrder(ogm);
                    if (openingOrder == null) {
                        editTPEnabled = false;
                        editSlEnabled = false;
                    } else {
                        editTPEnabled = OrderState.FILLED.equals(openingOrder.getState());
                        editSlEnabled = editTPEnabled;
                    }
                }
            }

            // Adding a stop loss or take profit needs a single opening order without one already,
            // and is off in global and contest modes.
            if (isSingleSelection) {
                slEnabled = (ProtocolUtils.isOpening(selectedOrder) && !isSLOpened &&
                        !GreedContext.isGlobal() && !GreedContext.isContest());
                tpEnabled = (ProtocolUtils.isOpening(selectedOrder) && !isTPOpened &&
                        !GreedContext.isGlobal() && !GreedContext.isContest());
            }

            // Counts the orders that can be cancelled, which enables the cancel item and sets its
            // label.
            if (cancelEnabled) {
                ++entryCount;
            }
        }

        mediator.getMenuItemEditOrder().setEnabled(editEnabled);
        mediator.getMenuItemCancelOrder().setEnabled(entryCount > 0);
        // Several cancellable orders switch to the plural text key with the count as parameter; 3
        // orders give item.cancel.orders with 3.
        if (entryCount > 1) {
            mediator.getMenuItemCancelOrder().setTextParams(new Object[]{entryCount});
            mediator.getMenuItemCancelOrder().setText("item.cancel.orders");
        } else {
            mediator.getMenuItemCancelOrder().setTextParams(null);
            mediator.getMenuItemCancelOrder().setText("item.cancel.order");
        }

        mediator.getMenuItemSl().setEnabled(slEnabled);
        // Editing a stop loss also needs an existing stop loss on the order; the same holds for
        // take profit below.
        mediator.getMenuItemEditSl().setEnabled(editSlEnabled && isSLOpened);
        mediator.getMenuItemCancelSl().setEnabled(slList.size() > 0);
        if (slList.size() > 1) {
            mediator.getMenuItemCancelSl().setTextParams(new Object[]{slList.size()});
            mediator.getMenuItemCancelSl().setText("item.cancel.stop.loss.params");
        } else {
            mediator.getMenuItemCancelSl().setTextParams(null);
            mediator.getMenuItemCancelSl().setText("item.cancel.stop.loss");
        }

        mediator.getMenuItemTp().setEnabled(tpEnabled);
        mediator.getMenuItemEditTp().setEnabled(editTPEnabled && isTPOpened);
        mediator.getMenuItemCancelTp().setEnabled(tpList.size() > 0);
        if (tpList.size() > 1) {
            mediator.getMenuItemCancelTp().setTextParams(new Object[]{tpList.size()});
            mediator.getMenuItemCancelTp().setText("item.cancel.take.profit.params");
        } else {
            mediator.getMenuItemCancelTp().setTextParams(null);
            mediator.getMenuItemCancelTp().setText("item.cancel.take.profit");
        }

        // OCO grouping is judged by testOcoGroupingCondition, which reads the table selection
        // directly rather than this list.
        mediator.getMenuItemOco().setEnabled(testOcoGroupingCondition());

        mediator.getMenuItemOcoOff().setEnabled(OCOCount > 0);
        if (OCOCount > 1) {
            mediator.getMenuItemOcoOff().setTextParams(new Object[]{OCOCount});
            mediator.getMenuItemOcoOff().setText("item.ungroup.oco.params");
        } else {
            mediator.getMenuItemOcoOff().setTextParams(null);
            mediator.getMenuItemOcoOff().setText("item.ungroup.oco");
        }

        // Each toolbar button follows the enabled and visible state of its menu item, so it
        // depends on setMenuItemsVisibility having run before this method.
        mediator.getCloseButton().setEnabled(mediator.getMenuItemCancelOrder().isEnabled() && mediator.getMenuItemCancelOrder().isVisible());

        boolean closeAllButtonEnabled = false;

        // Cancel all depends on the whole table, not on the selection: it is enabled when any row
        // has a tradable instrument.
        rowCount = mediator.getOrdersPanel().getOrdersTable().getModel().getRowCount();
        for (int i = 0; i < rowCount; i++) {
            OrdersTableBean bean = mediator.getOrdersPanel().getOrdersTable().getModel().getBean(i);
            if (bean.getParsedInstrument().isTradable()) {
                closeAllButtonEnabled = true;
                break;
            }
        }

        mediator.getCloseAllButton().setEnabled(closeAllButtonEnabled);
        mediator.getEditButton().setEnabled((mediator.getMenuItemEditOrder().isEnabled() &&
                mediator.getMenuItemEditOrder().isVisible()) || (mediator.getMenuItemEditSl().isEnabled() &&
                mediator.getMenuItemEditSl().isVisible()) || (mediator.getMenuItemEditTp().isEnabled() &&
                mediator.getMenuItemEditTp().isVisible()));
        mediator.getGroupButton().setEnabled(mediator.getMenuItemOco().isEnabled() && mediator.getMenuItemOco().isVisible());
        mediator.getUngroupButton().setEnabled(mediator.getMenuItemOcoOff().isEnabled() && mediator.getMenuItemOcoOff().isVisible());

    }

    /**
     * Each item is visible when at least one selected order qualifies for it; with an empty
     * selection every item and separator is hidden.
     */
    private void setMenuItemsVisibility(List<OrderMessageExt> orders) {
        boolean editItemVisible = false;
        boolean cancelSelectedItemVisible = false;
        boolean mainMenuSeparatorVisible = false;
        boolean menuItemOcoVisible = false;
        boolean menuItemOcoOffVisible = false;
        boolean SLMenuSeparatorVisible = false;
        boolean menuItemSlVisible = false;
        boolean menuItemEditSlVisible = false;
        boolean menuItemCancelSlVisible = false;
        boolean TPMenuSeparatorVisible = false;
        boolean menuItemTpVisible = false;
        boolean menuItemEditTpVisible = false;
        boolean menuItemCancelTpVisible = false;

        // In global mode the add items and the stop loss edit and cancel items are hidden, but a
        // take profit order still shows edit and cancel take profit.
        boolean notGlobal = !GreedContext.isGlobal();
        for (OrderMessageExt order : orders) {
            boolean notTPnotSL = !order.isTakeProfit() && !order.isStopLoss();
            boolean isSL = order.isStopLoss();
            boolean isTP = order.isTakeProfit();
            // This is true for every order, so the cancel item and main separator are visible
            // whenever any order is selected.
            boolean cancelSelectedVisible = notTPnotSL || isSL || isTP;

            // Edit order and the OCO items need at least one order that is neither a stop loss nor
            // a take profit.
            editItemVisible = notTPnotSL || editItemVisible;
            cancelSelectedItemVisible = cancelSelectedVisible || cancelSelectedItemVisible;
            mainMenuSeparatorVisible = mainMenuSeparatorVisible || cancelSelectedVisible;

            menuItemOcoVisible = menuItemOcoVisible || notTPnotSL;
            menuItemOcoOffVisible = menuItemOcoOffVisible || notTPnotSL;

            SLMenuSeparatorVisible = SLMenuSeparatorVisible || (notTPnotSL && notGlobal);
            menuItemSlVisible = menuItemSlVisible || (notTPnotSL && notGlobal);
            // Stop loss edit and cancel show for stop loss orders and for plain orders, but only
            // outside global mode.
            menuItemEditSlVisible = menuItemEditSlVisible || ((isSL || notTPnotSL) && notGlobal);
            menuItemCancelSlVisible = menuItemCancelSlVisible || ((isSL || notTPnotSL) && notGlobal);

            TPMenuSeparatorVisible = TPMenuSeparatorVisible || (notTPnotSL && notGlobal);
            menuItemTpVisible = menuItemTpVisible || (notTPnotSL && notGlobal);
            menuItemEditTpVisible = menuItemEditTpVisible || (isTP || (notTPnotSL && notGlobal));
            menuItemCancelTpVisible = menuItemCancelTpVisible || (isTP || (notTPnotSL && notGlobal));
        }

        mediator.getMenuItemEditOrder().setVisible(editItemVisible);
        mediator.getMenuItemCancelOrder().setVisible(cancelSelectedItemVisible);
        mediator.getMainMenuSeparator().setVisible(mainMenuSeparatorVisible);

        mediator.getMenuItemOco().setVisible(menuItemOcoVisible);
        mediator.getMenuItemOcoOff().setVisible(menuItemOcoOffVisible);

        mediator.getSLMenuSeparator().setVisible(SLMenuSeparatorVisible);
        mediator.getMenuItemSl().setVisible(menuItemSlVisible);
        mediator.getMenuItemEditSl().setVisible(menuItemEditSlVisible);
        mediator.getMenuItemCancelSl().setVisible(menuItemCancelSlVisible);

        mediator.getTPMenuSeparator().setVisible(TPMenuSeparatorVisible);
        mediator.getMenuItemTp().setVisible(menuItemTpVisible);
        mediator.getMenuItemEditTp().setVisible(menuItemEditTpVisible);
        mediator.getMenuItemCancelTp().setVisible(menuItemCancelTpVisible);
    }

    /**
     * Checks that the order is a stop or limit opening order.
     */
    private boolean testOrderViableForGrouping(OrderMessage order) {
        return OrderMessageUtils.isStopOrLimitOpening(order);
    }

    /**
     * Allows grouping only for exactly two selected orders that are stop or limit opening orders,
     * not yet OCO, on the same instrument. The allowed pairs are two limits on opposite sides, two
     * stops on opposite sides, or a stop and a limit on the same side. For example, buy limit with
     * sell limit passes, sell stop with sell limit passes, and buy stop with sell limit fails.
     */
    private boolean testOcoGroupingCondition() {
        List<OrderMessageExt> selectedOrders = mediator.getOrdersPanel().getOrdersTable().getSelectedOrders();
        // this is the simplest case :)
        if (selectedOrders.size() != 2) {
            LOGGER.debug("oco miss: wrong selected count " + selectedOrders.size());
            return false;
        }
        // The first order's instrument is the reference that the second order must match.
        boolean isFirst = true;
        String targetInstrument = null;

        OrderMessage first = null;
        OrderMessage second = null;

        for (OrderMessage order : selectedOrders) {
            if (isFirst) {
                targetInstrument = order.getInstrument();
                isFirst = false;
                first = order;
            } else {
                second = order;
            }

            if (!testOrderViableForGrouping(order)) {
                LOGGER.debug("oco miss notViableForGrouping ");
                return false;
            }

            if (order.isOco()) {
                LOGGER.debug("oco miss: isOco already");
                return false;
            }

            if (!Objects.equals(targetInstrument, order.getInstrument())) {
                LOGGER.debug("oco miss: instrument do not match");
                return false;
            }
        }

        if (second == null) {
            LOGGER.debug("oco miss: null message");
            return false;
        }

        // 2 limit orders
        if (OrderMessageUtils.isLimit(first) && OrderMessageUtils.isLimit(second)) {
            if (!((OrderSide.SELL.equals(first.getSide()) && OrderSide.BUY.equals(second.getSide()))
                  || (OrderSide.SELL.equals(second.getSide()) && OrderSide.BUY.equals(first.getSide())))) {
                LOGGER.debug("oco miss: two limits " + first.getSide() + " " +  second.getSide());
                return false;
            }
        } else if (OrderMessageUtils.isStop(first) && OrderMessageUtils.isStop(second)) {
            if (!((OrderSide.SELL.equals(first.getSide()) && OrderSide.BUY.equals(second.getSide())) ||
                  (OrderSide.SELL.equals(second.getSide()) && OrderSide.BUY.equals(first.getSide())))) {
                LOGGER.debug("oco miss: two stops");
                return false;
            }
        } else if (OrderSide.SELL.equals(first.getSide()) && OrderSide.SELL.equals(second.getSide())) {
            if (!((OrderMessageUtils.isStop(first) && OrderMessageUtils.isLimit(second)) ||
                    (OrderMessageUtils.isStop(second) && OrderMessageUtils.isLimit(first)))) {
                LOGGER.debug("oco miss: two sells");
                return false;
            }

        } else if (OrderSide.BUY.equals(first.getSide()) && OrderSide.BUY.equals(second.getSide())) {
            if (!((OrderMessageUtils.isStop(first) && OrderMessageUtils.isLimit(second)) ||
                    (OrderMessageUtils.isStop(second) && OrderMessageUtils.isLimit(first)))) {
                LOGGER.debug("oco miss: two buys");
                return false;
            }
        } else if ((OrderSide.BUY.equals(first.getSide()) && OrderSide.SELL.equals(second.getSide())) ||
                (OrderSide.BUY.equals(second.getSide()) && OrderSide.SELL.equals(first.getSide()))) {
            if ((OrderMessageUtils.isStop(first) && OrderMessageUtils.isLimit(second)) ||
                    (OrderMessageUtils.isStop(second) && OrderMessageUtils.isLimit(first))) {
                LOGGER.debug("oco miss: buy/sell");
                return false;
            }
        }

        return true;
    }

    /**
     * Update filter.
     * 
     * @param mediator Orders and Trades widget mediator
     * @param pattern Filter pattern used to filter table
     */
    protected void updateFilter(OrdersWidgetMediator mediator, String pattern) {
        // Creates a row sorter on first use, switches the filter on or off, and makes the table
        // filter its rows again.
        OrdersTable ordersTable = mediator.getOrdersPanel().getOrdersTable();

        @SuppressWarnings("unchecked")
        TableRowSorter<? extends OrderCommonTableModel> rowSorter =
            (TableRowSorter<? extends OrderCommonTableModel>) ordersTable.getRowSorter();
        // When the table has no sorter, one is built over the model with every column made
        // unsortable, so it only filters.
        if (rowSorter == null) {
            rowSorter =
                new CommonTableRowSorter<OrderCommonTableModel>(ordersTable.getModel());
            for (int i = 0; i < ordersTable.getColumnCount(); i++) {
                rowSorter.setSortable(i, false);
            }
            ordersTable.setRowSorter(rowSorter);
        }
        // A non-empty pattern installs the shared filter, which reads the field text itself; an
        // empty pattern removes filtering. A whitespace-only pattern installs the filter, which
        // then keeps every row.
        if (!pattern.isEmpty()) {
            rowSorter.setRowFilter(rowFilter);
        } else {
            rowSorter.setRowFilter(null);
        }
        // Firing a data change makes the sorter apply the filter again with the current text.
        ordersTable.getModel().fireTableDataChanged();
    }

    /**
     * Unsubscribes to all events.
     * 
     */
    public void undecorate() {
        // Unsubscribing comes first, while the mediator is still set, so that no manager calls
        // back into this object after it is cleared.
        unsubscribe();

        mediator = null;
    }

    @Override
    public void updateOrderGroups(List<ClientOrderUpdateEvent> events) {
        // In global mode changed orders are passed to the panel, otherwise changed groups; events
        // carrying neither are dropped.
        boolean anyChanged;
        if (GreedContext.isGlobal()) {
            List<OrderMessageExt> messages = events.stream()
                    .filter(e -> e.getChangedOrder() != null)
                    .map(e -> e.getChangedOrder())
                    .collect(Collectors.toList());
            mediator.getOrdersPanel().updateOrderGroups(messages);
            anyChanged = !messages.isEmpty();
        } else {
            List<OrderGroupMessage> messages = events.stream()
                    .filter(e -> e.getChangedGroup() != null)
                    .map(e -> e.getChangedGroup())
                    .collect(Collectors.toList());
            mediator.getOrdersPanel().updateOrderGroups(messages);
            anyChanged = !messages.isEmpty();
        }

        // When no event carried a change, the selection-dependent state is not recomputed.
        if (!anyChanged) {
            return;
        }

        // Refreshes the comment field, item visibility and enabled states for the current
        // selection, in the order adjustItemsEnabledDisabled needs.
        List<OrderMessageExt> orders = mediator.getOrdersPanel().getOrdersTable().getSelectedOrders();
        adjustCommentTextField(orders);
        setMenuItemsVisibility(orders);
        adjustItemsEnabledDisabled(orders);
    }

    @Override
    public void clearOrderGroups() {
        // Empties the table model; menu and button states are not recomputed here.
        mediator.getOrdersPanel().getOrdersTable().getModel().clear();
    }

    /**
     * Edit order on top of board panel click event handler.
     * 
     */
    private void editOrderAction() {
        // The selected view row and its model row must both be in range before the order is read.
        OrdersTable ordersTable = mediator.getOrdersPanel().getOrdersTable();
        OrderCommonTableModel model = ordersTable.getModel();
        int row = ordersTable.getSelectedRow();
        if (!((row >= 0) && (row < ordersTable.getRowCount()))) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.warn("WARN: No row was selected");
            }
            return;
        }
        int rowTranslated = ordersTable.convertRowIndexToModel(row);
        if (!((rowTranslated >= 0) && (rowTranslated < model.getRowCount()))) {
            // log it!
            if (LOGGER.isDebugEnabled()) {
                LOGGER.warn("WARN: the row was not found in sorter");
            }
            return;
        }

        OrdersTableBean bean = model.getBean(rowTranslated);
        // Missing rows and rows with non-tradable instruments are ignored.
        if (bean == null || !bean.getParsedInstrument().isTradable()) {
            return;
        }

        OrderMessage order = bean.getOrder();
        // Place offers are edited in a custom request dialog opened with a NaN price; other orders
        // open a detached stop edit frame for their group.
        if (order.isPlaceOffer()) {
            CustomRequestDialog dialog = new CustomRequestDialog(order, null);
            dialog.setPriceDisableRefresh(Double.NaN, null);
            dialog.setLocationRelativeTo(ordersTable);
            dialog.setVisible(true);
        } else {
            // The group is looked up by model row first and then by the order's group id.
            OrderGroupMessage orderGroup = model.getGroup(rowTranslated);
            if (orderGroup == null) {
                orderGroup = model.getGroup(order.getOrderGroupId());
            }
            if (orderGroup == null) {
                return;
            }

            // Stop loss and take profit orders keep their own type; other orders use OPEN_IF, with
            // isStop true unless the order is a limit or MIT. A plain stop entry gives OPEN_IF
            // with isStop true, and a limit entry gives OPEN_IF with isStop false.
            StopOrderType stopOrderType = StopOrderType.OPEN_IF;
            boolean isStop = false;
            if (order.isStopLoss()) {
                stopOrderType = StopOrderType.STOP_LOSS;
            } else if (order.isTakeProfit()) {
                stopOrderType = StopOrderType.TAKE_PROFIT;
            } else if (!(order.isLimit() || order.isMIT())) {
                isStop = true;
            }
            StopEditDetached.showOrCreateFrame(order.getOrderId(), ordersTable, orderGroup, stopOrderType,
                    isStop, order.getOrderId());
        }
    }

    /**
     * Cancel all orders on open deals panel click event handler.
     * 
     */
    private void cancelAllOrdersAction() {
        // Runs in a SwingWorker; the user must confirm unless one-click trading is on, and
        // declining cancels nothing.
        new SwingWorker<Object>() {
            @Override
            protected Object construct() {
                ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
                if (!storage.restoreOneClickState()) {
                    int showConfirmationMessage = CommonOptionPane.showConfirmationMessage(mediator.getOrdersPanel()
                            .getOrdersTable().getTopLevelAncestor(), LocalizationManager.getText("would.you.like.to.cancel.all.pending.orders"));
                    if (showConfirmationMessage != JOptionPane.YES_OPTION) {
                        return null;
                    }
                }

                // Cancel All Orders
                OrdersTable ordersTable = mediator.getOrdersPanel().getOrdersTable();
                OrderCommonTableModel model = ordersTable.getModel();
                Set<String> entryOrderIdSet = new HashSet<String>();
                List<OrdersTableBean> allBeans = new ArrayList<OrdersTableBean>();
                // The first pass collects every row and the ids of opening orders that have no IFD
                // parent.
                for (int i = 0; i < model.getRowCount(); i++) {
                    OrdersTableBean bean = model.getBean(i);
                    allBeans.add(bean);
                    OrderMessage order = bean.getOrder();
                    if ((order.getIfdParentOrderId() == null) && ProtocolUtils.isOpening(order)) {
                        entryOrderIdSet.add(order.getOrderId());
                    }
                }
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("entryOIDS :" + entryOrderIdSet);
                }

                // Orders on non-tradable instruments are skipped, and so are orders whose IFD
                // parent is one of the collected entries, so only the parent gets a cancel
                // request. For an entry E with stop loss S whose IFD parent is E, only E is
                // cancelled, even when E's own instrument is not tradable and E itself is not
                // cancelled.
                for (OrdersTableBean bean : allBeans) {
                    if (!bean.getParsedInstrument().isTradable()) {
                        continue;
                    }
                    OrderMessageExt order = bean.getOrder();
                    if ((order.getIfdParentOrderId() != null)
                            && entryOrderIdSet.contains(order.getIfdParentOrderId())) {
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("skipping cancel oid:" + order.getOrderId());
                        }
                        continue;
                    }
                    // In contest mode stop loss and take profit orders are never cancelled here.
                    if (GreedContext.isContest() && (order.isTakeProfit() || order.isStopLoss())) {
                        continue;
                    }
                    cancelOrder(order);
                }
                return null;
            }
        }.start();
    }

    /**
     * Cancel selected orders on open deals panel click event handler.
     * 
     */
    private void cancelSelectedOrdersAction() {
        // Same rules as cancel all, applied to the selected rows only: a child is skipped only
        // when its parent is also selected. Selecting just stop loss S cancels S, while selecting
        // entry E and S cancels E alone.
        new SwingWorker<Object>() {
            @Override
            protected Object construct() {
                OrdersTable ordersTable = mediator.getOrdersPanel().getOrdersTable();
                List<OrdersTableBean> selectedBeans = ordersTable.getSelectedBeans();
                Set<String> entryOrderIdSet = new HashSet<String>();
                for (OrdersTableBean selectedBean : selectedBeans) {
                    OrderMessage order = selectedBean.getOrder();
                    if ((order.getIfdParentOrderId() == null) && ProtocolUtils.isOpening(order)) {
                        entryOrderIdSet.add(order.getOrderId());
                    }
                }
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("selected :" + selectedBeans.stream().map(e -> e.getOrder()).collect(Collectors.toList()));
                    LOGGER.debug("entryOIDS :" + entryOrderIdSet);
                }

                for (OrdersTableBean selectedBean : selectedBeans) {
                    if (!selectedBean.getParsedInstrument().isTradable()) {
                        continue;
                    }
                    OrderMessageExt order = selectedBean.getOrder();
                    if ((order.getIfdParentOrderId() != null)
                            && entryOrderIdSet.contains(order.getIfdParentOrderId())) {
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("skipping cancel oid:" + order.getOrderId());
                        }
                        continue;
                    }

                    if (GreedContext.isContest() && (order.isTakeProfit() || order.isStopLoss())) {
                        continue;
                    }
                    cancelOrder(order);
                }
                return null;
            }
        }.start();
    }

    /**
     * A cancel is sent only when the order's group is in the table model; otherwise it is only
     * logged.
     */
    private void cancelOrder(OrderMessageExt order) {
        if (order != null) {
            OrdersTable ordersTable = mediator.getOrdersPanel().getOrdersTable();
            OrderGroupMessage orderGroup = ordersTable.getModel().getGroup(order.getOrderGroupId());

            if (orderGroup != null) {
                LOGGER.debug("firing cancel for: " + order.getOrderId());
                fireCancelOrder(orderGroup, order);
            } else {
                LOGGER.debug("group is null for: " + order.getOrderId());
            }
        }
    }

    /**
     * Fires cancel order action for specified order group.
     * 
     * @param orderGroup Order group.
     */
    private void fireCancelOrder(OrderGroupMessage orderGroup, OrderMessageExt order) {
        // Publishes the cancel as a CancelOrderAction event with this object as source, and also
        // records the order in the remote activity log when activity logging is on.
        CancelOrderAction cancelOrderAction = new CancelOrderAction(this, orderGroup, order);
        GreedContext.publishEvent(cancelOrderAction);
        if (GreedContext.isActivityLoggingEnabled()) {
            IRemoteActLog remoteActLog = GreedContext.getRemoteActLog();
            remoteActLog.add(order);
        }
    }

    /**
     * Cancel order close order table click event handler.
     * 
     */
    private void cancelOrderFromTableAction(OrdersTableBean bean) {
        // Cancels one order from its cancel cell; it must pass isOrderCancelEnabled, and unless
        // one-click trading is on the user must confirm it.
        OrdersTable ordersTable = mediator.getOrdersPanel().getOrdersTable();
        OrderMessageExt order = bean.getOrder();
        if ((order != null) && OrdersTablesUtils.isOrderCancelEnabled(order)) {

            if (!GreedContext.get(GreedContext.SETTINGS_STORAGE).restoreOneClickState()) {
                OrderGroupMessage orderGroup = ordersTable.getModel().getGroup(order.getOrderGroupId());
                // When the group is missing no dialog is shown, and cancelOrder later finds no
                // group and sends nothing.
                if (orderGroup != null) {
                    Frame parent = OrdersTablesUtils.getFrame(ordersTable);
                    OrderCancelConfirmationDialog confirmationDialog = new OrderCancelConfirmationDialog(parent,
                            order, orderGroup);
                    if (!confirmationDialog.showDialog(ordersTable)) {
                        return;
                    }
                    // while order cancellation confirmation dialog was opened, the order state might be changed and
                    // it might be not allowed to cancel order (for example if it is trailing stop)
                    if (!OrdersTablesUtils.isOrderCancelEnabled(order)) {
                        return;
                    }
                }
            }
            cancelOrder(order);
        }
    }

    /**
     * Add stop loss table click event handler.
     * 
     */
    private void addStopLossAction() {
        openEditDetachedPanel(StopOrderType.STOP_LOSS);
    }

    /**
     * Add take profit close order table click event handler.
     * 
     */
    private void addTakeProfitAction() {
        openEditDetachedPanel(StopOrderType.TAKE_PROFIT);
    }

    /**
     * Opens new Edit Stop/TakeProfit window.
     * 
     * @param stopOrderType Stop or take profit type
     */
    private void openEditDetachedPanel(final StopOrderType stopOrderType) {
        // Opens the detached frame for adding a stop loss or take profit to the selected order,
        // with the order id as anchor and isStop false.
        OrdersTable ordersTable = mediator.getOrdersPanel().getOrdersTable();
        OrderCommonTableModel model = ordersTable.getModel();
        int row = ordersTable.getSelectedRow();
        int rowTranslated = ordersTable.convertRowIndexToModel(row);
        if (!((rowTranslated >= 0) && (rowTranslated < model.getRowCount()))) {
            // log it!
            if (LOGGER.isDebugEnabled()) {
                LOGGER.warn("WARN: the row was not found in sorter");
            }
            return;
        }

        OrdersTableBean bean = model.getBean(rowTranslated);
        // Rows with non-tradable instruments are ignored.
        if (!bean.getParsedInstrument().isTradable()) {
            return;
        }

        OrderGroupMessage orderGroup = bean.getGroup();
        OrderMessage orderMessage = bean.getOrder();
        StopEditDetached.showOrCreateFrame(orderMessage.getOrderId(), ordersTable, orderGroup,
                stopOrderType, false, orderMessage.getOrderId());
    }

    /**
     * Edit stop loss on open deals panel click event handler.
     * 
     */
    private void editStopLossAction() {
        editSLTPAction(StopOrderType.STOP_LOSS);
    }

    /**
     * Edit take profit on open deals panel click event handler.
     * 
     */
    private void editTakeProfitAction() {
        editSLTPAction(StopOrderType.TAKE_PROFIT);
    }

    /**
     * Resolves which stop loss or take profit order to edit for the selected row and opens the
     * detached frame for it.
     */
    private void editSLTPAction(StopOrderType stopOrderType) {
        OrdersTable ordersTable = mediator.getOrdersPanel().getOrdersTable();
        OrderCommonTableModel model = ordersTable.getModel();
        int row = ordersTable.getSelectedRow();
        if (!((row >= 0) && (row < ordersTable.getRowCount()))) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.warn("WARN: No row was selected");
            }
            return;
        }
        int rowTranslated = ordersTable.convertRowIndexToModel(row);
        if (!((rowTranslated >= 0) && (rowTranslated < model.getRowCount()))) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.warn("WARN: the row was not found in sorter");
            }
            return;
        }

        OrdersTableBean bean = model.getBean(rowTranslated);
        if (!bean.getParsedInstrument().isTradable()) {
            return;
        }

        OrderMessageExt order = bean.getOrder();
        OrderGroupMessage orderGroup = bean.getGroup();
        if (order == null) {
            return;
        }
        // The resolved id can be null, for example when the group has no order of the requested
        // type.
        String orderId = getOrderIdBySOType(stopOrderType, orderGroup, order);
        StopEditDetached.showOrCreateFrame(orderId, ordersTable, orderGroup, stopOrderType, false,
                orderId);
    }

    /**
     * Resolves which order id a stop loss or take profit action targets. A stop loss order returns
     * its own id; for another order the group's stop loss id is used, but an OCO order instead
     * uses the stop loss whose IFD parent is that order. It returns null for a null group, type or
     * order, or when the group has no such order. Take profit follows the same rules.
     */
    private String getOrderIdBySOType(StopOrderType stopOrderType,
            OrderGroupMessage orderGroup, OrderMessageExt orderMessage) {

        if ((orderGroup == null) || (stopOrderType == null)) {
            return null;
        }

        String orderId = null;
        if (orderMessage == null) {
            return null;
        }

        if (StopOrderType.STOP_LOSS.equals(stopOrderType)) {
            if (orderMessage.isStopLoss()) {
                orderId = orderMessage.getOrderId();
            } else {
                OrderMessageExt stopLossOrder = ProtocolUtils.getStopLossOrder(orderGroup);
                if (stopLossOrder != null) {
                    if (orderMessage.isOco()) {
                        OrderMessage editableOrder = getEditableOrder(orderGroup, orderMessage, stopOrderType);
                        if (editableOrder != null) {
                            orderId = editableOrder.getOrderId();
                        } else {
                            orderId = null;
                        }
                    } else {
                        orderId = stopLossOrder.getOrderId();
                    }
                }
            }
        } else if (StopOrderType.TAKE_PROFIT.equals(stopOrderType)) {
            if (orderMessage.isTakeProfit()) {
                orderId = orderMessage.getOrderId();
            } else {
                OrderMessageExt takeProfitOrder = ProtocolUtils.getTakeProfitOrder(orderGroup);
                if (takeProfitOrder != null) {
                    if (orderMessage.isOco()) {
                        OrderMessage editableOrder = getEditableOrder(orderGroup, orderMessage, stopOrderType);
                        if (editableOrder != null) {
                            orderId = editableOrder.getOrderId();
                        } else {
                            orderId = null;
                        }
                    } else {
                        orderId = takeProfitOrder.getOrderId();
                    }
                }
            }
        }

        return orderId;
    }

    /**
     * Returns the first order in the group whose IFD parent is the given order and whose type
     * matches the request, or null when none does.
     */
    private OrderMessage getEditableOrder(OrderGroupMessage orderGroup, OrderMessage orderMessage,
            StopOrderType stopOrderType) {
        for (OrderMessage order : orderGroup.getOrders()) {
            if (orderMessage.getOrderId().equals(order.getIfdParentOrderId()) &&
                    ((StopOrderType.STOP_LOSS.equals(stopOrderType) && order.isStopLoss()) ||
                    (StopOrderType.TAKE_PROFIT.equals(stopOrderType) && order.isTakeProfit()))) {

                return order;
            }
        }
        return null;
    }

    /**
     * Cancel stop loss on open deals panel click event handler.
     * 
     */
    private void cancelStopLossAction() {
        cancelSLTPAction(StopOrderType.STOP_LOSS);
    }

    /**
     * Cancel take profit on open deals panel click event handler.
     * 
     */
    private void cancelTakeProfitAction() {
        cancelSLTPAction(StopOrderType.TAKE_PROFIT);
    }

    /**
     * Sends at most one cancel per group for the chosen type across the selected rows, so
     * selecting an entry and its stop loss cancels that stop loss once. In global mode the group
     * stays null, the id resolves to null and nothing is cancelled.
     */
    private void cancelSLTPAction(StopOrderType stopOrderType) {
        OrdersTable ordersTable = mediator.getOrdersPanel().getOrdersTable();
        List<String> cancelledOrders = new ArrayList<String>();
        for (OrdersTableBean selectedBean : ordersTable.getSelectedBeans()) {
            if (!selectedBean.getParsedInstrument().isTradable()) {
                continue;
            }
            OrderMessageExt orderMessageExt = selectedBean.getOrder();
            OrderGroupMessage ogm = null;
            if (!GreedContext.isGlobal()) {
                ogm = selectedBean.getGroup();
            }
            String orderId = getOrderIdBySOType(stopOrderType, ogm, orderMessageExt);
            if ((orderId != null) && !cancelledOrders.contains(ogm.getOrderGroupId())) {
                cancelledOrders.add(ogm.getOrderGroupId());
                // This cancel goes through OrderUtils by order id rather than through the
                // CancelOrderAction event.
                OrderUtils.getInstance().cancelOrder(orderId);
            }
        }
    }

    /**
     * Group OCO action
     */
    private void groupOCOAction() {

        // Needs at least two selected rows, all on tradable instruments, or it does nothing; the
        // pair rules are enforced only through the enabled state of the group item and button.
        OrdersTable ordersTable = mediator.getOrdersPanel().getOrdersTable();

        List<OrdersTableBean> selectedBeans = ordersTable.getSelectedBeans();
        if (selectedBeans.size() < 2) {
            return;
        }

        for (OrdersTableBean selectedBean : selectedBeans) {
            if (!selectedBean.getParsedInstrument().isTradable()) {
                return;
            }
        }
        List<OrderMessageExt> ocoOrderList;
        OrderGroupMessage ocoGroup = new OrderGroupMessage();
        ocoGroup.setOcoMerge(true);
        ocoOrderList = new ArrayList<OrderMessageExt>();
        // The group's instrument is taken from the first selected row.
        String targetInstrument = selectedBeans.get(0).getParsedInstrument().getName();

        for (OrdersTableBean selectedBean : selectedBeans) {
            OrderMessageExt order = selectedBean.getOrder();
            // Each selected order object is marked OCO before the merge group is published.
            order.setOco(true);
            ocoOrderList.add(order);
        }

        ocoGroup.setInstrument(targetInstrument);
        ocoGroup.setOrders(ocoOrderList);

        LOGGER.debug("ocoGroup: " + ocoGroup);
        GreedContext.publishEvent(new OcoOrderGroupingAction(this, ocoGroup));
    }

    /**
     * UngroupAction
     */
    private void ungroupOCOAction() {

        // Builds one merge group per selected OCO order on a tradable instrument, marks that order
        // non-OCO and publishes each group as a separate event; two OCO orders give two events.
        OrdersTable ordersTable = mediator.getOrdersPanel().getOrdersTable();

        List<OrderGroupMessage> ocoGroups = new ArrayList<OrderGroupMessage>();
        OrderMessageExt orderMessageExt;
        List<OrderMessageExt> ocoOrderList;
        List<OrdersTableBean> selectedBeans = ordersTable.getSelectedBeans();
        OrderGroupMessage ocoGroup;
        for (OrdersTableBean bean : selectedBeans) {

            if (!bean.getParsedInstrument().isTradable()) {
                continue;
            }

            orderMessageExt = bean.getOrder();

            if (orderMessageExt.isOco()) {
                ocoGroup = new OrderGroupMessage();
                ocoGroup.setOcoMerge(true);
                ocoOrderList = new ArrayList<OrderMessageExt>();
                ocoOrderList.add(orderMessageExt);
                orderMessageExt.setOco(false);
                ocoGroup.setOrders(ocoOrderList);
                ocoGroup.setInstrument(orderMessageExt.getInstrument());
                ocoGroups.add(ocoGroup);
            }
        }

        for (OrderGroupMessage ocoGroupt : ocoGroups) {
            LOGGER.debug("ocoGroup: " + ocoGroupt);
            GreedContext.publishEvent(new OcoOrderGroupingAction(this, ocoGroupt));
        }
    }

    /**
     * A null, empty or unparseable instrument name counts as not tradable.
     */
    private boolean isInstrumentTradable(String instrumentName) {
        if ((instrumentName == null) || instrumentName.isEmpty()) {
            return false;
        }

        Instrument instrument = Instrument.fromString(instrumentName);
        if (instrument == null) {
            return false;
        } else {
            return instrument.isTradable();
        }
    }

    @Override
    public void updateTradability(InstrumentTradabilityStateEvent event) {
        // Tradability changes can enable or disable actions, so the selection-dependent state is
        // recomputed and the table repainted.
        List<OrderMessageExt> orders = mediator.getOrdersPanel().getOrdersTable().getSelectedOrders();
        adjustCommentTextField(orders);
        setMenuItemsVisibility(orders);
        adjustItemsEnabledDisabled(orders);
        mediator.getOrdersPanel().getOrdersTable().repaint();
    }

    @Override
    public void settingsChanged(ClientSettingsStorage settingsStorage, int changedSettingID) {
        // only the setting ids -1 and 2 affect the toolbar
        if (changedSettingID == -1 ||
                changedSettingID == 2) {
            // Re-reads the toolbar configuration and reapplies it to every toolbar element.
            updateToolbarVisibility(settingsStorage);
        }
    }

    /**
     * Applies the stored visibility of each toolbar element, then revalidates the buttons panel so
     * its layout reflects the shown and hidden elements.
     */
    private void updateToolbarVisibility(ClientSettingsStorage clientSettingsStorage) {
        Map<String, Boolean> map = clientSettingsStorage.getWidgetToolbarConfiguration(OrdersWidget.class);
        applyVisibility(this.mediator.getQuickSearchTextField(), "toolbar.orders.filter.field",
                clientSettingsStorage, map);
        applyVisibility(this.mediator.getCloseButton(), "toolbar.orders.cancel.order", clientSettingsStorage,
                map);
        applyVisibility(this.mediator.getCloseAllButton(), "toolbar.orders.cancel.all.orders",
                clientSettingsStorage, map);
        applyVisibility(this.mediator.getEditButton(), "toolbar.orders.edit.order", clientSettingsStorage,
                map);
        applyVisibility(this.mediator.getGroupButton(), "toolbar.orders.group.orders", clientSettingsStorage,
                map);
        applyVisibility(this.mediator.getUngroupButton(), "toolbar.orders.ungroup.orders",
                clientSettingsStorage, map);
        applyVisibility(this.mediator.getLinkageButton(), "toolbar.orders.link.widget", clientSettingsStorage,
                map);
        applyVisibility(this.mediator.getCommentTextField(), "toolbar.orders.comment.field",
                clientSettingsStorage, map);

        this.mediator.getButtonsPanel().revalidate();
    }

    private void applyVisibility(Component toolbarElement, String clientSettingsStorageKey,
            ClientSettingsStorage clientSettingsStorage, Map<String, Boolean> visibilityMap) {

        // A value stored for the key wins; otherwise the storage's default value for that key is
        // used.
        Boolean value = visibilityMap.getOrDefault(clientSettingsStorageKey,
                clientSettingsStorage.getWidgetToolbarConfigurationDefaultValue(clientSettingsStorageKey));
        toolbarElement.setVisible(value);
    }
}
