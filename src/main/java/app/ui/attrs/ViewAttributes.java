/*
 * Holds attribute resource ids as static final int constants, which Java inlines into callers at
 * compile time, so a changed value reaches only code that is recompiled. The ids cover view alpha,
 * the coordinator layout style and its child layout parameters, font provider and font face
 * settings, the status bar background and ttcIndex.
 */
package app.ui.attrs;

// Attribute resource ids used by layouts and font providers.
public final class ViewAttributes {

    public static final int alpha = 2130968615;

    public static final int coordinatorLayoutStyle = 2130968757;

    public static final int fontProviderAuthority = 2130968817;

    public static final int fontProviderCerts = 2130968818;

    public static final int fontProviderFetchStrategy = 2130968819;

    public static final int fontProviderFetchTimeout = 2130968820;

    public static final int fontProviderPackage = 2130968821;

    public static final int fontProviderQuery = 2130968822;

    public static final int fontStyle = 2130968823;

    public static final int fontVariationSettings = 2130968824;

    public static final int fontWeight = 2130968825;

    /**
     * font is declared after the other font attributes but has a lower id, so declaration order
     * does not follow id order.
     */
    public static final int font = 2130968815;

    public static final int keylines = 2130968871;

    public static final int layout_anchor = 2130968876;

    public static final int layout_anchorGravity = 2130968877;

    public static final int layout_behavior = 2130968878;

    public static final int layout_dodgeInsetEdges = 2130968881;

    public static final int layout_insetEdge = 2130968882;

    public static final int layout_keyline = 2130968883;

    public static final int statusBarBackground = 2130968980;

    public static final int ttcIndex = 2130969079;
}
