/*
 * Sets up a symbol particle sprite with its own pair of colour tables. The base class builds the
 * shader, loads particles and draws, and it calls initLayout during construction to fill these
 * tables.
 */
package com.norlano.lw.christmassymbols.particles;

import app.settings.prefs.Scene;

public class SuggarSymbolParticles extends SymbolParticles {

    public SuggarSymbolParticles(Scene scene, int vertexBufferId, int vertexDataRes) {
        super(scene, vertexBufferId, vertexDataRes);
    }

    /**
     * Runs inside the base constructor, before the base snapshots both arrays as its restore
     * colours. Each must be set here with at least 20 floats.
     */
    @Override
    protected void initLayout() {
        String[] particle_types = new String[]{
                "suggar"
                , "base"
                , "nouse"
                , "leaf"
                , "gong"
        };
        // Five vec4 rows. The first three are all 2.5, 2.5, 2.5, 1.0, and the fourth and fifth
        // differ.
        colorMatrix = new float[]{
                2.5f, 2.5f, 2.5f, 1.0f // R
            ,2.5f, 2.5f, 2.5f, 1.0f // G
            ,2.5f, 2.5f, 2.5f, 1.0f // B
            ,1.0f, 2.0f, 1.0f, 1.0f // a
            ,2.5f, 1.7f, 1.0f, 1.0f // a
        };
        // The second table, uploaded next to the first. It shares the last two rows with the
        // first.
        colorMatrix2 = new float[]{
                  2.5f, 2.5f, 2.5f, 1.0f // R
                  ,2.7f, 2.2f, 1.0f, 1.0f // G
                  ,3.0f, 1.0f, 1.0f, 1.0f // B
                  ,1.0f, 2.0f, 1.0f, 1.0f // a
                  ,2.5f, 1.7f, 1.0f, 1.0f // a
        };
        for(int i = 0; i < colorMatrix.length; i++) {
            float x = 1f;
            colorMatrix[i] *= x;
        }
    }

}
