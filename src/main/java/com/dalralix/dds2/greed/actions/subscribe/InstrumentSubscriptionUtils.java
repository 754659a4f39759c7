package com.dalralix.dds2.greed.actions.subscribe;

import com.dalralix.api.ICurrency;
import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.IFinancialInstrument;
import com.dalralix.api.instrument.InstrumentAvailabilityManager;
import com.dalralix.api.instrument.subscribe.IInstrumentManager;
import com.dalralix.api.instrument.subscribe.InstrumentListener;
import com.dalralix.api.instrument.subscribe.InstrumentManager;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.moverview.MarketOverviewFrame;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.gui.settings.InstrumentSettingsListener;
import com.dalralix.dds2.greed.model.MarketView;
import com.dalralix.dds2.greed.service.handler.instrument.IInstrumentEventManager;
import com.dalralix.dds2.greed.service.handler.instrument.info.IInstrumentInfoUpdateManager;
import com.dalralix.dds2.greed.service.handler.instrument.ticks.IInstrumentTickManager;
import com.dalralix.dds2.greed.util.CurrencyConverter;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.util.AWTThreadExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static entry points for instrument subscription. Every call looks up the instrument manager
 * again through the feed data provider. When it is missing, most methods log an error with a fresh
 * exception (for a stack trace) and return an empty result instead of failing.
 */
public class InstrumentSubscriptionUtils {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(InstrumentSubscriptionUtils.class);
    
    // keeps track of instruments scheduled to unsubscribe
    private static final UnsubscribedInstrumentsManager UNSUBSCRIBED_INSTRUMENTS_MANAGER = 
            new UnsubscribedInstrumentsManager();
    
    /**
     * One shared instance, so the remove-then-add in initInstrumentManager always targets the same
     * listener object.
     */
    private static final InstrumentSettingsListener INSTRUMENT_SETTINGS_LISTENER = new InstrumentSettingsListener();

    /**
     * Initializes instrument manager. Removes and adds service listeners, selects last selected instrument.
     */
    public static void initInstrumentManager() {
        
        IInstrumentManager instrumentManager = getInstrumentManager();
        if (instrumentManager != null) {

            // Each listener is removed before it is added, so running initInstrumentManager again
            // does not register any listener a second time.
            instrumentManager.removeInstrumentListener( UNSUBSCRIBED_INSTRUMENTS_MANAGER );
            instrumentManager.addInstrumentListener( UNSUBSCRIBED_INSTRUMENTS_MANAGER );
            
            instrumentManager.removeInstrumentListener( INSTRUMENT_SETTINGS_LISTENER );
            instrumentManager.addInstrumentListener(INSTRUMENT_SETTINGS_LISTENER);

            MarketOverviewFrame marketOverviewFrame = GreedContext.getMarketOverviewFrame();
            instrumentManager.removeInstrumentListener( marketOverviewFrame );
            instrumentManager.addInstrumentListener( marketOverviewFrame );

            MarketView marketView = GreedContext.getMarketView();
            instrumentManager.removeInstrumentListener( marketView );
            instrumentManager.addInstrumentListener( marketView );

            // select last selected instrument, or subscribe to full depth if it can't be restored
            final IInstrumentEventManager eventManager = GreedContext.getInstrumentEventManager();
            final ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
            if (eventManager != null && clientSettingsStorage != null) { 
                String instrumentAsString = clientSettingsStorage.restoreLastSelectedInstrument();
                final Instrument instrument = Instrument.fromString(instrumentAsString);
                // The selection is handed to the AWT thread executor. It may run after this method
                // has returned and after the listeners below are registered.
                new AWTThreadExecutor() {
                    @Override
                    protected void invoke () {
                        eventManager.setSelectedInstrumentSilently( instrument );
                    }
                }.execute( false );
                
            } else {
                LOGGER.warn("InstrumentEventManager and (or) ClientSettingsStorage are not available. Restore last selected instrument skipped.");
                // Full depth is requested here only when the selection cannot be restored.
                subscribeToFullDepth();
            }
            
            IInstrumentTickManager instrumentTickManager = GreedContext.getInstrumentTickManager();
            instrumentManager.removeInstrumentListener( instrumentTickManager );
            instrumentManager.addInstrumentListener( instrumentTickManager );
            
            IInstrumentInfoUpdateManager instrumentInfoUpdateManager = GreedContext.getInstrumentInfoUpdateManager();
            instrumentManager.removeInstrumentListener(instrumentInfoUpdateManager);
            instrumentManager.addInstrumentListener(instrumentInfoUpdateManager);
            
        } else {
            // Nothing is registered and no selection is restored in this case.
            LOGGER.error( "Initialization skipped.", new IllegalStateException( "InstrumentManager is not available." ) );
        }
    }
    
    /**
     * Subscribes to all instruments user was subscribed to during last session adding
     * last selected instrument. Subscribes to full depth.
     */
    public static void subscribeOnRestoredInstruments() {
        IInstrumentManager instrumentManager = getInstrumentManager();
        if (instrumentManager != null) {
            // retrieve all instruments user was subscribed to during last session
            ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
            // Unlike initInstrumentManager, this method does not check the settings storage for
            // null, so it must be registered before this is called.
            List<Instrument> restoredInstruments = clientSettingsStorage.restoreSelectedInstruments();
            // retrieve last selected instrument
            String lastSelectedInstrumentAsString = clientSettingsStorage.restoreLastSelectedInstrument();
            Instrument lastSelectedInstrument = Instrument.fromString(lastSelectedInstrumentAsString);
            // prepare complete list
            Set<Instrument> instrumentsToSubscribe = new HashSet<>();
            // The set merges duplicates, so the last selected instrument is subscribed once even
            // if it is already in the restored list.
            instrumentsToSubscribe.addAll(restoredInstruments);
            instrumentsToSubscribe.add(lastSelectedInstrument);
            // subscribe
            subscribe(instrumentsToSubscribe);
            // subscribe to full depth
            subscribeToFullDepth();
        } else {
            LOGGER.error( "Initialization skipped.", new IllegalStateException( "InstrumentManager is not available." ) );
        }
    }
    
    /**
     * Returns null when no feed data provider is registered; every caller has to handle that.
     */
    public static IInstrumentManager getInstrumentManager() {
        IInstrumentManager instrumentManager = null;
        FeedDataProvider feedDataProvider = GreedContext.get(GreedContext.FEED_DATA_PROVIDER);
        if(feedDataProvider != null) {
            instrumentManager = feedDataProvider.getInstrumentManager();
        }
        return instrumentManager;
    }
    
    public static void addInstrumentListener(InstrumentListener l) {
        IInstrumentManager instrumentManager = getInstrumentManager();
        if (instrumentManager != null) {
            instrumentManager.addInstrumentListener(l);
        } else {
            LOGGER.error( "Add InstrumentListener skipped.", new IllegalStateException( "InstrumentManager is not available." ) );
        }
    }
    
    /**
     * With no manager this does nothing and logs nothing, unlike addInstrumentListener.
     */
    public static void removeInstrumentListener(InstrumentListener l) {
        IInstrumentManager instrumentManager = getInstrumentManager();
        if (instrumentManager != null) {
            instrumentManager.removeInstrumentListener(l);
        }
    }
    
    /**
     * Return set of instruments user is subscribed to.
     * @return  set of instruments user is subscribed to.
     */
    public static Set<Instrument> getSubscribedInstruments () {
        
        // The fallback is an immutable empty set, so callers must not modify the returned set.
        Set<Instrument> subscribedInstruments = Collections.emptySet();
        IInstrumentManager instrumentManager = getInstrumentManager();
        if (instrumentManager != null) {
            subscribedInstruments = instrumentManager.getSubscribedInstruments();
        } else {
            LOGGER.error( "Unable to get subscribed instruments.", new IllegalStateException( "InstrumentManager is not available." ) );
        }
        return subscribedInstruments;
    }
    
    /**
     * Returns 0 when the instrument manager is unavailable.
     */
    public static int countSubscribedInstruments() {
        return getSubscribedInstruments().size() ;
    }
    
    /**
     * Subscribes to given instrument.
     * @param instrumentToSubscribe
     */
    public static void subscribe(Instrument instrumentToSubscribe) {
        subscribe( Collections.singleton( instrumentToSubscribe )  , null, false, false);
    }
    
    /**
     * Subscribes to given instrument, adds a command to select this instrument once subscription action is executed.
     * @param instrumentToSubscribe
     */
    public static void subscribeAndSelect(Instrument instrumentToSubscribe) {
        subscribe( Collections.singleton( instrumentToSubscribe ), instrumentToSubscribe, false, false );
    }
    
    /**
     * Subscribes to given set of instruments.
     * @param instrumentsToSubscribe  set of instruments to subscribe
     */
    public static void subscribe(Set<Instrument> instrumentsToSubscribe) {
        subscribe( instrumentsToSubscribe, null, false, false );
    }
    
    /**
     * Subscribes to given set of instruments.
     * @param instrumentsToSubscribe  set of instruments to subscribe
     * @param lock boolean flag, if it equals to {@code true} then subscription is performed directly (under lock)
     */
    public static void subscribe(Set<Instrument> instrumentsToSubscribe, boolean lock) {
        subscribe( instrumentsToSubscribe, null, lock, false );
    }
    
    /**
     * Subscribes to given set of instruments.
     * @param instrumentsToSubscribe  set of instruments to subscribe
     * @param lock boolean flag, if it equals to {@code true} then subscription is performed directly (under lock)
     * @param toStrategy subscription is performed on behalf of a strategy
     */
    public static void subscribe(Set<Instrument> instrumentsToSubscribe, boolean lock, boolean toStrategy) {
        subscribe( instrumentsToSubscribe, null, lock, toStrategy );
    }
    
    /**
     * Subscribes to given set of instruments. Adds a command to select given instrument once subscription action is executed.
     * @param instrumentsToSubscribe  set of instruments to subscribe
     * @param selectedInstrument instrument to select once subscribe action is executed.
     */
    public static void subscribe(Set<Instrument> instrumentsToSubscribe, Instrument selectedInstrument) {
        subscribe( instrumentsToSubscribe, selectedInstrument, false, false );
    }
    
    /**
     * Executes subscription to given set of instruments.
     * 
     * @param instrumentsToSubscribe
     * @param selectedInstrument adds a command to select given instrument once subscription action is executed
     * @param lock boolean flag, if it equals to {@code true} then subscription is performed directly (under lock)
     * @param toStrategy subscription is performed on behalf of a strategy
     */
    public static void subscribe(Set<Instrument> instrumentsToSubscribe, Instrument selectedInstrument, boolean lock, boolean toStrategy) {
        // A null element only produces a warning; the event is still built from the same set.
        if (ObjectUtils.filterNull( instrumentsToSubscribe )) {
            LOGGER.warn( "Attempt to subscribe to set of instruments with null element(s). " +
                    "Check subscription logic." );
        }
        InstrumentSubscribeActionEvent subscribeActionEvent = new InstrumentSubscribeActionEvent( GreedContext.class, instrumentsToSubscribe,
                selectedInstrument, lock, toStrategy);
        // With lock set, the action runs synchronously on the calling thread. Otherwise it is
        // published as an event and runs later.
        if (lock) {
            subscribeActionEvent.doAction();    
        } else {
            GreedContext.publishEvent( subscribeActionEvent, true );
        }
    }
    
    /**
     * Executes subscription to full depth event.
     */
    public static void subscribeToFullDepth() {
        FullDepthInstrumentSubscribeActionEvent fullDepthInstrumentSubscribeActionEvent = new FullDepthInstrumentSubscribeActionEvent( GreedContext.class );
        GreedContext.publishEvent( fullDepthInstrumentSubscribeActionEvent, true );
    }
    
    /**
     * Executes subscription to sentiment index events.
     * @param instrumentsToSubscribe
     */
    public static void subscribeToSentimentIndexes(Set<Instrument> instrumentsToSubscribe) {
        FxSentimentIndexSubscribeActionEvent e = new FxSentimentIndexSubscribeActionEvent( GreedContext.class, instrumentsToSubscribe );
        GreedContext.publishEvent( e, true );
    }
    
    /**
     * Executes unsubscription to given set of instruments. Adds these instruments to a set of instruments
     * scheduled to unsubscribe.
     * @param instruments a set of instruments to unsubscribe from
     */
    public static void unsubscribe( Set<Instrument> instruments ) {
        // The copy isolates the caller's set. The same copy is both marked as scheduled and
        // carried by the event, so later changes by the caller affect neither.
        Set<Instrument> instrumentsCopy = new HashSet<>( instruments );
        // Instruments are marked as scheduled before the manager check. If the manager is missing
        // they still stay marked until their one-second timer clears them.
        UNSUBSCRIBED_INSTRUMENTS_MANAGER.addScheduledToUnsubscribe( instrumentsCopy );
        IInstrumentManager instrumentManager = getInstrumentManager();
        if (instrumentManager != null) {
            InstrumentUnsubscribeActionEvent unsubscribeActionEvent = new InstrumentUnsubscribeActionEvent(
                    GreedContext.class, instrumentsCopy, instrumentManager);
            GreedContext.publishEvent( unsubscribeActionEvent );
        } else {
            LOGGER.error( "Unsubscribe failed.", new IllegalStateException( "InstrumentManager is not available." ) );
        }
    }
    
    /**
     * Returns boolean flag indicating whether the specified instrument is a part of a set of subscribed instruments.
     * @param instrument instrument to check
     * @return boolean flag indicating whether the specified instrument is a part of a set of subscribed instruments.
     */
    public static boolean isInstrumentSubscribed( Instrument instrument ) {
        return getSubscribedInstruments().contains( instrument );
    }
    
    /**
     * Returns an array of active instruments.
     * @return array of active instruments.
     */
    public static Instrument[] getActiveInstruments() {
        List<Instrument> instruments = new ArrayList<Instrument>();
        MarketView marketView = GreedContext.getMarketView();
         if (marketView != null) {
             for (Instrument instr : marketView.getActiveInstruments()) {
                 if(InstrumentAvailabilityManager.getInstance().isAllowed(instr)) {
                     instruments.add( instr );
                 }
             }
         }
         return instruments.toArray( new Instrument[instruments.size()] );
    }
    
    /**
     * Available instruments filtered by InstrumentAvailabilityManager. The array is empty when the
     * manager is unavailable.
     */
    public static Instrument[] getAvailableInstruments() {
        List<Instrument> instruments = new ArrayList<Instrument>();
        
        IInstrumentManager instrumentManager = getInstrumentManager();
        if (instrumentManager != null) {
            for (Instrument instr : instrumentManager.getAvailableInstruments()) {
                if(InstrumentAvailabilityManager.getInstance().isAllowed(instr)) {
                    instruments.add( instr );
                }
            }
        } else {
            LOGGER.error( "Unable to get available instruments.", new IllegalStateException( "InstrumentManager is not available." ) );
        }
        return instruments.toArray( new Instrument[instruments.size()] );
    }
    
    /**
     * Same filtering as getAvailableInstruments, but returned as an IFinancialInstrument array.
     */
    public static IFinancialInstrument[] getAvailableFinancialInstruments() {
        List<IFinancialInstrument> instruments = new ArrayList<IFinancialInstrument>();
        
        IInstrumentManager instrumentManager = getInstrumentManager();
        if (instrumentManager != null) {
            for (Instrument instr : instrumentManager.getAvailableInstruments()) {
                if(InstrumentAvailabilityManager.getInstance().isAllowed(instr)) {
                    instruments.add( instr );
                }
            }
        } else {
            LOGGER.error( "Unable to get available financial instruments.", new IllegalStateException( "InstrumentManager is not available." ) );
        }
        return instruments.toArray( new IFinancialInstrument[instruments.size()] );
    }
    
    /**
     * Returns a set of unsubscribed instruments.
     * @return a set of unsubscribed instruments.
     */
    public static Set<Instrument> getUnsubscribedInstruments() {
        Set<Instrument> unsubscribedInstruments = new HashSet<Instrument>();
        for (Instrument instrument : getAvailableInstruments()) {
            // Each check fetches the subscribed set from the manager again.
            if (instrument != null && !isInstrumentSubscribed( instrument )) {
                unsubscribedInstruments.add( instrument );
            }
        }
        return unsubscribedInstruments;
    }
    
    /**
     * Return a set of dependencies of contenders to subscribe for conversion purposes.
     * @param instruments
     */
    public static Set<Instrument> getConversionDependencies(Set<Instrument> instruments) {
        Set<Instrument> result = new HashSet<Instrument>();
        if (!ObjectUtils.isNullOrEmpty( instruments )) {
            // The secondary currency of the default subscribed instrument is the conversion target
            // for every instrument in the input.
            final ICurrency usdCurrency = InstrumentManager.DEFAULT_SUBSCRIBED_INSTRUMENT.getSecondaryJFCurrency();
            for (Instrument instrument : instruments) {
                // the default subscribed instrument needs no conversion dependencies
                if (instrument != null && !ObjectUtils.isEqual( instrument, InstrumentManager.DEFAULT_SUBSCRIBED_INSTRUMENT ) ) {
                    // Dependencies for several instruments are merged into one set, so shared ones
                    // appear once. Null or empty input yields an empty set.
                    Set<Instrument> conversionDeps = CurrencyConverter.getConversionDeps( instrument.getSecondaryJFCurrency(), usdCurrency );
                    if (!ObjectUtils.isNullOrEmpty( conversionDeps )) {
                        result.addAll( conversionDeps );
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Does nothing when the instrument manager is unavailable.
     */
    public static void clearInstrumentManager() {
        IInstrumentManager instrumentManager = getInstrumentManager();
        if (instrumentManager != null) {
            instrumentManager.clear();
        }
    }
    
    /**
     * Check if given instrument is in a set of those being in process of unsubscription.
     * @param instrument the instrument which presence in a set to check.
     * @return boolean flag indicating presence of the given instrument in a set.
     */
    public static boolean isScheduledToUnsubscribe( Instrument instrument ) {
        return UNSUBSCRIBED_INSTRUMENTS_MANAGER.isScheduledToUnsubscribe( instrument );
    }
    
    /**
     * Sets pending mode on instrument manager.
     */
    public static void startPendingMode() {
        // There is no null check here, so this requires the feed data provider and its instrument
        // manager to be present.
        getInstrumentManager().startPendingMode();
    }
    
    /**
     * Pending requests are sent when the published event is processed, not on this call.
     */
    public static void sendPendingRequests() {
        GreedContext.publishEvent( new SendPendingRequestsActionEvent( GreedContext.class ) );
    }
}
