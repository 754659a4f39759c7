/*
 * Maps the sixteen fields of MonitorMarketOpenRequestMessage to short chunk ids for the binary
 * protocol. init registers each field's name, id and Java type through the inherited addField.
 * getFieldValue and setFieldValue then route an id to the matching getter or setter. The ids in
 * init and in both switches must stay in step: an id known only to init reads back as null and is
 * dropped on set. No field has a compressed or lazily decoded form, so the four byte-array methods
 * do nothing.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerMonitorMarketOpenRequestMessage extends DirectInvocationHandler<MonitorMarketOpenRequestMessage>
{
	/**
	 * Java serialization compares this value when reading a handler back, so changing it makes
	 * previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 222000000444856334L;

	@Override
	public void init()
	{
		FieldInfo<?> fieldInfo;
		
		// The cast fits the literal to FieldInfo's short id. Every id must lie within
		// -32768..32767, because the same number must also be a case label on the short chunkId
		// below.
		fieldInfo = new FieldInfo<>("side", (short)-22594, Side.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("instrument", (short)12424, String.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("price", (short)31840, Double.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("amount", (short)630, Double.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("stopLoss", (short)-5879, Double.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("takeProfit", (short)24446, Double.class);
		addField(fieldInfo);
		fieldInfo = new FieldInfo<>("notes", (short)-20818, String.class);
		addField(fieldInfo);
		// This field alone is registered with the primitive byte.class rather than a wrapper type.
		// Its value still travels as an Object, so setFieldValue receives it boxed.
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
	public Object getFieldValue(short chunkId, MonitorMarketOpenRequestMessage msg)
	{
		// The result stays null when chunkId matches no case, so an unknown id returns null rather
		// than throwing. It cannot be told apart from a field whose getter returns null.
		Object result = null;

		switch (chunkId)
		{
		case -22594:
			result = msg.getSide();
			break;
		case 12424:
			result = msg.getInstrument();
			break;
		case 31840:
			result = msg.getPrice();
			break;
		// For example, chunkId 630 selects amount, and getAmount's value is returned, boxed to
		// Object if it is primitive.
		case 630:
			result = msg.getAmount();
			break;
		case -5879:
			result = msg.getStopLoss();
			break;
		case 24446:
			result = msg.getTakeProfit();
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
	public byte[] getCompressedFieldValue(short chunkId, MonitorMarketOpenRequestMessage msg)
	{
		// The switch is empty because no field has a compressed encoding, so every id returns
		// null.
		byte[] result = null;

		switch (chunkId)
		{
		}
		
		return result;
	}

	@Override
	public void setFieldValue(short chunkId, Object value, MonitorMarketOpenRequestMessage msg)
	{
		// The value must already be of the type the setter casts to. Any other type throws
		// ClassCastException, and an id with no case is silently ignored.
		switch (chunkId)
		{
		case -22594:
			msg.setSide((Side)value);
			break;
		case 12424:
			msg.setInstrument((String)value);
			break;
		case 31840:
			msg.setPrice((Double)value);
			break;
		case 630:
			msg.setAmount((Double)value);
			break;
		case -5879:
			msg.setStopLoss((Double)value);
			break;
		case 24446:
			msg.setTakeProfit((Double)value);
			break;
		case -20818:
			msg.setNotes((String)value);
			break;
		case -13763:
			// The cast is to the wrapper Byte, so an Integer such as 3 throws ClassCastException
			// even though it fits in a byte.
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
	public void setCompressedFieldValue(short chunkId, byte[] value, MonitorMarketOpenRequestMessage msg)
	{
		// No compressed fields exist, so any id and bytes are ignored.
		switch (chunkId)
		{
		}
	}

	@Override
	public MonitorMarketOpenRequestMessage createNewInstance()
	{
		// Each call gives a fresh message with no field set, ready for setFieldValue to fill.
		return new MonitorMarketOpenRequestMessage();
	}

	@Override
	public void setLazyDecodingFieldValue(short chunkId, byte[] value, MonitorMarketOpenRequestMessage msg)
	{
		// No field is decoded lazily, so the bytes are discarded for every id.
		switch (chunkId)
		{
		}
	}

	@Override
	public byte[] getLazyDecodingFieldValue(short chunkId, MonitorMarketOpenRequestMessage msg)
	{
		byte[] result = null;
		
		// The switch is empty, so the result is always null.
		switch (chunkId)
		{
		}
		
		return result;
	}
}
