/*
 * Maps the thirteen fields of MonitorMarketReopenResponceMessage to short chunk ids. The field
 * names, types and ids are the same, one for one, as in the MonitorMarketOpenResponceMessage
 * handler above; only the message class differs. init registers each field, and getFieldValue and
 * setFieldValue dispatch on the same ids to the message's accessors. Adding a field means editing
 * init and both switches with one id. The compressed and lazy-decoding methods are empty.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerMonitorMarketReopenResponceMessage extends DirectInvocationHandler<MonitorMarketReopenResponceMessage>
{
	/**
	 * Serialization compares this constant on read; changing it causes deserialization of
	 * previously written instances to fail.
	 */
	private static final long serialVersionUID = 222000000836971405L;

	@Override
	public void init()
	{
		FieldInfo<?> fieldInfo;
		
		fieldInfo = new FieldInfo<>("ticket", (short)17184, Long.class);
		addField(fieldInfo);
		// The setter below casts to ResponseResult, so only that type or null is accepted under id
		// 14062.
		fieldInfo = new FieldInfo<>("responseResult", (short)14062, ResponseResult.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("message", (short)18888, String.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("notes", (short)-20818, String.class);
		addField(fieldInfo);
		// mode is registered with the primitive byte.class, but setFieldValue casts the boxed
		// value to Byte.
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
	public Object getFieldValue(short chunkId, MonitorMarketReopenResponceMessage msg)
	{
		// An id with no matching case leaves null, which is indistinguishable from a field holding
		// null.
		Object result = null;

		switch (chunkId)
		{
		case 17184:
			result = msg.getTicket();
			break;
		// For example, chunkId 14062 selects responseResult and returns getResponseResult's value
		// unchanged.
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
	public byte[] getCompressedFieldValue(short chunkId, MonitorMarketReopenResponceMessage msg)
	{
		// No field is compressed, so null comes back for any id.
		byte[] result = null;

		switch (chunkId)
		{
		}
		
		return result;
	}

	@Override
	public void setFieldValue(short chunkId, Object value, MonitorMarketReopenResponceMessage msg)
	{
		// An unmatched id is ignored without error. A value not of the setter's type throws
		// ClassCastException at the cast.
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
			// Only a Byte passes this cast; an Integer with the same numeric value throws
			// ClassCastException.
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
	public void setCompressedFieldValue(short chunkId, byte[] value, MonitorMarketReopenResponceMessage msg)
	{
		// The switch is empty, so calls with any id have no effect.
		switch (chunkId)
		{
		}
	}

	@Override
	public MonitorMarketReopenResponceMessage createNewInstance()
	{
		// Each call returns a separate, unpopulated message instance.
		return new MonitorMarketReopenResponceMessage();
	}

	@Override
	public void setLazyDecodingFieldValue(short chunkId, byte[] value, MonitorMarketReopenResponceMessage msg)
	{
		// No field uses lazy decoding, so the value is discarded.
		switch (chunkId)
		{
		}
	}

	@Override
	public byte[] getLazyDecodingFieldValue(short chunkId, MonitorMarketReopenResponceMessage msg)
	{
		byte[] result = null;
		
		// With no cases present, the result is null for every id.
		switch (chunkId)
		{
		}
		
		return result;
	}
}
