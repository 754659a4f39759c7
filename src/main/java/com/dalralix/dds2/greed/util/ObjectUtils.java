package com.dalralix.dds2.greed.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Null-safe checks and small generic helpers used all over the platform.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * A mutable reference, for values set from inside anonymous classes or lambdas.
     */
    public static class Holder<T> {
        private T value;

        public Holder() {
        }

        public Holder(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }
    }

    public static <T> Holder<T> getHolder() {
        return new Holder<T>();
    }

    public static boolean isNullOrEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNullOrEmpty(Collection<?> value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(Map<?, ?> value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(Object[] value) {
        return value == null || value.length == 0;
    }

    /**
     * @return true when the value is null, or is an empty char sequence, collection, map or array
     */
    public static boolean isNullOrEmpty(Object value) {
        if (value instanceof CharSequence) {
            return isNullOrEmpty((CharSequence) value);
        } else if (value instanceof Collection) {
            return isNullOrEmpty((Collection<?>) value);
        } else if (value instanceof Map) {
            return isNullOrEmpty((Map<?, ?>) value);
        } else if (value != null && value.getClass().isArray()) {
            return java.lang.reflect.Array.getLength(value) == 0;
        }
        return value == null;
    }

    public static boolean isNotNullOrEmpty(CharSequence value) {
        return !isNullOrEmpty(value);
    }

    public static boolean isNotNullOrEmpty(Collection<?> value) {
        return !isNullOrEmpty(value);
    }

    public static boolean isNotNullOrEmpty(Map<?, ?> value) {
        return !isNullOrEmpty(value);
    }

    public static boolean isNotNullOrEmpty(Object[] value) {
        return !isNullOrEmpty(value);
    }

    /**
     * @return true when both are null or {@code a.equals(b)}
     */
    public static boolean isEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /** Same as {@link #isEqual(Object, Object)}. */
    public static boolean equals(Object a, Object b) {
        return isEqual(a, b);
    }

    /**
     * Compares two values with null ordered before any value.
     */
    public static <T extends Comparable<? super T>> int compare(T a, T b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object value) {
        return (T) value;
    }

    /**
     * Removes null elements from the set.
     *
     * @return true when at least one null element was found
     */
    public static <T> boolean filterNull(Set<T> set) {
        if (set == null) {
            return false;
        }
        boolean found = false;
        for (Iterator<T> iterator = set.iterator(); iterator.hasNext();) {
            if (iterator.next() == null) {
                iterator.remove();
                found = true;
            }
        }
        return found;
    }
}
