/*
 * Opens ChannelListActivity for movies and for series against the Xtream address chosen in setup,
 * and checks the category list and the grid. The movie test covers progress bars, the watch-later
 * and watched toggles, the two personal lists they fill, the full list and the year chips. The
 * series test checks that a series row opens SeriesDetailActivity with its id and name. Lists fill
 * in asynchronously, so each check first waits for the expected text.
 */
package com.quanotec.app.activities;

import static com.quanotec.app.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanotec.app.R;
import com.quanotec.app.utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 10 and 11: the movie and series lists from the Xtream stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VodListTest {

    @Before public void chooseServer() throws Exception {
        freshProcess();
        AppConfig.setSelectedServerUrl(context(), XTREAM_M3U);
    }

    private static ChannelListActivity open(String type) {
        return launch(ChannelListActivity.class, new Intent().putExtra("type", type));
    }

    /**
     * Waits until some chip shows the year, then returns the first child whose text is exactly
     * that year; every child is cast to TextView on the way. No match ends in an AssertionError
     * carrying the year.
     */
    private static TextView chip(ChannelListActivity a, String year) {
        LinearLayout chips = a.findViewById(R.id.llYearChips);
        waitFor(() -> texts(chips).contains(year));
        for (int i = 0; i < chips.getChildCount(); i++)
            if (((TextView) chips.getChildAt(i)).getText().toString().equals(year)) return (TextView) chips.getChildAt(i);
        throw new AssertionError(year);
    }

    @Test public void moviesShowPostersWithProgressTogglesAndYearChips() {
        // Saving 30,000 of 100,000 ms for stream 202 before the screen opens is what the test
        // expects to show as a visible progress layout on Filme Beta's row, while Filme Alfa's
        // stays gone.
        AppConfig.saveProgress(context(), "202", 30_000, 100_000);
        ChannelListActivity a = open("movies");
        RecyclerView categories = a.findViewById(R.id.rvCategories);
        RecyclerView grid = a.findViewById(R.id.rvChannels);
        waitFor(() -> texts(grid).contains("Filme Beta (2019)"));
        assertTrue(texts(categories).contains("🕐 Assistir Depois|✅ Já Assistidos|Filmes Ação|Filmes Comédia"));
        assertEquals(View.VISIBLE, row(grid, "Filme Beta").findViewById(R.id.layoutProgress).getVisibility());
        assertEquals(View.GONE, row(grid, "Filme Alfa").findViewById(R.id.layoutProgress).getVisibility());

        // Alfa goes to watch-later and Beta to watched, so each personal list must then hold
        // exactly one film, as the two counts of 1 confirm.
        row(grid, "Filme Alfa").findViewById(R.id.btnWatchlist).performClick();
        row(grid, "Filme Beta").findViewById(R.id.btnWatched).performClick();
        assertEquals("✅", ((TextView) row(grid, "Filme Beta").findViewById(R.id.btnWatched)).getText().toString());
        row(categories, "🕐 Assistir Depois").performClick();
        assertTrue(texts(row(grid, "Filme Alfa")).contains("⏰"));
        assertEquals(1, grid.getAdapter().getItemCount());
        row(categories, "✅ Já Assistidos").performClick();
        assertEquals(1, grid.getAdapter().getItemCount());
        row(grid, "Filme Beta (2019)");

        // Back in the full list all four films are counted; the 2021 chip narrows them to two,
        // Comédia Delta among them.
        row(categories, "⭐ Todos").performClick();
        assertEquals(4, grid.getAdapter().getItemCount());
        chip(a, "2021").performClick();
        assertEquals(2, grid.getAdapter().getItemCount());
        row(grid, "Comédia Delta (2021)");
    }

    @Test public void seriesOpenTheirDetail() {
        // The movie catalogue, loaded first, does not stand in for the series one.
        RecyclerView movies = open("movies").findViewById(R.id.rvChannels);
        waitFor(() -> texts(movies).contains("Filme Alfa"));
        ChannelListActivity a = open("series");
        RecyclerView grid = a.findViewById(R.id.rvChannels);
        waitFor(() -> texts(grid).contains("Série Aurora"));
        assertTrue(texts(a.findViewById(R.id.rvCategories)).contains("Séries Drama|Séries Comédia"));
        row(a.findViewById(R.id.rvCategories), "⭐ Todos").performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        row(grid, "Série Aurora").performClick();
        // The click must start SeriesDetailActivity carrying the series id 301 and its name as
        // extras.
        Intent detail = nextStarted(a);
        assertEquals(SeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("301", detail.getStringExtra("series_id"));
        assertEquals("Série Aurora", detail.getStringExtra("series_name"));
    }
}
