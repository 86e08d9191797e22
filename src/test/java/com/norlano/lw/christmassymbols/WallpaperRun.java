/*
 * Gives tests one running wallpaper: a bound GLWS service, its engine and that engine's
 * FrameRenderer. Tests make the surface and visibility calls themselves, then step frames with
 * Robolectric's clock. The clock moves before each frame, so the scene always sees time pass. The
 * render thread is reached through reflection only to wait until its queued work has run.
 */
package com.norlano.lw.christmassymbols;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import com.norlano.lw.christmassymbols.scene.SymbolScene;
import com.norlano.lw.christmassymbols.wallpaper.service.GLWS;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.render.FrameRenderer;

/**
 * Binds GLWS as Android would and plays the GL thread's part, which Robolectric lacks: surface
 * created and changed, then frames with the clock advanced before each.
 */
public class WallpaperRun {
	public final GLWS service;
	public final GLWS.WallpaperEngine engine;
	public final FrameRenderer renderer;

	public WallpaperRun() {
		// Binding with the wallpaper service interface action matches the way the system starts a
		// live wallpaper.
		service = Robolectric.buildService(GLWS.class, new Intent(WallpaperService.SERVICE_INTERFACE)).create().bind().get();
		engine = (GLWS.WallpaperEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		renderer = engine.getFrameRenderer();
		// FrameRenderer fetches its Choreographer on its render thread; done before the first
		// resume, that start cannot restart rendering in the middle of a paced frame.
		idleRenderThread();
	}

	/** Waits until the render thread has run what was posted to it. */
	public void idleRenderThread() {
		idleRenderThread(renderer);
	}

	/** Waits until the given renderer's thread has run what was posted to it. */
	public static void idleRenderThread(FrameRenderer renderer) {
		try {
			Field thread = FrameRenderer.class.getDeclaredField("renderThread");
			thread.setAccessible(true);
			CountDownLatch done = new CountDownLatch(1);
			// The looper runs posts in order, so once this countDown runs, everything posted
			// earlier has run too.
			new Handler(((HandlerThread) thread.get(renderer)).getLooper()).post(done::countDown);
			// Five seconds turns a hung render thread into a test failure instead of a stall.
			if (!done.await(5, TimeUnit.SECONDS))
				throw new AssertionError("render thread stuck");
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts a wallpaper on a 1080x1920 surface and makes it visible. */
	public static WallpaperRun start() {
		WallpaperRun run = new WallpaperRun();
		// The order is surface created, then sized to 1080x1920, then visible. The GL arguments
		// are passed as null.
		run.renderer.onSurfaceCreated(null, null);
		run.renderer.onSurfaceChanged(null, 1080, 1920);
		run.engine.onVisibilityChanged(true);
		return run;
	}

	public static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(context());
	}

	public static Context context() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	public SymbolScene scene() {
		// The engine's renderer field is the SymbolScene that tests inspect.
		return engine.renderer;
	}

	/** Plays count frames, each after the clock moved on by millis. */
	public void frames(int count, long millis) {
		for (int i = 0; i < count; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
			renderer.onDrawFrame(null);
		}
	}

	/** Plays the given seconds in frames of 0.1 s, the longest step a frame takes. */
	public void seconds(double seconds) {
		// For example, 14 minutes gives 8400 frames, and 0.25 s rounds 2.5 up to 3 frames.
		frames((int) Math.round(seconds * 10), 100);
	}
}
