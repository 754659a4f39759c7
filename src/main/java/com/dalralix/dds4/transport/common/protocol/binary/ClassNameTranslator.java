package com.dalralix.dds4.transport.common.protocol.binary;

/**
 * Chooses the class a local class is written as. Both peers of this transport share one set of
 * message classes, so every class is written as itself; null (the null entry) stays null.
 */
public final class ClassNameTranslator {

    private ClassNameTranslator() {
    }

    @SuppressWarnings("rawtypes")
    public static Class getTransaltion(Class clazz) {
        return clazz;
    }
}
