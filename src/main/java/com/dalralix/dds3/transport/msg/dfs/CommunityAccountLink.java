/*
 * Extends ProtocolObject rather than ProtocolMessage and adds no fields, so the copy constructor,
 * equals and hashCode defer to the superclass. Both text forms print only the class tag,
 * "<CommunityAccountLink()>", which is 24 characters.
 */
package com.dalralix.dds3.transport.msg.dfs;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolObject;

/**
 * Community account link.
 * It carries no fields of its own.
 */
@DirectHandler(DirectInvocationHandlerCommunityAccountLink.class)
public class CommunityAccountLink extends ProtocolObject {

    private static final long serialVersionUID = 110000247390922200L;

    public CommunityAccountLink() {
    }

    public CommunityAccountLink(CommunityAccountLink object) {
        super(object);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CommunityAccountLink)) return false;
        // Equality rests only on superclass state, and any subclass instance passes the instanceof
        // test.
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
        sb.append("<CommunityAccountLink(");
        sb.append(")>");
        return sb.toString();
    }

    /**
     * Same text as toString, cut to at most length characters ("..." marks a cut).
     */
    @Override
    public String toString(int length) {
        int originalLength = length;
        // A cap of 3 or less returns "". For a cap from 4 to 23 the fixed 24-character text is
        // cut, so cap 10 gives "<Commun...". For caps of 24 or more, the full text is returned.
        if (length <= 3) {
            return "";
        }
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<CommunityAccountLink(";
        sb.append(str);
        length -= str.length();
        sb.append(")>");
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
