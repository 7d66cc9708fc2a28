/*
 * Null-tolerant helpers for collections: a snapshot copy for iteration and emptiness tests that
 * treat null as empty.
 */
package com.calletro.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionsUtil {

    /**
     * A copy to iterate over while the source may change; empty for null.
     */
    public static <T> List<T> getIterationSafeList(Collection<T> list) {
        // The copy is a new ArrayList, so changes to the source after this call do not affect
        // iteration over the copy.
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
