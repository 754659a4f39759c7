/*
 * Reads and writes the fields of a MoneyConvertionInfo message by numeric short id, calling the
 * message's own getters and setters directly. init registers each field's name, id and Java type
 * through addField. getFieldValue and setFieldValue then dispatch on those same ids, and
 * createNewInstance supplies the empty object that the setters fill. The ids in init and in both
 * switches have to agree: a registered id missing from getFieldValue reads as null, and one
 * missing from setFieldValue is dropped, with no error in either case. The compressed and
 * lazy-decoding hooks are present but handle no field.
 */
package com.dalralix.dds3.transport.msg.bioptions;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.math.BigDecimal;

public class DirectInvocationHandlerMoneyConvertionInfo extends DirectInvocationHandler<MoneyConvertionInfo> {
 
  /**
   * Java serialization version of this handler class; changing it makes previously serialized
   * handler instances incompatible with this class.
   */
  private static final long serialVersionUID = 221999998027138479L;

  /**
   * Each braced block scopes its own fi variable, so the same name can be reused for every
   * registration without clashing.
   */
  @Override
  public void init() {
    {
      // The (short) cast is required because a method argument gets no implicit narrowing from an
      // int literal; every id here lies inside the short range of -32768 to 32767.
      FieldInfo<?> fi = new FieldInfo<>("amount", (short)-5158, BigDecimal.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("amountCurrency", (short)2503, String.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("amountBalance", (short)-11444, BigDecimal.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("comRate", (short)-17257, BigDecimal.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("comMarkup", (short)22299, BigDecimal.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("comType", (short)8795, String.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("clientAmount", (short)31267, BigDecimal.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("clientCurrency", (short)-3104, String.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("clientConvertionRateBase", (short)-22725, BigDecimal.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("clientConvertionRate", (short)-12682, BigDecimal.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("clientConvertionInstrument", (short)8222, String.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("clientBalance", (short)19841, BigDecimal.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("traderAmount", (short)27223, BigDecimal.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("traderCurrency", (short)-8502, String.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("traderConvertionRate", (short)-2380, BigDecimal.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("traderConvertionInstrument", (short)32485, String.class);
      addField(fi);
    }
    {
      // pl and unrealizedPl have the same MoneyConvertionInfo type as the enclosing message, so
      // one conversion record can carry further records nested inside it.
      FieldInfo<?> fi = new FieldInfo<>("pl", (short)-10474, MoneyConvertionInfo.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("unrealizedPl", (short)-27435, MoneyConvertionInfo.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("turnoverPrimary", (short)-16302, BigDecimal.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("transProd", (short)-5105, String.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("transProdt", (short)9450, String.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("payInstrId", (short)-11371, Long.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("payInstrSqn", (short)-15236, Long.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("comId", (short)-23985, Long.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("comSqn", (short)-14027, Long.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("markupId", (short)5387, Long.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("markupSqn", (short)-11972, Long.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("targetCust", (short)8983, String.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("targetCusts", (short)4952, String.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("targetProd", (short)-5602, String.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("targetProdt", (short)-25177, String.class);
      addField(fi);
    }
    {
      // modifyBalance is registered with the primitive boolean.class, unlike the boxed Long,
      // String and BigDecimal types of the other fields; setFieldValue casts its incoming value to
      // Boolean.
      FieldInfo<?> fi = new FieldInfo<>("modifyBalance", (short)-11441, boolean.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("systemAmount", (short)-18265, BigDecimal.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("systemCurrency", (short)31625, String.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("systemConvertionRate", (short)-23808, BigDecimal.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("systemConvertionInstrument", (short)-19260, String.class);
      addField(fi);
    }
    {
      // dbAccountId is one of the Long fields, alongside the payInstr, com and markup id and
      // sequence pairs above.
      FieldInfo<?> fi = new FieldInfo<>("dbAccountId", (short)-1911, Long.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("externalRef", (short)22947, String.class);
      addField(fi);
    }
  }

  /**
   * Returns the current value of the field with the given id by calling its getter; the case order
   * differs from registration order, which has no effect on the result. For example, id -5158
   * calls getAmount. An id not listed falls through to null, which cannot be told apart from a
   * field whose value is null.
   */
  @Override
  public java.lang.Object getFieldValue(short fieldId, MoneyConvertionInfo message) {
    switch(fieldId) {
      case -14027: return message.getComSqn();
      case 8222: return message.getClientConvertionInstrument();
      case 2503: return message.getAmountCurrency();
      case -27435: return message.getUnrealizedPl();
      case 32485: return message.getTraderConvertionInstrument();
      case 22947: return message.getExternalRef();
      case 5387: return message.getMarkupId();
      case -15236: return message.getPayInstrSqn();
      case -11371: return message.getPayInstrId();
      case -2380: return message.getTraderConvertionRate();
      case -5602: return message.getTargetProd();
      case 9450: return message.getTransProdt();
      case -16302: return message.getTurnoverPrimary();
      case -10474: return message.getPl();
      case 31625: return message.getSystemCurrency();
      case -18265: return message.getSystemAmount();
      case -17257: return message.getComRate();
      case -5158: return message.getAmount();
      case -12682: return message.getClientConvertionRate();
      case -1911: return message.getDbAccountId();
      case -23808: return message.getSystemConvertionRate();
      case -19260: return message.getSystemConvertionInstrument();
      case 31267: return message.getClientAmount();
      case 19841: return message.getClientBalance();
      case -8502: return message.getTraderCurrency();
      case 27223: return message.getTraderAmount();
      case 4952: return message.getTargetCusts();
      case -3104: return message.getClientCurrency();
      case -23985: return message.getComId();
      case -5105: return message.getTransProd();
      case -22725: return message.getClientConvertionRateBase();
      case -11972: return message.getMarkupSqn();
      case -25177: return message.getTargetProdt();
      case 8795: return message.getComType();
      case -11444: return message.getAmountBalance();
      case 22299: return message.getComMarkup();
      // The only boolean field, read through an is-prefixed getter; the Object return type boxes a
      // primitive result.
      case -11441: return message.isModifyBalance();
      case 8983: return message.getTargetCust();
    }
    return null;
  }

  /**
   * No field of this message has a compressed form, so the empty switch always falls through to
   * null.
   */
  @Override
  public byte[] getCompressedFieldValue(short fieldId, MoneyConvertionInfo message) {
    switch(fieldId) {
    }
    return null;
  }

  /**
   * Writes a value into the message through the matching setter after casting it to the type
   * registered in init. For example, id -5158 casts to BigDecimal and calls setAmount. A value of
   * any other type throws ClassCastException, a null value passes the cast unchanged, and an
   * unknown id leaves the message untouched.
   */
  @Override
  public void setFieldValue(short fieldId, java.lang.Object fieldValue, MoneyConvertionInfo message) {
    switch(fieldId) {
      case 8222:
        message.setClientConvertionInstrument((String) fieldValue);
        return;
      case 2503:
        message.setAmountCurrency((String) fieldValue);
        return;
      case 32485:
        message.setTraderConvertionInstrument((String) fieldValue);
        return;
      case 22947:
        message.setExternalRef((String) fieldValue);
        return;
      case -14027:
        message.setComSqn((Long) fieldValue);
        return;
      // Nested records must arrive as MoneyConvertionInfo instances, matching the type registered
      // for unrealizedPl and pl.
      case -27435:
        message.setUnrealizedPl((MoneyConvertionInfo) fieldValue);
        return;
      case 5387:
        message.setMarkupId((Long) fieldValue);
        return;
      case -15236:
        message.setPayInstrSqn((Long) fieldValue);
        return;
      case -11371:
        message.setPayInstrId((Long) fieldValue);
        return;
      case -2380:
        message.setTraderConvertionRate((BigDecimal) fieldValue);
        return;
      case -5602:
        message.setTargetProd((String) fieldValue);
        return;
      case 9450:
        message.setTransProdt((String) fieldValue);
        return;
      case -16302:
        message.setTurnoverPrimary((BigDecimal) fieldValue);
        return;
      case -10474:
        message.setPl((MoneyConvertionInfo) fieldValue);
        return;
      case 31625:
        message.setSystemCurrency((String) fieldValue);
        return;
      case -18265:
        message.setSystemAmount((BigDecimal) fieldValue);
        return;
      case -17257:
        message.setComRate((BigDecimal) fieldValue);
        return;
      case -5158:
        message.setAmount((BigDecimal) fieldValue);
        return;
      case -12682:
        message.setClientConvertionRate((BigDecimal) fieldValue);
        return;
      case -1911:
        message.setDbAccountId((Long) fieldValue);
        return;
      case -23808:
        message.setSystemConvertionRate((BigDecimal) fieldValue);
        return;
      case -19260:
        message.setSystemConvertionInstrument((String) fieldValue);
        return;
      case 31267:
        message.setClientAmount((BigDecimal) fieldValue);
        return;
      case 19841:
        message.setClientBalance((BigDecimal) fieldValue);
        return;
      case -8502:
        message.setTraderCurrency((String) fieldValue);
        return;
      case 27223:
        message.setTraderAmount((BigDecimal) fieldValue);
        return;
      case 4952:
        message.setTargetCusts((String) fieldValue);
        return;
      case -3104:
        message.setClientCurrency((String) fieldValue);
        return;
      case -23985:
        message.setComId((Long) fieldValue);
        return;
      case -5105:
        message.setTransProd((String) fieldValue);
        return;
      case -22725:
        message.setClientConvertionRateBase((BigDecimal) fieldValue);
        return;
      case -11972:
        message.setMarkupSqn((Long) fieldValue);
        return;
      case -25177:
        message.setTargetProdt((String) fieldValue);
        return;
      case 8795:
        message.setComType((String) fieldValue);
        return;
      case -11444:
        message.setAmountBalance((BigDecimal) fieldValue);
        return;
      case 22299:
        message.setComMarkup((BigDecimal) fieldValue);
        return;
      // The Boolean cast accepts only a Boolean object here, even though the field was registered
      // with the primitive boolean.class.
      case -11441:
        message.setModifyBalance((Boolean) fieldValue);
        return;
      case 8983:
        message.setTargetCust((String) fieldValue);
        return;
    }
  }

  /**
   * Takes compressed bytes for no field, so any call leaves the message unchanged.
   */
  @Override
  public void setCompressedFieldValue(short fieldId, byte[] fieldValue, MoneyConvertionInfo message) {
    switch(fieldId) {
    }
  }

  /**
   * Creates the empty MoneyConvertionInfo that setFieldValue and the other setters write into.
   */
  @Override
  public MoneyConvertionInfo createNewInstance() {
    return new MoneyConvertionInfo();
  }

  /**
   * No field is decoded lazily, so the bytes passed here are ignored.
   */
  @Override
  public void setLazyDecodingFieldValue(short fieldId, byte[] fieldValue, MoneyConvertionInfo message) {
    switch(fieldId) {
    }
  }

  /**
   * Always returns null, because no field keeps a lazily decoded byte form.
   */
  @Override
  public byte[] getLazyDecodingFieldValue(short fieldId, MoneyConvertionInfo message) {
    switch(fieldId) {
    }
    return null;
  }

}
