package com.zenvavo.android.library.utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * This is a chain of compartators.
 * 
 * This class can be used if there is a need to sort objects by different
 * parameters via different comparators. Idea logic: using comparators as chain.
 *
 * @param <E>
 *            The object type.
 */
public class ComparatorChain<E> implements Comparator<E>
{
	private List<Comparator<E>> comparators;

	public ComparatorChain()
	{
		this.comparators = new ArrayList<Comparator<E>>();
	}

	/**
	 * The list is copied into the chain's own list, so later changes to the caller's list do not
	 * affect the chain.
	 */
	public void setComapartors(List<Comparator<E>> comps)
	{
		this.comparators.clear();
		this.comparators.addAll(comps);
	}

	@Override
	public int compare(E lhs, E rhs)
	{
		int result = 0;

		// Comparators are tried in list order and the first nonzero result wins. An empty chain
		// treats all elements as equal.
		for (Comparator<E> comp : this.comparators)
		{
			result = comp.compare(lhs, rhs);

			if (result != 0)
				return result;
		}

		return result;
	}

	/**
	 * Equality and hash depend only on the comparator list and its order.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.comparators == null) ? 0 : this.comparators.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		@SuppressWarnings("unchecked")
		ComparatorChain<E> other = (ComparatorChain<E>) obj;
		if (this.comparators == null)
		{
			if (other.comparators != null)
				return false;
		}
		else if (!this.comparators.equals(other.comparators))
			return false;
		return true;
	}
}
