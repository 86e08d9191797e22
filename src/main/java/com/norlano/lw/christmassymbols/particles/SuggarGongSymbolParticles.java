/*
 * Sets up a symbol particle sprite with its own pair of colour tables. The base class builds the
 * shader, loads particles and draws, and it calls initLayout during construction to fill these
 * tables.
 */
package com.norlano.lw.christmassymbols.particles;

import app.settings.prefs.Scene;

public class SuggarGongSymbolParticles extends SymbolParticles {

    public SuggarGongSymbolParticles(Scene scene, int vertexBufferId, int vertexDataRes) {
        super(scene, vertexBufferId, vertexDataRes);
    }

    /**
     * Called from the base constructor, which copies both arrays into the base colours as soon as
     * this returns. Both must be assigned here with at least 20 floats.
     */
    @Override
    protected void initLayout() {
        String[] particle_types = new String[]{
                "suggar"
                , "base"
                , "ball"
                , "leaf"
                , "gong"
        };
        // Five vec4 rows uploaded each frame. Here the first two rows are equal, while the last
        // three differ.
        colorMatrix = new float[]{
                2.5f, 2.5f, 2.5f, 1.0f // R
            ,2.5f, 2.5f, 2.5f, 1.0f // G
            ,2.5f, 1.9f, 1.0f, 1.0f // B
            ,1.0f, 2.0f, 1.0f, 1.0f // a
            ,2.5f, 1.7f, 1.0f, 1.0f // a
        };
        // The second table. It shares its last three rows with the first and differs in the first
        // two.
        colorMatrix2 = new float[]{
                1.0f, 2.1f, 3.0f, 1.0f //R
              ,2.5f, 2.5f, 2.5f, 1.0f //G
              ,2.5f, 1.9f, 1.0f, 1.0f // B
              ,1.0f, 2.0f, 1.0f, 1.0f // a
              ,2.5f, 1.7f, 1.0f, 1.0f // a
        };
    }

}
