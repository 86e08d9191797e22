/*
 * Works like the other sprite base but sets up at once rather than later. loadVertexData reads the
 * floats and counts the vertices, and load() links the program and uploads, unless the sprite
 * shares its parent's buffer. begin() and end() bracket draws over vboId, and advance() adds up
 * time.
 */
package app.render.upscale.sprite;

import android.opengl.GLES20;

import app.render.ShaderBase;
import app.settings.prefs.Scene;

import java.nio.FloatBuffer;

/**
 * Sprite over one VBO of its own, or over its parent's. load() builds the program and uploads
 * vertexData; the subclasses draw between begin() and end().
 */
public class GlSprite extends ShaderBase {

    public int vboId;
    protected int drawUsage = GLES20.GL_STATIC_DRAW;
    protected float[] vertexData;
    protected int vertexCount;
    protected FloatBuffer vertexBuffer;
    protected GlSprite parentSprite;
    /**
     * Draws from the parent's VBO and uploads nothing.
     */
    protected boolean sharesParentVbo = false;
    protected float heightOfNearPlane;
    protected double time;
    protected boolean loaded = false;
    /**
     * Set once vertex data is read from a raw resource.
     */
    protected boolean ready = false;

    public GlSprite(Scene scene) {
        super(scene);
    }

    public boolean load() {
        shaderProgram.link();
        // A sprite that shares its parent's buffer uploads nothing, so its vertexBuffer stays
        // null.
        if (!sharesParentVbo) {
            vertexBuffer = upload(vboId, vertexData, drawUsage);
        }
        loaded = true;
        return loaded;
    }

    public void loadVertexData(int raw) {
        vertexData = readVertexData(raw);
        // stride must be set first, or this integer division by zero throws.
        vertexCount = vertexData.length / stride;
        ready = true;
    }

    public void begin() {
        heightOfNearPlane = parentScene.getHeightOfNearPlane();
        useProgram(vboId);
    }

    public void end() {
        releaseProgram();
    }

    /**
     * Adds delta unscaled.
     */
    public void advance(double delta) {
        time += delta;
    }
}
