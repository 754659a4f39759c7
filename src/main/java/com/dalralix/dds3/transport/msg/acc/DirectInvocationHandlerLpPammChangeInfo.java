/*
 * Lets a binary protocol layer read and write each LpPammChangeInfo field by a short id instead of
 * by name. init records fourteen FieldInfo entries with name, id and type. The two switch methods
 * route each id to the matching getter or setter, and createNewInstance creates the target for
 * decoding. The compressed and lazy-decoding methods handle no id, so they return null or do
 * nothing.
 */
package com.dalralix.dds3.transport.msg.acc;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.math.BigDecimal;
import java.util.Map;

public class DirectInvocationHandlerLpPammChangeInfo extends DirectInvocationHandler<LpPammChangeInfo> {

    /**
     * With Java serialization, stored handler instances only load back while this number stays the
     * same.
     */
    private static final long serialVersionUID = 222000001346639185L;

    @Override
    public void init() {
        FieldInfo<?> fvi = null;
        // exposures keeps id -30539, the same id and raw Map type used for exposures in the
        // FundRatioChangeMessage and LpPammMultiplierChangeMessage handlers.
        fvi = new FieldInfo<Map>("exposures", (short) -30539, Map.class);
        addField(fvi);
        // The two LP PAMM ratios are BigDecimal, but dmaRatio below is Integer. Each setter cast
        // must use the same class as its registration here.
        fvi = new FieldInfo<BigDecimal>("oldLpPammRatio", (short) 22135, BigDecimal.class);
        addField(fvi);
        fvi = new FieldInfo<BigDecimal>("newLpPammRatio", (short) 21280, BigDecimal.class);
        addField(fvi);
        fvi = new FieldInfo<String>("lpPammAccountId", (short) 328, String.class);
        addField(fvi);
        fvi = new FieldInfo<String>("dmaAccountId", (short) -30602, String.class);
        addField(fvi);
        fvi = new FieldInfo<Integer>("dmaRatio", (short) 12682, Integer.class);
        addField(fvi);
        // From here down the ids are the eight shared across every handler in this package.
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
    public Object getFieldValue(short fieldId, LpPammChangeInfo t) {
        // For example, (short) -30602 returns t.getDmaAccountId() and (short) 328 returns
        // t.getLpPammAccountId(). Ids not registered in init yield null without reading t.
        switch (fieldId) {
            case (short) -31160:
                return t.getUserId();
            case (short) -30602:
                return t.getDmaAccountId();
            case (short) -30539:
                return t.getExposures();
            case (short) -29489:
                return t.getSynchRequestId();
            case (short) -28332:
                return t.getTimestamp();
            case (short) -23568:
                return t.getCounter();
            case (short) -23478:
                return t.getSourceServiceType();
            case (short) 328:
                return t.getLpPammAccountId();
            case (short) 9208:
                return t.getAccountLoginId();
            case (short) 12682:
                return t.getDmaRatio();
            case (short) 15729:
                return t.getSourceNode();
            case (short) 17261:
                return t.getRequestId();
            case (short) 21280:
                return t.getNewLpPammRatio();
            case (short) 22135:
                return t.getOldLpPammRatio();
            default:
                return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, LpPammChangeInfo t) {
        // There is no case, so every id, registered or not, returns null.
        switch (fieldId) {
            default:
                return null;
        }
    }

    @Override
    public void setFieldValue(short fieldId, Object fieldValue, LpPammChangeInfo t) {
        // For example, (short) 12682 with Integer.valueOf(5) calls t.setDmaRatio(5). Passing a
        // BigDecimal there instead throws ClassCastException. The raw (Map) cast for exposures
        // accepts any map regardless of its contents. An unknown id is ignored.
        switch (fieldId) {
            case (short) -31160:
                t.setUserId((String) fieldValue);
                break;
            case (short) -30602:
                t.setDmaAccountId((String) fieldValue);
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
            case (short) -23568:
                t.setCounter((Long) fieldValue);
                break;
            case (short) -23478:
                t.setSourceServiceType((String) fieldValue);
                break;
            case (short) 328:
                t.setLpPammAccountId((String) fieldValue);
                break;
            case (short) 9208:
                t.setAccountLoginId((String) fieldValue);
                break;
            case (short) 12682:
                t.setDmaRatio((Integer) fieldValue);
                break;
            case (short) 15729:
                t.setSourceNode((String) fieldValue);
                break;
            case (short) 17261:
                t.setRequestId((String) fieldValue);
                break;
            case (short) 21280:
                t.setNewLpPammRatio((BigDecimal) fieldValue);
                break;
            case (short) 22135:
                t.setOldLpPammRatio((BigDecimal) fieldValue);
                break;
            default:
                break;
        }
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] compressedFieldValue, LpPammChangeInfo t) {
        // Compressed bytes are discarded for all ids, since only default is present.
        switch (fieldId) {
            default:
                break;
        }
    }
    
    @Override
    public LpPammChangeInfo createNewInstance() {
        // Each call yields a separate empty object for setFieldValue to fill.
        return new LpPammChangeInfo();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] compressedFieldValue, LpPammChangeInfo t) {
        // No id is handled, so t is never modified here.
        switch (fieldId) {
            default:
                break;
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, LpPammChangeInfo t) {
        // Null for every id, in line with the empty lazy setter.
        switch (fieldId) {
            default:
                return null;
        }
    }

}
