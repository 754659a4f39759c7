/*
 * Binds the thirteen fields of a ModifyPendingResponseMessage to short codes, and gets or sets
 * each field by code through the message's accessors. The field set and codes are identical to
 * those in the open-order modify response handler, including responseResult at 14062 and message
 * at 18888. init declares the name, code and class of each field. Both switch methods cover
 * exactly those codes, and createNewInstance yields the blank target for decoding.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerModifyPendingResponseMessage
		extends DirectInvocationHandler<ModifyPendingResponseMessage> {

	/**
	 * Checked by Java serialization when a serialized handler is read back; a different value
	 * makes the read fail.
	 */
	private static final long serialVersionUID = 221999999574484787L;

	/**
	 * The class given for each code fixes what setFieldValue will cast to. Supplying a value of
	 * another class for that code fails at the cast.
	 */
	@Override
	public void init() {
		FieldInfo<?> fieldInfo;

		fieldInfo = new FieldInfo<>("ticket", (short) 17184, Long.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("responseResult", (short) 14062, ResponseResult.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("message", (short) 18888, String.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("notes", (short) -20818, String.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("mode", (short) -13763, Byte.TYPE);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("synchRequestId", (short) -29489, Long.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("userId", (short) -31160, String.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("requestId", (short) 17261, String.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("accountLoginId", (short) 9208, String.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("sourceNode", (short) 15729, String.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("sourceServiceType", (short) -23478, String.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("timestamp", (short) -28332, Long.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("counter", (short) -23568, Long.class);
		addField(fieldInfo);
	}

	/**
	 * Looks up the getter by code; e.g. 14062 returns getResponseResult(). An unknown code returns
	 * null from default.
	 */
	@Override
	public Object getFieldValue(short fieldType, ModifyPendingResponseMessage t) {
		switch (fieldType) {
		case -31160:
			return t.getUserId();
		case -29489:
			return t.getSynchRequestId();
		case -28332:
			return t.getTimestamp();
		case -23568:
			return t.getCounter();
		case -23478:
			return t.getSourceServiceType();
		case -20818:
			return t.getNotes();
		case -13763:
			return t.getMode();
		case 9208:
			return t.getAccountLoginId();
		case 14062:
			return t.getResponseResult();
		case 15729:
			return t.getSourceNode();
		case 17184:
			return t.getTicket();
		case 17261:
			return t.getRequestId();
		case 18888:
			return t.getMessage();
		default:
			return null;
		}
	}

	/**
	 * Returns null for every code, since none of these fields is compressed.
	 */
	@Override
	public byte[] getCompressedFieldValue(short fieldType, ModifyPendingResponseMessage t) {
		switch (fieldType) {
		default:
			return null;
		}
	}

	/**
	 * Casts value to the registered class and stores it; for example, code 18888 with a String
	 * calls setMessage. A wrong class raises ClassCastException, null is stored as null, and
	 * unknown codes are skipped with no error.
	 */
	@Override
	public void setFieldValue(short fieldType, Object value, ModifyPendingResponseMessage t) {
		switch (fieldType) {
		case -31160:
			t.setUserId((String) value);
			break;
		case -29489:
			t.setSynchRequestId((Long) value);
			break;
		case -28332:
			t.setTimestamp((Long) value);
			break;
		case -23568:
			t.setCounter((Long) value);
			break;
		case -23478:
			t.setSourceServiceType((String) value);
			break;
		case -20818:
			t.setNotes((String) value);
			break;
		case -13763:
			t.setMode((Byte) value);
			break;
		case 9208:
			t.setAccountLoginId((String) value);
			break;
		case 14062:
			t.setResponseResult((ResponseResult) value);
			break;
		case 15729:
			t.setSourceNode((String) value);
			break;
		case 17184:
			t.setTicket((Long) value);
			break;
		case 17261:
			t.setRequestId((String) value);
			break;
		case 18888:
			t.setMessage((String) value);
			break;
		}
	}

	/**
	 * Ignores every code, consistent with there being no compressed fields.
	 */
	@Override
	public void setCompressedFieldValue(short fieldType, byte[] arrayField, ModifyPendingResponseMessage t) {
		switch (fieldType) {
		default:
			return;
		}
	}

	/**
	 * Fresh response with unset fields, for setFieldValue to populate.
	 */
	@Override
	public ModifyPendingResponseMessage createNewInstance() {
		return new ModifyPendingResponseMessage();
	}

	/**
	 * No-op for every code; no lazily decoded fields exist here.
	 */
	@Override
	public void setLazyDecodingFieldValue(short fieldType, byte[] bytes, ModifyPendingResponseMessage t) {
		switch (fieldType) {
		default:
			return;
		}
	}

	/**
	 * Always null, the partner of the no-op lazy setter.
	 */
	@Override
	public byte[] getLazyDecodingFieldValue(short fieldType, ModifyPendingResponseMessage t) {
		switch (fieldType) {
		default:
			return null;
		}
	}
}
