/*
 * Draws the wallpaper on the GL thread. init creates every sprite, buffer and texture, and
 * onSurfaceChanged sets the orthographic matrix and sizes the offscreen target. update sets up
 * sprites whose data has arrived, advances all animation, and draws back to front into the
 * framebuffer before upscaling it to the screen. Symbols are indexed by SymbolType ordinal in
 * available, SYMBOL_DATA and symbols. The state moves from no symbol, to a morph while morphTo is
 * set, to shown, and the ParticleSwitcher carries each change. Setters only store values, except
 * those that resize the target or set glow intensity.
 */
package com.norlano.lw.christmassymbols.scene;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.render.RenderHost;
import app.render.engine.sprite.GlSprite;
import app.settings.prefs.Scene;
import app.texture.TextureLoader;
import app.util.Logger;

import com.norlano.lw.christmassymbols.full.R;
import com.norlano.lw.christmassymbols.particles.*;

import java.util.Arrays;

/**
 * The wallpaper: snow, bokeh and one Christmas symbol at a time, drawn into an offscreen texture at
 * the resolution scale and put on the screen by the upscaling sprite.
 */
public class SymbolScene extends Scene {

	// Same order as the symbol preferences and the SymbolParticles below
	public enum SymbolType {
		SYMBOL_ORNAMENT, SYMBOL_CANDLE, SYMBOL_SOCK, SYMBOL_CANDY, SYMBOL_TREE, SYMBOL_COOKIE,
		SYMBOL_GLOVE, SYMBOL_MISTLETOE, SYMBOL_BELLS, SYMBOL_RUDOLPH, SYMBOL_SNOWMAN,
		SYMBOL_SANTAHAT, SYMBOL_STAR
	}

	/**
	 * Raw resource ids of each symbol's vertex data, handed to its particles in init.
	 */
	static final int[] SYMBOL_DATA = {
			R.raw.symbol_ornament, R.raw.symbol_candle, R.raw.symbol_sock, R.raw.symbol_candy,
			R.raw.symbol_tree, R.raw.symbol_cookie, R.raw.symbol_glove, R.raw.symbol_mistletoe,
			R.raw.symbol_bells, R.raw.symbol_rudolph, R.raw.symbol_snowman, R.raw.symbol_santahat,
			R.raw.symbol_star };
	// Share of each snowfall layer drawn at snow amount 0, 1, 2
	static final float[] SNOW_SHARE = { 0.25f, 0.5f, 1f };
	/**
	 * Glow intensity for each glowLevel, 0 to 2.
	 */
	static final float[] GLOW_INTENSITY = { 0.4f, 0.7f, 1f };
	// Per second share of the way left that the tint goes to its target
	static final float TINT_EASE = 1f;

	BackgroundSprite background;
	BokehSprite bokeh;
	BokehMaskSprite bokehMask;
	GlowSprite glow, glowMask;
	FadeSprite fade;
	LoadingEffect loading;
	SnowfallEffect snowfall;
	SnowfallFrontEffect snowfallFront;
	SnowfallParticlesEffect snowfallParticles;
	SymbolParticles[] symbols;
	ParticleSwitcher switcher;
	SymbolBlinkEffect blink;
	UpscalingSprite upscaling;
	/**
	 * Sprites whose GL set-up waits for their data; update scans them together with the symbols.
	 */
	GlSprite[] engineSprites;

	int texBackground, texBokeh, texGlow, texLoading, texParticle, texSnow, texSnowLight;
	int frameBuffer, frameTexture, targetWidth, targetHeight;
	/**
	 * Orthographic projection set in onSurfaceChanged and shared by every draw.
	 */
	final float[] mvp = new float[16];

	// Settings
	boolean[] available = new boolean[SymbolType.values().length];
	/**
	 * Seconds a symbol stays before the next one; the setter takes minutes.
	 */
	double intervalSeconds = 120;
	boolean colorShift = true;
	double colorShiftSeconds = 300;
	boolean bokehEnabled = true;
	int snowLevel = 1;
	boolean glowOn = true;
	int glowLevel = 1;
	float resolutionScale = 1f;

	// State
	SymbolType shown;
	SymbolType morphTo;
	/**
	 * shownTime counts toward intervalSeconds, and colorTime toward colorShiftSeconds.
	 */
	double shownTime, colorTime;
	float fadeAlpha;
	final float[] tint = { 1f, 1f, 1f };
	final float[] targetColor = { 1f, 1f, 1f };

	public SymbolScene(RenderHost host) {
		super(host);
		Arrays.fill(available, true);
	}

	@Override
	public void init() {
		// The 14 fixed sprites take ids 0 to 13, then each symbol takes one from 14 on, 27 in all.
		int[] ids = new int[14 + SYMBOL_DATA.length];
		GLES20.glGenBuffers(ids.length, ids, 0);
		background = new BackgroundSprite(this, ids[0]);
		bokeh = new BokehSprite(this, ids[1]);
		bokeh.load();
		// Built over bokeh, which has already been loaded.
		bokehMask = new BokehMaskSprite(this, bokeh);
		glow = new GlowSprite(this, ids[2], false);
		glowMask = new GlowSprite(this, ids[3], true);
		fade = new FadeSprite(this, ids[4]);
		loading = new LoadingEffect(this, ids[5]);
		snowfall = new SnowfallEffect(this, ids[6], ids[7]);
		// Of its sizes it keeps only the stretch, 1.2 as the back layer starts with
		snowfallFront = new SnowfallFrontEffect(this, ids[8], ids[9], 0, 1f, 1.2f, 1f, 0f, 0f, 0f);
		snowfallParticles = new SnowfallParticlesEffect(this, ids[10]);
		switcher = new ParticleSwitcher(this, ids[11]);
		switcher.load();
		blink = new SymbolBlinkEffect(this, ids[12]);
		upscaling = new UpscalingSprite(this, ids[13]);
		int firstSymbol = 14;
		symbols = new SymbolParticles[] {
				new BallSymbolParticles(this, ids[firstSymbol], SYMBOL_DATA[0]),
				new HotwaxWaxLayout(this, ids[firstSymbol + 1], SYMBOL_DATA[1]),
				new PompomLayout(this, ids[firstSymbol + 2], SYMBOL_DATA[2]),
				new SuggarSymbolParticles(this, ids[firstSymbol + 3], SYMBOL_DATA[3]),
				new HotwaxStarLayout(this, ids[firstSymbol + 4], SYMBOL_DATA[4]),
				new SugarLayout(this, ids[firstSymbol + 5], SYMBOL_DATA[5]),
				new BaseColorLayout(this, ids[firstSymbol + 6], SYMBOL_DATA[6]),
				new PompomLeafSymbolParticles(this, ids[firstSymbol + 7], SYMBOL_DATA[7]),
				new SuggarGongSymbolParticles(this, ids[firstSymbol + 8], SYMBOL_DATA[8]),
				new PompomFireSymbolParticles(this, ids[firstSymbol + 9], SYMBOL_DATA[9]),
				new BodySymbolParticles(this, ids[firstSymbol + 10], SYMBOL_DATA[10]),
				new PompomSymbolParticles(this, ids[firstSymbol + 11], SYMBOL_DATA[11]),
				new SugarWaxLayout(this, ids[firstSymbol + 12], SYMBOL_DATA[12]) };
		engineSprites = new GlSprite[] { snowfall, snowfallFront, snowfallParticles, blink };

		texBackground = texture("background");
		texBokeh = texture("bokeh");
		texGlow = texture("glow");
		texLoading = texture("loading");
		texParticle = texture("particle");
		texSnow = texture("snow");
		texSnowLight = texture("snow_light");

		glow.setIntensity(GLOW_INTENSITY[glowLevel]);
		GLES20.glEnable(GLES20.GL_BLEND);
		// Standard alpha blending, used by every layer, the offscreen pass included.
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		// A new context starts over: the first symbol flies in again
		shown = null;
		morphTo = null;
		fadeAlpha = 1f;
		// The old framebuffer name was lost with the old context; setting 0 makes resizeTarget
		// create new names.
		frameBuffer = 0;
	}

	int texture(String name) {
		return TextureLoader.loadTextureFromAssets(getContext(), "textures/" + name + ".png");
	}

	@Override
	public void onSurfaceChanged() {
		int w = host.getWidth(), h = host.getHeight();
		// For 1080x1920 the aspect is 0.5625, so x spans -0.5625 to 0.5625 and y spans -1 to 1.
		float aspect = (float) w / h;
		Matrix.orthoM(mvp, 0, -aspect, aspect, -1f, 1f, -1f, 1f);
		background.fitToScreen(w, h);
		fade.fitToScreen(w, h);
		upscaling.fitToScreen(w, h);
		glow.rebuildVertices(w, h);
		glowMask.rebuildVertices(w, h);
		loading.resizeQuad(w, h, 4f);
		bokeh.setScaleForAspect(w, h);
		bokehMask.setScale(bokeh.getScaleX());
		snowfall.setScreenSize(w, h);
		snowfallParticles.setScreenSize(w, h);
		// Runs last, so the target follows the new size.
		resizeTarget();
	}

	// The offscreen frame: a texture of the surface size times the resolution scale
	void resizeTarget() {
		// No size is known yet; setResolutionScale may call this before the first
		// onSurfaceChanged.
		if (host.getWidth() == 0) {
			return;
		}
		// The names are created once per context and reused; later calls only reallocate storage.
		if (frameBuffer == 0) {
			int[] id = new int[1];
			GLES20.glGenFramebuffers(1, id, 0);
			frameBuffer = id[0];
			GLES20.glGenTextures(1, id, 0);
			frameTexture = id[0];
		}
		targetWidth = Math.round(host.getWidth() * resolutionScale);
		targetHeight = Math.round(host.getHeight() * resolutionScale);
		// For 1080x1920 at scale 0.5, the target is 540x960 and the near-plane height is 480.
		heightOfNearPlane = targetHeight / 2f;
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture);
		// Null data allocates storage without filling it.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, targetWidth, targetHeight, 0,
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// In GLES 2 a texture whose size isn't a power of two needs clamped edges, and linear
		// filtering smooths the upscale.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
				GLES20.GL_TEXTURE_2D, frameTexture, 0);
		// The default framebuffer is current again until draw binds the target.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

	@Override
	public void onSurfaceRecreated() {
		// The context was lost, so every sprite, buffer and texture is built again.
		init();
	}

	@Override
	public void onResume() {
		// Nothing waits on a resume: the next frame goes on where the scene was
	}

	@Override
	public void release() {
		// The GL objects go with the context
	}

	@Override
	public void update(double dt) {
		// The request is taken here, so sprites are scanned only on a frame after some request.
		if (takeRenderRequest()) {
			for (GlSprite sprite : engineSprites) {
				if (sprite.readyToInit && !sprite.initialized) sprite.initGl();
			}
			for (GlSprite sprite : symbols) {
				if (sprite.readyToInit && !sprite.initialized) sprite.initGl();
			}
		}
		advance(dt);
		// Nothing is drawn until resizeTarget has sized the target.
		if (targetWidth > 0) {
			draw();
		}
	}

	void advance(double dt) {
		background.advance(dt);
		bokeh.advance(dt);
		bokehMask.advance(dt);
		snowfall.update(dt);
		snowfallFront.update(dt);
		snowfallParticles.update(dt);
		switcher.update(dt);
		blink.update(dt);

		// Switching starts only once symbols[0] is set up, whichever symbol comes first; until
		// then only the loading screen runs.
		if (morphTo == null && symbols[0].initialized) {
			if (shown == null) {
				// The first symbol flies in from the centre
				morphTo = nextAvailable(-1);
				switcher.loadParticles(symbol(morphTo));
			} else {
				shownTime += dt;
				// Also switches early when the shown symbol has been disabled.
				if (!available[shown.ordinal()] || shownTime >= intervalSeconds) {
					SymbolType next = nextAvailable(shown.ordinal());
					// When the shown symbol is the only one available, no morph starts and its
					// timer just restarts.
					if (next != shown) {
						morphTo = next;
						switcher.blendParticles(symbol(shown), symbol(next));
					}
					shownTime = 0;
				}
			}
		}
		if (morphTo != null && switcher.isComplete()) {
			// The morph ends here: the target becomes the shown symbol and morphTo is cleared.
			show(morphTo);
		}
		if (shown == null) {
			// The loading effect and the fade go out while the first symbol flies in
			float left = morphTo == null ? 1f : Math.max(0f, 1f - switcher.getTime() / 2f);
			loading.alpha = left;
			fadeAlpha = left;
		}
		if (shown != null) {
			symbol(shown).update(dt);
			symbol(shown).animate(mvp, !glowOn);
		}

		if (!colorShift && (colorTime += dt) >= colorShiftSeconds) {
			colorTime = 0;
			for (int i = 0; i < 3; i++) targetColor[i] = (float) Math.random();
		}
		// With dt 0.02 and TINT_EASE 1, the tint closes 2% of its gap this frame. The min caps
		// ease at 1, so a long frame lands on the target rather than past it.
		float ease = (float) Math.min(1.0, dt * TINT_EASE);
		for (int i = 0; i < 3; i++) tint[i] += (targetColor[i] - tint[i]) * ease;
	}

	void show(SymbolType type) {
		shown = type;
		morphTo = null;
		shownTime = 0;
		loading.alpha = 0f;
		fadeAlpha = 0f;
		// The blink effect takes its particles from the newly shown symbol.
		blink.copyParticles(symbol(type));
		glow.setTextureOffset(type.ordinal());
		glowMask.setTextureOffset(type.ordinal());
		Logger.info("Symbol shown: " + type.name());
	}

	SymbolParticles symbol(SymbolType type) {
		return symbols[type.ordinal()];
	}

	// The next available symbol after index from, in enum order and wrapping; from itself if none
	SymbolType nextAvailable(int from) {
		SymbolType[] types = SymbolType.values();
		for (int i = 1; i <= types.length; i++) {
			// Adding types.length keeps the index non-negative when from is -1; both from 12 and
			// from -1 give 0 at i 1.
			int n = (from + i + types.length) % types.length;
			if (available[n]) return types[n];
		}
		// When none is available this returns from itself, or the first symbol when from is -1.
		return types[Math.max(from, 0)];
	}

	void draw() {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
		GLES20.glViewport(0, 0, targetWidth, targetHeight);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// Snow amount 1 draws half of each snow layer.
		float share = SNOW_SHARE[snowLevel];

		// Drawn back to front: background, bokeh, back snow, glow, symbol, snow particles, front
		// snow, loading, then fade.
		bind(texBackground);
		background.drawTinted(mvp, tint);
		if (bokehEnabled) {
			bind(texBokeh);
			bokeh.draw(mvp);
			bokehMask.draw(mvp);
		}
		// Sprites that set up later are skipped until initGl has run.
		if (snowfall.initialized) {
			bind(texSnow, texSnowLight);
			snowfall.drawFrame(mvp, share);
		}
		if (glowOn) {
			bind(texGlow);
			glowMask.draw(mvp);
			glow.draw(mvp);
		}
		bind(texParticle);
		// During a morph the switcher stands in for the symbol and its blink.
		if (morphTo != null) {
			switcher.draw(mvp);
		} else if (shown != null) {
			symbol(shown).drawFrame(mvp);
			blink.drawFrame(mvp);
		}
		if (snowfallParticles.initialized) {
			bind(texSnow);
			snowfallParticles.drawFrame(mvp, share);
		}
		if (snowfallFront.initialized) {
			bind(texSnow, texSnowLight);
			snowfallFront.drawFrame(mvp, share);
		}
		if (loading.alpha > 0f) {
			bind(texLoading);
			loading.drawFrame(mvp);
		}
		if (fadeAlpha > 0f) {
			fade.draw(mvp, fadeAlpha);
		}

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		// The viewport goes back to the full surface size for the upscale pass.
		GLES20.glViewport(0, 0, host.getWidth(), host.getHeight());
		bind(frameTexture);
		upscaling.drawFrame(mvp);
	}

	// Texture units 0 and up, in order
	void bind(int... textures) {
		// Bound from the last unit down, so unit 0 is the active one afterwards.
		for (int i = textures.length - 1; i >= 0; i--) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
		}
	}

	public void setSymbolAvailable(boolean[] available) {
		// Copied, so the caller's array can change without affecting the scene.
		this.available = available.clone();
	}

	public void setSymbolIntervalMinutes(int minutes) {
		// 2 minutes gives 120 seconds.
		intervalSeconds = minutes * 60.0;
	}

	public void setColorShiftEnabled(boolean enabled) {
		colorShift = enabled;
	}

	public void setTargetColor(float[] color) {
		System.arraycopy(color, 0, targetColor, 0, 3);
	}

	public void setColorShiftPeriod(int minutes) {
		colorShiftSeconds = minutes * 60.0;
		// Restarts the count, so the new period runs from now.
		colorTime = 0;
	}

	public void setBokehEnabled(boolean enabled) {
		bokehEnabled = enabled;
	}

	public void setLightLevel(int level) {
		// Used as an index into SNOW_SHARE in draw, so it must be 0 to 2.
		snowLevel = level;
	}

	public void setUseAlternateColors(boolean glow) {
		glowOn = glow;
	}

	public void setSymbolScale(int level) {
		glowLevel = level;
		// Index 0 to 2; any other level throws ArrayIndexOutOfBoundsException.
		glow.setIntensity(GLOW_INTENSITY[level]);
	}

	@Override
	public void setResolutionScale(float scale) {
		resolutionScale = scale;
		// Reallocates the target at once; before the first surface it returns early.
		resizeTarget();
	}
}
