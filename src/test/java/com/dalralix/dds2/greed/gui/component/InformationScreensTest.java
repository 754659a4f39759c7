/*
 * Drives one signed-in client through its information screens, against local auth and trading
 * servers (AuthServerStub, TradingServerStub) started once for the class. Each test adds the
 * widget or window it needs, then acts through Swing components as a user would. Every read or
 * change of a component runs on the event dispatch thread through onEdt, while await polls a
 * condition from the test thread. Components are located by type with find and findAll, and
 * buttons by their localized text or tooltip. All tests share the one client, its settings storage
 * and its open widgets, so some tests put changed settings back at their end.
 */
package com.dalralix.dds2.greed.gui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.DataType;
import com.dalralix.api.Filter;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.Unit;
import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.dds2.greed.GreedClient;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.ForexUnits;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.alerts.Alert;
import com.dalralix.dds2.greed.gui.alerts.AlertNotification;
import com.dalralix.dds2.greed.gui.alerts.AlertStatus;
import com.dalralix.dds2.greed.gui.alerts.Condition;
import com.dalralix.dds2.greed.gui.component.alerter.AlerterSettingsDialog;
import com.dalralix.dds2.greed.gui.component.alerter.AlerterTableModel;
import com.dalralix.dds2.greed.gui.component.alerter.PriceAlerter;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.ExoticInstrDisclaimerDialog;
import com.dalralix.dds2.greed.gui.component.dialog.notifications.AlertNotificationsTrayPanel;
import com.dalralix.dds2.greed.gui.component.dialog.notifications.NotificationsTrayContainer;
import com.dalralix.dds2.greed.gui.component.dialog.notifications.OrdersNotificationsTrayPanel;
import com.dalralix.dds2.greed.gui.component.dowjones.calendar.DowJonesCalendarPanel;
import com.dalralix.dds2.greed.gui.component.dowjones.news.DowJonesNewsPanel;
import com.dalralix.dds2.greed.gui.component.dowjones.news.TimeFrameComboBox;
import com.dalralix.dds2.greed.gui.component.exposure.ExposureWidget;
import com.dalralix.dds2.greed.gui.component.hdm.ExportSettingsDialog;
import com.dalralix.dds2.greed.gui.component.hdm.HistoricalDataManager;
import com.dalralix.dds2.greed.gui.component.hdm.IntervalDescriptorEnum;
import com.dalralix.dds2.greed.gui.component.marketdepth.MarketDepthTableBean;
import com.dalralix.dds2.greed.gui.component.moverview.MarketOverviewFrame;
import com.dalralix.dds2.greed.gui.component.moverview.MarketOverviewWidget;
import com.dalralix.dds2.greed.gui.component.quoter.TickButton;
import com.dalralix.dds2.greed.gui.component.settings.SettingsTabbedFrame;
import com.dalralix.dds2.greed.gui.component.settings.period.panel.PeriodPanel;
import com.dalralix.dds2.greed.gui.component.ticker.table.TickerUnsubscribedTable;
import com.dalralix.dds2.greed.gui.component.ticker.table.TickerUnsubscribedTableModel;
import com.dalralix.dds2.greed.gui.component.widget.alerter.AlerterWidget;
import com.dalralix.dds2.greed.gui.component.widget.instruments.InstrumentsWidget;
import com.dalralix.dds2.greed.gui.component.widget.market.orderentry.OrderEntryWidget;
import com.dalralix.dds2.greed.gui.component.widget.messages.MessagesWidget;
import com.dalralix.dds2.greed.gui.settings.ChartSettings;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.dds2.greed.model.MarketView;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.service.account.storage.impl.UsersStorageUtils;
import com.dalralix.ui.components.button.CommonTransparentButton;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.auth.AuthServerStub;
import stub.trading.TradingServerStub;

/**
 * The information screens of the main window after a sign-in against the stand-ins: a price alert
 * made in the alerter fires with the popup chosen in its settings, the exposure and the market
 * overview follow the account, news and calendar widgets fill from the stand-in's news service,
 * the exposure keeps its hidden status bar through save and load,
 * the stand-in's order notifications show in the tray until switched off there, and an exotic
 * instrument is subscribed once its disclaimer (listed as not accepted at sign-in, its text from
 * the trading stand-in) is accepted, which the messages widget logs.
 */
public class InformationScreensTest {

    private static TradingServerStub trading;
    private static AuthServerStub auth;

    /**
     * Each system property is set before the login dialog is created, so it is already in place
     * when the dialog and sign-in start. Fresh temporary directories give this run empty settings
     * and account storage. The method returns only once await sees the main form registered in
     * GreedContext and showing; otherwise await fails and no test of the class runs.
     */
    @BeforeClass
    public static void signIn() throws Exception {
        trading = new TradingServerStub(0, 10000);
        trading.serveTrading(Paths.get("stubs/java/stub/trading"), 1L, 200L);
        System.setProperty(TradingServerStub.PORT_PROPERTY, String.valueOf(trading.getPort()));
        auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"), Paths.get("stubs/java/stub/auth/platform.properties"));
        // The login URL targets the auth server's own port on the loopback address, with the /auth
        // path appended.
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, Files.createTempDirectory("settings").toString());
        System.setProperty(UsersStorageUtils.STORAGE_DIR_PROPERTY, Files.createTempDirectory("login").toString());
        LoginDialogController controller = onEdt(GreedClient::createLoginDialog);
        // Only the bean is fetched on the EDT; its name and password setters below run on the test
        // thread.
        LoginDialogBean bean = onEdt(controller::getLoginDialogBean);
        bean.setLoginName("demo");
        bean.setPassword("demo123");
        GreedClient.signIn(controller, bean);
        // GreedContext gives null until the form is registered, so that is checked before
        // isShowing is asked on the EDT.
        await(() -> {
            ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
            return form != null && onEdt(form::isShowing);
        });
    }

    /**
     * The null checks let cleanup run even when sign-in never produced a form or a transport
     * client. The main window is closed and the transport client terminated before the two servers
     * are stopped.
     */
    @AfterClass
    public static void close() throws Exception {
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
    public void alertMadeInTheAlerterFiresWithThePopupChosenInItsSettings() throws Exception {
        // find searches only showing windows and is called right after this task, so it expects
        // the added alerter there.
        onEdt(() -> {
            layout().addAlerterPanel();
            return null;
        });
        AlerterWidget alerter = find(AlerterWidget.class);
        AlerterTableModel model = onEdt(() -> alerter.getMainPanel().getTable().getModel());
        // The test takes the alert the add button creates to be at row index before, just after
        // the rows counted here.
        int before = onEdt(model::getRowCount);

        // the toolbar's settings button: sound and popup, saved on OK
        SwingUtilities.invokeLater(() -> button(alerter, "alert.button.tooltip.settings").doClick());
        await(() -> find(AlerterSettingsDialog.class) != null);
        AlerterSettingsDialog settings = find(AlerterSettingsDialog.class);
        onEdt(() -> {
            // The dialog's first CommonComboBox is taken as the notification choice.
            find(settings, CommonComboBox.class).setSelectedItem(AlertNotification.SOUND_AND_POPUP);
            findButton(settings, LocalizationManager.getText("button.ok")).doClick();
            return null;
        });
        // Both the alerter's live setting and the value read back from settings storage are
        // checked, so OK must apply the choice and save it.
        assertEquals(AlertNotification.SOUND_AND_POPUP, PriceAlerter.getInstance().getAlertEvent());
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        assertEquals(AlertNotification.SOUND_AND_POPUP, storage.restoreAlertEvent());

        // the toolbar's add button, then condition and price edited in the new row
        onEdt(() -> {
            button(alerter, "alert.button.tooltip.add").doClick();
            return null;
        });
        await(() -> onEdt(() -> model.getRowCount() == before + 1));
        MarketView marketView = GreedContext.getMarketView();
        Instrument instrument = GreedContext.getDefaultInstrument();
        // The bid may not have arrived yet, and reading the price before it exists would fail on
        // the null best offer.
        await(() -> marketView.getBestOffer(instrument.toString(), OfferSide.BID) != null);
        BigDecimal bid = marketView.getBestOffer(instrument.toString(), OfferSide.BID).getPrice();
        // The Alert object is taken before the edits, so its status can be polled from the test
        // thread afterwards.
        Alert alert = onEdt(() -> {
            Alert added = model.getAlert(before);
            model.setValueAt(Condition.GREATER_THAN, before, AlerterTableModel.COLUMN_CONDITION);
            // GREATER_THAN a price half a unit below the current bid already holds at the current
            // price, so the alert can complete without the market moving. With a bid of 1.1000 the
            // alert price is 0.6000.
            model.setValueAt(bid.subtract(new BigDecimal("0.5")), before, AlerterTableModel.COLUMN_PRICE);
            return added;
        });
        await(() -> alert.getStatus() == AlertStatus.COMPLETED);
        // The tray panel expected here is the popup part of the SOUND_AND_POPUP choice made above.
        await(() -> find(AlertNotificationsTrayPanel.class) != null);
    }

    @Test
    public void exposureAndMarketOverviewFollowTheAccount() throws Exception {
        onEdt(() -> {
            // The market overview frame is displayed in the same EDT task, so its widget is there
            // for the last check of the test.
            layout().addExposurePanel();
            GreedContext.getMarketOverviewFrame().display();
            return null;
        });
        ExposureWidget exposure = find(ExposureWidget.class);
        // the total: not known yet, or none while the account has no position
        String unknown = LocalizationManager.getTextWithArguments("exposure.panel.total.exposure.label.param", "USD", "N/A");
        String none = LocalizationManager.getTextWithArguments("exposure.panel.total.exposure.label.param", "USD", "0");
        JLabel total = onEdt(() -> findAll(exposure, JLabel.class).stream()
                .filter(label -> unknown.equals(label.getText()) || none.equals(label.getText())).findFirst().orElse(null));
        assertNotNull(total);

        // a one-click buy of the order entry widget opens a position the exposure shows
        buyOneClick();
        // The text must contain USD, a space and a number whose first digit is 1 to 9. A number of
        // N/A or 0 fails this, while a total such as 1,000 passes.
        await(() -> onEdt(() -> total.getText().matches(".*USD [1-9][\\d,. ]*")));

        MarketOverviewFrame overview = GreedContext.getMarketOverviewFrame();
        MarketOverviewWidget tab = onEdt(() -> find(overview, MarketOverviewWidget.class));
        // The overview's instrument list is polled, since it may fill after the frame is
        // displayed.
        await(() -> onEdt(() -> tab.getMainPanel().containsInstrument("EUR/USD")));
    }

    @Test
    public void exposureKeepsItsHiddenStatusBarThroughSaveAndLoad() throws Exception {
        onEdt(() -> {
            layout().addExposurePanel();
            return null;
        });
        ExposureWidget exposure = find(ExposureWidget.class);
        Properties saved = new Properties();
        onEdt(() -> {
            // The bar is hidden, saved, shown again, then loaded. It ends hidden only if load
            // applies the saved flag, so a load that ignored the flag could not pass on leftover
            // state.
            exposure.setStatusBarVisible(false);
            exposure.save(saved);
            exposure.setStatusBarVisible(true);
            exposure.load(saved);
            return null;
        });
        assertFalse(onEdt(exposure::isStatusBarVisible));
    }

    @Test
    public void newsAndCalendarWidgetsFillFromTheNewsService() throws Exception {
        onEdt(() -> {
            layout().addNewsPanel();
            layout().addCalendarPanel();
            return null;
        });
        DowJonesNewsPanel news = find(DowJonesNewsPanel.class);
        // the stand-in's latest story is ten minutes old: the last hour shows it
        onEdt(() -> {
            // The first TimeFrameComboBox in the news panel is the one set.
            find(news, TimeFrameComboBox.class).setSelectedItem(TimeFrameComboBox.FxNewsTimeFrame.LAST_HOUR);
            return null;
        });
        DowJonesCalendarPanel calendar = find(DowJonesCalendarPanel.class);
        // The first JTable in each panel is taken as its list of stories or events.
        JTable newsTable = onEdt(() -> find(news, JTable.class));
        JTable calendarTable = onEdt(() -> find(calendar, JTable.class));
        // the week ahead (its second combo box): the stand-in's events are upcoming, today's or tomorrow's
        onEdt(() -> {
            findAll(calendar, JComboBox.class).get(1).setSelectedIndex(1);
            return null;
        });
        // Both tables fill later from the news service, so each row count is polled until it is
        // non-zero.
        await(() -> onEdt(() -> newsTable.getRowCount() > 0));
        await(() -> onEdt(() -> calendarTable.getRowCount() > 0));
    }

    @Test
    public void orderNotificationsShowInTheTrayUntilSwitchedOffThere() throws Exception {
        // the stand-in's notice of the filled order comes to the tray
        buyOneClick();
        // The order notice reaches the tray some time after the buy, so its panel is polled.
        await(() -> find(OrdersNotificationsTrayPanel.class) != null);
        NotificationsTrayContainer container = find(NotificationsTrayContainer.class);
        // the container's "do not show these notifications" button
        onEdt(() -> {
            // The button is picked by position: second from last among the container's
            // CommonTransparentButtons, in component order. A change to the order or number of
            // those buttons changes which one is clicked.
            List<CommonTransparentButton> buttons = findAll(container, CommonTransparentButton.class);
            buttons.get(buttons.size() - 2).doClick();
            return null;
        });
        await(() -> find(OrdersNotificationsTrayPanel.class) == null);
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        // The switch-off must reach settings storage, not only close the panel.
        assertTrue(!storage.restoreOrderNotificationOn());
        buyOneClick();
        // A fixed pause instead of await, because the check is for something that should not
        // appear. The test gives a notice one second to show, then asserts none did.
        Thread.sleep(1000);
        assertNull(find(OrdersNotificationsTrayPanel.class));
        // Turns order notifications back on in storage, so tests run later against this client get
        // them again.
        GreedContext.getOrderNotificationManager().saveOrderNotificationsEnabledSetting(true);
    }

    @Test
    public void exoticInstrumentIsSubscribedOnceItsDisclaimerIsAccepted() throws Exception {
        // the sign-in stand-in lists the exotic instruments disclaimer as not yet accepted
        TickerUnsubscribedTable table = find(TickerUnsubscribedTable.class);
        // Gives the view row of USD/TRY in the unsubscribed table, or -1 while it is not listed.
        // The model index is converted because the view may be sorted or filtered. Wrapping it in
        // a Callable lets the same lookup be polled and then read once more.
        Callable<Integer> usdTry = () -> onEdt(() -> {
            TickerUnsubscribedTableModel model = table.getModel();
            for (int i = 0; i < model.getRowCount(); i++) {
                if (model.getInstrumentAt(i) == Instrument.USDTRY) {
                    return table.convertRowIndexToView(i);
                }
            }
            return -1;
        });
        await(() -> usdTry.call() >= 0);
        int row = usdTry.call();
        // a click on the row's subscribe cell asks for the disclaimer first
        SwingUtilities.invokeLater(() -> {
            table.setRowSelectionInterval(row, row);
            // Model column 1 is converted to its view index in case the columns were moved. The
            // row and column are selected before a single left click is dispatched at the cell's
            // centre.
            int column = table.convertColumnIndexToView(1);
            table.setColumnSelectionInterval(column, column);
            Rectangle cell = table.getCellRect(row, column, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    cell.x + cell.width / 2, cell.y + cell.height / 2, 1, false, MouseEvent.BUTTON1));
        });
        // The click was posted with invokeLater, so the disclaimer dialog is awaited here rather
        // than blocking the click.
        await(() -> find(ExoticInstrDisclaimerDialog.class) != null);
        ExoticInstrDisclaimerDialog dialog = find(ExoticInstrDisclaimerDialog.class);
        // with the text the trading stand-in sent
        String text = onEdt(() -> {
            JEditorPane pane = find(dialog, JEditorPane.class);
            // The document's own text is read, not the pane's getText, which for an HTML pane
            // returns the markup as well.
            return pane.getDocument().getText(0, pane.getDocument().getLength());
        });
        assertTrue(text, text.contains("Exotic instruments disclaimer text of the local stand-in"));
        onEdt(() -> {
            findButton(dialog, LocalizationManager.getText("disclaimer.button.agree")).doClick();
            return null;
        });
        InstrumentsWidget instruments = find(InstrumentsWidget.class);
        // USD/TRY reaches the instruments widget only after the acceptance leads to its
        // subscription, so it is polled.
        await(() -> onEdt(() -> instruments.getInstruments().contains("USD/TRY")));
        MessagesWidget messages = find(MessagesWidget.class);
        // The expected text is built from the localization key, so the check follows whatever text
        // that key gives.
        String notice = LocalizationManager.getTextWithArgumentKeys("disclaimer.instruments.notif.message", "rev.1");
        await(() -> onEdt(() -> {
            JTable list = messages.getMessagePanel().getMessageList();
            for (int i = 0; i < list.getRowCount(); i++) {
                // Column 1 of the message list's model is compared; any matching row ends the
                // wait.
                if (notice.equals(list.getModel().getValueAt(i, 1))) {
                    return true;
                }
            }
            return false;
        }));
    }

    /**
     * The order entry's market depth, at "Show 10 levels" of the popup a right press on it opens,
     * shows ten levels each side with their prices and volumes, and its totals row the total
     * volume and the volume-weighted average price of the levels.
     */
    @Test
    public void marketDepthShowsTheLevelsChosenAndTheirTotals() throws Exception {
        OrderEntryWidget orderEntry = find(OrderEntryWidget.class);
        JTable table = onEdt(() -> find(orderEntry.getMediator().getMarketDepthPanel(), JTable.class));
        onEdt(() -> {
            // A right-button press at point 5,5, with the popup-trigger flag set, is dispatched on
            // the EDT. The next task can therefore look for the popup it opens.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
                    5, 5, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        JMenuItem tenLevels = onEdt(() -> {
            // An open popup appears in MenuSelectionManager's selected path, and the first element
            // is taken as the popup. An empty path gives an empty list and a null result, which
            // assertNotNull then reports.
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            for (JMenuItem item : path.length == 0 ? List.<JMenuItem>of() : findAll(path[0].getComponent(), JMenuItem.class)) {
                // The first item whose text contains 10 is taken as Show 10 levels.
                if (item.getText().contains("10")) {
                    return item;
                }
            }
            return null;
        });
        assertNotNull(tenLevels);
        onEdt(() -> {
            tenLevels.doClick();
            return null;
        });
        // Eleven rows are the ten levels plus the totals row at index 10. A value in the last
        // level's bid volume and in the totals row's ask volume shows the table has filled.
        await(() -> onEdt(() -> table.getRowCount() == 11 && value(table, 9, 0) != null && value(table, 10, 3) != null));
        // An assertion that fails inside this onEdt task still fails the test, but it arrives as
        // the InvocationTargetException that invokeAndWait wraps it in, not as an AssertionError.
        onEdt(() -> {
            // bid volume and bid, then ask and ask volume
            for (int[] side : new int[][] {{0, 1}, {3, 2}}) {
                BigDecimal volume = BigDecimal.ZERO;
                BigDecimal weighted = BigDecimal.ZERO;
                for (int row = 0; row < 10; row++) {
                    volume = volume.add(value(table, row, side[0]));
                    weighted = weighted.add(value(table, row, side[0]).multiply(value(table, row, side[1])));
                }
                // The totals volume must equal the sum of the ten levels. compareTo is used rather
                // than equals, so 12.0 and 12.00 count as equal.
                assertEquals(0, volume.compareTo(value(table, 10, side[0])));
                // The totals price is checked as the volume-weighted average, sum of volume times
                // price over total volume, within 1e-6. For example, volumes 1 and 3 at 1.10 and
                // 1.20 give (1.10 + 3.60) / 4 = 1.175.
                assertEquals(weighted.doubleValue() / volume.doubleValue(), value(table, 10, side[1]).doubleValue(), 1e-6);
            }
            // the stand-in's volumes are in millions, shown in the header's units: Millions, then Thousands
            MarketDepthTableBean best = (MarketDepthTableBean) table.getValueAt(0, 0);
            // The unit is switched to Thousands, the listeners are fired, and the first cell is
            // read again. Millions is then restored before the check. The bean read under
            // Thousands must still show its value times 1000 in Thousands, so a value of 1.5 shows
            // as the amount for 1500. Restoring Millions inside this task returns the stored unit
            // to what this first assertion found.
            assertEquals(ForexUnits.MILLIONS.getFormatedAmount(best.getValue()), best.getFormattedValue());
            ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
            storage.saveAmountUnit(ForexUnits.THOUSANDS, InstrumentsType.FX_CCY);
            GreedContext.getLotAmountUnitsController().fireListeners();
            best = (MarketDepthTableBean) table.getValueAt(0, 0);
            storage.saveAmountUnit(ForexUnits.MILLIONS, InstrumentsType.FX_CCY);
            GreedContext.getLotAmountUnitsController().fireListeners();
            assertEquals(ForexUnits.THOUSANDS.getFormatedAmount(best.getValue().scaleByPowerOfTen(3)), best.getFormattedValue());
            return null;
        });
    }

    /**
     * A period added in Preferences → Periods, opened by the historical data manager's "Add
     * more...", is in the manager's period list at once, and yesterday's EUR/USD bars of it export.
     */
    @Test
    public void periodAddedThroughAddMoreIsInTheDataManagerAndExports() throws Exception {
        // The temporary folder starts empty, so any file in it comes from this export.
        File folder = Files.createTempDirectory("hdm").toFile();
        HistoricalDataManager hdm = GreedContext.get(GreedContext.HISTORICAL_DATA_MANAGER_FRAME);
        onEdt(() -> {
            hdm.display(false);
            return null;
        });
        await(() -> onEdt(hdm::isShowing));
        Period twoMinutes = Period.createCustomPeriod(Unit.Minute, 2);
        // The period list is told apart from the manager's other combo boxes by its first item
        // being a JForexPeriod. get() throws if no combo matches.
        JComboBox<?> periods = onEdt(() -> findAll(hdm, JComboBox.class).stream()
                .filter(c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof JForexPeriod).findFirst().get());
        // Two minutes must be missing now, so its later presence can only come from the
        // preferences.
        assertNull(onEdt(() -> period(periods, twoMinutes)));

        // "Add more..." (the list's last entry) opens the periods of the preferences
        SwingUtilities.invokeLater(() -> periods.setSelectedIndex(periods.getItemCount() - 1));
        SettingsTabbedFrame preferences = SettingsTabbedFrame.getInstance();
        await(() -> onEdt(() -> preferences.isShowing() && find(preferences, PeriodPanel.class) != null
                && find(preferences, PeriodPanel.class).isShowing()));
        onEdt(() -> {
            PeriodPanel panel = find(preferences, PeriodPanel.class);
            // The unit combo is the first whose DefaultComboBoxModel holds Unit.Minute. Once
            // Minute is chosen, the two-minute period is selected in whichever showing combo now
            // offers it.
            findAll(panel, JComboBox.class).stream().filter(c -> ((DefaultComboBoxModel<?>) c.getModel()).getIndexOf(Unit.Minute) >= 0)
                    .findFirst().get().setSelectedItem(Unit.Minute);
            for (JComboBox<?> box : findAll(panel, JComboBox.class)) {
                if (box.isShowing() && ((DefaultComboBoxModel<?>) box.getModel()).getIndexOf(twoMinutes) >= 0) {
                    box.setSelectedItem(twoMinutes);
                }
            }
            // The >> button and then the frame's OK are pressed. The manager's list is then
            // polled, without reopening it, until the two-minute entry appears.
            findButton(panel, ">>").doClick();
            findButton(preferences, LocalizationManager.getText("button.ok")).doClick();
            return null;
        });
        await(() -> onEdt(() -> period(periods, twoMinutes) != null));

        // yesterday's bars of it, every day's kept, to the folder set in the manager's settings
        SwingUtilities.invokeLater(() -> findButton(hdm, LocalizationManager.getText("hdm.dialog.button.settings")).doClick());
        await(() -> find(ExportSettingsDialog.class) != null);
        ExportSettingsDialog settings = find(ExportSettingsDialog.class);
        // The chart filter is a global setting. It is switched to NO_FILTER for the export and put
        // back in finally, so a failed export still leaves later tests the original filter.
        Object filter = ChartSettings.get(ChartSettings.Option.FILTER);
        ChartSettings.set(ChartSettings.Option.FILTER, Filter.NO_FILTER);
        try {
            onEdt(() -> {
                find(settings, JTextField.class).setText(folder.getAbsolutePath() + File.separator);
                findButton(settings, LocalizationManager.getText("button.ok")).doClick();
                // Each combo holding a TimeIntervalParameter whose descriptor is YESTERDAY gets
                // that item selected.
                periods.setSelectedItem(period(periods, twoMinutes));
                for (JComboBox<?> box : findAll(hdm, JComboBox.class)) {
                    for (int i = 0; i < box.getItemCount(); i++) {
                        if (box.getItemAt(i) instanceof TimeIntervalParameter
                                && ((TimeIntervalParameter) box.getItemAt(i)).getIntervalDescriptor() == IntervalDescriptorEnum.YESTERDAY) {
                            box.setSelectedIndex(i);
                        }
                    }
                }
                // In the instrument table, column 1 holds the instrument and column 0 the tick box
                // set for EUR/USD.
                JTable table = find(hdm, JTable.class);
                for (int row = 0; row < table.getRowCount(); row++) {
                    if (Instrument.EURUSD.equals(table.getModel().getValueAt(row, 1))) {
                        table.getModel().setValueAt(true, row, 0);
                    }
                }
                return null;
            });
            AbstractButton download = onEdt(() -> findButton(hdm, LocalizationManager.getText("button.download")));
            // Download may stay disabled until the selections take effect, so it is polled. After
            // the click, the test waits for a file in the folder and for the button to be enabled
            // again.
            await(() -> onEdt(download::isEnabled));
            SwingUtilities.invokeLater(download::doClick);
            await(() -> folder.listFiles().length > 0 && onEdt(download::isEnabled));
        } finally {
            ChartSettings.set(ChartSettings.Option.FILTER, filter);
        }
        for (File file : folder.listFiles()) {
            List<String> lines = Files.readAllLines(file.toPath());
            // the header and a bar every two minutes of the day
            assertEquals(file.getName(), 1 + 24 * 30, lines.size());
            // The first bar is at 00:00 and the next at 00:02. The leading space stops a match
            // inside a longer time such as 12:00:00.
            assertTrue(lines.get(2), lines.get(1).contains(" 00:00") && lines.get(2).contains(" 00:02"));
        }
        onEdt(() -> {
            // Hides the manager so later tests do not find its components among the showing
            // windows.
            hdm.setVisible(false);
            return null;
        });
    }

    /** The period list's entry of that time period, or null. */
    private static JForexPeriod period(JComboBox<?> periods, Period period) {
        // Only TIME_PERIOD_AGGREGATION entries count, matched by equals on their period. Items of
        // other types, and periods of other data types, are skipped.
        for (int i = 0; i < periods.getItemCount(); i++) {
            Object item = periods.getItemAt(i);
            if (item instanceof JForexPeriod && ((JForexPeriod) item).getDataType() == DataType.TIME_PERIOD_AGGREGATION
                    && period.equals(((JForexPeriod) item).getPeriod())) {
                return (JForexPeriod) item;
            }
        }
        return null;
    }

    /** The value of a market depth cell, null when it is empty. */
    private static BigDecimal value(JTable table, int row, int column) {
        // The cell is cast to MarketDepthTableBean; a cell of another type throws
        // ClassCastException.
        return ((MarketDepthTableBean) table.getValueAt(row, column)).getValue();
    }

    private static JForexClientFormLayoutManager layout() {
        return (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
    }

    /** A one-click buy of the default instrument at the ask of the order entry widget. */
    private static void buyOneClick() throws Exception {
        // Selecting the default instrument on the EDT shows it in the order entry, and its ask
        // button is fetched in the same task.
        OrderEntryWidget orderEntry = find(OrderEntryWidget.class);
        TickButton ask = onEdt(() -> {
            GreedContext.getInstrumentEventManager().fireInstrumentSelected(GreedContext.getDefaultInstrument());
            return orderEntry.getMediator().getTickerButtonsPanel().getAskButton();
        });
        // The ask must show a price above zero and allow trading before it is pressed.
        await(() -> onEdt(() -> ask.getPrice() > 0 && ask.isTradingPossible()));
        onEdt(() -> {
            // The one-click checkbox is clicked only when it is off, because doClick toggles it;
            // repeated calls therefore leave it on.
            JCheckBox oneClick = ((ClientForm) GreedContext.get(GreedContext.CLIENT_GUI)).getStatusBar().getAccountStatement().getOneClickCheckbox();
            if (!oneClick.isSelected()) {
                oneClick.doClick();
            }
            // A press carrying the button-1 mask, then a release, both at 5,5 inside the ask
            // button, as a real click delivers them.
            ask.dispatchEvent(new MouseEvent(ask, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
            ask.dispatchEvent(new MouseEvent(ask, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /**
     * Returns the first button whose tooltip equals the localized text of the key, or null when
     * none matches.
     */
    private static AbstractButton button(Component component, String toolTipKey) {
        for (AbstractButton button : findAll(component, AbstractButton.class)) {
            if (LocalizationManager.getText(toolTipKey).equals(button.getToolTipText())) {
                return button;
            }
        }
        return null;
    }

    /**
     * Walks the showing windows in Window.getWindows order on the EDT and returns the first match
     * found depth-first. It returns null when nothing matches, so callers await non-null before
     * reading.
     */
    private static <T> T find(Class<T> type) throws Exception {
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
     * Null when nothing matches; otherwise the first in findAll's order.
     */
    private static <T> T find(Component component, Class<T> type) {
        List<T> all = findAll(component, type);
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * The component itself comes first, then its children depth-first in component order. Index 0
     * is therefore the outermost, first-placed match, which matters to callers that pick by
     * position.
     */
    private static <T> List<T> findAll(Component component, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                found.addAll(findAll(child, type));
            }
        }
        return found;
    }

    /**
     * The first button whose text equals the given text exactly, or null.
     */
    private static AbstractButton findButton(Component component, String text) {
        for (AbstractButton button : findAll(component, AbstractButton.class)) {
            if (text.equals(button.getText())) {
                return button;
            }
        }
        return null;
    }

    /**
     * Up to 300 checks, 50 ms apart, about 15 seconds. One more check is then asserted, so a
     * condition that never holds fails the test. A condition that throws ends the wait at once.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /**
     * Runs the callable on the EDT and waits. An exception it throws is rethrown here on the
     * caller's thread, while an Error comes out wrapped in InvocationTargetException.
     * invokeAndWait throws when called on the EDT itself, so this is for other threads only.
     */
    private static <T> T onEdt(Callable<T> callable) throws Exception {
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
