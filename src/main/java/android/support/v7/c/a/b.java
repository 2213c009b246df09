package android.support.v7.c.a;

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

/**
 * Loads color state lists and caches the XML-inflated ones per context and configuration.
 */
public final class b
{
    /**
     * One TypedValue per thread, reused by d() so it does not allocate on every lookup.
     */
    private static final ThreadLocal a_3 = new ThreadLocal();
    /**
     * Weakly keyed by context so entries go away with the context; all access holds the lock c.
     */
    private static final WeakHashMap b = new WeakHashMap(0);
    private static final Object c = new Object();

    public static ColorStateList a(Context context, int resId)
    {
        // From API 23 the framework inflates themed color state lists itself.
        if (Build.VERSION.SDK_INT >= 23)
            return context.getColorStateList(resId);
        ColorStateList colorStateList = c(context, resId);
        if (colorStateList != null)
            return colorStateList;
        colorStateList = b(context, resId);
        if (colorStateList != null)
        {
            // Only lists inflated here are cached; framework fallback results are not.
            a(context, resId, colorStateList);
            return colorStateList;
        }
        return ContextCompat.getColorStateList(context, resId);
    }

    private static ColorStateList b(Context context, int resId)
    {
        // Plain color values are not XML files, so parsing is skipped and the framework resolves
        // them.
        if (d(context, resId))
            return null;
        Resources resources = context.getResources();
        XmlResourceParser xml = resources.getXml(resId);
        try
        {
            return a.a(resources, xml, context.getTheme());
        }
        catch (Exception e)
        {
            // Any parse failure returns null and the caller falls back to ContextCompat.
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        }
        finally
        {
            xml.close();
        }
    }

    private static ColorStateList c(Context context, int resId)
    {
        synchronized (c)
        {
            SparseArray entries = (SparseArray)b.get(context);
            if ((entries != null) && (entries.size() > 0))
            {
                c entry = (c)entries.get(resId);
                if (entry != null)
                {
                    // An entry is valid only for the configuration it was built under; stale
                    // entries are removed so the caller inflates again.
                    if (entry.b.equals(context.getResources().getConfiguration()))
                        return entry.a;
                    entries.remove(resId);
                }
            }
            return null;
        }
    }

    private static void a(Context context, int resId, ColorStateList colorStateList)
    {
        synchronized (c)
        {
            SparseArray entries = (SparseArray)b.get(context);
            if (entries == null)
            {
                entries = new SparseArray();
                b.put(context, entries);
            }
            entries.append(resId, new c(colorStateList, context.getResources().getConfiguration()));
            return;
        }
    }

    // true for color resources (TypedValue.TYPE_FIRST_COLOR_INT..TYPE_LAST_COLOR_INT)
    private static boolean d(Context context, int resId)
    {
        Resources resources = context.getResources();
        TypedValue value = a();
        resources.getValue(resId, value, true);
        return (value.type >= 28) && (value.type <= 31);
    }

    private static TypedValue a()
    {
        TypedValue value = (TypedValue)a_3.get();
        if (value == null)
        {
            value = new TypedValue();
            a_3.set(value);
        }
        return value;
    }
}
