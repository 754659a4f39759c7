/*
 * Maps the short wire ids of an UpdateSettingsCommand to its accessors, so the binary transport
 * can read and write the command one field at a time. init registers 11 fields: a nested
 * RouterSettingsMessage under settings, the manager and comments strings, and the eight header
 * fields that the other settings handlers register under the same ids. getFieldValue and
 * setFieldValue switch on those ids in ascending order. createNewInstance gives the empty command
 * to write into, and the compressed and lazy hooks have no cases.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerUpdateSettingsCommand extends DirectInvocationHandler<UpdateSettingsCommand> {

    /**
     * Fixed serialization version id. Changing it breaks deserialization of handler instances
     * written under the old value.
     */
    private static final long serialVersionUID = 221999998442443419L;

    public DirectInvocationHandlerUpdateSettingsCommand() {
    }

    public void init() {
        // settings is registered with the class RouterSettingsMessage, so it passes through both
        // switches as one whole object value rather than a string or primitive.
        FieldInfo field = new FieldInfo("settings", (short)9881, RouterSettingsMessage.class);
        this.addField(field);
        field = new FieldInfo("manager", (short)-4532, String.class);
        this.addField(field);
        field = new FieldInfo("comments", (short)3213, String.class);
        this.addField(field);
        field = new FieldInfo("synchRequestId", (short)-29489, Long.class);
        this.addField(field);
        field = new FieldInfo("userId", (short)-31160, String.class);
        this.addField(field);
        field = new FieldInfo("requestId", (short)17261, String.class);
        this.addField(field);
        field = new FieldInfo("accountLoginId", (short)9208, String.class);
        this.addField(field);
        field = new FieldInfo("sourceNode", (short)15729, String.class);
        this.addField(field);
        field = new FieldInfo("sourceServiceType", (short)-23478, String.class);
        this.addField(field);
        field = new FieldInfo("timestamp", (short)-28332, Long.class);
        this.addField(field);
        field = new FieldInfo("counter", (short)-23568, Long.class);
        this.addField(field);
    }

    /**
     * Returns the getter value for a registered id and null for any other id. No case here goes
     * through valueOf, unlike the boolean and number cases in the SDEX handler.
     */
    public Object getFieldValue(short fieldId, UpdateSettingsCommand instance) {
        switch(fieldId) {
        case -31160:
            return instance.getUserId();
        case -29489:
            return instance.getSynchRequestId();
        case -28332:
            return instance.getTimestamp();
        case -23568:
            return instance.getCounter();
        case -23478:
            return instance.getSourceServiceType();
        case -4532:
            return instance.getManager();
        case 3213:
            return instance.getComments();
        case 9208:
            return instance.getAccountLoginId();
        case 9881:
            return instance.getSettings();
        case 15729:
            return instance.getSourceNode();
        case 17261:
            return instance.getRequestId();
        }

        return null;
    }

    public byte[] getCompressedFieldValue(short fieldId, UpdateSettingsCommand instance) {

        switch(fieldId) {
        }

        return null;
    }

    /**
     * Casts each value to the type registered for its id in init: id 9881 expects a
     * RouterSettingsMessage and id -4532 a String. Any other type throws ClassCastException, and
     * an id with no case leaves the command unchanged.
     */
    public void setFieldValue(short fieldId, Object fieldValue, UpdateSettingsCommand instance) {
        switch(fieldId) {
        case -31160:
            instance.setUserId((String)fieldValue);
            break;
        case -29489:
            instance.setSynchRequestId((Long)fieldValue);
            break;
        case -28332:
            instance.setTimestamp((Long)fieldValue);
            break;
        case -23568:
            instance.setCounter((Long)fieldValue);
            break;
        case -23478:
            instance.setSourceServiceType((String)fieldValue);
            break;
        case -4532:
            instance.setManager((String)fieldValue);
            break;
        case 3213:
            instance.setComments((String)fieldValue);
            break;
        case 9208:
            instance.setAccountLoginId((String)fieldValue);
            break;
        case 9881:
            instance.setSettings((RouterSettingsMessage)fieldValue);
            break;
        case 15729:
            instance.setSourceNode((String)fieldValue);
            break;
        case 17261:
            // This is the final case, so it needs no break. A case added after it needs a break
            // here.
            instance.setRequestId((String)fieldValue);
        }
    }

    /**
     * This compressed hook has no cases, so the bytes are ignored for every id.
     */
    public void setCompressedFieldValue(short fieldId, byte[] compressedValue, UpdateSettingsCommand instance) {

        switch(fieldId) {
        }
    }

    /**
     * Each call makes a new, empty command for setFieldValue to fill.
     */
    public UpdateSettingsCommand createNewInstance() {
        return new UpdateSettingsCommand();
    }

    public void setLazyDecodingFieldValue(short fieldId, byte[] lazyDecodingValue, UpdateSettingsCommand instance) {

        switch(fieldId) {
        }
    }

    /**
     * Returns null for every id.
     */
    public byte[] getLazyDecodingFieldValue(short fieldId, UpdateSettingsCommand instance) {

        switch(fieldId) {
        }

        return null;
    }
}
