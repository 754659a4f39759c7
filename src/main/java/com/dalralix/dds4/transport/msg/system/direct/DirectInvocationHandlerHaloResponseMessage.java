/*
 * Maps each property of HaloResponseMessage to short field ids so that binary protocol code can
 * read and write it by id through direct getter and setter calls. init registers eleven properties
 * twice, each time with a name and a Java type: once under a current id with addField and once
 * under a legacy id with addLegacyField. getFieldValue and setFieldValue switch on either id and
 * reach the same accessor, so a value read or written under a legacy id touches the same property
 * as one under the current id. The compressed and lazy-decoding hooks have no cases, and
 * createNewInstance supplies the empty message to fill.
 */
package com.dalralix.dds4.transport.msg.system.direct;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;
import com.dalralix.dds4.transport.msg.system.HaloResponseMessage;

public class DirectInvocationHandlerHaloResponseMessage extends DirectInvocationHandler<HaloResponseMessage> {

    /**
     * Matters only if the handler goes through Java serialization; changing it makes streams
     * written with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 222000001693198771L;
    
    /**
     * Does no setup of its own, so the handler has no registered fields until init is called.
     */
    public DirectInvocationHandlerHaloResponseMessage() {}

    @Override
    public void init() {
        // Every id registered here also needs a case in getFieldValue and setFieldValue. If an id
        // exists only here, reads under it return null and writes under it are dropped.
        FieldInfo<?> field;
        // Current ids are the shorts passed with addField. A property name keeps the same current
        // id across these handlers: synchRequestId is -29489 and userId is -31160 in all three.
        field = new FieldInfo<String>("challenge", (short)-3004, String.class);
        addField(field);
        field = new FieldInfo<String>("sessionId", (short)28132, String.class);
        addField(field);
        // This is the only field here registered with a primitive class, boolean.class; every
        // other field uses a boxed or String class.
        field = new FieldInfo<Boolean>("udpSupportedByServer", (short)-11686, boolean.class);
        addField(field);
        field = new FieldInfo<Long>("synchRequestId", (short)-29489, Long.class);
        addField(field);
        field = new FieldInfo<String>("userId", (short)-31160, String.class);
        addField(field);
        field = new FieldInfo<String>("requestId", (short)17261, String.class);
        addField(field);
        field = new FieldInfo<String>("accountLoginId", (short)9208, String.class);
        addField(field);
        field = new FieldInfo<String>("sourceNode", (short)15729, String.class);
        addField(field);
        field = new FieldInfo<String>("sourceServiceType", (short)-23478, String.class);
        addField(field);
        field = new FieldInfo<Long>("timestamp", (short)-28332, Long.class);
        addField(field);
        field = new FieldInfo<Long>("counter", (short)-23568, Long.class);
        addField(field);
        
        // Legacy ids count up from Short.MIN_VALUE (-32768), one per property. They do not follow
        // the addField order: udpSupportedByServer takes -32759, after timestamp's -32760 and
        // before counter's -32758.
        field = new FieldInfo<String>("challenge", (short)-32768, String.class);
        addLegacyField(field);
        field = new FieldInfo<String>("sessionId", (short)-32767, String.class);
        addLegacyField(field);
        field = new FieldInfo<Boolean>("udpSupportedByServer", (short)-32759, boolean.class);
        addLegacyField(field);
        field = new FieldInfo<Long>("synchRequestId", (short)-32766, Long.class);
        addLegacyField(field);
        field = new FieldInfo<String>("userId", (short)-32765, String.class);
        addLegacyField(field);
        field = new FieldInfo<String>("requestId", (short)-32764, String.class);
        addLegacyField(field);
        field = new FieldInfo<String>("accountLoginId", (short)-32763, String.class);
        addLegacyField(field);
        field = new FieldInfo<String>("sourceNode", (short)-32762, String.class);
        addLegacyField(field);
        field = new FieldInfo<String>("sourceServiceType", (short)-32761, String.class);
        addLegacyField(field);
        field = new FieldInfo<Long>("timestamp", (short)-32760, Long.class);
        addLegacyField(field);
        field = new FieldInfo<Long>("counter", (short)-32758, Long.class);
        addLegacyField(field);
    }

    @Override
    public Object getFieldValue(short fieldId, HaloResponseMessage instance) {
        // The two ids of a property fall to the same getter, so both (short)-3004 and
        // (short)-32768 return getChallenge(). The switch makes no distinction between current and
        // legacy lookups.
        switch (fieldId) {
            case -3004:
                {
                    return instance.getChallenge();
                }
            case -32768:
                {
                    return instance.getChallenge();
                }
            case 28132:
                {
                    return instance.getSessionId();
                }
            case -32767:
                {
                    return instance.getSessionId();
                }
            case -11686:
                {
                    return instance.isUdpSupportedByServer();
                }
            case -32759:
                {
                    return instance.isUdpSupportedByServer();
                }
            case -29489:
                {
                    return instance.getSynchRequestId();
                }
            case -32766:
                {
                    return instance.getSynchRequestId();
                }
            case -31160:
                {
                    return instance.getUserId();
                }
            case -32765:
                {
                    return instance.getUserId();
                }
            case 17261:
                {
                    return instance.getRequestId();
                }
            case -32764:
                {
                    return instance.getRequestId();
                }
            case 9208:
                {
                    return instance.getAccountLoginId();
                }
            case -32763:
                {
                    return instance.getAccountLoginId();
                }
            case 15729:
                {
                    return instance.getSourceNode();
                }
            case -32762:
                {
                    return instance.getSourceNode();
                }
            case -23478:
                {
                    return instance.getSourceServiceType();
                }
            case -32761:
                {
                    return instance.getSourceServiceType();
                }
            case -28332:
                {
                    return instance.getTimestamp();
                }
            case -32760:
                {
                    return instance.getTimestamp();
                }
            case -23568:
                {
                    return instance.getCounter();
                }
            case -32758:
                {
                    return instance.getCounter();
                }
        }
        // Reached only for an id with no case. A caller cannot tell this null apart from a
        // registered property whose getter returned null.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, HaloResponseMessage instance) {
        // No field has a compressed case, so this returns null for every id.
        switch (fieldId) {
        }
        return null;
    }

    @Override
    public void setFieldValue(short fieldId, Object value, HaloResponseMessage instance) {
        // Each case casts value to the property's type before calling the setter, and a value of
        // another type throws ClassCastException. An unknown id falls through every case and
        // leaves instance unchanged. For example, (short)9208 with "acct" and (short)-32763 with
        // "acct" both end in setAccountLoginId("acct").
        switch (fieldId) {
            case -3004:
                {
                    instance.setChallenge((String)value);
                    break;
                }
            case -32768:
                {
                    instance.setChallenge((String)value);
                    break;
                }
            case 28132:
                {
                    instance.setSessionId((String)value);
                    break;
                }
            case -32767:
                {
                    instance.setSessionId((String)value);
                    break;
                }
            case -11686:
                {
                    instance.setUdpSupportedByServer((Boolean)value);
                    break;
                }
            case -32759:
                {
                    instance.setUdpSupportedByServer((Boolean)value);
                    break;
                }
            case -29489:
                {
                    instance.setSynchRequestId((Long)value);
                    break;
                }
            case -32766:
                {
                    instance.setSynchRequestId((Long)value);
                    break;
                }
            case -31160:
                {
                    instance.setUserId((String)value);
                    break;
                }
            case -32765:
                {
                    instance.setUserId((String)value);
                    break;
                }
            case 17261:
                {
                    instance.setRequestId((String)value);
                    break;
                }
            case -32764:
                {
                    instance.setRequestId((String)value);
                    break;
                }
            case 9208:
                {
                    instance.setAccountLoginId((String)value);
                    break;
                }
            case -32763:
                {
                    instance.setAccountLoginId((String)value);
                    break;
                }
            case 15729:
                {
                    instance.setSourceNode((String)value);
                    break;
                }
            case -32762:
                {
                    instance.setSourceNode((String)value);
                    break;
                }
            case -23478:
                {
                    instance.setSourceServiceType((String)value);
                    break;
                }
            case -32761:
                {
                    instance.setSourceServiceType((String)value);
                    break;
                }
            case -28332:
                {
                    instance.setTimestamp((Long)value);
                    break;
                }
            case -32760:
                {
                    instance.setTimestamp((Long)value);
                    break;
                }
            case -23568:
                {
                    instance.setCounter((Long)value);
                    break;
                }
            case -32758:
                {
                    instance.setCounter((Long)value);
                    break;
                }
        }
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, HaloResponseMessage instance) {
        // With no cases, compressed input is ignored for every id.
        switch (fieldId) {
        }
    }

    @Override
    public HaloResponseMessage createNewInstance() {
        // Each call returns a new HaloResponseMessage, so values set on one instance through
        // setFieldValue are never seen on another.
        return new HaloResponseMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, HaloResponseMessage instance) {
        // No field is decoded lazily, so the bytes are ignored for every id.
        switch (fieldId) {
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, HaloResponseMessage instance) {
        // Returns null for every id, because the switch has no cases.
        switch (fieldId) {
        }
        return null;
    }

}
