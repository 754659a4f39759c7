package com.dalralix.dds2.greed.actions.subscribe;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.subscribe.IInstrumentManager;
import com.dalralix.dds2.greed.actions.AppActionEvent;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of an {@link AppActionEvent}. Executes {@link IInstrumentManager#unsubscribe(java.util.Set, boolean)} via doAction() method.
 * This class is responsible ONLY for unsubscription from instruments. Additional logic is located in instrument listeners (for example
 * in {@link UnsubscribedInstrumentsManager}).
 *
 */
public class InstrumentUnsubscribeActionEvent extends AppActionEvent implements ISubscriptionActionEvent {

    private static final long serialVersionUID = 115661413125768L;
    
    private static final Logger LOGGER = LoggerFactory.getLogger(InstrumentUnsubscribeActionEvent.class);

    /**
     * When created by InstrumentSubscriptionUtils.unsubscribe, this is the same copy that was
     * marked as scheduled to unsubscribe.
     */
    private final Set<Instrument> contendersToUnsubscribe;
    private final IInstrumentManager instrumentManager;

    /**
     * The manager is captured at construction, so doAction uses the manager that existed when the
     * unsubscribe was requested, not one looked up later.
     */
    public InstrumentUnsubscribeActionEvent(Object source, Set<Instrument> instrumentsToUnsubscribe,
            IInstrumentManager instrumentManager) {
        super( source, false, false );
        this.contendersToUnsubscribe = instrumentsToUnsubscribe;
        this.instrumentManager = instrumentManager;
    }

    @Override
    public void doAction() {
        this.instrumentManager.unsubscribe( contendersToUnsubscribe, false );
        
    }
}
