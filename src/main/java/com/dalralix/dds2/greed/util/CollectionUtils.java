package com.dalralix.dds2.greed.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collection helpers.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * The elements of {@code source} not in {@code excluded}, in their order; null is taken as empty.
     */
    public static <T> List<T> except(Collection<T> source, Collection<?> excluded) {
        List<T> result = new ArrayList<T>();
        if (source == null) {
            return result;
        }
        for (T element : source) {
            if (excluded == null || !excluded.contains(element)) {
                result.add(element);
            }
        }
        return result;
    }
}
