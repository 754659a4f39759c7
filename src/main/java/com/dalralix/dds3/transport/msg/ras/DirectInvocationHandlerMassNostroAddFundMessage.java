/*
 * Gives id-based access to the eleven fields of a MassNostroAddFundMessage, including a Set of
 * traders and a bulkId. init registers a FieldInfo (name, short id, type) for each field through
 * addField. getFieldValue and setFieldValue switch on those ids to call the typed accessors, so
 * all three must list the same ids. The compressed and lazy-decoding methods have empty switches
 * and so never return or store anything.
 */
package com.dalralix.dds3.transport.msg.ras;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.Set;

public class DirectInvocationHandlerMassNostroAddFundMessage extends DirectInvocationHandler<MassNostroAddFundMessage> {
	 
	/**
	 * Serialization version stamp. Changing it prevents reading handlers stored under the old
	 * value.
	 */
	private static final long serialVersionUID = 222000001475903061L;	 

    @Override
    public void init(){
       // Each id here needs a case in both getFieldValue and setFieldValue. Otherwise reads return
       // null and writes are silently ignored. ucn keeps id -5805, shared with other handlers.
       FieldInfo<?> fieldInfo = null;
       fieldInfo = new FieldInfo<String>("ucn",(short) -5805,String.class);
       addField(fieldInfo);
       fieldInfo = new FieldInfo<String>("bulkId",(short) -16574,String.class);
       addField(fieldInfo);
       // traders is registered with the raw Set class, so the descriptor carries no element type.
       fieldInfo = new FieldInfo<Set>("traders",(short) 16298,Set.class);
       addField(fieldInfo);
       fieldInfo = new FieldInfo<Long>("synchRequestId",(short) -29489,Long.class);
       addField(fieldInfo);
       fieldInfo = new FieldInfo<String>("userId",(short) -31160,String.class);
       addField(fieldInfo);
       fieldInfo = new FieldInfo<String>("requestId",(short) 17261,String.class);
       addField(fieldInfo);
       fieldInfo = new FieldInfo<String>("accountLoginId",(short) 9208,String.class);
       addField(fieldInfo);
       fieldInfo = new FieldInfo<String>("sourceNode",(short) 15729,String.class);
       addField(fieldInfo);
       fieldInfo = new FieldInfo<String>("sourceServiceType",(short) -23478,String.class);
       addField(fieldInfo);
       fieldInfo = new FieldInfo<Long>("timestamp",(short) -28332,Long.class);
       addField(fieldInfo);
       fieldInfo = new FieldInfo<Long>("counter",(short) -23568,Long.class);
       addField(fieldInfo);
    }

    @Override
    public Object getFieldValue(short id, MassNostroAddFundMessage msg) {
        // For example, id 16298 returns getTraders() and -16574 returns getBulkId(). Unknown ids
        // return null.
        switch(id){
            case -31160: return msg.getUserId();
            case -29489: return msg.getSynchRequestId();
            case -28332: return msg.getTimestamp();
            case -23568: return msg.getCounter();
            case -23478: return msg.getSourceServiceType();
            case -16574: return msg.getBulkId();
            case -5805: return msg.getUcn();
            case 9208: return msg.getAccountLoginId();
            case 15729: return msg.getSourceNode();
            case 16298: return msg.getTraders();
            case 17261: return msg.getRequestId();
            default: return null;

        }
    }

    @Override
    public byte[] getCompressedFieldValue(short id, MassNostroAddFundMessage msg) {
        // Returns null for every id, since the switch has only a default.
        switch(id){

            default: return null;
        }
    }

    @Override
    public void setFieldValue(short id, Object value, MassNostroAddFundMessage msg) {
        // Casts follow the types from init. (Set) checks only that value is a Set, not its
        // elements, while a List passed for id 16298 throws ClassCastException. A null passes any
        // cast, and unknown ids are ignored.
        switch(id){
            case -31160:
                msg.setUserId((String)value);
                break;
            case -29489:
                msg.setSynchRequestId((Long)value);
                break;
            case -28332:
                msg.setTimestamp((Long)value);
                break;
            case -23568:
                msg.setCounter((Long)value);
                break;
            case -23478:
                msg.setSourceServiceType((String)value);
                break;
            case -16574:
                msg.setBulkId((String)value);
                break;
            case -5805:
                msg.setUcn((String)value);
                break;
            case 9208:
                msg.setAccountLoginId((String)value);
                break;
            case 15729:
                msg.setSourceNode((String)value);
                break;
            case 16298:
                msg.setTraders((Set)value);
                break;
            case 17261:
                msg.setRequestId((String)value);
                break;
            default:break;

        }
    }

    @Override
    public void setCompressedFieldValue(short id, byte[] value, MassNostroAddFundMessage msg) {
        // Empty switch: compressed bytes are dropped for every id.
        switch(id){

            default:break;
        }
    }

    @Override
    public MassNostroAddFundMessage createNewInstance() {
        return new MassNostroAddFundMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short id, byte[] value, MassNostroAddFundMessage msg) {
        // No lazy-decoding cases, so the input is ignored.
        switch(id){

            default:break;
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short id, MassNostroAddFundMessage msg) {
        // Returns null for every id.
        switch(id){

            default: return null;
        }
    }






}
