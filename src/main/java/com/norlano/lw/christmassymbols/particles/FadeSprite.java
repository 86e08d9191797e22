/*
 * Holds a quad of two triangles in a given VBO, and draws it with a caller-supplied alpha through
 * the fade shaders. The constructor sets the shaders, the X, Y, U, V layout and the uniform names
 * on GlSprite, then loads. fitToScreen rewrites only the positions to cover the surface and
 * re-uploads them. draw sets the matrix and u_Alpha between begin() and end().
 */
package com.norlano.lw.christmassymbols.particles;

import android.opengl.GLES20;

import app.render.upscale.sprite.GlSprite;
import app.settings.prefs.Scene;
import com.norlano.lw.christmassymbols.full.R;

/**
 * Full screen fade drawn with a given alpha
 *
 */
public class FadeSprite extends GlSprite {

    public FadeSprite(Scene scene, int vboId) {
        super(scene);

        this.vboId = vboId;

        vertexShaderRes = R.raw.e_fade_vert;
        fragmentShaderRes = R.raw.e_fade_frag;

        attributeNames = new String[]{"a_Position", "a_TexCoor"};
        setAttributeSizes(new int[]{2, 2});
        // draw relies on this order for uniformHandles: 0 is the matrix and 1 the alpha.
        uniformNames = new String[]{"u_MVPMatrix", "u_Alpha"};

        uniformHandles = new int[uniformNames.length];
        vertexData = new float[]{
                // X, Y, U, V (triangles)
                1f, -1f, 1, 0,
                -1f, -1f, 0, 0,
                1f, 1f, 1, 1,

                1f, 1f, 1, 1,
                -1f, -1f, 0, 0,
                -1f, 1f, 0, 1,
        };
        vertexCount = vertexData.length / 4;

        load();
    }

    /**
     * alpha reaches the shader exactly as passed; this method checks no range.
     */
    public void draw(float[] mvpMatrix,float alpha) {
        begin();
        //Load uniforms
        GLES20.glUniformMatrix4fv(uniformHandles[0], 1, false, mvpMatrix, 0);

        GLES20.glUniform1f(uniformHandles[1], alpha);

        //Draw triangles

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        end();
    }

    //transform the vertices so that they occupy the full screen
    public void fitToScreen(int width, int height) {

        float aspect = (float) width / height;
        float ra = (float) height / width;

        float scale;
        // Tall screens grow the quad: ra 2.54 gives (2.54 - 1.66) / 0.44 * 0.2 + 1 = 1.4, and ra
        // at or below 1.66 gives 1. Both sizes must be positive, or the coordinates become
        // infinite or NaN.
        if (ra > 1.66f) {

            float clampedHeight = ra - 1.66f;
            clampedHeight /=0.44f;//0 to 1 for ra from 1.66 to 2.1
            clampedHeight *= 0.2f;//0 to 0.2
            clampedHeight +=1f;//1 to 1.2
            scale = clampedHeight;

        } else {
            scale = 1f;
        }

        float scaleX = scale * aspect;
        float scaleY = 1f * scale;

        for (int i = 0; i < 6; i++) {
            // Corners keep only their sign, so each call starts from ±1. A 1920x1080 surface gives
            // X ±1.778 and Y ±1.
            vertexData[i * 4] = scaleX * Math.signum(vertexData[i * 4]);
            vertexData[i * 4 + 1] = scaleY * Math.signum(vertexData[i * 4 + 1]);
            
        }

        //Upload new geometry
        vertexBuffer.clear();
        vertexBuffer.put(vertexData, 0, vertexData.length);
        // flip rewinds to index 0 with the limit at 24 floats, matching the 96 bytes uploaded. The
        // VBO is unbound afterwards.
        vertexBuffer.flip();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexData.length * Float.BYTES, vertexBuffer, drawUsage);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }
}
