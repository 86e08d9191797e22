/*
 * Draws one textured quad, as two triangles, whose opacity comes from the public alpha field. The
 * constructor sets the shader, attribute and uniform layout and six vertices, then calls initGl.
 * resizeQuad rescales the quad's corner positions from the screen size and handSize and uploads
 * them again to the GL array buffer. drawFrame then sends the matrix, texture unit 0 and alpha,
 * and draws.
 */
package com.norlano.lw.christmassymbols.particles;

import android.opengl.GLES20;

import com.norlano.lw.christmassymbols.full.R;

import java.nio.Buffer;

import app.settings.prefs.Scene;
import app.render.engine.sprite.GlSprite;

public class LoadingEffect extends GlSprite {

    /**
     * Sent as u_Alpha on each drawFrame. It is 1 after construction, and callers can change it
     * between frames.
     */
    public float alpha;

    public LoadingEffect(Scene scene, int vertexBufferId) {
        super(scene);

        this.vertexBufferId = vertexBufferId;

        vertexShaderRes = R.raw.e_loading_vert;
        fragmentShaderRes = R.raw.e_loading_frag;
        attributeNames = new String[]{
                "a_Position"
                , "a_TexCoor"
        };
        setAttributeSizes(new int[]{2, 2});
        uniformNames = new String[]{
                "u_MVPMatrix"
                , "u_Texture"
                , "u_Alpha"
        };
        uniformHandles = new int[uniformNames.length];

        // Six vertices of x, y, u, v. Only the signs of x and y are kept later, because resizeQuad
        // rebuilds the positions from those signs and leaves u and v untouched.
        vertexData = new float[]{
                1f, -1f, 1f, 1f
                , -1f, -1f, 0, 1f

                , 1f, 1f, 1f, 0
                , 1f, 1f, 1f, 0

                , -1f, -1f, 0, 1f
                , -1f, 1f, 0, 0
        };

        numVertices = 6;

        initGl();

        alpha = 1f;
    }

    public void resizeQuad(int glWidth, int glHeight, float handSize) {
        // Resize quad to scale correctly and keep ratio depending on screen sizes
        float currentQuadExtraHeightPercent = 1f;
        // Example: at 1080x2400 the ratio is about 2.222, so the factor becomes 1 + (2.222 - 1.66)
        // / 0.44 * 0.2, about 1.256. At a ratio of 1.66 or less the factor stays 1.
        float heightRatio = glHeight / (float) glWidth;
        if (heightRatio > 1.66f) {
            // Screens taller than 1.66 get a proportionally bigger quad
            currentQuadExtraHeightPercent += (heightRatio - 1.66f) / 0.44f * 0.2f;
        }
        // This works out to factor * 3.5 * diagonal / (2.5 * handSize * glHeight). Example: at
        // 1000x1000 with handSize 1, the diagonal is about 1414.2, giving 3.5 / 1.768, about 1.98.
        // A smaller handSize gives a larger quad.
        float quadHeight = currentQuadExtraHeightPercent * 3.5f / (handSize * glHeight * 2.5f / (float) Math.sqrt((float) glHeight * glHeight + (float) glWidth * glWidth));
        float quadWidth = quadHeight;
        for (int i = 0; i < 6; i++) {
            // x becomes plus or minus quadWidth / 2, and y becomes plus or minus quadHeight. The
            // quad therefore spans quadHeight across and twice that vertically.
            vertexData[i * 4] = Math.signum(vertexData[i * 4]) * quadWidth / 2;
            vertexData[i * 4 + 1] = Math.signum(vertexData[i * 4 + 1]) * quadHeight;
        }

        // Set new values to vertex buffer
        ((Buffer) vertexBuffer).clear();
        // The buffer is cleared, filled and flipped so that its position is back at 0 and
        // glBufferData reads all 24 floats from the start.
        vertexBuffer.put(vertexData, 0, vertexData.length);
        ((Buffer) vertexBuffer).flip();

        // Uploads the whole array again into this sprite's buffer, then binds 0 so the
        // array-buffer binding is not left on this buffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexData.length * Float.BYTES, vertexBuffer, bufferUsage);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public void drawFrame(float[] mvpMatrix) {
        beginDraw();

        // Every uniform is set between beginDraw and endDraw. The texture sampler reads unit 0.
        GLES20.glUniformMatrix4fv(uniformHandles[0], 1, false, mvpMatrix, 0);
        // Bind texture to shader
        GLES20.glUniform1i(uniformHandles[1], 0);
        // Bind alpha
        GLES20.glUniform1f(uniformHandles[2], alpha);
        // Draw the quad as two triangles
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

        endDraw();
    }
}
