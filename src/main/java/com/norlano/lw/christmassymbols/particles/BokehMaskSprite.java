/*
 * Draws a fixed 46 points as GL_POINTS with the bokeh mask shaders, reading vertex data from
 * another sprite's VBO instead of owning geometry. The constructor copies the parent's vboId,
 * marks the buffer as shared, declares the point attributes and loads. draw returns early until
 * loaded. Otherwise it sends the matrix, near-plane height, time and scale, and binds u_Texture to
 * unit 0.
 */
package com.norlano.lw.christmassymbols.particles;

import android.opengl.GLES20;

import app.render.upscale.sprite.GlSprite;
import app.settings.prefs.Scene;
import com.norlano.lw.christmassymbols.full.R;

//draws the parent sprite's bokeh points with the mask shader
public class BokehMaskSprite extends GlSprite {
    /**
     * Sent as u_ScaleX on each draw; it stays 1 until setScale is called.
     */
    float scale = 1f;//pointSize scale

    public BokehMaskSprite(Scene scene, GlSprite parentSprite) {
        super(scene);
        // Empty because the points come from the parent's buffer. vertexCount is fixed at 46,
        // whatever the parent's buffer holds.
        vertexData = new float[0];
        vertexCount = 46;
        this.parentSprite = parentSprite;
        vboId = parentSprite.vboId;
        sharesParentVbo = true;

        vertexShaderRes = R.raw.e_bokehmask_v;
        fragmentShaderRes = R.raw.e_bokehmask_f;

        attributeNames = new String[]{"a_Position", "a_Random", "a_ColorIndex", "a_ColorRange"};
        // Sizes 2 + 4 + 1 + 1 give 8 floats per point. Because the buffer is shared, names and
        // sizes must match the layout of the parent's data.
        setAttributeSizes(new int[]{2, 4, 1, 1});

        uniformNames = new String[]{"u_MVPMatrix", "u_HeightOfNearPlane", "u_Time",
                "u_ScaleX",
                "u_Texture"};
        load();
    }

    public void draw(float[] mvpMatrix) {
        if (!loaded) {
            return;//not loaded yet
        }
        begin();//set the buffers
        //load matrixes
        GLES20.glUniformMatrix4fv(uniformHandles[0], 1, false, mvpMatrix, 0);
        GLES20.glUniform1f(uniformHandles[1], heightOfNearPlane);
        GLES20.glUniform1f(uniformHandles[2], (float) time);
        GLES20.glUniform1f(uniformHandles[3], scale);

        GLES20.glUniform1i(uniformHandles[4], 0);//activar texturas
        //render shit
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, vertexCount);
        end();
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

}
