/*
 * Holds what the renderer and the sprites share about a scene: the host for context and size, the
 * near-plane height that sprites read on each draw, and a one-shot render request. Sprites raise
 * that request when their data arrives, and the subclass takes it in update.
 */
package app.settings.prefs;

import android.content.Context;

import app.render.RenderHost;

/**
 * What FrameRenderer draws. Every method but the constructor runs on the GL thread.
 */
public abstract class Scene {

    protected final RenderHost host;
    /**
     * Set by the scene when the surface changes; sprites size their points by it.
     */
    protected float heightOfNearPlane = 1f;
    private boolean renderRequested = false;

    public Scene(RenderHost host) {
        this.host = host;
    }

    public Context getContext() {
        return host.getContext();
    }

    public float getHeightOfNearPlane() {
        return heightOfNearPlane;
    }

    public abstract void init();

    /**
     * Advances the scene by dt seconds and draws one frame.
     */
    public abstract void update(double dt);

    public abstract void onSurfaceChanged();

    public abstract void onSurfaceRecreated();

    public abstract void onResume();

    public abstract void release();

    public abstract void setResolutionScale(float scale);

    /**
     * Sprites whose data became ready ask for this; they are set up at the next update.
     */
    public void requestRender() {
        renderRequested = true;
    }

    /**
     * True once after each requestRender.
     */
    protected boolean takeRenderRequest() {
        // Reads and clears the flag in one step, so two requests before one update give a single
        // true.
        boolean requested = renderRequested;
        renderRequested = false;
        return requested;
    }
}
