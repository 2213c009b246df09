/*
 * Helpers for forum list screens: opening a URL in an external app, styling article titles,
 * mapping a board index to a board name and building a device id. Title styling chains
 * buildTitleWithCount to buildTitle to buildCountTitle to highlightTitle. The hit-count text is
 * parsed into a number that picks the title color, search terms are highlighted, and a bracketed
 * comment count is appended in its own color.
 */
package com.zenvalia.android.mlbpark.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.UUID;

public class ForumUtil {

    public static void openUrl(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW lets the system choose the app. If none can handle the URL, startActivity
        // throws ActivityNotFoundException to the caller.
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    public static SpannableStringBuilder buildTitleWithCount(String title, String hits, String searchString, int count) {
        String commentCount = null;
        // Counts of zero or less give no suffix: 5 becomes "[5]", while 0 becomes null.
        if (count > 0) {
            commentCount = "[" + count + "]";
        }
        return buildTitle(title, hits, searchString, commentCount);
    }

    public static SpannableStringBuilder buildTitle(String title, String hits, String searchString, String commentCount) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(buildCountTitle(title, hits, searchString));
        // The count text is appended after a space and colored over its full length. A null or
        // empty count skips this step.
        if (commentCount != null && commentCount.length() > 0) {
            ssb.append(" ");
            SpannableString countSpan = new SpannableString(commentCount);
            countSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F02")), 0, commentCount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(countSpan);
        }
        return ssb;
    }

    public static SpannableString buildCountTitle(String title, String countText, String searchString) {
        int count = 0;
        try {
            // Thousands separators are stripped, so "1,234" gives 1234. Null or non-numeric text
            // leaves the count at 0, which means no count color is applied.
            count = Integer.valueOf(countText.replaceAll(",", ""));
        } catch (Exception e) {
        }
        return highlightTitle(title, count, searchString);
    }

    // Colors the title by count range and highlights each space-separated search term
    public static SpannableString highlightTitle(String title, int count, String searchString) {
        SpannableString span = new SpannableString(title);
        String color = "";
        // There are three disjoint ranges: 3000 to 5999, 6000 to 8999, and 9000 and up. Each picks
        // its own color and bolds the whole title, while a count below 3000 leaves the title
        // plain.
        if (count >= 3000 && count < 6000) {
            color = "#238420";
        }
        if (count >= 6000 && count < 9000) {
            color = "#3a6ea5";
        }
        if (count >= 9000) {
            color = "#db2e47";
        }
        if (!color.equals("")) {
            span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (searchString != null && searchString.length() > 0) {
            // Splitting on single spaces leaves empty terms where spaces repeat. They are skipped
            // below, because an empty term would match at the same position forever and never
            // advance start.
            String search[] = searchString.split(" ");
            for (int i = 0; i < search.length; i++) {
                String term = search[i];
                if (term.length() == 0) {
                    continue;
                }
                int start = 0;
                while (true) {
                    // Matching is case-insensitive because both sides are uppercased. Each match
                    // is colored and bolded, and the search resumes after it, so matches never
                    // overlap. For example, "Kim vs kim" with the term "kim" marks positions 0 and
                    // 7.
                    int pos = span.toString().toUpperCase().indexOf(term.toUpperCase(), start);
                    if (pos == -1) {
                        break;
                    }
                    span.setSpan(new ForegroundColorSpan(Color.RED), pos, pos + term.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    span.setSpan(new StyleSpan(Typeface.BOLD), pos, pos + term.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    start = pos + term.length();
                }
            }
        }
        return span;
    }

    public static String getBbsName(int id) {
        String bbsId = "bullpen";
        // Indexes 1 and 3 both give "kbotown". Index 2 and any unlisted index fall back to
        // "bullpen".
        switch (id) {
            case 0:
                bbsId = "mlbtown";
                break;
            case 1:
                bbsId = "kbotown";
                break;
            case 3:
                bbsId = "kbotown";
                break;
            case 4:
                bbsId = "bullpen";
                break;
        }
        return bbsId;
    }

    // Builds a stable per-device id from the build host, serial and Android id
    public static String getDeviceUuid(Context context) {
        String hostPart = "#238420" + Build.HOST;
        String serialPart = "#3a6ea5" + Build.SERIAL;
        long androidIdHash = ("#db2e47" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).hashCode();
        // The hash of the prefixed Android id becomes the most significant half of the UUID, and
        // the host and serial string hashes are combined into the least significant half. The same
        // inputs therefore always give the same id.
        UUID deviceUuid = new UUID(androidIdHash, (long) hostPart.hashCode() << 32 | serialPart.hashCode());
        return deviceUuid.toString();
    }

}
