/*
 * Drives the scene that GLWS builds, writing settings under the same keys the settings screens
 * use. The scene applies them at its next frame. Draws come from the RecordingGLES20 shadow, and
 * private particle fields are read through reflection. Helpers step time in 0.1 s frames, and
 * drawsOf clears the record first, so it sees only one frame.
 */
package com.norlano.lw.christmassymbols.scene;

import static com.norlano.lw.christmassymbols.scene.SymbolScene.SymbolType.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.norlano.lw.christmassymbols.WallpaperRun;
import com.norlano.lw.christmassymbols.particles.SymbolParticles;
import com.norlano.lw.christmassymbols.scene.SymbolScene.SymbolType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * The scene as GLWS builds it, with settings written where the settings screens write them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class SymbolSceneTest {
	/**
	 * This is the shadow's static list itself, so clearing it here clears the record.
	 */
	final List<int[]> draws = RecordingGLES20.draws;

	// Writes key, value pairs; they reach the scene at the next frame
	static void set(Object... pairs) {
		SharedPreferences.Editor edit = WallpaperRun.preferences().edit();
		for (int i = 0; i < pairs.length; i += 2) {
			String key = (String) pairs[i];
			Object value = pairs[i + 1];
			// Booleans and floats keep their types, and anything else is stored as a String, the
			// form list values take. Numbers must be passed as strings.
			if (value instanceof Boolean) edit.putBoolean(key, (Boolean) value);
			else if (value instanceof Float) edit.putFloat(key, (Float) value);
			else edit.putString(key, (String) value);
		}
		edit.commit();
	}

	static void enableOnly(SymbolType... types) {
		for (SymbolType t : SymbolType.values())
			set("pref_key_" + t.name().toLowerCase(), Arrays.asList(types).contains(t));
	}

	// A field the particles package keeps to itself
	static Object field(Object o, String name) throws Exception {
		// Walks up from the runtime class until one class declares the field, so inherited private
		// fields are found too.
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
	}

	// Plays frames of 0.1 s until another symbol shows; returns the seconds that took
	static double untilNextSymbol(WallpaperRun run) {
		SymbolType before = run.scene().shown;
		// Gives up after 1999 frames, about 200 s. A change seen on frame 25 returns 2.5.
		for (int i = 1; i < 2000; i++) {
			run.frames(1, 100);
			if (run.scene().shown != before) return i / 10.0;
		}
		throw new AssertionError("no symbol change");
	}

	WallpaperRun current;

	WallpaperRun start() {
		current = WallpaperRun.start();
		return current;
	}

	// Plays one frame; returns the counts it drew from the given array buffer
	int[] drawsOf(int buffer) {
		draws.clear();
		current.frames(1, 100);
		// d[0] is the bound array buffer and d[3] is the drawn count.
		return draws.stream().filter(d -> d[0] == buffer).mapToInt(d -> d[3]).toArray();
	}

	void assertShowing(SymbolType type) throws Exception {
		SymbolScene scene = current.scene();
		assertEquals(type, scene.shown);
		int points = scene.symbol(type).numVertices;
		// The shown symbol is drawn once, with all its vertices, and the blink effect has the same
		// size.
		assertArrayEquals(new int[] { points }, drawsOf(scene.symbol(type).vertexBufferId));
		assertEquals(points, scene.blink.numVertices);
		float[] offsets = (float[]) field(scene.glow, "textureOffsets");
		// Each type owns two floats in textureOffsets. For example, ordinal 3 owns indices 6 and
		// 7.
		assertArrayEquals(Arrays.copyOfRange(offsets, type.ordinal() * 2, type.ordinal() * 2 + 2),
				(float[]) field(scene.glow, "textureOffset"), 0f);
	}

	@Test
	public void symbolsTakeTurnsEachSwitchTime() throws Exception {
		start();
		set("pref_key_switchtime", "1");
		enableOnly(SYMBOL_ORNAMENT, SYMBOL_TREE, SYMBOL_STAR);
		// The first symbol appears within 3 s of the start.
		assertTrue(untilNextSymbol(current) < 3);
		assertShowing(SYMBOL_ORNAMENT);
		for (SymbolType next : new SymbolType[] { SYMBOL_TREE, SYMBOL_STAR, SYMBOL_ORNAMENT }) {
			double seconds = untilNextSymbol(current);
			// With a one-minute switch time, each turn lasts a minute plus the morph.
			assertTrue("took " + seconds, seconds > 60 && seconds < 63);
			assertShowing(next);
		}
	}

	@Test
	public void uncheckingTheShownSymbolMorphsToTheNextEnabledOne() throws Exception {
		SymbolScene scene = start().scene();
		untilNextSymbol(current);
		assertShowing(SYMBOL_ORNAMENT);
		draws.clear();
		enableOnly(SYMBOL_SOCK, SYMBOL_STAR);
		// Unchecking the shown ornament morphs to sock, the next enabled symbol, within 2.5 s.
		assertTrue(untilNextSymbol(current) < 2.5);
		assertEquals(SYMBOL_SOCK, scene.shown);
		// Draws are not cleared while time runs on. The check below therefore covers all 130 s,
		// which is past the default two-minute turn to star.
		current.seconds(130);
		for (SymbolType off : new SymbolType[] { SYMBOL_ORNAMENT, SYMBOL_CANDLE, SYMBOL_TREE }) {
			int buffer = scene.symbol(off).vertexBufferId;
			assertFalse(off.name(), draws.stream().anyMatch(d -> d[0] == buffer));
		}
		assertShowing(SYMBOL_STAR);
	}

	@Test
	public void predefinedColourTintsTheBackground() {
		SymbolScene scene = start().scene();
		set("pref_key_enable_predefined_color", true, "key_preference_bgcolor", 0.5f);
		current.seconds(10);
		// 0.5 is the glow palette's fourth entry; glow is on by default
		assertArrayEquals(WallpaperPreferences.toRgbFloats(-13702936), scene.tint, 0.001f);
	}

	@Test
	public void randomColourChangesEachColourSwitchTime() {
		SymbolScene scene = start().scene();
		set("pref_key_enable_predefined_color", false, "pref_key_enable_random_color", true,
				"pref_key_colorswitchtime", "1");
		current.frames(1, 100);
		float[] first = scene.targetColor.clone();
		current.seconds(59);
		// The target colour holds for 59 s.
		assertArrayEquals(first, scene.targetColor, 0f);
		current.seconds(2);
		float[] second = scene.targetColor.clone();
		assertFalse(Arrays.equals(first, second));
		current.seconds(10);
		// Ten seconds is enough for the tint to reach the new target.
		assertArrayEquals(second, scene.tint, 0.001f);
		current.seconds(55);
		// The next change comes within 65 s of the second colour, on the same one-minute schedule.
		assertFalse(Arrays.equals(second, scene.targetColor));
	}

	@Test
	public void bokehAndSnowFollowTheirSettings() throws Exception {
		SymbolScene scene = start().scene();
		set("pref_key_enable_lights", false);
		// With lights off, nothing is drawn from the bokeh buffer.
		assertEquals(0, drawsOf(scene.bokeh.vboId).length);
		set("pref_key_enable_lights", true);
		// The bokeh and its mask, 46 points each
		assertArrayEquals(new int[] { 46, 46 }, drawsOf(scene.bokeh.vboId));
		// The mask lies over the bokeh, which widens in landscape
		assertEquals(1f, (float) field(scene.bokehMask, "scale"), 0f);
		current.renderer.onSurfaceChanged(null, 1920, 1080);
		// After a landscape surface, both the bokeh and its mask report a scale of 2.5.
		assertEquals(2.5f, scene.bokeh.getScaleX(), 0f);
		assertEquals(2.5f, (float) field(scene.bokehMask, "scale"), 0f);

		int[][] layers = new int[3][];
		for (int level = 0; level < 3; level++) {
			set("pref_key_snowamount", String.valueOf(level));
			// Each drawsOf call plays its own frame, so one level takes three frames. The result
			// is layers[level][layer].
			layers[level] = new int[] { drawsOf(scene.snowfall.vertexBufferId)[0],
					drawsOf(scene.snowfallFront.vertexBufferId)[0],
					drawsOf(scene.snowfallParticles.vertexBufferId)[0] };
		}
		for (int layer = 0; layer < 3; layer++) {
			assertTrue(0 < layers[0][layer]);
			assertTrue(layers[0][layer] < layers[1][layer]);
			// Every snow layer draws more particles at each higher amount level.
			assertTrue(layers[1][layer] < layers[2][layer]);
		}
	}

	@Test
	public void glowDrawsTheHaloAndAnimatesTheSymbolColours() throws Exception {
		SymbolScene scene = start().scene();
		untilNextSymbol(current);
		SymbolParticles symbol = scene.symbol(scene.shown);
		set("pref_key_enable_glow", false);
		assertEquals(0, drawsOf(scene.glow.vboId).length);
		// With glow off, the symbol's colour matrix stays equal to its base colours.
		assertArrayEquals((float[]) field(symbol, "baseColors"), (float[]) field(symbol, "colorMatrix"), 0f);

		set("pref_key_enable_glow", true, "pref_key_glow_intensity", "2");
		assertEquals(1, drawsOf(scene.glow.vboId).length);
		// Intensity "2" selects GLOW_INTENSITY[2], which is stronger than level 1.
		assertEquals(SymbolScene.GLOW_INTENSITY[2], (float) field(scene.glow, "intensity"), 0f);
		assertTrue(SymbolScene.GLOW_INTENSITY[2] > SymbolScene.GLOW_INTENSITY[1]);
		assertFalse(Arrays.equals((float[]) field(symbol, "baseColors"), (float[]) field(symbol, "colorMatrix")));
	}

	@Test
	public void renderResolutionSizesTheOffscreenFrame() {
		SymbolScene scene = start().scene();
		for (int percent : new int[] { 50, 100 }) {
			set("pref_key_render_resolution", String.valueOf(percent));
			// Buffer 0 is used only to play a frame and fill draws. The returned counts are
			// ignored.
			drawsOf(0);
			int[] last = draws.get(draws.size() - 1);
			for (int[] d : draws.subList(0, draws.size() - 1)) {
				assertEquals(scene.frameBuffer, d[1]);
				// Every draw except the last goes to the offscreen framebuffer at the scaled size.
				// At 50 percent that is 540x960.
				assertArrayEquals(new int[] { 1080 * percent / 100, 1920 * percent / 100 }, Arrays.copyOfRange(d, 4, 6));
			}
			// The upscaling sprite puts the offscreen texture on the whole screen
			assertArrayEquals(new int[] { scene.upscaling.vboId, 0, scene.frameTexture, 6, 1080, 1920 }, last);
		}
	}

	@Test
	public void nextAvailableSymbolWrapsAround() {
		SymbolScene scene = start().scene();
		enableOnly(SYMBOL_CANDLE, SYMBOL_SNOWMAN);
		// One frame lets the scene read the new enabled set.
		current.frames(1, 100);
		assertEquals(SYMBOL_SNOWMAN, scene.nextAvailable(SYMBOL_CANDLE.ordinal()));
		assertEquals(SYMBOL_CANDLE, scene.nextAvailable(SYMBOL_SNOWMAN.ordinal()));
		// Star comes after snowman, so the search wraps back round to candle.
		assertEquals(SYMBOL_CANDLE, scene.nextAvailable(SYMBOL_STAR.ordinal()));
	}

	@Test
	public void blendOfSymbolsOfDifferentSizesGrowsTheExtraParticlesIn() throws Exception {
		SymbolScene scene = start().scene();
		enableOnly(SYMBOL_ORNAMENT, SYMBOL_STAR);
		untilNextSymbol(current);
		enableOnly(SYMBOL_STAR);
		float[] star = scene.symbol(SYMBOL_STAR).vertexData;
		// vertexData holds 9 floats per vertex, so its length divided by 9 is the star's vertex
		// count.
		int small = scene.symbol(SYMBOL_ORNAMENT).numVertices, large = star.length / 9;
		assertTrue(small < large);
		// The morph draws as many vertices as the larger symbol has.
		assertArrayEquals(new int[] { large }, drawsOf((int) field(scene.switcher, "bufferId")));
		// Each vertex is the ornament's particle, then the star's; past the ornament's count the
		// start has size 0
		float[] blend = (float[]) field(scene.switcher, "vertices");
		for (int i = small; i < large; i++) {
			// Vertex i starts at i*18, and its start size is the third float, at offset 2.
			assertEquals(0f, blend[i * 18 + 2], 0f);
			assertArrayEquals(Arrays.copyOfRange(star, i * 9, i * 9 + 9), Arrays.copyOfRange(blend, i * 18 + 9, i * 18 + 18), 0f);
		}
	}

	@Test
	public void tintEasesToItsTarget() {
		SymbolScene scene = start().scene();
		current.seconds(10);
		float[] target = { 0.2f, 0.4f, 0.6f };
		// The target is set after 10 s so the tint has settled first.
		scene.setTargetColor(target);
		float before = distance(scene.tint, target);
		for (int i = 0; i < 60; i++) {
			current.frames(1, 100);
			float now = distance(scene.tint, target);
			// The distance shrinks every frame but never reaches zero, so the tint eases in
			// without jumping or overshooting.
			assertTrue(now < before && now > 0);
			before = now;
		}
		assertArrayEquals(target, scene.tint, 0.01f);
	}

	/**
	 * Sums the absolute differences of the first three channels.
	 */
	static float distance(float[] a, float[] b) {
		float d = 0;
		for (int i = 0; i < 3; i++) d += Math.abs(a[i] - b[i]);
		return d;
	}
}
