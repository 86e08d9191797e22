/*
 * Lets activities ask for ads at fixed points, leaving display decisions to the implementation.
 */
package com.norlano.ui.ads;

public interface AdsHelperInterface {

	public enum AdScreen {
		SETTINGS, WELCOME
	}

	/**
	 * Asked at an interstitial transition point; the helper decides whether one shows.
	 */
	void showInterstitial();
}
