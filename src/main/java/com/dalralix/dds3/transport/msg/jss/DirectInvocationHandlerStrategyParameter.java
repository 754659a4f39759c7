/*
 * Id table for StrategyParameter, the element type of the parameters lists in the live-parameters
 * response and run-chunk request messages. init registers three String fields, id, type and value,
 * under ids 136, -21288 and -4108, and the two switches route those ids to the getters and
 * setters; none of these ids appears in the message handlers here. The compressed and lazy hooks
 * are no-ops.
 */
package com.dalralix.dds3.transport.msg.jss;

/**
 * Field table of StrategyParameter: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerStrategyParameter extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.jss.StrategyParameter> {

    /**
     * Keep this serialization id stable so earlier serialized handlers still deserialize.
     */
    private static final long serialVersionUID = 110000314024848600L;

    @Override
    public void init() {
        com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> fieldInfo;
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("id", (short) 136, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("type", (short) -21288, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("value", (short) -4108, java.lang.String.class);
        addField(fieldInfo);
    }

    /**
     * E.g. (short) 136 returns message.getId(); any unlisted id returns null.
     */
    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.jss.StrategyParameter message) {
        switch (fieldId) {
            case 136: return message.getId();
            case -21288: return message.getType();
            case -4108: return message.getValue();
            default: return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.jss.StrategyParameter message) {
        return null;
    }

    /**
     * All three fields are Strings, so each cast throws ClassCastException for a non-String value
     * and passes null through.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.jss.StrategyParameter message) {
        switch (fieldId) {
            case 136: message.setId((String) value); break;
            case -21288: message.setType((String) value); break;
            case -4108: message.setValue((String) value); break;
            // Unlisted ids change nothing.
            default: break;
        }
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.jss.StrategyParameter message) {
    }

    /**
     * A new, empty parameter per call.
     */
    @Override
    public com.dalralix.dds3.transport.msg.jss.StrategyParameter createNewInstance() {
        return new com.dalralix.dds3.transport.msg.jss.StrategyParameter();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.jss.StrategyParameter message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.jss.StrategyParameter message) {
        return null;
    }
}
