/*
 * A single-method callback that hands one value of type T to its receiver.
 */
package com.zenvavo.android.library.views.listeners;

/**
 * Receives a resource, such as a new location or a grid cell.
 */
public interface IResourceListener<T> {

	public void action(T resource);

}
