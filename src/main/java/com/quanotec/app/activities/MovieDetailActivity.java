/*
 * Shows the detail screen for one VOD movie. It first fills the title and artwork from the
 * launching intent's extras. It then asks XtreamApi.getVodInfo for the full record and overwrites
 * or hides fields on the UI thread when the record arrives. The watchlist and watched buttons
 * toggle per-stream flags stored through AppConfig, and each redraws its label from the stored
 * state after every toggle. Play builds a stream URL from the active server credentials, the
 * stream id and the file extension, then hands it to PlayerActivity. streamId and extension are
 * set once in onCreate and read by every later handler.
 */
package com.quanotec.app.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quanotec.app.R;
import com.quanotec.app.network.XtreamApi;
import com.quanotec.app.utils.AppConfig;

import org.json.JSONObject;

/**
 * Tela de detalhes de um filme — dados do Xtream API.
 */
public class MovieDetailActivity extends AppCompatActivity {

    /**
     * Extra keys callers use when starting this screen; the stream id extra keys the details
     * request, the watchlist and watched flags, and the playback URL.
     */
    public static final String EXTRA_STREAM_ID = "stream_id";
    public static final String EXTRA_TITLE     = "title";
    public static final String EXTRA_ICON      = "icon";
    public static final String EXTRA_EXTENSION = "extension";

    /**
     * Both are assigned in onCreate; extension is normalised there so playMovie never appends a
     * null or empty extension to the URL.
     */
    private String streamId;
    private String extension;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag plus the immersive sticky flags hide the status and navigation bars;
        // a swipe shows them only briefly.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.activity_movie_detail);

        streamId   = getIntent().getStringExtra(EXTRA_STREAM_ID);
        extension  = getIntent().getStringExtra(EXTRA_EXTENSION);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String icon  = getIntent().getStringExtra(EXTRA_ICON);

        // A missing extra, an empty string or the literal text "null" all fall back to "mp4", so
        // such a stream is requested as id.mp4.
        if (extension == null || extension.isEmpty() || extension.equals("null")) {
            extension = "mp4";
        }

        TextView tvTitle = findViewById(R.id.tvTitle);
        // A null title shows as empty text; playMovie later reads this TextView, so whatever ends
        // up here becomes the player title.
        tvTitle.setText(title != null ? title : "");

        ImageView imgPoster   = findViewById(R.id.imgPoster);
        ImageView imgBackdrop = findViewById(R.id.imgBackdrop);
        // The same image is loaded twice, with fitCenter keeping the whole poster visible and
        // centerCrop filling the backdrop; with no icon both views keep their layout defaults.
        if (icon != null && !icon.isEmpty()) {
            Glide.with(this).load(icon).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().into(imgPoster);
            Glide.with(this).load(icon).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(imgBackdrop);
        }

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        // Labels are drawn from stored state before the listeners are attached, so the screen
        // opens showing the current status.
        updateWatchlistBtn();
        updateWatchedBtn();
        // Each click flips the stored flag first and then re-reads it, so the label follows what
        // AppConfig holds rather than a local toggle.
        findViewById(R.id.btnWatchlist).setOnClickListener(v -> {
            AppConfig.toggleWatchlist(this, streamId);
            updateWatchlistBtn();
        });
        findViewById(R.id.btnWatched).setOnClickListener(v -> {
            AppConfig.toggleWatched(this, streamId);
            updateWatchedBtn();
        });

        findViewById(R.id.btnPlay).setOnClickListener(v -> playMovie());

        // Carregar info detalhada do Xtream API
        loadDetails();
    }

    private void setButtonFocusEffect(int btnId, boolean isPrimary) {
        View btn = findViewById(btnId);
        if (btn == null) return;
        btn.setOnFocusChangeListener((v, hasFocus) -> {
            if (isPrimary) {
                // Botão principal: texto sempre escuro
                ((Button) v).setTextColor(0xFF0A0A0A);
            } else {
                // Demais botões: texto escuro no foco, branco fora dele
                if (v instanceof Button) {
                    ((Button) v).setTextColor(hasFocus ? 0xFF0A0A0A : Color.WHITE);
                }
            }
        });
    }

    private void loadDetails() {
        // The request is asynchronous; success is moved to the UI thread because fillDetails
        // touches views.
        XtreamApi.getVodInfo(this, streamId, new XtreamApi.SeriesInfoCallback() {
            @Override public void onSuccess(JSONObject data) {
                runOnUiThread(() -> fillDetails(data));
            }
            @Override public void onError(String e) {
                // Mantém dados básicos do intent
            }
        });
    }

    /**
     * Reads the "info" object; without it the screen keeps its intent data. Each field tries a
     * primary key and then an alternative, e.g. title from "name", else "movie_name", else empty.
     * An empty title, cover, meta or rating leaves the current view unchanged; an empty genre or
     * cast hides its view, and an empty plot gets a placeholder.
     */
    private void fillDetails(JSONObject data) {
        try {
            JSONObject info = data.optJSONObject("info");
            if (info == null) return;

            // Título
            String apiTitle = info.optString("name", info.optString("movie_name", ""));
            if (!apiTitle.isEmpty()) ((TextView) findViewById(R.id.tvTitle)).setText(apiTitle);

            // Poster / Backdrop
            String cover = info.optString("cover_big", info.optString("movie_image", ""));
            if (!cover.isEmpty()) {
                Glide.with(this).load(cover).diskCacheStrategy(DiskCacheStrategy.ALL)
                     .fitCenter().into((ImageView) findViewById(R.id.imgPoster));
                Glide.with(this).load(cover).diskCacheStrategy(DiskCacheStrategy.ALL)
                     .centerCrop().into((ImageView) findViewById(R.id.imgBackdrop));
            }

            // Meta
            StringBuilder meta = new StringBuilder();
            String year = info.optString("releaseDate", info.optString("release_date", ""));
            String dur  = info.optString("duration", info.optString("episode_run_time", ""));
            String rating = info.optString("age", info.optString("certification", ""));
            // The year keeps only its first four characters, e.g. "2019-05-03" becomes "2019";
            // shorter values are kept whole.
            if (!year.isEmpty()) meta.append(year.length() >= 4 ? year.substring(0, 4) : year);
            // A separator is added only when something precedes it: year "2019", duration
            // "01:45:00" and an empty rating give "2019  •  01:45:00".
            if (!dur.isEmpty()) { if (meta.length() > 0) meta.append("  •  "); meta.append(dur); }
            if (!rating.isEmpty()) { if (meta.length() > 0) meta.append("  •  "); meta.append(rating); }
            if (meta.length() > 0) ((TextView) findViewById(R.id.tvMeta)).setText(meta);

            // Gênero
            String genre = info.optString("genre", info.optString("categories", ""));
            if (!genre.isEmpty()) {
                ((TextView) findViewById(R.id.tvGenre)).setText(genre);
            } else {
                findViewById(R.id.tvGenre).setVisibility(View.GONE);
            }

            // Rating (nota de avaliação da plataforma)
            String rating5 = info.optString("rating_5based", info.optString("rating", ""));
            if (!rating5.isEmpty()) {
                ((TextView) findViewById(R.id.tvRating)).setText(rating5 + " / 5");
            }

            // Cast
            StringBuilder cast = new StringBuilder();
            String director = info.optString("director", "");
            String actors   = info.optString("cast", info.optString("actors", ""));
            // The director line comes first; a newline separates it from the cast line only when
            // both exist.
            if (!director.isEmpty()) cast.append("Diretor: ").append(director);
            if (!actors.isEmpty()) {
                if (cast.length() > 0) cast.append("\n");
                cast.append("Elenco: ").append(actors);
            }
            if (cast.length() > 0) {
                ((TextView) findViewById(R.id.tvCast)).setText(cast);
            } else {
                findViewById(R.id.tvCast).setVisibility(View.GONE);
            }

            // Sinopse
            String plot = info.optString("plot", info.optString("description", ""));
            if (!plot.isEmpty()) {
                ((TextView) findViewById(R.id.tvPlot)).setText(plot);
            } else {
                ((TextView) findViewById(R.id.tvPlot)).setText("Sinopse não disponível.");
            }

        } catch (Exception ignored) {}
    }

    private void playMovie() {
        String server = AppConfig.getActiveServerUrl(this);
        String user   = AppConfig.getActiveUsername(this);
        String pass   = AppConfig.getActivePassword(this);
        // The URL form is server/movie/user/pass/streamId.extension; e.g. stream "123" with the
        // default extension ends in user/pass/123.mp4.
        String url    = server + "/movie/" + user + "/" + pass + "/" + streamId + "." + extension;

        Intent i = new Intent(this, PlayerActivity.class);
        i.putExtra("stream_url", url);
        i.putExtra("stream_title",
                   ((TextView) findViewById(R.id.tvTitle)).getText().toString());
        i.putExtra("stream_id", streamId);
        startActivity(i);
    }

    private void updateWatchlistBtn() {
        Button btn = findViewById(R.id.btnWatchlist);
        boolean active = AppConfig.isInWatchlist(this, streamId);
        // Only the icon differs between the two states; the background is reset to the same
        // drawable either way.
        btn.setText(active ? "⏰  Assistir Depois" : "🕐  Assistir Depois");
        // Fundo padrão dos botões de filme
        btn.setBackgroundResource(R.drawable.btn_movie);
    }

    private void updateWatchedBtn() {
        Button btn = findViewById(R.id.btnWatched);
        boolean active = AppConfig.isWatched(this, streamId);
        btn.setText(active ? "✅  Assistido" : "👁  Já Assisti");
        // Fundo padrão dos botões de filme
        btn.setBackgroundResource(R.drawable.btn_movie);
    }
}
