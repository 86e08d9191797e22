/*
 * Draws one textured quad whose UVs span a quarter of the texture in each direction, shifted by a
 * cell taken from a fixed table, with an intensity uniform. isMask selects the fragment shader,
 * and intensity starts at 1 for the mask and 0 otherwise. setTextureOffset chooses the cell and
 * setIntensity sets the value. rebuildVertices replaces the positions with a fixed quad and
 * uploads it. draw sends the matrix, offset, intensity and texture unit 0 between begin() and
 * end().
 */
package com.norlano.lw.christmassymbols.particles;

import android.opengl.GLES20;

import app.render.upscale.sprite.GlSprite;
import app.settings.prefs.Scene;
import com.norlano.lw.christmassymbols.full.R;

//glow sprite
public class GlowSprite extends GlSprite {

    /**
     * Fifteen X, Y pairs for lightLevel 0 to 14. All are multiples of 0.25, matching the quad's UV
     * span of 0 to 0.25.
     */
    final float[] textureOffsets = new float[]{
            0f, 0f,
            0f, 0.25f,
            0.75f, 0.25f,
            0.25f, 0f,
            0.75f, 0f,
            0.25f, 0.5f,
            0f, 0.5f,
            0.5f, 0.75f,
            0.25f, 0.25f,
            0.25f, 0.75f,
            0.5f, 0.5f,
            0.5f, 0.25f,
            0.5f, 0f,
            0.75f, 0.5f,
            0f, 0.75f
    };
    private float intensity = 0.0f;
    /**
     * Sent as u_TextOffset. It starts at 0.75, 0.5, which is entry 13 of the table, and
     * setTextureOffset overwrites it in place.
     */
    float[] textureOffset;


    public GlowSprite(Scene scene, int vboId, boolean isMask) {
        super(scene);

        this.vboId = vboId;

        vertexShaderRes = R.raw.e_glow_vert;
        if (!isMask) {
            fragmentShaderRes = R.raw.e_glow_frag;
        } else {
            fragmentShaderRes = R.raw.e_glowmask_frag;
            // The mask starts at full intensity. The non-mask variant stays at 0 until
            // setIntensity is called.
            intensity = 1.0f;
        }
        attributeNames = new String[]{"a_Position", "a_TexCoor"};
        setAttributeSizes(new int[]{2, 2});
        uniformNames = new String[]{"u_MVPMatrix", "u_TextOffset", "u_Intensity", "u_Texture"};

        uniformHandles = new int[uniformNames.length];
        vertexData = new float[]{
                // X, Y, U, V (triangles)
                2f, -2f, 0.25f, 0,
                -2f, -2f, 0, 0,
                2f, 2f, 0.25f, 0.25f,
                2f, 2f, 0.25f, 0.25f,
                -2f, -2f, 0, 0,
                -2f, 2f, 0, 0.25f
        };
        vertexCount = vertexData.length / 4;
        textureOffset = new float[]{0.75f, 0.5f};
        load();
    }

    public void draw(float[] mvpMatrix) {
        begin();
        //Load uniforms
        GLES20.glUniformMatrix4fv(uniformHandles[0], 1, false, mvpMatrix, 0);
        GLES20.glUniform2fv(uniformHandles[1], 1, textureOffset, 0);
        GLES20.glUniform1f(uniformHandles[2], intensity);
        GLES20.glUniform1i(uniformHandles[3], 0);

        //Draw triangles
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        end();
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setTextureOffset(int lightLevel) {
        // lightLevel 7 reads indices 14 and 15, giving 0.5, 0.75. Values outside 0 to 14 throw
        // ArrayIndexOutOfBoundsException.
        textureOffset[0] = textureOffsets[lightLevel * 2];
        textureOffset[1] = textureOffsets[lightLevel * 2 + 1];
        System.out.println("mTextureOffsets:" + lightLevel + "," + textureOffset[0] + "," + textureOffset[1]);

    }

    //fixed size quad, shifted up by 0.118
    public void rebuildVertices(int screenWidth, int screenHeight) {

        for (int i = 0; i < 6; i++) {
            vertexData[i * 4] = Math.signum(vertexData[i * 4]) * 0.648664f + 0.0f;
            // The Y sign is read before the shift and survives it, bottom -0.530664 and top
            // 0.766664, so a second call builds the same quad. The starting ±2 size is discarded.
            vertexData[i * 4 + 1] = Math.signum(vertexData[i * 4 + 1]) * 0.648664f + 0.118f;
        }

        //Upload new geometry
        vertexBuffer.clear();
        vertexBuffer.put(vertexData, 0, vertexData.length);
        vertexBuffer.flip();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexData.length * Float.BYTES, vertexBuffer, drawUsage);

    }


}
