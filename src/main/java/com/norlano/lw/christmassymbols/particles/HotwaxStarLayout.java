/*
 * Sets, in initLayout, the two five-row RGBA colour tables that SymbolParticles uses for this
 * layout, then passes the RGB entries of both tables through a scaling loop.
 */
package com.norlano.lw.christmassymbols.particles;

import app.settings.prefs.Scene;

/**
 * Hotwax - Star layout
 *
 */
public class HotwaxStarLayout extends SymbolParticles {

    /**
     * vertexBufferId and vertexDataRes go unchanged to SymbolParticles.
     */
    public HotwaxStarLayout(Scene scene, int vertexBufferId, int vertexDataRes) {
        super(scene, vertexBufferId, vertexDataRes);
    }

    @Override
    protected void initLayout() {

        //textures
        String[] spriteTextureKeys = new String[]{
                "hotwax", "star", "ball", "tree", "star"
        };

        // Row 3 is 2.0, 2.5, 2.0; it is the only default row that is not 2.5 in every RGB channel.
        colorMatrix = new float[]{//default
                2.5f,2.5f,2.5f,1f,
                2.5f,2.5f,2.5f,1f,
                2.5f,2.5f,2.5f,1f,
                2.0f,2.5f,2.0f,1f,
                2.5f,2.5f,2.5f,1f,
        };

        colorMatrix2 = new float[]{//2nd colors
                2.5f,2.5f,1.5f,1f,
                2.5f,2.5f,1f,1f,
                3.0f,1f,1f,1f,
                1f,2f,1f,1f,
                2.5f,2f,1f,1f,
        };

        for (int i = 0; i < colorMatrix2.length; i++) {
            // The test (i+1) % 4 == 0 skips the alpha entries 3, 7, 11, 15 and 19. One index
            // serves both tables, which relies on both holding 20 floats.
            if ((i+1) % 4 == 0) continue;
            colorMatrix2[i] *= 1.0f;
            colorMatrix[i] *= 1.0f;
        }
    }

}
