/*
 * Maps MonitorMessage properties to short field ids for direct getter and setter dispatch in the
 * binary codec. init registers each of the eleven properties twice: once with addField under a
 * main id, and once with addLegacyField under an id from a consecutive block starting at -32768.
 * getFieldValue and setFieldValue accept either id and reach the same accessor, so a value written
 * under a legacy id reads back under the main id. The compressed and lazy-decoding hooks do
 * nothing for any id.
 */
package com.dalralix.dds4.transport.msg.monitoring;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;
import com.dalralix.dds4.transport.msg.types.ServiceType;

public class DirectInvocationHandlerMonitorMessage extends DirectInvocationHandler<MonitorMessage> {
	private static final long serialVersionUID = 221999998104916861L;

	@Override
	public void init() {
		// serviceType, serviceUid and timeStamp share their main ids with the service status
		// handler, and the remaining eight match the cluster node handler.
		FieldInfo fi = new FieldInfo<ServiceType>("serviceType", (short)4430, ServiceType.class);
		addField(fi);
		fi = new FieldInfo<String>("serviceUid", (short)-10359, String.class);
		addField(fi);
		// timeStamp, a Date, and timestamp, a Long, are separate properties that differ only by
		// letter case and have separate ids. Swapping their ids or accessors would send a value of
		// the wrong type into a cast in setFieldValue.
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
		// Legacy ids follow the main list's order, counting up from -32768. serviceType, the first
		// entry, gets -32768, and counter, the eleventh, gets -32768 + 10 = -32758. Reordering
		// entries would change which legacy id means which property.
		fi = new FieldInfo<ServiceType>("serviceType", (short)-32768, ServiceType.class);
		addLegacyField(fi);
		fi = new FieldInfo<String>("serviceUid", (short)-32767, String.class);
		addLegacyField(fi);
		fi = new FieldInfo<java.util.Date>("timeStamp", (short)-32766, java.util.Date.class);
		addLegacyField(fi);
		fi = new FieldInfo<Long>("synchRequestId", (short)-32765, Long.class);
		addLegacyField(fi);
		fi = new FieldInfo<String>("userId", (short)-32764, String.class);
		addLegacyField(fi);
		fi = new FieldInfo<String>("requestId", (short)-32763, String.class);
		addLegacyField(fi);
		fi = new FieldInfo<String>("accountLoginId", (short)-32762, String.class);
		addLegacyField(fi);
		fi = new FieldInfo<String>("sourceNode", (short)-32761, String.class);
		addLegacyField(fi);
		fi = new FieldInfo<String>("sourceServiceType", (short)-32760, String.class);
		addLegacyField(fi);
		fi = new FieldInfo<Long>("timestamp", (short)-32759, Long.class);
		addLegacyField(fi);
		fi = new FieldInfo<Long>("counter", (short)-32758, Long.class);
		addLegacyField(fi);
	}

	@Override
	public Object getFieldValue(short fieldId, MonitorMessage message) {
		// Main and legacy ids fall through to the same getter; for example, 4430 and -32768 both
		// return getServiceType(). An id from neither set returns null.
		switch(fieldId) {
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
		case (short)-32768: return message.getServiceType();
		case (short)-32767: return message.getServiceUid();
		case (short)-32766: return message.getTimeStamp();
		case (short)-32765: return message.getSynchRequestId();
		case (short)-32764: return message.getUserId();
		case (short)-32763: return message.getRequestId();
		case (short)-32762: return message.getAccountLoginId();
		case (short)-32761: return message.getSourceNode();
		case (short)-32760: return message.getSourceServiceType();
		case (short)-32759: return message.getTimestamp();
		case (short)-32758: return message.getCounter();
		default: return null;
		}
	}

	@Override
	public byte[] getCompressedFieldValue(short fieldId, MonitorMessage message) {
		// Only default exists, so this is null for every id.
		switch(fieldId) {
		default: return null;
		}
	}

	@Override
	public void setFieldValue(short fieldId, Object value, MonitorMessage message) {
		// Both ids of a property call the same setter, so if both arrive, the later call wins.
		// Values are cast to the type registered in init, and a mismatch throws
		// ClassCastException. Unknown ids are ignored.
		switch(fieldId) {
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
		case (short)-32768: message.setServiceType((ServiceType)value); break;
		case (short)-32767: message.setServiceUid((String)value); break;
		case (short)-32766: message.setTimeStamp((java.util.Date)value); break;
		case (short)-32765: message.setSynchRequestId((Long)value); break;
		case (short)-32764: message.setUserId((String)value); break;
		case (short)-32763: message.setRequestId((String)value); break;
		case (short)-32762: message.setAccountLoginId((String)value); break;
		case (short)-32761: message.setSourceNode((String)value); break;
		case (short)-32760: message.setSourceServiceType((String)value); break;
		case (short)-32759: message.setTimestamp((Long)value); break;
		case (short)-32758: message.setCounter((Long)value); break;
		}
	}

	@Override
	public void setCompressedFieldValue(short fieldId, byte[] value, MonitorMessage message) {
		// With no case, compressed bytes are dropped for every id.
		switch(fieldId) {
		default: 
		}
	}

	@Override
	public MonitorMessage createNewInstance() {
		// Each call yields a new empty message for setFieldValue to fill.
		return new MonitorMessage();
	}

	@Override
	public void setLazyDecodingFieldValue(short fieldId, byte[] value, MonitorMessage message) {
		// Lazy-decoding bytes are ignored for every id.
		switch(fieldId) {
		default: 
		}
	}

	@Override
	public byte[] getLazyDecodingFieldValue(short fieldId, MonitorMessage message) {
		// Returns null for every id.
		switch(fieldId) {
		default: return null;
		}
	}

}
