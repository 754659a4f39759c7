/*
 * Lets generic code read and write QuotePipsInfo fields by short numeric id. init registers each
 * field's name, id and Java type with addField. getFieldValue and setFieldValue dispatch on those
 * same ids to the matching getter or setter, so adding a field means adding it in all three places
 * with one id. createNewInstance gives the blank object that setFieldValue fills. Four of the
 * fields are BigDecimal values, and the id of instrument, 12424, is also used by the
 * QuotePipsMessage handler.
 */
package com.dalralix.dds3.transport.msg.ras;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.math.BigDecimal;

public class DirectInvocationHandlerQuotePipsInfo extends DirectInvocationHandler<QuotePipsInfo> {

    /**
     * Java serialization compares this value when reading a stored instance; changing it makes
     * earlier serialized forms of this handler fail to load.
     */
    private static final long serialVersionUID = 221999999543410213L;

    /**
     * Ids must not repeat within this handler, or two switch cases would collide and the class
     * would not compile. The trailing eight fields from synchRequestId to counter use the same ids
     * as in the other handlers of this package.
     */
    public void init() {
        FieldInfo<?> fieldInfo = new FieldInfo<>("instrument", (short) 12424, String.class);
        addField(fieldInfo);
        // -31678 is near the bottom of the short range (-32768), so the narrowing cast keeps it
        // exact and it matches case -31678 below.
        fieldInfo = new FieldInfo<>("ask", (short) -31678, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<>("bid", (short) 31252, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<>("pips", (short) -13324, BigDecimal.class);
        addField(fieldInfo);
        // The registered name must be spelled as it stands, commodPerCnter, since it is the name
        // stored with id -30537.
        fieldInfo = new FieldInfo<>("commodPerCnter", (short) -30537, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<>("synchRequestId", (short) -29489, Long.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<>("userId", (short) -31160, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<>("requestId", (short) 17261, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<>("accountLoginId", (short) 9208, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<>("sourceNode", (short) 15729, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<>("sourceServiceType", (short) -23478, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<>("timestamp", (short) -28332, Long.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<>("counter", (short) -23568, Long.class);
        addField(fieldInfo);
    }

    /**
     * fieldId widens to int for the switch; for example id 31252 reaches case 31252 and returns
     * getBid().
     */
    public Object getFieldValue(short fieldId, QuotePipsInfo msg) {
        switch (fieldId) {
            case 12424:
                return msg.getInstrument();
            case -31678:
                return msg.getAsk();
            case 31252:
                return msg.getBid();
            case -13324:
                return msg.getPips();
            case -30537:
                return msg.getCommodPerCnter();
            case -29489:
                return msg.getSynchRequestId();
            case -31160:
                return msg.getUserId();
            case 17261:
                return msg.getRequestId();
            case 9208:
                return msg.getAccountLoginId();
            case 15729:
                return msg.getSourceNode();
            case -23478:
                return msg.getSourceServiceType();
            case -28332:
                return msg.getTimestamp();
            case -23568:
                return msg.getCounter();
        }
        // Ids not registered in init return null, the same result as a field whose value is null.
        return null;
    }

    /**
     * No field is sent in compressed form, so every id yields null.
     */
    public byte[] getCompressedFieldValue(short fieldId, QuotePipsInfo msg) {
        switch (fieldId) {
        }
        return null;
    }

    /**
     * A value whose type does not match its id's cast throws ClassCastException before the setter
     * runs, while null passes the cast and reaches the setter. An unknown id changes nothing.
     */
    public void setFieldValue(short fieldId, Object fieldValue, QuotePipsInfo msg) {
        switch (fieldId) {
            case 12424:
                msg.setInstrument((String) fieldValue);
                return;
            case -31678:
                // The cast requires a BigDecimal, so a Double or a String holding the same number
                // is rejected here rather than converted.
                msg.setAsk((BigDecimal) fieldValue);
                return;
            case 31252:
                msg.setBid((BigDecimal) fieldValue);
                return;
            case -13324:
                msg.setPips((BigDecimal) fieldValue);
                return;
            case -30537:
                msg.setCommodPerCnter((BigDecimal) fieldValue);
                return;
            case -29489:
                msg.setSynchRequestId((Long) fieldValue);
                return;
            case -31160:
                msg.setUserId((String) fieldValue);
                return;
            case 17261:
                msg.setRequestId((String) fieldValue);
                return;
            case 9208:
                msg.setAccountLoginId((String) fieldValue);
                return;
            case 15729:
                msg.setSourceNode((String) fieldValue);
                return;
            case -23478:
                msg.setSourceServiceType((String) fieldValue);
                return;
            case -28332:
                msg.setTimestamp((Long) fieldValue);
                return;
            case -23568:
                msg.setCounter((Long) fieldValue);
                return;
        }
    }

    /**
     * No id is handled; the bytes are ignored and msg is unchanged.
     */
    public void setCompressedFieldValue(short fieldId, byte[] fieldValue, QuotePipsInfo msg) {
        switch (fieldId) {
        }
    }

    /**
     * Each call builds a separate object, so values set while filling one QuotePipsInfo never
     * appear on another.
     */
    public QuotePipsInfo createNewInstance() {
        QuotePipsInfo instance = new QuotePipsInfo();
        return instance;
    }

    /**
     * No field is lazily decoded here, so the bytes are dropped.
     */
    public void setLazyDecodingFieldValue(short fieldId, byte[] fieldValue, QuotePipsInfo msg) {
        switch (fieldId) {
        }
    }

    /**
     * Every id yields null, as no field is kept undecoded.
     */
    public byte[] getLazyDecodingFieldValue(short fieldId, QuotePipsInfo msg) {
        switch (fieldId) {
        }
        return null;
    }
}
