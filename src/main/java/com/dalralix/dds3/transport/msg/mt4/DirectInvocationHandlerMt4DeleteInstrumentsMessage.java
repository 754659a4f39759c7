/*
 * Maps the nine fields of an instrument-deletion message to short ids: one map field plus the
 * eight request-tracking fields shared with the other handlers shown. init registers each name, id
 * and type, and the two switches route an id to the matching getter or setter. createNewInstance
 * supplies the empty message the setters fill. No id is handled by the compressed or lazy-decoding
 * hooks.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.Map;

public class DirectInvocationHandlerMt4DeleteInstrumentsMessage extends DirectInvocationHandler<Mt4DeleteInstrumentsMessage> {

    /**
     * Serialization version stamp. Changing it makes earlier serialized handlers unreadable.
     */
    private static final long serialVersionUID = 221999999100826985L;

    @Override
    public void init() {
        FieldInfo<?> fi;

        // The map is registered with the raw Map class, so no key or value types are recorded for
        // id -11266.
        fi = new FieldInfo<Map>("instrumentIdsWithSequenceIds", (short) -11266, Map.class);
        addField(fi);

        fi = new FieldInfo<Long>("synchRequestId", (short) -29489, Long.class);
        addField(fi);

        fi = new FieldInfo<String>("userId", (short) -31160, String.class);
        addField(fi);

        fi = new FieldInfo<String>("requestId", (short) 17261, String.class);
        addField(fi);

        fi = new FieldInfo<String>("accountLoginId", (short) 9208, String.class);
        addField(fi);

        fi = new FieldInfo<String>("sourceNode", (short) 15729, String.class);
        addField(fi);

        fi = new FieldInfo<String>("sourceServiceType", (short) -23478, String.class);
        addField(fi);

        fi = new FieldInfo<Long>("timestamp", (short) -28332, Long.class);
        addField(fi);

        fi = new FieldInfo<Long>("counter", (short) -23568, Long.class);
        addField(fi);
    }

    /**
     * Returns the value reached by the id's getter. For example, id -11266 returns the map itself.
     * An unlisted id yields null.
     */
    @Override
    public Object getFieldValue(short fieldId, Mt4DeleteInstrumentsMessage obj) {
        switch (fieldId) {
            case -11266:
                return obj.getInstrumentIdsWithSequenceIds();
            case -29489:
                return obj.getSynchRequestId();
            case -31160:
                return obj.getUserId();
            case 17261:
                return obj.getRequestId();
            case 9208:
                return obj.getAccountLoginId();
            case 15729:
                return obj.getSourceNode();
            case -23478:
                return obj.getSourceServiceType();
            case -28332:
                return obj.getTimestamp();
            case -23568:
                return obj.getCounter();
            default:
                return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, Mt4DeleteInstrumentsMessage obj) {
        switch (fieldId) {
            default:
                return null;
        }
    }

    @Override
    public void setFieldValue(short fieldId, Object value, Mt4DeleteInstrumentsMessage obj) {
        switch (fieldId) {
            case -11266:
                obj.setInstrumentIdsWithSequenceIds((Map) value);
                break;
            case -29489:
                obj.setSynchRequestId((Long) value);
                break;
            case -31160:
                obj.setUserId((String) value);
                break;
            case 17261:
                obj.setRequestId((String) value);
                break;
            case 9208:
                obj.setAccountLoginId((String) value);
                break;
            case 15729:
                obj.setSourceNode((String) value);
                break;
            case -23478:
                obj.setSourceServiceType((String) value);
                break;
            case -28332:
                obj.setTimestamp((Long) value);
                break;
            case -23568:
                obj.setCounter((Long) value);
                break;
            default:
                break;
        }
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, Mt4DeleteInstrumentsMessage obj) {
        switch (fieldId) {
            default:
                break;
        }
    }

    @Override
    public Mt4DeleteInstrumentsMessage createNewInstance() {
        return new Mt4DeleteInstrumentsMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, Mt4DeleteInstrumentsMessage obj) {
        switch (fieldId) {
            default:
                break;
        }

    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, Mt4DeleteInstrumentsMessage obj) {
        switch (fieldId) {
            default:
                return null;
        }
    }

}
