// Stand-in for the app's backend server: a small HTTP server on 127.0.0.1 that answers the
// endpoints the app's network layer calls (com.selvirel.sdk QkdApi, WeatherService, UserService,
// the withdraw page). It does the work from data it holds: weather per district
// (data/weather.json), followed and default cities, coin tasks, balances, check-in, treasure box,
// timer task and withdraw per account (CoinStore, in memory), news and videos (data/news.json),
// config, A/B flags and the exit dialog's offers. Sign-in is a plain stand-in; there are no ads
// (ad lists are empty).
// It also stands in for the app's static-file hosts (the fixed http://static.*.example URLs): the
// JVM's http proxy setting (http.proxyHost / http.proxyPort, pom.xml) sends those requests here,
// and they are answered from the files under data/static by path (404 for any other).
// Every JSON reply has the envelope {"code": 0, "message": "", "data": ...}; code 0 is success.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    private static final int PAGE_SIZE = 10;

    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final WeatherData weather;
    private final CoinStore store = new CoinStore();
    private final JsonArray newsItems;
    private final JsonArray comments;
    private final Gson gson = new Gson();

    private BackendServer(int port) throws IOException {
        weather = new WeatherData(new File("stubs/server/data/weather.json"));
        JsonObject news;
        try (Reader reader = Files.newBufferedReader(new File("stubs/server/data/news.json").toPath(), StandardCharsets.UTF_8)) {
            news = new JsonParser().parse(reader).getAsJsonObject();
        }
        newsItems = news.getAsJsonArray("items");
        comments = news.getAsJsonArray("comments");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Starts the server on the port (0: any free port). */
    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:port/", the value for the "api.base.url" system property. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(18080);
        System.out.println("backend stand-in at " + server.baseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    /** A reply: HTTP status, content type and body. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            // a proxied request names its host in the request line: one for a static-file host
            reply = exchange.getRequestURI().isAbsolute() ? staticFile(path) : route(exchange.getRequestMethod(), path, params);
        } catch (CoinStore.Refused e) {
            reply = json(envelope(e.code, e.getMessage(), null));
        } catch (RuntimeException e) {
            reply = new Reply(500, "application/json; charset=utf-8",
                    envelope(500, String.valueOf(e.getMessage()), null).toString());
        }
        byte[] bytes = reply.body;
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message == null ? "" : message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static Reply json(JsonElement body) {
        return new Reply(200, "application/json; charset=utf-8", body.toString());
    }

    private static Reply ok(JsonElement data) {
        return json(envelope(0, "", data));
    }

    private static Reply ok() {
        return json(envelope(0, "", null));
    }

    private static Reply notFound() {
        return new Reply(404, "application/json; charset=utf-8", envelope(404, "not found", null).toString());
    }

    /** A static host's file from data/static by its path. */
    private static Reply staticFile(String path) throws IOException {
        File file = new File("stubs/server/data/static", path);
        if (!file.isFile()) {
            return notFound();
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return new Reply(200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private static int intParam(Map<String, String> params, String key, int def) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (RuntimeException e) {
            return def;
        }
    }

    private Reply route(String method, String path, Map<String, String> p) throws CoinStore.Refused {
        boolean get = "GET".equals(method);
        switch (path) {
            // weather
            case "weather/info": {
                JsonObject info = weather.info(p.get("district_code"));
                return info == null ? json(envelope(1, "暂无该地区的天气", null)) : ok(info);
            }
            case "weather/concerned":
                return ok(weather.concerned(p.get("district_codes")));
            case "weather/default_city": {
                if (get) {
                    // Reading back the default city the app last sent (as a server-side page would).
                    JsonObject city = new JsonObject();
                    city.addProperty("district_code", store.defaultCity());
                    return ok(city);
                }
                String code = p.get("district_code");
                if (code == null || !weather.knows(code)) {
                    return json(envelope(1, "城市不存在", null));
                }
                store.setDefaultCity(code);
                return ok();
            }
            case "weather/widget_videos":
                return ok(widgetVideos(intParam(p, "page", 1), intParam(p, "page_size", 20)));

            // config
            case "config/cold_start":
                return ok(coldStart());
            case "config/heart":
                return ok(heart());
            case "config/dynamic":
                return ok(dynamicFlags());
            case "config/ad_menus":
                return ok(adMenus());
            case "res/red_wallet_open.json":
                // the red wallet's opening animation (a Lottie composition, here an empty one)
                return json(new JsonParser().parse("{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":100,\"h\":100,\"layers\":[]}"));

            // coin tasks
            case "user/coin_tasks":
                return ok(store.coinTasks(p.get("types")));
            case "user/coin_task":
                return ok(store.coinTask(p.get("task_id")));
            case "user/coin_task/extra":
                return ok(gson.toJsonTree(store.extraToken(p.get("task_id"))));
            case "user/coin_task/start":
                return ok(store.startTask(p.get("task_id"), p.get("extra")));
            case "user/coin_task/finish":
                return ok(store.finishTask(p.get("task_id")));
            case "user/coin_task/coin":
                return ok(store.claimTask(p.get("task_id")));
            case "user/invite_code":
                return ok(store.inviteCode(p.get("code")));
            case "user/extra_coin":
                return ok(store.extraCoinOf(intParam(p, "type", 0)));
            case "user/bubble/finish":
                return ok(store.finishBubble(p.get("task_id"), p.get("task_key"), p.get("bubble_id")));
            case "user/clean_tasks": {
                JsonObject o = envelope(0, "", null);
                o.add("coinBubbles", store.cleanBubbles());
                return json(o);
            }
            case "user/check_in":
                return ok(store.checkIn());
            case "user/treasure_box":
                return ok(store.treasureBox());
            case "user/treasure_box/open":
                return ok(store.openBox());
            case "user/treasure_box/change":
                return ok(store.changeBox());
            case "user/treasure_box/new_round":
                return ok(store.newRound());
            case "user/timer_task/get":
                return ok(store.timerTask());
            case "user/timer_task/complete":
                return ok(store.completeTimer(p.get("task_key")));

            // withdraw
            case "withdraw/bind_info":
                return ok(store.bindInfo());
            case "withdraw/pay_index": {
                JsonObject o = new JsonObject();
                o.add("items", CoinStore.skus());
                o.add("activityItems", CoinStore.activityItems());
                o.addProperty("frozenCoin", 0);
                o.addProperty("defaultReason", "");
                return ok(o);
            }
            case "withdraw/sku_list":
                return ok(CoinStore.skus());
            case "withdraw/submit":
                return ok(store.withdraw(p.get("sku_id")));
            case "withdraw/exchange":
                store.exchange(p.get("act_id"));
                return ok();

            // account (sign-in stand-in)
            case "account/login":
            case "account/register":
                return ok(CoinStore.userModel(store.loginPhone(p.get("phone")), true));
            case "account/login_token":
                return ok(CoinStore.userModel(store.loginToken(p.get("token")), true));
            case "account/quick_login":
                // one-tap sign-in with the device's own number
                return ok(CoinStore.userModel(store.loginPhone("13800138000"), true));
            case "account/logout": {
                JsonObject o = new JsonObject();
                o.add("member", CoinStore.userModel(store.logout(), false));
                return ok(o);
            }
            case "account/member_info":
            case "account/profile":
                if (!store.signedIn()) {
                    return json(envelope(1, "请先登录", null));
                }
                return ok(memberInfo(store.me(), false));
            case "account/guest_info":
            case "account/guest_member_info":
                return ok(memberInfo(store.guestLogin(), true));
            case "account/pet_info": {
                JsonObject o = new JsonObject();
                o.addProperty("name", "小晴");
                return ok(o);
            }
            case "account/image_code":
                return ok(gson.toJsonTree(IMAGE_CODE));
            case "account/avatar":
                // no picture store in this stand-in
                return json(envelope(1, "暂不支持上传头像", null));
            case "account/wx_auth_params": {
                JsonObject o = new JsonObject();
                o.addProperty("appId", "");
                o.addProperty("scope", "snsapi_userinfo");
                o.addProperty("state", "weather_login");
                return json(o);
            }
            case "account/wx_login": {
                CoinStore.Account a = store.loginWx(p.get("open_id"));
                JsonObject o = new JsonObject();
                o.addProperty("openId", a.openId);
                o.addProperty("token", a.token);
                return json(o);
            }
            case "account/bind_mobile":
                store.bindMobile(p.get("phone"));
                return ok();
            case "account/modify":
                if ("nickname".equals(p.get("field")) || "name".equals(p.get("field"))) {
                    store.rename(p.get("value"));
                }
                return ok();
            case "account/sms_code":
            case "account/update_profile":
            case "account/change_password":
            case "account/bind":
            case "account/unbind_wx":
            case "account/bind_zfb":
            case "account/submit_form":
            case "account/status":
                return ok();

            // video and news
            case "video/pre_comments":
                return ok(preComments(p.get("vids")));
            case "news/list":
                return ok(newsPage(intParam(p, "page", 1)));
            case "news/article":
                return article(p.get("content_id"));
            default:
                return notFound();
        }
    }

    /** A 1x1 picture of the image code (the code itself is not checked by this stand-in). */
    private static final String IMAGE_CODE = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    // ---- account ----

    private static JsonObject memberInfo(CoinStore.Account a, boolean withToken) {
        JsonObject o = new JsonObject();
        o.add("userModel", CoinStore.userModel(a, withToken));
        o.add("loopPic", new JsonArray());
        return o;
    }

    // ---- config ----

    private String url(String path) {
        return baseUrl + path;
    }

    private JsonObject coldStart() {
        JsonObject data = new JsonObject();
        data.add("abTest", abTest());
        // no ads: no ad plot is configured
        data.add("adConfig", new JsonObject());
        JsonObject res = new JsonObject();
        res.addProperty("slogan", "天气晴好，金币多多");
        res.addProperty("strLoginTitleDefault", "登录领取新人红包");
        res.addProperty("strLoginTitleWithdrawInGuestModel", "登录后即可提现");
        res.addProperty("strLoginTitleCleanCoin", "登录领取清理金币");
        res.addProperty("redWalletOpen", url("res/red_wallet_open.json"));
        data.add("clientResource", res);
        JsonObject h5 = new JsonObject();
        h5.addProperty("coinDialog", url("h5/coin_dialog"));
        h5.addProperty("qappUserFaq", url("h5/faq"));
        h5.addProperty("qappWithdraw", url("h5/withdraw"));
        h5.addProperty("qappWithdrawCoinDetail", url("h5/coin_detail"));
        h5.addProperty("qappWithdrawRecord", url("h5/withdraw_record"));
        h5.addProperty("weatherAqi", url("h5/aqi"));
        h5.addProperty("withdrawCoinExplain", url("h5/coin_explain"));
        h5.addProperty("withdrawCoinFreeze", url("h5/coin_freeze"));
        h5.addProperty("withdrawCoinFreezeExplain", url("h5/coin_freeze_explain"));
        h5.addProperty("message", url("h5/message"));
        data.add("h5Urls", h5);
        JsonObject timer = new JsonObject();
        timer.addProperty("unloginTimerduration", 30);
        timer.addProperty("unloginTimerReward", 20);
        timer.addProperty("unloginTimerTips", "登录后看视频可领金币");
        timer.addProperty("unloginShowTimerTips", "登录领取计时金币");
        timer.addProperty("guestLoginShowTimerTips", "登录后金币可提现");
        timer.addProperty("clickEggTimerGuideTips", "点击金蛋领取金币");
        timer.addProperty("eggTimerGuideTips", "金蛋转满一圈可领金币");
        timer.addProperty("showEggTimerGuideTips", "看视频转金蛋");
        timer.addProperty("loginTimerFirstDoneTips", "恭喜领取第一笔计时金币");
        data.add("timerTipsConfig", timer);
        JsonObject follow = new JsonObject();
        follow.addProperty("enable", false);
        data.add("followCoin", follow);
        return data;
    }

    /** The A/B flags, named as AbTestManager reads them. */
    private static JsonObject abTest() {
        JsonObject o = new JsonObject();
        o.addProperty("weatherFeedEnabled", true);
        o.addProperty("weatherFeedRouter", "qkan://app/fragment/news_feed_fragment");
        o.addProperty("treasureBoxEnabled", true);
        o.addProperty("nativeWithdrawEnabled", true);
        o.addProperty("cashWithdrawEnabled", true);
        o.addProperty("cashWithdrawEntryEnabled", true);
        o.addProperty("chargingPageEnabled", true);
        o.addProperty("chargeTaskEnabled", true);
        o.addProperty("lunarGoodBadEnabled", true);
        o.addProperty("lunarLuckyEnabled", true);
        o.addProperty("lockScreenTipEnabled", true);
        o.addProperty("weatherWallPaperEnabled", true);
        o.addProperty("timerTaskDisabled", false);
        o.addProperty("timerTaskRequestEnabled", true);
        o.addProperty("playerTimerEnabled", true);
        o.addProperty("mainVideoEnabled", true);
        o.addProperty("coinExchangeRate", 1f);
        o.addProperty("coinMultiple", 2);
        o.addProperty("coinRate", 1);
        o.addProperty("coinRatio", 1f);
        o.addProperty("backRefreshInterval", 30);
        o.addProperty("taskPlayDurationThreshold", 180000L);
        o.addProperty("titleText", "天气");
        o.addProperty("weatherWallPaperCycleDays", 7);
        JsonObject calendar = new JsonObject();
        calendar.addProperty("showWithCoinDialog", true);
        calendar.addProperty("startTime", 0L);
        calendar.addProperty("days", 6);
        o.add("checkInCalendar", calendar);
        JsonObject anima = new JsonObject();
        anima.addProperty("enable", true);
        anima.addProperty("goldEggTips", "金蛋奖励已到账");
        anima.addProperty("checkInTips", "签到奖励已到账");
        o.add("coinDialogAnimaConfig", anima);
        JsonObject tomorrow = new JsonObject();
        tomorrow.addProperty("showTimerBubble", true);
        tomorrow.addProperty("alwaysShowInTaskCenter", false);
        tomorrow.addProperty("minTodayCoin", 0);
        o.add("tomorrowCoin", tomorrow);
        JsonObject removeAd = new JsonObject();
        removeAd.addProperty("enable", false);
        o.add("dJ", removeAd);
        JsonObject loginGuide = new JsonObject();
        loginGuide.addProperty("isEnable", true);
        loginGuide.addProperty("loginTitle", "登录领取新人红包");
        o.add("loginGuide", loginGuide);
        JsonObject loginCoinTip = new JsonObject();
        loginCoinTip.addProperty("isEnable", 1);
        o.add("loginCoinTip", loginCoinTip);
        return o;
    }

    private JsonObject heart() {
        JsonObject redSpot = new JsonObject();
        redSpot.addProperty("message", 0);
        JsonObject o = new JsonObject();
        o.add("redSpot", redSpot);
        return o;
    }

    /** The flags that may change while the app runs. */
    private static JsonObject dynamicFlags() {
        JsonObject o = new JsonObject();
        o.addProperty("weatherFeedEnabled", true);
        o.addProperty("timerTaskDisabled", false);
        return o;
    }

    /**
     * No ads: every menu list is empty. The exit dialog offers one entry, the air-quality page,
     * and, by a show interval and a daily limit, to put the weather widget on the home screen.
     */
    private static JsonObject adMenus() {
        JsonObject o = new JsonObject();
        o.add("adMenusList", new JsonArray());
        o.add("adExitIntercept", exitEntry("看看今天的空气质量", "qkan://app/weather_activity_aqi", "去看看"));
        JsonObject widgetExit = exitEntry("把天气放到桌面", null, "添加");
        widgetExit.addProperty("showInterval", 3);
        widgetExit.addProperty("showLimit", 1);
        o.add("appWidgetAdExitIntercept", widgetExit);
        JsonObject widgetAds = new JsonObject();
        widgetAds.add("configs", new JsonArray());
        o.add("appWidgetAdConfigs", widgetAds);
        o.add("lockScreenBubble", new JsonArray());
        return o;
    }

    /** An exit-dialog offer: its entry (a title and the page it opens) and the button texts. */
    private static JsonObject exitEntry(String name, String jumpUrl, String checkBtnText) {
        JsonObject menu = new JsonObject();
        menu.addProperty("name", name);
        menu.addProperty("jumpUrl", jumpUrl);
        JsonObject o = new JsonObject();
        o.addProperty("enable", true);
        o.add("adMenu", menu);
        o.addProperty("exitBtnText", "退出");
        o.addProperty("checkBtnText", checkBtnText);
        return o;
    }

    // ---- news and videos ----

    /** A news item with its paths made addresses of this server. */
    private JsonObject newsItem(JsonObject src) {
        JsonObject o = new JsonObject();
        String type = src.get("type").getAsString();
        o.addProperty("id", src.get("id").getAsString());
        o.addProperty("title", src.get("title").getAsString());
        o.addProperty("type", type);
        o.addProperty("cover", url(src.get("cover").getAsString()));
        if (src.has("videoUrl")) {
            o.addProperty("videoUrl", url(src.get("videoUrl").getAsString()));
        }
        o.addProperty("reportType", "video".equals(type) ? "2" : "1");
        return o;
    }

    /** GET news/list: one page of the feed. */
    private JsonObject newsPage(int page) {
        page = Math.max(1, page);
        int from = (page - 1) * PAGE_SIZE;
        JsonArray items = new JsonArray();
        for (int i = from; i < from + PAGE_SIZE && i < newsItems.size(); i++) {
            items.add(newsItem(newsItems.get(i).getAsJsonObject()));
        }
        JsonObject pager = new JsonObject();
        pager.addProperty("currentPage", page);
        pager.addProperty("hasMore", from + PAGE_SIZE < newsItems.size() ? 1 : 0);
        JsonObject o = new JsonObject();
        o.add("pager", pager);
        o.add("items", items);
        return o;
    }

    /** GET weather/widget_videos: the feed's videos, paged. */
    private JsonObject widgetVideos(int page, int pageSize) {
        page = Math.max(1, page);
        pageSize = pageSize <= 0 ? 20 : pageSize;
        JsonArray videos = new JsonArray();
        for (JsonElement e : newsItems) {
            if ("video".equals(e.getAsJsonObject().get("type").getAsString())) {
                videos.add(e);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; i < page * pageSize && i < videos.size(); i++) {
            JsonObject src = videos.get(i).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", src.get("id").getAsString());
            o.addProperty("title", src.get("title").getAsString());
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("pageNum", page);
        return o;
    }

    /** GET video/pre_comments: one comment per known video, from the comment pool. */
    private JsonArray preComments(String vids) {
        JsonArray result = new JsonArray();
        if (vids == null || vids.isEmpty()) {
            return result;
        }
        for (String vid : vids.split(",")) {
            vid = vid.trim();
            if (findNews(vid) == null) {
                continue;
            }
            JsonObject c = comments.get(Math.floorMod(vid.hashCode(), comments.size())).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("vid", vid);
            o.addProperty("nickname", c.get("nickname").getAsString());
            o.addProperty("content", c.get("content").getAsString());
            result.add(o);
        }
        return result;
    }

    private JsonObject findNews(String id) {
        for (JsonElement e : newsItems) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** GET news/article: the article page. */
    private Reply article(String id) {
        JsonObject item = id == null ? null : findNews(id);
        if (item == null) {
            return new Reply(404, "text/html; charset=utf-8", "<html><body><p>文章不存在</p></body></html>");
        }
        String title = escape(item.get("title").getAsString());
        String text = escape(item.get("summary").getAsString());
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
