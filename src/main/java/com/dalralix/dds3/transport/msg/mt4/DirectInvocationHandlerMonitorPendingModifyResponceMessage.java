/*
 * Maps the thirteen fields of a pending-modify response message to short ids and reads or writes
 * them through the message's own accessors. init declares each field's name, id and type.
 * getFieldValue and setFieldValue dispatch on those same ids, and createNewInstance provides the
 * blank message they populate. The response reuses the request handler's ids for ticket, notes,
 * mode and the eight shared trailing fields, and adds responseResult and message. No id takes the
 * compressed or lazy-decoding paths.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerMonitorPendingModifyResponceMessage extends DirectInvocationHandler<MonitorPendingModifyResponceMessage> {

    /**
     * Serialization version stamp. Altering it breaks reading handlers serialized under the old
     * value.
     */
    private static final long serialVersionUID = 221999999365897813L;

    @Override
    public void init() {
        // Reassigning this local only drops the reference; each registered FieldInfo stays a
        // distinct object.
        FieldInfo<?> fi;

        // The id 17184 matches the request handler's ticket id, so a ticket value keeps one id
        // across both messages.
        fi = new FieldInfo<Long>("ticket", (short) 17184, Long.class);
        addField(fi);

        // The field is carried as a ResponseResult object. setFieldValue casts to that class, so
        // any other type supplied for id 14062 fails the cast.
        fi = new FieldInfo<ResponseResult>("responseResult", (short) 14062, ResponseResult.class);
        addField(fi);

        fi = new FieldInfo<String>("message", (short) 18888, String.class);
        addField(fi);

        fi = new FieldInfo<String>("notes", (short) -20818, String.class);
        addField(fi);

        // Declared with primitive byte.class, while setFieldValue expects a boxed Byte for this
        // id.
        fi = new FieldInfo<Byte>("mode", (short) -13763, byte.class);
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

    @Override
    public Object getFieldValue(short fieldId, MonitorPendingModifyResponceMessage obj) {
        switch (fieldId) {
            case 17184:
                return obj.getTicket();
            case 14062:
                return obj.getResponseResult();
            case 18888:
                return obj.getMessage();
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
    public byte[] getCompressedFieldValue(short fieldId, MonitorPendingModifyResponceMessage obj) {
        switch (fieldId) {
            default:
                return null;
        }
    }

    @Override
    public void setFieldValue(short fieldId, Object value, MonitorPendingModifyResponceMessage obj) {
        switch (fieldId) {
            case 17184:
                obj.setTicket((Long) value);
                break;
            case 14062:
                obj.setResponseResult((ResponseResult) value);
                break;
            case 18888:
                obj.setMessage((String) value);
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
    public void setCompressedFieldValue(short fieldId, byte[] value, MonitorPendingModifyResponceMessage obj) {
        switch (fieldId) {
            default:
                break;
        }
    }

    @Override
    public MonitorPendingModifyResponceMessage createNewInstance() {
        return new MonitorPendingModifyResponceMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, MonitorPendingModifyResponceMessage obj) {
        switch (fieldId) {
            default:
                break;
        }

    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, MonitorPendingModifyResponceMessage obj) {
        switch (fieldId) {
            default:
                return null;
        }
    }

}
