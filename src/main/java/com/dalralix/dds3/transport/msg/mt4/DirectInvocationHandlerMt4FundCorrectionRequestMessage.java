/*
 * Maps the eleven fields of a fund-correction request to short ids: an account id, a fund account
 * id and a fund ratio, plus the eight request-tracking fields shared with the other handlers
 * shown. init records each field's name, id and type, and getFieldValue and setFieldValue dispatch
 * on those ids to the message's accessors. createNewInstance returns the empty message the setters
 * fill. No id uses the compressed or lazy-decoding hooks.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerMt4FundCorrectionRequestMessage extends DirectInvocationHandler<Mt4FundCorrectionRequestMessage> {

    /**
     * Version stamp for Java serialization. A different value rejects handlers serialized under
     * this one.
     */
    private static final long serialVersionUID = 221999998870773566L;

    @Override
    public void init() {
        FieldInfo<?> fi;

        // accountId has its own id, 6391, and is not the account handler's id field at -1307. A
        // Long must be supplied, since setFieldValue casts to Long.
        fi = new FieldInfo<Long>("accountId", (short) 6391, Long.class);
        addField(fi);

        // The same ids and Integer types as in the account handler are used here for fundAccountId
        // and fundRatio.
        fi = new FieldInfo<Integer>("fundAccountId", (short) -3109, Integer.class);
        addField(fi);

        fi = new FieldInfo<Integer>("fundRatio", (short) 16705, Integer.class);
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
    public Object getFieldValue(short fieldId, Mt4FundCorrectionRequestMessage obj) {
        switch (fieldId) {
            case 6391:
                return obj.getAccountId();
            case -3109:
                return obj.getFundAccountId();
            case 16705:
                return obj.getFundRatio();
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
    public byte[] getCompressedFieldValue(short fieldId, Mt4FundCorrectionRequestMessage obj) {
        switch (fieldId) {
            default:
                return null;
        }
    }

    @Override
    public void setFieldValue(short fieldId, Object value, Mt4FundCorrectionRequestMessage obj) {
        switch (fieldId) {
            case 6391:
                obj.setAccountId((Long) value);
                break;
            case -3109:
                obj.setFundAccountId((Integer) value);
                break;
            case 16705:
                obj.setFundRatio((Integer) value);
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
    public void setCompressedFieldValue(short fieldId, byte[] value, Mt4FundCorrectionRequestMessage obj) {
        switch (fieldId) {
            default:
                break;
        }
    }

    @Override
    public Mt4FundCorrectionRequestMessage createNewInstance() {
        return new Mt4FundCorrectionRequestMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, Mt4FundCorrectionRequestMessage obj) {
        switch (fieldId) {
            default:
                break;
        }

    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, Mt4FundCorrectionRequestMessage obj) {
        switch (fieldId) {
            default:
                return null;
        }
    }

}
