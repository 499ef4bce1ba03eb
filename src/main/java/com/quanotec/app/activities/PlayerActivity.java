/*
 * Plays one video URL full screen with ExoPlayer, in one of two modes chosen by an intent flag. In
 * the first mode it attaches the player held by PlayerManager, and channel switching by buttons or
 * remote keys goes through PlayerManager. In the second it builds a private player for on-demand
 * content. In the private mode a resume dialog may run first, and once playback is ready a
 * main-thread loop saves position and duration to AppConfig every ten seconds. When playback ends
 * it clears that progress, marks the item watched, and either loads the next entry of the episode
 * lists or closes; lifecycle callbacks save progress, pause and release the private player, while
 * the shared player is only attached to and detached from the view.
 */
package com.quanotec.app.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.quanotec.app.R;
import com.quanotec.app.models.XtreamStream;
import com.quanotec.app.utils.AppConfig;
import com.quanotec.app.utils.PlayerManager;

import java.util.ArrayList;

/**
 * ============================================================================
 * PlayerActivity — Player de vídeo TopTV.
 *
 * Suporta três modos:
 * 1) SHARED PLAYER (use_shared_player=true): usa a instância do PlayerManager
 * e permite navegar entre canais. Sem salvamento de posição.
 *
 * 2) OWN PLAYER (use_shared_player=false, sem episódios): instância própria.
 * VOD com progresso: salva a cada 10s, mostra Continuar/Do início.
 * Ao fechar, faz stop() e release().
 * 3) OWN PLAYER com episódios (use_shared_player=false, episode_ids não vazio):
 * avança automaticamente para o próximo episódio ao terminar.
 *
 * Touch tap — toggle controles
 * Back — salva progresso e sai
 * ============================================================================
 */
public class PlayerActivity extends AppCompatActivity {

    private static final String TAG = "TOPTV_PLAYER";

    /**
     * Extra keys read once in onCreate; the three episode lists are parallel, so position N in
     * each refers to the same episode, and EXTRA_EPISODE_IDX gives the entry playing at launch.
     */
    public static final String EXTRA_URL = "stream_url";
    public static final String EXTRA_TITLE = "stream_title";
    public static final String EXTRA_USE_SHARED = "use_shared_player";
    public static final String EXTRA_STREAM_ID = "stream_id";
    public static final String EXTRA_EPISODE_IDS = "episode_ids";
    public static final String EXTRA_EPISODE_URLS = "episode_urls";
    public static final String EXTRA_EPISODE_NAMES = "episode_names";
    public static final String EXTRA_EPISODE_IDX = "episode_index";

    /**
     * Period of the progress-save loop and delay before the controls bar hides again, both in
     * milliseconds.
     */
    private static final int SAVE_INTERVAL_MS = 10000;
    private static final int CONTROLS_TIMEOUT = 4000;

    private StyledPlayerView playerView;
    private LinearLayout layoutLoading;
    private LinearLayout layoutControls;
    private TextView tvPlayerTitle;
    private TextView tvChannelNumber;
    private TextView tvChannelName;

    /**
     * Read from EXTRA_USE_SHARED and never changed afterwards; the lifecycle, back and key methods
     * branch on it.
     */
    private boolean useShared = false;
    /**
     * Private player: null in shared mode and until initOwnPlayer runs (for example while the
     * resume dialog is open), and set back to null after release in onDestroy.
     */
    private ExoPlayer ownPlayer = null;
    /**
     * Kept so playNextEpisode can build the next source with the same HTTP settings without
     * creating a new player.
     */
    private DataSource.Factory ownDataSource = null;
    /**
     * Key under which progress and watched state are stored; null disables all saving, and
     * playNextEpisode replaces it so later saves go to the new episode.
     */
    private String streamId = null;

    // Episódios
    private ArrayList<String> episodeIds = null;
    private ArrayList<String> episodeUrls = null;
    private ArrayList<String> episodeNames = null;
    /**
     * Index into the episode lists of the item playing; -1, the default when the extra is missing,
     * turns off auto-advance.
     */
    private int episodeIndex = -1;

    private final Handler hideHandler = new Handler(Looper.getMainLooper());
    /**
     * Single instance so removeCallbacks can cancel exactly the pending hide that showControls
     * posted.
     */
    private final Runnable hideRunnable = this::hideControls;

    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    /**
     * Self-rescheduling task created by startProgressSaving; stays null until the first
     * STATE_READY.
     */
    private Runnable progressRunnable;

    /**
     * Reads the extras and wires the UI, then either attaches the shared player at once with the
     * spinner hidden, or, for the private player, asks whether to resume when AppConfig holds
     * progress for streamId and otherwise starts from zero. A null or empty URL closes the screen
     * before any player exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.activity_player);

        playerView = findViewById(R.id.playerView);
        layoutLoading = findViewById(R.id.layoutLoading);
        layoutControls = findViewById(R.id.layoutControls);
        tvPlayerTitle = findViewById(R.id.tvPlayerTitle);
        tvChannelNumber = findViewById(R.id.tvChannelNumber);
        tvChannelName = findViewById(R.id.tvChannelName);

        String url = getIntent().getStringExtra(EXTRA_URL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        useShared = getIntent().getBooleanExtra(EXTRA_USE_SHARED, false);
        streamId = getIntent().getStringExtra(EXTRA_STREAM_ID);
        episodeIds = getIntent().getStringArrayListExtra(EXTRA_EPISODE_IDS);
        episodeUrls = getIntent().getStringArrayListExtra(EXTRA_EPISODE_URLS);
        episodeNames = getIntent().getStringArrayListExtra(EXTRA_EPISODE_NAMES);
        episodeIndex = getIntent().getIntExtra(EXTRA_EPISODE_IDX, -1);

        if(url ==null||url.isEmpty()){
            Toast.makeText(this, "URL inválida", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        ((TextView)findViewById(R.id.tvLoadingTitle)).setText(title !=null ?title:"");
        tvPlayerTitle.setText(title !=null ?title:"");
        findViewById(R.id.btnPlayerBack).setOnClickListener(v ->finish());

        // Consumes every touch so that only ACTION_UP toggles the custom controls bar; returning
        // true also keeps the player view's own touch handling from running.
        playerView.setOnTouchListener((v, e) -> {
            if(e.getAction() ==MotionEvent.ACTION_UP)toggleControls();
            return true;
        });

        // Botões canal anterior/próximo — visíveis só no modo shared (canais IPTV)
        View btnPrev = findViewById(R.id.btnPrevChannel);
        View btnNext = findViewById(R.id.btnNextChannel);
        if(useShared){
            btnPrev.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
            btnPrev.setOnClickListener(v ->navigateChannel(false));
            btnNext.setOnClickListener(v ->navigateChannel(true));
            updateChannelInfo();
        }else{
            btnPrev.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
        }

        // Shared mode loads and prepares nothing here; it attaches whatever PlayerManager's player
        // is already playing.
        if(useShared){
            playerView.setPlayer(PlayerManager.get().getPlayer(this));
            layoutLoading.setVisibility(View.GONE);
            showControls();
        }else{
            if(streamId !=null&&AppConfig.hasProgress(this,streamId)){
                long pos = AppConfig.getProgressPosition(this, streamId);
                int pct = AppConfig.getProgressPercent(this, streamId);
                showResumeDialog(url, pos, pct);
            }else{
                initOwnPlayer(url, 0);
            }
        }
    }

    // =========================================================================
    // DIÁLOGO CONTINUAR
    // =========================================================================

    private void showResumeDialog(String url, long positionMs, int percent){
        // Builds the message from stored progress; a stored duration of zero or less drops the " /
        // total" part, so a position of 65000 ms with a duration of 130000 ms reads "1:05 / 2:10".
        // The dialog cannot be cancelled, so the player is created only after one of its two
        // buttons is pressed.
        long totalSecs = AppConfig.getProgressDuration(this, streamId) / 1000;
        long posSecs = positionMs / 1000;
        String timeStr = formatTime(posSecs) + (totalSecs > 0 ? " / " + formatTime(totalSecs) : "");

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_resume);
        dialog.setCancelable(false);

        if(dialog.getWindow()!=null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView)dialog.findViewById(R.id.tvResumeMessage)).setText(
                "Você assistiu " +percent+"% (" +timeStr+").\n"
                +"Deseja continuar de onde parou?");

        dialog.findViewById(R.id.btnContinue).setOnClickListener(v -> {
            dialog.dismiss();
            initOwnPlayer(url, positionMs);
        });

        dialog.findViewById(R.id.btnFromStart).setOnClickListener(v -> {
            dialog.dismiss();
            // Starting over deletes the saved progress, so the dialog stays away next time unless
            // new progress is saved.
            AppConfig.removeProgress(this, streamId);
            initOwnPlayer(url, 0);
        });

        dialog.show();
    }

    /**
     * Formats whole seconds as m:ss below one hour and as h:mm:ss from one hour up; 3725 gives
     * h=1, m=2, s=5, so "1:02:05", and 125 gives "2:05".
     */
    private String formatTime(long secs){
        long h = secs / 3600, m = (secs % 3600) / 60, s = secs % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s)
                : String.format("%d:%02d", m, s);
    }

    // =========================================================================
    // PROGRESSO (apenas VOD)
    // =========================================================================

    private void startProgressSaving(){
        // Called on every STATE_READY, so any earlier loop is cancelled first to keep a single one
        // running. Each tick saves only while the player is actually playing and both position and
        // duration are positive, which skips the negative value ExoPlayer reports for an unknown
        // duration. The tick then reposts itself either way, so the loop lasts until
        // stopProgressSaving.
        if(streamId == null||useShared)return;
        stopProgressSaving();
        progressRunnable =new Runnable() {
            @Override
            public void run() {
                if(ownPlayer !=null&&ownPlayer.isPlaying()){
                    long pos = ownPlayer.getCurrentPosition();
                    long dur = ownPlayer.getDuration();
                    if(pos > 0&&dur>0)
                        AppConfig.saveProgress(PlayerActivity.this, streamId, pos, dur);
                }
                progressHandler.postDelayed(this,SAVE_INTERVAL_MS);
            }
        };
        progressHandler.postDelayed(progressRunnable,SAVE_INTERVAL_MS);
    }

    private void stopProgressSaving(){
        if(progressRunnable !=null)
            progressHandler.removeCallbacks(progressRunnable);
    }

    // =========================================================================
    // CONTROLES
    // =========================================================================

    private void toggleControls(){
        // hideControls uses INVISIBLE, so the check treats anything other than VISIBLE as hidden
        // and shows the bar.
        if(layoutControls.getVisibility()==View.VISIBLE)hideControls();
        else showControls();
    }

    /**
     * Each call restarts the four-second timer by cancelling the pending hide before posting a new
     * one, so repeated key presses keep the bar on screen.
     */
    private void showControls(){
        layoutControls.setVisibility(View.VISIBLE);
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler.postDelayed(hideRunnable,CONTROLS_TIMEOUT);
    }

    private void hideControls(){
        layoutControls.setVisibility(View.INVISIBLE);
    }

    // =========================================================================
    // NAVEGAÇÃO DE CANAIS E EPISÓDIOS (usa PlayerManager.get() — singleton)
    // =========================================================================

    // Listener do canal atual — registrado para esconder o spinner quando buffer
    // carrega
    private Player.Listener navListener = null;

    /**
     * forward=true means the next channel and false the previous one. A null result from
     * PlayerManager leaves the screen unchanged.
     */
    private void navigateChannel(boolean forward){
        // Reads the active server and credentials on every switch and hands them to PlayerManager,
        // which picks the neighbouring stream and returns it.
        String baseUrl = AppConfig.getActiveServerUrl(this);
        String username = AppConfig.getActiveUsername(this);
        String password = AppConfig.getActivePassword(this);

        XtreamStream stream=forward?
                PlayerManager.get().playNext(this,baseUrl,username,password):
                PlayerManager.get().playPrev(this,baseUrl,username,password);

        if(stream==null)return;

        // Atualiza título e número do canal
        tvPlayerTitle.setText(stream.name);
        ((TextView)findViewById(R.id.tvLoadingTitle)).setText(stream.name);
        updateChannelInfo();

        // Mostra spinner enquanto o novo canal carrega
        layoutLoading.setVisibility(View.VISIBLE);

        // Remove listener anterior para não acumular
        if(navListener!=null)
            PlayerManager.get().getPlayer(this).removeListener(navListener);

        // Esconde spinner assim que o buffer estiver pronto para tocar
        navListener=new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if(state==Player.STATE_READY){
                    runOnUiThread(()->layoutLoading.setVisibility(View.GONE));
                }
            }
        };
        // The listener is added to the shared player rather than to this screen, so onDestroy also
        // removes it.
        PlayerManager.get().getPlayer(this).addListener(navListener);

        showControls();
    }

    /**
     * Shared mode only. A stream whose channelNumber is zero or less gets an empty number label;
     * channel 7 reads "Canal 7".
     */
    private void updateChannelInfo(){
        if(!useShared)return;
        XtreamStream current = PlayerManager.get().getCurrentStream();
        if(current == null)return;
        tvChannelNumber.setText(current.channelNumber > 0 ? "Canal " + current.channelNumber : "");
        tvChannelName.setText(current.name);
    }

    /**
     * Precondition, checked by the STATE_ENDED branch in initOwnPlayer: episodeIndex+1 is below
     * episodeIds.size(). The index and streamId move forward before the new source loads, so the
     * next STATE_READY starts progress saving under the new episode's id. Only tvPlayerTitle gets
     * the new name; the loading title keeps the old one.
     */
    private void playNextEpisode(){
        episodeIndex++;
        streamId = episodeIds.get(episodeIndex);
        String nextUrl = episodeUrls.get(episodeIndex);
        String nextTitle = episodeNames.get(episodeIndex);
        TextView tvTitle = findViewById(R.id.tvPlayerTitle);
        if(tvTitle!=null)tvTitle.setText(nextTitle);
        Toast.makeText(this,"▶ Próximo: "+nextTitle,Toast.LENGTH_SHORT).show();
        // This reuses the configured player and its data source. Only the media source is
        // replaced.
        if(ownPlayer!=null){
            // stop and clearMediaItems drop the finished item before the new source is set, and
            // prepare is needed after stop for the player to load again.
            ownPlayer.stop();
            ownPlayer.clearMediaItems();
            ownPlayer.setMediaSource(buildSource(nextUrl,ownDataSource));
            ownPlayer.prepare();
            ownPlayer.setPlayWhenReady(true);
        }
    }

    // =========================================================================
    // INICIALIZAÇÃO DO PLAYER PRÓPRIO (VOD)
    // =========================================================================

    private void initOwnPlayer(String url,long startPositionMs){
        // Builds a fresh player, HTTP source and buffering policy on each call; the dialog path
        // and the direct path in onCreate each reach it once.
        DefaultHttpDataSource.Factory ds=new DefaultHttpDataSource.Factory()
                .setUserAgent("Mozilla/5.0 (Linux; Android 11)")
                .setConnectTimeoutMs(20000)
                .setReadTimeoutMs(30000)
                .setAllowCrossProtocolRedirects(true);
        ownDataSource=ds;

        DefaultBandwidthMeter bandwidthMeter=new DefaultBandwidthMeter.Builder(this).build();
        DefaultTrackSelector trackSelector=new DefaultTrackSelector(this);
        // Per DefaultLoadControl, keeps at least 50 s and at most 120 s buffered, starts playback
        // after 2.5 s and resumes after a rebuffer once 5 s are buffered.
        LoadControl loadControl=new DefaultLoadControl.Builder()
                .setBufferDurationsMs(50_000, 120_000, 2_500, 5_000)
                .build();

        ownPlayer=new ExoPlayer.Builder(this)
                .setLoadControl(loadControl)
                .setTrackSelector(trackSelector)
                .setBandwidthMeter(bandwidthMeter)
                .build();
        playerView.setPlayer(ownPlayer);

        ownPlayer.setMediaSource(buildSource(url,ds));
        ownPlayer.prepare();

        // Salto ao ponto salvo (modo "Continuar")
        if(startPositionMs>0)ownPlayer.seekTo(startPositionMs);
        ownPlayer.setPlayWhenReady(true);

        // STATE_READY can fire again after seeks or rebuffering, which is why startProgressSaving
        // replaces its loop instead of adding a second one.
        ownPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state){
                if(state==Player.STATE_READY){
                    layoutLoading.setVisibility(View.GONE);
                    startProgressSaving();
                    showControls();
                }else if(state==Player.STATE_ENDED){
                    if(streamId!=null){
                        AppConfig.removeProgress(PlayerActivity.this,streamId);
                        // toggleWatched flips the flag, so it is called only while the item is not
                        // yet watched; otherwise rewatching an item would unmark it.
                        if(!AppConfig.isWatched(PlayerActivity.this,streamId))
                            AppConfig.toggleWatched(PlayerActivity.this,streamId);
                    }
                    // With three episodes: at index 1 the test 2 < 3 passes and index 2 plays; at
                    // index 2 the test 3 < 3 fails and the screen closes.
                    if(episodeIds!=null&&episodeIndex>=0
                            &&episodeIndex+1<episodeIds.size()){
                        playNextEpisode();
                    }else{
                        finish();
                    }
                }
            }

            @Override
            public void onPlayerError(PlaybackException error){
                Log.e(TAG,"VOD error code="+error.errorCode+" msg="+error.getMessage(),error);
                // Saves the position reached before the failure so the resume dialog can offer it
                // next time.
                if(ownPlayer!=null&&streamId!=null){
                    long pos=ownPlayer.getCurrentPosition();
                    long dur=ownPlayer.getDuration();
                    AppConfig.saveProgress(PlayerActivity.this,streamId,pos,dur);
                }
                layoutLoading.setVisibility(View.GONE);
                String errMsg;
                // Network connection failures and timeouts, bad HTTP status, and all other errors
                // each get their own message; the screen closes 2.5 s later in every case.
                if(error.errorCode==PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED
                        ||error.errorCode==PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT){
                    errMsg="Falha de rede ao carregar o filme.";
                }else if(error.errorCode==PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS){
                    errMsg="Servidor retornou erro HTTP ao carregar o filme.";
                }else{
                    errMsg="Não foi possível reproduzir este filme.";
                }
                Toast.makeText(PlayerActivity.this,errMsg,Toast.LENGTH_LONG).show();
                new Handler(Looper.getMainLooper()).postDelayed(PlayerActivity.this::finish,2500);
            }
        });
    }

    private MediaSource buildSource(String url,DataSource.Factory ds){
        // Case-insensitive substring match: any URL containing .m3u8 anywhere gets an HLS source,
        // and every other URL is built as a progressive source.
        String lower=url.toLowerCase();
        if(lower.contains(".m3u8")){
            return new HlsMediaSource.Factory(ds).createMediaSource(MediaItem.fromUri(url));
        }else if(lower.contains("/movie/")||lower.contains("/series/")){
            return new ProgressiveMediaSource.Factory(ds).createMediaSource(MediaItem.fromUri(url));
        }else{
            return new ProgressiveMediaSource.Factory(ds).createMediaSource(MediaItem.fromUri(url));
        }
    }

    // =========================================================================
    // LIFECYCLE
    // =========================================================================

    @Override
    protected void onResume(){
        // Shared mode reattaches the view and resumes only when the player has media loaded,
        // leaving an idle player alone. The immersive flags are applied again because the system
        // can clear them while the screen is away.
        super.onResume();
        if(useShared){
            ExoPlayer p=PlayerManager.get().getPlayer(this);
            playerView.setPlayer(p);
            if(!p.isPlaying()&&p.getPlaybackState()!=Player.STATE_IDLE)p.setPlayWhenReady(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else{
            if(ownPlayer!=null)ownPlayer.setPlayWhenReady(true);
        }
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    protected void onPause(){
        // Saves progress and pauses without releasing, so onResume continues from the same
        // position in the same player.
        super.onPause();
        if(!useShared&&ownPlayer!=null){
            if(streamId!=null){
                long pos=ownPlayer.getCurrentPosition();
                long dur=ownPlayer.getDuration();
                AppConfig.saveProgress(this,streamId,pos,dur);
            }
            ownPlayer.setPlayWhenReady(false); // pausa mas não libera
        }
        hideHandler.removeCallbacks(hideRunnable);
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onDestroy(){
        // Cancels the save loop and the hide timer first so neither runs after teardown. The
        // private player is saved, stopped and released; shared mode only detaches the view and
        // its channel listener, leaving the player with PlayerManager.
        super.onDestroy();
        stopProgressSaving();
        hideHandler.removeCallbacks(hideRunnable);
        if(!useShared&&ownPlayer!=null){
            // Salva progresso antes de liberar
            if(streamId!=null){
                long pos=ownPlayer.getCurrentPosition();
                long dur=ownPlayer.getDuration();
                AppConfig.saveProgress(this,streamId,pos,dur);
            }
            // release() completo do player próprio
            ownPlayer.stop();
            ownPlayer.release();
            ownPlayer=null;
        }
        if(useShared){
            playerView.setPlayer(null);
            if(navListener!=null&&PlayerManager.get().hasPlayer())
                PlayerManager.get().getPlayer(this).removeListener(navListener);
        }
    }

    // =========================================================================
    // TECLAS D-PAD E TECLADO (apenas modo shared)
    //
    // Mapeamento:
    // DPAD_LEFT, MEDIA_PREVIOUS, PAGE_DOWN, CHANNEL_DOWN → canal anterior
    // DPAD_RIGHT, MEDIA_NEXT, PAGE_UP, CHANNEL_UP → próximo canal
    // DPAD_CENTER, ENTER, NUMPAD_ENTER → mostrar/ocultar controles
    // =========================================================================

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // Keys are intercepted only in shared mode; in private mode, and for any key not listed,
        // the default handling applies.
        if(useShared){
            switch(keyCode){
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_PAGE_DOWN:
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    // Shows the bar before switching so the new channel's number and name are
                    // visible.
                    showControls();
                    navigateChannel(false);
                    return true;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_PAGE_UP:
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    showControls();
                    navigateChannel(true);
                    return true;

                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    toggleControls();
                    return true;
            }
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * Saves progress as onPause does, then lets the default handling close the screen; in shared
     * mode only the view is detached, and the shared player is not stopped here.
     */
    @Override
    public void onBackPressed(){
        // Salva progresso antes de sair
        if(!useShared&&ownPlayer!=null&&streamId!=null){
            AppConfig.saveProgress(this,streamId,ownPlayer.getCurrentPosition(),ownPlayer.getDuration());
        }
        if(useShared){
            playerView.setPlayer(null);
        }
        super.onBackPressed();
    }
}
