/*
 * Maps the fields of Mt4WlFundCorrectionRequestMessage to short numeric ids so the binary protocol
 * layer in DirectInvocationHandler can read and write them through direct getter and setter calls.
 * init registers each field's name, id and Java type with addField. getFieldValue and
 * setFieldValue then dispatch on those same ids to the message's accessors. createNewInstance
 * returns an empty message that setFieldValue can fill. No field has a compressed or lazily
 * decoded form, so those four hooks return null or do nothing for every id.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerMt4WlFundCorrectionRequestMessage 
    extends      DirectInvocationHandler<Mt4WlFundCorrectionRequestMessage> {

    /**
     * Explicit serialization version id for this handler; Java serialization checks it when
     * reading a stored instance, so changing it stops earlier serialized handlers from being read
     * back.
     */
    private static final long serialVersionUID = 221999999394165747L;
    
    /**
     * Each id given here also needs a matching case in getFieldValue and setFieldValue. An id
     * missing there reads as null and is silently dropped on set.
     */
    @Override
    public void init() {
        // accountId travels as a Long under id 6391. The result message registers a field of the
        // same name as an Integer under 289, so the protocol treats the two as different fields.
        FieldInfo<?> field_accountId = new FieldInfo<Long>("accountId", (short) 6391, Long.class);
        addField(field_accountId);
        FieldInfo<?> field_wlFundAccountId = new FieldInfo<Integer>("wlFundAccountId", (short) 28710, Integer.class);
        addField(field_wlFundAccountId);
        FieldInfo<?> field_fundRatio = new FieldInfo<Integer>("fundRatio", (short) 16705, Integer.class);
        addField(field_fundRatio);
        // The entries from synchRequestId to counter use the same ids and types in every handler
        // in this package, e.g. userId is -31160 in each. A given id therefore means the same
        // field whichever of these messages it comes from.
        FieldInfo<?> field_synchRequestId = new FieldInfo<Long>("synchRequestId", (short) -29489, Long.class);
        addField(field_synchRequestId);
        FieldInfo<?> field_userId = new FieldInfo<String>("userId", (short) -31160, String.class);
        addField(field_userId);
        FieldInfo<?> field_requestId = new FieldInfo<String>("requestId", (short) 17261, String.class);
        addField(field_requestId);
        FieldInfo<?> field_accountLoginId = new FieldInfo<String>("accountLoginId", (short) 9208, String.class);
        addField(field_accountLoginId);
        FieldInfo<?> field_sourceNode = new FieldInfo<String>("sourceNode", (short) 15729, String.class);
        addField(field_sourceNode);
        FieldInfo<?> field_sourceServiceType = new FieldInfo<String>("sourceServiceType", (short) -23478, String.class);
        addField(field_sourceServiceType);
        FieldInfo<?> field_timestamp = new FieldInfo<Long>("timestamp", (short) -28332, Long.class);
        addField(field_timestamp);
        FieldInfo<?> field_counter = new FieldInfo<Long>("counter", (short) -23568, Long.class);
        addField(field_counter);
        
    }

    @Override
    public Object getFieldValue(short fieldId, Mt4WlFundCorrectionRequestMessage object) {
    	
        // Cases are listed in ascending signed order of id. For example, (short) 16705 returns
        // object.getFundRatio(), while an unregistered id such as 0 falls to default and yields
        // null, the same result as a registered field whose getter returns null.
        switch(fieldId) {
            case (short) -31160: return object.getUserId();
            case (short) -29489: return object.getSynchRequestId();
            case (short) -28332: return object.getTimestamp();
            case (short) -23568: return object.getCounter();
            case (short) -23478: return object.getSourceServiceType();
            case (short) 6391: return object.getAccountId();
            case (short) 9208: return object.getAccountLoginId();
            case (short) 15729: return object.getSourceNode();
            case (short) 16705: return object.getFundRatio();
            case (short) 17261: return object.getRequestId();
            case (short) 28710: return object.getWlFundAccountId();
        default: return null;
        }
    }
	
    @Override
    public byte[] getCompressedFieldValue(short fieldId, Mt4WlFundCorrectionRequestMessage object) {
    	
        // No field of this message has a compressed form, so only the default branch exists and
        // every id returns null.
        switch(fieldId) {
        default: return null;
        }
    }

    /**
     * Casts value to the type declared for the id in init and passes it to the setter. For
     * example, id 6391 with 42L calls setAccountId(42L), whereas an Integer 42 throws
     * ClassCastException at the (Long) cast. Ids without a case leave msg unchanged.
     */
    @Override
    public void setFieldValue(short fieldId, Object value, Mt4WlFundCorrectionRequestMessage msg) {
    	
        switch(fieldId) {
            case (short) -31160: msg.setUserId((String) value);
                break;
            case (short) -29489: msg.setSynchRequestId((Long) value);
                break;
            case (short) -28332: msg.setTimestamp((Long) value);
                break;
            case (short) -23568: msg.setCounter((Long) value);
                break;
            case (short) -23478: msg.setSourceServiceType((String) value);
                break;
            case (short) 6391: msg.setAccountId((Long) value);
                break;
            case (short) 9208: msg.setAccountLoginId((String) value);
                break;
            case (short) 15729: msg.setSourceNode((String) value);
                break;
            case (short) 16705: msg.setFundRatio((Integer) value);
                break;
            case (short) 17261: msg.setRequestId((String) value);
                break;
            case (short) 28710: msg.setWlFundAccountId((Integer) value);
                break;
        default: break;
        }
    }
	
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, Mt4WlFundCorrectionRequestMessage msg) {
        // Compressed bytes are never applied, so the call is a no-op for any id.
        switch(fieldId) {
        default: break;
        }
    }

    @Override
    public Mt4WlFundCorrectionRequestMessage createNewInstance() {
        return new Mt4WlFundCorrectionRequestMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, Mt4WlFundCorrectionRequestMessage msg) {
        // No field is lazily decoded, so raw bytes passed in are discarded for every id.
        switch(fieldId) {
        default: break;
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, Mt4WlFundCorrectionRequestMessage object) {
    	
        // Returns null for every id, since no field is kept in lazily decoded form.
        switch(fieldId) {
        default: return null;
        }
    }
    
}
