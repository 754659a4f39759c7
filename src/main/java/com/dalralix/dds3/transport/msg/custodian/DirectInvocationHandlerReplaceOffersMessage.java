/*
 * Binds the nine fields of a ReplaceOffersMessage to short ids, following the same init, get, set
 * and create sequence as the JMSResponse handler. Apart from offers, every field here has the same
 * name and id as in that handler, such as 17261 for requestId and -28332 for timestamp.
 */
package com.dalralix.dds3.transport.msg.custodian;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.List;

public class DirectInvocationHandlerReplaceOffersMessage extends DirectInvocationHandler<ReplaceOffersMessage> {
 
  /**
   * Java serialization version of this handler class.
   */
  private static final long serialVersionUID = 222000000475871111L;

  @Override
  public void init() {
    {
      // offers is registered with the raw List class, so the type of its elements is not recorded.
      FieldInfo<?> fi = new FieldInfo<>("offers", (short)-18305, java.util.List.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("synchRequestId", (short)-29489, Long.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("userId", (short)-31160, String.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("requestId", (short)17261, String.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("accountLoginId", (short)9208, String.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("sourceNode", (short)15729, String.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("sourceServiceType", (short)-23478, String.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("timestamp", (short)-28332, Long.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("counter", (short)-23568, Long.class);
      addField(fi);
    }
  }

  /**
   * Returns the field's value through its getter. For example, id -18305 returns getOffers(). Any
   * other id yields null.
   */
  @Override
  public java.lang.Object getFieldValue(short fieldId, ReplaceOffersMessage message) {
    switch(fieldId) {
      case -23568: return message.getCounter();
      case -31160: return message.getUserId();
      case 17261: return message.getRequestId();
      case 9208: return message.getAccountLoginId();
      case -28332: return message.getTimestamp();
      case -29489: return message.getSynchRequestId();
      case -23478: return message.getSourceServiceType();
      case -18305: return message.getOffers();
      case 15729: return message.getSourceNode();
    }
    return null;
  }

  /**
   * No field is compressed, so this always returns null.
   */
  @Override
  public byte[] getCompressedFieldValue(short fieldId, ReplaceOffersMessage message) {
    switch(fieldId) {
    }
    return null;
  }

  /**
   * Casts each value to its registered type before calling the setter; an unknown id leaves the
   * message as it was.
   */
  @Override
  public void setFieldValue(short fieldId, java.lang.Object fieldValue, ReplaceOffersMessage message) {
    switch(fieldId) {
      case -31160:
        message.setUserId((String) fieldValue);
        return;
      case 17261:
        message.setRequestId((String) fieldValue);
        return;
      // The raw List cast is unchecked, so elements of any type are accepted; only a value that is
      // not a List throws ClassCastException.
      case -18305:
        message.setOffers((List) fieldValue);
        return;
      case -28332:
        message.setTimestamp((Long) fieldValue);
        return;
      case 9208:
        message.setAccountLoginId((String) fieldValue);
        return;
      case -29489:
        message.setSynchRequestId((Long) fieldValue);
        return;
      case -23478:
        message.setSourceServiceType((String) fieldValue);
        return;
      case -23568:
        message.setCounter((Long) fieldValue);
        return;
      case 15729:
        message.setSourceNode((String) fieldValue);
        return;
    }
  }

  @Override
  public void setCompressedFieldValue(short fieldId, byte[] fieldValue, ReplaceOffersMessage message) {
    switch(fieldId) {
    }
  }

  /**
   * Creates the empty ReplaceOffersMessage that the setters fill.
   */
  @Override
  public ReplaceOffersMessage createNewInstance() {
    return new ReplaceOffersMessage();
  }

  /**
   * Lazy decoding covers no field, so the bytes passed here are ignored.
   */
  @Override
  public void setLazyDecodingFieldValue(short fieldId, byte[] fieldValue, ReplaceOffersMessage message) {
    switch(fieldId) {
    }
  }

  /**
   * Always returns null.
   */
  @Override
  public byte[] getLazyDecodingFieldValue(short fieldId, ReplaceOffersMessage message) {
    switch(fieldId) {
    }
    return null;
  }

}
