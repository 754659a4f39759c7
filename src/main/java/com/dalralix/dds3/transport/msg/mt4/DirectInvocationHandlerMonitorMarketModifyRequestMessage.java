/*
 * Binds each field of a MonitorMarketModifyRequestMessage to a short tag for the
 * DirectInvocationHandler base class. init declares fourteen fields: the ticket, new stopLoss and
 * takeProfit prices, an expiration, and the shared request bookkeeping fields. getFieldValue and
 * setFieldValue turn a tag into the matching getter or setter call. createNewInstance gives the
 * empty message those setters populate. No tag is handled by the compressed or lazy-decoding
 * hooks.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

/**
 * Direct Invocation handler for objects {@link MonitorMarketModifyRequestMessage}.
 * 
 */
public class DirectInvocationHandlerMonitorMarketModifyRequestMessage extends
        DirectInvocationHandler<MonitorMarketModifyRequestMessage> {

    /** Serial Version UID. */
    private static final long serialVersionUID = 222000001412352894L;

    /**
     * Registers fourteen descriptors. Compared with the delete request, it adds stopLoss (-5879),
     * takeProfit (24446) and expiration (19949). Each new tag must also be added to both switches,
     * or that field reads as null and is never set.
     */
    @Override
    public void init() {
        FieldInfo<?> fieldInfo;
        fieldInfo = new FieldInfo<Long>("ticket", (short) 17184, Long.class);
        addField(fieldInfo);
        // stopLoss and takeProfit are Double values, while expiration on the next descriptor is a
        // Long.
        fieldInfo = new FieldInfo<Double>("stopLoss", (short) -5879, Double.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<Double>("takeProfit", (short) 24446, Double.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<Long>("expiration", (short) 19949, Long.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<String>("notes", (short) -20818, String.class);
        addField(fieldInfo);
        // mode is the one descriptor using primitive byte.class rather than a wrapper class.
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
     * Returns the getter result for the field named by tag. Worked example: tag 24446 returns
     * msg.getTakeProfit(), and tag 14062, which is not registered for this message, returns null.
     */
    @Override
    public Object getFieldValue(final short tag, final MonitorMarketModifyRequestMessage msg) {
        Object ret = null;

        switch (tag) {
            case 17184:
                ret = msg.getTicket();
                break;
            case -5879:
                ret = msg.getStopLoss();
                break;
            case 24446:
                ret = msg.getTakeProfit();
                break;
            case 19949:
                ret = msg.getExpiration();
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
            // Any tag not registered in init ends here, and ret stays null.
            default:
                // empty
        }

        return ret;
    }

    /**
     * With no case labels, every tag falls to default and the method returns null.
     */
    @Override
    public byte[] getCompressedFieldValue(final short tag, final MonitorMarketModifyRequestMessage msg) {
        byte[] ret = null;

        switch (tag) {
            default:
                // empty
        }

        return ret;
    }

    /**
     * Casts value to the field's type and hands it to the matching setter. A mismatched runtime
     * type throws ClassCastException at the cast, and unknown tags change nothing.
     */
    @Override
    public void setFieldValue(final short tag, final Object value, final MonitorMarketModifyRequestMessage msg) {
        switch (tag) {
            case 17184:
                msg.setTicket((Long) value);
                break;
            case -5879:
                // The value must be a Double, or null, for this cast to succeed.
                msg.setStopLoss((Double) value);
                break;
            case 24446:
                msg.setTakeProfit((Double) value);
                break;
            case 19949:
                // expiration is cast to Long, unlike the Double prices above.
                msg.setExpiration((Long) value);
                break;
            case -20818:
                msg.setNotes((String) value);
                break;
            case -13763:
                // The value for mode must be a boxed Byte.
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
    public void setCompressedFieldValue(final short tag, final byte[] value, final MonitorMarketModifyRequestMessage msg) {
        switch (tag) {
            default:
                // empty
        }
    }

    @Override
    public MonitorMarketModifyRequestMessage createNewInstance() {
        return new MonitorMarketModifyRequestMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(final short tag, final byte[] fieldBuffer, final MonitorMarketModifyRequestMessage msg) {
        switch (tag) {
            default:
                // empty
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(final short tag, final MonitorMarketModifyRequestMessage msg) {
        byte[] ret = null;

        switch (tag) {
            default:
                // empty
        }

        return ret;
    }

}
