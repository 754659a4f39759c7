package com.dalralix.dds2.greed.agent.indicator;

import com.dalralix.api.impl.connect.PlatformAccountImpl;

/**
 * Holds the platform's account (the one made from the last account state) for the parts that
 * need its leverage or margin mode.
 */
public final class AccountProvider {

    private static volatile PlatformAccountImpl account;

    private AccountProvider() {
    }

    /** The platform's account; null before the first account state. */
    public static PlatformAccountImpl getAccount() {
        return account;
    }

    public static void setAccount(PlatformAccountImpl account) {
        AccountProvider.account = account;
    }

    /** The account's margin mode; the default mode before the first account state. */
    public static int getMarginMode() {
        PlatformAccountImpl a = account;
        return a == null ? PlatformAccountImpl.MARGIN_MODE_0 : a.getMarginMode();
    }
}
