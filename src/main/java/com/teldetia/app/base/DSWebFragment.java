/*
 * Shows a web page in a WebView wrapped by a pull-to-refresh view whose pulling is disabled.
 * onCreate reads the "title" and "url" arguments, and onViewCreated finds the views and configures
 * the WebView and its clients. onActivityCreated then sets the title and loads the url, so loadUrl
 * depends on both earlier steps. DSWebChromeClient and DSWebViewClient call back into this
 * fragment to drive the action-bar progress bar and the url label. A non-empty "title" argument
 * takes precedence over page titles.
 */
package com.teldetia.app.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.teldetia.app.DSActionBar;
import com.teldetia.library.R;
import com.teldetia.util.DSEnvironment;
import com.teldetia.util.DSUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;

public class DSWebFragment extends DSFragment {
    protected PullToRefreshWebView pullToRefreshWebView;
    protected WebView webView;
    protected TextView urlTextView;
    protected String customTitle;
    protected String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleArgments();
    }

    /**
     * "url" is URL-decoded as UTF-8, e.g. "a%2Fb%3Fc%3D1" becomes "a/b?c=1"; if the charset is
     * unsupported, the raw string is kept. Without arguments, both fields stay null.
     */
    protected void handleArgments() {
        Bundle args = getArguments();
        if(args != null) {
            customTitle = getStringParam("title");
            String urlString = getStringParam("url");
            if(!TextUtils.isEmpty(urlString)) {
                try {
                    url = URLDecoder.decode(urlString, "utf-8");
                } catch(UnsupportedEncodingException ex) {
                    url = urlString;
                }
            }
        }
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.ds_web_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setActionBarProgressType(DSActionBar.ProgressBarType.HORIZONTAL);
        pullToRefreshWebView = (PullToRefreshWebView) view.findViewById(R.id.webview);
        pullToRefreshWebView.setScrollingWhileRefreshingEnabled(true);
        pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Mode DISABLED turns off pull gestures; every later setting and load applies to the inner
        // WebView taken here.
        webView = pullToRefreshWebView.getRefreshableView();

        urlTextView = (TextView) view.findViewById(R.id.url);
        urlTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the url label shows its full text in a dialog whose positive button
                // copies it to the clipboard and confirms with a toast.
                final String text = ((TextView) v).getText().toString();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(text);
                builder.setPositiveButton("复制到剪贴板", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DSUtils.copy2ClipBoard(getActivity(), text);
                        Toast.makeText(getActivity(), "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setCancelable(true);
                builder.show();
            }
        });
        // The label starts hidden, but setUrlStack still updates its text on each page start.
        urlTextView.setVisibility(View.GONE);
        initWebView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(customTitle);
        loadUrl();
    }

    protected DSWebChromeClient createWebChromeClient() {
        return new DSWebChromeClient(this) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Page titles reach the action bar only when no "title" argument was given.
                if (TextUtils.isEmpty(customTitle)) {
                    setTitle(title);
                }
            }
        };
    }

    protected DSWebViewClient createWebViewClient() {
        return new DSWebViewClient(this);
    }

    /**
     * Called from DSWebViewClient.onPageStarted with the url of the page that is starting to load.
     */
    void setUrlStack(String url) {
        urlTextView.setText(url);
    }

    public void loadUrl() {
        // Appends "youqian" to the current user agent string, so the suffix goes out with this
        // WebView's requests.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + "youqian");
        webView.loadUrl(url);
    }

    @SuppressLint("NewApi")
    protected void initWebView() {
        WebSettings settings = webView.getSettings();
        webView.setWebChromeClient(createWebChromeClient());
        webView.setWebViewClient(createWebViewClient());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // On API 11 and later the JavaScript interface named "searchBoxJavaBridge_" is removed.
        // Automatic image loading is on for API 19 and later and off below.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        if (Build.VERSION.SDK_INT >= 19) webView.getSettings().setLoadsImagesAutomatically(true);
        else webView.getSettings().setLoadsImagesAutomatically(false);
        setupWebSettings(settings);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void setupWebSettings(WebSettings settings) {
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setSaveFormData(false);
        settings.setAllowFileAccess(true);
        settings.setSavePassword(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= 16) {
            Class<?> clazz = settings.getClass();
            // On API 16 and later, these two setters are looked up by reflection and called with
            // false. Any lookup or call failure is ignored, which leaves the WebView default in
            // place.
            for (String name : new String[]{"setAllowUniversalAccessFromFileURLs", "setAllowFileAccessFromFileURLs"}) {
                try {
                    Method method = clazz.getMethod(name, boolean.class);
                    if (method != null) {
                        method.invoke(settings, false);
                    }
                } catch (Exception e) {
                }
            }
        }
        if (DSEnvironment.isDebug()) {
            try {
                // In debug builds this switches on WebView remote debugging. invoke gets a null
                // receiver because the method is static, and any failure is ignored.
                Method m = WebView.class.getMethod("setWebContentsDebuggingEnabled", Boolean.TYPE);
                m.invoke(null, Boolean.TRUE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * This and the two progress helpers below do nothing while actionBar() returns null.
     */
    public void setActionBarProgressType(DSActionBar.ProgressBarType progressBarType) {
        if (actionBar() != null) {
            actionBar().setProgressBarType(progressBarType);
        }
    }

    public void setActionBarProgressValue(int progress) {
        if (actionBar() != null) {
            actionBar().setProgressValue(progress);
        }
    }

    public void resetActionBarProgress() {
        if (actionBar() != null) {
            actionBar().resetProgressBar();
        }
    }
}
