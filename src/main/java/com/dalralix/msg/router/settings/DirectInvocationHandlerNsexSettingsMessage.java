/*
 * Maps every property of an NsexSettingsMessage to a fixed signed short ID for the binary-protocol
 * DirectInvocationHandler base it extends. init() describes each property once, by name, ID and
 * Java class, and hands it to the inherited addField. getFieldValue and setFieldValue then turn
 * those same IDs into calls on the message's getters and setters. The three places are linked only
 * by the numeric constants, so an ID changed in one must be changed in all three. The compressed
 * and lazy-decoding hooks carry no data, and createNewInstance supplies the empty message that
 * setFieldValue can fill.
 */
package com.dalralix.msg.router.settings;

/**
 * The type argument fixes the message class every method below receives; the handler declares no
 * instance fields of its own, and the message to read or write is always passed in as t.
 */
public class DirectInvocationHandlerNsexSettingsMessage extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<NsexSettingsMessage> {

    /**
     * Java serialization compares this value when a serialized handler is read back, so changing
     * it makes earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 221999998249267720L;

    /**
     * The constructor does no setup, so no FieldInfo has been added through addField until init()
     * is called.
     */
    @SuppressWarnings("unused")
    public DirectInvocationHandlerNsexSettingsMessage() {

    }

    /**
     * Builds the field table one property at a time, in the order the properties are listed rather
     * than in ID order: 16969 is followed by -14757, then 8863. Each FieldInfo is passed to
     * addField before the local variable is overwritten by the next one, so every registration
     * reaches the base class.
     */
    @Override
    public void init() {
        // Declared with a wildcard so the one variable can hold String, Boolean, Integer, Long and
        // BigDecimal descriptors in turn.
        com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> field;

         

        // The (short) casts are needed because the literals are int; every ID here lies within the
        // short range of -32768 to 32767, and each one must appear again as a case label in both
        // switches below.
        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<String>(
                                 "accountId" /*Property name*/,
                                 (short) 16969 /*ID*/,
                                 String.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<String>(
                                 "marketPlaceName" /*Property name*/,
                                 (short) -14757 /*ID*/,
                                 String.class /*Field type*/);
        addField(field);


        // For boolean properties the generic argument is the wrapper Boolean, because Java
        // generics cannot take primitives, while the Class argument is the primitive
        // boolean.class; the integer settings below split the same way between Integer and
        // int.class.
        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Boolean>(
                                 "locked" /*Property name*/,
                                 (short) 8863 /*ID*/,
                                 boolean.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Boolean>(
                                 "lockAfterFirstExecution" /*Property name*/,
                                 (short) -22922 /*ID*/,
                                 boolean.class /*Field type*/);
        addField(field);


        // The four slippage settings, first to fourth, are separate int properties with unrelated
        // IDs (27971, 25821, -11675, 28691); nothing in this handler relates their values to one
        // another.
        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Integer>(
                                 "firstExecutionSlippage" /*Property name*/,
                                 (short) 27971 /*ID*/,
                                 int.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Integer>(
                                 "secondExecutionSlippage" /*Property name*/,
                                 (short) 25821 /*ID*/,
                                 int.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Integer>(
                                 "thirdExecutionSlippage" /*Property name*/,
                                 (short) -11675 /*ID*/,
                                 int.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Integer>(
                                 "fourthExecutionSlippage" /*Property name*/,
                                 (short) 28691 /*ID*/,
                                 int.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Integer>(
                                 "firstMarketAttempt" /*Property name*/,
                                 (short) -13579 /*ID*/,
                                 int.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Integer>(
                                 "delayForClosePosition" /*Property name*/,
                                 (short) -23313 /*ID*/,
                                 int.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Integer>(
                                 "delayForChangeZLCorrection" /*Property name*/,
                                 (short) -13754 /*ID*/,
                                 int.class /*Field type*/);
        addField(field);


        // minZLOfferCount and maxZLOfferCount are registered and later copied independently, and
        // no code here checks that the minimum is at most the maximum.
        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Integer>(
                                 "minZLOfferCount" /*Property name*/,
                                 (short) 16560 /*ID*/,
                                 int.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Integer>(
                                 "maxZLOfferCount" /*Property name*/,
                                 (short) 20554 /*ID*/,
                                 int.class /*Field type*/);
        addField(field);


        // The ZL validation flags for open and close are four distinct boolean properties, each
        // with its own ID, so setting the open variant leaves the close variant untouched.
        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Boolean>(
                                 "zl2TimesValidationOnClose" /*Property name*/,
                                 (short) -19986 /*ID*/,
                                 boolean.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Boolean>(
                                 "zl2TimesValidationOnOpen" /*Property name*/,
                                 (short) 13414 /*ID*/,
                                 boolean.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Boolean>(
                                 "zlChangingValidationOnOpen" /*Property name*/,
                                 (short) -22178 /*ID*/,
                                 boolean.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Boolean>(
                                 "zlChangingValidationOnClose" /*Property name*/,
                                 (short) 4023 /*ID*/,
                                 boolean.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Boolean>(
                                 "zlChangingValidationOnCloseAllowEqual" /*Property name*/,
                                 (short) 15801 /*ID*/,
                                 boolean.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Boolean>(
                                 "zlNSConfirmingOfferParticipationOpen" /*Property name*/,
                                 (short) -13889 /*ID*/,
                                 boolean.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Boolean>(
                                 "zlConfirmingOfferParticipationClose" /*Property name*/,
                                 (short) 4395 /*ID*/,
                                 boolean.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Boolean>(
                                 "onlyResetExposure" /*Property name*/,
                                 (short) 7402 /*ID*/,
                                 boolean.class /*Field type*/);
        addField(field);


        // Unlike the int and boolean settings, this time value is registered with the wrapper
        // class Long.class, as synchRequestId, timestamp and counter are further down.
        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Long>(
                                 "onlyResetExposureManualTime" /*Property name*/,
                                 (short) -29773 /*ID*/,
                                 Long.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Boolean>(
                                 "accountInfoExists" /*Property name*/,
                                 (short) 4512 /*ID*/,
                                 boolean.class /*Field type*/);
        addField(field);


        // The amounts use BigDecimal as both the generic argument and the Class argument, and this
        // handler applies no scale or rounding to them.
        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<java.math.BigDecimal>(
                                 "takeProfitAmount" /*Property name*/,
                                 (short) 6031 /*ID*/,
                                 java.math.BigDecimal.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<java.math.BigDecimal>(
                                 "stopLossAmount" /*Property name*/,
                                 (short) 768 /*ID*/,
                                 java.math.BigDecimal.class /*Field type*/);
        addField(field);


        // Here the ID is 27555 and the class is the wrapper Integer.class, not the int.class used
        // for the other integer settings; the OvexSettingsMessage handler registers a property of
        // the same name under -14662 with int.class, so the two messages do not share this ID.
        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Integer>(
                                 "exposureSharingPriority" /*Property name*/,
                                 (short) 27555 /*ID*/,
                                 Integer.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Boolean>(
                                 "enabledExposureSharing" /*Property name*/,
                                 (short) 29524 /*ID*/,
                                 boolean.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Boolean>(
                                 "useSharedExposure" /*Property name*/,
                                 (short) -12963 /*ID*/,
                                 boolean.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Boolean>(
                                 "autoDayModeSwitch" /*Property name*/,
                                 (short) -25714 /*ID*/,
                                 boolean.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Boolean>(
                                 "checkPriceBetterThenZLAndOldMarket" /*Property name*/,
                                 (short) -6572 /*ID*/,
                                 boolean.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Boolean>(
                                 "closeExposureByTakeProfitPolicy" /*Property name*/,
                                 (short) 16273 /*ID*/,
                                 boolean.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Boolean>(
                                 "blockedOpening" /*Property name*/,
                                 (short) -26969 /*ID*/,
                                 boolean.class /*Field type*/);
        addField(field);


        // afterExecutionCheckInterval is registered as a primitive int.
        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Integer>(
                                 "afterExecutionCheckInterval" /*Property name*/,
                                 (short) 20343 /*ID*/,
                                 int.class /*Field type*/);
        addField(field);

        // From synchRequestId to counter, the names, IDs and classes are the same as those
        // registered by the three Ovex handlers in this package, so these common properties carry
        // identical IDs across all four messages.
        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Long>(
                                 "synchRequestId" /*Property name*/,
                                 (short) -29489 /*ID*/,
                                 Long.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<String>(
                                 "userId" /*Property name*/,
                                 (short) -31160 /*ID*/,
                                 String.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<String>(
                                 "requestId" /*Property name*/,
                                 (short) 17261 /*ID*/,
                                 String.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<String>(
                                 "accountLoginId" /*Property name*/,
                                 (short) 9208 /*ID*/,
                                 String.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<String>(
                                 "sourceNode" /*Property name*/,
                                 (short) 15729 /*ID*/,
                                 String.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<String>(
                                 "sourceServiceType" /*Property name*/,
                                 (short) -23478 /*ID*/,
                                 String.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Long>(
                                 "timestamp" /*Property name*/,
                                 (short) -28332 /*ID*/,
                                 Long.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Long>(
                                 "counter" /*Property name*/,
                                 (short) -23568 /*ID*/,
                                 Long.class /*Field type*/);
        addField(field);
    }

    /**
     * Reads one property by ID: the switch takes the case whose label equals fieldId and returns
     * that getter's result as an Object, so boolean and int results arrive boxed. For example,
     * fieldId 8863 returns t.isLocked() and 6031 returns t.getTakeProfitAmount().
     */
    @Override
    public Object getFieldValue(short fieldId, NsexSettingsMessage t){
        // The int case labels are compared with the short fieldId; Java rejects duplicate labels
        // and any label outside the short range at compile time, so each ID is unique within this
        // switch.
        switch (fieldId) {
            case 16969:
                return t.getAccountId();
            case -14757:
                return t.getMarketPlaceName();
            case 8863:
                return t.isLocked();
            case -22922:
                return t.isLockAfterFirstExecution();
            case 27971:
                return t.getFirstExecutionSlippage();
            case 25821:
                return t.getSecondExecutionSlippage();
            case -11675:
                return t.getThirdExecutionSlippage();
            case 28691:
                return t.getFourthExecutionSlippage();
            case -13579:
                return t.getFirstMarketAttempt();
            case -23313:
                return t.getDelayForClosePosition();
            case -13754:
                return t.getDelayForChangeZLCorrection();
            case 16560:
                return t.getMinZLOfferCount();
            case 20554:
                return t.getMaxZLOfferCount();
            case -19986:
                return t.isZl2TimesValidationOnClose();
            case 13414:
                return t.isZl2TimesValidationOnOpen();
            case -22178:
                return t.isZlChangingValidationOnOpen();
            case 4023:
                return t.isZlChangingValidationOnClose();
            case 15801:
                return t.isZlChangingValidationOnCloseAllowEqual();
            case -13889:
                return t.isZlNSConfirmingOfferParticipationOpen();
            case 4395:
                return t.isZlConfirmingOfferParticipationClose();
            case 7402:
                return t.isOnlyResetExposure();
            // -29773 yields the Long that init() registered with Long.class; whatever the getter
            // returns, including null, is passed back as is.
            case -29773:
                return t.getOnlyResetExposureManualTime();
            case 4512:
                return t.isAccountInfoExists();
            case 6031:
                return t.getTakeProfitAmount();
            case 768:
                return t.getStopLossAmount();
            // Case 27555 is the ID this handler gives exposureSharingPriority; the value -14662,
            // used by the OvexSettingsMessage handler, has no case here and would fall to default.
            case 27555:
                return t.getExposureSharingPriority();
            case 29524:
                return t.isEnabledExposureSharing();
            case -12963:
                return t.isUseSharedExposure();
            case -25714:
                return t.isAutoDayModeSwitch();
            case -6572:
                return t.isCheckPriceBetterThenZLAndOldMarket();
            case 16273:
                return t.isCloseExposureByTakeProfitPolicy();
            case -26969:
                return t.isBlockedOpening();
            case 20343:
                return t.getAfterExecutionCheckInterval();
            case -29489:
                return t.getSynchRequestId();
            case -31160:
                return t.getUserId();
            case 17261:
                return t.getRequestId();
            case 9208:
                return t.getAccountLoginId();
            case 15729:
                return t.getSourceNode();
            case -23478:
                return t.getSourceServiceType();
            case -28332:
                return t.getTimestamp();
            case -23568:
                return t.getCounter();
            // An ID with no case, such as 0, returns null, which cannot be told apart from a
            // property whose getter returns null; this branch never touches t, while every listed
            // case calls a method on it.
            default:
                return null;
        }
    }

    /**
     * No property of this message has a compressed form: the switch has only a default branch, so
     * every fieldId yields null and t is never read.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, NsexSettingsMessage t){
        switch (fieldId) {
            default:
                return null;
        }
    }

    /**
     * Writes one property by ID: value is cast to the class the matching case expects and passed
     * to the setter. For example, setFieldValue((short) -14757, "abc", t) casts to String and
     * calls setMarketPlaceName("abc"). A value of the wrong runtime type throws ClassCastException
     * at the cast, and an ID with no case leaves t unchanged because there is no default branch.
     */
    @Override
    public void setFieldValue(short fieldId, Object value, NsexSettingsMessage t){
        switch (fieldId) {
            case 16969:
                t.setAccountId((String) value);
            // Each break stops fall-through; without it, one call would also run the next case's
            // cast and setter with the same value.
            break;
            case -14757:
                t.setMarketPlaceName((String) value);
            break;
            case 8863:
                // Boolean, Integer and Long properties are cast to their wrapper classes, so a
                // null value passes the cast and reaches the setter as null.
                t.setLocked((Boolean) value);
            break;
            case -22922:
                t.setLockAfterFirstExecution((Boolean) value);
            break;
            case 27971:
                t.setFirstExecutionSlippage((Integer) value);
            break;
            case 25821:
                t.setSecondExecutionSlippage((Integer) value);
            break;
            case -11675:
                t.setThirdExecutionSlippage((Integer) value);
            break;
            case 28691:
                t.setFourthExecutionSlippage((Integer) value);
            break;
            case -13579:
                t.setFirstMarketAttempt((Integer) value);
            break;
            case -23313:
                t.setDelayForClosePosition((Integer) value);
            break;
            case -13754:
                t.setDelayForChangeZLCorrection((Integer) value);
            break;
            case 16560:
                t.setMinZLOfferCount((Integer) value);
            break;
            case 20554:
                t.setMaxZLOfferCount((Integer) value);
            break;
            case -19986:
                t.setZl2TimesValidationOnClose((Boolean) value);
            break;
            case 13414:
                t.setZl2TimesValidationOnOpen((Boolean) value);
            break;
            case -22178:
                t.setZlChangingValidationOnOpen((Boolean) value);
            break;
            case 4023:
                t.setZlChangingValidationOnClose((Boolean) value);
            break;
            case 15801:
                t.setZlChangingValidationOnCloseAllowEqual((Boolean) value);
            break;
            case -13889:
                t.setZlNSConfirmingOfferParticipationOpen((Boolean) value);
            break;
            case 4395:
                t.setZlConfirmingOfferParticipationClose((Boolean) value);
            break;
            case 7402:
                t.setOnlyResetExposure((Boolean) value);
            break;
            case -29773:
                t.setOnlyResetExposureManualTime((Long) value);
            break;
            case 4512:
                t.setAccountInfoExists((Boolean) value);
            break;
            case 6031:
                // The BigDecimal is passed to the setter unchanged, with no scale or rounding.
                t.setTakeProfitAmount((java.math.BigDecimal) value);
            break;
            case 768:
                t.setStopLossAmount((java.math.BigDecimal) value);
            break;
            case 27555:
                t.setExposureSharingPriority((Integer) value);
            break;
            case 29524:
                t.setEnabledExposureSharing((Boolean) value);
            break;
            case -12963:
                t.setUseSharedExposure((Boolean) value);
            break;
            case -25714:
                t.setAutoDayModeSwitch((Boolean) value);
            break;
            case -6572:
                t.setCheckPriceBetterThenZLAndOldMarket((Boolean) value);
            break;
            case 16273:
                t.setCloseExposureByTakeProfitPolicy((Boolean) value);
            break;
            case -26969:
                t.setBlockedOpening((Boolean) value);
            break;
            case 20343:
                t.setAfterExecutionCheckInterval((Integer) value);
            break;
            case -29489:
                t.setSynchRequestId((Long) value);
            break;
            case -31160:
                t.setUserId((String) value);
            break;
            case 17261:
                t.setRequestId((String) value);
            break;
            case 9208:
                t.setAccountLoginId((String) value);
            break;
            case 15729:
                t.setSourceNode((String) value);
            break;
            case -23478:
                t.setSourceServiceType((String) value);
            break;
            case -28332:
                t.setTimestamp((Long) value);
            break;
            case -23568:
                t.setCounter((Long) value);
            break;
        }

    }

    /**
     * Ignores its arguments: compressed bytes for any ID are dropped and t keeps its values, which
     * matches getCompressedFieldValue never producing any.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, NsexSettingsMessage t){

    }

    /**
     * Each call returns a new, separate message, so properties set on one instance through
     * setFieldValue never show up on another.
     */
    @Override
    public NsexSettingsMessage createNewInstance() {
        return new NsexSettingsMessage();
    }

    /**
     * Empty: bytes handed in for deferred decoding are discarded and no property of t changes.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, NsexSettingsMessage t) {
       
    }

    /**
     * Returns null for every ID, so no property of this message is offered as undecoded bytes.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, NsexSettingsMessage t) {
        return null;
    }
}
