/*
 * Shows a web page inside the app. The title and address come from the launching intent's "TITLE"
 * and "URL" extras. A WebView loads the address while a progress layout reports the percentage
 * loaded. A load error hides the progress layout and shows the error text in a short toast.
 */
package com.zenlabex.bustracker.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlabex.bustracker.R;

/**
 * A WebView-based activity that loads the URL passed in the intent extras.
 */
public class WebViewActivity extends BaseToolbarActivity {

    WebView webView;
    ProgressBar progressBar;
    TextView progressPercent;
    View progressLayout = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_webview;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = null;
        String url = null;
        // With no extras, both title and url stay null, so the title is set to null and nothing is
        // loaded.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            title = b.getString("TITLE");
            url = b.getString("URL");
        }
        setTitle(title);
        progressLayout = findViewById(R.id.progress);
        progressBar = findViewById(R.id.progress_bar);
        progressPercent = findViewById(R.id.progress_percent);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);

        // A null or empty URL skips both clients and the load, leaving the WebView untouched.
        if (!TextUtils.isEmpty(url)) {
            // Captured here because, inside the anonymous client below, this refers to the client,
            // while the toast needs the activity as its context.
            Activity activity = this;
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progressBar.setProgress(newProgress);
                    // Progress runs from 0 to 100; for example, 42 is shown as "42%".
                    progressPercent.setText(String.format("%s%%", newProgress));
                    // Only full progress hides the progress layout and shows the WebView; any
                    // lower value shows the progress layout again.
                    if (newProgress == 100) {
                        progressLayout.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    } else {
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                }
            });


            webView.setWebViewClient(new WebViewClient() {
                @SuppressLint("NewApi")
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(activity, error.getDescription(), Toast.LENGTH_SHORT).show();
                }
            });
            webView.loadUrl(url);
        }
    }


}
