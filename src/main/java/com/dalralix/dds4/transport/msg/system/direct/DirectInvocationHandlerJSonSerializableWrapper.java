/*
 * Binds the nine properties of a JSonSerializableWrapper (its Serializable payload plus eight
 * properties shared with the other message types) to short field IDs for the
 * DirectInvocationHandler base class. init registers each property under a current ID with
 * addField and under a legacy ID with addLegacyField. getFieldValue and setFieldValue map both IDs
 * to the same accessor. createNewInstance gives an empty wrapper for setFieldValue to fill. The
 * compressed and lazy-decoding hooks have no cases, so they yield null or leave obj untouched for
 * every ID.
 */
package com.dalralix.dds4.transport.msg.system.direct;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;
import com.dalralix.dds4.transport.msg.system.JSonSerializableWrapper;

import java.io.Serializable;

public class DirectInvocationHandlerJSonSerializableWrapper extends DirectInvocationHandler<JSonSerializableWrapper>  {
	/**
	 * Serialization version of this handler class. Altering it breaks deserialization of handler
	 * instances written under the previous value.
	 */
	private static final long serialVersionUID = 221999999213035829L;

	@Override
	public void init() {
		FieldInfo<?> fieldInfo;
		/*field: com.dalralix.dds4.transport.msg.system.JSonSerializableWrapper.data*/
		fieldInfo = new FieldInfo<Serializable>("data", (short) 29609, Serializable.class);
		// data is the only property with an ID specific to this message (29609). The other eight
		// reuse the current IDs that the invocation and login handlers give the same names, such
		// as -29489 for synchRequestId.
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.JSonSerializableWrapper.synchRequestId*/
		fieldInfo = new FieldInfo<Long>("synchRequestId", (short) -29489, Long.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.JSonSerializableWrapper.userId*/
		fieldInfo = new FieldInfo<String>("userId", (short) -31160, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.JSonSerializableWrapper.requestId*/
		fieldInfo = new FieldInfo<String>("requestId", (short) 17261, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.JSonSerializableWrapper.accountLoginId*/
		fieldInfo = new FieldInfo<String>("accountLoginId", (short) 9208, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.JSonSerializableWrapper.sourceNode*/
		fieldInfo = new FieldInfo<String>("sourceNode", (short) 15729, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.JSonSerializableWrapper.sourceServiceType*/
		fieldInfo = new FieldInfo<String>("sourceServiceType", (short) -23478, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.JSonSerializableWrapper.timestamp*/
		fieldInfo = new FieldInfo<Long>("timestamp", (short) -28332, Long.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.JSonSerializableWrapper.counter*/
		fieldInfo = new FieldInfo<Long>("counter", (short) -23568, Long.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.JSonSerializableWrapper.data*/
		fieldInfo = new FieldInfo<Serializable>("data", (short) -32768, Serializable.class);
		// Legacy IDs here run from -32768 for data to -32760 for counter, one per property in list
		// order. They are positional: userId is -32766 here but -32764 in the InvocationRequest
		// handler.
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.JSonSerializableWrapper.synchRequestId*/
		fieldInfo = new FieldInfo<Long>("synchRequestId", (short) -32767, Long.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.JSonSerializableWrapper.userId*/
		fieldInfo = new FieldInfo<String>("userId", (short) -32766, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.JSonSerializableWrapper.requestId*/
		fieldInfo = new FieldInfo<String>("requestId", (short) -32765, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.JSonSerializableWrapper.accountLoginId*/
		fieldInfo = new FieldInfo<String>("accountLoginId", (short) -32764, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.JSonSerializableWrapper.sourceNode*/
		fieldInfo = new FieldInfo<String>("sourceNode", (short) -32763, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.JSonSerializableWrapper.sourceServiceType*/
		fieldInfo = new FieldInfo<String>("sourceServiceType", (short) -32762, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.JSonSerializableWrapper.timestamp*/
		fieldInfo = new FieldInfo<Long>("timestamp", (short) -32761, Long.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.JSonSerializableWrapper.counter*/
		fieldInfo = new FieldInfo<Long>("counter", (short) -32760, Long.class);
		addLegacyField(fieldInfo);
	}

	/**
	 * Looks up fieldId in one switch that covers both ID sets: 29609 and -32768 both return
	 * getData(). Any other value returns null, which a caller cannot distinguish from a property
	 * that is null.
	 */
	@Override
	public Object getFieldValue(short fieldId, JSonSerializableWrapper obj) {
		Object value = null;
		switch (fieldId){
		case 29609 :
			// The payload is returned as whatever Serializable object the wrapper holds; nothing
			// here converts or copies it.
			value = obj.getData();
			break;
		case -29489 :
			value = obj.getSynchRequestId();
			break;
		case -31160 :
			value = obj.getUserId();
			break;
		case 17261 :
			value = obj.getRequestId();
			break;
		case 9208 :
			value = obj.getAccountLoginId();
			break;
		case 15729 :
			value = obj.getSourceNode();
			break;
		case -23478 :
			value = obj.getSourceServiceType();
			break;
		case -28332 :
			value = obj.getTimestamp();
			break;
		case -23568 :
			value = obj.getCounter();
			break;
		case -32768 :
			value = obj.getData();
			break;
		case -32767 :
			value = obj.getSynchRequestId();
			break;
		case -32766 :
			value = obj.getUserId();
			break;
		case -32765 :
			value = obj.getRequestId();
			break;
		case -32764 :
			value = obj.getAccountLoginId();
			break;
		case -32763 :
			value = obj.getSourceNode();
			break;
		case -32762 :
			value = obj.getSourceServiceType();
			break;
		case -32761 :
			value = obj.getTimestamp();
			break;
		case -32760 :
			value = obj.getCounter();
			break;
		default:
			value = null;
			break;
		}
		return value;
	}

	/**
	 * Always returns null: no case exists besides default, so no property is offered in compressed
	 * form.
	 */
	@Override
	public byte[] getCompressedFieldValue(short fieldId, JSonSerializableWrapper obj) {
		byte[] value = null;
		switch (fieldId){
		default:
			value = null;
			break;
		}
		return value;
	}

	/**
	 * Casts v to the registered type before calling the setter. A wrong type throws
	 * ClassCastException, null is passed through to the setter, and an unrecognised fieldId is
	 * dropped without error.
	 */
	@Override
	public void setFieldValue(short fieldId, Object v, JSonSerializableWrapper obj) {
		switch (fieldId){
		case 29609 :
			// Any object implementing Serializable passes this cast; an object that does not
			// implement it throws ClassCastException before setData runs.
			obj.setData((Serializable)v);
			break;
		case -29489 :
			obj.setSynchRequestId((Long)v);
			break;
		case -31160 :
			obj.setUserId((String)v);
			break;
		case 17261 :
			obj.setRequestId((String)v);
			break;
		case 9208 :
			obj.setAccountLoginId((String)v);
			break;
		case 15729 :
			obj.setSourceNode((String)v);
			break;
		case -23478 :
			obj.setSourceServiceType((String)v);
			break;
		case -28332 :
			obj.setTimestamp((Long)v);
			break;
		case -23568 :
			obj.setCounter((Long)v);
			break;
		// Legacy IDs reach the same setters as current ones, so a payload carrying both IDs for
		// one property ends with the value set last.
		case -32768 :
			obj.setData((Serializable)v);
			break;
		case -32767 :
			obj.setSynchRequestId((Long)v);
			break;
		case -32766 :
			obj.setUserId((String)v);
			break;
		case -32765 :
			obj.setRequestId((String)v);
			break;
		case -32764 :
			obj.setAccountLoginId((String)v);
			break;
		case -32763 :
			obj.setSourceNode((String)v);
			break;
		case -32762 :
			obj.setSourceServiceType((String)v);
			break;
		case -32761 :
			obj.setTimestamp((Long)v);
			break;
		case -32760 :
			obj.setCounter((Long)v);
			break;
		default:
			break;
		}
	}

	/**
	 * Every ID falls to default, so the supplied bytes are discarded.
	 */
	@Override
	public void setCompressedFieldValue(short fieldId, byte[] v, JSonSerializableWrapper obj) {
		switch (fieldId){
		default:
			break;
		}
	}

	/**
	 * Returns a newly constructed, empty wrapper on each call; no instance is reused between
	 * calls.
	 */
	@Override
	public JSonSerializableWrapper createNewInstance() {
		return new JSonSerializableWrapper();
	}

	/**
	 * Does nothing for any ID; value is never stored on obj.
	 */
	@Override
	public void setLazyDecodingFieldValue(short fieldId, byte[] value, JSonSerializableWrapper obj) {
		switch (fieldId){
		default:
			break;
		}
	}

	/**
	 * Returns null for every ID, because the switch holds only default.
	 */
	@Override
	public byte[] getLazyDecodingFieldValue(short fieldId, JSonSerializableWrapper obj) {
		byte[] value = null;
		switch (fieldId){
		default:
			value = null;
			break;
		}
		return value;
	}

}
