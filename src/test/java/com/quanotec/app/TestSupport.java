package com.quanotec.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.quanotec.app.activities.ChannelListActivity;
import com.quanotec.app.utils.AppConfig;
import com.quanotec.app.utils.DeviceIdManager;
import com.quanotec.app.utils.PlayerManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * What the tests share: the Xtream stand-in's addresses, a connected network, waiting for the
 * app's background work, and a panel on 127.0.0.1:443 whose answers a test sets.
 */
public final class TestSupport {

    public static final String XTREAM = "http://127.0.0.1:18080";
    public static final String XTREAM_M3U =
            XTREAM + "/get.php?username=demo&password=demo&type=m3u_plus&output=ts";

    private TestSupport() {}

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Robolectric clears the preferences between tests but not the app's own static state: drop
     * what the app keeps in memory, as a new process would start without it.
     */
    public static void freshProcess() throws Exception {
        for (String f : new String[] {"cachedM3uUrl", "cachedServerUrl", "cachedUsername",
                "cachedPassword", "cachedFavorites", "cachedWatchlist", "cachedWatched"}) {
            staticField(AppConfig.class, f).set(null, null);
        }
        staticField(DeviceIdManager.class, "cachedCode").set(null, null);
        ((java.util.Set<?>) staticField(AppConfig.class, "unlockedCategories").get(null)).clear();
        ChannelListActivity.clearCache();
        // Not release(): the last test's player thread is gone, and release() would wait for it.
        staticField(PlayerManager.class, "instance").set(null, null);
    }

    private static java.lang.reflect.Field staticField(Class<?> owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** An Ethernet connection, as a TV box has. */
    public static void connectNetwork() {
        ConnectivityManager cm = context().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Runs the main looper, moving the clock on, until the condition holds (20 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Lets the clock run on by this much, with the app's work done on the way. */
    public static void advance(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(2); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** The next activity the app started, waiting for it. */
    public static Intent nextStarted(Activity from) {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Builds and shows the activity an intent names, as Android would. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays the RecyclerView out and returns its row views, waiting until it has rows. */
    public static List<View> rows(RecyclerView rv) {
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1920, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    /** Every visible text under a view, joined with "|". */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** The row whose texts contain the given text. */
    public static View row(RecyclerView rv, String text) {
        for (View r : rows(rv)) if (texts(r).contains(text)) return r;
        throw new AssertionError("no row with " + text + " in " + rows(rv).size() + " rows");
    }

    /**
     * HTTPS on 127.0.0.1:443, which the hosts file names panel.example and app-updates.example,
     * with the certificate that build/with-stubs.sh made. A path with no answer set gets 404.
     */
    public static final class Panel {
        private static HttpsServer server;
        private static final Map<String, Object[]> answers = new ConcurrentHashMap<>();
        public static final List<String> requests = new ArrayList<>();

        public static void answer(String path, int status, String body) {
            answers.put(path, new Object[] {status, body});
        }

        public static void start() throws Exception {
            stop();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            char[] pw = "changeit".toCharArray();
            try (FileInputStream in = new FileInputStream(System.getProperty("stubs.dir") + "/keystore.p12")) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            // Robolectric puts Conscrypt first, and it cannot describe the binary curves that the
            // JDK's TLS classes list when they first load: load them without it.
            Provider conscrypt = Security.getProvider("Conscrypt");
            Security.removeProvider("Conscrypt");
            try { ssl.createSSLEngine().getSupportedCipherSuites(); }
            finally { if (conscrypt != null) Security.insertProviderAt(conscrypt, 1); }
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", Panel::handle);
            server.start();
        }

        public static void stop() {
            if (server != null) server.stop(0);
            server = null;
            answers.clear();
            synchronized (requests) { requests.clear(); }
        }

        private static void handle(HttpExchange ex) throws java.io.IOException {
            synchronized (requests) { requests.add(ex.getRequestURI().toString()); }
            Object[] a = answers.getOrDefault(ex.getRequestURI().getPath(), new Object[] {404, ""});
            byte[] body = ((String) a[1]).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders((Integer) a[0], body.length == 0 ? -1 : body.length);
            if (body.length > 0) ex.getResponseBody().write(body);
            ex.close();
        }
    }

    /**
     * Plain HTTP on a free loopback port that serves stubs/sample.mp4 at every path and notes each
     * request's path and User-Agent. While down is set it answers 503, as a dropped server would.
     */
    public static final class Media {
        public final List<String> requests = new ArrayList<>();
        public final AtomicBoolean down = new AtomicBoolean();
        private final HttpServer server;

        public Media() throws Exception {
            byte[] mp4 = Files.readAllBytes(Paths.get("stubs", "sample.mp4"));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                synchronized (requests) {
                    requests.add(ex.getRequestURI().getPath() + " " + ex.getRequestHeaders().getFirst("User-Agent"));
                }
                boolean off = down.get();
                ex.sendResponseHeaders(off ? 503 : 200, off ? -1 : mp4.length);
                if (!off) ex.getResponseBody().write(mp4);
                ex.close();
            });
            server.start();
        }

        public String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }

        public void stop() { server.stop(0); }
    }
}
