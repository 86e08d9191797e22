package com.norlano.lw.christmassymbols.particles;

import app.settings.prefs.Scene;

/**
 * Pompom leaf particle set; only its two color matrices differ from the base class.
 */
public class PompomLeafSymbolParticles extends SymbolParticles {

    public PompomLeafSymbolParticles(Scene scene, int vertexBufferId, int vertexDataRes) {
        super(scene, vertexBufferId, vertexDataRes);
    }

    @Override
    protected void initLayout() {
        String[] particle_types = new String[]{
                "pompon"
                , "base"
                , "ball"
                , "leaf"
                , "fire"
        };
        // Five RGBA rows of four; keep the total at 20 floats, which is what the base class copies
        // and uploads.
        colorMatrix = new float[]{
                2.5f, 2.5f, 1.5f, 1.0f // R
            ,2.5f, 2.5f, 2.0f, 1.0f // G
            ,3.0f, 1.0f, 1.0f, 1.0f // B
            ,1.0f, 2.0f, 1.0f, 1.0f // a
            ,2.5f, 2.5f, 1.5f, 1.0f // a
        };
        colorMatrix2 = new float[]{
                  2.5f, 2.5f, 1.5f, 1.0f // R
                 ,2.5f, 2.5f, 1.0f, 1.0f // G
                 ,3.0f, 1.0f, 1.0f, 1.0f // B
                 ,1.0f, 2.0f, 1.0f, 1.0f // a
                 ,2.5f, 2.0f, 1.0f, 1.0f // a
        };
    }

}
