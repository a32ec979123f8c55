/*
 * Null-safe emptiness checks for any Collection.
 */
package com.obvobex.epiroc.utils;

import java.util.Collection;

/**
 * 集合判空。
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** null 或没有元素 */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * True only for a non-null collection with at least one element.
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
