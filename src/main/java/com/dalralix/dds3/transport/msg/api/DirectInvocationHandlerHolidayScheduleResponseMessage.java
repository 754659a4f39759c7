/*
 * Exposes the fields of a HolidayScheduleResponseMessage by short id, so they can be fetched or
 * assigned through direct accessor calls. init registers each field's name, id and type through
 * addField, and the getter and setter switches must use the same ids. The main payload is a single
 * raw Map, scheduleByTypeByInstrument. The header fields and userName share their ids with the
 * other handlers shown. The compressed and lazy-decoding methods return null or do nothing for
 * every id.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.Map;

public class DirectInvocationHandlerHolidayScheduleResponseMessage extends DirectInvocationHandler<HolidayScheduleResponseMessage> {

    /**
     * Serialization id checked when a serialized handler is read back.
     */
    private static final long serialVersionUID = 222000001497426382L;

    /**
     * Registers eleven fields: the schedule map, userName, and nine header fields.
     */
    public void init() {
        FieldInfo<?> fieldInfo;

        // Raw Map.class fixes only the container type; key and value types are not recorded or
        // checked here.
        fieldInfo = new FieldInfo<Map>("scheduleByTypeByInstrument", (short) 7269, Map.class);
        addField(fieldInfo);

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
     * Returns the value stored under the id. For example, id 7269 returns
     * message.getScheduleByTypeByInstrument(), and an id absent from init gives null.
     */
    public Object getFieldValue(short fieldId, HolidayScheduleResponseMessage message) {
        switch(fieldId) {
            case (short) 7269: return message.getScheduleByTypeByInstrument();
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
     * No compressed fields exist here, so null is returned for any id.
     */
    public byte[] getCompressedFieldValue(short fieldId, HolidayScheduleResponseMessage message) {
        switch(fieldId) {
            default: return null;
        }
    }

    /**
     * Casts value and calls the matching setter. The Map cast is unchecked past the container
     * type. A non-Map value for id 7269 throws ClassCastException, and ids with no case are
     * ignored.
     */
    public void setFieldValue(short fieldId, Object value, HolidayScheduleResponseMessage message) {
        switch(fieldId) {
            case (short) 7269: message.setScheduleByTypeByInstrument((Map) value); break;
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
     * Does nothing for every id.
     */
    public void setCompressedFieldValue(short fieldId, byte[] value, HolidayScheduleResponseMessage message) {
        switch(fieldId) {
            default: return;
        }
    }

    /**
     * Creates a new response on every call; instances are never reused.
     */
    public HolidayScheduleResponseMessage createNewInstance() {
        return new HolidayScheduleResponseMessage();
    }

    /**
     * The bytes are discarded for every id.
     */
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, HolidayScheduleResponseMessage message) {
        switch(fieldId) {
            default: return;
        }
    }

    /**
     * Returns null for every id.
     */
    public byte[] getLazyDecodingFieldValue(short fieldId, HolidayScheduleResponseMessage message) {
        switch(fieldId) {
            default: return null;
        }
    }

}
