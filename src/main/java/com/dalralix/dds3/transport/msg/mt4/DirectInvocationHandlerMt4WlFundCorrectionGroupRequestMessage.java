/*
 * Maps the fields of Mt4WlFundCorrectionGroupRequestMessage to short ids so they can be read and
 * set by id. The only message-specific field is the requests set under id -9884. The remaining
 * eight entries carry the ids and classes the sibling handlers use for the same names.
 * getFieldValue and setFieldValue switch over the nine ids registered in init, and the compressed
 * and lazy-decoding hooks have no cases.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.Set;

public class DirectInvocationHandlerMt4WlFundCorrectionGroupRequestMessage extends DirectInvocationHandler<Mt4WlFundCorrectionGroupRequestMessage> {

    /**
     * Checked by Java serialization when a handler is deserialized; a different value rejects
     * older serialized data.
     */
    private static final long serialVersionUID = 221999999348467260L;

    @Override
    public void init() {
        // Registered with the raw Set class, so nothing here records or checks what the requests
        // set contains. setFieldValue passes the same reference it receives to setRequests.
        FieldInfo<?> field = new FieldInfo<Set>("requests", (short)-9884, Set.class);
        addField(field);

        field = new FieldInfo<Long>("synchRequestId", (short)-29489, Long.class);
        addField(field);

        field = new FieldInfo<String>("userId", (short)-31160, String.class);
        addField(field);

        field = new FieldInfo<String>("requestId", (short)17261, String.class);
        addField(field);

        field = new FieldInfo<String>("accountLoginId", (short)9208, String.class);
        addField(field);

        field = new FieldInfo<String>("sourceNode", (short)15729, String.class);
        addField(field);

        field = new FieldInfo<String>("sourceServiceType", (short)-23478, String.class);
        addField(field);

        field = new FieldInfo<Long>("timestamp", (short)-28332, Long.class);
        addField(field);

        field = new FieldInfo<Long>("counter", (short)-23568, Long.class);
        addField(field);
    }

    /**
     * Returns getRequests() for id -9884 as the message holds it. Unknown ids give null.
     */
    @Override
    public Object getFieldValue(short field, Mt4WlFundCorrectionGroupRequestMessage message) {
        switch(field) {
            case -31160:
                return message.getUserId();
            case -9884:
                return message.getRequests();
            case -29489:
                return message.getSynchRequestId();
            case 17261:
                return message.getRequestId();
            case 9208:
                return message.getAccountLoginId();
            case 15729:
                return message.getSourceNode();
            case -23478:
                return message.getSourceServiceType();
            case -28332:
                return message.getTimestamp();
            case -23568:
                return message.getCounter();
            default:
                return null;
        }
    }

    /**
     * There are no compressed fields, so this always returns null.
     */
    @Override
    public byte[] getCompressedFieldValue(short field, Mt4WlFundCorrectionGroupRequestMessage message) {
        switch(field) {
            default:
                return null;
        }
    }

    /**
     * A value whose class does not match the cast for its id throws ClassCastException. For
     * example, an ArrayList given for -9884 fails the Set cast.
     */
    @Override
    public void setFieldValue(short field, Object value, Mt4WlFundCorrectionGroupRequestMessage message) {
        switch(field) {
            case -31160:
                message.setUserId((String)value);
                break;
            case -9884:
                message.setRequests((Set)value);
                break;
            case -29489:
                message.setSynchRequestId((Long)value);
                break;
            case 17261:
                message.setRequestId((String)value);
                break;
            case 9208:
                message.setAccountLoginId((String)value);
                break;
            case 15729:
                message.setSourceNode((String)value);
                break;
            case -23478:
                message.setSourceServiceType((String)value);
                break;
            case -28332:
                message.setTimestamp((Long)value);
                break;
            case -23568:
                message.setCounter((Long)value);
                break;
            // Unlisted ids fall through to here and change nothing.
            default:
                // nop
                break;
        }
    }

    /**
     * The buffer is ignored for every id.
     */
    @Override
    public void setCompressedFieldValue(short field, byte[] buffer, Mt4WlFundCorrectionGroupRequestMessage message) {
        switch(field) {
            default:
                // nop
                break;
        }
    }

    /**
     * Returns a new empty request group on each call.
     */
    @Override
    public Mt4WlFundCorrectionGroupRequestMessage createNewInstance() {
        return new Mt4WlFundCorrectionGroupRequestMessage();
    }

    /**
     * There are no lazy fields, so the buffer is dropped.
     */
    @Override
    public void setLazyDecodingFieldValue(short field, byte[] buffer, Mt4WlFundCorrectionGroupRequestMessage message) {
        switch(field) {
            default:
                // nop
                break;
        }
    }

    /**
     * Null for every id.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short field, Mt4WlFundCorrectionGroupRequestMessage message) {
        switch(field) {
            default:
                return null;
        }
    }

}
