/*
 * Implements the ads helper without showing ads; each interstitial request only writes a debug log
 * line.
 */
package com.norlano.ui.ads;

import android.util.Log;

/**
 * Shows no ads. A request is only noted in the log.
 */
public class AdsHelperDummy implements AdsHelperInterface {

	public AdsHelperDummy() {
	}

	@Override
	public void showInterstitial() {
		Log.d("Ads", "interstitial requested, none shown");
	}
}
