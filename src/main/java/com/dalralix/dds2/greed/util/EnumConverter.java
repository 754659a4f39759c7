package com.dalralix.dds2.greed.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Converts between the API's enums and the protocol's enums of the same constant names.
 */
public final class EnumConverter {

    private EnumConverter() {
    }

    /**
     * The constant of {@code target} with the same name; null for null or a name the target lacks.
     */
    public static <T extends Enum<T>> T convert(Enum<?> value, Class<T> target) {
        if (value == null) {
            return null;
        }
        for (T constant : target.getEnumConstants()) {
            if (constant.name().equals(value.name())) {
                return constant;
            }
        }
        return null;
    }

    /**
     * The constants of {@code target} with the names of the values; names the target lacks are
     * left out; null stays null.
     */
    public static <T extends Enum<T>> Set<T> convert(Collection<? extends Enum<?>> values, Class<T> target) {
        if (values == null) {
            return null;
        }
        Set<T> result = new HashSet<T>();
        for (Enum<?> value : values) {
            T converted = convert(value, target);
            if (converted != null) {
                result.add(converted);
            }
        }
        return result;
    }

    /** A copy of the names, upper-cased as protocol constants are; null stays null. */
    public static Set<String> convertByName(Collection<String> names) {
        if (names == null) {
            return null;
        }
        Set<String> result = new HashSet<String>();
        for (String name : names) {
            if (name != null) {
                result.add(name.toUpperCase());
            }
        }
        return result;
    }
}
