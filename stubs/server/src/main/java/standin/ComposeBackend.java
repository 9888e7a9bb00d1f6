// Stand-in for the Compose program's backend (the news content API), which can't be had.
// It serves the menus, pages and posts of compose-api.json on 127.0.0.1 and computes every answer
// from that data and the request: details pages, filters, search, paging, deeplinks and media bytes.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public final class ComposeBackend extends Backend {
    private static final int PAGE_SIZE = 6;
    private static final int SEARCH_PAGE_SIZE = 10;
    /** Parameters that the app appends to every request; they select nothing. */
    private static final Set<String> CLIENT_PARAMS = Set.of("platform", "target", "userid", "user_id");
    /** Parameters that turn a page into a filtered, paged listing of its first widget. */
    private static final Set<String> LIST_PARAMS = Set.of("topics", "authors", "query", "page");
    /** Post types that are no entry of the news feed. */
    private static final Set<String> NOT_FEED = Set.of("authors", "page-static", "live");
    private static final Pattern POST_PATH = Pattern.compile("/posts/(\\d+)");
    private static final Pattern SITE = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/]*");
    private static final int[] COLOURS = {0xE8590C, 0x1971C2, 0x2F9E44, 0xC2255C, 0x6741D9, 0xF59F00, 0x0C8599};

    private final String baseUrl;
    private final JsonObject configs;
    private final Map<String, JsonObject> pages = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> posts = new LinkedHashMap<>();
    /** All posts, newest first. */
    private final List<JsonObject> sorted;
    private final List<JsonObject> feed;

    private ComposeBackend() throws IOException {
        super("compose-backend");
        baseUrl = baseUrl();
        String text;
        try (InputStream in = ComposeBackend.class.getResourceAsStream("/compose-api.json")) {
            if (in == null) throw new IOException("compose-api.json is not on the classpath");
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonObject data = JsonParser.parseString(text.replace("{base}", baseUrl)).getAsJsonObject();
        configs = data.getAsJsonObject("configs");
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("pages").entrySet()) {
            pages.put(normalize(e.getKey()), e.getValue().getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("posts")) posts.put(id(e.getAsJsonObject()), e.getAsJsonObject());
        sorted = posts.values().stream()
                .sorted(Comparator.comparing((JsonObject p) -> str(p, "publishDate")).reversed())
                .collect(Collectors.toList());
        feed = sorted.stream().filter(p -> !NOT_FEED.contains(type(p))).collect(Collectors.toList());
        server.start();
    }

    /** Loads /compose-api.json from the classpath and serves it on 127.0.0.1 at a free port. */
    public static ComposeBackend start() {
        try {
            return new ComposeBackend();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = normalize(ex.getRequestURI().getRawPath());
            Map<String, String> params = params(ex.getRequestURI().getRawQuery(), CLIENT_PARAMS);
            boolean post = ex.getRequestMethod().equalsIgnoreCase("POST");
            if (!post && path.startsWith("/media/")) {
                media(ex, path);
                return;
            }
            JsonElement answer = null;
            if (post && path.equals("/search")) answer = search(params, str(body(ex), "query"));
            else if (post && path.equals("/deeplink")) answer = deeplink(str(body(ex), "Url"));
            else if (!post && path.equals("/assets")) answer = configs;
            else if (!post) answer = page(path, params);
            if (answer == null) send(ex, 404, JSON, message("not found: " + path));
            else send(ex, 200, JSON, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, JSON, message(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** Decoded, lower-case path with one leading slash and no trailing one. */
    private static String normalize(String rawPath) {
        String p = decode(rawPath.replace("+", "%2B")).toLowerCase(Locale.ROOT).replaceAll("/{2,}", "/");
        if (!p.startsWith("/")) p = "/" + p;
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String query(Map<String, String> params) {
        return params.entrySet().stream()
                .map(e -> URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "="
                        + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
    }

    // ---------------------------------------------------------------- pages

    private JsonObject page(String path, Map<String, String> params) {
        Matcher m = POST_PATH.matcher(path);
        if (m.matches()) return details(Integer.parseInt(m.group(1)));
        JsonObject stored = pages.get(path);
        if (stored != null) {
            if (Collections.disjoint(params.keySet(), LIST_PARAMS)) return resolvePage(stored);
            JsonObject first = stored.getAsJsonArray("widgets").get(0).getAsJsonObject();
            return listing(stored, first, pool(first), path, params, "");
        }
        if (path.equals("/posts")) return listing(null, null, feed, path, params, "");
        if (path.equals("/posts/tags")) {
            String tag = params.keySet().stream().filter(k -> !LIST_PARAMS.contains(k)).findFirst().orElse(null);
            if (tag == null) return null;
            List<JsonObject> tagged = feed.stream()
                    .filter(p -> strings(p, "keywords").contains(tag)).collect(Collectors.toList());
            return listing(null, null, tagged, path, params, tag);
        }
        return null;
    }

    /** A stored page with each widget's posts filled in; a widget with a load-more link shows its first page. */
    private JsonObject resolvePage(JsonObject stored) {
        JsonObject page = pageMeta(stored);
        JsonArray widgets = new JsonArray();
        for (JsonElement e : stored.getAsJsonArray("widgets")) {
            JsonObject w = e.getAsJsonObject();
            JsonObject out = widgetMeta(w);
            List<JsonObject> pool = pool(w);
            if (!str(w, "loadMoreLink").isEmpty()) {
                if (pool.size() <= PAGE_SIZE) out.addProperty("loadMoreLink", "");
                pool = pool.subList(0, Math.min(PAGE_SIZE, pool.size()));
            }
            out.add("posts", full(pool));
            widgets.add(out);
        }
        page.add("widgets", widgets);
        return page;
    }

    /** One widget listing the pool filtered by topics/authors/query, one page of PAGE_SIZE at a time. */
    private JsonObject listing(JsonObject stored, JsonObject widget, List<JsonObject> pool, String path,
                               Map<String, String> params, String title) {
        List<JsonObject> hits = filter(pool, params);
        int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1").trim()));
        int from = Math.min((page - 1) * PAGE_SIZE, hits.size());
        int to = Math.min(from + PAGE_SIZE, hits.size());
        String next = "";
        if (to < hits.size()) {
            Map<String, String> q = new LinkedHashMap<>(params);
            q.put("page", String.valueOf(page + 1));
            next = path + "?" + query(q);
        }
        JsonObject w = widget != null ? widgetMeta(widget) : widget("posts", title, "LIST", "", options("DETAILS", false));
        w.addProperty("loadMoreLink", next);
        w.add("posts", full(hits.subList(from, to)));
        JsonObject result = stored != null ? pageMeta(stored) : newPage(0, title, path, "list");
        JsonArray widgets = new JsonArray();
        widgets.add(w);
        result.add("widgets", widgets);
        return result;
    }

    private List<JsonObject> filter(List<JsonObject> pool, Map<String, String> params) {
        Set<String> topics = new HashSet<>();
        for (String v : list(params.get("topics"))) {
            topics.add(v.toLowerCase(Locale.ROOT));
            for (JsonElement t : configs.getAsJsonArray("topics")) {
                if (str(t.getAsJsonObject(), "id").equals(v)) topics.add(str(t.getAsJsonObject(), "code").toLowerCase(Locale.ROOT));
            }
        }
        Set<String> authors = new HashSet<>();
        for (String v : list(params.get("authors"))) {
            for (JsonObject a : posts.values()) {
                if (type(a).equals("authors") && (String.valueOf(id(a)).equals(v) || sitePath(str(a, "url")).equals(sitePath(v)))) {
                    authors.add(sitePath(str(a, "url")));
                }
            }
        }
        String q = params.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
        boolean any = !list(params.get("topics")).isEmpty() || !list(params.get("authors")).isEmpty();
        return pool.stream()
                .filter(p -> !any || hasTerm(p, topics) || authors.contains(authorUrl(p)))
                .filter(p -> q.isEmpty() || text(p).contains(q))
                .collect(Collectors.toList());
    }

    /** The posts of a stored widget: its "select" (post types and/or term codes, newest first), else its post references. */
    private List<JsonObject> pool(JsonObject widget) {
        if (widget.has("select")) {
            JsonObject s = widget.getAsJsonObject("select");
            Set<String> types = new HashSet<>(strings(s, "postTypes"));
            Set<String> terms = new HashSet<>(strings(s, "terms"));
            return sorted.stream()
                    .filter(p -> types.isEmpty() || types.contains(type(p)))
                    .filter(p -> terms.isEmpty() || hasTerm(p, terms))
                    .collect(Collectors.toList());
        }
        return refs(widget.getAsJsonArray("posts"));
    }

    // ---------------------------------------------------------------- details

    /** posts/<id>: the details widget of the post, styled by its type, then the posts related to it. */
    private JsonObject details(int id) {
        JsonObject p = posts.get(id);
        if (p == null) return null;
        String type = type(p);
        String code = "details";
        String style;
        String relTitle;
        String relStyle = "LIST";
        String more = "";
        String loadMore = "";
        boolean playlist = false;
        List<JsonObject> rel;
        if (type.equals("authors")) {
            style = "AUTHOR_DETAILS";
            relTitle = "مقالات الكاتب";
            rel = byAuthor(p);
            more = "/posts?authors=" + id;
            if (rel.size() > PAGE_SIZE) {
                loadMore = more + "&page=2";
                rel = rel.subList(0, PAGE_SIZE);
            }
        } else if (type.contains("program") || type.equals("podcasts")) {
            style = type.equals("podcasts") ? "PODCAST_DETAILS" : "PROGRAM_DETAILS";
            relTitle = "الحلقات";
            relStyle = "LIST_EPISODES";
            playlist = true;
            rel = children(id);
        } else if (type.equals("episodes")) {
            code = "episode-details";
            style = "EPISODE_DETAILS";
            relTitle = "حلقات أخرى";
            relStyle = "LIST_EPISODES";
            playlist = true;
            rel = new ArrayList<>(children(parentId(p)));
            rel.remove(p);
        } else if (type.equals("coverages")) {
            style = "COVERAGE_DETAILS";
            relTitle = "أخبار التغطية";
            rel = children(id);
        } else {
            style = "DETAILS";
            relTitle = "ذات صلة";
            String term = mainTerm(p);
            rel = feed.stream().filter(o -> o != p && !term.isEmpty() && hasTerm(o, Set.of(term)))
                    .limit(4).collect(Collectors.toList());
        }
        JsonObject page = newPage(id, str(p, "title"), str(p, "url"), "details");
        page.getAsJsonObject("seo").getAsJsonArray("dimensions").add(dimension("post_type", type));
        JsonArray widgets = new JsonArray();
        JsonObject main = widget(code, "", style, "", options("DETAILS", !playable(p)));
        JsonArray one = new JsonArray();
        one.add(full(p));
        main.add("posts", one);
        widgets.add(main);
        if (!rel.isEmpty()) {
            JsonObject related = widget("related", relTitle, relStyle, more, options(playlist ? "PLAYLIST" : "DETAILS", !playlist));
            related.addProperty("loadMoreLink", loadMore);
            related.add("posts", full(rel));
            widgets.add(related);
        }
        page.add("widgets", widgets);
        return page;
    }

    /** The page of the post whose site url is the path of the given full url. */
    private JsonObject deeplink(String url) {
        String path = sitePath(url);
        for (JsonObject p : posts.values()) {
            if (!str(p, "url").isEmpty() && sitePath(str(p, "url")).equals(path)) return details(id(p));
        }
        return null;
    }

    private static String sitePath(String url) {
        String u = SITE.matcher(url.trim()).replaceFirst("");
        int cut = u.indexOf('?') >= 0 ? u.indexOf('?') : u.indexOf('#');
        return normalize(cut >= 0 ? u.substring(0, cut) : u);
    }

    // ---------------------------------------------------------------- search

    private JsonObject search(Map<String, String> params, String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        int start = Math.max(1, Integer.parseInt(params.getOrDefault("start", "1").trim()));
        List<JsonObject> hits = q.isEmpty() ? List.of()
                : sorted.stream().filter(p -> text(p).contains(q)).collect(Collectors.toList());
        int from = Math.min((start - 1) * SEARCH_PAGE_SIZE, hits.size());
        int to = Math.min(from + SEARCH_PAGE_SIZE, hits.size());
        JsonObject result = new JsonObject();
        result.addProperty("nextUrl", to < hits.size() ? "/Search?start=" + (start + 1) : "");
        result.add("posts", full(hits.subList(from, to)));
        return result;
    }

    // ---------------------------------------------------------------- media

    private void media(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        switch (ext) {
            case "png", "jpg", "jpeg", "webp" -> send(ex, 200, "image/png", png(path));
            case "m3u8" -> {
                String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n"
                        + "#EXTINF:2.0,\n" + name.substring(0, name.length() - 5) + "-0.ts\n"
                        + (path.contains("/live/") ? "" : "#EXT-X-ENDLIST\n");
                send(ex, 200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8));
            }
            case "ts" -> {
                // MPEG transport stream null packets
                byte[] ts = new byte[188 * 8];
                Arrays.fill(ts, (byte) 0xFF);
                for (int i = 0; i < ts.length; i += 188) {
                    ts[i] = 0x47;
                    ts[i + 1] = 0x1F;
                    ts[i + 3] = 0x10;
                }
                send(ex, 200, "video/mp2t", ts);
            }
            case "mp3" -> {
                // silent MPEG-1 layer III frames, 128 kbit/s at 44.1 kHz
                byte[] mp3 = new byte[417 * 20];
                for (int i = 0; i < mp3.length; i += 417) {
                    mp3[i] = (byte) 0xFF;
                    mp3[i + 1] = (byte) 0xFB;
                    mp3[i + 2] = (byte) 0x90;
                    mp3[i + 3] = 0x64;
                }
                send(ex, 200, "audio/mpeg", mp3);
            }
            default -> send(ex, 404, JSON, message("not found: " + path));
        }
    }

    /** A 64-pixel square in one colour picked by the path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int colour = COLOURS[Math.floorMod(path.hashCode(), COLOURS.length)];
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- posts

    private JsonArray full(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject p : list) a.add(full(p));
        return a;
    }

    /** The post with its relatives' references filled in, children as a "down" relative, and counts. */
    private JsonObject full(JsonObject p) {
        JsonObject out = p.deepCopy();
        if (out.has("relatives")) {
            for (JsonElement r : out.getAsJsonArray("relatives")) {
                JsonObject rel = r.getAsJsonObject();
                JsonArray shallow = new JsonArray();
                for (JsonObject o : refs(rel.getAsJsonArray("posts"))) shallow.add(shallow(o));
                rel.add("posts", shallow);
            }
        } else {
            List<JsonObject> kids = children(id(p));
            if (!kids.isEmpty()) {
                JsonObject rel = new JsonObject();
                rel.addProperty("relationName", type(p).equals("coverages") ? "أخبار التغطية" : "الحلقات");
                rel.addProperty("direction", "down");
                JsonArray shallow = new JsonArray();
                for (JsonObject o : kids) shallow.add(shallow(o));
                rel.add("posts", shallow);
                JsonArray rels = new JsonArray();
                rels.add(rel);
                out.add("relatives", rels);
                out.addProperty("relativesCount", kids.size());
            }
        }
        if (type(p).equals("authors")) out.addProperty("relativesCount", byAuthor(p).size());
        return out;
    }

    private static JsonObject shallow(JsonObject p) {
        JsonObject out = p.deepCopy();
        out.remove("relatives");
        out.remove("content");
        return out;
    }

    private List<JsonObject> refs(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        if (array == null) return list;
        for (JsonElement e : array) {
            JsonObject p = posts.get(id(e.getAsJsonObject()));
            if (p != null) list.add(p);
        }
        return list;
    }

    /** The posts whose first relative points up to the given post, newest first. */
    private List<JsonObject> children(int parent) {
        return sorted.stream().filter(p -> parentId(p) == parent).collect(Collectors.toList());
    }

    private static int parentId(JsonObject p) {
        if (!p.has("relatives") || p.getAsJsonArray("relatives").isEmpty()) return -1;
        JsonObject rel = p.getAsJsonArray("relatives").get(0).getAsJsonObject();
        JsonArray list = rel.getAsJsonArray("posts");
        if (!str(rel, "direction").equalsIgnoreCase("up") || list == null || list.isEmpty()) return -1;
        return id(list.get(0).getAsJsonObject());
    }

    private List<JsonObject> byAuthor(JsonObject author) {
        String url = sitePath(str(author, "url"));
        return feed.stream().filter(p -> authorUrl(p).equals(url)).collect(Collectors.toList());
    }

    private static String authorUrl(JsonObject p) {
        return p.has("author") && p.get("author").isJsonObject() ? sitePath(str(p.getAsJsonObject("author"), "url")) : "";
    }

    private static boolean hasTerm(JsonObject p, Set<String> codes) {
        if (!p.has("terms")) return false;
        for (JsonElement t : p.getAsJsonArray("terms")) {
            if (codes.contains(str(t.getAsJsonObject(), "Code").toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    private static String mainTerm(JsonObject p) {
        if (!p.has("terms")) return "";
        for (JsonElement t : p.getAsJsonArray("terms")) {
            JsonObject o = t.getAsJsonObject();
            if (o.has("IsMain") && o.get("IsMain").getAsBoolean()) return str(o, "Code").toLowerCase(Locale.ROOT);
        }
        return "";
    }

    /** Whether the post has a main video, audio or live media, so the details show a play button. */
    private static boolean playable(JsonObject p) {
        if (!p.has("medias")) return false;
        for (JsonElement e : p.getAsJsonArray("medias")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "placement").equals("main") && Set.of("video", "audio", "live").contains(str(m, "type").toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject p) {
        return (str(p, "title") + " " + str(p, "summary")).toLowerCase(Locale.ROOT);
    }

    // ---------------------------------------------------------------- JSON helpers

    private static JsonObject newPage(int id, String title, String url, String style) {
        JsonObject page = new JsonObject();
        page.addProperty("id", id);
        page.addProperty("title", title);
        page.addProperty("style", style);
        JsonObject seo = new JsonObject();
        seo.addProperty("title", title);
        seo.addProperty("url", url);
        JsonArray dimensions = new JsonArray();
        dimensions.add(dimension("page_id", String.valueOf(id)));
        seo.add("dimensions", dimensions);
        page.add("seo", seo);
        page.add("subMenus", emptyMenu());
        return page;
    }

    private static JsonObject pageMeta(JsonObject stored) {
        JsonObject page = stored.deepCopy();
        page.remove("widgets");
        if (!page.has("subMenus") || !page.get("subMenus").isJsonObject()) page.add("subMenus", emptyMenu());
        return page;
    }

    private static JsonObject widgetMeta(JsonObject stored) {
        JsonObject w = stored.deepCopy();
        w.remove("posts");
        w.remove("select");
        return w;
    }

    private static JsonObject emptyMenu() {
        JsonObject menu = new JsonObject();
        menu.addProperty("isSpecial", false);
        menu.addProperty("order", 0);
        menu.add("subMenus", new JsonArray());
        return menu;
    }

    private static JsonObject dimension(String key, String value) {
        JsonObject d = new JsonObject();
        d.addProperty("key", key);
        d.addProperty("value", value);
        return d;
    }

    private static JsonObject widget(String code, String title, String style, String moreLink, JsonObject viewOptions) {
        JsonObject w = new JsonObject();
        w.addProperty("code", code);
        w.addProperty("title", title);
        w.addProperty("style", style);
        w.addProperty("moreLink", moreLink);
        w.addProperty("loadMoreLink", "");
        w.addProperty("mobileWidgetKey", "");
        w.add("viewOptions", viewOptions);
        return w;
    }

    private static JsonObject options(String action, boolean hidePlayButton) {
        JsonObject o = new JsonObject();
        o.addProperty("action", action);
        o.addProperty("hideDate", false);
        o.addProperty("hideTerm", false);
        o.addProperty("hideDescription", false);
        o.addProperty("hideButtons", false);
        o.addProperty("hidePlayButton", hidePlayButton);
        o.addProperty("showUpRelative", true);
        o.addProperty("showBox", false);
        return o;
    }

    private static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    private static String type(JsonObject p) {
        return str(p, "postType");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) list.add(e.getAsString().toLowerCase(Locale.ROOT));
        }
        return list;
    }

    private static List<String> list(String commaList) {
        if (commaList == null) return List.of();
        return Arrays.stream(commaList.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }
}
