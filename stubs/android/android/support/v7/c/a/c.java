// Stand-in for the support library's color state list cache entry, which can't be had here under its
// short name: the list and the configuration it was inflated under.
package android.support.v7.c.a;

import android.content.res.ColorStateList;
import android.content.res.Configuration;

final class c {
    final ColorStateList a;
    final Configuration b;

    c(ColorStateList a, Configuration b) {
        this.a = a;
        this.b = b;
    }
}
