/*
 * Exposes the eighteen fields of a MonitorPendingCreateRequestMessage by short id, covering order
 * details and the routing fields shared with the other handlers. init registers each name, id and
 * type, including the Side and PendingType enums, four Double amounts and a Long expiration.
 * getFieldValue and setFieldValue dispatch on those same ids, and createNewInstance provides the
 * blank request for the setters. Unlike the response handlers, there is no ticket id (17184). The
 * compressed and lazy-decoding methods do nothing for any id.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerMonitorPendingCreateRequestMessage extends DirectInvocationHandler<MonitorPendingCreateRequestMessage>{

    /**
     * Java serialization compares this on read, so editing it stops older serialized instances
     * from loading.
     */
    private static final long serialVersionUID = 222000001513710971L;

    /**
     * Each of the eighteen ids registered here has a matching case in both switches below. Any new
     * field must be added to all three places, with an id not already used by this handler.
     */
    public void init() {
        
        // The enum classes Side and PendingType are registered as field types, so the setter casts
        // to those enums.
        FieldInfo fieldInfo = new FieldInfo("side", (short) -22594, Side.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("type", (short) -26440, PendingType.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("instrument", (short) 12424, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("price", (short) 31840, Double.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("amount", (short) 630, Double.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("stopLoss", (short) -5879, Double.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("takeProfit", (short) 24446, Double.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("expiration", (short) 19949, Long.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("notes", (short) -20818, String.class);
        addField(fieldInfo);
        // Declared as primitive byte, though setFieldValue receives and casts it as a Byte.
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
     * Maps fieldId to a getter: 31840 gives the price and -26440 the PendingType. 17184 has no
     * case here, so asking for a ticket returns null, as does any other unlisted id.
     */
    @Override
    public Object getFieldValue(short fieldId, MonitorPendingCreateRequestMessage object) {
        
        switch(fieldId) {
            case (short)-31160 : return object.getUserId();
            case (short)-29489 : return object.getSynchRequestId();
            case (short)-28332 : return object.getTimestamp();
            case (short)-26440 : return object.getType();
            case (short)-23568 : return object.getCounter();
            case (short)-23478 : return object.getSourceServiceType();
            case (short)-22594 : return object.getSide();
            case (short)-20818 : return object.getNotes();
            case (short)-13763 : return object.getMode();
            case (short)-5879: return object.getStopLoss();
            case (short)630: return object.getAmount();
            case (short)9208: return object.getAccountLoginId();
            case (short)12424: return object.getInstrument();
            case (short)15729: return object.getSourceNode();
            case (short)17261: return object.getRequestId();
            case (short)19949: return object.getExpiration();
            case (short)24446: return object.getTakeProfit();
            case (short)31840: return object.getPrice();
            default :
                return null;
        }
    }
    
    /**
     * No compressed field exists, so the result is null for every id.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, MonitorPendingCreateRequestMessage object) {
        
        switch(fieldId) {
            default :
                return null;
        }
    }

    /**
     * Casts value to the field's class before storing it. price (31840) needs a Double, so a Float
     * or Integer throws ClassCastException, and expiration (19949) needs a Long. Unrecognised ids
     * do nothing.
     */
    @Override
    public void setFieldValue(short fieldId, Object value, MonitorPendingCreateRequestMessage object) {
        
        switch(fieldId) {
            case (short)-31160 : object.setUserId((String)value); break;
            case (short)-29489 : object.setSynchRequestId((Long)value); break;
            case (short)-28332 : object.setTimestamp((Long)value); break;
            case (short)-26440 : object.setType((PendingType)value); break;
            case (short)-23568 : object.setCounter((Long)value); break;
            case (short)-23478 : object.setSourceServiceType((String)value); break;
            case (short)-22594 : object.setSide((Side)value); break;
            case (short)-20818 : object.setNotes((String)value); break;
            case (short)-13763 : object.setMode((Byte)value); break;
            case (short)-5879: object.setStopLoss((Double)value); break;
            case (short)630: object.setAmount((Double)value); break;
            case (short)9208: object.setAccountLoginId((String)value); break;
            case (short)12424: object.setInstrument((String)value); break;
            case (short)15729: object.setSourceNode((String)value); break;
            case (short)17261: object.setRequestId((String)value); break;
            case (short)19949: object.setExpiration((Long)value); break;
            case (short)24446: object.setTakeProfit((Double)value); break;
            case (short)31840: object.setPrice((Double)value); break;
            default : break;
        }
    }

    /**
     * Does nothing for any id, because no field is compressed.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, MonitorPendingCreateRequestMessage object) {
        
        switch(fieldId) {
            default : break;
        }
    }

    /**
     * Creates a blank request per call, which setFieldValue then fills.
     */
    @Override
    public MonitorPendingCreateRequestMessage createNewInstance() {
        
        return new MonitorPendingCreateRequestMessage();
    }

    /**
     * The lazy-decoding path is unused, so the value is dropped for every id.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, MonitorPendingCreateRequestMessage object) {
        
        switch(fieldId) {
            default : break;
        }
    }
    
    /**
     * Returns null for all ids, consistent with the no-op lazy setter.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, MonitorPendingCreateRequestMessage object) {
        
        switch(fieldId) {
            default :
                return null;
        }
    }

}
