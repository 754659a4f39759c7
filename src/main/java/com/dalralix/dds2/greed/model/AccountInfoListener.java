package com.dalralix.dds2.greed.model;

import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;

/**
 * Receives the account state messages the server sends.
 */
public interface AccountInfoListener {

    void onAccountInfo(AccountInfoMessage accountInfo);
}
