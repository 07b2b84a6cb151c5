/*
 * Implements SectionIndexer for fast scrolling by mapping each item to the index of its type among
 * the sorted distinct types, and each section to its first position. Rows are then filled with a
 * flag telling the subclass whether the row starts its section. The constructors without a list
 * leave both lookup tables null until setObjects is called.
 */
package com.zenvavo.android.library.views.adapters;

import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Groups items into sections named by getType, sorted by String order. Sections are computed in
 * setObjects and by the constructors that take a list; a null list counts as empty.
 */
public abstract class SectionIndexAdapter<E, VIEWHOLDER> extends LazyListAdapter<E, VIEWHOLDER> implements
		SectionIndexer {
	private static final Logger LOGGER = LoggerFactory.getLogger(SectionIndexAdapter.class);
	/**
	 * Starts empty so getSections returns an array even before any list is set.
	 */
	private String[] sections = new String[0];
	private List<Integer> sectionForPosition;
	private Integer[] positionForSections;

	public SectionIndexAdapter(int layoutRes) {
		super(layoutRes);
	}

	public SectionIndexAdapter(List<E> objs, int layoutRes) {
		super(objs, layoutRes);
		initSections(objs);
	}

	public SectionIndexAdapter(List<E> objs, int... layoutRes) {
		super(objs, layoutRes);
		initSections(objs);
	}

	public SectionIndexAdapter(int... layoutRes) {
		super(layoutRes);
	}

	@Override
	public void setObjects(List<E> objs) {
		super.setObjects(objs);
		initSections(objs);

	}

	/**
	 * Example: types "b", "a", "b" sort to ["a", "b"], giving sectionForPosition [1, 0, 1] and
	 * positionForSections [1, 0]. Items do not need to be ordered by type; indexOf finds the first
	 * item of each section wherever it is.
	 */
	private void initSections(List<E> objects) {
		if (objects == null) {
			objects = Collections.emptyList();
		}
		sectionForPosition = new ArrayList<Integer>(objects.size());
		Set<String> types = new HashSet<String>();
		for (E obj : objects) {
			types.add(getType(obj));
		}
		List<String> typeList = new ArrayList<String>(types);
		Collections.sort(typeList);
		for (E obj : objects) {
			sectionForPosition.add(typeList.indexOf(getType(obj)));
		}

		// first position of each section
		positionForSections = new Integer[typeList.size()];
		for (int i = 0; i < typeList.size(); i++) {
			positionForSections[i] = sectionForPosition.indexOf(i);
		}

		sections = typeList.toArray(new String[typeList.size()]);
		LOGGER.debug("Types: " + Arrays.toString(sections));
		LOGGER.debug("Positions: " + sectionForPosition);
		LOGGER.debug("Position for sections: " + Arrays.toString(positionForSections));
	}

	protected abstract String getType(E obj);

	@Override
	public int getPositionForSection(int section) {

		// Only the upper bound is checked: a section past the last one yields -1.
		return section >= positionForSections.length ? -1 : positionForSections[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		return position >= sectionForPosition.size() ? -1 : sectionForPosition.get(position);
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
	public void fillViewholder(E object, int position, VIEWHOLDER holder) {
		int section = getSectionForPosition(position);
		// Using the example above, position 0 is in section 1, whose first position is 0, so first
		// is true; position 2 is also in section 1 and gets false.
		fillViewHolder(object, position, holder, getPositionForSection(section) == position);
	}

	public abstract void fillViewHolder(E object, int position, VIEWHOLDER holder, boolean first);
}
