/*
 * Maps the nine fields of AuthSessionUpdateMessage to short numeric ids so that generic
 * binary-protocol code can reach them through one handler object. init registers each field's
 * name, id and Java class through addField. getFieldValue and setFieldValue then switch on those
 * same ids to call the matching getter or setter, and createNewInstance supplies a new message of
 * this type. The ids in init must agree with the case labels of every switch in the class. Eight
 * of the ids are the same in all four handlers of this package; only details, id 14834, belongs to
 * this message alone.
 */
package com.dalralix.dds3.transport.msg.auth;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.Map;

/**
 * Binary protocol field accessor for {@link AuthSessionUpdateMessage}.
 */
public class DirectInvocationHandlerAuthSessionUpdateMessage extends DirectInvocationHandler<AuthSessionUpdateMessage>
{
    /**
     * Java serialization compares this fixed id when reading back a stored instance, so changing
     * it makes earlier serialized forms fail to load with an InvalidClassException.
     */
    private static final long serialVersionUID = 221999999791213761L;

    /**
     * Registers one FieldInfo per field, in order from details first to counter last, each
     * carrying the field name, its short id and its value class. The details entry uses the raw
     * Map class, so no key or value types are recorded for it. Every id passed here needs a
     * matching case in getFieldValue and setFieldValue; otherwise that field is registered but can
     * never be read or written through this handler.
     */
    @SuppressWarnings( "unchecked" )
    @Override
    public void init()
    {
        // One local variable is reused for every registration. Reassigning it after addField
        // cannot change the object that was already passed in, so each field keeps its own
        // FieldInfo.
        FieldInfo<?> fieldInfoTemplate;

        // method: getDetails
        // method: setDetails
        // type: Map
        fieldInfoTemplate = new FieldInfo<Map>( "details", ( short ) 14834, Map.class );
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
     * Reads one field by calling its getter, chosen by id. An id that init did not register falls
     * through to the empty default and yields null. A caller cannot tell that null apart from a
     * registered field whose current value is null.
     */
    @Override
    public Object getFieldValue( short fieldId, AuthSessionUpdateMessage message )
    {
        Object value = null;
        // For example, fieldId -28332 selects the timestamp getter, while a fieldId of 0 matches
        // no case and leaves value at null.
        switch ( fieldId )
        {

            // type: Map
            case ( short ) 14834:
                value = message.getDetails();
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

            // Unknown ids take no action here, so no exception marks a bad id.
            default:
        }
        return value;
    }

    @Override
    public byte[] getCompressedFieldValue( short fieldId, AuthSessionUpdateMessage message )
    {
        byte[] value = null;
        switch ( fieldId )
        {

            // type: Map
            case ( short ) 14834:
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
     * Writes one field by casting the untyped value to the field's registered class and passing it
     * to the setter. A value of the wrong class fails with a ClassCastException before the setter
     * runs. A null value passes every cast and reaches the setter as null. An unregistered id
     * changes nothing.
     */
    @Override
    public void setFieldValue( short fieldId, Object value, AuthSessionUpdateMessage message )
    {

        switch ( fieldId )
        {

            // type: Map
            case ( short ) 14834:
                // The raw Map cast checks only that value is some Map. Its keys and values are not
                // checked here, so a Map with any content is accepted.
                message.setDetails( ( Map ) value );
                break;

            // type: Long
            case ( short ) -29489:
                // The cast requires a boxed Long: a boxed Integer such as 5 throws
                // ClassCastException rather than widening to 5L.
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

            // Unknown ids leave the message untouched and raise nothing.
            default:
        }
    }

    @Override
    public void setCompressedFieldValue( short fieldId, byte[] data, AuthSessionUpdateMessage message )
    {

        switch ( fieldId )
        {

            // type: Map
            case ( short ) 14834:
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
     * Each call builds a separate message with the no-argument constructor. Nothing from earlier
     * calls or from this handler is copied into it.
     */
    @Override
    public AuthSessionUpdateMessage createNewInstance()
    {
        return new AuthSessionUpdateMessage();
    }

    @Override
    public void setLazyDecodingFieldValue( short fieldId, byte[] data, AuthSessionUpdateMessage message )
    {

        switch ( fieldId )
        {

            // type: Map
            case ( short ) 14834:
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
    public byte[] getLazyDecodingFieldValue( short fieldId, AuthSessionUpdateMessage message )
    {
        byte[] value = null;
        switch ( fieldId )
        {

            // type: Map
            case ( short ) 14834:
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
