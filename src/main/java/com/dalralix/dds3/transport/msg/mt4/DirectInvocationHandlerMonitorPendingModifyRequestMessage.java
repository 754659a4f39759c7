/*
 * Maps the fifteen fields of a pending-modify request message to short numeric ids, so code
 * working only with those ids can read and write the message through direct getter and setter
 * calls. init registers each field's name, id and Java type through addField. getFieldValue and
 * setFieldValue switch on the same ids to reach the matching accessor, and createNewInstance
 * supplies an empty message for the setters to fill. The compressed and lazy-decoding hooks handle
 * no ids in this handler. An id must be identical in init and in both switches, or the field is
 * registered but never read or written.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerMonitorPendingModifyRequestMessage extends DirectInvocationHandler<MonitorPendingModifyRequestMessage> {

    /**
     * Java serialization compares this stamp when a serialized handler is read back, so changing
     * it makes earlier serialized forms incompatible.
     */
    private static final long serialVersionUID = 222000001836308665L;

    @Override
    public void init() {
        // One local is reused for every registration. Each FieldInfo is a new object, so
        // reassigning the local does not alter one that was already added.
        FieldInfo<?> fi;

        // Each id is cast to short, so a new id must lie in -32768..32767 and be unique within
        // this handler. The same literal must also appear as a case label in getFieldValue and
        // setFieldValue; a switch on a short will not compile with a label outside that range.
        fi = new FieldInfo<Long>("ticket", (short) 17184, Long.class);
        addField(fi);

        fi = new FieldInfo<Double>("price", (short) 31840, Double.class);
        addField(fi);

        fi = new FieldInfo<Double>("stopLoss", (short) -5879, Double.class);
        addField(fi);

        fi = new FieldInfo<Double>("takeProfit", (short) 24446, Double.class);
        addField(fi);

        fi = new FieldInfo<Long>("expiration", (short) 19949, Long.class);
        addField(fi);

        fi = new FieldInfo<String>("notes", (short) -20818, String.class);
        addField(fi);

        // The type is given as primitive byte.class rather than a boxed class, but setFieldValue
        // still casts the incoming value to Byte. An Integer 1 supplied for this id would
        // therefore throw ClassCastException there.
        fi = new FieldInfo<Byte>("mode", (short) -13763, byte.class);
        addField(fi);

        // The eight fields from synchRequestId through counter carry the same names, types and ids
        // in every handler of this package shown here.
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

    @Override
    public Object getFieldValue(short fieldId, MonitorPendingModifyRequestMessage obj) {
        switch (fieldId) {
            case 17184:
                return obj.getTicket();
            case 31840:
                return obj.getPrice();
            case -5879:
                return obj.getStopLoss();
            case 24446:
                return obj.getTakeProfit();
            case 19949:
                return obj.getExpiration();
            case -20818:
                return obj.getNotes();
            case -13763:
                return obj.getMode();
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
    public byte[] getCompressedFieldValue(short fieldId, MonitorPendingModifyRequestMessage obj) {
        switch (fieldId) {
            default:
                return null;
        }
    }

    @Override
    public void setFieldValue(short fieldId, Object value, MonitorPendingModifyRequestMessage obj) {
        switch (fieldId) {
            case 17184:
                obj.setTicket((Long) value);
                break;
            case 31840:
                obj.setPrice((Double) value);
                break;
            case -5879:
                obj.setStopLoss((Double) value);
                break;
            case 24446:
                obj.setTakeProfit((Double) value);
                break;
            case 19949:
                obj.setExpiration((Long) value);
                break;
            case -20818:
                obj.setNotes((String) value);
                break;
            case -13763:
                obj.setMode((Byte) value);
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
    public void setCompressedFieldValue(short fieldId, byte[] value, MonitorPendingModifyRequestMessage obj) {
        switch (fieldId) {
            default:
                break;
        }
    }

    @Override
    public MonitorPendingModifyRequestMessage createNewInstance() {
        return new MonitorPendingModifyRequestMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, MonitorPendingModifyRequestMessage obj) {
        switch (fieldId) {
            default:
                break;
        }

    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, MonitorPendingModifyRequestMessage obj) {
        switch (fieldId) {
            default:
                return null;
        }
    }

}
