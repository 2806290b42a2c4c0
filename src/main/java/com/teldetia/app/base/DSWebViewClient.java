/*
 * Routes WebView navigation for a DSWebFragment and reports the url of each page start to it.
 */
package com.teldetia.app.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DSWebViewClient extends WebViewClient {
    protected DSWebFragment webFragment;

    public DSWebViewClient(DSWebFragment webFragment) {
        this.webFragment = webFragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webFragment.setUrlStack(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.contains("youqianapp://")) {
            Intent url_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("editbusiness://"));
            webFragment.startActivity(url_intent);
        } else {
            view.loadUrl(url);
        }
        return true;
    }
}
