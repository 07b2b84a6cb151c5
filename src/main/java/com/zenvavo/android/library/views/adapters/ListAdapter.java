/*
 * Keeps the backing list for a BaseAdapter: a null list reports zero items, each position doubles
 * as its id, and setObjects swaps the list and notifies observers of the change.
 */
package com.zenvavo.android.library.views.adapters;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListAdapter<E> extends BaseAdapter {
	private List<E> objs;

	public ListAdapter(List<E> objs) {
		this.objs = objs;
	}
	
	public ListAdapter() {
		this(null);
	}

	@Override
	public int getCount() {
		return objs == null ? 0 : objs.size();
	}

	@Override
	public E getItem(int position) {
		return objs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected E getObject(int index) {
		return objs.get(index);
	}
	
	public void setObjects(List<E> objs) {
		this.objs = objs;
		notifyDataSetChanged();
	}
}
