/*
 * Keeps the symbol scene in step with the shared preferences. The constructor lists the keys it
 * watches and seeds defaults. initDefaults writes first-run values, raises the stored version, and
 * marks the preview as launched. onPreferenceChanged sends each key to the matching SymbolScene
 * setter. Color keys become an interpolated color, which is then split into red, green and blue
 * floats. Symbol flags are read by SymbolType name, and the scene's symbol list changes only when
 * at least one flag is on.
 */
package com.norlano.lw.christmassymbols.scene;

import android.content.Context;
import android.content.SharedPreferences;

import app.render.FrameRenderer;
import app.render.RenderHost;
import app.settings.prefs.GraphicsSettings;

import com.norlano.lw.christmassymbols.ChristmasFlavorConfig;
import com.norlano.lw.christmassymbols.full.R;
import com.norlano.lw.christmassymbols.wallpaper.service.GLWS;
import com.norlano.ui.preferences.ColorDialog;

/**
 * Turns preference changes into calls on the SymbolScene. symbolScene keeps the SymbolScene type so
 * its own setters can be reached.
 */
public class WallpaperPreferences extends GraphicsSettings {
	SymbolScene symbolScene;
	public boolean initialized = false;

	/**
	 * Color stops that ColorDialog.interpColor samples at the stored slider progress. When glow is
	 * on, glowColors, which has the same length, is sampled instead.
	 */
	private final int[] predefinedColors = new int[] { 
			-1495506,
			-7632082,
			-13702866,
			-13726837,
			-13750551,
			-7655797,
			-1495506,
	};

	private final int[] glowColors = new int[] {
			-1495506,
			-1513426,
			-13702866,
			-13702936,
			-13750551,
			-1560856,
			-1495506
	};
	
	public WallpaperPreferences(RenderHost host, SymbolScene renderer, SharedPreferences preferences, FrameRenderer frameRenderer, ChristmasFlavorConfig flavorConfig) {
		super(renderer.getContext(), preferences, frameRenderer, host, renderer, flavorConfig);
		this.symbolScene = renderer;
		
		// Resource ids of the keys this instance handles, stored in the inherited prefKeys field.
		prefKeys = new int[] {
				R.string.pref_key_symbol_ornament,
				R.string.pref_key_switchtime,
				R.string.pref_key_glow_intensity,
				R.string.pref_key_enable_glow,
				R.string.pref_key_enable_predefined_color,
				R.string.key_preference_bgcolor,
				R.string.pref_key_enable_random_color,
				R.string.pref_key_colorswitchtime,
				R.string.pref_key_enable_lights,
				R.string.pref_key_snowamount, 
				};
		
		// Uses the context and preferences fields, which the super call fills in, so it must stay
		// after super.
		initDefaults(context, this.preferences, isTrialLocked());
	}

	public WallpaperPreferences(GLWS.WallpaperEngine engine, ChristmasFlavorConfig flavorConfig) {
		// Takes the renderer, preferences and frame renderer from the engine, and the engine's
		// renderer field must be a SymbolScene.
		this(engine, engine.renderer,
				engine.preferences, engine.getFrameRenderer(), flavorConfig);
	}
	
	public static void initDefaults(Context context,
			SharedPreferences preferences, boolean isTrialLocked) {
		int versionCode = GraphicsSettings.getVersionCode(context);
		// A stored value of -1 means no version has been saved, which marks the first run and the
		// only time defaults are written.
		int version = preferences.getInt("pref_version", -1);
		
		SharedPreferences.Editor edit = preferences.edit();
		
		if (version == -1) {
			
			edit.putBoolean(context.getString(R.string.pref_key_32bitcolor), true);
			
			// On a trial-locked first run, every symbol listed here is turned off and predefined
			// color is chosen over random. The ornament key is not written here.
			if (isTrialLocked) {
				edit.putBoolean(context.getString(R.string.pref_key_symbol_candle), false);
				edit.putBoolean(context.getString(R.string.pref_key_symbol_sock), false);
				edit.putBoolean(context.getString(R.string.pref_key_symbol_candy), false);
				edit.putBoolean(context.getString(R.string.pref_key_symbol_tree), false);
				edit.putBoolean(context.getString(R.string.pref_key_symbol_cookie), false);
				edit.putBoolean(context.getString(R.string.pref_key_symbol_glove), false);
				edit.putBoolean(context.getString(R.string.pref_key_symbol_mistletoe), false);
				edit.putBoolean(context.getString(R.string.pref_key_symbol_bells), false);
				edit.putBoolean(context.getString(R.string.pref_key_symbol_rudolph), false);
				edit.putBoolean(context.getString(R.string.pref_key_symbol_snowman), false);
				edit.putBoolean(context.getString(R.string.pref_key_symbol_santahat), false);
				edit.putBoolean(context.getString(R.string.pref_key_symbol_star), false);
				edit.putBoolean(context.getString(R.string.pref_key_enable_predefined_color), true);
				edit.putBoolean(context.getString(R.string.pref_key_enable_random_color), false);
			}
			
			edit.putBoolean(context.getString(R.string.pref_key_enable_glow), true);
			edit.putString(context.getString(R.string.pref_key_glow_intensity), "1");
			
			edit.putBoolean(context.getString(R.string.pref_key_32bitcolor), true);
			edit.putString(context.getString(R.string.pref_key_graphicsperformance), "60");
			edit.putString(context.getString(R.string.pref_key_render_resolution), GraphicsSettings.getScreenQuality(context));
			
			edit.putInt("pref_version", versionCode);
		} else if (version < versionCode) {
			edit.putInt("pref_version", versionCode);
		}
		
		// Written on every call, first run or not. commit writes synchronously before returning.
		edit.putBoolean("pref_previewislaunched", true);
		edit.commit();
	}

	@Override
	public void onPreferenceChanged(SharedPreferences preferences, String key) {
		// The base class handles its own keys first. The chain below stops at the first match, so
		// a key reaches at most one branch.
		super.onPreferenceChanged(preferences, key);
		
		// Any key containing pref_key_symbol_ makes every symbol flag be read again, not only the
		// one that changed.
		if (key.contains("pref_key_symbol_")) {
			applySymbolVisibility();
		} else if (key.equalsIgnoreCase(context.getString(R.string.pref_key_switchtime))) {
			// The stored string is parsed as an int, so "5" gives 5, and a non-numeric value
			// throws NumberFormatException.
			symbolScene.setSymbolIntervalMinutes(Integer.valueOf(getStringPref(R.string.pref_key_switchtime, R.string.pref_key_switchtime_defaultvalue)));
		} else if (key.equalsIgnoreCase(context.getString(R.string.pref_key_enable_predefined_color)) || key.equalsIgnoreCase(context.getString(R.string.key_preference_bgcolor))) {
			
			boolean predefEnabled = getBooleanPref(R.string.pref_key_enable_predefined_color, R.string.pref_key_enable_predefined_color_defaultvalue);
			// With predefined color off, this branch changes nothing.
			if (predefEnabled) {
				symbolScene.setColorShiftEnabled(true);
				// Progress picks a point along the stops. With glow on, the glow stops are sampled
				// at the same progress; otherwise the predefined color is used.
				float progress = getFloatPref(R.string.key_preference_bgcolor, R.string.key_preference_bgcolor_defaultvalue);
				int color = ColorDialog.interpColor(predefinedColors, progress);
				int glowColor = getBooleanPrefDefault(R.string.pref_key_enable_glow) ? ColorDialog.interpColor(glowColors, getFloatPref(R.string.key_preference_bgcolor, R.string.key_preference_bgcolor_defaultvalue)) : color;
				symbolScene.setTargetColor(toRgbFloats(glowColor));
			}
		} else if (key.equalsIgnoreCase(context.getString(R.string.pref_key_enable_random_color)) || key.equalsIgnoreCase(context.getString(R.string.pref_key_colorswitchtime))) {
			boolean randomEnabled = getBooleanPref(R.string.pref_key_enable_random_color, R.string.pref_key_enable_random_color_defaultvalue);
			if (randomEnabled) {
				// Random mode is the reverse of the predefined branch: color shift is disabled,
				// and its period comes from the color switch time string.
				symbolScene.setColorShiftEnabled(false);
				symbolScene.setColorShiftPeriod(Integer.valueOf(getStringPref(R.string.pref_key_colorswitchtime, R.string.pref_key_colorswitchtime_defaultvalue)));
			}
		} else if (key.equalsIgnoreCase(context.getString(R.string.pref_key_enable_lights))) {
			symbolScene.setBokehEnabled(getBooleanPref(R.string.pref_key_enable_lights, R.string.pref_key_enable_lights_defaultvalue));
		} else if (key.equalsIgnoreCase(context.getString(R.string.pref_key_snowamount))) {
			// The snow amount string is parsed to an int and passed on as the light level.
			symbolScene.setLightLevel(Integer.valueOf(getStringPref(R.string.pref_key_snowamount, R.string.pref_key_snowamount_defaultvalue)));
		} else if (key.equalsIgnoreCase(context.getString(R.string.pref_key_glow_intensity))) {
			// The glow intensity, read as an int with its default, is used as the symbol scale.
			symbolScene.setSymbolScale(getIntPrefDefault(R.string.pref_key_glow_intensity));
		} else if (key.equalsIgnoreCase(context.getString(R.string.pref_key_enable_glow))) {
			// Toggling glow also recomputes the target color, because the glow flag decides which
			// stop table is sampled.
			symbolScene.setUseAlternateColors(getBooleanPrefDefault(R.string.pref_key_enable_glow));
			
			float progress = getFloatPref(R.string.key_preference_bgcolor, R.string.key_preference_bgcolor_defaultvalue);
			int color = ColorDialog.interpColor(predefinedColors, progress);
			int glowColor = getBooleanPrefDefault(R.string.pref_key_enable_glow) ? ColorDialog.interpColor(glowColors, getFloatPref(R.string.key_preference_bgcolor, R.string.key_preference_bgcolor_defaultvalue)) : color;
			symbolScene.setTargetColor(toRgbFloats(glowColor));
		}
	}
	
	// Channel 0 is red, 1 is green, anything else blue; result is the 8-bit value divided by 256.
	static float channelValue(int comp, int color) {
	    // The default mask 0xFF with no shift takes the lowest byte. For example, 0x00FF8040 gives
	    // red 255/256≈0.996, green 128/256=0.5 and blue 64/256=0.25. The alpha and sign bits never
	    // reach the result.
	    int mask = 0xFF, offs = 0;
	    switch (comp) {
	    case 0: mask = 0xFF0000; offs = 16; break;
	    case 1: mask = 0x00FF00; offs = 8;  break;
	    }
	    return ((color & mask) >> offs)/256f;
	}
	
	public static float[] toRgbFloats(int color) {
	    // Holds red, green and blue in that order, each below 1.0, with alpha dropped.
	    float[] res = new float[3];
	    for (int i = 0; i < res.length; i++) {
	        res[i] = channelValue(i, color);
	    }           
	    return res;
	}

	// Applies the symbol selection only if at least one symbol is enabled.
	void applySymbolVisibility() {
		boolean symbolsEnabled = false;
		SymbolScene.SymbolType[] types = SymbolScene.SymbolType.values();
		boolean[] active = new boolean[types.length];
		for (int i = 0; i < types.length; i++) {
			SymbolScene.SymbolType t = types[i];
			// The key is pref_key_ plus the lower-cased enum name, so each SymbolType name must
			// match a symbol preference key. A key that was never set counts as enabled.
			active[i] = this.preferences.getBoolean("pref_key_" + t.name().toLowerCase(), true);
			if (symbolsEnabled || active[i]) {
				symbolsEnabled = true;
			}
		}
		if (symbolsEnabled) {
			// When every flag is off, the scene keeps the last selection that had at least one
			// symbol.
			symbolScene.setSymbolAvailable(active);
		}
	}
}
