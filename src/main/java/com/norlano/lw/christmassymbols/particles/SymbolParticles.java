/*
 * Base type for symbol particle sprites drawn as GL points, each with position, size, random,
 * colour index and colour range values. The constructor sets the shaders and attribute layout,
 * calls the subclass's initLayout to fill two 20-float colour tables, snapshots them as base
 * colours, and then loads particles unless the resource is -1. animate rebuilds the live tables
 * from those snapshots, and drawFrame uploads both tables as five vec4 uniforms and draws every
 * vertex.
 */
package com.norlano.lw.christmassymbols.particles;

import android.opengl.GLES20;

import com.norlano.lw.christmassymbols.full.R;

import app.settings.prefs.Scene;
import app.render.engine.sprite.GlSprite;

public class SymbolParticles extends GlSprite {

    //Color parameters
    float[] baseColors = new float[20];
    /**
     * Snapshots taken in the constructor, which animate uses to rebuild the live tables.
     */
    float[] baseColors2 = new float[20];
    /**
     * Live tables sent to the shader. Subclasses replace them in initLayout.
     */
    float[] colorMatrix = new float[20];
    float[] colorMatrix2 = new float[20];

    public SymbolParticles(Scene scene, int vertexBufferId, int vertexDataRes) {
        super(scene);


        this.vertexBufferId = vertexBufferId;

        vertexShaderRes = R.raw.e_symbol_particles_v;
        fragmentShaderRes = R.raw.e_symbol_particles_f;
        attributeNames = new String[]{
                "a_Position"
                , "a_Size"
                , "a_Random"
                , "a_ColorIndex"
                , "a_ColorRange"
        };
        // 2 + 1 + 4 + 1 + 1 = 10 floats per particle. Floats 0 to 2 are the position and size that
        // the blink effect copies.
        int[] particle_pos_attr = {2, 1, 4, 1, 1};
        setAttributeSizes(particle_pos_attr);
        uniformNames = new String[]{
                "u_MVPMatrix"
                ,"u_HeightOfNearPlane"
                ,"u_Time"
                ,"u_ColorMatrix"
                ,"u_ColorMatrix2"
                ,"u_Texture"
        };

        // Must run before the snapshot loop, because that loop reads the tables assigned here.
        initLayout();

        // Keep the initial colors so animate() can restore them
        for(int i=0;i<baseColors.length;i++) {
            // Copies 20 entries, so a subclass table shorter than 20 floats makes this throw.
            baseColors[i] = colorMatrix[i];
            baseColors2[i] = colorMatrix2[i];
        }

        // -1 skips loading from a resource, so that sprite starts with no particle data.
        if(vertexDataRes != -1) {
            loadVertexData(vertexDataRes);
        }
    }

    /**
     * The base version throws, so every concrete subclass must override this to be constructible.
     */
    protected void initLayout() {
        throw new NullPointerException();
    }

    public void drawFrame(float[] mvpMatrix)
    {
        if(!initialized) { return; }

        beginDraw();

        // Assign mvpMatrix to uniform variable
        GLES20.glUniformMatrix4fv(uniformHandles[0], 1, false, mvpMatrix, 0);
        // Assign HEIGHT_OF_NEAR_PLANE value to uniform variable
        GLES20.glUniform1f(uniformHandles[1], heightOfNearPlane);
        // Assign time to uniform variable
        GLES20.glUniform1f(uniformHandles[2], (float) elapsedTime);
        //Color matrix
        GLES20.glUniform4fv(uniformHandles[3], 5, colorMatrix, 0);
        // Each table is sent as five vec4 values, 20 floats, matching the 20 copied in the
        // constructor.
        GLES20.glUniform4fv(uniformHandles[4], 5, colorMatrix2, 0);
        // Bind texture to shader
        GLES20.glUniform1i(uniformHandles[5], 0);

        // Draw particles as points
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, numVertices);

        endDraw();
    }

    public void animate(float[] matrix, boolean noAnimation) {
        // Fixed offsets for each column: 0.364 for the first column, 0.072 for the second and
        // third, and 0 for the fourth.
        float[] colorMatrix_random = new float[]{
                0.36400002f, 0.072000004f, 0.072000004f, 0.00f
        };
        float[] colorMatrix_random_max = new float[4];
        float animation_factor = 0.4f;
        // With noAnimation set, both tables are restored exactly. Otherwise each entry gets the
        // offset for column i % 4; for example, entry 4 at 2.5 becomes 2.864. Each call starts
        // again from the snapshots, so repeated calls do not build up.
        for(int i=0;i<baseColors.length;i++) {
            int color_anim_index = i % 4;
            if(noAnimation) {
                colorMatrix[i] = baseColors[i];
                colorMatrix2[i] = baseColors2[i];
            }
            else {
                colorMatrix[i] = baseColors[i] + colorMatrix_random[color_anim_index] - colorMatrix_random_max[color_anim_index] * animation_factor;
                colorMatrix2[i] = baseColors2[i] + colorMatrix_random[color_anim_index] - colorMatrix_random_max[color_anim_index] * animation_factor;
            }
        }
    }

    /**
     * Runs the base init only when readyToInit is set and the sprite is not yet initialized, then
     * reports the initialized flag.
     */
    @Override
    public boolean initGl() {
        if(readyToInit && !initialized) {
            super.initGl();
        }
        return initialized;
    }
}
