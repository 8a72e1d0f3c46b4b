/*
 * Shows a terms page in a WebView, choosing the layout and status bar colour by whether the
 * configured template equals TEMPLATE05. onCreate picks the layout, reads the page address from an
 * Intent extra, then configures the WebView and loads that address. A progress dialog starts when
 * each page begins loading and is dismissed when the page finishes or when a load, HTTP or SSL
 * error is reported. shouldOverrideUrlLoading hands two URL prefixes to outside activities and
 * loads every other URL in the same WebView.
 */
package com.brarador.vexemphim.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.common.AndroidUtils;
import com.brarador.vexemphim.common.VXPConstants;
import com.brarador.vexemphim.config.VXPDefaultConfig;

public class VXPTermActivity extends BaseActivity {

    private WebView webView;
    /**
     * Keeps its initial value unless the launching Intent carries the extra.
     */
    private String termsUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (VXPDefaultConfig.getConfig().getTemplate().compareTo(VXPConstants.TEMPLATE.TEMPLATE05.getValue()) == 0) {
            setFullScreen(getResources().getColor(R.color.vxp_black_transparent_8));
            setContentView(R.layout.vxp_activity_term_template05);
        }
        else {
            setFullScreen(Color.TRANSPARENT);
            setContentView(R.layout.vxp_activity_term);
        }
        // The extra must be read first because initWebView loads termsUrl as its last step.
        readIntentExtras();
        initWebView();
    }

    private void readIntentExtras() {
        if (getIntent() != null && getIntent().hasExtra(Application.skCExn(""))) {
            termsUrl = getIntent().getStringExtra(Application.skCExn(""));
        }
    }

    private void initWebView() {
        initTitleBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, the llStatusBar view is sized to the status bar height to
            // reserve that strip at the top.
            findViewById(R.id.llStatusBar).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtils.getStatusBarHeight(this)));
        }
        webView = (WebView) findViewById(R.id.webView);

        webView.getSettings().setUseWideViewPort(true);
        // File access is turned off for this WebView, and the wide viewport lets pages that
        // declare a viewport width use it.
        webView.getSettings().setAllowFileAccess(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start shows the dialog, and every error callback below dismisses it so
                // it does not stay up after a failed load.
                startProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                finishProgressDialog();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                finishProgressDialog();
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                finishProgressDialog();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                finishProgressDialog();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Calling the superclass leaves the SSL error to WebViewClient's default handling,
                // which cancels the load; the dialog is dismissed either way.
                super.onReceivedSslError(view, handler, error);
                finishProgressDialog();
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs with either of two prefixes read through Application.skCExn are sent out in
                // an Intent whose action is read the same way; returning true keeps the WebView
                // from loading them.
                if (url.startsWith(Application.skCExn(""))) {
                    Intent intent = new Intent(Application.skCExn(""), Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                else if (url.startsWith(Application.skCExn(""))) {
                    Intent intent = new Intent(Application.skCExn(""), Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // Every other URL is loaded in this same WebView instead of an outside app, and
                // returning true marks it as handled here.
                view.loadUrl(url);
                return true;
            }
        });
        // Loads the address from the Intent, and the client's callbacks above drive the progress
        // dialog for this and every later page.
        webView.loadUrl(termsUrl);
    }
}
