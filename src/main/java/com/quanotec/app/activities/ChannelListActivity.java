/*
 * Lists live channels, movies or series, chosen by the "type" extra, from either an Xtream-style
 * server reached through XtreamApi or an M3U playlist downloaded and parsed here. Category and
 * stream lists are kept in static fields and a per-category map, so reopening the screen in the
 * same process rebuilds it without network until clearCache or the cache expiry in AppConfig
 * empties them. A category click passes through onCategorySelected, which asks for a PIN on locked
 * adult categories, to loadStreamsForCategory, which fills curStreams and installs a
 * ChannelAdapter list for live or a seven-column MovieAdapter grid otherwise. For live, picking a
 * channel plays it in a preview pane through the shared PlayerManager player and loads a short
 * EPG; a second pick or a fullscreen button hands the player and a copy of the current list to
 * PlayerActivity. Network work runs on background threads or XtreamApi callbacks, and results
 * reach the views and caches through runOnUiThread.
 */
package com.quanotec.app.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.quanotec.app.R;
import com.quanotec.app.adapters.CategoryAdapter;
import com.quanotec.app.adapters.ChannelAdapter;
import com.quanotec.app.adapters.EpgAdapter;
import com.quanotec.app.adapters.MovieAdapter;
import com.quanotec.app.models.XtreamCategory;
import com.quanotec.app.models.XtreamStream;
import com.quanotec.app.network.XtreamApi;
import com.quanotec.app.utils.AppConfig;
import com.quanotec.app.utils.PlayerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelListActivity extends AppCompatActivity {

    /**
     * Log tag for preview and M3U messages; the background-load and full-list error logs use a
     * different tag.
     */
    private static final String TAG = "TOPTV_CHANNELS";

    /**
     * Holds the "type" extra; the code compares it with "live", "movies" and "series" to pick
     * endpoints, caches, adapters and whether the preview pane is used.
     */
    private String type;
    private RecyclerView rvChannels;
    private ProgressBar progressBar;
    private TextView tvSelectedCat;
    private StyledPlayerView previewView;
    private ProgressBar previewProgress;
    private LinearLayout layoutPreviewEmpty, layoutPreviewActive;
    private TextView previewChannelName, previewChannelCategory;
    private ImageView previewChannelLogo;
    private ChannelAdapter channelAdapter;

    /**
     * Categories shown in the left list, including synthetic entries whose ids are wrapped in
     * double underscores; a category is found again by its display name when clicked, so names act
     * as keys.
     */
    private List<XtreamCategory> categories = new ArrayList<>();
    /**
     * The list the current adapter shows, usually shared by reference with it, so clearing and
     * refilling it changes what the adapter sees; channel-number search, text search and
     * fullscreen all read it.
     */
    private List<XtreamStream> curStreams = new ArrayList<>();
    /**
     * Channel count per category, keyed by display name rather than id, because CategoryAdapter
     * receives names; it is handed over only for live.
     */
    private Map<String, Integer> categoryCounts = new HashMap<>();
    // stream_id -> número sequencial do canal na lista completa
    private Map<String, Integer> numberByStreamId = new HashMap<>();
    /**
     * Null means no year filter; otherwise a four-digit string such as "2019" that applyYearFilter
     * looks for as "(2019)" in stream names.
     */
    private String selectedYear = null;
    /**
     * The chip drawn with active colours, so the next chip click can restore its inactive colours.
     */
    private TextView activeYearChip = null;
    /**
     * The one listener this screen keeps on the shared player; it is held so it can be removed
     * before a new one is added and when the screen is destroyed.
     */
    private Player.Listener previewListener = null;
    /**
     * Id of the channel whose EPG was requested last; replies for any other id are dropped.
     */
    private String epgStreamId;
    /**
     * Channel previewed last; clicking it again goes fullscreen, and the preview buttons act on
     * it.
     */
    private XtreamStream selectedStream = null;
    /**
     * Name of the adult category unlocked by this screen, locked again when the user moves to any
     * other category.
     */
    private String lastAdultCategory = null;
    /**
     * Category last passed to loadStreamsForCategory; the year filter and the background catalogue
     * load use it to redraw the current view.
     */
    private XtreamCategory currentCategory = null;

    /**
     * Waits 200 ms, then focuses the holder at adapter position 0, or the first attached child if
     * that holder is not bound yet; if neither exists nothing is focused.
     */
    private void focusFirstChannel() {
        // Foca o primeiro item após um pequeno atraso para o layout estabilizar
        rvChannels.postDelayed(() -> {
            RecyclerView.ViewHolder vh = rvChannels.findViewHolderForAdapterPosition(0);
            if (vh != null) {
                vh.itemView.setFocusable(true);
                vh.itemView.requestFocus();
            } else {
                // Fallback: foca o primeiro filho visível
                View v = rvChannels.getChildAt(0);
                if (v != null) {
                    v.setFocusable(true);
                    v.requestFocus();
                }
            }
        }, 200);
    }

    // ── Cache de streams: sobrevive entre aberturas da activity ──
    // Chave: "type" (live/movies/series) → lista completa de streams
    private static List<XtreamStream> cachedLiveStreams = new ArrayList<>();
    /**
     * Each static list lives for the whole process and outlasts this activity; M3U loads, the full
     * live list load and the background catalogue load fill them in place.
     */
    private static List<XtreamStream> cachedVodStreams  = new ArrayList<>();
    private static List<XtreamStream> cachedSeriesStreams = new ArrayList<>();
    private static List<XtreamCategory> cachedLiveCats  = new ArrayList<>();
    private static List<XtreamCategory> cachedVodCats   = new ArrayList<>();
    private static List<XtreamCategory> cachedSeriesCats = new ArrayList<>();
    /**
     * Counts and channel numbers for live are cached only when the full live list comes from the
     * server, so restoreFromCache can show counts and numbers without a network call.
     */
    private static Map<String, Integer> cachedLiveCounts = new HashMap<>();
    /**
     * Maps each live stream_id to its 1-based position in the full list.
     */
    private static Map<String, Integer> cachedLiveNumbers = new HashMap<>();
    // Cache por categoria: chave "type_categoryId" → lista de streams
    private static Map<String, List<XtreamStream>> categoryStreamCache = new HashMap<>();
    // Types ("movies", "series") whose full catalogue is loading or loaded in this process.
    private static final java.util.Set<String> sBackgroundLoadStarted = new java.util.HashSet<>();

    /**
     * Empties every static cache and the background-load set, so the next loadCategories for any
     * type goes back to the network or playlist.
     */
    public static void clearCache() {
        cachedLiveStreams.clear(); cachedVodStreams.clear(); cachedSeriesStreams.clear();
        cachedLiveCats.clear();    cachedVodCats.clear();    cachedSeriesCats.clear();
        cachedLiveCounts.clear();  cachedLiveNumbers.clear(); categoryStreamCache.clear();
        sBackgroundLoadStarted.clear();
    }

    /** Limpa o cache se ele não for mais válido e registra a nova data. */
    private void clearCacheIfExpired() {
        // The "main" key is checked first; on expiry the caches are emptied and the date is saved
        // again, so the validity period restarts from this moment.
        if (!AppConfig.isCacheValid(this, "main")) {
            clearCache();
            AppConfig.saveCacheDate(this, "main");
        }
    }

    /** Configura chips de ano para filtrar filmes/séries por (YYYY) no nome */
    private void setupYearFilter() {
        // Both layouts may be missing from the inflated view; the filter is then simply not
        // offered.
        LinearLayout layoutYearFilter = findViewById(R.id.layoutYearFilter);
        LinearLayout llYearChips      = findViewById(R.id.llYearChips);
        if (layoutYearFilter == null || llYearChips == null) return;

        // Apenas para filmes e séries
        if (!"movies".equals(type) && !"series".equals(type)) {
            layoutYearFilter.setVisibility(View.GONE);
            return;
        }

        // Coleta anos presentes nos streams em cache
        List<XtreamStream> src = "movies".equals(type) ? cachedVodStreams : cachedSeriesStreams;
        // Reads the full catalogue, not the current category; it is empty until
        // loadAllStreamsInBackground delivers, whose callback calls this method again.
        if (src.isEmpty()) { layoutYearFilter.setVisibility(View.GONE); return; }

        // Matches four digits in parentheses; find takes the first such group, so "Film (2019)
        // (Dub)" yields 2019.
        java.util.regex.Pattern yearPattern = java.util.regex.Pattern.compile("\\((\\d{4})\\)");
        // A TreeSet with reversed order removes repeated years and iterates newest first, for
        // example 2021, 2019, 1998.
        java.util.TreeSet<Integer> years = new java.util.TreeSet<>(java.util.Collections.reverseOrder());
        for (XtreamStream s : src) {
            if (s.name == null) continue;
            java.util.regex.Matcher m = yearPattern.matcher(s.name);
            if (m.find()) {
                try {
                    int y = Integer.parseInt(m.group(1));
                    // The range keeps tags such as "(1080)" or "(0001)" out of the chips, since
                    // they fall below 1900.
                    if (y >= 1900 && y <= 2100) years.add(y);
                } catch (NumberFormatException ignored) {}
            }
        }

        if (years.isEmpty()) { layoutYearFilter.setVisibility(View.GONE); return; }

        llYearChips.removeAllViews();
        selectedYear = null;
        activeYearChip = null;

        // Chip "Todos"
        addYearChip(llYearChips, "Todos", null, true);

        // Um chip por ano
        for (int year : years) {
            // Label and value are the same year string, which applyYearFilter wraps in
            // parentheses.
            addYearChip(llYearChips, String.valueOf(year), String.valueOf(year), false);
        }

        // Shown only when at least one year was found; every earlier return hides the row.
        layoutYearFilter.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one chip as a TextView; isActive picks the active or inactive colours, and only the
     * first chip created is active.
     */
    private void addYearChip(LinearLayout container, String label,
                              String yearValue, boolean isActive) {
        TextView chip = new TextView(this);
        chip.setText(label);
        chip.setTextSize(10);
        chip.setTextColor(isActive ? 0xFF000000 : 0xFFCCCCCC);
        chip.setBackgroundColor(isActive ? 0xFF1DB954 : 0xFF333333);
        chip.setPadding(dp(10), dp(4), dp(10), dp(4));
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // Sizes go through dp() so the chip spacing scales with screen density.
        lp.setMarginEnd(dp(4));
        chip.setLayoutParams(lp);
        chip.setGravity(android.view.Gravity.CENTER);
        chip.setTypeface(null, android.graphics.Typeface.BOLD);

        // Registers the initial chip so the first click on any other chip can reset its colours.
        if (isActive) activeYearChip = chip;

        chip.setOnClickListener(v -> {
            // Desativa chip anterior
            if (activeYearChip != null) {
                activeYearChip.setBackgroundColor(0xFF333333);
                activeYearChip.setTextColor(0xFFCCCCCC);
            }
            // Ativa este chip
            chip.setBackgroundColor(0xFF1DB954);
            chip.setTextColor(0xFF000000);
            activeYearChip = chip;
            selectedYear = yearValue;
            refreshCurrentStreamsWithYearFilter();
        });
        container.addView(chip);
    }

    /**
     * Converts density-independent pixels to pixels with rounding; at density 2.0, dp(10) returns
     * 20 and at 1.5 it returns 15.
     */
    private int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /** Aplica o filtro de ano (se houver) à lista fornecida e retorna nova lista. */
    private List<XtreamStream> applyYearFilter(List<XtreamStream> streams) {
        // With no year chosen the same list instance comes back, not a copy, so a caller that
        // mutates the result mutates its input.
        if (selectedYear == null) return streams;
        // Plain substring match, so a name holding "(2019)" anywhere matches, even when its first
        // year tag was another year.
        String needle = "(" + selectedYear + ")";
        List<XtreamStream> filtered = new ArrayList<>();
        for (XtreamStream s : streams) {
            if (s.name != null && s.name.contains(needle)) filtered.add(s);
        }
        return filtered;
    }

    /** Atualiza o grid visível quando o filtro de ano muda. */
    private void refreshCurrentStreamsWithYearFilter() {
        // Nothing has been shown yet, so there is nothing to redraw.
        if (currentCategory == null) return;
        // Synthetic ids rebuild from the full catalogue; any other id redraws from curStreams,
        // which still holds the category's unfiltered list because the filtered list goes only to
        // the adapter.
        switch (currentCategory.categoryId) {
            case "__vod_all__":   showAllVodStreams();  break;
            case "__watchlist__": showWatchlist();      break;
            case "__watched__":   showWatched();        break;
            default:              showCategoryStreams(currentCategory); break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen, keep-screen-on and immersive flags; the immersive flags are set again in
        // onResume.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_channel_list);

        // Read before any view setup, since the title, listeners and load path all depend on it.
        type = getIntent().getStringExtra("type");

        rvChannels = findViewById(R.id.rvChannels);
        progressBar = findViewById(R.id.progressBar);
        tvSelectedCat = findViewById(R.id.tvSelectedCategory);
        previewView = findViewById(R.id.previewPlayer);
        previewProgress = findViewById(R.id.previewProgress);
        layoutPreviewEmpty = findViewById(R.id.layoutPreviewEmpty);
        layoutPreviewActive = findViewById(R.id.layoutPreviewActive);
        previewChannelName = findViewById(R.id.previewChannelName);
        previewChannelCategory = findViewById(R.id.previewChannelCategory);
        previewChannelLogo = findViewById(R.id.previewChannelLogo);

        String title;
        // Any type other than "live" or "movies" gets the series title.
        if ("live".equals(type)) title = "📺 AO VIVO";
        else if ("movies".equals(type)) title = "🎬 FILMES";
        else title = "🎭 SÉRIES";
        ((TextView) findViewById(R.id.tvTitle)).setText(title);

        // For live the shared player is released before finishing; other types leave it alone.
        findViewById(R.id.btnBack).setOnClickListener(v -> {
            if ("live".equals(type)) {
                PlayerManager.get().release();
            }
            finish();
        });

        // Pré-inicializa o player em background para zapp mais rápido ao abrir canal
        if ("live".equals(type)) {
            // For live, asks PlayerManager for its player on a new thread ahead of the first
            // preview, so the player exists before a channel is picked.
            new Thread(() -> PlayerManager.get().getPlayer(ChannelListActivity.this)).start();
        }

        // Starts as a vertical list; the movie and series paths switch to a seven-column grid when
        // they fill it.
        rvChannels.setLayoutManager(new LinearLayoutManager(this));

        // Busca
        ((EditText) findViewById(R.id.etSearch)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Every keystroke re-filters curStreams and installs a new adapter.
            public void onTextChanged(CharSequence s, int start, int before, int count) { filterChannels(s.toString()); }
            public void afterTextChanged(Editable s) {}
        });

        // Busca por número de canal
        EditText etNum = findViewById(R.id.etChannelNumber);
        // Reacts to the Go action or an Enter key event; the trimmed text is looked up, the field
        // cleared and the keyboard hidden, and true consumes the event.
        etNum.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_GO
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                goToChannelNumber(etNum.getText().toString().trim());
                etNum.setText("");
                android.view.inputmethod.InputMethodManager imm =
                        (android.view.inputmethod.InputMethodManager) getSystemService(
                                INPUT_METHOD_SERVICE);
                if (imm != null) imm.hideSoftInputFromWindow(etNum.getWindowToken(), 0);
                return true;
            }
            return false;
        });

        // Preview overlay e botão fullscreen — abrem PlayerActivity in-process
        findViewById(R.id.previewOverlay).setOnClickListener(v -> {
            if (selectedStream != null) openFullscreen(selectedStream);
        });
        findViewById(R.id.btnExpandPlayer).setOnClickListener(v -> {
            if (selectedStream != null) openFullscreen(selectedStream);
        });
        findViewById(R.id.btnWatchFullscreen).setOnClickListener(v -> {
            if (selectedStream != null) openFullscreen(selectedStream);
        });

        // btnFavoritePreview via findViewById (nullable para safety)
        Button btnFavPreview = findViewById(R.id.btnFavoritePreview);
        // The button may be missing from the layout, so all its setup is skipped then.
        if (btnFavPreview != null) {
            btnFavPreview.setFocusable(true);
            // Focusable for D-pad navigation but not in touch mode, so a touch clicks at once
            // instead of first taking focus.
            btnFavPreview.setFocusableInTouchMode(false);
            // Focus colours mark the button the remote is on; unfocused it goes back to the
            // neutral colours.
            btnFavPreview.setOnFocusChangeListener((v, hasFocus) -> {
                Button btn = (Button) v;
                if (hasFocus) {
                    btn.setBackgroundColor(0xFFFF6F00); // laranja — cor do foco
                    btn.setTextColor(0xFF000000);
                } else {
                    btn.setBackgroundColor(0xFF333333); // cinza neutro quando inativo
                    btn.setTextColor(0xFFFFFFFF);
                }
            });
            // Toggles the stored favourite, then reads it back to set the label, so the button
            // shows the stored state rather than assuming the toggle worked.
            btnFavPreview.setOnClickListener(v -> {
                if (selectedStream == null) return;
                AppConfig.toggleFavorite(this, selectedStream.streamId);
                boolean isFav = AppConfig.isFavorite(this, selectedStream.streamId);
                btnFavPreview.setText(isFav ? "★ Favorito" : "☆ Favorito");
                btnFavPreview.setTextColor(isFav ? 0xFF1DB954 : 0xFFFFFFFF);
                Toast.makeText(this, isFav ? "❤️ Adicionado aos Favoritos!" : "Removido dos Favoritos", Toast.LENGTH_SHORT).show();
                // Atualiza a categoria Favoritos se estiver selecionada
                if (currentCategory != null && currentCategory.categoryId.equals("__favs__")) {
                    loadStreamsForCategory(currentCategory);
                }
            });
            btnFavPreview.setOnKeyListener((v, keyCode, event) -> {
                // Only the key-down of centre or Enter triggers a click, and returning true
                // consumes it so the key is not handled twice.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    btnFavPreview.performClick();
                    return true;
                }
                return false;
            });
        }

        // btnWatchFullscreen via findViewById — garantia de D-PAD e clique
        Button btnFull = findViewById(R.id.btnWatchFullscreen);
        // Extra D-pad handling for the same button that already has a click listener above; the
        // key listener opens fullscreen directly.
        if (btnFull != null) {
            btnFull.setFocusable(true);
            btnFull.setFocusableInTouchMode(false);
            btnFull.setOnFocusChangeListener((v, hasFocus) -> {
                Button btn = (Button) v;
                // Its unfocused colours differ from the favourite button's, so the two restore
                // different looks.
                if (hasFocus) { btn.setBackgroundColor(0xFFFF6F00); btn.setTextColor(0xFF000000); }
                else { btn.setBackgroundColor(0xFF1DB954); btn.setTextColor(0xFFFFFFFF); }
            });
            btnFull.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (selectedStream != null) openFullscreen(selectedStream);
                    return true;
                }
                return false;
            });
        }

        // Para filmes/séries: esconde o painel de preview e usa grid de posters
        if ("movies".equals(type) || "series".equals(type)) {
            // Movies and series use the poster grid alone, so the preview pane and the live-only
            // progress bar are hidden.
            findViewById(R.id.panePreview).setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }

        // Guarda proteção: credenciais ainda vazias
        if (!AppConfig.hasCredentials(this)) {
            // Without credentials nothing is loaded and the screen shows only this message.
            tvSelectedCat.setText("Servidor não configurado.");
            return;
        }
        loadCategories();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Immersive mode is applied again each time the screen returns to the foreground.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Reconecta o player se ele estiver rodando (voltando do fullscreen)
        if ("live".equals(type) && PlayerManager.get().hasPlayer() && selectedStream != null) {
            // PlayerManager is told the output surface is changing before the player goes back
            // onto the preview view.
            PlayerManager.get().notifySurfaceSwap();
            ExoPlayer p = PlayerManager.get().getPlayer(this);
            previewView.setPlayer(p);
            // Resumes only a player that is neither playing nor buffering, so a stream still
            // loading is not disturbed.
            if (!p.isPlaying() && p.getPlaybackState() != Player.STATE_BUFFERING) p.setPlayWhenReady(true);
            layoutPreviewEmpty.setVisibility(View.GONE);
            layoutPreviewActive.setVisibility(View.VISIBLE);
            previewProgress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Desconecta o player do PlayerView, mas NÃO para nem libera o player
        if ("live".equals(type) && previewView != null) {
            // Only the view is detached; the player keeps running for a quick return or for
            // PlayerActivity.
            previewView.setPlayer(null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Não libera o player no onStop — ele fica vivo para o zapp rápido ao retornar
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Libera o player apenas quando a activity está sendo finalizada
        if ("live".equals(type) && isFinishing()) {
            // Releasing only when finishing keeps the player alive across a recreation of the
            // activity.
            PlayerManager.get().release();
        } else if (previewListener != null && PlayerManager.get().hasPlayer()) {
            // The shared player lives on, so it lets go of this screen's listener.
            PlayerManager.get().getPlayer(this).removeListener(previewListener);
        }
    }

    // ── Modo M3U: baixa e monta categorias do .m3u/.txt ──
    private void loadFromM3u() {
        // The progress bar is used for live only.
        if ("live".equals(type)) progressBar.setVisibility(View.VISIBLE);
        tvSelectedCat.setText("Carregando lista...");
        String m3uUrl = AppConfig.getActiveM3uUrl(this);

        // Network work stays off the UI thread; the result is posted back with runOnUiThread.
        new Thread(() -> {
            // 1ª tentativa: direto
            LinkedHashMap<String, List<XtreamStream>> grouped = tryLoadM3u(m3uUrl);

            // 2ª tentativa: via proxy se a direta falhou
            if (grouped == null && !AppConfig.isProxied(m3uUrl)) {
                android.util.Log.w(TAG, "M3U direto falhou, tentando via proxy...");
                String proxyUrl = AppConfig.wrapWithProxy(m3uUrl);
                grouped = tryLoadM3u(proxyUrl);
                if (grouped != null) {
                    android.util.Log.i(TAG, "M3U carregado via proxy com sucesso");
                }
            }

            // Copied into a final variable so the UI lambda can capture it.
            final LinkedHashMap<String, List<XtreamStream>> result = grouped;
            runOnUiThread(() -> {
                if (result != null) {
                    // An empty map also lands here and is reported as no content found.
                    showM3uContent(result);
                } else {
                    progressBar.setVisibility(View.GONE);
                    tvSelectedCat.setText("Erro ao carregar lista.");
                    Toast.makeText(this,
                            "Não foi possível carregar a lista. Verifique sua conexão.",
                            Toast.LENGTH_LONG).show();
                }
            });
        }).start();
    }

    /**
     * Tenta baixar e parsear o M3U.
     * Retorna null (sem lançar exceção) em qualquer falha — usado para testar URL direta
     * antes de tentar o proxy.
     */
    private LinkedHashMap<String, List<XtreamStream>> tryLoadM3u(String url) {
        // Returns the entries of this screen's type grouped by group title, or null on any
        // exception; an empty map means the list downloaded but held nothing of this type.
        try {
            java.net.HttpURLConnection conn =
                    (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            // Eight seconds to connect and twenty to read, so a dead host fails within bounded
            // time and the proxy can be tried.
            conn.setConnectTimeout(8_000);
            conn.setReadTimeout(20_000);
            // InputStreamReader without a charset uses the platform default.
            java.io.BufferedReader reader = new java.io.BufferedReader(
                    new java.io.InputStreamReader(conn.getInputStream()));
            LinkedHashMap<String, List<XtreamStream>> grouped = new LinkedHashMap<>();
            // An #EXTINF line only records name, logo and group; they are applied to the next URL
            // line.
            String name = "", icon = "", group = "";
            // Numbers advance only for kept entries, so they run 1..N over this type's entries in
            // file order.
            int num = 1;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // The name comes from tvg-name, otherwise the text after the last comma, otherwise
                // "Canal"; a missing group becomes "Sem categoria".
                if (line.startsWith("#EXTINF")) {
                    name  = extractM3uAttr(line, "tvg-name",  extractFallbackName(line));
                    icon  = extractM3uAttr(line, "tvg-logo",  "");
                    group = extractM3uAttr(line, "group-title", "Sem categoria");
                } else if (!line.startsWith("#") && (line.startsWith("http") || line.startsWith("rtmp"))) {
                    // A URL line with no preceding #EXTINF has an empty name and is skipped.
                    if (!name.isEmpty()) {
                        // Keeps only entries whose group maps to this screen's type; with type
                        // "movies", group "Filmes Ação" is kept and "Canais Abertos" becomes
                        // "other" and is dropped.
                        if (guessTypeFromGroup(group, type).equals(type)) {
                            // The URL serves as the stream id and as streamUrl, and the extension
                            // is always "ts"; streamUrl being set is what marks an entry as
                            // playlist-based elsewhere.
                            XtreamStream s = new XtreamStream(line, name, icon, "ts", group, type);
                            s.streamUrl = line; s.channelNumber = num++;
                            // LinkedHashMap keeps groups in first-seen order, which becomes the
                            // category order.
                            if (!grouped.containsKey(group)) grouped.put(group, new ArrayList<>());
                            grouped.get(group).add(s);
                        }
                    }
                    // Reset after each URL line, kept or not, so a second URL without its own
                    // #EXTINF is skipped.
                    name = ""; icon = ""; group = "";
                }
            }
            reader.close();
            return grouped;
        } catch (Exception e) {
            android.util.Log.e(TAG, "tryLoadM3u falhou (" + url + "): " + e.getMessage());
            return null; // NÃO lança — permite tentar o proxy
        }
    }

    /**
     * Runs on the UI thread with the parsed groups; it builds categories, fills the caches and
     * shows the first view.
     */
    private void showM3uContent(LinkedHashMap<String, List<XtreamStream>> grouped) {
        progressBar.setVisibility(View.GONE);
        if (grouped.isEmpty()) { tvSelectedCat.setText("Nenhum conteúdo encontrado."); return; }

        // Monta categorias
        categories.clear();
        // Synthetic entries first: live gets "all" and "favourites", the other types get "all",
        // "watch later" and "watched".
        categories.add(new XtreamCategory("live".equals(type) ? "__all__" : "__vod_all__", "⭐ Todos"));
        if ("live".equals(type)) {
            categories.add(new XtreamCategory("__favs__", "❤️ Favoritos"));
        } else {
            categories.add(new XtreamCategory("__watchlist__", "🕐 Assistir Depois"));
            categories.add(new XtreamCategory("__watched__",   "✅ Já Assistidos"));
        }

        // Todos os streams
        List<XtreamStream> all = new ArrayList<>();
        // Concatenated in group order, so the full list follows the numbering made during parsing.
        for (List<XtreamStream> list : grouped.values()) all.addAll(list);
        // A playlist group name serves as both the category id and its display name.
        for (String g : grouped.keySet()) categories.add(new XtreamCategory(g, g));
        // Each group's list goes to the per-category cache, where loadStreamsForCategory finds it.
        for (String g : grouped.keySet()) categoryStreamCache.put(type + "_" + g, grouped.get(g));

        // Salva no cache
        if ("live".equals(type)) {
            // For live only the stream and category lists are cached; the count and number maps
            // are not filled here, so categories show without counts.
            cachedLiveStreams.clear(); cachedLiveStreams.addAll(all);
            cachedLiveCats.clear(); cachedLiveCats.addAll(categories);
        } else if ("movies".equals(type)) {
            cachedVodStreams.clear(); cachedVodStreams.addAll(all);
            cachedVodCats.clear(); cachedVodCats.addAll(categories);
        } else {
            cachedSeriesStreams.clear(); cachedSeriesStreams.addAll(all);
            cachedSeriesCats.clear(); cachedSeriesCats.addAll(categories);
        }

        // Live opens on the full channel list; movies and series open on the watch-later list.
        showCategories();
        if ("live".equals(type)) showAllStreams();
        else showWatchlist();
    }

    /** Infere o tipo de conteúdo pelo nome do grupo M3U. */
    private String guessTypeFromGroup(String group, String currentType) {
        // Lowercases the group and checks prefixes and substrings; for live the live patterns are
        // tested first, so "Canais Filmes" stays live, and unmatched groups fall back to live.
        String g = group.toLowerCase();
        if (currentType.equals("live")) {
            // Grupos com padrões de canal ao vivo conhecidos
            if (g.startsWith("c •") || g.startsWith("canais") || g.contains("jogos")) return "live";
            // These tests run after the live ones, so "Novelas e Jogos" is live because it
            // contains "jogos".
            if (g.startsWith(">") || g.startsWith("séries") || g.startsWith("series") || g.contains("novela")) return "series";
            if (g.startsWith("filmes") || g.contains("cinema") || g.equals("diversos")) return "movies";
            return "live"; // fallback conservador
        }
        if (currentType.equals("movies")) {
            if (g.startsWith("filmes") || g.contains("cinema") || g.equals("diversos")) return "movies";
            // For movies and series an unmatched group returns "other", which never equals the
            // screen type, so those entries are dropped.
            return "other";
        }
        if (currentType.equals("series")) {
            if (g.startsWith(">") || g.startsWith("séries") || g.startsWith("series")
                    || g.contains("novela") || g.contains("anime")) return "series";
            return "other";
        }
        // Any other type is returned unchanged, which keeps every entry.
        return currentType;
    }

    /** Extrai valor de um atributo M3U: attr="valor" */
    private String extractM3uAttr(String line, String attr, String fallback) {
        // Finds attr followed by =" and returns the trimmed text up to the next quote; a missing
        // key, a missing closing quote or a blank value gives the fallback. For group-title="News"
        // it returns "News".
        String key = attr + "=\"";
        int start = line.indexOf(key);
        if (start < 0) return fallback;
        start += key.length();
        int end = line.indexOf("\"", start);
        if (end < 0) return fallback;
        String v = line.substring(start, end).trim();
        return v.isEmpty() ? fallback : v;
    }

    /** Nome após a vírgula final da linha EXTINF */
    private String extractFallbackName(String line) {
        // Takes the text after the last comma; with no comma, or a comma at the very end, it
        // returns "Canal". For "#EXTINF:-1,News 24" it returns "News 24", and a name with commas
        // keeps only its last part.
        int comma = line.lastIndexOf(",");
        if (comma >= 0 && comma < line.length() - 1) return line.substring(comma + 1).trim();
        return "Canal";
    }

    // ─────────────────────────────────────────────────────
    private void loadCategories() {
        // Expiry is checked first so stale caches are emptied before the restore test below.
        clearCacheIfExpired();
        // ── Carrega do cache se já temos dados desta sessão ──
        List<XtreamCategory> cached = getCachedCategories();
        List<XtreamStream>   cachedStreams = getCachedStreams();
        // Both lists must be filled; live categories are cached before the full stream list
        // arrives, so closing the screen early leads to a fresh load next time.
        if (!cached.isEmpty() && !cachedStreams.isEmpty()) {
            restoreFromCache(cached, cachedStreams);
            return;
        }

        // Modo M3U: baixa e parseia o arquivo
        if (!AppConfig.isXtreamServer(this)) {
            loadFromM3u();
            return;
        }

        if ("live".equals(type)) progressBar.setVisibility(View.VISIBLE);
        tvSelectedCat.setText("Carregando...");

        // Runs on an XtreamApi callback; all list and view work is moved to the UI thread.
        XtreamApi.CategoryCallback catCb = new XtreamApi.CategoryCallback() {
            @Override public void onSuccess(JSONArray data) {
                runOnUiThread(() -> {
                    categories.clear();
                    for (int i = 0; i < data.length(); i++) {
                        try {
                            JSONObject o = data.getJSONObject(i);
                            // A missing category_id gives an empty id and a missing name gives
                            // "Sem nome"; rows that fail to parse are skipped.
                            categories.add(new XtreamCategory(
                                    o.optString("category_id"),
                                    o.optString("category_name", "Sem nome")));
                        } catch (Exception ignored) {}
                    }
                    // An empty result stops here, so the later steps always see at least one
                    // server category.
                    if (categories.isEmpty()) {
                        progressBar.setVisibility(View.GONE);
                        tvSelectedCat.setText("Nenhuma categoria.");
                        return;
                    }

                    // Live adds counts and the full list, movies and series add the synthetic
                    // views, and any other type opens the first category.
                    if ("live".equals(type)) {
                        fetchCountsAndShowCategories();
                    } else if ("movies".equals(type) || "series".equals(type)) {
                        // VOD/séries: usa "Todos" + categorias especiais de gerenciamento
                        fetchAllVodAndShowCategories();
                    } else {
                        // Formato desconhecido: pré-seleciona a 1ª categoria
                        showCategories();
                        loadStreamsForCategory(categories.get(0));
                    }
                });
            }
            @Override public void onError(String e) {
                runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    tvSelectedCat.setText("Erro ao conectar.");
                    Toast.makeText(ChannelListActivity.this, "Erro: " + e, Toast.LENGTH_LONG).show();
                });
            }
        };
        // The endpoint follows the type; anything not movies or series asks for live categories.
        switch (type) {
            case "movies": XtreamApi.getVodCategories(this, catCb); break;
            case "series": XtreamApi.getSeriesCategories(this, catCb); break;
            default:       XtreamApi.getLiveCategories(this, catCb); break;
        }
    }

    // ── Helpers de cache ─────────────────────────────────────────────

    private List<XtreamCategory> getCachedCategories() {
        // Returns the static list itself, not a copy; restoreFromCache copies it into categories
        // before using it.
        switch (type) {
            case "movies": return cachedVodCats;
            case "series": return cachedSeriesCats;
            default:       return cachedLiveCats;
        }
    }

    private List<XtreamStream> getCachedStreams() {
        switch (type) {
            case "movies": return cachedVodStreams;
            case "series": return cachedSeriesStreams;
            default:       return cachedLiveStreams;
        }
    }

    /** Restaura a UI a partir do cache estático — não faz nenhuma chamada de rede. */
    private void restoreFromCache(List<XtreamCategory> cachedCats,
                                   List<XtreamStream>   cachedStreams) {
        // Categories are copied so later insertions into the instance list leave the cache
        // untouched.
        categories.clear();
        categories.addAll(cachedCats);

        if ("live".equals(type)) {
            // Restaura contagens e números
            cachedLiveStreams = cachedStreams; // já correto
            // Counts and numbers come back from the static maps, so the list shows counts and
            // per-category loads apply full-list numbers.
            categoryCounts.clear();
            categoryCounts.putAll(cachedLiveCounts);
            numberByStreamId.clear();
            numberByStreamId.putAll(cachedLiveNumbers);

            showCategories();

            // Seleciona diretamente o último canal assistido
            String lastId = AppConfig.getLastChannelId(this);
            int startPos = 0;
            // Adult channels are left out, as in showAllStreams, and the search runs over the
            // list that is shown, so startPos is a valid index into curStreams.
            curStreams.clear();
            for (XtreamStream s : cachedLiveStreams) if (!isAdultStream(s)) curStreams.add(s);
            // An empty id starts at position 0, as does an id that is not in the shown list.
            if (!lastId.isEmpty()) {
                for (int i = 0; i < curStreams.size(); i++) {
                    if (curStreams.get(i).streamId.equals(lastId)) { startPos = i; break; }
                }
            }
            // If every cached channel was filtered out, no adapter is installed and the preview
            // stays empty.
            if (!curStreams.isEmpty()) {
                // The adapter shares curStreams; a favourite toggle just redraws its row and focus
                // shows info without changing playback.
                channelAdapter = new ChannelAdapter(this, curStreams, this::onStreamSelected);
                channelAdapter.setFavoriteListener((s, pos) -> channelAdapter.notifyItemChanged(pos));
                channelAdapter.setFocusListener((s, pos) -> showPreviewInfoOnly(s));
                rvChannels.setAdapter(channelAdapter);
                tvSelectedCat.setText("⭐ Todos (" + curStreams.size() + ")");
                // Plays the last watched channel, or the first one, as soon as the screen is
                // restored.
                final XtreamStream toShow = curStreams.get(startPos);
                selectedStream = toShow;
                channelAdapter.setHighlighted(startPos);
                rvChannels.scrollToPosition(startPos);
                showPreview(toShow);
            }
        } else {
            // VOD/Séries: exibe "Assistir Depois" sem fazer chamadas de rede
            showCategories();
            // The catalogue is already cached here, so the year chips can be built at once.
            setupYearFilter();
            showWatchlist();
        }
    }

    /**
     * Inserts "all" and "favourites" at positions 0 and 1 and caches the categories before the
     * full list arrives.
     */
    private void fetchCountsAndShowCategories() {
        categories.add(0, new XtreamCategory("__all__",  "⭐ Todos"));
        categories.add(1, new XtreamCategory("__favs__", "❤️ Favoritos"));
        // Salva categorias no cache estático para reabertura instantânea
        cachedLiveCats.clear(); cachedLiveCats.addAll(categories);
        showCategories();

        // Abre o 3º item (primeira categoria real) enquanto a lista completa carrega
        loadStreamsForCategory(categories.size() > 2 ? categories.get(2) : categories.get(0));

        // Carrega TODOS os streams ao vivo para contar por categoria e montar "⭐ Todos"
        XtreamApi.getAllLiveStreams(this, new XtreamApi.StreamCallback() {
            @Override public void onSuccess(JSONArray data) {
                runOnUiThread(() -> {
                    // The static list is refilled in place, so any holder of the same list sees
                    // the new contents.
                    cachedLiveStreams.clear(); numberByStreamId.clear();
                    Map<String, Integer> countById = new HashMap<>();
                    int num = 1;
                    for (int i = 0; i < data.length(); i++) {
                        try {
                            JSONObject o = data.getJSONObject(i);
                            String sid  = o.optString("stream_id", "");
                            String name = o.optString("name", "");
                            String icon = o.optString("stream_icon", "");
                            String ext  = o.optString("container_extension", "ts");
                            String cid  = o.optString("category_id", "");
                            // Rows without a stream_id are skipped and use no number; rows with
                            // ids A, empty and B get numbers 1 and 2.
                            if (!sid.isEmpty()) {
                                XtreamStream s = new XtreamStream(sid, name, icon, ext, cid, "live");
                                s.channelNumber = num; // index sequencial 1..N
                                numberByStreamId.put(sid, num);
                                num++;
                                cachedLiveStreams.add(s);
                                // Counted by category id here and turned into name keys below,
                                // because CategoryAdapter works with names.
                                if (!cid.isEmpty()) countById.put(cid, countById.getOrDefault(cid, 0) + 1);
                            }
                        } catch (Exception ignored) {}
                    }
                    // Monta mapa nome_categoria → contagem
                    categoryCounts.clear();
                    // This key must equal the synthetic "all" entry's name for its count to show.
                    categoryCounts.put("⭐ Todos", cachedLiveStreams.size());
                    for (XtreamCategory cat : categories) {
                        int n = countById.getOrDefault(cat.categoryId, 0);
                        // Categories with no streams get no entry, and the favourites entry is
                        // never counted.
                        if (n > 0) categoryCounts.put(cat.categoryName, n);
                    }
                    // Salva no cache estático
                    cachedLiveCounts.clear(); cachedLiveCounts.putAll(categoryCounts);
                    cachedLiveNumbers.clear(); cachedLiveNumbers.putAll(numberByStreamId);
                    // Redesenha as categorias agora com as contagens
                    showCategories();
                });
            }
            @Override public void onError(String e) {
                // The failure is only logged; the categories and the category already opened stay
                // usable.
                android.util.Log.w("XVEGA", "getAllLiveStreams falhou, usando por categoria: " + e);
            }
        });
    }

    /**
     * Para filmes/séries: adiciona categorias especiais (Todos, Assistir Depois, Já Assistidos)
     * e, em background, carrega o catálogo completo para embasar filtro por ano e contagem.
     */
    private void fetchAllVodAndShowCategories() {
        // Movies and series show a grid and never use the progress bar.
        progressBar.setVisibility(View.GONE);

        // Adiciona "Todos" no topo + categorias especiais de gerenciamento
        categories.add(0, new XtreamCategory("__vod_all__",   "⭐ Todos"));
        categories.add(1, new XtreamCategory("__watchlist__",  "🕐 Assistir Depois"));
        categories.add(2, new XtreamCategory("__watched__",    "✅ Já Assistidos"));

        // Salva no cache
        if ("movies".equals(type)) {
            cachedVodCats.clear(); cachedVodCats.addAll(categories);
        } else {
            cachedSeriesCats.clear(); cachedSeriesCats.addAll(categories);
        }

        showCategories();

        // Seleciona a primeira categoria real (índice 3, após as 3 especiais)
        if (categories.size() >= 4) {
            loadStreamsForCategory(categories.get(3));
        } else if (categories.size() > 3) {
            loadStreamsForCategory(categories.get(0));
        }

        // Carrega catálogo completo em background (não bloqueia a UI)
        if (sBackgroundLoadStarted.add(type)) {
            loadAllStreamsInBackground();
        }
    }

    /** Carrega todos os streams VOD/séries em background e popula o cache. */
    private void loadAllStreamsInBackground() {
        // onSuccess parses the rows on the callback thread and swaps them into the static cache
        // on the UI thread, which is the only thread that reads it.
        XtreamApi.StreamCallback done = new XtreamApi.StreamCallback() {
            // Runs on the callback thread; rows are parsed there and only the cache swap and
            // redraw go to the UI thread.
            @Override public void onSuccess(JSONArray data) {
                // Picked by type so the matching static catalogue is refilled.
                List<XtreamStream> targetCache = "movies".equals(type)
                        ? cachedVodStreams : cachedSeriesStreams;
                List<XtreamStream> rows = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    try {
                        JSONObject o = data.getJSONObject(i);
                        // Series rows use series_id and VOD rows stream_id; series_id wins when
                        // both are present.
                        String sid  = o.optString("series_id", o.optString("stream_id", ""));
                        String sname = o.optString("name", o.optString("title", ""));
                        // The icon falls back from stream_icon to cover to backdrop_path, and then
                        // to an empty string.
                        String icon = o.optString("stream_icon",
                                o.optString("cover",
                                o.optString("backdrop_path", "")));
                        String ext  = o.optString("container_extension", "mp4");
                        String cid  = o.optString("category_id", "");
                        // Rows without any id are skipped.
                        if (!sid.isEmpty()) {
                            rows.add(new XtreamStream(sid, sname, icon, ext, cid, type));
                        }
                    } catch (Exception ignored) {}
                }
                // Recarrega a lista atual da UI com o catálogo completo
                runOnUiThread(() -> {
                    // Replaced in place on the UI thread, the only thread that reads these lists.
                    targetCache.clear(); targetCache.addAll(rows);
                    // Atualiza o chip de ano conforme o catálogo completo chega
                    setupYearFilter();
                    if (currentCategory == null) return;
                    // Only the synthetic views read the full catalogue, so only they are redrawn;
                    // server categories keep their own lists.
                    switch (currentCategory.categoryId) {
                        case "__vod_all__":   showAllVodStreams();  break;
                        case "__watchlist__": showWatchlist();      break;
                        case "__watched__":   showWatched();        break;
                        default: break; // loadStreamsForCategory já cuida dessas
                    }
                });
            }
            @Override public void onError(String e) {
                android.util.Log.w("XVEGA", "loadAllStreamsInBackground falhou: " + e);
                // A failed load may be tried again the next time the list is opened.
                runOnUiThread(() -> sBackgroundLoadStarted.remove(type));
            }
        };
        // Movies use the VOD catalogue call and every other type uses the series call.
        if ("movies".equals(type)) XtreamApi.getAllVodStreams(this, done);
        else                       XtreamApi.getAllSeries(this, done);
    }

    private void showAllVodStreams() {
        // Reads the full catalogue of this type, which may still be loading.
        List<XtreamStream> activeVod = "movies".equals(type) ? cachedVodStreams : cachedSeriesStreams;
        // While empty, an empty grid and a loading title are shown; the background load redraws
        // this view when it finishes, since currentCategory then still points here.
        if (activeVod.isEmpty()) {
            // Catalogo ainda carregando em background — mostra loading
            tvSelectedCat.setText("⭐ Todos — carregando em background...");
            curStreams.clear();
            // Seven columns, the same grid used by every movie and series view.
            rvChannels.setLayoutManager(new GridLayoutManager(this, 7));
            rvChannels.setAdapter(new MovieAdapter(this, curStreams, this::onStreamSelected));
            // Clearing channelAdapter tells goToChannelNumber that no channel list is showing, so
            // it skips the highlight step.
            channelAdapter = null;
            return;
        }
        // Adult entries are removed first and the year filter is applied to the rest.
        List<XtreamStream> noAdult = new ArrayList<>();
        for (XtreamStream s : activeVod) {
            if (!isAdultStream(s)) noAdult.add(s);
        }
        List<XtreamStream> filtered = applyYearFilter(noAdult);
        curStreams.clear();
        curStreams.addAll(filtered);
        String yearSuffix = selectedYear != null ? " [" + selectedYear + "]" : "";
        tvSelectedCat.setText("⭐ Todos" + yearSuffix + " (" + curStreams.size() + ")");
        rvChannels.setLayoutManager(new GridLayoutManager(this, 7));
        rvChannels.setAdapter(new MovieAdapter(this, curStreams, this::onStreamSelected));
        channelAdapter = null;
    }

    /** Exibe a lista "Assistir Depois" cruzando o catálogo em cache com a watchlist salva. */
    private void showWatchlist() {
        // Intersects the cached catalogue with the stored watch-later ids; the order follows the
        // catalogue, not the order items were added.
        List<XtreamStream> src = "movies".equals(type) ? cachedVodStreams : cachedSeriesStreams;
        // An empty catalogue cannot be intersected, so a loading message is shown until the
        // background load redraws this view.
        if (src.isEmpty()) {
            // Catálogo ainda não carregado — mostra mensagem e grid vazio
            tvSelectedCat.setText("🕐 Assistir Depois — carregando em background...");
            curStreams.clear();
            rvChannels.setLayoutManager(new GridLayoutManager(this, 7));
            rvChannels.setAdapter(new MovieAdapter(this, curStreams, this::onStreamSelected));
            channelAdapter = null;
            return;
        }
        java.util.Set<String> ids = AppConfig.getWatchlistIds(this);
        List<XtreamStream> raw = new ArrayList<>();
        for (XtreamStream s : src) if (ids.contains(s.streamId)) raw.add(s);
        List<XtreamStream> list = applyYearFilter(raw);
        String yearSuf = selectedYear != null ? " [" + selectedYear + "]" : "";
        tvSelectedCat.setText("🕐 Assistir Depois" + yearSuf + " (" + list.size() + ")");
        curStreams.clear(); curStreams.addAll(list);
        rvChannels.setLayoutManager(new GridLayoutManager(this, 7));
        MovieAdapter adapter = new MovieAdapter(this, curStreams, this::onStreamSelected);
        // When an item leaves the watch-later list from its cell, it is removed from curStreams,
        // which the adapter shares, and the count is updated without the year suffix.
        adapter.setWatchlistListener((s, pos) -> {
            if (!AppConfig.isInWatchlist(this, s.streamId)) {
                curStreams.remove(s);
                adapter.notifyItemRemoved(pos);
                tvSelectedCat.setText("🕐 Assistir Depois (" + curStreams.size() + ")");
            }
        });
        rvChannels.setAdapter(adapter);
        channelAdapter = null;
    }

    /** Exibe a lista "Já Assistidos" cruzando o catálogo em cache com os IDs vistos. */
    private void showWatched() {
        // Same steps as showWatchlist, with the watched ids.
        List<XtreamStream> src = "movies".equals(type) ? cachedVodStreams : cachedSeriesStreams;
        if (src.isEmpty()) {
            tvSelectedCat.setText("✅ Já Assistidos — carregando em background...");
            curStreams.clear();
            rvChannels.setLayoutManager(new GridLayoutManager(this, 7));
            rvChannels.setAdapter(new MovieAdapter(this, curStreams, this::onStreamSelected));
            channelAdapter = null;
            return;
        }
        java.util.Set<String> ids = AppConfig.getWatchedIds(this);
        List<XtreamStream> raw = new ArrayList<>();
        for (XtreamStream s : src) if (ids.contains(s.streamId)) raw.add(s);
        List<XtreamStream> list = applyYearFilter(raw);
        String yearSuf = selectedYear != null ? " [" + selectedYear + "]" : "";
        tvSelectedCat.setText("✅ Já Assistidos" + yearSuf + " (" + list.size() + ")");
        curStreams.clear(); curStreams.addAll(list);
        rvChannels.setLayoutManager(new GridLayoutManager(this, 7));
        MovieAdapter adapter = new MovieAdapter(this, curStreams, this::onStreamSelected);
        // Removing the watched mark drops the cell at once and lowers the count.
        adapter.setWatchedListener((s, pos) -> {
            if (!AppConfig.isWatched(this, s.streamId)) {
                curStreams.remove(s);
                adapter.notifyItemRemoved(pos);
                tvSelectedCat.setText("✅ Já Assistidos (" + curStreams.size() + ")");
            }
        });
        rvChannels.setAdapter(adapter);
        channelAdapter = null;
    }

    private void showCategories() {
        // A new adapter is made on every call, so counts and names reflect the current lists.
        RecyclerView rvCat = findViewById(R.id.rvCategories);
        rvCat.setLayoutManager(new LinearLayoutManager(this));
        List<String> names = new ArrayList<>();
        for (XtreamCategory c : categories) names.add(c.categoryName);
        // Passa contagens apenas para live
        Map<String, Integer> counts =
                ("live".equals(type) && !categoryCounts.isEmpty()) ? categoryCounts : null;
        CategoryAdapter catAdapter = new CategoryAdapter(this, names, counts, catName -> {
            // The clicked name is matched to the first category with that name, so duplicate names
            // all lead to the first one.
            for (XtreamCategory c : categories) {
                if (c.categoryName.equals(catName)) { onCategorySelected(c); break; }
            }
        });
        rvCat.setAdapter(catAdapter);
    }

    private void showFavorites() {
        // Favourites are taken from the full live list in its order; until that list is loaded
        // this view is empty.
        java.util.Set<String> favIds = AppConfig.getFavoriteIds(this);
        List<XtreamStream> favs = new ArrayList<>();
        for (XtreamStream s : cachedLiveStreams)
            if (favIds.contains(s.streamId)) favs.add(s);
        tvSelectedCat.setText("❤️ Favoritos (" + favs.size() + ")");
        curStreams.clear(); curStreams.addAll(favs);
        channelAdapter = new ChannelAdapter(this, curStreams, this::onStreamSelected);
        channelAdapter.setFocusListener((s, pos) -> showPreviewInfoOnly(s));
        // Unfavouriting from this view removes the row at once and lowers the count.
        channelAdapter.setFavoriteListener((s, pos) -> {
            // Ao desfavoritar, remove a linha imediatamente da lista
            if (!AppConfig.isFavorite(this, s.streamId)) {
                curStreams.remove(s);
                channelAdapter.notifyItemRemoved(pos);
                tvSelectedCat.setText("❤️ Favoritos (" + curStreams.size() + ")");
            }
        });
        rvChannels.setAdapter(channelAdapter);
        // Opening favourites previews the first one, replacing the previous selection.
        if (!curStreams.isEmpty()) {
            selectedStream = curStreams.get(0);
            channelAdapter.setHighlighted(0);
            showPreview(curStreams.get(0));
        }
    }

    /**
     * Fetches a short programme guide for one channel on a background thread and shows it in the
     * EPG panel.
     */
    private void loadEpg(String streamId) {
        View layoutEpg = findViewById(R.id.layoutEpg);
        ProgressBar epgProgress = findViewById(R.id.epgProgress);
        RecyclerView rvEpg = findViewById(R.id.rvEpg);
        // Without the panel in the layout there is nothing to fill.
        if (layoutEpg == null) return;
        layoutEpg.setVisibility(View.VISIBLE);
        if (epgProgress != null) epgProgress.setVisibility(View.VISIBLE);
        String apiBase = AppConfig.getActiveXtreamApiBase(this);
        if (apiBase.isEmpty()) return;
        // The request asks for at most four entries for the given stream id.
        String epgUrl = apiBase + "&action=get_short_epg&stream_id=" + streamId + "&limit=4";
        // Only the reply for the channel asked for last is shown.
        epgStreamId = streamId;
        // The whole body is read into one string and parsed as a JSON object.
        new Thread(() -> {
            try {
                java.net.HttpURLConnection conn =
                        (java.net.HttpURLConnection) new java.net.URL(epgUrl).openConnection();
                conn.setConnectTimeout(5_000);
                conn.setReadTimeout(8_000);
                java.io.BufferedReader reader =
                        new java.io.BufferedReader(new java.io.InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) sb.append(line);
                reader.close();
                JSONObject json = new JSONObject(sb.toString());
                JSONArray epgArr = json.optJSONArray("epg_listings");
                // A reply without epg_listings is treated as an empty guide.
                if (epgArr == null) epgArr = new JSONArray();
                List<JSONObject> epgList = new ArrayList<>();
                // An element that is not an object throws, and the catch below hides the panel.
                for (int i = 0; i < epgArr.length(); i++) epgList.add(epgArr.getJSONObject(i));
                runOnUiThread(() -> {
                    // A reply for a channel other than the last one requested is dropped, so quick
                    // focus changes show only the latest guide.
                    if (!streamId.equals(epgStreamId)) return;
                    if (epgProgress != null) epgProgress.setVisibility(View.GONE);
                    // With no entries the panel is hidden instead of showing an empty list.
                    if (epgList.isEmpty()) {
                        layoutEpg.setVisibility(View.GONE); // Sem dados EPG → oculta o painel
                        return;
                    }
                    rvEpg.setLayoutManager(new LinearLayoutManager(this));
                    rvEpg.setAdapter(new EpgAdapter(this, epgList));
                    layoutEpg.setVisibility(View.VISIBLE);
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    if (!streamId.equals(epgStreamId)) return;
                    if (epgProgress != null) epgProgress.setVisibility(View.GONE);
                    if (layoutEpg != null) layoutEpg.setVisibility(View.GONE);
                });
            }
        }).start();
    }

    // Verifica se um stream pertence a categoria adulta
    private boolean isAdultStream(XtreamStream s) {
        if (AppConfig.isAdultCategory(s.name)) return true;
        for (XtreamCategory cat : categories) {
            if (cat.categoryId.equals(s.categoryId))
                return AppConfig.isAdultCategory(cat.categoryName);
        }
        return false;
    }

    /**
     * Fills curStreams with the full live list minus adult channels and installs a ChannelAdapter
     * on it.
     */
    private void showAllStreams() {
        curStreams.clear();
        for (XtreamStream s : cachedLiveStreams)
            if (!isAdultStream(s)) curStreams.add(s);
        tvSelectedCat.setText("⭐ Todos (" + curStreams.size() + ")");
        channelAdapter = new ChannelAdapter(this, curStreams, this::onStreamSelected);
        channelAdapter.setFavoriteListener((s, pos) -> channelAdapter.notifyItemChanged(pos));
        channelAdapter.setFocusListener((s, pos) -> showPreviewInfoOnly(s));
        rvChannels.setAdapter(channelAdapter);
        // Usa post() para garantir que o RecyclerView já renderizou antes de mover o foco
        rvChannels.post(() -> {
            rvChannels.scrollToPosition(0);
            rvChannels.postDelayed(() -> {
                // Falls back to the first attached child when position 0 has no bound holder.
                View first = rvChannels.findViewHolderForAdapterPosition(0) != null
                        ? rvChannels.findViewHolderForAdapterPosition(0).itemView
                        : rvChannels.getChildAt(0);
                if (first != null) { first.setFocusable(true); first.requestFocus(); }
            }, 150);
        });
        // Selects and plays the last watched channel, or the first one if its id is empty or not
        // in the list.
        if (!curStreams.isEmpty()) {
            String lastId = AppConfig.getLastChannelId(this);
            int startPos = 0;
            if (!lastId.isEmpty()) {
                for (int i = 0; i < curStreams.size(); i++) {
                    if (curStreams.get(i).streamId.equals(lastId)) { startPos = i; break; }
                }
            }
            final XtreamStream toShow = curStreams.get(startPos);
            selectedStream = toShow;
            channelAdapter.setHighlighted(startPos);
            rvChannels.scrollToPosition(startPos);
            showPreview(toShow);
        }
    }

    /**
     * Synthetic views, adult categories and normal ones are treated apart; leaving an unlocked
     * adult category locks it again.
     */
    private void onCategorySelected(XtreamCategory cat) {
        // Categorias especiais sempre livres (não são adultas)
        if ("__all__".equals(cat.categoryId) || "__favs__".equals(cat.categoryId)
                || "__vod_all__".equals(cat.categoryId)
                || "__watchlist__".equals(cat.categoryId)
                || "__watched__".equals(cat.categoryId)) {
            // Synthetic views are never adult, so going to them only relocks what was open.
            if (lastAdultCategory != null) { AppConfig.lockCategory(lastAdultCategory); lastAdultCategory = null; }
            loadStreamsForCategory(cat);
            return;
        }
        if (AppConfig.isAdultCategory(cat.categoryName)) {
            // A category already unlocked opens without a PIN and is remembered so it can be
            // locked on leaving.
            if (AppConfig.isCategoryUnlocked(cat.categoryName)) {
                lastAdultCategory = cat.categoryName;
                loadStreamsForCategory(cat);
            } else {
                // Opening another adult category locks the one left open, as leaving for any
                // other category does.
                if (lastAdultCategory != null) { AppConfig.lockCategory(lastAdultCategory); lastAdultCategory = null; }
                showPinDialog(cat);
            }
        } else {
            // Ao sair da categoria adulta, bloqueia novamente
            if (lastAdultCategory != null) {
                AppConfig.lockCategory(lastAdultCategory);
                lastAdultCategory = null;
            }
            // Leaving for a normal category locks the adult one first.
            loadStreamsForCategory(cat);
        }
    }

    /**
     * Shows a four-digit PIN pad; the category opens only when AppConfig.unlockCategory accepts
     * the entered digits.
     */
    private void showPinDialog(XtreamCategory cat) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pin, null);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.DialogDark)
                .setView(view).setCancelable(true).create();

        dialog.setOnShowListener(d -> {
            if (dialog.getWindow() != null) {
                // The dialog takes 85% of the screen width and resizes when the keyboard appears.
                dialog.getWindow().setLayout(
                        (int)(getResources().getDisplayMetrics().widthPixels * 0.85),
                        WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });

        // Digits entered so far; at most four are kept.
        StringBuilder pin = new StringBuilder();
        TextView[] displays = {
            view.findViewById(R.id.pin1), view.findViewById(R.id.pin2),
            view.findViewById(R.id.pin3), view.findViewById(R.id.pin4)
        };
        TextView tvError = view.findViewById(R.id.tvPinError);

        // One filled dot per entered digit and hollow dots for the rest.
        Runnable updateDisplay = () -> {
            for (int i = 0; i < 4; i++)
                displays[i].setText(i < pin.length() ? "●" : "○");
        };

        int[] keyIds = {R.id.key0,R.id.key1,R.id.key2,R.id.key3,R.id.key4,
                        R.id.key5,R.id.key6,R.id.key7,R.id.key8,R.id.key9};
        for (int keyId : keyIds) {
            Button btn = view.findViewById(keyId);
            // The digit comes from the button's label, so the layout text decides what each key
            // appends.
            String digit = btn.getText().toString();
            btn.setOnClickListener(v -> {
                // Presses beyond four digits are ignored.
                if (pin.length() < 4) {
                    pin.append(digit);
                    updateDisplay.run();
                    tvError.setVisibility(View.INVISIBLE);
                    // The PIN is checked as soon as the fourth digit arrives; success opens the
                    // category, failure shows the error and empties the entry.
                    if (pin.length() == 4) {
                        if (AppConfig.unlockCategory(cat.categoryName, pin.toString())) {
                            dialog.dismiss();
                            lastAdultCategory = cat.categoryName;
                            loadStreamsForCategory(cat);
                        } else {
                            tvError.setVisibility(View.VISIBLE);
                            pin.setLength(0);
                            updateDisplay.run();
                        }
                    }
                }
            });
        }

        // Removes the last digit; an empty entry ignores the press.
        view.findViewById(R.id.keyClear).setOnClickListener(v -> {
            if (pin.length() > 0) {
                pin.deleteCharAt(pin.length() - 1);
                updateDisplay.run();
                tvError.setVisibility(View.INVISIBLE);
            }
        });

        // Cancelling opens nothing; any adult category left open was already locked by
        // onCategorySelected.
        view.findViewById(R.id.keyCancel).setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    private void loadStreamsForCategory(XtreamCategory cat) {
        // Set before any branch, so synthetic views are redrawn too when the year filter or
        // background load changes.
        currentCategory = cat; // mantém referência para refresh ao mudar filtro de ano
        // Synthetic ids are served from cached lists and never hit the network here.
        if ("__all__".equals(cat.categoryId))  { showAllStreams(); return; }
        if ("__favs__".equals(cat.categoryId)) { showFavorites(); return; }
        // Categorias especiais de gerenciamento VOD
        if ("__vod_all__".equals(cat.categoryId))   { showAllVodStreams(); return; }
        if ("__watchlist__".equals(cat.categoryId))  { showWatchlist(); return; }
        if ("__watched__".equals(cat.categoryId))    { showWatched(); return; }

        // Verifica cache por categoria — evita re-download se usuário voltar
        String cacheKey = type + "_" + cat.categoryId;
        if (categoryStreamCache.containsKey(cacheKey)) {
            curStreams.clear();
            // The cached list is copied into curStreams, so rows later removed from curStreams
            // stay in the cache.
            curStreams.addAll(categoryStreamCache.get(cacheKey));
            showCategoryStreams(cat);
            return;
        }

        if ("live".equals(type)) progressBar.setVisibility(View.VISIBLE);
        tvSelectedCat.setText(cat.categoryName + " — carregando...");

        // The reply replaces curStreams and the cache entry for this category, then shows it.
        XtreamApi.StreamCallback cb = new XtreamApi.StreamCallback() {
            @Override public void onSuccess(JSONArray data) {
                runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    curStreams.clear();
                    for (int i = 0; i < data.length(); i++) {
                        try {
                            JSONObject o = data.getJSONObject(i);
                            // Tenta múltiplos campos de ID e nome (variam por versão do servidor)
                            String sid = o.optString("stream_id", "");
                            if (sid.isEmpty()) sid = o.optString("series_id", "");
                            if (sid.isEmpty()) sid = o.optString("id", "");
                            if (sid.isEmpty()) sid = o.optString("num", "");
                            if (!sid.isEmpty()) {
                                String sname = o.optString("name", "");
                                if (sname.isEmpty()) sname = o.optString("title", "");
                                // The name falls back through name, title and stream_name, with
                                // "Sem nome" last.
                                if (sname.isEmpty()) sname = o.optString("stream_name", "Sem nome");
                                String icon = o.optString("stream_icon", "");
                                if (icon.isEmpty()) icon = o.optString("cover", "");
                                if (icon.isEmpty()) icon = o.optString("backdrop_path", "");
                                if (icon.isEmpty()) icon = o.optString("logo", "");
                                String ext = o.optString("container_extension", "");
                                if (ext.isEmpty()) ext = "ts";
                                String cid = o.optString("category_id", "");
                                // A missing key returns the clicked category's id; the next line
                                // covers a key that is present but empty.
                                if (cid.isEmpty()) cid = o.optString("category", cat.categoryId);
                                if (cid.isEmpty()) cid = cat.categoryId;
                                XtreamStream s = new XtreamStream(sid, sname, icon, ext, cid, type);
                                // Aplica o número da lista completa (cross-reference com categoria "Todos")
                                Integer fixedNum = numberByStreamId.get(sid);
                                if (fixedNum != null) s.channelNumber = fixedNum;
                                curStreams.add(s);
                            }
                        } catch (Exception ignored) {}
                    }
                    // Salva resultado no cache para reabertura instantânea
                    categoryStreamCache.put(cacheKey, new ArrayList<>(curStreams));
                    showCategoryStreams(cat);
                });
            }
            @Override public void onError(String e) {
                runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    // The error is shown as the title; curStreams and the list keep their earlier
                    // contents.
                    tvSelectedCat.setText("Erro: " + e);
                });
            }
        };
        switch (type) {
            case "movies": XtreamApi.getVodStreams(this, cat.categoryId, cb); break;
            case "series": XtreamApi.getSeries(this, cat.categoryId, cb); break;
            default:       XtreamApi.getLiveStreams(this, cat.categoryId, cb); break;
        }
    }

    /**
     * Movies and series get a grid of the year-filtered list; live gets a channel list that keeps
     * the highlight of the selected channel when it is in this category.
     */
    private void showCategoryStreams(XtreamCategory cat) {
        if ("movies".equals(type) || "series".equals(type)) {
            // Aplica filtro de ano (se selecionado) antes de exibir
            List<XtreamStream> toShow = applyYearFilter(curStreams);
            String yearSuffix = selectedYear != null ? " [" + selectedYear + "]" : "";
            tvSelectedCat.setText(cat.categoryName + yearSuffix + " (" + toShow.size() + ")");
            rvChannels.setLayoutManager(new GridLayoutManager(this, 7));
            MovieAdapter movieAdapter = new MovieAdapter(this, toShow, this::onStreamSelected);
            // Watch-later and watched toggles only redraw their cell here, since this view lists a
            // whole category.
            movieAdapter.setWatchlistListener((s, pos) -> movieAdapter.notifyItemChanged(pos));
            movieAdapter.setWatchedListener((s,  pos) -> movieAdapter.notifyItemChanged(pos));
            rvChannels.setAdapter(movieAdapter);
            channelAdapter = null;
        } else {
            rvChannels.setLayoutManager(new LinearLayoutManager(this));
            channelAdapter = new ChannelAdapter(this, curStreams, this::onStreamSelected);
            channelAdapter.setFavoriteListener((s, pos) -> channelAdapter.notifyItemChanged(pos));
            channelAdapter.setFocusListener((s, pos) -> showPreviewInfoOnly(s));
            rvChannels.setAdapter(channelAdapter);
            // Após o layout estabilizar, foca o primeiro item da lista
            focusFirstChannel();
            // Mantém seleção anterior se já houver um selectedStream desta sessão
            if (selectedStream != null) {
                for (int i = 0; i < curStreams.size(); i++) {
                    if (curStreams.get(i).streamId.equals(selectedStream.streamId)) {
                        channelAdapter.setHighlighted(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Series and movies open their detail screens, and plain M3U entries play their own address. For
     * live, a first click previews a channel and a second click on the same channel goes fullscreen.
     */
    private void onStreamSelected(XtreamStream s) {
        // Checked first, so playlist movies and series play their address directly instead of
        // opening a detail screen.
        if (!"live".equals(type) && s.streamUrl != null && !s.streamUrl.isEmpty()) {
            Intent i = new Intent(this, PlayerActivity.class); // Modo M3U: toca o endereço da entrada
            i.putExtra("stream_url", s.streamUrl);
            i.putExtra("stream_title", s.name);
            i.putExtra("stream_id", s.streamId);
            startActivity(i);
            return;
        }
        if ("series".equals(type)) {
            Intent i = new Intent(this, SeriesDetailActivity.class);
            i.putExtra("series_id", s.streamId);
            i.putExtra("series_name", s.name);
            i.putExtra("series_icon", s.streamIcon);
            startActivity(i);
            return;
        }
        if ("movies".equals(type)) {
            Intent i = new Intent(this, MovieDetailActivity.class);
            i.putExtra("stream_id", s.streamId);
            i.putExtra("title", s.name);
            i.putExtra("icon", s.streamIcon);
            i.putExtra("extension", s.containerExtension);
            startActivity(i);
            return;
        }
        // Ao vivo: clique no canal já selecionado = fullscreen, clique em novo canal = preview
        if (selectedStream != null && selectedStream.streamId.equals(s.streamId)) {
            openFullscreen(s);
        } else {
            selectedStream = s;
            showPreview(s);
        }
    }

    /**
     * Updates the preview text, favourite button and logo, builds the stream address, records it
     * as the last channel, then plays it on the shared player and swaps this screen's listener.
     */
    private void showPreview(XtreamStream s) {
        layoutPreviewEmpty.setVisibility(View.GONE);
        layoutPreviewActive.setVisibility(View.VISIBLE);
        previewChannelName.setText(s.name);
        // Copies the current title text, count included, as the category label.
        previewChannelCategory.setText(tvSelectedCat.getText());

        // Sync botão de favorito com o estado atual do canal
        Button btnFavP = findViewById(R.id.btnFavoritePreview);
        if (btnFavP != null) {
            boolean isFav = AppConfig.isFavorite(this, s.streamId);
            btnFavP.setText(isFav ? "★ Favorito" : "☆ Favorito");
            btnFavP.setTextColor(isFav ? 0xFF1DB954 : 0xFFFFFFFF);
        }

        if (s.streamIcon != null && !s.streamIcon.isEmpty()) {
            Glide.with(this).load(s.streamIcon).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_channel_placeholder).into(previewChannelLogo);
        } else {
            previewChannelLogo.setImageResource(R.drawable.ic_channel_placeholder);
        }

        String url;
        // A playlist entry already carries its address; an Xtream channel gets one from server,
        // user, password and stream id.
        if (s.streamUrl != null && !s.streamUrl.isEmpty()) {
            url = s.streamUrl; // Modo M3U
        } else {
            String server = AppConfig.getActiveServerUrl(this);
            String user   = AppConfig.getActiveUsername(this);
            String pass   = AppConfig.getActivePassword(this);
            url = server + "/" + user + "/" + pass + "/" + s.streamId;
        }
        // A URL contém as credenciais; não é registrada no log
        android.util.Log.d(TAG, "Preview: " + s.name);

        // Salva como último canal assistido (exibido na próxima abertura da lista)
        AppConfig.saveLastChannel(this, s.streamId);

        // Se o canal já está tocando no player compartilhado, não exibe o loading
        boolean alreadyPlaying = PlayerManager.get().isPlaying(url);
        PlayerManager.get().play(this, url, s.name);
        previewView.setPlayer(PlayerManager.get().getPlayer(this));
        previewView.setUseController(false);
        previewProgress.setVisibility(alreadyPlaying ? View.GONE : View.VISIBLE);

        // The old listener is removed first, so only one listener from this screen is on the
        // shared player.
        if (previewListener != null) {
            PlayerManager.get().getPlayer(this).removeListener(previewListener);
        }

        previewListener = new Player.Listener() {
            @Override public void onPlaybackStateChanged(int state) {
                // Each time the player reaches READY the spinner is hidden and the guide is
                // requested again, including after rebuffering.
                if (state == Player.STATE_READY) {
                    runOnUiThread(() -> {
                        previewProgress.setVisibility(View.GONE);
                        loadEpg(s.streamId);
                    });
                }
            }
            @Override public void onPlayerError(PlaybackException error) {
                // Errors only hide the spinner; the preview keeps its text and logo.
                runOnUiThread(() -> previewProgress.setVisibility(View.GONE));
            }
        };
        PlayerManager.get().getPlayer(this).addListener(previewListener);
    }

    /** Exibe nome e logo do canal no pane de preview sem alterar o player. */
    private void showPreviewInfoOnly(XtreamStream s) {
        // Focus moves update the pane for live only; the player and selectedStream are left alone,
        // so clicking the focused channel still counts as a first click.
        if (!"live".equals(type)) return; // preview de foco só relevante para TV ao vivo
        layoutPreviewEmpty.setVisibility(View.GONE);
        layoutPreviewActive.setVisibility(View.VISIBLE);
        previewChannelName.setText(s.name);
        previewChannelCategory.setText(tvSelectedCat.getText());
        if (s.streamIcon != null && !s.streamIcon.isEmpty()) {
            Glide.with(this).load(s.streamIcon).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_channel_placeholder).into(previewChannelLogo);
        } else {
            previewChannelLogo.setImageResource(R.drawable.ic_channel_placeholder);
        }
        Button btnFavP = findViewById(R.id.btnFavoritePreview);
        if (btnFavP != null) {
            boolean isFav = AppConfig.isFavorite(this, s.streamId);
            btnFavP.setText(isFav ? "★ Favorito" : "☆ Favorito");
            btnFavP.setTextColor(isFav ? 0xFF1DB954 : 0xFFFFFFFF);
        }
        // Oculta o EPG anterior e recarrega para o canal focado
        View layoutEpgPanel = findViewById(R.id.layoutEpg);
        // The old guide is hidden at once so it is not shown under the newly focused channel.
        if (layoutEpgPanel != null) layoutEpgPanel.setVisibility(View.GONE);
        loadEpg(s.streamId);
    }

    /**
     * Builds the address as showPreview does, hands a copy of the current list and the channel's
     * index to PlayerManager, then opens PlayerActivity on the shared player.
     */
    private void openFullscreen(XtreamStream s) {
        String url;
        if (s.streamUrl != null && !s.streamUrl.isEmpty()) {
            url = s.streamUrl; // Modo M3U
        } else {
            String server = AppConfig.getActiveServerUrl(this);
            String user   = AppConfig.getActiveUsername(this);
            String pass   = AppConfig.getActivePassword(this);
            url = server + "/" + user + "/" + pass + "/" + s.streamId;
        }

        // Monta a lista de canais do player em background e depois abre a PlayerActivity
        List<XtreamStream> snapshot = new ArrayList<>(curStreams);
        new Thread(() -> {
            int idx = 0;
            // A channel not in the list gives index 0.
            for (int i = 0; i < snapshot.size(); i++) {
                if (snapshot.get(i).streamId.equals(s.streamId)) { idx = i; break; }
            }
            PlayerManager.get().setChannelList(snapshot, idx);
            runOnUiThread(() -> {
                // The surface change is announced on the UI thread just before PlayerActivity
                // starts.
                PlayerManager.get().notifySurfaceSwap();
                Intent intent = new Intent(this, PlayerActivity.class);
                intent.putExtra("stream_url", url);
                intent.putExtra("stream_title", s.name);
                intent.putExtra("use_shared_player", true);
                startActivity(intent);
            });
        }).start();
    }

    /** Seleciona canal pelo número digitado e dá preview. */
    private void goToChannelNumber(String input) {
        // Searches by channelNumber within the current list only; in a category holding channels
        // 12, 15 and 20, typing "15" selects index 1.
        if (input.isEmpty() || curStreams.isEmpty()) return;
        try {
            // Text that is not a number, or one too large for an int such as "99999999999", throws
            // and shows the digits-only message.
            int num = Integer.parseInt(input);
            // Busca índice real na lista pelo número do canal (não pela posição)
            int foundPos = -1;
            for (int i = 0; i < curStreams.size(); i++) {
                if (curStreams.get(i).channelNumber == num) { foundPos = i; break; }
            }
            if (foundPos < 0) {
                Toast.makeText(this,
                        "Canal " + num + " não encontrado nesta categoria.",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            XtreamStream target = curStreams.get(foundPos);
            // Move o highlight e rola até o canal
            if (channelAdapter != null) {
                channelAdapter.setHighlighted(foundPos);
                rvChannels.scrollToPosition(foundPos);
            }
            // Dispara o preview imediatamente
            selectedStream = target;
            showPreview(target);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Digite apenas números",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void filterChannels(String query) {
        // With nothing loaded there is nothing to filter, and the old adapter stays.
        if (curStreams.isEmpty()) return;
        List<XtreamStream> shown = new ArrayList<>();
        // curStreams is never changed here, so clearing the box brings the full list back.
        if (query.isEmpty()) {
            shown.addAll(curStreams);
        } else {
            // Case-insensitive substring match on the name, using the default locale for
            // lowercasing.
            String q = query.toLowerCase();
            for (XtreamStream s : curStreams)
                if (s.name.toLowerCase().contains(q)) shown.add(s);
        }
        if ("movies".equals(type) || "series".equals(type)) {
            // Mantém MovieAdapter (grid) durante filtro de busca
            rvChannels.setAdapter(new MovieAdapter(this, shown, this::onStreamSelected));
        } else {
            // The new adapter gets only the focus listener; the favourite listener and the
            // highlight are not set again.
            channelAdapter = new ChannelAdapter(this, shown, this::onStreamSelected);
            channelAdapter.setFocusListener((s, pos) -> showPreviewInfoOnly(s));
            rvChannels.setAdapter(channelAdapter);
        }
    }
}
