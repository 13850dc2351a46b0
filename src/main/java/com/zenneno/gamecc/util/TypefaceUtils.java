/*
 * Supplies icon glyph strings for a bundled icon font, loads that font from assets once and caches
 * it in a static field, and measures text widths for digit counters. getMaxDigits and getWidth
 * work as a pair: the digit count of the largest value gives how many zeros to measure, and that
 * width fits every counter in a view's font. setOcticons applies the cached font, so the icon
 * constants render as icons and not as unknown characters.
 */
package com.zenneno.gamecc.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.Arrays;

public class TypefaceUtils {

    /**
     * Filled lazily by getOcticons and shared by every caller for as long as the class stays
     * loaded.
     */
    private static Typeface OCTICONS;

    /**
     * Private-use code points that appear as icons only in a TextView using the octicons typeface.
     */
    public static final String ICON_ADD_MEMBER = "\uf21a";

    public static final String ICON_ADD = "\uf05d";

    public static final String ICON_BOOKMARK = "\uf07b";

    public static final String ICON_BROADCAST = "\uf030";

    public static final String ICON_CODE = "\uf010";

    public static final String ICON_COMMENT = "\uf22b";

    public static final String ICON_COMMIT = "\uf01f";

    public static final String ICON_CREATE = "\uf203";

    public static final String ICON_DELETE = "\uf204";

    public static final String ICON_EDIT = "\uf058";

    public static final String ICON_FOLLOW = "\uf21c";

    public static final String ICON_FORK = "\uf202";

    public static final String ICON_GIST = "\uf20e";

    public static final String ICON_ISSUE_CLOSE = "\uf228";

    public static final String ICON_ISSUE_COMMENT = "\uf229";

    public static final String ICON_ISSUE_OPEN = "\uf226";

    public static final String ICON_ISSUE_REOPEN = "\uf227";

    public static final String ICON_KEY = "\uf049";

    public static final String ICON_LOCK = "\uf06a";

    public static final String ICON_MERGE = "\uf023";

    public static final String ICON_MILESTONE = "\uf075";

    public static final String ICON_MIRROR_PRIVATE = "\uf225";

    public static final String ICON_MIRROR_PUBLIC = "\uf224";

    public static final String ICON_NEWS = "\uf234";

    public static final String ICON_PERSON = "\uf218";

    public static final String ICON_PRIVATE = "\uf26a";

    public static final String ICON_PUBLIC = "\uf201";

    public static final String ICON_PULL_REQUEST = "\uf222";

    public static final String ICON_PUSH = "\uf205";

    public static final String ICON_STAR = "\uf02a";

    public static final String ICON_TAG = "\uf015";

    public static final String ICON_TEAM = "\uf019";

    public static final String ICON_UPLOAD = "\uf20c";
    public static final String ICON_WATCH = "\uf04e";
    public static final String ICON_WIKI = "\uf207";

    /**
     * Get max digits required to render integers
     *
     * @return max digits
     */
    public static int getMaxDigits(int... integers) {
        // Starting at 1 means an empty argument list, zero or a negative value still counts as one
        // digit.
        int maxDigits = 1;
        // Digits are floor(log10(n)) + 1: for 120, log10 is about 2.08, the cast gives 2, and the
        // result is 3.
        for (int integer : integers)
            maxDigits = Math.max(maxDigits,
                    (int) Math.log10(integer) + 1);
        return maxDigits;
    }

    /**
     * Get octicons typeface
     *
     * @return octicon typeface
     */
    public static Typeface getOcticons(final Context context) {
        // The first call creates the typeface from assets; later calls return the cached one even
        // when a different context is passed.
        if (OCTICONS == null)
            OCTICONS = getTypeface(context, "octicons-regular-webfont.ttf");
        return OCTICONS;
    }

    /**
     * Get typeface from file in assets folder
     *
     * @return typeface
     */
    public static Typeface getTypeface(final Context context, final String fileName) {
        return Typeface.createFromAsset(context.getAssets(), fileName);
    }

    /**
     * Get width of given number of text characters using given view's text
     * paint
     *
     * @return width
     */
    public static int getWidth(final TextView view, final int numberOfCharacters) {
        Paint paint = new Paint();
        paint.setTypeface(view.getTypeface());
        paint.setTextSize(view.getTextSize());
        // A run of zeros measures the width of that many digit characters, for example 3 from
        // getMaxDigits.
        char[] numbers = new char[numberOfCharacters];
        Arrays.fill(numbers, '0');
        // The float width is rounded to the nearest whole pixel.
        return Math.round(paint.measureText(numbers, 0, numberOfCharacters));
    }

    /**
     * Set octicons typeface to given text views
     */
    public static void setOcticons(final TextView... views) {
        // Null or empty input returns before any font work, because the first view supplies the
        // context.
        if (views == null || views.length == 0)
            return;

        Typeface typeface = TypefaceUtils.getOcticons(views[0].getContext());
        for (TextView view : views)
            view.setTypeface(typeface);
    }
}
