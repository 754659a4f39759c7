/*
 * Maps the twelve fields of MonitorPendingActivateRequestMessage to short chunk ids. init records
 * each field's name, id and type, and getFieldValue and setFieldValue dispatch on those ids to the
 * message accessors. ticket and price lead the list, using the same ids as the fields of those
 * names in the other handlers in this document. The remaining ten fields share their ids with
 * those handlers too. The compressed and lazy-decoding methods have no cases, so no field takes
 * those paths.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerMonitorPendingActivateRequestMessage extends DirectInvocationHandler<MonitorPendingActivateRequestMessage>
{
	/**
	 * Java serialization verifies this number on read; changing it stops earlier serialized
	 * handlers from loading.
	 */
	private static final long serialVersionUID = 222000001043251058L;

	@Override
	public void init()
	{
		FieldInfo<?> fieldInfo;
		
		fieldInfo = new FieldInfo<>("ticket", (short)17184, Long.class);
		addField(fieldInfo);
		// price uses id 31840, which matches the price field of the market-open request handler
		// above.
		fieldInfo = new FieldInfo<>("price", (short)31840, Double.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("notes", (short)-20818, String.class);
		addField(fieldInfo);
		// mode is the only field declared with a primitive type, byte.class, while the other
		// fields use wrapper types or String.
		fieldInfo = new FieldInfo<>("mode", (short)-13763, byte.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("synchRequestId", (short)-29489, Long.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("userId", (short)-31160, String.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("requestId", (short)17261, String.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("accountLoginId", (short)9208, String.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("sourceNode", (short)15729, String.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("sourceServiceType", (short)-23478, String.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("timestamp", (short)-28332, Long.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("counter", (short)-23568, Long.class);
		addField(fieldInfo);
	}

	@Override
	public Object getFieldValue(short chunkId, MonitorPendingActivateRequestMessage msg)
	{
		// When no case matches, null is returned instead of an exception being thrown.
		Object result = null;

		switch (chunkId)
		{
		case 17184:
			result = msg.getTicket();
			break;
		// For example, chunkId 31840 selects price and returns getPrice's value boxed as Object.
		case 31840:
			result = msg.getPrice();
			break;
		case -20818:
			result = msg.getNotes();
			break;
		case -13763:
			result = msg.getMode();
			break;
		case -29489:
			result = msg.getSynchRequestId();
			break;
		case -31160:
			result = msg.getUserId();
			break;
		case 17261:
			result = msg.getRequestId();
			break;
		case 9208:
			result = msg.getAccountLoginId();
			break;
		case 15729:
			result = msg.getSourceNode();
			break;
		case -23478:
			result = msg.getSourceServiceType();
			break;
		case -28332:
			result = msg.getTimestamp();
			break;
		case -23568:
			result = msg.getCounter();
			break;
		}
		
		return result;
	}

	@Override
	public byte[] getCompressedFieldValue(short chunkId, MonitorPendingActivateRequestMessage msg)
	{
		// The switch is empty, so no id yields compressed bytes and the result is null.
		byte[] result = null;

		switch (chunkId)
		{
		}
		
		return result;
	}

	@Override
	public void setFieldValue(short chunkId, Object value, MonitorPendingActivateRequestMessage msg)
	{
		// The value is cast to each setter's parameter type. A wrong type throws
		// ClassCastException, and an unknown id leaves the message unchanged.
		switch (chunkId)
		{
		case 17184:
			msg.setTicket((Long)value);
			break;
		case 31840:
			msg.setPrice((Double)value);
			break;
		case -20818:
			msg.setNotes((String)value);
			break;
		case -13763:
			// A Byte is required here; other numeric wrappers fail at this cast.
			msg.setMode((Byte)value);
			break;
		case -29489:
			msg.setSynchRequestId((Long)value);
			break;
		case -31160:
			msg.setUserId((String)value);
			break;
		case 17261:
			msg.setRequestId((String)value);
			break;
		case 9208:
			msg.setAccountLoginId((String)value);
			break;
		case 15729:
			msg.setSourceNode((String)value);
			break;
		case -23478:
			msg.setSourceServiceType((String)value);
			break;
		case -28332:
			msg.setTimestamp((Long)value);
			break;
		case -23568:
			msg.setCounter((Long)value);
			break;
		}
	}

	@Override
	public void setCompressedFieldValue(short chunkId, byte[] value, MonitorPendingActivateRequestMessage msg)
	{
		// No compressed fields exist, so the call does nothing.
		switch (chunkId)
		{
		}
	}

	@Override
	public MonitorPendingActivateRequestMessage createNewInstance()
	{
		// Returns a fresh message with nothing set, to be filled through setFieldValue.
		return new MonitorPendingActivateRequestMessage();
	}

	@Override
	public void setLazyDecodingFieldValue(short chunkId, byte[] value, MonitorPendingActivateRequestMessage msg)
	{
		// With no lazily decoded fields, the bytes are ignored.
		switch (chunkId)
		{
		}
	}

	@Override
	public byte[] getLazyDecodingFieldValue(short chunkId, MonitorPendingActivateRequestMessage msg)
	{
		byte[] result = null;
		
		// No case exists, so the result stays null.
		switch (chunkId)
		{
		}
		
		return result;
	}
}
