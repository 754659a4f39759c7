/*
 * Action event that, when run, tells the instrument manager to send its pending requests.
 */
package com.dalralix.dds2.greed.actions.subscribe;

import com.dalralix.dds2.greed.actions.AppActionEvent;

public class SendPendingRequestsActionEvent extends AppActionEvent implements ISubscriptionActionEvent {
    
    private static final long serialVersionUID = 1L;

    public SendPendingRequestsActionEvent(Object source) {
        super( source, false, false );
    }
    

    @Override
    public void doAction() {
        // The manager is looked up when the action runs, not when the event is created.
        InstrumentSubscriptionUtils.getInstrumentManager().sendPendingRequests();
    }

}
