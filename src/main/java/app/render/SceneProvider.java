/*
 * Is what FrameRenderer calls to get its scene, to report it built and to pass each frame's dt.
 */
package app.render;

import app.settings.prefs.Scene;

/**
 * Builds the scene that FrameRenderer draws and hears of every frame before the scene does.
 */
public interface SceneProvider {

    boolean isPreview();

    void update(double dt);

    Scene createScene();

    void onSceneCreated();
}
