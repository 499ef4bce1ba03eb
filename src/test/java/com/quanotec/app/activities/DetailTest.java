/*
 * Drives the movie detail, series detail and series episodes screens under Robolectric, with
 * XTREAM_M3U selected before each test so the screens load their data from the XTREAM base
 * address. Each test launches a screen with the extras it reads and waits for the asynchronous
 * load to fill a view. It then clicks buttons or rows and checks the Intent handed to
 * PlayerActivity, which it reads back through nextStarted.
 */
package com.quanotec.app.activities;

import static com.quanotec.app.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanotec.app.R;
import com.quanotec.app.utils.AppConfig;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13, 14 and 15: the movie detail, the series detail and the series episodes screens. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * Prefix of every episode address the series screens build; the episode id and its extension
     * are appended, so id 4001 with mp4 gives SERIES + "4001.mp4".
     */
    static final String SERIES = XTREAM + "/series/demo/demo/";

    /**
     * freshProcess runs first so that the server choice saved next lands in a reset state rather
     * than one left over from an earlier test.
     */
    @Before public void chooseServer() throws Exception {
        freshProcess();
        AppConfig.setSelectedServerUrl(context(), XTREAM_M3U);
    }

    /**
     * Reads a view's text as a String; a ClassCastException here means the id belongs to a view
     * that is not a TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test public void movieDetailShowsInfoTogglesListsAndPlays() {
        MovieDetailActivity a = launch(MovieDetailActivity.class, new Intent()
                .putExtra("stream_id", "201").putExtra("title", "Filme Alfa (2021)").putExtra("extension", "mp4"));
        // The plot arrives after launch, so waitFor blocks until it is shown, and the meta and
        // cast lines are checked only once it is.
        waitFor(() -> text(a, R.id.tvPlot).startsWith("Uma agente"));
        assertEquals("2021  •  01:45:00  •  14", text(a, R.id.tvMeta));
        assertEquals("Diretor: Ana Souza\nElenco: João Lima, Maria Reis", text(a, R.id.tvCast));

        // The watchlist click is checked both in AppConfig and in the button label, so the saved
        // state and the shown state must agree.
        a.findViewById(R.id.btnWatchlist).performClick();
        assertTrue(AppConfig.isInWatchlist(a, "201"));
        assertEquals("⏰  Assistir Depois", text(a, R.id.btnWatchlist));
        a.findViewById(R.id.btnWatched).performClick();
        assertEquals("✅  Assistido", text(a, R.id.btnWatched));

        a.findViewById(R.id.btnPlay).performClick();
        Intent play = nextStarted(a);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(XTREAM + "/movie/demo/demo/201.mp4", play.getStringExtra("stream_url"));
        assertEquals("201", play.getStringExtra("stream_id"));
    }

    @Test public void seriesDetailOrdersSeasonsAndHandsTheSeasonToThePlayer() {
        SeriesDetailActivity a = launch(SeriesDetailActivity.class, new Intent()
                .putExtra("series_id", "301").putExtra("series_name", "Série Aurora"));
        RecyclerView seasons = a.findViewById(R.id.rvSeasons);
        waitFor(() -> seasons.getAdapter() != null);
        StringBuilder order = new StringBuilder();
        // Each row's texts end in "|", so joining the rows gives one string; the expected order 1,
        // 2, 10 shows seasons sorted by number, since sorting as text would put 10 before 2.
        for (android.view.View r : rows(seasons)) order.append(texts(r));
        assertEquals("Temporada 1|Temporada 2|Temporada 10|", order.toString());
        // The first season is selected on open, and its label gives its episode count of 2.
        assertEquals("Temporada 1 — 2 episódio(s)", text(a, R.id.tvSeasonLabel));

        // Clicking the second episode hands the player the whole season: both ids, both urls and
        // episode_index 1, which points at "O Farol".
        row(a.findViewById(R.id.rvEpisodes), "O Farol").performClick();
        Intent play = nextStarted(a);
        assertEquals(SERIES + "4002.mp4", play.getStringExtra("stream_url"));
        assertEquals(Arrays.asList("4001", "4002"), play.getStringArrayListExtra("episode_ids"));
        assertEquals(Arrays.asList(SERIES + "4001.mp4", SERIES + "4002.mp4"), play.getStringArrayListExtra("episode_urls"));
        assertEquals(1, play.getIntExtra("episode_index", -1));

        // After switching to season 2, the episode keeps its own extension, so 4003 plays as mkv
        // rather than mp4.
        row(seasons, "Temporada 2").performClick();
        row(a.findViewById(R.id.rvEpisodes), "O Retorno").performClick();
        assertEquals(SERIES + "4003.mkv", nextStarted(a).getStringExtra("stream_url"));
    }

    /**
     * SeriesInfoActivity plays only the clicked episode; unlike SeriesDetailActivity, no
     * episode_ids list goes with it.
     */
    @Test public void seriesEpisodesPlayOneEpisode() {
        SeriesInfoActivity a = launch(SeriesInfoActivity.class, new Intent().putExtra("series_id", "302"));
        RecyclerView episodes = a.findViewById(R.id.rvEpisodes);
        waitFor(() -> episodes.getAdapter() != null);
        assertEquals("Temporada 1|", texts(a.findViewById(R.id.rvSeasons)));
        row(episodes, "2").performClick();
        Intent play = nextStarted(a);
        assertEquals(SERIES + "4102.mp4", play.getStringExtra("stream_url"));
        assertNull(play.getStringArrayListExtra("episode_ids"));
    }

    /**
     * Both failures finish the screen with a toast; a missing series_id is caught at once, while
     * id 999, which has no episodes, is caught only after the load, hence waitFor.
     */
    @Test public void seriesEpisodesCloseWithoutIdOrEpisodes() {
        SeriesInfoActivity noId = launch(SeriesInfoActivity.class, new Intent());
        assertTrue(noId.isFinishing());
        assertEquals("ID da série inválido", ShadowToast.getTextOfLatestToast());

        SeriesInfoActivity unknown = launch(SeriesInfoActivity.class, new Intent().putExtra("series_id", "999"));
        waitFor(unknown::isFinishing);
        assertEquals("Nenhum episódio disponível", ShadowToast.getTextOfLatestToast());
    }
}
