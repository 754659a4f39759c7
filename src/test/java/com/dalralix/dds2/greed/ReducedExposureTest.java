/*
 * Signs in as the "trader" account against local auth and trading servers and checks when the
 * maximum exposure disclaimer is asked. signIn registers a ClientSettingsStorageImpl in
 * GreedContext before the login dialog is created, so the test can write the selected instruments
 * that a later sign-in reads. Tests run in name order: a declines the disclaimer for SAP, and b
 * logs out, saves SAP as subscribed, signs in again and agrees. Searching, clicking, answering,
 * waiting and event dispatch thread access are the static helpers of MainWindowTest.
 */
package com.dalralix.dds2.greed;

import static com.dalralix.dds2.greed.MainWindowTest.answer;
import static com.dalralix.dds2.greed.MainWindowTest.await;
import static com.dalralix.dds2.greed.MainWindowTest.clickToAdd;
import static com.dalralix.dds2.greed.MainWindowTest.find;
import static com.dalralix.dds2.greed.MainWindowTest.onEdt;
import static com.dalralix.dds2.greed.MainWindowTest.search;
import static org.junit.Assert.assertFalse;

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

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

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
    /**
     * The same settings instance the platform uses, kept so test b can write the subscribed
     * instruments while logged out.
     */
    private static ClientSettingsStorageImpl settings;
    /**
     * The one login dialog controller, reused by every sign-in and watched in test b for the login
     * window's return.
     */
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
        // The storage is put into the context before the login dialog and the first sign-in, so
        // both use this instance.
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
        TickerPanel list = search("SAP");
        // The SAP row is found by its search and clicked to add, which asks the disclaimer that
        // the next line declines.
        clickToAdd(onEdt(() -> find(list, TickerUnsubscribedTable.class, t -> true)), Instrument.SAPDEEUR);
        answer(MaximumExposureDisclaimerDialog.class, "disclaimer.button.not.agree");
        assertFalse(InstrumentSubscriptionUtils.isInstrumentSubscribed(Instrument.SAPDEEUR));
        search("");
    }

    @Test
    public void bTheNextSignInAsksItForTheInstrumentSubscribedLastTime() throws Exception {
        ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
        // A log-out event returns to the login window; the wait holds until that window is visible
        // and the main form is hidden.
        GreedContext.publishEvent(new ApplicationLogOutEvent());
        await(() -> onEdt(() -> controller.getWindow().isVisible() && !form.isVisible()));
        // Saved while logged out and before signing in again, so the next start finds SAP among
        // the subscribed instruments and asks the disclaimer for it.
        settings.saveSelectedInstruments(List.of(Instrument.EURUSD, Instrument.SAPDEEUR));
        signInAsTrader();
        answer(MaximumExposureDisclaimerDialog.class, "disclaimer.button.agree");
        // The acceptance is awaited on the auth server's records for "trader", since it arrives
        // there after the dialog closes.
        await(() -> DisclaimerAcceptances.accepted("trader").contains(13L));
    }

    private static void signInAsTrader() throws Exception {
        // The bean is read on the event dispatch thread, filled with the trader's name and
        // password, and handed to signIn; the main form is then awaited as showing.
        LoginDialogBean bean = onEdt(controller::getLoginDialogBean);
        bean.setLoginName("trader");
        bean.setPassword("trader123");
        GreedClient.signIn(controller, bean);
        await(() -> {
            ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
            return form != null && onEdt(form::isShowing);
        });
    }
}
