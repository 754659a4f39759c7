/*
 * Binds the fields of an LPPAMMFundRatio to short ids: one BigDecimal ratio plus eight identifying
 * and tracing fields. init registers a name, id and type for each field through addField.
 * getFieldValue and setFieldValue switch on those same ids to call the object's accessors, and
 * createNewInstance gives setFieldValue a blank object to fill. The compressed and lazy variants
 * recognise no id.
 */
package com.dalralix.dds3.transport.msg.acc;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.math.BigDecimal;

public class DirectInvocationHandlerLPPAMMFundRatio extends DirectInvocationHandler<LPPAMMFundRatio> {

    /**
     * Under Java serialization this value must stay the same for stored handler instances to read
     * back.
     */
    private static final long serialVersionUID = 222000001129737555L;

    @Override
    public void init() {
        FieldInfo<?> fvi = null;
        // ratio is the only field specific to this type. Its id -12161 must appear identically in
        // both switches below, or that field is silently skipped on read and write.
        fvi = new FieldInfo<BigDecimal>("ratio", (short) -12161, BigDecimal.class);
        addField(fvi);
        // These eight ids are the same shared values used by the other handlers in this package.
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
    public Object getFieldValue(short fieldId, LPPAMMFundRatio t) {
        // For example, (short) -12161 returns t.getRatio() as a BigDecimal. Any id not listed
        // returns null, and a listed id with a null t throws NullPointerException.
        switch (fieldId) {
            case (short) -31160:
                return t.getUserId();
            case (short) -29489:
                return t.getSynchRequestId();
            case (short) -28332:
                return t.getTimestamp();
            case (short) -23568:
                return t.getCounter();
            case (short) -23478:
                return t.getSourceServiceType();
            case (short) -12161:
                return t.getRatio();
            case (short) 9208:
                return t.getAccountLoginId();
            case (short) 15729:
                return t.getSourceNode();
            case (short) 17261:
                return t.getRequestId();
            default:
                return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, LPPAMMFundRatio t) {
        // No id has a compressed form here, so null comes back for all of them.
        switch (fieldId) {
            default:
                return null;
        }
    }

    @Override
    public void setFieldValue(short fieldId, Object fieldValue, LPPAMMFundRatio t) {
        // The value is cast to the registered type before the setter runs. A String passed under
        // -12161 fails the (BigDecimal) cast with ClassCastException, while null reaches setRatio
        // as null. Unlisted ids leave t unchanged.
        switch (fieldId) {
            case (short) -31160:
                t.setUserId((String) fieldValue);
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
            case (short) -12161:
                t.setRatio((BigDecimal) fieldValue);
                break;
            case (short) 9208:
                t.setAccountLoginId((String) fieldValue);
                break;
            case (short) 15729:
                t.setSourceNode((String) fieldValue);
                break;
            case (short) 17261:
                t.setRequestId((String) fieldValue);
                break;
            default:
                break;
        }
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] compressedFieldValue, LPPAMMFundRatio t) {
        // Only the default branch exists, so compressed input never changes t.
        switch (fieldId) {
            default:
                break;
        }
    }
    
    @Override
    public LPPAMMFundRatio createNewInstance() {
        // Supplies a fresh object on every call, so values written through setFieldValue never
        // land on a shared instance.
        return new LPPAMMFundRatio();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] compressedFieldValue, LPPAMMFundRatio t) {
        // No case is present, so lazily decoded bytes are dropped for each id.
        switch (fieldId) {
            default:
                break;
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, LPPAMMFundRatio t) {
        // Returns null for every id, matching the empty lazy setter.
        switch (fieldId) {
            default:
                return null;
        }
    }

}
