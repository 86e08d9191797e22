/*
 * Holds the per-flavor switches. The base constructor ignores its context, so the fields stay
 * false and null unless a subclass sets them.
 */
package com.norlano.ui.flavor;

import android.content.Context;

import com.norlano.ui.promo.StoreSettings;

/**
 * What tells the flavors apart. Subclasses fill the fields in their constructor.
 */
public class FlavorConfigBase {
	public boolean mFreeVersion;
	public String mPremiumPackageName;
	public StoreSettings.Stores mStore;

	public FlavorConfigBase(Context context) {
	}

	public boolean isFreeVersion() {
		return mFreeVersion;
	}
}
