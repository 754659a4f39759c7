/*
 * Supplies the id-keyed field table and accessor dispatch for NotificationResponseMessage, a type
 * with status, responseData and errors fields along with the common request fields. init registers
 * each name, short id and class, and the two switches map the same ids to the message's getters
 * and setters. An id missing from a switch reads as null and ignores writes. The compressed and
 * lazy-decoding hooks have no cases.
 */
package com.dalralix.notification;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.List;
import java.util.Map;

public class DirectInvocationHandlerNotificationResponseMessage extends DirectInvocationHandler<NotificationResponseMessage> {
    private static final long serialVersionUID = 221999998091382451L;

    @Override
    public void init() {
        FieldInfo<?> fieldInfo;

		// status is typed by the NotificationStatus class rather than a String, so the matching
		// setter case casts to NotificationStatus.
		fieldInfo = new FieldInfo<>("status", (short)7716, NotificationStatus.class);
		this.addField(fieldInfo);
		// The raw Map and List class literals leave the element types of responseData and errors
		// unrecorded.
		fieldInfo = new FieldInfo<>("responseData", (short)-2939, Map.class);
		this.addField(fieldInfo);
		fieldInfo = new FieldInfo<>("errors", (short)-31708, List.class);
		this.addField(fieldInfo);
		// These eight fields reuse the ids given to the same names in the other handlers.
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
    public Object getFieldValue(short id, NotificationResponseMessage message) {
        // Example: (short)7716 returns getStatus() and (short)-31708 returns getErrors(). Case
        // order is irrelevant to matching.
        switch (id) {
            case -31708: return message.getErrors();
            case -31160: return message.getUserId();
            case -29489: return message.getSynchRequestId();
            case -28332: return message.getTimestamp();
            case -23568: return message.getCounter();
            case -23478: return message.getSourceServiceType();
            case -2939: return message.getResponseData();
            case 7716: return message.getStatus();
            case 9208: return message.getAccountLoginId();
            case 15729: return message.getSourceNode();
            case 17261: return message.getRequestId();
        }
        // Reached for any id not listed, so an unregistered id cannot be told apart from a field
        // that is null.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short id, NotificationResponseMessage message) {
	byte[] result = null;
        // No cases; result is null for every id.
        switch (id) {
        }
        return result;
    }

    /**
     * Silences the unchecked conversion of the raw List and Map casts into the typed setters.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void setFieldValue(short id, Object value, NotificationResponseMessage message) {
        // Any value whose runtime type differs from the cast, such as a String for status (7716),
        // throws ClassCastException. A null value passes through to the setter.
        switch (id) {
            case -31708: message.setErrors((List)value); break;
            case -31160: message.setUserId((String)value); break;
            case -29489: message.setSynchRequestId((Long)value); break;
            case -28332: message.setTimestamp((Long)value); break;
            case -23568: message.setCounter((Long)value); break;
            case -23478: message.setSourceServiceType((String)value); break;
            case -2939: message.setResponseData((Map)value); break;
            case 7716: message.setStatus((NotificationStatus)value); break;
            case 9208: message.setAccountLoginId((String)value); break;
            case 15729: message.setSourceNode((String)value); break;
            case 17261: message.setRequestId((String)value); break;
        }
    }

    @Override
    public void setCompressedFieldValue(short id, byte[] value, NotificationResponseMessage message) {
        // Compressed input is ignored for every id.
        switch (id) {
        }
    }

    @Override
    public NotificationResponseMessage createNewInstance() { return new NotificationResponseMessage(); }

    @Override
    public void setLazyDecodingFieldValue(short id, byte[] value, NotificationResponseMessage message) {
        // No cases, so lazily decoded bytes never reach the message.
        switch (id) {
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short id, NotificationResponseMessage message) {
        // Always null, whatever the id.
        return null;
    }
}
