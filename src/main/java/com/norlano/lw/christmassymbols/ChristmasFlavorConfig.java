/*
 * Derives flavor settings from the package name and always targets Google Play as the store.
 */
package com.norlano.lw.christmassymbols;

import android.content.Context;

import com.norlano.ui.flavor.FlavorConfigBase;
import com.norlano.ui.promo.StoreSettings;

public class ChristmasFlavorConfig extends FlavorConfigBase {

	public ChristmasFlavorConfig(Context context) {
		super(context);
		mFreeVersion = context.getPackageName().endsWith(".free");
		// A name ending in .free marks the free build, and x.free maps to the premium package
		// x.full.
		mPremiumPackageName = context.getPackageName().replace(".free", ".full");
		mStore = StoreSettings.Stores.GOOGLE_PLAY;
	}
}
