package com.dalsaria.euthenia.util;

import java.util.Collection;
import java.util.List;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Joins the combined items with the separator; a null or empty list gives "".
     */
    public static <T> String join(String separator, List<T> list, Combiner<T> combiner) {
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            for (T item : list) {
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(combiner.combine(item));
            }
        }
        return builder.toString();
    }

    public interface Combiner<T> {
        String combine(T obj);
    }
}
