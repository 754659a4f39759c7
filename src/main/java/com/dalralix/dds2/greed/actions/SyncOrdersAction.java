package com.dalralix.dds2.greed.actions;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.InstrumentAvailabilityManager;
import com.dalralix.charts.data.orders.OrdersProvider;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.agent.JFRunnables;
import com.dalralix.dds2.greed.connection.OrderHashUtils;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.UnacceptedDisclaimersVerifier;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.service.PlatformServiceProvider;
import com.dalralix.dds3.transport.msg.acc.PackedAccountInfoMessage;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessage;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncOrdersAction extends AppActionEvent {
    private static final long serialVersionUID = 4231865070650478820L;
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncOrdersAction.class);
    private final PackedAccountInfoMessage packedAccountInfo;
    
    public SyncOrdersAction(Object source, PackedAccountInfoMessage packedAccountInfo) {
        super(source, false, false);
        this.packedAccountInfo = packedAccountInfo;
    }

    /**
     * The packed groups and orders are stored first. The same message then goes to the chart
     * orders provider and to JFRunnables, and only after that is onConnect(true) signalled.
     */
    public void doAction() {
        OrderHashUtils.setLastPackedData(packedAccountInfo.getGroups(), packedAccountInfo.getOrders());
        OrdersProvider.getInstance().orderSynch(packedAccountInfo);
        JFRunnables.get().orderSynch(packedAccountInfo);
        JFRunnables.get().onConnect(true);
        verifyDisclaimers();
    }

    /**
     * After the account's orders of a sign-in: once the disclaimers' texts are in and the main
     * window has restored the subscriptions, the disclaimers of the subscribed instruments the
     * user has not accepted are asked for. The packed orders and groups are in the model already,
     * so each counts down at once.
     */
    private void verifyDisclaimers() {
        Thread thread = new Thread(() -> {
            PlatformServiceProvider.getInstance().getDisclaimerController().waitForDisclaimerDetailsResponseMessages();
            try {
                for (int i = 0; i < 600 && !mainWindowShowing(); i++) {
                    Thread.sleep(100);
                }
                // the main window's start has asked for last session's instruments; they are in
                // once the server has taken them
                SwingUtilities.invokeAndWait(() -> { });
                // its subscribing is an action queued behind the ones before it: the settings
                // hold this session's instruments meanwhile, not yet last session's
                GreedContext.publishEventCompletelySync(new AppActionEvent(this, false, false), 10000L);
                Set<Instrument> restored = restoredInstruments();
                for (int i = 0; i < 100 && !InstrumentSubscriptionUtils.getSubscribedInstruments().containsAll(restored); i++) {
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                return;
            } catch (InvocationTargetException | ExecutionException | TimeoutException e) {
                LOGGER.error(e.getMessage(), e);
            }
            // the verifier counts the snapshot's orders and groups; a list the wire left out is empty
            PackedAccountInfoMessage snapshot = new PackedAccountInfoMessage(packedAccountInfo);
            if (snapshot.getOrders() == null) {
                snapshot.setOrders(new ArrayList<>());
            }
            if (snapshot.getGroups() == null) {
                snapshot.setGroups(new ArrayList<>());
            }
            UnacceptedDisclaimersVerifier verifier = new UnacceptedDisclaimersVerifier(snapshot);
            for (OrderMessage order : snapshot.getOrders()) {
                if (order != null) {
                    verifier.countDown();
                }
            }
            for (OrderGroupMessage group : snapshot.getGroups()) {
                if (group != null) {
                    verifier.countDown();
                }
            }
        }, "DisclaimersCheck");
        thread.setDaemon(true);
        thread.start();
    }

    /** Last session's instruments the account may trade. */
    private static Set<Instrument> restoredInstruments() {
        ClientSettingsStorage settings = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        Set<Instrument> restored = new HashSet<>(settings == null ? List.<Instrument>of() : settings.restoreSelectedInstruments());
        restored.removeIf(instrument -> instrument == null || !InstrumentAvailabilityManager.getInstance().isAllowed(instrument));
        return restored;
    }

    private static boolean mainWindowShowing() {
        ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
        return form != null && form.isShowing();
    }
}
