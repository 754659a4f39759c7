/*
 * Gives the binary protocol layer access to StrategyUpdateResponseMessage fields by short id. init
 * registers ten fields: the common eight, pid, and a String reason. getFieldValue and
 * setFieldValue switch over those ids and call the matching accessor, returning null or doing
 * nothing for any other id. createNewInstance creates the object a reader populates. The
 * compressed and lazy-decoding hooks are empty or return null.
 */
package com.dalralix.dds3.transport.msg.jss;

/**
 * Field table of StrategyUpdateResponseMessage: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerStrategyUpdateResponseMessage extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.jss.StrategyUpdateResponseMessage> {

    /**
     * If instances go through Java serialization, this value must agree between the writing and
     * reading sides, or deserialization throws InvalidClassException.
     */
    private static final long serialVersionUID = 110000105610193300L;

    /**
     * Registration and the two switches must stay in step. Every name, id and class pair added
     * here needs the same id handled in getFieldValue and setFieldValue.
     */
    @Override
    public void init() {
        // Reassigned after each addField call, so each registration is its own FieldInfo.
        com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> fieldInfo;
        // The (short) cast narrows the int literal. Every id must fit the short range and be
        // distinct, or the duplicate case labels below stop compilation.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("synchRequestId", (short) -29489, java.lang.Long.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("userId", (short) -31160, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("requestId", (short) 17261, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("accountLoginId", (short) 9208, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("sourceNode", (short) 15729, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("sourceServiceType", (short) -23478, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("timestamp", (short) -28332, java.lang.Long.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("counter", (short) -23568, java.lang.Long.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("pid", (short) -8695, java.lang.String.class);
        addField(fieldInfo);
        // reason, a String at id -19257, is the field that sets this handler apart from the stop
        // messages' nine.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("reason", (short) -19257, java.lang.String.class);
        addField(fieldInfo);
    }

    /**
     * Example: id -19257 returns getReason(). Case order differs from init order, which does not
     * matter because only the ids must match. Unknown ids give null.
     */
    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.jss.StrategyUpdateResponseMessage message) {
        switch (fieldId) {
            case -31160: return message.getUserId();
            case -29489: return message.getSynchRequestId();
            case -28332: return message.getTimestamp();
            case -23568: return message.getCounter();
            case -23478: return message.getSourceServiceType();
            case 9208: return message.getAccountLoginId();
            case 15729: return message.getSourceNode();
            case 17261: return message.getRequestId();
            case -8695: return message.getPid();
            case -19257: return message.getReason();
            default: return null;
        }
    }

    /**
     * Always null; this message has no compressed field.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.jss.StrategyUpdateResponseMessage message) {
        return null;
    }

    /**
     * Passing "done" with id -19257 calls setReason("done"). A String given for a Long id such as
     * -28332 throws ClassCastException. null reaches the setter as is, and an unmatched id changes
     * nothing.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.jss.StrategyUpdateResponseMessage message) {
        switch (fieldId) {
            case -31160: message.setUserId((String) value); break;
            case -29489: message.setSynchRequestId((Long) value); break;
            case -28332: message.setTimestamp((Long) value); break;
            case -23568: message.setCounter((Long) value); break;
            case -23478: message.setSourceServiceType((String) value); break;
            case 9208: message.setAccountLoginId((String) value); break;
            case 15729: message.setSourceNode((String) value); break;
            case 17261: message.setRequestId((String) value); break;
            case -8695: message.setPid((String) value); break;
            case -19257: message.setReason((String) value); break;
            default: break;
        }
    }

    /**
     * Empty: compressed bytes are not applied.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.jss.StrategyUpdateResponseMessage message) {
    }

    /**
     * Returns a new message per call, built with the no-argument constructor.
     */
    @Override
    public com.dalralix.dds3.transport.msg.jss.StrategyUpdateResponseMessage createNewInstance() {
        return new com.dalralix.dds3.transport.msg.jss.StrategyUpdateResponseMessage();
    }

    /**
     * Lazily decoded bytes are ignored.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.jss.StrategyUpdateResponseMessage message) {
    }

    /**
     * Null for every id, matching the no-op setter.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.jss.StrategyUpdateResponseMessage message) {
        return null;
    }
}
