/*
 * Draws snow flakes as GL points, each carrying only physics, cinetic and light-time values, with
 * no position attribute. The shader works out motion from these values, the elapsed time, the
 * near-plane height and two screen-shape factors. setScreenSize sets those factors, and drawFrame
 * draws the leading share of points given by life_percent.
 */
package com.norlano.lw.christmassymbols.particles;

import android.opengl.GLES20;

import com.norlano.lw.christmassymbols.full.R;

import app.settings.prefs.Scene;
import app.render.engine.sprite.GlSprite;

public class SnowfallParticlesEffect extends GlSprite {

    /**
     * Sent as u_ScaleX: 2.5 when width exceeds height, otherwise 1.
     */
    float scaleX = 1.0f;
    /**
     * Sent as u_LengthY, recomputed by setScreenSize from the height ratio.
     */
    float lengthY = 1.0f;

    public SnowfallParticlesEffect(Scene scene, int vertexBufferId) {
        super(scene, 2);

        setupShaders(scene, vertexBufferId);
    }

    void setupShaders(Scene scene, int vertexBufferId)
    {
        this.vertexBufferId = vertexBufferId;

        vertexShaderRes = R.raw.e_snowfall_particles_v;
        fragmentShaderRes = R.raw.e_snowfall_particles_f;
        attributeNames = new String[]{
                "a_Physics"
                , "a_Physics_cinetic"
                , "a_LightTime"
        };
        // 4 + 4 + 2 = 10 floats per point, in attributeNames order.
        int[] particle_pos_attr = {4, 4, 2};
        setAttributeSizes(particle_pos_attr);
        uniformNames = new String[]{
                "u_MVPMatrix"
                ,"u_HeightOfNearPlane"
                ,"u_Time"
                ,"u_LengthY"
                ,"u_ScaleX"
                ,"u_Texture"
        };
        uniformHandles = new int[uniformNames.length];

        // All particle data comes from this resource. Unlike the sprite layers, this class has no
        // template array.
        loadVertexData(R.raw.snowfallparticles_vertexdata);
    }

    public void drawFrame(float[] mvpMatrix, float life_percent) {
        beginDraw();

        // Assign matrix to uniform variable
        GLES20.glUniformMatrix4fv(uniformHandles[0], 1, false, mvpMatrix, 0);
        // Assign HEIGHT_OF_NEAR_PLANE value to uniform variable
        GLES20.glUniform1f(uniformHandles[1], heightOfNearPlane);
        // Assign time to uniform variable
        GLES20.glUniform1f(uniformHandles[2], (float) elapsedTime);
        // Assign LengthY variable to uniform variable
        GLES20.glUniform1f(uniformHandles[3], lengthY);
        // Assign ScaleX variable to uniform variable
        GLES20.glUniform1f(uniformHandles[4], scaleX);
        // Bind texture to shader
        GLES20.glUniform1i(uniformHandles[5], 0);

        // Draw the living share of the particles as points
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, (int)(numVertices * life_percent));

        endDraw();
    }

    /**
     * Example: 1080x2400 gives a ratio of 2.222, so lengthY is about 1.256. Ratios of 1.66 or less
     * keep 1.
     */
    public void setScreenSize(int w, int h) {
        if (w > h) {
            scaleX = 2.5f;
        }
        else {
            scaleX = 1.0f;
        }
        float heightRatio = (float) h / w;
        if(heightRatio > 1.66f) {
            lengthY = (heightRatio - 1.66f) / 0.44f * 0.2f + 1.0f;
        }
        else {
            lengthY = 1.0f;
        }
    }
}
