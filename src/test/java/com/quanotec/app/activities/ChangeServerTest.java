/*
 * Exercises the home screen's server dialog against a panel that answers with three servers.
 * Before each test, the app's cached statics are cleared, the network is connected and the panel
 * is started. The current list is then chosen as the selected server before the home activity is
 * built. The choose helper clicks a labelled row and waits for the result toast. Tests then read
 * the saved URL, expiry and label from AppConfig.
 */
package com.quanotec.app.activities;

import static com.quanotec.app.TestSupport.*;
import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanotec.app.R;
import com.quanotec.app.TestSupport.Panel;
import com.quanotec.app.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the home screen's "change server" dialog, with the account checked on the Xtream server. */
@RunWith(RobolectricTestRunner.class)
public class ChangeServerTest {

    /**
     * An account that the Xtream server reports as not active.
     */
    static final String EXPIRED_M3U = XTREAM + "/get.php?username=expirado&password=expirado&type=m3u_plus";
    /**
     * The third entry gives a server address with a username and password instead of a ready M3U
     * URL.
     */
    static final String SERVERS = "[{\"label\":\"Atual\",\"url\":\"" + XTREAM_M3U + "\"},"
            + "{\"label\":\"Vencido\",\"url\":\"" + EXPIRED_M3U + "\"},"
            + "{\"label\":\"Painel\",\"url\":\"https://panel.example\",\"username\":\"u\",\"password\":\"p\"}]";

    private MainActivity home;

    /**
     * freshProcess comes first, so statics cached by an earlier test cannot leak into the new home
     * screen.
     */
    @Before public void openHome() throws Exception {
        freshProcess();
        connectNetwork();
        Panel.start();
        Panel.answer("/api/get_servers.php", 200, SERVERS);
        // Set before the activity is built, so the dialog can mark this server as active.
        AppConfig.setSelectedServerUrl(context(), XTREAM_M3U);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After public void stopPanel() { Panel.stop(); }

    /**
     * The dialog is the latest one shown after the click, and its list is found inside it.
     */
    private RecyclerView openDialog() {
        home.findViewById(R.id.btnChangeServer).performClick();
        return ShadowAlertDialog.getLatestDialog().findViewById(R.id.rvServers);
    }

    private String choose(String label) {
        row(openDialog(), label).performClick();
        // The server check finishes off the main thread, so the test waits until a toast starts
        // with ✅ or ⚠️.
        waitFor(() -> ShadowToast.getTextOfLatestToast().matches("(✅|⚠️).*"));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test public void listsTheServersWithTheActiveOneMarked() {
        RecyclerView rv = openDialog();
        assertEquals(View.VISIBLE, row(rv, "Atual").findViewById(R.id.tvServerActive).getVisibility());
        assertEquals(View.GONE, row(rv, "Vencido").findViewById(R.id.tvServerActive).getVisibility());
    }

    @Test public void activeAccountConnectsAndSavesTheExpiry() {
        // Starting from the expired list makes choosing Atual a real switch.
        AppConfig.setSelectedServerUrl(home, EXPIRED_M3U);
        assertEquals("✅ Conectado: Atual", choose("Atual"));
        assertEquals(XTREAM_M3U, AppConfig.getActiveM3uUrl(home));
        assertEquals("31/12/2099", AppConfig.getExpiryFormatted(home));
        assertEquals("Atual", AppConfig.getServerLabel(home));
    }

    @Test public void inactiveInvalidAndFailingServersAreReported() {
        assertEquals("⚠️ Conta inativa neste servidor: Expired", choose("Vencido"));
        // The inactive server still becomes the active list URL.
        assertEquals(EXPIRED_M3U, AppConfig.getActiveM3uUrl(home));

        // An empty JSON object from the player API is reported as invalid credentials.
        Panel.answer("/player_api.php", 200, "{}");
        assertEquals("⚠️ Credenciais inválidas neste servidor.", choose("Painel"));
        // The list URL is built from the server address plus username, password, type m3u_plus and
        // output ts.
        assertEquals("https://panel.example/get.php?username=u&password=p&type=m3u_plus&output=ts",
                AppConfig.getActiveM3uUrl(home));

        // A non-200 answer is reported together with its status code.
        Panel.answer("/player_api.php", 502, "");
        assertEquals("⚠️ Servidor não respondeu (HTTP 502)", choose("Painel"));
    }
}
