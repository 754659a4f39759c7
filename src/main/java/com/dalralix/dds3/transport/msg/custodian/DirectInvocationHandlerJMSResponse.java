/*
 * Binds the thirteen fields of a JMSResponse message to short ids. init declares each field's
 * name, id and type. getFieldValue and setFieldValue dispatch on the same ids to the message's
 * accessors, and createNewInstance provides the blank object to fill. Eight of these ids,
 * including -29489 for synchRequestId and -31160 for userId, have the same values as the
 * same-named fields in the ReplaceOffersMessage handler.
 */
package com.dalralix.dds3.transport.msg.custodian;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.Map;

public class DirectInvocationHandlerJMSResponse extends DirectInvocationHandler<JMSResponse> {
 
  /**
   * Java serialization version of this handler class; changing it breaks compatibility with
   * handler instances that were serialized earlier.
   */
  private static final long serialVersionUID = 222000001326347302L;

  @Override
  public void init() {
    {
      FieldInfo<?> fi = new FieldInfo<>("correlationId", (short)31967, String.class);
      addField(fi);
    }
    {
      // parameters is registered with the raw Map class, so no key or value types are recorded for
      // it.
      FieldInfo<?> fi = new FieldInfo<>("parameters", (short)-15774, java.util.Map.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("response", (short)28277, String.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("responseCode", (short)-15433, Long.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("responseError", (short)-10724, String.class);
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
      // timestamp and counter are Long objects, so they can hold null as well as a number.
      FieldInfo<?> fi = new FieldInfo<>("timestamp", (short)-28332, Long.class);
      addField(fi);
    }
    {
      FieldInfo<?> fi = new FieldInfo<>("counter", (short)-23568, Long.class);
      addField(fi);
    }
  }

  /**
   * Returns the value of the field with the given id through its getter. For example, id 31967
   * returns getCorrelationId(). Unknown ids fall through to null.
   */
  @Override
  public java.lang.Object getFieldValue(short fieldId, JMSResponse message) {
    switch(fieldId) {
      case -23568: return message.getCounter();
      case -31160: return message.getUserId();
      case 17261: return message.getRequestId();
      case -15433: return message.getResponseCode();
      case -28332: return message.getTimestamp();
      case 9208: return message.getAccountLoginId();
      case -10724: return message.getResponseError();
      case -15774: return message.getParameters();
      case 31967: return message.getCorrelationId();
      case 28277: return message.getResponse();
      case -29489: return message.getSynchRequestId();
      case -23478: return message.getSourceServiceType();
      case 15729: return message.getSourceNode();
    }
    return null;
  }

  /**
   * No field is compressed, so this always returns null.
   */
  @Override
  public byte[] getCompressedFieldValue(short fieldId, JMSResponse message) {
    switch(fieldId) {
    }
    return null;
  }

  /**
   * Casts each value to its registered type before calling the setter; a mismatched type throws
   * ClassCastException, and an unknown id changes nothing.
   */
  @Override
  public void setFieldValue(short fieldId, java.lang.Object fieldValue, JMSResponse message) {
    switch(fieldId) {
      case 31967:
        message.setCorrelationId((String) fieldValue);
        return;
      case -31160:
        message.setUserId((String) fieldValue);
        return;
      case 17261:
        message.setRequestId((String) fieldValue);
        return;
      case 28277:
        message.setResponse((String) fieldValue);
        return;
      case -15433:
        message.setResponseCode((Long) fieldValue);
        return;
      case -28332:
        message.setTimestamp((Long) fieldValue);
        return;
      case -15774:
        // The raw Map cast is unchecked, so entries of any type are accepted; only a value that is
        // not a Map fails.
        message.setParameters((Map) fieldValue);
        return;
      case 9208:
        message.setAccountLoginId((String) fieldValue);
        return;
      case -23478:
        message.setSourceServiceType((String) fieldValue);
        return;
      case -23568:
        message.setCounter((Long) fieldValue);
        return;
      case -10724:
        message.setResponseError((String) fieldValue);
        return;
      case -29489:
        message.setSynchRequestId((Long) fieldValue);
        return;
      case 15729:
        message.setSourceNode((String) fieldValue);
        return;
    }
  }

  /**
   * Ignores every call, because no field has a compressed form.
   */
  @Override
  public void setCompressedFieldValue(short fieldId, byte[] fieldValue, JMSResponse message) {
    switch(fieldId) {
    }
  }

  /**
   * Creates the blank JMSResponse that the setters populate.
   */
  @Override
  public JMSResponse createNewInstance() {
    return new JMSResponse();
  }

  /**
   * No field is decoded lazily, so the bytes passed here are discarded.
   */
  @Override
  public void setLazyDecodingFieldValue(short fieldId, byte[] fieldValue, JMSResponse message) {
    switch(fieldId) {
    }
  }

  /**
   * Always returns null.
   */
  @Override
  public byte[] getLazyDecodingFieldValue(short fieldId, JMSResponse message) {
    switch(fieldId) {
    }
    return null;
  }

}
