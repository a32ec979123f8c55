/*
 * Robolectric tests drive ConstructionActivity and WebViewActivity against the test server started
 * before each test. The construction tests build the activity with a flag extra and wait for its
 * content LinearLayout to fill with title and list pairs. One of them then taps a row and checks
 * the intent it starts. The web tests reach the WebView through mAgentWeb and call the JavaScript
 * bridge object directly. They check the script the activity evaluates back and how often the
 * server was hit. PAGES and webPage are also used by WebRulesTest.
 */
package com.obvobex.epiroc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvobex.epiroc.server.AndroidInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Jobs 6 and 7: the construction page, and the web pages with their JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Base of every page URL in these tests and in WebRulesTest, so a change to the server's page
     * path belongs here alone.
     */
    static final String PAGES = Constants.Uri.BASE_URL + "client-pages/";

    @Before
    public void startServer() throws Exception {
        // Called before each test for its effect; later calls to the same method give the server
        // whose hit counts the tests compare.
        TestSupport.server();
    }

    @Test
    public void constructionPageShowsCasesAndMachinesAndOpensTappedItem() throws Exception {
        LinearLayout sections = construction(ConstructionActivity.WEB_FLAG, "wp_drill");
        // The sections load asynchronously, so the test polls. Four children mean a title and a
        // list for cases (0, 1) and for recommended machines (2, 3).
        TestSupport.await(() -> sections.getChildCount() == 4);
        // Lets the RecyclerViews lay out their rows before any row is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text(R.string.title_cooperation_case), ((TextView) sections.getChildAt(0)).getText().toString());
        assertEquals(text(R.string.title_recommended), ((TextView) sections.getChildAt(2)).getText().toString());
        RecyclerView cases = (RecyclerView) sections.getChildAt(1);
        assertEquals(1, cases.getChildCount());
        assertEquals("Mountain road tunnel", rowTitle(cases));
        assertEquals("Two-boom face drilling rig", rowTitle((RecyclerView) sections.getChildAt(3)));

        View row = cases.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // getLeft and getTop are relative to the list, so this is the row's centre in the
        // coordinates the list's touch events use.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // A down and an up at the same point 50 ms apart make a tap rather than a drag or a long
        // press.
        cases.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        cases.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The page opens once, when the tap's scale animation ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The content view's context is the activity itself, so its shadow records the activities
        // it started.
        ConstructionActivity page = (ConstructionActivity) sections.getContext();
        Intent started = shadowOf(page).getNextStartedActivity();
        // A second, null start shows the tap opened exactly one page.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PAGES + "step.html?caseId=c1", started.getStringExtra(WebViewActivity.WEB_URL));
        assertTrue(started.getBooleanExtra(WebViewActivity.WEB_NEED_BOTTOM, false));
    }

    @Test
    public void menuFlagAsksForTheMenusCasesAndAnEmptyListGetsNoSection() throws Exception {
        // With WEB_MENU_FLAG, construction puts menuFlag=elink-a in the URL instead of wpFlag.
        LinearLayout menu = construction(ConstructionActivity.WEB_MENU_FLAG, "elink-a");
        TestSupport.await(() -> menu.getChildCount() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Deep metal mine", rowTitle((RecyclerView) menu.getChildAt(1)));
        assertEquals("Mobile refuge chamber", rowTitle((RecyclerView) menu.getChildAt(3)));

        // wp_survey has a partner case but no machine: only the cases section is added.
        LinearLayout step = construction(ConstructionActivity.WEB_FLAG, "wp_survey");
        // Waits for at least the cases pair, then requires exactly two children.
        TestSupport.await(() -> step.getChildCount() >= 2);
        assertEquals(2, step.getChildCount());
    }

    @Test
    public void webPageWithBottomBarLoadsLanguageUrlAndAnswersTheBridge() throws Exception {
        String url = PAGES + "step.html?wpFlag=wp_bolt";
        WebViewActivity page = webPage(url, true);
        WebView webView = page.mAgentWeb.getWebCreator().getWebView();
        // Under the default, non-zh qualifiers the loaded URL gains &appLanguage=2; WebRulesTest
        // shows zh gives 1.
        assertEquals(url + "&appLanguage=2", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(page.findViewById(R.id.tv_bottom_call));
        ViewGroup root = page.findViewById(R.id.fl_layout_content);
        // The content frame holds two children until the page finishes; within 500 ms of
        // onPageFinished one of them is removed.
        assertEquals(2, root.getChildCount());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, root.getChildCount());

        AndroidInterface bridge = bridge(page);
        String query = Constants.Uri.BASE_URL + "user-solution/findWorkingProcedureDetail.do";
        // requireInterface takes JSON parameters and a URL. The reply arrives as evaluated
        // JavaScript beginning with getInfo(', which is what the wait below looks for.
        bridge.requireInterface("{\"wpFlag\":\"wp_bolt\"}", query);
        // String.valueOf turns a still-null last script into "null", so the poll does not throw
        // before any reply.
        TestSupport.await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith("getInfo('"));
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"title\":\"Rock bolting\""));
        // Server hits after the first reply, the baseline for the repeat and language checks.
        int hits = TestSupport.server().hits("user-solution/findWorkingProcedureDetail.do");

        // Evaluating an empty script resets the last evaluated script to "", so the next wait sees
        // a new reply and not the previous one.
        webView.evaluateJavascript("", null);
        bridge.requireInterface("{\"wpFlag\":\"wp_bolt\"}", query);
        TestSupport.await(() -> !shadowOf(webView).getLastEvaluatedJavascript().isEmpty());
        assertEquals(answer, shadowOf(webView).getLastEvaluatedJavascript());
        // Same reply and unchanged hits: the repeated request was answered without asking the
        // server.
        assertEquals(hits, TestSupport.server().hits("user-solution/findWorkingProcedureDetail.do"));

        // After a language switch the same page asks the server again.
        RuntimeEnvironment.setQualifiers("zh");
        WebViewActivity zhPage = webPage(url, true);
        WebView zh = zhPage.mAgentWeb.getWebCreator().getWebView();
        bridge(zhPage).requireInterface("{\"wpFlag\":\"wp_bolt\"}", query);
        TestSupport.await(() -> String.valueOf(shadowOf(zh).getLastEvaluatedJavascript()).startsWith("getInfo('"));
        // Exactly one more hit, so a reply cached under the other language is not reused.
        assertEquals(hits + 1, TestSupport.server().hits("user-solution/findWorkingProcedureDetail.do"));
    }

    @Test
    public void bridgeTitleYieldsToWebTitleAndOpenImageShowsThePreview() {
        WebViewActivity page = webPage(PAGES + "step.html?caseId=c1", false);
        AndroidInterface bridge = bridge(page);
        TextView title = page.findViewById(R.id.tv_title);
        bridge.setTitle("Mountain road tunnel");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mountain road tunnel", title.getText().toString());
        // The placeholder "undefined" from a page blanks the title instead of showing it.
        bridge.setTitle("undefined");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", title.getText().toString());

        // Index 1 of two image URLs; the preview appears as a dialog, checked through
        // ShadowDialog.
        bridge.openImage(1, new String[]{PAGES + "a.png", PAGES + "b.png"});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Intent titled = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.WEB_URL, PAGES + "step.html?caseId=c2")
                .putExtra(WebViewActivity.WEB_TITLE, R.string.title_recommended);
        // Here WEB_TITLE holds a string resource id rather than text.
        WebViewActivity fixed = Robolectric.buildActivity(WebViewActivity.class, titled).setup().get();
        // With WEB_TITLE given, a title sent by the page does not replace it.
        bridge(fixed).setTitle("Water tunnel in weak rock");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text(R.string.title_recommended), ((TextView) fixed.findViewById(R.id.tv_title)).getText().toString());
    }

    static WebViewActivity webPage(String url, boolean needBottom) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.WEB_URL, url)
                .putExtra(WebViewActivity.WEB_NEED_BOTTOM, needBottom);
        // setup() moves the activity through create, start and resume, so the WebView has already
        // been given its URL.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static AndroidInterface bridge(WebViewActivity page) {
        // The name must match the one the activity registers for the bridge, or this returns null.
        return (AndroidInterface) shadowOf(page.mAgentWeb.getWebCreator().getWebView()).getJavascriptInterface("epiroc");
    }

    private static LinearLayout construction(String extra, String flag) {
        // Only WEB_FLAG maps to wpFlag and any other extra to menuFlag, so the URL and the extra
        // always carry the same flag.
        String param = ConstructionActivity.WEB_FLAG.equals(extra) ? "wpFlag=" : "menuFlag=";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConstructionActivity.class)
                .putExtra(ConstructionActivity.WEB_URL, PAGES + "step.html?" + param + flag)
                .putExtra(extra, flag);
        return Robolectric.buildActivity(ConstructionActivity.class, intent).setup().get().findViewById(R.id.ll_content);
    }

    private static String rowTitle(RecyclerView list) {
        // Reads the first laid-out row; throws if the list has no rows yet, which is why callers
        // wait and idle first.
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_info_title)).getText().toString();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
