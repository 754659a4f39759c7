/*
 * Gives the binary protocol handler a field table for EmailNotificationMessage, plus getter and
 * setter dispatch keyed by short id. init registers each field's name, id and Java type through
 * addField. getFieldValue and setFieldValue switch on those same ids to call the message's
 * accessors, and createNewInstance supplies an empty message. The compressed and lazy-decoding
 * hooks have no cases, so every field is read and written only through the plain pair. An id has
 * to agree across init and both switches, and the shared fields carry the same ids as in the other
 * handlers here.
 */
package com.dalralix.notification;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.List;
import java.util.Map;

public class DirectInvocationHandlerEmailNotificationMessage extends DirectInvocationHandler<EmailNotificationMessage> {
    /**
     * Version stamp that Java serialization compares when reading back a serialized handler;
     * changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 221999999824083912L;

    @Override
    public void init() {
        // One variable is reused for every registration: each FieldInfo is built and then handed
        // to addField. The diamond infers the type argument from the class literal, for example
        // FieldInfo<String> for toEmail.
        FieldInfo<?> fieldInfo;

		// The ids are int literals narrowed to short. Each one here lies within -32768..32767, so
		// the cast keeps its value, and no id repeats within this handler.
		fieldInfo = new FieldInfo<>("toEmail", (short)-607, String.class);
		this.addField(fieldInfo);
		fieldInfo = new FieldInfo<>("toName", (short)-5455, String.class);
		this.addField(fieldInfo);
		fieldInfo = new FieldInfo<>("fromEmail", (short)-27662, String.class);
		this.addField(fieldInfo);
		fieldInfo = new FieldInfo<>("emailSubject", (short)2777, String.class);
		this.addField(fieldInfo);
		// The raw List and Map class literals give FieldInfo<List> and FieldInfo<Map>, so the
		// element types of attachments and templateParams are not recorded.
		fieldInfo = new FieldInfo<>("attachments", (short)16516, List.class);
		this.addField(fieldInfo);
		fieldInfo = new FieldInfo<>("recipientId", (short)5912, String.class);
		this.addField(fieldInfo);
		fieldInfo = new FieldInfo<>("notificationId", (short)-26106, Long.class);
		this.addField(fieldInfo);
		fieldInfo = new FieldInfo<>("applicationId", (short)-3092, String.class);
		this.addField(fieldInfo);
		fieldInfo = new FieldInfo<>("notificationName", (short)-6183, String.class);
		this.addField(fieldInfo);
		fieldInfo = new FieldInfo<>("templateParams", (short)-10307, Map.class);
		this.addField(fieldInfo);
		fieldInfo = new FieldInfo<>("language", (short)3135, String.class);
		this.addField(fieldInfo);
		fieldInfo = new FieldInfo<>("fromName", (short)25498, String.class);
		this.addField(fieldInfo);
		fieldInfo = new FieldInfo<>("messageBody", (short)-13133, String.class);
		this.addField(fieldInfo);
		fieldInfo = new FieldInfo<>("reportTopicName", (short)-24385, String.class);
		this.addField(fieldInfo);
		// From synchRequestId to counter, the names and ids match the trailing block of the other
		// three handlers; userId, for example, is -31160 in all of them.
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
    public Object getFieldValue(short id, EmailNotificationMessage message) {
        // The case labels are int constants in short range, so an id of (short)-607 selects the
        // toEmail getter. Case order does not affect matching.
        switch (id) {
            case -31160: return message.getUserId();
            case -29489: return message.getSynchRequestId();
            case -28332: return message.getTimestamp();
            case -27662: return message.getFromEmail();
            case -26106: return message.getNotificationId();
            case -24385: return message.getReportTopicName();
            case -23568: return message.getCounter();
            case -23478: return message.getSourceServiceType();
            case -13133: return message.getMessageBody();
            case -10307: return message.getTemplateParams();
            case -6183: return message.getNotificationName();
            case -5455: return message.getToName();
            case -3092: return message.getApplicationId();
            case -607: return message.getToEmail();
            case 2777: return message.getEmailSubject();
            case 3135: return message.getLanguage();
            case 5912: return message.getRecipientId();
            case 9208: return message.getAccountLoginId();
            case 15729: return message.getSourceNode();
            case 16516: return message.getAttachments();
            case 17261: return message.getRequestId();
            case 25498: return message.getFromName();
        }
        // Any id without a case returns null, just as a field whose getter yields null does, so
        // the caller cannot tell the two apart.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short id, EmailNotificationMessage message) {
	byte[] result = null;
        // With no cases, result stays null for every id.
        switch (id) {
        }
        return result;
    }

    /**
     * The raw Map and List casts reach typed setters through an unchecked conversion, which this
     * annotation silences.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void setFieldValue(short id, Object value, EmailNotificationMessage message) {
        // A value whose runtime type differs from the cast throws ClassCastException; an Integer
        // passed for timestamp (-28332), for example, fails the Long cast. A null value passes any
        // cast and reaches the setter as is, and an id without a case leaves the message
        // untouched.
        switch (id) {
            case -31160: message.setUserId((String)value); break;
            case -29489: message.setSynchRequestId((Long)value); break;
            case -28332: message.setTimestamp((Long)value); break;
            case -27662: message.setFromEmail((String)value); break;
            case -26106: message.setNotificationId((Long)value); break;
            case -24385: message.setReportTopicName((String)value); break;
            case -23568: message.setCounter((Long)value); break;
            case -23478: message.setSourceServiceType((String)value); break;
            case -13133: message.setMessageBody((String)value); break;
            case -10307: message.setTemplateParams((Map)value); break;
            case -6183: message.setNotificationName((String)value); break;
            case -5455: message.setToName((String)value); break;
            case -3092: message.setApplicationId((String)value); break;
            case -607: message.setToEmail((String)value); break;
            case 2777: message.setEmailSubject((String)value); break;
            case 3135: message.setLanguage((String)value); break;
            case 5912: message.setRecipientId((String)value); break;
            case 9208: message.setAccountLoginId((String)value); break;
            case 15729: message.setSourceNode((String)value); break;
            case 16516: message.setAttachments((List)value); break;
            case 17261: message.setRequestId((String)value); break;
            case 25498: message.setFromName((String)value); break;
        }
    }

    @Override
    public void setCompressedFieldValue(short id, byte[] value, EmailNotificationMessage message) {
        // No cases, so the byte array is ignored for every id.
        switch (id) {
        }
    }

    /**
     * Returns a new message on each call, holding whatever its constructor sets.
     */
    @Override
    public EmailNotificationMessage createNewInstance() { return new EmailNotificationMessage(); }

    @Override
    public void setLazyDecodingFieldValue(short id, byte[] value, EmailNotificationMessage message) {
        // No cases: any lazily decoded bytes are dropped.
        switch (id) {
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short id, EmailNotificationMessage message) {
        // Returns null for every id, matching the empty setter above.
        return null;
    }
}
