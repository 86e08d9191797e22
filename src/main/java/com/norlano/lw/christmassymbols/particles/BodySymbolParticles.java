/*
 * Sets up a symbol particle sprite with its own pair of colour tables. The base class does the
 * loading, shader setup and drawing, and it calls initLayout from its constructor to fill these
 * tables.
 */
package com.norlano.lw.christmassymbols.particles;

import app.settings.prefs.Scene;

public class BodySymbolParticles extends SymbolParticles {

    public BodySymbolParticles(Scene scene, int vertexBufferId, int vertexDataRes) {
        super(scene, vertexBufferId, vertexDataRes);
    }

    /**
     * Runs inside the base constructor, which snapshots both arrays into its base colours as soon
     * as this returns. Both must be assigned here with at least 20 floats.
     */
    @Override
    protected void initLayout() {
        String[] particle_types = new String[]{
                "body"
                , "dark"
                , "scraft"
                , "nouse"
                , "gong"
        };
        // Five rows of four floats, sent as five vec4 values. Every row here is 2.5, 2.5, 2.5,
        // 1.0.
        colorMatrix = new float[]{
                2.5f, 2.5f, 2.5f, 1.0f // R
                ,2.5f, 2.5f, 2.5f, 1.0f // G
                ,2.5f, 2.5f, 2.5f, 1.0f // B
                ,2.5f, 2.5f, 2.5f, 1.0f // a
                ,2.5f, 2.5f, 2.5f, 1.0f // a
        };
        // The second table, uploaded next to the first. Its rows vary, for example 1.0, 1.0, 3.0
        // in the second row.
        colorMatrix2 = new float[]{
                2.3f, 2.3f, 2.3f, 1.0f // R
                ,1.0f, 1.0f, 3.0f, 1.0f // G
                ,3.0f, 1.0f, 1.0f, 1.0f // B
                ,2.5f, 1.8f, 1.0f, 1.0f // a
                ,2.5f, 1.7f, 1.0f, 1.0f // a
        };
    }

}
