/*
 * Gives id-based, reflection-free access to the eleven fields of an InstrumentQuoteMessage, one of
 * which is a List of quotes. init registers each field's name, short id and type through addField.
 * getFieldValue and setFieldValue switch on the same ids to call the matching getter or setter.
 * The header fields (userId, requestId, synchRequestId, accountLoginId, sourceNode,
 * sourceServiceType, timestamp, counter) use the same ids in every handler shown here. The
 * compressed and lazy hooks have no cases, so they do nothing for any id.
 */
package com.dalralix.dds3.transport.msg.ras;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.List;

public class DirectInvocationHandlerInstrumentQuoteMessage extends DirectInvocationHandler<InstrumentQuoteMessage> {
	 
	/**
	 * Version stamp checked by Java serialization. Altering it breaks reading handlers serialized
	 * before the change.
	 */
	private static final long serialVersionUID = 221999999211265875L;	 

    @Override
    public void init(){
       // Each id added here needs matching cases in both switches below; otherwise the field reads
       // as null and writes are ignored. ucn keeps id -5805 and instrument keeps 12424, as in
       // other handlers.
       FieldInfo<?> fieldInfo = null;
       fieldInfo = new FieldInfo<String>("instrument",(short) 12424,String.class);
       addField(fieldInfo);
       // Registered with the raw List class, so this descriptor records no element type for the
       // quotes.
       fieldInfo = new FieldInfo<List>("instrumentQuote",(short) 5779,List.class);
       addField(fieldInfo);
       fieldInfo = new FieldInfo<String>("ucn",(short) -5805,String.class);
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
    public Object getFieldValue(short id, InstrumentQuoteMessage msg) {
        // For example, id 5779 returns whatever list getInstrumentQuote() gives. Unknown ids
        // return null.
        switch(id){
            case -31160: return msg.getUserId();
            case -29489: return msg.getSynchRequestId();
            case -28332: return msg.getTimestamp();
            case -23568: return msg.getCounter();
            case -23478: return msg.getSourceServiceType();
            case -5805: return msg.getUcn();
            case 5779: return msg.getInstrumentQuote();
            case 9208: return msg.getAccountLoginId();
            case 12424: return msg.getInstrument();
            case 15729: return msg.getSourceNode();
            case 17261: return msg.getRequestId();
            default: return null;

        }
    }

    @Override
    public byte[] getCompressedFieldValue(short id, InstrumentQuoteMessage msg) {
        // Only a default branch exists, so this returns null for every id.
        switch(id){

            default: return null;
        }
    }

    @Override
    public void setFieldValue(short id, Object value, InstrumentQuoteMessage msg) {
        // The casts enforce the types from init. (List) checks only that value is a List, so
        // element types are not checked here. Other mismatches, such as a Long for id -5805, throw
        // ClassCastException. Unlisted ids are ignored.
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
            case -5805:
                msg.setUcn((String)value);
                break;
            case 5779:
                msg.setInstrumentQuote((List)value);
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
            default:break;

        }
    }

    @Override
    public void setCompressedFieldValue(short id, byte[] value, InstrumentQuoteMessage msg) {
        // The switch has no cases, so compressed values are dropped for any id.
        switch(id){

            default:break;
        }
    }

    @Override
    public InstrumentQuoteMessage createNewInstance() {
        return new InstrumentQuoteMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short id, byte[] value, InstrumentQuoteMessage msg) {
        // Lazy-decoding bytes are ignored because the switch has no cases.
        switch(id){

            default:break;
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short id, InstrumentQuoteMessage msg) {
        // Returns null for every id, since the switch has only a default.
        switch(id){

            default: return null;
        }
    }






}
