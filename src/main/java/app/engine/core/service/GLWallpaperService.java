/*
 * Runs a wallpaper through OpenGL ES 2. Each GLEngine builds a GLSurfaceView that it never
 * attaches to a window, points it at the engine's own surface holder, and forwards surface,
 * visibility and destroy callbacks to it by hand. FrameRenderer draws on that view, asks the
 * engine for a Scene and calls update each frame. In update the engine passes preference keys,
 * queued by the main-thread listener, to the controller. The controller exists only after
 * onSceneCreated, and the view's render mode is switched together with FrameRenderer's frame
 * limit.
 */
package app.engine.core.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import app.render.FrameRenderer;
import app.render.RenderHost;
import app.render.SceneProvider;
import app.render.upscale.AppResources;
import app.settings.prefs.GraphicsSettings;
import app.settings.prefs.Scene;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Wallpaper service whose engines draw a Scene with OpenGL ES 2 through a GLSurfaceView.
 */
public abstract class GLWallpaperService extends WallpaperService {

    /**
     * Subclasses supply the scene and the settings controller. The engine is both the RenderHost a
     * scene reads and the SceneProvider that FrameRenderer calls.
     */
    public abstract class GLEngine extends Engine implements RenderHost, SceneProvider {

        /**
         * The default preferences, which the settings screens write.
         */
        public SharedPreferences preferences;
        private final boolean preview;
        private WallpaperGLSurfaceView surfaceView;
        private FrameRenderer frameRenderer;
        private GraphicsSettings controller;
        private GestureDetector gestureDetector;
        // Keys changed on the settings screens, handed to the controller on the GL thread.
        private final Queue<String> changedKeys = new ConcurrentLinkedQueue<String>();
        /**
         * Only queues the key, so the controller is run later from update on the GL thread rather
         * than from this callback.
         */
        private final SharedPreferences.OnSharedPreferenceChangeListener listener =
                new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                        // A null key reports a cleared file, which names no preference.
                        if (key != null)
                            changedKeys.add(key);
                    }
                };

        public GLEngine(boolean isPreview) {
            this.preview = isPreview;
        }

        public abstract GraphicsSettings createController();

        public abstract Scene createRenderer();

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            Context context = GLWallpaperService.this;
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Registered for the engine's lifetime and removed in onDestroy. The listener lives in
            // a field because SharedPreferences holds its listeners weakly.
            preferences.registerOnSharedPreferenceChangeListener(listener);

            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // Scroll gestures go to the overridable onScroll below; the engine ignores
                    // other gestures.
                    return GLEngine.this.onScroll(e1, e2, distanceX, distanceY);
                }
            });
            // Without this call the wallpaper receives no onTouchEvent calls.
            setTouchEventsEnabled(true);

            // The engine is passed as the provider that FrameRenderer asks for the scene and for
            // per-frame updates.
            frameRenderer = new FrameRenderer(context, this, false);
            surfaceView = new WallpaperGLSurfaceView(context);
            // The client version and the config chooser must both be set before setRenderer, which
            // GLSurfaceView rejects otherwise.
            surfaceView.setEGLContextClientVersion(2);
            // A missing preference counts as true, giving RGBA8888. Otherwise the config is
            // RGB565; both ask for a 16-bit depth buffer and no stencil.
            if (preferences.getBoolean(context.getString(AppResources.pref_key_32bitcolor), true))
                surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            else
                surfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 0);
            surfaceView.setRenderer(frameRenderer);
            frameRenderer.setSurfaceView(surfaceView);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The renderer is released first, then the controller, then the listener, and last the
            // view's GL thread.
            frameRenderer.release();
            // Null when no scene was ever created.
            if (controller != null)
                controller.dispose();
            preferences.unregisterOnSharedPreferenceChangeListener(listener);
            surfaceView.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                // On showing, the view resumes before the renderer; on hiding, the view pauses
                // first in the same way.
                surfaceView.onResume();
                frameRenderer.onResume();
                if (controller != null)
                    controller.refreshPurchaseState();
            } else {
                surfaceView.onPause();
                frameRenderer.onPause();
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Every touch passes through the detector, which calls onScroll when the user drags.
            gestureDetector.onTouchEvent(event);
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Does nothing by default; subclasses override it to react to swipes.
            return false;
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // The view is in no window, so it hears of holder changes only through these forwarded
            // calls.
            surfaceView.surfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            surfaceView.surfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            surfaceView.surfaceDestroyed(holder);
        }

        public FrameRenderer getFrameRenderer() {
            return frameRenderer;
        }

        /**
         * The host a scene is built on: FrameRenderer, which knows the surface size.
         */
        public RenderHost getRenderContext() {
            // The same object as getFrameRenderer, typed as the host a scene needs.
            return frameRenderer;
        }

        @Override
        public int getWidth() {
            return frameRenderer.getWidth();
        }

        @Override
        public int getHeight() {
            return frameRenderer.getHeight();
        }

        @Override
        public Context getContext() {
            return GLWallpaperService.this;
        }

        @Override
        public boolean isPreview() {
            return preview;
        }

        // The view's render mode and FrameRenderer's are kept in step.
        @Override
        public void enableFrameLimit() {
            // A frame limit needs frames arriving all the time, so the view renders continuously.
            surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            frameRenderer.enableFrameLimit();
        }

        @Override
        public void disableFrameLimit() {
            // Without a limit, the view draws only when a render is requested.
            surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            frameRenderer.disableFrameLimit();
        }

        @Override
        public void setFrameLimit(int fps) {
            frameRenderer.setFrameLimit(fps);
        }

        @Override
        public Scene createScene() {
            return createRenderer();
        }

        @Override
        public void onSceneCreated() {
            // Built only once a scene exists, then every stored preference is applied at once.
            // Keys already in the queue are applied again at the next update.
            controller = createController();
            controller.applyAllPreferences();
        }

        /**
         * Runs on the GL thread before each scene update.
         */
        @Override
        public void update(double dt) {
            String key;
            // Needs onSceneCreated to have run, since controller is null before it. Keys added
            // while draining are taken in the same loop, and a key changed twice is applied twice.
            while ((key = changedKeys.poll()) != null)
                controller.onPreferenceChanged(preferences, key);
        }

        /**
         * Draws on the engine's surface.
         */
        class WallpaperGLSurfaceView extends GLSurfaceView {

            WallpaperGLSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                // GLSurfaceView draws to whatever getHolder returns, so returning the engine's
                // holder puts the frames on the wallpaper surface.
                return getSurfaceHolder();
            }

            void onDestroy() {
                // Runs the view's detach handling, which stops its GL thread. Nothing else would
                // run it, because the view is never attached to a window.
                super.onDetachedFromWindow();
            }
        }
    }
}
