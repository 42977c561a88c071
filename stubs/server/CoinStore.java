// Stand-in for the app's backend server: accounts and coins, kept in memory. Sign-in is a plain
// stand-in (a phone number signs in and gets a token). The app's requests carry no token, so the
// server serves one device: the account signed in last, else the device's guest account. Each
// account has its own balance, tasks, check-in, hour task, bubbles, treasure box, timer task,
// withdraws and default city; daily parts start over each day. Task coins are paid once.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class CoinStore {

    /** A refused request: its code and message go into the reply envelope. */
    static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // status of a task: 0 new, 1 started, 2 done (coins paid), 4 rewarded
    static final String CHECKIN_ID = "5100";
    static final String HOUR_TASK_ID = "6004";
    static final String TIMER_TASK_ID = "2";
    private static final int[] CHECKIN_COINS = {100, 150, 200, 300, 400, 600, 1000};
    private static final int HOUR_COIN = 50;
    private static final int HOUR_SECONDS = 3600;
    private static final int[] BUBBLE_COINS = {10, 20, 30, 50};
    private static final String BUBBLE_TASK_ID = "7001";
    private static final String[] CLEAN_TASK_IDS = {"7101", "7102", "7103"};
    private static final int[] CLEAN_COINS = {30, 50, 80};
    private static final int TREASURE_ROUNDS = 3;
    private static final int TREASURE_COIN = 300;
    private static final int TREASURE_WAIT_SECONDS = 1800;
    /** The treasure box's three task slots and the tasks each can show. */
    private static final String[][] TREASURE_SLOTS = {{"10001", "10002"}, {"10003", "10004", "10005"}, {"10006", "10007"}};
    private static final int TIMER_SECONDS = 30;
    private static final int TIMER_COIN = 20;
    private static final int TIMER_ROUNDS = 20;
    private static final int INVITE_COIN = 1000;

    /** A listed task: id, coins, where it leads, its line, total progress, kind. */
    private static final class TaskDef {
        final String id;
        final int coin;
        final String jumpUrl;
        final String slogan;
        final int total;
        final int subType;
        final boolean daily;

        TaskDef(String id, int coin, String jumpUrl, String slogan, int total, int subType, boolean daily) {
            this.id = id;
            this.coin = coin;
            this.jumpUrl = jumpUrl;
            this.slogan = slogan;
            this.total = total;
            this.subType = subType;
            this.daily = daily;
        }
    }

    private static final List<TaskDef> GREEN_HAND = List.of(
            new TaskDef("5001", 500, "qkan://app/account_login", "登录即可领取新人红包", 1, 0, false),
            new TaskDef("5005", 200, null, "开启通知权限，天气变化早知道", 1, 0, false),
            new TaskDef("5008", 100, null, "开启签到提醒，每天不错过金币", 1, 0, false));
    private static final List<TaskDef> DAILY = List.of(
            new TaskDef("5002", 100, "qkan://app/main_video", "看视频满3分钟", 1, 0, true),
            new TaskDef("5003", 100, "qkan://app/main_small_video", "看小视频满3分钟", 1, 0, true),
            new TaskDef("5004", 50, "qkan://app/withdraw_laotie", "去提现页看看", 1, 0, true),
            new TaskDef("6003", 88, null, "每日抽奖，最高可得888金币", 3, 4, true));
    private static final TaskDef NEWBIE = new TaskDef("5009", 2000, null, "新人红包", 1, 0, false);
    private static final TaskDef TOMORROW = new TaskDef("5016", 300, null, "明日可领", 1, 0, true);
    private static final Map<String, TaskDef> TREASURE_TASKS = new HashMap<>();

    static {
        String[] urls = {"qkan://app/main_video", "qkan://app/main_small_video", "qkan://app/fragment/news_feed_fragment",
                "qkan://app/weather_activity_aqi", null, null, null};
        String[] slogans = {"看视频满1分钟", "看小视频满1分钟", "浏览资讯", "查看空气质量", "看一段视频", "看一段视频", "看一段视频"};
        for (int i = 0; i < 7; i++) {
            String id = "1000" + (i + 1);
            TREASURE_TASKS.put(id, new TaskDef(id, 0, urls[i], slogans[i], 1, 0, true));
        }
    }

    /** One account and everything the server keeps for it. */
    static final class Account {
        final String memberId;
        String name;
        String phone;
        String openId;
        String token;
        final boolean guest;
        final long registerTime = System.currentTimeMillis();
        String defaultCity;
        long coins;
        boolean inviteBound;
        final Map<String, Integer> taskStatus = new HashMap<>();
        final Map<String, Integer> taskProgress = new HashMap<>();
        final Set<String> paid = new HashSet<>();
        int checkDays;
        LocalDate lastCheck;
        int checkExtras;
        long hourNextAt;
        String bubbleKey;
        final Set<String> bubblesTaken = new HashSet<>();
        final Set<String> cleanTaken = new HashSet<>();
        int boxRound;
        final int[] boxPick = new int[3];
        boolean boxOpened;
        long boxNextAt;
        String timerKey;
        int timerRounds;
        int orders;
        // daily: the day these counters belong to, and today's coins
        LocalDate day;
        int todayCoins;

        Account(String memberId, String name, boolean guest) {
            this.memberId = memberId;
            this.name = name;
            this.guest = guest;
        }
    }

    private final Map<String, Account> byPhone = new HashMap<>();
    private final Map<String, Account> byOpenId = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    /** Extra (double) reward tokens: token -> task id; each pays once. */
    private final Map<String, String> extraTokens = new HashMap<>();
    private final Account guest;
    private Account current;
    private int nextId = 10000001;

    CoinStore() {
        guest = new Account("g" + nextId++, "游客", true);
    }

    // ---- session ----

    /** The account requests act on: the signed-in one, else the guest. */
    synchronized Account me() {
        Account a = current != null ? current : guest;
        rollDay(a);
        return a;
    }

    synchronized boolean signedIn() {
        return current != null && !current.guest;
    }

    private void rollDay(Account a) {
        LocalDate today = LocalDate.now();
        if (today.equals(a.day)) {
            return;
        }
        a.day = today;
        a.todayCoins = 0;
        for (TaskDef t : DAILY) {
            a.taskStatus.remove(t.id);
            a.taskProgress.remove(t.id);
            a.paid.remove(t.id);
        }
        a.paid.remove(TOMORROW.id);
        a.taskStatus.remove(TOMORROW.id);
        a.checkExtras = 0;
        a.bubbleKey = UUID.randomUUID().toString();
        a.bubblesTaken.clear();
        a.cleanTaken.clear();
        a.boxRound = 1;
        a.boxOpened = false;
        a.boxNextAt = 0;
        newBoxTasks(a);
        a.timerKey = null;
        a.timerRounds = 0;
    }

    private Account newAccount(String name) {
        Account a = new Account(String.valueOf(nextId++), name, false);
        rollDay(a);
        return a;
    }

    private Account signIn(Account a) {
        if (a.token != null) {
            byToken.remove(a.token);
        }
        a.token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(a.token, a);
        current = a;
        rollDay(a);
        return a;
    }

    /** Phone sign-in (and register): the phone's account, made on first use. */
    synchronized Account loginPhone(String phone) throws Refused {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Refused(1001, "请输入正确的手机号");
        }
        Account a = byPhone.get(phone);
        if (a == null) {
            a = newAccount("用户" + phone.substring(7));
            a.phone = phone;
            byPhone.put(phone, a);
        }
        return signIn(a);
    }

    synchronized Account loginToken(String token) throws Refused {
        Account a = token == null ? null : byToken.get(token);
        if (a == null) {
            throw new Refused(1002, "登录已失效，请重新登录");
        }
        current = a;
        rollDay(a);
        return a;
    }

    /** WeChat sign-in stand-in: the open id's account, made on first use. */
    synchronized Account loginWx(String openId) {
        if (openId == null || openId.isEmpty()) {
            openId = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        }
        Account a = byOpenId.get(openId);
        if (a == null) {
            a = newAccount("微信用户" + openId.substring(Math.max(0, openId.length() - 4)));
            a.openId = openId;
            byOpenId.put(openId, a);
        }
        return signIn(a);
    }

    synchronized Account logout() {
        if (current != null && current.token != null) {
            byToken.remove(current.token);
            current.token = null;
        }
        current = null;
        rollDay(guest);
        return guest;
    }

    /** Guest sign-in: the device's guest account gets a session. */
    synchronized Account guestLogin() {
        if (current == null) {
            signIn(guest);
        }
        return me();
    }

    synchronized Account guest() {
        return guest;
    }

    synchronized void bindMobile(String phone) throws Refused {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Refused(1001, "请输入正确的手机号");
        }
        Account a = me();
        if (byPhone.containsKey(phone) && byPhone.get(phone) != a) {
            throw new Refused(1003, "该手机号已绑定其他账号");
        }
        if (a.phone != null) {
            byPhone.remove(a.phone);
        }
        a.phone = phone;
        byPhone.put(phone, a);
    }

    synchronized void rename(String name) {
        if (name != null && !name.trim().isEmpty()) {
            me().name = name.trim();
        }
    }

    synchronized void setDefaultCity(String code) {
        me().defaultCity = code;
    }

    synchronized String defaultCity() {
        return me().defaultCity;
    }

    /** UserModel JSON of an account; the token only when asked. */
    static JsonObject userModel(Account a, boolean withToken) {
        JsonObject o = new JsonObject();
        o.addProperty("memberId", a.memberId);
        o.addProperty("memberName", a.name);
        if (withToken && a.token != null) {
            o.addProperty("token", a.token);
        }
        o.addProperty("guest", a.guest);
        o.addProperty("registerTime", a.registerTime);
        if (a.phone != null) {
            o.addProperty("loginUserName", a.phone);
        }
        return o;
    }

    // ---- coins ----

    private static void pay(Account a, int coin) {
        a.coins += coin;
        a.todayCoins += coin;
    }

    private static JsonObject coinAdd(int coin, int extra) {
        JsonObject o = new JsonObject();
        o.addProperty("coinAdd", coin);
        o.addProperty("coinAddExtra", extra);
        return o;
    }

    synchronized JsonObject myCoin() {
        Account a = me();
        JsonObject o = new JsonObject();
        o.addProperty("coins", a.coins);
        o.addProperty("balance", a.coins / 10000f);
        o.addProperty("dailyCoins", a.todayCoins);
        o.addProperty("frozenCoin", 0);
        return o;
    }

    private static TaskDef def(String id) {
        for (List<TaskDef> list : List.of(GREEN_HAND, DAILY)) {
            for (TaskDef t : list) {
                if (t.id.equals(id)) {
                    return t;
                }
            }
        }
        if (NEWBIE.id.equals(id)) {
            return NEWBIE;
        }
        if (TOMORROW.id.equals(id)) {
            return TOMORROW;
        }
        return TREASURE_TASKS.get(id);
    }

    private static int status(Account a, String id) {
        Integer s = a.taskStatus.get(id);
        if (s != null) {
            return s;
        }
        // listed tasks are open to do; the login task is done by signing in
        return "5001".equals(id) && !a.guest ? 2 : 1;
    }

    private JsonObject task(Account a, TaskDef t) {
        JsonObject o = new JsonObject();
        int status = status(a, t.id);
        o.addProperty("taskId", t.id);
        o.addProperty("status", status);
        o.addProperty("progress", status >= 2 ? t.total : a.taskProgress.getOrDefault(t.id, 0));
        o.addProperty("totalProgress", t.total);
        int coin = TREASURE_TASKS.containsKey(t.id) ? treasureTaskCoin(t.id) : t.coin;
        o.addProperty("coin", coin);
        o.addProperty("coinShow", coin);
        o.addProperty("cashShow", 0);
        o.addProperty("awardDayCoin", 0);
        o.addProperty("awardExtraCoin", coin);
        o.addProperty("awardType", 1);
        if (t.jumpUrl != null) {
            o.addProperty("jumpUrl", t.jumpUrl);
        }
        o.addProperty("slogan", t.slogan);
        o.addProperty("subType", t.subType);
        o.addProperty("doneNotJump", 1);
        o.addProperty("isFold", 0);
        o.addProperty("dailyTask", t.daily);
        o.addProperty("autoGetCoin", false);
        o.addProperty("clickAutoFinish", false);
        o.addProperty("clickByStatus", true);
        o.addProperty("canGetTomorrowRedPacket", TOMORROW.id.equals(t.id) && a.lastCheck != null
                && a.lastCheck.isBefore(LocalDate.now()));
        o.addProperty("shouldLoginInGuestModel", !"5001".equals(t.id));
        return o;
    }

    private static int treasureTaskCoin(String id) {
        return 20 + 10 * (Integer.parseInt(id.substring(4)) % 3);
    }

    private JsonArray tasks(Account a, List<TaskDef> defs) {
        JsonArray arr = new JsonArray();
        for (TaskDef t : defs) {
            arr.add(task(a, t));
        }
        return arr;
    }

    /** GET user/coin_tasks: the task center (types given: only those groups). */
    synchronized JsonObject coinTasks(String types) {
        Account a = me();
        JsonObject o = new JsonObject();
        o.add("myCoin", myCoin());
        if (types != null && !types.isEmpty()) {
            // the extra groups (invite code, task platform): none offered
            o.add("inviteCodeTasks", new JsonArray());
            o.add("extraDailyTask", new JsonArray());
            return o;
        }
        o.add("checkin", checkin(a));
        o.add("hourTasks", hourTasks(a));
        o.add("greenHandTasks", tasks(a, GREEN_HAND));
        o.add("dailyTasks", tasks(a, DAILY));
        o.add("inviteCodeTasks", new JsonArray());
        o.add("extraDailyTask", new JsonArray());
        if (status(a, NEWBIE.id) < 4) {
            o.add("newBieTask", task(a, NEWBIE));
        }
        o.add("bubbles", bubbles(a));
        o.add("adMenus", new JsonArray());
        o.add("tomorrowProfit", task(a, TOMORROW));
        o.addProperty("hideTodayCoin", false);
        return o;
    }

    /** GET user/coin_task: one task by id. */
    synchronized JsonObject coinTask(String id) throws Refused {
        TaskDef t = def(id);
        if (t == null) {
            throw new Refused(2001, "任务不存在");
        }
        return task(me(), t);
    }

    /** POST user/coin_task/start: starts a task; with an extra token it pays the extra reward once. */
    synchronized JsonObject startTask(String id, String extra) throws Refused {
        Account a = me();
        if (extra != null && !extra.isEmpty()) {
            String tokenTask = extraTokens.remove(extra);
            if (tokenTask == null || !tokenTask.equals(id)) {
                throw new Refused(2002, "奖励已领取");
            }
            int coin = extraCoin(a, id);
            pay(a, coin);
            JsonObject o = new JsonObject();
            o.addProperty("taskId", id);
            o.addProperty("status", 4);
            o.addProperty("coin", coin);
            return o;
        }
        TaskDef t = def(id);
        if (t == null) {
            throw new Refused(2001, "任务不存在");
        }
        int status = status(a, id);
        if (status < 1) {
            a.taskStatus.put(id, 1);
        }
        return task(a, t);
    }

    /** The coins of a task's extra (double) reward, and its bookkeeping. */
    private int extraCoin(Account a, String id) throws Refused {
        if (CHECKIN_ID.equals(id)) {
            if (!LocalDate.now().equals(a.lastCheck) || a.checkExtras >= 2) {
                throw new Refused(2003, "今日签到奖励已领完");
            }
            int coin = CHECKIN_COINS[(a.checkDays - 1) % 7];
            a.checkExtras++;
            return a.checkExtras == 1 ? coin : coin / 2;
        }
        if (HOUR_TASK_ID.equals(id)) {
            return HOUR_COIN;
        }
        if (BUBBLE_TASK_ID.equals(id)) {
            return BUBBLE_COINS[0];
        }
        for (int i = 0; i < CLEAN_TASK_IDS.length; i++) {
            if (CLEAN_TASK_IDS[i].equals(id)) {
                return CLEAN_COINS[i];
            }
        }
        TaskDef t = def(id);
        if (t == null) {
            throw new Refused(2001, "任务不存在");
        }
        return TREASURE_TASKS.containsKey(id) ? treasureTaskCoin(id) : t.coin;
    }

    /** GET user/coin_task/extra: a one-time token for the task's extra reward. */
    synchronized String extraToken(String id) throws Refused {
        if (id == null || id.isEmpty()) {
            throw new Refused(2001, "任务不存在");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        extraTokens.put(token, id);
        return token;
    }

    /** POST user/coin_task/finish: the task is done and its coins are paid (once). */
    synchronized JsonObject finishTask(String id) throws Refused {
        Account a = me();
        if (HOUR_TASK_ID.equals(id)) {
            return hourReward(a);
        }
        for (int i = 0; i < CLEAN_TASK_IDS.length; i++) {
            if (CLEAN_TASK_IDS[i].equals(id)) {
                if (!a.cleanTaken.add(id)) {
                    throw new Refused(2004, "奖励已领取");
                }
                pay(a, CLEAN_COINS[i]);
                return coinAdd(CLEAN_COINS[i], CLEAN_COINS[i]);
            }
        }
        TaskDef t = def(id);
        if (t == null) {
            throw new Refused(2001, "任务不存在");
        }
        if (TOMORROW.id.equals(id) && !task(a, t).get("canGetTomorrowRedPacket").getAsBoolean()) {
            throw new Refused(2005, "明天再来领取吧");
        }
        int progress = a.taskProgress.getOrDefault(id, 0) + 1;
        if (progress < t.total) {
            a.taskProgress.put(id, progress);
            a.taskStatus.put(id, 1);
            return coinAdd(0, 0);
        }
        if (status(a, id) < 2) {
            a.taskStatus.put(id, 2);
        }
        // The new-user red wallet pays on its claim: its dialog opens with the claimed coins.
        return NEWBIE.id.equals(id) ? coinAdd(0, 0) : payTask(a, id);
    }

    /** POST user/coin_task/coin: claims a finished task's coins; a treasure-box task is done by it. */
    synchronized JsonObject claimTask(String id) throws Refused {
        Account a = me();
        TaskDef t = def(id);
        if (t == null) {
            throw new Refused(2001, "任务不存在");
        }
        if (TREASURE_TASKS.containsKey(id)) {
            boolean shown = false;
            for (int slot = 0; slot < 3; slot++) {
                shown |= TREASURE_SLOTS[slot][a.boxPick[slot]].equals(id);
            }
            if (!shown || a.boxOpened) {
                throw new Refused(2006, "宝箱任务已更新");
            }
        } else if (status(a, id) < 2) {
            throw new Refused(2007, "任务还未完成");
        }
        JsonObject o = payTask(a, id);
        a.taskStatus.put(id, 4);
        return o;
    }

    private JsonObject payTask(Account a, String id) {
        if (!a.paid.add(id)) {
            return coinAdd(0, 0);
        }
        int coin = TREASURE_TASKS.containsKey(id) ? treasureTaskCoin(id) : def(id).coin;
        pay(a, coin);
        return coinAdd(coin, coin);
    }

    /** POST user/invite_code: binds an invite code once. */
    synchronized JsonObject inviteCode(String code) throws Refused {
        Account a = me();
        if (code == null || !code.matches("[A-Za-z0-9]{4,12}")) {
            throw new Refused(2008, "邀请码不正确");
        }
        if (a.inviteBound) {
            throw new Refused(2009, "已填写过邀请码");
        }
        a.inviteBound = true;
        pay(a, INVITE_COIN);
        return coinAdd(INVITE_COIN, 0);
    }

    /** GET user/extra_coin: the extra coins a reward of that type can add. */
    synchronized JsonObject extraCoinOf(int type) {
        JsonObject o = new JsonObject();
        o.addProperty("extraCoin", type == 2 ? CHECKIN_COINS[0] : 100);
        return o;
    }

    // ---- check-in ----

    private int streak(Account a) {
        LocalDate today = LocalDate.now();
        if (a.lastCheck == null || a.lastCheck.isBefore(today.minusDays(1))) {
            return 0;
        }
        return a.checkDays;
    }

    private JsonObject checkin(Account a) {
        LocalDate today = LocalDate.now();
        boolean checked = today.equals(a.lastCheck);
        int days = streak(a);
        // a finished week starts a new one
        int done = checked ? (days - 1) % 7 + 1 : days % 7;
        int position = checked ? done - 1 : done;
        JsonObject o = new JsonObject();
        o.addProperty("id", CHECKIN_ID);
        o.addProperty("allowCheck", checked ? 0 : 1);
        o.addProperty("autoCheck", false);
        o.addProperty("todayCheck", checked);
        o.addProperty("hasTask", true);
        o.addProperty("consecutiveDays", days);
        o.addProperty("todayPosition", position);
        o.addProperty("tomorrowCheckInCoin", CHECKIN_COINS[checked ? done % 7 : (done + 1) % 7]);
        o.addProperty("tipsMsg", checked ? "明天签到可领" + CHECKIN_COINS[done % 7] + "金币" : "今天签到可领"
                + CHECKIN_COINS[done] + "金币");
        JsonArray styles = new JsonArray();
        JsonObject style = new JsonObject();
        style.addProperty("status", checked ? 1 : 0);
        style.addProperty("text", checked ? "已签到" : "立即签到");
        styles.add(style);
        o.add("tipsBtnStyle", styles);
        JsonArray list = new JsonArray();
        for (int i = 0; i < 7; i++) {
            JsonObject d = new JsonObject();
            int coin = CHECKIN_COINS[i];
            d.addProperty("day", i + 1);
            d.addProperty("coin", coin);
            d.addProperty("coinBonus", 0);
            d.addProperty("coinTxt", String.valueOf(coin));
            d.addProperty("status", i < done ? 1 : 0);
            d.addProperty("progress", i == position && checked ? a.checkExtras : 0);
            d.addProperty("totalProgress", 2);
            d.addProperty("extraCoin", coin);
            d.addProperty("extraCoinTxt", "看视频再领" + coin + "金币");
            d.addProperty("secondExtraCoin", coin / 2);
            d.addProperty("secondExtraCoinTxt", "再看一个视频领" + (coin / 2) + "金币");
            list.add(d);
        }
        o.add("dayList", list);
        return o;
    }

    /** POST user/check_in: once a day; the streak goes on from yesterday. */
    synchronized JsonObject checkIn() throws Refused {
        Account a = me();
        LocalDate today = LocalDate.now();
        if (today.equals(a.lastCheck)) {
            throw new Refused(3001, "今天已经签到过了");
        }
        a.checkDays = streak(a) + 1;
        a.lastCheck = today;
        a.checkExtras = 0;
        int coin = CHECKIN_COINS[(a.checkDays - 1) % 7];
        pay(a, coin);
        return coinAdd(coin, coin);
    }

    // ---- hour task, bubbles, clean bubbles ----

    private JsonArray hourTasks(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("taskId", HOUR_TASK_ID);
        o.addProperty("coin", HOUR_COIN);
        o.addProperty("remainTime", Math.max(0, (a.hourNextAt - System.currentTimeMillis()) / 1000));
        o.addProperty("finished", false);
        o.addProperty("awardType", 2);
        o.addProperty("awardExtraCoin", HOUR_COIN);
        o.addProperty("awardExtraTxt", "看视频再领" + HOUR_COIN + "金币");
        JsonArray arr = new JsonArray();
        arr.add(o);
        return arr;
    }

    private JsonObject hourReward(Account a) throws Refused {
        long now = System.currentTimeMillis();
        if (now < a.hourNextAt) {
            throw new Refused(4001, "时间还没到，请稍后再来");
        }
        a.hourNextAt = now + HOUR_SECONDS * 1000L;
        pay(a, HOUR_COIN);
        return coinAdd(HOUR_COIN, HOUR_COIN);
    }

    private JsonArray bubbles(Account a) {
        JsonArray arr = new JsonArray();
        for (int i = 0; i < BUBBLE_COINS.length; i++) {
            String id = "b" + (i + 1);
            if (a.bubblesTaken.contains(id)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("taskId", BUBBLE_TASK_ID);
            o.addProperty("taskKey", a.bubbleKey);
            o.addProperty("coin", BUBBLE_COINS[i]);
            o.addProperty("time", 0);
            // Listed bubbles are not collected yet (the app reads status 1 as complete).
            o.addProperty("status", 0);
            // 2: the coins at once, doubled by a reward video if wanted (1 would need an ad fill)
            o.addProperty("awardType", 2);
            o.addProperty("awardExtraCoin", BUBBLE_COINS[i]);
            arr.add(o);
        }
        return arr;
    }

    /** POST user/bubble/finish: each of today's bubbles pays once. */
    synchronized JsonObject finishBubble(String taskId, String taskKey, String bubbleId) throws Refused {
        Account a = me();
        int index = -1;
        for (int i = 0; i < BUBBLE_COINS.length; i++) {
            if (("b" + (i + 1)).equals(bubbleId)) {
                index = i;
            }
        }
        if (index < 0 || !BUBBLE_TASK_ID.equals(taskId) || !a.bubbleKey.equals(taskKey)) {
            throw new Refused(5001, "气泡已过期");
        }
        if (!a.bubblesTaken.add(bubbleId)) {
            throw new Refused(5002, "奖励已领取");
        }
        pay(a, BUBBLE_COINS[index]);
        return coinAdd(BUBBLE_COINS[index], BUBBLE_COINS[index]);
    }

    /** GET user/clean_tasks: today's clean-coin bubbles (taken ones are gone). */
    synchronized JsonArray cleanBubbles() {
        Account a = me();
        JsonArray arr = new JsonArray();
        for (int i = 0; i < CLEAN_TASK_IDS.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("taskId", CLEAN_TASK_IDS[i]);
            o.addProperty("coin", CLEAN_COINS[i]);
            o.addProperty("progress", a.cleanTaken.contains(CLEAN_TASK_IDS[i]) ? 1 : 0);
            o.addProperty("loopNum", 1);
            o.addProperty("firstRed", i == 0);
            o.addProperty("gone", a.cleanTaken.contains(CLEAN_TASK_IDS[i]));
            o.addProperty("awardType", 1);
            o.addProperty("awardExtraCoin", CLEAN_COINS[i]);
            o.addProperty("awardExtraTxt", "看视频再领" + CLEAN_COINS[i] + "金币");
            o.addProperty("awardExtraAnima", false);
            o.addProperty("remainTime", 0);
            arr.add(o);
        }
        return arr;
    }

    // ---- treasure box ----

    private void newBoxTasks(Account a) {
        for (int slot = 0; slot < 3; slot++) {
            a.boxPick[slot] = (a.boxRound + slot) % TREASURE_SLOTS[slot].length;
            for (String id : TREASURE_SLOTS[slot]) {
                a.taskStatus.remove(id);
                a.paid.remove(id);
            }
        }
    }

    private int boxDone(Account a) {
        int done = 0;
        for (int slot = 0; slot < 3; slot++) {
            if (status(a, TREASURE_SLOTS[slot][a.boxPick[slot]]) >= 4) {
                done++;
            }
        }
        return done;
    }

    /** The treasure box: status 0 tasks to do, 1 can open, 2 opened (next round after the countdown), 3 opened (no rounds left). */
    synchronized JsonObject treasureBox() {
        Account a = me();
        JsonObject info = new JsonObject();
        long countDown = Math.max(0, (a.boxNextAt - System.currentTimeMillis()) / 1000);
        int status = a.boxOpened ? (a.boxRound >= TREASURE_ROUNDS ? 3 : 2) : (boxDone(a) == 3 ? 1 : 0);
        info.addProperty("round", a.boxRound);
        info.addProperty("roundRemain", TREASURE_ROUNDS - a.boxRound);
        info.addProperty("status", status);
        info.addProperty("coin", TREASURE_COIN);
        info.addProperty("countDown", status == 2 ? countDown : 0);
        JsonArray list = new JsonArray();
        for (int slot = 0; slot < 3; slot++) {
            JsonObject t = task(a, TREASURE_TASKS.get(TREASURE_SLOTS[slot][a.boxPick[slot]]));
            list.add(t);
        }
        JsonObject o = new JsonObject();
        o.add("info", info);
        o.add("taskList", list);
        return o;
    }

    /** POST user/treasure_box/open: pays the box once its three tasks are done. */
    synchronized JsonObject openBox() throws Refused {
        Account a = me();
        if (a.boxOpened) {
            throw new Refused(6001, "宝箱已开启，请等待下一轮");
        }
        if (boxDone(a) < 3) {
            throw new Refused(6002, "完成3个任务才能开启宝箱哦~");
        }
        a.boxOpened = true;
        a.boxNextAt = System.currentTimeMillis() + TREASURE_WAIT_SECONDS * 1000L;
        pay(a, TREASURE_COIN);
        return coinAdd(TREASURE_COIN, TREASURE_COIN);
    }

    /** POST user/treasure_box/change: the slots not done yet show other tasks. */
    synchronized JsonObject changeBox() throws Refused {
        Account a = me();
        if (a.boxOpened) {
            throw new Refused(6001, "宝箱已开启，请等待下一轮");
        }
        for (int slot = 0; slot < 3; slot++) {
            if (status(a, TREASURE_SLOTS[slot][a.boxPick[slot]]) < 4) {
                a.boxPick[slot] = (a.boxPick[slot] + 1) % TREASURE_SLOTS[slot].length;
            }
        }
        return treasureBox();
    }

    /** POST user/treasure_box/new_round: after an opened box's countdown, a new round with new tasks. */
    synchronized JsonObject newRound() throws Refused {
        Account a = me();
        if (!a.boxOpened) {
            throw new Refused(6003, "本轮宝箱还未开启");
        }
        if (a.boxRound >= TREASURE_ROUNDS) {
            throw new Refused(6004, "今天的宝箱已经开完了");
        }
        if (System.currentTimeMillis() < a.boxNextAt) {
            throw new Refused(6005, "下一轮宝箱还未开始");
        }
        a.boxRound++;
        a.boxOpened = false;
        a.boxNextAt = 0;
        newBoxTasks(a);
        return treasureBox();
    }

    // ---- timer task ----

    private JsonObject timerModel(Account a) {
        JsonObject m = new JsonObject();
        m.addProperty("taskId", TIMER_TASK_ID);
        m.addProperty("subTaskId", String.valueOf(a.timerRounds + 1));
        m.addProperty("taskType", 1);
        m.addProperty("duration", TIMER_SECONDS);
        m.addProperty("rewardTarget", TIMER_COIN);
        m.addProperty("amountTxt", "+" + TIMER_COIN + "金币");
        m.addProperty("doingTarget", "看视频" + TIMER_SECONDS + "秒领" + TIMER_COIN + "金币");
        return m;
    }

    /** POST user/timer_task/get: the current timer task and today's progress. */
    synchronized JsonObject timerTask() throws Refused {
        Account a = me();
        if (a.timerRounds >= TIMER_ROUNDS) {
            throw new Refused(7001, "今日计时奖励已领完");
        }
        if (a.timerKey == null) {
            a.timerKey = UUID.randomUUID().toString().replace("-", "");
        }
        JsonObject o = new JsonObject();
        o.addProperty("taskKey", a.timerKey);
        o.add("taskModel", timerModel(a));
        JsonObject progress = new JsonObject();
        progress.addProperty("process", a.timerRounds);
        progress.addProperty("end", TIMER_ROUNDS);
        o.add("taskProgress", progress);
        return o;
    }

    /** POST user/timer_task/complete: pays the task of the given key once; the next one follows. */
    synchronized JsonObject completeTimer(String taskKey) throws Refused {
        Account a = me();
        if (a.timerKey == null || !a.timerKey.equals(taskKey)) {
            throw new Refused(7002, "计时任务已失效");
        }
        pay(a, TIMER_COIN);
        a.timerRounds++;
        a.timerKey = a.timerRounds < TIMER_ROUNDS ? UUID.randomUUID().toString().replace("-", "") : null;
        JsonObject o = new JsonObject();
        o.addProperty("coin", TIMER_COIN);
        o.addProperty("extraCoin", TIMER_COIN);
        o.addProperty("extraCoinTxt", "看视频金币翻倍");
        if (a.timerKey != null) {
            o.add("taskModel", timerModel(a));
        }
        return o;
    }

    // ---- withdraw ----

    /** A withdraw sku: id, yuan, coins; or an exchange item when actId > 0. */
    private static JsonObject sku(int skuId, int actId, String name, String cash, int coins, String note) {
        JsonObject o = new JsonObject();
        o.addProperty("skuId", skuId);
        o.addProperty("actId", actId);
        o.addProperty("name", name);
        o.addProperty("cash", cash);
        o.addProperty("coins", coins);
        o.addProperty("priceCoins", coins);
        o.addProperty("actPrice", Float.parseFloat(cash));
        o.addProperty("originalPrice", Float.parseFloat(cash));
        o.addProperty("note", note);
        o.addProperty("rules", "1. 每日限提现1次；\n2. 提现将在1-3个工作日内到账。");
        o.addProperty("isShow", 1);
        o.addProperty("expired", 0);
        o.addProperty("exchange", actId > 0 ? 1 : 0);
        o.addProperty("actGoods", actId > 0);
        o.addProperty("withdrawQualify", true);
        o.addProperty("viewQualify", true);
        o.addProperty("normal", actId == 0);
        return o;
    }

    static JsonArray skus() {
        JsonArray arr = new JsonArray();
        arr.add(sku(1, 0, "0.3元", "0.3", 3000, "新人专享"));
        arr.add(sku(2, 0, "1元", "1", 10000, ""));
        arr.add(sku(3, 0, "5元", "5", 50000, ""));
        arr.add(sku(4, 0, "20元", "20", 200000, ""));
        arr.add(sku(5, 0, "50元", "50", 500000, ""));
        return arr;
    }

    static JsonArray activityItems() {
        JsonArray arr = new JsonArray();
        arr.add(sku(101, 101, "5元话费", "5", 60000, "充值到绑定手机号"));
        arr.add(sku(102, 102, "10元视频会员月卡", "10", 120000, "兑换码将以短信发送"));
        return arr;
    }

    private static JsonObject findSku(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    synchronized JsonObject bindInfo() {
        Account a = me();
        JsonObject o = new JsonObject();
        o.addProperty("coins", a.coins);
        o.addProperty("coinsRmb", a.coins / 10000f);
        o.addProperty("isBindTel", a.phone != null ? 1 : 0);
        o.addProperty("isBindWx", a.openId != null ? 1 : 0);
        if (a.openId != null) {
            o.addProperty("wxNickname", a.name);
        }
        return o;
    }

    private Account payer(int coins) throws Refused {
        Account a = me();
        if (a.guest) {
            throw new Refused(8001, "请先登录");
        }
        if (a.phone == null && a.openId == null) {
            throw new Refused(8002, "请先绑定手机号或微信");
        }
        if (a.coins < coins) {
            throw new Refused(8003, "金币不足");
        }
        return a;
    }

    /** POST withdraw/submit: within the balance, bound accounts only. */
    synchronized JsonObject withdraw(String skuId) throws Refused {
        JsonObject sku = skuId == null ? null : findSku(skus(), "skuId", skuId);
        if (sku == null) {
            throw new Refused(8004, "提现金额不存在");
        }
        int coins = sku.get("coins").getAsInt();
        Account a = payer(coins);
        a.coins -= coins;
        a.orders++;
        JsonObject o = new JsonObject();
        o.addProperty("orderId", "W" + a.memberId + String.format("%04d", a.orders));
        o.addProperty("message", "提现" + sku.get("cash").getAsString() + "元申请已提交，预计1-3个工作日到账");
        return o;
    }

    /** POST withdraw/exchange: an activity item for its coins. */
    synchronized void exchange(String actId) throws Refused {
        JsonObject item = actId == null ? null : findSku(activityItems(), "actId", actId);
        if (item == null) {
            throw new Refused(8005, "兑换商品不存在");
        }
        int coins = item.get("priceCoins").getAsInt();
        Account a = payer(coins);
        a.coins -= coins;
        a.orders++;
    }
}
