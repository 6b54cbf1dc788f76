// Stand-in for the member betting site (company type 2, the site LotteryBetApi talks to), used by
// the tests and by the README's start command. The real site can't be had; this one keeps real
// state (members, sessions, periods, bets, shortfalls, logs) and computes every answer from it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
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
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP site on localhost. Start with {@link #start()}, add members, then point an
 * account's company address at {@link #url()}. {@link #login} does the WebView's part and returns
 * the cookie text ("PHPSESSID=...") that the app stores as the account cookie.
 */
public final class StandInSite implements Closeable {
    public static final String COOKIE = "PHPSESSID";
    static final int DETAIL_PAGE = 100, PRINT_PAGE = 500, LOG_PAGE = 20, DRAW_PAGE = 20;
    /** Pattern classes in the order the app checks them; digits become 口. */
    static final String[] PATTERN_CODES = {"102", "101", "100", "99", "98", "97", "106", "105", "104", "103"};
    static final String[] PATTERNS = {"口口XX", "口X口X", "口XX口", "X口X口", "X口口X", "XX口口", "口口口X", "口口X口", "口X口口", "X口口口"};

    /** Length of a period; the next period closes this long after a draw. */
    public long periodSeconds = 3600;
    /** A bet can be cancelled this long after it was placed, while its period is open. */
    public long cancelSeconds = 300;
    /** Draw by itself one minute after close (keeps a long-running instance going). */
    public boolean autoDraw = true;

    private final HttpServer server;
    private final ExecutorService pool;
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, Member> sessions = new HashMap<>();
    private final List<Period> periods = new ArrayList<>(); // oldest first; the last one is current
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Random random = new Random(7);
    private long nextBetId = 1001, nextShortId = 1;

    // ---------------------------------------------------------------- state

    public static final class ClassSetting {
        public final int id;
        public final String name, pattern; // pattern only for the codes 97..106
        public String min = "1";           // "l": a "." in it allows decimal stakes
        public double max = 5000;          // "o": one-bet limit
        public double oddsMax, oddsMin, oddsStep, rebateMax, rebate; // fb, fs, fj, hb, s
        public double itemLimit;           // per number and period; 0 = no limit

        ClassSetting(int id, String name, String pattern, double oddsMax, double oddsMin, double oddsStep, double rebateMax) {
            this.id = id; this.name = name; this.pattern = pattern;
            this.oddsMax = oddsMax; this.oddsMin = oddsMin; this.oddsStep = oddsStep; this.rebateMax = rebateMax;
        }

        /** The rebate step per odds step: 0.001, as the app's 资料 page pairs them; MemberSite counts in thousandths. */
        public double rebateStep = 0.001;

        /**
         * Current odds ("sf"), paired with the rebate as the app's 资料 page pairs them: entry i has
         * rebate hb − rebateStep·i and odds fs + fj·i. A rebate below the page's last entry gets the top odds.
         */
        public double odds() {
            long last = (long) ((oddsMax - oddsMin) / oddsStep + 1e-9);
            return round(oddsMin + oddsStep * Math.max(0, Math.min(last, Math.round((rebateMax - rebate) / rebateStep))));
        }
    }

    public static final class Member {
        public final String name;
        public String password;
        public double credit;
        public int oddsType;
        /** In the order the member page lists them; ids 1 and 4 are group rows the app skips. */
        public final LinkedHashMap<Integer, ClassSetting> classes = defaultClasses();
        public final List<Bet> bets = new ArrayList<>();
        public final List<Shortfall> shortfalls = new ArrayList<>();
        public final List<LogEntry> logs = new ArrayList<>();
        public int slip = 1; // current print slip; soonprintstat and a draw start a new one

        Member(String name, String password, double credit) { this.name = name; this.password = password; this.credit = credit; }
    }

    public static final class Bet {
        public final long id, time;
        public final String period, number;
        public final int classId, slip;
        public final boolean sizixian, quick;
        public final double stake, odds, rebate;
        public boolean cancelled, printed;
        public double win;

        Bet(long id, String period, String number, int classId, boolean sizixian, boolean quick, double stake, double odds, double rebate, int slip) {
            this.id = id; this.time = System.currentTimeMillis(); this.period = period; this.number = number; this.classId = classId;
            this.sizixian = sizixian; this.quick = quick; this.stake = stake; this.odds = odds; this.rebate = rebate; this.slip = slip;
        }
    }

    /** A stake (or part of it) refused because the number's limit was reached. */
    public static final class Shortfall {
        public final long id;
        public final String period, number;
        public final boolean sizixian;
        public final double money;
        public boolean deleted;

        Shortfall(long id, String period, String number, boolean sizixian, double money) {
            this.id = id; this.period = period; this.number = number; this.sizixian = sizixian; this.money = money;
        }
    }

    public static final class LogEntry {
        public final int count;
        public final double money;
        public final String text;
        public final long time = System.currentTimeMillis();

        LogEntry(int count, double money, String text) { this.count = count; this.money = money; this.text = text; }
    }

    public static final class Period {
        public final String no;
        public long closeAt, drawnAt; // epoch ms
        public int[] balls;           // seven digits once drawn

        Period(String no, long closeAt) { this.no = no; this.closeAt = closeAt; }

        public boolean isOpen() { return balls == null && System.currentTimeMillis() < closeAt; }
    }

    static LinkedHashMap<Integer, ClassSetting> defaultClasses() {
        LinkedHashMap<Integer, ClassSetting> m = new LinkedHashMap<>();
        m.put(1, new ClassSetting(1, "二字定", null, 99, 90, 1, 9));
        for (int i = 0; i < 10; i++) {
            if (i == 6) m.put(4, new ClassSetting(4, "三字定", null, 990, 900, 10, 9));
            int id = Integer.parseInt(PATTERN_CODES[i]);
            m.put(id, i < 6 ? new ClassSetting(id, "二字定" + PATTERNS[i], PATTERNS[i], 99, 90, 1, 9)
                    : new ClassSetting(id, "三字定" + PATTERNS[i], PATTERNS[i], 990, 900, 10, 9));
        }
        m.put(5, new ClassSetting(5, "四字定", null, 9900, 9000, 100, 9));
        m.put(6, new ClassSetting(6, "二字现", null, 49, 45, 0.5, 8));
        m.put(7, new ClassSetting(7, "三字现", null, 165, 150, 2, 7.5));
        m.put(107, new ClassSetting(107, "四字现", null, 412, 375, 4, 9));
        return m;
    }

    // ---------------------------------------------------------------- API for tests and main

    private StandInSite(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "standin-site"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        long now = System.currentTimeMillis();
        String year = new SimpleDateFormat("yyyy").format(new Date(now));
        for (int i = 1; i <= 3; i++) {
            Period p = new Period(year + String.format("%03d", i), now - (4 - i) * periodSeconds * 1000);
            p.balls = randomBalls();
            p.drawnAt = p.closeAt + 60_000;
            periods.add(p);
        }
        periods.add(new Period(year + "004", now + periodSeconds * 1000));
    }

    /** Starts on a free port of localhost. */
    public static StandInSite start() throws IOException { return start(0); }

    public static StandInSite start(int port) throws IOException {
        StandInSite site = new StandInSite(port);
        site.server.start();
        return site;
    }

    /** "http://localhost:PORT" (never 127.0.0.1: the app rewrites 2s in the first host label). */
    public String url() { return "http://localhost:" + server.getAddress().getPort(); }

    public synchronized Member addMember(String name, String password, double credit) {
        Member m = new Member(name, password, credit);
        members.put(name, m);
        return m;
    }

    public synchronized Member member(String name) { return members.get(name); }

    /** Logs in as the WebView would; returns the cookie text "PHPSESSID=..." or null on a wrong name/password. */
    public synchronized String login(String name, String password) {
        Member m = members.get(name);
        if (m == null || !m.password.equals(password)) return null;
        return COOKIE + "=" + newSession(m);
    }

    public synchronized boolean isLoggedIn(String cookie) { return sessions.containsKey(sessionId(cookie)); }

    public synchronized List<Bet> bets(String member) { return new ArrayList<>(members.get(member).bets); }

    public synchronized List<Shortfall> shortfalls(String member) { return new ArrayList<>(members.get(member).shortfalls); }

    public synchronized List<LogEntry> logs(String member) { return new ArrayList<>(members.get(member).logs); }

    public synchronized Period current() { return periods.get(periods.size() - 1); }

    public synchronized List<Period> periods() { return new ArrayList<>(periods); }

    /** Every request seen, as "METHOD /path?query", oldest first. */
    public List<String> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

    /** Closes betting on the current period now. */
    public synchronized void closeBetting() { current().closeAt = System.currentTimeMillis() - 1; }

    /** Draws the current period (seven digits; none given = random), settles its bets and opens the next period. */
    public synchronized Period draw(int... balls) {
        Period p = current();
        p.balls = balls.length == 7 ? balls.clone() : randomBalls();
        p.drawnAt = System.currentTimeMillis();
        p.closeAt = Math.min(p.closeAt, p.drawnAt);
        for (Member m : members.values()) {
            for (Bet b : m.bets) if (b.period.equals(p.no) && !b.cancelled) b.win = wins(b, p.balls) ? round(b.stake * b.odds) : 0;
            m.slip++;
        }
        periods.add(new Period(String.valueOf(Long.parseLong(p.no) + 1), p.drawnAt + periodSeconds * 1000));
        return p;
    }

    @Override
    public void close() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Start command: java standin.StandInSite [port [member [password [credit]]]] */
    public static void main(String[] args) throws IOException {
        StandInSite site = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        String name = args.length > 1 ? args[1] : "demo", password = args.length > 2 ? args[2] : "demo123";
        site.addMember(name, password, args.length > 3 ? Double.parseDouble(args[3]) : 100000);
        System.out.println("Stand-in betting site on " + site.url() + " (member " + name + " / " + password + "); Ctrl-C stops it.");
    }

    // ---------------------------------------------------------------- HTTP

    static final class Reply {
        final int code;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    static Reply json(JSONObject o) { return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8)); }

    static Reply html(String s) { return new Reply(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }

    static Reply notFound() { return new Reply(404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8)); }

    static Reply redirect(String location) {
        Reply r = new Reply(302, "text/plain; charset=utf-8", new byte[0]);
        r.headers.put("Location", location);
        return r;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String method = ex.getRequestMethod();
            requests.add(method + " " + ex.getRequestURI());
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            if (method.equals("POST")) params.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            String sid = sessionId(ex.getRequestHeaders().getFirst("Cookie"));
            synchronized (this) {
                tick();
                r = route(method, ex.getRequestURI().getPath(), params, sid);
            }
        } catch (Exception e) {
            r = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, String> h : r.headers.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(r.body); }
    }

    private Reply route(String method, String path, Map<String, String> p, String sid) {
        String action = p.getOrDefault("action", "");
        switch (path) {
            case "/":
            case "/index.php":
                return html(SitePages.loginPage(null));
            case "/applogin.php":
                if ("domain".equals(p.get("appaction"))) return json(o("qh", 0, "m", new JSONArray().put(url())));
                if ("login".equals(p.get("appaction"))) return doLogin(p);
                return json(err(1, "未知操作"));
            case "/appnews.php":
            case "/appindex.php":
            case "/appindexajax.php":
            case "/DrawNo/GetDrawNoTable":
            case "/Member/GetSnapshotPdf":
                break;
            default: // also /Member/MobileSettingVerify and /challenge: this is a type-2 site
                return notFound();
        }
        Member m = sessions.get(sid);
        if (m == null) {
            if (action.equals("sinfo")) return redirect("/?bmwid=1");
            JSONObject e = err(9998, "登录已失效，请重新登录");
            if (path.startsWith("/DrawNo") || path.startsWith("/Member")) add(e, "Status", 9998, "Message", e.optString("m"));
            return json(e);
        }
        if (path.equals("/DrawNo/GetDrawNoTable")) return json(drawTable(p));
        if (path.equals("/Member/GetSnapshotPdf")) return new Reply(200, "application/pdf", SitePages.snapshotPdf(m, current(), printed(m)));
        if (path.equals("/appnews.php")) return action.equals("news") ? json(news()) : json(err(1, "未知操作"));
        if (path.equals("/appindexajax.php")) return action.equals("printrefresh") ? json(printRefresh(m, p)) : json(err(1, "未知操作"));
        switch (action) {
            case "sinfo": return html(SitePages.infoPage(m, current(), used(m)));
            case "soonorder": return json(soonOrder(m));
            case "chacknumbermoney": return json(numberMoney(m, p));
            case "soonsend": return json(soonSend(m, p));
            case "soonselectnumber": return json(selectNumber(m, p));
            case "detail": return json(detail(m, p));
            case "memberprintstat": return json(markPrinted(m, p));
            case "soonprintstat": m.slip++; return json(ok());
            case "ordertuima": return json(cancel(m, p));
            case "stopnumberrefresh": return json(stopNumbers(m, p));
            case "stopnumberdel": return json(deleteStopNumbers(m, p));
            case "numberaward": return json(numberAward());
            case "member": return json(method.equals("POST") && "1".equals(p.get("editmember")) ? editMember(m, p) : memberInfo(m));
            case "pass": return json(changePassword(m, p));
            case "logs": return json(logPage(m, p));
            case "bill": return json(bill(m));
            case "logout":
                sessions.remove(sid);
                m.logs.add(new LogEntry(0, 0, "退出登录"));
                return json(ok("m", "登出成功"));
            default: return json(err(1, "未知操作: " + action));
        }
    }

    // ---------------------------------------------------------------- login

    private Reply doLogin(Map<String, String> p) {
        Member m = members.get(p.getOrDefault("admin_username", ""));
        boolean ajax = "1".equals(p.get("ajax"));
        if (m == null || !m.password.equals(p.get("admin_password"))) {
            return ajax ? json(err(1, "账号或密码错误")) : html(SitePages.loginPage("账号或密码错误"));
        }
        String sid = newSession(m);
        String target = url() + "/appindex.php?action=sinfo";
        Reply r = ajax ? json(ok("url", target)) : redirect(target);
        r.headers.put("Set-Cookie", COOKIE + "=" + sid + "; Path=/; HttpOnly");
        return r;
    }

    private String newSession(Member m) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, m);
        m.logs.add(new LogEntry(0, 0, "登录"));
        return sid;
    }

    static String sessionId(String cookieHeader) {
        if (cookieHeader == null) return null;
        for (String part : cookieHeader.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(COOKIE)) return kv[1];
        }
        return null;
    }

    // ---------------------------------------------------------------- periods and credit

    private void tick() {
        Period p = current();
        if (autoDraw && p.balls == null && System.currentTimeMillis() > p.closeAt + 60_000) draw();
    }

    private int[] randomBalls() {
        int[] b = new int[7];
        for (int i = 0; i < 7; i++) b[i] = random.nextInt(10);
        return b;
    }

    /** 定 bets match each digit at its place (X = any); 现 bets match the digits among the first four balls in any order. */
    static boolean wins(Bet b, int[] balls) {
        if (b.sizixian) {
            List<Integer> left = new ArrayList<>();
            for (int i = 0; i < 4; i++) left.add(balls[i]);
            for (char c : b.number.toCharArray()) if (!left.remove(Integer.valueOf(c - '0'))) return false;
            return true;
        }
        for (int i = 0; i < 4; i++) {
            char c = b.number.charAt(i);
            if (c != 'X' && c - '0' != balls[i]) return false;
        }
        return true;
    }

    /** The class a number falls in, as the app picks it; -1 if none. */
    static int classOf(String n, boolean sizixian) {
        if (n == null || !n.matches("[0-9X]{2,4}")) return -1;
        boolean hasX = n.contains("X");
        if (sizixian) return hasX ? -1 : n.length() == 4 ? 107 : n.length() == 3 ? 7 : 6;
        if (n.length() != 4) return -1;
        if (!hasX) return 5;
        String pattern = n.replaceAll("[0-9]", "口");
        for (int i = 0; i < PATTERNS.length; i++) if (PATTERNS[i].equals(pattern)) return Integer.parseInt(PATTERN_CODES[i]);
        return -1;
    }

    /** Stake used in the current period (bets not cancelled). */
    private double used(Member m) {
        double sum = 0;
        for (Bet b : m.bets) if (!b.cancelled && b.period.equals(current().no)) sum += b.stake;
        return round(sum);
    }

    private double remaining(Member m) { return round(m.credit - used(m)); }

    private boolean canCancel(Bet b) {
        return !b.cancelled && b.period.equals(current().no) && current().isOpen()
                && System.currentTimeMillis() - b.time <= cancelSeconds * 1000;
    }

    private List<Bet> printed(Member m) {
        List<Bet> list = new ArrayList<>();
        for (Bet b : m.bets) if (b.printed && !b.cancelled && b.period.equals(current().no)) list.add(b);
        return list;
    }

    // ---------------------------------------------------------------- betting

    static String stakeError(ClassSetting c, String money) {
        double v;
        try { v = Double.parseDouble(money); } catch (RuntimeException e) { return "下注金額錯誤!"; }
        if (!(v > 0)) return "下注金額錯誤!";
        if (v < Double.parseDouble(c.min)) return "下注金额不能低于" + fmt(Double.parseDouble(c.min)) + "!";
        if (v > c.max) return "不能超出单注上限" + fmt(c.max) + "!";
        if (!c.min.contains(".") && money.contains(".")) return "金额不能带小数点!";
        return null;
    }

    /** Checks every entry {number, money, sizixian "1"/"0"} first, then places them all (or answers the first fault). */
    private JSONObject place(Member m, List<String[]> entries, boolean quick, String logText) {
        Period period = current();
        if (!period.isOpen()) return err(1, "已封盘，不能下注!");
        if (entries.isEmpty()) return err(1, "请至少选择一个号码!");
        double total = 0;
        for (String[] e : entries) {
            int cid = classOf(e[0], "1".equals(e[2]));
            if (cid < 0) return err(1, "号码错误: " + e[0]);
            String error = stakeError(m.classes.get(cid), e[1]);
            if (error != null) return err(1, error);
            total += Double.parseDouble(e[1]);
        }
        if (total > remaining(m)) return err(1, "会员信用余额不足!");
        int placed = 0, short_ = 0;
        double money = 0;
        for (String[] e : entries) {
            boolean sz = "1".equals(e[2]);
            ClassSetting c = m.classes.get(classOf(e[0], sz));
            double stake = Double.parseDouble(e[1]), take = stake;
            if (c.itemLimit > 0) {
                double onNumber = 0;
                for (Bet b : m.bets) if (!b.cancelled && b.period.equals(period.no) && b.number.equals(e[0]) && b.sizixian == sz) onNumber += b.stake;
                take = Math.max(0, Math.min(stake, round(c.itemLimit - onNumber)));
            }
            if (take > 0) {
                m.bets.add(new Bet(nextBetId++, period.no, e[0], c.id, sz, quick, take, c.odds(), round(take * c.rebate / 100), m.slip));
                placed++;
                money += take;
            }
            if (stake > take) {
                m.shortfalls.add(new Shortfall(nextShortId++, period.no, e[0], sz, round(stake - take)));
                short_++;
            }
        }
        m.logs.add(new LogEntry(placed, round(money), logText + (short_ > 0 ? "（" + short_ + "笔超出号码限额）" : "")));
        return ok("m", "下注成功", "count", placed, "short", short_);
    }

    private JSONObject soonSend(Member m, Map<String, String> p) {
        List<String[]> entries = new ArrayList<>();
        for (String part : p.getOrDefault("post_number", "").split("\\|")) {
            if (part.isEmpty()) continue;
            String[] f = part.split(",", -1);
            if (f.length != 3) return err(1, "下注资料错误");
            entries.add(f);
        }
        return place(m, entries, true, "快打下注 " + p.getOrDefault("post_number", ""));
    }

    private JSONObject selectNumber(Member m, Map<String, String> p) {
        String periodNo = p.get("period_no");
        if (periodNo != null && !periodNo.isEmpty() && !periodNo.equals("null") && !periodNo.equals(current().no)) return err(1, "期号已变更，请重新下注");
        String money = p.getOrDefault("post_money", ""), sz = "1".equals(p.get("sizixian")) ? "1" : "0";
        List<String[]> entries = new ArrayList<>();
        for (String n : p.getOrDefault("post_number_money", "").split(",")) if (!n.isEmpty()) entries.add(new String[]{n, money, sz});
        String logs = p.getOrDefault("selectlogs", "");
        return place(m, entries, false, "选号下注 " + (logs.isEmpty() ? entries.size() + "笔" : logs));
    }

    private JSONObject soonOrder(Member m) {
        JSONObject classList = new JSONObject();
        for (ClassSetting c : m.classes.values()) {
            if (c.id == 1 || c.id == 4) continue;
            add(classList, String.valueOf(c.id), o("n", c.pattern != null ? c.pattern : c.name, "l", c.min, "o", fmt(c.max)));
        }
        List<Bet> quick = new ArrayList<>();
        for (Bet b : m.bets) if (b.quick && b.period.equals(current().no)) quick.add(b);
        JSONArray w = new JSONArray();
        for (Bet b : quick.subList(Math.max(0, quick.size() - 10), quick.size())) {
            w.put(o("number", b.number, "frank", fmt(b.odds), "money", fmt(b.stake), "id", String.valueOf(b.id), "stattuima", b.cancelled ? "1" : "0", "classid", b.classId, "tuima", canCancel(b) || b.cancelled ? 0 : 1));
        }
        return ok("issueno_now", current().no, "classList", classList, "w", w);
    }

    private JSONObject numberMoney(Member m, Map<String, String> p) {
        int cid = classOf(p.get("post_number"), "1".equals(p.get("sizixian")));
        if (cid < 0) return err(1, "号码错误");
        return ok("w", new JSONArray().put(o("money", remaining(m), "frank", m.classes.get(cid).odds(), "kexia", 1)));
    }

    private JSONObject cancel(Member m, Map<String, String> p) {
        List<Bet> list = new ArrayList<>();
        for (String id : p.getOrDefault("tuimaid", "").split("\\|")) {
            Bet b = find(m, id);
            if (b == null) return err(1, "注单不存在: " + id);
            if (b.cancelled) return err(1, "注单已退码: " + id);
            if (!canCancel(b)) return err(1, "注单不能退码: " + id);
            list.add(b);
        }
        double money = 0;
        for (Bet b : list) { b.cancelled = true; money += b.stake; }
        m.logs.add(new LogEntry(list.size(), round(money), "退码 " + p.get("tuimaid")));
        return ok("m", "退码成功", "count", list.size());
    }

    private static Bet find(Member m, String id) {
        for (Bet b : m.bets) if (String.valueOf(b.id).equals(id)) return b;
        return null;
    }

    // ---------------------------------------------------------------- lists

    private JSONObject detail(Member m, Map<String, String> p) {
        String issue = p.getOrDefault("s_issueno", "").trim();
        if (issue.isEmpty() || issue.equals("null")) issue = current().no;
        boolean award = "award".equals(p.get("doaction"));
        List<Bet> rows = new ArrayList<>();
        double money = 0, won = 0;
        for (int i = m.bets.size() - 1; i >= 0; i--) {
            Bet b = m.bets.get(i);
            if (!b.period.equals(issue) || (award && b.win <= 0)) continue;
            rows.add(b);
            if (!b.cancelled) money += b.stake;
            won += b.win;
        }
        int pages = Math.max(1, (rows.size() + DETAIL_PAGE - 1) / DETAIL_PAGE), page = Math.max(1, intOf(p.get("page"), 1));
        JSONArray items = new JSONArray();
        for (Bet b : slice(rows, page, DETAIL_PAGE)) {
            items.put(o("id", String.valueOf(b.id), "n", b.number, "m", fmt(b.stake), "f", fmt(b.odds), "am", fmt(b.win), "st", b.cancelled ? "1" : "0", "sz", b.sizixian ? 1 : 0, "sm", canCancel(b) ? 0 : 1, "dt", time("MM-dd HH:mm:ss", b.time)));
        }
        return ok("allpage", pages, "pages", page, "allmoney", fmt(money), "allawrdmoney", fmt(won), "detailitem", items);
    }

    private JSONObject printRefresh(Member m, Map<String, String> p) {
        List<Bet> slip = new ArrayList<>();
        for (Bet b : m.bets) if (b.slip == m.slip && !b.cancelled && b.period.equals(current().no)) slip.add(b);
        int pages = Math.max(1, (slip.size() + PRINT_PAGE - 1) / PRINT_PAGE), page = intOf(p.get("iCurrPage"), 0);
        JSONArray j = new JSONArray();
        for (Bet b : slice(slip, page <= 0 ? pages : page, PRINT_PAGE)) {
            j.put(o("classid", b.classId, "number", b.number, "frank", fmt(b.odds), "money", fmt(b.stake), "id", String.valueOf(b.id)));
        }
        JSONObject item = o("d", time("yyyy-MM-dd HH:mm", slip.isEmpty() ? System.currentTimeMillis() : slip.get(0).time), "u", m.name, "o", String.format("%04d", m.slip), "i", current().no, "n", new JSONArray().put(slip.size()), "j", j);
        return ok("credits_use", used(m), "credits_remaining", remaining(m), "printitem", item);
    }

    private JSONObject markPrinted(Member m, Map<String, String> p) {
        int n = 0;
        for (String id : p.getOrDefault("strid", "").split(",")) {
            Bet b = find(m, id);
            if (b != null && !b.printed) { b.printed = true; n++; }
        }
        m.logs.add(new LogEntry(n, 0, "打印注单"));
        return ok("count", n);
    }

    private JSONObject stopNumbers(Member m, Map<String, String> p) {
        boolean deleted = "1".equals(p.get("delstat"));
        String issue = p.getOrDefault("s_issueon", "").trim();
        if (issue.isEmpty() || issue.equals("null")) issue = current().no;
        JSONArray items = new JSONArray();
        double money = 0;
        LinkedHashSet<String> menu = new LinkedHashSet<>();
        menu.add(current().no);
        for (int i = m.shortfalls.size() - 1; i >= 0; i--) {
            Shortfall s = m.shortfalls.get(i);
            menu.add(s.period);
            if (!s.period.equals(issue) || s.deleted != deleted) continue;
            items.put(o("id", String.valueOf(s.id), "number", s.number, "money", fmt(s.money), "statsizi", s.sizixian ? 1 : 0));
            money += s.money;
        }
        JSONObject group = o("allnum", items.length(), "issueno", issue, "allmoney", fmt(money), "stopnumberitem", items);
        return ok("stopnumber", new JSONArray().put(group), "issuemenu", new JSONArray(menu));
    }

    private JSONObject deleteStopNumbers(Member m, Map<String, String> p) {
        List<Shortfall> list = new ArrayList<>();
        for (String id : p.getOrDefault("delid", "").split("\\|")) {
            Shortfall found = null;
            for (Shortfall s : m.shortfalls) if (String.valueOf(s.id).equals(id) && !s.deleted) found = s;
            if (found == null) return err(1, "记录不存在: " + id);
            list.add(found);
        }
        for (Shortfall s : list) s.deleted = true;
        m.logs.add(new LogEntry(list.size(), 0, "删除缺额 " + p.get("delid")));
        return ok();
    }

    private JSONObject numberAward() {
        JSONArray items = new JSONArray();
        for (int i = periods.size() - 1; i >= 0 && items.length() < 30; i--) {
            Period p = periods.get(i);
            JSONObject row = o("is", p.no, "at", p.balls == null ? "--" : time("MM-dd HH:mm", p.drawnAt));
            if (p.balls != null) for (int k = 0; k < 7; k++) add(row, "n" + k, String.valueOf(p.balls[k]));
            items.put(row);
        }
        return ok("numberawarditem", items);
    }

    private JSONObject drawTable(Map<String, String> p) {
        List<Period> rows = new ArrayList<>(periods);
        Collections.reverse(rows);
        int pages = Math.max(1, (rows.size() + DRAW_PAGE - 1) / DRAW_PAGE), page = Math.min(pages, Math.max(1, intOf(p.get("pageindex"), 1)));
        String[] keys = {"thousand_no", "hundred_no", "ten_no", "one_no", "ball5"};
        JSONArray out = new JSONArray();
        for (Period x : slice(rows, page, DRAW_PAGE)) {
            JSONObject row = o("period_no", x.no, "draw_datetime", x.balls == null ? "" : time("yyyy-MM-dd HH:mm", x.drawnAt), "period_datetime", time("yyyy-MM-dd HH:mm:ss", x.closeAt), "is_deleted", 0, "enable_status", 1, "period_status", x.balls != null ? 3 : x.isOpen() ? 1 : 2);
            for (int k = 0; k < keys.length; k++) add(row, keys[k], x.balls == null ? "0" : String.valueOf(x.balls[k]));
            out.put(row);
        }
        return o("Status", 1, "Message", "", "Data", o("PageCount", pages, "PageIndex", page, "Rows", out));
    }

    private JSONObject news() {
        long now = System.currentTimeMillis() / 1000;
        Period p = current();
        return o("cg_time", now, "cg_endtime", p.isOpen() ? p.closeAt / 1000 : now, "cg_start", p.isOpen() ? 1 : 0);
    }

    private JSONObject memberInfo(Member m) {
        JSONArray items = new JSONArray(), fix = new JSONArray();
        for (ClassSetting c : m.classes.values()) {
            items.put(o("id", c.id, "n", c.name, "l", c.min, "o", fmt(c.max), "sf", c.odds(), "s", c.rebate));
            fix.put(o("hb", c.rebateMax, "fj", c.oddsStep, "fb", c.oddsMax, "fs", c.oddsMin));
        }
        return ok("isfpfrankhotzhuan", m.oddsType, "credits", m.credit, "memberitme", items, "mfix", fix);
    }

    /** strhuishui holds one rebate per member-page row, in order ("0" for the group rows 1 and 4). */
    private JSONObject editMember(Member m, Map<String, String> p) {
        String[] values = p.getOrDefault("strhuishui", "").split("\\|");
        if (values.length != m.classes.size()) return err(1, "回水资料错误");
        List<ClassSetting> list = new ArrayList<>(m.classes.values());
        double[] rebates = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            try { rebates[i] = Double.parseDouble(values[i]); } catch (RuntimeException e) { return err(1, "回水资料错误"); }
            ClassSetting c = list.get(i);
            if (c.id != 1 && c.id != 4 && (rebates[i] < 0 || rebates[i] > c.rebateMax)) return err(1, c.name + "回水不能超过" + fmt(c.rebateMax));
        }
        for (int i = 0; i < values.length; i++) if (list.get(i).id != 1 && list.get(i).id != 4) list.get(i).rebate = rebates[i];
        m.oddsType = intOf(p.get("isfpfrankhotzhuan"), m.oddsType);
        m.logs.add(new LogEntry(0, 0, "修改资料"));
        return ok("m", "修改成功");
    }

    private JSONObject changePassword(Member m, Map<String, String> p) {
        String next = p.getOrDefault("newpassword", "");
        if (!m.password.equals(p.get("oldpassword"))) return err(1, "原密码错误");
        if (next.length() < 6) return err(1, "新密码至少6位");
        if (!next.equals(p.get("newpassword2"))) return err(1, "两次输入的新密码不一致");
        m.password = next;
        m.logs.add(new LogEntry(0, 0, "修改密码"));
        return ok("m", "修改成功");
    }

    private JSONObject logPage(Member m, Map<String, String> p) {
        List<LogEntry> rows = new ArrayList<>(m.logs);
        Collections.reverse(rows);
        int pages = Math.max(1, (rows.size() + LOG_PAGE - 1) / LOG_PAGE), page = Math.max(1, intOf(p.get("page"), 1));
        JSONArray items = new JSONArray();
        for (LogEntry e : slice(rows, page, LOG_PAGE)) {
            items.put(o("bs", String.valueOf(e.count), "m", fmt(e.money), "str", e.text, "dt", time("MM-dd HH:mm:ss", e.time)));
        }
        return ok("allpage", pages, "pages", page, "logItems", items);
    }

    private JSONObject bill(Member m) {
        JSONArray items = new JSONArray();
        for (int i = periods.size() - 1; i >= 0; i--) {
            Period period = periods.get(i);
            double money = 0, won = 0, rebate = 0;
            int n = 0;
            for (Bet b : m.bets) {
                if (!b.period.equals(period.no) || b.cancelled) continue;
                money += b.stake; won += b.win; rebate += b.rebate; n++;
            }
            if (n == 0) continue;
            boolean settled = period.balls != null;
            items.put(o("i", period.no, "m", fmt(money), "am", settled ? fmt(won) : "--", "hs", round(rebate), "zyk", settled ? fmt(won + rebate - money) : "--"));
        }
        return ok("billitem", items);
    }

    // ---------------------------------------------------------------- helpers

    /** Puts key/value pairs (org.json's put throws a checked exception on Android). */
    static JSONObject add(JSONObject o, Object... kv) {
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static JSONObject o(Object... kv) { return add(new JSONObject(), kv); }

    static JSONObject ok(Object... kv) { return add(o("s", 200, "m", ""), kv); }

    static JSONObject err(int s, String m) { return o("s", s, "m", m); }

    static <T> List<T> slice(List<T> rows, int page, int size) {
        int from = Math.min(rows.size(), (page - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    static int intOf(String s, int fallback) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return fallback; }
    }

    static double round(double v) { return Math.round(v * 100) / 100.0; }

    static String fmt(double v) { return BigDecimal.valueOf(round(v)).stripTrailingZeros().toPlainString(); }

    static String time(String pattern, long ms) { return new SimpleDateFormat(pattern).format(new Date(ms)); }

    /** Query or form text to a map; a repeated key keeps its last value. */
    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
