package app.ui.cardview;

// Style resource ids used by the card view.
public final class CardViewStyles {

    /**
     * These values must equal the style ids the resource build assigns.
     */
    public static final int Base_CardView = 2131820555;

    public static final int CardView = 2131820741;

    public static final int CardView_Dark = 2131820742;

    public static final int CardView_Light = 2131820743;
}
