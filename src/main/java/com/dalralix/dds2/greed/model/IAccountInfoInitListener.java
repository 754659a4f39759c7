package com.dalralix.dds2.greed.model;

import com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit;

/**
 * Receives the full account description sent after each connect.
 */
public interface IAccountInfoInitListener {

    void onAccountInitInfo(AccountInfoMessageInit accountInfoInit);
}
