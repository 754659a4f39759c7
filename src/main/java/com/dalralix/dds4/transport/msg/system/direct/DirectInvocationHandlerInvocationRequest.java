/*
 * Binds the eleven properties of an InvocationRequest to short field IDs so the
 * DirectInvocationHandler base class can read and write the message by number. init registers
 * every property twice: once under a current ID through addField and once under a legacy ID
 * through addLegacyField. getFieldValue and setFieldValue route both IDs of a property to the same
 * getter or setter. createNewInstance supplies an empty InvocationRequest for setFieldValue to
 * fill. The compressed and lazy-decoding hooks have only a default branch, so they return null or
 * do nothing for every ID.
 */
package com.dalralix.dds4.transport.msg.system.direct;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;
import com.dalralix.dds4.transport.msg.system.InvocationRequest;

public class DirectInvocationHandlerInvocationRequest extends DirectInvocationHandler<InvocationRequest>  {
	/**
	 * Fixes the Java serialization version of this handler class. Changing it makes instances
	 * serialized under the old value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 221999998931486504L;

	@Override
	public void init() {
		FieldInfo<?> fieldInfo;
		/*field: com.dalralix.dds4.transport.msg.system.InvocationRequest.interfaceClass*/
		fieldInfo = new FieldInfo<String>("interfaceClass", (short) 32708, String.class);
		// Current IDs are spread over the whole short range. The eight properties from
		// synchRequestId to counter carry the same IDs as in the wrapper and login handlers
		// alongside this one; for example, requestId is 17261 in each. Only interfaceClass, params
		// and methodName have IDs of their own.
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.InvocationRequest.params*/
		fieldInfo = new FieldInfo<Object[]>("params", (short) -5944, Object[].class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.InvocationRequest.methodName*/
		fieldInfo = new FieldInfo<String>("methodName", (short) -17348, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.InvocationRequest.synchRequestId*/
		fieldInfo = new FieldInfo<Long>("synchRequestId", (short) -29489, Long.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.InvocationRequest.userId*/
		fieldInfo = new FieldInfo<String>("userId", (short) -31160, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.InvocationRequest.requestId*/
		fieldInfo = new FieldInfo<String>("requestId", (short) 17261, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.InvocationRequest.accountLoginId*/
		fieldInfo = new FieldInfo<String>("accountLoginId", (short) 9208, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.InvocationRequest.sourceNode*/
		fieldInfo = new FieldInfo<String>("sourceNode", (short) 15729, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.InvocationRequest.sourceServiceType*/
		fieldInfo = new FieldInfo<String>("sourceServiceType", (short) -23478, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.InvocationRequest.timestamp*/
		fieldInfo = new FieldInfo<Long>("timestamp", (short) -28332, Long.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.InvocationRequest.counter*/
		fieldInfo = new FieldInfo<Long>("counter", (short) -23568, Long.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.InvocationRequest.interfaceClass*/
		fieldInfo = new FieldInfo<String>("interfaceClass", (short) -32768, String.class);
		// Legacy IDs count up by one from -32768 (Short.MIN_VALUE), in the same order as the
		// current list, ending at -32758 for counter. Because the numbering is positional, a
		// shared property gets a different legacy ID in each message type: synchRequestId is
		// -32765 here but -32767 in the JSonSerializableWrapper handler.
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.InvocationRequest.params*/
		fieldInfo = new FieldInfo<Object[]>("params", (short) -32767, Object[].class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.InvocationRequest.methodName*/
		fieldInfo = new FieldInfo<String>("methodName", (short) -32766, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.InvocationRequest.synchRequestId*/
		fieldInfo = new FieldInfo<Long>("synchRequestId", (short) -32765, Long.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.InvocationRequest.userId*/
		fieldInfo = new FieldInfo<String>("userId", (short) -32764, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.InvocationRequest.requestId*/
		fieldInfo = new FieldInfo<String>("requestId", (short) -32763, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.InvocationRequest.accountLoginId*/
		fieldInfo = new FieldInfo<String>("accountLoginId", (short) -32762, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.InvocationRequest.sourceNode*/
		fieldInfo = new FieldInfo<String>("sourceNode", (short) -32761, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.InvocationRequest.sourceServiceType*/
		fieldInfo = new FieldInfo<String>("sourceServiceType", (short) -32760, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.InvocationRequest.timestamp*/
		fieldInfo = new FieldInfo<Long>("timestamp", (short) -32759, Long.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.InvocationRequest.counter*/
		fieldInfo = new FieldInfo<Long>("counter", (short) -32758, Long.class);
		addLegacyField(fieldInfo);
	}

	/**
	 * Returns the property that fieldId names, through the getter for either of its IDs; both
	 * -29489 and -32765 yield getSynchRequestId(). An ID that init never registered falls to
	 * default and gives null. That is the same result as a property whose value is null, so the
	 * return value alone cannot tell the two cases apart.
	 */
	@Override
	public Object getFieldValue(short fieldId, InvocationRequest obj) {
		Object value = null;
		// Both ID sets share this one switch, and Java rejects duplicate case labels. A new
		// property therefore needs a current ID and a legacy ID that no case here or in
		// setFieldValue already uses.
		switch (fieldId){
		case 32708 :
			value = obj.getInterfaceClass();
			break;
		case -5944 :
			value = obj.getParams();
			break;
		case -17348 :
			value = obj.getMethodName();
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
			value = obj.getInterfaceClass();
			break;
		case -32767 :
			value = obj.getParams();
			break;
		case -32766 :
			value = obj.getMethodName();
			break;
		case -32765 :
			value = obj.getSynchRequestId();
			break;
		case -32764 :
			value = obj.getUserId();
			break;
		case -32763 :
			value = obj.getRequestId();
			break;
		case -32762 :
			value = obj.getAccountLoginId();
			break;
		case -32761 :
			value = obj.getSourceNode();
			break;
		case -32760 :
			value = obj.getSourceServiceType();
			break;
		case -32759 :
			value = obj.getTimestamp();
			break;
		case -32758 :
			value = obj.getCounter();
			break;
		default:
			value = null;
			break;
		}
		return value;
	}

	/**
	 * No ID has a compressed form here: the switch holds only its default branch, so null comes
	 * back for every ID, registered or not.
	 */
	@Override
	public byte[] getCompressedFieldValue(short fieldId, InvocationRequest obj) {
		byte[] value = null;
		switch (fieldId){
		default:
			value = null;
			break;
		}
		return value;
	}

	/**
	 * Casts v to the type registered in init and passes it to the matching setter. A value of
	 * another type throws ClassCastException, while null passes the cast and reaches the setter
	 * unchanged. An unknown ID is ignored without any error, so a misnumbered field is silently
	 * dropped.
	 */
	@Override
	public void setFieldValue(short fieldId, Object v, InvocationRequest obj) {
		switch (fieldId){
		case 32708 :
			obj.setInterfaceClass((String)v);
			break;
		case -5944 :
			// Java arrays are covariant, so a String[] or any other reference array passes this
			// cast; a primitive array such as int[] does not.
			obj.setParams((Object[])v);
			break;
		case -17348 :
			obj.setMethodName((String)v);
			break;
		case -29489 :
			// The (Long) cast accepts only a Long or null. An Integer holding the same number
			// throws here rather than widening.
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
		// Legacy IDs write through the same setters as current ones. If one property arrives under
		// both IDs, the value applied last wins.
		case -32768 :
			obj.setInterfaceClass((String)v);
			break;
		case -32767 :
			obj.setParams((Object[])v);
			break;
		case -32766 :
			obj.setMethodName((String)v);
			break;
		case -32765 :
			obj.setSynchRequestId((Long)v);
			break;
		case -32764 :
			obj.setUserId((String)v);
			break;
		case -32763 :
			obj.setRequestId((String)v);
			break;
		case -32762 :
			obj.setAccountLoginId((String)v);
			break;
		case -32761 :
			obj.setSourceNode((String)v);
			break;
		case -32760 :
			obj.setSourceServiceType((String)v);
			break;
		case -32759 :
			obj.setTimestamp((Long)v);
			break;
		case -32758 :
			obj.setCounter((Long)v);
			break;
		default:
			break;
		}
	}

	/**
	 * Discards the bytes for every ID, so no property of this message is ever set through this
	 * path.
	 */
	@Override
	public void setCompressedFieldValue(short fieldId, byte[] v, InvocationRequest obj) {
		switch (fieldId){
		default:
			break;
		}
	}

	/**
	 * Builds a new message with the no-argument constructor on each call and caches nothing, so
	 * every caller gets its own instance.
	 */
	@Override
	public InvocationRequest createNewInstance() {
		return new InvocationRequest();
	}

	/**
	 * Ignores every ID; the byte array is never stored on obj.
	 */
	@Override
	public void setLazyDecodingFieldValue(short fieldId, byte[] value, InvocationRequest obj) {
		switch (fieldId){
		default:
			break;
		}
	}

	/**
	 * Returns null for every ID, since the switch has no case besides default.
	 */
	@Override
	public byte[] getLazyDecodingFieldValue(short fieldId, InvocationRequest obj) {
		byte[] value = null;
		switch (fieldId){
		default:
			value = null;
			break;
		}
		return value;
	}

}
