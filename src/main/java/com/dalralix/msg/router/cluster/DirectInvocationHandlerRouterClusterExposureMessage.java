/*
 * Maps a RouterClusterExposureMessage to and from numbered fields for the binary protocol's
 * DirectInvocationHandler. init registers fifteen descriptors: two exposure lists, five BigDecimal
 * amounts, and the eight common fields whose names and ids match those in the other handlers of
 * this package. getFieldValue reads a field by its id and setFieldValue writes one, so each id in
 * init is handled once in each switch. The compressed and lazy-decoding hooks have no cases, and
 * createNewInstance provides the empty target for decoding.
 */
package com.dalralix.msg.router.cluster;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerRouterClusterExposureMessage extends DirectInvocationHandler<RouterClusterExposureMessage> {

    private static final long serialVersionUID = 222000001684073262L;

    @Override
    public void init() {
        
        // One variable holds each descriptor in turn, and addField consumes it before the next
        // assignment.
        FieldInfo<?> field = null;
        
        // Registered with the raw List class, so the descriptor states nothing about the element
        // type.
        field = new FieldInfo<java.util.List>("instrumentExposures", (short) 747, java.util.List.class);
        addField(field);
        field = new FieldInfo<java.util.List>("currencyExposures", (short) -32599, java.util.List.class);
        addField(field);
        // The five amount fields that follow are all BigDecimal, and each has its own id that
        // reappears in both switches.
        field = new FieldInfo<java.math.BigDecimal>("availableCapital", (short) -19176, java.math.BigDecimal.class);
        addField(field);
        field = new FieldInfo<java.math.BigDecimal>("grossExposureCHF", (short) -17262, java.math.BigDecimal.class);
        addField(field);
        field = new FieldInfo<java.math.BigDecimal>("netExposureCHF", (short) -21954, java.math.BigDecimal.class);
        addField(field);
        field = new FieldInfo<java.math.BigDecimal>("sumExposureCHF", (short) 3977, java.math.BigDecimal.class);
        addField(field);
        field = new FieldInfo<java.math.BigDecimal>("sumCacheExposureCHF", (short) -18168, java.math.BigDecimal.class);
        addField(field);
        // The eight descriptors from here on reuse the same names and ids in all four handlers of
        // this package. An id such as 9208 therefore means accountLoginId whichever of these
        // messages is being handled.
        field = new FieldInfo<java.lang.Long>("synchRequestId", (short) -29489, java.lang.Long.class);
        addField(field);
        field = new FieldInfo<java.lang.String>("userId", (short) -31160, java.lang.String.class);
        addField(field);
        field = new FieldInfo<java.lang.String>("requestId", (short) 17261, java.lang.String.class);
        addField(field);
        field = new FieldInfo<java.lang.String>("accountLoginId", (short) 9208, java.lang.String.class);
        addField(field);
        field = new FieldInfo<java.lang.String>("sourceNode", (short) 15729, java.lang.String.class);
        addField(field);
        field = new FieldInfo<java.lang.String>("sourceServiceType", (short) -23478, java.lang.String.class);
        addField(field);		
        field = new FieldInfo<java.lang.Long>("timestamp", (short) -28332, java.lang.Long.class);
        addField(field);
        field = new FieldInfo<java.lang.Long>("counter", (short) -23568, java.lang.Long.class);
        addField(field);
    }
    
    @Override
    public Object getFieldValue(short field, RouterClusterExposureMessage message) {
        // Ids are matched in ascending order, which has no effect on the result. For example, 3977
        // returns getSumExposureCHF(), and any id not listed returns null.
        switch (field) {
            case -32599:
                return message.getCurrencyExposures();
            case -31160:
                return message.getUserId();
            case -29489:
                return message.getSynchRequestId();
            case -28332:
                return message.getTimestamp();
            case -23568:
                return message.getCounter();
            case -23478:
                return message.getSourceServiceType();
            case -21954:
                return message.getNetExposureCHF();
            case -19176:
                return message.getAvailableCapital();
            case -18168:
                return message.getSumCacheExposureCHF();
            case -17262:
                return message.getGrossExposureCHF();
            case 747:
                return message.getInstrumentExposures();
            case 3977:
                return message.getSumExposureCHF();
            case 9208:
                return message.getAccountLoginId();
            case 15729:
                return message.getSourceNode();
            case 17261:
                return message.getRequestId();
            default:
                return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short field, RouterClusterExposureMessage message) {
        // No field is stored compressed, so the result is null for every id.
        switch (field) {
            default:
                return null;
        }
    }

    @Override
    public void setFieldValue(short field, Object value, RouterClusterExposureMessage message) {
        // Each cast follows the class registered in init, and a mismatched value throws
        // ClassCastException. Unknown ids fall through and change nothing.
        switch (field) {
            case -32599:
                // The cast to raw List checks only that the value is a List. The element types are
                // not checked here.
                message.setCurrencyExposures((java.util.List) value);
                break;
            case -31160:
                message.setUserId((java.lang.String) value);
                break;
            case -29489:
                message.setSynchRequestId((java.lang.Long) value);
                break;
            case -28332:
                message.setTimestamp((java.lang.Long) value);
                break;
            case -23568:
                message.setCounter((java.lang.Long) value);
                break;
            case -23478:
                message.setSourceServiceType((java.lang.String) value);
                break;
            case -21954:
                // A value that is not a BigDecimal, such as a Double, fails this cast rather than
                // being converted.
                message.setNetExposureCHF((java.math.BigDecimal) value);
                break;
            case -19176:
                message.setAvailableCapital((java.math.BigDecimal) value);
                break;
            case -18168:
                message.setSumCacheExposureCHF((java.math.BigDecimal) value);
                break;
            case -17262:
                message.setGrossExposureCHF((java.math.BigDecimal) value);
                break;
            case 747:
                message.setInstrumentExposures((java.util.List) value);
                break;
            case 3977:
                message.setSumExposureCHF((java.math.BigDecimal) value);
                break;
            case 9208:
                message.setAccountLoginId((java.lang.String) value);
                break;
            case 15729:
                message.setSourceNode((java.lang.String) value);
                break;
            case 17261:
                message.setRequestId((java.lang.String) value);
                break;
            default:
                break;
        }
    }

    @Override
    public void setCompressedFieldValue(short field, byte[] value, RouterClusterExposureMessage message) {
        // With no compressed fields, the bytes are ignored for every id.
        switch (field) {
            default:
                break;
        }
    }

    @Override
    public RouterClusterExposureMessage createNewInstance() {
        // Decoding starts from this blank message and sets each received field through
        // setFieldValue.
        return new RouterClusterExposureMessage();
    }
    
    // Lazy decoding methods 
    @Override
    public void setLazyDecodingFieldValue(short field, byte[] value, RouterClusterExposureMessage message) {
        // No field supports lazy decoding, so the bytes are dropped for every id.
        switch (field) {
            default:
                break;
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short field, RouterClusterExposureMessage message) {
        // Always returns null, because no field keeps a lazily decoded byte form.
        switch (field) {
            default:
                return null;
        }
    }
    
}
