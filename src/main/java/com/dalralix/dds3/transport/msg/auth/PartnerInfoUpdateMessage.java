/*
 * Adds one nullable Long, wlPartnerId, to the state inherited from ProtocolMessage, whose getters
 * for synchRequestId, userId and the rest are read here only for printing. The copy constructor,
 * equals and hashCode each defer to the parent first and then handle wlPartnerId. Both toString
 * variants list the non-null fields in the same order as the handler's field table. The
 * @DirectHandler annotation names DirectInvocationHandlerPartnerInfoUpdateMessage, which reads and
 * writes wlPartnerId through the getter and setter defined here.
 */
package com.dalralix.dds3.transport.msg.auth;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

@DirectHandler( value = DirectInvocationHandlerPartnerInfoUpdateMessage.class )
public class PartnerInfoUpdateMessage extends ProtocolMessage
{

    /**
     * Java serialization compares this fixed id on deserialization, so changing it breaks reading
     * of previously stored instances.
     */
    private static final long serialVersionUID = 111000000780760808L;

    /**
     * null stands for unset. equals requires both sides to be null, hashCode adds 0 for it, and
     * both toString methods omit it.
     */
    private Long wlPartnerId;

    public PartnerInfoUpdateMessage()
    {
    }

    /**
     * Copies the parent state through super(object), then shares the same Long reference. No
     * deeper copy is needed, because a Long cannot be changed after creation.
     */
    public PartnerInfoUpdateMessage( PartnerInfoUpdateMessage object )
    {
        super( object );
        this.wlPartnerId = object.wlPartnerId;
    }

    public Long getWlPartnerId()
    {
        return wlPartnerId;
    }

    public void setWlPartnerId( Long wlPartnerId )
    {
        this.wlPartnerId = wlPartnerId;
    }

    /**
     * Equal only when the other object is a PartnerInfoUpdateMessage or a subclass, the parent's
     * equals holds, and the wlPartnerId values match. Two nulls count as matching.
     */
    @Override
    public boolean equals( Object o )
    {
        if ( this == o )
        {
            return true;
        }
        if ( !( o instanceof PartnerInfoUpdateMessage ) )
        {
            return false;
        }
        if ( !super.equals( o ) )
        {
            return false;
        }
        PartnerInfoUpdateMessage that = ( PartnerInfoUpdateMessage ) o;
        if ( wlPartnerId != null ? !wlPartnerId.equals( that.wlPartnerId ) : that.wlPartnerId != null )
        {
            return false;
        }
        return true;
    }

    /**
     * Folds wlPartnerId into the parent hash with multiplier 31, using 0 for null. For example, a
     * parent hash of 7 and a wlPartnerId of 5 give 31 * 7 + 5 = 222.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result;
        result = super.hashCode();
        result = prime * result + ( ( wlPartnerId == null ) ? 0 : wlPartnerId.hashCode() );
        return result;
    }

    /**
     * Builds <PartnerInfoUpdateMessage(name=value,...)> from the non-null fields only, formatting
     * each value with the inherited objectToString.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append( "<" );
        sb.append( "PartnerInfoUpdateMessage" );
        sb.append( "(" );
        if ( wlPartnerId != null )
        {
            sb.append( "wlPartnerId" );
            sb.append( "=" );
            sb.append( objectToString( wlPartnerId ) );
        }
        if ( getSynchRequestId() != null )
        {
            sb.append( "," );
            sb.append( "synchRequestId" );
            sb.append( "=" );
            sb.append( objectToString( getSynchRequestId() ) );
        }
        if ( getUserId() != null )
        {
            sb.append( "," );
            sb.append( "userId" );
            sb.append( "=" );
            sb.append( objectToString( getUserId() ) );
        }
        if ( getRequestId() != null )
        {
            sb.append( "," );
            sb.append( "requestId" );
            sb.append( "=" );
            sb.append( objectToString( getRequestId() ) );
        }
        if ( getAccountLoginId() != null )
        {
            sb.append( "," );
            sb.append( "accountLoginId" );
            sb.append( "=" );
            sb.append( objectToString( getAccountLoginId() ) );
        }
        if ( getSourceNode() != null )
        {
            sb.append( "," );
            sb.append( "sourceNode" );
            sb.append( "=" );
            sb.append( objectToString( getSourceNode() ) );
        }
        if ( getSourceServiceType() != null )
        {
            sb.append( "," );
            sb.append( "sourceServiceType" );
            sb.append( "=" );
            sb.append( objectToString( getSourceServiceType() ) );
        }
        if ( getTimestamp() != null )
        {
            sb.append( "," );
            sb.append( "timestamp" );
            sb.append( "=" );
            sb.append( objectToString( getTimestamp() ) );
        }
        if ( getCounter() != null )
        {
            sb.append( "," );
            sb.append( "counter" );
            sb.append( "=" );
            sb.append( objectToString( getCounter() ) );
        }
        sb.append( ")" );
        sb.append( ">" );
        return sb.toString();
    }

    /**
     * Renders the same text as toString() but caps it at length characters. A running budget goes
     * to objectToString for each value. If the text still exceeds the cap, it is cut to length - 3
     * characters and "..." is appended, so the result is exactly length long. A cap of 3 or less
     * returns an empty string, which also keeps setLength from receiving a negative value.
     */
    @Override
    public String toString( int length )
    {
        int originalLength = length;
        if ( length <= 3 )
        {
            return "";
        }
        
        length += 1;
        StringBuilder sb = new StringBuilder();
        String text = null;
        text = "<PartnerInfoUpdateMessage(";
        sb.append( text );
        // The fixed prefix is 26 characters. With a cap of 20 it already overflows, and the final
        // cut keeps the first 17 characters followed by "...".
        length -= text.length();
        
        if ( wlPartnerId != null )
        {
            sb.append( "wlPartnerId" );
            sb.append( "=" );
            // 12 is the length of "wlPartnerId=". Each later block subtracts 1 for its comma and
            // then its name length plus 1 for the equals sign, such as 15 for "synchRequestId=".
            length -= 12;
            text = objectToString( wlPartnerId, length );
            sb.append( text );
            length -= text.length();
        }
        if ( getSynchRequestId() != null )
        {
            sb.append( "," );
            length -= 1;
            sb.append( "synchRequestId" );
            sb.append( "=" );
            length -= 15;
            text = objectToString( getSynchRequestId(), length );
            sb.append( text );
            length -= text.length();
        }
        if ( getUserId() != null )
        {
            sb.append( "," );
            length -= 1;
            sb.append( "userId" );
            sb.append( "=" );
            length -= 7;
            text = objectToString( getUserId(), length );
            sb.append( text );
            length -= text.length();
        }
        if ( getRequestId() != null )
        {
            sb.append( "," );
            length -= 1;
            sb.append( "requestId" );
            sb.append( "=" );
            length -= 10;
            text = objectToString( getRequestId(), length );
            sb.append( text );
            length -= text.length();
        }
        if ( getAccountLoginId() != null )
        {
            sb.append( "," );
            length -= 1;
            sb.append( "accountLoginId" );
            sb.append( "=" );
            length -= 15;
            text = objectToString( getAccountLoginId(), length );
            sb.append( text );
            length -= text.length();
        }
        if ( getSourceNode() != null )
        {
            sb.append( "," );
            length -= 1;
            sb.append( "sourceNode" );
            sb.append( "=" );
            length -= 11;
            text = objectToString( getSourceNode(), length );
            sb.append( text );
            length -= text.length();
        }
        if ( getSourceServiceType() != null )
        {
            sb.append( "," );
            length -= 1;
            sb.append( "sourceServiceType" );
            sb.append( "=" );
            length -= 18;
            text = objectToString( getSourceServiceType(), length );
            sb.append( text );
            length -= text.length();
        }
        if ( getTimestamp() != null )
        {
            sb.append( "," );
            length -= 1;
            sb.append( "timestamp" );
            sb.append( "=" );
            length -= 10;
            text = objectToString( getTimestamp(), length );
            sb.append( text );
            length -= text.length();
        }
        if ( getCounter() != null )
        {
            sb.append( "," );
            length -= 1;
            sb.append( "counter" );
            sb.append( "=" );
            length -= 8;
            text = objectToString( getCounter(), length );
            sb.append( text );
            length -= text.length();
        }
        sb.append( ")" );
        sb.append( ">" );
        length -= 2;
        
        // The budget only guides objectToString; this comparison with the original cap is what
        // actually bounds the result.
        if( sb.length() > originalLength)
        {
            sb.setLength( originalLength - 3 );
            sb.append( "..." );
        }
        
        return sb.toString();
    }

}
