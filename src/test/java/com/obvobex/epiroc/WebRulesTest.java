/*
 * Checks ViewUtils' language URL and page title helpers, and how the WebView client answers
 * resource requests against the test server. The language test runs under default qualifiers
 * first, then switches to zh partway through. The interception test compares served bytes with the
 * raw font resource and the stub CSS file. Server hit counts show caching, and /proc/self/fd
 * counts show that cache reads leave no files open.
 */
package com.obvobex.epiroc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvobex.epiroc.component.web.utils.OKHttpFile;
import com.obvobex.epiroc.utils.ViewUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The rules the web pages rest on: language URLs, page titles, bundled fonts and the resource cache. */
@RunWith(RobolectricTestRunner.class)
public class WebRulesTest {

    @Before
    public void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void languageUrlsFollowTheAppLanguageWithoutStacking() {
        String page = "http://h/p.html?x=1";
        // Applying handleUrl twice still gives one appLanguage parameter.
        assertEquals(page + "&appLanguage=2", ViewUtils.handleUrl(page));
        assertEquals(page + "&appLanguage=2", ViewUtils.handleUrl(ViewUtils.handleUrl(page)));
        // A null URL becomes an empty string, not null.
        assertEquals("", ViewUtils.handleUrl(null));
        assertEquals("http://h/privacy_en.html", ViewUtils.handleUrlEn("http://h/privacy.html"));
        // handleUrlEn adds _en before .html only once.
        assertEquals("http://h/privacy_en.html", ViewUtils.handleUrlEn("http://h/privacy_en.html"));

        RuntimeEnvironment.setQualifiers("zh");
        // Under zh the existing value 2 is replaced with 1, not appended after it.
        assertEquals(page + "&appLanguage=1", ViewUtils.handleUrl(page + "&appLanguage=2"));
        assertEquals("http://h/privacy.html", ViewUtils.handleUrlEn("http://h/privacy_en.html"));
    }

    @Test
    public void placeholderAndUrlTitlesAreBlanked() {
        assertEquals("", ViewUtils.handleWebTitle("undefined"));
        assertEquals("", ViewUtils.handleWebTitle("NULL"));
        assertEquals("", ViewUtils.handleWebTitle(null));
        // A title that is itself a URL is blanked, like the placeholders above.
        assertEquals("", ViewUtils.handleWebTitle("http://127.0.0.1/epiroc/client-pages/step.html"));
        assertEquals("Rock bolting", ViewUtils.handleWebTitle("Rock bolting"));
    }

    @Test
    public void fontsComeFromTheAppAndStaticResourcesFromTheCache() throws Exception {
        WebViewActivity page = WebPagesTest.webPage(WebPagesTest.PAGES + "step.html?wpFlag=wp_vent", false);
        WebView webView = page.mAgentWeb.getWebCreator().getWebView();
        // A secure page loads no script or frame over plain HTTP.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        byte[] font = read(page.getResources().openRawResource(R.raw.raleway_web));
        // All three font names are answered with the same bundled raleway_web bytes.
        for (String name : new String[]{"raleway.ttf", "FZHTJW.TTF", "rawline-500.ttf"}) {
            WebResourceResponse response = client.shouldInterceptRequest(webView, WebPagesTest.PAGES + "fonts/" + name);
            assertArrayEquals(name, font, read(response.getData()));
        }
        // The font was served from the app, so the server never saw the request.
        assertEquals(0, TestSupport.server().hits("client-pages/fonts/raleway.ttf"));
        // Null means the request is not intercepted and the WebView loads privacy.html itself.
        assertNull(client.shouldInterceptRequest(webView, WebPagesTest.PAGES + "privacy.html"));

        // Robolectric's MimeTypeMap has no css mapping unless one is added, and the response's
        // text/css type depends on it.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("css", "text/css");
        // Path relative to the test's working directory, where the stub server's files live.
        byte[] css = Files.readAllBytes(Paths.get("stubs/server/client-pages/style.css"));
        int hits = TestSupport.server().hits("client-pages/style.css");
        for (int i = 0; i < 2; i++) {
            WebResourceResponse response = client.shouldInterceptRequest(webView, WebPagesTest.PAGES + "style.css");
            assertEquals("text/css", response.getMimeType());
            assertArrayEquals(css, read(response.getData()));
        }
        // Two requests cost one hit: the second came from the cache.
        assertEquals(hits + 1, TestSupport.server().hits("client-pages/style.css"));

        // Offline, the cache files answer, and each lookup leaves no file open.
        File cacheDir = new File(page.getCacheDir(), "web_cache");
        // File descriptor count before the lookups. A margin of 10 over 20 lookups tolerates
        // unrelated descriptors but fails if each lookup leaks one.
        int open = openFiles();
        for (int i = 0; i < 20; i++) {
            assertArrayEquals(css, read(OKHttpFile.getCacheFile(cacheDir, WebPagesTest.PAGES + "style.css")));
        }
        assertTrue(openFiles() < open + 10);
    }

    private static int openFiles() {
        // Each entry in /proc/self/fd is an open descriptor of this process; this works only on
        // Linux.
        return new File("/proc/self/fd").list().length;
    }

    private static byte[] read(InputStream in) throws Exception {
        // try-with-resources closes every stream read here, so the helper itself adds nothing to
        // the descriptor count.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
