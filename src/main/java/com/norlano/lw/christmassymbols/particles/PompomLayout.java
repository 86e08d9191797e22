/*
 * Fills the two RGBA colour tables of a SymbolParticles layout in initLayout. The constructor
 * forwards its three arguments unchanged.
 */
package com.norlano.lw.christmassymbols.particles;

import app.settings.prefs.Scene;

public class PompomLayout extends SymbolParticles {
        public PompomLayout(Scene scene, int vertexBufferId, int vertexDataRes){
        super(scene,vertexBufferId, vertexDataRes);
    }

    @Override
    protected void initLayout() {

        //textures
        String[] spriteTextureKeys = new String[]{
                "pompon", "base", "ball", "leaf", "fire"
        };

        colorMatrix = new float[]{//default
                2.5f,2.5f,2.5f,1f,
                2.5f,2.5f,2.5f,1f,
                2.5f,2.5f,2.5f,1f,
                2.5f,2.5f,2.5f,1f,
                2.5f,2.5f,2.5f,1f,
        };

        // Row 0 is 1.8, 2.2, 2.5, weighting the third channel. Row 1 repeats row 2's 3, 1, 1, and
        // alpha is 1 throughout.
        colorMatrix2 = new float[]{//2nd colors
                1.8f,2.2f,2.5f,1f,
                3f,1f,1f,1f,
                3.0f,1f,1f,1f,
                1f,2f,1f,1f,
                2.5f,2f,1f,1f,
        };

    }

}
