/*
 * Tests SelectServerActivity against the answers Panel gives for /api/get_servers.php: a list of
 * servers, an empty list, a failure and a retry. Choosing a server saves its details through
 * AppConfig and opens MainActivity.
 */
package com.quanotec.app.activities;

import static com.quanotec.app.TestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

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

/** Job 6: choosing one of the panel's servers, answered here by test code. */
@RunWith(RobolectricTestRunner.class)
public class SelectServerActivityTest {

    /**
     * A dns entry with server_url and credentials plus a direct entry whose url is already a list
     * address, so two rows are shown.
     */
    static final String SERVERS = "[{\"label\":\"Servidor Azul\",\"url\":\"" + XTREAM + "\",\"type\":\"dns\","
            + "\"server_url\":\"" + XTREAM + "\",\"username\":\"demo\",\"password\":\"demo\"},"
            + "{\"label\":\"Lista Direta\",\"url\":\"" + XTREAM + "/list.m3u?x=1&username=a&password=b\",\"type\":\"direct\"}]";

    @Before public void startPanel() throws Exception { freshProcess(); connectNetwork(); Panel.start(); }
    @After public void stopPanel() { Panel.stop(); }

    @Test public void choosingAServerSavesItAndOpensHome() {
        Panel.answer("/api/get_servers.php", 200, SERVERS);
        SelectServerActivity a = Robolectric.buildActivity(SelectServerActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvServers);
        assertEquals(2, rows(rv).size());
        // Back is ignored on this screen, so the user must choose a server first.
        a.onBackPressed();
        assertFalse(a.isFinishing());

        // Choosing the dns entry builds get.php from its credentials with type m3u_plus and output
        // ts, saves the user, server and label, opens MainActivity and finishes.
        row(rv, "Servidor Azul").performClick();
        assertEquals(XTREAM + "/get.php?username=demo&password=demo&type=m3u_plus&output=ts",
                AppConfig.getActiveM3uUrl(a));
        assertEquals("demo", AppConfig.getUsername(a));
        assertEquals(XTREAM, AppConfig.getServerUrl(a));
        assertEquals("Servidor Azul", AppConfig.getServerLabel(a));
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /**
     * An empty list and a 500 each show their own message with the retry button, and a retry with
     * good data hides the error and fills the list.
     */
    @Test public void emptyListAndFailureShowAnErrorWithRetry() {
        Panel.answer("/api/get_servers.php", 200, "[]");
        SelectServerActivity a = Robolectric.buildActivity(SelectServerActivity.class).setup().get();
        TextView error = a.findViewById(R.id.tvError);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(error.getText().toString().startsWith("Nenhum servidor cadastrado"));

        Panel.answer("/api/get_servers.php", 500, "");
        a.findViewById(R.id.btnRetry).performClick();
        waitFor(() -> error.getText().toString().startsWith("Não foi possível carregar"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnRetry).getVisibility());

        Panel.answer("/api/get_servers.php", 200, SERVERS);
        a.findViewById(R.id.btnRetry).performClick();
        assertEquals(2, rows(a.findViewById(R.id.rvServers)).size());
        assertEquals(View.GONE, error.getVisibility());
    }
}
