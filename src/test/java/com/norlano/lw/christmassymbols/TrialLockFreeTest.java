/*
 * Starts the wallpaper and checks which symbols the free flavor's lock allows, reading both the
 * preference store and the scene's "OpenGLES" log. A purchase is faked through a static test flag
 * on IabBaseManager. The @After hook clears that flag so it cannot carry into the next test.
 */
package com.norlano.lw.christmassymbols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.norlano.ui.billing.IabBaseManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.Set;

/**
 * The free wallpaper's trial lock, through GLWS as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class TrialLockFreeTest {

	// The symbols the scene has shown, from its log
	static Set<String> shownSymbols() {
		Set<String> shown = new HashSet<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OpenGLES")) {
			if (item.msg.startsWith("Symbol shown: ")) {
				// 14 is the length of the "Symbol shown: " prefix, so only the symbol name is
				// kept.
				shown.add(item.msg.substring(14));
			}
		}
		return shown;
	}

	@After
	public void unmarkPurchase() {
		IabBaseManager.setPurchasedForTest(false);
	}

	@Test
	public void firstRunWritesTheLockedDefaultsAndShowsOnlyTheOrnament() {
		WallpaperRun run = WallpaperRun.start();
		SharedPreferences preferences = WallpaperRun.preferences();
		// Fallbacks are the opposite of the expected values, so each assertion proves the lock
		// wrote that key.
		assertTrue(preferences.getBoolean("pref_key_enable_predefined_color", false));
		assertFalse(preferences.getBoolean("pref_key_enable_random_color", true));
		assertTrue(preferences.getBoolean("pref_key_symbol_ornament", true));
		for (String symbol : new String[] { "candle", "sock", "candy", "tree", "cookie", "glove", "mistletoe",
				"bells", "rudolph", "snowman", "santahat", "star" }) {
			assertFalse(symbol, preferences.getBoolean("pref_key_symbol_" + symbol, true));
		}
		// Five minutes is longer than the two-minute default switch time, yet the ornament is
		// still the only symbol shown.
		run.seconds(5 * 60);
		assertEquals(Set.of("SYMBOL_ORNAMENT"), shownSymbols());
	}

	@Test
	public void becomingVisibleUnlocksOnlyAfterAPurchaseIsMarked() {
		WallpaperRun run = WallpaperRun.start();
		SharedPreferences preferences = WallpaperRun.preferences();
		// Hiding and showing the engine re-checks the purchase state. Without a purchase the store
		// stays locked.
		run.engine.onVisibilityChanged(false);
		run.engine.onVisibilityChanged(true);
		assertFalse(preferences.getBoolean("pref_key_symbol_star", true));

		IabBaseManager.setPurchasedForTest(true);
		run.engine.onVisibilityChanged(false);
		run.engine.onVisibilityChanged(true);
		// Once a purchase is marked, becoming visible writes the unlocked value.
		assertTrue(preferences.getBoolean("pref_key_symbol_star", false));

		IabBaseManager.setPurchasedForTest(false);
		run.engine.onVisibilityChanged(false);
		run.engine.onVisibilityChanged(true);
		// Clearing the purchase locks the store again at the next visibility change.
		assertFalse(preferences.getBoolean("pref_key_symbol_star", true));
	}
}
