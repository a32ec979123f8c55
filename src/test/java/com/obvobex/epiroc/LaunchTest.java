package com.obvobex.epiroc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashShowsVersionAndPrivacyBarBeforeAcceptance() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Version 1.0.55", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_bottom_privacy).getVisibility());
    }
}
