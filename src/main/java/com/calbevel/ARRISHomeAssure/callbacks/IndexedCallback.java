/*
 * Callback that reports a selected item together with its index.
 */
package com.calbevel.ARRISHomeAssure.callbacks;

public interface IndexedCallback<T>
{
	public void onItemSelected(int index, T item);
}
