/*
 * open writes the PolicyParams into the intent's extras, and onCreate reads them back, titles the
 * screen and loads the URL for the default locale into a WebView made in code.
 */
package com.prisario.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

/**
 * Shows the privacy policy page that PolicyParams gives.
 */
public class PrivacyPolicyActivity extends Activity {
    private WebView webView;

    public static void open(Activity activity, PolicyParams params) {
        Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
        params.writeTo(intent);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PolicyParams params = PolicyParams.readFrom(getIntent());
        if (params.getTitle() != null) {
            setTitle(params.getTitle());
        }
        webView = new WebView(this);
        // With a WebViewClient set, links open inside this view instead of in another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = params.getUrl(Locale.getDefault());
        // Without a URL the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Frees the WebView's resources as the screen closes.
            webView.destroy();
        }
        super.onDestroy();
    }
}
