/*
 * Holds a stored file's id, name, content type, read-only flag and its list of StorageFileVersion
 * entries. Each field is independently optional. Equality and hashing combine the inherited
 * ProtocolObject state with all five fields, treating two nulls as equal. The versions list is
 * compared element by element through StorageFileVersion.equals. Both text forms print only
 * non-null fields in declaration order. The bounded form charges each piece against a budget and
 * trims to the limit with "...".
 */
package com.dalralix.dds3.transport.msg.dfs;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolObject;
import java.util.List;

/**
 * Storage file header: id, name, contentType, readOnly, versions.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerStorageFileHeader.class)
public class StorageFileHeader extends ProtocolObject {

    private static final long serialVersionUID = 110000284565720400L;

    private Long id;
    private String name;
    private String contentType;
    private Boolean readOnly;
    private List<StorageFileVersion> versions;

    public StorageFileHeader() {
    }

    /**
     * Scalar fields are immutable values, but versions is assigned by reference, so the copy and
     * the source share one list: adding or removing a version through either header is seen by
     * both.
     */
    public StorageFileHeader(StorageFileHeader object) {
        super(object);
        this.id = object.id;
        this.name = object.name;
        this.contentType = object.contentType;
        this.readOnly = object.readOnly;
        this.versions = object.versions;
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

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    public List<StorageFileVersion> getVersions() {
        return versions;
    }

    public void setVersions(List<StorageFileVersion> versions) {
        this.versions = versions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StorageFileHeader)) return false;
        if (!super.equals(o)) return false;

        StorageFileHeader that = (StorageFileHeader) o;
        // Each line is a null-safe comparison: two nulls count as equal, one null against a value
        // does not, otherwise the values' own equals decides.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (contentType != null ? !contentType.equals(that.contentType) : that.contentType != null) return false;
        if (readOnly != null ? !readOnly.equals(that.readOnly) : that.readOnly != null) return false;
        // List.equals compares size and then elements pairwise in order, so the same versions in a
        // different order make the headers unequal.
        if (versions != null ? !versions.equals(that.versions) : that.versions != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each step multiplies by 31 and adds the field's hash, with null contributing 0; any
        // field added to equals must be folded in here too.
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (contentType != null ? contentType.hashCode() : 0);
        result = 31 * result + (readOnly != null ? readOnly.hashCode() : 0);
        // The list's hash depends on every element's hashCode in order, so changing a version in a
        // shared list changes this header's hash.
        result = 31 * result + (versions != null ? versions.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<StorageFileHeader(");
        // The separator is empty for the first printed field and "," afterwards, so skipped nulls
        // leave no stray commas.
        String sep = "";
        if (id != null) {
            sb.append(sep).append("id=").append(objectToString(id));
            sep = ",";
        }
        if (name != null) {
            sb.append(sep).append("name=").append(objectToString(name));
            sep = ",";
        }
        if (contentType != null) {
            sb.append(sep).append("contentType=").append(objectToString(contentType));
            sep = ",";
        }
        if (readOnly != null) {
            sb.append(sep).append("readOnly=").append(objectToString(readOnly));
            sep = ",";
        }
        if (versions != null) {
            sb.append(sep).append("versions=").append(objectToString(versions));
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
        // Limits of 3 or less return empty, which keeps originalLength - 3 positive for the
        // setLength call below.
        if (length <= 3) {
            return "";
        }
        // The budget starts one above the limit, then the 19-character prefix is removed: a limit
        // of 25 leaves 26 - 19 = 7, and printing "id=" leaves 4 for the id itself.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<StorageFileHeader(";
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
        if (contentType != null) {
            sb.append(sep).append("contentType=");
            // 12 is the length of "contentType="; a separator is charged only after the first
            // printed field, because sep is still empty then.
            length -= sep.length() + 12;
            sep = ",";
            str = objectToString(contentType, length);
            sb.append(str);
            length -= str.length();
        }
        if (readOnly != null) {
            sb.append(sep).append("readOnly=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(readOnly, length);
            sb.append(str);
            length -= str.length();
        }
        if (versions != null) {
            sb.append(sep).append("versions=");
            length -= sep.length() + 9;
            sep = ",";
            // The whole remaining budget, which may be zero or negative, is offered to the list
            // rendering; its actual length is then deducted.
            str = objectToString(versions, length);
            sb.append(str);
            length -= str.length();
        }
        sb.append(")>");
        // Only this check enforces the limit: a longer result is cut to originalLength - 3
        // characters and "..." is appended, so the output is exactly the limit.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
