/*
 * Starts the settings screen under Robolectric, checks that its views show the device code and the
 * name-and-version text, then clicks the back button and expects the activity to be finishing.
 */
package com.quanotec.app.activities;

import static com.quanotec.app.TestSupport.texts;
import static org.junit.Assert.*;

import com.quanotec.app.R;
import com.quanotec.app.utils.DeviceIdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 8: settings show the device code and the app's name and version; Back closes. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test public void showsCodeAndVersionAndBackCloses() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        String shown = texts(a.getWindow().getDecorView());
        // The expected code is asked of DeviceIdManager for this activity's context, so the check
        // does not rest on any fixed code.
        assertTrue(shown, shown.contains(DeviceIdManager.getGeneratedCode(a)));
        assertTrue(shown, shown.contains("TopTV  v1.0"));
        a.findViewById(R.id.btnBack).performClick();
        assertTrue(a.isFinishing());
    }
}
