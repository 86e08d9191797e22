/*
 * Checks that, in the free flavor, the symbols entry on the main settings screen starts the
 * SYMBOLS_FREE screen. It also checks that this screen's 13 checkboxes start with only positions
 * 0, 5 and 10 checked.
 */
package com.norlano.lw.christmassymbols;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;

import com.norlano.lw.christmassymbols.full.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsFreeTest {

	@Test
	public void symbolsOpensTheFreeScreenWithOrnamentCookieAndSnowmanOn() {
		SettingsTest.click(SettingsTest.open(null), R.string.pref_screen_key_symbols);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("SYMBOLS_FREE", next.getAction());

		// The started intent is built into a real Settings activity, so the screen's XML is
		// inflated.
		Settings symbols = Robolectric.buildActivity(Settings.class, next).setup().get();
		assertEquals(13, symbols.getPreferenceScreen().getPreferenceCount());
		for (int i = 0; i < 13; i++) {
			// The message names the index that fails.
			assertEquals("symbol " + i, i == 0 || i == 5 || i == 10,
					((CheckBoxPreference) symbols.getPreferenceScreen().getPreference(i)).isChecked());
		}
	}
}
