/*
 * Binds the thirteen fields of MmexInstrumentSettingsMessage to short ids for the binary
 * transport. init registers name, id and class for each field. getFieldValue and setFieldValue
 * switch on those same ids to call the message's accessors directly. An unknown id reads as null
 * and is ignored on write. The shared request fields and locked (8863) use the same id values as
 * the executor settings handler.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.math.BigDecimal;

public class DirectInvocationHandlerMmexInstrumentSettingsMessage
		extends DirectInvocationHandler<com.dalralix.msg.router.settings.MmexInstrumentSettingsMessage> {
	/**
	 * Java serialization version; changing it breaks deserialization of instances serialized with
	 * the old value.
	 */
	private static final long serialVersionUID = 221999998669409638L;

	public DirectInvocationHandlerMmexInstrumentSettingsMessage() {
		super();
	}

	/**
	 * fundAccount, instrument and the two exposure bounds belong to this message only. The fields
	 * from synchRequestId on repeat the ids and classes used by the other settings handlers here.
	 */
	public void init() {
		// field creation and registration:
		FieldInfo<?> f;

		f = new FieldInfo<String>("fundAccount", (short) 15296, String.class);
		addField(f);
		f = new FieldInfo<String>("instrument", (short) 12424, String.class);
		addField(f);
		f = new FieldInfo<Boolean>("locked", (short) 8863, boolean.class);
		addField(f);
		// The handler stores each exposure bound independently and does not compare minExposure
		// with maxExposure.
		f = new FieldInfo<BigDecimal>("minExposure", (short) -27460, BigDecimal.class);
		addField(f);
		f = new FieldInfo<BigDecimal>("maxExposure", (short) 10451, BigDecimal.class);
		addField(f);
		f = new FieldInfo<Long>("synchRequestId", (short) -29489, Long.class);
		addField(f);
		f = new FieldInfo<String>("userId", (short) -31160, String.class);
		addField(f);
		f = new FieldInfo<String>("requestId", (short) 17261, String.class);
		addField(f);
		f = new FieldInfo<String>("accountLoginId", (short) 9208, String.class);
		addField(f);
		f = new FieldInfo<String>("sourceNode", (short) 15729, String.class);
		addField(f);
		f = new FieldInfo<String>("sourceServiceType", (short) -23478, String.class);
		addField(f);
		f = new FieldInfo<Long>("timestamp", (short) -28332, Long.class);
		addField(f);
		f = new FieldInfo<Long>("counter", (short) -23568, Long.class);
		addField(f);
	}

	/**
	 * Example: id 12424 returns o.getInstrument(), while id 0 matches no case and returns null
	 * without reading o.
	 */
	public Object getFieldValue(short fieldId, com.dalralix.msg.router.settings.MmexInstrumentSettingsMessage o) {
		switch (fieldId) {
			case (short) 15296:
				return o.getFundAccount();
			case (short) 17261:
				return o.getRequestId();
			case (short) -29489:
				return o.getSynchRequestId();
			case (short) 12424:
				return o.getInstrument();
			case (short) -27460:
				return o.getMinExposure();
			case (short) -28332:
				return o.getTimestamp();
			case (short) 9208:
				return o.getAccountLoginId();
			case (short) 10451:
				return o.getMaxExposure();
			case (short) 8863:
				return o.isLocked();
			case (short) 15729:
				return o.getSourceNode();
			case (short) -31160:
				return o.getUserId();
			case (short) -23568:
				return o.getCounter();
			case (short) -23478:
				return o.getSourceServiceType();
		}
		return null;
	}
	
	/**
	 * No cases, so null is returned for every field id.
	 */
	public byte[] getCompressedFieldValue(short fieldId, com.dalralix.msg.router.settings.MmexInstrumentSettingsMessage o) {
		switch (fieldId) {
		}
		return null;
	}

	/**
	 * Each case casts value to the field's type. A String given for id -27460 fails the BigDecimal
	 * cast for setMinExposure with ClassCastException. An unmatched id leaves o unchanged.
	 */
	public void setFieldValue(short fieldId, Object value, com.dalralix.msg.router.settings.MmexInstrumentSettingsMessage o) {
		switch (fieldId) {
			case (short) 15296:
				o.setFundAccount((String) value);
				break;
			case (short) 17261:
				o.setRequestId((String) value);
				break;
			case (short) -29489:
				o.setSynchRequestId((Long) value);
				break;
			case (short) 12424:
				o.setInstrument((String) value);
				break;
			case (short) -27460:
				o.setMinExposure((BigDecimal) value);
				break;
			case (short) -28332:
				o.setTimestamp((Long) value);
				break;
			case (short) 9208:
				o.setAccountLoginId((String) value);
				break;
			case (short) 10451:
				o.setMaxExposure((BigDecimal) value);
				break;
			case (short) 8863:
				o.setLocked((Boolean) value);
				break;
			case (short) 15729:
				o.setSourceNode((String) value);
				break;
			case (short) -31160:
				o.setUserId((String) value);
				break;
			case (short) -23568:
				o.setCounter((Long) value);
				break;
			case (short) -23478:
				o.setSourceServiceType((String) value);
				break;
		}
	}

	/**
	 * Compressed bytes are ignored for any id.
	 */
	public void setCompressedFieldValue(short fieldId, byte[] value, com.dalralix.msg.router.settings.MmexInstrumentSettingsMessage o) {
		switch (fieldId) {
		default:
			break;
		}
	}

	/**
	 * A fresh default-constructed message on each call.
	 */
	public com.dalralix.msg.router.settings.MmexInstrumentSettingsMessage createNewInstance() {
		return new com.dalralix.msg.router.settings.MmexInstrumentSettingsMessage();
	}

	/**
	 * Empty: lazily decoded bytes are discarded.
	 */
	public void setLazyDecodingFieldValue(short fieldId, byte[] value, com.dalralix.msg.router.settings.MmexInstrumentSettingsMessage o) {
	}

	/**
	 * Always null, whatever the id.
	 */
	public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.msg.router.settings.MmexInstrumentSettingsMessage o) {
		return null;
	}
}
