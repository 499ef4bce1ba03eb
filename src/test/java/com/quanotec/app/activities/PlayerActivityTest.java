/*
 * Exercises PlayerActivity in two modes. With use_shared_player it drives the PlayerManager
 * singleton and zaps through the list given to setChannelList. Without it the screen owns a player
 * that saves progress, offers to resume, chains episodes and reports HTTP errors.
 * ActivityController is used where a test must pause or destroy the screen, and waitFor polls
 * because playback state changes asynchronously.
 */
package com.quanotec.app.activities;

import static com.quanotec.app.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.quanotec.app.R;
import com.quanotec.app.models.XtreamStream;
import com.quanotec.app.utils.AppConfig;
import com.quanotec.app.utils.PlayerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 16: the fullscreen player, in the shared (live) mode and with its own player (VOD). */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Before public void reset() throws Exception {
        freshProcess();
        AppConfig.setSelectedServerUrl(context(), XTREAM_M3U);
    }

    private static String text(PlayerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds a plain M3U live entry: n plays XTREAM/m3u/canal/(100+n).ts, so n=2 gives 102.ts, and
     * channelNumber n yields the "Canal n" label.
     */
    private static XtreamStream m3uEntry(int n, String name) {
        String url = XTREAM + "/m3u/canal/" + (100 + n) + ".ts";
        XtreamStream s = new XtreamStream(url, name, "", "ts", "Canais Abertos", "live");
        s.streamUrl = url;
        s.channelNumber = n;
        return s;
    }

    @Test public void sharedModeZapsThroughPlainM3uEntriesByKeysAndButtons() {
        List<XtreamStream> list = Arrays.asList(m3uEntry(1, "Um"), m3uEntry(2, "Dois"), m3uEntry(3, "Três"));
        // The list and first channel are set on the shared player before launch, since in shared
        // mode the screen works from what that player already holds.
        PlayerManager.get().setChannelList(list, 0);
        PlayerManager.get().play(context(), list.get(0).streamUrl, "Um");
        ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, new Intent()
                .putExtra("stream_url", list.get(0).streamUrl).putExtra("stream_title", "Um")
                .putExtra("use_shared_player", true)).setup();
        PlayerActivity a = c.get();
        assertEquals("Canal 1", text(a, R.id.tvChannelNumber));

        // DPAD_RIGHT moves to the next channel in the list set above.
        a.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("Canal 2", text(a, R.id.tvChannelNumber));
        assertEquals("Dois", text(a, R.id.tvChannelName));
        assertEquals(list.get(1).streamUrl, PlayerManager.get().getCurrentUrl());
        waitFor(() -> a.findViewById(R.id.layoutLoading).getVisibility() == View.GONE);

        // Two presses back from channel 2 wrap around: 2 goes to 1, then 1 goes to 3, the last
        // entry.
        a.findViewById(R.id.btnPrevChannel).performClick();
        a.findViewById(R.id.btnPrevChannel).performClick();
        assertEquals("Canal 3", text(a, R.id.tvChannelNumber));
        assertEquals(list.get(2).streamUrl, PlayerManager.get().getCurrentUrl());

        // A screen that is gone no longer hears the shared player, which lives on.
        waitFor(() -> a.findViewById(R.id.layoutLoading).getVisibility() == View.GONE);
        // After destroy, the loading view is shown by hand and the shared player replays; the view
        // stays visible, proving that the destroyed screen no longer reacts to player events.
        c.pause().stop().destroy();
        a.findViewById(R.id.layoutLoading).setVisibility(View.VISIBLE);
        PlayerManager.get().play(context(), list.get(0).streamUrl, "Um");
        waitFor(() -> PlayerManager.get().getPlayer(context()).getPlaybackState() == Player.STATE_READY);
        // advance lets pending callbacks run before the check, so a missed update is not just a
        // late one.
        advance(100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutLoading).getVisibility());
    }

    @Test public void ownPlayerSavesProgressAndOffersToResume() {
        Intent movie = new Intent().putExtra("stream_url", XTREAM + "/movie/demo/demo/201.mp4")
                .putExtra("stream_title", "Filme Alfa (2021)").putExtra("stream_id", "201");
        ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, movie).setup();
        waitFor(() -> c.get().findViewById(R.id.layoutLoading).getVisibility() == View.GONE);
        // Playing 500 ms and then pausing saves a position above zero together with the media
        // duration of 2000 ms.
        advance(500);
        c.pause();
        assertTrue(AppConfig.getProgressPosition(context(), "201") > 0);
        assertEquals(2000, AppConfig.getProgressDuration(context(), "201"));

        // The second launch finds saved progress and shows the resume dialog, whose message gives
        // a percentage and times such as 0:01 / 0:02.
        PlayerActivity again = launch(PlayerActivity.class, movie);
        Dialog resume = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) resume.findViewById(R.id.tvResumeMessage)).getText().toString()
                .matches("Você assistiu \\d+% \\(0:0\\d / 0:02\\)\\.\\nDeseja continuar de onde parou\\?"));
        // Continuing plays to the end, which marks the movie watched, clears its progress and
        // finishes the player.
        resume.findViewById(R.id.btnContinue).performClick();
        waitFor(again::isFinishing);
        assertTrue(AppConfig.isWatched(context(), "201"));
        assertFalse(AppConfig.hasProgress(context(), "201"));
    }

    @Test public void nextEpisodePlaysAndTheLastOneEndsThePlayer() throws Exception {
        // Served here, so the test sees that each episode goes through the player's own source.
        Media media = new Media();
        String base = media.url("/series/demo/demo/");
        PlayerActivity a = launch(PlayerActivity.class, new Intent()
                .putExtra("stream_url", base + "4001.mp4").putExtra("stream_title", "E1 - Piloto")
                .putExtra("stream_id", "4001")
                .putStringArrayListExtra("episode_ids", new ArrayList<>(Arrays.asList("4001", "4002")))
                .putStringArrayListExtra("episode_urls", new ArrayList<>(Arrays.asList(base + "4001.mp4", base + "4002.mp4")))
                .putStringArrayListExtra("episode_names", new ArrayList<>(Arrays.asList("E1 - Piloto", "E2 - O Farol")))
                .putExtra("episode_index", 0));
        // When episode 1 ends the title switches to episode 2 and episode 1 is marked watched; the
        // player stays open until the last episode ends.
        waitFor(() -> "E2 - O Farol".equals(text(a, R.id.tvPlayerTitle)));
        assertTrue(AppConfig.isWatched(context(), "4001"));
        assertFalse(a.isFinishing());
        waitFor(a::isFinishing);
        assertTrue(AppConfig.isWatched(context(), "4002"));
        assertTrue(media.requests.contains("/series/demo/demo/4002.mp4 Mozilla/5.0 (Linux; Android 11)"));
        media.stop();
    }

    /**
     * Stream 999 gets an HTTP error, which the player reports in a toast before finishing.
     */
    @Test public void httpErrorIsToldAndClosesThePlayer() {
        PlayerActivity a = launch(PlayerActivity.class, new Intent()
                .putExtra("stream_url", XTREAM + "/movie/demo/demo/999.mp4").putExtra("stream_id", "999"));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Servidor retornou erro HTTP ao carregar o filme.", ShadowToast.getTextOfLatestToast());
        waitFor(a::isFinishing);
    }
}
