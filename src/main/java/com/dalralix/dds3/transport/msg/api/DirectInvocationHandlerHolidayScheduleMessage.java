/*
 * Binds the fields of a HolidayScheduleMessage to short ids and moves values in and out through
 * plain accessor calls. init registers a FieldInfo per field through addField. getFieldValue and
 * setFieldValue switch on those same ids, so adding or renumbering a field means changing init and
 * both switches together. Six of the fields are schedule lists typed only as the raw List. The
 * compressed and lazy-decoding methods return null or do nothing for any id.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.List;

public class DirectInvocationHandlerHolidayScheduleMessage extends DirectInvocationHandler<HolidayScheduleMessage> {

    /**
     * Fixed serialization id; a serialized handler written with a different value fails to
     * deserialize.
     */
    private static final long serialVersionUID = 222000000520833359L;

    /**
     * Registers sixteen fields: an integer id, six schedule lists, and nine header fields from
     * sessionId to counter.
     */
    public void init() {
        FieldInfo<?> fieldInfo;

        // Uses Integer.class, so the id is carried boxed and may be null; setFieldValue casts it
        // back to Integer.
        fieldInfo = new FieldInfo<Integer>("id", (short) 7254, Integer.class);
        addField(fieldInfo);

        // Raw List.class records only the container type, so nothing here fixes or checks what the
        // lists hold.
        fieldInfo = new FieldInfo<List>("customHolidayScheduleDetails", (short) 29532, List.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<List>("regularHourlyHolidayScheduleDetails", (short) 11357, List.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<List>("regularDailyHolidayScheduleDetails", (short) 30049, List.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<List>("regularWeeklyHolidayScheduleDetails", (short) 8043, List.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<List>("regularMonthlyHolidayScheduleDetails", (short) 16746, List.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<List>("regularYearlyHolidayScheduleDetails", (short) 8085, List.class);
        addField(fieldInfo);

        // sessionId through counter reuse the names, types and ids of the other handlers shown.
        // For example, sessionId is 28132 and counter is -23568 in each, so one id denotes the
        // same header field across these messages.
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
     * Each case returns the accessor result as is. A list comes back as whatever object the getter
     * returns, and any id missing from init yields null.
     */
    public Object getFieldValue(short fieldId, HolidayScheduleMessage message) {
        switch(fieldId) {
            case (short) 7254: return message.getId();
            case (short) 29532: return message.getCustomHolidayScheduleDetails();
            case (short) 11357: return message.getRegularHourlyHolidayScheduleDetails();
            case (short) 30049: return message.getRegularDailyHolidayScheduleDetails();
            case (short) 8043: return message.getRegularWeeklyHolidayScheduleDetails();
            case (short) 16746: return message.getRegularMonthlyHolidayScheduleDetails();
            case (short) 8085: return message.getRegularYearlyHolidayScheduleDetails();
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
     * Holds no compressed fields, so every id, listed or not, returns null.
     */
    public byte[] getCompressedFieldValue(short fieldId, HolidayScheduleMessage message) {
        switch(fieldId) {
            default: return null;
        }
    }

    /**
     * Casts value and hands it to the setter for that id. The List casts are unchecked: a list of
     * any element type passes them, and the mismatch shows up only where its elements are later
     * used as a specific type. A non-List value throws ClassCastException. An unknown id is
     * ignored because there is no default branch.
     */
    public void setFieldValue(short fieldId, Object value, HolidayScheduleMessage message) {
        switch(fieldId) {
            case (short) 7254: message.setId((Integer) value); break;
            case (short) 29532: message.setCustomHolidayScheduleDetails((List) value); break;
            case (short) 11357: message.setRegularHourlyHolidayScheduleDetails((List) value); break;
            case (short) 30049: message.setRegularDailyHolidayScheduleDetails((List) value); break;
            case (short) 8043: message.setRegularWeeklyHolidayScheduleDetails((List) value); break;
            case (short) 16746: message.setRegularMonthlyHolidayScheduleDetails((List) value); break;
            case (short) 8085: message.setRegularYearlyHolidayScheduleDetails((List) value); break;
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
     * Does nothing for any id; the bytes are dropped.
     */
    public void setCompressedFieldValue(short fieldId, byte[] value, HolidayScheduleMessage message) {
        switch(fieldId) {
            default: return;
        }
    }

    /**
     * Supplies a fresh, unshared message on every call.
     */
    public HolidayScheduleMessage createNewInstance() {
        return new HolidayScheduleMessage();
    }

    /**
     * No field uses lazy decoding, so every id falls to default and the bytes are discarded.
     */
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, HolidayScheduleMessage message) {
        switch(fieldId) {
            default: return;
        }
    }

    /**
     * Returns null for every id.
     */
    public byte[] getLazyDecodingFieldValue(short fieldId, HolidayScheduleMessage message) {
        switch(fieldId) {
            default: return null;
        }
    }

}
