/*
 * Drives the wallpaper renderer under Robolectric through WallpaperRun. The tests check that the
 * scene is built once, and that the graphics performance preference picks frame pacing (vsync
 * callbacks for 61, continuous rendering otherwise) and applies only at a frame. They also check
 * that visibility and destroy pause, resume and stop rendering, and that the 32-bit colour, shader
 * and touch paths work. Preferences are written with synchronous commits before the step that must
 * see them, and private fields are read by reflection.
 */
package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.norlano.lw.christmassymbols.WallpaperRun;
import com.norlano.lw.christmassymbols.full.R;
import com.norlano.lw.christmassymbols.wallpaper.service.GLWS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.settings.prefs.Scene;
import app.util.asset.ShaderSource;

@RunWith(RobolectricTestRunner.class)
public class WallpaperEngineTest {

    static HandlerThread renderThread(FrameRenderer renderer) throws Exception {
        // The render thread field is private, so it is read by reflection to check that the thread
        // has stopped after destroy.
        Field thread = FrameRenderer.class.getDeclaredField("renderThread");
        thread.setAccessible(true);
        return (HandlerThread) thread.get(renderer);
    }

    static void setPreference(String key, String value) {
        // commit stores the value before returning, so the next frame or start already sees it.
        WallpaperRun.preferences().edit().putString(key, value).commit();
    }

    @Test
    public void startBuildsTheSceneOnceAndAppliesThePreferences() {
        WallpaperRun run = WallpaperRun.start();
        Scene scene = run.renderer.scene;
        // The renderer holds the same scene the run exposes, and creating the surface must not
        // build a new one.
        assertSame(run.scene(), scene);
        assertTrue(WallpaperRun.preferences().getInt("pref_version", -1) > 0);
        run.renderer.onSurfaceCreated(null, null);
        assertSame(scene, run.renderer.scene);

        // Three seconds of frames must log a symbol under the OpenGLES tag.
        run.seconds(3);
        assertTrue(ShadowLog.getLogsForTag("OpenGLES").stream().anyMatch(item -> item.msg.startsWith("Symbol shown: ")));

        // A later start applies what is stored before any frame
        setPreference("pref_key_graphicsperformance", "61");
        // With 61 stored before start, a new renderer follows vsync from the outset, without
        // waiting for a frame.
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, WallpaperRun.start().renderer.surfaceView.getRenderMode());
    }

    @Test
    public void aChangedPreferenceReachesTheControllerAtTheNextFrame() {
        WallpaperRun run = WallpaperRun.start();
        setPreference("pref_key_graphicsperformance", "30");
        // Right after the write the rate is still 60; the 30 applies only once a 100 ms frame has
        // run.
        assertEquals(60.0, run.renderer.targetFps, 0);
        run.frames(1, 100);
        assertEquals(30.0, run.renderer.targetFps, 0);
    }

    @Test
    public void performance61FollowsVsyncAndOtherValuesRenderContinuously() throws Exception {
        WallpaperRun run = WallpaperRun.start();
        // The render thread is drained before and after each switch, so the checks see its
        // finished work.
        run.idleRenderThread();
        setPreference("pref_key_graphicsperformance", "61");
        run.frames(1, 100);
        run.idleRenderThread();
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, run.renderer.surfaceView.getRenderMode());
        // 61 selects vsync: frame callbacks are posted, no timer runs, and the view renders only
        // when asked.
        assertTrue(run.renderer.frameCallbackPosted);
        assertNull(run.renderer.timer);

        setPreference("pref_key_graphicsperformance", "60");
        run.frames(1, 100);
        run.idleRenderThread();
        // Any other value, here 60, renders continuously with neither callback nor timer, at an
        // interval of 1/60 s.
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, run.renderer.surfaceView.getRenderMode());
        assertFalse(run.renderer.frameCallbackPosted);
        assertNull(run.renderer.timer);
        assertEquals(1.0 / 60, run.renderer.frameInterval, 1e-9);
    }

    @Test
    public void aResumeMeetingTheChoreographerLeavesNoTimerRunning() throws Exception {
        CountDownLatch inTimer = new CountDownLatch(1), initDone = new CountDownLatch(1);
        // Forces a race in which the render thread's choreographer init runs during the first
        // startTimer on this thread. That startTimer releases inTimer and waits for initDone
        // before calling super, while initChoreographer waits for inTimer before doing its own
        // work.
        FrameRenderer renderer = new FrameRenderer(WallpaperRun.context(), null, false) {
            @Override
            public void initChoreographer() {
                try {
                    inTimer.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
                super.initChoreographer();
                initDone.countDown();
            }

            @Override
            void startTimer() {
                // The first start, on this thread, lets the render thread's init run in between
                if (inTimer.getCount() > 0) {
                    inTimer.countDown();
                    try {
                        initDone.await(500, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                    }
                }
                super.startTimer();
            }
        };
        renderer.setFrameLimit(0);
        renderer.onResume();
        // Afterwards only the vsync callback may drive frames, and no timer may be left over from
        // the start that lost the race.
        assertTrue(initDone.await(5, TimeUnit.SECONDS));
        WallpaperRun.idleRenderThread(renderer);
        assertNull(renderer.timer);
        assertTrue(renderer.frameCallbackPosted);
        renderer.release();
    }

    @Test
    public void visibilityPausesAndResumesAndDestroyReleases() throws Exception {
        WallpaperRun run = WallpaperRun.start();
        run.engine.onVisibilityChanged(false);
        // Hidden pauses the renderer and shown restarts it.
        assertFalse(run.renderer.running);
        run.engine.onVisibilityChanged(true);
        assertTrue(run.renderer.running);

        run.frames(1, 100);
        run.engine.onDestroy();
        // After destroy the render thread is gone, and a later stored change no longer reaches the
        // renderer at update, so targetFps stays 60.
        assertFalse(renderThread(run.renderer).isAlive());
        setPreference("pref_key_graphicsperformance", "30");
        run.engine.update(0);
        assertEquals(60.0, run.renderer.targetFps, 0);
    }

    @Test
    public void colorDepthFollowsThe32BitPreference() throws Exception {
        WallpaperRun.preferences().edit().putBoolean("pref_key_32bitcolor", false).commit();
        // Each WallpaperRun is built after the write, and its view requests 0 alpha bits without
        // the 32-bit option and 8 with it.
        assertEquals(0, alphaSize(new WallpaperRun()));
        WallpaperRun.preferences().edit().putBoolean("pref_key_32bitcolor", true).commit();
        assertEquals(8, alphaSize(new WallpaperRun()));
    }

    static int alphaSize(WallpaperRun run) throws Exception {
        // mEGLConfigChooser and its mAlphaSize are private GLSurfaceView fields, reached by
        // reflection.
        Field chooser = GLSurfaceView.class.getDeclaredField("mEGLConfigChooser");
        chooser.setAccessible(true);
        Object sizes = chooser.get(run.renderer.surfaceView);
        Field alpha = sizes.getClass().getDeclaredField("mAlphaSize");
        alpha.setAccessible(true);
        return alpha.getInt(sizes);
    }

    @Test
    public void everyShaderLoadsAsRead() throws Exception {
        // Two frames run first; then every raw resource whose name starts with e_ is loaded with
        // the same flags and compared with the expected text.
        WallpaperRun.start().frames(2, 100);
        for (Field field : R.raw.class.getFields()) {
            if (field.getName().startsWith("e_"))
                assertEquals("", ShaderSource.loadShaderSource(WallpaperRun.context(), field.getInt(null), true, false));
        }
    }

    @Test
    public void aTouchScrollReachesTheEngine() {
        GLWS service = new WallpaperRun().service;
        final boolean[] scrolled = {false};
        // This engine subclass records whether onScroll is reached, then defers to the real
        // handler.
        GLWS.WallpaperEngine engine = service.new WallpaperEngine(false) {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrolled[0] = true;
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        };
        engine.onCreate(engine.getSurfaceHolder());
        long now = SystemClock.uptimeMillis();
        // A down at x 500 and moves to 300 and then 100 within 100 ms, at a fixed y, make a 400 px
        // leftward drag that must arrive as a scroll.
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 900, 0));
        engine.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 300, 900, 0));
        engine.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 900, 0));
        assertTrue(scrolled[0]);
    }
}
