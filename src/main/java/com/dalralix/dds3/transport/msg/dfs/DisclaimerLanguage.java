/*
 * A language entry with a code, a display name and a flag for the default language, built on
 * ProtocolObject. The two strings are optional and print only when set. The flag is a primitive,
 * so it is always compared, hashed and printed. toString and toString(int) emit code, name and
 * then the flag, and the bounded form trims to the limit with "...".
 */
package com.dalralix.dds3.transport.msg.dfs;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolObject;

/**
 * Disclaimer language: code, name, defaultLanguage.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerDisclaimerLanguage.class)
public class DisclaimerLanguage extends ProtocolObject {

    /**
     * Java serialization checks this value when reading an instance back, so changing it stops
     * older serialized instances from deserializing.
     */
    private static final long serialVersionUID = 110000055320657100L;

    private String code;
    private String name;
    /**
     * A primitive boolean that starts false and cannot be null, so unlike code and name it is
     * never skipped.
     */
    private boolean defaultLanguage;

    public DisclaimerLanguage() {
    }

    public DisclaimerLanguage(DisclaimerLanguage object) {
        super(object);
        this.code = object.code;
        this.name = object.name;
        // Strings are immutable and the flag is copied by value, so the copy shares no changeable
        // state with the source.
        this.defaultLanguage = object.defaultLanguage;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(boolean defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DisclaimerLanguage)) return false;
        if (!super.equals(o)) return false;

        DisclaimerLanguage that = (DisclaimerLanguage) o;
        if (code != null ? !code.equals(that.code) : that.code != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        // A plain == suits the primitive. A language with the flag set never equals one without
        // it, even when code and name match.
        if (defaultLanguage != that.defaultLanguage) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        // Boolean.hashCode yields 1231 for true and 1237 for false, so the flag always changes the
        // hash, in step with equals comparing it.
        result = 31 * result + Boolean.hashCode(defaultLanguage);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<DisclaimerLanguage(");
        String sep = "";
        if (code != null) {
            sb.append(sep).append("code=").append(objectToString(code));
            sep = ",";
        }
        if (name != null) {
            sb.append(sep).append("name=").append(objectToString(name));
            sep = ",";
        }
        // Appended unconditionally, so even an instance with nothing set prints
        // "<DisclaimerLanguage(defaultLanguage=" followed by the formatted flag and ")>".
        sb.append(sep).append("defaultLanguage=").append(objectToString(defaultLanguage));
        sep = ",";
        sb.append(")>");
        return sb.toString();
    }

    /**
     * Same text as toString, cut to at most length characters ("..." marks a cut).
     */
    @Override
    public String toString(int length) {
        int originalLength = length;
        // A limit of 3 or less has no room before the "..." marker, so an empty string is
        // returned.
        if (length <= 3) {
            return "";
        }
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<DisclaimerLanguage(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (code != null) {
            sb.append(sep).append("code=");
            length -= sep.length() + 5;
            sep = ",";
            str = objectToString(code, length);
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
        sb.append(sep).append("defaultLanguage=");
        // sep is "," only when code or name was printed, so this step charges 16 or 17 characters
        // against the 20-character prefix's remainder.
        length -= sep.length() + 16;
        sep = ",";
        str = objectToString(defaultLanguage, length);
        sb.append(str);
        length -= str.length();
        sb.append(")>");
        // The result is capped at originalLength. An overlong result keeps originalLength - 3
        // characters plus "...", giving exactly originalLength characters.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
