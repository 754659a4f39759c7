/*
 * Forces a user-initiated reconnect and blocks until the new session is authorized.
 * updateGuiBefore claims a class-wide busy flag, clears cached positions and orders, disables the
 * reconnect menu item and publishes a ReconnectInfoAction. doAction registers a platform-events
 * listener, disconnects, posts the reconnect notification and waits on LOCK until the listener's
 * authorizedFinished signals. updateGuiAfter re-enables the menu item if online, unregisters the
 * listener, selects a default instrument if none is selected, resets the stop-condition labels and
 * releases the busy flag; an instance that found busy already set turns doAction and
 * updateGuiAfter into no-ops.
 */
package com.dalralix.dds2.greed.actions;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.connections.ReconnectInfoAction;
import com.dalralix.dds2.greed.connection.GreedClientListener;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.connection.ITransportPlatformEvents;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds2.greed.remotelog.AlsMessageBean;
import com.dalralix.dds2.greed.remotelog.AlsMessageFactory;
import com.dalralix.dds2.greed.remotelog.AlsTranslationKeys;
import com.dalralix.dds2.greed.remotelog.RemoteLogMessageType;
import com.dalralix.dds2.greed.service.handler.conditional.IConditionalOrderWidgetStateController;
import com.dalralix.dds2.greed.service.handler.instrument.IInstrumentEventManager;
import com.dalralix.dds2.greed.service.handler.settings.custom.ICustomSettingsManager;
import com.dalralix.dds2.greed.util.NotificationUtils;
import com.dalralix.dds4.transport.common.mina.ITransportClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An action that indicates that relogin needs to be done
 * skipActionExecution - variable allowed to determine if pressing the menu item is allowed.
 * if Reloggin is busy - is the second click pressed while it is still working 
 */
public class ReloginAction extends AppActionEvent {
	private static final Logger LOGGER = LoggerFactory.getLogger(ReloginAction.class);
	/**
	 * Shared by every instance: it is set while one relogin is running so that a second click is
	 * skipped, and it is cleared only in updateGuiAfter's finally block.
	 */
	private static volatile boolean busy = false;
	
	/**
	 * Set per instance when busy was already held; it makes doAction and updateGuiAfter return at
	 * once.
	 */
	private volatile boolean skipActionExecution = false;
	final private Object LOCK = new Object();
	private volatile boolean waitAuthorized = true;
	private volatile ITransportPlatformEvents transportPlatformEvents;
	
    public ReloginAction(Object source) {
        super(source, true, true);
    }
    
	public void doAction() {
		if (skipActionExecution) {
			return;
		}
		
		// Reset on each run so that the wait loop below waits for this run's authorization, not an
		// earlier one.
		waitAuthorized = true;
		
		transportPlatformEvents = new ITransportPlatformEvents() {
			public void authorizedStarted(ITransportClient transportClient) {
			
			}
			public void authorizedFinished(ITransportClient transportClient) {
				synchronized (LOCK) {
					waitAuthorized = false;
					LOCK.notify();
				}
			}
		};
		// Registered before the disconnect so that a finish event raised during the reconnect
		// cannot be missed; it is removed again in updateGuiAfter.
		GreedClientListener.getInstance().addITransportPlatformEvent(transportPlatformEvents);
		
		final GreedTransportClient transport = GreedContext.get(GreedContext.TRANSPORT_CLIENT);
		transport.disconnect(true);
		
		//log RECONNECT_INIT_BY_USER
		AlsMessageBean alsMessageBean = AlsMessageFactory.create(
		    RemoteLogMessageType.CONNECTION, AlsTranslationKeys.Connection.RECONNECT_INIT_BY_USER);
    
		NotificationUtils.postConnectMessage(
              this,
              Notification.NotificationMessageType.TRANSLATION_KEY,
              "reconnect.action.reason.user",
              false,
              RemoteLogMessageType.CONNECTION,
              alsMessageBean);

		// Blocks with no overall limit until authorizedFinished clears waitAuthorized or the thread
		// is interrupted. The 500 ms
		// timeout only makes the loop re-check the flag.
		synchronized (LOCK) {
			while (waitAuthorized) {
				try {
					LOCK.wait(500);
				} catch (InterruptedException e) {
					// Restores the interrupt flag and returns without the extra pause.
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
		
		try {
			// After authorization, waits another 3 seconds; an interrupt here ends the pause early
			// without restoring the interrupt flag.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}
	}

    public void updateGuiAfter() {
    	
    	if (skipActionExecution) return;
    	
        GreedTransportClient transport = GreedContext.get(GreedContext.TRANSPORT_CLIENT);
        if (transport.isOnline()) {
            GreedContext.getCustomSettingsManager().fireValueChanged(
            ICustomSettingsManager.RECONNECT_MENU_ITEM_ENABLED,
                true);
        }
    	try{
	        GreedClientListener.getInstance().removeTransportPlatformEvent(transportPlatformEvents);
		
			String CUR_PRIM = "EUR";
			String CUR_SECD = "USD";
            String defaultInstriment = new StringBuffer(CUR_PRIM).append("/")
            		.append(CUR_SECD)
            		.toString();
            
            IInstrumentEventManager instrumentEventManager  = GreedContext.getInstrumentEventManager();
            // With no instrument selected, EUR/USD is selected as the default.
            if (instrumentEventManager.getSelectedInstrument() == null)
            	instrumentEventManager.fireInstrumentSelected(Instrument.fromString(defaultInstriment));
            
            //initiates default SL and TP labels
    		IConditionalOrderWidgetStateController conditionalOrderWidgetStateController = GreedContext.getConditionalOrderWidgetStateController();
    		conditionalOrderWidgetStateController.setDefaultStopConditionLabels();	
            
    	} finally {
    		// Released in finally so that an exception in the GUI work cannot leave every later
    		// relogin skipped.
    		busy = false;
    	}
    }
    public void updateGuiBefore() {
    	//is Reloggin busy working?
    	if (busy) {
    		// A skipped instance leaves busy alone; the running instance releases it.
    		skipActionExecution = true;
    		return;
    	}
    	busy = true;
    	
        GreedContext.getOrderGroupUpdateManager().clearCachedPositionsAndOrders();
        
        GreedContext.getCustomSettingsManager().fireValueChanged(
            ICustomSettingsManager.RECONNECT_MENU_ITEM_ENABLED,
            false);

        ReconnectInfoAction reconnectInfo = new ReconnectInfoAction(this);
        GreedContext.publishEvent(reconnectInfo);
    }
}
