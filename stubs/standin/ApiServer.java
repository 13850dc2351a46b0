// Stand-in of the app's API server (the real one can't be had): an in-memory HTTP server on loopback
// that serves the REST paths ServerApi calls, plus uploads, the update check and plain web pages.
// Every answer is computed from what was stored; records are kept in their wire form (snake_case
// maps). Codes "texted" to a phone are printed and readable at /sms/<phone>.
package standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer implements HttpHandler {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A failed request: its status and message. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request as the handlers see it. */
    class Call {
        String method;
        Matcher path;
        Map<String, String> query = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        Long user;

        long id(int group) {
            return Long.parseLong(path.group(group));
        }

        long me() {
            if (user == null) throw new Fail(401, "Authentication required");
            return user;
        }

        int offset() {
            return query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        }

        int limit() {
            return query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 20;
        }

        String text(String key) {
            Object value = body.get(key);
            return value == null ? null : value.toString();
        }
    }

    interface Route {
        Object handle(Call call) throws Exception;
    }

    private final HttpServer http;
    private final String base;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(100);
    private final long tokenLifetime = 3600;

    private final Map<Long, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<Long, String> passwords = new HashMap<>();
    private final Map<Long, Double> balances = new HashMap<>();
    private final Map<String, long[]> accessTokens = new HashMap<>();
    private final Map<String, Long> refreshTokens = new HashMap<>();
    private final Map<String, String[]> captchas = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final Map<Long, Map<String, Object>> hosts = new LinkedHashMap<>();
    private final Map<Long, Set<Long>> followers = new HashMap<>();
    private final Map<Long, List<Map<String, Object>>> timelines = new HashMap<>();
    private final Map<Long, Map<String, Object>> sharings = new HashMap<>();
    private final List<Map<String, Object>> items = new ArrayList<>();
    private final Map<Long, Map<String, Object>> offers = new LinkedHashMap<>();
    private final Map<Long, Map<String, Object>> coupons = new LinkedHashMap<>();
    private final Map<Long, Map<String, Object>> posts = new LinkedHashMap<>();
    private final Map<Long, Set<Long>> blessings = new HashMap<>();
    private final Map<Long, List<Map<String, Object>>> comments = new HashMap<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final Map<String, Map<String, Object>> gamedb = new HashMap<>();
    private final Map<Long, Set<String>> devices = new HashMap<>();
    private final List<Map<String, Object>> banners = new ArrayList<>();
    private final Set<String> charged = new HashSet<>();
    private final Map<String, String> expectedUploads = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Map<String, String>> releases = new HashMap<>();

    public ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this);
        items.add(record("id", 1L, "name", "Hour", "info", "One hour of play", "price", 1.0,
                "offer_min", 1, "offer_max", 8, "duration", 3600L));
        banners.add(record("banner", resource(base + "/static/banner.png", null), "desc", "Welcome",
                "link", base + "/apphost/guide/", "external", false));
        routes();
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address of this server's web pages, e.g. http://127.0.0.1:18080. */
    public String base() {
        return base;
    }

    /** Runs on the port of the app's setting: java standin.ApiServer [port] */
    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("API stand-in at " + server.base + "/api/");
    }

    private static Map<String, Object> record(Object... pairs) {
        Map<String, Object> record = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) record.put((String) pairs[i], pairs[i + 1]);
        return record;
    }

    private static Map<String, Object> resource(String url, String ossObject) {
        return url == null ? null : record("original_url", url, "oss_object", ossObject);
    }

    private static String now() {
        return OffsetDateTime.now().toString();
    }

    private static Map<String, Object> page(List<?> all, Call call) {
        int from = Math.min(call.offset(), all.size());
        return record("results", all.subList(from, Math.min(all.size(), from + call.limit())), "count", all.size());
    }

    private static <T> List<T> newestFirst(List<T> list) {
        Collections.reverse(list);
        return list;
    }

    private Map<String, Object> found(Map<?, Map<String, Object>> table, Object id) {
        Map<String, Object> record = table.get(id);
        if (record == null) throw new Fail(404, "Not found");
        return record;
    }

    private void owner(Map<String, Object> record, String key, Call call) {
        if (!Long.valueOf(call.me()).equals(record.get(key))) throw new Fail(403, "Not yours");
    }

    private String uploadUrl(String ossObject) {
        return ossObject == null ? null : base + "/upload/" + ossObject;
    }

    // ---- session ----

    private Map<String, Object> token(long user) {
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new long[]{user, System.currentTimeMillis() + tokenLifetime * 1000});
        refreshTokens.put(refresh, user);
        return record("access_token", access, "refresh_token", refresh, "expires_in", tokenLifetime);
    }

    private long checkCaptcha(Call call, boolean exists) {
        String[] captcha = captchas.get(call.text("sessionid"));
        String phone = call.text("phone");
        if (captcha == null || !captcha[0].equals(phone) || !captcha[1].equals(call.text("code")))
            throw new Fail(400, "Wrong verification code");
        if (call.text("password") == null || call.text("password").length() < 6)
            throw new Fail(400, "Password too short");
        captchas.remove(call.text("sessionid"));
        for (Map<String, Object> user : users.values())
            if (phone.equals(user.get("phone"))) {
                if (!exists) throw new Fail(400, "Phone already registered");
                return (Long) user.get("id");
            }
        if (exists) throw new Fail(404, "No such user");
        return 0;
    }

    private Map<String, Object> me(long id) {
        Map<String, Object> user = new LinkedHashMap<>(found(users, id));
        int unused = 0;
        for (Map<String, Object> coupon : coupons.values())
            if (user.get("id").equals(coupon.get("owner")) && coupon.get("used") == null) unused++;
        user.put("unused_coupon_count", unused);
        return user;
    }

    private void patchUser(Map<String, Object> user, Call call) {
        for (String key : new String[]{"phone", "city", "displayname", "sex", "signature"})
            if (call.body.get(key) != null) user.put(key, call.body.get(key));
        if (call.text("oss_object") != null)
            user.put("avatar_url", resource(uploadUrl(call.text("oss_object")), call.text("oss_object")));
    }

    // ---- hosts ----

    private Map<String, Object> host(Map<String, Object> host, Long viewer) {
        Map<String, Object> view = new LinkedHashMap<>(host);
        view.put("owner_displayname", users.get(host.get("owner_id")).get("displayname"));
        view.put("following", viewer != null && followers.get(host.get("id")).contains(viewer));
        return view;
    }

    private List<Map<String, Object>> hosts(Call call, java.util.function.Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> host : hosts.values())
            if (which.test(host)) list.add(host(host, call.user));
        return list;
    }

    private void patchHost(Map<String, Object> host, Call call) {
        for (String key : new String[]{"name", "title", "sip_id", "password_required"})
            if (call.body.get(key) != null) host.put(key, call.body.get(key));
        if (call.body.get("theme_id") != null) host.put("theme_id", ((Number) call.body.get("theme_id")).longValue());
        if (call.body.get("sharing_enabled") != null) host.put("sharing_enabled", call.body.get("sharing_enabled"));
    }

    private void timeline(long hostId, long user, Long postId) {
        timelines.get(hostId).add(0, record("user_id", user, "post_id", postId));
    }

    // ---- posts ----

    private Map<String, Object> post(Map<String, Object> post, Long viewer) {
        Map<String, Object> view = new LinkedHashMap<>(post);
        Map<String, Object> author = users.get(post.get("user_id"));
        Set<Long> blessed = blessings.get(post.get("id"));
        view.put("user_displayname", author.get("displayname"));
        view.put("user_avatar_url", author.get("avatar_url"));
        Map<String, Object> related = post.get("related_id") == null ? null : hosts.get(post.get("related_id"));
        view.put("related_title", related == null ? null : related.get("title"));
        view.put("blessed", viewer != null && blessed.contains(viewer));
        view.put("bless_count", blessed.size());
        view.put("comment_count", comments.get(post.get("id")).size());
        view.put("can_manage", post.get("user_id").equals(viewer));
        view.remove("publish_to_square");
        return view;
    }

    private List<Map<String, Object>> posts(Call call, java.util.function.Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> post : posts.values())
            if (which.test(post)) list.add(post(post, call.user));
        return newestFirst(list);
    }

    @SuppressWarnings("unchecked")
    private void fillPost(Map<String, Object> post, Call call) {
        if (call.body.containsKey("title")) post.put("title", call.text("title"));
        if (call.body.containsKey("content")) post.put("content", call.text("content"));
        if (call.body.get("location") != null) post.put("location", call.body.get("location"));
        if (call.body.get("attachments") != null) {
            List<Map<String, Object>> attachments = new ArrayList<>();
            for (Map<String, Object> a : (List<Map<String, Object>>) call.body.get("attachments")) {
                String oss = (String) a.get("oss_object");
                attachments.add(record("type", a.get("type"), "url",
                        resource(oss != null ? uploadUrl(oss) : (String) a.get("url"), oss)));
            }
            post.put("attachments", attachments);
        }
    }

    private Map<String, Object> newPost(Call call, Long hostId, boolean square) {
        long id = ids.incrementAndGet();
        Map<String, Object> post = record("id", id, "user_id", call.me(), "related_id", hostId,
                "attachments", new ArrayList<>(), "datetime", now(), "publish_to_square", square);
        fillPost(post, call);
        String content = (String) post.get("content");
        if (content == null || content.trim().isEmpty()) throw new Fail(400, "Empty post");
        posts.put(id, post);
        blessings.put(id, new HashSet<Long>());
        comments.put(id, new ArrayList<Map<String, Object>>());
        if (hostId != null) timeline(hostId, call.me(), id);
        return record("comment_or_post", post(post, call.user));
    }

    // ---- sharing ----

    private Map<String, Object> item(Object id) {
        for (Map<String, Object> item : items)
            if (item.get("id").equals(id == null ? null : ((Number) id).longValue())) return item;
        throw new Fail(400, "No such offering item");
    }

    private Map<String, Object> sharingOf(Call call) {
        Map<String, Object> sharing = found(sharings, call.id(1));
        Map<String, Object> view = new LinkedHashMap<>(sharing);
        view.remove("host_id");
        view.put("offering_items", items);
        return view;
    }

    /** Picks the coupon: none given or 0 the first unused one, -1 none, else that one if it is unused. */
    private Map<String, Object> coupon(long user, Object choice) {
        long id = choice == null ? 0 : ((Number) choice).longValue();
        if (id == -1) return null;
        for (Map<String, Object> coupon : coupons.values())
            if (coupon.get("owner").equals(user) && coupon.get("used") == null
                    && (id == 0 || coupon.get("id").equals(id))) return coupon;
        if (id == 0) return null;
        throw new Fail(400, "Coupon not available");
    }

    private static Map<String, Object> couponView(Map<String, Object> coupon) {
        return coupon == null ? null : record("id", coupon.get("id"), "desc", coupon.get("desc"), "campaign", coupon.get("campaign"));
    }

    private double price(Map<String, Object> item, Object count, Map<String, Object> coupon) {
        int n = count == null ? 0 : ((Number) count).intValue();
        if (n < (Integer) item.get("offer_min") || n > (Integer) item.get("offer_max"))
            throw new Fail(400, "Count out of range");
        double total = (Double) item.get("price") * n - (coupon == null ? 0 : (Double) coupon.get("value"));
        return Math.max(0, total);
    }

    private Map<String, Object> offer(Map<String, Object> offer) {
        Map<String, Object> view = new LinkedHashMap<>(offer);
        Map<String, Object> user = users.get(offer.get("user_id"));
        view.put("user_displayname", user.get("displayname"));
        view.put("user_avatar_url", user.get("avatar_url"));
        long expireIn = 0;
        if (offer.get("expire_date") != null)
            expireIn = Math.max(0, OffsetDateTime.parse((String) offer.get("expire_date")).toEpochSecond()
                    - OffsetDateTime.now().toEpochSecond());
        view.put("expire_in", expireIn);
        for (String key : new String[]{"user_id", "sharing_id", "item_id", "count", "paid", "coupon_id"}) view.remove(key);
        return view;
    }

    private void confirm(Map<String, Object> offer) {
        offer.put("status", "CONFIRMED");
        long seconds = (Long) item(offer.get("item_id")).get("duration") * (Integer) offer.get("count");
        offer.put("expire_date", OffsetDateTime.now().plusSeconds(seconds).toString());
    }

    private void routes() {
        routes.put("POST oauth/token/", c -> {
            String grant = c.text("grant_type");
            if ("password".equals(grant)) {
                for (Map<String, Object> user : users.values())
                    if ((c.text("username") != null && (c.text("username").equals(user.get("username")) || c.text("username").equals(user.get("phone"))))
                            && c.text("password") != null && c.text("password").equals(passwords.get(user.get("id"))))
                        return token((Long) user.get("id"));
            } else if ("refresh_token".equals(grant) && refreshTokens.containsKey(c.text("refresh_token"))) {
                long user = refreshTokens.remove(c.text("refresh_token"));
                accessTokens.values().removeIf(t -> t[0] == user);
                return token(user);
            }
            throw new Fail(400, "invalid_grant");
        });
        routes.put("POST oauth/revoke-token/", c -> {
            accessTokens.remove(c.text("token"));
            refreshTokens.remove(c.text("refresh_token"));
            return null;
        });
        routes.put("POST account/captcha/", c -> {
            String phone = c.text("phone");
            if (phone == null || !phone.matches("\\d{6,15}")) throw new Fail(400, "Invalid phone");
            String session = UUID.randomUUID().toString(), code = String.format("%06d", RANDOM.nextInt(1000000));
            captchas.put(session, new String[]{phone, code});
            sms.put(phone, code);
            System.out.println("[sms] to " + phone + ": " + code);
            return record("captcha", record("expire_in", 60, "sessionid", session));
        });
        routes.put("POST account/register/", c -> {
            checkCaptcha(c, false);
            long id = ids.incrementAndGet(), album = ids.incrementAndGet(), account = ids.incrementAndGet();
            String phone = c.text("phone");
            users.put(id, record("id", id, "username", phone, "displayname", "User" + phone.substring(phone.length() - 4),
                    "avatar_url", null, "phone", phone, "city", null, "sex", null, "signature", null, "membership", null,
                    "albums", new ArrayList<>(Arrays.asList(album)), "accounts", new ArrayList<>(Arrays.asList(account))));
            passwords.put(id, c.text("password"));
            balances.put(account, 0.0);
            long coupon = ids.incrementAndGet();
            coupons.put(coupon, record("id", coupon, "owner", id, "desc", "1 credit off", "campaign", "welcome", "value", 1.0, "used", null));
            return record("user", me(id));
        });
        routes.put("POST account/resetpassword/", c -> {
            passwords.put(checkCaptcha(c, true), c.text("password"));
            return null;
        });
        routes.put("GET user/me/", c -> me(c.me()));
        routes.put("PATCH user/me/", c -> {
            patchUser(found(users, c.me()), c);
            return me(c.me());
        });
        routes.put("GET user/(\\d+)/", c -> Long.valueOf(c.id(1)).equals(c.user) ? me(c.user) : found(users, c.id(1)));
        routes.put("GET accounts/(\\d+)/", c -> {
            if (!((List<?>) found(users, c.me()).get("accounts")).contains(c.id(1))) throw new Fail(403, "Not yours");
            return record("balance", balances.get(c.id(1)));
        });
        routes.put("POST balance/charge/", c -> {
            String[] receipt = String.valueOf(c.text("receipt")).split("\\|");
            Matcher sku = Pattern.compile("credits_(\\d+)").matcher(receipt.length == 3 ? receipt[1] : "");
            if (!sku.find() || !charged.add(receipt[0])) throw new Fail(400, "Invalid receipt");
            Long account = (Long) ((List<?>) found(users, c.me()).get("accounts")).get(0);
            balances.put(account, balances.get(account) + Integer.parseInt(sku.group(1)));
            return null;
        });
        routes.put("GET album/(\\d+)/photo_upload_url/", c -> {
            if (!((List<?>) found(users, c.me()).get("albums")).contains(c.id(1))) throw new Fail(403, "Not yours");
            String oss = c.query.get("imageHash") + "." + c.query.get("imageType");
            expectedUploads.put(oss, c.query.get("imageSize"));
            return record("image_upload_url", uploadUrl(oss), "oss_object", oss);
        });
        routes.put("POST device/gcm/", c -> {
            devices.computeIfAbsent(c.me(), k -> new HashSet<>()).add(c.text("registration_id"));
            return null;
        });
        routes.put("DELETE device/gcm/([^/]+)/", c -> {
            devices.computeIfAbsent(c.me(), k -> new HashSet<>()).remove(c.path.group(1));
            return null;
        });

        routes.put("GET user/(\\d+)/apphost/", c -> page(hosts(c, h -> h.get("owner_id").equals(c.id(1))
                || followers.get(h.get("id")).contains(c.id(1))), c));
        routes.put("GET apphost/", c -> page(newestFirst(hosts(c, h -> true)), c));
        routes.put("GET recommend/apphost/", c -> page(newestFirst(hosts(c, h -> Boolean.TRUE.equals(h.get("sharing_enabled")))), c));
        routes.put("GET recommend/", c -> record("apphosts", newestFirst(hosts(c, h -> Boolean.TRUE.equals(h.get("sharing_enabled")))), "banners", banners));
        routes.put("GET apphost/search/", c -> {
            String q = String.valueOf(c.query.get("q")).toLowerCase();
            return page(hosts(c, h -> String.valueOf(h.get("id")).equals(q) || String.valueOf(h.get("title")).toLowerCase().contains(q)
                    || String.valueOf(h.get("name")).toLowerCase().contains(q)), c);
        });
        routes.put("POST apphost/", c -> {
            long id = ids.incrementAndGet(), sharing = ids.incrementAndGet();
            if (c.text("title") == null) throw new Fail(400, "Title required");
            Map<String, Object> host = record("id", id, "owner_id", c.me(), "name", null, "title", null, "status", "idle",
                    "sip_id", null, "sharing_id", sharing, "sharing_enabled", false, "password_required", false,
                    "theme_id", 1L, "family_index", 0, "top_series", new ArrayList<>(), "web_url", base + "/apphost/" + id + "/",
                    "public_ip", "127.0.0.1", "create_time", now());
            patchHost(host, c);
            hosts.put(id, host);
            followers.put(id, new HashSet<Long>());
            timelines.put(id, new ArrayList<Map<String, Object>>());
            sharings.put(sharing, record("id", sharing, "host_id", id, "offering_item_id", 1L, "info", "", "auto_confirm", false, "config", null));
            return record("result", "success", "apphost", host(host, c.user), "msg", null);
        });
        routes.put("GET apphost/(\\d+)/", c -> host(found(hosts, c.id(1)), c.user));
        routes.put("PATCH apphost/(\\d+)/", c -> {
            Map<String, Object> host = found(hosts, c.id(1));
            owner(host, "owner_id", c);
            patchHost(host, c);
            return host(host, c.user);
        });
        routes.put("DELETE apphost/(\\d+)/", c -> {
            owner(found(hosts, c.id(1)), "owner_id", c);
            sharings.remove(hosts.remove(c.id(1)).get("sharing_id"));
            return null;
        });
        routes.put("PUT apphost/(\\d+)/follow/", c -> {
            found(hosts, c.id(1));
            if (followers.get(c.id(1)).add(c.me())) timeline(c.id(1), c.me(), null);
            return null;
        });
        routes.put("DELETE apphost/(\\d+)/follow/", c -> {
            found(hosts, c.id(1));
            followers.get(c.id(1)).remove(c.me());
            return null;
        });
        routes.put("GET apphost/(\\d+)/series/", c -> page((List<?>) found(hosts, c.id(1)).get("top_series"), c));
        routes.put("POST apphost/(\\d+)/series/", c -> {
            Map<String, Object> host = found(hosts, c.id(1));
            owner(host, "owner_id", c);
            List<Map<String, Object>> series = new ArrayList<>();
            for (Object o : (List<?>) c.body.get("series")) {
                Map<?, ?> s = (Map<?, ?>) o;
                Map<String, Object> game = gamedb.computeIfAbsent(String.valueOf(s.get("name")),
                        name -> record("id", ids.incrementAndGet(), "key_setting", "{}"));
                String oss = (String) s.get("oss_object");
                series.add(record("appid", s.get("appid"), "name", s.get("name"), "picture_url", resource(uploadUrl(oss), oss),
                        "gamedb_id", game.get("id")));
            }
            host.put("top_series", series);
            return record("result", "success", "series", series);
        });
        routes.put("GET apphost/(\\d+)/timeline/", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> action : timelines.get(found(hosts, c.id(1)).get("id")))
                list.add(record("user", users.get(action.get("user_id")),
                        "redirect_to", action.get("post_id") == null ? null : record("post_id", action.get("post_id"))));
            return page(list, c);
        });
        routes.put("GET apphost/(\\d+)/users/", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Long id : followers.get(found(hosts, c.id(1)).get("id"))) list.add(users.get(id));
            return page(list, c);
        });
        routes.put("GET apphost/(\\d+)/posts/", c -> page(posts(c, p -> Long.valueOf(c.id(1)).equals(p.get("related_id"))), c));
        routes.put("POST apphost/(\\d+)/posts/", c -> newPost(c, (Long) found(hosts, c.id(1)).get("id"),
                Boolean.TRUE.equals(c.body.get("publish_to_square"))));
        routes.put("GET gamedb/(\\d+)/", c -> {
            for (Map<String, Object> game : gamedb.values())
                if (game.get("id").equals(c.id(1))) return game;
            throw new Fail(404, "Not found");
        });

        routes.put("GET square/posts/", c -> page(posts(c, p -> Boolean.TRUE.equals(p.get("publish_to_square"))), c));
        routes.put("POST square/posts/", c -> newPost(c, c.body.get("related_id") == null ? null
                : ((Number) c.body.get("related_id")).longValue(), true));
        routes.put("GET user/(\\d+)/posts/", c -> page(posts(c, p -> p.get("user_id").equals(c.id(1))), c));
        routes.put("GET post/(\\d+)/", c -> post(found(posts, c.id(1)), c.user));
        routes.put("PATCH post/(\\d+)/", c -> {
            Map<String, Object> post = found(posts, c.id(1));
            owner(post, "user_id", c);
            fillPost(post, c);
            return post(post, c.user);
        });
        routes.put("DELETE post/(\\d+)/", c -> {
            owner(found(posts, c.id(1)), "user_id", c);
            posts.remove(c.id(1));
            return null;
        });
        routes.put("PUT post/(\\d+)/bless/", c -> {
            found(posts, c.id(1));
            blessings.get(c.id(1)).add(c.me());
            return null;
        });
        routes.put("GET post/(\\d+)/comments/", c -> page(comments.get(found(posts, c.id(1)).get("id")), c));
        routes.put("POST post/(\\d+)/comments/", c -> {
            List<Map<String, Object>> list = comments.get(found(posts, c.id(1)).get("id"));
            if (c.text("content") == null || c.text("content").trim().isEmpty()) throw new Fail(400, "Empty comment");
            Map<String, Object> user = users.get(c.me());
            String ref = null;
            for (Map<String, Object> other : list)
                if (other.get("id").equals(c.body.get("ref_comment_id") == null ? null : ((Number) c.body.get("ref_comment_id")).longValue()))
                    ref = (String) other.get("user_displayname");
            Map<String, Object> comment = record("id", ids.incrementAndGet(), "user_id", c.me(), "user_avatar_url", user.get("avatar_url"),
                    "user_displayname", user.get("displayname"), "ref_user_displayname", ref, "content", c.text("content"), "datetime", now());
            list.add(comment);
            return record("comment_or_post", comment);
        });

        routes.put("GET message/", c -> {
            long me = c.me();
            Long other = c.query.containsKey("relatedUserId") ? Long.valueOf(c.query.get("relatedUserId")) : null;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : messages)
                if ((m.get("sender").equals(me) || m.get("recipient").equals(me))
                        && (other == null || m.get("sender").equals(other) || m.get("recipient").equals(other))) list.add(m);
            return page(newestFirst(list), c);
        });
        routes.put("POST message/", c -> {
            Map<String, Object> from = users.get(c.me());
            Map<String, Object> to = found(users, c.body.get("recipient") == null ? null : ((Number) c.body.get("recipient")).longValue());
            if (c.text("content") == null || c.text("content").trim().isEmpty()) throw new Fail(400, "Empty message");
            Map<String, Object> message = record("id", ids.incrementAndGet(), "sender", from.get("id"), "recipient", to.get("id"),
                    "sender_avatar_url", from.get("avatar_url"), "recipient_avatar_url", to.get("avatar_url"),
                    "sender_displayname", from.get("displayname"), "recipient_displayname", to.get("displayname"),
                    "content", c.text("content"), "date", now());
            messages.add(message);
            return record("message", message);
        });

        routes.put("GET sharing/item/", c -> page(items, c));
        routes.put("GET sharing/(\\d+)/", c -> sharingOf(c));
        routes.put("PATCH sharing/(\\d+)/", c -> {
            Map<String, Object> sharing = found(sharings, c.id(1));
            owner(hosts.get(sharing.get("host_id")), "owner_id", c);
            if (c.body.get("offering_item_id") != null) sharing.put("offering_item_id", item(c.body.get("offering_item_id")).get("id"));
            for (String key : new String[]{"info", "auto_confirm", "config"})
                if (c.body.get(key) != null) sharing.put(key, c.body.get(key));
            return sharingOf(c);
        });
        routes.put("POST sharing/(\\d+)/price/", c -> {
            found(sharings, c.id(1));
            Map<String, Object> coupon = coupon(c.me(), c.body.get("using_coupon_id"));
            return record("result", "success", "price", record("using_coupon", couponView(coupon),
                    "total_price", price(item(c.body.get("item_id")), c.body.get("count"), coupon)));
        });
        routes.put("GET sharing/(\\d+)/coupons/", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> coupon : coupons.values())
                if (coupon.get("owner").equals(c.me()) && coupon.get("used") == null) list.add(couponView(coupon));
            return page(list, c);
        });
        routes.put("GET sharing/(\\d+)/offer/", c -> {
            Map<String, Object> sharing = found(sharings, c.id(1));
            boolean isOwner = hosts.get(sharing.get("host_id")).get("owner_id").equals(c.me());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> offer : offers.values())
                if (offer.get("sharing_id").equals(sharing.get("id")) && (isOwner || offer.get("user_id").equals(c.me())))
                    list.add(offer(offer));
            return page(newestFirst(list), c);
        });
        routes.put("POST sharing/(\\d+)/offer/", c -> {
            Map<String, Object> sharing = found(sharings, c.id(1));
            Map<String, Object> host = hosts.get(sharing.get("host_id"));
            if (!Boolean.TRUE.equals(host.get("sharing_enabled"))) throw new Fail(400, "Sharing is off");
            Map<String, Object> coupon = coupon(c.me(), c.body.get("using_coupon_id"));
            double price = price(item(c.body.get("item_id")), c.body.get("count"), coupon);
            Long account = (Long) ((List<?>) users.get(c.me()).get("accounts")).get(0);
            long id = ids.incrementAndGet();
            Map<String, Object> offer = record("id", id, "status", "WAITPAY", "payment_url", base + "/offer/" + id + "/pay/",
                    "server_sip_id", host.get("sip_id"), "client_sip_id", "client-" + c.me(), "expire_date", null, "date", now(),
                    "user_id", c.me(), "sharing_id", sharing.get("id"), "item_id", item(c.body.get("item_id")).get("id"),
                    "count", ((Number) c.body.get("count")).intValue(), "paid", price, "coupon_id", coupon == null ? null : coupon.get("id"));
            offers.put(id, offer);
            String msg = null;
            if (balances.get(account) < price) {
                msg = "Not enough credits";
            } else {
                balances.put(account, balances.get(account) - price);
                if (coupon != null) coupon.put("used", now());
                if (Boolean.TRUE.equals(sharing.get("auto_confirm"))) confirm(offer);
                else offer.put("status", "PENDING");
            }
            return record("offer", offer(offer), "msg", msg);
        });
        routes.put("PATCH offer/(\\d+)/", c -> {
            Map<String, Object> offer = found(offers, c.id(1));
            owner(hosts.get(sharings.get(offer.get("sharing_id")).get("host_id")), "owner_id", c);
            if (!"PENDING".equals(offer.get("status"))) throw new Fail(400, "Offer is not pending");
            if ("CONFIRMED".equals(c.text("status"))) {
                confirm(offer);
            } else {
                offer.put("status", "REJECTED");
                Long account = (Long) ((List<?>) users.get(offer.get("user_id")).get("accounts")).get(0);
                balances.put(account, balances.get(account) + (Double) offer.get("paid"));
            }
            return offer(offer);
        });
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            synchronized (this) {
                serve(exchange);
            }
        } catch (Fail fail) {
            respond(exchange, fail.status, "application/json",
                    JSON.writeValueAsBytes(record("detail", fail.getMessage())));
        } catch (Exception e) {
            e.printStackTrace();
            respond(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serve(HttpExchange exchange) throws Exception {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath(), method = exchange.getRequestMethod();
        byte[] body = read(exchange.getRequestBody());
        if (path.startsWith("/sms/")) {
            // The phone's inbox: the last code texted to it.
            String code = sms.get(path.substring("/sms/".length()));
            if (code == null) throw new Fail(404, "No message");
            respond(exchange, 200, "text/plain", code.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("/upload/")) {
            String name = path.substring("/upload/".length());
            if (method.equals("PUT")) {
                if (!expectedUploads.containsKey(name)) throw new Fail(403, "No upload address");
                uploads.put(name, body);
                uploads.put(name + ".type", String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).getBytes(StandardCharsets.UTF_8));
                respond(exchange, 200, "text/plain", new byte[0]);
            } else {
                if (!uploads.containsKey(name)) throw new Fail(404, "Not found");
                respond(exchange, 200, new String(uploads.get(name + ".type"), StandardCharsets.UTF_8), uploads.get(name));
            }
            return;
        }
        if (path.equals("/update/basic.php")) {
            // The update check: the device's latest release when it is newer than the asking
            // version, else nothing. A POST (device, version, url, description, force) stores one.
            Map<String, Object> answer = new HashMap<>();
            if (method.equals("POST")) {
                Map<String, String> release = form(new String(body, StandardCharsets.UTF_8));
                releases.put(release.get("device"), release);
            } else {
                Map<String, String> query = form(uri.getRawQuery()), latest = releases.get(query.get("device"));
                if (latest != null && newer(latest.get("version"), query.get("version")))
                    answer = record(query.get("device"), latest.get("url"), "description", latest.get("description"),
                            "force", Boolean.parseBoolean(latest.get("force")));
            }
            respond(exchange, 200, "application/json", JSON.writeValueAsBytes(answer));
            return;
        }
        if (path.equals("/static/banner.png")) {
            // The seeded banner's picture: a plain placeholder of one colour.
            respond(exchange, 200, "image/png", HostPc.solidPng(640, 240, 0x1E88E5));
            return;
        }
        if (!path.startsWith("/api/")) {
            String page = "<html><head><title>GameCC</title></head><body><h1>" + path + "</h1></body></html>";
            respond(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Call call = new Call();
        call.method = method;
        call.query = form(uri.getRawQuery());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (body.length > 0) {
            if (type.startsWith("application/json")) {
                call.body = JSON.readValue(body, HashMap.class);
            } else {
                call.body.putAll(form(new String(body, StandardCharsets.UTF_8)));
            }
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            long[] token = accessTokens.get(auth.substring(7));
            if (token == null || token[1] < System.currentTimeMillis()) throw new Fail(401, "Invalid token");
            call.user = token[0];
        }
        String relative = path.substring("/api/".length());
        for (Map.Entry<String, Route> route : routes.entrySet()) {
            String[] key = route.getKey().split(" ");
            Matcher matcher = Pattern.compile(key[1]).matcher(relative);
            if (key[0].equals(method) && matcher.matches()) {
                call.path = matcher;
                Object result = route.getValue().handle(call);
                if (result == null) {
                    respond(exchange, 204, null, null);
                } else {
                    respond(exchange, 200, "application/json", JSON.writeValueAsBytes(result));
                }
                return;
            }
        }
        throw new Fail(404, "No such path");
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return map;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    /** Whether dotted version a is above b, part by part as numbers ("1.10" is above "1.9"). */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt("0" + x[i].replaceAll("\\D.*", "")) : 0;
            int q = i < y.length ? Integer.parseInt("0" + y[i].replaceAll("\\D.*", "")) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void respond(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
