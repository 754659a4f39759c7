/*
 * Gives generic binary-protocol code id-based access to the nine fields of
 * PartnerInfoUpdateMessage. init records each field's name, short id and class through addField.
 * getFieldValue and setFieldValue switch on the same ids to reach the message's getters and
 * setters, and createNewInstance returns a new empty message. Only wlPartnerId, id -17759, is
 * specific to this message; the other eight ids repeat unchanged in every handler of this package.
 * Every id added in init must also appear as a case label, or the field can never be read or
 * written.
 */
package com.dalralix.dds3.transport.msg.auth;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

/**
 * Binary protocol field accessor for {@link PartnerInfoUpdateMessage}.
 */
public class DirectInvocationHandlerPartnerInfoUpdateMessage
    extends DirectInvocationHandler<PartnerInfoUpdateMessage>
{
    /**
     * Java serialization checks this fixed id when an instance is read back from a stream; a
     * changed value makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 222000000075976697L;

    /**
     * Registers wlPartnerId first and the eight shared fields after it, each with its short id and
     * its boxed value class. All nine classes here are Long or String, so no raw collection type
     * appears in this table.
     */
    @Override
    public void init()
    {
        // The same local is reassigned for each field. Reassigning it cannot alter a FieldInfo
        // that addField has already received.
        FieldInfo<?> fieldInfoTemplate;

        // method: getWlPartnerId
        // method: setWlPartnerId
        // type: Long
        fieldInfoTemplate = new FieldInfo<Long>( "wlPartnerId", ( short ) -17759, Long.class );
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
     * Returns the value of the field selected by id through its getter. For -17759 the result is
     * exactly the Long last stored with setWlPartnerId, because that getter and setter read and
     * write a plain field. An id that init did not register returns null, just like a registered
     * field that is unset.
     */
    @Override
    public Object getFieldValue( short fieldId, PartnerInfoUpdateMessage message )
    {
        Object value = null;
        // For example, fieldId -17759 selects getWlPartnerId, while a fieldId such as 1 matches no
        // label and leaves value at null.
        switch ( fieldId )
        {

            // type: Long
            case ( short ) -17759:
                value = message.getWlPartnerId();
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

            // An id with no case leaves value at null and raises nothing.
            default:
        }
        return value;
    }

    @Override
    public byte[] getCompressedFieldValue( short fieldId, PartnerInfoUpdateMessage message )
    {
        byte[] value = null;
        switch ( fieldId )
        {

            // type: Long
            case ( short ) -17759:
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
     * Stores one field by casting the untyped value to the field's registered class and handing it
     * to the setter. A value of any other class throws ClassCastException before the message
     * changes. A null value passes the cast and is stored as null. An unknown id changes nothing.
     */
    @Override
    public void setFieldValue( short fieldId, Object value, PartnerInfoUpdateMessage message )
    {

        switch ( fieldId )
        {

            // type: Long
            case ( short ) -17759:
                // The cast requires a boxed Long. An Integer 42 fails here instead of becoming
                // 42L, whereas a Long 42 is stored, and getFieldValue(-17759, ...) then returns
                // it.
                message.setWlPartnerId( ( Long ) value );
                break;

            // type: Long
            case ( short ) -29489:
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

            // Unknown ids fall here and leave the message as it was.
            default:
        }
    }

    @Override
    public void setCompressedFieldValue( short fieldId, byte[] data, PartnerInfoUpdateMessage message )
    {

        switch ( fieldId )
        {

            // type: Long
            case ( short ) -17759:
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
     * Each call returns a fresh message from the empty no-argument constructor. Its wlPartnerId
     * starts as null, and no state from this handler or from earlier calls is carried over.
     */
    @Override
    public PartnerInfoUpdateMessage createNewInstance()
    {
        return new PartnerInfoUpdateMessage();
    }

    @Override
    public void setLazyDecodingFieldValue( short fieldId, byte[] data, PartnerInfoUpdateMessage message )
    {

        switch ( fieldId )
        {

            // type: Long
            case ( short ) -17759:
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
    public byte[] getLazyDecodingFieldValue( short fieldId, PartnerInfoUpdateMessage message )
    {
        byte[] value = null;
        switch ( fieldId )
        {

            // type: Long
            case ( short ) -17759:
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
