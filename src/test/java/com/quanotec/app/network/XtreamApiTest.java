/*
 * Calls XtreamApi.getLiveCategories and records the callback's outcome as one string, "ok" plus
 * the categories or "error" plus the message, which each test waits for. One test uses a password
 * the server rejects. The other points at a closed local port, so the direct call fails and the
 * request goes once through the panel's m3u_proxy.php; with the panel stopped the same call must
 * end in an error.
 */
package com.quanotec.app.network;

import static com.quanotec.app.TestSupport.*;
import static org.junit.Assert.*;

import com.quanotec.app.TestSupport.Panel;
import com.quanotec.app.utils.AppConfig;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Xtream client's error paths: rejected credentials and the retry through the panel's proxy. */
@RunWith(RobolectricTestRunner.class)
public class XtreamApiTest {

    /**
     * One slot that the anonymous callback can write into; null means no answer has arrived yet.
     */
    private final String[] result = new String[1];
    private final XtreamApi.CategoryCallback record = new XtreamApi.CategoryCallback() {
        @Override public void onSuccess(JSONArray categories) { result[0] = "ok " + categories; }
        @Override public void onError(String message) { result[0] = "error " + message; }
    };

    @Before public void reset() throws Exception { freshProcess(); }
    @After public void stopPanel() { Panel.stop(); }

    private String liveCategories() {
        XtreamApi.getLiveCategories(context(), record);
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test public void rejectedCredentialsAreAnError() {
        AppConfig.setSelectedServerUrl(context(), XTREAM + "/get.php?username=demo&password=errada");
        assertEquals("error Credenciais inválidas: Invalid username or password", liveCategories());
    }

    @Test public void failedDirectCallRetriesOnceThroughTheProxy() throws Exception {
        AppConfig.setSelectedServerUrl(context(), "http://127.0.0.1:9/get.php?username=a&password=b");
        Panel.start();
        Panel.answer("/m3u_proxy.php", 200, "[{\"category_id\":\"1\",\"category_name\":\"Via Proxy\"}]");
        assertTrue(liveCategories().contains("Via Proxy"));
        synchronized (Panel.requests) {
            // Exactly one proxied request is expected, whose url parameter is the URL-encoded
            // player_api address with action get_live_categories.
            assertEquals(1, Panel.requests.size());
            assertTrue(Panel.requests.get(0).endsWith(
                    "url=http%3A%2F%2F127.0.0.1%3A9%2Fplayer_api.php%3Fusername%3Da%26password%3Db%26action%3Dget_live_categories"));
        }

        Panel.stop();
        // The slot is cleared so the next wait sees only the new outcome.
        result[0] = null;
        assertTrue(liveCategories().startsWith("error "));
    }
}
