/*
 * Maps a RouterSettingsMessage to and from numbered fields. init registers each field's name,
 * short id and Java type, and getFieldValue and setFieldValue switch on the same ids to call the
 * message's getters and setters. The compressed and lazy-decoding accessors have no cases, so
 * every field goes through the plain value path.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerRouterSettingsMessage extends DirectInvocationHandler<RouterSettingsMessage> {
    private static final long serialVersionUID = 221999998114301143L;

    /**
     * Each id registered here needs a matching case in both getFieldValue and setFieldValue; a
     * field added here alone would read as null and its writes would be ignored.
     */
    public void init() {
        FieldInfo<?> info;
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
     * Returns the getter result for a known id; for example fieldId -28332 yields getTimestamp().
     * Any id not listed falls to null, which a caller cannot tell apart from a field whose value
     * is null.
     */
    public Object getFieldValue(short fieldId, RouterSettingsMessage targetObject) {
        switch (fieldId) {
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
     * No field is compressed, so this returns null for every id.
     */
    public byte[] getCompressedFieldValue(short fieldId, RouterSettingsMessage targetObject) {
        switch (fieldId) {
            default: return null;
        }
    }

    /**
     * Each cast follows the type registered in init, so a value of another type throws
     * ClassCastException. An unlisted id leaves the target unchanged.
     */
    public void setFieldValue(short fieldId, Object value, RouterSettingsMessage targetObject) {
        switch (fieldId) {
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
    public void setCompressedFieldValue(short fieldId, byte[] value, RouterSettingsMessage targetObject) {
        switch (fieldId) {
        }
    }

    /**
     * Supplies a new, empty RouterSettingsMessage that setFieldValue can then fill.
     */
    public RouterSettingsMessage createNewInstance() {
        return new RouterSettingsMessage();
    }

    /**
     * The switch is empty, so lazily decoded bytes are dropped for every id.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, RouterSettingsMessage targetObject) {
        switch (fieldId) {
        }
    }

    /**
     * Returns null for every id, because no field is lazily decoded.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, RouterSettingsMessage targetObject) {
        switch (fieldId) {
            default: return null;
        }
    }

}
