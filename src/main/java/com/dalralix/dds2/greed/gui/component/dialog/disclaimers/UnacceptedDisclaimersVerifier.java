/*
 * Checks whether subscribed instruments need disclaimers that are not yet accepted and, if so,
 * starts a worker thread that waits on a latch sized from the non-null orders and order groups in
 * the account message. Each countDown call lowers that latch by one; once it reaches zero or sixty
 * seconds pass, the worker shows the maximum exposure disclaimer on the Swing event thread and
 * waits for it, then queues the exotic, US CFD and crypto disclaimers. After those dialogs,
 * instruments whose own disclaimer is still unaccepted are unsubscribed, after their charts are
 * closed and their alerts deleted, unless they are prohibited from unsubscribing. The two volatile
 * flags, set once in init, are the state shared between the constructing thread, countDown callers
 * and the worker.
 */
package com.dalralix.dds2.greed.gui.component.dialog.disclaimers;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.AvailableInstrumentProvider;
import com.dalralix.api.instrument.IInstrumentGroup;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentRemover;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.gui.alerts.Alert;
import com.dalralix.dds2.greed.gui.alerts.AlertsManager;
import com.dalralix.dds3.transport.msg.acc.PackedAccountInfoMessage;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnacceptedDisclaimersVerifier implements Runnable {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(UnacceptedDisclaimersVerifier.class);
        
    /**
     * Read only in init to size the latch.
     */
    private PackedAccountInfoMessage packedAccountInfoMessage;
    /**
     * Stays null unless init finds at least one flag set, which is why countDown checks the flags
     * before touching it.
     */
    private volatile CountDownLatch  countDownLatch = null;
    
    /**
     * True when any exotic, crypto or US CFD instrument is subscribed and at least one of the
     * three disclaimers is unaccepted, even one that does not match the subscribed kind.
     */
    private volatile boolean activatedByCfdAndExoticAndCrypto = false;
    private volatile boolean activatedByMaximumExposure       = false;
    
    
    /**
     * The constructor runs the whole check and, when needed, starts the worker, so callers have
     * nothing else to start.
     */
    public UnacceptedDisclaimersVerifier(PackedAccountInfoMessage packedAccountInfoMessage) {
        this.packedAccountInfoMessage = packedAccountInfoMessage;
        init();
    }//UnacceptedDisclaimersVerifier()
    
    
    private void init() {
        try {
            // Example: only an exotic instrument is subscribed, the exotic disclaimer is accepted
            // and the crypto one is not; this flag becomes true, yet later no dialog is shown and
            // nothing is removed, because both steps only act on subscribed kinds.
            activatedByCfdAndExoticAndCrypto = (usCfdInstrumentSubscribed() || exoticInstrumentSubscribed() || cryptoInstrumentSubscribed()) && !allDisclaimersAccepted();
            activatedByMaximumExposure       = maximumExposureSubscribed() && !maximumExposureDisclaimerAccepted();

            // With nothing to show, no latch and no thread are created.
            if ((activatedByCfdAndExoticAndCrypto == false) && (activatedByMaximumExposure == false)) {
                return;
            }//if

            // Null entries are skipped so the latch counts only real orders and groups.
            Predicate<OrderMessage>      orderMessagePredicate      = element -> (element != null);
            Predicate<OrderGroupMessage> orderGroupMessagePredicate = element -> (element != null);       
   
            long    ordersMessageCount      = packedAccountInfoMessage.getOrders().stream().filter(orderMessagePredicate).count();
            long    orderMessageGroupCount  = packedAccountInfoMessage.getGroups().stream().filter(orderGroupMessagePredicate).count();
            // Example: 3 orders and 2 groups give a latch of 5, so five countDown calls release
            // the worker early; a count of 0 lets await return at once.
            int     count                   = (int)ordersMessageCount + (int)orderMessageGroupCount;
                  
            countDownLatch = new CountDownLatch(count);
            
            // Waiting happens on this separate thread so the constructor returns without blocking.
            Thread t = new Thread(this);
            t.setName("UnacceptedDisclaimersVerifier thread");
            t.start();
            
        }//try
        catch (Exception e) {
            // Any exception from the checks or from starting the thread is logged, and no thread
            // is started if it is thrown first.
            LOGGER.error(e.getMessage(), e);
        } 
    }//init()
    
 
    /**
     * Only lowers the latch when a flag is set; calls beyond the latch count leave it at zero.
     */
    public void countDown() {
        try {
            if (activatedByCfdAndExoticAndCrypto || activatedByMaximumExposure) {
                countDownLatch.countDown();
            }//if
        }//try
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }    
    }//countDown()
   
    
    @Override
    public void run() {
        try {
            
            // The boolean result is ignored, so the dialogs are shown after a timeout as well as
            // after a full count; an interrupt throws and skips them.
            countDownLatch.await(60, TimeUnit.SECONDS);
            
            // Order matters: the maximum exposure dialog code runs through invokeAndWait, so the
            // other disclaimers are queued only after it finishes.
            showMaximumExposureDisclaimer();
            showAndProcessDisclaimers();
            
        }//try
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }   
      
    }//run()
    
    /**
     * True only when the exotic, non-professional and crypto disclaimers are all accepted; used
     * both before activation and after the dialogs.
     */
    public boolean allDisclaimersAccepted() {
        DisclaimerDialogProvider provider = DisclaimerDialogProvider.instance();
        ExoticInstrDisclaimerDialog exoticInstrDisclaimerDialog = provider.getExoticInstrDisclaimerDialog();
        NonProfessionalDisclaimerDialog nonProfessionalDisclaimerDialog = provider.getNonProfessionalDisclaimerDialog();
        CryptoDisclaimerDialog cryptoDisclaimerDialog = provider.getCryptoDisclaimerDialog();
        return exoticInstrDisclaimerDialog.isAccepted() && nonProfessionalDisclaimerDialog.isAccepted() && cryptoDisclaimerDialog.isAccepted();
    }//allDisclaimersAccepted()
    
    public boolean maximumExposureDisclaimerAccepted() {
        DisclaimerDialogProvider provider = DisclaimerDialogProvider.instance();
        MaximumExposureDisclaimerDialog maximumExposureDisclaimerDialog = provider.getMaximumExposureDisclaimerDialog();
        return maximumExposureDisclaimerDialog.isAccepted();
    }//maximumExposureDisclaimerAccepted()
    
    /**
     * True as soon as any US CFD instrument from the provider is also subscribed.
     */
    private boolean usCfdInstrumentSubscribed() {
        boolean subscribed = false;
        
        Set<Instrument> subscribedInstruments = InstrumentSubscriptionUtils.getSubscribedInstruments();
        Set<Instrument> usCfdInstruments = AvailableInstrumentProvider.INSTANCE.getUsCfdInstruments();
        
        for (Instrument usCfdInstrument : usCfdInstruments){
            if (subscribedInstruments.contains(usCfdInstrument)){
                subscribed = true;
                break;
            }
        }
        
        return subscribed;
    }//usCfdInstrumentSubscribed()
    
    
    private boolean maximumExposureSubscribed() {
        boolean subscribed = false;
        
        // Returns false without scanning subscriptions when this DisclaimerUtils check is false.
        if (!DisclaimerUtils.showMaximumExposureDisclaimerInOptionsPanel()) {
            return false;
        }
        
        Set<Instrument> subscribedInstruments = InstrumentSubscriptionUtils.getSubscribedInstruments();
        
        for (Instrument instrument : subscribedInstruments) {
           // The first subscribed instrument with reduced exposure is enough.
           if (instrument.isReducedExp()) {
               subscribed = true;
               break;
           }
        }
        return subscribed;
    }//maximumExposureSubscribed()
    
    
    /**
     * True as soon as any subscribed instrument is exotic.
     */
    private boolean exoticInstrumentSubscribed() {
        boolean subscribed = false;       
        
        Set<Instrument> subscribedInstruments = InstrumentSubscriptionUtils.getSubscribedInstruments();
        
        for (Instrument subscribedInstrument : subscribedInstruments) {
            if (subscribedInstrument.isExotic()) {
                subscribed = true;
                break;
            }
        }
        return subscribed;
    }//exoticInstrumentSubscribed()
    
    private boolean cryptoInstrumentSubscribed() {
        boolean subscribed = false;       
        
        Set<Instrument> subscribedInstruments = InstrumentSubscriptionUtils.getSubscribedInstruments();
        
        for (Instrument subscribedInstrument : subscribedInstruments) {
            IInstrumentGroup instrumentGroup = subscribedInstrument.getGroup();
            // An instrument without a group never counts as crypto.
            if (instrumentGroup != null && instrumentGroup.isCrypto()) {
                subscribed = true;
                break;
            }
        }
        return subscribed;
    }//cryptoInstrumentSubscribed()
   
    
    private void showMaximumExposureDisclaimer() {
        if (activatedByMaximumExposure == false) {
            return;
        }//if
        
        try {
            // Called from the worker thread; invokeAndWait blocks it until the Runnable completes
            // on the event thread.
            SwingUtilities.invokeAndWait(new Runnable() {
                
                @Override
                public void run() {
                    try {
                        DisclaimerDialogProvider disclaimerDialogProvider = DisclaimerDialogProvider.instance();
                        MaximumExposureDisclaimerDialog maximumExposureDisclaimerDialog = disclaimerDialogProvider.getMaximumExposureDisclaimerDialog();
                        
                        // Acceptance is checked again because it may have changed since init.
                        if (!maximumExposureDisclaimerDialog.isAccepted()) {
                            maximumExposureDisclaimerDialog.showDialog(()->{}, false);
                        }//if                                                    

                    }//try
                    catch(Exception e) {
                        LOGGER.error(e.getMessage(), e);
                    }  
                }//run()               
            });    
        }//try
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }  
        
    }//showMaximumExposureDisclaimer()

 private void showAndProcessDisclaimers() {
        if (activatedByCfdAndExoticAndCrypto == false) {
            return;
        }//if
        
        // Queued with invokeLater, so the worker thread ends right after queueing and does not
        // wait for these dialogs.
        SwingUtilities.invokeLater(new Runnable() {           
            @Override
            public void run() {
                try {
                    boolean exoticInstrumentSubscribed = false;
                    boolean usCfdInstrumentSubscribed  = false;
                    boolean cryptoInstrumentSubscribed = false;
                    
                    DisclaimerDialogProvider disclaimerDialogProvider = DisclaimerDialogProvider.instance();
                    ExoticInstrDisclaimerDialog exoticDisclaimerDialog = disclaimerDialogProvider.getExoticInstrDisclaimerDialog();
                    NonProfessionalDisclaimerDialog nonProfessionalDisclaimerDialog = disclaimerDialogProvider.getNonProfessionalDisclaimerDialog();
                    CryptoDisclaimerDialog cryptoDisclaimerDialog = disclaimerDialogProvider.getCryptoDisclaimerDialog();
                    
                    Set<Instrument> usCfdInstruments = AvailableInstrumentProvider.INSTANCE.getUsCfdInstruments();
                    Set<Instrument> subscribedInstruments = InstrumentSubscriptionUtils.getSubscribedInstruments();
                                        
                    // One pass sets all three kind flags and stops early once every kind has been
                    // found.
                    for (Instrument subscribedInstrument : subscribedInstruments) {
                        IInstrumentGroup instrumentGroup = subscribedInstrument.getGroup();
                        if (subscribedInstrument.isExotic()) {
                            exoticInstrumentSubscribed = true;     
                        }//if
                        if ((instrumentGroup != null) && (instrumentGroup.isCrypto())) {
                            cryptoInstrumentSubscribed = true;
                        }
                        if (usCfdInstruments.contains(subscribedInstrument)){
                            usCfdInstrumentSubscribed = true;
                        }
                        if (exoticInstrumentSubscribed && cryptoInstrumentSubscribed && usCfdInstrumentSubscribed) {
                            break;
                        }//if
                    }//for
                                        
                    // Each dialog is shown only for a kind that is subscribed and still
                    // unaccepted.
                    if (exoticInstrumentSubscribed && !exoticDisclaimerDialog.isAccepted()){                        
                        exoticDisclaimerDialog.showDialog(()->{}, false);
                    }                        
                    
                    if (usCfdInstrumentSubscribed && !nonProfessionalDisclaimerDialog.isAccepted()){                       
                        nonProfessionalDisclaimerDialog.showDialog(()->{}, false);
                    }
                    
                    if (cryptoInstrumentSubscribed && !cryptoDisclaimerDialog.isAccepted()){
                        cryptoDisclaimerDialog.showDialog(()->{}, false);
                    }
                    
                    // Acceptance is read again after the dialogs; if all three are now accepted
                    // nothing is removed.
                    if (allDisclaimersAccepted()) {
                        return;
                    }//if
                    
                    Set<Instrument> instrumentsForUnsubscribe = new HashSet<>();
                    Set<Instrument> instrumentsForChartClosing = new HashSet<>();
                    Set<Alert> alertsToClose = new HashSet<>();
                    
                    AlertsManager alertsManager = AlertsManager.getInstance();                    
                    Set<Instrument> instrumentsUsedByCharts = InstrumentRemover.getInstrumentsUsedByCharts();                        
                    Set<Instrument> instrumentsProhibitedFromUnsubscribe = InstrumentRemover.getInstrumentsProhibitedFromUnsubscribe();
                    
                    // Example: exotic A with the exotic disclaimer declined is removed; crypto B
                    // with the crypto disclaimer accepted is kept; exotic C is kept when it is in
                    // the prohibited set.
                    for (Instrument subscribedInstrument : subscribedInstruments) {
                        boolean removeInstrument = false;
                        IInstrumentGroup instrumentGroup = subscribedInstrument.getGroup();
                        
                        // The three terms are OR-ed, so an instrument of several kinds is removed
                        // if any one of its matching disclaimers is unaccepted.
                        removeInstrument |= (usCfdInstruments.contains(subscribedInstrument)) && (!nonProfessionalDisclaimerDialog.isAccepted()) && (!instrumentsProhibitedFromUnsubscribe.contains(subscribedInstrument));
                        removeInstrument |= (subscribedInstrument.isExotic()) && (!exoticDisclaimerDialog.isAccepted()) && (!instrumentsProhibitedFromUnsubscribe.contains(subscribedInstrument));
                        removeInstrument |= (instrumentGroup !=null) && (instrumentGroup.isCrypto()) && (!cryptoDisclaimerDialog.isAccepted()) && (!instrumentsProhibitedFromUnsubscribe.contains(subscribedInstrument));
                        
                        if (removeInstrument) {
                            instrumentsForUnsubscribe.add(subscribedInstrument);
                                                            
                            // Only instruments shown in charts get their chart nodes closed.
                            if (instrumentsUsedByCharts.contains(subscribedInstrument)) {
                                instrumentsForChartClosing.add(subscribedInstrument);                                    
                            }//if
                                                        
                            // Alert lookup failures are logged per instrument so the rest are
                            // still processed; alerts are collected in a set so each is deleted
                            // once.
                            try {
                                List<Alert> alerts = alertsManager.getAlerts();
                                for ( Alert alert : alerts ) {
                                    
                                    Instrument alertInstrument = alert.getInstrument();                                   
                                    if (subscribedInstrument.equals(alertInstrument)) {
                                        alertsToClose.add(alert);
                                    }//if                                                                                
                                }//for
                            }//try
                            catch (Exception e) {
                                LOGGER.error(e.getMessage(), e);
                            }                                
                        }//if                                               
                    }//for
                    
                    // Charts are closed by instrument name, one at a time, so one failure does not
                    // stop the rest.
                    for (Instrument instrument : instrumentsForChartClosing) {
                        try {
                            InstrumentRemover.removeOpenChartNodesWithThisCurrency(instrument.getName());
                        }//try
                        catch (Exception e) {
                            LOGGER.error(e.getMessage(), e);
                        }                                               
                    }//for
                    
                    // Each alert is deleted on its own, with failures logged and the loop
                    // continuing.
                    for (Alert alert : alertsToClose) {
                        try {
                           alertsManager.deleteAlert(alert);
                        }//try
                        catch (Exception e) {
                            LOGGER.error(e.getMessage(), e);
                        }                                               
                    }//for
                    // Unsubscribing comes last, after charts and alerts for these instruments are
                    // handled; the set may be empty when every match was prohibited.
                    InstrumentSubscriptionUtils.unsubscribe(instrumentsForUnsubscribe);
                    // Logs the name of each instrument passed to unsubscribe.
                    instrumentsForUnsubscribe.stream().forEach(x -> LOGGER.info("Unsubscribed: " + x.getName()));
                }//try
                catch(Exception e) {
                    LOGGER.error(e.getMessage(), e);
                }          
            }//run()
        });//invokeLater                    
    }//showAndProcessDisclaimers()
}//class
