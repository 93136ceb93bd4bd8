/*
 * Shows the help page by inflating the webview layout and having its WebView load the address held
 * in the helpURL string resource.
 */
package com.draverio.tipicusveritas;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class HelpActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);

        WebView webView = findViewById(R.id.webView);
        webView.loadUrl(getResources().getString(R.string.helpURL));
    }
}
