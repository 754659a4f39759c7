package com.dalralix.dds4.transport.common.protocol.binary;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the DirectInvocationHandler that reads and writes the fields of the annotated message
 * class. The dictionaries look it up when a class is registered.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DirectHandler {

    @SuppressWarnings("rawtypes")
    Class<? extends DirectInvocationHandler> value();
}
