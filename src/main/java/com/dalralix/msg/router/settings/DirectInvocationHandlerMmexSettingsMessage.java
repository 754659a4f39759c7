/*
 * Reads and writes each field of MmexSettingsMessage by short numeric id through direct getter and
 * setter calls. init hands every field to addField as a FieldInfo with its name, id and Java type,
 * and getFieldValue and setFieldValue dispatch on the same ids, so any id added or changed in init
 * must also appear in both switches. createNewInstance supplies the empty target object. The
 * compressed and lazy-decoding hooks have no cases, so every field moves only through the plain
 * get and set paths.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.math.BigDecimal;

public class DirectInvocationHandlerMmexSettingsMessage extends DirectInvocationHandler<MmexSettingsMessage> {

    /**
     * If the handler is serialized through its superclass, Java compares this value on read, so
     * changing it stops earlier serialized handler instances from loading.
     */
    private static final long serialVersionUID = 222000000781206413L;

    /**
     * Each FieldInfo ties a property name to its id and declared type. That type is the one the
     * matching cast in setFieldValue expects, for example BigDecimal for avaliableMargin and
     * primitive int for leverage.
     */
    @Override
    public void init() {
        FieldInfo fieldInfo = new FieldInfo("fundAccount", (short) 15296, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("accountId", (short) 16969, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("avaliableMargin", (short) -2640, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("custodianUser", (short) -24435, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("enabled", (short) 19890, boolean.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("accountCurrency", (short) -63, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("marketPlaceName", (short) -14757, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("minTradeAmount", (short) -23174, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("maxTradeAmount", (short) 5124, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("leverage", (short) -6108, int.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("dalralixFundRatio", (short) 32504, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("marginReserverAmount", (short) -466, BigDecimal.class);
        addField(fieldInfo);
        // synchRequestId through counter use the same names, ids and types as the common block in
        // the NsexInstrumentSettingsMessage and NsexSettingsContainer handlers, so a shared id
        // addresses the same property in each of them.
        fieldInfo = new FieldInfo("synchRequestId", (short) -29489, Long.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("userId", (short) -31160, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("requestId", (short) 17261, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("accountLoginId", (short) 9208, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("sourceNode", (short) 15729, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("sourceServiceType", (short) -23478, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("timestamp", (short) -28332, Long.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("counter", (short) -23568, Long.class);
        addField(fieldInfo);
    }

    /**
     * Java rejects duplicate case labels at compile time, so each id reaches exactly one getter.
     * Case order differs from init but has no effect on which case runs. Where a getter returns a
     * primitive, such as for leverage or enabled, Java boxes the result into an Object.
     */
    @Override
    public Object getFieldValue(short id, MmexSettingsMessage msg) {
        switch (id) {
            case (short) -31160:
                return msg.getUserId();
            case (short) -24435:
                return msg.getCustodianUser();
            case (short) -28332:
                return msg.getTimestamp();
            case (short) -23478:
                return msg.getSourceServiceType();
            case (short) 5124:
                return msg.getMaxTradeAmount();
            case (short) 17261:
                return msg.getRequestId();
            case (short) -6108:
                return msg.getLeverage();
            case (short) -14757:
                return msg.getMarketPlaceName();
            case (short) 15296:
                return msg.getFundAccount();
            case (short) 32504:
                return msg.getDalralixFundRatio();
            case (short) 9208:
                return msg.getAccountLoginId();
            case (short) -466:
                return msg.getMarginReserverAmount();
            case (short) -23174:
                return msg.getMinTradeAmount();
            case (short) -2640:
                return msg.getAvaliableMargin();
            case (short) 19890:
                return msg.isEnabled();
            case (short) 16969:
                return msg.getAccountId();
            case (short) 15729:
                return msg.getSourceNode();
            case (short) -23568:
                return msg.getCounter();
            case (short) -29489:
                return msg.getSynchRequestId();
            case (short) -63:
                return msg.getAccountCurrency();
            // An id that init never registered ends here and yields null, which is the same result
            // as a registered field whose value is null, so callers cannot tell the two apart from
            // the return value.
            default:
                break;
        }
        return null;
    }

    /**
     * The switch has no cases, so this returns null for every id and the handler gives no field a
     * compressed form.
     */
    @Override
    public byte[] getCompressedFieldValue(short id, MmexSettingsMessage msg) {
        switch (id) {
        default:
            break;
        }
        return null;
    }

    /**
     * Casts the untyped value to the type declared for that id in init and passes it to the
     * setter. A value of the wrong type throws ClassCastException.
     */
    @Override
    public void setFieldValue(short id, Object value, MmexSettingsMessage msg) {
        switch (id) {
        case (short) -31160:
            msg.setUserId((String) value);
            break;
        case (short) -24435:
            msg.setCustodianUser((String) value);
            break;
        case (short) -28332:
            msg.setTimestamp((Long) value);
            break;
        case (short) -23478:
            msg.setSourceServiceType((String) value);
            break;
        case (short) 5124:
            msg.setMaxTradeAmount((BigDecimal) value);
            break;
        case (short) 17261:
            msg.setRequestId((String) value);
            break;
        case (short) -6108:
            // The (int) cast unboxes an Integer: setFieldValue(-6108, Integer.valueOf(20), msg)
            // calls setLeverage(20). A null value throws NullPointerException here, whereas the
            // String and BigDecimal cases pass null through to their setters.
            msg.setLeverage((int) value);
            break;
        case (short) -14757:
            msg.setMarketPlaceName((String) value);
            break;
        case (short) 15296:
            msg.setFundAccount((String) value);
            break;
        case (short) 32504:
            msg.setDalralixFundRatio((BigDecimal) value);
            break;
        case (short) 9208:
            msg.setAccountLoginId((String) value);
            break;
        case (short) -466:
            msg.setMarginReserverAmount((BigDecimal) value);
            break;
        case (short) -23174:
            msg.setMinTradeAmount((BigDecimal) value);
            break;
        case (short) -2640:
            msg.setAvaliableMargin((BigDecimal) value);
            break;
        case (short) 19890:
            // This uses the same unboxing as leverage, so a Boolean is required and null throws
            // NullPointerException.
            msg.setEnabled((boolean) value);
            break;
        case (short) 16969:
            msg.setAccountId((String) value);
            break;
        case (short) 15729:
            msg.setSourceNode((String) value);
            break;
        case (short) -23568:
            msg.setCounter((Long) value);
            break;
        case (short) -29489:
            msg.setSynchRequestId((Long) value);
            break;
        case (short) -63:
            msg.setAccountCurrency((String) value);
            break;
        // An unknown id is ignored and msg is left unchanged.
        default:
            break;
        }
    }

    /**
     * There are no cases, so compressed input is dropped for every id.
     */
    @Override
    public void setCompressedFieldValue(short id, byte[] value, MmexSettingsMessage msg) {
        switch (id) {
        default:
            break;
        }
    }

    /**
     * Builds a new, empty message on every call; no instance is cached or reused.
     */
    @Override
    public MmexSettingsMessage createNewInstance() {
        return new MmexSettingsMessage();
    }


    /**
     * There are no cases, so lazily decoded bytes are never applied to msg.
     */
    @Override
    public void setLazyDecodingFieldValue(short id, byte[] value, MmexSettingsMessage msg) {
        switch (id) {
        default:
            break;
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short id, MmexSettingsMessage msg) {
        switch (id) {
        default:
            break;
        }
        return null;
    }
}
