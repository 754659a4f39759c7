/*
 * Maps the nineteen fields of RegularWeeklyHolidayScheduleDetailMessage to short ids, and moves
 * values between those ids and the message's getters and setters. init declares each id with its
 * value class. getFieldValue and setFieldValue switch on the same ids, so an id added to only one
 * of the three places is either never read or never written. createNewInstance yields the empty
 * target for setFieldValue. The compressed and lazy-decoding paths match no id, so they return
 * null or do nothing.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerRegularWeeklyHolidayScheduleDetailMessage extends DirectInvocationHandler<RegularWeeklyHolidayScheduleDetailMessage> {

    /**
     * Under Java serialization this constant is the class's version stamp; it must stay fixed for
     * already serialized handlers to load.
     */
    private static final long serialVersionUID = 222000001126202573L;

    /**
     * Registration order follows the message's fields, but lookup elsewhere goes by id alone, so
     * reordering these calls does not change which getter an id reaches.
     */
    @Override
    public void init() {
        // The two day-of-week ids, -5972 and -7937, are used only by this handler; the ids from
        // startHour down are the same ones the monthly and yearly handlers use.
        FieldInfo<?> fi = new FieldInfo<>("startDayOfWeek", (short) -5972, Integer.class);
        addField(fi);
        fi = new FieldInfo<>("endDayOfWeek", (short) -7937, Integer.class);
        addField(fi);
        // startHour is -11903 in every schedule handler here. Keep the handlers in step when
        // renumbering, or the same name would mean different ids in different messages.
        fi = new FieldInfo<>("startHour", (short) -11903, Integer.class);
        addField(fi);
        fi = new FieldInfo<>("endHour", (short) 20744, Integer.class);
        addField(fi);
        fi = new FieldInfo<>("startMinute", (short) 31125, Integer.class);
        addField(fi);
        fi = new FieldInfo<>("endMinute", (short) 2614, Integer.class);
        addField(fi);
        fi = new FieldInfo<>("id", (short) 7254, Integer.class);
        addField(fi);
        fi = new FieldInfo<>("timezone", (short) 3837, String.class);
        addField(fi);
        fi = new FieldInfo<>("detailIntervalStart", (short) -16394, Long.class);
        addField(fi);
        fi = new FieldInfo<>("detailIntervalEnd", (short) -31931, Long.class);
        addField(fi);
        fi = new FieldInfo<>("sessionId", (short) 28132, String.class);
        addField(fi);
        fi = new FieldInfo<>("synchRequestId", (short) -29489, Long.class);
        addField(fi);
        fi = new FieldInfo<>("userId", (short) -31160, String.class);
        addField(fi);
        fi = new FieldInfo<>("requestId", (short) 17261, String.class);
        addField(fi);
        fi = new FieldInfo<>("accountLoginId", (short) 9208, String.class);
        addField(fi);
        fi = new FieldInfo<>("sourceNode", (short) 15729, String.class);
        addField(fi);
        fi = new FieldInfo<>("sourceServiceType", (short) -23478, String.class);
        addField(fi);
        fi = new FieldInfo<>("timestamp", (short) -28332, Long.class);
        addField(fi);
        fi = new FieldInfo<>("counter", (short) -23568, Long.class);
        addField(fi);
    }

    /**
     * The switch compares the widened fieldId against each case, so (short) -5972 reaches
     * getStartDayOfWeek. Any id registered for another message type, such as -31714 from the
     * yearly handler, matches nothing here and yields null.
     */
    @Override
    public Object getFieldValue(short fieldId, RegularWeeklyHolidayScheduleDetailMessage m) {
        switch(fieldId) {
            case -5972:
                return m.getStartDayOfWeek();
            case -7937:
                return m.getEndDayOfWeek();
            case -11903:
                return m.getStartHour();
            case 20744:
                return m.getEndHour();
            case 31125:
                return m.getStartMinute();
            case 2614:
                return m.getEndMinute();
            case 7254:
                return m.getId();
            case 3837:
                return m.getTimezone();
            case -16394:
                return m.getDetailIntervalStart();
            case -31931:
                return m.getDetailIntervalEnd();
            case 28132:
                return m.getSessionId();
            case -29489:
                return m.getSynchRequestId();
            case -31160:
                return m.getUserId();
            case 17261:
                return m.getRequestId();
            case 9208:
                return m.getAccountLoginId();
            case 15729:
                return m.getSourceNode();
            case -23478:
                return m.getSourceServiceType();
            case -28332:
                return m.getTimestamp();
            case -23568:
                return m.getCounter();
        }
        return null;
    }

    /**
     * Has no cases: returns null whatever the id.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, RegularWeeklyHolidayScheduleDetailMessage m) {
        switch(fieldId) {
        }
        return null;
    }

    /**
     * Casts val to the class declared for the id in init, so the timezone id (3837) expects a
     * String and the interval ids expect Long. A mismatched type throws ClassCastException, and an
     * unknown id leaves m unchanged.
     */
    @Override
    public void setFieldValue(short fieldId, Object val, RegularWeeklyHolidayScheduleDetailMessage m) {
        switch(fieldId) {
            case -5972:
                m.setStartDayOfWeek((Integer)val);
                break;
            case -7937:
                m.setEndDayOfWeek((Integer)val);
                break;
            case -11903:
                m.setStartHour((Integer)val);
                break;
            case 20744:
                m.setEndHour((Integer)val);
                break;
            case 31125:
                m.setStartMinute((Integer)val);
                break;
            case 2614:
                m.setEndMinute((Integer)val);
                break;
            case 7254:
                m.setId((Integer)val);
                break;
            case 3837:
                m.setTimezone((String)val);
                break;
            case -16394:
                m.setDetailIntervalStart((Long)val);
                break;
            case -31931:
                m.setDetailIntervalEnd((Long)val);
                break;
            case 28132:
                m.setSessionId((String)val);
                break;
            case -29489:
                m.setSynchRequestId((Long)val);
                break;
            case -31160:
                m.setUserId((String)val);
                break;
            case 17261:
                m.setRequestId((String)val);
                break;
            case 9208:
                m.setAccountLoginId((String)val);
                break;
            case 15729:
                m.setSourceNode((String)val);
                break;
            case -23478:
                m.setSourceServiceType((String)val);
                break;
            case -28332:
                m.setTimestamp((Long)val);
                break;
            case -23568:
                m.setCounter((Long)val);
                break;
        }
    }

    /**
     * No id is handled; the message is left unmodified.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] val, RegularWeeklyHolidayScheduleDetailMessage m) {
        switch(fieldId) {
        }
    }

    /**
     * A fresh message from the no-argument constructor, with no fields set by this handler yet.
     */
    @Override
    public RegularWeeklyHolidayScheduleDetailMessage createNewInstance() {
        return new RegularWeeklyHolidayScheduleDetailMessage();
    }

    /**
     * Does nothing for any id, because the switch has no cases.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] val, RegularWeeklyHolidayScheduleDetailMessage m) {
        switch(fieldId) {
        }
    }

    /**
     * Yields null for every id, as the switch holds no cases.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, RegularWeeklyHolidayScheduleDetailMessage m) {
        switch(fieldId) {
        }
        return null;
    }
}
