/*
 * Registers the ten fields of NSAttachment under short ids and routes reads and writes of those
 * fields by id to the message's getters and setters. fileName is the only field not shared with
 * the other handlers; the other nine reuse their ids, templateParams being -10307 here as in the
 * email and push handlers. The compressed and lazy-decoding hooks have no cases.
 */
package com.dalralix.notification;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.Map;

public class DirectInvocationHandlerNSAttachment extends DirectInvocationHandler<NSAttachment> {
    private static final long serialVersionUID = 221999999741972752L;

    @Override
    public void init() {
        FieldInfo<?> fieldInfo;

		fieldInfo = new FieldInfo<>("fileName", (short)-32610, String.class);
		this.addField(fieldInfo);
		// Registered with the raw Map class, so the key and value types are not recorded.
		fieldInfo = new FieldInfo<>("templateParams", (short)-10307, Map.class);
		this.addField(fieldInfo);
		fieldInfo = new FieldInfo<>("synchRequestId", (short)-29489, Long.class);
		this.addField(fieldInfo);
		fieldInfo = new FieldInfo<>("userId", (short)-31160, String.class);
		this.addField(fieldInfo);
		fieldInfo = new FieldInfo<>("requestId", (short)17261, String.class);
		this.addField(fieldInfo);
		fieldInfo = new FieldInfo<>("accountLoginId", (short)9208, String.class);
		this.addField(fieldInfo);
		fieldInfo = new FieldInfo<>("sourceNode", (short)15729, String.class);
		this.addField(fieldInfo);
		fieldInfo = new FieldInfo<>("sourceServiceType", (short)-23478, String.class);
		this.addField(fieldInfo);
		fieldInfo = new FieldInfo<>("timestamp", (short)-28332, Long.class);
		this.addField(fieldInfo);
		fieldInfo = new FieldInfo<>("counter", (short)-23568, Long.class);
		this.addField(fieldInfo);
	
    }

    @Override
    public Object getFieldValue(short id, NSAttachment message) {
        // For example, an id of (short)-32610 returns getFileName(). Ids with no case fall through
        // to the null below.
        switch (id) {
            case -32610: return message.getFileName();
            case -31160: return message.getUserId();
            case -29489: return message.getSynchRequestId();
            case -28332: return message.getTimestamp();
            case -23568: return message.getCounter();
            case -23478: return message.getSourceServiceType();
            case -10307: return message.getTemplateParams();
            case 9208: return message.getAccountLoginId();
            case 15729: return message.getSourceNode();
            case 17261: return message.getRequestId();
        }
        // Null for an unknown id, and also when a known field is itself null.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short id, NSAttachment message) {
	byte[] result = null;
        // No cases, so null comes back for every id.
        switch (id) {
        }
        return result;
    }

    /**
     * Needed for the raw Map cast handed to setTemplateParams.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void setFieldValue(short id, Object value, NSAttachment message) {
        // A mismatched runtime type throws ClassCastException at the cast; a null value passes
        // through to the setter; an id without a case changes nothing.
        switch (id) {
            case -32610: message.setFileName((String)value); break;
            case -31160: message.setUserId((String)value); break;
            case -29489: message.setSynchRequestId((Long)value); break;
            case -28332: message.setTimestamp((Long)value); break;
            case -23568: message.setCounter((Long)value); break;
            case -23478: message.setSourceServiceType((String)value); break;
            case -10307: message.setTemplateParams((Map)value); break;
            case 9208: message.setAccountLoginId((String)value); break;
            case 15729: message.setSourceNode((String)value); break;
            case 17261: message.setRequestId((String)value); break;
        }
    }

    @Override
    public void setCompressedFieldValue(short id, byte[] value, NSAttachment message) {
        // No cases, so any compressed bytes are ignored.
        switch (id) {
        }
    }

    @Override
    public NSAttachment createNewInstance() { return new NSAttachment(); }

    @Override
    public void setLazyDecodingFieldValue(short id, byte[] value, NSAttachment message) {
        // No cases: lazily decoded bytes are ignored for every id.
        switch (id) {
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short id, NSAttachment message) {
        return null;
    }
}
