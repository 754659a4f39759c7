/*
 * Subscribes to full market depth for the union of two sets: the instruments selected for full
 * depth in the instrument event manager, and those subscribed by running JFRunnables. If no
 * instrument manager is available, nothing is subscribed. In that case an error is logged with an
 * IllegalStateException that supplies the stack trace.
 */
package com.dalralix.dds2.greed.actions.subscribe;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.subscribe.IInstrumentManager;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.agent.JFRunnables;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FullDepthInstrumentSubscribeActionEvent extends AppActionEvent implements ISubscriptionActionEvent {
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 115661413125768L;

    private static final Logger LOGGER = LoggerFactory.getLogger(FullDepthInstrumentSubscribeActionEvent.class);

    public FullDepthInstrumentSubscribeActionEvent(Object source) {
        super(source, false, false);
    }

    /**
     * @see com.dalralix.dds2.greed.actions.AppActionEvent#doAction()
     */
    @Override
    public void doAction() {

        Set<Instrument> instruments = GreedContext.getInstrumentEventManager().getSelectedFullDepthInstruments();

        Set<Instrument> instrumentsSubscribedByRunnables = JFRunnables.get().getInstrumentsSubscribedByRunnables();
        // Because a Set holds no duplicates, an instrument that appears in both sources is
        // requested only once.
        instruments.addAll(instrumentsSubscribedByRunnables);

        IInstrumentManager instrumentManager = InstrumentSubscriptionUtils.getInstrumentManager();
        // The manager is looked up again on each run, so it can be missing, for example before a
        // connection exists.
        if (instrumentManager != null) {
            instrumentManager.subscribeToFullDepth(instruments);
        } else {
            LOGGER.error("Subscribe to full depth failed.", new IllegalStateException(
                    "InstrumentManager is not available."));
        }
    }
}
