/*
 * Receives the client's system callbacks and finishes the login that EventHandler.performLogin
 * began. On connect it answers the stored login msg_id with result true or false. On success it
 * first creates a TradeProcessor, gives it to the handler and subscribes instruments, then sends
 * the reply and finally starts the processor as a strategy. Start, stop and disconnect events are
 * only logged.
 */
package com.fenvavex.gateway;

import com.dalralix.api.system.ISystemListener;
import com.google.gson.JsonObject;

import org.json.JSONException;

class EventListener implements ISystemListener{
	private EventHandler eventHandler;
	
	public EventListener(EventHandler eventHandler) {
		this.eventHandler = eventHandler;
	}
	
	@Override
	public void onStart(long processId) {
		eventHandler.getLogger().info("Strategy started: " + processId);
	}
	@Override
	public void onStop(long processId) {
		eventHandler.getLogger().info("Strategy stopped: " + processId);
	}
	@Override
	public void onConnect() {
		eventHandler.getLogger().info("[setSystemListener] Connected");
		JsonObject jobj = new JsonObject();
		// The client can still report not connected here; that case answers the same login msg_id
		// with result false and creates no processor.
		if(!eventHandler.getClient().isConnected()) {
			eventHandler.getLogger().error("Failed to connect Dalralix servers");
			jobj.addProperty("result", false);
			try {
				eventHandler.sendResponse(eventHandler.login_msg_id, jobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// The processor is set on the handler before the success reply goes out, so a command
			// the hub sends on seeing result true finds it in place.
			TradeProcessor tradeProcessor = new TradeProcessor(eventHandler);
			eventHandler.setTradeProcessor(tradeProcessor);
			eventHandler.subscribeToInstruments(eventHandler.getClient());
			eventHandler.getLogger().info("Successfully conneted to Dalralix servers.");
			jobj.addProperty("result", true);
			try {
				eventHandler.sendResponse(eventHandler.login_msg_id, jobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			eventHandler.getLogger().info("Starting Trade Processor.");
			eventHandler.getClient().startStrategy(tradeProcessor);
		}
	}
	@Override
	public void onDisconnect() {
		eventHandler.getLogger().info("[setSystemListener] Disconnected");
	}
	
	private void tryToReconnect() {
		//reconnect after one minute
		final Runnable runnable = new Runnable() {
			public void run() {
				do {
					try {
						Thread.sleep(60 * 1000);
					} catch (InterruptedException e) {
						//ignore
					}
					try {
						if(eventHandler.client.isConnected()) {
							 break;
						} else {
							if(eventHandler.is_demo) {
								eventHandler.client.connect(eventHandler.jnlpUrlDemo, eventHandler.username, eventHandler.password);
							} else {
								eventHandler.client.connect(eventHandler.jnlpUrlLive, eventHandler.username, eventHandler.password);
							}
						}
					} catch (Exception e) {
						eventHandler.getLogger().error(e.getMessage(), e);
					}
				} while(!eventHandler.client.isConnected());
			}
		};
		new Thread(runnable).start();
	}
}
