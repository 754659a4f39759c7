/*
 * Reconnect policy that always allows reconnecting and logging, waiting a fixed delay given at
 * construction.
 */
package com.dalralix.dds4.transport.client.netty.reconnect;

/** Class representing default reconnect behaviour.
 *
 */
public class DefaultReconnectBehavior implements ReconnectBehavior {

	private final long reconnectDelayInMillis;
	
	public DefaultReconnectBehavior(long reconnectDelayInMillis) {
		// Zero is accepted and gives a reconnect with no wait; a negative value is rejected before
		// the field is set.
		if(reconnectDelayInMillis < 0) {
			throw new IllegalArgumentException("reconnect delay could not be negative " + reconnectDelayInMillis);
		}
		this.reconnectDelayInMillis = reconnectDelayInMillis;
	}

	@Override
	public boolean canReconnect() {
		return true;
	}

	@Override
	public long getReconnectDelay() {
		return reconnectDelayInMillis;
	}

	@Override
	public boolean logReconnectEvents() {
		return true;
	}

}
