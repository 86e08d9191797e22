/*
 * Repeats the app's generated string ids for preference keys, so engine code reads them from this
 * one class.
 */
package app.render.upscale;

import com.norlano.lw.christmassymbols.full.R;

// String ids of the app's preference keys that the engine reads.
public final class AppResources {

    public static final int pref_key_render_resolution = R.string.pref_key_render_resolution;

    public static final int pref_key_graphicsperformance = R.string.pref_key_graphicsperformance;

    public static final int key_pref_check_purchase_state = R.string.key_pref_check_purchase_state;

    /**
     * GLEngine.onCreate reads this key to choose a 32-bit or a 16-bit colour config.
     */
    public static final int pref_key_32bitcolor = R.string.pref_key_32bitcolor;
}
