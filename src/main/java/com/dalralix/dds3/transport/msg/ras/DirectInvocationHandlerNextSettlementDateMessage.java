/*
 * Reads and writes the eleven fields of a NextSettlementDateMessage by short id through switch
 * statements. init registers each field's name, id and type with addField. getFieldValue and
 * setFieldValue must handle the same ids. Three fields are date types: inputDate is a
 * java.sql.Date, while nextSettlementDate and nextBusinessDate are java.sql.Timestamp. The
 * compressed and lazy-decoding hooks have no cases and return null or do nothing.
 */
package com.dalralix.dds3.transport.msg.ras;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.sql.Timestamp;

public class DirectInvocationHandlerNextSettlementDateMessage extends DirectInvocationHandler<NextSettlementDateMessage> {
	 
	/**
	 * Version stamp compared by Java serialization on read. Altering it makes older serialized
	 * handlers fail to load.
	 */
	private static final long serialVersionUID = 222000001954636508L;	 

    @Override
    public void init(){
       // Ids registered here must be mirrored in both switches, or the field reads as null and
       // writes are lost. The header ids match those of the other handlers here.
       FieldInfo<?> fieldInfo = null;
       // inputDate is given the fully qualified java.sql.Date type, because only Timestamp is
       // imported.
       fieldInfo = new FieldInfo<java.sql.Date>("inputDate",(short) -26876,java.sql.Date.class);
       addField(fieldInfo);
       fieldInfo = new FieldInfo<Timestamp>("nextSettlementDate",(short) -9699,Timestamp.class);
       addField(fieldInfo);
       fieldInfo = new FieldInfo<Timestamp>("nextBusinessDate",(short) 26329,Timestamp.class);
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
    public Object getFieldValue(short id, NextSettlementDateMessage msg) {
        // For example, id -26876 returns getInputDate() and 26329 returns getNextBusinessDate().
        // Any other id yields null.
        switch(id){
            case -31160: return msg.getUserId();
            case -29489: return msg.getSynchRequestId();
            case -28332: return msg.getTimestamp();
            case -26876: return msg.getInputDate();
            case -23568: return msg.getCounter();
            case -23478: return msg.getSourceServiceType();
            case -9699: return msg.getNextSettlementDate();
            case 9208: return msg.getAccountLoginId();
            case 15729: return msg.getSourceNode();
            case 17261: return msg.getRequestId();
            case 26329: return msg.getNextBusinessDate();
            default: return null;

        }
    }

    @Override
    public byte[] getCompressedFieldValue(short id, NextSettlementDateMessage msg) {
        // Returns null for every id, because no case exists.
        switch(id){

            default: return null;
        }
    }

    @Override
    public void setFieldValue(short id, Object value, NextSettlementDateMessage msg) {
        // The casts enforce the declared types. Timestamp extends java.util.Date, not
        // java.sql.Date, so a Timestamp passed for id -26876 throws ClassCastException. A
        // java.sql.Date passed for id -9699 fails the same way. Null passes any cast, and unknown
        // ids are ignored.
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
            case -26876:
                msg.setInputDate((java.sql.Date)value);
                break;
            case -23568:
                msg.setCounter((Long)value);
                break;
            case -23478:
                msg.setSourceServiceType((String)value);
                break;
            case -9699:
                msg.setNextSettlementDate((Timestamp)value);
                break;
            case 9208:
                msg.setAccountLoginId((String)value);
                break;
            case 15729:
                msg.setSourceNode((String)value);
                break;
            case 17261:
                msg.setRequestId((String)value);
                break;
            case 26329:
                msg.setNextBusinessDate((Timestamp)value);
                break;
            default:break;

        }
    }

    @Override
    public void setCompressedFieldValue(short id, byte[] value, NextSettlementDateMessage msg) {
        // The switch has no cases, so compressed input is dropped for every id.
        switch(id){

            default:break;
        }
    }

    @Override
    public NextSettlementDateMessage createNewInstance() {
        return new NextSettlementDateMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short id, byte[] value, NextSettlementDateMessage msg) {
        // Lazy-decoding bytes are ignored for all ids, since the switch is empty.
        switch(id){

            default:break;
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short id, NextSettlementDateMessage msg) {
        // Always returns null, since the switch has only a default branch.
        switch(id){

            default: return null;
        }
    }






}
