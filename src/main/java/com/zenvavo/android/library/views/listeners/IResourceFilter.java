/*
 * Declares a predicate that decides whether a resource passes a filter value.
 */
package com.zenvavo.android.library.views.listeners;

public interface IResourceFilter<Resource, FilterParam> {

	public boolean pass(Resource resource, FilterParam filterValue);

}
