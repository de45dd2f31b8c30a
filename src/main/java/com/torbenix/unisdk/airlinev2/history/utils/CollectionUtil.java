/*
 * Static helpers for collections: null-tolerant emptiness checks and fallbacks, head and tail
 * access, range removal, an ordered merge, predicate-driven removal and copying, map and set
 * factories, map visiting, and string rendering. removeIf and removeCopyIf route a LinkedList to
 * iterator removal and any other List to in-place compaction. Both paths report how many items
 * were removed and can hand those items to a caller's collection. Callers supply the behaviour
 * through the small nested callback interfaces.
 */
package com.torbenix.unisdk.airlinev2.history.utils;

import android.os.Bundle;

import cn.dallevan.base.utils.Check;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class CollectionUtil {

    public interface Predicate<T> {
        boolean test(T input);
    }

    public interface MapVisitor<K, V> {
        void walk(K key, V value);
    }

    public interface MayStopMapVisitor<K, V> {
        boolean walk(K key, V value);
    }

    public interface MapKeyGenerator<K, V> {
        K getKey(V v);
    }

    private CollectionUtil() {
    }

    public static final boolean isEmpty(final int[] array) {
        return array == null || array.length == 0;
    }

    public static final <T> boolean isEmpty(final T[] array) {
        return array == null || array.length == 0;
    }

    /**
     * A null target matches only null items, and any other target is matched with equals. A null
     * array throws NullPointerException when the loop starts.
     */
    public static final <T> boolean contains(T[] array, T target) {
        for(T item: array) {
            if(item == null) {
                if(target == null)
                    return true;
            } else {
                if(target != null) {
                    if(item.equals(target))
                        return true;
                }
            }
        }
        return false;
    }

    public static final <T> List<T> ensureNotNull(List<T> colls) {
        return colls == null ? Collections.<T>emptyList() : colls;
    }

    public static final boolean isEmpty(Collection<?> colls) {
        return colls == null || colls.isEmpty();
    }

    /**
     * Returns a new ArrayList with the array's elements in order; a null array yields an empty
     * list.
     */
    public static final <E> List<E> list(E[] array) {
        ArrayList<E> result = new ArrayList<>();
        if(array == null)
            return result;
        for(E e: array) {
            result.add(e);
        }
        return result;
    }

    public static final void removeRange(final List<?> list, final int start, final int end) {
        if (list == null) {
            Check.d(false);
            return;
        }
        // Only the bounds against 0 and size are checked here; a start greater than end is left to
        // subList, which throws.
        if (start < 0 || end > list.size()) {
            Check.d(false, "Invalid index, start:" + start + ", end:" + end);
            return;
        }
        list.subList(start, end).clear();
    }

    public static final <T> List<T> removeRangeTo(final List<T> list, final int start, final int end, final List<T> copy) {
        if (list == null) {
            Check.d(false);
            return copy;
        }
        if (start < 0 || end > list.size()) {
            Check.d(false, "Invalid index, start:" + start + ", end:" + end);
            return copy;
        }
        // removed is a view backed by list, so it must be copied into copy before clear() deletes
        // those items from list.
        final List<T> removed = list.subList(start, end);
        copy.addAll(removed);
        removed.clear();
        return copy;
    }

    /**
     * Lists go through head for direct first access; other collections give whatever their
     * iterator yields first, which for unordered sets has no fixed meaning.
     */
    public static final <E> E headOf(final Collection<E> colls) {
        if(colls == null || colls.isEmpty()) {
            return null;
        } else {
            if(colls instanceof List) {
                return head((List<E>)colls);
            } else {
                return colls.iterator().next();
            }
        }
    }

    public static final <E> E head(final List<E> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        // LinkedList gets getFirst or getLast so the end is reached directly rather than through
        // index lookup.
        if (list instanceof LinkedList<?>) {
            return ((LinkedList<E>) list).getFirst();
        } else {
            return list.get(0);
        }
    }

    public static final <E> E tail(final List<E> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        if (list instanceof LinkedList<?>) {
            return ((LinkedList<E>) list).getLast();
        } else {
            return list.get(list.size() - 1);
        }
    }

    /**
     * Only items absent from list are appended, tested with indexOf and so with equals. Duplicates
     * inside others are not filtered: list [a,b] joined with [b,c,c] becomes [a,b,c,c], and 4 is
     * returned. A null list returns 0 and leaves others unused.
     */
    public static final <T> int joinUnique(final List<T> list, final List<T> others) {
        if(list == null)
            return 0;
        if (isEmpty(others))
            return list.size();
        final List<T> TEMP = new ArrayList<>(others.size());
        for (T item : others) {
            if (list.indexOf(item) < 0)
                TEMP.add(item);
        }
        list.addAll(TEMP);
        return list.size();
    }

    /**
     * Merges inc into cur as in merge sort; the result is ordered only when both lists are already
     * ordered by cmp. When cmp reports equality, inc's element replaces cur's. Example: cur
     * [1,3,5] and inc [3,4] give [1,3,4,5], where the 3 comes from inc. An empty inc leaves cur
     * untouched.
     */
    public static final <T> void update(List<T> cur, List<T> inc, final Comparator<T> cmp) {
        if (inc.isEmpty())
            return;
        final int csize = cur.size();
        final int isize = inc.size();
        final List<T> merge = new ArrayList<>(csize + isize);
        int citer = 0, iiter = 0;
        while (true) {
            // When one side runs out, the remainder of the other side is appended in one step.
            if (citer == csize) {
                merge.addAll(merge.size(), inc.subList(iiter, isize));
                break;
            }
            if (iiter == isize) {
                merge.addAll(merge.size(), cur.subList(citer, csize));
                break;
            }
            final T left = cur.get(citer);
            final T right = inc.get(iiter);
            final int comp = cmp.compare(left, right);
            if(comp < 0) {
                merge.add(left);
                ++citer;
                continue;
            } else if(comp > 0) {
                merge.add(right);
            } else {
                merge.add(right);
                ++citer;
            }
            ++iiter;
        }
        cur.clear();
        cur.addAll(merge);
    }

    /**
     * out trails in, so each kept item is written to slot put, which is never past the read
     * position. Example with B matching: [a,B,c] has a written to 0, B sent to to, c written to 1,
     * and the tail from 2 cut, giving [a,c] and a return of 1. The list's iterator must support
     * set.
     */
    public static final <T> int removeCopyIfImpl(final List<T> from, final Collection<T> to, final Predicate<T> predicate) {
        if (null == from || null == predicate)
            return 0;
        final int size = from.size();
        if (0 == size)
            return 0;

        // kept items are compacted to the front, the rest is cut off afterwards
        final ListIterator<T> in = from.listIterator();
        final ListIterator<T> out = from.listIterator();
        int put = 0;
        while (in.hasNext()) {
            final T item = in.next();
            if (!predicate.test(item)) {
                out.next();
                out.set(item);
                ++put;
            } else {
                if (null != to)
                    to.add(item);
            }
        }
        if (size != put) {
            from.subList(put, size).clear();
        }
        return size - put;
    }

    /**
     * On a linked list, iterator removal unlinks each match in place without shifting. Returns the
     * number of removed items, each also added to to when to is non-null.
     */
    public static final <T> int removeCopyIf(final LinkedList<T> from, final Collection<T> to, final Predicate<T> predicate) {
        if (null == from || null == predicate || from.isEmpty())
            return 0;
        int put = 0;
        final Iterator<T> in = from.iterator();
        while (in.hasNext()) {
            final T item = in.next();
            if (predicate.test(item)) {
                ++put;
                in.remove();
                if (null != to)
                    to.add(item);
            }
        }
        return put;
    }

    public static final <T> int removeIf(final ArrayList<T> vector, final Predicate<T> predicate) {
        return removeCopyIfImpl(vector, null, predicate);
    }

    public static final <T> int removeCopyIf(final List<T> vector, final Collection<T> to, final Predicate<T> predicate) {
        if (vector instanceof LinkedList)
            return removeCopyIf((LinkedList<T>) vector, to, predicate);
        else
            return removeCopyIfImpl(vector, to, predicate);
    }

    public static final <T> int removeIf(final LinkedList<T> vector, final Predicate<T> predicate) {
        return removeCopyIf(vector, null, predicate);
    }

    public static final <T> int removeIf(final List<T> vector, final Predicate<T> predicate) {
        return removeCopyIf(vector, null, predicate);
    }

    /**
     * Returns the first match in iteration order, or null when none matches; a matching null item
     * also yields null.
     */
    public static final <T> T findIf(final Collection<? extends T> vector, final Predicate<T> predicate) {
        for (T item : vector) {
            if (predicate.test(item))
                return item;
        }
        return null;
    }

    /**
     * Adds matches to to in iteration order and returns how many were added.
     */
    public static final <T> int copyIf(final Collection<? super T> to, final Collection<? extends T> from, final Predicate<T> predicate) {
        int copy = 0;
        for (T item : from) {
            if (predicate.test(item)) {
                to.add(item);
                ++copy;
            }
        }
        return copy;
    }

    public static final <K, V> Map<K, V> createHash() {
        return new HashMap<>();
    }

    public static final <K, V> Map<K, V> createSyncHash() {
        return Collections.synchronizedMap(new HashMap<K, V>());
    }

    public static final <K, V> Map<K, V> createLinkedHash() {
        return new LinkedHashMap<>();
    }

    public static final <K, V> Map<K, V> createSyncLinkedHash() {
        return Collections.synchronizedMap(new LinkedHashMap<K, V>());
    }

    /**
     * defaultValue is returned both when the key is absent and when it maps to null.
     */
    public static final <K, V> V get(final Map<K, V> map, final K key, final V defaultValue) {
        final V ret = map.get(key);
        return ret != null ? ret : defaultValue;
    }

    /**
     * Backed by a WeakHashMap, so an element disappears once nothing else strongly references it.
     */
    public static final <T> Set<T> newWeakHashSet() {
        return Collections.<T>newSetFromMap(new WeakHashMap<T, Boolean>());
    }

    /**
     * Backed by a ConcurrentHashMap, which rejects null elements with NullPointerException.
     */
    public static final <T> Set<T> newConcurrentHashSet() {
        return Collections.<T>newSetFromMap(new ConcurrentHashMap<T, Boolean>());
    }

    public static final <V> Set<V> ensureNotNull(Set<V> colls) {
        return colls == null ? Collections.<V>emptySet() : colls;
    }

    public static final <K, V> Map<K, V> newHashMap(K key, V value) {
        final Map<K, V> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @SafeVarargs
    public static final <T> Map<T, T> newHashMap(T... keyValues) {
        if (keyValues == null || keyValues.length % 2 != 0) {
            throw new IllegalArgumentException("KeyValues is null or with a wrong length");
        }
        final Map<T, T> retval = new HashMap<>();
        final int size = keyValues.length / 2;
        for (int iter = 0; iter < size; ++iter) {
            final int getter = iter * 2;
            retval.put(keyValues[getter], keyValues[getter + 1]);
        }
        return retval;
    }

    public static final <K, V> Map<K, V> ensureNotNull(Map<K, V> colls) {
        return colls == null ? Collections.<K, V>emptyMap() : colls;
    }

    public static final <K, V> boolean isEmpty(Map<K, V> colls) {
        return colls == null || colls.isEmpty();
    }

    public static final <K, V> void visit(Map<K, V> map, MapVisitor<K, V> visitor) {
        for (Map.Entry<K, V> entry: map.entrySet()) {
            visitor.walk(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Iteration stops at the first entry for which walk returns true.
     */
    public static final <K, V> void visit(Map<K, V> map, MayStopMapVisitor<K, V> visitor) {
        for (Map.Entry<K, V> entry: map.entrySet()) {
            if( visitor.walk(entry.getKey(), entry.getValue()) )
                break;
        }
    }

    /**
     * Items that produce equal keys overwrite one another, so only the last such item remains.
     */
    public static final <K, V> Map<K, V> toMap(Collection<V> collections, MapKeyGenerator<K, V> keyGetter) {
        final Map<K, V> storage = new HashMap<>();
        if (isEmpty(collections))
            return storage;
        for (V item: collections) {
            storage.put(keyGetter.getKey(item), item);
        }
        return storage;
    }

    /**
     * A null bundle gives "" but an empty one gives "{}". Values are read with getString, so
     * values that are not strings print as null.
     */
    public static final String buildString(final Bundle b) {
        if(b == null)
            return "";
        final Set<String> keys = b.keySet();
        final StringBuilder sb = new StringBuilder();
        boolean first = true;
        sb.append("{");
        for(String key : keys) {
            if(!first) {
                sb.append(", ");
            }
            final String value = b.getString(key);
            sb.append(key);
            sb.append(":");
            sb.append(value);
            first = false;
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Unlike the Bundle version, an empty map also gives "". Otherwise entries render as {k1:v1,
     * k2:v2} in the map's key iteration order.
     */
    public static final <K, V> String buildString(final Map<K, V> map) {
        if(map == null || map.isEmpty())
            return "";
        final StringBuilder sb = new StringBuilder();
        boolean first = true;
        sb.append("{");
        for(K key : map.keySet()) {
            if(!first) {
                sb.append(", ");
            }
            final V value = map.get(key);
            sb.append(key);
            sb.append(":");
            sb.append(value);
            first = false;
        }
        sb.append("}");
        return sb.toString();
    }

}
