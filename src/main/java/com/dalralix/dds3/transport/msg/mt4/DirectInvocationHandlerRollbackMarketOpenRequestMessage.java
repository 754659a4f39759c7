/*
 * Maps RollbackMarketOpenRequestMessage onto short field ids for the binary protocol. init
 * declares each field's name, id and type, and getFieldValue and setFieldValue route those ids to
 * the message's getters and setters. createNewInstance returns an empty message for setFieldValue
 * to fill. Its own fields are transactionId, notes and mode; the other eight use the same ids as
 * the fund-correction handlers. No field has a compressed or lazily decoded form, so those hooks
 * return null or ignore their input.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerRollbackMarketOpenRequestMessage
	extends DirectInvocationHandler<RollbackMarketOpenRequestMessage> {

	/**
	 * Explicit serialization version id; Java serialization checks it when reading a stored
	 * handler, so changing it breaks reading older instances.
	 */
	private static final long serialVersionUID = 222000001193402028L;

	@Override
    public void init() {
        // transactionId (25772), notes (-20818) and mode (-13763) are registered with the same ids
        // and types in the rollback response handler.
        FieldInfo<?> field_transactionId = new FieldInfo<Long>("transactionId", (short) 25772, Long.class);
        addField(field_transactionId);
        FieldInfo<?> field_notes = new FieldInfo<String>("notes", (short) -20818, String.class);
        addField(field_notes);
        // mode is the only field here declared with a primitive type, Byte.TYPE, rather than a
        // wrapper class. Its value still enters and leaves this handler as a boxed Byte, as the
        // Object return of getFieldValue and the (Byte) cast in setFieldValue show.
        FieldInfo<?> field_mode = new FieldInfo<Byte>("mode", (short) -13763, Byte.TYPE);
        addField(field_mode);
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
    public Object getFieldValue(short fieldId, RollbackMarketOpenRequestMessage object) {
        // For example, id -20818 returns getNotes(). An id with no case, such as the response-only
        // 14062, returns null.
        switch(fieldId) {
        case (short) -31160: return object.getUserId();
        case (short) -29489: return object.getSynchRequestId();
        case (short) -28332: return object.getTimestamp();
        case (short) -23568: return object.getCounter();
        case (short) -23478: return object.getSourceServiceType();
        case (short) -20818: return object.getNotes();
        case (short) -13763: return object.getMode();
        case (short) 9208: return object.getAccountLoginId();
        case (short) 15729: return object.getSourceNode();
        case (short) 17261: return object.getRequestId();
        case (short) 25772: return object.getTransactionId();
        default: return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, RollbackMarketOpenRequestMessage object) {
        // No compressed fields exist, so every id gives null.
        switch(fieldId) {
        default: return null;
        }
    }

    @Override
    public void setFieldValue(short fieldId, Object value, RollbackMarketOpenRequestMessage msg) {
        // For example, id -13763 needs a Byte such as Byte.valueOf((byte) 2); an Integer 2 throws
        // ClassCastException at the cast. Id 25772 likewise needs a Long, and ids without a case
        // change nothing.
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
        case (short) -20818: msg.setNotes((String) value);
            break;
        case (short) -13763: msg.setMode((Byte) value);
            break;
        case (short) 9208: msg.setAccountLoginId((String) value);
            break;
        case (short) 15729: msg.setSourceNode((String) value);
            break;
        case (short) 17261: msg.setRequestId((String) value);
            break;
        case (short) 25772: msg.setTransactionId((Long) value);
            break;
        default: break;
        }
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, RollbackMarketOpenRequestMessage msg) {
        // Compressed bytes are ignored for every id.
        switch(fieldId) {
        default: break;
        }
    }

    @Override
    public RollbackMarketOpenRequestMessage createNewInstance() {
        return new RollbackMarketOpenRequestMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, RollbackMarketOpenRequestMessage msg) {
        // No lazily decoded fields exist, so the bytes are discarded.
        switch(fieldId) {
        default: break;
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, RollbackMarketOpenRequestMessage object) {
        // Returns null for every id, since nothing is kept in lazily decoded form.
        switch(fieldId) {
        default: return null;
        }
    }
}
