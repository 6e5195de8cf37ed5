/*
 * Pages through a list in consecutive sublists of up to pageSize items. next returns each page
 * through nextFragment, and hasNext stays true while unread items remain.
 */
package com.lanrovan.lib.common.assist;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ArrayFragmentIterator<T> implements Iterator {
	private int cursor;
	private int pageSize;
	private ArrayList<T> items;

	@Override
	public Object next() {
		return nextFragment();
	}

	@Override
	public boolean hasNext() {
		return (cursor < items.size());
	}

	@Override
	public void remove() {

	}

	public List<T> nextFragment() {
		int nowIndex = cursor;
		// Clamps the end so the last page may be shorter; for example, 10 items with size 4 give
		// ranges 0-4, 4-8 and 8-10.
		int endIndex = Math.min(cursor + pageSize, items.size());
		cursor = endIndex;
		// subList returns a view backed by items, not a copy.
		return items.subList(nowIndex, endIndex);
	}
}
