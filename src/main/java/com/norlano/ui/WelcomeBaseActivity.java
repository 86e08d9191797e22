/*
 * Builds the launcher screen. After initUI fills the tables, onCreate removes the views listed for
 * the current flavor, adds the featured app buttons and wires the wallpaper, settings and premium
 * buttons. The interstitial transition point, set by a subclass, decides whether the ads helper is
 * asked for an interstitial on the settings tap and on the return from the wallpaper preview.
 * onResume detects that return through a flag in the default shared preferences and clears it.
 */
package com.norlano.ui;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import app.core.analytics.Analytics;

import com.norlano.lw.christmassymbols.full.R;
import com.norlano.ui.ads.AdsActionsInterface;
import com.norlano.ui.ads.AdsHelperInterface;
import com.norlano.ui.flavor.FlavorConfigBase;
import com.norlano.ui.promo.PromoAppsHelper;

/**
 * The launcher screen: set the wallpaper, open its settings, the featured apps of the flavor and,
 * in the free flavor, the way to the premium app. Subclasses fill the fields in initUI.
 */
public abstract class WelcomeBaseActivity extends Activity implements AdsActionsInterface {
	// Set by the wallpaper whenever it starts, so it is found set when the user comes back from
	// the preview.
	static final String PREF_PREVIEW_IS_LAUNCHED = "pref_previewislaunched";

	// Where the ads helper is asked for an interstitial.
	public enum InterstitialTransitionPoint {
		TAP_SETTINGS_AND_BACK_FROM_PREVIEW_BUTTON
	}

	/**
	 * These ids are removed in the free and full flavors. Each must exist in activity_welcome,
	 * because removeView looks it up and detaches it.
	 */
	protected int[] mIdViewsToRemoveOnFree;
	protected int[] mIdViewsToRemoveOnFull;
	protected PromoAppsHelper.AppName[] mFeaturedFreeApps;
	protected PromoAppsHelper.AppName[] mFeaturedFullApps;

	/**
	 * Stays null until setInterstitialTransitionPoint is called, and while null, no interstitial
	 * is ever asked for.
	 */
	InterstitialTransitionPoint mInterstitialTransitionPoint;
	FlavorConfigBase mFlavorConfig;
	AdsHelperInterface mAdsHelper;

	public abstract void initUI();

	protected abstract AdsHelperInterface getAdsHelper();

	protected abstract FlavorConfigBase getFlavorConfig();

	protected abstract Analytics getAnalytics();

	public abstract Class getSettingsClass();

	// The wallpaper service's class name relative to this activity's package.
	public abstract String getWSPartialPath();

	public void setInterstitialTransitionPoint(InterstitialTransitionPoint interstitialTransitionPoint) {
		mInterstitialTransitionPoint = interstitialTransitionPoint;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set first, because every later findViewById reads from it.
		setContentView(R.layout.activity_welcome);
		mFlavorConfig = getFlavorConfig();
		mAdsHelper = getAdsHelper();
		initUI();
		getAnalytics().trackScreenView(getClass().getSimpleName());

		boolean free = mFlavorConfig.isFreeVersion();
		// Only the array for the current flavor is walked.
		for (int id : free ? mIdViewsToRemoveOnFree : mIdViewsToRemoveOnFull) {
			removeView(id);
		}
		PromoAppsHelper.addApps(this, (ViewGroup) findViewById(R.id.featured_apps),
				free ? mFeaturedFreeApps : mFeaturedFullApps, mFlavorConfig.mStore);

		findViewById(R.id.button_set_wallpaper).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				// The class name joins the runtime subclass's package with getWSPartialPath
				// exactly as given, so that path must begin with the dot.
				intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(getPackageName(),
						WelcomeBaseActivity.this.getClass().getPackage().getName() + getWSPartialPath()));
				startActivity(intent);
			}
		});
		findViewById(R.id.button_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ad is asked for before the settings activity starts. The intent carries no
				// action, so that activity opens its MAIN screen.
				if (mInterstitialTransitionPoint == InterstitialTransitionPoint.TAP_SETTINGS_AND_BACK_FROM_PREVIEW_BUTTON) {
					mAdsHelper.showInterstitial();
				}
				startActivity(new Intent(WelcomeBaseActivity.this, getSettingsClass()));
			}
		});
		// Only the free flavor has the way to the premium app.
		if (free) {
			findViewById(R.id.button_premium).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PromoAppsHelper.openStorePage(WelcomeBaseActivity.this, mFlavorConfig.mPremiumPackageName,
							mFlavorConfig.mStore);
				}
			});
		} else {
			removeView(R.id.button_premium);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		if (preferences.getBoolean(PREF_PREVIEW_IS_LAUNCHED, false)) {
			// Cleared at once with a synchronous commit, so a later resume does not count the same
			// preview return twice.
			preferences.edit().putBoolean(PREF_PREVIEW_IS_LAUNCHED, false).commit();
			if (mInterstitialTransitionPoint == InterstitialTransitionPoint.TAP_SETTINGS_AND_BACK_FROM_PREVIEW_BUTTON) {
				mAdsHelper.showInterstitial();
			}
		}
	}

	/**
	 * The view is detached from its parent rather than hidden, so removed ids no longer take part
	 * in the layout.
	 */
	void removeView(int id) {
		View view = findViewById(id);
		((ViewGroup) view.getParent()).removeView(view);
	}
}
