/*
 * Runs the desktop client end to end: signIn starts local auth and trading servers, points the
 * client at them and at fresh temporary directories, and signs in. The tests then drive widgets
 * and check the positions table, market view, account state and hotkey settings. The static
 * helpers are shared with ToolsSettingsTest: onEdt runs a callable on the event thread and
 * rethrows its exception, and await polls a condition every 50 ms for up to 30 s before asserting
 * it. find, findButton and toolbarButton search component trees depth-first, while click, tick and
 * closeLastPosition dispatch synthetic mouse events. All tests share one account, so each trading
 * test counts rows first and closes what it opened, leaving the row count as it found it.
 */
package com.dalralix.dds2.greed.gui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.dds2.greed.GreedClient;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.alerts.Alert;
import com.dalralix.dds2.greed.gui.alerts.AlertStatus;
import com.dalralix.dds2.greed.gui.alerts.AlertsManager;
import com.dalralix.dds2.greed.gui.alerts.Condition;
import com.dalralix.dds2.greed.gui.component.detached.OrderEntryDetached;
import com.dalralix.dds2.greed.gui.component.menu.OrderEntryPanelAction;
import com.dalralix.dds2.greed.gui.component.orders.ConditionalOrderEntryPanel;
import com.dalralix.dds2.greed.gui.component.positions.PositionsTable;
import com.dalralix.dds2.greed.gui.component.positions.PositionsTableModel;
import com.dalralix.dds2.greed.gui.component.quoter.TickButton;
import com.dalralix.dds2.greed.gui.component.ticker.TickerTableModel;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginBean;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginTreeNode;
import com.dalralix.dds2.greed.gui.component.widget.instruments.InstrumentsWidget;
import com.dalralix.dds2.greed.gui.component.widget.market.orderentry.OrderEntryWidget;
import com.dalralix.dds2.greed.gui.component.widget.positions.PositionsWidget;
import com.dalralix.dds2.greed.gui.plugins.instant.InstantOrderPlugin;
import com.dalralix.dds2.greed.gui.plugins.ordergrid.OrderGridPlugin;
import com.dalralix.dds2.greed.gui.plugins.ordersmirror.OrdersMirrorPlugin;
import com.dalralix.dds2.greed.gui.plugins.ordersremove.OrdersRemovePlugin;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.dds2.greed.gui.util.spinners.AmountSpinnerComboBox;
import com.dalralix.dds2.greed.model.MarketView;
import com.dalralix.dds2.greed.service.handler.settings.hotkey.HotkeyPerformerType;
import com.dalralix.dds2.greed.service.handler.settings.hotkey.HotkeySettingsManager;
import com.dalralix.dds2.greed.service.handler.settings.hotkey.IHotkeySettingsManager;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit;
import com.dalralix.dds3.transport.msg.types.AccountState;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.service.account.storage.impl.UsersStorageUtils;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.auth.AuthServerStub;
import stub.trading.TradingServerStub;

/**
 * The trading screens of the main window after a sign-in against the stand-ins: an added instrument
 * gets live quotes and its daily change, a one-click buy and a market order of the New order window
 * (opened by its hotkey) show positions that close from the positions table, the next trade shows
 * after the selected last position closed, a typed amount of the instrument's increment trades, two
 * positions merge, "Close all positions" closes every position and two ticked positions close
 * together, the New order window's entry types show their texts, the plugin examples are
 * listed, a price alert fires on the stand-in's moving price, and a hotkey set in the preferences is
 * there again after a restart.
 */
public class TradingScreensTest {

    /**
     * Started in signIn and stopped in close.
     */
    private static TradingServerStub trading;
    private static AuthServerStub auth;

    @BeforeClass
    public static void signIn() throws Exception {
        // Port 0 lets a free port be chosen, and the client then learns it through getPort.
        trading = new TradingServerStub(0, 10000);
        trading.serveTrading(Paths.get("stubs/java/stub/trading"), 1L, 200L);
        // The system properties aim the client at the local servers and at newly created temporary
        // directories, so the stored settings and logins begin empty.
        System.setProperty(TradingServerStub.PORT_PROPERTY, String.valueOf(trading.getPort()));
        auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"), Paths.get("stubs/java/stub/auth/platform.properties"));
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, Files.createTempDirectory("settings").toString());
        System.setProperty(UsersStorageUtils.STORAGE_DIR_PROPERTY, Files.createTempDirectory("login").toString());
        // The login dialog is built on the event thread, and its bean is read there too.
        LoginDialogController controller = onEdt(GreedClient::createLoginDialog);
        // the dialog's Login button: the sign-in asks the stand-in and starts the platform
        LoginDialogBean bean = onEdt(controller::getLoginDialogBean);
        bean.setLoginName("demo");
        bean.setPassword("demo123");
        // Signs in with the credentials set on the bean, then waits until the main window is
        // registered in the context and showing.
        GreedClient.signIn(controller, bean);
        await(() -> {
            ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
            return form != null && onEdt(form::isShowing);
        });
        // orders go out at once: one-click trading on (as its check box in the status bar does)
        onEdt(() -> {
            // The check box is clicked, not just set, so its listeners switch one-click trading
            // on; this happens only when it is off, because a second click would turn it off.
            JCheckBox oneClick = ((ClientForm) GreedContext.get(GreedContext.CLIENT_GUI)).getStatusBar().getAccountStatement().getOneClickCheckbox();
            if (!oneClick.isSelected()) {
                oneClick.doClick();
            }
            return null;
        });
    }

    @AfterClass
    public static void close() throws Exception {
        // The null checks let close run even if sign-in never registered a window or transport
        // client; the window is closed first, then the transport, then both servers.
        ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
        if (form != null) {
            onEdt(form::closeMainWindow);
        }
        GreedTransportClient client = GreedContext.get(GreedContext.TRANSPORT_CLIENT);
        if (client != null) {
            client.terminate();
        }
        auth.stop();
        trading.stop();
    }

    @Test
    public void anAddedInstrumentShowsLiveQuotes() throws Exception {
        // Searches the showing windows for the instruments widget.
        InstrumentsWidget instruments = find(InstrumentsWidget.class);
        onEdt(() -> {
            // Subscribing on the event thread adds AUD/USD to the instrument list.
            InstrumentSubscriptionUtils.subscribe(Instrument.AUDUSD);
            return null;
        });
        await(() -> onEdt(() -> instruments.getInstruments().contains("AUD/USD")));
        MarketView marketView = GreedContext.getMarketView();
        // Waits for a first ask and then for a different one, which proves that quotes keep
        // arriving rather than a single snapshot.
        await(() -> marketView.getBestOffer("AUD/USD", OfferSide.ASK) != null);
        BigDecimal first = marketView.getBestOffer("AUD/USD", OfferSide.ASK).getPrice();
        await(() -> !first.equals(marketView.getBestOffer("AUD/USD", OfferSide.ASK).getPrice()));
        // its daily change, counted from the day's open
        TickerTableModel model = onEdt(() -> instruments.getMainPanel().getTickerTable().getModel());
        // Waits for the daily-change cell of AUD/USD's row to show some text.
        await(() -> onEdt(() -> !String.valueOf(model.getValueAt(model.getInstrumentIndex("AUD/USD"), TickerTableModel.COLUMN_DAILY_CHANGE)).isEmpty()));
    }

    /** Column widths saved narrower than the instrument list is now all widen to fill it on load. */
    @Test
    public void savedNarrowerColumnWidthsAllWidenOnLoad() throws Exception {
        // The current widths are saved so the finally block can reload them.
        InstrumentsWidget instruments = find(InstrumentsWidget.class);
        Properties saved = new Properties();
        instruments.save(saved);
        onEdt(() -> {
            TableColumnModel columns = instruments.getMainPanel().getTickerTable().getColumnModel();
            Properties narrower = new Properties();
            narrower.putAll(saved);
            // Width = preferred panel width / (2 × column count): 800 px and 8 columns give 50 px,
            // so all columns together take half the panel, and each must end at 100 px or more.
            int width = instruments.getMainPanel().getPreferredSize().width / (2 * columns.getColumnCount());
            for (int i = 0; i < columns.getColumnCount(); i++) {
                // Written under the keys "ColumnWidth0", "ColumnWidth1" and so on, as load reads
                // them.
                narrower.setProperty("ColumnWidth" + i, String.valueOf(width));
            }
            try {
                instruments.load(narrower);
                for (int i = 0; i < columns.getColumnCount(); i++) {
                    assertTrue(columns.getColumn(i).getWidth() >= 2 * width);
                }
            } finally {
                // Reloads the saved widths even when an assertion failed.
                instruments.load(saved);
            }
            return null;
        });
    }

    @Test
    public void oneClickBuyOpensAPositionThatClosesFromThePositionsTable() throws Exception {
        OrderEntryWidget orderEntry = find(OrderEntryWidget.class);
        // The ask button of the order entry's one-click ticker panel; trading waits until it has a
        // price and can trade.
        TickButton ask = onEdt(() -> orderEntry.getMediator().getTickerButtonsPanel().getAskButton());
        await(() -> onEdt(() -> ask.getPrice() > 0 && ask.isTradingPossible()));
        PositionsTable table = find(PositionsWidget.class).getPositionsTable();
        // Row count before the buy; the new position is expected at index before, the end of the
        // table.
        int before = onEdt(table::getRowCount);

        click(ask);
        await(() -> onEdt(() -> table.getRowCount() == before + 1));

        // the last row selected when it closes: the next trade still shows
        onEdt(() -> {
            // Selects the new last row before it closes, to check that closing a selected last row
            // does not stop the next trade from showing.
            table.setRowSelectionInterval(before, before);
            return null;
        });
        closeLastPosition(table);
        await(() -> onEdt(() -> table.getRowCount() == before));
        click(ask);
        await(() -> onEdt(() -> table.getRowCount() == before + 1));
        closeLastPosition(table);
        await(() -> onEdt(() -> table.getRowCount() == before));
    }

    /** An account blocked by its account message turns the order entry's Place bid off at once. */
    @Test
    public void aBlockedAccountTurnsPlaceBidOff() throws Exception {
        OrderEntryWidget orderEntry = find(OrderEntryWidget.class);
        // Waits until Place bid is enabled, so that turning it off can be observed.
        AbstractButton placeBid = onEdt(() -> orderEntry.getMediator().getPlaceBidButton());
        await(() -> onEdt(placeBid::isEnabled));
        AccountInfoMessage last = GreedContext.getAccountStatement().getLastAccountState();
        // A copy of the last account message with BLOCKED state, so the stored message itself
        // stays unchanged.
        AccountInfoMessage blocked = new AccountInfoMessageInit((AccountInfoMessageInit) last);
        blocked.setState(AccountState.BLOCKED);
        try {
            // Firing the message and reading the button happen in one event-thread task, so the
            // button must turn off synchronously.
            assertFalse(onEdt(() -> {
                GreedContext.getAccountInfoMessageAWTManager().fireAccountInfo(blocked);
                return placeBid.isEnabled();
            }));
        } finally {
            // Fires the original message again, and the wait below ensures later tests find Place
            // bid enabled.
            onEdt(() -> {
                GreedContext.getAccountInfoMessageAWTManager().fireAccountInfo(last);
                return null;
            });
        }
        await(() -> onEdt(placeBid::isEnabled));
    }

    @Test
    public void aTypedAmountOfTheInstrumentsIncrementIsTraded() throws Exception {
        OrderEntryWidget orderEntry = find(OrderEntryWidget.class);
        AmountSpinnerComboBox amount = onEdt(() -> orderEntry.getMediator().getAmountSpinnerComboBox());
        TickButton ask = onEdt(() -> orderEntry.getMediator().getTickerButtonsPanel().getAskButton());
        await(() -> onEdt(() -> ask.getPrice() > 0 && ask.isTradingPossible()));
        PositionsTable table = find(PositionsWidget.class).getPositionsTable();
        int before = onEdt(table::getRowCount);
        // 0.002 million: a multiple of the increment (1,000), not of the arrows' step
        onEdt(() -> {
            // 0.002 million is 2,000 units, and validateEditor must accept it.
            amount.setValue(new BigDecimal("0.002"));
            assertTrue(amount.validateEditor());
            return null;
        });
        click(ask);
        await(() -> onEdt(() -> table.getRowCount() == before + 1));
        // compareTo ignores BigDecimal scale, so 2000 and 2000.00 both match.
        assertEquals(0, new BigDecimal("2000").compareTo(onEdt(() -> table.getModel().getPosition(before).getAmount())));
        // the field is ready for the next trade without retyping
        assertTrue(onEdt(amount::validateEditor));
        onEdt(() -> {
            // Puts the amount back at 0.001 for later tests.
            amount.setValue(new BigDecimal("0.001"));
            return null;
        });
        closeLastPosition(table);
        await(() -> onEdt(() -> table.getRowCount() == before));
    }

    @Test
    public void twoSelectedPositionsMergeIntoOne() throws Exception {
        OrderEntryWidget orderEntry = find(OrderEntryWidget.class);
        TickButton ask = onEdt(() -> orderEntry.getMediator().getTickerButtonsPanel().getAskButton());
        await(() -> onEdt(() -> ask.getPrice() > 0 && ask.isTradingPossible()));
        PositionsWidget positions = find(PositionsWidget.class);
        PositionsTable table = positions.getPositionsTable();
        int before = onEdt(table::getRowCount);
        click(ask);
        await(() -> onEdt(() -> table.getRowCount() == before + 1));
        click(ask);
        await(() -> onEdt(() -> table.getRowCount() == before + 2));
        // The sum of the two new amounts, which the merged position must equal.
        BigDecimal total = onEdt(() -> table.getModel().getPosition(before).getAmount().add(table.getModel().getPosition(before + 1).getAmount()));

        // both selected, the toolbar's merge button
        onEdt(() -> {
            // Both new rows are selected, and the merge button is found by its tooltip key.
            table.setRowSelectionInterval(before, before + 1);
            return null;
        });
        AbstractButton merge = onEdt(() -> toolbarButton(positions, "item.merge.position"));
        // Waits for the button to become enabled after the selection.
        await(() -> onEdt(merge::isEnabled));
        onEdt(() -> {
            merge.doClick();
            return null;
        });
        // The two rows become one, and its amount must compare equal to the total.
        await(() -> onEdt(() -> table.getRowCount() == before + 1));
        assertEquals(0, total.compareTo(onEdt(() -> table.getModel().getPosition(before).getAmount())));
        closeLastPosition(table);
        await(() -> onEdt(() -> table.getRowCount() == before));
    }

    @Test
    public void closeAllPositionsClosesEveryOpenPosition() throws Exception {
        PositionsWidget positions = find(PositionsWidget.class);
        PositionsTable table = positions.getPositionsTable();
        // Adds a buy, a sell and a buy to whatever is already open.
        openBuySellBuy(table);

        AbstractButton closeAll = onEdt(() -> toolbarButton(positions, "item.close.all.positions"));
        await(() -> onEdt(closeAll::isEnabled));
        onEdt(() -> {
            closeAll.doClick();
            return null;
        });
        // Waits for zero rows, so positions left over from other tests are closed too.
        await(() -> onEdt(() -> table.getRowCount() == 0));
        // their profit and loss went into the balance: none is left floating
        await(() -> {
            AccountInfoMessage state = GreedContext.getAccountStatement().getLastAccountState();
            return state.getEquity().compareTo(state.getBaseEquity()) == 0;
        });
    }

    @Test
    public void twoTickedPositionsCloseTogetherAndTheThirdStays() throws Exception {
        PositionsWidget positions = find(PositionsWidget.class);
        PositionsTable table = positions.getPositionsTable();
        int before = onEdt(table::getRowCount);
        openBuySellBuy(table);
        // Remembers the third new row's id, which must be the one left.
        String third = onEdt(() -> table.getModel().getPosition(before + 2).getPositionId());

        // the three new rows ticked and the third unticked again
        onEdt(() -> {
            // Selection is cleared so only the tick marks choose the positions; row before+2 is
            // ticked twice, which unticks it and leaves the first two ticked.
            table.clearSelection();
            for (int row : new int[] {before, before + 1, before + 2, before + 2}) {
                tick(table, row);
            }
            return null;
        });
        // the toolbar's close button, named for the two positions
        await(() -> onEdt(() -> toolbarButton(positions, "item.close.positions") != null && toolbarButton(positions, "item.close.positions").isEnabled()));
        onEdt(() -> {
            toolbarButton(positions, "item.close.positions").doClick();
            return null;
        });
        await(() -> onEdt(() -> table.getRowCount() == before + 1));
        // The remaining row now sits at index before and must be the third position, not selected.
        assertEquals(third, onEdt(() -> table.getModel().getPosition(before).getPositionId()));
        assertFalse(onEdt(() -> table.isRowSelected(before)));
        closeLastPosition(table);
        await(() -> onEdt(() -> table.getRowCount() == before));
    }

    /** One-click BUY, SELL and BUY: three more positions in the table. */
    static void openBuySellBuy(PositionsTable table) throws Exception {
        // Waits until both sides can trade, then places the three orders one at a time, each
        // waiting for its row, so the orders don't race.
        OrderEntryWidget orderEntry = find(OrderEntryWidget.class);
        TickButton ask = onEdt(() -> orderEntry.getMediator().getTickerButtonsPanel().getAskButton());
        TickButton bid = onEdt(() -> orderEntry.getMediator().getTickerButtonsPanel().getBidButton());
        await(() -> onEdt(() -> ask.getPrice() > 0 && ask.isTradingPossible() && bid.isTradingPossible()));
        int before = onEdt(table::getRowCount);
        for (TickButton button : Arrays.asList(ask, bid, ask)) {
            int count = onEdt(table::getRowCount);
            click(button);
            await(() -> onEdt(() -> table.getRowCount() == count + 1));
        }
        assertEquals(before + 3, (int) onEdt(table::getRowCount));
    }

    @Test
    public void pluginExamplesAreListedAtStart() throws Exception {
        // Reads the classes of the plugin examples node; containsAll allows further examples in
        // the list.
        JForexClientFormLayoutManager layout = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        List<Class<?>> examples = onEdt(() -> {
            List<Class<?>> classes = new ArrayList<>();
            for (PluginTreeNode node : layout.getWorkspaceJTree().getWorkspaceRoot().getPluginsNode().getPluginExamplesNode().getPluginTreeNodes()) {
                classes.add(((PluginBean) node.getBean()).getPluginClass());
            }
            return classes;
        });
        assertTrue(examples.containsAll(Arrays.asList(InstantOrderPlugin.class, OrderGridPlugin.class, OrdersMirrorPlugin.class, OrdersRemovePlugin.class)));
    }

    @Test
    public void newOrderWindowPlacesAMarketOrder() throws Exception {
        PositionsWidget positions = find(PositionsWidget.class);
        PositionsTable table = positions.getPositionsTable();
        int before = onEdt(table::getRowCount);

        // the New order hotkey (F9, unless the preferences test below set another) in the main window
        onEdt(() -> {
            ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
            // Finds the stroke that the WINDOW input map binds to the New order action; if several
            // do, the last one iterated wins.
            KeyStroke stroke = null;
            for (Map.Entry<KeyStroke, String> e : GreedContext.getHotkeySettingsManager().getInputMap(HotkeyPerformerType.WINDOW).entrySet()) {
                stroke = "hotkey.open.order.panel".equals(e.getValue()) ? e.getKey() : stroke;
            }
            // Checks that the main window's root pane binds the stroke to that action, then runs
            // the bound action directly instead of simulating a key press.
            Object name = form.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(stroke);
            assertEquals("hotkey.open.order.panel", name);
            form.getRootPane().getActionMap().get(name).actionPerformed(new ActionEvent(form.getRootPane(), ActionEvent.ACTION_PERFORMED, null));
            return null;
        });
        await(() -> find(OrderEntryDetached.class) != null);
        OrderEntryDetached window = find(OrderEntryDetached.class);
        ConditionalOrderEntryPanel entry = onEdt(() -> find(window, ConditionalOrderEntryPanel.class));
        // The entry check box must be off, so Submit places a market order.
        assertTrue(onEdt(() -> !entry.isEntryChecked()));
        // Submit is found by its localised text.
        AbstractButton submit = onEdt(() -> findButton(entry, LocalizationManager.getText("button.submit")));
        assertNotNull(submit);
        await(() -> onEdt(submit::isEnabled));
        onEdt(() -> {
            submit.doClick();
            return null;
        });
        await(() -> onEdt(() -> table.getRowCount() == before + 1));

        closeLastPosition(table);
        await(() -> onEdt(() -> table.getRowCount() == before));
        onEdt(() -> {
            // The detached window is disposed so that later searches don't find it.
            window.dispose();
            return null;
        });
    }

    @Test
    public void newOrderWindowShowsTheTextsOfItsEntryTypes() throws Exception {
        PositionsWidget positions = find(PositionsWidget.class);
        onEdt(() -> {
            // Opens the New order window straight through its action.
            new OrderEntryPanelAction().actionPerformed(new ActionEvent(positions, ActionEvent.ACTION_PERFORMED, "open"));
            return null;
        });
        await(() -> find(OrderEntryDetached.class) != null);
        OrderEntryDetached window = find(OrderEntryDetached.class);
        ConditionalOrderEntryPanel entry = onEdt(() -> find(window, ConditionalOrderEntryPanel.class));

        // the entry-type combo: its closed face shows the short text, its list the full one
        List<String> texts = onEdt(() -> {
            JComboBox<?> types = findEntryTypes(entry);
            List<String> shown = new ArrayList<>();
            // Index -1 renders the closed face of the box, and each item is then rendered at its
            // own index.
            shown.add(rendered(types, types.getSelectedItem(), -1));
            for (int i = 0; i < types.getItemCount(); i++) {
                shown.add(rendered(types, types.getItemAt(i), i));
            }
            return shown;
        });
        // One closed-face text followed by the three item texts.
        assertEquals(Arrays.asList("Stop", "Stop (BID >=)", "Limit (ASK <=)", "MIT (ASK <=)"), texts);
        // a message takes its argument: the count of the positions to close
        assertEquals("Close 3 positions", LocalizationManager.getTextWithArguments("item.close.positions", 3));
        onEdt(() -> {
            window.dispose();
            return null;
        });
    }

    /**
     * The entry-type box is the one whose first item is an enum constant named BUY_STOP, searched
     * depth-first.
     */
    private static JComboBox<?> findEntryTypes(Component component) {
        if (component instanceof JComboBox && ((JComboBox<?>) component).getItemCount() > 0
                && ((JComboBox<?>) component).getItemAt(0) instanceof Enum
                && "BUY_STOP".equals(((Enum<?>) ((JComboBox<?>) component).getItemAt(0)).name())) {
            return (JComboBox<?>) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                JComboBox<?> found = findEntryTypes(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String rendered(JComboBox<?> comboBox, Object value, int index) {
        // A raw renderer accepts any value; the cast fails if it returns something other than a
        // JLabel.
        ListCellRenderer renderer = comboBox.getRenderer();
        return ((JLabel) renderer.getListCellRendererComponent(new JList<>(), value, index, false, false)).getText();
    }

    @Test
    public void priceAlertFiresWhenThePriceCrossesIt() throws Exception {
        MarketView marketView = GreedContext.getMarketView();
        await(() -> marketView.getBestOffer("EUR/USD", OfferSide.BID) != null);
        // One snapshot of the EUR/USD bid sets both alerts.
        BigDecimal bid = marketView.getBestOffer("EUR/USD", OfferSide.BID).getPrice();
        // just beyond the price on both sides: whichever way the price walks, one of them fires
        Alert up = new Alert(Instrument.EURUSD, OfferSide.BID, Condition.GREATER_THAN, bid.add(new BigDecimal("0.00002")), AlertStatus.ACTIVE, null);
        Alert down = new Alert(Instrument.EURUSD, OfferSide.BID, Condition.LESS_THAN, bid.subtract(new BigDecimal("0.00002")), AlertStatus.ACTIVE, null);
        onEdt(() -> {
            AlertsManager.getInstance().addAlert(up);
            AlertsManager.getInstance().addAlert(down);
            return null;
        });
        // Waits for either alert to complete, then checks that the completed one recorded a price
        // and a time.
        await(() -> up.getStatus() == AlertStatus.COMPLETED || down.getStatus() == AlertStatus.COMPLETED);
        Alert fired = up.getStatus() == AlertStatus.COMPLETED ? up : down;
        assertNotNull(fired.getCompletedPrice());
        assertNotNull(fired.getCompletedTime());
    }

    @Test
    public void hotkeySetInThePreferencesIsThereAfterARestart() throws Exception {
        // Ctrl+Alt+N.
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK);
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        IHotkeySettingsManager running = GreedContext.getHotkeySettingsManager();
        // as the hotkeys page of the preferences saves it: each hotkey into the storage, then all
        // of them into the running manager
        Map<String, KeyStroke> all = new HashMap<>();
        for (HotkeyPerformerType type : HotkeyPerformerType.values()) {
            running.getInputMap(type).forEach((key, name) -> all.put(name, key));
        }
        // Removes one entry bound to the new stroke, so the stroke is not given to two names.
        all.values().remove(stroke);
        all.put("hotkey.open.order.panel", stroke);
        // Writes to storage first, then updates the running manager on the event thread.
        storage.setHotkeyFor("hotkey.open.order.panel", stroke);
        onEdt(() -> {
            running.setInputMap(all);
            return null;
        });
        assertEquals("hotkey.open.order.panel", running.getInputMap(HotkeyPerformerType.WINDOW).get(stroke));

        // A new manager initialised from storage stands for the client after a restart; it must
        // bind the stroke to the same name and to an OrderEntryPanelAction.
        IHotkeySettingsManager restarted = new HotkeySettingsManager();
        onEdt(() -> {
            restarted.init();
            return null;
        });
        assertEquals(stroke, storage.getHotkeyFor("hotkey.open.order.panel"));
        assertEquals("hotkey.open.order.panel", restarted.getInputMap(HotkeyPerformerType.WINDOW).get(stroke));
        assertTrue(restarted.getActionMap(HotkeyPerformerType.WINDOW).get("hotkey.open.order.panel") instanceof OrderEntryPanelAction);
    }

    /** A press and release of the left mouse button, as the one-click buttons take it. */
    static void click(Component button) throws Exception {
        onEdt(() -> {
            // Press with button 1 held, then release with no modifiers, at (5, 5) inside the
            // button; dispatching directly needs no real mouse or focus.
            button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
            button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /** A press and release of the left mouse button on the row's check box (on the event thread). */
    static void tick(JTable table, int row) {
        // The centre of the tick cell: model column 0 converted to its view column. Callers must
        // be on the event thread.
        Rectangle cell = table.getCellRect(row, table.convertColumnIndexToView(0), true);
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
            table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
                    cell.x + cell.width / 2, cell.y + cell.height / 2, 1, false, MouseEvent.BUTTON1));
        }
    }

    /** The toolbar button with the tooltip key under the component; null when none. */
    static JLocalizableButton toolbarButton(Component component, String toolTipKey) {
        // Matches by tooltip key, depth-first, and the first match wins.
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

    /** A click on the close cell of the table's last row, confirmed by the one-click setting. */
    static void closeLastPosition(PositionsTable table) throws Exception {
        onEdt(() -> {
            // Targets the last row. convertColumnIndexToView gives -1 for a hidden column, which
            // the assertion rejects.
            int row = table.getRowCount() - 1;
            int column = table.convertColumnIndexToView(PositionsTableModel.COLUMN_CLOSE);
            assertTrue(column >= 0);
            Rectangle cell = table.getCellRect(row, column, true);
            // A single click event at the cell centre, with no press or release; one-click
            // trading, switched on in signIn, confirms the close.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    cell.x + cell.width / 2, cell.y + cell.height / 2, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /**
     * Only windows that are showing are searched, in the order Window.getWindows gives them.
     */
    static <T> T find(Class<T> type) throws Exception {
        return onEdt(() -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    T found = find(window, type);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        });
    }

    /**
     * The component itself counts as a match, and then its children are searched depth-first.
     */
    static <T> T find(Component component, Class<T> type) {
        if (type.isInstance(component)) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Needs exact text equality, so callers pass localised texts.
     */
    static AbstractButton findButton(Component component, String text) {
        if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
            return (AbstractButton) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                AbstractButton found = findButton(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // A default of 30 seconds.
        await(condition, 30);
    }

    static void await(Callable<Boolean> condition, int seconds) throws Exception {
        // Polls up to seconds × 20 times with 50 ms sleeps, so 30 s gives 600 polls. The condition
        // runs once more in the assertion, and an exception from it stops the wait at once.
        for (int i = 0; i < seconds * 20 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    static <T> T onEdt(Callable<T> callable) throws Exception {
        // Carries the result and any checked exception back from the event thread. invokeAndWait
        // cannot be called from the event thread itself, so callers must be on another thread.
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(callable.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }
}
