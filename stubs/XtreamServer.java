// Stand-in for testing, NOT a real IPTV server: a small Xtream-Codes compatible server on 127.0.0.1
// serving the data file through player_api.php, get.php and a plain /list.m3u. Every valid stream
// address answers with the tiny media file sample.mp4 kept next to the data file.
// Run: java stubs/XtreamServer.java [port=18080] [data=stubs/xtream-data.json]
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import static java.nio.charset.StandardCharsets.UTF_8;

@SuppressWarnings({"unchecked", "rawtypes"})
public class XtreamServer {
  static Map D;
  static byte[] MEDIA;

  public static void main(String[] a) throws Exception {
    Path data = Path.of(a.length > 1 ? a[1] : "stubs/xtream-data.json").toAbsolutePath();
    D = (Map) new Json(Files.readString(data)).val();
    MEDIA = Files.readAllBytes(data.resolveSibling("sample.mp4"));
    HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", a.length > 0 ? Integer.parseInt(a[0]) : 18080), 0);
    s.createContext("/", XtreamServer::handle);
    s.setExecutor(Executors.newCachedThreadPool());
    s.start();
  }

  static void handle(HttpExchange x) throws IOException {
    try {
      String path = x.getRequestURI().getPath(), host = x.getRequestHeaders().getFirst("Host");
      if (host == null) host = "127.0.0.1:" + x.getLocalAddress().getPort();
      Map<String, String> q = query(x.getRequestURI().getRawQuery());
      Map u = user(q.get("username"), q.get("password"));
      // Streams: /user/pass/<id>[.ext], /movie|series/user/pass/<id>.<ext>, /m3u/canal|filme|episodio/<id>.<ext>
      String[] p = path.split("/");
      String kind = p.length == 4 && p[1].equals("m3u") ? Map.of("canal", "live", "filme", "movie", "episodio", "series").getOrDefault(p[2], "")
          : p.length == 4 && active(user(p[1], p[2])) ? "live" : p.length == 5 && active(user(p[2], p[3])) ? p[1] : "";
      if (path.equals("/player_api.php")) send(x, 200, "application/json", Json.write(api(q, u, host)));
      else if (path.equals("/get.php")) {
        if (active(u)) send(x, 200, "audio/x-mpegurl", m3u(host, q.get("username") + "/" + q.get("password") + "/", q.get("output")));
        else send(x, 403, "text/plain", "Forbidden");
      } else if (path.equals("/list.m3u")) send(x, 200, "audio/x-mpegurl", m3u(host, null, null));
      else if (!kind.isEmpty() && exists(kind, p[p.length - 1])) send(x, 200, "video/mp4", MEDIA);
      else send(x, 404, "text/plain", "Not found");
    } catch (Exception e) {
      e.printStackTrace();
      send(x, 500, "text/plain", "Error");
    } finally {
      x.close();
    }
  }

  static Object api(Map<String, String> q, Map u, String host) {
    String act = q.getOrDefault("action", ""), cid = q.get("category_id");
    if (u == null || !act.isEmpty() && !active(u))
      return obj("user_info", obj("auth", 0, "message", u == null ? "Invalid username or password" : "Account " + status(u)));
    switch (act) {
      case "": {
        long now = System.currentTimeMillis() / 1000;
        String h = host.replaceFirst(":\\d+$", "");
        // max_connections is fixed at "1" for every user here, where a real Xtream server reports
        // each account's own limit.
        return obj("user_info", obj("username", u.get("username"), "password", u.get("password"), "message", "", "auth", 1,
                "status", status(u), "exp_date", "" + u.get("exp_date"), "max_connections", "1"),
            "server_info", obj("url", h, "port", host.equals(h) ? "80" : host.substring(h.length() + 1), "server_protocol", "http",
                "timezone", TimeZone.getDefault().getID(), "timestamp_now", now, "time_now", time(now)));
      }
      case "get_live_categories": return D.get("live_categories");
      case "get_vod_categories": return D.get("vod_categories");
      case "get_series_categories": return D.get("series_categories");
      case "get_live_streams": return filter("live_streams", cid);
      case "get_vod_streams": return filter("vod_streams", cid);
      case "get_series": return filter("series", cid);
      case "get_vod_info": {
        String id = q.get("vod_id");
        Map s = find("vod_streams", "stream_id", id);
        if (s == null) return List.of();
        Map i = obj("name", s.get("name"), "cover_big", s.get("stream_icon"), "movie_image", s.get("stream_icon"),
            "rating", s.get("rating"), "rating_5based", s.get("rating_5based"));
        i.putAll((Map) ((Map) D.get("vod_info")).getOrDefault(id, Map.of()));
        if (i.containsKey("releasedate")) i.put("releaseDate", i.get("releasedate"));
        return obj("info", i, "movie_data", obj("stream_id", s.get("stream_id"), "name", s.get("name"),
            "category_id", s.get("category_id"), "container_extension", s.get("container_extension")));
      }
      case "get_series_info": {
        String id = q.get("series_id");
        Map s = find("series", "series_id", id), si = (Map) ((Map) D.get("series_info")).get(id);
        if (s == null || si == null) return obj("seasons", List.of(), "info", obj(), "episodes", List.of());
        Object cover = s.get("cover");
        Map info = new LinkedHashMap(s), eps = new LinkedHashMap();
        info.remove("num");
        info.put("backdrop_path", "".equals(cover) ? List.of() : List.of(cover));
        info.putAll((Map) si.getOrDefault("info", Map.of()));
        List seasons = new ArrayList();
        for (String n : seasons(si)) {
          List out = new ArrayList();
          for (Map e : (List<Map>) ((Map) si.get("episodes")).get(n)) {
            Map c = new LinkedHashMap(e), ei = new LinkedHashMap((Map) e.getOrDefault("info", Map.of()));
            ei.putIfAbsent("movie_image", cover);
            c.put("info", ei);
            c.put("season", Long.parseLong(n));
            out.add(c);
          }
          eps.put(n, out);
          seasons.add(obj("season_number", Long.parseLong(n), "name", "Temporada " + n, "episode_count", out.size(), "cover", cover));
        }
        return obj("seasons", seasons, "info", info, "episodes", eps);
      }
      case "get_short_epg": {
        // The data holds minutes relative to the start of the current half hour.
        String id = q.get("stream_id");
        Map s = find("live_streams", "stream_id", id);
        List<Map> l = s == null ? null : (List) ((Map) D.get("epg")).get(id);
        List out = new ArrayList();
        long now = System.currentTimeMillis() / 1000, base = now - now % 1800;
        int lim = q.getOrDefault("limit", "").matches("\\d{1,6}") ? Integer.parseInt(q.get("limit")) : 999;
        for (int i = 0; l != null && i < l.size() && out.size() < lim; i++) {
          Map e = l.get(i);
          long st = base + 60 * (Long) e.get("start"), en = base + 60 * (Long) e.get("end");
          if (en > now) out.add(obj("id", id + i, "epg_id", "1", "title", b64(e.get("title")), "lang", "pt",
              "start", time(st), "end", time(en), "description", b64(e.get("description")),
              "start_timestamp", "" + st, "stop_timestamp", "" + en, "stream_id", id));
        }
        return obj("epg_listings", out);
      }
      default: return List.of();
    }
  }

  // base is "user/pass/" for get.php (Xtream addresses) or null for the plain list (/m3u/... addresses).
  static String m3u(String host, String base, String output) {
    StringBuilder b = new StringBuilder("#EXTM3U\n");
    String h = "http://" + host + "/";
    for (Map s : (List<Map>) D.get("live_streams"))
      entry(b, s.get("name"), s.get("epg_channel_id"), s.get("stream_icon"), cat("live", s), h + (base == null
          ? "m3u/canal/" + s.get("stream_id") + ".ts"
          : base + s.get("stream_id") + ("ts".equals(output) ? ".ts" : "")));
    for (Map s : (List<Map>) D.get("vod_streams"))
      entry(b, s.get("name"), "", s.get("stream_icon"), cat("vod", s),
          h + (base == null ? "m3u/filme/" : "movie/" + base) + s.get("stream_id") + "." + s.get("container_extension"));
    for (Map s : (List<Map>) D.get("series")) {
      Map si = (Map) ((Map) D.get("series_info")).get("" + s.get("series_id"));
      if (si != null) for (String n : seasons(si))
        for (Map e : (List<Map>) ((Map) si.get("episodes")).get(n))
          entry(b, s.get("name") + String.format(" S%02d E%02d", Long.parseLong(n), Long.parseLong("" + e.get("episode_num"))), "",
              s.get("cover"), cat("series", s), h + (base == null ? "m3u/episodio/" : "series/" + base) + e.get("id") + "." + e.get("container_extension"));
    }
    return b.toString();
  }

  static void entry(StringBuilder b, Object name, Object tvg, Object logo, Object group, String url) {
    b.append("#EXTINF:-1 tvg-id=\"" + tvg + "\" tvg-name=\"" + name + "\" tvg-logo=\"" + logo + "\" group-title=\"" + group + "\"," + name + "\n" + url + "\n");
  }
  static Object cat(String kind, Map s) { return find(kind + "_categories", "category_id", "" + s.get("category_id")).get("category_name"); }

  static List<String> seasons(Map si) {
    List<String> l = new ArrayList<>(((Map) si.get("episodes")).keySet());
    l.sort(Comparator.comparingLong(Long::parseLong));
    return l;
  }

  // kind is live, movie or series; file is "<id>" or "<id>.<ext>".
  static boolean exists(String kind, String file) {
    String id = file.replaceFirst("\\.[^.]*$", "");
    if (!kind.equals("series")) return find(kind.equals("live") ? "live_streams" : "vod_streams", "stream_id", id) != null;
    for (Object si : ((Map) D.get("series_info")).values())
      for (Object l : ((Map) ((Map) si).get("episodes")).values())
        for (Object e : (List) l) if (id.equals("" + ((Map) e).get("id"))) return true;
    return false;
  }

  static void send(HttpExchange x, int code, String type, Object body) throws IOException {
    byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(UTF_8);
    x.getResponseHeaders().set("Content-Type", type + (body instanceof String ? "; charset=utf-8" : ""));
    boolean head = x.getRequestMethod().equals("HEAD");
    if (head) x.getResponseHeaders().set("Content-Length", "" + b.length);
    x.sendResponseHeaders(code, head || b.length == 0 ? -1 : b.length);
    if (!head) x.getResponseBody().write(b);
  }

  static Map<String, String> query(String raw) {
    Map<String, String> m = new HashMap<>();
    if (raw != null) for (String kv : raw.split("&")) {
      int i = kv.indexOf('=');
      m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
    }
    return m;
  }

  static Map user(String u, String p) {
    for (Map m : (List<Map>) D.get("users")) if (m.get("username").equals(u) && m.get("password").equals(p)) return m;
    return null;
  }

  // The stored status, or "Expired" once exp_date has passed.
  static String status(Map u) {
    long exp = (Long) u.get("exp_date");
    return exp > 0 && exp < System.currentTimeMillis() / 1000 ? "Expired" : "" + u.get("status");
  }

  static boolean active(Map u) { return u != null && status(u).equals("Active"); }
  static Map find(String key, String field, String id) {
    for (Map m : (List<Map>) D.get(key)) if (("" + m.get(field)).equals(id)) return m;
    return null;
  }

  static List filter(String key, String cid) {
    List r = new ArrayList();
    for (Map m : (List<Map>) D.get(key)) if (cid == null || cid.isEmpty() || cid.equals("" + m.get("category_id"))) r.add(m);
    return r;
  }

  static Map obj(Object... kv) {
    Map m = new LinkedHashMap();
    for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
    return m;
  }

  static String time(long sec) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(sec * 1000)); }
  static String b64(Object s) { return Base64.getEncoder().encodeToString(("" + s).getBytes(UTF_8)); }

  // Minimal JSON: objects are LinkedHashMap, arrays ArrayList, integers Long, other numbers Double.
  static class Json {
    final String s;
    int p;
    Json(String s) { this.s = s; }

    char peek() {
      while (Character.isWhitespace(s.charAt(p))) p++;
      return s.charAt(p);
    }

    Object val() {
      char c = peek();
      if (c == '{' || c == '[') {
        Map m = new LinkedHashMap();
        List l = new ArrayList();
        for (p++; peek() != (c == '{' ? '}' : ']'); ) {
          if (c == '{') { Object k = val(); peek(); p++; m.put(k, val()); } else l.add(val());
          if (peek() == ',') p++;
        }
        p++;
        return c == '{' ? m : l;
      }
      if (c == '"') {
        StringBuilder b = new StringBuilder();
        for (p++; (c = s.charAt(p++)) != '"'; b.append(c))
          if (c == '\\') {
            c = s.charAt(p++);
            if (c == 'u') { c = (char) Integer.parseInt(s.substring(p, p + 4), 16); p += 4; }
            else if ("bfnrt".indexOf(c) >= 0) c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
          }
        return b.toString();
      }
      for (String w : new String[]{"true", "false", "null"})
        if (s.startsWith(w, p)) { p += w.length(); return w.equals("null") ? null : w.equals("true"); }
      int st = p;
      while (p < s.length() && "+-.eE0123456789".indexOf(s.charAt(p)) >= 0) p++;
      String n = s.substring(st, p);
      return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : Double.valueOf(n);
    }

    // Non-ASCII characters are written escaped, as PHP's json_encode does.
    static String write(Object o) {
      StringJoiner j = new StringJoiner(",", o instanceof Map ? "{" : "[", o instanceof Map ? "}" : "]");
      if (o instanceof Map) ((Map<?, ?>) o).forEach((k, v) -> j.add(write("" + k) + ":" + write(v)));
      else if (o instanceof List) ((List<?>) o).forEach(v -> j.add(write(v)));
      else if (o instanceof String) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : ((String) o).toCharArray())
          b.append(c == '"' || c == '\\' ? "\\" + c : c < 32 || c > 126 ? String.format("\\u%04x", (int) c) : "" + c);
        return b.append('"').toString();
      } else return String.valueOf(o);
      return j.toString();
    }
  }
}
