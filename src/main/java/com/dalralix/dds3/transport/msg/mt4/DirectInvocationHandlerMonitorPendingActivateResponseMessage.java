/*
 * Maps each short field id of a MonitorPendingActivateResponseMessage to the matching getter and
 * setter, so a caller holding only an id and a value can read or fill a message. init registers
 * each field's name, id and Java type through addField. getFieldValue and setFieldValue switch on
 * the same thirteen ids, so all three places must stay in step. createNewInstance supplies the
 * empty message that the setters then fill. The compressed and lazy-decoding hooks have no cases,
 * so they return null or do nothing for every id.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerMonitorPendingActivateResponseMessage extends DirectInvocationHandler<MonitorPendingActivateResponseMessage>{

    /**
     * Java serialization compares this value when an instance is read back, so changing it rejects
     * forms written with the old value.
     */
    private static final long serialVersionUID = 222000001696415436L;

    /**
     * Registers each field once. Adding a field to the message takes an addField here plus
     * matching cases in getFieldValue and setFieldValue. A reused id would not be caught here,
     * while the compiler does reject a duplicate case label in a switch.
     */
    public void init() {
        
        FieldInfo fieldInfo = new FieldInfo("ticket", (short) 17184, Long.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("responseResult", (short) 14062, ResponseResult.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("message", (short) 18888, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("notes", (short) -20818, String.class);
        addField(fieldInfo);
        // Registered as the primitive byte type, while setFieldValue casts the incoming value to
        // the wrapper Byte.
        fieldInfo = new FieldInfo("mode", (short) -13763, Byte.TYPE);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("synchRequestId", (short) -29489, Long.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("userId", (short) -31160, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("requestId", (short) 17261, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("accountLoginId", (short) 9208, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("sourceNode", (short) 15729, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("sourceServiceType", (short) -23478, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("timestamp", (short) -28332, Long.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("counter", (short) -23568, Long.class);
        addField(fieldInfo);

    }

    /**
     * Reads the field named by fieldId: -31160 yields object.getUserId(), and 14062 yields the
     * ResponseResult. Any unlisted id, such as 0, returns null, which looks the same as a field
     * whose value is null. The cases are sorted by id only for reading, since a switch does not
     * depend on order.
     */
    @Override
    public Object getFieldValue(short fieldId, MonitorPendingActivateResponseMessage object) {
        
        switch(fieldId) {
            case (short)-31160 : return object.getUserId();
            case (short)-29489 : return object.getSynchRequestId();
            case (short)-28332 : return object.getTimestamp();
            case (short)-23568 : return object.getCounter();
            case (short)-23478 : return object.getSourceServiceType();
            case (short)-20818 : return object.getNotes();
            case (short)-13763 : return object.getMode();
            case (short)9208: return object.getAccountLoginId();
            case (short)14062: return object.getResponseResult();
            case (short)15729: return object.getSourceNode();
            case (short)17184: return object.getTicket();
            case (short)17261: return object.getRequestId();
            case (short)18888: return object.getMessage();
            default :
                return null;
        }
    }
    
    /**
     * No field of this message is compressed, so every id gives null.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, MonitorPendingActivateResponseMessage object) {
        
        switch(fieldId) {
            default :
                return null;
        }
    }

    /**
     * Casts value to the field's registered type and stores it. A value of the wrong type throws
     * ClassCastException: an Integer sent for ticket (17184) fails the Long cast. An unknown id is
     * ignored without error.
     */
    @Override
    public void setFieldValue(short fieldId, Object value, MonitorPendingActivateResponseMessage object) {
        
        switch(fieldId) {
            case (short)-31160 : object.setUserId((String)value); break;
            case (short)-29489 : object.setSynchRequestId((Long)value); break;
            case (short)-28332 : object.setTimestamp((Long)value); break;
            case (short)-23568 : object.setCounter((Long)value); break;
            case (short)-23478 : object.setSourceServiceType((String)value); break;
            case (short)-20818 : object.setNotes((String)value); break;
            case (short)-13763 : object.setMode((Byte)value); break;
            case (short)9208: object.setAccountLoginId((String)value); break;
            case (short)14062: object.setResponseResult((ResponseResult)value); break;
            case (short)15729: object.setSourceNode((String)value); break;
            case (short)17184: object.setTicket((Long)value); break;
            case (short)17261: object.setRequestId((String)value); break;
            case (short)18888: object.setMessage((String)value); break;
            default : break;
        }
    }

    /**
     * Ignores every id, because no field here takes compressed bytes.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, MonitorPendingActivateResponseMessage object) {
        
        switch(fieldId) {
            default : break;
        }
    }

    /**
     * Builds a new empty message on each call, for setFieldValue to fill field by field.
     */
    @Override
    public MonitorPendingActivateResponseMessage createNewInstance() {
        
        return new MonitorPendingActivateResponseMessage();
    }

    /**
     * No field is decoded lazily, so the bytes are dropped for any id.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, MonitorPendingActivateResponseMessage object) {
        
        switch(fieldId) {
            default : break;
        }
    }
    
    /**
     * Returns null for every id, matching the empty setLazyDecodingFieldValue.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, MonitorPendingActivateResponseMessage object) {
        
        switch(fieldId) {
            default :
                return null;
        }
    }

}
