/*
 * Empties the container of all child views, then destroys the web view if one is given.
 */
package com.selveno.sunnyscope.util;

import android.webkit.WebView;
import android.widget.FrameLayout;

public class WebViewUtil {
    public static void destoryWebview(FrameLayout fl, WebView wb){
        fl.removeAllViews();
        if (wb != null) {
            wb.destroy();
        }
    }
}
