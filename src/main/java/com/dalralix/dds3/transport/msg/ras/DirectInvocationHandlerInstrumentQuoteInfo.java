/*
 * Reads and writes the fields of an InstrumentQuoteInfo by a fixed short id, using switch
 * statements rather than reflection. init passes eleven FieldInfo descriptors (field name, id,
 * Java type) to the inherited addField. getFieldValue and setFieldValue must cover the same ids
 * for a field to round-trip. The compressed and lazy-decoding hooks have no cases, so for every id
 * they return null or do nothing. createNewInstance supplies a blank InstrumentQuoteInfo to act
 * on.
 */
package com.dalralix.dds3.transport.msg.ras;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.math.BigDecimal;

public class DirectInvocationHandlerInstrumentQuoteInfo extends DirectInvocationHandler<InstrumentQuoteInfo> {
	 
	/**
	 * Version stamp that Java serialization compares when reading a stored handler back. Changing
	 * it makes handlers serialized earlier fail to load.
	 */
	private static final long serialVersionUID = 221999997999360226L;	 

    @Override
    public void init(){
       // Every id registered here must also be a case in getFieldValue and setFieldValue. An id
       // registered only here reads back as null and is silently dropped on write. The (short)
       // casts leave each value unchanged, since all of them lie within -32768..32767.
       FieldInfo<?> fieldInfo = null;
       fieldInfo = new FieldInfo<String>("instrument",(short) 12424,String.class);
       addField(fieldInfo);
       // ask and bid are declared as BigDecimal, which matches the casts applied to them in
       // setFieldValue.
       fieldInfo = new FieldInfo<BigDecimal>("ask",(short) -31678,BigDecimal.class);
       addField(fieldInfo);
       fieldInfo = new FieldInfo<BigDecimal>("bid",(short) 31252,BigDecimal.class);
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
    public Object getFieldValue(short id, InstrumentQuoteInfo msg) {
        // Cases are listed in ascending id order, which has no effect on dispatch. For example, id
        // -31678 returns getAsk() and 31252 returns getBid(). Any unlisted id yields null rather
        // than an error.
        switch(id){
            case -31678: return msg.getAsk();
            case -31160: return msg.getUserId();
            case -29489: return msg.getSynchRequestId();
            case -28332: return msg.getTimestamp();
            case -23568: return msg.getCounter();
            case -23478: return msg.getSourceServiceType();
            case 9208: return msg.getAccountLoginId();
            case 12424: return msg.getInstrument();
            case 15729: return msg.getSourceNode();
            case 17261: return msg.getRequestId();
            case 31252: return msg.getBid();
            default: return null;

        }
    }

    @Override
    public byte[] getCompressedFieldValue(short id, InstrumentQuoteInfo msg) {
        // No field of this type has a compressed form, so every id falls to default and returns
        // null.
        switch(id){

            default: return null;
        }
    }

    @Override
    public void setFieldValue(short id, Object value, InstrumentQuoteInfo msg) {
        // Each cast must match the type declared in init. Passing a String for id -31678 (ask)
        // throws ClassCastException before the setter runs. A null value passes any of these casts
        // unchanged, and unknown ids are ignored.
        switch(id){
            case -31678:
                msg.setAsk((BigDecimal)value);
                break;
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
            case 9208:
                msg.setAccountLoginId((String)value);
                break;
            case 12424:
                msg.setInstrument((String)value);
                break;
            case 15729:
                msg.setSourceNode((String)value);
                break;
            case 17261:
                msg.setRequestId((String)value);
                break;
            case 31252:
                msg.setBid((BigDecimal)value);
                break;
            default:break;

        }
    }

    @Override
    public void setCompressedFieldValue(short id, byte[] value, InstrumentQuoteInfo msg) {
        // The switch has no cases, so compressed bytes are discarded for every id.
        switch(id){

            default:break;
        }
    }

    @Override
    public InstrumentQuoteInfo createNewInstance() {
        return new InstrumentQuoteInfo();
    }

    @Override
    public void setLazyDecodingFieldValue(short id, byte[] value, InstrumentQuoteInfo msg) {
        // The switch has no cases, so the bytes are ignored whatever the id.
        switch(id){

            default:break;
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short id, InstrumentQuoteInfo msg) {
        // Returns null for every id because the switch has only a default.
        switch(id){

            default: return null;
        }
    }






}
