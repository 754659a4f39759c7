/*
 * Maps each field of a FundRatioChangeMessage to a short numeric id, and moves values between that
 * id and the message's getters and setters. init builds one FieldInfo per field, pairing a name,
 * an id and a Java type, and passes each one to addField. getFieldValue and setFieldValue then
 * switch on the same ids to read or write the matching property. createNewInstance supplies the
 * empty object that setFieldValue fills. The compressed and lazy-decoding methods handle no id, so
 * every field goes through the plain getter and setter path.
 */
package com.dalralix.dds3.transport.msg.acc;

import com.dalralix.dds3.transport.msg.types.FundRatioChangeStatus;
import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.math.BigDecimal;
import java.util.Map;

public class DirectInvocationHandlerFundRatioChangeMessage extends DirectInvocationHandler<FundRatioChangeMessage> {

    /**
     * If the handler is written with Java serialization, this value is compared on reading, and
     * changing it makes previously written handler instances fail to load.
     */
    private static final long serialVersionUID = 221999999356320015L;

    @Override
    public void init() {
        // The one local is reused for every descriptor. Each FieldInfo is handed to addField right
        // after it is built, so overwriting the variable does not lose the earlier ones.
        FieldInfo<?> fvi = null;
        // Map is registered as a raw type. Nothing here describes the element types of exposures,
        // and the cast in setFieldValue only checks that the value is a Map.
        fvi = new FieldInfo<Map>("exposures", (short) -30539, Map.class);
        addField(fvi);
        // The class given to FieldInfo must agree with the cast in setFieldValue. oldRatio is
        // declared Integer.class and set through (Integer), so a Long stored under id 1568 throws
        // ClassCastException there.
        fvi = new FieldInfo<Integer>("oldRatio", (short) 1568, Integer.class);
        addField(fvi);
        fvi = new FieldInfo<Integer>("newRatio", (short) -26277, Integer.class);
        addField(fvi);
        fvi = new FieldInfo<String>("fundAccountId", (short) 2046, String.class);
        addField(fvi);
        fvi = new FieldInfo<String>("lpPamm", (short) 15973, String.class);
        addField(fvi);
        fvi = new FieldInfo<BigDecimal>("lpPammRate", (short) -9485, BigDecimal.class);
        addField(fvi);
        fvi = new FieldInfo<String>("reason", (short) -19257, String.class);
        addField(fvi);
        fvi = new FieldInfo<FundRatioChangeStatus>("status", (short) 8595, FundRatioChangeStatus.class);
        addField(fvi);
        fvi = new FieldInfo<Map>("remainingExposures", (short) 16947, Map.class);
        addField(fvi);
        // The eight fields from synchRequestId to counter use the same ids in all five handlers of
        // this package, for example userId is -31160 and counter -23568 in each. Keep them aligned
        // when editing any one of them.
        fvi = new FieldInfo<Long>("synchRequestId", (short) -29489, Long.class);
        addField(fvi);
        fvi = new FieldInfo<String>("userId", (short) -31160, String.class);
        addField(fvi);
        fvi = new FieldInfo<String>("requestId", (short) 17261, String.class);
        addField(fvi);
        fvi = new FieldInfo<String>("accountLoginId", (short) 9208, String.class);
        addField(fvi);
        fvi = new FieldInfo<String>("sourceNode", (short) 15729, String.class);
        addField(fvi);
        fvi = new FieldInfo<String>("sourceServiceType", (short) -23478, String.class);
        addField(fvi);
        fvi = new FieldInfo<Long>("timestamp", (short) -28332, Long.class);
        addField(fvi);
        fvi = new FieldInfo<Long>("counter", (short) -23568, Long.class);
        addField(fvi);
    }

    @Override
    public Object getFieldValue(short fieldId, FundRatioChangeMessage t) {
        // Cases run in ascending signed order of id, which does not affect which branch is taken.
        // For example, (short) 1568 returns t.getOldRatio(). An id that init did not register,
        // such as 0, reaches default and yields null without touching t. A registered id with a
        // null t throws NullPointerException.
        switch (fieldId) {
            case (short) -31160:
                return t.getUserId();
            case (short) -30539:
                return t.getExposures();
            case (short) -29489:
                return t.getSynchRequestId();
            case (short) -28332:
                return t.getTimestamp();
            case (short) -26277:
                return t.getNewRatio();
            case (short) -23568:
                return t.getCounter();
            case (short) -23478:
                return t.getSourceServiceType();
            case (short) -19257:
                return t.getReason();
            case (short) -9485:
                return t.getLpPammRate();
            case (short) 1568:
                return t.getOldRatio();
            case (short) 2046:
                return t.getFundAccountId();
            case (short) 8595:
                return t.getStatus();
            case (short) 9208:
                return t.getAccountLoginId();
            case (short) 15729:
                return t.getSourceNode();
            case (short) 15973:
                return t.getLpPamm();
            case (short) 16947:
                return t.getRemainingExposures();
            case (short) 17261:
                return t.getRequestId();
            default:
                return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, FundRatioChangeMessage t) {
        // Only a default branch exists, so this returns null for every id, including those
        // registered in init.
        switch (fieldId) {
            default:
                return null;
        }
    }

    @Override
    public void setFieldValue(short fieldId, Object fieldValue, FundRatioChangeMessage t) {
        // Each case casts fieldValue to the type registered for that id and calls the matching
        // setter. A null fieldValue passes the cast unchanged. For example, (short) -26277 with
        // Integer.valueOf(2) calls t.setNewRatio(2). An unregistered id reaches default, and the
        // value is dropped without error.
        switch (fieldId) {
            case (short) -31160:
                t.setUserId((String) fieldValue);
                break;
            case (short) -30539:
                t.setExposures((Map) fieldValue);
                break;
            case (short) -29489:
                t.setSynchRequestId((Long) fieldValue);
                break;
            case (short) -28332:
                t.setTimestamp((Long) fieldValue);
                break;
            case (short) -26277:
                t.setNewRatio((Integer) fieldValue);
                break;
            case (short) -23568:
                t.setCounter((Long) fieldValue);
                break;
            case (short) -23478:
                t.setSourceServiceType((String) fieldValue);
                break;
            case (short) -19257:
                t.setReason((String) fieldValue);
                break;
            case (short) -9485:
                t.setLpPammRate((BigDecimal) fieldValue);
                break;
            case (short) 1568:
                t.setOldRatio((Integer) fieldValue);
                break;
            case (short) 2046:
                t.setFundAccountId((String) fieldValue);
                break;
            case (short) 8595:
                // The status id here is 8595, while the multiplier-change handler registers its
                // own status type under -20210, so the two status fields do not share an id.
                t.setStatus((FundRatioChangeStatus) fieldValue);
                break;
            case (short) 9208:
                t.setAccountLoginId((String) fieldValue);
                break;
            case (short) 15729:
                t.setSourceNode((String) fieldValue);
                break;
            case (short) 15973:
                t.setLpPamm((String) fieldValue);
                break;
            case (short) 16947:
                t.setRemainingExposures((Map) fieldValue);
                break;
            case (short) 17261:
                t.setRequestId((String) fieldValue);
                break;
            default:
                break;
        }
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] compressedFieldValue, FundRatioChangeMessage t) {
        // With only the default branch, the bytes are ignored for every id and t is left
        // unchanged.
        switch (fieldId) {
            default:
                break;
        }
    }
    
    @Override
    public FundRatioChangeMessage createNewInstance() {
        // Returns a new message on each call, holding whatever its no-argument constructor sets,
        // for setFieldValue to populate.
        return new FundRatioChangeMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] compressedFieldValue, FundRatioChangeMessage t) {
        // Like setCompressedFieldValue, this has no case, so lazily decoded bytes are discarded
        // for any id.
        switch (fieldId) {
            default:
                break;
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, FundRatioChangeMessage t) {
        // Returns null for every id, matching the empty setLazyDecodingFieldValue.
        switch (fieldId) {
            default:
                return null;
        }
    }

}
