/*
 * Gives the binary transport id-based access to a StrategyRunChunkRequestMessage: the eight shared
 * header fields plus fileName, content as a byte array and a parameters list of StrategyParameter.
 * init passes the eleven FieldInfo entries to addField, getFieldValue and setFieldValue switch on
 * the same ids, and createNewInstance supplies the empty message to fill. This request registers
 * no pid, so id -8695 is unknown here. The compressed and lazy-decoding hooks do nothing for this
 * type.
 */
package com.dalralix.dds3.transport.msg.jss;

/**
 * Field table of StrategyRunChunkRequestMessage: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerStrategyRunChunkRequestMessage extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.jss.StrategyRunChunkRequestMessage> {

    /**
     * Serialization id; a different value stops earlier serialized handlers from loading.
     */
    private static final long serialVersionUID = 110000000259478900L;

    @Override
    public void init() {
        com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> fieldInfo;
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
        // fileName (-32610), content (-31153) and parameters (-23236) follow the eight header
        // fields; parameters shares its id with the live-parameters response.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("fileName", (short) -32610, java.lang.String.class);
        addField(fieldInfo);
        // Registered with byte[].class, so setFieldValue expects a byte[] or null for this id.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("content", (short) -31153, byte[].class);
        addField(fieldInfo);
        // Raw List class: the StrategyParameter element type is stated only by the cast in
        // setFieldValue.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("parameters", (short) -23236, java.util.List.class);
        addField(fieldInfo);
    }

    /**
     * E.g. (short) -31153 returns message.getContent(), while (short) -8695 falls to default
     * because this message has no pid.
     */
    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.jss.StrategyRunChunkRequestMessage message) {
        switch (fieldId) {
            case -31160: return message.getUserId();
            case -29489: return message.getSynchRequestId();
            case -28332: return message.getTimestamp();
            case -23568: return message.getCounter();
            case -23478: return message.getSourceServiceType();
            case 9208: return message.getAccountLoginId();
            case 15729: return message.getSourceNode();
            case 17261: return message.getRequestId();
            case -32610: return message.getFileName();
            case -31153: return message.getContent();
            case -23236: return message.getParameters();
            // An unknown id and a null field both come back as null.
            default: return null;
        }
    }

    /**
     * Returns null for every id, content included; nothing here is held compressed.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.jss.StrategyRunChunkRequestMessage message) {
        return null;
    }

    /**
     * Casts follow the registered types; a wrong type throws ClassCastException and null is passed
     * through to the setter.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.jss.StrategyRunChunkRequestMessage message) {
        switch (fieldId) {
            case -31160: message.setUserId((String) value); break;
            case -29489: message.setSynchRequestId((Long) value); break;
            case -28332: message.setTimestamp((Long) value); break;
            case -23568: message.setCounter((Long) value); break;
            case -23478: message.setSourceServiceType((String) value); break;
            case 9208: message.setAccountLoginId((String) value); break;
            case 15729: message.setSourceNode((String) value); break;
            case 17261: message.setRequestId((String) value); break;
            case -32610: message.setFileName((String) value); break;
            case -31153: message.setContent((byte[]) value); break;
            // The generic cast is unchecked at run time: a list with other element types is
            // accepted here and fails only when an element is used as a StrategyParameter.
            case -23236: message.setParameters((java.util.List<StrategyParameter>) value); break;
            // Unregistered ids are ignored.
            default: break;
        }
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.jss.StrategyRunChunkRequestMessage message) {
    }

    /**
     * Builds a new message on every call so decoded chunks share no state.
     */
    @Override
    public com.dalralix.dds3.transport.msg.jss.StrategyRunChunkRequestMessage createNewInstance() {
        return new com.dalralix.dds3.transport.msg.jss.StrategyRunChunkRequestMessage();
    }

    /**
     * Lazy-decoding bytes are ignored for every id, and the getter below returns null.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.jss.StrategyRunChunkRequestMessage message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.jss.StrategyRunChunkRequestMessage message) {
        return null;
    }
}
