package com.dalralix.dds2.greed.service.account;

import com.dalralix.dds2.greed.model.AccountInfoListener;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;

/**
 * Hands account state messages to its listeners (on the event dispatch thread or off it, by
 * implementation).
 */
public interface IAccountInfoMessageManager {

    void addListener(AccountInfoListener listener);

    void removeListener(AccountInfoListener listener);

    void fireAccountInfo(AccountInfoMessage accountInfoMessage);

    void dispose();
}
