/*
 * Reads and writes the fields of a ModifyOpenRequestMessage by short numeric code, so the base
 * DirectInvocationHandler can handle the message one field at a time. init registers fourteen
 * FieldInfo entries, each pairing a field name, a code and a value class. getFieldValue and
 * setFieldValue dispatch on those same codes to the message's getters and setters.
 * createNewInstance supplies the empty message that setFieldValue fills.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds3.transport.msg.types.PlatformType;
import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerModifyOpenRequestMessage extends DirectInvocationHandler<ModifyOpenRequestMessage> {

	/**
	 * Java serialization compares this value when reading back a serialized handler, and rejects
	 * the stream if it differs.
	 */
	private static final long serialVersionUID = 221999998177096358L;

	/**
	 * Every code registered here needs a matching case in getFieldValue and setFieldValue; without
	 * one, reads of that field return null and writes are dropped. Each literal is cast to short,
	 * so it must lie in -32768..32767.
	 */
	@Override
	public void init() {
		FieldInfo<?> fieldInfo;

		fieldInfo = new FieldInfo<>("ticket", (short) 17184, Long.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("stopLoss", (short) -5879, Double.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("takeProfit", (short) 24446, Double.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("platform", (short) -29522, PlatformType.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("notes", (short) -20818, String.class);
		addField(fieldInfo);
		// mode is registered with the primitive byte class, but setFieldValue receives it boxed
		// and casts it to Byte.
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
	 * Returns the field's current value as an Object; for example, code -5879 yields
	 * getStopLoss(). A code not registered in init falls to default and returns null, the same
	 * result as a field whose value is null.
	 */
	@Override
	public Object getFieldValue(short fieldType, ModifyOpenRequestMessage t) {
		switch (fieldType) {
		case -31160:
			return t.getUserId();
		case -29522:
			return t.getPlatform();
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
		case -5879:
			return t.getStopLoss();
		case 9208:
			return t.getAccountLoginId();
		case 15729:
			return t.getSourceNode();
		case 17184:
			return t.getTicket();
		case 17261:
			return t.getRequestId();
		case 24446:
			return t.getTakeProfit();
		default:
			return null;
		}
	}

	/**
	 * With only a default branch, every code yields null, so none of this message's fields has a
	 * compressed form.
	 */
	@Override
	public byte[] getCompressedFieldValue(short fieldType, ModifyOpenRequestMessage t) {
		switch (fieldType) {
		default:
			return null;
		}
	}

	/**
	 * Casts value to the class registered for the code and hands it to the matching setter; for
	 * example, code 17184 with Long 42 calls setTicket(42L). A value of another class throws
	 * ClassCastException, null passes the cast unchanged, and an unknown code is silently ignored.
	 */
	@Override
	public void setFieldValue(short fieldType, Object value, ModifyOpenRequestMessage t) {
		switch (fieldType) {
		case -31160:
			t.setUserId((String) value);
			break;
		case -29522:
			t.setPlatform((PlatformType) value);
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
		case -5879:
			t.setStopLoss((Double) value);
			break;
		case 9208:
			t.setAccountLoginId((String) value);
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
		case 24446:
			t.setTakeProfit((Double) value);
			break;
		}
	}

	@Override
	public void setCompressedFieldValue(short fieldType, byte[] arrayField, ModifyOpenRequestMessage t) {
		switch (fieldType) {
		default:
			return;
		}
	}

	/**
	 * Returns a fresh, unpopulated message as the target for setFieldValue.
	 */
	@Override
	public ModifyOpenRequestMessage createNewInstance() {
		return new ModifyOpenRequestMessage();
	}

	/**
	 * Accepts and discards the bytes for every code, because no field here is decoded lazily.
	 */
	@Override
	public void setLazyDecodingFieldValue(short fieldType, byte[] bytes, ModifyOpenRequestMessage t) {
		switch (fieldType) {
		default:
			return;
		}
	}

	/**
	 * Returns null for every code, matching the empty setLazyDecodingFieldValue.
	 */
	@Override
	public byte[] getLazyDecodingFieldValue(short fieldType, ModifyOpenRequestMessage t) {
		switch (fieldType) {
		default:
			return null;
		}
	}
}
