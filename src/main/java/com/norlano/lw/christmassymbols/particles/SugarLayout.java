/*
 * Provides initLayout for a SymbolParticles layout, filling its default and second colour tables
 * with five RGBA rows each.
 */
package com.norlano.lw.christmassymbols.particles;

import app.settings.prefs.Scene;

/**
 * Sets only its two color tables. vertexBufferId and vertexDataRes go unchanged to SymbolParticles.
 */
public class SugarLayout extends SymbolParticles{
    public SugarLayout(Scene scene, int vertexBufferId, int vertexDataRes){
        super(scene,vertexBufferId,vertexDataRes);
    }

    @Override
    protected void initLayout() {
        //textures
        String[] spriteTextureKeys = new String[]{
                "suggar", "base", "ball", "leaf", "gong"
        };

        colorMatrix = new float[]{//default
                2.5f,2.5f,2.5f,1f,
                2.5f,2.5f,2.5f,1f,
                2.5f,2.5f,2.5f,1f,
                2.5f,2.5f,2.5f,1f,
                2.5f,2.5f,2.5f,1f,
        };

        // Row 0 matches the default. Row 1 is 2.8, 2.3, 1, and rows 2 to 4 equal those of
        // BaseColorLayout's second table.
        colorMatrix2 = new float[]{//2nd colors
                2.5f,2.5f,2.5f,1f,
                2.8f,2.3f,1f,1f,
                3.0f,1f,1f,1f,
                1f,2f,1f,1f,
                2.5f,2f,1f,1f,
        };
    }
}
