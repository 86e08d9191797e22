/*
 * Gives this SymbolParticles layout, in initLayout, a default colour table with every RGB entry at
 * 2.5 and alpha at 1, and a second table of five distinct rows.
 */
package com.norlano.lw.christmassymbols.particles;

import app.settings.prefs.Scene;

/*
*Hotwax - Wax layout
*/
public class HotwaxWaxLayout extends SymbolParticles {
    /**
     * vertexBufferId and vertexDataRes go unchanged to SymbolParticles.
     */
    public HotwaxWaxLayout(Scene scene, int vertexBufferId, int vertexDataRes){
        super(scene,vertexBufferId,vertexDataRes);
    }

    @Override
    protected void initLayout() {
        //textures
        String[] spriteTextureKeys = new String[]{
                "hotwax", "wax", "ball", "leaf", "fire"
        };

        colorMatrix = new float[]{//default
                2.5f,2.5f,2.5f,1f,
                2.5f,2.5f,2.5f,1f,
                2.5f,2.5f,2.5f,1f,
                2.5f,2.5f,2.5f,1f,
                2.5f,2.5f,2.5f,1f,
        };

        // Same values as HotwaxStarLayout's second table. Row 0 lowers the third channel to 1.5
        // and row 1 lowers it to 1.
        colorMatrix2 = new float[]{//2nd colors
                2.5f,2.5f,1.5f,1f,
                2.5f,2.5f,1f,1f,
                3.0f,1f,1f,1f,
                1f,2f,1f,1f,
                2.5f,2f,1f,1f,
        };

    }
}
