/*
 * Lets the binary protocol read and write Mt4WlFundCorrectionResultMessage by short field id. init
 * registers fifteen fields with name, id and type, and getFieldValue and setFieldValue dispatch
 * the same ids to the message's accessors. createNewInstance supplies the empty message for
 * setFieldValue to fill. Besides the shared header ids, it carries the outcome fields resultType
 * and message, an accountId with its accountType, and three instrument sets. The compressed and
 * lazy-decoding hooks return null or do nothing for every id.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.Set;

public class DirectInvocationHandlerMt4WlFundCorrectionResultMessage
    extends      DirectInvocationHandler<Mt4WlFundCorrectionResultMessage> {

    /**
     * Explicit serialization version id; Java serialization compares it on read, so a different
     * value makes earlier serialized instances of this handler unreadable.
     */
    private static final long serialVersionUID = 222000000610307151L;
    
    @Override
    public void init() {
    	
        // resultType and message use the same ids, 26131 and 18888, and types as in the response
        // handler.
        FieldInfo<?> field_resultType = new FieldInfo<Mt4WlFundCorrectionResultType>("resultType", (short) 26131, Mt4WlFundCorrectionResultType.class);
        addField(field_resultType);
        
        FieldInfo<?> field_message = new FieldInfo<String>("message", (short) 18888, String.class);
        addField(field_message);
        
        // accountId here is an Integer under id 289, unlike the Long under 6391 in the request
        // message, so setFieldValue casts it with (Integer), and a Long value would be rejected.
        FieldInfo<?> field_accountId = new FieldInfo<Integer>("accountId", (short) 289, Integer.class);
        addField(field_accountId);
        
        // accountType is declared as Mt4WlFundCorrectionAccountType, and its setter case casts to
        // exactly that type.
        FieldInfo<?> field_accountType = new FieldInfo<Mt4WlFundCorrectionAccountType>("accountType", (short) 30160, Mt4WlFundCorrectionAccountType.class);
        addField(field_accountType);
        
        // The three instrument fields are raw Set types under separate ids: -16367, 26862 and
        // 29226. FieldInfo keeps no element type for them, so their contents are not checked
        // anywhere in this handler.
        FieldInfo<?> field_correctedInstruments = new FieldInfo<Set>("correctedInstruments", (short) -16367, Set.class);
        addField(field_correctedInstruments);
        
        FieldInfo<?> field_notCorrectedInstruments = new FieldInfo<Set>("notCorrectedInstruments", (short) 26862, Set.class);
        addField(field_notCorrectedInstruments);
        
        FieldInfo<?> field_errorInstrumentIds = new FieldInfo<Set>("errorInstrumentIds", (short) 29226, Set.class);
        addField(field_errorInstrumentIds);
        
        // The remaining eight fields share ids and types with every other handler in this package,
        // e.g. timestamp is a Long under -28332 in each.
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
    public Object getFieldValue(short fieldId, Mt4WlFundCorrectionResultMessage object) {
    	
        // Cases run in ascending signed id order. For example, (short) -16367 returns
        // getCorrectedInstruments() and 29226 returns getErrorInstrumentIds(). An id registered
        // only by the request handler, such as 6391, has no case and yields null.
        switch(fieldId) {
            case (short) -31160: return object.getUserId();
            case (short) -29489: return object.getSynchRequestId();
            case (short) -28332: return object.getTimestamp();
            case (short) -23568: return object.getCounter();
            case (short) -23478: return object.getSourceServiceType();
            case (short) -16367: return object.getCorrectedInstruments();
            case (short) 289: return object.getAccountId();
            case (short) 9208: return object.getAccountLoginId();
            case (short) 15729: return object.getSourceNode();
            case (short) 17261: return object.getRequestId();
            case (short) 18888: return object.getMessage();
            case (short) 26131: return object.getResultType();
            case (short) 26862: return object.getNotCorrectedInstruments();
            case (short) 29226: return object.getErrorInstrumentIds();
            case (short) 30160: return object.getAccountType();
        default: return null;
        }
    }
	
    @Override
    public byte[] getCompressedFieldValue(short fieldId, Mt4WlFundCorrectionResultMessage object) {
    	
        // No compressed fields exist, so null is returned for any id.
        switch(fieldId) {
            default: return null;
        }
    }

    @Override
    public void setFieldValue(short fieldId, Object value, Mt4WlFundCorrectionResultMessage msg) {
    	
        // For example, id 289 with Integer.valueOf(5) calls setAccountId(5), while passing 5L
        // fails the (Integer) cast with ClassCastException. The Set-valued ids accept any Set,
        // because the raw cast does not inspect elements. Unknown ids change nothing.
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
            case (short) -16367: msg.setCorrectedInstruments((Set) value);
                break;
            case (short) 289: msg.setAccountId((Integer) value);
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
            case (short) 26862: msg.setNotCorrectedInstruments((Set) value);
                break;
            case (short) 29226: msg.setErrorInstrumentIds((Set) value);
                break;
            case (short) 30160: msg.setAccountType((Mt4WlFundCorrectionAccountType) value);
                break;
            default: break;
        }

    }
	
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, Mt4WlFundCorrectionResultMessage msg) {
    	
        // Compressed bytes are discarded for every id.
        switch(fieldId) {
            default: break;
        }
    }

    @Override
    public Mt4WlFundCorrectionResultMessage createNewInstance() {
        return new Mt4WlFundCorrectionResultMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, Mt4WlFundCorrectionResultMessage msg) {
        // No field is lazily decoded, so the bytes are ignored for every id.
        switch(fieldId) {
        default: break;
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, Mt4WlFundCorrectionResultMessage object) {
        // Returns null for every id, since no lazily decoded field exists.
        switch(fieldId) {
        default: return null;
        }
    }
    
}
