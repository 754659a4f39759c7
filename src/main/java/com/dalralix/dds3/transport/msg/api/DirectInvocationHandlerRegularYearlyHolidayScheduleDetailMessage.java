/*
 * Maps the twenty-one fields of RegularYearlyHolidayScheduleDetailMessage to short ids for reading
 * and writing through direct getter and setter calls. init lists each field's name, id and value
 * class. getFieldValue and setFieldValue must carry a case for every id that init registers, or
 * that field silently reads as null and ignores writes. createNewInstance supplies the blank
 * message that setFieldValue populates. None of the compressed or lazy-decoding methods matches
 * any id.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerRegularYearlyHolidayScheduleDetailMessage extends DirectInvocationHandler<RegularYearlyHolidayScheduleDetailMessage> {

    /**
     * When Java serialization is used on this handler, this fixed value is what lets earlier
     * serialized copies be read back; altering it breaks that.
     */
    private static final long serialVersionUID = 222000000788299606L;

    /**
     * Each addField call pairs a name with an id and a class. The class tells setFieldValue which
     * cast applies, so startMonth, declared Integer, must be set with an Integer.
     */
    @Override
    public void init() {
        // startMonth (-31714) and endMonth (11908) occur only in this handler. From
        // startDayOfMonth onward the ids equal the monthly handler's, for example startDayOfMonth
        // is 25201 in both.
        FieldInfo<?> fi = new FieldInfo<>("startMonth", (short) -31714, Integer.class);
        addField(fi);
        fi = new FieldInfo<>("endMonth", (short) 11908, Integer.class);
        addField(fi);
        fi = new FieldInfo<>("startDayOfMonth", (short) 25201, Integer.class);
        addField(fi);
        fi = new FieldInfo<>("endDayOfMonth", (short) -15510, Integer.class);
        addField(fi);
        // startHour through endMinute reuse the ids of the monthly and weekly handlers, e.g.
        // endMinute is 2614 in all three.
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
     * Widens fieldId to int and picks the case with the same value. (short) -31714 therefore
     * returns getStartMonth(), and an id with no case returns null after the switch.
     */
    @Override
    public Object getFieldValue(short fieldId, RegularYearlyHolidayScheduleDetailMessage m) {
        switch(fieldId) {
            case -31714:
                return m.getStartMonth();
            case 11908:
                return m.getEndMonth();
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
        // Null here is indistinguishable from a getter that returned null, such as an unset String
        // field.
        return null;
    }

    /**
     * The switch is empty, so the result is null for every id.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, RegularYearlyHolidayScheduleDetailMessage m) {
        switch(fieldId) {
        }
        return null;
    }

    /**
     * Each case casts val to the class given in init and calls the matching setter. A wrongly
     * typed val, e.g. a String for endMonth (11908), throws ClassCastException; an id without a
     * case is skipped and m is unchanged.
     */
    @Override
    public void setFieldValue(short fieldId, Object val, RegularYearlyHolidayScheduleDetailMessage m) {
        switch(fieldId) {
            case -31714:
                m.setStartMonth((Integer)val);
                break;
            case 11908:
                m.setEndMonth((Integer)val);
                break;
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
     * No id has a case, so the bytes are ignored and m is not touched.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] val, RegularYearlyHolidayScheduleDetailMessage m) {
        switch(fieldId) {
        }
    }

    /**
     * Creates a blank message with the no-argument constructor; setFieldValue then fills it one id
     * at a time.
     */
    @Override
    public RegularYearlyHolidayScheduleDetailMessage createNewInstance() {
        return new RegularYearlyHolidayScheduleDetailMessage();
    }

    /**
     * The switch has no cases, so the supplied bytes go unused for every id.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] val, RegularYearlyHolidayScheduleDetailMessage m) {
        switch(fieldId) {
        }
    }

    /**
     * Returns null for any id, because the switch is empty.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, RegularYearlyHolidayScheduleDetailMessage m) {
        switch(fieldId) {
        }
        return null;
    }
}
