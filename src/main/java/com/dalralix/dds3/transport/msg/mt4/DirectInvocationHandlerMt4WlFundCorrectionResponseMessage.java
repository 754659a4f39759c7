/*
 * Binds Mt4WlFundCorrectionResponseMessage to the binary protocol's field-id scheme. init declares
 * each field's name, short id and type, and getFieldValue and setFieldValue translate those ids
 * into calls on the message's getters and setters. Three fields belong to this response only:
 * resultType, message and correctionResults. The other eight reuse the ids of the common fields
 * used by the other handlers in this package. createNewInstance gives the empty message for
 * setFieldValue to fill, and the compressed and lazy-decoding hooks do nothing for any id.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.Set;

public class DirectInvocationHandlerMt4WlFundCorrectionResponseMessage 
    extends      DirectInvocationHandler<Mt4WlFundCorrectionResponseMessage> {

    /**
     * Explicit serialization version id; Java serialization compares it when reading a stored
     * handler, so altering it breaks reading instances written before.
     */
    private static final long serialVersionUID = 222000002114378347L;
    
    @Override
    public void init() {
        // resultType is registered with the Mt4WlFundCorrectionResultType class itself, so the
        // protocol layer is told that enum-like type rather than a String. The result message
        // reuses id 26131 for the same field.
        FieldInfo<?> field_resultType = new FieldInfo<Mt4WlFundCorrectionResultType>("resultType", (short) 26131, Mt4WlFundCorrectionResultType.class);
        addField(field_resultType);
        FieldInfo<?> field_message = new FieldInfo<String>("message", (short) 18888, String.class);
        addField(field_message);
        // correctionResults is declared with the raw Set class, so FieldInfo records no element
        // type; what the set holds is decided by the message's accessors, not here.
        FieldInfo<?> field_correctionResults = new FieldInfo<Set>("correctionResults", (short) 7744, Set.class);
        addField(field_correctionResults);
        
        // From here on the ids and types match those in the other handlers of this package, e.g.
        // requestId is 17261 in each.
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
    public Object getFieldValue(short fieldId, Mt4WlFundCorrectionResponseMessage object) {
    	
        // For example, id 7744 returns getCorrectionResults() as the Set object the getter gives.
        // Request-only ids such as accountId's 6391 have no case here and return null.
        switch(fieldId) {
            case (short) -31160: return object.getUserId();
            case (short) -29489: return object.getSynchRequestId();
            case (short) -28332: return object.getTimestamp();
            case (short) -23568: return object.getCounter();
            case (short) -23478: return object.getSourceServiceType();
            case (short) 7744: return object.getCorrectionResults();
            case (short) 9208: return object.getAccountLoginId();
            case (short) 15729: return object.getSourceNode();
            case (short) 17261: return object.getRequestId();
            case (short) 18888: return object.getMessage();
            case (short) 26131: return object.getResultType();
        default: return null;
        }
    }
	
    @Override
    public byte[] getCompressedFieldValue(short fieldId, Mt4WlFundCorrectionResponseMessage object) {
    	
        // This message has no compressed fields, so every id gives null.
        switch(fieldId) {
        default: return null;
        }
    }

    @Override
    public void setFieldValue(short fieldId, Object value, Mt4WlFundCorrectionResponseMessage msg) {
    	
        // Each cast must agree with the class given in init: id 26131 expects a
        // Mt4WlFundCorrectionResultType and id 7744 any Set. A value of another type throws
        // ClassCastException before the setter runs, and unlisted ids leave msg unchanged.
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
            case (short) 7744: msg.setCorrectionResults((Set) value);
                break;
            case (short) 9208: msg.setAccountLoginId((String) value);
                break;
            case (short) 15729: msg.setSourceNode((String) value);
                break;
             case (short) 17261: msg.setRequestId((String) value);
                break;
            case (short) 18888: msg.setMessage((String) value);
                break;
            case (short) 26131: msg.setResultType((Mt4WlFundCorrectionResultType) value);
                break;
        default: break;
        }
    }
	
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, Mt4WlFundCorrectionResponseMessage msg) {
        // Compressed bytes are ignored for every id.
        switch(fieldId) {
        default: break;
        }
    }

    @Override
    public Mt4WlFundCorrectionResponseMessage createNewInstance() {
        return new Mt4WlFundCorrectionResponseMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, Mt4WlFundCorrectionResponseMessage msg) {
        // No lazily decoded fields exist, so the bytes are discarded whatever the id.
        switch(fieldId) {
        default: break;
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, Mt4WlFundCorrectionResponseMessage object) {
    	
        // Returns null for every id, since no field is held in lazily decoded form.
        switch(fieldId) {
        default: return null;
        }
    }
    
}
