/*
 * Maps the thirteen fields of MonitorMarketOpenResponceMessage to short chunk ids. init registers
 * name, id and type for each field. The getFieldValue and setFieldValue switches then dispatch on
 * the same ids to the message's accessors. ticket, responseResult and message come first, followed
 * by ten fields whose names and ids match those in the request handlers of this document. The
 * compressed and lazy-decoding methods have empty switches and do nothing.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerMonitorMarketOpenResponceMessage extends DirectInvocationHandler<MonitorMarketOpenResponceMessage>
{
	/**
	 * Serialization checks this constant on reading; altering it breaks deserialization of
	 * instances written with the old value.
	 */
	private static final long serialVersionUID = 221999999180548512L;

	@Override
	public void init()
	{
		FieldInfo<?> fieldInfo;
		
		// ticket uses id 17184, the same number the reopen and pending-activate handlers here
		// assign to their ticket field.
		fieldInfo = new FieldInfo<>("ticket", (short)17184, Long.class);
		addField(fieldInfo);
		// The setter below casts to ResponseResult, so only an instance of that type, or null, can
		// be set through this id.
		fieldInfo = new FieldInfo<>("responseResult", (short)14062, ResponseResult.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("message", (short)18888, String.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("notes", (short)-20818, String.class);
		addField(fieldInfo);
		// mode is registered as primitive byte.class, but values are passed as Object and cast to
		// the wrapper Byte in setFieldValue.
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
	public Object getFieldValue(short chunkId, MonitorMarketOpenResponceMessage msg)
	{
		// Returns null for any id without a case, and also when the selected getter itself returns
		// null.
		Object result = null;

		switch (chunkId)
		{
		// For example, chunkId 17184 selects ticket and returns getTicket's value boxed as Object.
		case 17184:
			result = msg.getTicket();
			break;
		case 14062:
			result = msg.getResponseResult();
			break;
		case 18888:
			result = msg.getMessage();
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
	public byte[] getCompressedFieldValue(short chunkId, MonitorMarketOpenResponceMessage msg)
	{
		// No field is stored compressed, so every id gives null.
		byte[] result = null;

		switch (chunkId)
		{
		}
		
		return result;
	}

	@Override
	public void setFieldValue(short chunkId, Object value, MonitorMarketOpenResponceMessage msg)
	{
		// An id with no case falls through and the call has no effect. A value of the wrong type
		// throws ClassCastException at the cast.
		switch (chunkId)
		{
		case 17184:
			msg.setTicket((Long)value);
			break;
		case 14062:
			msg.setResponseResult((ResponseResult)value);
			break;
		case 18888:
			msg.setMessage((String)value);
			break;
		case -20818:
			msg.setNotes((String)value);
			break;
		case -13763:
			// A Byte is required here; a boxed Integer or Short throws ClassCastException.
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
	public void setCompressedFieldValue(short chunkId, byte[] value, MonitorMarketOpenResponceMessage msg)
	{
		// The switch is empty because no compressed field exists, so the call changes nothing.
		switch (chunkId)
		{
		}
	}

	@Override
	public MonitorMarketOpenResponceMessage createNewInstance()
	{
		// Returns a new message with no fields set, for the setters to populate.
		return new MonitorMarketOpenResponceMessage();
	}

	@Override
	public void setLazyDecodingFieldValue(short chunkId, byte[] value, MonitorMarketOpenResponceMessage msg)
	{
		// No lazily decoded field exists, so the bytes are ignored.
		switch (chunkId)
		{
		}
	}

	@Override
	public byte[] getLazyDecodingFieldValue(short chunkId, MonitorMarketOpenResponceMessage msg)
	{
		byte[] result = null;
		
		// With no cases, the result stays null for every id.
		switch (chunkId)
		{
		}
		
		return result;
	}
}
