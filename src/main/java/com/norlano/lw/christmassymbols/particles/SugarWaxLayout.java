/*
 * Sets, in initLayout, the default and second RGBA colour tables this SymbolParticles layout uses,
 * each five rows of four floats.
 */
package com.norlano.lw.christmassymbols.particles;

import app.settings.prefs.Scene;

public class SugarWaxLayout extends SymbolParticles{
    public SugarWaxLayout(Scene scene, int vertexBufferId, int vertexDataRes){
        super(scene,vertexBufferId,vertexDataRes);
    }

    @Override
    protected void initLayout() {
        //textures
        String[] spriteTextureKeys = new String[]{
                "suggar", "wax", "ball", "tree", "body"
        };

        colorMatrix = new float[]{//default
                2.5f,2.5f,2.5f,1f,
                2.5f,2.5f,2.5f,1f,
                2.5f,2.5f,2.5f,1f,
                2.5f,2.5f,2.5f,1f,
                2.5f,2.5f,2.5f,1f,
        };

        // Row 0 equals the default. Row 4 is 2.5, 1.8, 1, lower in the second channel than the
        // 2.5, 2, 1 of every other layout's row 4.
        colorMatrix2 = new float[]{//2nd colors
                2.5f,2.5f,2.5f,1f,
                2.5f,2.5f,1f,1f,
                3.0f,1f,1f,1f,
                1f,2f,1f,1f,
                2.5f,1.8f,1f,1f,
        };
    }

}
