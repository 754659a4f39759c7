/*
 * Pairs an ExceptionAggregationCmd with a response flag and an array of error texts on top of
 * ProtocolMessage's fields. The copy constructor, equals and hashCode cover all three own fields.
 * The array is compared and hashed element by element rather than by identity. toString(int)
 * renders the own fields, then the inherited ones, within a length budget.
 */
package com.dalralix.dds4.transport.msg.system;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.direct.DirectInvocationHandlerExceptionsAggregationMessage;
import com.dalralix.dds4.transport.msg.types.ExceptionAggregationCmd;

import java.util.Arrays;
import java.util.Objects;

/**
 * Request for, or answer with, the errors a peer has counted (see ExceptionsStatisticService).
 */
@DirectHandler(DirectInvocationHandlerExceptionsAggregationMessage.class)
public class ExceptionsAggregationMessage extends ProtocolMessage {

    private static final long serialVersionUID = 1100005073005L;

    private ExceptionAggregationCmd cmd;
    private boolean response;
    private String[] errorsDump;

    public ExceptionsAggregationMessage() {
    }

    /**
     * The copy shares the errorsDump array with the source: writing an element through one shows
     * in the other. setErrorsDump on either object only replaces that object's reference.
     */
    public ExceptionsAggregationMessage(ExceptionsAggregationMessage message) {
        super(message);
        this.cmd = message.cmd;
        this.response = message.response;
        this.errorsDump = message.errorsDump;
    }

    public ExceptionAggregationCmd getCmd() {
        return cmd;
    }

    public void setCmd(ExceptionAggregationCmd cmd) {
        this.cmd = cmd;
    }

    public boolean isResponse() {
        return response;
    }

    public void setResponse(boolean response) {
        this.response = response;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this message, including
     * its equals and hashCode results.
     */
    public String[] getErrorsDump() {
        return errorsDump;
    }

    public void setErrorsDump(String[] errorsDump) {
        this.errorsDump = errorsDump;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ExceptionsAggregationMessage)) return false;
        if (!super.equals(o)) return false;
        ExceptionsAggregationMessage that = (ExceptionsAggregationMessage) o;
        // Arrays.equals matches arrays of the same length whose elements are pairwise equal. It
        // treats two null arrays as equal, but a null array and an empty one as different.
        return Objects.equals(cmd, that.cmd)
                && response == that.response
                && Arrays.equals(errorsDump, that.errorsDump);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(cmd);
        result = 31 * result + Objects.hashCode(response);
        // Arrays.hashCode gives 0 for null and 1 for an empty array, which matches the equality
        // above.
        result = 31 * result + Arrays.hashCode(errorsDump);
        return result;
    }

    @Override
    public String toString() {
        return toString(Integer.MAX_VALUE);
    }

    /**
     * Non-null properties as name=value within about length characters; a longer result is cut and
     * ends with "...".
     */
    @Override
    public String toString(int length) {
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<ExceptionsAggregationMessage(");
        if (cmd != null) appendField(sb, "cmd", cmd, length);
        // response is primitive and has no null check, so it is rendered whenever budget remains.
        appendField(sb, "response", response, length);
        // The whole array goes to objectToString with whatever budget is left; anything past the
        // overall length is removed by the final trim.
        if (errorsDump != null) appendField(sb, "errorsDump", errorsDump, length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // Example with length 40 and cmd set: the 30-character prefix plus cmd= reaches 34,
        // leaving the command a budget of 6. If the closed text exceeds 40, it is cut to 37
        // characters plus the ellipsis.
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        if (sb.length() >= length) return;
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
