package app.ui.cardview;

// Dimension resource ids used by the card view.
public final class CardViewDimens {

    /**
     * These values must equal the ids the resource build assigns; change them only together.
     */
    public static final int cardview_default_radius = 2131165267;
    public static final int cardview_default_elevation = 2131165266;
    public static final int cardview_compat_inset_shadow = 2131165265;
}
