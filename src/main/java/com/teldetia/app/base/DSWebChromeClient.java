/*
 * Forwards WebView load progress to the owning DSWebFragment's action-bar progress bar. Values
 * below 100 are shown as they come, e.g. 42, and 100 or more resets the bar.
 */
package com.teldetia.app.base;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class DSWebChromeClient extends WebChromeClient {
    protected DSWebFragment webFragment;

    public DSWebChromeClient(DSWebFragment webFragment) {
        this.webFragment = webFragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if(newProgress >= 100) {
            webFragment.resetActionBarProgress();
        } else {
            webFragment.setActionBarProgressValue(newProgress);
        }
    }
}
