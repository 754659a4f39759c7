/*
 * Binds InstrumentSubscriptionRequestMessage's eleven fields to short ids for the
 * DirectInvocationHandler base. init registers a name, id and type per field, getFieldValue and
 * setFieldValue dispatch on those ids to the message's accessors, and createNewInstance gives the
 * object to populate. Two fields are message-specific: a Map of subscription configs and a grouped
 * Set. The other nine reuse the names and ids used by the sibling handlers. Compressed and
 * lazy-decoding hooks handle no ids.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.Map;
import java.util.Set;

@SuppressWarnings("all")
public class DirectInvocationHandlerInstrumentSubscriptionRequestMessage extends DirectInvocationHandler<InstrumentSubscriptionRequestMessage> {
	
	/**
	 * This value matters only if the handler itself is serialized with Java serialization; a
	 * mismatch then rejects stored instances.
	 */
	private static final long serialVersionUID = 221999999395059027L;
	
	@Override
    public void init() {
		FieldInfo<?> fieldInfo1;
		
		// Registered as raw Map.class, so neither key nor value type is recorded for this field.
		fieldInfo1 = new FieldInfo<>("instrumentSubscriptionConfig", (short)32335, Map.class);
		addField( fieldInfo1 );

		fieldInfo1 = new FieldInfo<>("groupedInstrumentSubscriptionConfig", (short)-4784, Set.class);
		addField( fieldInfo1 );

		// These nine fields carry the same ids as in the other handlers here, for example 9208 for
		// accountLoginId, so new ids for this message must avoid them.
		fieldInfo1 = new FieldInfo<>("sessionId", (short)28132, String.class);
		addField( fieldInfo1 );

		fieldInfo1 = new FieldInfo<>("synchRequestId", (short)-29489, Long.class);
		addField( fieldInfo1 );

		fieldInfo1 = new FieldInfo<>("userId", (short)-31160, String.class);
		addField( fieldInfo1 );

		fieldInfo1 = new FieldInfo<>("requestId", (short)17261, String.class);
		addField( fieldInfo1 );

		fieldInfo1 = new FieldInfo<>("accountLoginId", (short)9208, String.class);
		addField( fieldInfo1 );

		fieldInfo1 = new FieldInfo<>("sourceNode", (short)15729, String.class);
		addField( fieldInfo1 );

		fieldInfo1 = new FieldInfo<>("sourceServiceType", (short)-23478, String.class);
		addField( fieldInfo1 );

		fieldInfo1 = new FieldInfo<>("timestamp", (short)-28332, Long.class);
		addField( fieldInfo1 );

		fieldInfo1 = new FieldInfo<>("counter", (short)-23568, Long.class);
		addField( fieldInfo1 );

    }

    @Override
    public Object getFieldValue( short fieldho_id, InstrumentSubscriptionRequestMessage aMessage ) {
        switch( fieldho_id ) {
            case (short)-31160:
                return aMessage.getUserId();
            case (short)-29489:
                return aMessage.getSynchRequestId();
            case (short)-28332:
                return aMessage.getTimestamp();
            case (short)-23568:
                return aMessage.getCounter();
            case (short)-23478:
                return aMessage.getSourceServiceType();
            case (short)-4784:
                return aMessage.getGroupedInstrumentSubscriptionConfig();
            case (short)9208:
                return aMessage.getAccountLoginId();
            case (short)15729:
                return aMessage.getSourceNode();
            case (short)17261:
                return aMessage.getRequestId();
            case (short)28132:
                return aMessage.getSessionId();
            case (short)32335:
                return aMessage.getInstrumentSubscriptionConfig();
			// Ids not registered in init, such as -5878 from the config handler, give null, as
			// does a field that is itself null.
			default:
				return null;
        }
    }


	@Override
	public byte[] getCompressedFieldValue( short fieldho_id, InstrumentSubscriptionRequestMessage aMessage ) {
		switch( fieldho_id ) {
			default:
				return null;
		}
	}


	@Override
    public void setFieldValue( short fieldho_id, Object aValue, InstrumentSubscriptionRequestMessage aMessage ) {
        switch( fieldho_id ) {
            case (short)-31160:
                aMessage.setUserId( ( String )aValue );
                break;
            case (short)-29489:
                aMessage.setSynchRequestId( ( Long )aValue );
                break;
            case (short)-28332:
                aMessage.setTimestamp( ( Long )aValue );
                break;
            case (short)-23568:
                aMessage.setCounter( ( Long )aValue );
                break;
            case (short)-23478:
                aMessage.setSourceServiceType( ( String )aValue );
                break;
            case (short)-4784:
                aMessage.setGroupedInstrumentSubscriptionConfig( ( Set )aValue );
                break;
            case (short)9208:
                aMessage.setAccountLoginId( ( String )aValue );
                break;
            case (short)15729:
                aMessage.setSourceNode( ( String )aValue );
                break;
            case (short)17261:
                aMessage.setRequestId( ( String )aValue );
                break;
            case (short)28132:
                aMessage.setSessionId( ( String )aValue );
                break;
            case (short)32335:
                // The raw Map cast confirms only that the value is a Map; its keys and values are
                // not checked.
                aMessage.setInstrumentSubscriptionConfig( ( Map )aValue );
                break;
            // An unknown id is dropped silently and the message is left as it was.
            default:
                // do nothing
                break;
        }
    }


	@Override
	public void setCompressedFieldValue( short fieldho_id, byte[] aValue, InstrumentSubscriptionRequestMessage aMessage ) {
		switch( fieldho_id ) {
			default:
				// do nothing
				break;
		}
	}

    @Override
    public InstrumentSubscriptionRequestMessage createNewInstance() {
        return new InstrumentSubscriptionRequestMessage();
    }

    @Override
    public void setLazyDecodingFieldValue( short fieldho_id, byte[] aValue, InstrumentSubscriptionRequestMessage aMessage ) {
        switch( fieldho_id ) {

            default:
                // do nothing
                break;
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue( short fieldho_id, InstrumentSubscriptionRequestMessage aMessage ) {
        switch( fieldho_id ) {

            default:
                return null;
        }
    }
}
