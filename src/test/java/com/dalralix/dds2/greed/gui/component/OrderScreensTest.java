package com.dalralix.dds2.greed.gui.component;

import static com.dalralix.dds2.greed.gui.component.TradingScreensTest.await;
import static com.dalralix.dds2.greed.gui.component.TradingScreensTest.find;
import static com.dalralix.dds2.greed.gui.component.TradingScreensTest.findButton;
import static com.dalralix.dds2.greed.gui.component.TradingScreensTest.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.detached.OrderEntryDetached;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.DisclaimerMessageDialog;
import com.dalralix.dds2.greed.gui.component.detached.StopEditDetached;
import com.dalralix.dds2.greed.gui.component.dialog.order.custom.CustomRequestDialog;
import com.dalralix.dds2.greed.gui.component.menu.OrderEntryPanelAction;
import com.dalralix.dds2.greed.gui.component.orders.ConditionalOrderEntryPanel;
import com.dalralix.dds2.greed.gui.component.orders.OrdersCommentTextField;
import com.dalralix.dds2.greed.gui.component.orders.OrdersTable;
import com.dalralix.dds2.greed.gui.component.orders.OrdersTableBean;
import com.dalralix.dds2.greed.gui.component.positions.PositionsTable;
import com.dalralix.dds2.greed.gui.component.quoter.TickButton;
import com.dalralix.dds2.greed.gui.component.strategy.tab.parameter.ParameterPanel;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginPresetsDialog;
import com.dalralix.dds2.greed.gui.component.summary.SummaryTable;
import com.dalralix.dds2.greed.gui.component.summary.SummaryTableModel;
import com.dalralix.dds2.greed.gui.component.tree.nodes.RunningPluginTreeNode;
import com.dalralix.dds2.greed.gui.component.widget.plugin.PluginWidget;
import com.dalralix.dds2.greed.gui.component.widget.positions.PositionsWidget;
import com.dalralix.dds2.greed.gui.component.widget.summary.SummaryWidget;
import com.dalralix.dds2.greed.gui.component.widget.market.orderentry.OrderEntryWidget;
import com.dalralix.dds2.greed.gui.component.widget.messages.MessagesWidget;
import com.dalralix.dds2.greed.gui.component.widget.orders.OrdersWidget;
import com.dalralix.dds2.greed.model.StopOrderType;
import com.dalralix.dds2.greed.util.ProtocolUtils;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.transport.common.model.type.Position;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableButton;

import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginBean;
import com.dalralix.dds2.greed.gui.component.tree.actions.TreeActionType;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginTreeNode;
import com.dalralix.dds2.greed.gui.plugins.instant.InstantOrderPlugin;
import com.dalralix.dds2.greed.gui.plugins.ordergrid.OrderGridPlugin;
import com.dalralix.dds2.greed.gui.plugins.ordersmirror.OrdersMirrorPlugin;
import com.dalralix.dds2.greed.gui.plugins.ordersremove.OrdersRemovePlugin;
import com.dalralix.dds2.greed.remotelog.RemoteLog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The order screens after a sign-in against the stand-ins (started as {@link TradingScreensTest}
 * does): an entry order placed through the New order window's conditional part shows in the orders
 * table, its price is changed in the edit window and it is cancelled from the table; a bid placed
 * under the market waits there until cancelled, or fills once its edited price is reached; the built-in
 * order plugins restored in the navigator are offered in its examples folder, each started from
 * there shows its widget and trades until it is stopped; the summary table sums the positions and
 * its "Close all positions" closes them; a closed position is not reported unanswered; two entry
 * orders grouped to OCO are linked (one filled cancels the other) and ungrouped again; an order's
 * comment stays when its price is edited.
 */
public class OrderScreensTest {

    @BeforeClass
    public static void signIn() throws Exception {
        TradingScreensTest.signIn();
    }

    @AfterClass
    public static void close() throws Exception {
        TradingScreensTest.close();
    }

    @Test
    public void entryOrderIsEditedAndCancelledFromTheOrdersTable() throws Exception {
        OrdersWidget orders = find(OrdersWidget.class);
        OrdersTable table = orders.getOrdersTable();
        BigDecimal price = awaitPrice("EUR/USD", OfferSide.ASK).subtract(new BigDecimal("0.0100"));
        placeBuyLimit(table, price);

        // edit: select the row, the toolbar's edit button opens the edit window; a new price
        BigDecimal changed = price.subtract(new BigDecimal("0.0010"));
        onEdt(() -> {
            int row = row(table, price);
            table.setRowSelectionInterval(row, row);
            toolbarButton(orders, "item.edit.order").doClick();
            return null;
        });
        await(() -> find(StopEditDetached.class) != null);
        StopEditDetached edit = find(StopEditDetached.class);
        onEdt(() -> {
            find(edit, PriceSpinner.class).setText(changed.toPlainString(), Instrument.EURUSD);
            AbstractButton editSubmit = findButton(edit, LocalizationManager.getText("button.submit"));
            assertTrue(editSubmit.isEnabled());
            editSubmit.doClick();
            return null;
        });
        await(() -> onEdt(() -> row(table, changed) >= 0 && row(table, price) < 0));

        // cancel from the table's toolbar
        String orderId = onEdt(() -> {
            int row = row(table, changed);
            table.setRowSelectionInterval(row, row);
            toolbarButton(orders, "item.cancel.order").doClick();
            return table.getModel().getBean(table.convertRowIndexToModel(row)).getOrder().getOrderId();
        });
        await(() -> onEdt(() -> row(table, changed) < 0));
        // the cancel is in what the sign-in stand-in's activity log took
        URL activityLog = new URL(System.getProperty(AuthorizationClient.LOGIN_URL_PROPERTY).replaceFirst("/auth$", "/log/activity"));
        Callable<Boolean> logged = () -> {
            RemoteLog.getInstance().flush();
            try (InputStream in = activityLog.openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Cancel request for order " + orderId);
            }
        };
        for (int i = 0; i < 30 && !logged.call(); i++) {
            Thread.sleep(1000);
        }
        assertTrue(logged.call());
    }

    /** A bid placed under the market from the quoter's Place bid window waits in the orders table and is cancelled there. */
    @Test
    public void placedBidWaitsAtItsPriceUntilCancelled() throws Exception {
        OrdersWidget orders = find(OrdersWidget.class);
        OrdersTable table = orders.getOrdersTable();
        BigDecimal price = awaitPrice("EUR/USD", OfferSide.BID).subtract(new BigDecimal("0.0030"));
        submitBid(onEdt(() -> new CustomRequestDialog(com.dalralix.dds3.transport.msg.types.OfferSide.BID, Instrument.EURUSD.toString())), price);
        await(() -> onEdt(() -> bidRow(table, price) >= 0));
        // a few ticks later it still waits, 30 pips under the market
        Thread.sleep(1000);
        assertTrue(onEdt(() -> bidRow(table, price) >= 0));

        onEdt(() -> {
            int row = bidRow(table, price);
            table.setRowSelectionInterval(row, row);
            toolbarButton(orders, "item.cancel.order").doClick();
            return null;
        });
        await(() -> onEdt(() -> bidRow(table, price) < 0));
    }

    /** A waiting bid edited to a price the market has reached is filled: a position. */
    @Test
    public void placedBidFillsWhenTheMarketReachesItsPrice() throws Exception {
        OrdersWidget orders = find(OrdersWidget.class);
        OrdersTable table = orders.getOrdersTable();
        PositionsTable positions = find(PositionsWidget.class).getPositionsTable();
        int before = onEdt(positions::getRowCount);
        BigDecimal price = awaitPrice("EUR/USD", OfferSide.BID).subtract(new BigDecimal("0.0030"));
        submitBid(onEdt(() -> new CustomRequestDialog(com.dalralix.dds3.transport.msg.types.OfferSide.BID, Instrument.EURUSD.toString())), price);
        await(() -> onEdt(() -> bidRow(table, price) >= 0));

        // the toolbar's edit button opens the bid's window; a price above the ask
        BigDecimal reached = awaitPrice("EUR/USD", OfferSide.ASK).add(new BigDecimal("0.0010"));
        onEdt(() -> {
            int row = bidRow(table, price);
            table.setRowSelectionInterval(row, row);
            toolbarButton(orders, "item.edit.order").doClick();
            return null;
        });
        await(() -> find(CustomRequestDialog.class) != null);
        submitBid(find(CustomRequestDialog.class), reached);
        await(() -> onEdt(() -> bidRow(table, price) < 0 && bidRow(table, reached) < 0 && positions.getRowCount() == before + 1));
        TradingScreensTest.closeLastPosition(positions);
        await(() -> onEdt(() -> positions.getRowCount() == before));
    }

    /** A position closed from the positions table is answered: past the platform's wait for an answer no warning says otherwise. */
    @Test
    public void closedPositionIsNotReportedUnanswered() throws Exception {
        PositionsTable positions = find(PositionsWidget.class).getPositionsTable();
        OrderEntryWidget orderEntry = find(OrderEntryWidget.class);
        TickButton ask = onEdt(() -> orderEntry.getMediator().getTickerButtonsPanel().getAskButton());
        await(() -> onEdt(() -> ask.getPrice() > 0 && ask.isTradingPossible()));
        int before = onEdt(positions::getRowCount);
        click(ask);
        await(() -> onEdt(() -> positions.getRowCount() == before + 1));
        String id = onEdt(() -> positions.getModel().getPosition(before).getPositionId());
        TradingScreensTest.closeLastPosition(positions);
        await(() -> onEdt(() -> positions.getRowCount() == before));
        // the platform warns of a request still unanswered after 5 s
        Thread.sleep(6000);
        MessagesWidget widget = find(MessagesWidget.class);
        JTable messages = onEdt(() -> widget.getMessagePanel().getMessageList());
        assertFalse(onEdt(() -> {
            for (int i = 0; i < messages.getRowCount(); i++) {
                if (String.valueOf(messages.getModel().getValueAt(i, 1)).contains("(position " + id + ")")) {
                    return true;
                }
            }
            return false;
        }));
    }

    /** A take profit added from the positions table leaves the position's time as it opened; it is a limit order. */
    @Test
    public void takeProfitAddedToAPositionKeepsItsTime() throws Exception {
        PositionsTable positions = find(PositionsWidget.class).getPositionsTable();
        OrdersTable orders = find(OrdersWidget.class).getOrdersTable();
        OrderEntryWidget orderEntry = find(OrderEntryWidget.class);
        TickButton ask = onEdt(() -> orderEntry.getMediator().getTickerButtonsPanel().getAskButton());
        await(() -> onEdt(() -> ask.getPrice() > 0 && ask.isTradingPossible()));
        int before = onEdt(positions::getRowCount);
        click(ask);
        await(() -> onEdt(() -> positions.getRowCount() == before + 1));
        Position position = onEdt(() -> positions.getModel().getPosition(before));
        String opened = onEdt(() -> positions.getModel().getBean(before).getTimestamp());
        // a second later, the popup's Add take profit: the position's edit window
        Thread.sleep(1100);
        BigDecimal price = awaitPrice("EUR/USD", OfferSide.BID).add(new BigDecimal("0.0100"));
        onEdt(() -> {
            OrderGroupMessage group = position.getOrderGroup();
            String openingId = ProtocolUtils.getOpeningOrder(group).getOrderId();
            StopEditDetached.showOrCreateFrame(openingId, positions, group, StopOrderType.TAKE_PROFIT, false, openingId);
            return null;
        });
        await(() -> find(StopEditDetached.class) != null);
        StopEditDetached edit = find(StopEditDetached.class);
        onEdt(() -> {
            find(edit, PriceSpinner.class).setText(price.toPlainString(), Instrument.EURUSD);
            findButton(edit, LocalizationManager.getText("button.submit")).doClick();
            return null;
        });
        await(() -> onEdt(() -> row(orders, price) >= 0));
        assertEquals("LIMIT", onEdt(() -> orders.getModel().getBean(orders.convertRowIndexToModel(row(orders, price))).getOrderType()));
        assertEquals(opened, onEdt(() -> positions.getModel().getBean(before).getTimestamp()));
        TradingScreensTest.closeLastPosition(positions);
        await(() -> onEdt(() -> positions.getRowCount() == before));
    }

    /** The account's entry order, placed in the New order window, is cancelled by the Orders Remove plugin. */
    @Test
    public void ordersRemovePluginCancelsAnEntryOrderOfTheAccount() throws Exception {
        OrdersTable table = find(OrdersWidget.class).getOrdersTable();
        BigDecimal price = awaitPrice("EUR/USD", OfferSide.ASK).subtract(new BigDecimal("0.0150"));
        placeBuyLimit(table, price);
        PluginTreeNode node = startPlugin(OrdersRemovePlugin.class);
        AbstractButton cancel = onEdt(() -> findButton(pluginWidget(node), "Cancel Order(s)"));
        await(() -> onEdt(cancel::isEnabled));
        onEdt(() -> {
            cancel.doClick();
            return null;
        });
        // the plugin cancels every pending order of the account, those the other plugins left too
        await(() -> onEdt(() -> row(table, price) < 0), 120);
        stopPlugin(node);
    }

    @Test
    public void restoredPluginExamplesAreInTheExamplesFolder() throws Exception {
        // the navigator's examples folder menu: "Restore examples"; the built-in order plugins
        // are then offered there
        JForexClientFormLayoutManager layout = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        List<Class<?>> examples = onEdt(() -> {
            layout.getTreeActionFactory().createAction(TreeActionType.RESTORE_PLUGIN_EXAMPLES).execute(null);
            List<Class<?>> classes = new ArrayList<>();
            for (PluginTreeNode node : layout.getWorkspaceJTree().getWorkspaceRoot().getPluginsNode().getPluginExamplesNode().getPluginTreeNodes()) {
                classes.add(((PluginBean) node.getBean()).getPluginClass());
            }
            return classes;
        });
        assertTrue(examples.containsAll(Arrays.asList(InstantOrderPlugin.class, OrderGridPlugin.class, OrdersMirrorPlugin.class, OrdersRemovePlugin.class)));
    }

    @Test
    public void orderGridPluginPlacesItsOrders() throws Exception {
        OrdersTable table = find(OrdersWidget.class).getOrdersTable();
        int before = onEdt(table::getRowCount);
        PluginTreeNode node = startPlugin(OrderGridPlugin.class);
        onEdt(() -> {
            findButton(pluginWidget(node), "Submit").doClick();
            return null;
        });
        await(() -> onEdt(() -> table.getRowCount() > before));
        // the plugin's orders carry their time
        onEdt(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                assertNotNull(table.getModel().getBean(table.convertRowIndexToModel(row)).getTimestamp());
            }
            return null;
        });
        stopPlugin(node);
    }

    @Test
    public void ordersMirrorPluginMirrorsAnOrder() throws Exception {
        OrdersTable table = find(OrdersWidget.class).getOrdersTable();
        int before = onEdt(table::getRowCount);
        PluginTreeNode node = startPlugin(OrdersMirrorPlugin.class);
        onEdt(() -> {
            findButton(pluginWidget(node), "Submit").doClick();
            return null;
        });
        await(() -> onEdt(() -> table.getRowCount() >= before + 2));
        stopPlugin(node);
    }

    @Test
    public void instantOrderPluginBuysAtOneClick() throws Exception {
        PositionsTable positions = find(PositionsWidget.class).getPositionsTable();
        int before = onEdt(positions::getRowCount);
        PluginTreeNode node = startPlugin(InstantOrderPlugin.class);
        TickButton ask = onEdt(() -> find(pluginWidget(node), TickButton.class));
        await(() -> onEdt(() -> ask.getPrice() > 0 && ask.isTradingPossible()));
        click(ask);
        await(() -> onEdt(() -> positions.getRowCount() == before + 1));
        stopPlugin(node);
        TradingScreensTest.closeLastPosition(positions);
        await(() -> onEdt(() -> positions.getRowCount() == before));
    }

    @Test
    public void summaryTableSumsTheOpenPosition() throws Exception {
        PositionsTable positions = find(PositionsWidget.class).getPositionsTable();
        SummaryTable summary = find(find(SummaryWidget.class), SummaryTable.class);
        OrderEntryWidget orderEntry = find(OrderEntryWidget.class);
        TickButton ask = onEdt(() -> orderEntry.getMediator().getTickerButtonsPanel().getAskButton());
        await(() -> onEdt(() -> ask.getPrice() > 0 && ask.isTradingPossible()));
        int before = onEdt(positions::getRowCount);
        click(ask);
        await(() -> onEdt(() -> positions.getRowCount() == before + 1 && summary.getRowCount() > 0));
        assertEquals("EUR/USD", onEdt(() -> summary.getModel().getValueAt(0, SummaryTableModel.COL_INSTRUMENT)));
        TradingScreensTest.closeLastPosition(positions);
        await(() -> onEdt(() -> positions.getRowCount() == before));
    }

    @Test
    public void summaryCloseAllPositionsClosesThemAll() throws Exception {
        PositionsTable positions = find(PositionsWidget.class).getPositionsTable();
        SummaryWidget summaryWidget = find(SummaryWidget.class);
        SummaryTable summary = find(summaryWidget, SummaryTable.class);
        TradingScreensTest.openBuySellBuy(positions);
        await(() -> onEdt(() -> summary.getRowCount() > 0));

        AbstractButton closeAll = onEdt(() -> toolbarButton(summaryWidget, "item.close.all.positions"));
        await(() -> onEdt(closeAll::isEnabled));
        onEdt(() -> {
            closeAll.doClick();
            return null;
        });
        await(() -> onEdt(() -> positions.getRowCount() == 0 && summary.getRowCount() == 0));
    }

    /** A buy limit and a buy stop grouped to OCO show as linked; the limit filled, the stop is cancelled. */
    @Test
    public void ordersGroupedToOcoAreLinkedAndOneFilledCancelsTheOther() throws Exception {
        OrdersWidget orders = find(OrdersWidget.class);
        OrdersTable table = orders.getOrdersTable();
        PositionsTable positions = find(PositionsWidget.class).getPositionsTable();
        int before = onEdt(positions::getRowCount);
        BigDecimal ask = awaitPrice("EUR/USD", OfferSide.ASK);
        BigDecimal limit = ask.subtract(new BigDecimal("0.0170"));
        BigDecimal stop = ask.add(new BigDecimal("0.0170"));
        groupToOco(orders, limit, stop);

        // the limit edited to a price the market has reached fills; the stop goes with it
        BigDecimal reached = awaitPrice("EUR/USD", OfferSide.ASK).add(new BigDecimal("0.0010"));
        editPrice(orders, limit, reached);
        await(() -> onEdt(() -> row(table, stop) < 0 && row(table, reached) < 0 && positions.getRowCount() == before + 1));
        TradingScreensTest.closeLastPosition(positions);
        await(() -> onEdt(() -> positions.getRowCount() == before));
    }

    /** Ungroup OCO unlinks the two orders and opens nothing new. */
    @Test
    public void ungroupOcoUnlinksTheOrdersAndOpensNothing() throws Exception {
        OrdersWidget orders = find(OrdersWidget.class);
        OrdersTable table = orders.getOrdersTable();
        PositionsTable positions = find(PositionsWidget.class).getPositionsTable();
        BigDecimal ask = awaitPrice("EUR/USD", OfferSide.ASK);
        BigDecimal limit = ask.subtract(new BigDecimal("0.0180"));
        BigDecimal stop = ask.add(new BigDecimal("0.0180"));
        groupToOco(orders, limit, stop);
        int rows = onEdt(table::getRowCount);
        int open = onEdt(positions::getRowCount);

        onEdt(() -> {
            selectRows(table, limit, stop);
            AbstractButton ungroup = toolbarButton(orders, "item.ungroup.oco");
            assertTrue(ungroup.isEnabled());
            ungroup.doClick();
            return null;
        });
        await(() -> onEdt(() -> !linked(table, limit) && !linked(table, stop)));
        assertFalse(onEdt(() -> bean(table, limit).getOrder().isOco() || bean(table, stop).getOrder().isOco()));
        assertEquals(rows, (int) onEdt(table::getRowCount));
        assertEquals(open, (int) onEdt(positions::getRowCount));

        // selected and cancelled in one go: a group the server pushes in between replaces the rows
        onEdt(() -> {
            selectRows(table, limit, stop);
            toolbarButton(orders, "item.cancel.order").doClick();
            return null;
        });
        await(() -> onEdt(() -> row(table, limit) < 0 && row(table, stop) < 0));
    }

    /** A comment typed on an order shows in its cell and stays there when the order's price is edited. */
    @Test
    public void commentTypedOnAnOrderStaysAfterItsPriceIsEdited() throws Exception {
        OrdersWidget orders = find(OrdersWidget.class);
        OrdersTable table = orders.getOrdersTable();
        BigDecimal price = awaitPrice("EUR/USD", OfferSide.ASK).subtract(new BigDecimal("0.0190"));
        placeBuyLimit(table, price);
        OrdersCommentTextField comment = onEdt(() -> find(orders, OrdersCommentTextField.class));
        // the comment field focused with the order selected, "probe note" typed and Enter
        onEdt(() -> {
            int row = row(table, price);
            table.setRowSelectionInterval(row, row);
            for (FocusListener listener : comment.getFocusListeners()) {
                listener.focusGained(new FocusEvent(comment, FocusEvent.FOCUS_GAINED));
            }
            comment.setFocusedText("probe note");
            comment.postActionEvent();
            return null;
        });
        await(() -> onEdt(() -> row(table, price) >= 0 && "probe note".equals(bean(table, price).getComment())));

        BigDecimal changed = price.subtract(new BigDecimal("0.0010"));
        editPrice(orders, price, changed);
        await(() -> onEdt(() -> row(table, changed) >= 0 && row(table, price) < 0));
        assertEquals("probe note", onEdt(() -> bean(table, changed).getComment()));
        onEdt(() -> {
            int row = row(table, changed);
            table.setRowSelectionInterval(row, row);
            toolbarButton(orders, "item.cancel.order").doClick();
            return null;
        });
        await(() -> onEdt(() -> row(table, changed) < 0));
    }

    /** A buy limit and a buy stop placed, both selected and the toolbar's Group to OCO: they show as linked. */
    private static void groupToOco(OrdersWidget orders, BigDecimal limit, BigDecimal stop) throws Exception {
        OrdersTable table = orders.getOrdersTable();
        placeEntry(table, "BUY_LIMIT", limit);
        placeEntry(table, "BUY_STOP", stop);
        int rows = onEdt(table::getRowCount);
        AbstractButton group = onEdt(() -> toolbarButton(orders, "item.group.to.oco"));
        // both boxes ticked
        onEdt(() -> {
            table.clearSelection();
            TradingScreensTest.tick(table, row(table, limit));
            TradingScreensTest.tick(table, row(table, stop));
            assertTrue(group.isEnabled());
            group.doClick();
            return null;
        });
        await(() -> onEdt(() -> linked(table, limit) && linked(table, stop)));
        assertEquals(rows, (int) onEdt(table::getRowCount));
        // linked: they can be ungrouped, not grouped again
        onEdt(() -> {
            selectRows(table, limit, stop);
            assertTrue(toolbarButton(orders, "item.ungroup.oco").isEnabled());
            assertFalse(group.isEnabled());
            return null;
        });
    }

    /** The server's order at the price is one-cancels-other linked. */
    private static boolean linked(OrdersTable table, BigDecimal price) {
        OrdersTableBean bean = bean(table, price);
        return bean != null && bean.getOrder().isOco() && bean.getGroup().isOcoMerge();
    }

    private static OrdersTableBean bean(OrdersTable table, BigDecimal price) {
        int row = row(table, price);
        return row < 0 ? null : table.getModel().getBean(table.convertRowIndexToModel(row));
    }

    private static void selectRows(OrdersTable table, BigDecimal... prices) {
        table.clearSelection();
        for (BigDecimal price : prices) {
            int row = row(table, price);
            table.addRowSelectionInterval(row, row);
        }
    }

    /** The order at the price selected, the toolbar's edit button, a new price submitted. */
    private static void editPrice(OrdersWidget orders, BigDecimal price, BigDecimal changed) throws Exception {
        OrdersTable table = orders.getOrdersTable();
        onEdt(() -> {
            int row = row(table, price);
            table.setRowSelectionInterval(row, row);
            toolbarButton(orders, "item.edit.order").doClick();
            return null;
        });
        await(() -> find(StopEditDetached.class) != null);
        StopEditDetached edit = find(StopEditDetached.class);
        onEdt(() -> {
            find(edit, PriceSpinner.class).setText(changed.toPlainString(), Instrument.EURUSD);
            AbstractButton editSubmit = findButton(edit, LocalizationManager.getText("button.submit"));
            assertTrue(editSubmit.isEnabled());
            editSubmit.doClick();
            return null;
        });
        await(() -> find(StopEditDetached.class) == null);
    }

    /**
     * The restored example activated from the navigator after "Allow auto trading" was ticked in
     * its Parameters; the plugin disclaimer is accepted when it comes up.
     */
    private static PluginTreeNode startPlugin(Class<?> pluginClass) throws Exception {
        JForexClientFormLayoutManager layout = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        PluginTreeNode node = onEdt(() -> {
            layout.getTreeActionFactory().createAction(TreeActionType.RESTORE_PLUGIN_EXAMPLES).execute(null);
            for (PluginTreeNode example : layout.getWorkspaceJTree().getWorkspaceRoot().getPluginsNode().getPluginExamplesNode().getPluginTreeNodes()) {
                if (((PluginBean) example.getBean()).getPluginClass() == pluginClass) {
                    return example;
                }
            }
            return null;
        });
        SwingUtilities.invokeLater(() -> layout.getTreeActionFactory().createAction(TreeActionType.PLUGIN_PARAMETERS_TASK).execute(node));
        await(() -> find(PluginPresetsDialog.class) != null);
        PluginPresetsDialog parameters = find(PluginPresetsDialog.class);
        onEdt(() -> {
            JCheckBox allow = (JCheckBox) parameter(parameters, "Allow auto trading").getValueComponent();
            if (!allow.isSelected()) {
                allow.doClick();
            }
            findButton(parameters, LocalizationManager.getText("strategy.parameters.dialog.button.set")).doClick();
            return null;
        });
        SwingUtilities.invokeLater(() -> layout.getTreeActionFactory().createAction(TreeActionType.RUN_PLUGIN_TASK).execute(Collections.singletonList(node)));
        await(() -> find(DisclaimerMessageDialog.class) != null || onEdt(() -> pluginWidget(node)) != null);
        DisclaimerMessageDialog disclaimer = find(DisclaimerMessageDialog.class);
        if (disclaimer != null) {
            onEdt(() -> {
                findButton(disclaimer, LocalizationManager.getText("disclaimer.button.agree")).doClick();
                return null;
            });
        }
        await(() -> onEdt(() -> pluginWidget(node)) != null);
        return node;
    }

    /** Deactivated from the navigator: its widget goes. */
    private static void stopPlugin(PluginTreeNode node) throws Exception {
        JForexClientFormLayoutManager layout = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        onEdt(() -> {
            List<PluginBean> running = new ArrayList<>();
            for (int i = 0; i < node.getChildCount(); i++) {
                running.add(((RunningPluginTreeNode) node.getChildAt(i)).getBean());
            }
            layout.getTreeActionFactory().createAction(TreeActionType.STOP_TASK).execute(running);
            return null;
        });
        await(() -> onEdt(() -> node.getChildCount() == 0 && pluginWidget(node) == null));
    }

    /** The showing widget of the plugin's running instance; null when none. */
    private static PluginWidget pluginWidget(PluginTreeNode node) {
        if (node.getChildCount() == 0) {
            return null;
        }
        int serviceId = ((RunningPluginTreeNode) node.getChildAt(0)).getBean().getId();
        for (Window window : Window.getWindows()) {
            PluginWidget widget = window.isShowing() ? pluginWidget(window, serviceId) : null;
            if (widget != null) {
                return widget;
            }
        }
        return null;
    }

    /** The widget of the plugin instance under the component, among those of other running plugins; null when none. */
    private static PluginWidget pluginWidget(Component component, int serviceId) {
        if (component instanceof PluginWidget && ((PluginWidget) component).getServiceId() == serviceId) {
            return (PluginWidget) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                PluginWidget found = pluginWidget(child, serviceId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ParameterPanel parameter(Component component, String name) {
        if (component instanceof ParameterPanel && name.equals(((ParameterPanel) component).getNameComponent().getText())) {
            return (ParameterPanel) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                ParameterPanel found = parameter(child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A press and release of the left mouse button, as the one-click buttons take it. */
    private static void click(Component button) throws Exception {
        onEdt(() -> {
            button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
            button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /** New order window: entry checked, a buy limit at the price; it shows in the orders table. */
    private static void placeBuyLimit(OrdersTable table, BigDecimal price) throws Exception {
        placeEntry(table, "BUY_LIMIT", price);
    }

    /** New order window: entry checked, an entry order of the type at the price; it shows in the orders table. */
    private static void placeEntry(OrdersTable table, String type, BigDecimal price) throws Exception {
        onEdt(() -> {
            new OrderEntryPanelAction().actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "open"));
            return null;
        });
        await(() -> find(OrderEntryDetached.class) != null);
        OrderEntryDetached window = find(OrderEntryDetached.class);
        ConditionalOrderEntryPanel entry = onEdt(() -> find(window, ConditionalOrderEntryPanel.class));
        AbstractButton submit = onEdt(() -> findButton(entry, LocalizationManager.getText("button.submit")));
        // filled in and submitted at once while Submit is enabled: a tradability update may turn it
        // off for a moment
        AtomicBoolean submitted = new AtomicBoolean();
        await(() -> submitted.get() || onEdt(() -> {
            if (submit.isEnabled()) {
                findButton(entry, LocalizationManager.getText("check.entry")).doClick();
                select(entry, type);
                find(entry, PriceSpinner.class).setText(price.toPlainString(), Instrument.EURUSD);
                submit.doClick();
                submitted.set(true);
            }
            return submitted.get();
        }));
        await(() -> onEdt(() -> row(table, price) >= 0));
        onEdt(() -> {
            window.dispose();
            return null;
        });
    }

    private static BigDecimal awaitPrice(String instrument, OfferSide side) throws Exception {
        await(() -> GreedContext.getMarketView().getBestOffer(instrument, side) != null);
        return GreedContext.getMarketView().getBestOffer(instrument, side).getPrice();
    }

    /** The view row of the pending order at the price; -1 when none. */
    private static int row(OrdersTable table, BigDecimal price) {
        for (int row = 0; row < table.getRowCount(); row++) {
            OrdersTableBean bean = table.getModel().getBean(table.convertRowIndexToModel(row));
            if (bean.getOrder().getPriceStop() != null && bean.getOrder().getPriceStop().compareTo(price) == 0) {
                return row;
            }
        }
        return -1;
    }

    /** Shows the Place bid window, types the price and submits once it may; the window closes. */
    private static void submitBid(CustomRequestDialog dialog, BigDecimal price) throws Exception {
        onEdt(() -> {
            dialog.setVisible(true);
            return null;
        });
        AbstractButton submit = onEdt(() -> findButton(dialog, LocalizationManager.getText("button.submit")));
        await(() -> onEdt(submit::isEnabled));
        onEdt(() -> {
            find(dialog, PriceSpinner.class).setText(price.toPlainString(), Instrument.EURUSD);
            submit.doClick();
            return null;
        });
        await(() -> onEdt(() -> !dialog.isDisplayable()));
    }

    /** The view row of the placed bid or offer at the price; -1 when none. */
    private static int bidRow(OrdersTable table, BigDecimal price) {
        for (int row = 0; row < table.getRowCount(); row++) {
            OrdersTableBean bean = table.getModel().getBean(table.convertRowIndexToModel(row));
            if (bean.getOrder().isPlaceOffer() && bean.getOrder().getPriceClient().compareTo(price) == 0) {
                return row;
            }
        }
        return -1;
    }

    /** Selects the item of that name in the combo box that offers it. */
    private static boolean select(Component component, String item) {
        if (component instanceof JComboBox) {
            JComboBox<?> combo = (JComboBox<?>) component;
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (item.equals(String.valueOf(combo.getItemAt(i)))) {
                    combo.setSelectedIndex(i);
                    return true;
                }
            }
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                if (select(child, item)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JLocalizableButton toolbarButton(Component component, String toolTipKey) {
        if (component instanceof JLocalizableButton && toolTipKey.equals(((JLocalizableButton) component).getToolTipKey())) {
            return (JLocalizableButton) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                JLocalizableButton found = toolbarButton(child, toolTipKey);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
