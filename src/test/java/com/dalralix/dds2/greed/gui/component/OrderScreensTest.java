package com.dalralix.dds2.greed.gui.component;

import static com.dalralix.dds2.greed.gui.component.TradingScreensTest.await;
import static com.dalralix.dds2.greed.gui.component.TradingScreensTest.find;
import static com.dalralix.dds2.greed.gui.component.TradingScreensTest.findButton;
import static com.dalralix.dds2.greed.gui.component.TradingScreensTest.onEdt;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.detached.OrderEntryDetached;
import com.dalralix.dds2.greed.gui.component.detached.StopEditDetached;
import com.dalralix.dds2.greed.gui.component.menu.OrderEntryPanelAction;
import com.dalralix.dds2.greed.gui.component.orders.ConditionalOrderEntryPanel;
import com.dalralix.dds2.greed.gui.component.orders.OrdersTable;
import com.dalralix.dds2.greed.gui.component.orders.OrdersTableBean;
import com.dalralix.dds2.greed.gui.component.widget.orders.OrdersWidget;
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

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The order screens after a sign-in against the stand-ins (started as {@link TradingScreensTest}
 * does): an entry order placed through the New order window's conditional part shows in the orders
 * table, its price is changed in the edit window and it is cancelled from the table; the built-in
 * order plugins restored in the navigator are offered in its examples folder.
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
        BigDecimal ask = awaitPrice("EUR/USD", OfferSide.ASK);
        BigDecimal price = ask.subtract(new BigDecimal("0.0100"));

        // New order window: entry checked, buy limit well below the market
        onEdt(() -> {
            new OrderEntryPanelAction().actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "open"));
            return null;
        });
        await(() -> find(OrderEntryDetached.class) != null);
        OrderEntryDetached window = find(OrderEntryDetached.class);
        ConditionalOrderEntryPanel entry = onEdt(() -> find(window, ConditionalOrderEntryPanel.class));
        AbstractButton submit = onEdt(() -> findButton(entry, LocalizationManager.getText("button.submit")));
        await(() -> onEdt(submit::isEnabled));
        onEdt(() -> {
            findButton(entry, LocalizationManager.getText("check.entry")).doClick();
            select(entry, "BUY_LIMIT");
            find(entry, PriceSpinner.class).setText(price.toPlainString(), Instrument.EURUSD);
            submit.doClick();
            return null;
        });
        await(() -> onEdt(() -> row(table, price) >= 0));
        onEdt(() -> {
            window.dispose();
            return null;
        });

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
        onEdt(() -> {
            int row = row(table, changed);
            table.setRowSelectionInterval(row, row);
            toolbarButton(orders, "item.cancel.order").doClick();
            return null;
        });
        await(() -> onEdt(() -> row(table, changed) < 0));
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
