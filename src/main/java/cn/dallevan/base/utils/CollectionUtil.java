/*
 * Static helpers over collections, maps, arrays and Bundles: string rendering, null-tolerant
 * emptiness checks and head/tail access, factories for plain, synchronized, concurrent and
 * weak-keyed containers, and in-place edits such as unique joining, predicate removal, range moves
 * and a sorted merge. The List form of removeIf dispatches by runtime type to an ArrayList or
 * LinkedList variant, and head and tail take a LinkedList shortcut. The nested Predicate and
 * visitor interfaces supply the callbacks used by findIf, removeIf and visit.
 */
package cn.dallevan.base.utils;

import android.os.Bundle;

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

public class CollectionUtil
{
	/**
	 * 拼接辅助函数1
	 */
	public static String buildString(Bundle Bundle)
	{
		// A null Bundle yields "", while an empty Bundle yields "{}"; the Map overload instead
		// returns "" for both null and empty maps.
		if (Bundle == null) return "";

		Set<String> keys = Bundle.keySet();
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		boolean isFirst = true;
		for (String key : keys)
		{
			if (isFirst == false) sb.append(", ");

			// Every value is read with getString, so a value stored under another type comes back
			// as null and prints as "null"; e.g. a String "x" under key a renders as "{a:x}".
			String value = Bundle.getString(key);
			sb.append(key).append(":").append(value);
			isFirst = false;
		}

		sb.append("}");
		return sb.toString();
	}

	/**
	 * 构建字符串辅助函数2
	 */
	public static <K, V> String buildString(final Map<K, V> map)
	{
		if (map == null || map.isEmpty()) return "";

		StringBuilder sb = new StringBuilder();
		Set<K> keys = map.keySet();
		sb.append("{");
		boolean isFirst = true;
		for (K key : keys)
		{
			if (isFirst == false) sb.append(", ");

			V value = map.get(key);
			sb.append(key).append(":").append(value);
			isFirst = false;
		}

		sb.append("}");
		return sb.toString();
	}

	/**
	 * 数组中是否包含指定元素
	 */
	public static <T> boolean contains(final T[] array, T t)
	{
		for (T e : array)
		{
			if (e.equals(t))
				return true;
		}
		return false;
	}

	/**
	 * 创建hashmap
	 */
	public static <K, V> Map<K, V> createHash()
	{
		return new HashMap<K, V>();
	}

	/**
	 * 创建LinkedHashMap
	 */
	public static <K, V> Map<K, V> createLinkedHash()
	{
		return new LinkedHashMap<K, V>();
	}

	/**
	 * 创建同步hashmap
	 */
	public static <K, V> Map<K, V> createSyncHash()
	{
		return Collections.synchronizedMap(new HashMap<K, V>());
	}

	/**
	 * 创建同步LinkedHashMap
	 */
	public static <K, V> Map<K, V> createSyncLinkedHash()
	{
		return Collections.synchronizedMap(new LinkedHashMap<K, V>());
	}

	/**
	 * 查找通过
	 *
	 * @param c         要查找的集合对象
	 * @param predicate 查找谓词
	 * @return 满足条件的第一个满足条件的元素,没找到为null
	 */
	public static <T> T findIf(final List<T> c, Predicate<T> predicate)
	{
		for (T item : c)
		{
			if (predicate.test(item))
			{
				return item;
			}
		}
		return null;
	}

	/**
	 * Falls back to def both when the key is absent and when it maps to null, since map.get
	 * returns null in both cases; e.g. {a:null} with def 5 gives 5.
	 */
	public static <K, V> V get(final Map<K, V> map, K key, V def)
	{
		V value = map.get(key);
		if (value == null)
			return def;

		return value;
	}

	/**
	 * 获取头部辅助函数
	 */
	public static <E> E head(List<E> list)
	{
		if (isEmpty(list))
			return null;

		if (list instanceof LinkedList)
		{
			LinkedList<E> ll = (LinkedList<E>) list;
			return ll.getFirst();
		}

		return list.get(0);
	}

	public static <E> E headOf(Collection<E> collection)
	{
		if (collection == null || collection.isEmpty())
			return null;

		// Lists go through head; other collections return the first element of their iterator,
		// whose order depends on the collection type.
		if (collection instanceof List)
		{
			return head((List<E>) collection);
		} else
		{
			return collection.iterator().next();
		}
	}

	/**
	 * 集合是否为空
	 **/
	public static boolean isEmpty(Collection<?> collection)
	{
		return collection == null || collection.isEmpty();
	}

	public static <K, V> boolean isEmpty(Map<K, V> map)
	{
		return map == null || map.isEmpty();
	}

	/**
	 * 将joinList中srcList没有的元素加入srcList
	 *
	 * @param srcList  原始列表
	 * @param joinList 要加入的列表
	 * @return 加入后srcList的大小
	 */
	public static <T> int joinUnique(List<T> srcList, List<T> joinList)
	{
		// A null srcList returns 0 and nothing is added; a null or empty joinList leaves srcList
		// unchanged and returns its size.
		if (srcList == null)
			return 0;

		if (CollectionUtil.isEmpty(joinList))
			return srcList.size();

		// 收集srcList中不存在的元素
		List<T> tmp = new ArrayList<T>(joinList.size());
		for (T t : joinList)
		{
			// Only srcList is searched, using equals, and not tmp, so an element repeated in
			// joinList but absent from srcList is added once per repeat; e.g. src [a] with join
			// [b,b] gives [a,b,b] and returns 3.
			int index = srcList.indexOf(t);
			if (index >= 0) continue;

			tmp.add(t);
		}

		// New elements are appended in one call after the scan, in joinList order.
		srcList.addAll(tmp);
		return srcList.size();
	}

	/**
	 * 数组转列表
	 **/
	public static <E> List<E> list(E[] es)
	{
		List<E> list = new ArrayList<E>();
		if (es == null) return list;

		for (E e : es)
		{
			list.add(e);
		}

		return list;
	}

	/**
	 * 创建同步hashset
	 */
	public static <T> Set<T> newConcurrentHashSet()
	{
		return Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());
	}

	/**
	 * 创建弱引用HashSet
	 **/
	public static <T> Set<T> newWeakHashSet()
	{
		// Elements drop out of this set once they are otherwise only weakly reachable, because the
		// backing map is a WeakHashMap.
		return Collections.newSetFromMap(new WeakHashMap<T, Boolean>());
	}

	public static <T> int removeIf(final ArrayList<T> list, Predicate<T> predicate)
	{
		if (list == null || predicate == null || list.isEmpty()) return 0;

		int finalSize = 0;

		// Compacts in place with two iterators: read visits every element, while write advances
		// only for kept ones and overwrites that slot, so kept elements shift left in order; e.g.
		// [1,2,3,4] removing evens writes 1 at index 0 and 3 at index 1, giving [1,3,3,4].
		ListIterator<T> read = list.listIterator();
		ListIterator<T> write = list.listIterator();

		while (read.hasNext())
		{
			T t = read.next();
			if (predicate.test(t) == false)
			{
				write.next();
				write.set(t);
				finalSize++;
			}
		}

		// Slots from finalSize onward now hold stale copies; clearing that subList drops them, so
		// [1,3,3,4] becomes [1,3] and 2 is returned as the removed count.
		int originSize = list.size();
		if (finalSize != originSize)
		{
			final int toIndex = originSize;
			final int fromIndex = finalSize;
			list.subList(fromIndex, toIndex).clear();
		}

		return originSize - finalSize;
	}

	public static <T> int removeIf(final LinkedList<T> list, Predicate<T> predicate)
	{
		if (list == null || predicate == null || list.isEmpty()) return 0;

		int finalSize = 0;
		Iterator<T> iterator = list.iterator();
		while (iterator.hasNext())
		{
			T t = iterator.next();

			// Removal goes through the iterator so traversal stays valid; finalSize counts removed
			// elements, and that count is what the method returns.
			if (predicate.test(t))
			{
				finalSize++;
				iterator.remove();
			}
		}

		return finalSize;
	}

	/**
	 * 去除列表中满足条件的元素
	 *
	 * @param list      输入列表
	 * @param predicate 删除条件
	 * @return 删除的元素数量
	 */
	public static <T> int removeIf(final List<T> list, Predicate<T> predicate)
	{
		if (list instanceof ArrayList)
		{
			return removeIf((ArrayList<T>) list, predicate);
		} else if (list instanceof LinkedList)
		{
			return removeIf((LinkedList<T>) list, predicate);
		} else
		{
			// Any other List type fires the debug assertion when enabled; otherwise 0 is returned
			// and the list is left as is.
			Check.d(false);
			return 0;
		}
	}

	/**
	 * 删除列表区间内的元素
	 **/
	public static void removeRange(List<?> list, int start, int end)
	{
		// Removes indices from start inclusive to end exclusive through a subList view, which
		// writes through to list.
		list.subList(start, end).clear();
	}

	/**
	 * 某些元素删除在列表中并添加到目标列表
	 */
	public static <T> List<T> removeRangeTo(List<T> list, int start, int end, List<T> toList)
	{
		// temp is a view of list, so clearing it after the copy removes the moved elements from
		// list; e.g. [a,b,c,d] with 1..3 appends b,c to toList and leaves [a,d].
		List<T> temp = list.subList(start, end);
		toList.addAll(temp);
		temp.clear();
		return toList;
	}

	/**
	 * 获取尾部辅助函数
	 */
	public static <E> E tail(List<E> list)
	{
		// Only emptiness is checked here, so list must be non-null; an empty list gives null.
		if (list.isEmpty())
			return null;

		if (list instanceof LinkedList)
		{
			LinkedList<E> ll = (LinkedList<E>) list;
			return ll.getLast();
		}

		return list.get(list.size() - 1);
	}

	/**
	 * 获取两个数组并更新
	 *
	 * @param origin     原有的list
	 * @param updateTo   要更新的list
	 * @param comparator 比較接口
	 */
	public static <T> void update(List<T> origin, List<T> updateTo, Comparator<T> comparator)
	{
		// Merge step over two lists that must already be sorted by comparator: the smaller head
		// goes first, and on a tie the updateTo element replaces the origin one. E.g. origin
		// [1,3,5] and updateTo [3',4] give [1,3',4,5]. An empty updateTo returns at once with
		// origin untouched.
		if (updateTo.isEmpty()) return;

		int originSize = origin.size();
		int updateToSize = updateTo.size();
		List<T> out = new ArrayList<T>(originSize + updateToSize);
		int i = 0, j = 0;
		while (true)
		{
			// Once either list is exhausted, the rest of the other is appended unchanged.
			if (i == originSize)
			{
				out.addAll(out.size(), updateTo.subList(j, updateToSize));
				break;
			}
			if (j == updateToSize)
			{
				out.addAll(out.size(), origin.subList(i, originSize));
				break;
			}

			T t1 = origin.get(i);
			T t2 = updateTo.get(j);

			int order = comparator.compare(t1, t2);
			if (order < 0)
			{
				out.add(t1);
				i++;
			} else if (order > 0)
			{
				out.add(t2);
				j++;
			} else
			{
				out.add(t2);
				j++;
				i++;
			}
		}

		// The result is copied back into origin, so the caller's own list holds the merge.
		origin.clear();
		origin.addAll(out);
	}

	/**
	 * map遍历visitor接口
	 */
	public static interface MapVisitor
	{
		public void walk(Map<?, ?> fromMap, Object key, Object value);
	}

	public static interface MayStopMapVisitor
	{
		/**
		 * @return 是否结束遍历
		 */
		public boolean walk(Map<?, ?> fromMap, Object key, Object value);
	}

	/**
	 * 遍历map
	 */
	@SuppressWarnings("unchecked")
	public static <K, V> void visit(Map<K, V> map, MapVisitor visitor)
	{
		Set<Map.Entry<K, V>> entrys = map.entrySet();
		for (Map.Entry<K, V> e : entrys)
		{
			visitor.walk(map, e.getKey(), e.getValue());
		}
	}

	@SuppressWarnings("unchecked")
	public static <K, V> void visit(Map<K, V> map, MayStopMapVisitor visitor)
	{
		Set<Map.Entry<K, V>> entrys = map.entrySet();
		for (Map.Entry<K, V> e : entrys)
		{
			// Stops at the first entry for which walk returns true; later entries are not visited.
			if (visitor.walk(map, e.getKey(), e.getValue()))
				break;
		}
	}

	public interface Predicate<T>
	{
		boolean test(T t);
	}
}
