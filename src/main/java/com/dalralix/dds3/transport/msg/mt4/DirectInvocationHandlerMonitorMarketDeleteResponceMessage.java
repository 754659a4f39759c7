/*
 * Binds each field of a MonitorMarketDeleteResponceMessage to a short tag for the
 * DirectInvocationHandler base class. init declares thirteen fields: the ticket, a ResponseResult,
 * a message text, and the shared request bookkeeping fields. getFieldValue and setFieldValue route
 * a tag to the getter or setter of the same field on the message passed in. createNewInstance
 * provides the blank message those setters fill. The compressed and lazy-decoding hooks match no
 * tag.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

/**
 * Direct Invocation handler for objects {@link MonitorMarketDeleteResponceMessage}.
 * 
 */
public class DirectInvocationHandlerMonitorMarketDeleteResponceMessage extends
        DirectInvocationHandler<MonitorMarketDeleteResponceMessage> {

    /** Serial Version UID. */
    private static final long serialVersionUID = 222000001913984799L;

    /**
     * Registers thirteen descriptors. These are the eleven of the delete request plus
     * responseResult (14062) and message (18888), with the shared fields keeping the same tags.
     * Every tag added here also needs a case in both dispatch switches.
     */
    @Override
    public void init() {
        FieldInfo<?> fieldInfo;
        fieldInfo = new FieldInfo<Long>("ticket", (short) 17184, Long.class);
        addField(fieldInfo);
        // ResponseResult is passed as the descriptor's class, and setFieldValue casts incoming
        // values to that same type.
        fieldInfo = new FieldInfo<ResponseResult>("responseResult", (short) 14062,
                ResponseResult.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<String>("message", (short) 18888, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<String>("notes", (short) -20818, String.class);
        addField(fieldInfo);
        // mode alone is registered with the primitive byte.class; its setter path still casts to
        // the wrapper Byte.
        fieldInfo = new FieldInfo<Byte>("mode", (short) -13763, byte.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<Long>("synchRequestId", (short) -29489, Long.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<String>("userId", (short) -31160, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<String>("requestId", (short) 17261, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<String>("accountLoginId", (short) 9208, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<String>("sourceNode", (short) 15729, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<String>("sourceServiceType", (short) -23478, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<Long>("timestamp", (short) -28332, Long.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<Long>("counter", (short) -23568, Long.class);
        addField(fieldInfo);
    }

    /**
     * Selects the getter by tag and returns its value as an Object. Worked example: tag 18888
     * returns msg.getMessage(), while tag -5879, which is not registered here, leaves ret null.
     */
    @Override
    public Object getFieldValue(final short tag, final MonitorMarketDeleteResponceMessage msg) {
        Object ret = null;

        switch (tag) {
            case 17184:
                ret = msg.getTicket();
                break;
            case 14062:
                ret = msg.getResponseResult();
                break;
            case 18888:
                ret = msg.getMessage();
                break;
            case -20818:
                ret = msg.getNotes();
                break;
            case -13763:
                ret = msg.getMode();
                break;
            case -29489:
                ret = msg.getSynchRequestId();
                break;
            case -31160:
                ret = msg.getUserId();
                break;
            case 17261:
                ret = msg.getRequestId();
                break;
            case 9208:
                ret = msg.getAccountLoginId();
                break;
            case 15729:
                ret = msg.getSourceNode();
                break;
            case -23478:
                ret = msg.getSourceServiceType();
                break;
            case -28332:
                ret = msg.getTimestamp();
                break;
            case -23568:
                ret = msg.getCounter();
                break;
            // Unmatched tags end here without error, and ret remains null.
            default:
                // empty
        }

        return ret;
    }

    /**
     * No case exists for any tag, so this returns null in every case.
     */
    @Override
    public byte[] getCompressedFieldValue(final short tag, final MonitorMarketDeleteResponceMessage msg) {
        byte[] ret = null;

        switch (tag) {
            default:
                // empty
        }

        return ret;
    }

    /**
     * Casts value to the type of the field named by tag, then calls its setter. A value of the
     * wrong runtime type throws ClassCastException at the cast. An unlisted tag is ignored.
     */
    @Override
    public void setFieldValue(final short tag, final Object value, final MonitorMarketDeleteResponceMessage msg) {
        switch (tag) {
            case 17184:
                msg.setTicket((Long) value);
                break;
            case 14062:
                // The value must be a ResponseResult instance or null for this cast to succeed.
                msg.setResponseResult((ResponseResult) value);
                break;
            case 18888:
                msg.setMessage((String) value);
                break;
            case -20818:
                msg.setNotes((String) value);
                break;
            case -13763:
                // mode must arrive as a boxed Byte for this cast to pass.
                msg.setMode((Byte) value);
                break;
            case -29489:
                msg.setSynchRequestId((Long) value);
                break;
            case -31160:
                msg.setUserId((String) value);
                break;
            case 17261:
                msg.setRequestId((String) value);
                break;
            case 9208:
                msg.setAccountLoginId((String) value);
                break;
            case 15729:
                msg.setSourceNode((String) value);
                break;
            case -23478:
                msg.setSourceServiceType((String) value);
                break;
            case -28332:
                msg.setTimestamp((Long) value);
                break;
            case -23568:
                msg.setCounter((Long) value);
                break;
            default:
                // empty
        }

    }

    @Override
    public void setCompressedFieldValue(final short tag, final byte[] value, final MonitorMarketDeleteResponceMessage msg) {
        switch (tag) {
            default:
                // empty
        }
    }

    @Override
    public MonitorMarketDeleteResponceMessage createNewInstance() {
        return new MonitorMarketDeleteResponceMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(final short tag, final byte[] fieldBuffer, final MonitorMarketDeleteResponceMessage msg) {
        switch (tag) {
            default:
                // empty
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(final short tag, final MonitorMarketDeleteResponceMessage msg) {
        byte[] ret = null;

        switch (tag) {
            default:
                // empty
        }

        return ret;
    }

}
