/*
 * Maps each field of RegularMonthlyHolidayScheduleDetailMessage to a fixed short id, and reads or
 * writes it by calling the matching getter or setter from a switch. init registers the nineteen
 * fields. getFieldValue and setFieldValue must use exactly the same ids as init, so a field works
 * only when all three places agree. createNewInstance supplies the empty message that
 * setFieldValue fills. The compressed and lazy-decoding methods have no cases: their getters
 * return null and their setters leave the message untouched.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerRegularMonthlyHolidayScheduleDetailMessage extends DirectInvocationHandler<RegularMonthlyHolidayScheduleDetailMessage> {

    /**
     * If this handler is stored with Java serialization, keeping this value fixed lets older
     * serialized forms still load; changing it makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 221999999284876015L;

    /**
     * Calls addField once per field with a name, a short id and the boxed class of the value. The
     * class given here is the type that setFieldValue later casts to, so an Integer entry means
     * val must be an Integer there.
     */
    @Override
    public void init() {
        // Ids are signed shorts in -32768..32767. 25201 fits as it is, and a negative id such as
        // -15510 below is an ordinary value matched by the identical case label.
        FieldInfo<?> fi = new FieldInfo<>("startDayOfMonth", (short) 25201, Integer.class);
        addField(fi);
        fi = new FieldInfo<>("endDayOfMonth", (short) -15510, Integer.class);
        addField(fi);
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
        // From synchRequestId to counter, the weekly, yearly and rollover handlers use the same
        // numbers for the same names; synchRequestId, for example, is -29489 in each. Renumbering
        // one of these here alone splits this message from the others.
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
     * The short fieldId is widened to int for the switch, so an id stored as (short) -15510
     * matches case -15510 directly. Each case returns the getter's result as an Object.
     */
    @Override
    public Object getFieldValue(short fieldId, RegularMonthlyHolidayScheduleDetailMessage m) {
        switch(fieldId) {
            case 25201:
                return m.getStartDayOfMonth();
            case -15510:
                return m.getEndDayOfMonth();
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
        // Reached for any id without a case, so a null result can mean either an unknown id or a
        // getter that itself returned null.
        return null;
    }

    /**
     * The switch has no cases, so every id ends at return null.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, RegularMonthlyHolidayScheduleDetailMessage m) {
        switch(fieldId) {
        }
        return null;
    }

    /**
     * Each case casts val to the class registered for that id and calls one setter. Passing a Long
     * for startHour (-11903), for example, throws ClassCastException, and an id with no case is
     * ignored, leaving m unchanged.
     */
    @Override
    public void setFieldValue(short fieldId, Object val, RegularMonthlyHolidayScheduleDetailMessage m) {
        switch(fieldId) {
            case 25201:
                m.setStartDayOfMonth((Integer)val);
                break;
            case -15510:
                m.setEndDayOfMonth((Integer)val);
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
     * No case exists, so val is never read and m stays as it was for every id.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] val, RegularMonthlyHolidayScheduleDetailMessage m) {
        switch(fieldId) {
        }
    }

    /**
     * Builds an empty message with the no-argument constructor, ready for setFieldValue to fill
     * field by field.
     */
    @Override
    public RegularMonthlyHolidayScheduleDetailMessage createNewInstance() {
        return new RegularMonthlyHolidayScheduleDetailMessage();
    }

    /**
     * With an empty switch, the bytes are dropped for every id.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] val, RegularMonthlyHolidayScheduleDetailMessage m) {
        switch(fieldId) {
        }
    }

    /**
     * Returns null for every id, because the switch has no cases.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, RegularMonthlyHolidayScheduleDetailMessage m) {
        switch(fieldId) {
        }
        return null;
    }
}
