/*
 * Gives a SymbolParticles layout its two five-row RGBA colour tables in initLayout. The
 * constructor passes its arguments straight to SymbolParticles.
 */
package com.norlano.lw.christmassymbols.particles;

import app.settings.prefs.Scene;

public class BaseColorLayout extends SymbolParticles{
    public BaseColorLayout(Scene scene, int vertexBufferId, int vertexDataRes){
        super(scene,vertexBufferId,vertexDataRes);
    }

    @Override
    protected void initLayout() {
        //textures
        String[] spriteTextureKeys = new String[]{
                "base", "color", "ball", "leaf", "fire"
        };

        colorMatrix = new float[]{//default
                2.5f,2.5f,2.5f,1f,
                2.5f,2.5f,2.5f,1f,
                2.5f,2.5f,2.5f,1f,
                2.5f,2.5f,2.5f,1f,
                2.5f,2.5f,2.5f,1f,
        };

        // Row 0 repeats the default. Rows 1 to 4 shift weight between channels; for example, row 1
        // is 3.0, 1, 1. Alpha stays 1 in every row.
        colorMatrix2 = new float[]{//2nd colors
                2.5f,2.5f,2.5f,1f,
                3.0f,1f,1f,1f,
                3.0f,1f,1f,1f,
                1f,2f,1f,1f,
                2.5f,2f,1f,1f,
        };
    }
}
