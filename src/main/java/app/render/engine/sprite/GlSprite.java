/*
 * Holds a vertex buffer and an optional index buffer for sprites whose vertex data may arrive
 * after the scene starts. loadVertexData reads the floats, and on the scene's next update the
 * render request leads to initGl on the GL thread. initGl links the program and uploads both
 * buffers, only once. Drawing then runs between beginDraw and endDraw, and elapsed time advances
 * at timeScale.
 */
package app.render.engine.sprite;

import android.opengl.GLES20;

import app.render.ShaderBase;
import app.settings.prefs.Scene;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Sprite whose GL set-up may wait: loadVertexData marks it readyToInit and asks the scene for a
 * render, and initGl then runs on the GL thread. With an index buffer its vertices are quads of 4,
 * drawn as one triangle strip.
 */
public class GlSprite extends ShaderBase {

    /**
     * Buffer names set by the owner; indexBufferId 0 means the sprite has no index buffer.
     */
    public int vertexBufferId;
    public int indexBufferId;
    /**
     * 6 indices a quad, less the last 2.
     */
    protected int indexCount;
    protected int bufferUsage = GLES20.GL_STATIC_DRAW;
    public float[] vertexData;
    public int floatsPerVertex;
    public int numVertices;
    protected FloatBuffer vertexBuffer;
    protected float heightOfNearPlane;
    protected double elapsedTime;
    public boolean readyToInit = false;
    /**
     * initGl checks this flag, so a second call returns true without uploading again.
     */
    public boolean initialized = false;
    /**
     * The snowfall effects pass 2: their time runs at twice the scene's clock.
     */
    private final int timeScale;

    public GlSprite(Scene scene) {
        this(scene, 1);
    }

    public GlSprite(Scene scene, int timeScale) {
        super(scene);
        this.timeScale = timeScale;
    }

    @Override
    protected void setAttributeSizes(int[] sizes) {
        super.setAttributeSizes(sizes);
        floatsPerVertex = stride;
    }

    /**
     * Builds the program and uploads the vertices, and the strip's indices when there is an index
     * buffer. Runs once.
     */
    public boolean initGl() {
        if (initialized) {
            return true;
        }
        shaderProgram.link();
        vertexBuffer = upload(vertexBufferId, vertexData, bufferUsage);

        if (indexBufferId != 0) {
            // Each quad is followed by its last vertex and the next quad's first, which join the
            // quads with degenerate triangles.
            int quads = numVertices / 4;
            ShortBuffer indices = ByteBuffer.allocateDirect(quads * 6 * 2)
                    .order(ByteOrder.nativeOrder()).asShortBuffer();
            for (int q = 0; q < quads; q++) {
                int first = q * 4;
                indices.put(new short[]{(short) first, (short) (first + 1), (short) (first + 2),
                        (short) (first + 3), (short) (first + 3), (short) (first + 4)});
            }
            indices.position(0);
            // For 8 vertices there are 2 quads and the indices 0,1,2,3,3,4,4,5,6,7,7,8. indexCount
            // 10 drops the trailing 7,8, so no index points past vertex 7.
            indexCount = quads * 6 - 2;
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
            // Two bytes per short, so only the first indexCount indices are uploaded.
            GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexCount * 2, indices, GLES20.GL_STATIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        }
        initialized = true;
        return initialized;
    }

    /**
     * raw is the id of a raw resource of vertex data, as the three snowfall effects pass it.
     */
    public void loadVertexData(int raw) {
        vertexData = readVertexData(raw);
        // Needs setAttributeSizes to have run first: with floatsPerVertex still 0, this integer
        // division throws.
        numVertices = vertexData.length / floatsPerVertex;
        readyToInit = true;
        // Asks the scene to run initGl on its next update, so nothing touches GL here.
        parentScene.requestRender();
    }

    public void update(double dt) {
        // With timeScale 2, a 0.5 s frame adds 1.0.
        elapsedTime += dt * timeScale;
    }

    public void beginDraw() {
        heightOfNearPlane = parentScene.getHeightOfNearPlane();
        useProgram(vertexBufferId);
    }

    public void endDraw() {
        releaseProgram();
        // Also clears any element buffer binding left by a draw.
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }
}
