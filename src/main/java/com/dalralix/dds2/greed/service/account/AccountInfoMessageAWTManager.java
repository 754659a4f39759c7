/*
 * Delivers account info messages to registered listeners on the Swing event dispatch thread.
 * fireAccountInfo calls the listeners at once when already on that thread and otherwise queues the
 * delivery with invokeLater. Listeners are kept in a copy-on-write list, so adding or removing one
 * during a delivery does not disturb the loop already running.
 */
package com.dalralix.dds2.greed.service.account;

import com.dalralix.dds2.greed.model.AccountInfoListener;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountInfoMessageAWTManager implements IAccountInfoMessageManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(AccountInfoMessageAWTManager.class);

    private List<AccountInfoListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(AccountInfoListener listener) {
        // Removing first stops a listener from being registered twice; registering an existing
        // listener again moves it to the end of the delivery order.
        listeners.remove(listener);
        listeners.add(listener);
    }

    @Override
    public void removeListener(AccountInfoListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void fireAccountInfo(AccountInfoMessage accountInfoMessage) {
        // A queued delivery reads the list when it runs, so a listener added after this check but
        // before the run still gets the message.
        if (listeners.size() == 0) {
            return;
        }
        if (SwingUtilities.isEventDispatchThread()) {
            fireAccountInfoInAWT(accountInfoMessage);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    fireAccountInfoInAWT(accountInfoMessage);
                }
            });
        }
    }

    protected void fireAccountInfoInAWT(AccountInfoMessage accountInfoMessage) {
        for (AccountInfoListener listener : listeners) {
            try {
                listener.onAccountInfo(accountInfoMessage);
            } catch (Throwable t) {
                LOGGER.error(t.getLocalizedMessage(), t);
            }
        }
    }

    @Override
    public void dispose() {
        listeners.clear();
    }

}
