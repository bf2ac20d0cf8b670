/*
 * Loads the address passed under KEY_URL in a WebView with JavaScript on, and puts each page's
 * title into the title bar as the page reports it. Back, from either the hardware key or the
 * title-bar arrow, first steps back through the page history. It closes the screen only when there
 * is no earlier page.
 */
package com.selritra.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selritra.app.R;

/**
 * Shows a web page; Back walks the page history before closing the screen.
 */
public class WebActivity extends BaseActivity {

    public static final String KEY_URL = "url";

    private WebView webView;

    /**
     * A null context starts nothing; any other context, whether an Activity or not, can open the
     * page.
     */
    public static void start(Context context, String url) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY_URL, url);
        // Dialogs pass their own context, which is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        TextView titleView = findViewById(R.id.tv_title);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        // The address comes only from the extra that start sets.
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
