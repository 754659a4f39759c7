/*
 * Maps the fields of an OracleSplitMessageGroupMessage to short ids and reads or writes them by
 * id. The message carries one collection field, splits, plus the seven shared fields that the
 * sibling handlers register under the same ids. init, getFieldValue and setFieldValue must list
 * the same ids, or a field written by id can never be read back.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerOracleSplitMessageGroupMessage extends DirectInvocationHandler<com.dalralix.dds3.transport.msg.api.OracleSplitMessageGroupMessage> {

    /**
     * Pins the serialized class identity; changing it breaks deserialization of instances stored
     * under the old value.
     */
    private static final long serialVersionUID = 222000002081894570L;

    public void init() {
        FieldInfo<?> f;
        // Registered as the raw Set class, so the FieldInfo records no element type and nothing
        // here checks what the set holds.
        f = new FieldInfo<java.util.Set>("splits", (short) -28370, java.util.Set.class);
        this.addField(f);


        // From here on, the seven shared fields use the same ids as in the other handlers, so a
        // given id such as -29489 means synchRequestId for every message type handled here.
        f = new FieldInfo<Long>("synchRequestId", (short) -29489, Long.class);

        this.addField(f);

        f = new FieldInfo<String>("userId", (short) -31160, String.class);

        this.addField(f);

        f = new FieldInfo<String>("requestId", (short) 17261, String.class);

        this.addField(f);

        f = new FieldInfo<String>("accountLoginId", (short) 9208, String.class);

        this.addField(f);

        f = new FieldInfo<String>("sourceNode", (short) 15729, String.class);

        this.addField(f);

        f = new FieldInfo<String>("sourceServiceType", (short) -23478, String.class);

        this.addField(f);

        f = new FieldInfo<Long>("timestamp", (short) -28332, Long.class);

        this.addField(f);

        f = new FieldInfo<Long>("counter", (short) -23568, Long.class);

        this.addField(f);

    }

    /**
     * Switches on fid and returns the named field through its getter. For example, -28370 returns
     * message.getSplits(), which is the set the message holds.
     */
    public Object getFieldValue(short fid, com.dalralix.dds3.transport.msg.api.OracleSplitMessageGroupMessage message) {
        switch (fid) {
            case -28370:
                return message.getSplits();


            case -29489:
                return message.getSynchRequestId();


            case -31160:
                return message.getUserId();


            case 17261:
                return message.getRequestId();


            case 9208:
                return message.getAccountLoginId();


            case 15729:
                return message.getSourceNode();


            case -23478:
                return message.getSourceServiceType();


            case -28332:
                return message.getTimestamp();


            case -23568:
                return message.getCounter();

            // Unknown ids return null, the same result as a registered field whose value is null.
            default:
                return null;
        }
    }

    public byte[] getCompressedFieldValue(short fid,
                                          com.dalralix.dds3.transport.msg.api.OracleSplitMessageGroupMessage message) {
        return null;
    }

    public void setFieldValue(short fid, Object fieldValue,
                              com.dalralix.dds3.transport.msg.api.OracleSplitMessageGroupMessage message) {

        // An id with no case does nothing and raises no error, so a misspelled id is ignored
        // silently.
        switch (fid) {
            case -28370:
                // The cast to raw Set checks only that the value is a Set; the element types are
                // unchecked, so a set of the wrong elements is accepted here.
                message.setSplits((java.util.Set) fieldValue);
                return;


            case -29489:
                message.setSynchRequestId((Long) fieldValue);

                return;


            case -31160:
                message.setUserId((String) fieldValue);

                return;


            case 17261:
                message.setRequestId((String) fieldValue);

                return;


            case 9208:
                message.setAccountLoginId((String) fieldValue);

                return;


            case 15729:
                message.setSourceNode((String) fieldValue);

                return;


            case -23478:
                message.setSourceServiceType((String) fieldValue);

                return;


            case -28332:
                message.setTimestamp((Long) fieldValue);

                return;


            case -23568:
                message.setCounter((Long) fieldValue);

                return;

        }
    }

    public void setCompressedFieldValue(short fid, byte[] byteValue,
                                        com.dalralix.dds3.transport.msg.api.OracleSplitMessageGroupMessage message) {

        switch (fid) {

        }
    }

    /**
     * Returns a new message on every call, ready for setFieldValue to fill field by field.
     */
    public com.dalralix.dds3.transport.msg.api.OracleSplitMessageGroupMessage createNewInstance() {
        return new com.dalralix.dds3.transport.msg.api.OracleSplitMessageGroupMessage();
    }

    public void setLazyDecodingFieldValue(short fid, byte[] byteValue,
                                          com.dalralix.dds3.transport.msg.api.OracleSplitMessageGroupMessage message) {

        switch (fid) {

        }
    }

    public byte[] getLazyDecodingFieldValue(short fid,
                                            com.dalralix.dds3.transport.msg.api.OracleSplitMessageGroupMessage message) {

        switch (fid) {

        }
        return null;
    }
}
