package com.quanotec.app.network;

import com.quanotec.app.utils.AppConfig;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/** Cliente HTTP do painel (AppConfig.PANEL_BASE_URL): status do dispositivo e lista de servidores. */
public class ApiService {

    /** One client is shared by every call, as in XtreamApi. Callbacks run on OkHttp's thread. */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public interface ApiCallback {
        void onSuccess(JSONObject r);
        void onError(String message);
    }

    public interface ServersCallback {
        void onSuccess(JSONArray servers);
        void onError(String message);
    }

    /** status: "active", "expired" ou "no_playlist"; pode trazer plan_name, bg_url, logo_url, banner_urls. */
    public static void checkDevice(String deviceCode, ApiCallback cb) {
        get("/api/check_device.php", deviceCode, JSONObject::new, cb::onSuccess, cb::onError);
    }

    /** Servidores do dispositivo: label, url, type, server_url, username, password. */
    public static void getServers(String deviceCode, ServersCallback cb) {
        get("/api/get_servers.php", deviceCode, JSONArray::new, cb::onSuccess, cb::onError);
    }

    private interface Parser<T>  { T parse(String body) throws Exception; }
    private interface Success<T> { void onSuccess(T value); }
    private interface Failure    { void onError(String message); }

    /**
     * A network failure, a status other than 200 or a body that does not parse goes to onError.
     */
    private static <T> void get(String path, String deviceCode, Parser<T> parser,
                                Success<T> ok, Failure err) {
        String url;
        try {
            url = AppConfig.PANEL_BASE_URL + path + "?code=" + URLEncoder.encode(deviceCode, "UTF-8");
        } catch (Exception e) { err.onError(e.getMessage()); return; }
        Request req = new Request.Builder().url(url).get().build();
        CLIENT.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                err.onError(e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) {
                T value;
                try (Response r = response) {
                    if (r.code() != 200) { err.onError("HTTP " + r.code()); return; }
                    value = parser.parse(r.body() != null ? r.body().string() : "");
                } catch (Exception e) {
                    err.onError("Parse: " + e.getMessage());
                    return;
                }
                ok.onSuccess(value);
            }
        });
    }
}
