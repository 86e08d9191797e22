/*
 * Ad helper for the settings and welcome screens. Its constructor takes a context and a screen but
 * keeps neither.
 */
package com.norlano.lw.christmassymbols.ads;

import com.norlano.ui.ads.AdsActionsInterface;
import com.norlano.ui.ads.AdsHelperDummy;
import com.norlano.ui.ads.AdsHelperInterface;

public class ChristmasAdsHelper extends AdsHelperDummy {

	public ChristmasAdsHelper(AdsActionsInterface context, AdsHelperInterface.AdScreen adScreen) {
	}
}
