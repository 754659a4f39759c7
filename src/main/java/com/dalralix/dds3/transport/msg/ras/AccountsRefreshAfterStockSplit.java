/*
 * Defines a protocol object that adds no fields to ProtocolObject, so its equality, hashing and
 * copying all come from the superclass. Its two text forms print only the fixed type marker, and
 * the bounded form shortens that marker with a trailing ellipsis when it does not fit.
 */
package com.dalralix.dds3.transport.msg.ras;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolObject;

/**
 * Accounts refresh after stock split.
 * It carries no fields of its own.
 */
@DirectHandler(DirectInvocationHandlerAccountsRefreshAfterStockSplit.class)
public class AccountsRefreshAfterStockSplit extends ProtocolObject {

    /**
     * Changing this number makes instances serialized under the old value fail to deserialize into
     * this class.
     */
    private static final long serialVersionUID = 110000170072400800L;

    public AccountsRefreshAfterStockSplit() {
    }

    /**
     * Copying is left entirely to the ProtocolObject copy constructor, since there is no local
     * state.
     */
    public AccountsRefreshAfterStockSplit(AccountsRefreshAfterStockSplit object) {
        super(object);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AccountsRefreshAfterStockSplit)) return false;
        if (!super.equals(o)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<AccountsRefreshAfterStockSplit(");
        sb.append(")>");
        return sb.toString();
    }

    /**
     * Same text as toString, cut to at most length characters ("..." marks a cut).
     */
    @Override
    public String toString(int length) {
        int originalLength = length;
        if (length <= 3) {
            return "";
        }
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<AccountsRefreshAfterStockSplit(";
        sb.append(str);
        length -= str.length();
        sb.append(")>");
        // The full text "<AccountsRefreshAfterStockSplit()>" is 34 characters, so any limit of 34
        // or more returns it unchanged; a limit of 10 keeps 7 characters and appends the ellipsis,
        // giving "<Accoun...".
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
