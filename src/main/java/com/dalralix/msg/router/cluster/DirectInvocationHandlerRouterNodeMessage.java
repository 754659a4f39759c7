/*
 * Maps a RouterNodeMessage to and from numbered fields for the binary protocol's
 * DirectInvocationHandler. init registers fifteen descriptors: node identity and title, two flags,
 * two instrument sets, an executor map, and the eight common fields shared by id with the other
 * handlers of this package. getFieldValue reads through the message's getters, including two
 * is-prefixed flag getters, and setFieldValue writes through the matching setters after casting.
 * The compressed and lazy-decoding hooks have no cases, and createNewInstance provides the blank
 * message that decoding fills.
 */
package com.dalralix.msg.router.cluster;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerRouterNodeMessage extends DirectInvocationHandler<RouterNodeMessage> {

    private static final long serialVersionUID = 222000001710777629L;

    @Override
    public void init() {
        
        // The same variable is reused for every descriptor, and addField takes each one before the
        // next assignment.
        FieldInfo<?> field = null;
        
        field = new FieldInfo<java.lang.String>("id", (short) 136, java.lang.String.class);
        addField(field);
        field = new FieldInfo<java.lang.String>("title", (short) 21080, java.lang.String.class);
        addField(field);
        // Unlike the other fields, this flag is registered with the primitive boolean.class while
        // the generic type argument is Boolean.
        field = new FieldInfo<java.lang.Boolean>("mainNode", (short) 28945, boolean.class);
        addField(field);
        field = new FieldInfo<java.util.Set>("servicedInstruments", (short) 12867, java.util.Set.class);
        addField(field);
        field = new FieldInfo<java.util.Set>("preferableInstruments", (short) 24817, java.util.Set.class);
        addField(field);
        // This second flag is registered the same way, with boolean.class, and is read through the
        // is-prefixed getter in getFieldValue.
        field = new FieldInfo<java.lang.Boolean>("serviceOnlyPreferableInstruments", (short) -26935, boolean.class);
        addField(field);
        // The executor field is registered as a raw Map, so neither the key type nor the value
        // type is described.
        field = new FieldInfo<java.util.Map>("onlineExecutors", (short) 10819, java.util.Map.class);
        addField(field);
        // The common fields start here, with the same names and ids as in the other handlers of
        // this package.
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
    public Object getFieldValue(short field, RouterNodeMessage message) {
        // Cases are listed in ascending id order, which does not change the result. For example,
        // 28945 returns isMainNode(), and any id not registered returns null.
        switch (field) {
            case -31160:
                return message.getUserId();
            case -29489:
                return message.getSynchRequestId();
            case -28332:
                return message.getTimestamp();
            case -26935:
                // Because the method returns Object, a primitive boolean from this getter is boxed
                // to Boolean.
                return message.isServiceOnlyPreferableInstruments();
            case -23568:
                return message.getCounter();
            case -23478:
                return message.getSourceServiceType();
            case 136:
                return message.getId();
            case 9208:
                return message.getAccountLoginId();
            case 10819:
                return message.getOnlineExecutors();
            case 12867:
                return message.getServicedInstruments();
            case 15729:
                return message.getSourceNode();
            case 17261:
                return message.getRequestId();
            case 21080:
                return message.getTitle();
            case 24817:
                return message.getPreferableInstruments();
            case 28945:
                return message.isMainNode();
            default:
                return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short field, RouterNodeMessage message) {
        // No field has a compressed form, so every id yields null.
        switch (field) {
            default:
                return null;
        }
    }

    @Override
    public void setFieldValue(short field, Object value, RouterNodeMessage message) {
        // Each value is cast to the class that goes with its id. A value of another type throws
        // ClassCastException, and an unknown id leaves the message unchanged.
        switch (field) {
            case -31160:
                message.setUserId((java.lang.String) value);
                break;
            case -29489:
                message.setSynchRequestId((java.lang.Long) value);
                break;
            case -28332:
                message.setTimestamp((java.lang.Long) value);
                break;
            case -26935:
                // Both flags are cast to Boolean here, even though init registered them with
                // boolean.class.
                message.setServiceOnlyPreferableInstruments((java.lang.Boolean) value);
                break;
            case -23568:
                message.setCounter((java.lang.Long) value);
                break;
            case -23478:
                message.setSourceServiceType((java.lang.String) value);
                break;
            case 136:
                message.setId((java.lang.String) value);
                break;
            case 9208:
                message.setAccountLoginId((java.lang.String) value);
                break;
            case 10819:
                // The raw Map cast checks only that the value is a Map. Its entries are passed on
                // unchecked.
                message.setOnlineExecutors((java.util.Map) value);
                break;
            case 12867:
                message.setServicedInstruments((java.util.Set) value);
                break;
            case 15729:
                message.setSourceNode((java.lang.String) value);
                break;
            case 17261:
                message.setRequestId((java.lang.String) value);
                break;
            case 21080:
                message.setTitle((java.lang.String) value);
                break;
            case 24817:
                message.setPreferableInstruments((java.util.Set) value);
                break;
            case 28945:
                message.setMainNode((java.lang.Boolean) value);
                break;
            default:
                break;
        }
    }

    @Override
    public void setCompressedFieldValue(short field, byte[] value, RouterNodeMessage message) {
        // With no compressed fields, the bytes are discarded for every id.
        switch (field) {
            default:
                break;
        }
    }

    @Override
    public RouterNodeMessage createNewInstance() {
        // Decoding fills this blank message through setFieldValue, one id at a time.
        return new RouterNodeMessage();
    }
    
    // Lazy decoding methods 
    @Override
    public void setLazyDecodingFieldValue(short field, byte[] value, RouterNodeMessage message) {
        // No field supports lazy decoding, so any bytes passed in are dropped.
        switch (field) {
            default:
                break;
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short field, RouterNodeMessage message) {
        // Always returns null, because no field holds lazily decoded bytes.
        switch (field) {
            default:
                return null;
        }
    }
    
}
