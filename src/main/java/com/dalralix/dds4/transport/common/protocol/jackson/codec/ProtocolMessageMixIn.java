package com.dalralix.dds4.transport.common.protocol.jackson.codec;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Jackson annotations for ProtocolMessage and its subclasses: the registered type name goes into
 * a "type" property, which selects the class when reading, and the instance serialVersionUID field
 * of the binary base class is left out.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = ProtocolMessageMixIn.TYPE_PROPERTY)
@JsonIgnoreProperties(value = {"serialVersionUID"}, ignoreUnknown = true)
public abstract class ProtocolMessageMixIn {

    public static final String TYPE_PROPERTY = "type";
}
