/*
 * Maps the short wire ids of an UpdateSettingsResult to its accessors for the binary transport.
 * init registers 10 fields: the success flag, a notes string, and the eight header fields that the
 * command and SDEX handlers register under the same ids. getFieldValue and setFieldValue switch on
 * those ids in ascending order. createNewInstance gives the empty result to fill, and the
 * compressed and lazy hooks have no cases.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerUpdateSettingsResult extends DirectInvocationHandler<UpdateSettingsResult> {

    private static final long serialVersionUID = 222000001339976397L;

    public DirectInvocationHandlerUpdateSettingsResult() {
    }

    public void init() {
        // success is the only field here declared with a primitive type (Boolean.TYPE), so its
        // case is the only one that boxes on read.
        FieldInfo field = new FieldInfo("success", (short)676, Boolean.TYPE);
        this.addField(field);
        field = new FieldInfo("notes", (short)-20818, String.class);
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
     * An unknown id returns null, the same value that a null notes string would give.
     */
    public Object getFieldValue(short fieldId, UpdateSettingsResult instance) {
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
        case -20818:
            return instance.getNotes();
        // The result of isSuccess is boxed through Boolean.valueOf, so a result with success true
        // comes back as Boolean.TRUE.
        case 676:
            return Boolean.valueOf(instance.isSuccess());
        case 9208:
            return instance.getAccountLoginId();
        case 15729:
            return instance.getSourceNode();
        case 17261:
            return instance.getRequestId();
        }

        return null;
    }

    public byte[] getCompressedFieldValue(short fieldId, UpdateSettingsResult instance) {

        switch(fieldId) {
        }

        return null;
    }

    /**
     * Casts each value to its registered type: id 676 needs a Boolean and id -20818 a String. A
     * mismatched type throws ClassCastException, and an id with no case is ignored.
     */
    public void setFieldValue(short fieldId, Object fieldValue, UpdateSettingsResult instance) {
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
        case -20818:
            instance.setNotes((String)fieldValue);
            break;
        case 676:
            instance.setSuccess((Boolean)fieldValue);
            break;
        case 9208:
            instance.setAccountLoginId((String)fieldValue);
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
     * This hook has no cases, so compressed bytes are dropped for every id.
     */
    public void setCompressedFieldValue(short fieldId, byte[] compressedValue, UpdateSettingsResult instance) {

        switch(fieldId) {
        }
    }

    /**
     * Returns a new, empty result on each call.
     */
    public UpdateSettingsResult createNewInstance() {
        return new UpdateSettingsResult();
    }

    public void setLazyDecodingFieldValue(short fieldId, byte[] lazyDecodingValue, UpdateSettingsResult instance) {

        switch(fieldId) {
        }
    }

    /**
     * Returns null for every id.
     */
    public byte[] getLazyDecodingFieldValue(short fieldId, UpdateSettingsResult instance) {

        switch(fieldId) {
        }

        return null;
    }
}
