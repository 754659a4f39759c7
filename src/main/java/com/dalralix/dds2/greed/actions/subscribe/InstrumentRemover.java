/*
 * Removes instruments from the feed subscription while keeping the ones still in use.
 * removeInstruments parses the requested names and drops any used by orders, positions or other
 * non-chart consumers. It asks the user before closing charts on the rest, reports what was
 * refused, then adjusts for the default instrument and unsubscribes. removeAllInstruments does the
 * same without any dialog, keeping every instrument in use, charts included. Both paths pass their
 * set through keepOrSubscribeDefaultInstrument before unsubscribe so that the subscription is not
 * left empty.
 */
package com.dalralix.dds2.greed.actions.subscribe;

import com.dalralix.api.Instrument;
import com.dalralix.api.impl.connect.DDSChartsControllerFactory;
import com.dalralix.api.instrument.subscribe.IInstrumentManager;
import com.dalralix.api.instrument.subscribe.InstrumentManager;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.orders.OrdersProvider;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.util.InstrumentUtils;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds2.greed.util.OrderUtils;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstrumentRemover {
    private static final Logger LOGGER = LoggerFactory.getLogger(InstrumentRemover.class);

    /**
     * Needs a non-null array; an empty one only shows a hint. The steps run in order: filtering
     * may ask the user and close charts, the messages are built from the filtered result, and the
     * default-instrument check may still shrink the set before it is unsubscribed.
     */
    public static void removeInstruments(Component component, String[] requestedInstrumentsToUnsubscribe) {
        if (requestedInstrumentsToUnsubscribe.length == 0) {
            CommonOptionPane.showInformationMessage(component, LocalizationManager.getText("joption.pane.at.least.one.currency"));
            return;
        }

        Set<Instrument> instrumentsToUnsubscribe = removeRequiredInstruments(component, requestedInstrumentsToUnsubscribe);
        showMessages(
                component, requestedInstrumentsToUnsubscribe, instrumentsToUnsubscribe);
        // Ends here when nothing survived filtering, whether every entry was refused or the user
        // declined; the messages have already been shown.
        if (instrumentsToUnsubscribe.isEmpty()) {
            return;
        }

        keepOrSubscribeDefaultInstrument(instrumentsToUnsubscribe);

        unsubscribe(instrumentsToUnsubscribe);
    }

    public static void removeAllInstruments() {
        // Copied because removeAll and keepOrSubscribeDefaultInstrument modify the set. Unlike
        // removeInstruments, instruments used by charts are kept rather than offered for closing.
        Set<Instrument> instrumentsToUnsubscribe = new java.util.HashSet<>(InstrumentSubscriptionUtils.getSubscribedInstruments());
        Set<Instrument> canNotUnsubscribe = findAllUsedInstruments();
        instrumentsToUnsubscribe.removeAll(canNotUnsubscribe);
        keepOrSubscribeDefaultInstrument(instrumentsToUnsubscribe);
        unsubscribe(instrumentsToUnsubscribe);
    }

    private static void unsubscribe(Set<Instrument> instrumentsCanBeUnsubscribed) {
        // A null or empty set sends no unsubscribe request and only logs.
        if (!ObjectUtils.isNullOrEmpty(instrumentsCanBeUnsubscribed)) {
            InstrumentSubscriptionUtils.unsubscribe(instrumentsCanBeUnsubscribed);
        } else {
            LOGGER.debug("All Instrument-candidates to unsubscribed are used. Unsubscription skipped.");
        }
    }

    /**
     * Returns a new set that joins exposure instruments with those used by orders and positions,
     * so callers can change it freely.
     */
    public static Set<Instrument> getInstrumentsProhibitedFromUnsubscribe() {
        Set<Instrument> exposureInstrument = OrdersProvider.getInstance().getExposureInstruments();
        Set<Instrument> usedByOrdersAndPositions = OrderUtils.getInstrumentsUsedByOrdersAndPositions();
        Set<Instrument> instruments = new HashSet<>();
        instruments.addAll(exposureInstrument);
        instruments.addAll(usedByOrdersAndPositions);
        return instruments;
    }

    /**
     * Builds the set to unsubscribe. A name that does not parse, or an instrument in use outside
     * charts, is skipped here and later reported by showMessages. A chart-only instrument is added
     * only if the user confirms, and its charts are then closed at once, before any unsubscribe.
     * Example: A is held by a position, B has an open chart and the user says No, C is unused; the
     * result is {C}.
     */
    private static Set<Instrument> removeRequiredInstruments(Component component, String[] requestedInstrumentsToUnsubscribe) {
        Set<Instrument> toBeUnsubscribed = new HashSet<>();
        Set<Instrument> usedByCharts = getInstrumentsUsedByCharts();
        Set<Instrument> currentlyUsedInstruments = getCurrentlyUsedInstruments();
        for (String instrumentName : requestedInstrumentsToUnsubscribe) {
            Instrument instrument = Instrument.fromString(instrumentName);
            if (instrument != null && !currentlyUsedInstruments.contains(instrument)) {
                if (usedByCharts.contains(instrument)) {
                    if (userAgreesToDeleteChart(component, InstrumentUtils.getName(instrument))) {
                        // Passes the raw requested string, not the parsed instrument, to the chart
                        // controller.
                        removeOpenChartNodesWithThisCurrency(instrumentName);
                        toBeUnsubscribed.add(instrument);
                    }
                } else {
                    toBeUnsubscribed.add(instrument);
                }
            }
        }
        return toBeUnsubscribed;
    }

    /**
     * Leaves out chart usage because charts are handled separately, through the confirmation
     * dialog.
     */
    private static Set<Instrument> getCurrentlyUsedInstruments() {
        IInstrumentManager instrumentManager = FeedDataProvider.getDefaultInstance().getInstrumentManager();
        Set<Instrument> usedByOrdersAndPositions = OrderUtils.getInstrumentsUsedByOrdersAndPositions();
        return instrumentManager.findUsedInstrumentsExceptCharts(usedByOrdersAndPositions);
    }

    private static Set<Instrument> findAllUsedInstruments() {
        IInstrumentManager instrumentManager = FeedDataProvider.getDefaultInstance().getInstrumentManager();
        DDSChartsController ddsChartsController = DDSChartsControllerFactory.instance().getDefaultInstance();
        Set<Instrument> usedByOrdersAndPositions = OrderUtils.getInstrumentsUsedByOrdersAndPositions();
        return instrumentManager.findAllUsedInstruments(usedByOrdersAndPositions, ddsChartsController);
    }

    public static Set<Instrument> getInstrumentsUsedByCharts() {
        IInstrumentManager instrumentManager = FeedDataProvider.getDefaultInstance().getInstrumentManager();
        DDSChartsController ddsChartsController = DDSChartsControllerFactory.instance().getDefaultInstance();
        return instrumentManager.findInstrumentsUsedByCharts(ddsChartsController);
    }

    /**
     * Every requested entry missing from the final set counts as refused: it failed to parse, was
     * in use, or the user declined. A name repeated in the request is counted each time. More than
     * five refused uses the abbreviated text, two to five lists them all, and exactly one uses the
     * single-instrument text.
     */
    private static void showMessages(
            Component component, String[] requestedInstrumentsToUnsubscribe,
            Set<Instrument> instrumentsThatCanBeUnsubscribed
    ) {
        List<Instrument> unableToUnsubscribe = new ArrayList<>();
        for (String instrumentString : requestedInstrumentsToUnsubscribe) {
            Instrument instrument = Instrument.fromString(instrumentString);
            if (!instrumentsThatCanBeUnsubscribed.contains(instrument)) {
                unableToUnsubscribe.add(instrument);
            }
        }
        if (unableToUnsubscribe.size() > 1) {
            if (unableToUnsubscribe.size() > 5) {
                showMessageCannotUnsubscribeLong(component, unableToUnsubscribe);
            } else {
                showMessageCannotUnsubscribe(component, unableToUnsubscribe);
            }
        } else if (unableToUnsubscribe.size() == 1) {
            String name = InstrumentUtils.getName(unableToUnsubscribe.get(0));
            CommonOptionPane.showInformationMessage(component,
                    LocalizationManager.getTextWithArguments("joption.pane.instrument.cannot.be.deleted.option", name));
        }
    }

    private static void showMessageCannotUnsubscribe(Component component, List<Instrument> unableToUnsubscribe) {
        // Starts null so the first name gets no leading separator; callers pass at least two
        // instruments, so it is set before toString.
        StringBuilder stringBuilder = null;
        for (Instrument instrument : unableToUnsubscribe) {
            if (stringBuilder == null) {
                stringBuilder = new StringBuilder();
            } else {
                stringBuilder.append(", ");
            }
            stringBuilder.append(InstrumentUtils.getName(instrument));
        }
        CommonOptionPane.showInformationMessage(component,
                LocalizationManager.getTextWithArguments("joption.pane.instruments.cannot.be.deleted.option", stringBuilder.toString()));
    }

    /**
     * Only called with more than five entries, so indexes 0 to 2 exist. Shows the first three
     * names and the count of the rest; for example, eight refused gives three names and 5.
     */
    private static void showMessageCannotUnsubscribeLong(Component component, List<Instrument> unableToUnsubscribe) {
        Instrument[] instruments = unableToUnsubscribe.toArray(new Instrument[0]);
        StringBuilder stringBuilder = new StringBuilder(InstrumentUtils.getName(instruments[0]));
        for (int i = 1; i < 3; i++) {
            stringBuilder.append(", ");
            stringBuilder.append(InstrumentUtils.getName(instruments[i]));
        }
        CommonOptionPane.showInformationMessage(component,
                LocalizationManager.getTextWithArguments("joption.pane.instruments.cannot.be.deleted.option2", stringBuilder.toString(), unableToUnsubscribe.size() - 3));
    }

    /**
     * Only an explicit Yes counts; No, cancel or closing the dialog keeps the instrument.
     */
    private static boolean userAgreesToDeleteChart(Component component, String instrumentName) {
        return CommonOptionPane.showConfirmationMessage(
                component,
                LocalizationManager.getTextWithArguments("joption.pane.open.chart.for.currency.option", instrumentName)
        ) == JOptionPane.YES_OPTION;
    }

    public static void removeOpenChartNodesWithThisCurrency(String instrument) {
        GreedContext.get(GreedContext.LAYOUT_MANAGER).getChartTabsController().closeAllChartsByInstrument(instrument);
    }

    /**
     * Mutates the caller's set. If unsubscribing it would leave nothing subscribed, the default
     * instrument is taken out of the set when it is present, or otherwise subscribed before the
     * unsubscribe call is made. Example: subscribed {default, X} with set {default, X} leaves {X};
     * subscribed {X} with set {X} subscribes the default and still drops X.
     */
    private static void keepOrSubscribeDefaultInstrument(Set<Instrument> instrumentsToUnsubscribe) {
        Set<Instrument> subscribedInstruments = new java.util.HashSet<>(InstrumentSubscriptionUtils.getSubscribedInstruments());
        subscribedInstruments.removeAll(instrumentsToUnsubscribe);
        if (subscribedInstruments.isEmpty()) {
            if (instrumentsToUnsubscribe.contains(InstrumentManager.DEFAULT_SUBSCRIBED_INSTRUMENT)) {
                //not unsubscribe it. keep default
                instrumentsToUnsubscribe.remove(InstrumentManager.DEFAULT_SUBSCRIBED_INSTRUMENT);
            } else {
                //subscribe it
                InstrumentSubscriptionUtils.subscribe(InstrumentManager.DEFAULT_SUBSCRIBED_INSTRUMENT);
            }
        }
    }
}
