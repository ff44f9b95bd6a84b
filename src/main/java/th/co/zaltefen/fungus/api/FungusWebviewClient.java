package th.co.zaltefen.fungus.api;

import android.webkit.WebViewClient;

/**
 * The SDK's WebViewClient base for its web pages.
 */
public class FungusWebviewClient extends WebViewClient {
}
