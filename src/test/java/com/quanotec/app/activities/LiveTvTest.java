package com.quanotec.app.activities;

import static com.quanotec.app.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanotec.app.R;
import com.quanotec.app.utils.AppConfig;
import com.quanotec.app.utils.PlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 9: live TV from the Xtream stand-in, behind the device check (a server already chosen). */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {

    /**
     * Set in openLive and shared by the tests; categories and channels are the screen's two lists.
     */
    private ChannelListActivity a;
    private RecyclerView categories, channels;

    @Before public void openLive() throws Exception {
        freshProcess();
        AppConfig.setSelectedServerUrl(context(), XTREAM_M3U);
        a = launch(ChannelListActivity.class, new Intent().putExtra("type", "live"));
        categories = a.findViewById(R.id.rvCategories);
        channels = a.findViewById(R.id.rvChannels);
        // Loading is done once this row shows; its count is 6, while the list opened from it holds
        // 5 items, as the next test checks.
        waitFor(() -> texts(categories).contains("⭐ Todos (6)"));
    }

    /**
     * Clicks keyId on the latest dialog times times, looking the dialog up on each press so that
     * keys reach whichever dialog is showing; four presses of key1 enter 1111.
     */
    private void pressKey(int keyId, int times) {
        for (int i = 0; i < times; i++) ShadowDialog.getLatestDialog().findViewById(keyId).performClick();
    }

    @Test public void allChannelsPreviewInTheSharedPlayerWithEpg() {
        assertTrue(texts(categories).contains("Canais Abertos (3)"));
        assertTrue(texts(categories).contains("❤️ Favoritos"));
        // Opening All starts a preview of the first channel, stream 101, in the shared player
        // without leaving the screen.
        row(categories, "⭐ Todos").performClick();
        assertEquals(5, channels.getAdapter().getItemCount());
        // Channel rows begin with their number, so this row says "Esporte Total" is channel 4.
        assertTrue(texts(row(channels, "Esporte Total")).startsWith("4|"));
        assertEquals(XTREAM + "/demo/demo/101", PlayerManager.get().getCurrentUrl());
        assertEquals("Canal Um HD", ((TextView) a.findViewById(R.id.previewChannelName)).getText().toString());

        RecyclerView epg = a.findViewById(R.id.rvEpg);
        waitFor(() -> epg.getAdapter() != null);
        // The EPG loads separately, so the test waits for its adapter; the programme on air
        // carries the visible live marker.
        View onAir = row(epg, "Jornal Um");
        assertTrue(texts(onAir).contains("Notícias do dia, ao vivo."));
        assertEquals(View.VISIBLE, onAir.findViewById(R.id.tvEpgLive).getVisibility());

        // Fullscreen reuses the shared player: the Intent sets use_shared_player and carries the
        // same address as the preview.
        a.findViewById(R.id.btnWatchFullscreen).performClick();
        Intent full = nextStarted(a);
        assertEquals(PlayerActivity.class.getName(), full.getComponent().getClassName());
        assertTrue(full.getBooleanExtra("use_shared_player", false));
        assertEquals(XTREAM + "/demo/demo/101", full.getStringExtra("stream_url"));
    }

    @Test public void listsAreKeptForTheDayAndFetchedAgainTheNextDay() {
        // A second launch on the same day restores the saved lists instead of fetching, and the
        // restored count is 5, as the assertion message notes.
        TextView selected = launch(ChannelListActivity.class, new Intent().putExtra("type", "live"))
                .findViewById(R.id.tvSelectedCategory);
        assertEquals("restored, adult channels left out", "⭐ Todos (5)", selected.getText().toString());

        // Backdating cache_date_main in toptv_config makes the cache stale, so the next launch
        // fetches, after which the cache is valid again for today.
        context().getSharedPreferences("toptv_config", 0).edit().putString("cache_date_main", "2000-01-01").apply();
        selected = launch(ChannelListActivity.class, new Intent().putExtra("type", "live"))
                .findViewById(R.id.tvSelectedCategory);
        assertFalse("fetched, not restored", selected.getText().toString().startsWith("⭐ Todos ("));
        assertTrue(AppConfig.isCacheValid(context(), "main"));
    }

    @Test public void searchNumberJumpAndFavourites() {
        row(categories, "⭐ Todos").performClick();
        ((EditText) a.findViewById(R.id.etSearch)).setText("esporte");
        assertEquals(1, channels.getAdapter().getItemCount());
        ((EditText) a.findViewById(R.id.etSearch)).setText("");
        assertEquals(5, channels.getAdapter().getItemCount());

        // Typing 5 and sending IME_ACTION_GO jumps the preview to channel number 5, which plays
        // stream 105.
        EditText number = a.findViewById(R.id.etChannelNumber);
        number.setText("5");
        number.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(XTREAM + "/demo/demo/105", PlayerManager.get().getCurrentUrl());

        TextView star = row(channels, "Canal Notícias").findViewById(R.id.btnFavorite);
        assertEquals("☆", star.getText().toString());
        // The star toggles from ☆ to ★, and the Favourites category then lists only this channel.
        star.performClick();
        assertEquals("★", ((TextView) row(channels, "Canal Notícias").findViewById(R.id.btnFavorite)).getText().toString());
        row(categories, "❤️ Favoritos").performClick();
        assertEquals(1, channels.getAdapter().getItemCount());
        assertTrue(texts(row(channels, "Canal Notícias")).contains("★"));
    }

    @Test public void adultCategoryOpensOnlyWithThePin() {
        // An adult category asks for the PIN first: four presses of key1 show the error and keep
        // the dialog open, while four of key0 close it and load the channels.
        row(categories, "Adultos +18").performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        pressKey(R.id.key1, 4);
        assertEquals(View.VISIBLE, pin.findViewById(R.id.tvPinError).getVisibility());
        assertTrue(pin.isShowing());
        pressKey(R.id.key0, 4);
        assertFalse(pin.isShowing());
        waitFor(() -> texts(channels).contains("Canal Privê"));

        // Leaving for an ordinary category locks the adult one again, so returning shows a new PIN
        // dialog.
        row(categories, "Canais Esportes").performClick();
        row(categories, "Adultos +18").performClick();
        assertNotSame(pin, ShadowDialog.getLatestDialog());

        // Going straight to another adult category locks the open one again.
        pressKey(R.id.key0, 4);
        row(categories, "Eróticos XXX").performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        pressKey(R.id.key0, 4);
        row(categories, "Adultos +18").performClick();
        assertNotSame(second, ShadowDialog.getLatestDialog());
    }
}
