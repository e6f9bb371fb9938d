/*
 * Hosts the main WebView: it enables JavaScript and DOM storage, exposes the CacheManager
 * singleton to page scripts, and loads the home URL. Off-site http(s) links go to InappWebview
 * through startActivityForResult, and a RESULT_OK reply's "key.url" is loaded back here.
 */
package com.bradadex.tanaqro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

public class MainActivity extends Activity {

    private WebView mainWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.mainWebView = this.findViewById(R.id.activity_main_web);

        mainWebView.getSettings().setJavaScriptEnabled(true);
        mainWebView.getSettings().setDomStorageEnabled(true);
        // Registered before the loadUrl at the end of onCreate, so the first page already sees it.
        mainWebView.addJavascriptInterface(CacheManager.getInstance(), "CacheManager");

        mainWebView.setWebViewClient(new MyAppWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String host = Uri.parse(url).getHost();
                // http and https links to hosts other than bradadex.com open in InappWebview.
                if ((url.startsWith("http:") || url.startsWith("https:"))
                        && !InappWebview.isBradadexHost(host)) {
                    startActivityForResult(new Intent(MainActivity.this, InappWebview.class).putExtra("url", url), 0);
                    return true;
                }
                // False lets this WebView load the URL itself; that covers own-host links and
                // every non-http scheme.
                return false;
            }
        });
        mainWebView.loadUrl(getString(R.string.home_url));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A non-OK result leaves the current page untouched.
            mainWebView.loadUrl(data.getStringExtra("key.url"));
        }
    }
}
