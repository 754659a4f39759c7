/*
 * Links the eighteen fields of InstrumentSubscriptionResult to short ids so the
 * DirectInvocationHandler base can get and set them one at a time. init registers name, id and
 * type for each field. getFieldValue and setFieldValue switch over the same ids to call the right
 * accessor. createNewInstance produces the empty result to fill. Several field types come from
 * other packages (SubscribeResult, InstrumentStatusUpdateMessage, CurrencyMarket), which is why
 * the extra imports are needed. The compressed and lazy-decoding hooks handle no ids.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds3.transport.msg.ddsApi.SubscribeResult;
import com.dalralix.dds3.transport.msg.feeder.InstrumentStatusUpdateMessage;
import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;

import java.util.Map;
import java.util.Set;

@SuppressWarnings("all")
public class DirectInvocationHandlerInstrumentSubscriptionResult extends DirectInvocationHandler<InstrumentSubscriptionResult> {
	
	/**
	 * Only relevant if this handler is serialized with Java serialization; changing it makes
	 * stored forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 222000000811905528L;
	
	@Override
    public void init() {
		FieldInfo<?> fieldInfo1;
		
		// Message-typed fields such as this one are registered with their class, and setFieldValue
		// casts to that same class; the two must change together.
		fieldInfo1 = new FieldInfo<>("subscribeToTicksResult", (short)21662, SubscribeResult.class);
		addField( fieldInfo1 );

		fieldInfo1 = new FieldInfo<>("instrumentStatus", (short)-22258, InstrumentStatusUpdateMessage.class);
		addField( fieldInfo1 );

		// The lastTick field is typed as CurrencyMarket, imported from the dds4 system package
		// rather than this one.
		fieldInfo1 = new FieldInfo<>("lastTick", (short)12521, CurrencyMarket.class);
		addField( fieldInfo1 );

		fieldInfo1 = new FieldInfo<>("instrumentInfo", (short)-4609, InstrumentInfo.class);
		addField( fieldInfo1 );

		// Both firstTimes and holidaySchedule below are registered as raw Map.class, so their key
		// and value types are not recorded in the descriptor.
		fieldInfo1 = new FieldInfo<>("firstTimes", (short)-4359, Map.class);
		addField( fieldInfo1 );

		// Registered as raw Set.class; the element type of splits is not recorded.
		fieldInfo1 = new FieldInfo<>("splits", (short)-28370, Set.class);
		addField( fieldInfo1 );

		fieldInfo1 = new FieldInfo<>("lastFxSentimentIndex", (short)-9141, FxSentimentIndex.class);
		addField( fieldInfo1 );

		fieldInfo1 = new FieldInfo<>("lastRolloverDetails", (short)26708, RolloverDetails.class);
		addField( fieldInfo1 );

		fieldInfo1 = new FieldInfo<>("holidaySchedule", (short)-11433, Map.class);
		addField( fieldInfo1 );

		// The nine fields from here on repeat the names and ids shared with the sibling handlers,
		// such as -28332 for timestamp and -23568 for counter.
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
    public Object getFieldValue( short fieldho_id, InstrumentSubscriptionResult aMessage ) {
        // Cases are sorted by numeric id, from -31160 up to 28132, not by registration order;
        // adding a field needs a case in both switches plus an init entry, with no repeated id.
        switch( fieldho_id ) {
            case (short)-31160:
                return aMessage.getUserId();
            case (short)-29489:
                return aMessage.getSynchRequestId();
            case (short)-28370:
                return aMessage.getSplits();
            case (short)-28332:
                return aMessage.getTimestamp();
            case (short)-23568:
                return aMessage.getCounter();
            case (short)-23478:
                return aMessage.getSourceServiceType();
            case (short)-22258:
                return aMessage.getInstrumentStatus();
            case (short)-11433:
                return aMessage.getHolidaySchedule();
            case (short)-9141:
                return aMessage.getLastFxSentimentIndex();
            case (short)-4609:
                return aMessage.getInstrumentInfo();
            case (short)-4359:
                return aMessage.getFirstTimes();
            case (short)9208:
                return aMessage.getAccountLoginId();
            case (short)12521:
                return aMessage.getLastTick();
            case (short)15729:
                return aMessage.getSourceNode();
            case (short)17261:
                return aMessage.getRequestId();
            case (short)21662:
                return aMessage.getSubscribeToTicksResult();
            case (short)26708:
                return aMessage.getLastRolloverDetails();
            case (short)28132:
                return aMessage.getSessionId();
			// An unregistered id gives null, the same result as a registered field whose value is
			// null.
			default:
				return null;
        }
    }


	@Override
	public byte[] getCompressedFieldValue( short fieldho_id, InstrumentSubscriptionResult aMessage ) {
		switch( fieldho_id ) {
			default:
				return null;
		}
	}


	@Override
    public void setFieldValue( short fieldho_id, Object aValue, InstrumentSubscriptionResult aMessage ) {
        switch( fieldho_id ) {
            case (short)-31160:
                aMessage.setUserId( ( String )aValue );
                break;
            case (short)-29489:
                aMessage.setSynchRequestId( ( Long )aValue );
                break;
            case (short)-28370:
                aMessage.setSplits( ( Set )aValue );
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
            case (short)-22258:
                // The cast names the imported InstrumentStatusUpdateMessage, so it must match the
                // class given to FieldInfo for id -22258.
                aMessage.setInstrumentStatus( ( InstrumentStatusUpdateMessage )aValue );
                break;
            case (short)-11433:
                // The raw Map casts here and for firstTimes check only that the value is a Map.
                aMessage.setHolidaySchedule( ( Map )aValue );
                break;
            case (short)-9141:
                aMessage.setLastFxSentimentIndex( ( FxSentimentIndex )aValue );
                break;
            case (short)-4609:
                aMessage.setInstrumentInfo( ( InstrumentInfo )aValue );
                break;
            case (short)-4359:
                aMessage.setFirstTimes( ( Map )aValue );
                break;
            case (short)9208:
                aMessage.setAccountLoginId( ( String )aValue );
                break;
            case (short)12521:
                aMessage.setLastTick( ( CurrencyMarket )aValue );
                break;
            case (short)15729:
                aMessage.setSourceNode( ( String )aValue );
                break;
            case (short)17261:
                aMessage.setRequestId( ( String )aValue );
                break;
            case (short)21662:
                aMessage.setSubscribeToTicksResult( ( SubscribeResult )aValue );
                break;
            case (short)26708:
                aMessage.setLastRolloverDetails( ( RolloverDetails )aValue );
                break;
            case (short)28132:
                aMessage.setSessionId( ( String )aValue );
                break;
            // An unknown id changes nothing and reports nothing.
            default:
                // do nothing
                break;
        }
    }


	@Override
	public void setCompressedFieldValue( short fieldho_id, byte[] aValue, InstrumentSubscriptionResult aMessage ) {
		switch( fieldho_id ) {
			default:
				// do nothing
				break;
		}
	}

    @Override
    public InstrumentSubscriptionResult createNewInstance() {
        return new InstrumentSubscriptionResult();
    }

    @Override
    public void setLazyDecodingFieldValue( short fieldho_id, byte[] aValue, InstrumentSubscriptionResult aMessage ) {
        switch( fieldho_id ) {

            default:
                // do nothing
                break;
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue( short fieldho_id, InstrumentSubscriptionResult aMessage ) {
        switch( fieldho_id ) {

            default:
                return null;
        }
    }
}
