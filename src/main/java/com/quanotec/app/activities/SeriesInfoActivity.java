/*
 * Shows the episode list of one series, for a screen with no metadata block. It checks the id from
 * the Intent, fetches series info through XtreamApi and parses the "episodes" object into
 * seasonsMap in numeric season order. It closes the activity with a toast when the id is missing,
 * the request returns no episodes or parsing fails. Choosing a season fills the episode list, and
 * choosing an episode starts PlayerActivity with that single stream.
 */
package com.quanotec.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

/**
 * Tela de detalhes da série.
 * Carrega episódios via API Xtream.
 */
public class SeriesInfoActivity extends AppCompatActivity {

    public static final String EXTRA_SERIES_ID   = "series_id";
    public static final String EXTRA_SERIES_NAME = "series_name";
    /**
     * Log tag for every message from this screen.
     */
    private static final String TAG = "TOPTV_SERIES";

    /**
     * Season label to episodes, in insertion order, which is the sorted season order.
     */
    private final Map<String, List<XtreamEpisode>> seasonsMap = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.activity_series_info);

        String seriesId   = getIntent().getStringExtra(EXTRA_SERIES_ID);
        String seriesName = getIntent().getStringExtra(EXTRA_SERIES_NAME);

        ((TextView) findViewById(R.id.tvSeriesTitle))
                .setText(seriesName != null ? seriesName : "Série");

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        // Without an id no request can be made, so the activity closes right away.
        if (seriesId == null || seriesId.isEmpty()) {
            Toast.makeText(this, "ID da série inválido", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Log.d(TAG, "Loading series_id=" + seriesId);
        loadSeriesInfo(seriesId);
    }

    private void loadSeriesInfo(String seriesId) {
        // Content stays hidden until parsing succeeds, so a failure never shows a half-filled
        // screen.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        findViewById(R.id.layoutContent).setVisibility(View.GONE);

        XtreamApi.getSeriesInfo(this, seriesId, new XtreamApi.SeriesInfoCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // Parsing touches views and may show toasts, so it runs on the UI thread.
                runOnUiThread(() -> parseAndShow(data));
            }
            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    Log.e(TAG, "Error loading series: " + error);
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    Toast.makeText(SeriesInfoActivity.this,
                            "Erro ao carregar: " + error, Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    /**
     * Any exception, a missing episodes object or an empty result all close the activity, so the
     * content is shown only when at least one season has a valid episode.
     */
    private void parseAndShow(JSONObject data) {
        seasonsMap.clear();
        Log.d(TAG, "Series info response keys: " + data.names());

        try {
            // API Xtream: data.episodes = { "1": [ {ep1}, {ep2} ], "2": [...] }
            JSONObject episodesObj = data.optJSONObject("episodes");
            if (episodesObj == null) {
                // Logs at most the first 200 characters of the response to keep the log line
                // short.
                Log.e(TAG, "No 'episodes' key in response. Keys: " + data.toString().substring(0, Math.min(200, data.toString().length())));
                Toast.makeText(this, "Nenhum episódio disponível", Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            // Iterar temporadas
            List<String> seasonKeys = new ArrayList<>();
            Iterator<String> keys = episodesObj.keys();
            while (keys.hasNext()) seasonKeys.add(keys.next());

            // Ordenar temporadas numericamente
            seasonKeys.sort((a, b) -> {
                // Numeric order when both keys parse, so "10" follows "9". Otherwise the keys are
                // compared as strings.
                try { return Integer.compare(Integer.parseInt(a), Integer.parseInt(b)); }
                catch (Exception e) { return a.compareTo(b); }
            });

            Log.d(TAG, "Seasons found: " + seasonKeys);

            for (String seasonNum : seasonKeys) {
                JSONArray episodes = episodesObj.optJSONArray(seasonNum);
                // Empty season arrays are skipped before any episode is parsed.
                if (episodes == null || episodes.length() == 0) continue;

                List<XtreamEpisode> epList = new ArrayList<>();
                for (int i = 0; i < episodes.length(); i++) {
                    JSONObject ep = episodes.getJSONObject(i);

                    // Log o primeiro episódio para debug
                    if (i == 0) Log.d(TAG, "Season " + seasonNum + " ep[0] fields: " + ep.toString());

                    String epId  = getStringField(ep, "id");
                    String epNum = getStringField(ep, "episode_num");
                    // A missing number becomes the 1-based position in the array.
                    if (epNum.isEmpty()) epNum = String.valueOf(i + 1);

                    String epTitle = ep.optString("title", "");
                    // Unlike optString's default, this also replaces a title that is present but
                    // empty.
                    if (epTitle.isEmpty()) epTitle = "Episódio " + epNum;

                    String epExt = ep.optString("container_extension", "");
                    if (epExt.isEmpty() || epExt.equals("null")) epExt = "mp4";

                    String epCover = "";
                    JSONObject info = ep.optJSONObject("info");
                    if (info != null)
                        epCover = info.optString("movie_image", info.optString("cover", ""));

                    Log.d(TAG, "  Episode: id=" + epId + " num=" + epNum + " title=" + epTitle + " ext=" + epExt);

                    // Só adicionar se tiver ID válido
                    if (!epId.isEmpty() && !epId.equals("0")) {
                        // Only episodes with a non-empty id other than "0" are kept, because the
                        // id is part of the stream path.
                        epList.add(new XtreamEpisode(epId, epTitle, epNum, seasonNum, epExt, epCover));
                    }
                }

                if (!epList.isEmpty())
                    seasonsMap.put("Temporada " + seasonNum, epList);
            }

        } catch (Exception e) {
            // A failure in any season discards the whole screen, not just that season.
            Log.e(TAG, "Parse error: " + e.getMessage());
            Toast.makeText(this, "Erro ao processar dados", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (seasonsMap.isEmpty()) {
            Toast.makeText(this, "Nenhum episódio disponível", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        findViewById(R.id.progressBar).setVisibility(View.GONE);
        findViewById(R.id.layoutContent).setVisibility(View.VISIBLE);

        // The isEmpty check above ensures this list has an element, so the later get(0) is in
        // range.
        List<String> seasonNames = new ArrayList<>(seasonsMap.keySet());

        // RecyclerView de temporadas
        RecyclerView rvSeasons = findViewById(R.id.rvSeasons);
        rvSeasons.setLayoutManager(new LinearLayoutManager(this));
        rvSeasons.setAdapter(new CategoryAdapter(this, seasonNames, this::selectSeason));

        // Já seleciona e mostra a primeira temporada
        selectSeason(seasonNames.get(0));
    }

    /**
     * Returns trimmed text for any JSON value, and "" when the key is missing, JSON null or the
     * text "null".
     */
    private String getStringField(JSONObject obj, String key) {
        if (!obj.has(key) || obj.isNull(key)) return "";
        Object val = obj.opt(key);
        if (val == null) return "";
        String s = val.toString().trim();
        return s.equals("null") ? "" : s;
    }

    /**
     * A label not found in seasonsMap shows zero episodes. Each call installs a new adapter.
     */
    private void selectSeason(String seasonName) {
        List<XtreamEpisode> eps = seasonsMap.getOrDefault(seasonName, new ArrayList<>());
        ((TextView) findViewById(R.id.tvSeasonLabel))
                .setText(seasonName + " — " + eps.size() + " episódio(s)");

        RecyclerView rvEpisodes = findViewById(R.id.rvEpisodes);
        rvEpisodes.setLayoutManager(new LinearLayoutManager(this));
        rvEpisodes.setAdapter(new EpisodeAdapter(this, eps, this::playEpisode));
    }

    /**
     * Unlike the playlist form, this passes only the single URL and title, so the player gets no
     * next-episode data.
     */
    private void playEpisode(XtreamEpisode ep) {
        String server = AppConfig.getActiveServerUrl(this);
        String user   = AppConfig.getActiveUsername(this);
        String pass   = AppConfig.getActivePassword(this);

        String ext = (ep.containerExtension == null || ep.containerExtension.isEmpty()
                || ep.containerExtension.equals("null")) ? "mp4" : ep.containerExtension;

        // The path is server/series/user/pass/id.ext, with the extension defaulting to "mp4".
        String url = server + "/series/" + user + "/" + pass + "/" + ep.id + "." + ext;
        Log.d(TAG, "Playing episode: id=" + ep.id + " ext=" + ext);

        Intent i = new Intent(this, PlayerActivity.class);
        i.putExtra("stream_url", url);
        i.putExtra("stream_title", ep.getDisplayName());
        startActivity(i);
    }
}
