/*
 * Maps twenty-three fields of an account message to short ids, covering identifiers, fund linkage,
 * status, currency, commission figures, a lock flag and a sequence number, plus the eight
 * request-tracking fields shared with the other handlers shown. init records each name, id and
 * type. The two switches then translate an id into a direct call on the matching getter or setter,
 * and createNewInstance yields the empty message those setters fill. Compressed and lazy-decoding
 * hooks accept no ids. Keeping the id in init and in both switches identical is what ties a
 * declared field to its accessor.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.math.BigDecimal;

public class DirectInvocationHandlerMt4AccountMessage extends DirectInvocationHandler<Mt4AccountMessage> {

    /**
     * Version stamp checked by Java serialization. A changed value rejects handlers serialized
     * before the change.
     */
    private static final long serialVersionUID = 222000002063277117L;

    @Override
    public void init() {
        // The single local is reassigned for each field. Objects already passed to addField are
        // unaffected.
        FieldInfo<?> fi;

        // Ids are short literals. A new field needs an unused id within -32768..32767 and the same
        // literal in both switches below.
        fi = new FieldInfo<Long>("id", (short) -1307, Long.class);
        addField(fi);

        fi = new FieldInfo<Long>("loginId", (short) 5980, Long.class);
        addField(fi);

        fi = new FieldInfo<String>("accountNumber", (short) -23786, String.class);
        addField(fi);

        fi = new FieldInfo<Long>("commClientGroupId", (short) 19953, Long.class);
        addField(fi);

        // fundAccountId and fundRatio reuse ids -3109 and 16705, as in the fund-correction
        // handler, and are typed Integer. Here too setFieldValue casts to Integer, so a Long for
        // either id fails the cast.
        fi = new FieldInfo<Integer>("fundAccountId", (short) -3109, Integer.class);
        addField(fi);

        fi = new FieldInfo<Integer>("fundRatio", (short) 16705, Integer.class);
        addField(fi);

        fi = new FieldInfo<Integer>("wlFundAccountId", (short) 28710, Integer.class);
        addField(fi);

        fi = new FieldInfo<Integer>("allowSdex", (short) -11574, Integer.class);
        addField(fi);

        fi = new FieldInfo<Integer>("statusId", (short) 18638, Integer.class);
        addField(fi);

        fi = new FieldInfo<String>("currency", (short) -14690, String.class);
        addField(fi);

        // Both commission fields are BigDecimal. setFieldValue casts the value to BigDecimal, so a
        // Double such as 0.5 for ids 20231 or -12492 would throw ClassCastException.
        fi = new FieldInfo<BigDecimal>("commissionRate", (short) 20231, BigDecimal.class);
        addField(fi);

        fi = new FieldInfo<BigDecimal>("commissionMarkup", (short) -12492, BigDecimal.class);
        addField(fi);

        fi = new FieldInfo<Integer>("wlPartnerId", (short) 30384, Integer.class);
        addField(fi);

        // The lock flag is a boxed Boolean, cast as such in setFieldValue.
        fi = new FieldInfo<Boolean>("locked", (short) 12228, Boolean.class);
        addField(fi);

        // sequenceId is a Long with id -19299 and is distinct from the shared counter field at
        // -23568.
        fi = new FieldInfo<Long>("sequenceId", (short) -19299, Long.class);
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
    public Object getFieldValue(short fieldId, Mt4AccountMessage obj) {
        switch (fieldId) {
            case -1307:
                return obj.getId();
            case 5980:
                return obj.getLoginId();
            case -23786:
                return obj.getAccountNumber();
            case 19953:
                return obj.getCommClientGroupId();
            case -3109:
                return obj.getFundAccountId();
            case 16705:
                return obj.getFundRatio();
            case 28710:
                return obj.getWlFundAccountId();
            case -11574:
                return obj.getAllowSdex();
            case 18638:
                return obj.getStatusId();
            case -14690:
                return obj.getCurrency();
            case 20231:
                return obj.getCommissionRate();
            case -12492:
                return obj.getCommissionMarkup();
            case 30384:
                return obj.getWlPartnerId();
            case 12228:
                return obj.getLocked();
            case -19299:
                return obj.getSequenceId();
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
    public byte[] getCompressedFieldValue(short fieldId, Mt4AccountMessage obj) {
        switch (fieldId) {
            default:
                return null;
        }
    }

    @Override
    public void setFieldValue(short fieldId, Object value, Mt4AccountMessage obj) {
        switch (fieldId) {
            case -1307:
                obj.setId((Long) value);
                break;
            case 5980:
                obj.setLoginId((Long) value);
                break;
            case -23786:
                obj.setAccountNumber((String) value);
                break;
            case 19953:
                obj.setCommClientGroupId((Long) value);
                break;
            case -3109:
                obj.setFundAccountId((Integer) value);
                break;
            case 16705:
                obj.setFundRatio((Integer) value);
                break;
            case 28710:
                obj.setWlFundAccountId((Integer) value);
                break;
            case -11574:
                obj.setAllowSdex((Integer) value);
                break;
            case 18638:
                obj.setStatusId((Integer) value);
                break;
            case -14690:
                obj.setCurrency((String) value);
                break;
            case 20231:
                obj.setCommissionRate((BigDecimal) value);
                break;
            case -12492:
                obj.setCommissionMarkup((BigDecimal) value);
                break;
            case 30384:
                obj.setWlPartnerId((Integer) value);
                break;
            case 12228:
                obj.setLocked((Boolean) value);
                break;
            case -19299:
                obj.setSequenceId((Long) value);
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
    public void setCompressedFieldValue(short fieldId, byte[] value, Mt4AccountMessage obj) {
        switch (fieldId) {
            default:
                break;
        }
    }

    @Override
    public Mt4AccountMessage createNewInstance() {
        return new Mt4AccountMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, Mt4AccountMessage obj) {
        switch (fieldId) {
            default:
                break;
        }

    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, Mt4AccountMessage obj) {
        switch (fieldId) {
            default:
                return null;
        }
    }

}
