/*
 * Keeps one process-wide ExoPlayer, built lazily by getPlayer together with a fixed load control,
 * a partial wake lock and a listener that schedules reconnects. play stores the URL as both
 * current and last URL and resets the reconnect state. The listener and the stall timer later call
 * reconnect, which reloads lastUrl through the main-looper handler after a growing delay. A copied
 * channel list and an index let playPrev and playNext wrap around and build stream URLs. release
 * tears all of this down and drops the singleton.
 */
package com.quanotec.app.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.quanotec.app.models.XtreamStream;

import java.util.ArrayList;
import java.util.List;

/**
 * PlayerManager — ExoPlayer global com auto-reconexão.
 *
 *  - Auto-reconexão: detecta stall (STATE_BUFFERING travado), erro e fim inesperado
 *  - Atraso crescente: 1s → 2s → 3s (máx 3s), contador volta a zero após 5 tentativas
 *  - wasReady: evita reconectar streams que nunca iniciaram
 *  - surfaceSwapPending: suprime reconexão durante troca de SurfaceView
 *  - Stall timeout: 15s sem progresso em STATE_BUFFERING reconecta automaticamente
 */
public class PlayerManager {

    private static final String TAG = "TOPTV_PLAYER";
    /**
     * Applies only to buffering that follows a READY state and happens outside a surface swap.
     */
    private static final int STALL_TIMEOUT_MS = 15_000;
    /**
     * Only restarts the delay ramp and appears in the log. Reconnect attempts themselves never
     * stop.
     */
    private static final int MAX_RECONNECTS = 5;

    private static PlayerManager instance;

    private ExoPlayer player;
    private Player.Listener autoReconnectListener;

    // Estado do canal atual
    private String currentUrl   = "";
    private String currentTitle = "";
    /**
     * A value of -1 means no channel is selected. getCurrentStream then returns null and
     * getNextStream starts at index 0.
     */
    private int    currentIndex = -1;
    private List<XtreamStream> channelList = new ArrayList<>();

    // Auto-reconexão
    private String  lastUrl       = null;
    private String  lastUser      = null;
    private String  lastPass      = null;
    private int     lastStreamId  = 0;

    // WakeLock
    private PowerManager.WakeLock wakeLock;

    private PlayerManager() {}

    public static PlayerManager get() {
        if (instance == null) instance = new PlayerManager();
        return instance;
    }

    // ── Singleton player ──────────────────────────────────────────────────
    public ExoPlayer getPlayer(Context ctx) {
        // The setup runs only on the first call, and later calls ignore ctx. The listener keeps
        // the ctx from that first call and uses it for every reconnect.
        if (player == null) {
            // Arguments in ExoPlayer's order. Min and max buffer are both 30 s, playback starts
            // once 2.5 s are buffered, and it resumes after a rebuffer once 5 s are buffered.
            LoadControl loadControl = new DefaultLoadControl.Builder()
                    .setBufferDurationsMs(
                            30_000,
                            30_000,
                            2_500,
                            5_000
                    )
                    .build();

            player = new ExoPlayer.Builder(ctx.getApplicationContext())
                    .setLoadControl(loadControl)
                    .build();

            autoReconnectListener = new Player.Listener() {

                @Override
                public void onPlaybackStateChanged(int state) {
                    // READY proves the stream plays. It clears a pending stall check, arms later
                    // reconnects through wasReady, restarts the delay ramp and ends surface-swap
                    // suppression.
                    if (state == Player.STATE_READY) {
                        cancelStallTimer();
                        wasReady           = true;
                        reconnectCount     = 0;
                        surfaceSwapPending = false;

                    } else if (state == Player.STATE_BUFFERING) {
                        // Buffering before the first READY starts no timer, so a stream that never
                        // played is not retried.
                        if (wasReady && !surfaceSwapPending) {
                            startStallTimer(ctx);
                        }

                    } else if (state == Player.STATE_ENDED || state == Player.STATE_IDLE) {
                        cancelStallTimer();
                        // An error's move to idle is left to onPlayerError, so it reconnects once.
                        if (wasReady && lastUrl != null && !lastUrl.isEmpty()
                                && player.getPlayerError() == null) {
                            Log.w(TAG, "Stream encerrou inesperadamente — reconectando em 3s...");
                            // This 3 s wait adds to reconnect's own delay, so the first attempt
                            // starts about 4 s after the end. These runnables are not kept in
                            // stallRunnable, so cancelStallTimer cannot remove them.
                            stallHandler.postDelayed(() -> reconnect(ctx), 3_000);
                        }
                    }
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    Log.w(TAG, "Erro no player: " + error.getMessage());
                    cancelStallTimer();
                    if (wasReady && lastUrl != null && !lastUrl.isEmpty()) {
                        // Same timing as an unexpected end: 3 s plus reconnect's 1–3 s ramp.
                        // Errors before the first READY are only logged.
                        stallHandler.postDelayed(() -> reconnect(ctx), 3_000);
                    }
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) { }
            };

            player.addListener(autoReconnectListener);
            acquireWakeLock(ctx);
        }
        return player;
    }

    // ── Stall detection ───────────────────────────────────────────────────
    private Handler  stallHandler = new Handler(Looper.getMainLooper());
    private Runnable stallRunnable;
    private boolean  wasReady     = false;
    private int      reconnectCount = 0;

    /**
     * Replaces any earlier timer so at most one stall check is pending. A later READY, ENDED or
     * IDLE state, an error, or notifySurfaceSwap cancels it.
     */
    private void startStallTimer(Context ctx) {
        cancelStallTimer();
        stallRunnable = () -> {
            Log.w(TAG, "Stream parado por " + STALL_TIMEOUT_MS + "ms — reconectando...");
            reconnect(ctx);
        };
        stallHandler.postDelayed(stallRunnable, STALL_TIMEOUT_MS);
    }

    private void cancelStallTimer() {
        if (stallRunnable != null) {
            stallHandler.removeCallbacks(stallRunnable);
            stallRunnable = null;
        }
    }

    // ── Reconexão ─────────────────────────────────────────────────────────
    public void reconnect(Context ctx) {
        // With no lastUrl (nothing played yet, or after release) this returns at once. That also
        // defuses reconnect runnables still queued when release ran.
        if (lastUrl == null || lastUrl.isEmpty()) return;
        if (player == null) getPlayer(ctx);

        // Reconexão ilimitada: ao atingir o máximo o contador volta a zero
        if (reconnectCount >= MAX_RECONNECTS) {
            Log.w(TAG, "Máximo de reconexões — resetando contador");
            reconnectCount = 0;
        }
        reconnectCount++;

        Log.i(TAG, "Reconectando (" + reconnectCount + "/" + MAX_RECONNECTS + "): " + lastUrl);

        // Delays for attempts 1 to 5 are 1 s, 2 s, 3 s, 3 s and 3 s. The sixth call resets the
        // count to 0 and raises it to 1, so it waits 1 s again.
        long delay = Math.min(reconnectCount * 1000L, 3_000);

        stallHandler.postDelayed(() -> {
            if (player == null) return;
            try {
                // wasReady is false while stop() and clearMediaItems() run, so the idle state they
                // cause is not treated as an unexpected end that queues another reconnect.
                wasReady = false;
                player.stop();
                player.clearMediaItems();
                // The stream did play before: if this attempt fails too, the next one follows.
                wasReady = true;

                // Same HTTP settings as play(): 8 s connect timeout, 15 s read timeout, a fixed
                // user agent, and redirects allowed between http and https.
                DefaultHttpDataSource.Factory ds = new DefaultHttpDataSource.Factory()
                        .setUserAgent("Mozilla/5.0 (Linux; Android 11)")
                        .setConnectTimeoutMs(8_000)
                        .setReadTimeoutMs(15_000)
                        .setAllowCrossProtocolRedirects(true);

                player.setMediaSource(new ProgressiveMediaSource.Factory(ds)
                        .createMediaSource(MediaItem.fromUri(lastUrl)));
                player.prepare();
                player.setPlayWhenReady(true);

                cancelStallTimer();

            } catch (Exception e) {
                Log.e(TAG, "Erro na reconexão: " + e.getMessage());
            }
        }, delay);
    }

    // ── WakeLock ──────────────────────────────────────────────────────────
    @SuppressWarnings("deprecation")
    private void acquireWakeLock(Context ctx) {
        // Acquired once, with no timeout, when the player is built. It is held until release().
        if (wakeLock != null && wakeLock.isHeld()) return;
        PowerManager pm = (PowerManager) ctx.getApplicationContext()
                .getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            wakeLock = pm.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    "TOPTV::StreamingWakeLock");
            wakeLock.acquire();
        }
    }

    // ── Surface swap ──────────────────────────────────────────────────────
    private boolean surfaceSwapPending = false;

    /**
     * Call before replacing the video surface. Stall timers stay suppressed until the next READY,
     * but reconnects from errors or unexpected ends still run.
     */
    public void notifySurfaceSwap() {
        surfaceSwapPending = true;
        cancelStallTimer();
        Log.d(TAG, "Surface swap iniciado — stall timer suprimido");
    }

    // ── Getters de estado ─────────────────────────────────────────────────
    public boolean  hasPlayer()      { return player != null; }
    public String   getCurrentUrl()  { return currentUrl; }
    public String   getCurrentTitle(){ return currentTitle; }
    public int      getCurrentIndex(){ return currentIndex; }

    // ── Lista de canais ───────────────────────────────────────────────────
    public void setChannelList(List<XtreamStream> list, int index) {
        // The copy keeps later changes to the caller's list out of navigation. The index is stored
        // without a range check.
        this.channelList  = new ArrayList<>(list);
        this.currentIndex = index;
    }

    public XtreamStream getCurrentStream() {
        if (currentIndex >= 0 && currentIndex < channelList.size())
            return channelList.get(currentIndex);
        return null;
    }

    public XtreamStream getPrevStream() {
        if (channelList.isEmpty()) return null;
        // From index -1, prev becomes -2 and wraps to the last item.
        int prev = currentIndex - 1;
        if (prev < 0) prev = channelList.size() - 1;
        return channelList.get(prev);
    }

    public XtreamStream getNextStream() {
        if (channelList.isEmpty()) return null;
        int next = currentIndex + 1;
        if (next >= channelList.size()) next = 0;
        return channelList.get(next);
    }

    /**
     * With a single channel both return false, so playPrev and playNext return null instead of
     * replaying it.
     */
    public boolean hasPrev() { return channelList.size() > 1; }
    public boolean hasNext() { return channelList.size() > 1; }

    // ── Verifica se URL já está tocando ───────────────────────────────────
    public boolean isPlaying(String url) {
        return player != null && url.equals(currentUrl);
    }

    // ── Play ──────────────────────────────────────────────────────────────
    public void play(Context ctx, String url, String title) {
        ExoPlayer p = getPlayer(ctx);

        // The same URL is skipped only while it is really playing. A paused or buffering player
        // given the same URL reloads it from scratch.
        if (url.equals(currentUrl) && p.isPlaying()) return;

        currentUrl     = url;
        currentTitle   = title;
        // lastUrl is what reconnect reloads. wasReady false keeps errors from reconnecting until
        // this stream reaches READY.
        lastUrl        = url;
        reconnectCount = 0;
        wasReady       = false;
        cancelStallTimer();

        DefaultHttpDataSource.Factory ds = new DefaultHttpDataSource.Factory()
                .setUserAgent("Mozilla/5.0 (Linux; Android 11)")
                .setConnectTimeoutMs(8_000)
                .setReadTimeoutMs(15_000)
                .setAllowCrossProtocolRedirects(true);

        p.setMediaSource(
                new ProgressiveMediaSource.Factory(ds)
                        .createMediaSource(MediaItem.fromUri(Uri.parse(url)))
        );
        p.prepare();
        p.setPlayWhenReady(true);
    }

    // ── Navegação por canal ────────────────────────────────────────────────
    public XtreamStream playPrev(Context ctx, String serverUrl,
                                 String user, String pass) {
        // With three channels at index 0, playPrev moves to 2 and playNext moves to 1.
        if (!hasPrev()) return null;
        currentIndex--;
        if (currentIndex < 0) currentIndex = channelList.size() - 1;
        return playIndex(ctx, serverUrl, user, pass);
    }

    public XtreamStream playNext(Context ctx, String serverUrl,
                                 String user, String pass) {
        if (!hasNext()) return null;
        currentIndex++;
        if (currentIndex >= channelList.size()) currentIndex = 0;
        return playIndex(ctx, serverUrl, user, pass);
    }

    private XtreamStream playIndex(Context ctx, String serverUrl,
                                   String user, String pass) {
        XtreamStream s = channelList.get(currentIndex);
        // A stored streamUrl is used as is. Otherwise the URL is serverUrl/user/pass/streamId, for
        // example ".../u/p/42".
        String url = s.streamUrl != null && !s.streamUrl.isEmpty() ? s.streamUrl
                : serverUrl + "/" + user + "/" + pass + "/" + s.streamId;
        // Clearing currentUrl gets play() past its same-URL check, so the chosen channel always
        // restarts.
        currentUrl = "";
        play(ctx, url, s.name);
        AppConfig.saveLastChannel(ctx, s.streamId);
        return s;
    }

    // ── Pause / Resume ────────────────────────────────────────────────────
    public void pause() {
        if (player != null) player.setPlayWhenReady(false);
    }

    public void resume() {
        if (player != null) player.setPlayWhenReady(true);
    }

    // ── Release ───────────────────────────────────────────────────────────
    public void release() {
        // lastUrl is cleared first, so reconnect runnables still queued on the handler return
        // without acting.
        cancelStallTimer();
        lastUrl        = null;
        reconnectCount = 0;

        if (player != null) {
            if (autoReconnectListener != null)
                player.removeListener(autoReconnectListener);
            player.stop();
            player.release();
            player = null;
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        currentUrl   = "";
        currentTitle = "";
        channelList.clear();
        currentIndex = -1;
        // The next get() builds a new manager with no player and an empty list.
        instance     = null;
    }
}
