/*
 * Gives id-based access to the fields of a RegularHourlyHolidayScheduleDetailMessage. Its field
 * set is the daily handler's set minus startHour and endHour, and the ids shared with that handler
 * keep the same values, so an id means the same field in both. init registers the fields.
 * getFieldValue and setFieldValue dispatch on the same ids, and createNewInstance gives an empty
 * message for setFieldValue to fill. The compressed and lazy-decoding methods do nothing with the
 * field ids.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerRegularHourlyHolidayScheduleDetailMessage extends DirectInvocationHandler<com.dalralix.dds3.transport.msg.api.RegularHourlyHolidayScheduleDetailMessage> {

    /**
     * Serialization identity of this handler; changing it breaks loading of instances serialized
     * with the old value.
     */
    private static final long serialVersionUID = 221999998625500861L;

    /**
     * Registers seven type-specific fields and the seven shared ones, fourteen in all; the hour
     * fields of the daily handler do not appear here.
     */
    public void init() {
        FieldInfo<?> f;
        // 31125 and 2614 are the same ids the daily handler uses for startMinute and endMinute.
        f = new FieldInfo<Integer>("startMinute", (short) 31125, Integer.class);
        this.addField(f);
        f = new FieldInfo<Integer>("endMinute", (short) 2614, Integer.class);
        this.addField(f);
        f = new FieldInfo<Integer>("id", (short) 7254, Integer.class);
        this.addField(f);
        f = new FieldInfo<String>("timezone", (short) 3837, String.class);
        this.addField(f);
        // The interval bounds are registered as Long, so values written by id must be boxed Long,
        // not Integer.
        f = new FieldInfo<Long>("detailIntervalStart", (short) -16394, Long.class);
        this.addField(f);
        f = new FieldInfo<Long>("detailIntervalEnd", (short) -31931, Long.class);
        this.addField(f);
        f = new FieldInfo<String>("sessionId", (short) 28132, String.class);
        this.addField(f);


        f = new FieldInfo<Long>("synchRequestId", (short) -29489, Long.class);

        this.addField(f);

        f = new FieldInfo<String>("userId", (short) -31160, String.class);

        this.addField(f);

        f = new FieldInfo<String>("requestId", (short) 17261, String.class);

        this.addField(f);

        f = new FieldInfo<String>("accountLoginId", (short) 9208, String.class);

        this.addField(f);

        f = new FieldInfo<String>("sourceNode", (short) 15729, String.class);

        this.addField(f);

        f = new FieldInfo<String>("sourceServiceType", (short) -23478, String.class);

        this.addField(f);

        f = new FieldInfo<Long>("timestamp", (short) -28332, Long.class);

        this.addField(f);

        f = new FieldInfo<Long>("counter", (short) -23568, Long.class);

        this.addField(f);

    }

    /**
     * Dispatches on fid to a single getter. For example, fid 7254 returns message.getId() and fid
     * 3837 returns message.getTimezone(). The daily handler's startHour id, -11903, has no case
     * here and falls to the default.
     */
    public Object getFieldValue(short fid, com.dalralix.dds3.transport.msg.api.RegularHourlyHolidayScheduleDetailMessage message) {
        switch (fid) {
            case 31125:
                return message.getStartMinute();
            case 2614:
                return message.getEndMinute();
            case 7254:
                return message.getId();
            case 3837:
                return message.getTimezone();
            case -16394:
                return message.getDetailIntervalStart();
            case -31931:
                return message.getDetailIntervalEnd();
            case 28132:
                return message.getSessionId();


            case -29489:
                return message.getSynchRequestId();


            case -31160:
                return message.getUserId();


            case 17261:
                return message.getRequestId();


            case 9208:
                return message.getAccountLoginId();


            case 15729:
                return message.getSourceNode();


            case -23478:
                return message.getSourceServiceType();


            case -28332:
                return message.getTimestamp();


            case -23568:
                return message.getCounter();

            // Unregistered ids, including the daily handler's hour ids, return null here.
            default:
                return null;
        }
    }

    /**
     * Returns null whatever fid is.
     */
    public byte[] getCompressedFieldValue(short fid,
                                          com.dalralix.dds3.transport.msg.api.RegularHourlyHolidayScheduleDetailMessage message) {
        return null;
    }

    /**
     * Casts fieldValue to the field's registered type and calls its setter. A wrong type throws
     * ClassCastException, and an id with no case, such as 20744 for endHour, leaves message
     * unchanged without any error.
     */
    public void setFieldValue(short fid, Object fieldValue,
                              com.dalralix.dds3.transport.msg.api.RegularHourlyHolidayScheduleDetailMessage message) {

        switch (fid) {
            case 31125:
                // The cast requires an Integer or null; a Long holding the same number throws
                // ClassCastException.
                message.setStartMinute((Integer) fieldValue);
                return;
            case 2614:
                message.setEndMinute((Integer) fieldValue);
                return;
            case 7254:
                message.setId((Integer) fieldValue);
                return;
            case 3837:
                message.setTimezone((String) fieldValue);
                return;
            case -16394:
                message.setDetailIntervalStart((Long) fieldValue);
                return;
            case -31931:
                message.setDetailIntervalEnd((Long) fieldValue);
                return;
            case 28132:
                message.setSessionId((String) fieldValue);
                return;


            case -29489:
                message.setSynchRequestId((Long) fieldValue);

                return;


            case -31160:
                message.setUserId((String) fieldValue);

                return;


            case 17261:
                message.setRequestId((String) fieldValue);

                return;


            case 9208:
                message.setAccountLoginId((String) fieldValue);

                return;


            case 15729:
                message.setSourceNode((String) fieldValue);

                return;


            case -23478:
                message.setSourceServiceType((String) fieldValue);

                return;


            case -28332:
                message.setTimestamp((Long) fieldValue);

                return;


            case -23568:
                message.setCounter((Long) fieldValue);

                return;

        }
    }

    public void setCompressedFieldValue(short fid, byte[] byteValue,
                                        com.dalralix.dds3.transport.msg.api.RegularHourlyHolidayScheduleDetailMessage message) {

        switch (fid) {

        }
    }

    /**
     * Returns a new message on every call, which setFieldValue can fill field by field.
     */
    public com.dalralix.dds3.transport.msg.api.RegularHourlyHolidayScheduleDetailMessage createNewInstance() {
        return new com.dalralix.dds3.transport.msg.api.RegularHourlyHolidayScheduleDetailMessage();
    }

    /**
     * The switch has no cases, so byteValue is ignored and message is left unchanged for every id.
     */
    public void setLazyDecodingFieldValue(short fid, byte[] byteValue,
                                          com.dalralix.dds3.transport.msg.api.RegularHourlyHolidayScheduleDetailMessage message) {

        switch (fid) {

        }
    }

    /**
     * The empty switch has no effect, so the method returns null for every id.
     */
    public byte[] getLazyDecodingFieldValue(short fid,
                                            com.dalralix.dds3.transport.msg.api.RegularHourlyHolidayScheduleDetailMessage message) {

        switch (fid) {

        }
        return null;
    }
}
