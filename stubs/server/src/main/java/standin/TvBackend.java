// Stand-in for the View program's backend (the older JSON content API), which can't be had.
// It serves configs, pages, posts, search, deeplinks, subtitles, HLS playlists and media bytes of
// tv-api.json on 127.0.0.1 and computes every answer from that data and the request.
// Its configs name the EngageBackend that it starts beside it as the engage and participation servers.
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
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

/**
 * Loads the JSON once, putting its own address and the engage server's port in place of the {base}
 * and {engage} markers, and indexes the posts by PublicId and newest first before it starts
 * listening. Each request goes through handle. GETs under media/ or images/, and GETs ending in
 * .vtt, are generated as bytes by file, but only when some post's medias name that url. Other
 * GETs, and the search and deeplink POSTs, get JSON pages built from blocks wrapped in a common
 * envelope. POSTs to solvemex/ are only recorded in solvemexEvents. stop also stops the engage
 * servers.
 */
public final class TvBackend extends Backend {
    private static final int PAGE_SIZE = 6;
    private static final int SEARCH_PAGE_SIZE = 5;
    private static final int SEGMENT_SECONDS = 4;
    /** Parameters that the client appends to every request; they select nothing. */
    private static final Set<String> CLIENT_PARAMS = Set.of("platform", "target");
    /** Filters of a post listing, in the order that its links name them. */
    private static final List<String> FILTERS = List.of("taxonomy", "term", "tags", "type");
    private static final Pattern POST_PATH = Pattern.compile("posts/(\\d+)(/downrelatives)?");
    private static final Pattern SUBTITLES = Pattern.compile("subtitles/(\\d+)(?:/(\\w+)\\.vtt)?");
    private static final Pattern SEGMENT = Pattern.compile("(media/hls/\\w+/)seg(\\d+)\\.ts");
    /** Mid-tone colours of the generated pictures, so white and black text stay readable on them. */
    private static final int[] COLOURS = {0xE8590C, 0x1971C2, 0x2F9E44, 0xC2255C, 0x6741D9, 0xF59F00, 0x0C8599};
    private static final DateTimeFormatter DISPLAY_DATE = DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.ENGLISH);

    private final String baseUrl;
    /** The engage and participation servers that the configs name. */
    private final EngageBackend engage = EngageBackend.start();
    private final String site;
    private final JsonObject data;
    private final JsonObject configs;
    private final JsonObject types;
    private final JsonObject terms;
    private final JsonObject pages;
    private final Map<String, JsonObject> posts = new LinkedHashMap<>();
    /** All posts, newest first. */
    private final List<JsonObject> sorted;
    /** What the recommendation tracker POSTed to solvemex/{event}: "{event} {json}", in arrival order. */
    public final List<String> solvemexEvents = new java.util.concurrent.CopyOnWriteArrayList<>();

    private TvBackend() throws IOException {
        super("tv-backend");
        baseUrl = baseUrl();
        String text;
        try (InputStream in = TvBackend.class.getResourceAsStream("/tv-api.json")) {
            if (in == null) throw new IOException("tv-api.json is not on the classpath");
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        data = JsonParser.parseString(text.replace("{base}", baseUrl).replace("{engage}", "http://127.0.0.1:" + engage.port())).getAsJsonObject();
        site = str(data, "site");
        configs = data.getAsJsonObject("configs");
        types = data.getAsJsonObject("types");
        terms = data.getAsJsonObject("terms");
        pages = data.getAsJsonObject("pages");
        for (JsonElement e : data.getAsJsonArray("posts")) posts.put(str(e.getAsJsonObject(), "PublicId"), e.getAsJsonObject());
        sorted = posts.values().stream()
                .sorted(Comparator.comparing((JsonObject p) -> str(p, "PostDate")).reversed())
                .collect(Collectors.toList());
        server.start();
    }

    /** Loads /tv-api.json from the classpath and serves it on 127.0.0.1 at a free port. */
    public static TvBackend start() {
        try {
            return new TvBackend();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void stop() {
        super.stop();
        engage.stop();
    }

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8)
                    .replaceAll("/{2,}", "/").replaceAll("^/|/$", "");
            Map<String, String> params = params(ex.getRequestURI().getRawQuery(), CLIENT_PARAMS);
            boolean post = ex.getRequestMethod().equalsIgnoreCase("POST");
            if (!post && (path.startsWith("media/") || path.startsWith("images/") || path.endsWith(".vtt"))) {
                file(ex, path, params);
                return;
            }
            JsonElement answer;
            if (post && path.equalsIgnoreCase("search")) {
                answer = search(params, body(ex));
                // nothing found is a 404 (with the empty result): the client shows its "no result" message
                if (str(answer.getAsJsonObject(), "count").equals("0")) {
                    send(ex, 404, JSON, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } else if (post && path.equalsIgnoreCase("deeplink")) {
                answer = deeplink(str(body(ex), "url"));
                if (answer == null) {
                    send(ex, 200, JSON, new byte[0]);
                    return;
                }
            } else if (post && path.startsWith("solvemex/")) {
                solvemexEvents.add(path.substring("solvemex/".length()) + " " + body(ex));
                answer = new JsonObject();
            } else if (post) answer = null;
            else if (path.equals("configs")) answer = configs;
            else if (path.equals("topics")) answer = configs.get("Topics");
            else if (path.equals("solvemex/trending")) answer = trending();
            else if (path.startsWith("subtitles/")) answer = subtitles(path);
            else answer = page(path, params);
            if (answer == null) send(ex, 404, JSON, message("not found: " + path));
            else send(ex, 200, JSON, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, JSON, message(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static int number(Map<String, String> params, String key, int fallback) {
        try {
            return Math.max(1, Integer.parseInt(params.getOrDefault(key, "")));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- pages

    /**
     * A post's details or relatives, a stored page, or a listing of posts. Links that the client
     * prefixes with "posts/" (MoreLink) reach the same page as without it.
     */
    private JsonObject page(String path, Map<String, String> params) {
        Matcher m = POST_PATH.matcher(path);
        if (m.matches()) return m.group(2) == null ? details(m.group(1)) : downRelatives(m.group(1));
        String rest = path.startsWith("posts/") ? path.substring("posts/".length()) : path;
        if (rest.equals("posts")) return listing(params);
        return pages.has(rest) ? storedPage(rest) : null;
    }

    private JsonObject storedPage(String key) {
        JsonObject def = pages.getAsJsonObject(key);
        JsonArray blocks = new JsonArray();
        JsonArray defs = def.getAsJsonArray("blocks");
        for (int i = 0; i < defs.size(); i++) {
            JsonObject d = defs.get(i).getAsJsonObject();
            JsonObject w = block(key + "-" + i, i, str(d, "Style"), str(d, "Title"));
            for (Map.Entry<String, JsonElement> e : d.entrySet()) {
                if (!Set.of("source", "count", "loadMore", "menuOf").contains(e.getKey())) w.add(e.getKey(), e.getValue());
            }
            if (d.has("source")) {
                Map<String, String> source = new LinkedHashMap<>();
                d.getAsJsonObject("source").entrySet().forEach(e -> source.put(e.getKey(), e.getValue().getAsString()));
                int count = d.has("count") ? d.get("count").getAsInt() : PAGE_SIZE;
                List<JsonObject> found = select(source);
                w.add("Posts", cards(found.subList(0, Math.min(count, found.size()))));
                if (d.has("loadMore") && found.size() > count) w.addProperty("LoadMoreLink", listLink(source, 2, count));
            }
            if (d.has("menuOf")) w.add("Posts", termLinks(d.getAsJsonArray("menuOf")));
            w.addProperty("Type", w.has("Posts") ? "posts" : "html");
            blocks.add(w);
        }
        String url = key.equals("home") ? site : site + key;
        return envelope(str(def, "PageTitle"), url, key, key, "main_page", blocks);
    }

    /** GET posts?term=C&type=T, posts?taxonomy=T&tags=C, ... with page and size. */
    private JsonObject listing(Map<String, String> params) {
        int size = number(params, "size", PAGE_SIZE);
        int page = number(params, "page", 1);
        List<JsonObject> found = select(params);
        int from = Math.min((page - 1) * size, found.size());
        int to = Math.min(from + size, found.size());
        List<String> names = new ArrayList<>();
        if (params.containsKey("type")) names.add(names(types, params.get("type")));
        if (params.containsKey("term")) names.add(names(terms, params.get("term")));
        if (params.containsKey("tags")) names.add(names(terms, params.get("tags")));
        String title = names.isEmpty() ? "Latest" : String.join(": ", names);
        JsonObject w = block("posts-" + page, 0, "list", title);
        w.addProperty("Type", "posts");
        w.add("Posts", cards(found.subList(from, to)));
        if (to < found.size()) w.addProperty("LoadMoreLink", listLink(params, page + 1, size));
        JsonArray blocks = new JsonArray();
        blocks.add(w);
        String link = listLink(params, page, size);
        return envelope(title, site + link, link, "posts", "list_page", blocks);
    }

    private JsonObject details(String id) {
        JsonObject p = posts.get(id);
        if (p == null) return null;
        JsonObject main = block("details-" + id, 0, "details", str(p, "Title"));
        JsonArray one = new JsonArray();
        one.add(full(p));
        main.add("Posts", one);
        JsonObject options = new JsonObject();
        options.addProperty("showUpRelative", true);
        main.add("ViewOptions", options);
        JsonArray blocks = new JsonArray();
        blocks.add(main);
        List<JsonObject> children = children(id);
        if (!children.isEmpty()) {
            JsonObject episodes = block("episodes-" + id, 1, "list", "Episodes");
            episodes.add("Posts", cards(children));
            JsonObject playlist = new JsonObject();
            playlist.addProperty("action", "playlist");
            episodes.add("ViewOptions", playlist);
            blocks.add(episodes);
        }
        String mainTerm = mainTerm(p);
        if (mainTerm != null) {
            List<JsonObject> related = sorted.stream()
                    .filter(o -> o != p && !children.contains(o) && !isPage(o) && mainTerm.equals(mainTerm(o)))
                    .limit(4).collect(Collectors.toList());
            if (!related.isEmpty()) {
                JsonObject w = block("related-" + id, blocks.size(), "row", "Related");
                w.add("Posts", cards(related));
                Map<String, String> filter = new LinkedHashMap<>();
                filter.put("taxonomy", str(terms.getAsJsonObject(mainTerm), "Taxonomy"));
                filter.put("term", mainTerm);
                w.addProperty("MoreLink", listLink(filter, 1, PAGE_SIZE));
                w.addProperty("MoreLinkPageTitle", str(terms.getAsJsonObject(mainTerm), "Name"));
                blocks.add(w);
            }
        }
        // the blocks that the data gives the post itself (a participation call, ...)
        if (p.has("blocks")) for (JsonElement e : p.getAsJsonArray("blocks")) {
            JsonObject d = e.getAsJsonObject();
            blocks.add(block(str(d, "Style") + "-" + id, blocks.size(), str(d, "Style"), str(d, "Title")));
        }
        blocks.add(block("trending-" + id, blocks.size(), "SolvemexTrending", "Trending"));
        return envelope(str(p, "Title"), publicUrl(p), id, str(p, "type") + "/" + id, "details_page", blocks);
    }

    /** The posts below a post (its episodes), or else the posts of its main term. */
    private JsonObject downRelatives(String id) {
        JsonObject p = posts.get(id);
        if (p == null) return null;
        List<JsonObject> found = children(id);
        String title = "Episodes";
        if (found.isEmpty()) {
            String mainTerm = mainTerm(p);
            found = sorted.stream().filter(o -> o != p && !isPage(o) && mainTerm != null && mainTerm.equals(mainTerm(o)))
                    .collect(Collectors.toList());
            title = "Related";
        }
        JsonObject w = block("relatives-" + id, 0, "list", title);
        w.add("Posts", cards(found));
        JsonArray blocks = new JsonArray();
        blocks.add(w);
        return envelope(title + " | " + str(p, "Title"), publicUrl(p), id, str(p, "type") + "/" + id, "list_page", blocks);
    }

    private JsonObject block(String id, int order, String style, String title) {
        JsonObject w = new JsonObject();
        w.addProperty("Id", id);
        w.addProperty("Order", order);
        w.addProperty("Style", style);
        if (title != null) w.addProperty("Title", title);
        w.add("ViewOptions", new JsonObject());
        return w;
    }

    private JsonObject envelope(String title, String url, String id, String nav, String screenClass, JsonArray blocks) {
        JsonObject ld = new JsonObject();
        ld.addProperty("title", title);
        ld.addProperty("screenClass", screenClass);
        ld.addProperty("navigation", nav);
        ld.addProperty("section", nav.split("/")[0]);
        ld.addProperty("category", title);
        ld.addProperty("previousPage", "");
        ld.addProperty("url", url);
        JsonObject info = new JsonObject();
        info.addProperty("PageTitle", title);
        info.addProperty("PublicUrl", url);
        info.addProperty("Id", id);
        info.addProperty("PublicId", posts.containsKey(id) ? id : "0");
        info.addProperty("navPath", "/" + nav);
        JsonObject page = new JsonObject();
        page.add("JsonLD", ld);
        page.add("Blocks", blocks);
        page.add("PageInfo", info);
        return page;
    }

    // ---------------------------------------------------------------- posts

    /**
     * Posts, newest first, that pass the filters: type (comma list of post type codes; without it
     * every type but "pages"), term (term codes, of the given taxonomy if one is named), tags
     * (term codes of the "tags" taxonomy).
     */
    private List<JsonObject> select(Map<String, String> filter) {
        return sorted.stream().filter(p -> {
            String type = filter.get("type");
            if (type == null ? isPage(p) : !list(type).contains(str(p, "type"))) return false;
            if (filter.containsKey("term") && !hasTerm(p, list(filter.get("term")), filter.get("taxonomy"))) return false;
            return !filter.containsKey("tags") || hasTerm(p, list(filter.get("tags")), "tags");
        }).collect(Collectors.toList());
    }

    private boolean hasTerm(JsonObject p, List<String> codes, String taxonomy) {
        for (JsonElement t : p.getAsJsonArray("terms")) {
            String code = t.getAsString();
            if (codes.contains(code) && (taxonomy == null || taxonomy.isEmpty()
                    || taxonomy.equals(str(terms.getAsJsonObject(code), "Taxonomy")))) return true;
        }
        return false;
    }

    private List<JsonObject> children(String id) {
        return sorted.stream().filter(p -> id.equals(str(p, "parent"))).collect(Collectors.toList());
    }

    private static String mainTerm(JsonObject p) {
        JsonArray t = p.getAsJsonArray("terms");
        return t.size() == 0 ? null : t.get(0).getAsString();
    }

    private static boolean isPage(JsonObject p) {
        return "pages".equals(str(p, "type"));
    }

    /** "posts?taxonomy=..&term=..&tags=..&type=..&page=N&size=M" with the filters that are set. */
    private static String listLink(Map<String, String> filter, int page, int size) {
        StringBuilder b = new StringBuilder("posts?");
        for (String key : FILTERS) {
            if (filter.containsKey(key)) b.append(key).append('=').append(URLEncoder.encode(filter.get(key), StandardCharsets.UTF_8)).append('&');
        }
        return b.append("page=").append(page).append("&size=").append(size).toString();
    }

    private String publicUrl(JsonObject p) {
        return site + str(p, "type") + "/" + str(p, "PublicId");
    }

    private JsonArray cards(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(p -> a.add(card(p, true)));
        return a;
    }

    /** A post as lists show it: everything but Content, Metas and SubPosts. */
    private JsonObject card(JsonObject p, boolean withParent) {
        String id = str(p, "PublicId");
        JsonObject o = new JsonObject();
        o.addProperty("PublicId", id);
        o.addProperty("Guid", UUID.nameUUIDFromBytes(("post-" + id).getBytes(StandardCharsets.UTF_8)).toString());
        o.addProperty("Title", str(p, "Title"));
        o.addProperty("PublicUrl", publicUrl(p));
        o.addProperty("ShortLink", site + "s/" + id);
        o.addProperty("PostDate", str(p, "PostDate"));
        o.addProperty("DisplayDate", LocalDateTime.parse(str(p, "PostDate")).format(DISPLAY_DATE));
        o.addProperty("Summary", str(p, "Summary"));
        o.add("Medias", medias(p.getAsJsonArray("Medias")));
        JsonArray termList = new JsonArray();
        JsonArray codes = p.getAsJsonArray("terms");
        for (int i = 0; i < codes.size(); i++) {
            String code = codes.get(i).getAsString();
            JsonObject t = terms.getAsJsonObject(code);
            JsonObject term = new JsonObject();
            term.addProperty("Name", str(t, "Name"));
            term.addProperty("Code", code);
            term.addProperty("IsMain", i == 0);
            term.addProperty("Taxonomy", str(t, "Taxonomy"));
            termList.add(term);
        }
        o.add("Terms", termList);
        JsonObject type = types.getAsJsonObject(str(p, "type")).deepCopy();
        type.addProperty("Code", str(p, "type"));
        o.add("PostType", type);
        o.add("Views", p.get("Views"));
        if (p.has("Tag")) o.add("Tag", p.get("Tag"));
        JsonObject parent = posts.get(str(p, "parent"));
        if (withParent && parent != null) {
            JsonObject w = block("parent-" + id, 0, "list", str(parent, "Title"));
            w.addProperty("Display", "Series");
            JsonArray one = new JsonArray();
            one.add(card(parent, false));
            w.add("Posts", one);
            JsonArray relatives = new JsonArray();
            relatives.add(w);
            o.add("Relatives", relatives);
        }
        return o;
    }

    /** A post as its details show it; a post without Content gets its summary as a paragraph. */
    private JsonObject full(JsonObject p) {
        JsonObject o = card(p, true);
        o.addProperty("Content", p.has("Content") ? str(p, "Content") : "<p>" + str(p, "Summary") + "</p>");
        o.add("Metas", p.has("Metas") ? p.get("Metas") : new JsonArray());
        o.add("SubPosts", p.has("SubPosts") ? p.get("SubPosts") : new JsonArray());
        return o;
    }

    /** The medias as stored; an image without a thumbnail shows its own picture. */
    private static JsonArray medias(JsonArray stored) {
        JsonArray a = new JsonArray();
        for (JsonElement e : stored) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            if ("image".equals(str(m, "Type")) && !m.has("Thumbnail")) m.addProperty("Thumbnail", str(m, "MediaUrl"));
            a.add(m);
        }
        return a;
    }

    /** Menu items that open the listing of a term: posts with PublicId "0" and the listing as PublicUrl. */
    private JsonArray termLinks(JsonArray codes) {
        JsonArray a = new JsonArray();
        for (JsonElement c : codes) {
            String code = c.getAsString();
            JsonObject t = terms.getAsJsonObject(code);
            Map<String, String> filter = new LinkedHashMap<>();
            filter.put("taxonomy", str(t, "Taxonomy"));
            filter.put("term", code);
            JsonObject o = new JsonObject();
            o.addProperty("PublicId", "0");
            o.addProperty("Title", str(t, "Name"));
            o.addProperty("PublicUrl", listLink(filter, 1, PAGE_SIZE));
            o.addProperty("Summary", select(filter).size() + " posts");
            select(filter).stream().findFirst().ifPresent(first -> {
                JsonObject cover = new JsonObject();
                cover.addProperty("Type", "image");
                cover.addProperty("Placement", "cover");
                cover.addProperty("MediaUrl", coverUrl(first));
                cover.addProperty("Thumbnail", coverUrl(first));
                JsonArray medias = new JsonArray();
                medias.add(cover);
                o.add("Medias", medias);
            });
            a.add(o);
        }
        return a;
    }

    private static String names(JsonObject dictionary, String codes) {
        return list(codes).stream().map(c -> dictionary.has(c) ? str(dictionary.getAsJsonObject(c), "Name") : c)
                .collect(Collectors.joining(", "));
    }

    // ---------------------------------------------------------------- search, deeplink, trending

    /** POST Search[?page=N] with {"query","types"}: posts whose title or summary holds the query. */
    private JsonObject search(Map<String, String> params, JsonObject body) {
        String query = str(body, "query") == null ? "" : str(body, "query").trim().toLowerCase(Locale.ROOT);
        String typeCodes = str(body, "types");
        List<JsonObject> found = query.isEmpty() ? List.of() : sorted.stream()
                .filter(p -> typeCodes == null || typeCodes.isBlank() || list(typeCodes).contains(str(p, "type")))
                .filter(p -> (str(p, "Title") + "\n" + str(p, "Summary")).toLowerCase(Locale.ROOT).contains(query))
                .collect(Collectors.toList());
        int page = number(params, "page", 1);
        int from = Math.min((page - 1) * SEARCH_PAGE_SIZE, found.size());
        int to = Math.min(from + SEARCH_PAGE_SIZE, found.size());
        JsonArray items = new JsonArray();
        for (JsonObject p : found.subList(from, to)) {
            JsonObject item = new JsonObject();
            item.addProperty("Title", str(p, "Title"));
            item.addProperty("PostId", str(p, "PublicId"));
            item.addProperty("ImageUrl", coverUrl(p));
            item.addProperty("isPostDetails", true);
            item.addProperty("APIUrl", baseUrl + "posts/" + str(p, "PublicId"));
            items.add(item);
        }
        JsonObject result = new JsonObject();
        // The client posts the next page to API_BASE + nextURL, so the link is relative to the base.
        result.addProperty("nextURL", to < found.size() ? "Search?page=" + (page + 1) : "");
        result.add("SearchItems", items);
        result.addProperty("count", String.valueOf(found.size()));
        return result;
    }

    /** The page of a post (by PublicUrl or ShortLink), a stored page or a listing on the site; else null. */
    private JsonObject deeplink(String url) {
        String key = siteKey(url);
        if (key == null) return null;
        if (key.equals("/posts")) return listing(params(URI.create(url.trim()).getRawQuery(), CLIENT_PARAMS));
        for (JsonObject p : posts.values()) {
            String id = str(p, "PublicId");
            if (key.equals(siteKey(publicUrl(p))) || key.equals(siteKey(site + "s/" + id))) return details(id);
        }
        for (String name : pages.keySet()) {
            if (key.equals(siteKey(name.equals("home") ? site : site + name))) return storedPage(name);
        }
        return null;
    }

    /** The path of a link on the site, without scheme, "www.", query or trailing slash; null elsewhere. */
    private String siteKey(String url) {
        if (url == null) return null;
        try {
            URI u = URI.create(url.trim().replace(" ", "%20"));
            URI s = URI.create(site);
            if (u.getHost() == null || !u.getHost().toLowerCase(Locale.ROOT).replaceFirst("^www\\.", "")
                    .equals(s.getHost().replaceFirst("^www\\.", ""))) return null;
            String path = u.getPath() == null ? "" : u.getPath();
            return path.replaceAll("/+$", "").toLowerCase(Locale.ROOT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** [{"trending": "<JSON list of the most viewed posts>"}] for the recommendation widget. */
    private JsonArray trending() {
        JsonObject conf = data.getAsJsonObject("solvemex");
        List<JsonObject> top = sorted.stream().filter(p -> !isPage(p))
                .sorted(Comparator.comparing((JsonObject p) -> p.get("Views").getAsInt()).reversed())
                .limit(conf.get("count").getAsInt()).collect(Collectors.toList());
        double most = top.isEmpty() ? 1 : top.get(0).get("Views").getAsDouble();
        JsonArray list = new JsonArray();
        for (JsonObject p : top) {
            JsonObject o = new JsonObject();
            o.addProperty("thumb", coverUrl(p));
            o.addProperty("appkey", str(conf, "appkey"));
            o.addProperty("title", str(p, "Title"));
            o.addProperty("type", str(p, "type"));
            o.addProperty("logic", str(conf, "logic"));
            o.addProperty("rank", Math.round(p.get("Views").getAsDouble() / most * 1000) / 1000.0);
            o.addProperty("url", publicUrl(p));
            o.addProperty("postid", str(p, "PublicId"));
            list.add(o);
        }
        JsonObject widget = new JsonObject();
        widget.addProperty("trending", GSON.toJson(list));
        JsonArray answer = new JsonArray();
        answer.add(widget);
        return answer;
    }

    private String coverUrl(JsonObject p) {
        JsonObject cover = null;
        for (JsonElement e : p.getAsJsonArray("Medias")) {
            String placement = str(e.getAsJsonObject(), "Placement");
            if ("cover".equals(placement)) return picture(e.getAsJsonObject());
            if ("main".equals(placement)) cover = e.getAsJsonObject();
        }
        return cover != null ? picture(cover) : "";
    }

    private static String picture(JsonObject m) {
        return m.has("Thumbnail") ? str(m, "Thumbnail") : str(m, "MediaUrl");
    }

    // ---------------------------------------------------------------- subtitles and media

    /** GET subtitles/{id} (the Subtitles url of a post's media) → [{LanguageName, TrackLink}]. */
    private JsonArray subtitles(String path) {
        Matcher m = SUBTITLES.matcher(path);
        if (!m.matches() || m.group(2) != null || owner(baseUrl + path) == null) return null;
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("subtitleLanguages")) {
            JsonObject o = new JsonObject();
            o.addProperty("LanguageName", str(e.getAsJsonObject(), "name"));
            o.addProperty("TrackLink", baseUrl + path + "/" + str(e.getAsJsonObject(), "code") + ".vtt");
            a.add(o);
        }
        return a;
    }

    private void file(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        Matcher vtt = SUBTITLES.matcher(path);
        Matcher segment = SEGMENT.matcher(path);
        JsonObject post;
        if (vtt.matches() && vtt.group(2) != null && (post = owner(baseUrl + "subtitles/" + vtt.group(1))) != null
                && data.getAsJsonArray("subtitleLanguages").asList().stream()
                        .anyMatch(l -> vtt.group(2).equals(str(l.getAsJsonObject(), "code")))) {
            send(ex, 200, "text/vtt; charset=utf-8", webVtt(post).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("images/") && path.endsWith(".png") && owner(baseUrl + path) != null) {
            send(ex, 200, "image/png", png(path, params));
        } else if (path.endsWith(".m3u8") && owner(baseUrl + path) != null) {
            send(ex, 200, "application/vnd.apple.mpegurl", playlist(media(baseUrl + path)).getBytes(StandardCharsets.UTF_8));
        } else if (segment.matches() && owner(baseUrl + segment.group(1) + "index.m3u8") != null
                && segmentExists(media(baseUrl + segment.group(1) + "index.m3u8"), Integer.parseInt(segment.group(2)))) {
            send(ex, 200, "video/mp2t", transportStream());
        } else if (path.endsWith(".mp3") && owner(baseUrl + path) != null) {
            send(ex, 200, "audio/mpeg", silentMp3(Math.min(seconds(media(baseUrl + path)), 10)));
        } else if (path.startsWith("media/files/") && (post = owner(baseUrl + path)) != null) {
            String text = str(post, "Title") + "\n\n" + str(post, "Summary") + "\n" + publicUrl(post) + "\n";
            send(ex, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, JSON, message("not found: " + path));
        }
    }

    /** The post that names this url in one of its medias, or null. */
    private JsonObject owner(String url) {
        for (JsonObject p : posts.values()) {
            if (media(p, url) != null) return p;
            if (p.has("SubPosts") && p.get("SubPosts").toString().contains("\"" + url + "\"")) return p;
        }
        return null;
    }

    private JsonObject media(String url) {
        for (JsonObject p : posts.values()) {
            JsonObject m = media(p, url);
            if (m != null) return m;
        }
        return null;
    }

    private static JsonObject media(JsonObject p, String url) {
        for (JsonElement e : p.getAsJsonArray("Medias")) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                if (f.getValue().isJsonPrimitive() && url.equals(f.getValue().getAsString())) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean isLive(JsonObject media) {
        return "live".equals(str(media, "Type")) || (media.has("isLive") && media.get("isLive").getAsBoolean());
    }

    /** Duration "hh:mm:ss" in seconds; 4 when the media gives none. */
    private static int seconds(JsonObject media) {
        String d = str(media, "Duration");
        if (d == null) return SEGMENT_SECONDS;
        int s = 0;
        for (String part : d.split(":")) s = s * 60 + Integer.parseInt(part.trim());
        return Math.max(1, s);
    }

    /** VOD: one segment per 4 s of the Duration. Live: a window of 3 segments that moves with the clock. */
    private static String playlist(JsonObject media) {
        boolean live = isLive(media);
        int first = live ? (int) (System.currentTimeMillis() / 1000 / SEGMENT_SECONDS) : 0;
        int count = live ? 3 : (seconds(media) + SEGMENT_SECONDS - 1) / SEGMENT_SECONDS;
        StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS + "\n");
        b.append("#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
        if (!live) b.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (int i = first; i < first + count; i++) {
            int length = live ? SEGMENT_SECONDS : Math.min(SEGMENT_SECONDS, seconds(media) - i * SEGMENT_SECONDS);
            b.append("#EXTINF:").append(length).append(".0,\nseg").append(i).append(".ts\n");
        }
        if (!live) b.append("#EXT-X-ENDLIST\n");
        return b.toString();
    }

    private static boolean segmentExists(JsonObject media, int index) {
        return isLive(media) || index * SEGMENT_SECONDS < seconds(media);
    }

    /** An MPEG transport stream of null packets (sync byte 0x47, PID 0x1FFF). */
    private static byte[] transportStream() {
        byte[] b = new byte[188 * 8];
        for (int i = 0; i < b.length; i += 188) {
            b[i] = 0x47;
            b[i + 1] = 0x1F;
            b[i + 2] = (byte) 0xFF;
            b[i + 3] = 0x10;
            Arrays.fill(b, i + 4, i + 188, (byte) 0xFF);
        }
        return b;
    }

    /** MPEG-1 Layer III frames of silence: 32 kbit/s, 44.1 kHz, mono, 104 bytes and 1152 samples each. */
    private static byte[] silentMp3(int seconds) {
        int frames = seconds * 44100 / 1152 + 1;
        byte[] b = new byte[frames * 104];
        for (int i = 0; i < b.length; i += 104) {
            b[i] = (byte) 0xFF;
            b[i + 1] = (byte) 0xFB;
            b[i + 2] = 0x10;
            b[i + 3] = (byte) 0xC4;
        }
        return b;
    }

    /** One cue for the title and one for the summary, 4 s each. */
    private static String webVtt(JsonObject post) {
        return "WEBVTT\n\n1\n00:00:00.000 --> 00:00:04.000\n" + str(post, "Title")
                + "\n\n2\n00:00:04.000 --> 00:00:08.000\n" + str(post, "Summary") + "\n";
    }

    /** A PNG in one colour taken from the name, at the width and height asked for (at most 1024). */
    private static byte[] png(String name, Map<String, String> params) throws IOException {
        int width = Math.min(number(params, "width", 160), 1024);
        int height = Math.min(number(params, "height", width * 9 / 16 + 1), 1024);
        int colour = COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)];
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- JSON

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static List<String> list(String codes) {
        return Arrays.stream(codes.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }
}
