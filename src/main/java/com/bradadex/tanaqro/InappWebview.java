/*
 * Opens the "url" extra of the launching intent in a WebView with a progress bar. Web links stay
 * in the view unless their host is bradadex.com or a subdomain, which makes the activity finish
 * with RESULT_OK and that URL. Links with other schemes go to whichever app handles them. Back
 * moves through page history before leaving, and the close menu item finishes without setting a
 * result.
 */
package com.bradadex.tanaqro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

public class InappWebview extends ActionBarActivity {

    private WebView inappWebView;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inapp_webview);
        this.inappWebView = (WebView) this.findViewById(R.id.activity_inapp_webview_web);
        this.progressBar = (ProgressBar) this.findViewById(R.id.inapp_webview_progressBar);

        // Sets the bar's level from 0 to 100 here, while the client's page start and finish hooks
        // below show and hide it.
        inappWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });

        WebSettings inappWebSetting = inappWebView.getSettings();
        inappWebSetting.setJavaScriptEnabled(true);
        inappWebSetting.setDomStorageEnabled(true);
        inappWebSetting.setAppCacheEnabled(true);
        inappWebSetting.setSupportMultipleWindows(true);

        inappWebView.loadUrl(getIntent().getStringExtra("url"));

        inappWebView.setWebViewClient(new InappWebviewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself, so it is cleared
                // only when the view should load the page or when the hand-off fails.
                boolean result = true;

                Uri parsed_url = Uri.parse(url);

                // Only these schemes count as pages, so a link such as "mailto:" or "tel:" falls
                // to the else branch.
                if (url.startsWith("file:") || url.startsWith("http:") || url.startsWith("https:")) {
                    String host = parsed_url.getHost();
                    // A bradadex.com link closes this screen instead of loading.
                    if( isBradadexHost(host) ) {
                        // 返り値のインテントを作ります
                        Intent intent = new Intent();

                        // インテントにデータを書き込みます
                        Bundle extras = new Bundle();
                        extras.putString("key.url", url);
                        extras.putInt("key.intData", 123456789);
                        intent.putExtras(extras);

                        // The caller receives the tapped URL under "key.url".
                        InappWebview.this.setResult(RESULT_OK, intent);
                        InappWebview.this.closeWindow();
                    } else {
                        // Other web hosts return false, so the WebView loads them in place.
                        result = false;
                    }
                } else {
                    // Stops the current load and offers the URL to the system as an ACTION_VIEW
                    // intent.
                    InappWebview.this.inappWebView.stopLoading();
                    Intent intent = new Intent(Intent.ACTION_VIEW, parsed_url);
                    // If no app can take the intent, startActivity throws. A toast is shown, the
                    // error is logged, and false lets the WebView try the URL itself.
                    try {
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(InappWebview.this.getApplicationContext(), "App not installed", Toast.LENGTH_LONG).show();
                        Log.e("AlIntent", "Error starting an intent: " + e.toString());
                        result = false;
                    }
                }
                return result;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar is shown when each page starts and hidden when it finishes.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only when there is no earlier page does Back fall through to the default, which closes
        // the activity.
        if (inappWebView.canGoBack()) {
            inappWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.inapp_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the close button acts, but every item returns true as handled.
        switch (item.getItemId()) {
            case R.id.closeButton:
                this.closeWindow();
                break;
            default:
                break;
        }
        return true;
    }

    // Matches bradadex.com and its subdomains only; the leading dot keeps a host
    // like "xbradadex.com" from matching.
    static boolean isBradadexHost(String host) {
        // A null host returns false rather than throwing.
        return host != null && (host.equals("bradadex.com") || host.endsWith(".bradadex.com"));
    }

    /**
     * Used by both the host check and the close button, and keeps any result already set.
     */
    private void closeWindow() {
        this.finish();
    }
}
