/*
 * Maps each ClusterNodeMessage property to a fixed short field id so the binary codec can read and
 * write it through direct getter and setter calls. init registers one FieldInfo per property with
 * its name, id and Java type. getFieldValue and setFieldValue then switch on the same ids to reach
 * the matching accessor, so all three id lists must stay in step. The compressed and lazy-decoding
 * hooks have no cases and do nothing for any field.
 */
package com.dalralix.dds4.transport.msg.cluster;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerClusterNodeMessage extends DirectInvocationHandler<ClusterNodeMessage> {
	private static final long serialVersionUID = 221999999893569283L;

	@Override
	public void init() {
		// Each FieldInfo pairs a property name with its wire id and the class that setFieldValue
		// casts incoming values to. The id given here must equal the case label in both switches
		// below; otherwise that property reads as null and writes to it are dropped.
		FieldInfo fi = new FieldInfo<Integer>("version", (short)9593, Integer.class);
		addField(fi);
		fi = new FieldInfo<String>("address", (short)-3385, String.class);
		addField(fi);
		fi = new FieldInfo<Integer>("port", (short)7467, Integer.class);
		addField(fi);
		fi = new FieldInfo<Boolean>("useSsl", (short)30953, Boolean.class);
		addField(fi);
		fi = new FieldInfo<Boolean>("anySubject", (short)-14942, Boolean.class);
		addField(fi);
		fi = new FieldInfo<byte[]>("subjects", (short)-20547, byte[].class);
		addField(fi);
		fi = new FieldInfo<String>("title", (short)21080, String.class);
		addField(fi);
		// id 136 is the only small positive id here, and it sits among large signed ones, so ids
		// follow no order and each must be looked up rather than inferred.
		fi = new FieldInfo<String>("id", (short)136, String.class);
		addField(fi);
		// From synchRequestId on, the ids equal those the monitoring handlers give the same names,
		// so these ids name the same property across message types.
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
	}

	@Override
	public Object getFieldValue(short fieldId, ClusterNodeMessage message) {
		// Any id not listed falls to default and yields null, which callers cannot tell apart from
		// a property whose value is null.
		switch(fieldId) {
		case (short)9593: return message.getVersion();
		case (short)-3385: return message.getAddress();
		case (short)7467: return message.getPort();
		case (short)30953: return message.getUseSsl();
		case (short)-14942: return message.getAnySubject();
		case (short)-20547: return message.getSubjects();
		case (short)21080: return message.getTitle();
		case (short)136: return message.getId();
		case (short)-29489: return message.getSynchRequestId();
		case (short)-31160: return message.getUserId();
		case (short)17261: return message.getRequestId();
		case (short)9208: return message.getAccountLoginId();
		case (short)15729: return message.getSourceNode();
		case (short)-23478: return message.getSourceServiceType();
		case (short)-28332: return message.getTimestamp();
		case (short)-23568: return message.getCounter();
		default: return null;
		}
	}

	@Override
	public byte[] getCompressedFieldValue(short fieldId, ClusterNodeMessage message) {
		// Only the default branch exists, so this returns null for every id.
		switch(fieldId) {
		default: return null;
		}
	}

	@Override
	public void setFieldValue(short fieldId, Object value, ClusterNodeMessage message) {
		// The cast matches the type registered in init, so a wrong type throws ClassCastException,
		// for example a Long passed for port (7467). An unknown id matches no case, and the
		// message is left unchanged.
		switch(fieldId) {
		case (short)9593: message.setVersion((Integer)value); break;
		case (short)-3385: message.setAddress((String)value); break;
		case (short)7467: message.setPort((Integer)value); break;
		case (short)30953: message.setUseSsl((Boolean)value); break;
		case (short)-14942: message.setAnySubject((Boolean)value); break;
		case (short)-20547: message.setSubjects((byte[])value); break;
		case (short)21080: message.setTitle((String)value); break;
		case (short)136: message.setId((String)value); break;
		case (short)-29489: message.setSynchRequestId((Long)value); break;
		case (short)-31160: message.setUserId((String)value); break;
		case (short)17261: message.setRequestId((String)value); break;
		case (short)9208: message.setAccountLoginId((String)value); break;
		case (short)15729: message.setSourceNode((String)value); break;
		case (short)-23478: message.setSourceServiceType((String)value); break;
		case (short)-28332: message.setTimestamp((Long)value); break;
		case (short)-23568: message.setCounter((Long)value); break;
		}
	}

	@Override
	public void setCompressedFieldValue(short fieldId, byte[] value, ClusterNodeMessage message) {
		// With no case, any compressed value is ignored.
		switch(fieldId) {
		default: 
		}
	}

	@Override
	public ClusterNodeMessage createNewInstance() {
		// Returns a fresh empty message on each call, ready to be filled through setFieldValue.
		return new ClusterNodeMessage();
	}

	@Override
	public void setLazyDecodingFieldValue(short fieldId, byte[] value, ClusterNodeMessage message) {
		// With no case, lazy-decoding bytes are ignored for every id.
		switch(fieldId) {
		default: 
		}
	}

	@Override
	public byte[] getLazyDecodingFieldValue(short fieldId, ClusterNodeMessage message) {
		// Returns null for every id, since only default exists.
		switch(fieldId) {
		default: return null;
		}
	}

}
