/*
 * Remote method call naming an interface by class-name string, a method name and an untyped
 * argument array, on top of the inherited ProtocolMessage properties. equals and hashCode handle
 * the array element by element, while the copy constructor shares the array itself. toString(int)
 * prints interfaceClass, params and methodName before the inherited properties, cutting at the
 * given length.
 */
package com.dalralix.dds4.transport.msg.system;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.direct.DirectInvocationHandlerInvocationRequest;

import java.util.Arrays;
import java.util.Objects;

/**
 * Remote call of a method of a service interface with its parameters.
 */
@DirectHandler(DirectInvocationHandlerInvocationRequest.class)
public class InvocationRequest extends ProtocolMessage {

    private static final long serialVersionUID = 1101295805915L;

    private String interfaceClass;
    /**
     * Null and an empty array differ here: Arrays.equals treats only null as equal to null, and
     * toString skips params only when it is null.
     */
    private Object[] params;
    private String methodName;

    public InvocationRequest() {
    }

    public InvocationRequest(InvocationRequest message) {
        super(message);
        this.interfaceClass = message.interfaceClass;
        // The copy refers to the same array as the source, so replacing an element in one is
        // visible in the other. setParams and getParams likewise pass the array through without
        // copying.
        this.params = message.params;
        this.methodName = message.methodName;
    }

    public String getInterfaceClass() {
        return interfaceClass;
    }

    public void setInterfaceClass(String interfaceClass) {
        this.interfaceClass = interfaceClass;
    }

    public Object[] getParams() {
        return params;
    }

    public void setParams(Object[] params) {
        this.params = params;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InvocationRequest)) return false;
        if (!super.equals(o)) return false;
        InvocationRequest that = (InvocationRequest) o;
        return Objects.equals(interfaceClass, that.interfaceClass)
                && Arrays.equals(params, that.params)
                && Objects.equals(methodName, that.methodName);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(interfaceClass);
        // Arrays.hashCode is shallow in the same way, which keeps it consistent with the equals
        // above.
        result = 31 * result + Arrays.hashCode(params);
        result = 31 * result + Objects.hashCode(methodName);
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
        StringBuilder sb = new StringBuilder("<InvocationRequest(");
        if (interfaceClass != null) appendField(sb, "interfaceClass", interfaceClass, length);
        // params is printed before methodName, so a long argument list can use up the budget and
        // leave the method name and the inherited properties missing or cut.
        if (params != null) appendField(sb, "params", params, length);
        if (methodName != null) appendField(sb, "methodName", methodName, length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    /**
     * Starts a pair only while the text is shorter than length, and gives objectToString the
     * remainder floored at 0. One long value can therefore still run past the limit before the
     * final cut.
     */
    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        if (sb.length() >= length) return;
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
