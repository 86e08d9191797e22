/*
 * Draws bokeh points from a VBO as GL_POINTS, coloured by two tables of five RGBA colours sent as
 * u_ColorMatrix and u_ColorMatrix2. The constructor declares shaders, attributes and uniforms,
 * runs the onSetup hook, builds both colour tables and loads vertex data from a raw resource.
 * load() does GL setup only once ready is set and only while loaded is false, and draw does
 * nothing until then. advance can rotate both tables by startIndex colours once, and draw uploads
 * the tables with the matrix, time and scaleX.
 */
package com.norlano.lw.christmassymbols.particles;

import android.opengl.GLES20;

import app.render.upscale.sprite.GlSprite;
import app.settings.prefs.Scene;
import com.norlano.lw.christmassymbols.full.R;

//General class for drawing bokeh effect at certain points
public class BokehSprite extends GlSprite {

    /**
     * Five vec4 colours in 20 floats. The constructor replaces both initial arrays.
     */
    float[] colorsA = new float[5 * 4];//u_ColorMatrix
    float[] colorsB = new float[5 * 4];//u_ColorMatrix2
    float scaleX = 1; //use a bigger scale when on landscape

    public BokehSprite(Scene scene, int vboId) {
        super(scene);

        this.vboId = vboId;

        vertexShaderRes = R.raw.e_bokeh_v;
        fragmentShaderRes = R.raw.e_bokeh_f;

        attributeNames = new String[]{"a_Position", "a_Random", "a_ColorIndex", "a_ColorRange"};
        setAttributeSizes(new int[]{2, 4, 1, 1});

        uniformNames = new String[]{"u_MVPMatrix", "u_HeightOfNearPlane", "u_Time", "u_ColorMatrix", "u_ColorMatrix2",
                "u_ScaleX",
                "u_Texture"};

        // Runs before the colour tables are assigned, so anything it writes to colorsA or colorsB
        // is overwritten. Since it is called from the constructor, subclass field initialisers
        // have not run when it executes.
        onSetup();

        //colores default
        colorsB = new float[]{
                1f, 0.4f, 0.4f, 1,
                0.4f, 1f, 0.4f, 1,
                1f, 0.45f, 0.25f, 1,
                0.3f, 0.4f, 1f, 1f,
                1f, 0.4f, 0.4f, 1
        };
        colorsA = new float[]{
                0.96f, 0.45f, 0.45f, 1,
                0.19f, 0.98f, 0.56f, 1,
                1f, 0.45f, 0.25f, 1,
                0.2f, 0.11f, 0.95f, 1f,
                0.96f, 0.25f, 0.35f, 1
        };

        //every component except the first of each color
        for (int i = 0; i < colorsA.length; i++) {
            // Index 0 of each colour is skipped. colorsA keeps its own first channel and takes the
            // rest, alpha included, from colorsB; colour 0 becomes 0.96, 0.4, 0.4, 1.
            if (i % 4 == 0) {
                continue;
            }
            colorsA[i] = colorsB[i];
        }
        // Runs after the copy, so colorsA gets the unscaled values. colorsB's colour 0 becomes 1,
        // 0.52, 0.52, 1.3, with its alpha scaled too.
        for (int i = 0; i < colorsA.length; i++) {
            if (i % 4 == 0) {
                continue;
            }
            colorsB[i] *= 1.3f;
        }

        loadVertexData(R.raw.bokeh_vertexdata);

    }

    protected void onSetup() {
        //nothing by default
    }

    /**
     * Number of colours to rotate both tables by on the next advance. It must be non-negative,
     * because a negative value makes the % index negative and throws. It is reset to 0 after use.
     */
    int startIndex;

    @Override
    public void advance(double delta) {
        super.advance(delta);

        float[] tempArray = new float[5 * 4];
        if (startIndex != 0) {
            System.out.println("empieza:" + startIndex);
            // The temporary copy is needed because new slot i takes old entry (i + startIndex * 4)
            // % 20, and writing in place would overwrite entries not yet read. With startIndex 2,
            // slot 0 gets old colour 2 and slot 3 gets old colour 0; a value of 7 acts like 2.
            for (int i = 0; i < tempArray.length; i++) {
                tempArray[i] = colorsA[(i + startIndex * 4) % tempArray.length];
            }
            for (int i = 0; i < tempArray.length; i++) {
                colorsA[i] = tempArray[i];
            }
            for (int i = 0; i < tempArray.length; i++) {
                tempArray[i] = colorsB[(i + startIndex * 4) % tempArray.length];
            }
            for (int i = 0; i < tempArray.length; i++) {
                colorsB[i] = tempArray[i];
            }
            startIndex = 0;
        }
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
        // Count 5 uploads all 20 floats of each table as five vec4 values.
        GLES20.glUniform4fv(uniformHandles[3], 5, colorsA, 0);
        GLES20.glUniform4fv(uniformHandles[4], 5, colorsB, 0);
        GLES20.glUniform1f(uniformHandles[5], scaleX);

        GLES20.glUniform1i(uniformHandles[6], 0);//activar texturas
        //render shit
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, vertexCount);
        end();
    }


    public void setScaleForAspect(int screenWidth, int screenHeight) {
        // A surface strictly wider than tall, such as 1920x1080, gives 2.5. Square and portrait
        // give 1.
        scaleX = screenWidth > screenHeight ? 2.5f : 1f;
    }

    @Override
    public boolean load() {
        // Skips GL setup until ready is set, and again once it has succeeded. The return value
        // tells callers whether draw will render anything.
        if (ready && !loaded) {
            super.load();//call GLSprite
        }
        return loaded;
    }

    public float getScaleX() {
        return scaleX;
    }
}
