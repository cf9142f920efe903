package com.lb.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CollectionUtil {

    public interface Filter<T> {
        boolean accept(T t);
    }

    public interface Mapper<T, R> {
        R map(T t);
    }

    /** Size of the collection; 0 for null. */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int size(long[] array) {
        return array == null ? 0 : array.length;
    }

    /** True when index is not a valid position of the list (a null list has none). */
    public static boolean isOutOfRange(List<?> list, int index) {
        return index < 0 || index >= size(list);
    }

    /** Copies list[from, to) into dest (a new ArrayList when dest is null) and returns dest. */
    public static <T> List<T> copyRange(List<T> list, List<T> dest, int from, int to) {
        if (dest == null) {
            dest = new ArrayList<>(Math.max(0, to - from));
        }
        for (int i = from; i < to; i++) {
            dest.add(list.get(i));
        }
        return dest;
    }

    /** A new mutable list of the mapped elements. */
    public static <T, R> List<R> map(Collection<T> collection, Mapper<? super T, ? extends R> mapper) {
        List<R> result = new ArrayList<>(size(collection));
        if (collection != null) {
            for (T t : collection) {
                result.add(mapper.map(t));
            }
        }
        return result;
    }

    /** Removes the elements the filter accepts. */
    public static <T> void removeIf(Collection<T> collection, Filter<? super T> filter) {
        if (collection == null) {
            return;
        }
        Iterator<T> it = collection.iterator();
        while (it.hasNext()) {
            if (filter.accept(it.next())) {
                it.remove();
            }
        }
    }

    /** Index of the first element the filter accepts, -1 if none. */
    public static <T> int indexOf(List<T> list, Filter<? super T> filter) {
        for (int i = 0; i < size(list); i++) {
            if (filter.accept(list.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** First element the filter accepts, null if none. */
    public static <T> T findFirst(Collection<T> collection, Filter<? super T> filter) {
        if (collection != null) {
            for (T t : collection) {
                if (filter.accept(t)) {
                    return t;
                }
            }
        }
        return null;
    }

    /** A new list of the elements without the first {@code limit} occurrences of value. */
    public static <T> List<T> exclude(List<T> list, T value, int limit) {
        List<T> result = new ArrayList<>(size(list));
        if (list != null) {
            for (T t : list) {
                if (limit > 0 && ObjectEqualsUtil.isEqual(t, value)) {
                    limit--;
                } else {
                    result.add(t);
                }
            }
        }
        return result;
    }

    public static <T> boolean contains(T[] array, T value) {
        if (array != null) {
            for (T t : array) {
                if (ObjectEqualsUtil.isEqual(t, value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
