/*
 * Draws front-layer snow sprites as an indexed triangle strip, using the same five-attribute
 * layout and random template fill as the back layer but its own shaders and vertex resource. The
 * constructor stores screenAspectRatio as the vertical length uniform and then calls setupShaders.
 * drawFrame sends the time, length and two samplers, then draws the share of sprites given by
 * life_percent.
 */
package com.norlano.lw.christmassymbols.particles;

import android.opengl.GLES20;

import com.norlano.lw.christmassymbols.full.R;

import app.settings.prefs.Scene;
import app.render.engine.sprite.GlSprite;
import app.util.random.RandomUtil;

public class SnowfallFrontEffect extends GlSprite {

    /**
     * Sent as u_LengthY. It is set once from the constructor's screenAspectRatio, and nothing in
     * this class changes it afterwards.
     */
    float lengthY;

    public SnowfallFrontEffect(Scene scene, int vertexBufferId, int indexBufferId, int height_of_near_plane, float handSize, float screenAspectRatio, float scaleY, float currentMargin, float realHeight, float dif_ih) {
        super(scene, 2);

        lengthY = screenAspectRatio;

        setupShaders(scene, vertexBufferId, indexBufferId);
    }

    void setupShaders(Scene scene, int vertexBufferId, int indexBufferId)
    {
        this.vertexBufferId = vertexBufferId;
        this.indexBufferId = indexBufferId;

        vertexShaderRes = R.raw.e_snowfall_front_v;
        fragmentShaderRes = R.raw.e_snowfall_front_f;
        attributeNames = new String[]{
                "a_Position"
                , "a_TexCoor"
                , "a_Physics"
                , "a_Physics_cinetic"
                , "a_LightTime"
        };
        // Sizes in attributeNames order: 2 for position, 2 for texture coordinate, 4 for physics,
        // 4 for cinetic, 2 for light time.
        int[] particle_pos_attr = {2, 2, 4, 4, 2};
        setAttributeSizes(particle_pos_attr);
        uniformNames = new String[]{
                "u_MVPMatrix"
                ,"u_Time"
                ,"u_LengthY"
                ,"u_Texture"
                ,"u_Texture2"
        };
        // There is no u_ScaleX here, so the uniform indices used in drawFrame are shifted by one
        // compared with the back snow layer.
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
            // All template vertices share these values. rand[3] is double the lifetime, and
            // rand[6] is the lifetime times another random factor.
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
            // Slots 4 to 11 of each 12-float group take rand[0] to rand[7], while slots 0 to 3 are
            // kept. Example: i = 28 gives 4, which takes rand[0].
            for(int i=0;i<vertexData.length;i++) {
                int rand_index = i % 12;
                if(rand_index > 3) {
                    vertexData[i] = rand[rand_index - 4];
                }
            }
        }
        numVertices = 6;

        loadVertexData(R.raw.snowfallfront_vertexdata);
    }

    /**
     * life_percent scales how many sprites, out of the full count in the index buffer, are drawn
     * in the strip.
     */
    public void drawFrame(float[] mvpMatrix, float life_percent) {
        beginDraw();

        // Assign matrix to uniform variable
        GLES20.glUniformMatrix4fv(uniformHandles[0], 1, false, mvpMatrix, 0);
        // Assign time to uniform variable
        GLES20.glUniform1f(uniformHandles[1], (float) elapsedTime);
        // Assign LengthY variable to uniform variable
        GLES20.glUniform1f(uniformHandles[2], lengthY);
        // Bind texture to shader
        GLES20.glUniform1i(uniformHandles[3], 0);
        // The second sampler reads texture unit 1, next to unit 0 for the first.
        GLES20.glUniform1i(uniformHandles[4], 1);

        // BIND vertexs index array
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
        // Each sprite takes 6 indices in the strip, minus the 2 trailing degenerate ones
        GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, ((int)((indexCount + 2) / 6 * life_percent)) * 6 - 2, GLES20.GL_UNSIGNED_SHORT, 0);
        // UNBIND vertex buffer
        endDraw();
    }
}
