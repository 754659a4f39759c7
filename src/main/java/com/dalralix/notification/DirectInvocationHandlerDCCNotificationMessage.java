/*
 * Reads and writes the seventeen DCCNotificationMessage properties by short field id. All of them
 * come from BaseNotificationMessage and ProtocolMessage, and they use the same ids as the base
 * notification handler. init registers name, id and type for each property, and getFieldValue and
 * setFieldValue switch over the same ids, so the three lists must stay in step. createNewInstance
 * is what makes a decoded message a DCCNotificationMessage rather than the base type. The
 * compressed and lazy-decoding hooks cover no field.
 */
package com.dalralix.notification;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.Map;

/**
 * Maps DCCNotificationMessage properties to field ids; an id is (name + simple name of the
 * declared type).hashCode() folded to a short.
 */
public class DirectInvocationHandlerDCCNotificationMessage extends DirectInvocationHandler<DCCNotificationMessage> {

    @Override
    public void init() {
        FieldInfo<?> info;
        // Names, ids and types match the base notification handler entry for entry, so a property
        // keeps the same id across these message types.
        info = new FieldInfo<>("recipientId", (short) 5912, String.class);
        addField(info);
        info = new FieldInfo<>("notificationId", (short) -26106, Long.class);
        addField(info);
        info = new FieldInfo<>("applicationId", (short) -3092, String.class);
        addField(info);
        info = new FieldInfo<>("notificationName", (short) -6183, String.class);
        addField(info);
        // The raw Map class is registered, so no key or value types are recorded for this
        // property.
        info = new FieldInfo<>("templateParams", (short) -10307, Map.class);
        addField(info);
        info = new FieldInfo<>("language", (short) 3135, String.class);
        addField(info);
        info = new FieldInfo<>("fromName", (short) 25498, String.class);
        addField(info);
        info = new FieldInfo<>("messageBody", (short) -13133, String.class);
        addField(info);
        info = new FieldInfo<>("reportTopicName", (short) -24385, String.class);
        addField(info);
        info = new FieldInfo<>("synchRequestId", (short) -29489, Long.class);
        addField(info);
        info = new FieldInfo<>("userId", (short) -31160, String.class);
        addField(info);
        info = new FieldInfo<>("requestId", (short) 17261, String.class);
        addField(info);
        info = new FieldInfo<>("accountLoginId", (short) 9208, String.class);
        addField(info);
        info = new FieldInfo<>("sourceNode", (short) 15729, String.class);
        addField(info);
        info = new FieldInfo<>("sourceServiceType", (short) -23478, String.class);
        addField(info);
        info = new FieldInfo<>("timestamp", (short) -28332, Long.class);
        addField(info);
        info = new FieldInfo<>("counter", (short) -23568, Long.class);
        addField(info);
    }

    @Override
    public Object getFieldValue(short fieldId, DCCNotificationMessage message) {
        // Duplicate or out-of-range case labels would not compile, which catches two properties
        // colliding on one id.
        switch (fieldId) {
            case 5912: return message.getRecipientId();
            case -26106: return message.getNotificationId();
            case -3092: return message.getApplicationId();
            case -6183: return message.getNotificationName();
            case -10307: return message.getTemplateParams();
            case 3135: return message.getLanguage();
            case 25498: return message.getFromName();
            case -13133: return message.getMessageBody();
            case -24385: return message.getReportTopicName();
            case -29489: return message.getSynchRequestId();
            case -31160: return message.getUserId();
            case 17261: return message.getRequestId();
            case 9208: return message.getAccountLoginId();
            case 15729: return message.getSourceNode();
            case -23478: return message.getSourceServiceType();
            case -28332: return message.getTimestamp();
            case -23568: return message.getCounter();
            // An id that is not listed gives null, the same as a listed property whose value is
            // null.
            default: return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, DCCNotificationMessage message) {
        // No property is handled in compressed form, so this is null for every id.
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, DCCNotificationMessage message) {
        switch (fieldId) {
            // A value whose type does not match the cast throws ClassCastException. A null value
            // is accepted and clears the property.
            case 5912: message.setRecipientId((String) value); break;
            case -26106: message.setNotificationId((Long) value); break;
            case -3092: message.setApplicationId((String) value); break;
            case -6183: message.setNotificationName((String) value); break;
            // This is an unchecked raw-type cast, hence the suppressed warning. Map entries of
            // other types are not caught here.
            case -10307: message.setTemplateParams((Map) value); break;
            case 3135: message.setLanguage((String) value); break;
            case 25498: message.setFromName((String) value); break;
            case -13133: message.setMessageBody((String) value); break;
            case -24385: message.setReportTopicName((String) value); break;
            case -29489: message.setSynchRequestId((Long) value); break;
            case -31160: message.setUserId((String) value); break;
            case 17261: message.setRequestId((String) value); break;
            case 9208: message.setAccountLoginId((String) value); break;
            case 15729: message.setSourceNode((String) value); break;
            case -23478: message.setSourceServiceType((String) value); break;
            case -28332: message.setTimestamp((Long) value); break;
            case -23568: message.setCounter((Long) value); break;
            // An unlisted id leaves the message untouched.
            default: break;
        }
    }

    /**
     * This does nothing, in line with getCompressedFieldValue returning null.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, DCCNotificationMessage message) {
    }

    @Override
    public DCCNotificationMessage createNewInstance() {
        // Creates the subtype, so a message filled through setFieldValue compares equal only to
        // other DCCNotificationMessage instances.
        return new DCCNotificationMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, DCCNotificationMessage message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, DCCNotificationMessage message) {
        // Lazy decoding is not used for any property: this returns null, and the setter above does
        // nothing.
        return null;
    }
}
