/*
 * Maps a RebalanceInstrumentsCommand to and from numbered fields for the binary protocol's
 * DirectInvocationHandler. init registers eight descriptors, and each one pairs a field name, a
 * short id and a value class. getFieldValue and setFieldValue then switch on those same ids to
 * reach the message's getters and setters. An id added to init therefore needs a matching case in
 * both switches. The compressed and lazy-decoding hooks have no cases, and createNewInstance
 * supplies the empty message that the setters fill.
 */
package com.dalralix.msg.router.cluster;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerRebalanceInstrumentsCommand extends DirectInvocationHandler<RebalanceInstrumentsCommand> {

    private static final long serialVersionUID = 222000001623733417L;

    @Override
    public void init() {
        
        // One variable is reused for every descriptor, and each new FieldInfo is passed to
        // addField before the variable is overwritten, so descriptors are registered in the order
        // of the statements below.
        FieldInfo<?> field = null;
        
        // The short id is the key the switches below dispatch on. If -29489 here differed from the
        // case that calls getSynchRequestId, this field would read as null and writes to it would
        // be ignored.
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
    public Object getFieldValue(short field, RebalanceInstrumentsCommand message) {
        // Cases are sorted by id rather than by registration order, which does not change the
        // result. An id with no case, such as 1, returns null.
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
    public byte[] getCompressedFieldValue(short field, RebalanceInstrumentsCommand message) {
        // No field of this message has a compressed form, so every id falls to default and yields
        // null.
        switch (field) {
            default:
                return null;
        }
    }

    @Override
    public void setFieldValue(short field, Object value, RebalanceInstrumentsCommand message) {
        // Each value is cast to the class named for its id in init, and a value of another type
        // throws ClassCastException. An unknown id is ignored and leaves the message unchanged.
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
    public void setCompressedFieldValue(short field, byte[] value, RebalanceInstrumentsCommand message) {
        // With no compressed fields, the bytes are discarded for every id.
        switch (field) {
            default:
                break;
        }
    }

    @Override
    public RebalanceInstrumentsCommand createNewInstance() {
        // Returns a new message with no fields set, which setFieldValue then fills one id at a
        // time.
        return new RebalanceInstrumentsCommand();
    }
    
    // Lazy decoding methods 
    @Override
    public void setLazyDecodingFieldValue(short field, byte[] value, RebalanceInstrumentsCommand message) {
        // There are no cases, so lazily decoded bytes are dropped for any id.
        switch (field) {
            default:
                break;
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short field, RebalanceInstrumentsCommand message) {
        switch (field) {
            default:
                return null;
        }
    }
    
}
