/*
 * Bundles a strategy file's name, its raw bytes and a list of StrategyParameter objects on top of
 * the message header kept by ProtocolMessage. The copy constructor, equals and hashCode each go
 * through the base class first, then fileName, content and parameters in that order. content is
 * compared and hashed by its bytes rather than by identity. Both text forms print the non-null
 * header fields, then the non-null own fields, and show content as a byte count.
 */
package com.dalralix.dds3.transport.msg.jss;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

/**
 * Strategy run chunk request message.
 * Runs a strategy on the server: the compiled strategy file (its name and content) and the
 * values of its parameters.
 */
@DirectHandler(DirectInvocationHandlerStrategyRunChunkRequestMessage.class)
public class StrategyRunChunkRequestMessage extends ProtocolMessage {

    /**
     * Java serialization identifier; streams written with a different value will not deserialize
     * into this class.
     */
    private static final long serialVersionUID = 110000188411991400L;

    private String fileName;
    /**
     * Raw file bytes held by reference, so writes to the array passed to setContent show through
     * this message afterwards.
     */
    private byte[] content;
    /**
     * equals compares this through List.equals, which walks the elements in order and relies on
     * StrategyParameter.equals for each.
     */
    private java.util.List<StrategyParameter> parameters;

    public StrategyRunChunkRequestMessage() {
    }

    public StrategyRunChunkRequestMessage(StrategyRunChunkRequestMessage object) {
        super(object);
        this.fileName = object.fileName;
        // Only references are copied: the new message shares the same byte array and parameter
        // list as object, so changing the bytes or list contents through either shows in both.
        this.content = object.content;
        this.parameters = object.parameters;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public java.util.List<StrategyParameter> getParameters() {
        return parameters;
    }

    public void setParameters(java.util.List<StrategyParameter> parameters) {
        this.parameters = parameters;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StrategyRunChunkRequestMessage)) return false;
        if (!super.equals(o)) return false;
        if (!java.util.Objects.equals(fileName, ((StrategyRunChunkRequestMessage) o).fileName)) return false;
        // Arrays.equals compares content by value, so two messages with distinct arrays holding
        // the same bytes are equal, and two null arrays also match.
        if (!java.util.Arrays.equals(content, ((StrategyRunChunkRequestMessage) o).content)) return false;
        if (!java.util.Objects.equals(parameters, ((StrategyRunChunkRequestMessage) o).parameters)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + java.util.Objects.hashCode(fileName);
        // Arrays.hashCode hashes the bytes themselves, keeping hashCode in step with the
        // Arrays.equals test; a null array gives 0.
        result = 31 * result + java.util.Arrays.hashCode(content);
        result = 31 * result + java.util.Objects.hashCode(parameters);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<StrategyRunChunkRequestMessage(");
        String sep = "";
        // Header fields from the base class come first in a fixed order, each skipped when null;
        // sep becomes a comma once anything is written, so no leading comma appears.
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
        if (fileName != null) {
            sb.append(sep).append("fileName=").append(fileName);
            sep = ",";
        }
        if (content != null) {
            // Only the size is shown: a 2048-byte file prints as content=[2048 bytes], however
            // large the array is.
            sb.append(sep).append("content=").append("[" + content.length + " bytes]");
            sep = ",";
        }
        if (parameters != null) {
            // The list is appended through its own toString, which for the standard collection
            // classes prints each element in its <StrategyParameter(...)> form.
            sb.append(sep).append("parameters=").append(parameters);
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
        // The running budget starts one above the limit, then loses the 32-character prefix, each
        // label with its comma and each value as written.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<StrategyRunChunkRequestMessage(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (getSynchRequestId() != null) {
            sb.append(sep).append("synchRequestId=");
            // Each subtracted literal is the length of the label just appended, e.g. 15 for
            // "synchRequestId=" and 11 for "parameters="; sep.length() adds one for the comma
            // after the first field.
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
        if (fileName != null) {
            sb.append(sep).append("fileName=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(fileName, length);
            sb.append(str);
            length -= str.length();
        }
        if (content != null) {
            sb.append(sep).append("content=");
            length -= sep.length() + 8;
            sep = ",";
            // The byte count text goes through the same budgeted conversion as other values, so it
            // is the count's text that is bounded, not the array.
            str = objectToString("[" + content.length + " bytes]", length);
            sb.append(str);
            length -= str.length();
        }
        if (parameters != null) {
            sb.append(sep).append("parameters=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(parameters, length);
            sb.append(str);
            length -= str.length();
        }
        sb.append(")>");
        // Whatever the per-value budgets produced, this cut bounds the result: with length 20 it
        // keeps the first 17 characters and appends "...", 20 in all.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
