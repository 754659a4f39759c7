/*
 * Lets generic binary-protocol code reach the nine fields of UserCredentialsChangedMessage by
 * short numeric id. init records each field's name, id and class with addField. getFieldValue and
 * setFieldValue dispatch on the same ids to the matching getter or setter, and createNewInstance
 * produces a new message of this type. loginsByAccountType, id 15380, is the only field not shared
 * with the other handlers in this package; the remaining eight ids are identical in all four. The
 * ids listed in init and the case labels of each switch must stay in step.
 */
package com.dalralix.dds3.transport.msg.auth;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.Map;

/**
 * Binary protocol field accessor for {@link UserCredentialsChangedMessage}.
 */
public class DirectInvocationHandlerUserCredentialsChangedMessage
    extends DirectInvocationHandler<UserCredentialsChangedMessage>
{
    /**
     * Java serialization compares this fixed id when deserializing; altering it makes instances
     * serialized before the change fail to load.
     */
    private static final long serialVersionUID = 221999997997523699L;

    /**
     * Adds one FieldInfo per field, starting with loginsByAccountType and ending with counter. The
     * Map entry is registered with the raw Map class, so no key or value types are recorded. Any
     * id added here needs a case in both getFieldValue and setFieldValue, or the field can be
     * registered but never reached.
     */
    @SuppressWarnings( "unchecked" )
    @Override
    public void init()
    {
        // A single local holds each new FieldInfo in turn. Reassigning the local does not affect
        // objects already handed to addField.
        FieldInfo<?> fieldInfoTemplate;

        // method: getLoginsByAccountType
        // method: setLoginsByAccountType
        // type: Map
        fieldInfoTemplate =
            new FieldInfo<Map>( "loginsByAccountType", ( short ) 15380, Map.class );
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
     * Selects the getter by id and returns whatever it yields. An id missing from init ends in the
     * empty default and returns null. The caller cannot distinguish that null from a registered
     * field currently holding null.
     */
    @Override
    public Object getFieldValue( short fieldId, UserCredentialsChangedMessage message )
    {
        Object value = null;
        // For example, fieldId 15380 returns getLoginsByAccountType(), fieldId -31160 returns
        // getUserId(), and fieldId 0 matches nothing and returns null.
        switch ( fieldId )
        {

            // type: Map
            case ( short ) 15380:
                value = message.getLoginsByAccountType();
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

            // No case matched: value stays null and nothing is thrown.
            default:
        }
        return value;
    }

    @Override
    public byte[] getCompressedFieldValue( short fieldId, UserCredentialsChangedMessage message )
    {
        byte[] value = null;
        switch ( fieldId )
        {

            // type: Map
            case ( short ) 15380:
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
     * Casts the untyped value to the registered class of the chosen field and passes it to that
     * field's setter. A value of the wrong class throws ClassCastException before any setter runs.
     * null passes the cast and is handed on as null. An id without a case leaves the message
     * unchanged.
     */
    @Override
    public void setFieldValue( short fieldId, Object value, UserCredentialsChangedMessage message )
    {

        switch ( fieldId )
        {

            // type: Map
            case ( short ) 15380:
                // The raw Map cast only confirms that value is a Map. Neither its keys nor its
                // values are checked, so any Map is accepted.
                message.setLoginsByAccountType( ( Map ) value );
                break;

            // type: Long
            case ( short ) -29489:
                // Requires a boxed Long: passing an Integer such as 7 throws ClassCastException
                // instead of widening to 7L.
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

            // An unknown id does nothing and reports nothing.
            default:
        }
    }

    @Override
    public void setCompressedFieldValue( short fieldId, byte[] data, UserCredentialsChangedMessage message )
    {

        switch ( fieldId )
        {

            // type: Map
            case ( short ) 15380:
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
     * Builds an independent message with the no-argument constructor on each call. Nothing is
     * copied from earlier instances or from this handler.
     */
    @Override
    public UserCredentialsChangedMessage createNewInstance()
    {
        return new UserCredentialsChangedMessage();
    }

    @Override
    public void setLazyDecodingFieldValue( short fieldId, byte[] data, UserCredentialsChangedMessage message )
    {

        switch ( fieldId )
        {

            // type: Map
            case ( short ) 15380:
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
    public byte[] getLazyDecodingFieldValue( short fieldId, UserCredentialsChangedMessage message )
    {
        byte[] value = null;
        switch ( fieldId )
        {

            // type: Map
            case ( short ) 15380:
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
