/*
 * Runs the wallpaper's settings activity for three screens: main, symbols for the full build, and
 * symbols for the free build. initUI pairs each screen with its preference XML, picks the promoted
 * apps, and lists the main-screen keys whose summaries updateSummary rewrites. initScreen sets the
 * checkbox defaults for the symbols screens. onPreferenceTreeClick opens the symbols screen as a
 * new Settings instance and passes symbol or color checkbox clicks, with those defaults, to the
 * base-class check helpers.
 */
package com.norlano.lw.christmassymbols;

import android.content.Intent;
import android.preference.Preference;

import app.core.analytics.Analytics;

import com.norlano.lw.christmassymbols.ads.ChristmasAdsHelper;
import com.norlano.lw.christmassymbols.analytics.ChristmasAnalytics;
import com.norlano.lw.christmassymbols.full.R;
import com.norlano.ui.SettingsBasePreferenceActivity;
import com.norlano.ui.ads.AdsHelperInterface;
import com.norlano.ui.flavor.FlavorConfigBase;
import com.norlano.ui.preferences.AttributesHelper;
import com.norlano.ui.promo.PromoAppsHelper;

import java.util.ArrayList;

public class Settings extends SettingsBasePreferenceActivity {

	/**
	 * The symbols screen has separate entries for the free and full builds, each with its own XML.
	 */
	public enum SettingsScreen {
		MAIN, SYMBOLS, SYMBOLS_FREE
	}

	@Override
	public void initUI() {
		// Each screen enum value is paired with its preference XML resource.
		mSettingActions = new SettingAction[] {
				new SettingAction(SettingsScreen.MAIN,
						R.xml.preference_settings),
				new SettingAction(SettingsScreen.SYMBOLS,
						R.xml.preference_symbols),
				new SettingAction(SettingsScreen.SYMBOLS_FREE,
						R.xml.preference_symbols_free) };

		mFeaturedFreeAppsFirstRow = new PromoAppsHelper.AppName[] {
				PromoAppsHelper.AppName.CHRISTMAS_SANTA, PromoAppsHelper.AppName.XMAS_3D_TREE };
		mFeaturedFreeAppsSecondRow = new PromoAppsHelper.AppName[] {
				PromoAppsHelper.AppName.CHRISTMAS_COUNTDOWN, PromoAppsHelper.AppName.FIREWORKS };

		// Double-brace initialisation: an anonymous ArrayList subclass adds its entries in its own
		// initializer, and all four keys belong to the main screen.
		mPreferenceKeysToUpdateArrayList = new ArrayList<PreferenceKey>() {
			{
				// Main
				add(new PreferenceKey(SettingsScreen.MAIN,
						getString(R.string.pref_key_switchtime), true, false));
				add(new PreferenceKey(SettingsScreen.MAIN,
						getString(R.string.pref_key_colorswitchtime), true,
						false));
				add(new PreferenceKey(SettingsScreen.MAIN,
						getString(R.string.pref_key_snowamount), true, false));
				add(new PreferenceKey(SettingsScreen.MAIN,
						getString(R.string.pref_key_glow_intensity), true,
						false));
			}
		};
	}

	
	@Override
	protected AdsHelperInterface getAdsHelper() {
		return new ChristmasAdsHelper(this, AdsHelperInterface.AdScreen.SETTINGS);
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
	public void updateSummary(PreferenceKey prefKey) {
		super.updateSummary(prefKey);
		String preferenceKey = prefKey.mPreferenceKey;
		Preference preference = prefKey.mPreference;

		try {
			// Both time keys share one entries-and-values pair, so the summary is looked up
			// through the values array. The two level keys pass only an entries array.
			if (preferenceKey.equals(getString(R.string.pref_key_switchtime))
					|| preferenceKey
							.equals(getString(R.string.pref_key_colorswitchtime))) {
				setSelectedEntryOnSummary(preferenceKey, R.array.entries_list_preference_switchtime, R.array.entriesvalues_list_preference_switchtime);

			} else if (preferenceKey
					.equals(getString(R.string.pref_key_snowamount))
					|| preferenceKey
							.equals(getString(R.string.pref_key_glow_intensity))) {
				setSelectedEntryOnSummary(preferenceKey, R.array.entries_list_preference_levels);
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void initScreen(SettingAction settingAction) {
		Enum preferenceScreen = settingAction.mPreferenceScreen;
		if (preferenceScreen == SettingsScreen.SYMBOLS
				|| preferenceScreen == SettingsScreen.SYMBOLS_FREE) {
			mPrefKeysArray = AttributesHelper.getArrayResourcesStringValues(this,
					R.array.resources_pref_keys_symbols);

			mPrefKeysArrayDefaultValues = new boolean[mPrefKeysArray.length];
			// In the full build every symbol defaults to checked. In the free build all start
			// unchecked and then only indices 0, 5 and 10 are turned on, so the key array needs at
			// least eleven entries.
			boolean allTrue = !isFreeVersion();
			for (int i = 0; i < mPrefKeysArray.length; i++) {
				mPrefKeysArrayDefaultValues[i] = allTrue;
			}

			// Free
			if (isFreeVersion()) {
				mPrefKeysArrayDefaultValues[0] = true;
				mPrefKeysArrayDefaultValues[5] = true;
				mPrefKeysArrayDefaultValues[10] = true;
			}
		}
	}

	@Override
	public void onPreferenceTreeClick(String key) {

		if (key.equalsIgnoreCase(getString(R.string.pref_screen_key_symbols))) {
			Intent intent = new Intent(this, Settings.class);
			// The intent action carries the enum name of the screen to open, and the build decides
			// between the free and full symbols layouts.
			intent.setAction(isFreeVersion() ? SettingsScreen.SYMBOLS_FREE.name() : SettingsScreen.SYMBOLS.name());
			startActivity(intent);
		} else if ((mCurrentPreferenceScreen == SettingsScreen.SYMBOLS
				|| mCurrentPreferenceScreen == SettingsScreen.SYMBOLS_FREE)
				&& key.contains("pref_key_symbol_")) {
			// Symbol checkboxes are matched by key substring, and only while a symbols screen is
			// current. The key array and defaults come from initScreen, so it must already have
			// run for this screen.
			verifyAlmostOneCheckIsActive(key, mPrefKeysArray,
					mPrefKeysArrayDefaultValues);
		} else if (key.equalsIgnoreCase(getString(R.string.pref_key_enable_predefined_color))
				|| key.equalsIgnoreCase(getString(R.string.pref_key_enable_random_color))) {
			// The predefined and random color toggles form one group, and the clicked key is
			// checked against the other.
			verifyCheckboxGroup(key, new String[] { getString(R.string.pref_key_enable_predefined_color), getString(R.string.pref_key_enable_random_color) }, true);
		}
	}

}
