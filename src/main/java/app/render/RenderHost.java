/*
 * Lets a scene read the surface size, the Context and whether it is a preview, and switch
 * rendering between a paced continuous mode and on-request frames.
 */
package app.render;

import android.content.Context;

/**
 * What a scene is drawn on: the surface size, the context and the frame limit.
 */
public interface RenderHost {

    int getWidth();

    int getHeight();

    Context getContext();

    boolean isPreview();

    /**
     * Continuous rendering, paced by FrameRenderer at its target fps.
     */
    void enableFrameLimit();

    /**
     * Rendering on request, asked for by a timer or by Choreographer.
     */
    void disableFrameLimit();

    /**
     * 0 means no limit: frames follow vsync.
     */
    void setFrameLimit(int fps);
}
