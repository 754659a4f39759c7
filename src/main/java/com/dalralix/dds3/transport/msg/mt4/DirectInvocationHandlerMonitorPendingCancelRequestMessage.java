/*
 * Binds the eleven field ids of a MonitorPendingCancelRequestMessage to its getters and setters.
 * The field names and types are registered in init, then read back and written by id in
 * getFieldValue and setFieldValue. The ids match the same-named fields in the response handlers,
 * but this handler has no responseResult (14062) or message (18888). createNewInstance gives the
 * empty target for decoding. The compressed and lazy hooks are empty switches.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerMonitorPendingCancelRequestMessage extends DirectInvocationHandler<MonitorPendingCancelRequestMessage>{

    /**
     * Checked by Java serialization on read, so altering it breaks reading of instances stored
     * under the old value.
     */
    private static final long serialVersionUID = 222000002043772537L;

    /**
     * The ids registered here must be exactly the ones handled in both switches below. A field
     * added here but left out of a switch would read as null and ignore writes.
     */
    public void init() {
        
        FieldInfo fieldInfo = new FieldInfo("ticket", (short) 17184, Long.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("notes", (short) -20818, String.class);
        addField(fieldInfo);
        // Typed as primitive byte here, although the setter below receives it cast to Byte.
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
     * Returns the value for fieldId, e.g. -20818 gives object.getNotes(). Any id not in the list
     * returns null, including 14062 and 18888, which the response handlers do map.
     */
    @Override
    public Object getFieldValue(short fieldId, MonitorPendingCancelRequestMessage object) {
        
        switch(fieldId) {
            case (short)-31160 : return object.getUserId();
            case (short)-29489 : return object.getSynchRequestId();
            case (short)-28332 : return object.getTimestamp();
            case (short)-23568 : return object.getCounter();
            case (short)-23478 : return object.getSourceServiceType();
            case (short)-20818 : return object.getNotes();
            case (short)-13763 : return object.getMode();
            case (short)9208: return object.getAccountLoginId();
            case (short)15729: return object.getSourceNode();
            case (short)17184: return object.getTicket();
            case (short)17261: return object.getRequestId();
            default :
                return null;
        }
    }
    
    /**
     * Always null, because no field here has a compressed form.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, MonitorPendingCancelRequestMessage object) {
        
        switch(fieldId) {
            default :
                return null;
        }
    }

    /**
     * Applies value to the field for fieldId after casting to its type. A Long id such as
     * timestamp (-28332) given a String throws ClassCastException. Ids with no case fall through
     * to default and change nothing.
     */
    @Override
    public void setFieldValue(short fieldId, Object value, MonitorPendingCancelRequestMessage object) {
        
        switch(fieldId) {
            case (short)-31160 : object.setUserId((String)value); break;
            case (short)-29489 : object.setSynchRequestId((Long)value); break;
            case (short)-28332 : object.setTimestamp((Long)value); break;
            case (short)-23568 : object.setCounter((Long)value); break;
            case (short)-23478 : object.setSourceServiceType((String)value); break;
            case (short)-20818 : object.setNotes((String)value); break;
            case (short)-13763 : object.setMode((Byte)value); break;
            case (short)9208: object.setAccountLoginId((String)value); break;
            case (short)15729: object.setSourceNode((String)value); break;
            case (short)17184: object.setTicket((Long)value); break;
            case (short)17261: object.setRequestId((String)value); break;
            default : break;
        }
    }

    /**
     * A no-op for every id, because nothing here is compressed.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, MonitorPendingCancelRequestMessage object) {
        
        switch(fieldId) {
            default : break;
        }
    }

    /**
     * Each call yields a separate new request object for the setters to populate.
     */
    @Override
    public MonitorPendingCancelRequestMessage createNewInstance() {
        
        return new MonitorPendingCancelRequestMessage();
    }

    /**
     * Lazy decoding is unused here, so the value is discarded whatever the id.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, MonitorPendingCancelRequestMessage object) {
        
        switch(fieldId) {
            default : break;
        }
    }
    
    /**
     * Null for any id, matching the no-op setter above.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, MonitorPendingCancelRequestMessage object) {
        
        switch(fieldId) {
            default :
                return null;
        }
    }

}
