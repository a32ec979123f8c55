/*
 * Robolectric tests that drive FeedbackActivity through its form, the area and product selector
 * dialogs, and submission to TestSupport's server. One test also runs MainActivity's location
 * lookup through shadowed permissions, location and geocoder, then checks the area prefilled on
 * later forms. Dialogs are fetched with ShadowDialog.getLatestDialog, so each fetch must follow
 * the click that opens that dialog. Small helpers type text into views, or read it, by id.
 */
package com.obvobex.epiroc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvobex.epiroc.widget.CommomDialog;
import com.obvobex.epiroc.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/** The contact form (job 8) against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void startServer() throws Exception {
        // Starts or fetches the shared test server before each test; the submit tests count its
        // feedback list.
        TestSupport.server();
    }

    @Test
    public void filledFormWithPickedAreaAndProductIsSentAndClosesOnSuccess() throws Exception {
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The name field's left padding is expected to equal the ll_name row width plus 30,
        // measured after setup laid the form out.
        assertEquals(form.findViewById(R.id.ll_name).getWidth() + 30,
                form.findViewById(R.id.edt_name).getPaddingLeft());
        fill(form);

        form.findViewById(R.id.tv_area).performClick();
        // The dialog the area click just opened. setCurrentItem notifies the changing listener, so
        // moving the province to 1 refills the city wheel before city 2 is chosen.
        Dialog areaDialog = ShadowDialog.getLatestDialog();
        ((WheelView) areaDialog.findViewById(R.id.wv_location_province)).setCurrentItem(1);
        ((WheelView) areaDialog.findViewById(R.id.wv_location_city)).setCurrentItem(2);
        areaDialog.findViewById(R.id.fl_dialog_title_next).performClick();
        // The location text is the province and city joined by one space.
        assertEquals("Tianjin Hexi", text(form, R.id.tv_area));

        form.findViewById(R.id.tv_product).performClick();
        // The product choices are radio buttons looked up by id; checking the one with id 2 should
        // give "Loaders".
        Dialog productDialog = ShadowDialog.getLatestDialog();
        ((RadioButton) productDialog.findViewById(R.id.aw_location_selector_wheel).findViewById(2)).setChecked(true);
        productDialog.findViewById(R.id.fl_dialog_title_next).performClick();
        assertEquals("Loaders", text(form, R.id.tv_product));

        // The count is taken before submitting, so the new entry is found at this index whatever
        // earlier tests sent.
        int before = TestSupport.server().feedback().size();
        form.findViewById(R.id.btn_submit).performClick();
        // While the request runs the submit button has no listener, so a second tap cannot send
        // again.
        assertFalse(form.findViewById(R.id.btn_submit).hasOnClickListeners());
        // Blocks until the latest dialog is a CommomDialog, the success dialog shown once the
        // answer came back.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof CommomDialog);
        // The listener is back once the answer has been handled.
        assertTrue(form.findViewById(R.id.btn_submit).hasOnClickListeners());

        assertEquals(before + 1, TestSupport.server().feedback().size());
        Map<String, String> sent = TestSupport.server().feedback().get(before);
        assertEquals("Wang Fang", sent.get("customerName"));
        assertEquals("13812345678", sent.get("callNumber"));
        assertEquals("wang@example.com", sent.get("emailAddress"));
        assertEquals("Tunnel Works", sent.get("companyName"));
        assertEquals("2", sent.get("country"));
        // Province, city and product go out as Chinese names, not the English text shown on the
        // form.
        assertEquals("天津", sent.get("province"));
        assertEquals("河西区", sent.get("city"));
        assertEquals("装载机", sent.get("interestingProduct"));
        assertEquals("Need a drill rig", sent.get("feedbackContent"));

        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        assertEquals("Your message has been sent. Thank you!",
                ((TextView) success.findViewById(R.id.message)).getText().toString());
        // Pressing button1 in the success dialog finishes the form.
        success.findViewById(R.id.button1).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void checksStopAtTheFirstFaultInOrderAndProductNeedsAChoice() {
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // On an empty form the name check fails first, and only its toast shows.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(form.getString(R.string.inputname), ShadowToast.getTextOfLatestToast());

        type(form, R.id.edt_name, "Wang Fang");
        // The phone field keeps at most 20 characters: 25 typed digits leave 20.
        type(form, R.id.edt_phone, "1234567890123456789012345");
        assertEquals(20, text(form, R.id.edt_phone).length());
        // A two-digit phone number passes the early checks and fails only the phone check, which
        // comes after company and area.
        type(form, R.id.edt_phone, "12");
        type(form, R.id.edt_email, "wang@example.com");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(form.getString(R.string.inputcompany), ShadowToast.getTextOfLatestToast());
        type(form, R.id.edt_company, "Tunnel Works");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(form.getString(R.string.inputarea), ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.tv_area)).setText("Beijing");
        // The area is set as plain text, skipping the dialog; the next check to fail is the phone
        // number.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(form.getString(R.string.inputphonenum), ShadowToast.getTextOfLatestToast());
        // A failed check leaves the submit listener in place.
        assertTrue(form.findViewById(R.id.btn_submit).hasOnClickListeners());

        form.findViewById(R.id.tv_product).performClick();
        Dialog productDialog = ShadowDialog.getLatestDialog();
        // Saving with no product chosen shows the check toast naming the interest field and keeps
        // the dialog open.
        productDialog.findViewById(R.id.fl_dialog_title_next).performClick();
        assertEquals(form.getString(R.string.check_tips_feedback, form.getString(R.string.interest)),
                ShadowToast.getTextOfLatestToast());
        assertTrue(productDialog.isShowing());
        // Cancel closes the product dialog.
        productDialog.findViewById(R.id.fl_dialog_title_previous).performClick();
    }

    @Test
    public void selectorsLeftOpenOnAClosedFormAreNotReusedByTheNextForm() {
        FeedbackActivity first = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        first.findViewById(R.id.tv_area).performClick();
        Dialog oldArea = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.tv_product).performClick();
        Dialog oldProduct = ShadowDialog.getLatestDialog();
        // Both dialogs stay cached while their Activity finishes, so getInstance must notice
        // isFinishing and build new ones.
        first.finish();

        FeedbackActivity next = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        next.findViewById(R.id.tv_area).performClick();
        // assertNotSame compares identity; a reused dialog would be this same object.
        assertNotSame(oldArea, ShadowDialog.getLatestDialog());
        next.findViewById(R.id.tv_product).performClick();
        assertNotSame(oldProduct, ShadowDialog.getLatestDialog());
    }

    @Test
    public void answerArrivingAfterTheFormIsLeftShowsNoDialog() throws Exception {
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity form = controller.get();
        fill(form);
        // Sets the area directly so submit passes every check without opening the dialog.
        type(form, R.id.tv_area, "Beijing");
        form.findViewById(R.id.btn_submit).performClick();
        // The form is destroyed while its request is still out.
        controller.pause().stop().destroy();
        // The restored listener shows the answer was handled; no success dialog may appear for the
        // destroyed form.
        TestSupport.await(() -> form.findViewById(R.id.btn_submit).hasOnClickListeners());
        assertFalse(ShadowDialog.getLatestDialog() instanceof CommomDialog);
    }

    @Test
    public void locatedAddressPrefillsTheArea() {
        // With zh qualifiers the prefilled area first comes out in Chinese.
        RuntimeEnvironment.setQualifiers("zh");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        // The granted permissions and a last-known GPS fix let locating proceed without a real
        // provider.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setTime(1000);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // A later form shows the located place as "浙江 杭州", without the province and city suffixes.
        locate(main, "中国", "浙江省", "杭州市");
        assertEquals("浙江 杭州", text(Robolectric.buildActivity(FeedbackActivity.class).setup().get(), R.id.tv_area));
        // Under en the same place shows as lower-case romanized names.
        RuntimeEnvironment.setQualifiers("en");
        assertEquals("zhejiang hangzhou", text(Robolectric.buildActivity(FeedbackActivity.class).setup().get(), R.id.tv_area));

        // An address outside China prefills "Other regions".
        locate(main, "Deutschland", "Bayern", "München");
        assertEquals("Other regions", text(Robolectric.buildActivity(FeedbackActivity.class).setup().get(), R.id.tv_area));
    }

    /** Gives the geocoder the address and answers MainActivity's permission request, which starts locating. */
    private static void locate(MainActivity main, String country, String province, String city) {
        Address address = new Address(Locale.CHINA);
        address.setCountryName(country);
        address.setAdminArea(province);
        address.setLocality(city);
        // The shadowed geocoder answers any lookup with this single address.
        shadowOf(main.locationService.geocoder).setFromLocation(Collections.singletonList(address));
        // Grants every permission MainActivity asked for, under its own request code, which starts
        // locating.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, asked, granted);
    }

    /** Fills every text field the form checks, all but the area. */
    private static void fill(Activity form) {
        // The area is left blank so each test sets it its own way, through the dialog or as typed
        // text.
        type(form, R.id.edt_name, "Wang Fang");
        type(form, R.id.edt_phone, "13812345678");
        type(form, R.id.edt_email, "wang@example.com");
        type(form, R.id.edt_company, "Tunnel Works");
        type(form, R.id.edt_content, "Need a drill rig");
    }

    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
