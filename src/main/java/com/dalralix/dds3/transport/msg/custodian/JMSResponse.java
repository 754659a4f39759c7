/*
 * A protocol message holding five fields of its own on top of the eight it inherits from
 * ProtocolMessage: a correlation id, a raw parameter map, a response text, a numeric response code
 * and an error text. The accessors store and return values with no checks. The copy constructor,
 * equals, hashCode and both toString forms each handle the five own fields in one order and then
 * the inherited ones. equals and hashCode treat null as a value of its own, so a null field
 * matches only another null. The length-limited toString uses the same budget arithmetic as the
 * other message types.
 */
package com.dalralix.dds3.transport.msg.custodian;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import java.util.Map;

/**
 * Jms response: correlationId, parameters, response, responseCode, responseError.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerJMSResponse.class)
public class JMSResponse extends ProtocolMessage {

    /**
     * Fixed serialization version; Java serialization rejects forms written under a different
     * value.
     */
    private static final long serialVersionUID = 110000070164095200L;

    private String correlationId;
    /**
     * Raw Map, so keys and values are untyped. equals, hashCode and toString rely on the map's own
     * methods.
     */
    private Map parameters;
    private String response;
    /**
     * Boxed so that an unset code is null; a null code is skipped in both toString forms.
     */
    private Long responseCode;
    private String responseError;

    public JMSResponse() {
    }

    /**
     * Copies references, not contents. The parameters map is shared with the source, so a change
     * made through either message's map shows in both.
     */
    public JMSResponse(JMSResponse object) {
        // The inherited fields are copied by the superclass before the own fields.
        super(object);
        this.correlationId = object.correlationId;
        this.parameters = object.parameters;
        this.response = object.response;
        this.responseCode = object.responseCode;
        this.responseError = object.responseError;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public Map getParameters() {
        return parameters;
    }

    /**
     * Keeps the caller's map itself, so later changes by the caller show through this message.
     */
    public void setParameters(Map parameters) {
        this.parameters = parameters;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public Long getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(Long responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseError() {
        return responseError;
    }

    public void setResponseError(String responseError) {
        this.responseError = responseError;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof JMSResponse)) return false;
        // The superclass comparison runs first, so the own fields are compared only when the
        // inherited ones match.
        if (!super.equals(o)) return false;

        JMSResponse that = (JMSResponse) o;
        // Each own field is compared null-safely: two nulls match, a null and a non-null never do,
        // and otherwise the field's equals decides.
        if (correlationId != null ? !correlationId.equals(that.correlationId) : that.correlationId != null) return false;
        if (parameters != null ? !parameters.equals(that.parameters) : that.parameters != null) return false;
        if (response != null ? !response.equals(that.response) : that.response != null) return false;
        if (responseCode != null ? !responseCode.equals(that.responseCode) : that.responseCode != null) return false;
        if (responseError != null ? !responseError.equals(that.responseError) : that.responseError != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the superclass hash and folds in each own field as result = 31 * result + h,
        // with 0 for null, in the same order equals uses. A field added to equals must be added
        // here too, or equal messages could hash differently.
        int result = super.hashCode();
        result = 31 * result + (correlationId != null ? correlationId.hashCode() : 0);
        // The map's hash follows its entries, so changing a shared map changes this message's
        // hash, including while it sits in a hash-based collection.
        result = 31 * result + (parameters != null ? parameters.hashCode() : 0);
        result = 31 * result + (response != null ? response.hashCode() : 0);
        result = 31 * result + (responseCode != null ? responseCode.hashCode() : 0);
        result = 31 * result + (responseError != null ? responseError.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<JMSResponse(");
        // Own fields print before the inherited ones, and null fields are skipped. For example,
        // with only correlationId and responseCode set, the text is
        // <JMSResponse(correlationId=…,responseCode=…)>, with each value as objectToString renders
        // it.
        String sep = "";
        if (correlationId != null) {
            sb.append(sep).append("correlationId=").append(objectToString(correlationId));
            sep = ",";
        }
        if (parameters != null) {
            sb.append(sep).append("parameters=").append(objectToString(parameters));
            sep = ",";
        }
        if (response != null) {
            sb.append(sep).append("response=").append(objectToString(response));
            sep = ",";
        }
        if (responseCode != null) {
            sb.append(sep).append("responseCode=").append(objectToString(responseCode));
            sep = ",";
        }
        if (responseError != null) {
            sb.append(sep).append("responseError=").append(objectToString(responseError));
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
        // originalLength fixes the hard limit. length is a running budget that the prefix, each
        // label and each value reduce.
        int originalLength = length;
        // Any limit of 3 or less returns an empty string, since only the "..." marker would fit.
        if (length <= 3) {
            return "";
        }
        // One above the limit; the budget only guides the value calls, and the final check applies
        // the exact cut.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<JMSResponse(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (correlationId != null) {
            sb.append(sep).append("correlationId=");
            // 14 matches "correlationId=". sep adds one more for the comma once a field has
            // already been printed.
            length -= sep.length() + 14;
            sep = ",";
            str = objectToString(correlationId, length);
            sb.append(str);
            length -= str.length();
        }
        if (parameters != null) {
            sb.append(sep).append("parameters=");
            // 11 matches "parameters=". The map's text is requested within whatever budget is
            // left.
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(parameters, length);
            sb.append(str);
            length -= str.length();
        }
        if (response != null) {
            sb.append(sep).append("response=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(response, length);
            sb.append(str);
            length -= str.length();
        }
        if (responseCode != null) {
            sb.append(sep).append("responseCode=");
            // 13 is the length of "responseCode="; these constants must follow any change to the
            // label text.
            length -= sep.length() + 13;
            sep = ",";
            str = objectToString(responseCode, length);
            sb.append(str);
            length -= str.length();
        }
        if (responseError != null) {
            sb.append(sep).append("responseError=");
            length -= sep.length() + 14;
            sep = ",";
            str = objectToString(responseError, length);
            sb.append(str);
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
        // Text within the limit is returned whole. With nothing set, the text is the 15-character
        // <JMSResponse()>, and a limit of 10 keeps 7 characters and adds "...", giving <JMSRes...
        // of exactly 10 characters.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
