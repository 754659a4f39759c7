/*
 * Provides binary field access for BinaryPartMessage. init registers each of the eleven fields
 * twice: once under its own short key with addField, and once under a legacy key with
 * addLegacyField. getFieldValue and setFieldValue turn either key into the matching getter or
 * setter call on the message passed in. Both keys of a field reach the same accessor, so a value
 * set under a legacy key reads back under the new key. The compressed and lazy-decoding hooks hold
 * no cases, so every field of this type goes through the plain get/set path.
 */
package com.dalralix.dds4.transport.msg.system.direct;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;
import com.dalralix.dds4.transport.msg.system.BinaryPartMessage;

public class DirectInvocationHandlerBinaryPartMessage extends DirectInvocationHandler<BinaryPartMessage> {

    /**
     * Java serialization reads this value as the stream identity of the class. Changing it makes
     * previously serialized handler instances fail to deserialize.
     */
    private static final long serialVersionUID = 222000001046848796L;

    /**
     * Builds the field table. The legacy keys are positional: they start at -32768 and rise by one
     * per field in call order. So data gets -32768, and counter, the eleventh field, gets -32768 +
     * 10 = -32758. Every key registered here also needs a case in getFieldValue and setFieldValue.
     * Without one, the field reads as null and writes to it are dropped.
     */
    @Override
    public void init() {
        // The readable keys are not sequential. The envelope fields from synchRequestId through
        // counter use the same keys in the ChildSocketAuthAcceptorMessage handler, and counter's
        // key is also used in the CurrencyMarket handler. Java rejects duplicate case labels, so
        // two fields of one handler cannot share a key without a compile error in the switches
        // below.
        FieldInfo info;
        // readable fields
        info = new FieldInfo("data", (short) 9312, byte[].class);
        addField(info);
        info = new FieldInfo("streamId", (short) 20225, String.class);
        addField(info);
        info = new FieldInfo("eof", (short) 7573, boolean.class);
        addField(info);
        info = new FieldInfo("synchRequestId", (short) -29489, Long.class);
        addField(info);
        info = new FieldInfo("userId", (short) -31160, String.class);
        addField(info);
        info = new FieldInfo("requestId", (short) 17261, String.class);
        addField(info);
        info = new FieldInfo("accountLoginId", (short) 9208, String.class);
        addField(info);
        info = new FieldInfo("sourceNode", (short) 15729, String.class);
        addField(info);
        info = new FieldInfo("sourceServiceType", (short) -23478, String.class);
        addField(info);
        info = new FieldInfo("timestamp", (short) -28332, Long.class);
        addField(info);
        info = new FieldInfo("counter", (short) -23568, Long.class);
        addField(info);

        // legacy fields
        info = new FieldInfo("data", (short) -32768, byte[].class);
        // Appending a field keeps the existing legacy keys stable, but inserting one earlier
        // shifts every later legacy key by one.
        addLegacyField(info);
        info = new FieldInfo("streamId", (short) -32767, String.class);
        addLegacyField(info);
        info = new FieldInfo("eof", (short) -32766, boolean.class);
        addLegacyField(info);
        info = new FieldInfo("synchRequestId", (short) -32765, Long.class);
        addLegacyField(info);
        info = new FieldInfo("userId", (short) -32764, String.class);
        addLegacyField(info);
        info = new FieldInfo("requestId", (short) -32763, String.class);
        addLegacyField(info);
        info = new FieldInfo("accountLoginId", (short) -32762, String.class);
        addLegacyField(info);
        info = new FieldInfo("sourceNode", (short) -32761, String.class);
        addLegacyField(info);
        info = new FieldInfo("sourceServiceType", (short) -32760, String.class);
        addLegacyField(info);
        info = new FieldInfo("timestamp", (short) -32759, Long.class);
        addLegacyField(info);
        info = new FieldInfo("counter", (short) -32758, Long.class);
        addLegacyField(info);

    }

    /**
     * Resolves a key to a getter. Each field has two cases that return the same value; for
     * example, 20225 and -32767 both return getStreamId(). Any other key falls to default and
     * returns null. That includes a key registered only by another handler, such as 32194. A null
     * result therefore means either an unknown key or a field whose value is null.
     */
    @Override
    public Object getFieldValue(short key, BinaryPartMessage object) {
        switch (key) {
            case (short) 9312:
                return object.getData();
            case (short) 20225:
                return object.getStreamId();
            case (short) 7573:
                // The return type is Object, so a primitive result from isEof comes back boxed as
                // a Boolean.
                return object.isEof();
            case (short) -29489:
                return object.getSynchRequestId();
            case (short) -31160:
                return object.getUserId();
            case (short) 17261:
                return object.getRequestId();
            case (short) 9208:
                return object.getAccountLoginId();
            case (short) 15729:
                return object.getSourceNode();
            case (short) -23478:
                return object.getSourceServiceType();
            case (short) -28332:
                return object.getTimestamp();
            case (short) -23568:
                return object.getCounter();

            // Legacy keys map to the same getters as the readable keys above. This block must
            // follow the same field order as the addLegacyField calls, or a legacy key reads the
            // wrong field.
            case (short) -32768:
                return object.getData();
            case (short) -32767:
                return object.getStreamId();
            case (short) -32766:
                return object.isEof();
            case (short) -32765:
                return object.getSynchRequestId();
            case (short) -32764:
                return object.getUserId();
            case (short) -32763:
                return object.getRequestId();
            case (short) -32762:
                return object.getAccountLoginId();
            case (short) -32761:
                return object.getSourceNode();
            case (short) -32760:
                return object.getSourceServiceType();
            case (short) -32759:
                return object.getTimestamp();
            case (short) -32758:
                return object.getCounter();

            default:
                return null;
        }
    }

    /**
     * No field of this type has a compressed form, so every key returns null.
     */
    @Override
    public byte[] getCompressedFieldValue(short key, BinaryPartMessage object) {
        switch (key) {
            default:
                return null;
        }
    }

    /**
     * Casts value to the field's Java type before calling the setter. A value of the wrong type
     * throws ClassCastException at the cast, before the setter runs, so the message is left
     * unchanged. An unknown key is ignored without any error.
     */
    @Override
    public void setFieldValue(short key, Object value, BinaryPartMessage object) {
        switch (key) {
            case (short) 9312:
                object.setData((byte[])value);
                break;
            case (short) 20225:
                object.setStreamId((String)value);
                break;
            case (short) 7573:
                // eof is registered as boolean.class, but the value is cast to the Boolean
                // wrapper, so callers hand it over boxed.
                object.setEof((Boolean)value);
                break;
            case (short) -29489:
                object.setSynchRequestId((Long)value);
                break;
            case (short) -31160:
                object.setUserId((String)value);
                break;
            case (short) 17261:
                object.setRequestId((String)value);
                break;
            case (short) 9208:
                object.setAccountLoginId((String)value);
                break;
            case (short) 15729:
                object.setSourceNode((String)value);
                break;
            case (short) -23478:
                object.setSourceServiceType((String)value);
                break;
            case (short) -28332:
                object.setTimestamp((Long)value);
                break;
            case (short) -23568:
                object.setCounter((Long)value);
                break;

            // Legacy keys route to the same setters as the readable keys. A value written here is
            // visible through the readable key of the same field.
            case (short) -32768:
                object.setData((byte[])value);
                break;
            case (short) -32767:
                object.setStreamId((String)value);
                break;
            case (short) -32766:
                object.setEof((Boolean)value);
                break;
            case (short) -32765:
                object.setSynchRequestId((Long)value);
                break;
            case (short) -32764:
                object.setUserId((String)value);
                break;
            case (short) -32763:
                object.setRequestId((String)value);
                break;
            case (short) -32762:
                object.setAccountLoginId((String)value);
                break;
            case (short) -32761:
                object.setSourceNode((String)value);
                break;
            case (short) -32760:
                object.setSourceServiceType((String)value);
                break;
            case (short) -32759:
                object.setTimestamp((Long)value);
                break;
            case (short) -32758:
                object.setCounter((Long)value);
                break;

            default:
                // do nothing
        }
    }

    /**
     * The switch has only a default case, so the value is discarded for every key.
     */
    @Override
    public void setCompressedFieldValue(short key, byte[] value, BinaryPartMessage object) {
        switch (key) {
            default:
                // do nothing
        }
    }

    /**
     * Returns a new, empty message on each call, ready to be filled through setFieldValue. No
     * instance is shared between calls.
     */
    @Override
    public BinaryPartMessage createNewInstance() {
        return new BinaryPartMessage();
    }

    /**
     * No field decodes lazily, so the bytes are ignored for every key.
     */
    @Override
    public void setLazyDecodingFieldValue(short key, byte[] value, BinaryPartMessage object) {
        switch (key) {
            default:
                // do nothing
        }
    }

    /**
     * Returns null for every key, matching the empty setLazyDecodingFieldValue.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short key, BinaryPartMessage object) {
        switch (key) {
            default:
                return null;
        }
    }

}
