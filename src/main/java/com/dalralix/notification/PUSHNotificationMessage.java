/*
 * Carries a push notification's title, device token, bundle id, custom string data and target
 * DeviceOS on top of the BaseNotificationMessage fields. The copy constructor, equals, hashCode
 * and toString(length) each handle these five fields together with the inherited ones. equals and
 * hashCode start from the superclass and then take the own fields in the same order.
 * toString(length) lists the own fields before the inherited getters and leaves out nulls.
 */
package com.dalralix.notification;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;

import java.util.Map;
import java.util.Objects;

/**
 * Push notification to a mobile device: title, device token, application bundle, custom data and
 * the device's operating system.
 */
@DirectHandler(DirectInvocationHandlerPUSHNotificationMessage.class)
public class PUSHNotificationMessage extends BaseNotificationMessage {

    private static final long serialVersionUID = 1099878706403L;

    private String title;
    private String deviceToken;
    private String bundleId;
    private Map<String, String> customData;
    private DeviceOS deviceOS;

    public PUSHNotificationMessage() {
    }

    /**
     * Shallow copy: customData is the same map object as in the source, so edits to it through
     * either message show in both.
     */
    public PUSHNotificationMessage(PUSHNotificationMessage message) {
        super(message);
        this.title = message.title;
        this.deviceToken = message.deviceToken;
        this.bundleId = message.bundleId;
        this.customData = message.customData;
        this.deviceOS = message.deviceOS;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public Map<String, String> getCustomData() {
        return customData;
    }

    public void setCustomData(Map<String, String> customData) {
        this.customData = customData;
    }

    public DeviceOS getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(DeviceOS deviceOS) {
        this.deviceOS = deviceOS;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PUSHNotificationMessage)) return false;
        // Base-message fields must match before the push fields are compared; customData compares
        // by map entries and deviceOS by its own equals.
        if (!super.equals(o)) return false;
        PUSHNotificationMessage that = (PUSHNotificationMessage) o;
        return Objects.equals(title, that.title)
                && Objects.equals(deviceToken, that.deviceToken)
                && Objects.equals(bundleId, that.bundleId)
                && Objects.equals(customData, that.customData)
                && Objects.equals(deviceOS, that.deviceOS);
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields equals compares, so equal messages hash alike. Each field's hash
        // is added after multiplying the running value by 31, with 0 for null.
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(title);
        result = 31 * result + Objects.hashCode(deviceToken);
        result = 31 * result + Objects.hashCode(bundleId);
        result = 31 * result + Objects.hashCode(customData);
        result = 31 * result + Objects.hashCode(deviceOS);
        return result;
    }

    @Override
    public String toString() {
        // With Integer.MAX_VALUE as the limit, no field is skipped and no cut happens for any
        // realistic message.
        return toString(Integer.MAX_VALUE);
    }

    /**
     * Non-null properties as name=value within about length characters; a longer result is cut and
     * ends with "...".
     */
    @Override
    public String toString(int length) {
        // Limits of 3 or less return an empty string; this keeps setLength(length - 3) below from
        // receiving a negative value.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<PUSHNotificationMessage(");
        if (title != null) appendField(sb, "title", title, length);
        if (deviceToken != null) appendField(sb, "deviceToken", deviceToken, length);
        if (bundleId != null) appendField(sb, "bundleId", bundleId, length);
        if (customData != null) appendField(sb, "customData", customData, length);
        if (deviceOS != null) appendField(sb, "deviceOS", deviceOS, length);
        if (getRecipientId() != null) appendField(sb, "recipientId", getRecipientId(), length);
        if (getNotificationId() != null) appendField(sb, "notificationId", getNotificationId(), length);
        if (getApplicationId() != null) appendField(sb, "applicationId", getApplicationId(), length);
        if (getNotificationName() != null) appendField(sb, "notificationName", getNotificationName(), length);
        if (getTemplateParams() != null) appendField(sb, "templateParams", getTemplateParams(), length);
        if (getLanguage() != null) appendField(sb, "language", getLanguage(), length);
        if (getFromName() != null) appendField(sb, "fromName", getFromName(), length);
        if (getMessageBody() != null) appendField(sb, "messageBody", getMessageBody(), length);
        if (getReportTopicName() != null) appendField(sb, "reportTopicName", getReportTopicName(), length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // The result is cut to length - 3 characters plus "...", exactly length long. With length
        // 15, the 25-character prefix already overflows, no field is written and the text is
        // "<PUSHNotific...".
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        // Fields are skipped once the limit is reached, though the name can still run past it; the
        // final cut trims that.
        if (sb.length() >= length) return;
        // The first field follows the opening parenthesis directly; every later one is preceded by
        // a comma.
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        // The value may use only the characters still free under the limit, or 0 when the name
        // already overran it.
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
