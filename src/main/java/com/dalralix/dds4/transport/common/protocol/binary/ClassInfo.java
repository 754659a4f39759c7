package com.dalralix.dds4.transport.common.protocol.binary;

/**
 * A class known to a dictionary: its wire id, the class written on the wire (after name
 * translation), the local class and, for messages, the handler of its fields.
 *
 * @param <T> id type: Integer for the static dictionaries, Short for the dynamic one
 */
public class ClassInfo<T> {

    public final T id;
    public final Class<?> encodedClass;
    public final Class<?> clazz;
    @SuppressWarnings("rawtypes")
    public DirectInvocationHandler directHandler;

    public ClassInfo(T id, Class<?> encodedClass, Class<?> clazz) {
        this.id = id;
        this.encodedClass = encodedClass;
        this.clazz = clazz;
    }

    @Override
    public String toString() {
        return "ClassInfo{id=" + id + ", class=" + (clazz == null ? "null" : clazz.getName()) + "}";
    }
}
