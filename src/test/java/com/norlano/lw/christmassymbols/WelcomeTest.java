/*
 * Checks the full flavor's welcome screen: its buttons and featured apps, the intents they start,
 * and the interstitial ad request. An ad request is detected by any log line under the "Ads" tag.
 * Robolectric clears the log between tests.
 */
package com.norlano.lw.christmassymbols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;
import android.view.ViewGroup;

import com.norlano.lw.christmassymbols.full.R;
import com.norlano.ui.promo.PromoAppsHelper.AppName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	/**
	 * The order matters, because the featured_apps children are checked by index against this
	 * list.
	 */
	static final AppName[] FULL_APPS = { AppName.CHRISTMAS_SANTA_FULL, AppName.XMAS_3D_TREE_FULL,
			AppName.CHRISTMAS_COUNTDOWN_FULL, AppName.NEW_YEAR_COUNTDOWN_FULL };

	static WelcomeActivity start() {
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	static boolean interstitialAsked() {
		return !ShadowLog.getLogsForTag("Ads").isEmpty();
	}

	@Test
	public void screenShowsItsButtonsAndTheFullFlavorsApps() {
		WelcomeActivity welcome = start();
		assertEquals("Set wallpaper", ((Button) welcome.findViewById(R.id.button_set_wallpaper)).getText());
		assertEquals("Settings", ((Button) welcome.findViewById(R.id.button_settings)).getText());
		// The full flavor has no premium button at all.
		assertNull(welcome.findViewById(R.id.button_premium));
		ViewGroup apps = welcome.findViewById(R.id.featured_apps);
		assertEquals(FULL_APPS.length, apps.getChildCount());
		for (int i = 0; i < FULL_APPS.length; i++) {
			assertEquals(FULL_APPS[i].getTitle(), ((TextView) apps.getChildAt(i)).getText());
		}
	}

	@Test
	public void setWallpaperAsksForThisAppsWallpaperService() {
		WelcomeActivity welcome = start();
		welcome.findViewById(R.id.button_set_wallpaper).performClick();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, next.getAction());
		// The intent names this package's GLWS service as the live wallpaper to preview.
		assertEquals(new ComponentName("com.norlano.lw.christmassymbols.full",
				"com.norlano.lw.christmassymbols.wallpaper.service.GLWS"),
				next.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
	}

	@Test
	public void settingsOpensSettingsAfterAskingForAnInterstitial() {
		WelcomeActivity welcome = start();
		welcome.findViewById(R.id.button_settings).performClick();
		assertEquals(Settings.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(interstitialAsked());
	}

	@Test
	public void aFeaturedAppOpensItsStorePage() {
		WelcomeActivity welcome = start();
		((ViewGroup) welcome.findViewById(R.id.featured_apps)).getChildAt(3).performClick();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertTrue(next.getDataString().endsWith("?id=com.norlano.lw.newyearcountdown.full"));
	}

	@Test
	public void backFromThePreviewReachesTheInterstitialPointAndClearsTheFlag() {
		ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Starting the screen alone asks for no ad.
		assertFalse(interstitialAsked());
		// Sets the flag as a launched preview would leave it. The pause and resume then play the
		// return from that preview.
		PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putBoolean("pref_previewislaunched", true).commit();
		controller.pause().resume();
		assertTrue(interstitialAsked());
		// The fallback is true, so a false here proves the flag was written back.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(controller.get()).getBoolean("pref_previewislaunched", true));
	}
}
