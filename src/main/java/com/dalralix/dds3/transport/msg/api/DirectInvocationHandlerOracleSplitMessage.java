/*
 * Maps each field of an OracleSplitMessage to a short numeric id and reads or writes that field by
 * id through its getter or setter. init registers every field's name, id and Java type with
 * addField. getFieldValue and setFieldValue then dispatch on those same ids, so a field added to
 * one of the three must be added to the other two under the same id. createNewInstance supplies an
 * empty message that setFieldValue can fill one field at a time.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerOracleSplitMessage extends DirectInvocationHandler<OracleSplitMessage> {

    /**
     * Fixes the Java serialization identity of this handler; changing it makes instances
     * serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 222000000429337346L;

    /**
     * Registers the four split fields first, then seven shared fields that every other handler
     * here also registers with identical names, ids and types. Each FieldInfo is passed to
     * addField before f is reassigned, so reusing the variable carries nothing from one entry to
     * the next.
     */
    public void init() {
        FieldInfo<?> f;
        // Registered with the primitive int.class, unlike the boxed classes of the other fields,
        // yet setFieldValue receives the value as an Object, so it arrives boxed and is cast to
        // Integer.
        f = new FieldInfo<Integer>("instrumentgroupid", (short) -2147, int.class);
        this.addField(f);

        f = new FieldInfo<Long>("eventdate", (short) -28031, long.class);
        this.addField(f);

        // The (short) casts only narrow int literals that already lie between -32768 and 32767, so
        // this id stays exactly 15183 and matches the case label in both switches.
        f = new FieldInfo<java.math.BigDecimal>("split_ratio", (short) 15183, java.math.BigDecimal.class);
        this.addField(f);

        f = new FieldInfo<String>("event_type", (short) 19901, String.class);
        this.addField(f);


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
     * Each case returns at once, so no case falls through to the next. For example, fid -28031
     * reaches the eventdate case and returns message.getEventdate(), boxed as an Object.
     */
    public Object getFieldValue(short fid, com.dalralix.dds3.transport.msg.api.OracleSplitMessage message) {
        switch (fid) {
            case -2147:
                return message.getInstrumentgroupid();
            case -28031:
                return message.getEventdate();
            case 15183:
                return message.getSplit_ratio();
            case 19901:
                return message.getEvent_type();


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

            // An unregistered id gives null, which a caller cannot tell apart from a registered
            // field whose value is null.
            default:
                return null;
        }
    }

    public byte[] getCompressedFieldValue(short fid,
                                          com.dalralix.dds3.transport.msg.api.OracleSplitMessage message) {
        return null;
    }

    /**
     * A fieldValue of the wrong runtime type throws ClassCastException before the setter runs. An
     * id with no case falls out of the switch and leaves message unchanged.
     */
    public void setFieldValue(short fid, Object fieldValue,
                              com.dalralix.dds3.transport.msg.api.OracleSplitMessage message) {

        switch (fid) {
            case -2147:
                message.setInstrumentgroupid((Integer) fieldValue);
                return;
            case -28031:
                message.setEventdate((Long) fieldValue);
                return;
            case 15183:
                message.setSplit_ratio((java.math.BigDecimal) fieldValue);
                return;
            case 19901:
                message.setEvent_type((String) fieldValue);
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
                                        com.dalralix.dds3.transport.msg.api.OracleSplitMessage message) {

        switch (fid) {

        }
    }

    /**
     * Builds a new, separate message on every call; its fields hold whatever the constructor sets
     * until setFieldValue writes them.
     */
    public com.dalralix.dds3.transport.msg.api.OracleSplitMessage createNewInstance() {
        return new com.dalralix.dds3.transport.msg.api.OracleSplitMessage();
    }

    public void setLazyDecodingFieldValue(short fid, byte[] byteValue,
                                          com.dalralix.dds3.transport.msg.api.OracleSplitMessage message) {

        switch (fid) {

        }
    }

    public byte[] getLazyDecodingFieldValue(short fid,
                                            com.dalralix.dds3.transport.msg.api.OracleSplitMessage message) {

        switch (fid) {

        }
        return null;
    }
}
