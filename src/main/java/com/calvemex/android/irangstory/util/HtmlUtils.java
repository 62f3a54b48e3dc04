package com.calvemex.android.irangstory.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlUtils {
    /**
     * Literal, non-regex replace of every match. Inserted text is not rescanned, so "a&b" with "&"
     * to "&amp;" gives "a&amp;b". sch must be non-empty or the recursion never shortens str.
     */
    public static String replaceAll(String str, String sch, String rpl) {
        int idx = str.indexOf(sch);
        StringBuffer sf = new StringBuffer();
        if (idx >= 0) {
            sf.append(str.substring(0, idx));
            sf.append(rpl);
            if (idx + sch.length() < str.length()) {
                sf.append(replaceAll(str.substring(idx + sch.length(), str.length()), sch, rpl));
            }
        } else {
            return str;
        }
        return sf.toString();
    }

    public static Spanned fromHtml(String src){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            // Legacy mode on N and later keeps the behaviour of the one-argument call.
            return Html.fromHtml(src);
        }

        return Html.fromHtml(src, Html.FROM_HTML_MODE_LEGACY);
    }
}
