/*
 * Draws a small moving window of blinking points, taken from a copy of a symbol's particle
 * positions and sizes. The constructor allocates 1600 vertices, each with a start time that rises
 * by one every four vertices. copyParticles loads positions and sizes from a SymbolParticles,
 * uploads them and restarts the clock. Each update then moves a window of up to 12 vertices
 * forward with the elapsed seconds, and drawFrame draws only that window.
 */
package com.norlano.lw.christmassymbols.particles;

import android.opengl.GLES20;

import com.norlano.lw.christmassymbols.full.R;

import java.nio.Buffer;

import app.settings.prefs.Scene;
import app.render.engine.sprite.GlSprite;

public class SymbolBlinkEffect extends GlSprite {

    /**
     * First vertex drawn, recomputed on each update.
     */
    int startIndex;
    /**
     * Number of vertices drawn. It is 12 unless the window would run past numVertices.
     */
    int vertexCount = 12;

    public SymbolBlinkEffect(Scene scene, int vertexBufferId) {
        super(scene);

        // Dynamic usage, because copyParticles uploads the whole buffer again each time it is
        // called.
        bufferUsage = GLES20.GL_DYNAMIC_DRAW;

        this.vertexBufferId = vertexBufferId;

        vertexShaderRes = R.raw.e_symbol_particles_blink_v;
        fragmentShaderRes = R.raw.e_symbol_particles_blink_f;
        attributeNames = new String[]{
                "a_Position"
                , "a_Size"
                , "a_InitTime"
        };
        int[] particle_pos_attr = {2, 1, 1};
        setAttributeSizes(particle_pos_attr);
        uniformNames = new String[]{
                "u_MVPMatrix"
                ,"u_HeightOfNearPlane"
                ,"u_Time"
                ,"u_Texture"
        };

        vertexData = new float[floatsPerVertex * 1600];
        for(int i=0;i<1600;i++) {
            // Slot 3 gets a random fraction plus i/4 using integer division. Example: vertex 9
            // gets 2 plus its fraction, so every four vertices share the same whole second.
            vertexData[floatsPerVertex * i + 3] = (float) Math.random() + (i/4);
        }
        initGl();
        readyToInit = true; // Ready to be uploaded on the next init pass

        parentScene.requestRender();
    }

    @Override
    public void update(double time) {
        super.update(time);
        // Example: elapsed 5.7 gives (5 - 2) * 4 = 12, so vertices 12 to 23, whose start times
        // fall between 3 and 6, are drawn. Times below 2 clamp to 0, and a start at or past
        // numVertices wraps back to 0.
        startIndex = (((int) elapsedTime)-2)*4;
        if(startIndex < 0) startIndex = 0;
        if(startIndex >= numVertices) startIndex = 0;
        // Example: with numVertices 20 and start 16, only 4 vertices are drawn.
        if(startIndex + vertexCount > numVertices) {
            vertexCount = numVertices - startIndex;
        }
        else {
            vertexCount = 12;
        }
    }

    /**
     * Copies the first three floats of each source vertex, which are position and size in the
     * source layout, and keeps this sprite's own start time in slot 3. The source must have no
     * more than 1600 vertices.
     */
    public void copyParticles(SymbolParticles sp) {
        // Copy position and size of every particle
        int datalen = sp.vertexData.length / sp.floatsPerVertex;
        for(int i=0;i<datalen;i++) {
            for(int n=0;n<3;n++) {
                vertexData[floatsPerVertex * i + n] = sp.vertexData[sp.floatsPerVertex * i + n];
            }
        }
        numVertices = datalen;
        ((Buffer) vertexBuffer).clear();
        vertexBuffer.put(vertexData, 0,  vertexData.length);
        ((Buffer) vertexBuffer).flip();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexData.length*Float.BYTES, vertexBuffer, bufferUsage);

        // Resetting the window and the time makes the blink sequence start again from vertex 0.
        vertexCount = 12;
        elapsedTime = 0.0;
    }

    public void drawFrame(float[] matrix)
    {
        // Nothing is drawn until GL setup has finished.
        if(!initialized) return;

        beginDraw();

        // Assign matrix to uniform variable
        GLES20.glUniformMatrix4fv(uniformHandles[0], 1, false, matrix, 0);
        // Assign HEIGHT_OF_NEAR_PLANE value to uniform variable
        GLES20.glUniform1f(uniformHandles[1], heightOfNearPlane);
        // Assign time to uniform variable
        GLES20.glUniform1f(uniformHandles[2], (float) elapsedTime);
        // Bind texture to shader
        GLES20.glUniform1i(uniformHandles[3], 0);

        // Draw the current window of blinking particles as points
        GLES20.glDrawArrays(GLES20.GL_POINTS, startIndex, vertexCount);

        endDraw();
    }
}
