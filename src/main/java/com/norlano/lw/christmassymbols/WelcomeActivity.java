/*
 * Sets up the welcome screen. Neither build hides any views, each build gets four promoted apps,
 * and the interstitial transition point is the settings tap and the return from preview. It also
 * supplies this app's ads helper, flavor config, analytics, the Settings class, and the wallpaper
 * service path.
 */
package com.norlano.lw.christmassymbols;

import app.core.analytics.Analytics;

import com.norlano.lw.christmassymbols.ads.ChristmasAdsHelper;
import com.norlano.lw.christmassymbols.analytics.ChristmasAnalytics;
import com.norlano.ui.WelcomeBaseActivity;
import com.norlano.ui.ads.AdsHelperInterface;
import com.norlano.ui.flavor.FlavorConfigBase;
import com.norlano.ui.promo.PromoAppsHelper;

public class WelcomeActivity extends WelcomeBaseActivity {
	
	@Override
	public void initUI() {
		mIdViewsToRemoveOnFree = new int[] {};
		mIdViewsToRemoveOnFull = new int[] {};
		
		mFeaturedFreeApps = new PromoAppsHelper.AppName[] { PromoAppsHelper.AppName.CHRISTMAS_SANTA, PromoAppsHelper.AppName.XMAS_3D_TREE, PromoAppsHelper.AppName.CHRISTMAS_COUNTDOWN, PromoAppsHelper.AppName.FIREWORKS };
		mFeaturedFullApps = new PromoAppsHelper.AppName[] { PromoAppsHelper.AppName.CHRISTMAS_SANTA_FULL, PromoAppsHelper.AppName.XMAS_3D_TREE_FULL, PromoAppsHelper.AppName.CHRISTMAS_COUNTDOWN_FULL, PromoAppsHelper.AppName.NEW_YEAR_COUNTDOWN_FULL };
		
		// The interstitial is tied to both the settings tap and the back-from-preview button.
		setInterstitialTransitionPoint(InterstitialTransitionPoint.TAP_SETTINGS_AND_BACK_FROM_PREVIEW_BUTTON);
	}
	
	@Override
	protected AdsHelperInterface getAdsHelper() {
		return new ChristmasAdsHelper(this, AdsHelperInterface.AdScreen.WELCOME);
	}
	
	@Override
	protected FlavorConfigBase getFlavorConfig() {
		return new ChristmasFlavorConfig(this);
	}
	
	@Override
	protected Analytics getAnalytics() {
		return new ChristmasAnalytics(this);
	}
	
	@Override
	public Class getSettingsClass() {
		return Settings.class;
	}
	
	@Override
	public String getWSPartialPath() {
		// Leading-dot suffix that matches the package and class of the GLWS service within this
		// app's own package.
		return ".wallpaper.service.GLWS";
	}
}
