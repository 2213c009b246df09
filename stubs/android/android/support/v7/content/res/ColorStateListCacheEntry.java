// Stand-in for the support library's color state list cache entry, which AppCompatResources holds as
// a nested class and so can't be taken from the library: the list and the configuration it was
// inflated under.
package android.support.v7.content.res;

import android.content.res.ColorStateList;
import android.content.res.Configuration;

final class ColorStateListCacheEntry {
    final ColorStateList value;
    final Configuration configuration;

    ColorStateListCacheEntry(ColorStateList value, Configuration configuration) {
        this.value = value;
        this.configuration = configuration;
    }
}
