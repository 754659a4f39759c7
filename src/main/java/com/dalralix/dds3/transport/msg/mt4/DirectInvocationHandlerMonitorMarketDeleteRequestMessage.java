/*
 * Binds each field of a MonitorMarketDeleteRequestMessage to a short tag for the
 * DirectInvocationHandler base class. init declares eleven fields, identifying the ticket to
 * delete plus the shared request bookkeeping fields. getFieldValue and setFieldValue translate a
 * tag into the matching getter or setter call on the message passed in. createNewInstance yields
 * the empty target for those setter calls. The compressed and lazy-decoding hooks handle no tags.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

/**
 * Direct Invocation handler for objects {@link MonitorMarketDeleteRequestMessage}.
 * 
 */
public class DirectInvocationHandlerMonitorMarketDeleteRequestMessage extends
        DirectInvocationHandler<MonitorMarketDeleteRequestMessage> {

    /** Serial Version UID. */
    private static final long serialVersionUID = 222000001502863023L;

    /**
     * Registers eleven descriptors. There are no price or result fields, so only ticket and the
     * shared bookkeeping fields travel with a delete request. A new field needs the same tag here
     * and in both dispatch switches.
     */
    @Override
    public void init() {
        FieldInfo<?> fieldInfo;
        fieldInfo = new FieldInfo<Long>("ticket", (short) 17184, Long.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<String>("notes", (short) -20818, String.class);
        addField(fieldInfo);
        // mode is registered with primitive byte.class, unlike the wrapper classes of the other
        // numeric fields. setFieldValue nevertheless casts to Byte.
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
     * Looks the tag up among the eleven registered fields and returns the getter's result. A tag
     * from a response handler, such as 14062 for responseResult, is not listed here, so it yields
     * null.
     */
    @Override
    public Object getFieldValue(final short tag, final MonitorMarketDeleteRequestMessage msg) {
        Object ret = null;

        switch (tag) {
            case 17184:
                ret = msg.getTicket();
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
            // Reached by any tag not registered in init; ret keeps its initial null.
            default:
                // empty
        }

        return ret;
    }

    /**
     * Every tag reaches the bare default, so the result is null in all cases and nothing is sent
     * in compressed form.
     */
    @Override
    public byte[] getCompressedFieldValue(final short tag, final MonitorMarketDeleteRequestMessage msg) {
        byte[] ret = null;

        switch (tag) {
            default:
                // empty
        }

        return ret;
    }

    /**
     * Casts the value to the field's class and calls the matching setter. A value of another type
     * throws ClassCastException at the cast. A tag outside the eleven listed falls to the default,
     * leaving the message as it was.
     */
    @Override
    public void setFieldValue(final short tag, final Object value, final MonitorMarketDeleteRequestMessage msg) {
        switch (tag) {
            case 17184:
                msg.setTicket((Long) value);
                break;
            case -20818:
                msg.setNotes((String) value);
                break;
            case -13763:
                // Expects a boxed Byte for mode; any other wrapper type fails the cast.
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
    public void setCompressedFieldValue(final short tag, final byte[] value, final MonitorMarketDeleteRequestMessage msg) {
        switch (tag) {
            default:
                // empty
        }
    }

    @Override
    public MonitorMarketDeleteRequestMessage createNewInstance() {
        return new MonitorMarketDeleteRequestMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(final short tag, final byte[] fieldBuffer, final MonitorMarketDeleteRequestMessage msg) {
        switch (tag) {
            default:
                // empty
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(final short tag, final MonitorMarketDeleteRequestMessage msg) {
        byte[] ret = null;

        switch (tag) {
            default:
                // empty
        }

        return ret;
    }

}
