package com.dalralix.dds4.transport.client.netty.reconnect;

/** Behavior related to reconnection to the remote server.
 *
 */
public interface ReconnectBehavior {

	/** Whether we should reconnect after connection is closed.
	 */
	boolean canReconnect();
	
	/** Delay before reconnecting, in milliseconds.
	 */
	long getReconnectDelay();
	
	/** Whether reconnect events should be logged.
	 */
	boolean logReconnectEvents();

}
