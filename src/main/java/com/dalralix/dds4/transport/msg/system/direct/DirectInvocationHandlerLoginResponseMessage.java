/*
 * Binds the ten properties of a LoginResponseMessage to short field IDs for the
 * DirectInvocationHandler base class: authorized, reason, and eight properties shared with the
 * other message types. init registers each property under a current ID via addField and a legacy
 * ID via addLegacyField. getFieldValue and setFieldValue send both IDs of a property to one
 * accessor. createNewInstance supplies the empty message that setFieldValue fills. The compressed
 * and lazy-decoding hooks have only default branches, so they return null or do nothing for any
 * ID.
 */
package com.dalralix.dds4.transport.msg.system.direct;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;
import com.dalralix.dds4.transport.msg.system.LoginResponseMessage;

public class DirectInvocationHandlerLoginResponseMessage extends DirectInvocationHandler<LoginResponseMessage>  {
	/**
	 * Serialization version of this handler class. Changing it causes InvalidClassException for
	 * handler instances serialized with the old number.
	 */
	private static final long serialVersionUID = 222000001883286004L;

	@Override
	public void init() {
		FieldInfo<?> fieldInfo;
		/*field: com.dalralix.dds4.transport.msg.system.LoginResponseMessage.authorized*/
		fieldInfo = new FieldInfo<Boolean>("authorized", (short) -28870, boolean.class);
		// authorized is registered with the primitive class boolean.class, while every other
		// property in these handlers uses a wrapper or reference class such as Long.class. Its
		// current ID is -28870 and reason's is -19257; the remaining eight reuse the IDs shared
		// across the message types.
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginResponseMessage.reason*/
		fieldInfo = new FieldInfo<String>("reason", (short) -19257, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginResponseMessage.synchRequestId*/
		fieldInfo = new FieldInfo<Long>("synchRequestId", (short) -29489, Long.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginResponseMessage.userId*/
		fieldInfo = new FieldInfo<String>("userId", (short) -31160, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginResponseMessage.requestId*/
		fieldInfo = new FieldInfo<String>("requestId", (short) 17261, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginResponseMessage.accountLoginId*/
		fieldInfo = new FieldInfo<String>("accountLoginId", (short) 9208, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginResponseMessage.sourceNode*/
		fieldInfo = new FieldInfo<String>("sourceNode", (short) 15729, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginResponseMessage.sourceServiceType*/
		fieldInfo = new FieldInfo<String>("sourceServiceType", (short) -23478, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginResponseMessage.timestamp*/
		fieldInfo = new FieldInfo<Long>("timestamp", (short) -28332, Long.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginResponseMessage.counter*/
		fieldInfo = new FieldInfo<Long>("counter", (short) -23568, Long.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginResponseMessage.authorized*/
		fieldInfo = new FieldInfo<Boolean>("authorized", (short) -32768, boolean.class);
		// Legacy IDs run consecutively from -32768 for authorized to -32759 for counter, in the
		// same order as the current list. Their positional nature gives synchRequestId the legacy
		// ID -32766 here, unlike in the other handlers.
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginResponseMessage.reason*/
		fieldInfo = new FieldInfo<String>("reason", (short) -32767, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginResponseMessage.synchRequestId*/
		fieldInfo = new FieldInfo<Long>("synchRequestId", (short) -32766, Long.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginResponseMessage.userId*/
		fieldInfo = new FieldInfo<String>("userId", (short) -32765, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginResponseMessage.requestId*/
		fieldInfo = new FieldInfo<String>("requestId", (short) -32764, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginResponseMessage.accountLoginId*/
		fieldInfo = new FieldInfo<String>("accountLoginId", (short) -32763, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginResponseMessage.sourceNode*/
		fieldInfo = new FieldInfo<String>("sourceNode", (short) -32762, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginResponseMessage.sourceServiceType*/
		fieldInfo = new FieldInfo<String>("sourceServiceType", (short) -32761, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginResponseMessage.timestamp*/
		fieldInfo = new FieldInfo<Long>("timestamp", (short) -32760, Long.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginResponseMessage.counter*/
		fieldInfo = new FieldInfo<Long>("counter", (short) -32759, Long.class);
		addLegacyField(fieldInfo);
	}

	/**
	 * Selects the accessor for fieldId in one switch that covers both ID sets; -28870 and -32768
	 * both call isAuthorized(). An unregistered ID gives null, indistinguishable by return value
	 * from a null property.
	 */
	@Override
	public Object getFieldValue(short fieldId, LoginResponseMessage obj) {
		Object value = null;
		switch (fieldId){
		case -28870 :
			// The authorized value is returned through isAuthorized rather than a get-style
			// getter; because the method returns Object, the result comes back boxed.
			value = obj.isAuthorized();
			break;
		case -19257 :
			value = obj.getReason();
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
			value = obj.isAuthorized();
			break;
		case -32767 :
			value = obj.getReason();
			break;
		case -32766 :
			value = obj.getSynchRequestId();
			break;
		case -32765 :
			value = obj.getUserId();
			break;
		case -32764 :
			value = obj.getRequestId();
			break;
		case -32763 :
			value = obj.getAccountLoginId();
			break;
		case -32762 :
			value = obj.getSourceNode();
			break;
		case -32761 :
			value = obj.getSourceServiceType();
			break;
		case -32760 :
			value = obj.getTimestamp();
			break;
		case -32759 :
			value = obj.getCounter();
			break;
		default:
			value = null;
			break;
		}
		return value;
	}

	/**
	 * Always yields null: the switch has only a default branch, so no ID has a compressed
	 * representation.
	 */
	@Override
	public byte[] getCompressedFieldValue(short fieldId, LoginResponseMessage obj) {
		byte[] value = null;
		switch (fieldId){
		default:
			value = null;
			break;
		}
		return value;
	}

	/**
	 * Casts v to the type registered for fieldId and calls the matching setter. A wrongly typed
	 * value throws ClassCastException, and an unknown fieldId is ignored without error.
	 */
	@Override
	public void setFieldValue(short fieldId, Object v, LoginResponseMessage obj) {
		switch (fieldId){
		case -28870 :
			// The (Boolean) cast accepts only a Boolean or null; a string such as "true" throws
			// ClassCastException instead of being parsed.
			obj.setAuthorized((Boolean)v);
			break;
		case -19257 :
			obj.setReason((String)v);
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
		// Legacy IDs reach the same setters as current ones, so when both IDs of one property are
		// applied, the later call overwrites the earlier.
		case -32768 :
			obj.setAuthorized((Boolean)v);
			break;
		case -32767 :
			obj.setReason((String)v);
			break;
		case -32766 :
			obj.setSynchRequestId((Long)v);
			break;
		case -32765 :
			obj.setUserId((String)v);
			break;
		case -32764 :
			obj.setRequestId((String)v);
			break;
		case -32763 :
			obj.setAccountLoginId((String)v);
			break;
		case -32762 :
			obj.setSourceNode((String)v);
			break;
		case -32761 :
			obj.setSourceServiceType((String)v);
			break;
		case -32760 :
			obj.setTimestamp((Long)v);
			break;
		case -32759 :
			obj.setCounter((Long)v);
			break;
		default:
			break;
		}
	}

	/**
	 * Discards the bytes for every ID; nothing on obj is set through this path.
	 */
	@Override
	public void setCompressedFieldValue(short fieldId, byte[] v, LoginResponseMessage obj) {
		switch (fieldId){
		default:
			break;
		}
	}

	/**
	 * Creates a new, empty LoginResponseMessage on every call; nothing is cached or shared.
	 */
	@Override
	public LoginResponseMessage createNewInstance() {
		return new LoginResponseMessage();
	}

	/**
	 * Every ID falls to default, so value is dropped and obj is left as it was.
	 */
	@Override
	public void setLazyDecodingFieldValue(short fieldId, byte[] value, LoginResponseMessage obj) {
		switch (fieldId){
		default:
			break;
		}
	}

	/**
	 * Returns null for any fieldId, as the switch defines no case besides default.
	 */
	@Override
	public byte[] getLazyDecodingFieldValue(short fieldId, LoginResponseMessage obj) {
		byte[] value = null;
		switch (fieldId){
		default:
			value = null;
			break;
		}
		return value;
	}

}
