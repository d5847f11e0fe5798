/*
 * Converts HTML to styled Spanned text, using the flag-taking Html.fromHtml on API 24 and newer
 * and the one-argument overload on older releases.
 */
package com.dradabex.kurzparkzonenwien.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class FromHtmlHelper {

    public static Spanned fromHtml(String html) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }else{
            return Html.fromHtml(html);
        }
    }
}
