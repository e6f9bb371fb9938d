/*
 * Adds nothing to WebViewClient, and InappWebview overrides its hooks anonymously.
 */
package com.bradadex.tanaqro;

import android.webkit.WebViewClient;

public class InappWebviewClient extends WebViewClient {
}
