/*
 * Reads an array resource as strings through a TypedArray, which is recycled once the values are
 * copied out, since a TypedArray must be released after use.
 */
package com.norlano.ui.preferences;

import android.content.Context;
import android.content.res.TypedArray;

public class AttributesHelper {

	/**
	 * The strings an array resource holds, references to string resources resolved.
	 */
	public static String[] getArrayResourcesStringValues(Context context, int arrayId) {
		TypedArray array = context.getResources().obtainTypedArray(arrayId);
		String[] values = new String[array.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = array.getString(i);
		}
		array.recycle();
		return values;
	}
}
