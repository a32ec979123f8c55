/*
 * Walks the main, detail and plan screens end to end against the stub server. Screens are chained
 * by taking the intent each one starts and building the next activity from it, so extras pass
 * along as they would on a device. Server answers are awaited by pumping the main looper. Before
 * every test the shared ProjectParamManager singleton is emptied of plans, because it outlives
 * activities and would otherwise carry one search into the next. Small helpers click views in
 * order, read texts, consume started intents and flatten the plan list into strings that can be
 * compared as a whole.
 */
package com.obvobex.epiroc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.obvobex.epiroc.component.param.ProjectParamManager;
import com.obvobex.epiroc.widget.CommomDialog;
import com.obvobex.epiroc.widget.LoadingDialog;
import com.obvobex.epiroc.widget.guide.GuideHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 3, 4, 5 and 9: main, detail and plan screens and the title bar, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class PlanFlowTest {

    /**
     * The application context, used to format expected strings and to reach the package manager's
     * shadow.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // ProjectParamManager.get() returns one shared instance, so plans left from an earlier
        // test would otherwise show up on the plan screen.
        ProjectParamManager.get().clearPlans();
    }

    @Test
    public void typeDepthAndDetailListTheServersStepsWithTotal() throws Exception {
        // An older build: the category list comes with code 202000001 and the update prompt.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 54;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen asks for fine location as it starts; the shadow records the last
        // permission request so it can be checked here.
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // The permission request also lands in the started-activity queue, so it must be consumed
        // here before the next started() call can return the detail intent.
        started(main); // the permission request
        // The update dialog appears only after the category answer has come back, so the test
        // waits for it instead of asserting at once.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.update_title, "1.0.55"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(GuideHelper.isShowMain(main));

        click(main, R.id.checkbox_two);
        ((SeekBar) main.findViewById(R.id.seekbar)).setProgress(1);
        // Seek-bar progress 1 is shown as 2 m.
        assertEquals("2 m", text(main, R.id.tv_m));
        click(main, R.id.next);
        Intent toDetail = started(main);
        // pc_b's size from the category list.
        assertEquals(9, toDetail.getIntExtra("project_width", 0));
        assertEquals(8, toDetail.getIntExtra("project_height", 0));

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, toDetail).setup().get();
        // Grade 1 is chosen, so the method group is not required, and one option from each of the
        // other three groups is enough to start the search.
        click(detail, R.id.rb_wydj_1, R.id.rb_mgcd_1, R.id.rb_kzms_1, R.id.btn_next);
        detail.getSupportFragmentManager().executePendingTransactions();
        // executePendingTransactions applies the pending fragment commit now, so the LoadingDialog
        // shown while the search runs can be seen at once.
        assertTrue(detail.getSupportFragmentManager().getFragments().get(0) instanceof LoadingDialog);
        Intent toPlan = await(detail);
        // By the time the plan intent has started, the loading dialog has been removed again.
        assertTrue(detail.getSupportFragmentManager().getFragments().isEmpty());

        PlanActivity plan = Robolectric.buildActivity(PlanActivity.class, toPlan).setup().get();
        // Grade 1, 9 x 8 (area 1), 2 m, short bolts, first mode: the data file's minutes.
        assertEquals(Arrays.asList("Survey and set-out 20min", "Face drilling 43min", "Charging and blasting 20min",
                "Ventilation 16min", "Scaling 10min", "Mucking and hauling 30min", "Rock bolting 19min",
                "Total time: 2h38min"), rows(plan));
        assertFalse(GuideHelper.isShowPlan(plan));

        RecyclerView rv = plan.findViewById(R.id.rv_content);
        // Tapping a step's tips opens a page keyed by that step's flag; survey is the first row.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_plan_tips).performClick();
        assertEquals("wp_survey", started(plan).getStringExtra("web_flag"));
        // Position 7 is the total row that follows the seven steps, and it carries four menu
        // entries.
        ViewGroup menus = rv.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.ll_total_items);
        assertEquals(4, menus.getChildCount());
        // Replacing the data binds the total row again without adding its menus twice.
        ((PlanAdapter) rv.getAdapter()).setNewData(((PlanAdapter) rv.getAdapter()).getData());
        // The idle lets the rebind triggered by setNewData run before the total row is looked up
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        menus = rv.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.ll_total_items);
        assertEquals(4, menus.getChildCount());
        menus.getChildAt(0).performClick();
        Intent menu = started(plan);
        assertEquals(ConstructionActivity.class.getName(), menu.getComponent().getClassName());
        // The first menu entry opens ConstructionActivity with that entry's flag.
        assertEquals("elink-a", menu.getStringExtra("web_menu_flag"));

        NestedScrollView nsv = plan.findViewById(R.id.nsv_root);
        nsv.scrollTo(0, 400);
        assertTrue(nsv.getScrollY() > 0);
        click(plan, R.id.bt_next);
        // Pressing bt_next scrolls the plan screen back to the top.
        assertEquals(0, nsv.getScrollY());

        // The main screen restores the type and depth of the last search.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The last search's choices survive into a brand-new MainActivity instance.
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_two)).isChecked());
        assertEquals("2 m", text(again, R.id.tv_m));
    }

    @Test
    public void detailValidationStopsAtTheFirstMissingGroup() {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
        View next = detail.findViewById(R.id.btn_next);
        // With nothing chosen, the first group reported missing is the grade group.
        next.performClick();
        assertMissing(R.string.wydj);
        click(detail, R.id.rb_wydj_3);
        // Choosing grade 3 enables the method group, so it then becomes required.
        assertTrue(detail.findViewById(R.id.rb_kwff_1).isEnabled());
        next.performClick();
        assertMissing(R.string.kwff);
        // Method 2 is picked and the grade is switched back to 1; the method options become
        // disabled and the next prompt skips straight to bolt length.
        click(detail, R.id.rb_kwff_2, R.id.rb_wydj_1);
        assertFalse(detail.findViewById(R.id.rb_kwff_1).isEnabled());
        next.performClick();
        assertMissing(R.string.mgcd);
        click(detail, R.id.rb_mgcd_2, R.id.btn_next);
        assertMissing(R.string.kzms);
        click(detail, R.id.rb_kzms_2);

        // The buttons stop at 13 high and 5 wide; typed values outside 5..13 / 5..17 are refused.
        for (int i = 0; i < 8; i++) {
            click(detail, R.id.ll_up, R.id.ll_down1);
        }
        assertEquals("13", text(detail, R.id.edt));
        assertEquals("5", text(detail, R.id.edt1));
        // The four pairs are empty height, height 14, empty width and width 18; the first two fail
        // the height check and the last two fail the width check, which is why i < 2 selects hlog.
        String[][] sizes = {{"", "9"}, {"14", "9"}, {"13", ""}, {"13", "18"}};
        for (int i = 0; i < sizes.length; i++) {
            ((EditText) detail.findViewById(R.id.edt)).setText(sizes[i][0]);
            ((EditText) detail.findViewById(R.id.edt1)).setText(sizes[i][1]);
            next.performClick();
            assertEquals(app.getString(i < 2 ? R.string.hlog : R.string.wlog), ShadowToast.getTextOfLatestToast());
        }
        // None of the refused attempts started the plan screen.
        assertNull(started(detail));
    }

    @Test
    public void sizeOutsideTheTypesRangeShowsUnusableWidth() throws Exception {
        ProjectParamManager.get().setType(1); // pc_a: 5..9 wide
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
        // Three presses of the width-up button take the width outside pc_a's range, while the
        // other three groups are answered so that only the size can fail.
        click(detail, R.id.ll_up1, R.id.ll_up1, R.id.ll_up1, R.id.rb_wydj_2, R.id.rb_mgcd_1, R.id.rb_kzms_1, R.id.btn_next);
        // The dialog is awaited rather than asserted at once, since it only appears after the
        // looper has run.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof CommomDialog);
        CommomDialog dialog = (CommomDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.tips_un_use_width), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertNull(started(detail));
        // button1 closes the dialog and leaves the detail form open.
        dialog.findViewById(R.id.button1).performClick();

        // Skip searches without the size: the server's defaults give eight steps and the total.
        click(detail, R.id.btn_jump);
        await(detail);
        // Eight steps plus the total row make nine entries.
        assertEquals(9, ProjectParamManager.get().getPlans().size());
    }

    @Test
    public void planListOpenedAgainFetchesTheSavedSearch() throws Exception {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
        click(detail, R.id.rb_wydj_3, R.id.rb_kwff_2, R.id.rb_mgcd_2, R.id.rb_kzms_2, R.id.btn_next);
        ActivityController<PlanActivity> first = Robolectric.buildActivity(PlanActivity.class, await(detail)).setup();
        List<String> found = rows(first.get());
        // The third grade has all nine steps.
        assertEquals(10, found.size());
        // Destroying the first screen leaves the saved search in the shared manager.
        first.destroy();

        // The activity is only created, not started, so its adapter still holds the four-row
        // skeleton from MapperUtils.getPlansTemp.
        ActivityController<PlanActivity> again = Robolectric.buildActivity(PlanActivity.class).create();
        RecyclerView rv = again.get().findViewById(R.id.rv_content);
        assertEquals(4, rv.getAdapter().getItemCount());
        // Starting the activity triggers a fetch of the saved search, and the wait ends once the
        // count moves off the skeleton's four rows.
        again.start().resume().visible();
        TestSupport.await(() -> rv.getAdapter().getItemCount() != 4);
        // The refetched rows must match the first search row for row.
        assertEquals(found, rows(again.get()));
    }

    @Test
    public void titleBarGoesBackToTheFormAndHome() {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
        assertEquals(app.getString(R.string.detail), text(detail, R.id.tv_title));
        click(detail, R.id.iv_feedback);
        assertEquals(FeedbackActivity.class.getName(), started(detail).getComponent().getClassName());
        click(detail, R.id.iv_home);
        // The home icon opens MainActivity; the feedback icon opened FeedbackActivity just before.
        assertEquals(MainActivity.class.getName(), started(detail).getComponent().getClassName());
        click(detail, R.id.tv_back);
        // The back text finishes the activity instead of starting another.
        assertTrue(detail.isFinishing());
    }

    private static Intent started(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue and returns null when
        // the queue is empty, so each call consumes one start.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the search to open the plan list. */
    private static Intent await(Activity activity) throws InterruptedException {
        // peekNextStartedActivity leaves the intent in place, so started() below can still take
        // it.
        TestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = started(activity);
        assertEquals(PlanActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Each row as "title time", the total row as its text. */
    private static List<String> rows(PlanActivity plan) {
        // The idle lets pending layout and binding run; findViewHolderForAdapterPosition returns
        // null for positions that have not been bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rv = plan.findViewById(R.id.rv_content);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            // Only the total row's layout has tv_total, so a non-null lookup marks that row.
            TextView total = row.findViewById(R.id.tv_total);
            rows.add(total != null ? total.getText().toString()
                    : ((TextView) row.findViewById(R.id.tv_plan_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_plan_time)).getText());
        }
        return rows;
    }

    private static void click(Activity activity, int... ids) {
        for (int id : ids) {
            // Clicks run in the given order, and order matters: picking a grade changes which
            // groups are enabled.
            activity.findViewById(id).performClick();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertMissing(int group) {
        // The expected toast is check_tips formatted with the missing group's name.
        assertEquals(app.getString(R.string.check_tips, app.getString(group)), ShadowToast.getTextOfLatestToast());
    }
}
