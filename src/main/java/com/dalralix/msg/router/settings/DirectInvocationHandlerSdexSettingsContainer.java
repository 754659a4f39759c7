/*
 * Maps an SdexSettingsContainer to and from numbered fields. The container pairs one
 * SdexSettingsMessage under sdexSettings with a List under instrumentSettings, plus the same eight
 * header fields and ids used by the other two handlers. init registers name, id and type, and
 * getFieldValue and setFieldValue switch on those ids. The compressed and lazy-decoding paths have
 * no cases.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerSdexSettingsContainer extends DirectInvocationHandler<SdexSettingsContainer> {
    private static final long serialVersionUID = 222000000801701430L;

    /**
     * Each id registered here needs a case in both switches; otherwise the field reads as null and
     * writes to it are dropped.
     */
    public void init() {
        FieldInfo<?> info;
        // This field is registered with a message class as its type, so it holds a whole
        // SdexSettingsMessage object rather than a single value.
        info = new FieldInfo<>("sdexSettings", (short)3078, com.dalralix.msg.router.settings.SdexSettingsMessage.class);
        addField(info);
        // The type is a raw List, so no element type is recorded and nothing here checks what the
        // entries are.
        info = new FieldInfo<>("instrumentSettings", (short)10725, java.util.List.class);
        addField(info);
        info = new FieldInfo<>("synchRequestId", (short)-29489, java.lang.Long.class);
        addField(info);
        info = new FieldInfo<>("userId", (short)-31160, java.lang.String.class);
        addField(info);
        info = new FieldInfo<>("requestId", (short)17261, java.lang.String.class);
        addField(info);
        info = new FieldInfo<>("accountLoginId", (short)9208, java.lang.String.class);
        addField(info);
        info = new FieldInfo<>("sourceNode", (short)15729, java.lang.String.class);
        addField(info);
        info = new FieldInfo<>("sourceServiceType", (short)-23478, java.lang.String.class);
        addField(info);
        info = new FieldInfo<>("timestamp", (short)-28332, java.lang.Long.class);
        addField(info);
        info = new FieldInfo<>("counter", (short)-23568, java.lang.Long.class);
        addField(info);
    }

    /**
     * For example, 3078 returns getSdexSettings(). Unlisted ids return null, the same result as a
     * field whose value is null.
     */
    public Object getFieldValue(short fieldId, SdexSettingsContainer targetObject) {
        switch (fieldId) {
            case 3078: return targetObject.getSdexSettings();
            case 10725: return targetObject.getInstrumentSettings();
            case -29489: return targetObject.getSynchRequestId();
            case -31160: return targetObject.getUserId();
            case 17261: return targetObject.getRequestId();
            case 9208: return targetObject.getAccountLoginId();
            case 15729: return targetObject.getSourceNode();
            case -23478: return targetObject.getSourceServiceType();
            case -28332: return targetObject.getTimestamp();
            case -23568: return targetObject.getCounter();
            default: return null;
        }
    }


    /**
     * Returns null for every id, because no field is compressed.
     */
    public byte[] getCompressedFieldValue(short fieldId, SdexSettingsContainer targetObject) {
        switch (fieldId) {
            default: return null;
        }
    }

    /**
     * Casts the value to the registered type, so a value of the wrong type throws
     * ClassCastException. An unknown id leaves the container unchanged.
     */
    public void setFieldValue(short fieldId, Object value, SdexSettingsContainer targetObject) {
        switch (fieldId) {
            case 3078: targetObject.setSdexSettings((com.dalralix.msg.router.settings.SdexSettingsMessage) value); break;
            // The raw List cast is unchecked; only the List itself is type-checked, not its
            // elements.
            case 10725: targetObject.setInstrumentSettings((java.util.List) value); break;
            case -29489: targetObject.setSynchRequestId((Long) value); break;
            case -31160: targetObject.setUserId((String) value); break;
            case 17261: targetObject.setRequestId((String) value); break;
            case 9208: targetObject.setAccountLoginId((String) value); break;
            case 15729: targetObject.setSourceNode((String) value); break;
            case -23478: targetObject.setSourceServiceType((String) value); break;
            case -28332: targetObject.setTimestamp((Long) value); break;
            case -23568: targetObject.setCounter((Long) value); break;
        }
    }

    /**
     * The switch has no cases, so compressed input is ignored for every id.
     */
    public void setCompressedFieldValue(short fieldId, byte[] value, SdexSettingsContainer targetObject) {
        switch (fieldId) {
        }
    }

    /**
     * Supplies a new, empty container for setFieldValue to fill.
     */
    public SdexSettingsContainer createNewInstance() {
        return new SdexSettingsContainer();
    }

    /**
     * Lazily decoded bytes are dropped for every id.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, SdexSettingsContainer targetObject) {
        switch (fieldId) {
        }
    }

    /**
     * Returns null for every id, because no field is lazily decoded.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, SdexSettingsContainer targetObject) {
        switch (fieldId) {
            default: return null;
        }
    }

}
