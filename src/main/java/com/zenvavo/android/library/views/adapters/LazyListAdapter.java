/*
 * Inflates a layout for each list row the first time it is needed, builds a holder object through
 * overridable hooks, and stores it as the row view's tag. Recycled views skip inflation and holder
 * creation and only have the holder filled again from the current item. Subclasses pick a layout
 * per row through getItemViewType, which indexes the layout array given to the constructor.
 */
package com.zenvavo.android.library.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class LazyListAdapter<E, VIEWHOLDER> extends ListAdapter<E> {
	private int[] layoutRes;
	private LayoutInflater inflater;

	public LazyListAdapter(List<E> objs, int... layoutRes) {
		super(objs);
		this.layoutRes = layoutRes;
	}

	public LazyListAdapter(List<E> objs, int layoutRes) {
		this(objs, new int[] { layoutRes });
	}

	public LazyListAdapter(int layoutRes) {
		this(null, layoutRes);
	}

	public LazyListAdapter(int... layoutRes) {
		this(null, layoutRes);
	}

	/**
	 * Returns 0 for every position, so layoutRes[0] is used unless a subclass overrides this with
	 * a value below layoutRes.length.
	 */
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// One view type per layout, so any type returned by getItemViewType is a valid index into
		// layoutRes.
		return layoutRes.length;
	}

	public abstract void fillViewholder(E object, int position, VIEWHOLDER holder);

	/**
	 * With a single layout the no-argument hooks run, otherwise the viewType ones; e.g. layouts
	 * {a, b} and type 1 inflate b and call createHolder(1). Any exception from holder creation is
	 * rethrown as a RuntimeException.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The inflater is taken from the first parent's context and reused, so getInflater
			// returns null until a row has been inflated.
			if (inflater == null) {
				inflater = LayoutInflater.from(parent.getContext());
			}
			int viewType = getItemViewType(position);
			convertView = inflater.inflate(layoutRes[viewType], parent, false);
			VIEWHOLDER holder = null;
			try {
				if (getViewTypeCount() == 1) {
					holder = createHolder();
				} else {
					holder = createHolder(viewType);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			if (getViewTypeCount() == 1) {
				initViewholder(convertView, holder);
			} else {
				initViewholder(convertView, holder, viewType);
			}
			convertView.setTag(holder);
		}
		// A recycled view still carries the holder set when it was first inflated.
		@SuppressWarnings("unchecked")
		VIEWHOLDER holder = (VIEWHOLDER) convertView.getTag();
		E object = getObject(position);
		fillViewholder(object, position, holder);
		return convertView;
	}

	public void initViewholder(View view, VIEWHOLDER holder) {

	}

	public void initViewholder(View view, VIEWHOLDER holder, int viewType) {

	}

	public VIEWHOLDER createHolder() {
		return null;
	}

	public VIEWHOLDER createHolder(int viewType) {
		return null;
	}

	protected LayoutInflater getInflater() {
		return inflater;
	}
}
