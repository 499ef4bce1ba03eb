/*
 * Fetches listings from an Xtream player_api.php endpoint asynchronously and hands the parsed JSON
 * to caller callbacks. Each public method appends an action, and sometimes an id, to the base URL
 * from AppConfig.getActiveXtreamApiBase. List endpoints then go through getArray and the
 * single-item info endpoints through getObject. Both helpers enqueue on one shared OkHttpClient,
 * so callbacks run on OkHttp's background threads and not on the caller's thread. After a network
 * failure a request is tried once more through AppConfig.wrapWithProxy, and a failure of that
 * proxied request reaches onError.
 */
package com.quanotec.app.network;

import android.content.Context;
import android.util.Log;

import com.quanotec.app.utils.AppConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/** Cliente HTTP que consome a Xtream API via player_api.php */
public class XtreamApi {

    /**
     * One client is shared by every request, so connections and threads are pooled. A connect that
     * takes over 8 s or a read that stalls over 20 s surfaces as onFailure, which starts the proxy
     * retry.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * Receives category lists. getArray tells it apart from StreamCallback with instanceof, so an
     * object implementing both interfaces is treated as a CategoryCallback.
     */
    public interface CategoryCallback {
        void onSuccess(JSONArray categories);
        void onError(String message);
    }

    /**
     * Receives stream, VOD and series lists, and is the cast used in getArray for any callback
     * that is not a CategoryCallback.
     */
    public interface StreamCallback {
        void onSuccess(JSONArray streams);
        void onError(String message);
    }

    public static void getLiveCategories(Context ctx, CategoryCallback cb) {
        String url = AppConfig.getActiveXtreamApiBase(ctx) + "&action=get_live_categories";
        getArray(url, cb);
    }

    /**
     * Same action as getAllLiveStreams, narrowed to one category by the category_id parameter.
     */
    public static void getLiveStreams(Context ctx, String categoryId, StreamCallback cb) {
        String url = AppConfig.getActiveXtreamApiBase(ctx)
                + "&action=get_live_streams&category_id=" + categoryId;
        getArray(url, cb);
    }

    public static void getVodCategories(Context ctx, CategoryCallback cb) {
        String url = AppConfig.getActiveXtreamApiBase(ctx) + "&action=get_vod_categories";
        getArray(url, cb);
    }

    public static void getVodStreams(Context ctx, String categoryId, StreamCallback cb) {
        String url = AppConfig.getActiveXtreamApiBase(ctx)
                + "&action=get_vod_streams&category_id=" + categoryId;
        getArray(url, cb);
    }

    public static void getSeriesCategories(Context ctx, CategoryCallback cb) {
        String url = AppConfig.getActiveXtreamApiBase(ctx) + "&action=get_series_categories";
        getArray(url, cb);
    }

    public static void getSeries(Context ctx, String categoryId, StreamCallback cb) {
        String url = AppConfig.getActiveXtreamApiBase(ctx)
                + "&action=get_series&category_id=" + categoryId;
        getArray(url, cb);
    }

    /**
     * Serves both getVodInfo and getSeriesInfo; onSuccess receives the whole root object of the
     * reply.
     */
    public interface SeriesInfoCallback {
        void onSuccess(JSONObject info);
        void onError(String message);
    }

    public static void getVodInfo(Context ctx, String vodId, SeriesInfoCallback cb) {
        String url = AppConfig.getActiveXtreamApiBase(ctx) + "&action=get_vod_info&vod_id=" + vodId;
        getObject(url, cb);
    }

    public static void getSeriesInfo(Context ctx, String seriesId, SeriesInfoCallback cb) {
        String url = AppConfig.getActiveXtreamApiBase(ctx) + "&action=get_series_info&series_id=" + seriesId;
        getObject(url, cb);
    }

    // Baixa TODOS os live streams de todas as categorias
    public static void getAllLiveStreams(Context ctx, StreamCallback cb) {
        // Leaving out category_id asks for every live stream in one reply, which can be far larger
        // than a per-category call.
        String url = AppConfig.getActiveXtreamApiBase(ctx) + "&action=get_live_streams";
        getArray(url, cb);
    }

    // Baixa TODOS os VOD streams de todas as categorias
    public static void getAllVodStreams(Context ctx, StreamCallback cb) {
        String url = AppConfig.getActiveXtreamApiBase(ctx) + "&action=get_vod_streams";
        getArray(url, cb);
    }

    // Baixa TODOS os series de todas as categorias
    public static void getAllSeries(Context ctx, StreamCallback cb) {
        String url = AppConfig.getActiveXtreamApiBase(ctx) + "&action=get_series";
        getArray(url, cb);
    }

    /**
     * The callback is typed Object so one method can serve both list callback types. It must be a
     * CategoryCallback or a StreamCallback, because the else branches cast to StreamCallback.
     */
    private static void getArray(String url, Object callback) {
        Request req = new Request.Builder().url(url).get().build();
        CLIENT.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Se direto falhou e ainda não estamos usando proxy, tenta via proxy
                if (!AppConfig.isProxied(url)) {
                    Log.w("XtreamApi", "Direto falhou, tentando proxy: " + e.getMessage());
                    // The proxied URL contains the proxy address, so when this new request fails,
                    // isProxied is true and the error goes to onError instead of retrying again.
                    getArray(AppConfig.wrapWithProxy(url), callback);
                } else if (callback instanceof CategoryCallback)
                    ((CategoryCallback) callback).onError(e.getMessage());
                else
                    ((StreamCallback) callback).onError(e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A missing body becomes "[]" and does not start with "{", so it parses below
                    // into an empty list.
                    String body = response.body() != null ? response.body().string() : "[]";
                    // Verifica se o servidor retornou erro de autenticação (user_info.auth == 0)
                    if (body.trim().startsWith("{")) {
                        try {
                            org.json.JSONObject root = new org.json.JSONObject(body);
                            org.json.JSONObject userInfo = root.optJSONObject("user_info");
                            // auth defaults to 1, so only an explicit 0 counts as rejected. For
                            // example, {"user_info":{"auth":0}} has no message, so the error text
                            // becomes the default message behind the prefix.
                            if (userInfo != null && userInfo.optInt("auth", 1) == 0) {
                                String msg = userInfo.optString("message", "Credenciais inválidas");
                                if (callback instanceof CategoryCallback)
                                    ((CategoryCallback) callback).onError("Credenciais inválidas: " + msg);
                                else
                                    ((StreamCallback) callback).onError("Credenciais inválidas: " + msg);
                                // Returning here keeps the empty-list onSuccess below from firing
                                // after onError.
                                return;
                            }
                        } catch (Exception ignored) {
                            // Objeto JSON inválido: segue como lista vazia
                        }
                        // JSON response — categoria sem dados ou erro genérico: trata como lista vazia
                        if (callback instanceof CategoryCallback)
                            ((CategoryCallback) callback).onSuccess(new JSONArray());
                        else
                            ((StreamCallback) callback).onSuccess(new JSONArray());
                        return;
                    }
                    // Any body that does not start with "{" must parse as an array. An HTML page,
                    // for example, throws JSONException, and the catch reports it as "Parse: ...".
                    JSONArray arr = new JSONArray(body);
                    if (callback instanceof CategoryCallback)
                        ((CategoryCallback) callback).onSuccess(arr);
                    else
                        ((StreamCallback) callback).onSuccess(arr);
                } catch (Exception e) {
                    // This also catches an IOException raised while reading the body, so a read
                    // error is reported with the "Parse: " prefix too.
                    if (callback instanceof CategoryCallback)
                        ((CategoryCallback) callback).onError("Parse: " + e.getMessage());
                    else
                        ((StreamCallback) callback).onError("Parse: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Uses the same proxy fallback as getArray, but for one object. There is no user_info check
     * here, so any object the server returns goes to onSuccess.
     */
    private static void getObject(String url, SeriesInfoCallback cb) {
        Request req = new Request.Builder().url(url).get().build();
        CLIENT.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!AppConfig.isProxied(url)) {
                    Log.w("XtreamApi", "getObject direto falhou, tentando proxy: " + e.getMessage());
                    getObject(AppConfig.wrapWithProxy(url), cb);
                } else {
                    cb.onError(e.getMessage());
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A missing body becomes "{}" and onSuccess gets an empty object. An array
                    // body cannot build a JSONObject and is reported as "Parse error".
                    String body = response.body() != null ? response.body().string() : "{}";
                    cb.onSuccess(new JSONObject(body));
                } catch (Exception e) {
                    cb.onError("Parse error: " + e.getMessage());
                }
            }
        });
    }
}
