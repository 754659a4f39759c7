/*
 * Protocol object carrying one optional String, name, on top of ProtocolObject state. The copy
 * constructor, equals and hashCode each extend the superclass behaviour with name, and both
 * toString forms print "name=" only when name is non-null, so a user with no name prints as
 * "<StorageUser()>".
 */
package com.dalralix.dds3.transport.msg.dfs;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolObject;

/**
 * Storage user: name.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerStorageUser.class)
public class StorageUser extends ProtocolObject {

    private static final long serialVersionUID = 110000035707778600L;

    private String name;

    public StorageUser() {
    }

    /**
     * The name reference is shared with the source; Strings are immutable, so a later setName on
     * either object does not affect the other.
     */
    public StorageUser(StorageUser object) {
        super(object);
        this.name = object.name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StorageUser)) return false;
        if (!super.equals(o)) return false;

        StorageUser that = (StorageUser) o;
        // Null-safe comparison: two null names match, a null and a non-null name do not.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null name adds 0, so objects that are equal under equals always produce the same hash.
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<StorageUser(");
        String sep = "";
        if (name != null) {
            sb.append(sep).append("name=").append(objectToString(name));
            sep = ",";
        }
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
        String str = "<StorageUser(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (name != null) {
            sb.append(sep).append("name=");
            // 5 is the length of "name="; sep is still empty at this point, so only the label is
            // charged against the budget.
            length -= sep.length() + 5;
            sep = ",";
            // The budget handed on is the limit plus one, minus the 13-character prefix and the
            // label: toString(40) passes 41 - 13 - 5 = 23.
            str = objectToString(name, length);
            sb.append(str);
            length -= str.length();
        }
        sb.append(")>");
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
