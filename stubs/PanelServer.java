// Stand-in for testing, NOT the real panel: answers for the app's licence panel (panel.example) and
// update server (app-updates.example) on https://127.0.0.1:443. The licence check always refuses
// (no_playlist) and the server list is always empty; the M3U proxy relays the address it is given.
// Run: java stubs/PanelServer.java KEYSTORE.p12 [stubs/versions.properties]  (PKCS12, password changeit)
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.*;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the panel's fixed answers over HTTPS, each request on a cached thread pool: handle
 * decodes the query into a map, where a key without '=' gets an empty value, and dispatches on the
 * path. Any exception becomes a 500. The finally block closes every exchange.
 */
public class PanelServer {
  static final String SECRET = "YOUR_PROXY_SECRET";

  public static void main(String[] a) throws Exception {
    char[] pw = "changeit".toCharArray();
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(a[0])) { ks.load(in, pw); }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, pw);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), null, null);
    Path versions = Path.of(a.length > 1 ? a[1] : "stubs/versions.properties");
    HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
    s.setHttpsConfigurator(new HttpsConfigurator(ssl));
    s.createContext("/", x -> handle(x, versions));
    s.setExecutor(Executors.newCachedThreadPool());
    s.start();
  }

  static void handle(HttpExchange x, Path versions) throws IOException {
    try {
      Map<String, String> q = new HashMap<>();
      String raw = x.getRequestURI().getRawQuery();
      if (raw != null) for (String kv : raw.split("&")) {
        int i = kv.indexOf('=');
        q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
      }
      switch (x.getRequestURI().getPath()) {
        case "/api/check_device.php": send(x, 200, "application/json", "{\"status\":\"no_playlist\"}".getBytes(UTF_8)); break;
        case "/api/get_servers.php": send(x, 200, "application/json", "[]".getBytes(UTF_8)); break;
        case "/m3u_proxy.php": proxy(x, q); break;
        case "/version.php": version(x, q.getOrDefault("package", ""), versions); break;
        default: send(x, 404, "text/plain", "Not found".getBytes(UTF_8));
      }
    } catch (Exception e) {
      e.printStackTrace();
      send(x, 500, "text/plain", "Error".getBytes(UTF_8));
    } finally {
      x.close();
    }
  }

  static void proxy(HttpExchange x, Map<String, String> q) throws IOException {
    if (!SECRET.equals(q.get("k"))) { send(x, 403, "text/plain", "Forbidden".getBytes(UTF_8)); return; }
    HttpURLConnection c;
    int code;
    try {
      URL url = new URL(q.get("url"));
      c = (HttpURLConnection) url.openConnection();
      c.setConnectTimeout(8000);
      c.setReadTimeout(20000);
      code = c.getResponseCode();
    } catch (IOException e) {
      send(x, 502, "text/plain", ("Bad gateway: " + e.getMessage()).getBytes(UTF_8));
      return;
    }
    InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
    send(x, code, Objects.requireNonNullElse(c.getContentType(), "application/octet-stream"), in == null ? new byte[0] : in.readAllBytes());
  }

  // versions.properties holds <package>.version, .apk_name, .download_url and .force_update.
  static void version(HttpExchange x, String pkg, Path versions) throws IOException {
    Properties p = new Properties();
    try (Reader r = Files.newBufferedReader(versions)) { p.load(r); }
    if (pkg.isEmpty() || p.getProperty(pkg + ".version") == null) { send(x, 404, "text/plain", "Not found".getBytes(UTF_8)); return; }
    StringBuilder b = new StringBuilder("{");
    for (String k : new String[]{"version", "apk_name", "download_url"})
      if (p.getProperty(pkg + "." + k) != null) b.append('"').append(k).append("\":\"").append(esc(p.getProperty(pkg + "." + k))).append("\",");
    b.append("\"force_update\":").append(Boolean.parseBoolean(p.getProperty(pkg + ".force_update", "false"))).append('}');
    send(x, 200, "application/json", b.toString().getBytes(UTF_8));
  }

  static String esc(String s) { return s.replace("\\", "\\\\").replace("\"", "\\\""); }

  static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
    x.getResponseHeaders().set("Content-Type", type);
    boolean head = x.getRequestMethod().equals("HEAD");
    if (head) x.getResponseHeaders().set("Content-Length", "" + b.length);
    x.sendResponseHeaders(code, head || b.length == 0 ? -1 : b.length);
    if (!head) x.getResponseBody().write(b);
  }
}
