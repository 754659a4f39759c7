/*
 * Binds the fields of NsexSettingsContainer to short ids for direct get and set calls. The fields
 * are a nested NsexSettingsMessage, a list of instrument settings, and the eight common fields,
 * whose ids and types match the other two settings handlers. The get and set switches cover the
 * same ids that init declares, and the compressed and lazy-decoding hooks have no cases.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.List;

public class DirectInvocationHandlerNsexSettingsContainer extends DirectInvocationHandler<NsexSettingsContainer> {

    private static final long serialVersionUID = 221999997907550786L;

    @Override
    public void init() {
        // This field's declared type is a whole message class rather than a String or number, so
        // the container carries a complete NsexSettingsMessage as a single field.
        FieldInfo fieldInfo = new FieldInfo("nsexSettings", (short) 25304, NsexSettingsMessage.class);
        addField(fieldInfo);
        // The field is declared only as a raw List, so no element type is recorded for it here.
        fieldInfo = new FieldInfo("instrumentSettings", (short) 10725, List.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("synchRequestId", (short) -29489, Long.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("userId", (short) -31160, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("requestId", (short) 17261, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("accountLoginId", (short) 9208, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("sourceNode", (short) 15729, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("sourceServiceType", (short) -23478, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("timestamp", (short) -28332, Long.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("counter", (short) -23568, Long.class);
        addField(fieldInfo);
    }

    /**
     * Returns the nested message and the list exactly as the getters give them; this method makes
     * no copy of either.
     */
    @Override
    public Object getFieldValue(short id, NsexSettingsContainer msg) {
        switch (id) {
        case (short) -31160:
            return msg.getUserId();
        case (short) -29489:
            return msg.getSynchRequestId();
        case (short) -28332:
            return msg.getTimestamp();
        case (short) -23568:
            return msg.getCounter();
        case (short) -23478:
            return msg.getSourceServiceType();
        case (short) 9208:
            return msg.getAccountLoginId();
        case (short) 10725:
            return msg.getInstrumentSettings();
        case (short) 15729:
            return msg.getSourceNode();
        case (short) 17261:
            return msg.getRequestId();
        case (short) 25304:
            return msg.getNsexSettings();
        // An unregistered id returns null, the same value a container with no nested settings or
        // list would return for those ids.
        default:
            break;
        }
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short id, NsexSettingsContainer msg) {
        switch (id) {
        default:
            break;
        }
        return null;
    }

    /**
     * The (List) cast checks only that the value is a List; its elements are not checked here. A
     * null value passes both the List and the NsexSettingsMessage casts.
     */
    @Override
    public void setFieldValue(short id, Object value, NsexSettingsContainer msg) {
        switch (id) {
        case (short) -31160:
            msg.setUserId((String) value);
            break;
        case (short) -29489:
            msg.setSynchRequestId((Long) value);
            break;
        case (short) -28332:
            msg.setTimestamp((Long) value);
            break;
        case (short) -23568:
            msg.setCounter((Long) value);
            break;
        case (short) -23478:
            msg.setSourceServiceType((String) value);
            break;
        case (short) 9208:
            msg.setAccountLoginId((String) value);
            break;
        case (short) 10725:
            msg.setInstrumentSettings((List) value);
            break;
        case (short) 15729:
            msg.setSourceNode((String) value);
            break;
        case (short) 17261:
            msg.setRequestId((String) value);
            break;
        case (short) 25304:
            msg.setNsexSettings((NsexSettingsMessage) value);
            break;
        // Unknown ids leave msg unchanged.
        default:
            break;
        }
    }

    @Override
    public void setCompressedFieldValue(short id, byte[] value, NsexSettingsContainer msg) {
        switch (id) {
        default:
            break;
        }
    }

    /**
     * Returns a new, empty container on every call.
     */
    @Override
    public NsexSettingsContainer createNewInstance() {
        return new NsexSettingsContainer();
    }


    /**
     * There are no cases, so lazily decoded bytes are dropped for every id, just as
     * setCompressedFieldValue drops compressed ones.
     */
    @Override
    public void setLazyDecodingFieldValue(short id, byte[] value, NsexSettingsContainer msg) {
        switch (id) {
        default:
            break;
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short id, NsexSettingsContainer msg) {
        switch (id) {
        default:
            break;
        }
        return null;
    }
}
