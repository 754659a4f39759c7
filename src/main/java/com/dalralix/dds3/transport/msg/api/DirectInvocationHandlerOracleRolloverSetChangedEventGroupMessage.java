/*
 * Connects the nine fields of OracleRolloverSetChangedEventGroupMessage to short ids so the
 * DirectInvocationHandler base can read and write them through direct accessor calls. init
 * registers each field's name, id and type, the two switches map those ids to getters and setters,
 * and createNewInstance builds the empty target. Apart from rolloverSetIds, every field uses a
 * name and id shared with the sibling handlers. Compressed and lazy-decoding hooks handle no ids.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

@SuppressWarnings("all")
public class DirectInvocationHandlerOracleRolloverSetChangedEventGroupMessage extends DirectInvocationHandler<OracleRolloverSetChangedEventGroupMessage> {
	
	/**
	 * Matters only if this handler is serialized with Java serialization; a different value
	 * rejects stored instances.
	 */
	private static final long serialVersionUID = 222000000955395530L;
	
	@Override
    public void init() {
		FieldInfo<?> fieldInfo1;
		
		// Here rolloverSetIds is a single String under id -3707; the setter cast below uses String
		// to match.
		fieldInfo1 = new FieldInfo<>("rolloverSetIds", (short)-3707, String.class);
		addField( fieldInfo1 );

		// No sessionId is registered for this message, so id 28132 reaches the default in both
		// switches.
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
    public Object getFieldValue( short fieldho_id, OracleRolloverSetChangedEventGroupMessage aMessage ) {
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
            case (short)-3707:
                return aMessage.getRolloverSetIds();
            case (short)9208:
                return aMessage.getAccountLoginId();
            case (short)15729:
                return aMessage.getSourceNode();
            case (short)17261:
                return aMessage.getRequestId();
			// Unregistered ids, including 28132 here, return null.
			default:
				return null;
        }
    }


	@Override
	public byte[] getCompressedFieldValue( short fieldho_id, OracleRolloverSetChangedEventGroupMessage aMessage ) {
		switch( fieldho_id ) {
			default:
				return null;
		}
	}


	@Override
    public void setFieldValue( short fieldho_id, Object aValue, OracleRolloverSetChangedEventGroupMessage aMessage ) {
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
            case (short)-3707:
                aMessage.setRolloverSetIds( ( String )aValue );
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
            // Unknown ids leave the message untouched without an error.
            default:
                // do nothing
                break;
        }
    }


	@Override
	public void setCompressedFieldValue( short fieldho_id, byte[] aValue, OracleRolloverSetChangedEventGroupMessage aMessage ) {
		switch( fieldho_id ) {
			default:
				// do nothing
				break;
		}
	}

    @Override
    public OracleRolloverSetChangedEventGroupMessage createNewInstance() {
        return new OracleRolloverSetChangedEventGroupMessage();
    }

    @Override
    public void setLazyDecodingFieldValue( short fieldho_id, byte[] aValue, OracleRolloverSetChangedEventGroupMessage aMessage ) {
        switch( fieldho_id ) {

            default:
                // do nothing
                break;
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue( short fieldho_id, OracleRolloverSetChangedEventGroupMessage aMessage ) {
        switch( fieldho_id ) {

            default:
                return null;
        }
    }
}
