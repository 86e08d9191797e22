package app.render.upscale;

// Raw resource ids of the upscaling shaders.
public final class UpscaleIds {

    /**
     * The two ids differ by two, so neither can be computed from the other.
     */
    public static final int e_upscaling_f = 2131689503;

    public static final int e_upscaling_v = 2131689505;
}
