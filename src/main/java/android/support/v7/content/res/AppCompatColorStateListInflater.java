/*
 * Parses a color state list XML resource into a ColorStateList. createFromXml moves the parser to
 * the root start tag, and createFromXmlInner checks that the root is a selector. inflate then
 * reads each direct item child. For each item it reads the color and alpha through theme-aware
 * attribute lookup, turns every other attribute into a state entry (with a negative id when the
 * value is false), and multiplies the color's alpha by the alpha factor. The collected colors and
 * state specs are copied into arrays of exact length for the result.
 */
package android.support.v7.content.res;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.appcompat.R;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class AppCompatColorStateListInflater
{
    /**
     * The parser must sit before the root element; a document with no start tag at all throws
     * instead of returning an empty list.
     */
    public static ColorStateList createFromXml(Resources resources, XmlPullParser parser, Resources.Theme theme)
        throws IOException, XmlPullParserException
    {
        AttributeSet attributeSet = Xml.asAttributeSet(parser);
        int type;
        do
        {
            // Skips text and other events until the first start tag or the end of the document.
            type = parser.next();
            if ((type == XmlPullParser.START_TAG) || (type == XmlPullParser.END_DOCUMENT))
                break;
        }
        while (true);
        if (type != XmlPullParser.START_TAG)
            throw new XmlPullParserException("No start tag found");
        return createFromXmlInner(resources, parser, attributeSet, theme);
    }

    private static ColorStateList createFromXmlInner(Resources resources, XmlPullParser parser, AttributeSet attributeSet, Resources.Theme theme)
        throws IOException, XmlPullParserException
    {
        String name = parser.getName();
        // Any root element other than selector is rejected with the parser position in the
        // message.
        if (!name.equals("selector"))
            throw new XmlPullParserException(parser.getPositionDescription() + ": invalid color state list tag " + name);
        return inflate(resources, parser, attributeSet, theme);
    }

    private static ColorStateList inflate(Resources resources, XmlPullParser parser, AttributeSet attributeSet, Resources.Theme theme)
        throws IOException, XmlPullParserException
    {
        // Only <item> tags directly under the selector are read; deeper tags are skipped. The loop
        // ends at the selector's own end tag, which sits above innerDepth, or at the end of
        // the document.
        int innerDepth = parser.getDepth() + 1;
        // Both arrays start with room for 20 items and are reassigned from append's return value,
        // because append may hand back a different array once capacity runs out.
        int[][] stateSpecList = new int[20][];
        int[] colorList = new int[stateSpecList.length];
        int listSize = 0;
        int type;
        do
        {
            type = parser.next();
            if (type == XmlPullParser.END_DOCUMENT)
                break;
            int depth = parser.getDepth();
            // An end tag above innerDepth can only be the selector's own close, so parsing stops
            // there.
            if ((depth < innerDepth) && (type == XmlPullParser.END_TAG))
                break;
            if ((type == XmlPullParser.START_TAG) && (depth <= innerDepth) && (parser.getName().equals("item")))
            {
                TypedArray typedArray = obtainAttributes(resources, theme, attributeSet, R.styleable.ColorStateListItem);
                // An item with no color attribute falls back to magenta.
                int baseColor = typedArray.getColor(R.styleable.ColorStateListItem_android_color, Color.MAGENTA);
                float alphaMod = 1.0F;
                // android:alpha wins when both alpha attributes are present; with neither, the
                // factor stays 1.0 and the color is unchanged.
                if (typedArray.hasValue(R.styleable.ColorStateListItem_android_alpha))
                    alphaMod = typedArray.getFloat(R.styleable.ColorStateListItem_android_alpha, 1.0F);
                else if (typedArray.hasValue(R.styleable.ColorStateListItem_alpha))
                    alphaMod = typedArray.getFloat(R.styleable.ColorStateListItem_alpha, 1.0F);
                // The TypedArray is recycled before the raw attributes are scanned, since only the
                // AttributeSet is needed from here on.
                typedArray.recycle();
                int stateCount = 0;
                int attributeCount = attributeSet.getAttributeCount();
                int[] stateSpec = new int[attributeCount];
                for (int index = 0; index < attributeCount; index++)
                {
                    int stateResId = attributeSet.getAttributeNameResource(index);
                    // color and alpha attributes are not states
                    if ((stateResId != android.R.attr.color) && (stateResId != android.R.attr.alpha)
                            && (stateResId != R.attr.alpha))
                    {
                        // A state that is false or has no boolean value is stored as its negated
                        // id; for example, state_pressed="false" becomes -state_pressed, meaning
                        // "not pressed".
                        if (!attributeSet.getAttributeBooleanValue(index, false))
                            stateResId = -stateResId;
                        stateSpec[stateCount] = stateResId;
                        stateCount++;
                    }
                }
                // The spec is cut to the states actually found; an item with only color and alpha
                // gets an empty spec, which matches any state.
                int[] trimmedStateSpec = StateSet.trimStateSet(stateSpec, stateCount);
                int color = modulateColorAlpha(baseColor, alphaMod);
                colorList = GrowingArrayUtils.append(colorList, listSize, color);
                stateSpecList = GrowingArrayUtils.append(stateSpecList, listSize, trimmedStateSpec);
                listSize++;
            }
        }
        while (true);
        // The working arrays may be longer than the item count, so exactly listSize entries are
        // copied out.
        int[] colors = new int[listSize];
        int[][] stateSpecs = new int[listSize][];
        System.arraycopy(colorList, 0, colors, 0, listSize);
        System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);
        return new ColorStateList(stateSpecs, colors);
    }

    private static TypedArray obtainAttributes(Resources resources, Resources.Theme theme, AttributeSet attributeSet, int[] attrs)
    {
        // Without a theme, attributes are resolved from resources alone and theme attribute
        // references are not applied.
        if (theme == null)
            return resources.obtainAttributes(attributeSet, attrs);
        return theme.obtainStyledAttributes(attributeSet, attrs, 0, 0);
    }

    private static int modulateColorAlpha(int color, float alphaMod)
    {
        // Example: color 0x80FF0000 has alpha 128; with alphaMod 0.5, round(64.0) = 64, giving
        // 0x40FF0000.
        return ColorUtils.setAlphaComponent(color, Math.round(Color.alpha(color) * alphaMod));
    }
}
