// Stand-in for the View program's engage server (accounts, favourites, ratings, comments) and its
// participation server (media upload, submissions), which can't be had.
// It keeps users, sessions, favourites, ratings, comments, uploads and submissions in memory and
// answers each call from that state and the request, in the forms that com.obvelin.engage reads.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request goes to `handle`, which routes it by upper-cased method plus lower-cased path to
 * one handler; an unmatched route gets 404 and a `RuntimeException` gets 500. `handle` is
 * synchronized, so its calls run one at a time over the shared maps. Password and provider
 * sign-ins add a session key, and later calls must send that key together with the matching user
 * id in headers. Posts are keyed "channel|postId" and are created only by adding calls. Upload ids
 * come from multipart parts and can be listed in a later submission by the same user.
 */
public final class EngageBackend extends Backend {
    /** Sign-in statuses as UserSignInResult reads them; any other value is a refusal. */
    private static final int SIGNED_IN = 10, REGISTERED = 20, REFUSED = 0;
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    static final class User {
        final String id = UUID.randomUUID().toString();
        String name, email, password, photo, provider, socialId;
        /** Keys of the posts this user favoured, oldest first. */
        final Set<String> favorites = new LinkedHashSet<>();
    }

    static final class Post {
        final String channelId, postId;
        String title, url, image;
        final Map<String, Integer> ratings = new LinkedHashMap<>();
        final List<Comment> comments = new ArrayList<>();

        Post(String channelId, String postId) {
            this.channelId = channelId;
            this.postId = postId;
        }
    }

    static final class Comment {
        final String id = UUID.randomUUID().toString();
        String userId, content, date;
    }

    static final class Upload {
        String userId, fileName, type;
        long size;
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    /** Session key → user id; each sign-in adds one. */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new LinkedHashMap<>();
    private final List<JsonObject> submissions = new ArrayList<>();

    private EngageBackend() {
        super("engage-backend");
        server.start();
    }

    /** Serves an empty state on 127.0.0.1 at a free port. */
    public static EngageBackend start() {
        return new EngageBackend();
    }

    // ---------------------------------------------------------------- HTTP

    synchronized void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            String route = ex.getRequestMethod().toUpperCase(Locale.ROOT) + " "
                    + ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            String answer;
            switch (route) {
                case "POST /account/signin" -> answer = signIn(ex);
                case "POST /account/mobileregister" -> answer = register(ex, q);
                case "POST /account/initializewebuser" -> answer = webUser(ex, q);
                case "POST /favorites/getlist" -> answer = favoriteList(q);
                case "POST /favorites/add" -> answer = favorite(ex, q, true);
                case "POST /favorites/remove" -> answer = favorite(ex, q, false);
                case "POST /rating/add" -> answer = rate(ex, q);
                case "POST /posts/getinfo" -> answer = postInfo(ex, q);
                case "POST /comments/addmobilecomment" -> answer = addComment(ex, q);
                case "GET /comments/list" -> answer = comments(q);
                case "POST /media/upload" -> {
                    upload(ex, body);
                    return;
                }
                case "POST /submission/add" -> answer = submit(ex, body);
                default -> {
                    send(ex, 404, TEXT, "not found: " + route);
                    return;
                }
            }
            send(ex, 200, answer.startsWith("{") || answer.startsWith("[") ? JSON : TEXT, answer);
        } catch (RuntimeException e) {
            send(ex, 500, TEXT, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** Query parameters, keys lower-cased, URL-decoded as a server does ('+' is a space). */
    private static Map<String, String> params(String rawQuery) {
        Map<String, String> m = new HashMap<>();
        if (rawQuery == null) return m;
        for (String part : rawQuery.split("&")) {
            int i = part.indexOf('=');
            String key = decode(i < 0 ? part : part.substring(0, i)).toLowerCase(Locale.ROOT);
            m.putIfAbsent(key, i < 0 ? "" : decode(part.substring(i + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v.trim();
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    /** The signed-in user whose session key and id the headers carry, else null. */
    private User caller(HttpExchange ex, String keyHeader, String idHeader) {
        String id = sessions.get(header(ex, keyHeader));
        return id != null && id.equals(header(ex, idHeader)) ? users.get(id) : null;
    }

    private Post post(Map<String, String> q, boolean create) {
        String channel = q.getOrDefault("channelid", ""), postId = q.getOrDefault("postid", "");
        if (blank(postId)) return null;
        Post p = posts.get(channel + "|" + postId);
        if (p == null && create) posts.put(channel + "|" + postId, p = new Post(channel, postId));
        if (p != null && create) {
            // Adding calls carry the post's title, link and image (without scheme); keep the latest.
            if (!blank(q.get("posttitle"))) p.title = q.get("posttitle");
            if (!blank(q.get("posturl"))) p.url = q.get("posturl");
            if (!blank(q.get("postimage"))) p.image = q.get("postimage");
        }
        return p;
    }

    private int favoriteCount(Post p) {
        String key = p.channelId + "|" + p.postId;
        return (int) users.values().stream().filter(u -> u.favorites.contains(key)).count();
    }

    private static float average(Post p) {
        return p == null || p.ratings.isEmpty() ? 0
                : (float) p.ratings.values().stream().mapToInt(Integer::intValue).average().orElse(0);
    }

    // ---------------------------------------------------------------- accounts

    private String signInResult(int status, String message, User u, boolean withKey) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        if (u != null) {
            o.addProperty("name", u.name);
            o.addProperty("id", u.id);
            o.addProperty("photo", u.photo);
            if (withKey) {
                String key = UUID.randomUUID().toString().replace("-", "");
                sessions.put(key, u.id);
                o.addProperty("key", key);
            }
        }
        return GSON.toJson(o);
    }

    private User byEmail(String email) {
        return users.values().stream()
                .filter(u -> u.provider == null && u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    /** Headers email, password (and the app's mobilekey, not checked). */
    private String signIn(HttpExchange ex) {
        User u = byEmail(header(ex, "email"));
        if (u == null || !u.password.equals(header(ex, "password")))
            return signInResult(REFUSED, "Wrong email or password", null, false);
        return signInResult(SIGNED_IN, "Signed in", u, true);
    }

    /** Headers email, password; query name, photoUrl. The new user signs in afterwards. */
    private String register(HttpExchange ex, Map<String, String> q) {
        String email = header(ex, "email"), password = header(ex, "password"), name = q.get("name");
        if (blank(email) || blank(password) || blank(name))
            return signInResult(REFUSED, "Name, email and password are required", null, false);
        if (byEmail(email) != null) return signInResult(REFUSED, "This email is already registered", null, false);
        User u = new User();
        u.email = email;
        u.password = password;
        u.name = name.trim();
        u.photo = q.getOrDefault("photourl", "");
        users.put(u.id, u);
        return signInResult(REGISTERED, "Registered; you can sign in now", u, false);
    }

    /** Provider sign-in: query provider, userid, username, photoUrl; headers email, token. */
    private String webUser(HttpExchange ex, Map<String, String> q) {
        String provider = q.get("provider"), socialId = q.get("userid");
        if (blank(provider) || blank(socialId) || blank(header(ex, "token")))
            return signInResult(REFUSED, "Provider, user id and token are required", null, false);
        User u = users.values().stream()
                .filter(x -> provider.equals(x.provider) && socialId.equals(x.socialId)).findFirst().orElse(null);
        if (u == null) {
            u = new User();
            u.provider = provider;
            u.socialId = socialId;
            u.name = q.getOrDefault("username", "");
            u.photo = q.getOrDefault("photourl", "");
            u.email = header(ex, "email");
            users.put(u.id, u);
        }
        return signInResult(SIGNED_IN, "Signed in", u, true);
    }

    // ---------------------------------------------------------------- favourites, ratings, stats

    /** Query channelId, userid; no headers. An unknown user has an empty list. */
    private String favoriteList(Map<String, String> q) {
        User u = users.get(q.getOrDefault("userid", ""));
        String channel = q.getOrDefault("channelid", "");
        JsonArray list = new JsonArray();
        if (u != null) {
            for (String key : u.favorites) {
                Post p = posts.get(key);
                if (p == null || !p.channelId.equals(channel)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("PostTitle", p.title);
                o.addProperty("ChannelPostId", p.postId);
                o.addProperty("PostUrl", p.url);
                o.addProperty("PostImage", p.image);
                o.addProperty("RatersCount", p.ratings.size());
                o.addProperty("CommentCount", p.comments.size());
                o.addProperty("Rating", average(p));
                o.addProperty("FavoriteCount", favoriteCount(p));
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("name", u == null ? "" : u.name);
        o.add("list", list);
        return GSON.toJson(o);
    }

    /** Headers key, id; query postId, channelId (+ postTitle, postUrl, postImage on adding). */
    private String favorite(HttpExchange ex, Map<String, String> q, boolean add) {
        User u = caller(ex, "key", "id");
        if (u == null || blank(q.get("postid"))) return "False";
        post(q, add);
        String key = q.getOrDefault("channelid", "") + "|" + q.get("postid");
        if (add) u.favorites.add(key);
        else u.favorites.remove(key);
        return "True";
    }

    /** Headers key, id; query postId, channelId, postTitle, postUrl, postImage, rating (1..5). */
    private String rate(HttpExchange ex, Map<String, String> q) {
        User u = caller(ex, "key", "id");
        int rating;
        try {
            rating = Integer.parseInt(q.getOrDefault("rating", ""));
        } catch (NumberFormatException e) {
            return "False";
        }
        if (u == null || rating < 1 || rating > 5) return "False";
        Post p = post(q, true);
        if (p == null) return "False";
        p.ratings.put(u.id, rating);
        return "True";
    }

    /** Query postId, channelId; headers key, id optional: they add the caller's rating and favourite. */
    private String postInfo(HttpExchange ex, Map<String, String> q) {
        Post p = post(q, false);
        User u = caller(ex, "key", "id");
        JsonObject o = new JsonObject();
        o.addProperty("Rating", average(p));
        o.addProperty("CommentCount", p == null ? 0 : p.comments.size());
        o.addProperty("FavoriteCount", p == null ? 0 : favoriteCount(p));
        o.addProperty("UserRating", p == null || u == null ? 0f : p.ratings.getOrDefault(u.id, 0).floatValue());
        o.addProperty("IsFavorite", p != null && u != null && u.favorites.contains(p.channelId + "|" + p.postId));
        return GSON.toJson(o);
    }

    // ---------------------------------------------------------------- comments

    /** Headers Id, key, mobilekey; query postId, channelId, postTitle, postUrl, postImage, content. */
    private String addComment(HttpExchange ex, Map<String, String> q) {
        User u = caller(ex, "key", "Id");
        if (u == null || blank(header(ex, "mobilekey")) || blank(q.get("content"))) return "false";
        Post p = post(q, true);
        if (p == null) return "false";
        Comment c = new Comment();
        c.userId = u.id;
        c.content = q.get("content").trim();
        c.date = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        p.comments.add(c);
        return "true";
    }

    /** GET, query postId, channelId, size, page (from 1); oldest first. */
    private String comments(Map<String, String> q) {
        Post p = post(q, false);
        int size = Math.max(1, intParam(q, "size", 20)), page = Math.max(1, intParam(q, "page", 1));
        JsonArray list = new JsonArray();
        List<Comment> all = p == null ? List.of() : p.comments;
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
            Comment c = all.get(i);
            User u = users.get(c.userId);
            JsonObject o = new JsonObject();
            o.addProperty("Id", c.id);
            o.addProperty("Fullname", u.name);
            o.addProperty("CreationDate", c.date);
            o.addProperty("UserId", u.id);
            o.addProperty("Content", c.content);
            o.addProperty("Username", u.email);
            o.addProperty("UserPhotoURL", u.photo);
            o.addProperty("ChannelId", p.channelId);
            o.addProperty("Dislikes", 0);
            o.addProperty("Likes", 0);
            o.addProperty("IsSpam", false);
            o.addProperty("Reports", 0);
            o.add("ParentId", null);
            o.addProperty("editable", false);
            o.addProperty("userReported", false);
            o.addProperty("userLiked", false);
            o.addProperty("userDisLiked", false);
            o.addProperty("UserLink", "");
            list.add(o);
        }
        JsonObject result = new JsonObject(), o = new JsonObject();
        result.add("Comments", list);
        o.add("result", result);
        return GSON.toJson(o);
    }

    private static int intParam(Map<String, String> q, String key, int fallback) {
        try {
            return Integer.parseInt(q.getOrDefault(key, ""));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- participation

    /** Multipart parts file0..N, headers userKey, userId → ["uuid",…] in part order; HTTP 401/400 else. */
    private void upload(HttpExchange ex, byte[] body) throws IOException {
        User u = caller(ex, "userKey", "userId");
        if (u == null) {
            send(ex, 401, TEXT, "unknown user");
            return;
        }
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(header(ex, "Content-Type"));
        if (!m.find()) {
            send(ex, 400, TEXT, "not multipart");
            return;
        }
        byte[] delimiter = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = {'\r', '\n', '\r', '\n'};
        JsonArray ids = new JsonArray();
        // The body opens with "--boundary"; each part runs from its head to the next "\r\n--boundary",
        // and "--" after a boundary closes the body.
        int first = indexOf(body, delimiter, 0, 2), after = first < 0 ? -1 : first + delimiter.length - 2;
        while (after >= 0 && after < body.length && body[after] != '-') {
            int head = after + 2, content = indexOf(body, blankLine, head, 0);
            int end = content < 0 ? -1 : indexOf(body, delimiter, content + 4, 0);
            if (end < 0) break;
            String headers = new String(body, head, content - head, StandardCharsets.UTF_8);
            String name = attribute(headers, "name"), fileName = attribute(headers, "filename");
            if (name != null && name.startsWith("file") && fileName != null) {
                Upload up = new Upload();
                up.userId = u.id;
                up.fileName = fileName;
                Matcher t = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
                up.type = t.find() ? t.group(1).trim() : "application/octet-stream";
                up.size = end - (content + 4);
                String id = UUID.randomUUID().toString();
                uploads.put(id, up);
                ids.add(id);
            }
            after = end + delimiter.length;
        }
        send(ex, 200, JSON, GSON.toJson(ids));
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** First index of needle in hay at or after from; the first skip bytes of needle may be absent there. */
    private static int indexOf(byte[] hay, byte[] needle, int from, int skip) {
        outer:
        for (int i = from; i + needle.length - skip <= hay.length; i++) {
            for (int j = skip; j < needle.length; j++) if (hay[i + j - skip] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** JSON {PostId,Title,Summary,ChannelId,MediaItems}, headers userKey, userId → "200" | "400" | "401". */
    private String submit(HttpExchange ex, byte[] body) {
        User u = caller(ex, "userKey", "userId");
        if (u == null) return "401";
        JsonObject o;
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            o = e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            o = null;
        }
        if (o == null || !o.has("Title") || o.get("Title").isJsonNull() || o.get("Title").getAsString().isBlank())
            return "400";
        JsonElement media = o.get("MediaItems");
        if (media != null && media.isJsonArray()) {
            for (JsonElement id : media.getAsJsonArray()) {
                Upload up = id.isJsonPrimitive() ? uploads.get(id.getAsString()) : null;
                if (up == null || !up.userId.equals(u.id)) return "400";
            }
        }
        o.addProperty("UserId", u.id);
        submissions.add(o);
        return "200";
    }
}
