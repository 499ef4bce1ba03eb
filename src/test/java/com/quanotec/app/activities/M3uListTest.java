/*
 * Loads plain M3U lists into ChannelListActivity and checks that their groups become categories
 * filtered by the type extra and that entries play their own addresses. It also checks that a
 * failed direct download is fetched again through the panel's /m3u_proxy.php. open saves the list
 * address as the selected server before launching, and Panel is stopped after every test whether
 * or not it was started.
 */
package com.quanotec.app.activities;

import static com.quanotec.app.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanotec.app.R;
import com.quanotec.app.TestSupport.Panel;
import com.quanotec.app.utils.AppConfig;
import com.quanotec.app.utils.PlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 12: a plain M3U list, grouped by group-title and filtered by the open type. */
@RunWith(RobolectricTestRunner.class)
public class M3uListTest {

    @Before public void reset() throws Exception { freshProcess(); }
    @After public void stopPanel() { Panel.stop(); }

    /**
     * The address is saved before launch because the screen reads the selected server while it
     * starts.
     */
    private static ChannelListActivity open(String m3u, String type) {
        AppConfig.setSelectedServerUrl(context(), m3u);
        return launch(ChannelListActivity.class, new Intent().putExtra("type", type));
    }

    @Test public void liveKeepsTheChannelGroupsAndPlaysTheEntryAddress() {
        ChannelListActivity a = open(XTREAM + "/list.m3u", "live");
        RecyclerView categories = a.findViewById(R.id.rvCategories);
        waitFor(() -> texts(categories).contains("Canais Esportes"));
        String groups = texts(categories);
        // In the live view the fixed categories come first, then the list's live groups, and movie
        // and series groups are left out.
        assertTrue(groups, groups.startsWith("⭐ Todos|❤️ Favoritos|Canais Abertos|Canais Esportes|"));
        assertFalse(groups, groups.contains("Filmes"));
        assertFalse(groups, groups.contains("Séries"));
        // The preview plays the address written in the list, under /m3u/, not one built from
        // credentials.
        assertTrue(PlayerManager.get().getCurrentUrl(), PlayerManager.get().getCurrentUrl().startsWith(XTREAM + "/m3u/"));
        row(categories, "Canais Esportes").performClick();
        row(a.findViewById(R.id.rvChannels), "Futebol Ao Vivo");
    }

    @Test public void moviesKeepOnlyTheMovieGroupsAndPlayTheEntryAddress() {
        ChannelListActivity a = open(XTREAM + "/list.m3u", "movies");
        RecyclerView categories = a.findViewById(R.id.rvCategories);
        waitFor(() -> texts(categories).contains("Filmes Ação"));
        // The movies view replaces Favourites with the watch-later and watched categories and
        // keeps only the two movie groups.
        assertEquals("⭐ Todos|🕐 Assistir Depois|✅ Já Assistidos|Filmes Ação|Filmes Comédia|", texts(categories));
        row(categories, "⭐ Todos").performClick();
        RecyclerView grid = a.findViewById(R.id.rvChannels);
        assertEquals(4, rows(grid).size());
        assertEquals("⭐ Todos (4)", ((TextView) a.findViewById(R.id.tvSelectedCategory)).getText().toString());
        row(grid, "Filme Alfa (2021)").performClick();
        Intent play = nextStarted(a);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The play Intent carries the entry's own /m3u/filme address from the list.
        assertEquals(XTREAM + "/m3u/filme/201.mp4", play.getStringExtra("stream_url"));
    }

    @Test public void failedDirectLoadRetriesThroughThePanelProxy() throws Exception {
        Panel.start();
        Panel.answer("/m3u_proxy.php", 200, "#EXTM3U\n#EXTINF:-1 group-title=\"Canais Proxy\",Canal Via Proxy\n"
                + XTREAM + "/m3u/canal/101.ts\n");
        // The direct load from this local address fails, so the screen asks the panel's proxy, and
        // the "Canais Proxy" group proves the proxied list was used.
        ChannelListActivity a = open("http://127.0.0.1:9/list.m3u", "live");
        waitFor(() -> texts(a.findViewById(R.id.rvCategories)).contains("Canais Proxy"));
        // Reading under the Panel.requests lock keeps the list from changing mid-read; the first
        // request carries the original list address percent-encoded in the url parameter.
        synchronized (Panel.requests) {
            assertEquals("/m3u_proxy.php?k=YOUR_PROXY_SECRET&url=http%3A%2F%2F127.0.0.1%3A9%2Flist.m3u",
                    Panel.requests.get(0));
        }
    }
}
