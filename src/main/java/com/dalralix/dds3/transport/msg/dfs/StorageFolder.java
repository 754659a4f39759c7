/*
 * Holds a folder's optional id and name on top of ProtocolObject state. Equality and hashing
 * compare both fields null-safely and include the inherited state. The text forms print only
 * non-null fields, and the bounded form trims its result to an exact limit with "...".
 */
package com.dalralix.dds3.transport.msg.dfs;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolObject;

/**
 * Storage folder: id, name.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerStorageFolder.class)
public class StorageFolder extends ProtocolObject {

    private static final long serialVersionUID = 110000380287545000L;

    private Long id;
    private String name;

    public StorageFolder() {
    }

    /**
     * Long and String are immutable, so the copy shares values without being affected by later
     * setter calls on the source.
     */
    public StorageFolder(StorageFolder object) {
        super(object);
        this.id = object.id;
        this.name = object.name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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
        if (!(o instanceof StorageFolder)) return false;
        if (!super.equals(o)) return false;

        StorageFolder that = (StorageFolder) o;
        // Two null ids count as equal; one null against a value does not.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Fields are folded in with multiplier 31, and a null field adds 0.
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<StorageFolder(");
        String sep = "";
        if (id != null) {
            sb.append(sep).append("id=").append(objectToString(id));
            sep = ",";
        }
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
        // Keeps originalLength - 3 positive for the setLength below, which throws on a negative
        // length.
        if (length <= 3) {
            return "";
        }
        // Budget is limit + 1 minus the 15-character prefix; a limit of 20 leaves 6, and "id="
        // then leaves 3 for the id value.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<StorageFolder(";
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
        if (name != null) {
            sb.append(sep).append("name=");
            length -= sep.length() + 5;
            sep = ",";
            str = objectToString(name, length);
            sb.append(str);
            length -= str.length();
        }
        sb.append(")>");
        // For a limit of 4, even "<StorageFolder()>" at 17 characters is too long, so it is cut to
        // "<" and returned as "<...".
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
