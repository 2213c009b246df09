// Stand-in for the support library's attribute ids (its R.attr), which can't be had here under their
// short names: alpha points at the app's own alpha attribute.
package android.support.v7.b;

public final class b {
    public static final int alpha = com.zenvalia.android.mlbpark.R.attr.alpha;
}
