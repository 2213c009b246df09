// Stand-in for the support library's styleables (its R.styleable), which can't be had here under
// their short names: the attributes of a color state list's item, in ascending id order.
package android.support.v7.b;

public final class k {
    public static final int[] ColorStateListItem = { android.R.attr.color, android.R.attr.alpha, b.alpha };
    public static final int ColorStateListItem_android_color = 0;
    public static final int ColorStateListItem_android_alpha = 1;
    public static final int ColorStateListItem_alpha = 2;
}
