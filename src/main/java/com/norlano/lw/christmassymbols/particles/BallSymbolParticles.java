/*
 * Sets up a symbol particle sprite with its own pair of colour tables. The base class does the
 * loading, shader setup and drawing, and it calls initLayout from its constructor to fill these
 * tables.
 */
package com.norlano.lw.christmassymbols.particles;

import app.settings.prefs.Scene;

public class BallSymbolParticles extends SymbolParticles {

    public BallSymbolParticles(Scene scene, int vertexBufferId, int vertexDataRes) {
        super(scene, vertexBufferId, vertexDataRes);
    }

    /**
     * Runs inside the base constructor, which copies both arrays into its base colours right after
     * this returns. Both tables must therefore be set here and hold at least 20 floats each.
     */
    @Override
    protected void initLayout() {
        String[] particle_types = new String[]{
                "ball"
                , "leaf"
                , "top"
                , "hotwax"
                , "laze"
        };
        // Five rows of four floats, uploaded as five vec4 values each frame. Every row here is
        // 2.5, 2.5, 2.5, 1.0.
        colorMatrix = new float[]{
                2.5f, 2.5f, 2.5f, 1.0f // R
            ,2.5f, 2.5f, 2.5f, 1.0f // G
            ,2.5f, 2.5f, 2.5f, 1.0f // B
            ,2.5f, 2.5f, 2.5f, 1.0f // a
            ,2.5f, 2.5f, 2.5f, 1.0f // a
        };
        // The second table, uploaded beside the first. Unlike the first, its rows differ from one
        // another.
        colorMatrix2 = new float[]{
                3.0f, 1.0f, 1.0f, 1.0f // R
            ,1.0f, 2.0f, 1.0f, 1.0f // G
            ,2.5f, 2.0f, 1.0f, 1.0f // B
            ,2.5f, 2.5f, 1.5f, 1.0f // a
            ,2.5f, 2.5f, 1.0f, 1.0f // a
        };
    }

}
