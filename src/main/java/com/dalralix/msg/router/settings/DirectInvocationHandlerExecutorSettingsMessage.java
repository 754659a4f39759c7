/*
 * Maps each field of ExecutorSettingsMessage to a short numeric id so the binary transport can
 * read and write fields by calling the message's getters and setters directly. init registers one
 * FieldInfo per field, giving its name, id and Java class. getFieldValue and setFieldValue switch
 * on those same ids to reach the matching accessor on the message passed in. The id sets in these
 * three places have to agree: a field registered in init but missing from a switch would read as
 * null and silently ignore writes. The compressed and lazy-decoding paths handle no fields here.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.math.BigDecimal;

public class DirectInvocationHandlerExecutorSettingsMessage extends DirectInvocationHandler<ExecutorSettingsMessage> {
	/**
	 * Java serialization version for this handler; changing it makes previously serialized
	 * instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 222000001439125261L;
	
	public DirectInvocationHandlerExecutorSettingsMessage() {
		super();
	}

	/**
	 * Registers 43 fields through addField, one FieldInfo per accessor pair used in the switches
	 * below. The ids given here are the keys those switches dispatch on, so a new field needs the
	 * same id in init, getFieldValue and setFieldValue.
	 */
	public void init() {
		// field creation and registration:
		FieldInfo<?> f;

		// Ids are plain short constants and may be negative; within this handler each must be
		// distinct, because a repeated value would be a duplicate case label in the switches and
		// fail to compile.
		f = new FieldInfo<String>("executorName", (short) -13118, String.class);
		addField(f);
		f = new FieldInfo<String>("accountId", (short) 16969, String.class);
		addField(f);
		// Declared with the primitive long.class, as are the other long, int and boolean settings
		// above synchRequestId.
		f = new FieldInfo<Long>("quoteMaxLifeTime", (short) 21285, long.class);
		addField(f);
		f = new FieldInfo<Integer>("priority", (short) 1038, int.class);
		addField(f);
		f = new FieldInfo<Boolean>("hidden", (short) 13191, boolean.class);
		addField(f);
		f = new FieldInfo<Long>("orderTimeout", (short) -6985, long.class);
		addField(f);
		f = new FieldInfo<Long>("proxyDelegationTimeot", (short) -26219, long.class);
		addField(f);
		f = new FieldInfo<Boolean>("proxyEnabled", (short) -17105, boolean.class);
		addField(f);
		f = new FieldInfo<Boolean>("locked", (short) 8863, boolean.class);
		addField(f);
		f = new FieldInfo<Boolean>("lockOnError", (short) 27875, boolean.class);
		addField(f);
		f = new FieldInfo<Integer>("marketDepth", (short) 11954, int.class);
		addField(f);
		f = new FieldInfo<Long>("rejectLockTimeout", (short) -23845, long.class);
		addField(f);
		f = new FieldInfo<BigDecimal>("lotAmount", (short) 29512, BigDecimal.class);
		addField(f);
		f = new FieldInfo<BigDecimal>("shiftPipAsk", (short) -7519, BigDecimal.class);
		addField(f);
		f = new FieldInfo<BigDecimal>("shiftPipBid", (short) 19871, BigDecimal.class);
		addField(f);
		f = new FieldInfo<Integer>("spreadGuardPriority", (short) 17122, int.class);
		addField(f);
		f = new FieldInfo<Boolean>("removeFilteredOffers", (short) -19606, boolean.class);
		addField(f);
		f = new FieldInfo<Boolean>("fakeDepth", (short) 7792, boolean.class);
		addField(f);
		f = new FieldInfo<BigDecimal>("spreadExecutorCorrection", (short) -6501, BigDecimal.class);
		addField(f);
		f = new FieldInfo<BigDecimal>("commission", (short) 24777, BigDecimal.class);
		addField(f);
		f = new FieldInfo<BigDecimal>("executorMkSleepage", (short) -27761, BigDecimal.class);
		addField(f);
		f = new FieldInfo<BigDecimal>("executorStopLossSleepage", (short) -14416, BigDecimal.class);
		addField(f);
		f = new FieldInfo<BigDecimal>("multiplicityAmount", (short) 29816, BigDecimal.class);
		addField(f);
		f = new FieldInfo<Boolean>("psMultiplierAppliance", (short) 4923, boolean.class);
		addField(f);
		f = new FieldInfo<Boolean>("filterSmallOffers", (short) 32190, boolean.class);
		addField(f);
		f = new FieldInfo<Integer>("minimalNegativeSpreadExecutionInterval", (short) 31707, int.class);
		addField(f);
		f = new FieldInfo<Boolean>("supportsFOKOrders", (short) 16269, boolean.class);
		addField(f);
		f = new FieldInfo<Boolean>("supportsFOKFeed", (short) -28135, boolean.class);
		addField(f);
		f = new FieldInfo<Boolean>("exceptionForSDEXPriceChangeCheck", (short) -28074, boolean.class);
		addField(f);
		f = new FieldInfo<Boolean>("ignoreOnSettlement", (short) 27917, boolean.class);
		addField(f);
		f = new FieldInfo<Boolean>("cfdExecutor", (short) 1912, boolean.class);
		addField(f);
		f = new FieldInfo<Boolean>("cfdMarketMaker", (short) -22301, boolean.class);
		addField(f);
		f = new FieldInfo<Boolean>("excludeOneSideQuote", (short) 10914, boolean.class);
		addField(f);
		f = new FieldInfo<Boolean>("tradingCFDLiquidityUnlimited", (short) -16198, boolean.class);
		addField(f);
		f = new FieldInfo<Boolean>("useInstrumentMinOrderAmount", (short) 24897, boolean.class);
		addField(f);
		// From synchRequestId to counter, the seven request and metadata fields use the same ids
		// and classes as in the other settings handlers of this package. Numeric ones here are
		// declared with the wrapper Long.class rather than long.class.
		f = new FieldInfo<Long>("synchRequestId", (short) -29489, Long.class);
		addField(f);
		f = new FieldInfo<String>("userId", (short) -31160, String.class);
		addField(f);
		f = new FieldInfo<String>("requestId", (short) 17261, String.class);
		addField(f);
		f = new FieldInfo<String>("accountLoginId", (short) 9208, String.class);
		addField(f);
		f = new FieldInfo<String>("sourceNode", (short) 15729, String.class);
		addField(f);
		f = new FieldInfo<String>("sourceServiceType", (short) -23478, String.class);
		addField(f);
		f = new FieldInfo<Long>("timestamp", (short) -28332, Long.class);
		addField(f);
		f = new FieldInfo<Long>("counter", (short) -23568, Long.class);
		addField(f);
	}

	/**
	 * Returns the field's current value boxed as Object. Any primitive getter result is autoboxed
	 * to fit the return type; for example, id 1038 returns o.getPriority() as an Integer. An id
	 * with no case, such as one never registered in init, leaves the switch and returns null
	 * without touching o. The caller cannot tell this apart from a field whose value is null. A
	 * null o throws NullPointerException only when the id matches a case.
	 */
	public Object getFieldValue(short fieldId, ExecutorSettingsMessage o) {
		switch (fieldId) {
			// Cases are not in init's order; a switch does not depend on order, so new cases can
			// go anywhere.
			case (short) 16969:
				return o.getAccountId();
			case (short) -14416:
				return o.getExecutorStopLossSleepage();
			case (short) -19606:
				return o.isRemoveFilteredOffers();
			case (short) 24777:
				return o.getCommission();
			case (short) 11954:
				return o.getMarketDepth();
			case (short) 19871:
				return o.getShiftPipBid();
			case (short) 1038:
				return o.getPriority();
			case (short) -6985:
				return o.getOrderTimeout();
			case (short) 17261:
				return o.getRequestId();
			case (short) -29489:
				return o.getSynchRequestId();
			case (short) 29512:
				return o.getLotAmount();
			case (short) 21285:
				return o.getQuoteMaxLifeTime();
			case (short) -7519:
				return o.getShiftPipAsk();
			case (short) 17122:
				return o.getSpreadGuardPriority();
			case (short) -6501:
				return o.getSpreadExecutorCorrection();
			case (short) 15729:
				return o.getSourceNode();
			case (short) 16269:
				return o.isSupportsFOKOrders();
			case (short) 13191:
				return o.isHidden();
			case (short) -28135:
				return o.isSupportsFOKFeed();
			case (short) 24897:
				return o.isUseInstrumentMinOrderAmount();
			case (short) -28332:
				return o.getTimestamp();
			case (short) 7792:
				return o.isFakeDepth();
			case (short) -27761:
				return o.getExecutorMkSleepage();
			case (short) 32190:
				return o.isFilterSmallOffers();
			case (short) 1912:
				return o.isCfdExecutor();
			case (short) 27875:
				return o.isLockOnError();
			case (short) -16198:
				return o.isTradingCFDLiquidityUnlimited();
			case (short) -17105:
				return o.isProxyEnabled();
			case (short) 9208:
				return o.getAccountLoginId();
			case (short) -13118:
				return o.getExecutorName();
			case (short) 31707:
				return o.getMinimalNegativeSpreadExecutionInterval();
			case (short) -28074:
				return o.isExceptionForSDEXPriceChangeCheck();
			case (short) -22301:
				return o.isCfdMarketMaker();
			case (short) 4923:
				return o.isPsMultiplierAppliance();
			case (short) 29816:
				return o.getMultiplicityAmount();
			case (short) 27917:
				return o.isIgnoreOnSettlement();
			case (short) -26219:
				return o.getProxyDelegationTimeot();
			case (short) -31160:
				return o.getUserId();
			case (short) 8863:
				return o.isLocked();
			case (short) -23568:
				return o.getCounter();
			case (short) 10914:
				return o.isExcludeOneSideQuote();
			case (short) -23478:
				return o.getSourceServiceType();
			case (short) -23845:
				return o.getRejectLockTimeout();
		}
		return null;
	}
	
	/**
	 * The switch has no cases, so this returns null for every field id.
	 */
	public byte[] getCompressedFieldValue(short fieldId, ExecutorSettingsMessage o) {
		switch (fieldId) {
		}
		return null;
	}

	/**
	 * Casts value to the wrapper type of the field named by fieldId and hands it to the setter. A
	 * value of the wrong type throws ClassCastException; for example, an Integer passed for id
	 * -6985 fails the cast to Long for setOrderTimeout. An id that matches no case returns without
	 * changing o.
	 */
	public void setFieldValue(short fieldId, Object value, ExecutorSettingsMessage o) {
		switch (fieldId) {
			case (short) 16969:
				o.setAccountId((String) value);
				// Every case ends in break; without it control would fall into the next case and
				// call a second setter with a cast meant for a different field.
				break;
			case (short) -14416:
				o.setExecutorStopLossSleepage((BigDecimal) value);
				break;
			case (short) -19606:
				o.setRemoveFilteredOffers((Boolean) value);
				break;
			case (short) 24777:
				o.setCommission((BigDecimal) value);
				break;
			case (short) 11954:
				o.setMarketDepth((Integer) value);
				break;
			case (short) 19871:
				o.setShiftPipBid((BigDecimal) value);
				break;
			case (short) 1038:
				o.setPriority((Integer) value);
				break;
			case (short) -6985:
				o.setOrderTimeout((Long) value);
				break;
			case (short) 17261:
				o.setRequestId((String) value);
				break;
			case (short) -29489:
				o.setSynchRequestId((Long) value);
				break;
			case (short) 29512:
				o.setLotAmount((BigDecimal) value);
				break;
			case (short) 21285:
				o.setQuoteMaxLifeTime((Long) value);
				break;
			case (short) -7519:
				o.setShiftPipAsk((BigDecimal) value);
				break;
			case (short) 17122:
				o.setSpreadGuardPriority((Integer) value);
				break;
			case (short) -6501:
				o.setSpreadExecutorCorrection((BigDecimal) value);
				break;
			case (short) 15729:
				o.setSourceNode((String) value);
				break;
			case (short) 16269:
				o.setSupportsFOKOrders((Boolean) value);
				break;
			case (short) 13191:
				o.setHidden((Boolean) value);
				break;
			case (short) -28135:
				o.setSupportsFOKFeed((Boolean) value);
				break;
			case (short) 24897:
				o.setUseInstrumentMinOrderAmount((Boolean) value);
				break;
			case (short) -28332:
				o.setTimestamp((Long) value);
				break;
			case (short) 7792:
				o.setFakeDepth((Boolean) value);
				break;
			case (short) -27761:
				o.setExecutorMkSleepage((BigDecimal) value);
				break;
			case (short) 32190:
				o.setFilterSmallOffers((Boolean) value);
				break;
			case (short) 1912:
				o.setCfdExecutor((Boolean) value);
				break;
			case (short) 27875:
				o.setLockOnError((Boolean) value);
				break;
			case (short) -16198:
				o.setTradingCFDLiquidityUnlimited((Boolean) value);
				break;
			case (short) -17105:
				o.setProxyEnabled((Boolean) value);
				break;
			case (short) 9208:
				o.setAccountLoginId((String) value);
				break;
			case (short) -13118:
				o.setExecutorName((String) value);
				break;
			case (short) 31707:
				o.setMinimalNegativeSpreadExecutionInterval((Integer) value);
				break;
			case (short) -28074:
				o.setExceptionForSDEXPriceChangeCheck((Boolean) value);
				break;
			case (short) -22301:
				o.setCfdMarketMaker((Boolean) value);
				break;
			case (short) 4923:
				o.setPsMultiplierAppliance((Boolean) value);
				break;
			case (short) 29816:
				o.setMultiplicityAmount((BigDecimal) value);
				break;
			case (short) 27917:
				o.setIgnoreOnSettlement((Boolean) value);
				break;
			case (short) -26219:
				o.setProxyDelegationTimeot((Long) value);
				break;
			case (short) -31160:
				o.setUserId((String) value);
				break;
			case (short) 8863:
				o.setLocked((Boolean) value);
				break;
			case (short) -23568:
				o.setCounter((Long) value);
				break;
			case (short) 10914:
				o.setExcludeOneSideQuote((Boolean) value);
				break;
			case (short) -23478:
				o.setSourceServiceType((String) value);
				break;
			case (short) -23845:
				o.setRejectLockTimeout((Long) value);
				break;
		}
	}

	/**
	 * Only a default that breaks, so compressed bytes are dropped for any id and o is left
	 * unchanged.
	 */
	public void setCompressedFieldValue(short fieldId, byte[] value, ExecutorSettingsMessage o) {
		switch (fieldId) {
		default:
			break;
		}
	}

	/**
	 * Builds a new default-constructed message on each call; the handler keeps no reference to it.
	 */
	public ExecutorSettingsMessage createNewInstance() {
		return new ExecutorSettingsMessage();
	}

	/**
	 * Empty body: lazily decoded bytes are ignored for every field id.
	 */
	public void setLazyDecodingFieldValue(short fieldId, byte[] value, ExecutorSettingsMessage o) {
	}

	/**
	 * Returns null for every field id.
	 */
	public byte[] getLazyDecodingFieldValue(short fieldId, ExecutorSettingsMessage o) {
		return null;
	}
}
