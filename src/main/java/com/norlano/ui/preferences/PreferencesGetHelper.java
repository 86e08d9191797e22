/*
 * Keeps a context and a SharedPreferences for later reads; the constructor only stores the two
 * references.
 */
package com.norlano.ui.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the context and preferences a settings controller reads from. Nothing reads through it
 * yet.
 */
public class PreferencesGetHelper {
	Context mContext;
	SharedPreferences mPreferences;

	public PreferencesGetHelper(Context context, SharedPreferences preferences) {
		mContext = context;
		mPreferences = preferences;
	}
}
