/*
 * Untyped values keyed by int index; setting an index again replaces its value, and unset indexes
 * read as null.
 */
package com.gallevio.imagelib.filter.builder;

import android.util.SparseArray;

public final class FilterParams
{
	private final SparseArray<Object> values = new SparseArray<Object>();
	public final void setParam(int index, Object target)
	{
		values.put(index, target);
	}
	
	public final Object getParam(int index)
	{
		return values.get(index);
	}
}
