/*
 * Gives the binary transport field-level access to an LpPammRatioChangeRequestMessage by short
 * ids. init registers its list of changes and the eight shared request fields. getFieldValue and
 * setFieldValue then switch on those ids to call the message's getters and setters.
 * createNewInstance returns the object that setFieldValue populates. The compressed and
 * lazy-decoding methods handle no id.
 */
package com.dalralix.dds3.transport.msg.acc;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.List;

public class DirectInvocationHandlerLpPammRatioChangeRequestMessage extends DirectInvocationHandler<LpPammRatioChangeRequestMessage> {

    /**
     * Java serialization checks this number when reading a stored handler, so it stays fixed for
     * compatibility with earlier written copies.
     */
    private static final long serialVersionUID = 221999998822748608L;

    @Override
    public void init() {
        FieldInfo<?> fvi = null;
        // lpPammChanges is a raw List. Neither init nor the (List) cast in setFieldValue checks
        // the element type, so any list is accepted.
        fvi = new FieldInfo<List>("lpPammChanges", (short) -24422, List.class);
        addField(fvi);
        // These ids are identical to the shared ones in the other four handlers.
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
    public Object getFieldValue(short fieldId, LpPammRatioChangeRequestMessage t) {
        // For example, (short) -24422 returns t.getLpPammChanges(), as the list object itself. An
        // id outside the nine registered returns null.
        switch (fieldId) {
            case (short) -31160:
                return t.getUserId();
            case (short) -29489:
                return t.getSynchRequestId();
            case (short) -28332:
                return t.getTimestamp();
            case (short) -24422:
                return t.getLpPammChanges();
            case (short) -23568:
                return t.getCounter();
            case (short) -23478:
                return t.getSourceServiceType();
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
    public byte[] getCompressedFieldValue(short fieldId, LpPammRatioChangeRequestMessage t) {
        // No compressed form exists, so every id returns null.
        switch (fieldId) {
            default:
                return null;
        }
    }

    @Override
    public void setFieldValue(short fieldId, Object fieldValue, LpPammRatioChangeRequestMessage t) {
        // For example, (short) -24422 with a java.util.ArrayList calls t.setLpPammChanges with it.
        // A value that is not a List throws ClassCastException. Unknown ids change nothing.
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
            case (short) -24422:
                t.setLpPammChanges((List) fieldValue);
                break;
            case (short) -23568:
                t.setCounter((Long) fieldValue);
                break;
            case (short) -23478:
                t.setSourceServiceType((String) fieldValue);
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
    public void setCompressedFieldValue(short fieldId, byte[] compressedFieldValue, LpPammRatioChangeRequestMessage t) {
        // Only the default branch exists, so compressed bytes are discarded.
        switch (fieldId) {
            default:
                break;
        }
    }
    
    @Override
    public LpPammRatioChangeRequestMessage createNewInstance() {
        // Returns a fresh message per call for decoding to fill.
        return new LpPammRatioChangeRequestMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] compressedFieldValue, LpPammRatioChangeRequestMessage t) {
        // No id is handled, so lazily decoded bytes never reach t.
        switch (fieldId) {
            default:
                break;
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, LpPammRatioChangeRequestMessage t) {
        // Returns null for every id, consistent with the empty lazy setter.
        switch (fieldId) {
            default:
                return null;
        }
    }

}
