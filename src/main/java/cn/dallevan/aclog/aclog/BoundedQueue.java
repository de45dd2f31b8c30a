/*
 * Keeps at most capacity elements in insertion order and drops the oldest when a push overflows.
 * Every public method locks on the queue, and the private elementAt returns null for an index out
 * of range instead of throwing.
 */
package cn.dallevan.aclog.aclog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class BoundedQueue<E> {
	private int capacity;
	private List<E> items;

	public BoundedQueue(int capacity) {
		this.items = new LinkedList<E>();
		this.capacity = capacity;
		if (this.capacity <= 0) {
			throw new IllegalArgumentException();
		}
	}

	private E elementAt(int index) {
		if (items == null || index < 0 || index >= items.size())
			return null;
		return items.get(index);
	}

	public synchronized E peekOldest() {
		if (items.size() > 0) {
			return elementAt(0);
		}
		return null;
	}

	public synchronized E getAt(int index) {
		return elementAt(index);
	}

	/**
	 * With capacity 3 holding a, b, c, pushing d leaves b, c, d.
	 */
	public synchronized void push(E item) {
		items.add(item);
		while (items.size() > capacity) {
			items.remove(0);
		}
	}

	public synchronized int size() {
		return items.size();
	}

	synchronized void removeAt(int index) {
		if (items == null || index < 0 || index >= items.size())
			return;
		items.remove(index);
	}

	/**
	 * The list is newest first, so a, b, c gives c, b; it holds one entry or none when fewer are
	 * stored.
	 */
	public synchronized List<E> lastTwo() {
		List<E> pair = new ArrayList<E>(2);
		int size = items.size();
		if (size >= 2) {
			pair.add(elementAt(size - 1));
			pair.add(elementAt(size - 2));
		} else if (size == 1) {
			pair.add(elementAt(size - 1));
		}
		return pair;
	}
}
