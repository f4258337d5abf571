/*
 * Keeps link navigation inside the given WebView by loading each non-null URL there itself.
 */
package com.obvarex.android.familytrackerbd;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AlipayWebViewClient extends WebViewClient {

     final AlipayActivity activity;
    AlipayWebViewClient(AlipayActivity act) {
        activity = act;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null) {
            view.loadUrl(url);
        }
        // Returning true marks the load as handled, also for a null URL, which is then ignored.
        return true;
    }
}
