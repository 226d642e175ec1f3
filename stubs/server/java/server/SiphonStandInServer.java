// Stand-in for the app's server: the HTTP API behind clients/SiphonClient.java (accounts, sessions,
// surveys and their rewards, incentives, gift cards, wallet items, device settings with geofences,
// location records). For local runs and tests only; state lives in memory, seeded from
// stubs/server/seed.json. Run: main([port]) (default 8765, the app's base URL setting).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

public class SiphonStandInServer {
    static final String P = "/api/sm/VERSION";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static class Account {
        String email, password, dob, facebookToken, profileUid;
        int points;
        boolean verified;
        Set<Integer> surveysDone = new LinkedHashSet<>();
        Map<Integer, String> answers = new LinkedHashMap<>();
    }

    static class Wallet {
        String id, rewardItemId, expirationDate;
        Account owner;
        int surveyId;
        boolean redeemed;
    }

    static class Reply {
        int code;
        String body, type;
        String cookie;
        Reply(int code, String body, String type) { this.code = code; this.body = body; this.type = type; }
    }

    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, JsonObject> rewardItems = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> surveys = new LinkedHashMap<>();
    private final Map<String, JsonObject> incentives = new LinkedHashMap<>();
    private final Map<String, JsonObject> giftCards = new LinkedHashMap<>();
    private final List<Wallet> wallet = new ArrayList<>();
    private final List<String> records = new ArrayList<>();
    private JsonObject settings;
    private int nextId = 1;
    private HttpServer http;
    private ExecutorService pool;
    private String change;

    // ---------------------------------------------------------------- public API

    public static SiphonStandInServer start(int port) throws IOException {
        return start(port, Paths.get("stubs/server/seed.json"));
    }

    public static SiphonStandInServer start(int port, Path seed) throws IOException {
        SiphonStandInServer s = new SiphonStandInServer();
        s.load(GSON.fromJson(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8), JsonObject.class));
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.pool = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.pool);
        s.http.start();
        System.out.println("stand-in server listening on http://127.0.0.1:" + s.port());
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Received location records (the decoded d field of each post), oldest first. */
    public synchronized List<String> records() {
        return new ArrayList<>(records);
    }

    /** The account's points, or -1 for an unknown email. */
    public synchronized int points(String email) {
        Account a = byEmail(email);
        return a == null ? -1 : a.points;
    }

    /** What the server holds for one account as JSON (email, dob, points, email_verified,
     *  surveys_done, survey_answers, wallet [{id,title,redeemed,survey_id}]), or null. */
    public synchronized String account(String email) {
        Account a = byEmail(email);
        if (a == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("email", a.email);
        o.addProperty("dob", a.dob);
        o.addProperty("points", a.points);
        o.addProperty("email_verified", a.verified);
        o.add("surveys_done", GSON.toJsonTree(a.surveysDone));
        o.add("survey_answers", GSON.toJsonTree(a.answers));
        JsonArray w = new JsonArray();
        for (Wallet i : wallet) {
            if (i.owner != a) continue;
            JsonObject x = new JsonObject();
            x.addProperty("id", i.id);
            x.addProperty("title", str(rewardItems.get(i.rewardItemId), "title"));
            x.addProperty("redeemed", i.redeemed);
            x.addProperty("survey_id", i.surveyId);
            w.add(x);
        }
        o.add("wallet", w);
        return GSON.toJson(o);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    }

    // ---------------------------------------------------------------- seed

    private void load(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("reward_items").entrySet())
            rewardItems.put(e.getKey(), e.getValue().getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = newAccount(str(o, "email"), str(o, "password"), str(o, "dob"));
            a.points = o.get("points").getAsInt();
            a.verified = o.get("email_verified").getAsBoolean();
            a.facebookToken = str(o, "facebook_token");
            if (o.has("surveys_done"))
                for (JsonElement s : o.getAsJsonArray("surveys_done")) a.surveysDone.add(s.getAsInt());
            if (o.has("wallet"))
                for (JsonElement r : o.getAsJsonArray("wallet")) addWallet(a, r.getAsString(), 0);
        }
        for (JsonElement e : seed.getAsJsonArray("surveys"))
            surveys.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("incentives"))
            incentives.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("gift_cards"))
            giftCards.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        settings = seed.getAsJsonObject("settings");
    }

    private Account newAccount(String email, String password, String dob) {
        Account a = new Account();
        a.email = email;
        a.password = password;
        a.dob = dob;
        a.profileUid = "p" + (accounts.size() + 1);
        accounts.add(a);
        return a;
    }

    private Wallet addWallet(Account a, String rewardItemId, int surveyId) {
        JsonObject item = rewardItems.get(rewardItemId);
        Wallet w = new Wallet();
        w.id = "w" + nextId++;
        w.owner = a;
        w.rewardItemId = rewardItemId;
        w.surveyId = surveyId;
        int days = item != null && item.has("days_valid") ? item.get("days_valid").getAsInt() : 30;
        // The app parses "yyyy-MM-dd'T'HH:mm:s'Z'" in UTC.
        w.expirationDate = LocalDate.now(ZoneOffset.UTC).plusDays(days) + "T10:00:00Z";
        wallet.add(w);
        return w;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        try {
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            if ("POST".equals(method))
                params.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            synchronized (this) {
                change = null;
                r = route(method, path, params, ex.getRequestHeaders().getFirst("Cookie"));
                System.out.println(method + " " + path + " -> " + r.code + (change != null ? " | " + change : "")
                        + (r.code >= 400 ? " | " + r.body : ""));
            }
        } catch (RuntimeException e) {
            r = msg(500, "Server error: " + e);
            System.out.println(method + " " + path + " -> 500 " + e);
        }
        byte[] body = r.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", r.type + "; charset=utf-8");
        if (r.cookie != null) ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + r.cookie + "; Path=/");
        ex.sendResponseHeaders(r.code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private Reply route(String method, String path, Map<String, String> p, String cookie) {
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        boolean get = "GET".equals(method), post = "POST".equals(method);

        // --- no credentials needed
        if (post && path.equals(P + "/authenticate")) {
            Account a = byEmail(p.get("email"));
            if (a == null || a.password == null || !a.password.equals(p.get("password"))) return msg(401, "Wrong email or password.");
            return session(a);
        }
        if (get && path.equals(P + "/authenticated/facebook")) {
            Account a = byFacebook(p.get("access_token"));
            if (a == null) return msg(404, "No account for this token.");
            return session(a);
        }
        if (get && path.equals(P + "/authenticate/facebook")) {
            String fb = p.get("access_token");
            if (fb == null || fb.isEmpty()) return msg(400, "Missing access_token.");
            Account a = byFacebook(fb);
            if (a == null) {
                a = newAccount("social-" + (accounts.size() + 1) + "@example.invalid", null, null);
                a.facebookToken = fb;
                change = "created account " + a.email + " for the social token";
            }
            return session(a);
        }
        if (get && path.equals(P + "/authtoken")) {
            Account a = sessions.get(sessionId(cookie));
            if (a == null) return msg(401, "No session.");
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, a);
            change = "issued access token to " + a.email;
            return new Reply(200, token, "text/plain");
        }
        if (post && path.equals(P + "/account")) {
            if (byEmail(p.get("email")) != null) return msg(400, "An account with this email already exists.");
            Account a = newAccount(p.get("email"), p.get("password"), p.get("dob"));
            change = "registered " + a.email + " (dob " + a.dob + ")";
            return new Reply(200, "OK", "text/plain");
        }
        if (get && path.equals(P + "/device-status")) {
            JsonObject s = settings.deepCopy();
            s.remove("geofences");
            s.addProperty("have-account", user(p) != null);
            s.addProperty("geofence_wake_locations", P + "/device-status/geofences");
            return json(200, s);
        }
        if (get && path.equals(P + "/device-status/geofences")) {
            JsonObject o = new JsonObject();
            o.add("geofence_wake_locations", settings.get("geofences"));
            return json(200, o);
        }
        if (post && path.equals("/api/loc/VERSION/record")) {
            String d = p.get("d");
            if (d == null) return msg(400, "Missing d.");
            Account a = user(p);
            records.add(d);
            change = "stored location record #" + records.size() + (a != null ? " from " + a.email : "");
            return new Reply(200, "OK", "text/plain");
        }

        // --- account paths
        Account a = user(p);
        if (a == null) return msg(401, "Not signed in.");
        String[] s = path.split("/"); // "", api, sm, VERSION, ...
        String tail = path.startsWith(P) ? path.substring(P.length()) : path;

        if (get && tail.equals("/account")) {
            JsonObject o = new JsonObject();
            o.addProperty("profileUid", a.profileUid);
            o.addProperty("email_is_verified", a.verified);
            o.addProperty("rewards_points", String.valueOf(a.points));
            o.addProperty("email", a.email);
            o.addProperty("num_surveys_completed", String.valueOf(a.surveysDone.size()));
            return json(200, o);
        }
        if (post && tail.equals("/account_chg")) {
            String email = p.get("email");
            if (email == null || email.isEmpty()) return msg(400, "Email is required.");
            Account other = byEmail(email);
            if (other != null && other != a) return msg(400, "This email is already in use.");
            change = "email " + a.email + " -> " + email + ", unverified";
            a.email = email;
            a.verified = false;
            return new Reply(200, "OK", "text/plain");
        }
        if (post && tail.equals("/start_email_verification")) {
            a.verified = true;
            change = "email " + a.email + " verified";
            return new Reply(200, "OK", "text/plain");
        }
        if (get && tail.equals("/account/rewards")) {
            boolean activeOnly = "true".equals(p.get("active"));
            JsonArray links = new JsonArray();
            for (Wallet w : wallet)
                if (w.owner == a && !(activeOnly && w.redeemed)) links.add(P + "/account/rewards/" + w.id);
            return json(200, links);
        }
        if (tail.startsWith("/account/rewards/") && s.length >= 7) {
            Wallet w = null;
            for (Wallet x : wallet) if (x.id.equals(s[6]) && x.owner == a) w = x;
            if (w == null) return msg(404, "No such wallet item.");
            if (get && s.length == 7) return json(200, walletJson(w));
            if (post && s.length == 8 && s[7].equals("redeem")) {
                if (w.redeemed) return msg(400, "This item was already redeemed.");
                w.redeemed = true;
                change = "redeemed wallet item " + w.id + " of " + a.email;
                JsonObject item = rewardItems.get(w.rewardItemId);
                JsonObject o = new JsonObject();
                o.addProperty("message", item.has("redeem_message") ? str(item, "redeem_message") : "Enjoy your reward!");
                for (String k : new String[] {"barcode_type", "barcode_value", "redemption_image_url"})
                    if (item.has(k)) o.add(k, item.get(k));
                return json(200, o);
            }
        }
        if (get && tail.equals("/surveys")) {
            JsonArray links = new JsonArray();
            for (Integer id : surveys.keySet()) {
                if (a.surveysDone.contains(id)) continue;
                JsonObject l = new JsonObject();
                l.addProperty("id", id);
                l.addProperty("url", P + "/surveys/" + id);
                links.add(l);
            }
            return json(200, links);
        }
        if (tail.startsWith("/surveys/") && s.length >= 6) {
            JsonObject survey = surveys.get(toInt(s[5]));
            if (survey == null) return msg(404, "No such survey.");
            int id = survey.get("id").getAsInt();
            if (get && s.length == 6) {
                JsonObject o = survey.deepCopy();
                o.addProperty("reward", P + "/surveys/" + id + "/reward");
                return json(200, o);
            }
            if (get && s.length == 7 && s[6].equals("reward")) return json(200, reward(survey));
            if (post && s.length == 6) return postSurvey(a, survey, p.get("d"), p.get("reward_selection"));
        }
        if (get && tail.equals("/rewards/incentives")) {
            JsonArray links = new JsonArray();
            for (String id : incentives.keySet()) links.add(P + "/rewards/incentives/" + id);
            return json(200, links);
        }
        if (get && tail.startsWith("/rewards/incentives/") && s.length >= 7) {
            JsonObject inc = incentives.get(s[6]);
            if (inc == null) return msg(404, "No such incentive.");
            JsonObject item = rewardItems.get(str(inc, "reward_item_id"));
            if (s.length == 7) {
                JsonObject o = new JsonObject();
                for (String k : new String[] {"title", "subtitle", "terms", "image_url", "redemption_instructions", "days_valid"})
                    if (item.has(k)) o.add(k, item.get(k));
                o.addProperty("points", inc.get("points").getAsInt());
                o.addProperty("redemption_url", P + "/rewards/incentives/" + s[6] + "/purchase");
                return json(200, o);
            }
            if (s.length == 8 && s[7].equals("purchase")) {
                int cost = inc.get("points").getAsInt();
                if (a.points < cost) return msg(400, "You do not have enough points for this item.");
                a.points -= cost;
                Wallet w = addWallet(a, str(inc, "reward_item_id"), 0);
                change = a.email + " bought incentive " + s[6] + " for " + cost + " points, wallet item " + w.id;
                return msg(200, str(item, "title") + " was added to your wallet.");
            }
        }
        if (get && tail.equals("/rewards/giftcards")) {
            JsonArray list = new JsonArray();
            for (JsonObject g : giftCards.values()) {
                JsonObject l = new JsonObject();
                l.addProperty("id", str(g, "id"));
                l.addProperty("url", P + "/rewards/giftcards/" + str(g, "id"));
                l.addProperty("updated", str(g, "updated"));
                list.add(l);
            }
            JsonObject o = new JsonObject();
            o.add("giftcards", list);
            return json(200, o);
        }
        if (get && tail.startsWith("/rewards/giftcards/") && s.length >= 7) {
            JsonObject g = giftCards.get(s[6]);
            if (g == null) return msg(404, "No such gift card.");
            if (s.length == 7) {
                JsonObject o = new JsonObject();
                o.addProperty("id", g.get("id").getAsInt());
                for (String k : new String[] {"title", "brand_name", "image_url", "points"})
                    if (g.has(k)) o.add(k, g.get(k));
                o.addProperty("redemption_url", P + "/rewards/giftcards/" + s[6] + "/purchase");
                return json(200, o);
            }
            if (s.length == 8 && s[7].equals("purchase")) {
                int cost = g.get("points").getAsInt();
                if (!a.verified) return msg(403, "Please verify your email address first.");
                if (a.points < cost) return msg(400, "You do not have enough points for this gift card.");
                a.points -= cost;
                change = a.email + " bought gift card " + s[6] + " for " + cost + " points";
                return new Reply(200, "Your " + str(g, "title") + " is on its way to " + a.email + ".", "text/plain");
            }
        }
        return msg(404, "Unknown path " + method + " " + path);
    }

    private Reply postSurvey(Account a, JsonObject survey, String answers, String selection) {
        int id = survey.get("id").getAsInt();
        if (a.surveysDone.contains(id)) {
            change = "survey " + id + " already rewarded for " + a.email + ", nothing changed";
            return new Reply(200, "Already recorded.", "text/plain");
        }
        JsonObject reward = reward(survey);
        JsonArray options = reward.has("options") ? reward.getAsJsonArray("options") : new JsonArray();
        JsonObject choice = null;
        JsonObject sel = selection == null || selection.isEmpty() ? null : GSON.fromJson(selection, JsonObject.class);
        if (sel == null) {
            choice = options.size() > 0 ? options.get(0).getAsJsonObject() : reward;
        } else if ("points".equalsIgnoreCase(str(sel, "type"))) {
            for (JsonElement o : options)
                if (choice == null && "points".equalsIgnoreCase(str(o.getAsJsonObject(), "type"))) choice = o.getAsJsonObject();
            if (choice == null) choice = reward;
        } else {
            String item = str(sel, "reward_item_id");
            if (item != null && item.equals(str(reward, "reward_item_id"))) choice = reward;
            for (JsonElement o : options)
                if (choice == null && item != null && item.equals(str(o.getAsJsonObject(), "reward_item_id"))) choice = o.getAsJsonObject();
            if (choice == null) return msg(400, "Unknown reward selection.");
        }
        String item = str(choice, "reward_item_id");
        if (!"points".equalsIgnoreCase(str(choice, "type")) && item != null && rewardItems.containsKey(item)) {
            Wallet w = addWallet(a, item, id);
            change = a.email + " completed survey " + id + ", wallet item " + w.id + " (" + item + ")";
        } else {
            int pts = choice.has("points") ? choice.get("points").getAsInt() : 0;
            a.points += pts;
            change = a.email + " completed survey " + id + ", +" + pts + " points";
        }
        a.surveysDone.add(id);
        a.answers.put(id, answers);
        return new Reply(200, "OK", "text/plain");
    }

    /** The survey's reward as the app reads it: fields of the referenced reward items filled in. */
    private JsonObject reward(JsonObject survey) {
        JsonObject r = survey.getAsJsonObject("reward").deepCopy();
        int id = survey.get("id").getAsInt();
        r.addProperty("survey_id", id);
        fill(r);
        if (r.has("options"))
            for (JsonElement o : r.getAsJsonArray("options")) {
                o.getAsJsonObject().addProperty("survey_id", id);
                fill(o.getAsJsonObject());
            }
        return r;
    }

    private void fill(JsonObject o) {
        JsonObject item = rewardItems.get(str(o, "reward_item_id"));
        if (item == null) return;
        for (String k : new String[] {"title", "subtitle", "terms"})
            if (!o.has(k) && item.has(k)) o.add(k, item.get(k));
        if (!o.has("img") && item.has("image_url")) o.add("img", item.get("image_url"));
        if (!o.has("thumbnail") && item.has("thumbnail_url")) o.add("thumbnail", item.get("thumbnail_url"));
        if (!o.has("expiration_message") && item.has("days_valid"))
            o.addProperty("expiration_message", "Valid for " + item.get("days_valid").getAsInt() + " days");
    }

    private JsonObject walletJson(Wallet w) {
        JsonObject item = rewardItems.get(w.rewardItemId);
        JsonObject o = new JsonObject();
        for (String k : new String[] {"title", "subtitle", "terms", "redemption_instructions", "thumbnail_url", "image_url"})
            if (item.has(k)) o.add(k, item.get(k));
        o.addProperty("redemption_url", P + "/account/rewards/" + w.id + "/redeem");
        o.addProperty("survey_id", w.surveyId);
        o.addProperty("expiration_date", w.expirationDate);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private void note(String what) {
        change = change == null ? what : change + "; " + what;
    }

    private Reply session(Account a) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, a);
        note("session for " + a.email);
        Reply r = new Reply(200, "OK", "text/plain");
        r.cookie = id;
        return r;
    }

    private static String sessionId(String cookie) {
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            part = part.trim();
            if (part.startsWith("sessionid=")) return part.substring("sessionid=".length());
        }
        return null;
    }

    private Account user(Map<String, String> p) {
        String t = p.get("locately_access_token");
        return t == null ? null : tokens.get(t);
    }

    private Account byEmail(String email) {
        for (Account a : accounts) if (a.email != null && a.email.equalsIgnoreCase(email)) return a;
        return null;
    }

    private Account byFacebook(String token) {
        for (Account a : accounts) if (token != null && token.equals(a.facebookToken)) return a;
        return null;
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static int toInt(String s) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return -1; }
    }

    private static Reply json(int code, JsonElement body) {
        return new Reply(code, GSON.toJson(body), "application/json");
    }

    private static Reply msg(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return json(code, o);
    }
}
