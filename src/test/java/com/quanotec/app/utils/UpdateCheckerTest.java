/*
 * Serves version.php answers from the Panel and checks the dialog UpdateChecker shows over
 * MainActivity. A newer version gives a message naming it and a Depois button. A forced update has
 * no visible Depois button. The same version shows no dialog. Each test starts with a connected
 * network and a running Panel, which is stopped afterwards.
 */
package com.quanotec.app.utils;

import static com.quanotec.app.TestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.quanotec.app.TestSupport.Panel;
import com.quanotec.app.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 5: the home screen asks the update server for a newer version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @Before public void startPanel() throws Exception { freshProcess(); connectNetwork(); Panel.start(); }
    @After public void stopPanel() { Panel.stop(); }

    /**
     * Builds the JSON the checker reads: version, apk_name, download_url and force_update taken
     * from the argument.
     */
    private static void answer(String version, boolean forced) {
        Panel.answer("/version.php", 200, "{\"version\":\"" + version + "\",\"apk_name\":\"app\","
                + "\"download_url\":\"https://app-updates.example/app.apk\",\"force_update\":" + forced + "}");
    }

    @Test public void newerVersionShowsTheDialogFromTheHomeScreen() {
        answer("1.1", false);
        // No explicit check call: creating the home screen alone must bring up the dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(org.robolectric.Shadows.shadowOf(d).getMessage().toString().contains("Nova versão:   v1.1"));
        assertEquals("Depois", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test public void forcedUpdateHasNoLaterButton() {
        answer("2.0", true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        UpdateChecker.check(a);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNotEquals(View.VISIBLE,
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test public void sameVersionShowsNothing() {
        answer("1.0", false);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        UpdateChecker.check(a);
        // Waits until the version request has reached the panel, then calls advance(1000) so a
        // late dialog would still appear before asserting none.
        waitFor(() -> { synchronized (Panel.requests) { return Panel.requests.toString().contains("/version.php"); } });
        advance(1000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
