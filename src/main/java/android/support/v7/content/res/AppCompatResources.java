/*
 * Resolves a color state list resource for a context. From API 23 (M) the context resolves it
 * itself. Earlier versions first look in a static per-context cache keyed by resource id, then
 * inflate the XML with the context's theme and cache the result, and finally fall back to
 * ContextCompat. A cached entry counts only while the context's configuration still equals the one
 * it was stored under, and one lock guards every cache read and write.
 */
package android.support.v7.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class AppCompatResources
{
    /**
     * One TypedValue per thread, reused by isColorInt() so it does not allocate on every lookup.
     */
    private static final ThreadLocal<TypedValue> TL_TYPED_VALUE = new ThreadLocal<TypedValue>();
    /**
     * Weakly keyed by context so entries go away with the context; all access holds the lock
     * sColorStateCacheLock.
     */
    private static final WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>> sColorStateCaches =
            new WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>>(0);
    private static final Object sColorStateCacheLock = new Object();

    public static ColorStateList getColorStateList(Context context, int resId)
    {
        // Context.getColorStateList exists from API 23 and applies the theme there, so the cache
        // and inflater are needed only below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return context.getColorStateList(resId);
        ColorStateList colorStateList = getCachedColorStateList(context, resId);
        if (colorStateList != null)
            return colorStateList;
        colorStateList = inflateColorStateList(context, resId);
        if (colorStateList != null)
        {
            addColorStateListToCache(context, resId, colorStateList);
            return colorStateList;
        }
        // Reached when the id holds a plain color value or inflation failed, since both make
        // inflateColorStateList return null.
        return ContextCompat.getColorStateList(context, resId);
    }

    private static ColorStateList inflateColorStateList(Context context, int resId)
    {
        // A color literal has no XML to parse, so null here sends getColorStateList straight to
        // the ContextCompat fallback.
        if (isColorInt(context, resId))
            return null;
        Resources resources = context.getResources();
        XmlResourceParser xml = resources.getXml(resId);
        try
        {
            return AppCompatColorStateListInflater.createFromXml(resources, xml, context.getTheme());
        }
        catch (Exception e)
        {
            // Any parse or I/O failure becomes null, so the caller falls back to ContextCompat
            // instead of throwing.
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        }
        finally
        {
            // Runs on success and on failure alike, so the parser is closed on every path after
            // getXml.
            xml.close();
        }
    }

    private static ColorStateList getCachedColorStateList(Context context, int resId)
    {
        synchronized (sColorStateCacheLock)
        {
            SparseArray<ColorStateListCacheEntry> entries = sColorStateCaches.get(context);
            if ((entries != null) && (entries.size() > 0))
            {
                ColorStateListCacheEntry entry = entries.get(resId);
                if (entry != null)
                {
                    // After a rotation or locale change the configuration no longer equals the
                    // stored one, so the stale entry is removed and null forces a fresh inflate.
                    if (entry.configuration.equals(context.getResources().getConfiguration()))
                        return entry.value;
                    entries.remove(resId);
                }
            }
            return null;
        }
    }

    private static void addColorStateListToCache(Context context, int resId, ColorStateList colorStateList)
    {
        synchronized (sColorStateCacheLock)
        {
            SparseArray<ColorStateListCacheEntry> entries = sColorStateCaches.get(context);
            if (entries == null)
            {
                entries = new SparseArray<ColorStateListCacheEntry>();
                sColorStateCaches.put(context, entries);
            }
            // If the id is not larger than every key already present, SparseArray.append falls
            // back to put, so an id already cached is replaced rather than duplicated.
            entries.append(resId, new ColorStateListCacheEntry(colorStateList, context.getResources().getConfiguration()));
        }
    }

    // true for color resources
    private static boolean isColorInt(Context context, int resId)
    {
        Resources resources = context.getResources();
        TypedValue value = getTypedValue();
        // Passing true follows references to the final value, so an alias that points at a color
        // literal also counts as a color.
        resources.getValue(resId, value, true);
        return (value.type >= TypedValue.TYPE_FIRST_COLOR_INT) && (value.type <= TypedValue.TYPE_LAST_COLOR_INT);
    }

    private static TypedValue getTypedValue()
    {
        // Each thread keeps its own instance, so getValue calls on different threads never write
        // into the same TypedValue.
        TypedValue value = TL_TYPED_VALUE.get();
        if (value == null)
        {
            value = new TypedValue();
            TL_TYPED_VALUE.set(value);
        }
        return value;
    }
}
