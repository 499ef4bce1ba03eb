/*
 * Plays streams through the shared PlayerManager player and watches ExoPlayer's states. A stream
 * that ended after playing must be prepared again on the same address. A reconnect must keep
 * trying while the server errors. A stream that never played must get no retry. The tests wait on
 * player state, except the last, which calls advance(6000) and then expects no state changes at
 * all.
 */
package com.quanotec.app.utils;

import static com.quanotec.app.TestSupport.*;
import static org.junit.Assert.*;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: the shared player reconnects to the last address when a stream that played stops. */
@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {

    @Before public void reset() throws Exception { freshProcess(); }

    @Test public void unexpectedEndAfterReadyReconnectsToTheLastAddress() {
        String url = XTREAM + "/demo/demo/101";
        PlayerManager pm = PlayerManager.get();
        pm.play(context(), url, "Canal Um HD");
        ExoPlayer p = pm.getPlayer(context());
        List<Integer> states = new ArrayList<>();
        p.addListener(new Player.Listener() {
            @Override public void onPlaybackStateChanged(int state) { states.add(state); }
        });
        // The sample stream lasts two seconds, then ends as a dropped live stream would.
        waitFor(() -> states.contains(Player.STATE_ENDED));
        waitFor(() -> p.getPlaybackState() == Player.STATE_READY);
        // The item after reconnecting must point at the very address first played.
        assertEquals(url, p.getCurrentMediaItem().localConfiguration.uri.toString());
    }

    @Test public void reconnectTriesAgainWhileTheServerIsStillDown() throws Exception {
        Media media = new Media();
        PlayerManager pm = PlayerManager.get();
        pm.play(context(), media.url("/live/101"), "Canal Um HD");
        ExoPlayer p = pm.getPlayer(context());
        waitFor(() -> p.getPlaybackState() == Player.STATE_ENDED);
        // The server goes down only after the first end, so the reconnect fails with a player
        // error; once it is back up the player must reach READY with no further play call.
        media.down.set(true);
        waitFor(() -> p.getPlayerError() != null);
        media.down.set(false);
        waitFor(() -> p.getPlaybackState() == Player.STATE_READY);
        media.stop();
    }

    @Test public void streamThatNeverPlayedIsNotReconnected() {
        PlayerManager pm = PlayerManager.get();
        pm.play(context(), XTREAM + "/demo/demo/999", "Sem sinal");
        ExoPlayer p = pm.getPlayer(context());
        waitFor(() -> p.getPlayerError() != null);
        // The listener is added only after the error, so any state recorded during advance would
        // mean the player was prepared again.
        List<Integer> states = new ArrayList<>();
        p.addListener(new Player.Listener() {
            @Override public void onPlaybackStateChanged(int state) { states.add(state); }
        });
        advance(6000);
        assertEquals("not prepared again", new ArrayList<Integer>(), states);
    }
}
