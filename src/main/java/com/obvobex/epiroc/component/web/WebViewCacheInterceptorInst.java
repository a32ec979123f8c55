package com.obvobex.epiroc.component.web;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.obvobex.epiroc.component.web.utils.MimeTypeMapUtils;
import com.obvobex.epiroc.component.web.utils.OKHttpFile;
import com.obvobex.epiroc.utils.StringUtils;
import com.obvobex.epiroc.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Serves the static resources of the web pages (styles, scripts, images, fonts, by file
 * extension) through OkHttp with a disk cache in the app's cache folder. When the network fails
 * a cached copy is served. Everything else is left to the WebView (null).
 */
public class WebViewCacheInterceptorInst {

    private static final long CACHE_SIZE = 100L * 1024 * 1024;
    private static final Set<String> STATIC_EXTENSIONS = new HashSet<>(Arrays.asList(
            "css", "js", "png", "jpg", "jpeg", "gif", "webp", "bmp", "svg", "ico",
            "ttf", "otf", "woff", "woff2", "eot"));

    private static volatile WebViewCacheInterceptorInst sInstance;

    private OkHttpClient mClient;
    private File mCacheDir;
    private volatile String mReferer;
    private volatile String mOrigin;
    private volatile String mUserAgent;

    private WebViewCacheInterceptorInst() {
    }

    public static WebViewCacheInterceptorInst getInstance() {
        if (sInstance == null) {
            synchronized (WebViewCacheInterceptorInst.class) {
                if (sInstance == null) {
                    sInstance = new WebViewCacheInterceptorInst();
                }
            }
        }
        return sInstance;
    }

    /**
     * Remembers the page being loaded: its URL is sent as Referer, its origin as Origin, with the
     * WebView's user agent, on the resource requests that follow.
     */
    public void loadUrl(String url, String userAgent) {
        if (!isHttpUrl(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        mReferer = url;
        mOrigin = uri.getScheme() + "://" + uri.getAuthority();
        mUserAgent = userAgent;
    }

    /**
     * The resource at url, from the network or the cache, or null when it is not a static
     * resource or cannot be had.
     */
    public WebResourceResponse interceptRequest(String url) {
        if (!isHttpUrl(url)) {
            return null;
        }
        String extension = MimeTypeMapUtils.getFileExtensionFromUrl(url);
        if (!STATIC_EXTENSIONS.contains(extension)) {
            return null;
        }
        String mimeType = MimeTypeMapUtils.getMimeTypeFromExtension(extension);
        Request.Builder builder = new Request.Builder().url(url);
        if (!StringUtils.isEmpty(mReferer)) {
            builder.header("Referer", mReferer);
            builder.header("Origin", mOrigin);
        }
        if (!StringUtils.isEmpty(mUserAgent)) {
            builder.header("User-Agent", mUserAgent);
        }
        try {
            Response response = getClient().newCall(builder.build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                response.close();
                return null;
            }
            CacheWebViewLog.d("from " + (response.networkResponse() == null ? "cache: " : "network: ") + url);
            if (StringUtils.isEmpty(mimeType) && body.contentType() != null) {
                mimeType = body.contentType().type() + "/" + body.contentType().subtype();
            }
            return new WebResourceResponse(mimeType, "UTF-8", body.byteStream());
        } catch (IOException e) {
            InputStream cached = OKHttpFile.getCacheFile(mCacheDir, url);
            CacheWebViewLog.d("offline, " + (cached == null ? "not cached: " : "from cache file: ") + url);
            return cached == null ? null : new WebResourceResponse(mimeType, "UTF-8", cached);
        }
    }

    private synchronized OkHttpClient getClient() {
        if (mClient == null) {
            mCacheDir = new File(Utils.getApp().getCacheDir(), "web_cache");
            mClient = new OkHttpClient.Builder()
                    .cache(new Cache(mCacheDir, CACHE_SIZE))
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return mClient;
    }

    private static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
