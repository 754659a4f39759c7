/*
 * Gives id-based access to the thirteen fields of a MonitorPendingCancelResponseMessage, using the
 * same ids and types as the activate and create response handlers. init declares each field's
 * name, id and class to the base class. The two switches turn an id into a getter call or a
 * cast-and-setter call. createNewInstance provides the object those setters write into. No field
 * uses the compressed or lazy-decoding paths, whose methods return null or do nothing.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerMonitorPendingCancelResponseMessage extends DirectInvocationHandler<MonitorPendingCancelResponseMessage>{

    /**
     * Java serialization matches this value when reading a stored instance, so a change makes
     * older serialized forms fail to load.
     */
    private static final long serialVersionUID = 221999998352842917L;

    /**
     * Declares the field set. Every id here needs a case in both getFieldValue and setFieldValue,
     * and ids must not repeat, because this list is not checked the way switch labels are.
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
        // Recorded as byte.class, while setFieldValue passes the value on as a Byte.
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
     * Looks up the getter for fieldId: 18888 returns object.getMessage() and -23568 the counter.
     * An unmatched id returns null, the same result as a field that holds null.
     */
    @Override
    public Object getFieldValue(short fieldId, MonitorPendingCancelResponseMessage object) {
        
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
     * There are no compressed fields, so null comes back for every id.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, MonitorPendingCancelResponseMessage object) {
        
        switch(fieldId) {
            default :
                return null;
        }
    }

    /**
     * Casts then stores value. responseResult (14062) must be a ResponseResult, or the cast throws
     * ClassCastException. An id with no case leaves the object unchanged and reports nothing.
     */
    @Override
    public void setFieldValue(short fieldId, Object value, MonitorPendingCancelResponseMessage object) {
        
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
     * Every id is ignored, because no field carries compressed bytes.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, MonitorPendingCancelResponseMessage object) {
        
        switch(fieldId) {
            default : break;
        }
    }

    /**
     * Returns a new empty response on each call, to be filled through setFieldValue.
     */
    @Override
    public MonitorPendingCancelResponseMessage createNewInstance() {
        
        return new MonitorPendingCancelResponseMessage();
    }

    /**
     * No lazily decoded fields exist, so the bytes are not stored.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, MonitorPendingCancelResponseMessage object) {
        
        switch(fieldId) {
            default : break;
        }
    }
    
    /**
     * Null for every id, in step with the empty lazy setter.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, MonitorPendingCancelResponseMessage object) {
        
        switch(fieldId) {
            default :
                return null;
        }
    }

}
