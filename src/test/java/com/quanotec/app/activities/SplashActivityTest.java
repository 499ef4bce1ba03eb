/*
 * Drives the launch screen through three situations and checks which activity it starts next. No
 * active network and an unreachable panel both lead to NoInternetActivity. A panel answer of
 * no_playlist or expired leads to MainActivity with the matching boolean extra. Each test starts
 * from freshProcess and stops the Panel afterwards, so an answer set in one test does not carry
 * into the next.
 */
package com.quanotec.app.activities;

import static com.quanotec.app.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.quanotec.app.TestSupport.Panel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the launcher decides the state from the network and the panel's device check. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before public void reset() throws Exception { freshProcess(); }
    @After public void stopPanel() { Panel.stop(); }

    private Intent start() {
        return nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @Test public void withoutNetworkShowsTheNotice() throws Exception {
        Panel.start();
        Panel.answer("/api/check_device.php", 200, "{\"status\":\"no_playlist\"}");
        // The panel is up and answering, so the notice here can only come from the missing active
        // network.
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent next = start();
        assertEquals(NoInternetActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test public void unreachablePanelShowsTheNotice() {
        // Panel.start is never called in this test, so the device check has nothing to reach even
        // though the network is connected.
        connectNetwork();
        Intent next = start();
        assertEquals(NoInternetActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test public void unregisteredAndExpiredDevicesOpenTheNoListScreen() throws Exception {
        connectNetwork();
        Panel.start();
        Panel.answer("/api/check_device.php", 200, "{\"status\":\"no_playlist\"}");
        Intent next = start();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("no_playlist", false));

        // The second launch reuses the running panel with a new answer, and the no_playlist extra
        // must now be absent, so each status sets only its own flag.
        Panel.answer("/api/check_device.php", 200, "{\"status\":\"expired\"}");
        next = start();
        assertTrue(next.getBooleanExtra("expired", false));
        assertFalse(next.getBooleanExtra("no_playlist", false));
    }
}
