/*
 * Binds each field of a MonitorMarketModifyResponceMessage to a short tag for the
 * DirectInvocationHandler base class. init declares thirteen fields: ticket, a ResponseResult, a
 * message text, and the shared request bookkeeping fields. getFieldValue and setFieldValue map
 * each tag to the corresponding getter or setter on the message argument. createNewInstance
 * supplies the empty message that setFieldValue fills. The compressed and lazy-decoding hooks have
 * no tag cases.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

/**
 * Direct Invocation handler for objects {@link MonitorMarketModifyResponceMessage}.
 * 
 */
public class DirectInvocationHandlerMonitorMarketModifyResponceMessage extends
        DirectInvocationHandler<MonitorMarketModifyResponceMessage> {

    /** Serial Version UID. */
    private static final long serialVersionUID = 221999999108170800L;

    /**
     * Registers thirteen descriptors, the same names, tags and classes as the delete response
     * handler above. A new field needs its tag here and in both dispatch switches.
     */
    @Override
    public void init() {
        FieldInfo<?> fieldInfo;
        fieldInfo = new FieldInfo<Long>("ticket", (short) 17184, Long.class);
        addField(fieldInfo);
        // responseResult carries its own ResponseResult class, which the setter path casts back
        // to.
        fieldInfo = new FieldInfo<ResponseResult>("responseResult", (short) 14062,
                ResponseResult.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<String>("message", (short) 18888, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<String>("notes", (short) -20818, String.class);
        addField(fieldInfo);
        // mode is registered with primitive byte.class, while the other numeric fields use
        // wrappers.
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
     * Maps the tag to a getter and returns the result. Worked example: tag -28332 returns
     * msg.getTimestamp(). The modify-request tags -5879, 24446 and 19949 are not listed, so they
     * return null here.
     */
    @Override
    public Object getFieldValue(final short tag, final MonitorMarketModifyResponceMessage msg) {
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
            // Tags absent from init end here, and the method returns null.
            default:
                // empty
        }

        return ret;
    }

    /**
     * No case labels exist, so the result is null for every tag.
     */
    @Override
    public byte[] getCompressedFieldValue(final short tag, final MonitorMarketModifyResponceMessage msg) {
        byte[] ret = null;

        switch (tag) {
            default:
                // empty
        }

        return ret;
    }

    /**
     * Casts value to the class of the field named by tag and calls its setter. A wrong runtime
     * type throws ClassCastException before the setter runs, and any unlisted tag is ignored.
     */
    @Override
    public void setFieldValue(final short tag, final Object value, final MonitorMarketModifyResponceMessage msg) {
        switch (tag) {
            case 17184:
                msg.setTicket((Long) value);
                break;
            case 14062:
                // Succeeds only for a ResponseResult instance or null.
                msg.setResponseResult((ResponseResult) value);
                break;
            case 18888:
                msg.setMessage((String) value);
                break;
            case -20818:
                msg.setNotes((String) value);
                break;
            case -13763:
                // Requires a boxed Byte for mode.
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
    public void setCompressedFieldValue(final short tag, final byte[] value, final MonitorMarketModifyResponceMessage msg) {
        switch (tag) {
            default:
                // empty
        }
    }

    @Override
    public MonitorMarketModifyResponceMessage createNewInstance() {
        return new MonitorMarketModifyResponceMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(final short tag, final byte[] fieldBuffer, final MonitorMarketModifyResponceMessage msg) {
        switch (tag) {
            default:
                // empty
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(final short tag, final MonitorMarketModifyResponceMessage msg) {
        byte[] ret = null;

        switch (tag) {
            default:
                // empty
        }

        return ret;
    }

}
