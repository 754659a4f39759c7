/*
 * Maps the seventeen fields of AccountInfoMessageInit to short ids: the sixteen of the
 * AccountInfoMessage table plus baseCcyRnd under id -3493. This class extends the generic handler
 * directly rather than the AccountInfoMessage table, so every shared entry is repeated here, and
 * an entry added there must be copied here by hand. Unlike that table, createNewInstance returns a
 * real object, so of the two only this one can produce a message for decoding. Reads of unknown
 * ids give null, writes to them are ignored, and the compressed and lazy hooks are empty.
 */
package com.dalralix.dds3.transport.msg.acc;

/**
 * Field table of AccountInfoMessageInit: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerAccountInfoMessageInit extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit> {

    private static final long serialVersionUID = 110000115805647500L;

    @Override
    public void init() {
        com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> fieldInfo;
        // baseCcyRnd is the only field missing from the AccountInfoMessage table. It is registered
        // as Integer, and setFieldValue passes it on cast to Integer.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("baseCcyRnd", (short) -3493, java.lang.Integer.class);
        addField(fieldInfo);
        // From here on, the entries match the AccountInfoMessage table id for id and in the same
        // order.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("state", (short) 24446, com.dalralix.dds3.transport.msg.types.AccountState.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("currency", (short) -14690, java.lang.String.class);
        addField(fieldInfo);
        // instrQuote uses the raw Map type, to go with the unchecked cast to Map<String,
        // BigDecimal> in setFieldValue.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("instrQuote", (short) 9295, java.util.Map.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("global", (short) -10595, boolean.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("baseEquity", (short) -4245, java.math.BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("accountHash", (short) -17381, java.lang.Integer.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("equity", (short) -498, java.math.BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("leverage", (short) -8756, java.lang.Integer.class);
        addField(fieldInfo);
        // The eight header ids below are shared with the AQMessage and AccountInfoMessage tables.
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
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit message) {
        // The order of the cases does not affect lookup; the ids just have to match those
        // registered in init.
        switch (fieldId) {
            case -31160: return message.getUserId();
            case -29489: return message.getSynchRequestId();
            case -28332: return message.getTimestamp();
            case -23568: return message.getCounter();
            case -23478: return message.getSourceServiceType();
            case -17381: return message.getAccountHash();
            case -14690: return message.getCurrency();
            case -10595: return message.isGlobal();
            case -4245: return message.getBaseEquity();
            // Example: a call with id -3493 returns getBaseCcyRnd(). The same id sent to the
            // AccountInfoMessage table returns null, because that table has no such case.
            case -3493: return message.getBaseCcyRnd();
            case -8756: return message.getLeverage();
            case -498: return message.getEquity();
            case 9208: return message.getAccountLoginId();
            case 9295: return message.getInstrQuote();
            case 15729: return message.getSourceNode();
            case 17261: return message.getRequestId();
            case 24446: return message.getState();
            // Null here covers both an unregistered id and a registered field that holds null.
            default: return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit message) {
        // No field of this message has a compressed form, so every id gives null.
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit message) {
        switch (fieldId) {
            case -31160: message.setUserId((String) value); break;
            case -29489: message.setSynchRequestId((Long) value); break;
            case -28332: message.setTimestamp((Long) value); break;
            case -23568: message.setCounter((Long) value); break;
            case -23478: message.setSourceServiceType((String) value); break;
            case -17381: message.setAccountHash((Integer) value); break;
            case -14690: message.setCurrency((String) value); break;
            // A value that is not a Boolean throws ClassCastException for id -10595 before
            // setGlobal is reached.
            case -10595: message.setGlobal((Boolean) value); break;
            case -4245: message.setBaseEquity((java.math.BigDecimal) value); break;
            case -3493: message.setBaseCcyRnd((Integer) value); break;
            case -8756: message.setLeverage((Integer) value); break;
            case -498: message.setEquity((java.math.BigDecimal) value); break;
            case 9208: message.setAccountLoginId((String) value); break;
            // The unchecked cast lets through a map with other key or value types. A mismatch only
            // shows when its entries are read as String and BigDecimal.
            case 9295: message.setInstrQuote((java.util.Map<String, java.math.BigDecimal>) value); break;
            case 15729: message.setSourceNode((String) value); break;
            case 17261: message.setRequestId((String) value); break;
            case 24446: message.setState((com.dalralix.dds3.transport.msg.types.AccountState) value); break;
            // Ids outside the table leave the message unchanged.
            default: break;
        }
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit createNewInstance() {
        // Each call builds a new AccountInfoMessageInit, so messages made through this handler
        // never share an instance.
        return new com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit message) {
        // Lazy decoding is not used: the setter drops the bytes, and the getter returns null for
        // every id.
        return null;
    }
}
