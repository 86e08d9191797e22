/*
 * Draws a batch of snow sprites as an indexed triangle strip whose per-vertex physics values the
 * shader animates with u_Time. setupShaders declares five attributes and a four-vertex template,
 * gives its physics slots one shared set of random values, then loads vertex data from a raw
 * resource. setScreenSize adjusts the horizontal scale and vertical length to the screen's shape.
 * drawFrame draws only the share of sprites given by life_percent.
 */
package com.norlano.lw.christmassymbols.particles;

import android.opengl.GLES20;

import com.norlano.lw.christmassymbols.full.R;

import app.settings.prefs.Scene;
import app.render.engine.sprite.GlSprite;
import app.util.random.RandomUtil;

public class SnowfallEffect extends GlSprite {

    /**
     * Sent as u_ScaleX. It is 2.5 on landscape screens and 1 otherwise, as set by setScreenSize.
     */
    float scaleX = 1.0f;
    /**
     * Sent as u_LengthY. initGl sets it to 1.2 on the first init, and setScreenSize recomputes it
     * from the screen's height ratio.
     */
    float lengthY = 1.0f;

    public SnowfallEffect(Scene scene, int vertexBufferId, int indexBufferId) {
        super(scene, 2);

        setupShaders(scene, vertexBufferId, indexBufferId);
    }

    void setupShaders(Scene scene, int vertexBufferId, int indexBufferId)
    {
        this.vertexBufferId = vertexBufferId;
        this.indexBufferId = indexBufferId;

        vertexShaderRes = R.raw.e_snowfall_v;
        fragmentShaderRes = R.raw.e_snowfall_f;
        attributeNames = new String[]{
                "a_Position"
                , "a_TexCoor"
                , "a_Physics"
                , "a_Physics_cinetic"
                , "a_LightTime"
        };
        // The sizes follow the order of attributeNames: position 2, texture coordinate 2, physics
        // 4, cinetic 4, light time 2.
        int[] particle_pos_attr = {2, 2, 4, 4, 2};
        setAttributeSizes(particle_pos_attr);
        uniformNames = new String[]{
                "u_MVPMatrix"
                ,"u_Time"
                ,"u_LengthY"
                ,"u_ScaleX"
                ,"u_Texture"
                ,"u_Texture2"
        };
        uniformHandles = new int[uniformNames.length];

        vertexData = new float[] {
                1f, -1f, 0.5f, 0f
                , 0.3f, -0.5f, 0.1f, 0.2f
                , 2f, 1.8f, 0.2f, 4.5f

                , -1f, -1f, 0f, 0.0f
                , 0.3f, -0.5f, 0.1f, 0.2f
                , 2f, 1.8f, 0.2f, 4.5f

                , 1f, 1f, 0.5f, 0.5f
                , 0.3f, -0.5f, 0.1f, 0.2f
                , 2f, 1.8f, 0.2f, 4.5f

                , -1f, 1f, 0f, 0.5f
                , 0.3f, -0.5f, 0.1f, 0.2f
                , 2f, 1.8f, 0.2f, 4.5f
        };
        {
            // Fill the physics attributes of every vertex with the same random values
            float particle_r_x_speed = RandomUtil.randomBetween(1.0f, -1.0f) * 0.3f;
            // These three values are shared by every template vertex. rand[3] is twice the
            // lifetime and rand[6] scales it by a further random factor, so those entries stay
            // tied to one lifetime.
            float particle_r_y_speed = RandomUtil.randomBetween(1.0f, -1.0f);
            float particle_life_time = RandomUtil.randomBetween(0.1f, 0.05f);
            float[] rand = {
                    particle_r_x_speed
                    , particle_r_y_speed
                    , particle_life_time
                    , particle_life_time*2.0f

                    , RandomUtil.randomBetween(3.0f, 1.5f)
                    , RandomUtil.randomBetween(0.0f, 6.28f)

                    , RandomUtil.randomBetween(1.2f, 0.8f) * particle_life_time
                    , RandomUtil.randomBetween(0.0f, 6.28f)
            };
            // Within each 12-float group, slots 0 to 3 keep position and texture coordinate, and
            // slots 4 to 11 take rand[0] to rand[7]. Example: i = 17 gives 5, which takes rand[1];
            // i = 14 gives 2, which stays unchanged.
            for(int i=0;i<vertexData.length;i++) {
                int rand_index = i % 12;
                if(rand_index > 3) {
                    vertexData[i] = rand[rand_index - 4];
                }
            }
        }
        numVertices = 6;

        loadVertexData(R.raw.snowfall_vertexdata);
    }

    /**
     * life_percent chooses how many sprites are drawn, scaled from the full sprite count in the
     * index buffer.
     */
    public void drawFrame(float[] mvpMatrix, float life_percent) {
        beginDraw();

        // Assign matrix to uniform variable
        GLES20.glUniformMatrix4fv(uniformHandles[0], 1, false, mvpMatrix, 0);
        // Assign time to uniform variable
        GLES20.glUniform1f(uniformHandles[1], (float) elapsedTime);
        // Assign LengthY variable to uniform variable
        GLES20.glUniform1f(uniformHandles[2], lengthY);
        // Assign ScaleX variable to uniform variable
        GLES20.glUniform1f(uniformHandles[3], scaleX);
        // Bind texture to shader
        GLES20.glUniform1i(uniformHandles[4], 0);
        // The second sampler reads texture unit 1, so the two textures are expected on units 0 and
        // 1.
        GLES20.glUniform1i(uniformHandles[5], 1);

        // BIND vertexs index array
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
        // Each sprite takes 6 indices in the strip, minus the 2 trailing degenerate ones
        GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, ((int)((indexCount + 2) / 6 * life_percent)) * 6 - 2, GLES20.GL_UNSIGNED_SHORT, 0);
        // UNBIND vertex buffer
        endDraw();
    }

    /**
     * Example: 1080x2400 gives a height ratio of 2.222 and lengthY of about 1.256. 1080x1920 gives
     * 1.778 and about 1.053. A square screen keeps 1, and any landscape screen also sets scaleX to
     * 2.5.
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

    /**
     * Runs the base init only once, when readyToInit is set and the sprite is not yet initialized.
     * It resets lengthY to 1.2 first, so a later setScreenSize call replaces that value. It
     * returns the initialized flag either way.
     */
    @Override
    public boolean initGl() {
        if(readyToInit && !initialized) {
            lengthY = 1.2f;
            super.initGl();
        }
        return initialized;
    }
}
