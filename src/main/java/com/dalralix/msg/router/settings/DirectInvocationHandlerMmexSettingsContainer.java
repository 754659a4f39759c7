/*
 * Binds MmexSettingsContainer's fields to short ids for the binary transport. The container holds
 * a nested MmexSettingsMessage, a list of instrument settings, and the same seven request and
 * metadata fields used by the other settings handlers. init declares each field, and getFieldValue
 * and setFieldValue dispatch on those ids to the container's accessors. An id with no case reads
 * as null and is ignored on write.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.List;

public class DirectInvocationHandlerMmexSettingsContainer
		extends DirectInvocationHandler<com.dalralix.msg.router.settings.MmexSettingsContainer> {
	private static final long serialVersionUID = 222000000149145223L;

	public DirectInvocationHandlerMmexSettingsContainer() {
		super();
	}

	public void init() {
		// field creation and registration:
		FieldInfo<?> f;

		// The nested settings are declared by their own message class instead of a primitive or
		// String.
		f = new FieldInfo<MmexSettingsMessage>("mmexSettings", (short) 27684, MmexSettingsMessage.class);
		addField(f);
		// Declared with the raw List class, so no element type is recorded here and this handler
		// does not check what the list holds.
		f = new FieldInfo<List>("instrumentSettings", (short) 10725, List.class);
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
	 * Example: id 10725 returns whatever getInstrumentSettings() returns; an unknown id returns
	 * null without reading o.
	 */
	public Object getFieldValue(short fieldId, com.dalralix.msg.router.settings.MmexSettingsContainer o) {
		switch (fieldId) {
			case (short) 15729:
				return o.getSourceNode();
			case (short) -28332:
				return o.getTimestamp();
			case (short) 17261:
				return o.getRequestId();
			case (short) 10725:
				return o.getInstrumentSettings();
			case (short) 9208:
				return o.getAccountLoginId();
			case (short) -29489:
				return o.getSynchRequestId();
			case (short) 27684:
				return o.getMmexSettings();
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
	 * No cases, so null for every id.
	 */
	public byte[] getCompressedFieldValue(short fieldId, com.dalralix.msg.router.settings.MmexSettingsContainer o) {
		switch (fieldId) {
		}
		return null;
	}

	/**
	 * A value of the wrong type throws ClassCastException in the matched case; an id matching no
	 * case leaves o unchanged.
	 */
	public void setFieldValue(short fieldId, Object value, com.dalralix.msg.router.settings.MmexSettingsContainer o) {
		switch (fieldId) {
			case (short) 15729:
				o.setSourceNode((String) value);
				break;
			case (short) -28332:
				o.setTimestamp((Long) value);
				break;
			case (short) 17261:
				o.setRequestId((String) value);
				break;
			case (short) 10725:
				// A raw List cast accepts any List, whatever its elements; a non-List value throws
				// ClassCastException.
				o.setInstrumentSettings((List) value);
				break;
			case (short) 9208:
				o.setAccountLoginId((String) value);
				break;
			case (short) -29489:
				o.setSynchRequestId((Long) value);
				break;
			case (short) 27684:
				// The value must be an MmexSettingsMessage or null; anything else fails this cast.
				o.setMmexSettings((MmexSettingsMessage) value);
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
	 * Compressed bytes are dropped for every id.
	 */
	public void setCompressedFieldValue(short fieldId, byte[] value, com.dalralix.msg.router.settings.MmexSettingsContainer o) {
		switch (fieldId) {
		default:
			break;
		}
	}

	/**
	 * Returns a new empty container on each call.
	 */
	public com.dalralix.msg.router.settings.MmexSettingsContainer createNewInstance() {
		return new com.dalralix.msg.router.settings.MmexSettingsContainer();
	}

	/**
	 * Empty: lazily decoded bytes are ignored.
	 */
	public void setLazyDecodingFieldValue(short fieldId, byte[] value, com.dalralix.msg.router.settings.MmexSettingsContainer o) {
	}

	/**
	 * Null for every id.
	 */
	public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.msg.router.settings.MmexSettingsContainer o) {
		return null;
	}
}
