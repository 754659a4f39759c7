package com.dalralix.dds2.greed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.Instrument;
import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.dds2.greed.actions.ApplicationLogOutEvent;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.MaximumExposureDisclaimerDialog;
import com.dalralix.dds2.greed.gui.component.ticker.TickerPanel;
import com.dalralix.dds2.greed.gui.component.ticker.table.TickerUnsubscribedTable;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorageImpl;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.service.account.storage.impl.UsersStorageUtils;
import com.dalralix.ui.components.button.CommonButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stub.auth.AuthServerStub;
import stub.auth.DisclaimerAcceptances;
import stub.trading.TradingServerStub;

/**
 * The maximum exposure disclaimer of an account of reduced exposure (trader): picking an
 * instrument of reduced exposure asks it, and the next sign-in asks it for one subscribed last
 * time. In name order: the first declines, the second signs in again and agrees.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReducedExposureTest {

    private static TradingServerStub trading;
    private static AuthServerStub auth;
    private static ClientSettingsStorageImpl settings;
    private static LoginDialogController controller;

    @BeforeClass
    public static void signIn() throws Exception {
        trading = new TradingServerStub(0, 10000);
        trading.serveTrading(Paths.get("stubs/java/stub/trading"), 1L, 200L);
        System.setProperty(TradingServerStub.PORT_PROPERTY, String.valueOf(trading.getPort()));
        auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"), Paths.get("stubs/java/stub/auth/platform.properties"));
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, Files.createTempDirectory("settings").toString());
        System.setProperty(UsersStorageUtils.STORAGE_DIR_PROPERTY, Files.createTempDirectory("login").toString());
        settings = new ClientSettingsStorageImpl();
        GreedContext.put(GreedContext.SETTINGS_STORAGE, settings);
        controller = onEdt(GreedClient::createLoginDialog);
        signInAsTrader();
    }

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
    public void aPickedInstrumentOfReducedExposureAsksTheDisclaimerAndDecliningLeavesItUnsubscribed() throws Exception {
        TickerUnsubscribedTable toAdd = onEdt(() -> {
            TickerPanel list = find((ClientForm) GreedContext.get(GreedContext.CLIENT_GUI), TickerPanel.class, p -> true);
            JComboBox<?> groups = find(list.getFilterPanel(), JComboBox.class, b -> true);
            groups.dispatchEvent(new MouseEvent(groups, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                    groups.getWidth() / 2, groups.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
            find(list.getFilterPanel(), JTextField.class, JTextField::isVisible).setText("SAP");
            return find(list, TickerUnsubscribedTable.class, t -> true);
        });
        await(() -> onEdt(() -> toAdd.getRowCount() == 1 && toAdd.getModel().getInstrumentAt(toAdd.convertRowIndexToModel(0)) == Instrument.SAPDEEUR));
        SwingUtilities.invokeLater(() -> {
            int column = toAdd.convertColumnIndexToView(1);
            toAdd.changeSelection(0, column, false, false);
            Rectangle cell = toAdd.getCellRect(0, column, true);
            toAdd.dispatchEvent(new MouseEvent(toAdd, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    cell.x + cell.width / 2, cell.y + cell.height / 2, 1, false, MouseEvent.BUTTON1));
        });
        answer("disclaimer.button.not.agree");
        assertFalse(InstrumentSubscriptionUtils.isInstrumentSubscribed(Instrument.SAPDEEUR));
    }

    @Test
    public void bTheNextSignInAsksItForTheInstrumentSubscribedLastTime() throws Exception {
        ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
        GreedContext.publishEvent(new ApplicationLogOutEvent());
        await(() -> onEdt(() -> controller.getWindow().isVisible() && !form.isVisible()));
        settings.saveSelectedInstruments(List.of(Instrument.EURUSD, Instrument.SAPDEEUR));
        signInAsTrader();
        answer("disclaimer.button.agree");
        await(() -> DisclaimerAcceptances.accepted("trader").contains(13L));
    }

    private static void signInAsTrader() throws Exception {
        LoginDialogBean bean = onEdt(controller::getLoginDialogBean);
        bean.setLoginName("trader");
        bean.setPassword("trader123");
        GreedClient.signIn(controller, bean);
        await(() -> {
            ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
            return form != null && onEdt(form::isShowing);
        });
    }

    /** Answers the maximum exposure disclaimer, awaited, with its button of that text key. */
    private static void answer(String textKey) throws Exception {
        await(() -> onEdt(() -> shown() != null));
        MaximumExposureDisclaimerDialog dialog = onEdt(ReducedExposureTest::shown);
        onEdt(() -> {
            find(dialog, CommonButton.class, b -> textKey.equals(b.getTextKey())).doClick();
            return null;
        });
        await(() -> onEdt(() -> !dialog.isShowing()));
    }

    private static MaximumExposureDisclaimerDialog shown() {
        for (Window window : Window.getWindows()) {
            if (window instanceof MaximumExposureDisclaimerDialog && window.isShowing()) {
                return (MaximumExposureDisclaimerDialog) window;
            }
        }
        return null;
    }

    private static <T> T find(Component component, Class<T> type, Predicate<T> match) {
        if (type.isInstance(component) && match.test(type.cast(component))) {
            return type.cast(component);
        }
        for (Component child : component instanceof Container ? ((Container) component).getComponents() : new Component[0]) {
            T found = find(child, type, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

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
