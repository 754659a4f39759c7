/*
 * Connects the fields of a HolidayScheduleRequestMessage to short ids, so values can be read or
 * stored by id without reflection. init hands one FieldInfo per field to addField. getFieldValue
 * and setFieldValue dispatch on the same literals to the matching getter or setter, so each id
 * must stay identical in all three places. The two selection fields are raw Sets. The compressed
 * and lazy-decoding methods handle no field.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.Set;

public class DirectInvocationHandlerHolidayScheduleRequestMessage extends DirectInvocationHandler<HolidayScheduleRequestMessage> {

    /**
     * Serialization id; changing it breaks reading handlers serialized under the old value.
     */
    private static final long serialVersionUID = 222000000759737392L;

    /**
     * Registers twelve fields: two Sets, userName, and the nine header fields shared with the
     * other handlers shown.
     */
    public void init() {
        FieldInfo<?> fieldInfo;

        // Typed as raw Set.class, so the element type of holidayScheduleTypes is neither fixed nor
        // checked here.
        fieldInfo = new FieldInfo<Set>("holidayScheduleTypes", (short) -5952, Set.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<Set>("instruments", (short) -10266, Set.class);
        addField(fieldInfo);

        // userName has id 14530, the same id the response handler uses for its userName.
        fieldInfo = new FieldInfo<String>("userName", (short) 14530, String.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<String>("sessionId", (short) 28132, String.class);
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
     * Looks up the getter for the id. For example, -10266 returns message.getInstruments()
     * unchanged; an unregistered id yields null.
     */
    public Object getFieldValue(short fieldId, HolidayScheduleRequestMessage message) {
        switch(fieldId) {
            case (short) -5952: return message.getHolidayScheduleTypes();
            case (short) -10266: return message.getInstruments();
            case (short) 14530: return message.getUserName();
            case (short) 28132: return message.getSessionId();
            case (short) -29489: return message.getSynchRequestId();
            case (short) -31160: return message.getUserId();
            case (short) 17261: return message.getRequestId();
            case (short) 9208: return message.getAccountLoginId();
            case (short) 15729: return message.getSourceNode();
            case (short) -23478: return message.getSourceServiceType();
            case (short) -28332: return message.getTimestamp();
            case (short) -23568: return message.getCounter();
            default: return null;
        }
    }

    /**
     * Every id returns null, since no field here has a compressed form.
     */
    public byte[] getCompressedFieldValue(short fieldId, HolidayScheduleRequestMessage message) {
        switch(fieldId) {
            default: return null;
        }
    }

    /**
     * Each branch casts before calling the setter. The Set casts check only that value is a Set,
     * not its elements, so a Set holding unexpected types is accepted here. A wrong top-level type
     * throws ClassCastException, and an unknown id is ignored.
     */
    public void setFieldValue(short fieldId, Object value, HolidayScheduleRequestMessage message) {
        switch(fieldId) {
            case (short) -5952: message.setHolidayScheduleTypes((Set) value); break;
            case (short) -10266: message.setInstruments((Set) value); break;
            case (short) 14530: message.setUserName((String) value); break;
            case (short) 28132: message.setSessionId((String) value); break;
            case (short) -29489: message.setSynchRequestId((Long) value); break;
            case (short) -31160: message.setUserId((String) value); break;
            case (short) 17261: message.setRequestId((String) value); break;
            case (short) 9208: message.setAccountLoginId((String) value); break;
            case (short) 15729: message.setSourceNode((String) value); break;
            case (short) -23478: message.setSourceServiceType((String) value); break;
            case (short) -28332: message.setTimestamp((Long) value); break;
            case (short) -23568: message.setCounter((Long) value); break;
        }
    }

    /**
     * Ignores the bytes for any id.
     */
    public void setCompressedFieldValue(short fieldId, byte[] value, HolidayScheduleRequestMessage message) {
        switch(fieldId) {
            default: return;
        }
    }

    /**
     * Returns a new empty request on each call.
     */
    public HolidayScheduleRequestMessage createNewInstance() {
        return new HolidayScheduleRequestMessage();
    }

    /**
     * Discards the bytes whatever the id.
     */
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, HolidayScheduleRequestMessage message) {
        switch(fieldId) {
            default: return;
        }
    }

    /**
     * Always null, since no field is lazily decoded.
     */
    public byte[] getLazyDecodingFieldValue(short fieldId, HolidayScheduleRequestMessage message) {
        switch(fieldId) {
            default: return null;
        }
    }

}
