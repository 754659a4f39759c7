/*
 * Represents a response that adds no fields of its own to LpPammChangeResult, reusing its id, code
 * and message together with the inherited ProtocolMessage fields. equals requires the other object
 * to be this response type and then defers to the parent comparison. hashCode returns the parent
 * hash unchanged. Both toString forms list the non-null inherited fields under this class's own
 * label. The length-limited form shrinks each value against a running budget and cuts the final
 * text to the limit with three dots.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;

/**
 * PAMM tech modify share response.
 */
@DirectHandler(DirectInvocationHandlerLpPammTechModifyShareResponse.class)
public class LpPammTechModifyShareResponse extends LpPammChangeResult {

    /**
     * Fixed serialization version; changing it breaks deserialization of instances written under
     * the old value.
     */
    private static final long serialVersionUID = 110999999748167124L;

    public LpPammTechModifyShareResponse() {
    }

    public LpPammTechModifyShareResponse(LpPammTechModifyShareResponse object) {
        // All copying is left to the parent copy constructor, since this class holds no state of
        // its own.
        super(object);
    }

    @Override
    public boolean equals(Object o) {
        // Identity shortcut skips the parent comparison for the same object.
        if (this == o) {
            return true;
        }

        // A plain LpPammChangeResult or another subclass is rejected here even when its id, code
        // and message match; null is rejected too.
        if (!(o instanceof LpPammTechModifyShareResponse)) {
            return false;
        }

        // All compared state lives in the parent, so its result decides equality.
        if (!super.equals(o)) {
            return false;
        }

        LpPammTechModifyShareResponse that = (LpPammTechModifyShareResponse) o;

        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // With no own fields to mix in, the parent hash is returned as is; objects equal here are
        // also equal under the parent, so they share this hash whenever the parent keeps hashCode
        // consistent with equals.
        return super.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // eliminate 'null' values
        sb.append("<LpPammTechModifyShareResponse(");
        // Only non-null values are written, first the LpPammChangeResult fields and then the
        // ProtocolMessage fields.
        if (this.getId() != null) {
            sb.append("id");
            sb.append("=");
            sb.append(objectToString(this.getId()));
        }
        if (this.getCode() != null) {
            sb.append(",");
            sb.append("code");
            sb.append("=");
            sb.append(objectToString(this.getCode()));
        }
        if (this.getMessage() != null) {
            sb.append(",");
            sb.append("message");
            sb.append("=");
            sb.append(objectToString(this.getMessage()));
        }
        if (this.getSynchRequestId() != null) {
            sb.append(",");
            sb.append("synchRequestId");
            sb.append("=");
            sb.append(objectToString(this.getSynchRequestId()));
        }
        if (this.getUserId() != null) {
            sb.append(",");
            sb.append("userId");
            sb.append("=");
            sb.append(objectToString(this.getUserId()));
        }
        if (this.getRequestId() != null) {
            sb.append(",");
            sb.append("requestId");
            sb.append("=");
            sb.append(objectToString(this.getRequestId()));
        }
        if (this.getAccountLoginId() != null) {
            sb.append(",");
            sb.append("accountLoginId");
            sb.append("=");
            sb.append(objectToString(this.getAccountLoginId()));
        }
        if (this.getSourceNode() != null) {
            sb.append(",");
            sb.append("sourceNode");
            sb.append("=");
            sb.append(objectToString(this.getSourceNode()));
        }
        if (this.getSourceServiceType() != null) {
            sb.append(",");
            sb.append("sourceServiceType");
            sb.append("=");
            sb.append(objectToString(this.getSourceServiceType()));
        }
        if (this.getTimestamp() != null) {
            sb.append(",");
            sb.append("timestamp");
            sb.append("=");
            sb.append(objectToString(this.getTimestamp()));
        }
        if (this.getCounter() != null) {
            sb.append(",");
            sb.append("counter");
            sb.append("=");
            sb.append(objectToString(this.getCounter()));
        }
        sb.append(")>");
        return sb.toString();
    }

    @Override
    public String toString(int length) {

        int originalLength = length;
        // A limit of three or less yields an empty string, leaving originalLength - 3 in the final
        // cut at one or more.
        if (length <= 3) {
            return "";
        }
        length++;

        StringBuilder sb = new StringBuilder();
        String str = "<LpPammTechModifyShareResponse(";
        sb.append(str);

        // length now counts what remains of the budget after the opening label; each field below
        // subtracts its comma, label and value.
        length -= str.length();

        if (this.getId() != null) {
            sb.append("id");
            sb.append("=");
            // Three is the length of the id= text.
            length -= 3;
            // trim the rest of the line if not enough space
            str = objectToString(this.getId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (this.getCode() != null) {
            sb.append(",");
            // One for the comma, then five below for code=.
            length--;
            sb.append("code");
            sb.append("=");
            length -= 5;
            // trim the rest of the line if not enough space
            str = objectToString(this.getCode(), length);
            // The remaining budget was passed with the value, and the real length of the returned
            // text is subtracted next, so later fields get only what is left.
            sb.append(str);
            length -= str.length();
        }
        if (this.getMessage() != null) {
            sb.append(",");
            length--;
            sb.append("message");
            sb.append("=");
            // Eight is the length of message=; a long message uses up budget that the base fields
            // after it would otherwise get.
            length -= 8;
            // trim the rest of the line if not enough space
            str = objectToString(this.getMessage(), length);
            sb.append(str);
            length -= str.length();
        }
        if (this.getSynchRequestId() != null) {
            sb.append(",");
            length--;
            sb.append("synchRequestId");
            sb.append("=");
            length -= 15;
            // trim the rest of the line if not enough space
            str = objectToString(this.getSynchRequestId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (this.getUserId() != null) {
            sb.append(",");
            length--;
            sb.append("userId");
            sb.append("=");
            length -= 7;
            // trim the rest of the line if not enough space
            str = objectToString(this.getUserId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (this.getRequestId() != null) {
            sb.append(",");
            length--;
            sb.append("requestId");
            sb.append("=");
            length -= 10;
            // trim the rest of the line if not enough space
            str = objectToString(this.getRequestId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (this.getAccountLoginId() != null) {
            sb.append(",");
            length--;
            sb.append("accountLoginId");
            sb.append("=");
            length -= 15;
            // trim the rest of the line if not enough space
            str = objectToString(this.getAccountLoginId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (this.getSourceNode() != null) {
            sb.append(",");
            length--;
            sb.append("sourceNode");
            sb.append("=");
            length -= 11;
            // trim the rest of the line if not enough space
            str = objectToString(this.getSourceNode(), length);
            sb.append(str);
            length -= str.length();
        }
        if (this.getSourceServiceType() != null) {
            sb.append(",");
            length--;
            sb.append("sourceServiceType");
            sb.append("=");
            length -= 18;
            // trim the rest of the line if not enough space
            str = objectToString(this.getSourceServiceType(), length);
            sb.append(str);
            length -= str.length();
        }
        if (this.getTimestamp() != null) {
            sb.append(",");
            length--;
            sb.append("timestamp");
            sb.append("=");
            length -= 10;
            // trim the rest of the line if not enough space
            str = objectToString(this.getTimestamp(), length);
            sb.append(str);
            length -= str.length();
        }
        if (this.getCounter() != null) {
            sb.append(",");
            length--;
            sb.append("counter");
            sb.append("=");
            length -= 8;
            // trim the rest of the line if not enough space
            str = objectToString(this.getCounter(), length);
            sb.append(str);
            length -= str.length();
        }
        sb.append(")>");
        length -= 2;

        // trimm the message if too long
        if (sb.length() > originalLength) {
            // Labels are appended whatever budget remains, so the total can run over; for a limit
            // of 40 and 70 built characters, 37 are kept and three dots appended, giving exactly
            // 40.
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
