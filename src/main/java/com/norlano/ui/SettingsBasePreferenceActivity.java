/*
 * Runs every settings screen from one activity. onCreate gets the flavor config and ads helper,
 * lets initUI fill the tables, and picks each SettingAction whose enum name equals the intent
 * action. It calls initScreen on that action and then inflates its XML. PreferenceKey entries for
 * the loaded screen get updateSummary once at start, and again from onSharedPreferenceChanged
 * while the listener is registered between onCreate and onDestroy. Clicks are passed to
 * onPreferenceTreeClick(String), where subclasses can keep checkbox groups consistent with the
 * verify helpers. The MAIN screen also gets a list footer of featured apps.
 */
package com.norlano.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.analytics.Analytics;

import com.norlano.lw.christmassymbols.full.R;
import com.norlano.ui.ads.AdsActionsInterface;
import com.norlano.ui.ads.AdsHelperInterface;
import com.norlano.ui.flavor.FlavorConfigBase;
import com.norlano.ui.promo.PromoAppsHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One activity for every settings screen. The intent action names the screen (a SettingAction's
 * enum value); without one the MAIN screen opens. Subclasses fill the fields in initUI.
 */
public abstract class SettingsBasePreferenceActivity extends PreferenceActivity
		implements AdsActionsInterface, SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Used when the intent has no action and compared with enum names, so the default screen's
	 * enum value must be named MAIN for anything to load.
	 */
	static final String MAIN_SCREEN = "MAIN";

	/**
	 * A screen and the preference XML that builds it.
	 */
	public static class SettingAction {
		public Enum mPreferenceScreen;
		public int mPreferenceXml;

		public SettingAction(Enum preferenceScreen, int preferenceXml) {
			mPreferenceScreen = preferenceScreen;
			mPreferenceXml = preferenceXml;
		}
	}

	/**
	 * A key on a screen whose summary updateSummary sets, when the screen opens and whenever
	 * its value changes.
	 */
	public static class PreferenceKey {
		public Enum mPreferenceScreen;
		public String mPreferenceKey;
		/**
		 * Only keys with this set reach updateSummary, both when the screen opens and when a value
		 * changes.
		 */
		public boolean mUpdateSummary;
		// Set by updateSummary to the key's preference on the open screen.
		public Preference mPreference;

		// The last flag is accepted for callers; nothing here reads it.
		public PreferenceKey(Enum preferenceScreen, String preferenceKey, boolean updateSummary, boolean unused) {
			mPreferenceScreen = preferenceScreen;
			mPreferenceKey = preferenceKey;
			mUpdateSummary = updateSummary;
		}
	}

	/**
	 * initUI must set this before onCreate walks it.
	 */
	protected SettingAction[] mSettingActions;
	protected PromoAppsHelper.AppName[] mFeaturedFreeAppsFirstRow;
	protected PromoAppsHelper.AppName[] mFeaturedFreeAppsSecondRow;
	/**
	 * initUI must set this before onCreate walks it; entries for other screens are skipped by the
	 * identity check against mCurrentPreferenceScreen.
	 */
	protected ArrayList<PreferenceKey> mPreferenceKeysToUpdateArrayList;
	// Filled by initScreen for screens of checkboxes of which one must stay checked.
	protected String[] mPrefKeysArray;
	protected boolean[] mPrefKeysArrayDefaultValues;
	/**
	 * Holds the enum of the loaded screen, or null when no SettingAction matched the action.
	 */
	protected Enum mCurrentPreferenceScreen;

	FlavorConfigBase mFlavorConfig;
	// Shows this screen's ads, if any; nothing here asks it for more.
	AdsHelperInterface mAdsHelper;

	public abstract void initUI();

	protected abstract AdsHelperInterface getAdsHelper();

	protected abstract FlavorConfigBase getFlavorConfig();

	protected abstract Analytics getAnalytics();

	// Called before the screen's XML is loaded.
	public void initScreen(SettingAction settingAction) {
	}

	public void updateSummary(PreferenceKey prefKey) {
		// The base version only caches the preference from the loaded screen; findPreference gives
		// null when the key is not on it.
		prefKey.mPreference = findPreference(prefKey.mPreferenceKey);
	}

	// Called after a click on the open screen has been handled by the preference itself (a
	// checkbox is already toggled).
	public void onPreferenceTreeClick(String key) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both are fetched before initUI, so the subclass can read them while filling the tables.
		mFlavorConfig = getFlavorConfig();
		mAdsHelper = getAdsHelper();
		initUI();

		// A launch with no action, such as the welcome screen's settings button, opens MAIN.
		String screen = getIntent().getAction() != null ? getIntent().getAction() : MAIN_SCREEN;
		// Every matching action is loaded. Two matches add both XMLs to one screen, and the last
		// becomes current. No match leaves the screen empty.
		for (SettingAction settingAction : mSettingActions) {
			if (settingAction.mPreferenceScreen.name().equals(screen)) {
				mCurrentPreferenceScreen = settingAction.mPreferenceScreen;
				initScreen(settingAction);
				addPreferencesFromResource(settingAction.mPreferenceXml);
			}
		}
		// For example, a subclass named Settings opened with SYMBOLS_FREE reports "Settings
		// SYMBOLS_FREE".
		getAnalytics().trackScreenView(getClass().getSimpleName() + " " + screen);

		// Summaries are set here for the values already stored, because the change listener only
		// fires on later edits.
		for (PreferenceKey prefKey : mPreferenceKeysToUpdateArrayList) {
			if (prefKey.mPreferenceScreen == mCurrentPreferenceScreen && prefKey.mUpdateSummary) {
				updateSummary(prefKey);
			}
		}
		// Paired with the unregister in onDestroy; until then, every stored change to a tracked
		// key on this screen refreshes its summary.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		// Tests the requested name, not the loaded screen, so a MAIN action gets the footer even
		// when no SettingAction matched.
		if (screen.equals(MAIN_SCREEN)) {
			addFeaturedApps();
		}
	}

	@Override
	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		for (PreferenceKey prefKey : mPreferenceKeysToUpdateArrayList) {
			if (prefKey.mPreferenceScreen == mCurrentPreferenceScreen && prefKey.mUpdateSummary
					&& prefKey.mPreferenceKey.equals(key)) {
				updateSummary(prefKey);
			}
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// The hook runs before super and gets null for a preference without a key; super's result
		// is returned unchanged.
		onPreferenceTreeClick(preference.getKey());
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	// The featured apps, in two rows under the main screen's list.
	void addFeaturedApps() {
		// A vertical container holds the title, then one horizontal row per array. It is added as
		// one footer of the list, so it scrolls with the preferences.
		LinearLayout rows = new LinearLayout(this);
		rows.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(R.string.featured_apps_title);
		rows.addView(title);
		// Both row arrays must be set by initUI before MAIN opens, because addApps walks each of
		// them.
		for (PromoAppsHelper.AppName[] apps : new PromoAppsHelper.AppName[][] { mFeaturedFreeAppsFirstRow,
				mFeaturedFreeAppsSecondRow }) {
			LinearLayout row = new LinearLayout(this);
			PromoAppsHelper.addApps(this, row, apps, mFlavorConfig.mStore);
			rows.addView(row);
		}
		getListView().addFooterView(rows);
	}

	public boolean isFreeVersion() {
		return mFlavorConfig.isFreeVersion();
	}

	SharedPreferences getPreferences() {
		// This is the same SharedPreferences the change listener is registered on.
		return getPreferenceManager().getSharedPreferences();
	}

	/**
	 * The summary shows the entry at the position of the stored value among the values.
	 */
	public void setSelectedEntryOnSummary(String key, int entriesId, int valuesId) {
		// Values and entries must be parallel arrays, and the stored string must be among the
		// values. For example, values {"a","b"} with "b" stored give index 1, which shows the
		// second entry.
		int index = Arrays.asList(getResources().getStringArray(valuesId)).indexOf(getPreferences().getString(key, null));
		findPreference(key).setSummary(getResources().getStringArray(entriesId)[index]);
	}

	/**
	 * The stored value is the index of the entry the summary shows.
	 */
	public void setSelectedEntryOnSummary(String key, int entriesId) {
		// The stored string is parsed as a decimal index, so "2" shows the third entry; it must be
		// a number inside the array.
		int index = Integer.parseInt(getPreferences().getString(key, null));
		findPreference(key).setSummary(getResources().getStringArray(entriesId)[index]);
	}

	/**
	 * Called after a click toggled key: if none of keys (read with their defaults) is checked any
	 * more, key is checked again.
	 */
	public void verifyAlmostOneCheckIsActive(String key, String[] keys, boolean[] defaultValues) {
		// Reads stored values, not the widgets, with each key's default when unset, and the first
		// true ends the check. For example, keys {a, b} with a just unchecked and b false check a
		// again.
		for (int i = 0; i < keys.length; i++) {
			if (getPreferences().getBoolean(keys[i], defaultValues[i])) {
				return;
			}
		}
		((TwoStatePreference) findPreference(key)).setChecked(true);
	}

	/**
	 * Called after a click toggled key, one of group. With oneChoice the group acts as one
	 * choice: checking key unchecks the others, and unchecking the last checked one checks it
	 * again.
	 */
	public void verifyCheckboxGroup(String key, String[] group, boolean oneChoice) {
		// Without oneChoice, the click is left as the preference applied it.
		if (!oneChoice) {
			return;
		}
		TwoStatePreference clicked = (TwoStatePreference) findPreference(key);
		// Records whether any other member is still checked after the unchecking below.
		boolean othersChecked = false;
		for (String other : group) {
			if (!other.equals(key)) {
				TwoStatePreference preference = (TwoStatePreference) findPreference(other);
				// Others are unchecked only when the click checked key. For example, group {a, b,
				// c} with a and b on and c just checked leaves only c on.
				if (clicked.isChecked()) {
					preference.setChecked(false);
				}
				othersChecked |= preference.isChecked();
			}
		}
		// Reached when key was just unchecked and no other member is on; key is checked again, so
		// the group never ends empty.
		if (!clicked.isChecked() && !othersChecked) {
			clicked.setChecked(true);
		}
	}
}
