/*
 * Orders graph nodes by handing their wrapped objects to the supplied comparator, as
 * DirectedGraph's sort does.
 */
package com.zenvavo.android.library.structure;

import java.util.Comparator;

public class NodeComparator<TYPE> implements Comparator<Node<TYPE>> {

	private Comparator<TYPE> comparator;
	
	public NodeComparator(Comparator<TYPE> comparator) {
		this.comparator = comparator;
	}
	
	@Override
	public int compare(Node<TYPE> lhs, Node<TYPE> rhs) {
		return comparator.compare(lhs.getObject(),rhs.getObject());
	}
}
