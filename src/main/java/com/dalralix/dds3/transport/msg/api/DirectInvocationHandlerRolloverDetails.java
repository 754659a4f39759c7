/*
 * Maps the ten fields of RolloverDetails to short ids, and reads or writes each through its getter
 * or setter, picked by a switch. init declares the ids, and getFieldValue and setFieldValue handle
 * the same ten. createNewInstance gives the blank object to fill. The compressed and lazy-decoding
 * methods match no id.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerRolloverDetails extends DirectInvocationHandler<RolloverDetails> {

    /**
     * For Java serialization, this stays fixed so that serialized copies of this handler remain
     * readable.
     */
    private static final long serialVersionUID = 222000001089372858L;

    @Override
    public void init() {
        // The two coefficients are declared with the primitive double.class, while the other eight
        // fields use boxed classes.
        FieldInfo<?> fi = new FieldInfo<>("longSwapRateCoefficient", (short) 17656, double.class);
        addField(fi);
        fi = new FieldInfo<>("shortSwapRateCoefficient", (short) -8167, double.class);
        addField(fi);
        // These eight ids match the other handlers here exactly, e.g. counter is -23568; there is
        // no sessionId field here.
        fi = new FieldInfo<>("synchRequestId", (short) -29489, Long.class);
        addField(fi);
        fi = new FieldInfo<>("userId", (short) -31160, String.class);
        addField(fi);
        fi = new FieldInfo<>("requestId", (short) 17261, String.class);
        addField(fi);
        fi = new FieldInfo<>("accountLoginId", (short) 9208, String.class);
        addField(fi);
        fi = new FieldInfo<>("sourceNode", (short) 15729, String.class);
        addField(fi);
        fi = new FieldInfo<>("sourceServiceType", (short) -23478, String.class);
        addField(fi);
        fi = new FieldInfo<>("timestamp", (short) -28332, Long.class);
        addField(fi);
        fi = new FieldInfo<>("counter", (short) -23568, Long.class);
        addField(fi);
    }

    /**
     * An id outside the ten cases falls through to return null.
     */
    @Override
    public Object getFieldValue(short fieldId, RolloverDetails m) {
        switch(fieldId) {
            case 17656:
                return m.getLongSwapRateCoefficient();
            case -8167:
                return m.getShortSwapRateCoefficient();
            case -29489:
                return m.getSynchRequestId();
            case -31160:
                return m.getUserId();
            case 17261:
                return m.getRequestId();
            case 9208:
                return m.getAccountLoginId();
            case 15729:
                return m.getSourceNode();
            case -23478:
                return m.getSourceServiceType();
            case -28332:
                return m.getTimestamp();
            case -23568:
                return m.getCounter();
        }
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, RolloverDetails m) {
        switch(fieldId) {
        }
        return null;
    }

    /**
     * val arrives as an Object, so a coefficient comes boxed and is cast to Double. A wrong type
     * throws ClassCastException, and an unknown id is ignored.
     */
    @Override
    public void setFieldValue(short fieldId, Object val, RolloverDetails m) {
        switch(fieldId) {
            case 17656:
                m.setLongSwapRateCoefficient((Double)val);
                break;
            case -8167:
                m.setShortSwapRateCoefficient((Double)val);
                break;
            case -29489:
                m.setSynchRequestId((Long)val);
                break;
            case -31160:
                m.setUserId((String)val);
                break;
            case 17261:
                m.setRequestId((String)val);
                break;
            case 9208:
                m.setAccountLoginId((String)val);
                break;
            case 15729:
                m.setSourceNode((String)val);
                break;
            case -23478:
                m.setSourceServiceType((String)val);
                break;
            case -28332:
                m.setTimestamp((Long)val);
                break;
            case -23568:
                m.setCounter((Long)val);
                break;
        }
    }

    /**
     * Has no cases, so m is left unchanged.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] val, RolloverDetails m) {
        switch(fieldId) {
        }
    }

    /**
     * Makes a blank RolloverDetails with the no-argument constructor.
     */
    @Override
    public RolloverDetails createNewInstance() {
        return new RolloverDetails();
    }

    /**
     * The switch has no cases, so nothing is set for any id.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] val, RolloverDetails m) {
        switch(fieldId) {
        }
    }

    /**
     * Null for every id, because the switch is empty.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, RolloverDetails m) {
        switch(fieldId) {
        }
        return null;
    }
}
