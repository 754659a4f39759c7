/*
 * Assigns each field of a MonitorMarketCloseRequestMessage a short code, and dispatches reads and
 * writes by code to the message's getters and setters. Besides ticket and the request fields
 * shared with the other handlers, it registers price (31840), amount (630) and closeMode (-4464,
 * typed CloseMode), and it has no platform field. init holds the fourteen registrations. The two
 * switch methods must cover the same codes, or the missing fields read as null and drop writes.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerMonitorMarketCloseRequestMessage
		extends DirectInvocationHandler<MonitorMarketCloseRequestMessage> {

	/**
	 * Java serialization compares this identifier with the one stored in a serialized handler
	 * before restoring it.
	 */
	private static final long serialVersionUID = 221999999143971684L;

	/**
	 * Name, code and value class are registered together. The class must be the one setFieldValue
	 * casts to for that code, e.g. CloseMode for -4464.
	 */
	@Override
	public void init() {
		FieldInfo<?> fieldInfo;

		fieldInfo = new FieldInfo<>("ticket", (short) 17184, Long.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("price", (short) 31840, Double.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("amount", (short) 630, Double.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("closeMode", (short) -4464, CloseMode.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("notes", (short) -20818, String.class);
		addField(fieldInfo);
		// Registered as the primitive byte class, while the switch methods pass it as a boxed
		// Byte.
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
	 * Switch over the registered codes; for example, 630 returns getAmount() and 31840 returns
	 * getPrice(). Any other code returns null.
	 */
	@Override
	public Object getFieldValue(short fieldType, MonitorMarketCloseRequestMessage t) {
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
		case -4464:
			return t.getCloseMode();
		case 630:
			return t.getAmount();
		case 9208:
			return t.getAccountLoginId();
		case 15729:
			return t.getSourceNode();
		case 17184:
			return t.getTicket();
		case 17261:
			return t.getRequestId();
		case 31840:
			return t.getPrice();
		default:
			return null;
		}
	}

	/**
	 * No compressed fields, so the result is null for every code.
	 */
	@Override
	public byte[] getCompressedFieldValue(short fieldType, MonitorMarketCloseRequestMessage t) {
		switch (fieldType) {
		default:
			return null;
		}
	}

	/**
	 * Casts value and calls the setter for the code; e.g. code -4464 with a CloseMode calls
	 * setCloseMode. A Double given for ticket (code 17184) throws ClassCastException, null passes
	 * the cast as null, and an unknown code changes nothing.
	 */
	@Override
	public void setFieldValue(short fieldType, Object value, MonitorMarketCloseRequestMessage t) {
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
		case -4464:
			t.setCloseMode((CloseMode) value);
			break;
		case 630:
			t.setAmount((Double) value);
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
		case 31840:
			t.setPrice((Double) value);
			break;
		}
	}

	/**
	 * No-op for every code, matching getCompressedFieldValue.
	 */
	@Override
	public void setCompressedFieldValue(short fieldType, byte[] arrayField, MonitorMarketCloseRequestMessage t) {
		switch (fieldType) {
		default:
			return;
		}
	}

	/**
	 * Empty message that decoding fills through setFieldValue.
	 */
	@Override
	public MonitorMarketCloseRequestMessage createNewInstance() {
		return new MonitorMarketCloseRequestMessage();
	}

	/**
	 * Discards the bytes for every code; no field is lazily decoded.
	 */
	@Override
	public void setLazyDecodingFieldValue(short fieldType, byte[] bytes, MonitorMarketCloseRequestMessage t) {
		switch (fieldType) {
		default:
			return;
		}
	}

	/**
	 * Returns null for every code, pairing with the no-op lazy setter.
	 */
	@Override
	public byte[] getLazyDecodingFieldValue(short fieldType, MonitorMarketCloseRequestMessage t) {
		switch (fieldType) {
		default:
			return null;
		}
	}
}
