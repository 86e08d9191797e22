/*
 * Compiles and links a vertex and a fragment shader from raw resources, then draws over an
 * interleaved array buffer. The subclass fills in the resource ids, the attribute and uniform
 * names and the sizes. Program.link() builds the program and looks up the handles, upload() fills
 * the buffer, and useProgram()/releaseProgram() bracket each draw. programId and the handle arrays
 * are outer state that Program writes and the draw methods read, so link must run before the first
 * useProgram.
 */
package app.render;

import android.opengl.GLES20;

import app.settings.prefs.Scene;
import app.util.Logger;
import app.util.asset.ShaderSource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * What the sprite bases share: the program is compiled and linked here, its handles looked up and
 * its attribute pointers set over an array buffer, one attribute after another in each vertex.
 */
public abstract class ShaderBase {

    protected final Scene parentScene;

    /**
     * Raw resource ids of the two shader sources.
     */
    protected int vertexShaderRes;
    protected int fragmentShaderRes;
    /**
     * Index i is also the location bound to that attribute before linking, and attributeSizes[i]
     * is its float count.
     */
    protected String[] attributeNames;
    protected String[] uniformNames;
    protected int[] attributeSizes;
    protected int[] attributeHandles;
    /**
     * Filled by link, one handle per uniform name, in the same order.
     */
    protected int[] uniformHandles;
    protected int programId;
    /**
     * Floats per vertex: the attribute sizes added up.
     */
    protected int stride;

    public final Program shaderProgram = new Program();

    protected ShaderBase(Scene scene) {
        this.parentScene = scene;
    }

    protected void setAttributeSizes(int[] sizes) {
        attributeSizes = sizes;
        stride = 0;
        // For sizes {3, 2}, stride becomes 5.
        for (int size : sizes) {
            stride += size;
        }
    }

    /**
     * Reads a raw resource of whitespace-separated floats, one vertex a line.
     */
    protected float[] readVertexData(int raw) {
        try (InputStream stream = parentScene.getContext().getResources().openRawResource(raw)) {
            // Any run of whitespace separates values, so line breaks carry no meaning. An empty
            // resource leaves a single empty string, which parseFloat rejects with
            // NumberFormatException.
            String[] values = new String(stream.readAllBytes()).trim().split("\\s+");
            float[] data = new float[values.length];
            for (int i = 0; i < values.length; i++) {
                data[i] = Float.parseFloat(values[i]);
            }
            return data;
        } catch (IOException e) {
            // An I/O failure becomes an unchecked exception, so callers need no throws clause.
            throw new RuntimeException("Error loading vertex data.", e);
        }
    }

    /**
     * Uploads data into the array buffer and returns the client-side buffer that holds it.
     */
    protected static FloatBuffer upload(int arrayBuffer, float[] data, int usage) {
        // GL reads this client memory directly, so the buffer must be direct and in native byte
        // order.
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * Float.BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewound so glBufferData reads from the first float.
        buffer.put(data).position(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, arrayBuffer);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, data.length * Float.BYTES, buffer, usage);
        // Unbound afterwards, so no array buffer stays bound after an upload.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        return buffer;
    }

    /**
     * Uses the program and points its attributes into the given array buffer.
     */
    protected void useProgram(int arrayBuffer) {
        GLES20.glUseProgram(programId);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, arrayBuffer);
        int offset = 0;
        for (int i = 0; i < attributeHandles.length; i++) {
            GLES20.glEnableVertexAttribArray(attributeHandles[i]);
            // With sizes {3, 2}, the stride is 20 bytes; attribute 0 starts at byte 0 and
            // attribute 1 at byte 12.
            GLES20.glVertexAttribPointer(attributeHandles[i], attributeSizes[i], GLES20.GL_FLOAT, false,
                    stride * Float.BYTES, offset * Float.BYTES);
            offset += attributeSizes[i];
        }
    }

    protected void releaseProgram() {
        for (int handle : attributeHandles) {
            GLES20.glDisableVertexAttribArray(handle);
        }
        // Unbinds only the array buffer; the program stays in use.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * An inner class, so it writes the outer programId and handle arrays directly.
     */
    public class Program {

        /**
         * Compiles both shaders, links them and looks up every attribute and uniform handle.
         */
        public boolean link() {
            programId = GLES20.glCreateProgram();
            GLES20.glAttachShader(programId, compile(GLES20.GL_VERTEX_SHADER, vertexShaderRes));
            GLES20.glAttachShader(programId, compile(GLES20.GL_FRAGMENT_SHADER, fragmentShaderRes));
            for (int i = 0; i < attributeNames.length; i++) {
                // Bound before linking, because attribute bindings take effect only at link time.
                GLES20.glBindAttribLocation(programId, i, attributeNames[i]);
            }
            GLES20.glLinkProgram(programId);
            int[] status = new int[1];
            GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, status, 0);
            // A failed link is only logged; the handles are still looked up and false is returned.
            if (status[0] == 0) {
                Logger.info("Program not linked: " + GLES20.glGetProgramInfoLog(programId));
            }

            attributeHandles = new int[attributeNames.length];
            for (int i = 0; i < attributeNames.length; i++) {
                // A name the linker dropped, or one not in the shader, gives -1.
                attributeHandles[i] = GLES20.glGetAttribLocation(programId, attributeNames[i]);
            }
            uniformHandles = new int[uniformNames.length];
            for (int i = 0; i < uniformNames.length; i++) {
                uniformHandles[i] = GLES20.glGetUniformLocation(programId, uniformNames[i]);
            }
            return status[0] != 0;
        }

        int compile(int type, int res) {
            int shader = GLES20.glCreateShader(type);
            // The source is read through ShaderSource from the raw resource.
            GLES20.glShaderSource(shader, ShaderSource.loadShaderSource(parentScene.getContext(), res, true, false));
            GLES20.glCompileShader(shader);
            int[] status = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                Logger.info("Shader not compiled: " + GLES20.glGetShaderInfoLog(shader));
            }
            // Returned even when compilation failed; the failure then shows up at link.
            return shader;
        }
    }
}
