/*
 * Exercises the Settings preference activity under Robolectric. Each test opens it with an intent
 * action (null for the main screen, "SYMBOLS" for the symbol list), then drives preferences by
 * click or by setting values directly. It then checks summaries, started intents, dialogs and the
 * default SharedPreferences the activity writes. Helpers find a preference by the string resource
 * of its key, so the tests follow the key names in resources. One test also starts a wallpaper
 * through WallpaperRun to see a change reach the running scene.
 */
package com.norlano.lw.christmassymbols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SeekBar;

import com.norlano.lw.christmassymbols.full.R;
import com.norlano.lw.christmassymbols.scene.SymbolScene;
import com.norlano.ui.preferences.ColorDialog;
import com.norlano.ui.promo.PromoAppsHelper.AppName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * setup() takes the activity through create, start and resume, so the preference tree is built
	 * when it is returned.
	 */
	static Settings open(String action) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Settings.class).setAction(action);
		return Robolectric.buildActivity(Settings.class, intent).setup().get();
	}

	// A tap on the preference: it handles the click itself, then the activity's tree click.
	static void click(Settings settings, int key) {
		settings.findPreference(settings.getString(key)).performClick(settings.getPreferenceScreen());
	}

	static boolean checked(Settings settings, int key) {
		return ((CheckBoxPreference) settings.findPreference(settings.getString(key))).isChecked();
	}

	/**
	 * This is the application's default store, the one the activity writes. Reads below pass a
	 * fallback opposite to the expected value, so a missing key fails the assertion.
	 */
	static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static CharSequence summary(Settings settings, int key) {
		return settings.findPreference(settings.getString(key)).getSummary();
	}

	@Test
	public void mainScreenShowsEveryOptionWithSummariesThatFollowChanges() {
		Settings settings = open(null);
		// The key string is the assertion message, so a failure names the preference that could
		// not be found.
		int[] keys = { R.string.pref_screen_key_symbols, R.string.pref_key_switchtime, R.string.pref_key_enable_predefined_color,
				R.string.key_preference_bgcolor, R.string.pref_key_enable_random_color, R.string.pref_key_colorswitchtime,
				R.string.pref_key_enable_lights, R.string.pref_key_snowamount, R.string.pref_key_enable_glow,
				R.string.pref_key_glow_intensity, R.string.pref_key_graphicsperformance, R.string.pref_key_render_resolution,
				R.string.pref_key_32bitcolor };
		for (int key : keys) {
			assertNotNull(settings.getString(key), settings.findPreference(settings.getString(key)));
		}
		// These summaries come from the defaults, because Robolectric gives every test an empty
		// store.
		assertEquals("2 minutes", summary(settings, R.string.pref_key_switchtime));
		assertEquals("5 minutes", summary(settings, R.string.pref_key_colorswitchtime));
		assertEquals("Medium", summary(settings, R.string.pref_key_snowamount));
		assertEquals("Medium", summary(settings, R.string.pref_key_glow_intensity));

		((ListPreference) settings.findPreference(settings.getString(R.string.pref_key_switchtime))).setValue("60");
		((ListPreference) settings.findPreference(settings.getString(R.string.pref_key_glow_intensity))).setValue("2");
		// After setValue the summary already shows the new entry, with no reopen, so it follows
		// the stored value.
		assertEquals("1 hour", summary(settings, R.string.pref_key_switchtime));
		assertEquals("High", summary(settings, R.string.pref_key_glow_intensity));
	}

	@Test
	public void symbolsOpensTheSymbolsScreenWithEverySymbolOn() {
		click(open(null), R.string.pref_screen_key_symbols);
		// The click starts the next screen through the application context, so the intent is read
		// from the application's shadow and not from the activity's.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Settings.class.getName(), next.getComponent().getClassName());
		assertEquals("SYMBOLS", next.getAction());

		// Building from the captured intent carries the "SYMBOLS" action into the second activity.
		Settings symbols = Robolectric.buildActivity(Settings.class, next).setup().get();
		// On an empty store the symbol screen has 13 checkboxes and all of them are on.
		assertEquals(13, symbols.getPreferenceScreen().getPreferenceCount());
		for (int i = 0; i < 13; i++) {
			assertTrue(((CheckBoxPreference) symbols.getPreferenceScreen().getPreference(i)).isChecked());
		}
	}

	@Test
	public void uncheckingTheLastCheckedSymbolLeavesItChecked() {
		Settings symbols = open("SYMBOLS");
		// Index 0 is left on. The click below expects the ornament to be that one remaining
		// checked symbol.
		for (int i = 1; i < 13; i++) {
			((CheckBoxPreference) symbols.getPreferenceScreen().getPreference(i)).setChecked(false);
		}
		click(symbols, R.string.pref_key_symbol_ornament);
		assertTrue(checked(symbols, R.string.pref_key_symbol_ornament));
		// The refusal reaches the store too, not only the checkbox.
		assertTrue(preferences().getBoolean("pref_key_symbol_ornament", false));
	}

	@Test
	public void uncheckingASymbolWhileAnotherIsOnLeavesItUnchecked() {
		Settings symbols = open("SYMBOLS");
		// With all 13 symbols on, unchecking one is allowed.
		click(symbols, R.string.pref_key_symbol_star);
		assertFalse(checked(symbols, R.string.pref_key_symbol_star));
	}

	@Test
	public void randomAndPredefinedColourActAsOneChoice() {
		Settings settings = open(null);
		// Random and predefined act like radio buttons: checking one clears the other, and
		// clicking the checked one again leaves it on.
		click(settings, R.string.pref_key_enable_random_color);
		assertTrue(checked(settings, R.string.pref_key_enable_random_color));
		assertFalse(checked(settings, R.string.pref_key_enable_predefined_color));

		click(settings, R.string.pref_key_enable_random_color);
		assertTrue(checked(settings, R.string.pref_key_enable_random_color));

		click(settings, R.string.pref_key_enable_predefined_color);
		assertTrue(checked(settings, R.string.pref_key_enable_predefined_color));
		// Switching back to predefined stores random as false.
		assertFalse(preferences().getBoolean("pref_key_enable_random_color", true));
	}

	@Test
	public void colourPickerStoresThePositionAsAFloat() {
		Settings settings = open(null);
		click(settings, R.string.key_preference_bgcolor);
		// The bgcolor preference opens its colour dialog, which is the latest dialog shown.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The test expects progress 250 to be stored as 0.25, that is, progress divided by 1000.
		seekBarIn(dialog.getWindow().getDecorView()).setProgress(250);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the positive button posted to the main thread before the store is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0.25f, preferences().getFloat("key_preference_bgcolor", -1f), 0f);
	}

	/**
	 * Depth-first search that returns the first SeekBar under the view, or null. A view that is
	 * not a ViewGroup leaves the loop at once, because the instanceof check is part of the loop
	 * condition.
	 */
	static SeekBar seekBarIn(View view) {
		if (view instanceof SeekBar) {
			return (SeekBar) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			SeekBar found = seekBarIn(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void eachFeaturedAppOpensItsStorePage() {
		Settings settings = open(null);
		ListAdapter adapter = settings.getListView().getAdapter();
		// The last adapter row holds the featured apps.
		ViewGroup rows = (ViewGroup) adapter.getView(adapter.getCount() - 1, null, settings.getListView());
		AppName[] apps = { AppName.CHRISTMAS_SANTA, AppName.XMAS_3D_TREE, AppName.CHRISTMAS_COUNTDOWN, AppName.FIREWORKS };
		for (int i = 0; i < apps.length; i++) {
			((ViewGroup) rows.getChildAt(1 + i / 2)).getChildAt(i % 2).performClick();
			Intent next = shadowOf(settings).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, next.getAction());
			assertTrue(next.getDataString().endsWith("?id=" + apps[i].getPackageName()));
		}
		assertEquals("com.norlano.lw.xmas3dtree.free", AppName.XMAS_3D_TREE.getPackageName());
	}

	@Test
	public void aChangeOnTheScreenReachesTheSceneAtItsNextFrame() throws Exception {
		WallpaperRun run = WallpaperRun.start();
		Field bokeh = SymbolScene.class.getDeclaredField("bokehEnabled");
		bokeh.setAccessible(true);
		// Lights are on by default, so this click turns them off. The scene keeps its old value
		// until it renders again.
		click(open(null), R.string.pref_key_enable_lights);
		assertTrue(bokeh.getBoolean(run.scene()));
		// One frame is enough for the scene to pick up the change.
		run.frames(1, 100);
		assertFalse(bokeh.getBoolean(run.scene()));
	}

	@Test
	public void interpColorGivesTheEndsAndBlendsBetweenNeighbours() {
		int[] palette = { 0xFF000000, 0xFFFFFFFF, 0xFF0000FF };
		// Three colours make two spans, so 0.5 lands exactly on white.
		assertEquals(0xFF000000, ColorDialog.interpColor(palette, 0f));
		assertEquals(0xFF0000FF, ColorDialog.interpColor(palette, 1f));
		// At 0.25 the value is halfway from black to white: each channel is 127.5, which comes out
		// as 0x80.
		assertEquals(0xFF808080, ColorDialog.interpColor(palette, 0.25f));
		// At 0.75 the value is halfway from white to blue: red and green fall to 0x80 and blue
		// stays 0xFF.
		assertEquals(0xFF8080FF, ColorDialog.interpColor(palette, 0.75f));
	}
}
