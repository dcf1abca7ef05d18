/*
 * GameServer: a plain in-memory stand-in for the app's game server, used by the tests and by the
 * start command. It binds 127.0.0.1 only, keeps one player's state in memory (nothing is saved),
 * and answers the app's /lucky/api/... requests from that state and from what each request sends.
 * Images it names are small solid-colour PNGs it draws itself under /img/NAME.png.
 * A refusal is HTTP 200 with {"code": N, "message": "..."}; an unknown route is HTTP 404.
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class GameServer {
    private static final String PREFIX = "/lucky/api/";
    public static final int NEW_PLAYER_BONUS = 500;
    public static final int LOTTO_COINS_PER_MATCH = 10;

    // ---- state the tests may read or set ----
    public int userId = 10001;
    public int coins = 0;
    public BigDecimal cash = new BigDecimal("0.00");
    public String inviteCode = "LB10001";
    public int friends = 0;
    public String facebookId;
    /** Body of the last POST users/withdraw received, whatever its outcome. */
    public JsonObject lastWithdraw;
    public int withdrawals = 0;
    public boolean newBonusPaid = false;
    /** Cards dealt so far (POST open); answered as gameCount. */
    public int gameCount = 0;
    /** When set, the next paid or free wheel spin stops at this index (then it is cleared). */
    public Integer nextWheelIndex;
    /** Seconds between buying a lotto ticket and its draw time. */
    public int lottoDelaySeconds = 60;
    /** Every request seen, as "METHOD /path". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Every ConfigBean field, as strings; GET settings answers them. */
    public final Map<String, String> settings = new LinkedHashMap<>();
    public final Random random = new Random();

    private static final class Card { int uniqueId, itemId, skinId, rewardType; String cover, match, rewardNum; }
    private static final class Deal { Card card; String oid; boolean won, paid, adPaid; int bonus; }
    private static final class Ticket { int id, type, match; String num, result; long openTime; boolean paid; }
    private static final class Option { int wid, type, count, gold, channel, onlyNew; String title; }

    private final List<Card> cards = new ArrayList<>();
    private final Map<String, Deal> deals = new HashMap<>();
    private final List<Ticket> tickets = new ArrayList<>();
    private final List<Option> options = new ArrayList<>();
    private final String[][] wheel = {{"0", "0"}, {"1", "0.10"}, {"2", "50"}, {"1", "0.50"},
            {"2", "100"}, {"0", "0"}, {"2", "200"}, {"1", "1.00"}};
    public final List<JsonObject> messages = new ArrayList<>();
    private final JsonArray recent = new JsonArray();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private int nextOid = 1, nextTicketId = 1;
    private HttpServer server;

    public GameServer() {
        settings.put("lotto_tip", "1.Pick six numbers from 1 to 60.\n2.Wait for the draw.\n3.Every matching number wins coins.");
        settings.put("ad_bonus", "50");
        settings.put("ad_scratcher_between", "3");
        settings.put("rate_scratch_times", "3");
        settings.put("ad_scratcher_list", "1,3,5");
        settings.put("luckywheel_cost", "100");
        settings.put("luckywheel_showads", "3");
        settings.put("ads_ban", "0");
        settings.put("ShareGoogleURL", "https://play.google.com/store/apps/details?id=com.peldevo.bonus");
        String[] cashPrizes = {"1.00", "0.50", "2.00"}, coinPrizes = {"100", "200", "500"};
        for (int i = 0; i < 6; i++) {
            Card c = new Card();
            c.uniqueId = 101 + i; c.itemId = 1 + i; c.skinId = 1 + i % 3;
            c.cover = "cover" + i; c.match = "sym" + i;
            c.rewardType = i % 2;
            c.rewardNum = c.rewardType == 0 ? cashPrizes[i / 2] : coinPrizes[i / 2];
            cards.add(c);
        }
        // wid, type (0 coins, 1 cash), count ($), gold, channel (0 PayPal, 1 Amazon), only_new
        int[][] o = {{1, 0, 1, 10000, 1, 1}, {2, 0, 5, 50000, 0, 0}, {3, 0, 10, 100000, 1, 0},
                {4, 1, 1, 0, 0, 1}, {5, 1, 10, 0, 0, 0}, {6, 1, 25, 0, 1, 0}};
        for (int[] r : o) {
            Option w = new Option();
            w.wid = r[0]; w.type = r[1]; w.count = r[2]; w.gold = r[3]; w.channel = r[4]; w.onlyNew = r[5];
            w.title = "$" + w.count + (w.channel == 0 ? " PayPal" : " Amazon card");
            options.add(w);
        }
        addMessage("Welcome", "Scratch cards, spin the wheel and pick lotto numbers to win coins and cash.");
        addMessage("Daily lotto", "Three lotto tickets are waiting for you every day.");
        String[][] winners = {{"25", "Anna", "US", "3", "0"}, {"10", "Marco", "IT", "12", "0"},
                {"5", "Lena", "DE", "1", "1"}, {"50", "Tom", "GB", "2", "1"}, {"1", "Sofia", "ES", "5", "1"}};
        for (String[] w : winners)
            recent.add(obj("count", w[0], "name", w[1], "country", w[2], "time", w[3], "TType", Integer.parseInt(w[4])));
    }

    public synchronized GameServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    /** Stops outside the lock: HttpServer.stop waits for a request in progress, which needs it. */
    public void stop() {
        HttpServer running;
        synchronized (this) { running = server; server = null; }
        if (running != null) running.stop(0);
    }

    public synchronized String money() { return cash.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            requests.add(method + " " + path);
            if (method.equals("GET") && path.matches("/img/[A-Za-z0-9_]+\\.png")) {
                byte[] png = image(path.substring(5, path.length() - 4));
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(png); }
                return;
            }
            JsonObject in = body(ex);
            JsonElement out = path.startsWith(PREFIX) ? answer(method + " " + path.substring(PREFIX.length()), in) : null;
            if (out == null) send(ex, 404, no(404, "not found: " + method + " " + path));
            else send(ex, 200, out);
        } catch (RuntimeException e) {
            send(ex, 500, no(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** The single dispatch on "METHOD path"; null means no such route. */
    private JsonElement answer(String route, JsonObject in) {
        switch (route) {
            case "POST users/login":
            case "GET users/lotto": return lottoState();
            case "GET settings": {
                JsonObject o = new JsonObject();
                for (Map.Entry<String, String> e : settings.entrySet()) o.addProperty(e.getKey(), e.getValue());
                return o;
            }
            case "POST users/new":
                if (newBonusPaid) return no(1001, "The new player bonus has already been paid");
                newBonusPaid = true;
                coins += NEW_PLAYER_BONUS;
                return obj("gold_coin", coins, "bonus", NEW_PLAYER_BONUS);
            case "GET home": return obj("data", home());
            case "POST users/video":
                coins += adBonus();
                return obj("gold_coin", coins, "bonus", adBonus());
            case "GET users/mine":
                return obj("user_id", userId, "money", money(), "gold_coin", coins,
                        "invite_reward", "0.00", "invite_code", inviteCode, "friends", friends);
            case "POST open": return open(in);
            case "POST item": {
                Deal d = deals.get(str(in, "oid"));
                if (d == null) return no(1002, "Unknown card");
                if (d.paid) return no(1003, "This card has already been paid");
                d.paid = true;
                coins += d.bonus;
                if (d.won && d.card.rewardType == 0) cash = cash.add(new BigDecimal(d.card.rewardNum));
                if (d.won && d.card.rewardType == 1) coins += Integer.parseInt(d.card.rewardNum);
                return obj("gold_coin", coins, "money", money(), "won", d.won ? 1 : 0);
            }
            case "POST ad": {
                Deal d = deals.get(str(in, "oid"));
                if (d == null) return no(1002, "Unknown card");
                if (d.adPaid) return no(1004, "The ad bonus for this card has already been paid");
                d.adPaid = true;
                coins += adBonus();
                return obj("gold_coin", coins, "bonus", adBonus());
            }
            case "POST users/lotto": return buyTicket(in);
            case "POST users/lottery": return drawTicket(in);
            case "GET lottery": {
                JsonArray a = new JsonArray();
                for (String[] p : wheel) a.add(obj("prize_type", Integer.parseInt(p[0]), "prize_amount", p[1]));
                return obj("data", a);
            }
            case "POST lottery/result": return spin(in);
            case "GET users/withdraw": {
                JsonArray a = new JsonArray();
                for (Option w : options)
                    a.add(obj("wid", w.wid, "type", w.type, "count", String.valueOf(w.count), "gold", w.gold,
                            "channel", w.channel, "title", w.title, "only_new", w.onlyNew));
                return a;
            }
            case "POST users/withdraw": return withdraw(in);
            case "POST users/bind_fb": {
                String id = str(in, "facebookId");
                if (id.isEmpty()) return no(1005, "facebookId is missing");
                facebookId = id;
                return obj("facebookId", id);
            }
            case "GET recent": return obj("data", recent);
            case "GET users/message": return obj("data", gson.toJsonTree(messages));
            default: return null;
        }
    }

    private JsonArray home() {
        JsonArray a = new JsonArray();
        a.add(obj("item_type", 100, "order", 0));
        for (Card c : cards) {
            int order = a.size();
            a.add(obj("unique_id", c.uniqueId, "card_id", 0, "item_id", c.itemId, "skin_id", c.skinId,
                    "cover", img(c.cover), "match_image", img(c.match), "item_type", 0, "order", order,
                    "reward_type", c.rewardType, "reward_num", c.rewardNum));
            if (a.size() == 3) a.add(obj("item_type", 2, "order", a.size()));
        }
        a.add(obj("item_type", 4, "order", a.size()));
        a.add(obj("item_type", 1, "order", a.size()));
        a.add(obj("item_type", 3, "order", a.size()));
        return a;
    }

    private JsonElement open(JsonObject in) {
        int itemId = num(in, "item_id", -1), uniqueId = num(in, "unique_id", -1);
        Card card = null;
        for (Card c : cards) if (c.itemId == itemId && (uniqueId < 0 || c.uniqueId == uniqueId)) card = c;
        if (card == null) return no(1006, "Unknown scratch card");
        Deal d = new Deal();
        d.card = card;
        d.oid = String.valueOf(nextOid++);
        d.won = gameCount % 2 == 0;              // every other card wins, the first one included
        d.bonus = 10 + 5 * random.nextInt(5);
        deals.put(d.oid, d);
        gameCount++;
        List<String> others = new ArrayList<>();
        for (int i = 0; i < 10; i++) if (!("sym" + i).equals(card.match)) others.add(img("sym" + i));
        Collections.shuffle(others, random);
        return obj("oid", d.oid, "item_id", card.itemId, "won", d.won ? 1 : 0,
                "elements", String.join(",", others.subList(0, 6)), "match_image", img(card.match),
                "background", img(card.cover), "bonus", String.valueOf(d.bonus),
                "reward_type", card.rewardType, "reward_num", card.rewardNum, "ad_bonus", true);
    }

    private JsonObject lottoState() {
        JsonArray a = new JsonArray();
        for (Ticket t : tickets)
            a.add(obj("id", t.id, "ticket_type", t.type, "ticket_num", t.num, "open_time", t.openTime));
        return obj("gameCount", gameCount, "clientDate", now(), "lottoRecord", a);
    }

    private JsonElement buyTicket(JsonObject in) {
        int type = num(in, "ticket_type", -1);
        if (type < 1 || type > 3) return no(1007, "Unknown ticket type");
        List<Integer> picked = numbers(str(in, "ticket_num"));
        if (picked == null) return no(1008, "Pick six different numbers from 1 to 60");
        Ticket old = null;
        for (Ticket t : tickets) if (t.type == type) old = t;
        if (old != null && old.result == null) return no(1009, "This ticket has already been played");
        tickets.remove(old);                      // a drawn ticket of this type makes room for a new one
        Ticket t = new Ticket();
        t.id = nextTicketId++;
        t.type = type;
        t.num = join(picked);
        t.openTime = now() + lottoDelaySeconds;
        tickets.add(t);
        return obj("id", t.id, "ticket_type", t.type, "ticket_num", t.num, "open_time", t.openTime);
    }

    private JsonElement drawTicket(JsonObject in) {
        int id = num(in, "ticket_id", -1);
        Ticket t = null;
        for (Ticket x : tickets) if (x.id == id) t = x;
        if (t == null) return no(1010, "Unknown ticket");
        if (t.openTime > now()) return no(1011, "The draw has not taken place yet");
        if (t.result == null) {
            List<Integer> pool = new ArrayList<>();
            for (int i = 1; i <= 60; i++) pool.add(i);
            Collections.shuffle(pool, random);
            t.result = join(pool.subList(0, 6));
            t.match = 0;
            for (Integer n : numbers(t.num)) if (pool.subList(0, 6).contains(n)) t.match++;
        }
        if (!t.paid) { t.paid = true; coins += t.match * LOTTO_COINS_PER_MATCH; }
        return obj("result_num", t.result, "match", t.match, "reward_type", 1,
                "reward_num", String.valueOf(t.match * LOTTO_COINS_PER_MATCH));
    }

    private JsonElement spin(JsonObject in) {
        int type = num(in, "type", -1);
        if (type != 0 && type != 1) return no(1012, "Unknown spin type");
        int cost = type == 1 ? Integer.parseInt(settings.get("luckywheel_cost").trim()) : 0;
        if (coins < cost) return no(1013, "Not enough coins");
        coins -= cost;
        int index = nextWheelIndex != null ? Math.floorMod(nextWheelIndex, wheel.length) : random.nextInt(wheel.length);
        nextWheelIndex = null;
        String[] p = wheel[index];
        if (p[0].equals("1")) cash = cash.add(new BigDecimal(p[1]));
        if (p[0].equals("2")) coins += Integer.parseInt(p[1]);
        return obj("data", obj("result", index, "prize_type", Integer.parseInt(p[0]), "prize_amount", p[1]));
    }

    private JsonElement withdraw(JsonObject in) {
        lastWithdraw = in;
        int wid = num(in, "wid", -1);
        Option w = null;
        for (Option o : options) if (o.wid == wid) w = o;
        if (w == null) return no(1014, "Unknown withdraw option");
        if (w.type == 0 ? coins < w.gold : cash.compareTo(BigDecimal.valueOf(w.count)) < 0)
            return no(1017, w.type == 0 ? "Not enough coins" : "Not enough cash");
        if (w.type == 0) coins -= w.gold; else cash = cash.subtract(BigDecimal.valueOf(w.count));
        withdrawals++;
        return obj("wid", w.wid, "gold_coin", coins, "money", money());
    }

    // ---- helpers ----

    private int adBonus() { return Integer.parseInt(settings.get("ad_bonus").trim()); }

    private static long now() { return System.currentTimeMillis() / 1000L; }

    private String img(String name) { return url() + "/img/" + name + ".png"; }

    private void addMessage(String title, String content) {
        messages.add(0, obj("title", title, "content", content,
                "created", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
    }

    /** Six distinct numbers from 1 to 60, comma separated; null otherwise. */
    private static List<Integer> numbers(String s) {
        String[] parts = s.split(",");
        Set<Integer> set = new LinkedHashSet<>();
        try {
            for (String p : parts) set.add(Integer.parseInt(p.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
        for (Integer n : set) if (n < 1 || n > 60) return null;
        return parts.length == 6 && set.size() == 6 ? new ArrayList<>(set) : null;
    }

    private static String join(List<Integer> ns) {
        StringBuilder sb = new StringBuilder();
        for (Integer n : ns) sb.append(sb.length() > 0 ? "," : "").append(n);
        return sb.toString();
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static JsonObject no(int code, String message) { return obj("code", code, "message", message); }

    private static String str(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject in, String key, int def) {
        try {
            return Integer.parseInt(str(in, key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The request body as a JSON object: parsed JSON, a url-encoded form, or empty. */
    private JsonObject body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream is = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            for (int n; (n = is.read(b)) > 0; ) buf.write(b, 0, n);
        }
        String s = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        if (s.startsWith("{")) {
            try {
                JsonObject o = gson.fromJson(s, JsonObject.class);
                if (o != null) return o;
            } catch (RuntimeException ignored) {
                // an unreadable body counts as empty
            }
        }
        JsonObject o = new JsonObject();
        if (!s.startsWith("{"))
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) o.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        return o;
    }

    private void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    /** A 48x48 PNG of one colour derived from the name, drawn once and cached. */
    private byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png == null) {
            int rgb = ((name.hashCode() * 0x9E3779B1) & 0xFFFFFF) | 0x303030;
            BufferedImage im = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) im.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, "png", out);
            png = out.toByteArray();
            images.put(name, png);
        }
        return png;
    }
}
