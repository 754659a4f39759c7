/*
 * Maps ServiceStatusMessage properties to short field ids for direct getter and setter dispatch in
 * the binary codec. init registers seventeen properties under main ids with addField, then again
 * under the consecutive legacy ids -32768 to -32752 with addLegacyField. The last eleven main
 * entries reuse the ids the monitor message handler gives the same names. getFieldValue and
 * setFieldValue resolve either id of a property to one accessor, and the compressed and
 * lazy-decoding hooks ignore every id.
 */
package com.dalralix.dds4.transport.msg.monitoring;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;
import com.dalralix.dds4.transport.msg.types.ServiceStatus;
import com.dalralix.dds4.transport.msg.types.ServiceType;

public class DirectInvocationHandlerServiceStatusMessage extends DirectInvocationHandler<ServiceStatusMessage> {
	private static final long serialVersionUID = 222000001015740720L;

	@Override
	public void init() {
		// The first six properties have ids used by neither of the other two handlers.
		FieldInfo fi = new FieldInfo<String>("message", (short)18888, String.class);
		addField(fi);
		// properties is registered as a raw Map with no key or value types, so the cast in
		// setFieldValue checks only that the value is a Map, not what it holds.
		fi = new FieldInfo<java.util.Map>("properties", (short)1898, java.util.Map.class);
		addField(fi);
		fi = new FieldInfo<Long>("started", (short)-1004, Long.class);
		addField(fi);
		fi = new FieldInfo<ServiceStatus>("status", (short)14401, ServiceStatus.class);
		addField(fi);
		// version here is a String under id 18725, while the cluster node handler's version is an
		// Integer under 9593. The two are distinct fields that share a name.
		fi = new FieldInfo<String>("version", (short)18725, String.class);
		addField(fi);
		fi = new FieldInfo<Long>("exceptionCount", (short)22351, long.class);
		addField(fi);
		// From serviceType through counter, the entries copy the monitor handler's main ids
		// exactly, so a main id means the same property in both handlers.
		fi = new FieldInfo<ServiceType>("serviceType", (short)4430, ServiceType.class);
		addField(fi);
		fi = new FieldInfo<String>("serviceUid", (short)-10359, String.class);
		addField(fi);
		fi = new FieldInfo<java.util.Date>("timeStamp", (short)-16239, java.util.Date.class);
		addField(fi);
		fi = new FieldInfo<Long>("synchRequestId", (short)-29489, Long.class);
		addField(fi);
		fi = new FieldInfo<String>("userId", (short)-31160, String.class);
		addField(fi);
		fi = new FieldInfo<String>("requestId", (short)17261, String.class);
		addField(fi);
		fi = new FieldInfo<String>("accountLoginId", (short)9208, String.class);
		addField(fi);
		fi = new FieldInfo<String>("sourceNode", (short)15729, String.class);
		addField(fi);
		fi = new FieldInfo<String>("sourceServiceType", (short)-23478, String.class);
		addField(fi);
		fi = new FieldInfo<Long>("timestamp", (short)-28332, Long.class);
		addField(fi);
		fi = new FieldInfo<Long>("counter", (short)-23568, Long.class);
		addField(fi);
		// Legacy ids follow this list's order from -32768, so message gets -32768 and counter, the
		// seventeenth entry, gets -32768 + 16 = -32752. Because six fields come first, serviceType
		// lands on -32762 here but on -32768 in the monitor handler.
		fi = new FieldInfo<String>("message", (short)-32768, String.class);
		addLegacyField(fi);
		fi = new FieldInfo<java.util.Map>("properties", (short)-32767, java.util.Map.class);
		addLegacyField(fi);
		fi = new FieldInfo<Long>("started", (short)-32766, Long.class);
		addLegacyField(fi);
		fi = new FieldInfo<ServiceStatus>("status", (short)-32765, ServiceStatus.class);
		addLegacyField(fi);
		fi = new FieldInfo<String>("version", (short)-32764, String.class);
		addLegacyField(fi);
		fi = new FieldInfo<Long>("exceptionCount", (short)-32763, long.class);
		addLegacyField(fi);
		fi = new FieldInfo<ServiceType>("serviceType", (short)-32762, ServiceType.class);
		addLegacyField(fi);
		fi = new FieldInfo<String>("serviceUid", (short)-32761, String.class);
		addLegacyField(fi);
		fi = new FieldInfo<java.util.Date>("timeStamp", (short)-32760, java.util.Date.class);
		addLegacyField(fi);
		fi = new FieldInfo<Long>("synchRequestId", (short)-32759, Long.class);
		addLegacyField(fi);
		fi = new FieldInfo<String>("userId", (short)-32758, String.class);
		addLegacyField(fi);
		fi = new FieldInfo<String>("requestId", (short)-32757, String.class);
		addLegacyField(fi);
		fi = new FieldInfo<String>("accountLoginId", (short)-32756, String.class);
		addLegacyField(fi);
		fi = new FieldInfo<String>("sourceNode", (short)-32755, String.class);
		addLegacyField(fi);
		fi = new FieldInfo<String>("sourceServiceType", (short)-32754, String.class);
		addLegacyField(fi);
		fi = new FieldInfo<Long>("timestamp", (short)-32753, Long.class);
		addLegacyField(fi);
		fi = new FieldInfo<Long>("counter", (short)-32752, Long.class);
		addLegacyField(fi);
	}

	@Override
	public Object getFieldValue(short fieldId, ServiceStatusMessage message) {
		// Each main id and its legacy id share one getter; for example, 1898 and -32767 both
		// return getProperties(). Legacy ids overlap numerically with the monitor handler's but
		// name different properties: -32765 is status here and synchRequestId there, so a legacy
		// id is only meaningful together with the message type. Unlisted ids return null.
		switch(fieldId) {
		case (short)18888: return message.getMessage();
		case (short)1898: return message.getProperties();
		case (short)-1004: return message.getStarted();
		case (short)14401: return message.getStatus();
		case (short)18725: return message.getVersion();
		case (short)22351: return message.getExceptionCount();
		case (short)4430: return message.getServiceType();
		case (short)-10359: return message.getServiceUid();
		case (short)-16239: return message.getTimeStamp();
		case (short)-29489: return message.getSynchRequestId();
		case (short)-31160: return message.getUserId();
		case (short)17261: return message.getRequestId();
		case (short)9208: return message.getAccountLoginId();
		case (short)15729: return message.getSourceNode();
		case (short)-23478: return message.getSourceServiceType();
		case (short)-28332: return message.getTimestamp();
		case (short)-23568: return message.getCounter();
		case (short)-32768: return message.getMessage();
		case (short)-32767: return message.getProperties();
		case (short)-32766: return message.getStarted();
		case (short)-32765: return message.getStatus();
		case (short)-32764: return message.getVersion();
		case (short)-32763: return message.getExceptionCount();
		case (short)-32762: return message.getServiceType();
		case (short)-32761: return message.getServiceUid();
		case (short)-32760: return message.getTimeStamp();
		case (short)-32759: return message.getSynchRequestId();
		case (short)-32758: return message.getUserId();
		case (short)-32757: return message.getRequestId();
		case (short)-32756: return message.getAccountLoginId();
		case (short)-32755: return message.getSourceNode();
		case (short)-32754: return message.getSourceServiceType();
		case (short)-32753: return message.getTimestamp();
		case (short)-32752: return message.getCounter();
		default: return null;
		}
	}

	@Override
	public byte[] getCompressedFieldValue(short fieldId, ServiceStatusMessage message) {
		// Only default exists, so this returns null for every id.
		switch(fieldId) {
		default: return null;
		}
	}

	@Override
	public void setFieldValue(short fieldId, Object value, ServiceStatusMessage message) {
		// Writing under a main id or its legacy id updates the same property, and the last write
		// wins. A value of the wrong type throws ClassCastException; for example, an Integer
		// passed for started (-1004) fails the cast to Long. An unknown id leaves the message
		// unchanged.
		switch(fieldId) {
		case (short)18888: message.setMessage((String)value); break;
		case (short)1898: message.setProperties((java.util.Map)value); break;
		case (short)-1004: message.setStarted((Long)value); break;
		case (short)14401: message.setStatus((ServiceStatus)value); break;
		case (short)18725: message.setVersion((String)value); break;
		case (short)22351: message.setExceptionCount((Long)value); break;
		case (short)4430: message.setServiceType((ServiceType)value); break;
		case (short)-10359: message.setServiceUid((String)value); break;
		case (short)-16239: message.setTimeStamp((java.util.Date)value); break;
		case (short)-29489: message.setSynchRequestId((Long)value); break;
		case (short)-31160: message.setUserId((String)value); break;
		case (short)17261: message.setRequestId((String)value); break;
		case (short)9208: message.setAccountLoginId((String)value); break;
		case (short)15729: message.setSourceNode((String)value); break;
		case (short)-23478: message.setSourceServiceType((String)value); break;
		case (short)-28332: message.setTimestamp((Long)value); break;
		case (short)-23568: message.setCounter((Long)value); break;
		case (short)-32768: message.setMessage((String)value); break;
		case (short)-32767: message.setProperties((java.util.Map)value); break;
		case (short)-32766: message.setStarted((Long)value); break;
		case (short)-32765: message.setStatus((ServiceStatus)value); break;
		case (short)-32764: message.setVersion((String)value); break;
		case (short)-32763: message.setExceptionCount((Long)value); break;
		case (short)-32762: message.setServiceType((ServiceType)value); break;
		case (short)-32761: message.setServiceUid((String)value); break;
		case (short)-32760: message.setTimeStamp((java.util.Date)value); break;
		case (short)-32759: message.setSynchRequestId((Long)value); break;
		case (short)-32758: message.setUserId((String)value); break;
		case (short)-32757: message.setRequestId((String)value); break;
		case (short)-32756: message.setAccountLoginId((String)value); break;
		case (short)-32755: message.setSourceNode((String)value); break;
		case (short)-32754: message.setSourceServiceType((String)value); break;
		case (short)-32753: message.setTimestamp((Long)value); break;
		case (short)-32752: message.setCounter((Long)value); break;
		}
	}

	@Override
	public void setCompressedFieldValue(short fieldId, byte[] value, ServiceStatusMessage message) {
		// With no case, compressed bytes are ignored for every id.
		switch(fieldId) {
		default: 
		}
	}

	@Override
	public ServiceStatusMessage createNewInstance() {
		// Returns a new empty message on each call, to be filled through setFieldValue.
		return new ServiceStatusMessage();
	}

	@Override
	public void setLazyDecodingFieldValue(short fieldId, byte[] value, ServiceStatusMessage message) {
		// Lazy-decoding bytes are ignored for every id.
		switch(fieldId) {
		default: 
		}
	}

	@Override
	public byte[] getLazyDecodingFieldValue(short fieldId, ServiceStatusMessage message) {
		// Returns null for every id, since only default exists.
		switch(fieldId) {
		default: return null;
		}
	}

}
