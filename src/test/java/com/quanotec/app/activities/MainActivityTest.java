/*
 * Tests MainActivity in the three modes chosen by Intent extras: no_playlist shows the device code
 * and a reload back through SplashActivity, expired hides the code, and no extra shows the home
 * screen. Each test starts with a fresh process, a connected network and Panel answering HTTP, so
 * the home screen can fetch the plan name from /api/check_device.php. Values such as expiry_ms in
 * toptv_config are written before the screen opens because it reads them during setup.
 */
package com.quanotec.app.activities;

import static com.quanotec.app.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.quanotec.app.R;
import com.quanotec.app.TestSupport.Panel;
import com.quanotec.app.utils.AppConfig;
import com.quanotec.app.utils.DeviceIdManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 and 4: the no-list / expired screen and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before public void startPanel() throws Exception { freshProcess(); connectNetwork(); Panel.start(); }
    @After public void stopPanel() { Panel.stop(); }

    /**
     * Runs the activity through setup, that is create, start and resume, with the given Intent.
     */
    private MainActivity open(Intent extras) {
        return Robolectric.buildActivity(MainActivity.class, extras).setup().get();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test public void noListScreenShowsTheCodeAndReloadsThroughTheSplash() {
        MainActivity a = open(new Intent().putExtra("no_playlist", true));
        assertTrue(text(a, R.id.tvDisclaimer).contains("não vende lista"));
        assertTrue(text(a, R.id.tvMessage).startsWith("Você não possui lista cadastrada."));
        // The code shown matches DeviceIdManager.getDeviceCode, so the screen takes it from there
        // rather than from another source.
        assertEquals(DeviceIdManager.getDeviceCode(a), text(a, R.id.tvDeviceCode));
        // Reloading returns to the splash and finishes this screen, so the no-list screen does not
        // stay in the back stack.
        a.findViewById(R.id.btnReloadNoPlaylist).performClick();
        assertEquals(SplashActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test public void expiredScreenHidesTheCodeAndExitCloses() {
        MainActivity a = open(new Intent().putExtra("expired", true));
        assertTrue(text(a, R.id.tvMessage).contains("sua lista pode estar vencida"));
        assertEquals(View.GONE, a.findViewById(R.id.tvDeviceCode).getVisibility());
        a.findViewById(R.id.btnExit).performClick();
        assertTrue(a.isFinishing());
    }

    @Test public void homeShowsStatusBrandingAndOpensTheLists() {
        SharedPreferences.Editor ed = context().getSharedPreferences("toptv_config", 0).edit();
        // 86_400_000 ms is one day, so inThreeDays lies 259,200,000 ms ahead; an expiry this close
        // shows in red, 0xFFFF5252, while 30 days ahead in the next test shows in green.
        long inThreeDays = System.currentTimeMillis() + 3 * 86_400_000L;
        ed.putLong("expiry_ms", inThreeDays).apply();
        AppConfig.setSelectedServerUrl(context(), XTREAM_M3U);
        AppConfig.saveServerLabel(context(), "Servidor Azul");
        // Two banner addresses separated by a comma and a space give two pages in the banner
        // pager.
        AppConfig.saveBranding(context(), "", XTREAM + "/logo.png", XTREAM + "/a.png, " + XTREAM + "/b.png");
        Panel.answer("/api/check_device.php", 200, "{\"plan_name\":\"Plano Ouro\"}");

        MainActivity a = open(new Intent());
        assertEquals("v1.0", text(a, R.id.tvAppVersion));
        // The expected date uses the same pattern and default locale as the screen, so the check
        // holds on any device locale.
        String expiry = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(inThreeDays));
        assertEquals("Val: " + expiry, text(a, R.id.tvExpiry));
        assertEquals(0xFFFF5252, ((TextView) a.findViewById(R.id.tvExpiry)).getCurrentTextColor());
        assertEquals("Servidor Azul", text(a, R.id.tvServerStatus));
        assertFalse(text(a, R.id.tvDateTime).isEmpty());
        ViewPager2 banners = a.findViewById(R.id.bannerPager);
        assertEquals(View.VISIBLE, banners.getVisibility());
        assertEquals(2, banners.getAdapter().getItemCount());
        // The plan name arrives from the panel after the screen opens and is stored through
        // AppConfig, hence waitFor.
        waitFor(() -> "Plano Ouro".equals(AppConfig.getPlanName(a)));

        a.findViewById(R.id.tabMovies).performClick();
        Intent list = nextStarted(a);
        assertEquals(ChannelListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("movies", list.getStringExtra("type"));
        a.findViewById(R.id.tabSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // A valid main cache is set first, so its loss after clicking proves that reloading the
        // portal clears it before restarting the splash.
        AppConfig.saveCacheDate(a, "main");
        a.findViewById(R.id.btnReloadPortal).performClick();
        assertFalse(AppConfig.isCacheValid(a, "main"));
        assertEquals(SplashActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /**
     * Without a selected server the status line reports no connection, and the Live tab only shows
     * a toast instead of starting a screen.
     */
    @Test public void farExpiryIsGreenAndTabsWithoutCredentialsOnlyWarn() {
        context().getSharedPreferences("toptv_config", 0).edit()
                .putLong("expiry_ms", System.currentTimeMillis() + 30 * 86_400_000L).apply();
        MainActivity a = open(new Intent());
        assertEquals(0xFF1DB954, ((TextView) a.findViewById(R.id.tvExpiry)).getCurrentTextColor());
        assertEquals("Você não está conectado a nenhum servidor!", text(a, R.id.tvServerStatus));
        a.findViewById(R.id.tabLive).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Servidor não configurado. Contate seu suporte.", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btnExitContent).performClick();
        assertTrue(a.isFinishing());
    }
}
