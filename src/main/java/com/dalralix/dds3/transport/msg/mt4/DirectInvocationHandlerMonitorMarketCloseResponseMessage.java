/*
 * Binds each field of a MonitorMarketCloseResponseMessage to a fixed short tag for the
 * DirectInvocationHandler base class of the binary protocol package. init registers one FieldInfo
 * per field, pairing a name, a tag and a value class. getFieldValue and setFieldValue dispatch on
 * those same tags to the message's getters and setters. createNewInstance supplies an empty
 * message that setFieldValue can then populate tag by tag. The compressed and lazy-decoding hooks
 * contain no tag cases, so no field of this message goes through them.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

/**
 * Direct Invocation handler for objects {@link MonitorMarketCloseResponseMessage}.
 * 
 */
public class DirectInvocationHandlerMonitorMarketCloseResponseMessage extends
        DirectInvocationHandler<MonitorMarketCloseResponseMessage> {

    /** Serial Version UID. */
    private static final long serialVersionUID = 221999998653329690L;

    /**
     * Registers fifteen descriptors, one per message field. Every tag given here must also appear
     * as a case label in getFieldValue and setFieldValue. Otherwise a registered field reads back
     * as null and writes to it are silently dropped.
     */
    @Override
    public void init() {
        // A single local is reused for each descriptor. This works because addField receives each
        // FieldInfo before the variable is reassigned.
        FieldInfo<?> fieldInfo;
        // Worked example: tag 17184 names ticket, so getFieldValue(17184, msg) lands on case 17184
        // and returns msg.getTicket(). The same tag is used for ticket in every handler of this
        // package shown here.
        fieldInfo = new FieldInfo<Long>("ticket", (short) 17184, Long.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<Double>("priceExecuted", (short) -13953, Double.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<Double>("amountExecuted", (short) -30223, Double.class);
        addField(fieldInfo);
        // responseResult is described by its own ResponseResult class, and setFieldValue casts
        // incoming values back to that type.
        fieldInfo = new FieldInfo<ResponseResult>("responseResult", (short) 14062,
                ResponseResult.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<String>("message", (short) 18888, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<String>("notes", (short) -20818, String.class);
        addField(fieldInfo);
        // mode is the only descriptor registered with a primitive class, byte.class, while the
        // other numeric fields use wrapper classes. setFieldValue still casts the incoming value
        // to the boxed Byte.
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
     * Reads one field chosen by its tag; the short argument is compared against int case constants
     * that all lie in the short range. ret stays null for any tag not listed, so a caller cannot
     * tell an unknown tag from a field whose getter returns null.
     */
    @Override
    public Object getFieldValue(final short tag, final MonitorMarketCloseResponseMessage msg) {
        Object ret = null;

        switch (tag) {
            case 17184:
                ret = msg.getTicket();
                break;
            case -13953:
                ret = msg.getPriceExecuted();
                break;
            case -30223:
                ret = msg.getAmountExecuted();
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
            // Unknown tags fall through here and leave ret as null, without throwing.
            default:
                // empty
        }

        return ret;
    }

    /**
     * No tag has a case here, so this returns null for every tag; no field of this message has a
     * compressed form.
     */
    @Override
    public byte[] getCompressedFieldValue(final short tag, final MonitorMarketCloseResponseMessage msg) {
        byte[] ret = null;

        switch (tag) {
            default:
                // empty
        }

        return ret;
    }

    /**
     * Writes one field chosen by its tag, casting the untyped value to that field's class. If the
     * value's runtime type differs, for example a Double sent for tag 17184, the cast throws
     * ClassCastException before the setter runs. An unknown tag leaves msg unchanged.
     */
    @Override
    public void setFieldValue(final short tag, final Object value, final MonitorMarketCloseResponseMessage msg) {
        switch (tag) {
            case 17184:
                msg.setTicket((Long) value);
                break;
            case -13953:
                msg.setPriceExecuted((Double) value);
                break;
            case -30223:
                msg.setAmountExecuted((Double) value);
                break;
            case 14062:
                msg.setResponseResult((ResponseResult) value);
                break;
            case 18888:
                msg.setMessage((String) value);
                break;
            case -20818:
                msg.setNotes((String) value);
                break;
            case -13763:
                // The value must be a boxed Byte here, whatever class the mode descriptor was
                // registered with.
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

    /**
     * The switch has only a default branch, so any compressed bytes passed in are ignored and msg
     * is not touched.
     */
    @Override
    public void setCompressedFieldValue(final short tag, final byte[] value, final MonitorMarketCloseResponseMessage msg) {
        switch (tag) {
            default:
                // empty
        }
    }

    /**
     * Returns a new, separate message on each call, so instances filled through setFieldValue
     * never share state.
     */
    @Override
    public MonitorMarketCloseResponseMessage createNewInstance() {
        return new MonitorMarketCloseResponseMessage();
    }

    /**
     * Lazy decoding is not wired for any tag, so fieldBuffer is never read and msg stays
     * unchanged.
     */
    @Override
    public void setLazyDecodingFieldValue(final short tag, final byte[] fieldBuffer, final MonitorMarketCloseResponseMessage msg) {
        switch (tag) {
            default:
                // empty
        }
    }

    /**
     * Returns null for every tag, matching the empty setLazyDecodingFieldValue above.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(final short tag, final MonitorMarketCloseResponseMessage msg) {
        byte[] ret = null;

        switch (tag) {
            default:
                // empty
        }

        return ret;
    }

}
