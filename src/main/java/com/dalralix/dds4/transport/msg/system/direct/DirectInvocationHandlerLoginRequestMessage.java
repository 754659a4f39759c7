/*
 * Binds the twelve properties of a LoginRequestMessage to short field IDs for the
 * DirectInvocationHandler base class. These are the login-specific mode, username, ticket and
 * sessionId, followed by eight properties shared with the other message types. init registers each
 * property twice, under a current ID through addField and a legacy ID through addLegacyField.
 * getFieldValue and setFieldValue dispatch both IDs of a property to one getter or setter.
 * createNewInstance provides the empty message that setFieldValue fills. The compressed and
 * lazy-decoding hooks have only default branches, so they return null or change nothing for every
 * ID.
 */
package com.dalralix.dds4.transport.msg.system.direct;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;
import com.dalralix.dds4.transport.msg.system.LoginRequestMessage;

public class DirectInvocationHandlerLoginRequestMessage extends DirectInvocationHandler<LoginRequestMessage>  {
	/**
	 * Java serialization version of this handler class; a different value makes previously
	 * serialized handler instances unreadable.
	 */
	private static final long serialVersionUID = 221999998001237834L;

	@Override
	public void init() {
		FieldInfo<?> fieldInfo;
		/*field: com.dalralix.dds4.transport.msg.system.LoginRequestMessage.mode*/
		fieldInfo = new FieldInfo<Integer>("mode", (short) 23971, Integer.class);
		// mode, username, ticket and sessionId have current IDs of their own: 23971, -10988,
		// -18036 and 28132. From synchRequestId on, the IDs match those the other handlers
		// alongside this one give to the same names.
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginRequestMessage.username*/
		fieldInfo = new FieldInfo<String>("username", (short) -10988, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginRequestMessage.ticket*/
		fieldInfo = new FieldInfo<String>("ticket", (short) -18036, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginRequestMessage.sessionId*/
		fieldInfo = new FieldInfo<String>("sessionId", (short) 28132, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginRequestMessage.synchRequestId*/
		fieldInfo = new FieldInfo<Long>("synchRequestId", (short) -29489, Long.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginRequestMessage.userId*/
		fieldInfo = new FieldInfo<String>("userId", (short) -31160, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginRequestMessage.requestId*/
		fieldInfo = new FieldInfo<String>("requestId", (short) 17261, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginRequestMessage.accountLoginId*/
		fieldInfo = new FieldInfo<String>("accountLoginId", (short) 9208, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginRequestMessage.sourceNode*/
		fieldInfo = new FieldInfo<String>("sourceNode", (short) 15729, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginRequestMessage.sourceServiceType*/
		fieldInfo = new FieldInfo<String>("sourceServiceType", (short) -23478, String.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginRequestMessage.timestamp*/
		fieldInfo = new FieldInfo<Long>("timestamp", (short) -28332, Long.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginRequestMessage.counter*/
		fieldInfo = new FieldInfo<Long>("counter", (short) -23568, Long.class);
		addField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginRequestMessage.mode*/
		fieldInfo = new FieldInfo<Integer>("mode", (short) -32768, Integer.class);
		// Legacy IDs start at -32768 for mode and rise by one per property to -32757 for counter,
		// giving twelve consecutive values. Since they depend on position, synchRequestId gets
		// -32764 here, -32765 in the InvocationRequest handler and -32767 in the wrapper handler.
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginRequestMessage.username*/
		fieldInfo = new FieldInfo<String>("username", (short) -32767, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginRequestMessage.ticket*/
		fieldInfo = new FieldInfo<String>("ticket", (short) -32766, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginRequestMessage.sessionId*/
		fieldInfo = new FieldInfo<String>("sessionId", (short) -32765, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginRequestMessage.synchRequestId*/
		fieldInfo = new FieldInfo<Long>("synchRequestId", (short) -32764, Long.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginRequestMessage.userId*/
		fieldInfo = new FieldInfo<String>("userId", (short) -32763, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginRequestMessage.requestId*/
		fieldInfo = new FieldInfo<String>("requestId", (short) -32762, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginRequestMessage.accountLoginId*/
		fieldInfo = new FieldInfo<String>("accountLoginId", (short) -32761, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginRequestMessage.sourceNode*/
		fieldInfo = new FieldInfo<String>("sourceNode", (short) -32760, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginRequestMessage.sourceServiceType*/
		fieldInfo = new FieldInfo<String>("sourceServiceType", (short) -32759, String.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginRequestMessage.timestamp*/
		fieldInfo = new FieldInfo<Long>("timestamp", (short) -32758, Long.class);
		addLegacyField(fieldInfo);
		/*field: com.dalralix.dds4.transport.msg.system.LoginRequestMessage.counter*/
		fieldInfo = new FieldInfo<Long>("counter", (short) -32757, Long.class);
		addLegacyField(fieldInfo);
	}

	/**
	 * Returns the property that fieldId selects, through its getter, for either the current or the
	 * legacy ID. For example, both 23971 and -32768 call getMode(). An ID registered nowhere in
	 * init reaches default and yields null, exactly like a property whose value is null.
	 */
	@Override
	public Object getFieldValue(short fieldId, LoginRequestMessage obj) {
		Object value = null;
		// Current and legacy IDs share this switch. Because Java refuses duplicate case labels,
		// any property added later must take IDs that no existing case uses, in this switch and in
		// setFieldValue.
		switch (fieldId){
		case 23971 :
			value = obj.getMode();
			break;
		case -10988 :
			value = obj.getUsername();
			break;
		case -18036 :
			value = obj.getTicket();
			break;
		case 28132 :
			value = obj.getSessionId();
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
			value = obj.getMode();
			break;
		case -32767 :
			value = obj.getUsername();
			break;
		case -32766 :
			value = obj.getTicket();
			break;
		case -32765 :
			value = obj.getSessionId();
			break;
		case -32764 :
			value = obj.getSynchRequestId();
			break;
		case -32763 :
			value = obj.getUserId();
			break;
		case -32762 :
			value = obj.getRequestId();
			break;
		case -32761 :
			value = obj.getAccountLoginId();
			break;
		case -32760 :
			value = obj.getSourceNode();
			break;
		case -32759 :
			value = obj.getSourceServiceType();
			break;
		case -32758 :
			value = obj.getTimestamp();
			break;
		case -32757 :
			value = obj.getCounter();
			break;
		// Unknown IDs end here rather than throwing, so a caller asking for an ID from another
		// message type just receives null.
		default:
			value = null;
			break;
		}
		return value;
	}

	/**
	 * Returns null for every ID: the switch has no case besides default, so no property has a
	 * compressed form.
	 */
	@Override
	public byte[] getCompressedFieldValue(short fieldId, LoginRequestMessage obj) {
		byte[] value = null;
		switch (fieldId){
		default:
			value = null;
			break;
		}
		return value;
	}

	/**
	 * Casts v to the class registered in init and hands it to the setter for fieldId. A mismatched
	 * type throws ClassCastException, null passes the cast and goes to the setter, and an unknown
	 * fieldId is skipped with no error.
	 */
	@Override
	public void setFieldValue(short fieldId, Object v, LoginRequestMessage obj) {
		switch (fieldId){
		case 23971 :
			// The (Integer) cast accepts only an Integer or null; a Long or Short with the same
			// numeric value throws ClassCastException rather than converting.
			obj.setMode((Integer)v);
			break;
		case -10988 :
			obj.setUsername((String)v);
			break;
		case -18036 :
			obj.setTicket((String)v);
			break;
		case 28132 :
			obj.setSessionId((String)v);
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
		// From here on, legacy IDs call the same setters as the current cases above. A message
		// that supplies one property under both IDs keeps the value applied last.
		case -32768 :
			obj.setMode((Integer)v);
			break;
		case -32767 :
			obj.setUsername((String)v);
			break;
		case -32766 :
			obj.setTicket((String)v);
			break;
		case -32765 :
			obj.setSessionId((String)v);
			break;
		case -32764 :
			obj.setSynchRequestId((Long)v);
			break;
		case -32763 :
			obj.setUserId((String)v);
			break;
		case -32762 :
			obj.setRequestId((String)v);
			break;
		case -32761 :
			obj.setAccountLoginId((String)v);
			break;
		case -32760 :
			obj.setSourceNode((String)v);
			break;
		case -32759 :
			obj.setSourceServiceType((String)v);
			break;
		case -32758 :
			obj.setTimestamp((Long)v);
			break;
		case -32757 :
			obj.setCounter((Long)v);
			break;
		default:
			break;
		}
	}

	/**
	 * Ignores the bytes for every ID, since the switch holds only default.
	 */
	@Override
	public void setCompressedFieldValue(short fieldId, byte[] v, LoginRequestMessage obj) {
		switch (fieldId){
		default:
			break;
		}
	}

	/**
	 * Constructs a new, empty LoginRequestMessage on every call, so no two callers share an
	 * instance.
	 */
	@Override
	public LoginRequestMessage createNewInstance() {
		return new LoginRequestMessage();
	}

	/**
	 * No ID is handled, so value is discarded and obj stays unchanged.
	 */
	@Override
	public void setLazyDecodingFieldValue(short fieldId, byte[] value, LoginRequestMessage obj) {
		switch (fieldId){
		default:
			break;
		}
	}

	/**
	 * Returns null for every ID; no property is kept in lazily decoded form.
	 */
	@Override
	public byte[] getLazyDecodingFieldValue(short fieldId, LoginRequestMessage obj) {
		byte[] value = null;
		switch (fieldId){
		default:
			value = null;
			break;
		}
		return value;
	}

}
