/*
 * Maps the sixteen fields of a LogCustodianMessage to short ids, so they can be read or written by
 * number without reflection. init registers each field's name, id and type via addField.
 * getFieldValue and setFieldValue then dispatch on those same ids to the typed getters and
 * setters, so the three lists must stay in step. The compressed and lazy-decoding hooks contain no
 * cases, so they return null or ignore input for any id.
 */
package com.dalralix.dds3.transport.msg.ras;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerLogCustodianMessage extends DirectInvocationHandler<LogCustodianMessage> {
	 
	/**
	 * Version number that Java serialization checks on read. Changing it makes previously
	 * serialized handlers unreadable.
	 */
	private static final long serialVersionUID = 221999999387606364L;	 

    @Override
    public void init(){
       // Every id here must appear as a case in both switches. A field registered only here reads
       // back as null, and values written to it are lost. The header ids match those in the other
       // handlers in this package.
       FieldInfo<?> fieldInfo = null;
       fieldInfo = new FieldInfo<String>("clientId",(short) -10268,String.class);
       addField(fieldInfo);
       fieldInfo = new FieldInfo<String>("accountId",(short) 16969,String.class);
       addField(fieldInfo);
       fieldInfo = new FieldInfo<String>("messageType",(short) 17442,String.class);
       addField(fieldInfo);
       // equity, margin, ration and trigLossLimit are all declared as String, not as a numeric
       // type, and setFieldValue casts them the same way.
       fieldInfo = new FieldInfo<String>("equity",(short) -8714,String.class);
       addField(fieldInfo);
       fieldInfo = new FieldInfo<String>("margin",(short) 23380,String.class);
       addField(fieldInfo);
       fieldInfo = new FieldInfo<String>("ration",(short) -4782,String.class);
       addField(fieldInfo);
       fieldInfo = new FieldInfo<String>("trigLossLimit",(short) -19901,String.class);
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
    public Object getFieldValue(short id, LogCustodianMessage msg) {
        // Sixteen cases match the sixteen registrations. For example, id -19901 returns
        // getTrigLossLimit() and 23380 returns getMargin(). Case order is ascending but does not
        // affect dispatch, and any other id returns null.
        switch(id){
            case -31160: return msg.getUserId();
            case -29489: return msg.getSynchRequestId();
            case -28332: return msg.getTimestamp();
            case -23568: return msg.getCounter();
            case -23478: return msg.getSourceServiceType();
            case -19901: return msg.getTrigLossLimit();
            case -10268: return msg.getClientId();
            case -8714: return msg.getEquity();
            case -5805: return msg.getUcn();
            case -4782: return msg.getRation();
            case 9208: return msg.getAccountLoginId();
            case 15729: return msg.getSourceNode();
            case 16969: return msg.getAccountId();
            case 17261: return msg.getRequestId();
            case 17442: return msg.getMessageType();
            case 23380: return msg.getMargin();
            default: return null;

        }
    }

    @Override
    public byte[] getCompressedFieldValue(short id, LogCustodianMessage msg) {
        // No compressed fields exist for this type, so every id returns null.
        switch(id){

            default: return null;
        }
    }

    @Override
    public void setFieldValue(short id, Object value, LogCustodianMessage msg) {
        // Values must match the declared types. A BigDecimal passed for id -8714 (equity) throws
        // ClassCastException because equity is carried as a String. A null value passes any cast
        // unchanged, and unlisted ids fall to default and are ignored.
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
            case -19901:
                msg.setTrigLossLimit((String)value);
                break;
            case -10268:
                msg.setClientId((String)value);
                break;
            case -8714:
                msg.setEquity((String)value);
                break;
            case -5805:
                msg.setUcn((String)value);
                break;
            case -4782:
                msg.setRation((String)value);
                break;
            case 9208:
                msg.setAccountLoginId((String)value);
                break;
            case 15729:
                msg.setSourceNode((String)value);
                break;
            case 16969:
                msg.setAccountId((String)value);
                break;
            case 17261:
                msg.setRequestId((String)value);
                break;
            case 17442:
                msg.setMessageType((String)value);
                break;
            case 23380:
                msg.setMargin((String)value);
                break;
            default:break;

        }
    }

    @Override
    public void setCompressedFieldValue(short id, byte[] value, LogCustodianMessage msg) {
        // The switch has no cases, so compressed input is discarded for all ids.
        switch(id){

            default:break;
        }
    }

    @Override
    public LogCustodianMessage createNewInstance() {
        return new LogCustodianMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short id, byte[] value, LogCustodianMessage msg) {
        // No id has a lazy-decoding case, so the bytes are ignored.
        switch(id){

            default:break;
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short id, LogCustodianMessage msg) {
        // Always null, because only the default branch exists.
        switch(id){

            default: return null;
        }
    }






}
