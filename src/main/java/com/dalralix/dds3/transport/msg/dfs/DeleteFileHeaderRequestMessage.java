/*
 * Defines a request message that adds a space string and a fileHeaderId to the inherited
 * ProtocolMessage state. Those two fields take part in copying, equality and hashing, each added
 * on top of the parent's result. Both text forms print the two own fields first and the non-null
 * inherited values after them. toString(int) applies the same budget-and-cut scheme as the other
 * message types, with one budget shared across all entries. A DirectHandler annotation names a
 * companion class.
 */
package com.dalralix.dds3.transport.msg.dfs;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

/**
 * Delete file header request message: space, fileHeaderId.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerDeleteFileHeaderRequestMessage.class)
public class DeleteFileHeaderRequestMessage extends ProtocolMessage {

    /**
     * Java serialization checks this constant when reading, so it must stay fixed for earlier
     * serialized instances to load.
     */
    private static final long serialVersionUID = 110000247614635000L;

    /**
     * A null space is allowed: it is skipped when printing, counts as equal to another null, and
     * hashes as 0.
     */
    private String space;
    /**
     * The boxed Long lets the id be absent (null) rather than forced to a numeric default.
     */
    private Long fileHeaderId;

    public DeleteFileHeaderRequestMessage() {
    }

    public DeleteFileHeaderRequestMessage(DeleteFileHeaderRequestMessage object) {
        // The parent copy constructor copies the inherited part, and then the two own fields are
        // assigned from the source.
        super(object);
        // String and Long are immutable, so sharing the source's references here cannot let either
        // object change the other's values.
        this.space = object.space;
        this.fileHeaderId = object.fileHeaderId;
    }

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public Long getFileHeaderId() {
        return fileHeaderId;
    }

    public void setFileHeaderId(Long fileHeaderId) {
        this.fileHeaderId = fileHeaderId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeleteFileHeaderRequestMessage)) return false;
        if (!super.equals(o)) return false;

        DeleteFileHeaderRequestMessage that = (DeleteFileHeaderRequestMessage) o;
        // A null-safe comparison: two nulls match, and a null against a non-null value fails in
        // either order.
        if (space != null ? !space.equals(that.space) : that.space != null) return false;
        if (fileHeaderId != null ? !fileHeaderId.equals(that.fileHeaderId) : that.fileHeaderId != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the fields into the parent hash with the usual multiplier 31, and null contributes
        // 0. With parent hash h, space null and fileHeaderId 5L, the result is 31 * (31 * h + 0) +
        // 5 = 961h + 5.
        result = 31 * result + (space != null ? space.hashCode() : 0);
        result = 31 * result + (fileHeaderId != null ? fileHeaderId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<DeleteFileHeaderRequestMessage(");
        String sep = "";
        // The own fields are printed before the inherited ones, so space and fileHeaderId stay
        // visible first when the text is cut short.
        if (space != null) {
            sb.append(sep).append("space=").append(objectToString(space));
            sep = ",";
        }
        if (fileHeaderId != null) {
            sb.append(sep).append("fileHeaderId=").append(objectToString(fileHeaderId));
            sep = ",";
        }
        if (getSynchRequestId() != null) {
            sb.append(sep).append("synchRequestId=").append(objectToString(getSynchRequestId()));
            sep = ",";
        }
        if (getUserId() != null) {
            sb.append(sep).append("userId=").append(objectToString(getUserId()));
            sep = ",";
        }
        if (getRequestId() != null) {
            sb.append(sep).append("requestId=").append(objectToString(getRequestId()));
            sep = ",";
        }
        if (getAccountLoginId() != null) {
            sb.append(sep).append("accountLoginId=").append(objectToString(getAccountLoginId()));
            sep = ",";
        }
        if (getSourceNode() != null) {
            sb.append(sep).append("sourceNode=").append(objectToString(getSourceNode()));
            sep = ",";
        }
        if (getSourceServiceType() != null) {
            sb.append(sep).append("sourceServiceType=").append(objectToString(getSourceServiceType()));
            sep = ",";
        }
        if (getTimestamp() != null) {
            sb.append(sep).append("timestamp=").append(objectToString(getTimestamp()));
            sep = ",";
        }
        if (getCounter() != null) {
            sb.append(sep).append("counter=").append(objectToString(getCounter()));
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
        String str = "<DeleteFileHeaderRequestMessage(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (space != null) {
            sb.append(sep).append("space=");
            // The label "space=" is 6 characters, so with length 40 the budget after the
            // 32-character header and this label is 41 - 32 - 6 = 3.
            length -= sep.length() + 6;
            sep = ",";
            str = objectToString(space, length);
            sb.append(str);
            length -= str.length();
        }
        if (fileHeaderId != null) {
            sb.append(sep).append("fileHeaderId=");
            // "fileHeaderId=" is 13 characters, and the comma adds 1 only if space was written
            // before it.
            length -= sep.length() + 13;
            sep = ",";
            str = objectToString(fileHeaderId, length);
            sb.append(str);
            // Each value is charged at its produced length, leaving later entries, including the
            // inherited ones, whatever budget remains.
            length -= str.length();
        }
        if (getSynchRequestId() != null) {
            sb.append(sep).append("synchRequestId=");
            length -= sep.length() + 15;
            sep = ",";
            str = objectToString(getSynchRequestId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getUserId() != null) {
            sb.append(sep).append("userId=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(getUserId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getRequestId() != null) {
            sb.append(sep).append("requestId=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(getRequestId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getAccountLoginId() != null) {
            sb.append(sep).append("accountLoginId=");
            length -= sep.length() + 15;
            sep = ",";
            str = objectToString(getAccountLoginId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getSourceNode() != null) {
            sb.append(sep).append("sourceNode=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(getSourceNode(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getSourceServiceType() != null) {
            sb.append(sep).append("sourceServiceType=");
            length -= sep.length() + 18;
            sep = ",";
            str = objectToString(getSourceServiceType(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getTimestamp() != null) {
            sb.append(sep).append("timestamp=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(getTimestamp(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getCounter() != null) {
            sb.append(sep).append("counter=");
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(getCounter(), length);
            sb.append(str);
            length -= str.length();
        }
        sb.append(")>");
        // The cap is enforced here: longer text keeps length - 3 characters plus "...". With
        // length 20, <DeleteFileHeaderRequestMessage()> (34 characters) becomes
        // <DeleteFileHeader...
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
