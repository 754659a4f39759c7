/*
 * Maps each of the twenty InstrumentSubscriptionConfig fields to a short id so that code driving
 * the DirectInvocationHandler base can read and write the message field by field through direct
 * getter and setter calls. init registers one FieldInfo (name, id, declared type) per field.
 * getFieldValue and setFieldValue switch on those same ids to reach the matching accessor.
 * createNewInstance supplies the empty object those setters fill. An id must agree across all
 * three places; a field missing from one switch is registered but never read or written. The
 * compressed and lazy-decoding hooks hold no cases, so every id falls through to their defaults.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.Set;

/**
 * Silences compiler warnings such as the rawtypes ones raised by the plain Set casts in
 * setFieldValue.
 */
@SuppressWarnings("all")
public class DirectInvocationHandlerInstrumentSubscriptionConfig extends DirectInvocationHandler<InstrumentSubscriptionConfig> {
	
	/**
	 * If instances of this handler go through Java serialization, a stored form made with a
	 * different value fails to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 222000000391539997L;
	
	@Override
    public void init() {
		// One local is reused for every descriptor; each assignment builds a new FieldInfo, and
		// addField has already received the previous one, so reuse loses nothing.
		FieldInfo<?> fieldInfo1;
		
		// Each descriptor pairs the accessor's property name with an id and a type. The literal is
		// an int narrowed to short; -5878 lies inside -32768..32767, so the cast keeps the value
		// unchanged.
		fieldInfo1 = new FieldInfo<>("subscribeToTicksAction", (short)-5878, TicksSubscribeAction.class);
		addField( fieldInfo1 );

		// The type is registered as primitive boolean.class, yet setFieldValue casts the incoming
		// value to the wrapper Boolean, so callers hand over boxed values.
		fieldInfo1 = new FieldInfo<>("needLastTick", (short)-1766, boolean.class);
		addField( fieldInfo1 );

		fieldInfo1 = new FieldInfo<>("needInstrumentInfo", (short)20437, boolean.class);
		addField( fieldInfo1 );

		fieldInfo1 = new FieldInfo<>("needFirstTimes", (short)15839, boolean.class);
		addField( fieldInfo1 );

		fieldInfo1 = new FieldInfo<>("needInstrumentStatus", (short)21649, boolean.class);
		addField( fieldInfo1 );

		fieldInfo1 = new FieldInfo<>("subscribeOnRollovers", (short)-16352, boolean.class);
		addField( fieldInfo1 );

		fieldInfo1 = new FieldInfo<>("subscribeOnSplits", (short)28892, boolean.class);
		addField( fieldInfo1 );

		fieldInfo1 = new FieldInfo<>("subscribeOnFxSentimentIndex", (short)5576, boolean.class);
		addField( fieldInfo1 );

		// Only raw Set.class is recorded, so the element type of instruments is not part of the
		// descriptor.
		fieldInfo1 = new FieldInfo<>("instruments", (short)-10266, Set.class);
		addField( fieldInfo1 );

		fieldInfo1 = new FieldInfo<>("holidayScheduleTypes", (short)-5952, Set.class);
		addField( fieldInfo1 );

		fieldInfo1 = new FieldInfo<>("ignoreFeedCommission", (short)25402, boolean.class);
		addField( fieldInfo1 );

		// From here down, the names and ids match those registered by the other handlers in this
		// package, for example 28132 for sessionId and -31160 for userId.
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
    public Object getFieldValue( short fieldho_id, InstrumentSubscriptionConfig aMessage ) {
        // Cases run in ascending id order rather than init order; Java switch matches by value, so
        // order has no effect. Two fields given the same id would be a compile error as duplicate
        // case labels. Example: id -1766 returns isNeedLastTick().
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
            case (short)-16352:
                return aMessage.isSubscribeOnRollovers();
            case (short)-10266:
                return aMessage.getInstruments();
            case (short)-5952:
                return aMessage.getHolidayScheduleTypes();
            case (short)-5878:
                return aMessage.getSubscribeToTicksAction();
            case (short)-1766:
                return aMessage.isNeedLastTick();
            case (short)5576:
                return aMessage.isSubscribeOnFxSentimentIndex();
            case (short)9208:
                return aMessage.getAccountLoginId();
            case (short)15729:
                return aMessage.getSourceNode();
            case (short)15839:
                return aMessage.isNeedFirstTimes();
            case (short)17261:
                return aMessage.getRequestId();
            case (short)20437:
                return aMessage.isNeedInstrumentInfo();
            case (short)21649:
                return aMessage.isNeedInstrumentStatus();
            case (short)25402:
                return aMessage.isIgnoreFeedCommission();
            case (short)28132:
                return aMessage.getSessionId();
            case (short)28892:
                return aMessage.isSubscribeOnSplits();
			// An id this handler never registered, such as 32335, which the request-message
			// handler uses, yields null. A field whose getter returns null is indistinguishable
			// from an unknown id.
			default:
				return null;
        }
    }


	@Override
	public byte[] getCompressedFieldValue( short fieldho_id, InstrumentSubscriptionConfig aMessage ) {
		switch( fieldho_id ) {
			default:
				return null;
		}
	}


	@Override
    public void setFieldValue( short fieldho_id, Object aValue, InstrumentSubscriptionConfig aMessage ) {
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
            case (short)-16352:
                aMessage.setSubscribeOnRollovers( ( Boolean )aValue );
                break;
            case (short)-10266:
                // The raw Set cast checks only that the value is a Set; its elements are not
                // checked here.
                aMessage.setInstruments( ( Set )aValue );
                break;
            case (short)-5952:
                aMessage.setHolidayScheduleTypes( ( Set )aValue );
                break;
            case (short)-5878:
                aMessage.setSubscribeToTicksAction( ( TicksSubscribeAction )aValue );
                break;
            case (short)-1766:
                aMessage.setNeedLastTick( ( Boolean )aValue );
                break;
            case (short)5576:
                aMessage.setSubscribeOnFxSentimentIndex( ( Boolean )aValue );
                break;
            case (short)9208:
                aMessage.setAccountLoginId( ( String )aValue );
                break;
            case (short)15729:
                aMessage.setSourceNode( ( String )aValue );
                break;
            case (short)15839:
                aMessage.setNeedFirstTimes( ( Boolean )aValue );
                break;
            case (short)17261:
                aMessage.setRequestId( ( String )aValue );
                break;
            case (short)20437:
                aMessage.setNeedInstrumentInfo( ( Boolean )aValue );
                break;
            case (short)21649:
                aMessage.setNeedInstrumentStatus( ( Boolean )aValue );
                break;
            case (short)25402:
                aMessage.setIgnoreFeedCommission( ( Boolean )aValue );
                break;
            case (short)28132:
                aMessage.setSessionId( ( String )aValue );
                break;
            case (short)28892:
                aMessage.setSubscribeOnSplits( ( Boolean )aValue );
                break;
            // An unregistered id leaves aMessage unchanged and raises no error.
            default:
                // do nothing
                break;
        }
    }


	@Override
	public void setCompressedFieldValue( short fieldho_id, byte[] aValue, InstrumentSubscriptionConfig aMessage ) {
		switch( fieldho_id ) {
			default:
				// do nothing
				break;
		}
	}

    @Override
    public InstrumentSubscriptionConfig createNewInstance() {
        return new InstrumentSubscriptionConfig();
    }

    @Override
    public void setLazyDecodingFieldValue( short fieldho_id, byte[] aValue, InstrumentSubscriptionConfig aMessage ) {
        switch( fieldho_id ) {

            default:
                // do nothing
                break;
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue( short fieldho_id, InstrumentSubscriptionConfig aMessage ) {
        switch( fieldho_id ) {

            default:
                return null;
        }
    }
}
