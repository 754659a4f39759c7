/*
 * Binds the eleven properties of an OvexInstrumentSettingsMessage to short IDs for the
 * binary-protocol handler base. init() registers each property with addField, and getFieldValue
 * and setFieldValue switch on the same IDs to call the matching getter or setter. Only three IDs
 * are specific to this message: instrument, lotAmount and exposureResetEnabled. The other eight
 * match the common properties of the other handlers in this package.
 */
package com.dalralix.msg.router.settings;

public class DirectInvocationHandlerOvexInstrumentSettingsMessage extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<OvexInstrumentSettingsMessage> {

    /**
     * Java serialization checks this value when a serialized handler is read back.
     */
    private static final long serialVersionUID = 222000002057951423L;

    /**
     * The constructor does no setup; fields are added only when init() runs.
     */
    @SuppressWarnings("unused")
    public DirectInvocationHandlerOvexInstrumentSettingsMessage() {

    }

    /**
     * Registers the three instrument properties first, then the eight common ones, by handing each
     * FieldInfo to addField before the local variable is reused.
     */
    @Override
    public void init() {
        com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> field;

         

        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<String>(
                                 "instrument" /*Property name*/,
                                 (short) 12424 /*ID*/,
                                 String.class /*Field type*/);
        addField(field);


        // lotAmount is carried as a BigDecimal, and this handler applies no rounding or scale to
        // it.
        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<java.math.BigDecimal>(
                                 "lotAmount" /*Property name*/,
                                 (short) 29512 /*ID*/,
                                 java.math.BigDecimal.class /*Field type*/);
        addField(field);


        // The generic argument is Boolean while the Class is the primitive boolean.class, since
        // generics cannot take primitives.
        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Boolean>(
                                 "exposureResetEnabled" /*Property name*/,
                                 (short) -12220 /*ID*/,
                                 boolean.class /*Field type*/);
        addField(field);

        // synchRequestId through counter use the same names, IDs and classes as in the other three
        // handlers.
        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Long>(
                                 "synchRequestId" /*Property name*/,
                                 (short) -29489 /*ID*/,
                                 Long.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<String>(
                                 "userId" /*Property name*/,
                                 (short) -31160 /*ID*/,
                                 String.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<String>(
                                 "requestId" /*Property name*/,
                                 (short) 17261 /*ID*/,
                                 String.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<String>(
                                 "accountLoginId" /*Property name*/,
                                 (short) 9208 /*ID*/,
                                 String.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<String>(
                                 "sourceNode" /*Property name*/,
                                 (short) 15729 /*ID*/,
                                 String.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<String>(
                                 "sourceServiceType" /*Property name*/,
                                 (short) -23478 /*ID*/,
                                 String.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Long>(
                                 "timestamp" /*Property name*/,
                                 (short) -28332 /*ID*/,
                                 Long.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Long>(
                                 "counter" /*Property name*/,
                                 (short) -23568 /*ID*/,
                                 Long.class /*Field type*/);
        addField(field);
    }

    /**
     * For example, fieldId 12424 returns t.getInstrument() and -12220 returns the boxed result of
     * isExposureResetEnabled(); an unknown ID returns null without touching t.
     */
    @Override
    public Object getFieldValue(short fieldId, OvexInstrumentSettingsMessage t){
        switch (fieldId) {
            case 12424:
                return t.getInstrument();
            case 29512:
                return t.getLotAmount();
            case -12220:
                return t.isExposureResetEnabled();
            case -29489:
                return t.getSynchRequestId();
            case -31160:
                return t.getUserId();
            case 17261:
                return t.getRequestId();
            case 9208:
                return t.getAccountLoginId();
            case 15729:
                return t.getSourceNode();
            case -23478:
                return t.getSourceServiceType();
            case -28332:
                return t.getTimestamp();
            case -23568:
                return t.getCounter();
            default:
                return null;
        }
    }

    /**
     * Every ID falls to default, so null is returned for all of them.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, OvexInstrumentSettingsMessage t){
        switch (fieldId) {
            default:
                return null;
        }
    }

    /**
     * Casts value to the case's class before calling the setter: a wrong runtime type throws
     * ClassCastException, null passes the cast, and an unmatched ID changes nothing.
     */
    @Override
    public void setFieldValue(short fieldId, Object value, OvexInstrumentSettingsMessage t){
        switch (fieldId) {
            case 12424:
                t.setInstrument((String) value);
            break;
            case 29512:
                t.setLotAmount((java.math.BigDecimal) value);
            break;
            case -12220:
                t.setExposureResetEnabled((Boolean) value);
            break;
            case -29489:
                t.setSynchRequestId((Long) value);
            break;
            case -31160:
                t.setUserId((String) value);
            break;
            case 17261:
                t.setRequestId((String) value);
            break;
            case 9208:
                t.setAccountLoginId((String) value);
            break;
            case 15729:
                t.setSourceNode((String) value);
            break;
            case -23478:
                t.setSourceServiceType((String) value);
            break;
            case -28332:
                t.setTimestamp((Long) value);
            break;
            case -23568:
                t.setCounter((Long) value);
            break;
        }

    }

    /**
     * Compressed bytes are ignored for every ID.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, OvexInstrumentSettingsMessage t){

    }

    /**
     * A fresh, empty message on each call.
     */
    @Override
    public OvexInstrumentSettingsMessage createNewInstance() {
        return new OvexInstrumentSettingsMessage();
    }

    /**
     * Lazy-decoding bytes are discarded, and t keeps its values.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, OvexInstrumentSettingsMessage t) {
       
    }

    /**
     * No ID has an undecoded byte form, so this returns null for every field.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, OvexInstrumentSettingsMessage t) {
        return null;
    }
}
