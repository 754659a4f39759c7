/*
 * Gives id-based access to the fields of a RegularDailyHolidayScheduleDetailMessage. init
 * registers nine fields of this type, then the seven shared fields common to every handler here,
 * each with a name, a short id and a Java class. getFieldValue and setFieldValue dispatch on
 * exactly those ids through direct getter and setter calls. Several of the ids, such as 31125 for
 * startMinute, are reused unchanged by the hourly handler, so the same id means the same field in
 * both types.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerRegularDailyHolidayScheduleDetailMessage extends DirectInvocationHandler<com.dalralix.dds3.transport.msg.api.RegularDailyHolidayScheduleDetailMessage> {

    /**
     * Serialization identity of this handler; changing it makes older serialized instances fail to
     * load.
     */
    private static final long serialVersionUID = 221999999794905531L;

    /**
     * Registers the fields with their types. All time parts are boxed Integer, the interval bounds
     * are Long, and timezone and sessionId are String.
     */
    public void init() {
        FieldInfo<?> f;
        // The four time-of-day parts (startHour, endHour, startMinute, endMinute) are registered
        // as separate Integer fields rather than as one combined value.
        f = new FieldInfo<Integer>("startHour", (short) -11903, Integer.class);
        this.addField(f);
        f = new FieldInfo<Integer>("endHour", (short) 20744, Integer.class);
        this.addField(f);
        f = new FieldInfo<Integer>("startMinute", (short) 31125, Integer.class);
        this.addField(f);
        f = new FieldInfo<Integer>("endMinute", (short) 2614, Integer.class);
        this.addField(f);
        // The id field's own numeric id is 7254; the field value and its registration id are
        // unrelated numbers.
        f = new FieldInfo<Integer>("id", (short) 7254, Integer.class);
        this.addField(f);
        f = new FieldInfo<String>("timezone", (short) 3837, String.class);
        this.addField(f);
        // The interval bounds are Long, while the hour and minute parts are Integer, so
        // setFieldValue must be handed a Long here and an Integer for the time parts.
        f = new FieldInfo<Long>("detailIntervalStart", (short) -16394, Long.class);
        this.addField(f);
        f = new FieldInfo<Long>("detailIntervalEnd", (short) -31931, Long.class);
        this.addField(f);
        // sessionId uses id 28132, the same id the hourly-schedule and notification handlers use
        // for their sessionId.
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
     * Returns the field named by fid via its getter. For example, fid 20744 returns
     * message.getEndHour() and fid -16394 returns message.getDetailIntervalStart(); each case
     * returns at once, so there is no fall-through.
     */
    public Object getFieldValue(short fid, com.dalralix.dds3.transport.msg.api.RegularDailyHolidayScheduleDetailMessage message) {
        switch (fid) {
            case -11903:
                return message.getStartHour();
            case 20744:
                return message.getEndHour();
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

            // An unregistered id returns null, which looks the same as a registered field holding
            // null.
            default:
                return null;
        }
    }

    public byte[] getCompressedFieldValue(short fid,
                                          com.dalralix.dds3.transport.msg.api.RegularDailyHolidayScheduleDetailMessage message) {
        return null;
    }

    /**
     * Writes one field chosen by fid. Passing an Integer where a Long is expected, or the reverse,
     * throws ClassCastException, because a boxed Integer is not a Long even when its value fits.
     * An id with no case changes nothing.
     */
    public void setFieldValue(short fid, Object fieldValue,
                              com.dalralix.dds3.transport.msg.api.RegularDailyHolidayScheduleDetailMessage message) {

        switch (fid) {
            case -11903:
                // A null fieldValue passes this cast and reaches setStartHour as null.
                message.setStartHour((Integer) fieldValue);
                return;
            case 20744:
                message.setEndHour((Integer) fieldValue);
                return;
            case 31125:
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
                                        com.dalralix.dds3.transport.msg.api.RegularDailyHolidayScheduleDetailMessage message) {

        switch (fid) {

        }
    }

    /**
     * Builds a new message on every call for setFieldValue to populate.
     */
    public com.dalralix.dds3.transport.msg.api.RegularDailyHolidayScheduleDetailMessage createNewInstance() {
        return new com.dalralix.dds3.transport.msg.api.RegularDailyHolidayScheduleDetailMessage();
    }

    public void setLazyDecodingFieldValue(short fid, byte[] byteValue,
                                          com.dalralix.dds3.transport.msg.api.RegularDailyHolidayScheduleDetailMessage message) {

        switch (fid) {

        }
    }

    public byte[] getLazyDecodingFieldValue(short fid,
                                            com.dalralix.dds3.transport.msg.api.RegularDailyHolidayScheduleDetailMessage message) {

        switch (fid) {

        }
        return null;
    }
}
