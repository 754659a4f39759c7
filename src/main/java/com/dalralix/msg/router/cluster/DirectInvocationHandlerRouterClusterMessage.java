/*
 * Maps a RouterClusterMessage to and from numbered fields for the binary protocol's
 * DirectInvocationHandler. init registers eleven descriptors: lists of attached and detached
 * nodes, a set of unserviced instruments, and the eight common fields that also appear, with the
 * same ids, in the other handlers of this package. getFieldValue and setFieldValue switch on those
 * ids to the message's getters and setters. The compressed and lazy-decoding hooks have no cases,
 * and createNewInstance yields the empty message that is filled during decoding.
 */
package com.dalralix.msg.router.cluster;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerRouterClusterMessage extends DirectInvocationHandler<RouterClusterMessage> {

    private static final long serialVersionUID = 221999998001562677L;

    @Override
    public void init() {
        
        // A single variable is reused, and each FieldInfo reaches addField before the variable is
        // replaced.
        FieldInfo<?> field = null;
        
        // Both node collections are registered as raw List, so element types are not described by
        // the descriptor.
        field = new FieldInfo<java.util.List>("attachedNodes", (short) 8001, java.util.List.class);
        addField(field);
        field = new FieldInfo<java.util.List>("detachedNodes", (short) 8902, java.util.List.class);
        addField(field);
        // This field is declared as a Set rather than a List, and setFieldValue casts it to Set,
        // so a List value for this id would throw ClassCastException.
        field = new FieldInfo<java.util.Set>("unservicedInstruments", (short) -6510, java.util.Set.class);
        addField(field);
        // The common fields start here, and their ids must stay equal to the ones used in both
        // switches below.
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
    public Object getFieldValue(short field, RouterClusterMessage message) {
        // The order of the cases does not affect the result. For example, 8001 returns
        // getAttachedNodes(), and an unregistered id returns null.
        switch (field) {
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
            case -6510:
                return message.getUnservicedInstruments();
            case 8001:
                return message.getAttachedNodes();
            case 8902:
                return message.getDetachedNodes();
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
    public byte[] getCompressedFieldValue(short field, RouterClusterMessage message) {
        // No field has a compressed form, so null is returned for every id.
        switch (field) {
            default:
                return null;
        }
    }

    @Override
    public void setFieldValue(short field, Object value, RouterClusterMessage message) {
        // Casts follow the classes given in init. A value of the wrong type throws
        // ClassCastException, and an unknown id is ignored without touching the message.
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
            case -23568:
                message.setCounter((java.lang.Long) value);
                break;
            case -23478:
                message.setSourceServiceType((java.lang.String) value);
                break;
            case -6510:
                // The cast checks only that the value is a Set. Its elements are passed on
                // unchecked.
                message.setUnservicedInstruments((java.util.Set) value);
                break;
            case 8001:
                message.setAttachedNodes((java.util.List) value);
                break;
            case 8902:
                message.setDetachedNodes((java.util.List) value);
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
    public void setCompressedFieldValue(short field, byte[] value, RouterClusterMessage message) {
        // With no compressed fields, the bytes are discarded whatever the id.
        switch (field) {
            default:
                break;
        }
    }

    @Override
    public RouterClusterMessage createNewInstance() {
        // Supplies a blank message for setFieldValue to populate field by field.
        return new RouterClusterMessage();
    }
    
    // Lazy decoding methods 
    @Override
    public void setLazyDecodingFieldValue(short field, byte[] value, RouterClusterMessage message) {
        // No field supports lazy decoding, so the bytes are ignored for every id.
        switch (field) {
            default:
                break;
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short field, RouterClusterMessage message) {
        // Returns null for every id, because no lazily decoded bytes are kept.
        switch (field) {
            default:
                return null;
        }
    }
    
}
