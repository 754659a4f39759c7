/*
 * Protocol object holding seven optional disclaimer fields, with field access for the binary
 * protocol delegated to the handler class named in the annotation. The copy constructor, equals,
 * hashCode and both toString forms cover the same seven fields in the same order, so a new field
 * has to be added to each of them. All fields are object types and null marks a field as absent:
 * equals treats two nulls as equal, hashCode counts null as 0, and the toString forms skip it.
 */
package com.dalralix.dds3.transport.msg.dfs;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolObject;

/**
 * Disclaimer: language, typeId, id, details, revision, text, typeName.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerDisclaimer.class)
public class Disclaimer extends ProtocolObject {

    /**
     * Java serialization version; serialized disclaimers carrying another value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 110000384916323700L;

    private DisclaimerLanguage language;
    private Long typeId;
    private Long id;
    private String details;
    private String revision;
    private String text;
    private String typeName;

    public Disclaimer() {
    }

    /**
     * Shallow copy: inherited state comes from super(object), and each field reference is shared,
     * so both objects point to the same DisclaimerLanguage instance.
     */
    public Disclaimer(Disclaimer object) {
        super(object);
        this.language = object.language;
        this.typeId = object.typeId;
        this.id = object.id;
        this.details = object.details;
        this.revision = object.revision;
        this.text = object.text;
        this.typeName = object.typeName;
    }

    public DisclaimerLanguage getLanguage() {
        return language;
    }

    public void setLanguage(DisclaimerLanguage language) {
        this.language = language;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Disclaimer)) return false;
        // Inherited state has to match as well; two disclaimers that differ only there are not
        // equal.
        if (!super.equals(o)) return false;

        Disclaimer that = (Disclaimer) o;
        // Null-safe field comparisons: two nulls match, a null and a non-null do not.
        if (language != null ? !language.equals(that.language) : that.language != null) return false;
        if (typeId != null ? !typeId.equals(that.typeId) : that.typeId != null) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (details != null ? !details.equals(that.details) : that.details != null) return false;
        if (revision != null ? !revision.equals(that.revision) : that.revision != null) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (typeName != null ? !typeName.equals(that.typeName) : that.typeName != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the parent hash and folds in the fields equals compares, multiplying by 31
        // each step and counting null as 0. Example: with only id = 5 set and parent hash h, the
        // result is 31^7·h + 5·31^4, wrapping on int overflow.
        int result = super.hashCode();
        result = 31 * result + (language != null ? language.hashCode() : 0);
        result = 31 * result + (typeId != null ? typeId.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (details != null ? details.hashCode() : 0);
        result = 31 * result + (revision != null ? revision.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (typeName != null ? typeName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<Disclaimer(");
        // sep stays empty until the first field is printed, then becomes a comma, so fields are
        // comma-separated with none leading; with no field set the result is <Disclaimer()>.
        String sep = "";
        if (language != null) {
            sb.append(sep).append("language=").append(objectToString(language));
            sep = ",";
        }
        if (typeId != null) {
            sb.append(sep).append("typeId=").append(objectToString(typeId));
            sep = ",";
        }
        if (id != null) {
            sb.append(sep).append("id=").append(objectToString(id));
            sep = ",";
        }
        if (details != null) {
            sb.append(sep).append("details=").append(objectToString(details));
            sep = ",";
        }
        if (revision != null) {
            sb.append(sep).append("revision=").append(objectToString(revision));
            sep = ",";
        }
        if (text != null) {
            sb.append(sep).append("text=").append(objectToString(text));
            sep = ",";
        }
        if (typeName != null) {
            sb.append(sep).append("typeName=").append(objectToString(typeName));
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
        // Limits of 3 or less give an empty string, which also keeps setLength below from getting
        // a negative argument.
        if (length <= 3) {
            return "";
        }
        // The budget starts one above the limit; every fixed piece appended is subtracted from it,
        // and what is left is passed to objectToString as the room for the next value.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<Disclaimer(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (language != null) {
            sb.append(sep).append("language=");
            // 9 is the length of language= plus sep, which is 0 before the first printed field and
            // 1 after; the other blocks subtract their own label lengths the same way, such as 7
            // for typeId=.
            length -= sep.length() + 9;
            sep = ",";
            // The budget may be zero or negative by now; the final cut bounds the result whatever
            // objectToString returns.
            str = objectToString(language, length);
            sb.append(str);
            length -= str.length();
        }
        if (typeId != null) {
            sb.append(sep).append("typeId=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(typeId, length);
            sb.append(str);
            length -= str.length();
        }
        if (id != null) {
            sb.append(sep).append("id=");
            length -= sep.length() + 3;
            sep = ",";
            str = objectToString(id, length);
            sb.append(str);
            length -= str.length();
        }
        if (details != null) {
            sb.append(sep).append("details=");
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(details, length);
            sb.append(str);
            length -= str.length();
        }
        if (revision != null) {
            sb.append(sep).append("revision=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(revision, length);
            sb.append(str);
            length -= str.length();
        }
        if (text != null) {
            sb.append(sep).append("text=");
            length -= sep.length() + 5;
            sep = ",";
            str = objectToString(text, length);
            sb.append(str);
            length -= str.length();
        }
        if (typeName != null) {
            sb.append(sep).append("typeName=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(typeName, length);
            sb.append(str);
            length -= str.length();
        }
        sb.append(")>");
        // The result is never longer than originalLength: a longer text is cut to originalLength -
        // 3 characters and ends with "...", giving exactly originalLength. Example: an empty
        // disclaimer with limit 10 builds <Disclaimer()> of 14 characters, which becomes
        // <Discla...; with limit 14 or more it is returned whole.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
