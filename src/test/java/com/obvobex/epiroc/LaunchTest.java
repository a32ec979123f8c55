/*
 * Drives the launch path under Robolectric by building SplashActivity and WelcomeActivity
 * directly. The tests advance the main looper's clock by hand so that timed navigation happens,
 * then read the next started activity from the shadow to see where each screen leads. Privacy
 * acceptance and the first-launch flag live in SharedPreferences, and tests set or read
 * PROJECT_FIRST_PRIVACY and PROJECT_FIRST to choose and check the path. A first launch runs
 * splash, then guide, then main. A later launch goes from splash to main by itself after a delay.
 * Each test starts from Robolectric's fresh application state, so preferences written in one test
 * do not carry into the next.
 */
package com.obvobex.epiroc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.obvobex.epiroc.utils.ResourcesUtil;
import com.obvobex.epiroc.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Jobs 1 and 2: the splash screen and the guide pages, started as the manifest starts them. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The application context, used to read string resources and the same shared preferences the
     * screens write.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void splashShowsVersionAndPrivacyBarBeforeAcceptance() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Version 1.0.55", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_bottom_privacy).getVisibility());
        // While the privacy bar is visible, the reserved view sits 18dp above the bottom; the
        // later-launch test expects 36dp once the bar is gone.
        assertEquals(ResourcesUtil.dp2px(18), bottomMargin(splash.findViewById(R.id.tv_reserved)));

        // Before acceptance the splash waits: no time passes it on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // getNextStartedActivity returns null when nothing was started, which proves no timer
        // moved the splash on during those two seconds.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The link opens the privacy page of the current language with its title.
        splash.findViewById(R.id.tv_privacy_link).performClick();
        Intent privacy = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        // Robolectric's default locale is English, so the link resolves to the English privacy
        // URL; the title travels as a resource id, not as text.
        assertEquals(Constants.Uri.APP_PRIVACY_EN, privacy.getStringExtra("web_url"));
        assertEquals(R.string.dialog_privacy_policy, privacy.getIntExtra("web_title", -1));
    }

    @Test
    public void firstLaunchAcceptsPrivacyThenGuidePassOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Clicking tv_privacy is the accept action: it stores the acceptance and, because
        // PROJECT_FIRST has not been written yet, opens the guide rather than main.
        splash.findViewById(R.id.tv_privacy).performClick();
        assertEquals(true, SharedPreferencesUtils.getParam(app, Constants.PROJECT_FIRST_PRIVACY, false));
        Intent welcome = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());

        // Building the guide from the captured intent starts it exactly as the splash requested.
        WelcomeActivity guide = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        ViewPager2 pager = guide.findViewById(R.id.vp_content);
        assertEquals(2, pager.getAdapter().getItemCount());
        // ViewPager2 keeps its pages in an internal RecyclerView that is its only child, so that
        // child's first child is the first guide page.
        View page = ((RecyclerView) pager.getChildAt(0)).getChildAt(0);
        page.findViewById(R.id.pass).performClick();

        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Masking with both flags checks that both are set whatever other flags are present;
        // together they clear the task, so Back from main cannot return to the guide.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                main.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // The default of true makes this assertion fail unless the guide actually wrote false on
        // the way to main.
        assertFalse((Boolean) SharedPreferencesUtils.getParam(app, Constants.PROJECT_FIRST, true));
    }

    @Test
    public void laterLaunchReachesMainByItselfAfterOneSecond() {
        // These preset values stand for a returning user who has already accepted the privacy
        // terms and seen the guide.
        SharedPreferencesUtils.setParam(app, Constants.PROJECT_FIRST_PRIVACY, true);
        SharedPreferencesUtils.setParam(app, Constants.PROJECT_FIRST, false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.ll_bottom_privacy).getVisibility());
        assertEquals(ResourcesUtil.dp2px(36), bottomMargin(splash.findViewById(R.id.tv_reserved)));

        // The two idles bracket the splash delay: nothing has started at 900 ms, and main has
        // started by 1100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void swipingPastTheLastGuidePageOpensMain() {
        WelcomeActivity guide = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager2 pager = guide.findViewById(R.id.vp_content);
        // This moves the pager to the second and last page; the one-second idle lets the scroll
        // settle before the check.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Settling on the last page leaves nothing; a further drag there does.
        assertNull(shadowOf(guide).getNextStartedActivity());
        // A negative drag pushes toward a following page that does not exist, and the guide treats
        // that drag as leaving for main.
        pager.beginFakeDrag();
        pager.fakeDragBy(-200);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Leaving by swipe clears PROJECT_FIRST just as the pass button does.
        assertFalse((Boolean) SharedPreferencesUtils.getParam(app, Constants.PROJECT_FIRST, true));
    }

    private static int bottomMargin(View view) {
        // This cast assumes the view's layout params carry margins; any other kind fails the test
        // with a ClassCastException.
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
    }
}
