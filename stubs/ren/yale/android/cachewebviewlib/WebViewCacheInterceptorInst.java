// Stand-in for CacheWebView's interceptor (ren.yale.android.cachewebviewlib), which no registry here serves.
// No cache can be had: it answers nothing cached, so the WebView loads the URL itself.
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceResponse;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public WebResourceResponse interceptRequest(String url) {
        return null;
    }
}
