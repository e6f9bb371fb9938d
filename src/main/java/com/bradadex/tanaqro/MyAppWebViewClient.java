/*
 * A WebViewClient subclass that overrides nothing and keeps the default behaviour.
 */
package com.bradadex.tanaqro;

import android.webkit.WebViewClient;

public class MyAppWebViewClient extends WebViewClient {
}
