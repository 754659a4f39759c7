/*
 * Holds one strategy parameter as three nullable strings and gives value equality, hashing and two
 * text forms over them. The copy constructor lets the base class copy its state, then takes id,
 * type and value. equals and hashCode both start from the base class and then use id, type and
 * value in that order. toString lists only the non-null fields. toString(int) builds the same text
 * against a character budget and cuts it at the end.
 */
package com.dalralix.dds3.transport.msg.jss;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolObject;

/**
 * Strategy parameter.
 * A parameter of a remote strategy: its field name, its type (a class name) and its value as text.
 */
@DirectHandler(DirectInvocationHandlerStrategyParameter.class)
public class StrategyParameter extends ProtocolObject {

    /**
     * Java serialization identifier; objects written under one value cannot be read back by a
     * class declaring another.
     */
    private static final long serialVersionUID = 110000341040106500L;

    private String id;
    private String type;
    private String value;

    public StrategyParameter() {
    }

    public StrategyParameter(StrategyParameter object) {
        super(object);
        // Strings are immutable, so copying the three references gives a copy that later setter
        // calls on either object do not affect.
        this.id = object.id;
        this.type = object.type;
        this.value = object.value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StrategyParameter)) return false;
        // The base class compares its own state first, and a mismatch there returns false before
        // any field here is read.
        if (!super.equals(o)) return false;
        if (!java.util.Objects.equals(id, ((StrategyParameter) o).id)) return false;
        if (!java.util.Objects.equals(type, ((StrategyParameter) o).type)) return false;
        if (!java.util.Objects.equals(value, ((StrategyParameter) o).value)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the base hash and folds in each field with factor 31, over the same fields
        // equals checks, so equal objects hash alike; a null field adds 0.
        int result = super.hashCode();
        result = 31 * result + java.util.Objects.hashCode(id);
        result = 31 * result + java.util.Objects.hashCode(type);
        result = 31 * result + java.util.Objects.hashCode(value);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<StrategyParameter(");
        // sep is empty until the first field is printed and a comma after it, so id "n" and value
        // "5" give <StrategyParameter(id=n,value=5)> with type left out.
        String sep = "";
        if (id != null) {
            sb.append(sep).append("id=").append(id);
            sep = ",";
        }
        if (type != null) {
            sb.append(sep).append("type=").append(type);
            sep = ",";
        }
        if (value != null) {
            sb.append(sep).append("value=").append(value);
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
        // Lengths 0 to 3 leave no room for anything besides the "..." marker, so the result is
        // empty.
        if (length <= 3) {
            return "";
        }
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<StrategyParameter(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (id != null) {
            sb.append(sep).append("id=");
            // 3 is the length of "id=", and sep.length() counts the comma once a field has been
            // written; the 5 and 6 below do the same for "type=" and "value=".
            length -= sep.length() + 3;
            sep = ",";
            str = objectToString(id, length);
            sb.append(str);
            length -= str.length();
        }
        if (type != null) {
            sb.append(sep).append("type=");
            length -= sep.length() + 5;
            sep = ",";
            str = objectToString(type, length);
            sb.append(str);
            length -= str.length();
        }
        if (value != null) {
            sb.append(sep).append("value=");
            length -= sep.length() + 6;
            sep = ",";
            str = objectToString(value, length);
            sb.append(str);
            length -= str.length();
        }
        sb.append(")>");
        // When the text is too long it is cut to exactly originalLength characters: with length 10
        // the first 7 are kept and "..." appended, giving "<Strateg...".
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
