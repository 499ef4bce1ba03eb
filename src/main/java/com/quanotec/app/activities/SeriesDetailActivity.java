/*
 * Shows one series' detail page and lets the user play its episodes. onCreate fills the title and
 * artwork from the launching Intent and then asks XtreamApi for the series info. On success,
 * fillInfo updates the metadata views and parseEpisodes builds seasonsMap: season keys are sorted
 * and only episodes with a usable id are kept. The first season is then shown. selectSeason stores
 * the shown list in currentEpisodes, which playEpisode reads to hand PlayerActivity a whole-season
 * playlist that starts at the chosen episode.
 */
package com.quanotec.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quanotec.app.R;
import com.quanotec.app.adapters.CategoryAdapter;
import com.quanotec.app.adapters.EpisodeAdapter;
import com.quanotec.app.models.XtreamEpisode;
import com.quanotec.app.network.XtreamApi;
import com.quanotec.app.utils.AppConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeriesDetailActivity extends AppCompatActivity {

    /**
     * Intent extra keys the caller must use. Only the id is required for loading; name and icon
     * are just shown while the request runs.
     */
    public static final String EXTRA_SERIES_ID   = "series_id";
    public static final String EXTRA_SERIES_NAME = "series_name";
    public static final String EXTRA_SERIES_ICON = "series_icon";

    private String seriesId;
    /**
     * Episodes of the season last passed to selectSeason. playEpisode builds its playlist from
     * this list, so it must be set before any episode can be clicked.
     */
    private List<XtreamEpisode> currentEpisodes = new ArrayList<>();
    /**
     * Maps a display label such as "Temporada 2" to its episodes. LinkedHashMap keeps insertion
     * order, which is the sorted season order built in parseEpisodes.
     */
    private final Map<String, List<XtreamEpisode>> seasonsMap = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar through a window flag and through system UI flags. Immersive sticky
        // lets swiped-in bars hide again on their own.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.activity_series_detail);

        seriesId = getIntent().getStringExtra(EXTRA_SERIES_ID);
        String name = getIntent().getStringExtra(EXTRA_SERIES_NAME);
        String icon = getIntent().getStringExtra(EXTRA_SERIES_ICON);

        // Definir título imediatamente enquanto carrega
        ((TextView) findViewById(R.id.tvTitle)).setText(name != null ? name : "");

        // Definir ícone e backdrop imediatamente (pode ser substituído pelo info)
        if (icon != null && !icon.isEmpty()) {
            // Placeholder artwork from the Intent. fillInfo may later load the server cover into
            // the same two views, and Glide replaces the earlier request on a target.
            Glide.with(this).load(icon).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
                    .into((ImageView) findViewById(R.id.imgPoster));
            Glide.with(this).load(icon).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                    .into((ImageView) findViewById(R.id.imgBackdrop));
        }

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        // Botão Assistir Depois — ajustar texto e fundo conforme estado
        updateWatchlistBtn();
        // After the toggle, the button is redrawn from isInWatchlist rather than flipped locally,
        // so it always shows the stored state.
        findViewById(R.id.btnWatchlist).setOnClickListener(v -> {
            AppConfig.toggleWatchlist(this, seriesId);
            updateWatchlistBtn();
        });

        // Runs last so that every view the callbacks touch has already been set up.
        loadSeriesInfo();
    }

    private void loadSeriesInfo() {
        // The callbacks may arrive off the main thread, so each one posts its view work with
        // runOnUiThread.
        XtreamApi.getSeriesInfo(this, seriesId,
                new XtreamApi.SeriesInfoCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        runOnUiThread(() -> {
                            // fillInfo runs before parseEpisodes, but the two do not depend on
                            // each other. Each swallows its own exceptions, so a bad info block
                            // cannot stop the episode list.
                            fillInfo(data);
                            parseEpisodes(data);
                        });
                    }
                    @Override
                    public void onError(String e) {
                        runOnUiThread(() -> {
                            findViewById(R.id.progressSeasons).setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.tvSeasonLabel))
                                    .setText("Erro ao carregar temporadas.");
                        });
                    }
                });
    }

    /**
     * Reads the optional "info" object and overwrites the placeholders only for fields that are
     * present and non-empty. If "info" is missing, the Intent title and icon stay as they were.
     */
    private void fillInfo(JSONObject data) {
        try {
            JSONObject info = data.optJSONObject("info");
            if (info == null) return;

            // Título
            String title = info.optString("name", "");
            if (!title.isEmpty()) ((TextView) findViewById(R.id.tvTitle)).setText(title);

            // Poster e backdrop
            String cover = info.optString("cover", info.optString("backdrop_path", ""));
            // The cover comes from "cover", or from "backdrop_path" when "cover" is absent. Both
            // views get the same image: fitted for the poster and cropped for the backdrop.
            if (!cover.isEmpty()) {
                Glide.with(this).load(cover).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
                        .into((ImageView) findViewById(R.id.imgPoster));
                Glide.with(this).load(cover).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                        .into((ImageView) findViewById(R.id.imgBackdrop));
            }

            // Ano / classificação
            StringBuilder sb = new StringBuilder();
            String year = info.optString("releaseDate", "");
            String age  = info.optString("age", "");
            // Keeps only the first four characters of a longer date, so "2019-05-12" becomes
            // "2019". A value shorter than four characters, such as "19", is kept whole.
            if (!year.isEmpty()) sb.append(year.length() >= 4 ? year.substring(0, 4) : year);
            // The bullet separator is added only when a year already precedes it. An age alone
            // shows as just "12", and both together show as "2019  •  12".
            if (!age.isEmpty())  { if (sb.length() > 0) sb.append("  •  "); sb.append(age); }
            if (sb.length() > 0) ((TextView) findViewById(R.id.tvMeta)).setText(sb);

            // Gênero
            String genre = info.optString("genre", "");
            // An empty genre hides the view instead of leaving its layout default text.
            if (!genre.isEmpty()) ((TextView) findViewById(R.id.tvGenre)).setText(genre);
            else findViewById(R.id.tvGenre).setVisibility(View.GONE);

            // Rating
            String rating5 = info.optString("rating_5based", info.optString("rating", ""));
            // Prefers "rating_5based" and falls back to "rating". The " / 5" suffix is added
            // whichever key supplied the value.
            if (!rating5.isEmpty()) ((TextView) findViewById(R.id.tvRating)).setText(rating5 + " / 5");

            // Elenco e Diretor
            StringBuilder castSb = new StringBuilder();
            String director = info.optString("director", "");
            String cast     = info.optString("cast", "");
            // Director and cast go on separate lines, and the newline is added only when both
            // exist. When neither exists, tvCast is hidden.
            if (!director.isEmpty()) castSb.append("Diretor: ").append(director);
            if (!cast.isEmpty()) {
                if (castSb.length() > 0) castSb.append("\n");
                castSb.append("Elenco: ").append(cast);
            }
            if (castSb.length() > 0) ((TextView) findViewById(R.id.tvCast)).setText(castSb);
            else findViewById(R.id.tvCast).setVisibility(View.GONE);

            // Sinopse
            String plot = info.optString("plot", info.optString("description", ""));
            ((TextView) findViewById(R.id.tvPlot)).setText(
                    plot.isEmpty() ? "Sinopse não disponível." : plot);

        } catch (Exception ignored) {}
    }

    /**
     * Rebuilds seasonsMap from the "episodes" object, which is keyed by season number. It then
     * fills the season list and opens the first season. A parse exception partway through keeps
     * the seasons already added, and the list is still shown.
     */
    private void parseEpisodes(JSONObject data) {
        // Cleared first so a repeated response cannot mix with seasons from an earlier one.
        seasonsMap.clear();
        try {
            JSONObject episodesObj = data.optJSONObject("episodes");
            // With no episodes object, the spinner is stopped and a message is shown. The season
            // RecyclerView stays in its layout state.
            if (episodesObj == null) {
                findViewById(R.id.progressSeasons).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tvSeasonLabel)).setText("Nenhum episódio encontrado.");
                return;
            }

            // Ordenar temporadas numericamente
            List<String> seasonKeys = new ArrayList<>();
            Iterator<String> keys = episodesObj.keys();
            while (keys.hasNext()) seasonKeys.add(keys.next());
            // Numeric keys sort by value, so "10" follows "2". A pair that fails to parse is
            // compared as strings instead.
            seasonKeys.sort((a, b) -> {
                try { return Integer.compare(Integer.parseInt(a), Integer.parseInt(b)); }
                catch (Exception e) { return a.compareTo(b); }
            });

            for (String sNum : seasonKeys) {
                JSONArray eps = episodesObj.optJSONArray(sNum);
                // A season whose value is not an array is skipped.
                if (eps == null) continue;
                List<XtreamEpisode> epList = new ArrayList<>();
                for (int i = 0; i < eps.length(); i++) {
                    JSONObject ep = eps.getJSONObject(i);
                    String epId    = getStringField(ep, "id");
                    String epNum   = getStringField(ep, "episode_num");
                    // A missing episode number falls back to the 1-based position, so the third
                    // array entry becomes "3".
                    if (epNum.isEmpty()) epNum = String.valueOf(i + 1);
                    // The title default applies only when the key is missing. An empty title
                    // string is kept as empty.
                    String epTitle = ep.optString("title", "Episódio " + epNum);
                    String epExt   = ep.optString("container_extension", "mp4");
                    // An empty or literal "null" extension defaults to "mp4", because the
                    // extension is part of the stream URL.
                    if (epExt.isEmpty() || epExt.equals("null")) epExt = "mp4";
                    String epCover = "";
                    JSONObject epInfo = ep.optJSONObject("info");
                    if (epInfo != null) epCover = epInfo.optString("movie_image", "");
                    // Episodes whose id is empty or "0" are dropped, since the id forms the stream
                    // URL path.
                    if (!epId.isEmpty() && !epId.equals("0"))
                        epList.add(new XtreamEpisode(epId, epTitle, epNum, sNum, epExt, epCover));
                }
                // Seasons left empty after filtering get no entry, so they never appear in the
                // season list.
                if (!epList.isEmpty())
                    seasonsMap.put("Temporada " + sNum, epList);
            }
        } catch (Exception ignored) {}

        // Mostrar temporadas
        findViewById(R.id.progressSeasons).setVisibility(View.GONE);
        // Shown even when seasonsMap is empty, in which case the list has no rows and no season is
        // selected.
        RecyclerView rvSeasons = findViewById(R.id.rvSeasons);
        rvSeasons.setVisibility(View.VISIBLE);
        rvSeasons.setLayoutManager(new LinearLayoutManager(this));

        List<String> seasonNames = new ArrayList<>(seasonsMap.keySet());
        // Clicking a season row calls selectSeason with its label, which is also the key into
        // seasonsMap.
        rvSeasons.setAdapter(new CategoryAdapter(this, seasonNames, this::selectSeason));

        // Opens the first sorted season automatically, which also sets currentEpisodes.
        if (!seasonNames.isEmpty()) selectSeason(seasonNames.get(0));
    }

    /**
     * An unknown label yields an empty list, so the label reads "… — 0 episódio(s)". A fresh
     * adapter is built on each call.
     */
    private void selectSeason(String seasonName) {
        List<XtreamEpisode> eps = seasonsMap.getOrDefault(seasonName, new ArrayList<>());
        ((TextView) findViewById(R.id.tvSeasonLabel))
                .setText(seasonName + " — " + eps.size() + " episódio(s)");
        RecyclerView rvEps = findViewById(R.id.rvEpisodes);
        rvEps.setLayoutManager(new LinearLayoutManager(this));
        // Kept as the same list the adapter shows, so playEpisode's playlist matches what is on
        // screen.
        currentEpisodes = eps;
        rvEps.setAdapter(new EpisodeAdapter(this, eps, this::playEpisode));
    }

    /**
     * Builds one stream URL for every episode of the current season plus one for the clicked
     * episode, then starts PlayerActivity. The parallel id, URL and name lists share indexes, and
     * episode_index points at the clicked entry.
     */
    private void playEpisode(XtreamEpisode ep) {
        String server = AppConfig.getActiveServerUrl(this);
        String user   = AppConfig.getActiveUsername(this);
        String pass   = AppConfig.getActivePassword(this);

        // Construir playlist completa da temporada atual
        ArrayList<String> epIds   = new ArrayList<>();
        ArrayList<String> epUrls  = new ArrayList<>();
        ArrayList<String> epNames = new ArrayList<>();
        int startIndex = 0;

        // Guards against a null field. An empty season gives empty lists with startIndex 0.
        List<XtreamEpisode> eps = currentEpisodes != null ? currentEpisodes : new ArrayList<>();
        for (int i = 0; i < eps.size(); i++) {
            XtreamEpisode e = eps.get(i);
            String eExt = (e.containerExtension == null || e.containerExtension.isEmpty()
                    || e.containerExtension.equals("null")) ? "mp4" : e.containerExtension;
            // The URL format is server/series/user/pass/id.ext; for example, id 123 with extension
            // mkv ends in "/123.mkv".
            String u = server + "/series/" + user + "/" + pass + "/" + e.id + "." + eExt;
            epIds.add(e.id);
            epUrls.add(u);
            epNames.add(e.getDisplayName());
            // Matched by id, so if the clicked episode is not in currentEpisodes, the start index
            // stays 0.
            if (e.id.equals(ep.id)) startIndex = i;
        }

        // URL do episódio selecionado
        String ext = (ep.containerExtension == null || ep.containerExtension.isEmpty()
                || ep.containerExtension.equals("null")) ? "mp4" : ep.containerExtension;
        // Built separately from the list so the player still gets a URL even if the episode is
        // missing from currentEpisodes.
        String url = server + "/series/" + user + "/" + pass + "/" + ep.id + "." + ext;

        Intent i = new Intent(this, PlayerActivity.class);
        i.putExtra("stream_url",           url);
        i.putExtra("stream_title",         ep.getDisplayName());
        i.putExtra("stream_id",            ep.id);
        i.putStringArrayListExtra("episode_ids",   epIds);
        i.putStringArrayListExtra("episode_urls",  epUrls);
        i.putStringArrayListExtra("episode_names", epNames);
        i.putExtra("episode_index", startIndex);
        startActivity(i);
    }

    /**
     * Text, background and text color all follow isInWatchlist, so the highlighted look marks a
     * series that is saved.
     */
    private void updateWatchlistBtn() {
        Button btn = findViewById(R.id.btnWatchlist);
        boolean inList = AppConfig.isInWatchlist(this, seriesId);
        btn.setText(inList ? "⏰  Assistir Depois" : "🕐  Assistir Depois");
        // Alterar drawable de fundo do botão conforme estado
        btn.setBackgroundResource(inList ? R.drawable.btn_primary : R.drawable.btn_dark);
        btn.setTextColor(getResources().getColor(inList ? R.color.bg_dark : R.color.text_primary));
    }

    /**
     * Turns any JSON value into trimmed text, so a numeric id 123 becomes "123". A missing key,
     * JSON null or the literal text "null" all become "".
     */
    private String getStringField(JSONObject obj, String key) {
        if (!obj.has(key) || obj.isNull(key)) return "";
        Object val = obj.opt(key);
        if (val == null) return "";
        String s = val.toString().trim();
        return s.equals("null") ? "" : s;
    }
}
