/*
 * Keeps the app's settings in one private SharedPreferences file and builds proxy URLs for the
 * network layer. The active playlist URL drives the connection: server base, username and password
 * are parsed out of it. Those values are held in static fields, refilled whenever the stored URL
 * no longer matches the cached one. Favorites, watchlist and watched ids are stored as
 * comma-joined strings and mirrored in static sets that toggle clears after each write. Playback
 * progress, cache dates and branding are plain keyed preferences. Unlocked adult categories are
 * held only in memory.
 */
package com.quanotec.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quanotec.app.activities.ChannelListActivity;

import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class AppConfig {
    // URL do servidor PHP do painel
    public static final String PANEL_BASE_URL = "https://panel.example";
    // Proxy PHP usado quando a conexão direta falha
    private static final String PROXY_URL    = "https://panel.example/m3u_proxy.php";
    /**
     * Sent as the k query parameter of every proxied URL built by wrapWithProxy.
     */
    private static final String PROXY_SECRET = "YOUR_PROXY_SECRET";

    public static String wrapWithProxy(String originalUrl) {
        try {
            return PROXY_URL + "?k=" + PROXY_SECRET + "&url=" + URLEncoder.encode(originalUrl, "UTF-8");
        } catch (Exception e) { return originalUrl; }
    }

    public static boolean isProxied(String url) {
        // Uses a substring test, so any URL containing the proxy address counts as proxied; null
        // gives false.
        return url != null && url.contains(PROXY_URL);
    }

    /**
     * Every accessor reads and writes this one file name; under another name stored values would
     * come back as defaults.
     */
    private static final String PREFS         = "toptv_config";

    private static final String ADULT_PIN     = "0000";

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // Cache em memória — evita ler as preferências toda vez que getters são chamados
    private static String cachedM3uUrl   = null;
    private static String cachedServerUrl = null;
    private static String cachedUsername  = null;
    private static String cachedPassword  = null;
    /**
     * null means not loaded yet. getCachedIds fills these sets lazily and toggle resets them to
     * null after each write.
     */
    private static Set<String> cachedFavorites = null;
    private static Set<String> cachedWatchlist = null;
    private static Set<String> cachedWatched   = null;

    private static void invalidateCredentialsCache() {
        cachedM3uUrl = null; cachedServerUrl = null; cachedUsername = null; cachedPassword = null;
    }

    private static void ensureCredentialsCached(Context ctx) {
        String m3u = prefs(ctx).getString("active_m3u_url",
                     prefs(ctx).getString("m3u_url", ""));
        if (m3u.equals(cachedM3uUrl) && cachedServerUrl != null) return; // cache válido
        cachedM3uUrl   = m3u;
        cachedServerUrl = extractBase(m3u);
        // Strip leading zeros do username
        cachedUsername  = stripLeadingZeros(extractParam(m3u, "username"));
        cachedPassword  = extractParam(m3u, "password");
    }

    // Remove zeros à esquerda de usernames numéricos (ex: "00123" → "123")
    private static String stripLeadingZeros(String username) {
        // null and empty usernames are returned unchanged.
        if (username == null || username.isEmpty()) return username;
        boolean allDigits = true;
        for (char c : username.toCharArray()) { if (!Character.isDigit(c)) { allDigits = false; break; } }
        if (!allDigits) return username;
        // The lookahead (?!$) stops the regex before the last character, so "000" becomes "0" and
        // "00123" becomes "123".
        String stripped = username.replaceFirst("^0+(?!$)", "");
        return stripped.isEmpty() ? "0" : stripped;
    }

    // Cache de IDs de favoritos/watchlist/watched
    private static Set<String> getCachedIds(Context ctx, String key) {
        // Only these three keys are cached; any other key is read from preferences on every call.
        // Callers receive the cached set object itself, not a copy.
        switch (key) {
            case "favorites":
                if (cachedFavorites == null) cachedFavorites = loadIds(ctx, key);
                return cachedFavorites;
            case "watchlist":
                if (cachedWatchlist == null) cachedWatchlist = loadIds(ctx, key);
                return cachedWatchlist;
            case "watched":
                if (cachedWatched == null) cachedWatched = loadIds(ctx, key);
                return cachedWatched;
        }
        return loadIds(ctx, key);
    }

    private static void invalidateIdsCache(String key) {
        switch (key) {
            case "favorites": cachedFavorites = null; break;
            case "watchlist": cachedWatchlist = null; break;
            case "watched":   cachedWatched = null; break;
        }
    }

    // ── Credenciais Xtream ────────────────────────────────────────────────────

    public static void saveCredentials(Context ctx, String serverUrl, String username, String password) {
        // These keys are separate from the playlist URL. getActiveServerUrl, getActiveUsername and
        // getActivePassword never read them.
        prefs(ctx).edit()
            .putString("server_url", serverUrl)
            .putString("username", username)
            .putString("password", password)
            .apply();
    }

    public static String getServerUrl(Context ctx) {
        return prefs(ctx).getString("server_url", "");
    }

    public static String getUsername(Context ctx) {
        return prefs(ctx).getString("username", "");
    }

    public static String getPassword(Context ctx) {
        return prefs(ctx).getString("password", "");
    }

    // Nome do plano/revendedor
    public static void savePlanName(Context ctx, String name) {
        prefs(ctx).edit().putString("plan_name", name).apply();
    }

    public static String getPlanName(Context ctx) {
        return prefs(ctx).getString("plan_name", "");
    }

    // Nome do servidor selecionado
    public static void saveServerLabel(Context ctx, String label) {
        prefs(ctx).edit().putString("server_label", label).apply();
    }

    public static String getServerLabel(Context ctx) {
        return prefs(ctx).getString("server_label", "");
    }

    public static boolean hasCredentials(Context ctx) {
        // A plain M3U list needs only its address; an Xtream server needs a user too.
        return !getActiveServerUrl(ctx).isEmpty()
            && (!getActiveUsername(ctx).isEmpty() || !isXtreamServer(ctx));
    }

    // ── Servidor selecionado ──────────────────────────────────────────────────

    public static void saveM3uUrl(Context ctx, String m3uUrl) {
        // Writes both keys so getActiveM3uUrl and the m3u_url fallback in ensureCredentialsCached
        // agree, and drops selected_server_url. Invalidating forces the next getter to reparse.
        prefs(ctx).edit()
            .putString("active_m3u_url", m3uUrl)
            .putString("m3u_url", m3uUrl)
            .remove("selected_server_url")
            .apply();
        invalidateCredentialsCache();
    }

    public static String getM3uUrl(Context ctx) {
        return getActiveM3uUrl(ctx);
    }

    /**
     * Performs the same writes as saveM3uUrl and also clears ChannelListActivity's cache, so lists
     * from the previous server are not shown.
     */
    public static void setSelectedServerUrl(Context ctx, String m3uUrl) {
        prefs(ctx).edit()
            .putString("active_m3u_url", m3uUrl)
            .putString("m3u_url", m3uUrl)
            .remove("selected_server_url")
            .apply();
        invalidateCredentialsCache();
        ChannelListActivity.clearCache();
    }

    public static String getSelectedServerUrl(Context ctx) {
        return getActiveM3uUrl(ctx);
    }

    /**
     * Only active_m3u_url is removed and m3u_url stays. The next getActiveM3uUrl call therefore
     * finds m3u_url and writes it back as the active URL.
     */
    public static void clearSelectedServer(Context ctx) {
        prefs(ctx).edit()
            .remove("active_m3u_url")
            .remove("selected_server_url")
            .apply();
        invalidateCredentialsCache();
        ChannelListActivity.clearCache();
    }

    /**
     * Checks active_m3u_url, then m3u_url, then selected_server_url. The first non-empty fallback
     * is written into both current keys, so later calls return at the first check.
     */
    public static String getActiveM3uUrl(Context ctx) {
        SharedPreferences prefs = prefs(ctx);
        String active = prefs.getString("active_m3u_url", "");
        if (!active.isEmpty()) return active;

        String m3u = prefs.getString("m3u_url", "");
        if (m3u.isEmpty()) {
            m3u = prefs.getString("selected_server_url", "");
        }
        if (!m3u.isEmpty()) {
            prefs.edit()
                .putString("active_m3u_url", m3u)
                .putString("m3u_url", m3u)
                .remove("selected_server_url")
                .apply();
            invalidateCredentialsCache();
        }
        return m3u;
    }

    public static String extractServerBase(String m3uUrl) {
        return extractBase(m3uUrl);
    }

    private static String extractBase(String m3uUrl) {
        try {
            URL url = new URL(m3uUrl);
            String base = url.getProtocol() + "://" + url.getHost();
            if (url.getPort() != -1) base += ":" + url.getPort();
            return base;
        } catch (Exception e) { return ""; }
    }

    /**
     * Finds the first "param=" anywhere in the string rather than parsing the query, and returns
     * the text up to the next "&" without decoding it. If the parameter is absent, it returns "".
     */
    private static String extractParam(String url, String param) {
        try {
            String search = param + "=";
            int idx = url.indexOf(search);
            if (idx < 0) return "";
            idx += search.length();
            int end = url.indexOf("&", idx);
            return end < 0 ? url.substring(idx) : url.substring(idx, end);
        } catch (Exception e) { return ""; }
    }

    // ── Resolução de credenciais ativas ──────────────────────────────────────

    public static String getActiveServerUrl(Context ctx) {
        ensureCredentialsCached(ctx);
        return cachedServerUrl;
    }

    public static String getActiveUsername(Context ctx) {
        ensureCredentialsCached(ctx);
        return cachedUsername;
    }

    public static String getActivePassword(Context ctx) {
        ensureCredentialsCached(ctx);
        return cachedPassword;
    }

    public static String getActiveXtreamApiBase(Context ctx) {
        ensureCredentialsCached(ctx);
        if (cachedServerUrl.isEmpty() || cachedUsername.isEmpty()) return "";
        return cachedServerUrl + "/player_api.php?username=" + cachedUsername + "&password=" + cachedPassword;
    }

    public static boolean isXtreamServer(Context ctx) {
        String url = getActiveM3uUrl(ctx).toLowerCase();
        return url.contains("get.php")
            || url.contains("player_api")
            || (url.contains("username=") && url.contains("password="))
            || url.contains("/live/")
            || url.contains("/movie/")
            || url.contains("/series/");
    }

    // ── Source M3U (outros tipos de servidor) ────────────────────────────────

    public static void saveRawM3uUrl(Context ctx, String url) {
        prefs(ctx).edit().putString("raw_m3u_url", url).apply();
    }

    public static String getRawM3uUrl(Context ctx) {
        return prefs(ctx).getString("raw_m3u_url", "");
    }

    // ── Data de expiração da assinatura ──────────────────────────────────────

    public static void saveExpiry(Context ctx, long expiryMs) {
        prefs(ctx).edit().putLong("expiry_ms", expiryMs).apply();
    }

    /**
     * SimpleDateFormat keeps mutable state between calls, so every format call below is wrapped in
     * synchronized.
     */
    private static final SimpleDateFormat expiryFmt = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    public static String getExpiryFormatted(Context ctx) {
        long ms = prefs(ctx).getLong("expiry_ms", 0);
        long min2020 = 1577836800000L; // 01/01/2020
        long max2100 = 4102444800000L; // 01/01/2100
        // Values outside the 2020–2100 window, including the default 0, are treated as unset and
        // give "".
        if (ms <= 0 || ms < min2020 || ms > max2100) return "";
        synchronized (expiryFmt) {
            return expiryFmt.format(new Date(ms));
        }
    }

    // ── Branding / personalização dinâmica ───────────────────────────────────

    /** Salva URLs de branding */
    public static void saveBranding(Context ctx, String bgUrl, String logoUrl, String bannerUrls) {
        prefs(ctx).edit()
            .putString("bg_url",      bgUrl)
            .putString("logo_url",    logoUrl)
            .putString("banner_urls", bannerUrls)
            .apply();
    }

    public static String getBgUrl(Context ctx)      { return prefs(ctx).getString("bg_url",      ""); }
    public static String getLogoUrl(Context ctx)    { return prefs(ctx).getString("logo_url",    ""); }
    public static String getBannerUrls(Context ctx) { return prefs(ctx).getString("banner_urls", ""); }

    // ── PIN / Adulto ─────────────────────────────────────────────────────────

    public static boolean isAdultCategory(String name) {
        // Matches by substring after lowercasing, so "Canais XXX" matches; null gives false.
        if (name == null) return false;
        String l = name.toLowerCase();
        return l.contains("adult") || l.contains("adulto") || l.contains("xxx")
            || l.contains("18+")  || l.contains("+18")     || l.contains("erotico")
            || l.contains("erotic") || l.contains("sex");
    }

    /**
     * Held only in process memory and keyed by exact category name, so every unlock is lost when
     * the process restarts.
     */
    private static final Set<String> unlockedCategories = new HashSet<>();

    public static boolean isCategoryUnlocked(String name) {
        return unlockedCategories.contains(name);
    }
    /**
     * Returns whether the PIN matched; the name is added to the set only on a match.
     */
    public static boolean unlockCategory(String name, String pin) {
        if (ADULT_PIN.equals(pin)) { unlockedCategories.add(name); return true; }
        return false;
    }
    public static void lockCategory(String name) { unlockedCategories.remove(name); }

    // ── Watchlist ─────────────────────────────────────────────────────────────

    public static void toggleWatchlist(Context ctx, String id) { toggle(ctx, "watchlist", id); }
    public static boolean isInWatchlist(Context ctx, String id) { return ids(ctx, "watchlist").contains(id); }
    public static Set<String> getWatchlistIds(Context ctx) { return ids(ctx, "watchlist"); }

    // ── Watched ───────────────────────────────────────────────────────────────

    public static void toggleWatched(Context ctx, String id) { toggle(ctx, "watched", id); }
    public static boolean isWatched(Context ctx, String id) { return ids(ctx, "watched").contains(id); }
    public static Set<String> getWatchedIds(Context ctx) { return ids(ctx, "watched"); }

    // ── Favoritos ─────────────────────────────────────────────────────────────

    public static void toggleFavorite(Context ctx, String id) { toggle(ctx, "favorites", id); }
    public static boolean isFavorite(Context ctx, String id) { return ids(ctx, "favorites").contains(id); }
    public static Set<String> getFavoriteIds(Context ctx) { return ids(ctx, "favorites"); }

    // ── Progresso de reprodução ───────────────────────────────────────────────

    public static void saveProgress(Context ctx, String streamId, long positionMs, long durationMs) {
        // Zero or negative positions are ignored, so any progress already stored is kept.
        if (positionMs <= 0) return;
        double pct = durationMs > 0 ? (double) positionMs / durationMs : 0;
        // With a 60-minute duration, 57 minutes gives exactly 0.95 and is saved as progress, while
        // 58 minutes marks the item watched. isWatched is checked first because toggleWatched
        // would otherwise unmark it. A zero duration gives pct 0, so progress is always stored.
        if (pct > 0.95) {
            if (!isWatched(ctx, streamId)) toggleWatched(ctx, streamId);
            removeProgress(ctx, streamId);
        } else {
            prefs(ctx).edit()
                .putLong("progress_pos_" + streamId, positionMs)
                .putLong("progress_dur_" + streamId, durationMs)
                .apply();
        }
    }

    public static long getProgressPosition(Context ctx, String streamId) {
        return prefs(ctx).getLong("progress_pos_" + streamId, 0);
    }

    public static long getProgressDuration(Context ctx, String streamId) {
        return prefs(ctx).getLong("progress_dur_" + streamId, 0);
    }

    public static boolean hasProgress(Context ctx, String streamId) {
        return getProgressPosition(ctx, streamId) > 0;
    }

    public static void removeProgress(Context ctx, String streamId) {
        prefs(ctx).edit()
            .remove("progress_pos_" + streamId)
            .remove("progress_dur_" + streamId)
            .apply();
    }

    public static int getProgressPercent(Context ctx, String streamId) {
        long pos = getProgressPosition(ctx, streamId);
        long dur = getProgressDuration(ctx, streamId);
        if (pos <= 0 || dur <= 0) return 0;
        // Integer percentage capped at 100; for example, position 30000 with duration 120000 gives
        // 25.
        return (int) Math.min(100, pos * 100 / dur);
    }

    // ── Cache de categorias ───────────────────────────────────────────────────

    private static final SimpleDateFormat cacheDateFmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static void saveCacheDate(Context ctx, String key) {
        synchronized (cacheDateFmt) {
            // Stores today's local date for the key; isCacheValid compares against it.
            prefs(ctx).edit().putString("cache_date_" + key, cacheDateFmt.format(new Date())).apply();
        }
    }

    public static boolean isCacheValid(Context ctx, String key) {
        String saved = prefs(ctx).getString("cache_date_" + key, "");
        if (saved.isEmpty()) return false;
        // Keys starting with movies or series stay valid once saved. Any other key is valid only
        // on the same calendar day it was saved.
        if (key.startsWith("movies") || key.startsWith("series")) return true;
        synchronized (cacheDateFmt) {
            return saved.equals(cacheDateFmt.format(new Date()));
        }
    }

    public static void clearCacheDates(Context ctx) {
        SharedPreferences.Editor ed = prefs(ctx).edit();
        // Reads the keys from the getAll snapshot and removes every cache_date_ entry in a single
        // apply.
        for (String key : prefs(ctx).getAll().keySet()) {
            if (key.startsWith("cache_date_")) ed.remove(key);
        }
        ed.apply();
    }

    // ── Último canal assistido ────────────────────────────────────────────────

    public static void saveLastChannel(Context ctx, String id) {
        prefs(ctx).edit().putString("last_channel_id", id).apply();
    }

    public static String getLastChannelId(Context ctx) {
        return prefs(ctx).getString("last_channel_id", "");
    }

    // ── Helpers internos ──────────────────────────────────────────────────────

    private static Set<String> loadIds(Context ctx, String key) {
        String raw = prefs(ctx).getString(key, "");
        Set<String> set = new LinkedHashSet<>();
        // Empty segments are skipped, so ",a,,b" loads as {a, b}, and LinkedHashSet keeps the
        // stored order.
        if (!raw.isEmpty()) for (String s : raw.split(",")) if (!s.isEmpty()) set.add(s);
        return set;
    }

    private static Set<String> ids(Context ctx, String key) {
        return getCachedIds(ctx, key);
    }

    private static void toggle(Context ctx, String key, String id) {
        // Works on a copy so the cached set is not changed in place. It flips the id's membership
        // and stores the joined string. Clearing the cache makes the next read reload from
        // preferences, which apply has already updated in memory.
        Set<String> set = new LinkedHashSet<>(getCachedIds(ctx, key));
        if (set.contains(id)) set.remove(id); else set.add(id);
        prefs(ctx).edit().putString(key, TextUtils.join(",", set)).apply();
        invalidateIdsCache(key);
    }
}
