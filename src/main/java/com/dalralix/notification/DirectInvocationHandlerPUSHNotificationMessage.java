/*
 * Maps the 22 fields of PUSHNotificationMessage to short ids and dispatches reads and writes by id
 * to the message's accessors. init registers each name, id and class with addField. getFieldValue
 * and setFieldValue carry one case for each registered id, so the three lists have to change
 * together. Most fields reuse the ids of the same names in the email handler. title, deviceToken,
 * bundleId, customData and deviceOS are specific to this type, while the email handler's address,
 * subject and attachments fields are absent. The compressed and lazy-decoding hooks have no cases.
 */
package com.dalralix.notification;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.Map;

public class DirectInvocationHandlerPUSHNotificationMessage extends DirectInvocationHandler<PUSHNotificationMessage> {
    /**
     * Version stamp that Java serialization checks when reading a serialized handler; altering it
     * breaks earlier serialized forms.
     */
    private static final long serialVersionUID = 222000001084196314L;

    @Override
    public void init() {
        // A single variable is reused for each registration, and the diamond infers
        // FieldInfo<String>, FieldInfo<Map> or FieldInfo<DeviceOS> from the class literal.
        FieldInfo<?> fieldInfo;

		// Each int literal lies within short range, so the (short) cast keeps its value, and no id
		// repeats within this handler.
		fieldInfo = new FieldInfo<>("title", (short)21080, String.class);
		this.addField(fieldInfo);
		fieldInfo = new FieldInfo<>("deviceToken", (short)-8437, String.class);
		this.addField(fieldInfo);
		fieldInfo = new FieldInfo<>("bundleId", (short)-28576, String.class);
		this.addField(fieldInfo);
		// customData and templateParams use the raw Map class, so key and value types are not
		// recorded.
		fieldInfo = new FieldInfo<>("customData", (short)12808, Map.class);
		this.addField(fieldInfo);
		// deviceOS is typed by the DeviceOS class, and setFieldValue casts to that type for id
		// 11478.
		fieldInfo = new FieldInfo<>("deviceOS", (short)11478, DeviceOS.class);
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
		// From synchRequestId onward, names and ids match the common tail of the other handlers.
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
    public Object getFieldValue(short id, PUSHNotificationMessage message) {
        // Example: (short)-8437 returns getDeviceToken() and (short)11478 returns getDeviceOS().
        // Case order has no effect on matching.
        switch (id) {
            case -31160: return message.getUserId();
            case -29489: return message.getSynchRequestId();
            case -28576: return message.getBundleId();
            case -28332: return message.getTimestamp();
            case -26106: return message.getNotificationId();
            case -24385: return message.getReportTopicName();
            case -23568: return message.getCounter();
            case -23478: return message.getSourceServiceType();
            case -13133: return message.getMessageBody();
            case -10307: return message.getTemplateParams();
            case -8437: return message.getDeviceToken();
            case -6183: return message.getNotificationName();
            case -3092: return message.getApplicationId();
            case 3135: return message.getLanguage();
            case 5912: return message.getRecipientId();
            case 9208: return message.getAccountLoginId();
            case 11478: return message.getDeviceOS();
            case 12808: return message.getCustomData();
            case 15729: return message.getSourceNode();
            case 17261: return message.getRequestId();
            case 21080: return message.getTitle();
            case 25498: return message.getFromName();
        }
        // Any unlisted id returns null, the same result as a known field that holds null.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short id, PUSHNotificationMessage message) {
	byte[] result = null;
        // No cases, so the result stays null for every id.
        switch (id) {
        }
        return result;
    }

    /**
     * Covers the unchecked conversion when the raw Map casts for templateParams and customData
     * reach typed setters.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void setFieldValue(short id, Object value, PUSHNotificationMessage message) {
        // A value of the wrong runtime type throws ClassCastException at the cast; a String passed
        // for deviceOS, for example, fails the DeviceOS cast. A null value passes through to the
        // setter, and an unknown id leaves the message unchanged.
        switch (id) {
            case -31160: message.setUserId((String)value); break;
            case -29489: message.setSynchRequestId((Long)value); break;
            case -28576: message.setBundleId((String)value); break;
            case -28332: message.setTimestamp((Long)value); break;
            case -26106: message.setNotificationId((Long)value); break;
            case -24385: message.setReportTopicName((String)value); break;
            case -23568: message.setCounter((Long)value); break;
            case -23478: message.setSourceServiceType((String)value); break;
            case -13133: message.setMessageBody((String)value); break;
            case -10307: message.setTemplateParams((Map)value); break;
            case -8437: message.setDeviceToken((String)value); break;
            case -6183: message.setNotificationName((String)value); break;
            case -3092: message.setApplicationId((String)value); break;
            case 3135: message.setLanguage((String)value); break;
            case 5912: message.setRecipientId((String)value); break;
            case 9208: message.setAccountLoginId((String)value); break;
            case 11478: message.setDeviceOS((DeviceOS)value); break;
            case 12808: message.setCustomData((Map)value); break;
            case 15729: message.setSourceNode((String)value); break;
            case 17261: message.setRequestId((String)value); break;
            case 21080: message.setTitle((String)value); break;
            case 25498: message.setFromName((String)value); break;
        }
    }

    @Override
    public void setCompressedFieldValue(short id, byte[] value, PUSHNotificationMessage message) {
        // No cases, so compressed bytes are ignored for every id.
        switch (id) {
        }
    }

    @Override
    public PUSHNotificationMessage createNewInstance() { return new PUSHNotificationMessage(); }

    @Override
    public void setLazyDecodingFieldValue(short id, byte[] value, PUSHNotificationMessage message) {
        // No cases: lazily decoded bytes are dropped.
        switch (id) {
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short id, PUSHNotificationMessage message) {
        // Returns null for every id.
        return null;
    }
}
