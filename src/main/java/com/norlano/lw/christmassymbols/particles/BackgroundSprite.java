/*
 * Draws a quad of two triangles, with texture coordinates, through the background shaders, tinted
 * by a colour and given the sprite's time. The constructor sets up the shaders, the X, Y, U, V
 * attribute layout and the uniform names on GlSprite, builds six vertices and calls load().
 * fitToScreen rewrites only the positions to fit the surface and re-uploads them to the VBO passed
 * in. drawTinted then draws that buffer between begin() and end().
 */
package com.norlano.lw.christmassymbols.particles;

import android.opengl.GLES20;

import app.render.upscale.sprite.GlSprite;
import app.settings.prefs.Scene;
import com.norlano.lw.christmassymbols.full.R;

public class BackgroundSprite extends GlSprite {

    public BackgroundSprite(Scene scene, int vboId) {
        super(scene);

        this.vboId = vboId;

        vertexShaderRes = R.raw.e_bg_v;
        fragmentShaderRes = R.raw.e_bg_f;

        // Each vertex is four floats, X and Y for a_Position then U and V for a_TexCoor, so the
        // sizes {2, 2} must keep matching vertexData.
        attributeNames = new String[]{"a_Position", "a_TexCoor"};
        setAttributeSizes(new int[]{2, 2});
        // drawTinted relies on this order for uniformHandles: 0 is the matrix, 1 the colour and 2
        // the time.
        uniformNames = new String[]{"u_MVPMatrix", "u_Color", "u_Time", "u_Texture"};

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
     * tint needs at least three floats. glUniform3fv with count 1 uploads only the first three, so
     * a fourth entry is copied but not sent.
     */
    public void drawTinted(float[] mvpMatrix, float[] tint) {
        begin();
        //Precalc
        float u_light = 1.0f;
        float[] u_color = new float[tint.length];
        for (int i = 0; i < u_color.length; i++) {
            u_color[i] = tint[i] * u_light;
        }

        //Load uniforms
        GLES20.glUniformMatrix4fv(uniformHandles[0], 1, false, mvpMatrix, 0);
        GLES20.glUniform3fv(uniformHandles[1], 1, u_color, 0);
        GLES20.glUniform1f(uniformHandles[2], (float) time);

        //Draw triangles
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        end();
    }

    //transform the vertices so that they occupy the full screen
    public void fitToScreen(int width, int height) {

        float aspect = (float) width / height;
        float ra = (float) height / width;

        float scale;
        // Example at 1080x2160: ra = 2.0, so scale = (2.0 - 1.66) / 0.44 * 0.2 + 1 ≈ 1.155, giving
        // scaleX ≈ 0.577 and scaleY ≈ 1.155. Width and height must both be positive, or the
        // coordinates become infinite or NaN.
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
            // Only the sign of each old coordinate is kept, so every call rebuilds from ±1 corners
            // and earlier scales do not compound.
            vertexData[i * 4] = scaleX * Math.signum(vertexData[i * 4]);
            vertexData[i * 4 + 1] = scaleY * Math.signum(vertexData[i * 4 + 1]);

        }

        //Upload new geometry
        vertexBuffer.clear();
        vertexBuffer.put(vertexData, 0, vertexData.length);
        // flip() puts the position back at 0 and the limit at the 24 floats written, so
        // glBufferData uploads all 96 bytes from the start.
        vertexBuffer.flip();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexData.length * Float.BYTES, vertexBuffer, drawUsage);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

}
