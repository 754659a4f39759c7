/*
 * Holds one file version's id, created and size values, each an optional Long. equals and hashCode
 * combine the inherited ProtocolObject state with all three fields, with null-safe comparisons.
 * toString prints only the non-null fields in declaration order. toString(int) charges the prefix,
 * labels, separators and values against a budget, then trims to the exact limit.
 */
package com.dalralix.dds3.transport.msg.dfs;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolObject;

/**
 * Storage file version: id, created, size.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerStorageFileVersion.class)
public class StorageFileVersion extends ProtocolObject {

    private static final long serialVersionUID = 110000425237680300L;

    private Long id;
    private Long created;
    private Long size;

    public StorageFileVersion() {
    }

    /**
     * The three Long values are immutable, so the copy's fields do not change when the source's
     * setters are later called.
     */
    public StorageFileVersion(StorageFileVersion object) {
        super(object);
        this.id = object.id;
        this.created = object.created;
        this.size = object.size;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCreated() {
        return created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StorageFileVersion)) return false;
        if (!super.equals(o)) return false;

        StorageFileVersion that = (StorageFileVersion) o;
        // Null-safe per field: both null is equal, exactly one null is unequal, otherwise
        // Long.equals compares the values.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (created != null ? !created.equals(that.created) : that.created != null) return false;
        if (size != null ? !size.equals(that.size) : that.size != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Nulls add 0 and each step multiplies by 31; with all three fields null the result is
        // 29791 times the superclass hash, and setting only size to 5 adds 5, since Long.hashCode
        // of 5 is 5.
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (created != null ? created.hashCode() : 0);
        result = 31 * result + (size != null ? size.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<StorageFileVersion(");
        // Starts empty so no comma precedes the first printed field; later fields are prefixed
        // with ",".
        String sep = "";
        if (id != null) {
            sb.append(sep).append("id=").append(objectToString(id));
            sep = ",";
        }
        if (created != null) {
            sb.append(sep).append("created=").append(objectToString(created));
            sep = ",";
        }
        if (size != null) {
            sb.append(sep).append("size=").append(objectToString(size));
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
        // The early return for limits of 3 or less keeps originalLength - 3 at 1 or more for
        // setLength, which throws on negative lengths.
        if (length <= 3) {
            return "";
        }
        // Budget is limit + 1 minus the 20-character prefix: for a limit of 28 that leaves 9, and
        // printing "id=" leaves 6 for the id.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<StorageFileVersion(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (id != null) {
            sb.append(sep).append("id=");
            length -= sep.length() + 3;
            sep = ",";
            str = objectToString(id, length);
            sb.append(str);
            length -= str.length();
        }
        if (created != null) {
            sb.append(sep).append("created=");
            // 8 matches the length of "created="; sep.length() is 1 here only if id was printed
            // first.
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(created, length);
            sb.append(str);
            length -= str.length();
        }
        if (size != null) {
            sb.append(sep).append("size=");
            length -= sep.length() + 5;
            sep = ",";
            str = objectToString(size, length);
            sb.append(str);
            length -= str.length();
        }
        sb.append(")>");
        // An empty version renders as "<StorageFileVersion()>", 22 characters: a limit of 22
        // returns it whole, while 21 cuts it to 18 characters plus "...".
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
