/*
 * Keeps one vertex buffer for each layer. load() uploads the float vertices into bufferId and
 * marks the layer ready, and update() adds up elapsed time. bindProgram() and unbindProgram()
 * bracket a draw by using ShaderBase's program over that buffer. bufferId, vertices and the
 * attribute sizes must all be set before load() runs.
 */
package app.engine.core.layer;

import android.opengl.GLES20;

import app.render.ShaderBase;
import app.settings.prefs.Scene;

import java.nio.FloatBuffer;

/**
 * A layer over one array buffer. Its subclass links shaderProgram itself; load() uploads vertices.
 */
public class GLLayer extends ShaderBase {

    protected int bufferId;
    protected int usage = GLES20.GL_STATIC_DRAW;
    /**
     * Floats per vertex: the attribute sizes added up.
     */
    protected int componentCount;
    protected float[] vertices;
    protected int vertexCount;
    protected FloatBuffer floatBuffer;
    protected boolean prepared = false;
    protected boolean ready = false;
    protected float nearPlaneHeight;
    protected double elapsedTime;

    public GLLayer(Scene scene) {
        super(scene);
    }

    @Override
    protected void setAttributeSizes(int[] sizes) {
        super.setAttributeSizes(sizes);
        // Kept equal to stride, so subclasses can read the floats per vertex under this name after
        // every size change.
        componentCount = stride;
    }

    public boolean load() {
        floatBuffer = upload(bufferId, vertices, usage);
        ready = true;
        return ready;
    }

    public void update(double dt) {
        elapsedTime += dt;
    }

    public void bindProgram() {
        // Read again on every bind, so a new surface size reaches the very next draw.
        nearPlaneHeight = parentScene.getHeightOfNearPlane();
        useProgram(bufferId);
    }

    public void unbindProgram() {
        releaseProgram();
    }
}
