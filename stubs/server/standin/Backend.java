/*
 * Holds one static State, loaded by load() from seed.json after replacing any top-level keys named
 * in the override object, and handle() must not run before load(). handle() dispatches each
 * request by path to reads and changes of that shared state, and returns a LinkedHashMap reply
 * built by ok() (code 0 plus fields) or fail(code, message), or null for an unknown path. List
 * replies are sorted newest first by created_at, then by id, through newest(). page() then cuts
 * them into pages counted from 1 and reports pageCount rounded up, and withLikes() adds the
 * caller's likes as upweibos. New ids are one above the largest id in their list, and many queries
 * skip anything on a blocked stage.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stands in for the app's own backend, http://api.example/ (RestClient's BASE_URL): every path of
 * net/api. Requests are form posts (paging by per-page and page in the query); replies are the
 * BaseResponse envelope (code 0 is success, pageCount) with model, models, upweibos or detail as
 * each net/api Response class declares. Objects carry the field names of the app's model classes
 * (listed on model/WeiboInfo). The state is loaded from stubs/seed.json and changed by the posts.
 */
final class Backend {
    static final String IMAGES = "http://images.example";
    private static final String FORM_SECRET = "standin-form-api-secret";

    static State state;

    static class User {
        int id;
        String username, avatar, brief, platform, uid;
        boolean verified, admin, fake;
        long created_at;
    }

    static class Movie {
        int id, douban_id;
    }

    static class Stage {
        int id, movie_id, user_id, width, height;
        String photo;
        boolean blocked;
        long created_at;
    }

    static class Weibo {
        int id, stage_id, user_id, x, y;
        String content;
        List<Integer> tags = new ArrayList<>();
        List<String> images = new ArrayList<>();
        long created_at;
    }

    static class Tag {
        int id;
        String title;
        long created_at;
    }

    static class Like {
        int user_id, weibo_id;
        long created_at;
    }

    static class Comment {
        int id, weibo_id, user_id;
        String body;
        long created_at;
    }

    static class Hot {
        int id, stage_id;
        long created_at;
    }

    static class Feed {
        int id, type, movie_id;
        String title, poster;
        long created_at;
    }

    static class DoubanMovie {
        int id;
        String title, director, actors, poster;
        List<DoubanPhoto> photos = new ArrayList<>();
    }

    static class DoubanPhoto {
        int id;
        String type, subtype, file, name;
    }

    static class Fir {
        String appId, versionShort, changelog, installUrl;
        int version;
    }

    static class State {
        List<User> users = new ArrayList<>();
        List<Movie> movies = new ArrayList<>();
        List<Stage> stages = new ArrayList<>();
        List<Weibo> weibos = new ArrayList<>();
        List<Tag> tags = new ArrayList<>();
        List<Like> likes = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Hot> hots = new ArrayList<>();
        List<Feed> feeds = new ArrayList<>();
        List<DoubanMovie> douban = new ArrayList<>();
        Fir fir;
        /** Uploaded files by the path UpYun's reply gave; served by images.example. */
        transient Map<String, byte[]> uploads = new HashMap<>();
        /** Policies that up-yun/token handed out. */
        transient Set<String> policies = new HashSet<>();
    }

    private Backend() {
    }

    /** Loads stubs/seed.json; a JSON object in override replaces the seed's top-level keys it names. */
    static void load(String override) throws IOException {
        String seed = new String(Files.readAllBytes(new File(StandInServer.DIR, "seed.json").toPath()), StandardCharsets.UTF_8);
        JsonObject json = JsonParser.parseString(seed).getAsJsonObject();
        if (override != null && !override.isBlank()) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(override).getAsJsonObject().entrySet()) {
                json.add(entry.getKey(), entry.getValue());
            }
        }
        State loaded = StandInServer.GSON.fromJson(json, State.class);
        loaded.uploads = new HashMap<>();
        loaded.policies = new HashSet<>();
        state = loaded;
        for (Stage stage : state.stages) {
            measure(stage);
        }
    }

    static Object handle(StandInServer.Req r) {
        User me = user(r.i("user_id"));
        switch (r.path) {
            case "user/login":
                return login(r);
            case "user/info":
                return me == null ? fail(1, "no such user") : ok("model", userJson(me));
            case "user-create-weibo/list":
            case "user-up-weibo/list": {
                User author = user(r.i("author_id"));
                if (author == null) {
                    return fail(1, "no such user");
                }
                List<Weibo> list = r.path.startsWith("user-create")
                        ? newest(visibleWeibos(w -> w.user_id == author.id), w -> w.created_at, w -> w.id)
                        : newest(state.likes.stream().filter(l -> l.user_id == author.id).collect(Collectors.toList()),
                        l -> l.created_at, l -> l.weibo_id).stream().map(l -> weibo(l.weibo_id))
                        .filter(w -> w != null && visible(stage(w.stage_id))).collect(Collectors.toList());
                return withLikes(page(r, 20, list, w -> map("weibo_id", w.id, "weibo", weiboJson(w, true))), me);
            }
            case "hot/list": {
                List<Hot> list = newest(state.hots.stream().filter(h -> visible(stage(h.stage_id)))
                        .collect(Collectors.toList()), h -> h.created_at, h -> h.id);
                return withLikes(page(r, 20, list, h -> hotJson(h.id, stage(h.stage_id))), me);
            }
            case "new-stage/list": {
                List<Stage> list = newest(visibleStages(s -> true), s -> s.created_at, s -> s.id);
                return withLikes(page(r, 20, list, s -> hotJson(s.id, s)), me);
            }
            case "hot/create": {
                Stage stage = stage(r.i("stage_id"));
                if (!isAdmin(me) || !visible(stage)) {
                    return fail(2, "not allowed");
                }
                Hot hot = state.hots.stream().filter(h -> h.stage_id == stage.id).findFirst().orElse(null);
                if (hot == null) {
                    hot = new Hot();
                    hot.id = nextId(state.hots, h -> h.id);
                    hot.stage_id = stage.id;
                    state.hots.add(hot);
                }
                hot.created_at = now();
                return ok("model", hotJson(hot.id, stage));
            }
            case "hot/delete":
                return isAdmin(me) && state.hots.removeIf(h -> h.id == r.i("hot_id")) ? ok() : fail(2, "not allowed or no such entry");
            case "movie/create": {
                Movie movie = movieByDouban(r.i("douban_id"));
                return movie == null ? fail(1, "no such douban movie") : ok("model", movieJson(movie));
            }
            case "movie/info": {
                Movie movie = movie(r.i("movie_id"));
                return movie == null ? fail(1, "no such movie") : ok("model", movieJson(movie));
            }
            case "stage/list": {
                int movieId = r.i("movie_id");
                if (movie(movieId) == null) {
                    return fail(1, "no such movie");
                }
                List<Stage> list = newest(visibleStages(s -> s.movie_id == movieId), s -> s.created_at, s -> s.id);
                return withLikes(page(r, 18, list, s -> stageJson(s, true)), me);
            }
            case "stage/create":
            case "stage/create-from-douban":
                return createStage(r, me);
            case "stage/block": {
                Stage stage = stage(r.i("stage_id"));
                if (!isAdmin(me) || stage == null) {
                    return fail(2, "not allowed or no such stage");
                }
                stage.blocked = true;
                return ok();
            }
            case "weibo/create":
            case "weibo/update":
                return saveWeibo(r, me);
            case "weibo/switch": {
                Weibo weibo = weibo(r.i("weibo_id"));
                User author = user(r.i("author_id"));
                if (!isAdmin(me) || weibo == null || author == null) {
                    return fail(2, "not allowed or no such weibo or user");
                }
                weibo.user_id = author.id;
                return ok("model", weiboJson(weibo, true));
            }
            case "weibo/remove": {
                Weibo weibo = weibo(r.i("weibo_id"));
                if (weibo == null || me == null || (weibo.user_id != me.id && !me.admin)) {
                    return fail(2, "not allowed or no such weibo");
                }
                state.weibos.remove(weibo);
                state.likes.removeIf(l -> l.weibo_id == weibo.id);
                state.comments.removeIf(c -> c.weibo_id == weibo.id);
                return ok();
            }
            case "weibo/up":
                return like(r, me);
            case "weibo/listrecently":
                return withLikes(page(r, 20, newest(visibleWeibos(w -> true), w -> w.created_at, w -> w.id),
                        w -> weiboJson(w, true)), me);
            case "weiboComment/list": {
                Weibo weibo = weibo(r.i("weibo_id"));
                List<Object> detail = state.comments.stream().filter(c -> weibo != null && c.weibo_id == weibo.id)
                        .sorted(Comparator.comparingLong((Comment c) -> c.created_at).thenComparingInt(c -> c.id))
                        .map(c -> map("body", c.body, "userinfo", userJson(user(c.user_id)))).collect(Collectors.toList());
                Map<String, Object> reply = weibo == null ? fail(1, "no such weibo") : ok();
                reply.put("detail", detail);
                return reply;
            }
            case "weiboComment/create": {
                Weibo weibo = weibo(r.i("weibo_id"));
                String body = r.s("body") == null ? "" : r.s("body").trim();
                if (me == null || weibo == null || !visible(stage(weibo.stage_id)) || body.isEmpty()) {
                    return fail(1, "no such user or weibo, or empty body");
                }
                Comment comment = new Comment();
                comment.id = nextId(state.comments, c -> c.id);
                comment.weibo_id = weibo.id;
                comment.user_id = me.id;
                comment.body = body;
                comment.created_at = now();
                state.comments.add(comment);
                return ok();
            }
            case "noti-up/list": {
                if (me == null) {
                    return fail(1, "no such user");
                }
                List<Like> list = newest(state.likes.stream().filter(l -> isNotice(l.weibo_id, l.user_id, me))
                        .collect(Collectors.toList()), l -> l.created_at, l -> l.weibo_id);
                return page(r, 20, list, l -> messageJson(l.created_at, l.weibo_id, l.user_id));
            }
            case "notiComment/list": {
                User author = user(r.i("author_id"));
                if (author == null) {
                    return fail(1, "no such user");
                }
                List<Comment> list = newest(state.comments.stream().filter(c -> isNotice(c.weibo_id, c.user_id, author))
                        .collect(Collectors.toList()), c -> c.created_at, c -> c.id);
                int per = 20;
                int from = Math.min(list.size(), Math.max(0, r.i("page")) * per);
                return ok("pageCount", (list.size() + per - 1) / per, "detail", list.subList(from, Math.min(list.size(), from + per))
                        .stream().map(c -> messageJson(c.created_at, c.weibo_id, c.user_id)).collect(Collectors.toList()));
            }
            case "tag/search": {
                String title = r.s("title") == null ? "" : r.s("title").trim().toLowerCase(Locale.ROOT);
                Map<Integer, Integer> uses = tagUses();
                return ok("models", state.tags.stream().filter(t -> t.title.toLowerCase(Locale.ROOT).contains(title))
                        .sorted(Comparator.comparingInt((Tag t) -> -uses.getOrDefault(t.id, 0)).thenComparingInt(t -> t.id))
                        .limit(20).map(Backend::tagJson).collect(Collectors.toList()));
            }
            case "tag/create": {
                Tag tag = tag(r.s("title"));
                return tag == null ? fail(1, "empty title") : ok("model", tagJson(tag));
            }
            case "tag-stage/list": {
                int tagId = r.i("tag_id");
                Set<Stage> stages = new LinkedHashSet<>();
                for (Weibo w : newest(state.weibos.stream().filter(w -> w.tags.contains(tagId)).collect(Collectors.toList()),
                        w -> w.created_at, w -> w.id)) {
                    stages.add(stage(w.stage_id));
                }
                // A blocked stage keeps its entry, without the stage (TagActivity skips those).
                return withLikes(page(r, 18, new ArrayList<>(stages), s -> map("stage", visible(s) ? stageJson(s, true) : null)), me);
            }
            case "tag-weibo/count": {
                Map<Integer, Integer> uses = tagUses();
                return ok("totalCount", uses.values().stream().mapToInt(Integer::intValue).sum(), "uniqueCount", uses.size());
            }
            case "tag-weibo/list-hot": {
                Map<Integer, Integer> uses = tagUses();
                List<Tag> list = uses.keySet().stream().map(Backend::tag)
                        .sorted(Comparator.comparingInt((Tag t) -> -uses.get(t.id)).thenComparingInt(t -> t.id))
                        .collect(Collectors.toList());
                return page(r, 20, list, t -> map("tagTitle", t.title, "count", uses.get(t.id), "tag", tagJson(t)));
            }
            case "tag-weibo/list-recently": {
                List<Object[]> uses = new ArrayList<>();
                for (Weibo w : newest(visibleWeibos(w -> true), w -> w.created_at, w -> w.id)) {
                    for (int tagId : w.tags) {
                        uses.add(new Object[]{w, tag(tagId)});
                    }
                }
                return page(r, 20, uses, u -> tagWeiboJson((Tag) u[1], (Weibo) u[0], true));
            }
            case "feed/list": {
                int type = r.i("type");
                return page(r, 18, newest(state.feeds.stream().filter(f -> f.type == type).collect(Collectors.toList()),
                        f -> f.created_at, f -> f.id), Backend::feedJson);
            }
            case "feed/create": {
                Movie movie = movieByDouban(r.i("douban_id"));
                int type = r.i("type");
                if (!isAdmin(me) || movie == null || type < 1 || type > 3 || r.s("photo") == null) {
                    return fail(2, "not allowed, or no such movie, type or photo");
                }
                Feed feed = new Feed();
                feed.id = nextId(state.feeds, f -> f.id);
                feed.type = type;
                feed.movie_id = movie.id;
                feed.title = doubanMovie(movie.douban_id).title;
                feed.poster = absolute(r.s("photo"));
                feed.created_at = now();
                state.feeds.add(feed);
                return ok("model", feedJson(feed));
            }
            case "feed/delete":
                return isAdmin(me) && state.feeds.removeIf(f -> String.valueOf(f.id).equals(r.s("feed_id")))
                        ? ok() : fail(2, "not allowed or no such feed");
            case "user/fakelist":
                return isAdmin(me) ? ok("models", state.users.stream().filter(u -> u.fake).map(Backend::userJson)
                        .collect(Collectors.toList())) : fail(2, "not allowed");
            case "user/search": {
                String name = r.s("username") == null ? "" : r.s("username").trim();
                return ok("detail", state.users.stream().filter(u -> u.username.contains(name)).map(Backend::userJson)
                        .collect(Collectors.toList()));
            }
            case "user/create": {
                String name = r.s("username") == null ? "" : r.s("username").trim();
                String brief = r.s("brief") == null ? "" : r.s("brief").trim();
                if (name.isEmpty() || brief.isEmpty()) {
                    return fail(1, "username and brief are required");
                }
                User user = new User();
                user.id = nextId(state.users, u -> u.id);
                user.username = name;
                user.brief = brief;
                user.avatar = r.s("logo") == null ? null : absolute(r.s("logo"));
                user.verified = r.i("verified") == 1;
                user.fake = true;
                user.created_at = now();
                state.users.add(user);
                return ok("detail", String.valueOf(user.id));
            }
            case "up-yun/token": {
                String bucket = r.s("bucket");
                String saveKey = r.s("save-key");
                long expiration = r.params.containsKey("expiration") ? Long.parseLong(r.s("expiration")) : 0;
                if (bucket == null || saveKey == null || expiration <= now()) {
                    return fail(1, "bucket, save-key and a future expiration are required");
                }
                String policy = Base64.getEncoder().encodeToString(StandInServer.GSON.toJson(
                        map("bucket", bucket, "expiration", expiration, "save-key", saveKey)).getBytes(StandardCharsets.UTF_8));
                state.policies.add(policy);
                return ok("policy", policy, "signature", sign(policy));
            }
            default:
                return null;
        }
    }

    private static Object login(StandInServer.Req r) {
        String platform = r.s("platform");
        String uid = r.s("uid");
        if (platform == null || uid == null || uid.isEmpty()) {
            return fail(1, "platform and uid are required");
        }
        User user = state.users.stream().filter(u -> platform.equals(u.platform) && uid.equals(u.uid)).findFirst().orElse(null);
        if (user == null) {
            user = new User();
            user.id = nextId(state.users, u -> u.id);
            user.platform = platform;
            user.uid = uid;
            user.username = r.s("username") == null || r.s("username").isEmpty() ? platform + uid : r.s("username");
            user.avatar = r.s("avatar_url");
            user.brief = "";
            user.created_at = now();
            state.users.add(user);
        }
        return ok("model", userJson(user));
    }

    private static Object createStage(StandInServer.Req r, User me) {
        Movie movie = movie(r.i("movie_id"));
        String photo = r.s("photo");
        if (me == null || movie == null || photo == null || photo.isEmpty()) {
            return fail(1, "no such user or movie, or no photo");
        }
        String url = absolute(photo);
        Stage stage = state.stages.stream().filter(s -> visible(s) && s.movie_id == movie.id && s.photo.equals(url))
                .findFirst().orElse(null);
        if (stage == null) {
            stage = new Stage();
            stage.id = nextId(state.stages, s -> s.id);
            stage.movie_id = movie.id;
            stage.user_id = me.id;
            stage.photo = url;
            stage.width = r.i("width");
            stage.height = r.i("height");
            stage.created_at = now();
            measure(stage);
            state.stages.add(stage);
        }
        return ok("model", stageJson(stage, true));
    }

    /** weibo/create and weibo/update; the fields of both create forms (content or body, x_percent or x). */
    private static Object saveWeibo(StandInServer.Req r, User me) {
        boolean create = r.path.equals("weibo/create");
        Weibo weibo = create ? new Weibo() : weibo(r.i("weibo_id"));
        if (me == null || weibo == null || (!create && weibo.user_id != me.id && !me.admin)) {
            return fail(2, "not allowed or no such weibo");
        }
        Stage stage = stage(create ? r.i("stage_id") : weibo.stage_id);
        String content = r.s("content") != null ? r.s("content") : r.s("body");
        if (!visible(stage) || content == null) {
            return fail(1, "no such stage, or no content");
        }
        List<Integer> tags = new ArrayList<>();
        Map<Integer, String> titles = new TreeMap<>();
        r.params.forEach((key, value) -> {
            if (key.matches("tags\\[\\d+]")) {
                titles.put(Integer.parseInt(key.substring(5, key.length() - 1)), value);
            }
        });
        titles.put(Integer.MAX_VALUE, r.s("topic_name"));
        for (String title : titles.values()) {
            Tag tag = tag(title);
            if (tag != null && !tags.contains(tag.id)) {
                tags.add(tag.id);
            }
        }
        weibo.content = content.trim();
        weibo.x = r.i(r.params.containsKey("x_percent") ? "x_percent" : "x", 50);
        weibo.y = r.i(r.params.containsKey("y_percent") ? "y_percent" : "y", 50);
        weibo.tags = tags;
        if (create) {
            weibo.id = nextId(state.weibos, w -> w.id);
            weibo.stage_id = stage.id;
            weibo.user_id = me.id;
            weibo.created_at = now();
            String images = r.s("images");
            if (images != null && images.startsWith("[")) {
                JsonParser.parseString(images).getAsJsonArray().forEach(e -> weibo.images.add(e.getAsString()));
            }
            state.weibos.add(weibo);
        }
        return ok("model", weiboJson(weibo, true));
    }

    /** weibo/up: like=1 likes, like=0 takes the like back, no like field toggles. */
    private static Object like(StandInServer.Req r, User me) {
        Weibo weibo = weibo(r.i("weibo_id"));
        if (me == null || weibo == null || !visible(stage(weibo.stage_id))) {
            return fail(1, "no such user or weibo");
        }
        Like old = state.likes.stream().filter(l -> l.user_id == me.id && l.weibo_id == weibo.id).findFirst().orElse(null);
        boolean like = r.params.containsKey("like") ? r.i("like") != 0 : old == null;
        if (like && old == null) {
            Like created = new Like();
            created.user_id = me.id;
            created.weibo_id = weibo.id;
            created.created_at = now();
            state.likes.add(created);
        } else if (!like && old != null) {
            state.likes.remove(old);
        }
        Map<String, Object> model = weiboJson(weibo, false);
        model.put("like", like);
        return ok("model", model);
    }

    // ---- JSON of the model classes

    static Map<String, Object> userJson(User u) {
        if (u == null) {
            return null;
        }
        List<Weibo> own = visibleWeibos(w -> w.user_id == u.id);
        long liked = state.likes.stream().filter(l -> own.stream().anyMatch(w -> w.id == l.weibo_id)).count();
        return map("id", u.id, "username", u.username, "avatarUrl", u.avatar, "brief", u.brief, "verified", u.verified,
                "admin", u.admin, "fake", u.fake, "weiboCount", own.size(), "likedCount", liked);
    }

    static Map<String, Object> movieJson(Movie m) {
        DoubanMovie d = doubanMovie(m.douban_id);
        return map("id", m.id, "douban_id", m.douban_id, "name", d == null ? null : d.title,
                "director", d == null ? null : d.director, "actors", d == null ? null : d.actors,
                "logoUrl", d == null ? null : IMAGES + "/" + d.poster);
    }

    static Map<String, Object> stageJson(Stage s, boolean withWeibos) {
        Movie movie = movie(s.movie_id);
        return map("id", s.id, "width", s.width, "height", s.height, "photoThumbUrl", thumb(s),
                "photoGalleryUrl", s.photo, "movie", movie == null ? null : movieJson(movie),
                "weibos", withWeibos ? state.weibos.stream().filter(w -> w.stage_id == s.id)
                        .map(w -> weiboJson(w, false)).collect(Collectors.toList()) : null);
    }

    static Map<String, Object> weiboJson(Weibo w, boolean withStage) {
        return map("id", w.id, "stage_id", w.stage_id, "content", w.content, "x", w.x, "y", w.y,
                "likeCount", state.likes.stream().filter(l -> l.weibo_id == w.id).count(), "createdAt", w.created_at,
                "createdBy", w.user_id, "user", userJson(user(w.user_id)),
                "stage", withStage ? stageJson(stage(w.stage_id), true) : null,
                "tags", w.tags.stream().map(id -> tagWeiboJson(tag(id), w, false)).collect(Collectors.toList()));
    }

    static Map<String, Object> tagWeiboJson(Tag t, Weibo w, boolean withWeibo) {
        return map("tagTitle", t.title, "created_at", w.created_at, "tag", tagJson(t),
                "weibo", withWeibo ? weiboJson(w, true) : null);
    }

    static Map<String, Object> tagJson(Tag t) {
        return map("id", t.id, "title", t.title);
    }

    static Map<String, Object> hotJson(int id, Stage s) {
        return map("id", id, "stage_id", s.id, "stage", stageJson(s, true));
    }

    static Map<String, Object> feedJson(Feed f) {
        return map("id", String.valueOf(f.id), "movie_id", f.movie_id, "title", f.title, "posterUrl", f.poster);
    }

    static Map<String, Object> messageJson(long time, int weiboId, int userId) {
        return map("updated_at", time, "photoThumbUrl", thumb(stage(weibo(weiboId).stage_id)), "user", userJson(user(userId)));
    }

    // ---- state helpers

    static User user(int id) {
        return state.users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    static Movie movie(int id) {
        return state.movies.stream().filter(m -> m.id == id).findFirst().orElse(null);
    }

    static Stage stage(int id) {
        return state.stages.stream().filter(s -> s.id == id).findFirst().orElse(null);
    }

    static Weibo weibo(int id) {
        return state.weibos.stream().filter(w -> w.id == id).findFirst().orElse(null);
    }

    static Tag tag(int id) {
        return state.tags.stream().filter(t -> t.id == id).findFirst().orElse(null);
    }

    /** The tag with this title, made if new; null for an empty title. */
    static Tag tag(String title) {
        String trimmed = title == null ? "" : title.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        Tag tag = state.tags.stream().filter(t -> t.title.equals(trimmed)).findFirst().orElse(null);
        if (tag == null) {
            tag = new Tag();
            tag.id = nextId(state.tags, t -> t.id);
            tag.title = trimmed;
            tag.created_at = now();
            state.tags.add(tag);
        }
        return tag;
    }

    static DoubanMovie doubanMovie(int doubanId) {
        return state.douban.stream().filter(d -> d.id == doubanId).findFirst().orElse(null);
    }

    static DoubanPhoto doubanPhoto(int id) {
        return state.douban.stream().flatMap(d -> d.photos.stream()).filter(p -> p.id == id).findFirst().orElse(null);
    }

    /** The movie made from this Douban catalogue entry, made on first use. */
    static Movie movieByDouban(int doubanId) {
        if (doubanMovie(doubanId) == null) {
            return null;
        }
        Movie movie = state.movies.stream().filter(m -> m.douban_id == doubanId).findFirst().orElse(null);
        if (movie == null) {
            movie = new Movie();
            movie.id = nextId(state.movies, m -> m.id);
            movie.douban_id = doubanId;
            state.movies.add(movie);
        }
        return movie;
    }

    static boolean visible(Stage s) {
        return s != null && !s.blocked;
    }

    static boolean isAdmin(User u) {
        return u != null && u.admin;
    }

    /** A like or comment by someone else on a visible weibo of this user. */
    static boolean isNotice(int weiboId, int fromUser, User to) {
        Weibo weibo = weibo(weiboId);
        return weibo != null && weibo.user_id == to.id && fromUser != to.id && visible(stage(weibo.stage_id));
    }

    static List<Stage> visibleStages(Predicate<Stage> filter) {
        return state.stages.stream().filter(s -> visible(s) && filter.test(s)).collect(Collectors.toList());
    }

    static List<Weibo> visibleWeibos(Predicate<Weibo> filter) {
        return state.weibos.stream().filter(w -> visible(stage(w.stage_id)) && filter.test(w)).collect(Collectors.toList());
    }

    /** Uses of each tag by the visible weibos, by tag id. */
    static Map<Integer, Integer> tagUses() {
        Map<Integer, Integer> uses = new LinkedHashMap<>();
        for (Weibo w : visibleWeibos(w -> true)) {
            w.tags.forEach(id -> uses.merge(id, 1, Integer::sum));
        }
        return uses;
    }

    static String thumb(Stage s) {
        return s.photo.replace("/douban/photo/", "/douban/thumb/");
    }

    /** An address UpYun's reply gave (a path) as a full address on images.example. */
    static String absolute(String path) {
        return path.startsWith("http://") || path.startsWith("https://") ? path : IMAGES + (path.startsWith("/") ? "" : "/") + path;
    }

    /** Fills in a stage's missing size from its image. */
    static void measure(Stage stage) {
        if (stage.width > 0 && stage.height > 0) {
            return;
        }
        try {
            int[] size = stage.photo.startsWith(IMAGES + "/")
                    ? StandInServer.size(StandInServer.image(stage.photo.substring(IMAGES.length()))) : null;
            if (size != null) {
                stage.width = size[0];
                stage.height = size[1];
            }
        } catch (IOException e) {
            // size stays unknown
        }
    }

    static String sign(String policy) {
        return md5(policy + "&" + FORM_SECRET);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static <T> List<T> newest(List<T> list, Function<T, Long> time, Function<T, Integer> id) {
        list.sort(Comparator.comparing(time).thenComparing(id).reversed());
        return list;
    }

    static <T> int nextId(List<T> list, Function<T, Integer> id) {
        return list.stream().map(id).max(Integer::compare).orElse(0) + 1;
    }

    // ---- envelope

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static Map<String, Object> ok(Object... keysAndValues) {
        Map<String, Object> reply = map("code", 0);
        reply.putAll(map(keysAndValues));
        return reply;
    }

    static Map<String, Object> fail(int code, String message) {
        return map("code", code, "message", message);
    }

    /** One page (per-page and page from the query, pages from 1) as models, with pageCount. */
    static <T> Map<String, Object> page(StandInServer.Req r, int perPage, List<T> all, Function<T, Object> json) {
        int per = Math.max(1, r.i("per-page", perPage));
        int from = Math.min(all.size(), (Math.max(1, r.i("page", 1)) - 1) * per);
        return ok("pageCount", (all.size() + per - 1) / per,
                "models", all.subList(from, Math.min(all.size(), from + per)).stream().map(json).collect(Collectors.toList()));
    }

    /** Adds upweibos: the likes of the asking user. */
    static Map<String, Object> withLikes(Map<String, Object> reply, User me) {
        reply.put("upweibos", state.likes.stream().filter(l -> me != null && l.user_id == me.id)
                .map(l -> map("weiboId", l.weibo_id)).collect(Collectors.toList()));
        return reply;
    }
}
