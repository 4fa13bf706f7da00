package com.lanveria.jsontoview.widget;

/**
 * Loading entries of the SDK's web views (see BaseWebView).
 */
public interface WebViewInterface {
    /** Loads the activity page. */
    void load(String url);

    /** Loads the pushed page. */
    void load_push(String url);
}
