/*
 * Exposes the nine fields of UserSessionUpdateMessage to generic binary-protocol code through
 * short numeric ids. init registers each field's name, id and class via addField. getFieldValue
 * and setFieldValue switch on those ids to call the corresponding getter or setter, and
 * createNewInstance returns a new message of this type. accountIds, id 18771, is specific to this
 * message, while the other eight ids are the same in all four handlers of this package. The
 * registration list and every switch must use the same id set.
 */
package com.dalralix.dds3.transport.msg.auth;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.Set;

/**
 * Binary protocol field accessor for {@link UserSessionUpdateMessage}.
 */
public class DirectInvocationHandlerUserSessionUpdateMessage extends DirectInvocationHandler<UserSessionUpdateMessage>
{
    /**
     * Java serialization checks this constant when reading a stored instance; if it changes, forms
     * written earlier no longer deserialize.
     */
    private static final long serialVersionUID = 221999998581132132L;

    /**
     * Registers accountIds first and counter last, each with its name, short id and class.
     * accountIds uses the raw Set class, so its element type is not recorded. A field added here
     * without matching cases in getFieldValue and setFieldValue would be listed but unreachable.
     */
    @SuppressWarnings( "unchecked" )
    @Override
    public void init()
    {
        // The local is overwritten for each field. Overwriting it cannot change a FieldInfo that
        // addField has already taken.
        FieldInfo<?> fieldInfoTemplate;

        // method: getAccountIds
        // method: setAccountIds
        // type: Set
        fieldInfoTemplate = new FieldInfo<Set>( "accountIds", ( short ) 18771, Set.class );
        addField( fieldInfoTemplate );

        // method: getSynchRequestId
        // method: setSynchRequestId
        // type: Long
        fieldInfoTemplate = new FieldInfo<Long>( "synchRequestId", ( short ) -29489, Long.class );
        addField( fieldInfoTemplate );

        // method: getUserId
        // method: setUserId
        // type: String
        fieldInfoTemplate = new FieldInfo<String>( "userId", ( short ) -31160, String.class );
        addField( fieldInfoTemplate );

        // method: getRequestId
        // method: setRequestId
        // type: String
        fieldInfoTemplate = new FieldInfo<String>( "requestId", ( short ) 17261, String.class );
        addField( fieldInfoTemplate );

        // method: getAccountLoginId
        // method: setAccountLoginId
        // type: String
        fieldInfoTemplate = new FieldInfo<String>( "accountLoginId", ( short ) 9208, String.class );
        addField( fieldInfoTemplate );

        // method: getSourceNode
        // method: setSourceNode
        // type: String
        fieldInfoTemplate = new FieldInfo<String>( "sourceNode", ( short ) 15729, String.class );
        addField( fieldInfoTemplate );

        // method: getSourceServiceType
        // method: setSourceServiceType
        // type: String
        fieldInfoTemplate = new FieldInfo<String>( "sourceServiceType", ( short ) -23478, String.class );
        addField( fieldInfoTemplate );

        // method: getTimestamp
        // method: setTimestamp
        // type: Long
        fieldInfoTemplate = new FieldInfo<Long>( "timestamp", ( short ) -28332, Long.class );
        addField( fieldInfoTemplate );

        // method: getCounter
        // method: setCounter
        // type: Long
        fieldInfoTemplate = new FieldInfo<Long>( "counter", ( short ) -23568, Long.class );
        addField( fieldInfoTemplate );

    }

    /**
     * Returns the result of the getter that matches the id. Ids not registered in init leave value
     * at null, which looks the same to the caller as a registered field that is null.
     */
    @Override
    public Object getFieldValue( short fieldId, UserSessionUpdateMessage message )
    {
        Object value = null;
        // For example, fieldId 18771 returns getAccountIds(), fieldId -23568 returns getCounter(),
        // and fieldId 0 hits no case and returns null.
        switch ( fieldId )
        {

            // type: Set
            case ( short ) 18771:
                value = message.getAccountIds();
                break;

            // type: Long
            case ( short ) -29489:
                value = message.getSynchRequestId();
                break;

            // type: String
            case ( short ) -31160:
                value = message.getUserId();
                break;

            // type: String
            case ( short ) 17261:
                value = message.getRequestId();
                break;

            // type: String
            case ( short ) 9208:
                value = message.getAccountLoginId();
                break;

            // type: String
            case ( short ) 15729:
                value = message.getSourceNode();
                break;

            // type: String
            case ( short ) -23478:
                value = message.getSourceServiceType();
                break;

            // type: Long
            case ( short ) -28332:
                value = message.getTimestamp();
                break;

            // type: Long
            case ( short ) -23568:
                value = message.getCounter();
                break;

            // Unmatched ids keep value at null without any error.
            default:
        }
        return value;
    }

    @Override
    public byte[] getCompressedFieldValue( short fieldId, UserSessionUpdateMessage message )
    {
        byte[] value = null;
        switch ( fieldId )
        {

            // type: Set
            case ( short ) 18771:
                break;

            // type: Long
            case ( short ) -29489:
                break;

            // type: String
            case ( short ) -31160:
                break;

            // type: String
            case ( short ) 17261:
                break;

            // type: String
            case ( short ) 9208:
                break;

            // type: String
            case ( short ) 15729:
                break;

            // type: String
            case ( short ) -23478:
                break;

            // type: Long
            case ( short ) -28332:
                break;

            // type: Long
            case ( short ) -23568:
                break;

            default:
        }
        return value;
    }

    /**
     * Sends the untyped value to the chosen field's setter after casting it to that field's
     * registered class. A mismatched class throws ClassCastException before the message changes. A
     * null value passes the cast and reaches the setter as null. An unregistered id alters
     * nothing.
     */
    @Override
    public void setFieldValue( short fieldId, Object value, UserSessionUpdateMessage message )
    {

        switch ( fieldId )
        {

            // type: Set
            case ( short ) 18771:
                // The raw Set cast only checks that value is a Set of some kind. Its elements are
                // not checked, so a Set of any content is accepted.
                message.setAccountIds( ( Set ) value );
                break;

            // type: Long
            case ( short ) -29489:
                // Only a boxed Long passes: an Integer such as 3 throws ClassCastException rather
                // than becoming 3L.
                message.setSynchRequestId( ( Long ) value );
                break;

            // type: String
            case ( short ) -31160:
                message.setUserId( ( String ) value );
                break;

            // type: String
            case ( short ) 17261:
                message.setRequestId( ( String ) value );
                break;

            // type: String
            case ( short ) 9208:
                message.setAccountLoginId( ( String ) value );
                break;

            // type: String
            case ( short ) 15729:
                message.setSourceNode( ( String ) value );
                break;

            // type: String
            case ( short ) -23478:
                message.setSourceServiceType( ( String ) value );
                break;

            // type: Long
            case ( short ) -28332:
                message.setTimestamp( ( Long ) value );
                break;

            // type: Long
            case ( short ) -23568:
                message.setCounter( ( Long ) value );
                break;

            // No matching id: the message is left untouched and no error is raised.
            default:
        }
    }

    @Override
    public void setCompressedFieldValue( short fieldId, byte[] data, UserSessionUpdateMessage message )
    {

        switch ( fieldId )
        {

            // type: Set
            case ( short ) 18771:
                break;

            // type: Long
            case ( short ) -29489:
                break;

            // type: String
            case ( short ) -31160:
                break;

            // type: String
            case ( short ) 17261:
                break;

            // type: String
            case ( short ) 9208:
                break;

            // type: String
            case ( short ) 15729:
                break;

            // type: String
            case ( short ) -23478:
                break;

            // type: Long
            case ( short ) -28332:
                break;

            // type: Long
            case ( short ) -23568:
                break;

            default:
        }
    }

    /**
     * Returns a distinct message from the no-argument constructor on every call, with nothing
     * carried over from earlier calls.
     */
    @Override
    public UserSessionUpdateMessage createNewInstance()
    {
        return new UserSessionUpdateMessage();
    }

    @Override
    public void setLazyDecodingFieldValue( short fieldId, byte[] data, UserSessionUpdateMessage message )
    {

        switch ( fieldId )
        {

            // type: Set
            case ( short ) 18771:
                break;

            // type: Long
            case ( short ) -29489:
                break;

            // type: String
            case ( short ) -31160:
                break;

            // type: String
            case ( short ) 17261:
                break;

            // type: String
            case ( short ) 9208:
                break;

            // type: String
            case ( short ) 15729:
                break;

            // type: String
            case ( short ) -23478:
                break;

            // type: Long
            case ( short ) -28332:
                break;

            // type: Long
            case ( short ) -23568:
                break;

            default:
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue( short fieldId, UserSessionUpdateMessage message )
    {
        byte[] value = null;
        switch ( fieldId )
        {

            // type: Set
            case ( short ) 18771:
                break;

            // type: Long
            case ( short ) -29489:
                break;

            // type: String
            case ( short ) -31160:
                break;

            // type: String
            case ( short ) 17261:
                break;

            // type: String
            case ( short ) 9208:
                break;

            // type: String
            case ( short ) 15729:
                break;

            // type: String
            case ( short ) -23478:
                break;

            // type: Long
            case ( short ) -28332:
                break;

            // type: Long
            case ( short ) -23568:
                break;

            default:
        }
        return value;
    }

}
