/*
 * Holds style resource ids as static final int constants, which Java inlines into callers at
 * compile time.
 */
package app.ui.attrs;

// Style resource ids for notification texts and widgets.
public final class TextStyles {

    /**
     * The five TextAppearance ids are consecutive, one for each notification text part.
     */
    public static final int TextAppearance_Compat_Notification = 2131820825;

    public static final int TextAppearance_Compat_Notification_Info = 2131820826;

    public static final int TextAppearance_Compat_Notification_Line2 = 2131820827;

    public static final int TextAppearance_Compat_Notification_Time = 2131820828;

    public static final int TextAppearance_Compat_Notification_Title = 2131820829;

    public static final int Widget_Compat_NotificationActionContainer = 2131821004;

    public static final int Widget_Compat_NotificationActionText = 2131821005;

    public static final int Widget_Support_CoordinatorLayout = 2131821052;
}
