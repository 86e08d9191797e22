/*
 * Draws a quad of two triangles from texture unit 0 through the upscaling shaders, with its
 * geometry held in a given VBO. The constructor configures GlSprite with the X, Y, U, V layout and
 * uniform names, then loads. fitToScreen replaces the positions to suit the surface aspect and
 * re-uploads them. drawFrame sets the matrix and sampler between begin() and end().
 */
package com.norlano.lw.christmassymbols.particles;

import android.opengl.GLES20;

import app.render.upscale.sprite.GlSprite;
import app.settings.prefs.Scene;
import com.norlano.lw.christmassymbols.full.R;

public class UpscalingSprite extends GlSprite {

public UpscalingSprite(Scene scene, int vboId) {
    super(scene);


    this.vboId = vboId;

    vertexShaderRes = R.raw.e_upscaling_vert;
    fragmentShaderRes = R.raw.e_upscaling_frag;
    attributeNames = new String[]{"a_Position", "a_TexCoor"};
    setAttributeSizes(new int[]{2, 2});
    uniformNames = new String[]{"u_MVPMatrix", "u_Texture"};
    uniformHandles = new int[uniformNames.length];

    // Corners start at ±2, but fitToScreen keeps only their signs, so this size is lost after the
    // first call.
    vertexData = new float[]{
            // X, Y, U, V (triangles)
            2f, -2f, 1, 0,
            -2f, -2f, 0, 0,
            2f, 2f, 1, 1,
            2f, 2f, 1, 1,
            -2f, -2f, 0, 0,
            -2f, 2f, 0, 1,
    };
    vertexCount = vertexData.length / 4;

    load();
}

public void drawFrame(float[] mvpMatrix) {
    begin();
    //Load uniforms
    GLES20.glUniformMatrix4fv(uniformHandles[0], 1, false, mvpMatrix, 0);
    GLES20.glUniform1i(uniformHandles[1], 0);
    //Draw triangles
    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    end();
}


    //transform the vertices so that they occupy the full screen
    public void fitToScreen(int width, int height) {

        float aspect = (float) width / height;
        float ra = (float) height / width;

        float scale;
        // Same sizing as the background and fade sprites: ra 2.0 gives about 1.155, and ra up to
        // 1.66 gives 1. Both sizes must be positive to avoid infinite or NaN coordinates.
        if (ra > 1.66f) {

            float clampedHeight = ra - 1.66f;
            clampedHeight /= 0.44f; //0 to 1 for ra from 1.66 to 2.1
            clampedHeight *= 0.2f; //0 to 0.2
            clampedHeight += 1.0f; //1 to 1.2
            scale = clampedHeight;

        } else {
            scale = 1f;
        }

        float scaleX = scale * aspect;
        float scaleY = 1f * scale;

        for (int i = 0; i < 6; i++) {
            // UVs at offsets 2 and 3 are left as set. For 1080x2160, X becomes ±0.577 and Y
            // ±1.155.
            vertexData[i * 4] = scaleX * Math.signum(vertexData[i * 4]);
            vertexData[i * 4 + 1] = scaleY * Math.signum(vertexData[i * 4 + 1]);

        }

        //Upload new geometry
        vertexBuffer.clear();
        vertexBuffer.put(vertexData, 0, vertexData.length);
        // flip sets position 0 and limit 24, so glBufferData receives all 96 bytes.
        vertexBuffer.flip();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexData.length * Float.BYTES, vertexBuffer, drawUsage);
    }
    
}
