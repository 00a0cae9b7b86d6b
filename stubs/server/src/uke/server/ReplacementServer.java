/*
 * ReplacementServer - a local, in-memory stand-in for the study-planner app's server, which does
 * not exist here. It is not the real service: it keeps users, tokens, plans (date ranges, excluded
 * days, priorities), per-day study time and status, day ratings and notes, shares, global settings,
 * discover activities and uploaded files in memory, computes every answer from what the app sent,
 * and forgets everything when it stops. Only the JDK is used (HttpServer, javax.imageio).
 *
 * Run:   java stubs/server/src/uke/server/ReplacementServer.java [port]     (default port 8686)
 * Tests: ReplacementServer s = ReplacementServer.start(0); ... s.port() ... s.stop();
 *
 * The app sends to http(s)://api.example/... and https://api.app.example/...; its client setting
 * `uke.server` redirects every request here with path and query kept, so routing uses the path
 * only. Every API answer is HTTP 200 with {"code":1,"msg":"ok","data":...} on success, code 0 and
 * a msg on a bad request, code -1 for a missing, wrong or ended user_id/user_token.
 * Dates are answered as yyyy-MM-dd; yyyyMMdd is accepted on input too.
 * The code is kept Java 8 compatible so it also builds at a low release level.
 */
package uke.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplacementServer {

    static { System.setProperty("java.awt.headless", "true"); }

    private static final String[] GRADES = {"", "大一", "大二", "大三", "大四", "研究生", "其他"};
    private static final Set<String> OPEN = new HashSet<String>(Arrays.asList(
            "user/login", "operation/get_global_settings", "operation/activity"));

    /** Thrown by handlers to answer {"code":code,"msg":msg}. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private static class User {
        int id, grade;
        String account, platform, nickname = "", avatar = "", sign = "", target = "", deviceId, channel;
    }

    private static class Plan {
        long id; int userId, priority, duration; String title, notifyTime = "";
        LocalDate start, end;
        TreeSet<LocalDate> excludes = new TreeSet<LocalDate>();
        TreeMap<LocalDate, int[]> execs = new TreeMap<LocalDate, int[]>(); // day -> {seconds, status}

        boolean inRange(LocalDate d) { return !d.isBefore(start) && !d.isAfter(end); }
        boolean activeOn(LocalDate d) { return inRange(d) && !excludes.contains(d); }
        int seconds(LocalDate d) { int[] e = execs.get(d); return e == null ? 0 : e[0]; }
        int status(LocalDate d) { int[] e = execs.get(d); return e == null ? 0 : e[1]; }
        int dateNum() {
            int n = 0;
            for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) if (!excludes.contains(d)) n++;
            return n;
        }
        List<String> excludeList() {
            List<String> l = new ArrayList<String>();
            for (LocalDate d : excludes) if (inRange(d)) l.add(d.toString());
            return l;
        }
    }

    private static class Note { int id; String tag, content; }

    private static class Day { int rate; LinkedHashMap<Integer, Note> notes = new LinkedHashMap<Integer, Note>(); }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final Map<String, Integer> tokens = new HashMap<String, Integer>();
    private final Map<Long, Plan> plans = new LinkedHashMap<Long, Plan>();
    private final Map<Integer, TreeMap<LocalDate, Day>> days = new HashMap<Integer, TreeMap<LocalDate, Day>>();
    private final List<int[]> shares = new ArrayList<int[]>(); // {user id, platform}
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    // Settings; a value starting with "/" is a path on this server, answered as http://<Host><path>.
    private final Map<String, String[]> slots = new LinkedHashMap<String, String[]>();
    private final List<Object[]> activities = new ArrayList<Object[]>(); // {title, expire, img, target}
    private String shareUrl = "/pages/share.html?", downloadQrcode = "/images/download_qrcode.png",
            punchCardPictures = "/images/punch_card.png";
    private int nextUser = 1, nextNote = 1;
    private long nextPlan = 1;

    private ReplacementServer(int port) throws IOException {
        // Bound to the loopback address only, so only this machine can reach it, unlike the remote
        // hosts the app sends to without the redirect setting.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "replacement-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        slots.put("open_screen_advertising", new String[]{"", ""});
        slots.put("interstitial", new String[]{"", ""});
        slots.put("homepage_operating_bit", new String[]{"", ""});
        addActivity("每日打卡挑战", false, "/pages/activity.html?id=1");
        addActivity("考研冲刺训练营", true, "/pages/activity.html?id=2");
    }

    // ---------------------------------------------------------------- public API

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static ReplacementServer start(int port) {
        try {
            ReplacementServer s = new ReplacementServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** Empty imgUrl means "no open-screen ad". A url starting with "/" is served by this server. */
    public synchronized void setOpenScreenAd(String imgUrl, String targetContent) { slot("open_screen_advertising", imgUrl, targetContent); }

    public synchronized void setInterstitial(String imgUrl, String targetContent) { slot("interstitial", imgUrl, targetContent); }

    public synchronized void setHomepageOperatingBit(String imgUrl, String targetContent) { slot("homepage_operating_bit", imgUrl, targetContent); }

    /** Adds a discover activity with an image served here; targetContent should contain "?". */
    public synchronized void addActivity(String title, boolean expire, String targetContent) {
        activities.add(new Object[]{title, expire, "/images/activity" + (activities.size() + 1) + ".png", targetContent});
    }

    public static void main(String[] args) {
        ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
        System.out.println("ReplacementServer listening on http://127.0.0.1:" + s.port());
    }

    private void slot(String name, String img, String target) {
        slots.put(name, new String[]{img == null ? "" : img, target == null ? "" : target});
    }

    // ---------------------------------------------------------------- dispatch

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host);
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/images/")) { sendImage(ex, path.substring(8)); return; }
            if (path.startsWith("/files/")) { sendFile(ex, path.substring(6)); return; }
            if (path.startsWith("/pages/")) { sendPage(ex, path, ex.getRequestURI().getRawQuery()); return; }
            Map<String, String> p = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            if (path.equals("/upload")) { sendJson(ex, 200, ok(upload(type, body, p, base))); return; }
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.contains("json") || text.startsWith("{")) parseJsonBody(text, p);
            else parseForm(text, p);
            String name = path.replaceAll("^/+|/+$", "");
            User user = OPEN.contains(name) ? null : auth(p);
            sendJson(ex, 200, ok(route(name, p, user, base)));
        } catch (Fail f) {
            sendJson(ex, 200, answer(f.code, f.getMessage(), null));
        } catch (Exception e) {
            sendJson(ex, 200, answer(0, "server error: " + e, null));
        } finally {
            ex.close();
        }
    }

    private Object route(String name, Map<String, String> p, User u, String base) {
        LocalDate today = LocalDate.now();
        switch (name) {
            case "user/login": return login(p);
            case "user/get_user_info": return userJson(u, p.get("user_token"));
            case "user/update_user_info": return updateUser(u, p);
            case "user/user_logout": tokens.remove(p.get("user_token")); return new LinkedHashMap<String, Object>();
            case "operation/get_global_settings": return settings(base);
            case "operation/activity": return activities(base);
            case "plan/create_plan":
            case "plan/save_plans": {
                Plan pl = new Plan();
                pl.userId = u.id;
                applyPlan(pl, p, true);
                pl.id = nextPlan++;
                plans.put(pl.id, pl);
                return planItem(pl, today);
            }
            case "plan/edit_plan": { Plan pl = plan(u, p); applyPlan(pl, p, false); return planItem(pl, today); }
            case "plan/del_plan": { Plan pl = plan(u, p); plans.remove(pl.id); return obj("task_id", String.valueOf(pl.id)); }
            case "plan/get_plans": return todayPlans(u, date(p, "date", today));
            case "plan/myplans": return myPlans(u, today);
            case "plan/submit_task": return submitTask(u, p, today);
            case "plan/punch_card": return punchCard(u, today);
            case "plan/get_records": return records(u, date(p, "date", today));
            case "plan/submit_note": return submitNote(u, p, today);
            case "plan/del_note": return delNote(u, p);
            case "plan/share": {
                int platform = p.containsKey("platform") ? (int) num(p.get("platform"), "platform") : 0;
                shares.add(new int[]{u.id, platform});
                int n = 0;
                for (int[] s : shares) if (s[0] == u.id) n++;
                return obj("platform", platform, "share_count", n);
            }
            case "plan/get_weekly_plan": {
                LocalDate first = date(p, "date", today);
                List<Object> week = new ArrayList<Object>();
                for (int i = 0; i < 7; i++) week.add(activePlans(u, first.plusDays(i)));
                return week;
            }
            case "plan/get_plan_info": return planInfo(plan(u, p), date(p, "date", today));
            case "plan/update_plan_status": {
                Plan pl = plan(u, p);
                LocalDate d = date(p, "date", today);
                long status = num(p.get("status"), "status");
                if (status != 0 && status != 1) throw new Fail(0, "status must be 0 or 1");
                exec(pl, d)[1] = (int) status;
                return planInfo(pl, d);
            }
            case "plan/del_plan_day": {
                Plan pl = plan(u, p);
                LocalDate d = date(p, "date", null);
                if (!pl.inRange(d)) throw new Fail(0, "date " + d + " is not in the plan");
                pl.excludes.add(d);
                return planInfo(pl, d);
            }
            default: throw new Fail(0, "unknown path /" + name);
        }
    }

    private User auth(Map<String, String> p) {
        String token = p.get("user_token"), id = p.get("user_id");
        Integer uid = token == null ? null : tokens.get(token);
        if (uid == null || id == null || !id.trim().equals(String.valueOf(uid)))
            throw new Fail(-1, "not logged in, or the token has ended");
        return users.get(uid);
    }

    // ---------------------------------------------------------------- users and settings

    private Object login(Map<String, String> p) {
        String account = p.get("account"), platform = blank(p.get("platform")) ? "" : p.get("platform");
        if (blank(account)) throw new Fail(0, "account missing");
        User u = null;
        for (User x : users.values()) if (x.account.equals(account) && x.platform.equals(platform)) u = x;
        if (u == null) {
            u = new User();
            u.id = nextUser++;
            u.account = account;
            u.platform = platform;
            users.put(u.id, u);
        }
        if (u.nickname.isEmpty() && !blank(p.get("nickname"))) u.nickname = p.get("nickname");
        if (u.avatar.isEmpty() && !blank(p.get("avatar"))) u.avatar = p.get("avatar");
        u.deviceId = p.get("device_id");
        u.channel = p.get("channel");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return userJson(u, token);
    }

    private Object updateUser(User u, Map<String, String> p) {
        int grade = u.grade;
        if (!blank(p.get("grade"))) {
            grade = (int) num(p.get("grade"), "grade");
            if (grade < 1 || grade > 6) throw new Fail(0, "grade must be 1..6");
        }
        u.grade = grade;
        if (p.containsKey("nickname")) u.nickname = p.get("nickname");
        if (p.containsKey("avatar")) u.avatar = p.get("avatar");
        if (p.containsKey("sign")) u.sign = p.get("sign");
        if (p.containsKey("target")) u.target = p.get("target");
        return userJson(u, p.get("user_token"));
    }

    private static Map<String, Object> userJson(User u, String token) {
        return obj("id", u.id, "user_token", token, "nickname", u.nickname, "avatar", u.avatar, "sign", u.sign,
                "target", u.target, "grade", u.grade, "grade_name", GRADES[u.grade]);
    }

    private Object settings(String base) {
        Map<String, Object> d = obj("download_qrcode", abs(base, downloadQrcode), "share_url", abs(base, shareUrl),
                "punch_card_pictures", abs(base, punchCardPictures));
        for (Map.Entry<String, String[]> e : slots.entrySet())
            d.put(e.getKey(), obj("img_url", abs(base, e.getValue()[0]), "target_content", abs(base, e.getValue()[1])));
        return d;
    }

    private Object activities(String base) {
        List<Object> l = new ArrayList<Object>();
        for (Object[] a : activities)
            l.add(obj("img_url", abs(base, (String) a[2]), "title", a[0], "expire", a[1], "target_content", abs(base, (String) a[3])));
        return l;
    }

    private static String abs(String base, String v) { return v == null ? "" : v.startsWith("/") ? base + v : v; }

    // ---------------------------------------------------------------- plans

    private Plan plan(User u, Map<String, String> p) {
        long id = num(p.get("task_id"), "task_id");
        Plan pl = plans.get(id);
        if (pl == null || pl.userId != u.id) throw new Fail(0, "no such plan: " + id);
        return pl;
    }

    /**
     * Create: title required, start_date defaults to today, end_date to start_date. Edit: a key
     * that is absent leaves the field unchanged; a key sent empty (or "null") clears priority,
     * notify_time, duration; del_date when present replaces the excluded days. Checked first,
     * then applied, so a refused edit changes nothing.
     */
    private void applyPlan(Plan pl, Map<String, String> p, boolean create) {
        String title = create ? "" : pl.title;
        if (create || p.containsKey("title")) {
            title = p.get("title") == null ? "" : p.get("title").trim();
            if (title.isEmpty()) throw new Fail(0, "title missing");
        }
        int priority = pl.priority, duration = pl.duration;
        if (p.containsKey("priority")) {
            priority = blank(p.get("priority")) ? 0 : (int) num(p.get("priority"), "priority");
            if (priority < 0 || priority > 4) throw new Fail(0, "priority must be 0..4");
        }
        if (p.containsKey("duration")) {
            duration = blank(p.get("duration")) ? 0 : (int) num(p.get("duration"), "duration");
            if (duration < 0) throw new Fail(0, "duration must not be negative");
        }
        String notify = pl.notifyTime;
        if (p.containsKey("notify_time")) {
            notify = blank(p.get("notify_time")) ? "" : p.get("notify_time").trim();
            Matcher m = Pattern.compile("(\\d{1,2}):(\\d{2})").matcher(notify);
            if (!notify.isEmpty()) {
                if (!m.matches() || Integer.parseInt(m.group(1)) > 23 || Integer.parseInt(m.group(2)) > 59)
                    throw new Fail(0, "notify_time must be HH:mm");
                notify = String.format("%02d:%s", Integer.parseInt(m.group(1)), m.group(2));
            }
        }
        LocalDate start = p.containsKey("start_date") ? date(p, "start_date", null) : create ? LocalDate.now() : pl.start;
        LocalDate end = p.containsKey("end_date") ? date(p, "end_date", null) : create ? start : pl.end;
        if (end.isBefore(start)) throw new Fail(0, "end_date is before start_date");
        TreeSet<LocalDate> excludes = pl.excludes;
        if (p.containsKey("del_date")) {
            excludes = new TreeSet<LocalDate>();
            Object list = blank(p.get("del_date")) ? new ArrayList<Object>() : new Json(p.get("del_date")).parse();
            if (!(list instanceof List)) throw new Fail(0, "del_date must be a JSON array");
            for (Object o : (List<?>) list) excludes.add(parseDate(String.valueOf(o), "del_date"));
        }
        pl.title = title; pl.priority = priority; pl.duration = duration; pl.notifyTime = notify;
        pl.start = start; pl.end = end; pl.excludes = excludes;
    }

    /** One plan as TodayPlansBean.TodayPlanDataBean reads it (id and duration as strings). */
    private static Map<String, Object> planItem(Plan pl, LocalDate d) {
        return obj("id", String.valueOf(pl.id), "title", pl.title, "status", pl.status(d),
                "start_date", pl.start.toString(), "end_date", pl.end.toString(), "excludes", pl.excludeList(),
                "duration", String.valueOf(pl.duration), "notify_time", pl.notifyTime,
                "priority", pl.priority, "date_num", pl.dateNum());
    }

    /** One plan on one day as PlanInfoBean.Data reads it (duration int, days = date_num). */
    private static Map<String, Object> planInfo(Plan pl, LocalDate d) {
        return obj("id", String.valueOf(pl.id), "title", pl.title, "status", pl.status(d),
                "exec_duration", pl.seconds(d), "duration", pl.duration, "days", pl.dateNum(),
                "notify_time", pl.notifyTime, "priority", pl.priority, "start_date", pl.start.toString(),
                "end_date", pl.end.toString(), "excludes", pl.excludeList(), "exec_date", d.toString());
    }

    private List<Plan> plansOf(User u) {
        List<Plan> l = new ArrayList<Plan>();
        for (Plan pl : plans.values()) if (pl.userId == u.id) l.add(pl);
        return l;
    }

    private List<Object> activePlans(User u, LocalDate d) {
        List<Object> l = new ArrayList<Object>();
        for (Plan pl : plansOf(u)) if (pl.activeOn(d)) l.add(planItem(pl, d));
        return l;
    }

    private Object todayPlans(User u, LocalDate d) {
        List<Object> task = activePlans(u, d);
        int finished = 0;
        for (Object o : task) if (Integer.valueOf(1).equals(((Map<?, ?>) o).get("status"))) finished++;
        LocalDate first = null;
        for (Plan pl : plansOf(u)) if (first == null || pl.start.isBefore(first)) first = pl.start;
        return obj("is_exist", !task.isEmpty(), "first_date", (first == null ? d : first).toString(),
                "task", task, "finish_num", finished, "total_num", task.size());
    }

    /**
     * Rule: a plan is finished when it has at least one planned day (range minus excludes) and
     * every planned day has status 1; all other plans are unfinished, whatever their end_date.
     * Each entry's status is 1 in the finish list and today's status in the unfinish list.
     */
    private Object myPlans(User u, LocalDate today) {
        List<Object> finish = new ArrayList<Object>(), unfinish = new ArrayList<Object>();
        for (Plan pl : plansOf(u)) {
            boolean done = pl.dateNum() > 0;
            for (LocalDate d = pl.start; done && !d.isAfter(pl.end); d = d.plusDays(1))
                if (!pl.excludes.contains(d) && pl.status(d) != 1) done = false;
            Map<String, Object> item = planItem(pl, today);
            if (done) item.put("status", 1);
            (done ? finish : unfinish).add(item);
        }
        return obj("finish", finish, "unfinish", unfinish);
    }

    private static int[] exec(Plan pl, LocalDate d) {
        int[] e = pl.execs.get(d);
        if (e == null) pl.execs.put(d, e = new int[2]);
        return e;
    }

    /** Adds studied seconds; the day becomes done (1) once seconds > 0 and >= the daily target. */
    private Object submitTask(User u, Map<String, String> p, LocalDate today) {
        Plan pl = plan(u, p);
        long secs = num(p.get("duration"), "duration");
        if (secs < 0) throw new Fail(0, "duration must not be negative");
        LocalDate d = date(p, "date", today);
        int[] e = exec(pl, d);
        e[0] += (int) secs;
        if (e[0] > 0 && e[0] >= pl.duration) e[1] = 1;
        return planInfo(pl, d);
    }

    private Object punchCard(User u, LocalDate today) {
        Set<LocalDate> studied = new HashSet<LocalDate>();
        int total = 0;
        for (Plan pl : plansOf(u)) {
            total += pl.seconds(today);
            for (Map.Entry<LocalDate, int[]> e : pl.execs.entrySet()) if (e.getValue()[0] > 0) studied.add(e.getKey());
        }
        return obj("total_duration", total, "exec_total_day", studied.size());
    }

    // ---------------------------------------------------------------- day records and notes

    private Day day(User u, LocalDate d) {
        TreeMap<LocalDate, Day> m = days.get(u.id);
        if (m == null) days.put(u.id, m = new TreeMap<LocalDate, Day>());
        Day day = m.get(d);
        if (day == null) m.put(d, day = new Day());
        return day;
    }

    private Day dayOfNote(User u, int tagId) {
        TreeMap<LocalDate, Day> m = days.get(u.id);
        if (m != null) for (Day d : m.values()) if (d.notes.containsKey(tagId)) return d;
        return null;
    }

    /** task: plans active that day, plus any plan studied that day; total_duration is their sum. */
    private Object records(User u, LocalDate d) {
        Day day = day(u, d);
        List<Object> notes = new ArrayList<Object>(), task = new ArrayList<Object>();
        for (Note n : day.notes.values()) notes.add(obj("tag_id", n.id, "tag", n.tag, "content", n.content));
        int total = 0;
        for (Plan pl : plansOf(u)) {
            if (!pl.activeOn(d) && pl.seconds(d) == 0) continue;
            task.add(obj("title", pl.title, "duration", pl.seconds(d)));
            total += pl.seconds(d);
        }
        return obj("rate", day.rate, "notes", notes, "task", task, "total_duration", total);
    }

    @SuppressWarnings("unchecked")
    private Object submitNote(User u, Map<String, String> p, LocalDate today) {
        LocalDate d = p.containsKey("day") ? date(p, "day", today) : date(p, "date", today);
        Integer rate = null;
        if (!blank(p.get("rate"))) {
            rate = (int) num(p.get("rate"), "rate");
            if (rate < 0 || rate > 4) throw new Fail(0, "rate must be 0..4");
        }
        List<Object> sent = new ArrayList<Object>();
        if (!blank(p.get("notes"))) {
            Object o = new Json(p.get("notes")).parse();
            if (!(o instanceof List)) throw new Fail(0, "notes must be a JSON array");
            sent = (List<Object>) o;
        }
        for (Object o : sent) {   // check everything before changing anything
            if (!(o instanceof Map)) throw new Fail(0, "each note must be an object");
            tagId((Map<?, ?>) o);
        }
        Day day = day(u, d);
        if (rate != null) day.rate = rate;
        for (Object o : sent) {
            Map<?, ?> m = (Map<?, ?>) o;
            int id = tagId(m);
            if (id > 0 && dayOfNote(u, id) == null) continue;   // a note deleted meanwhile stays deleted
            Note n = id > 0 ? dayOfNote(u, id).notes.get(id) : new Note();
            if (id <= 0) { n.id = nextNote++; day.notes.put(n.id, n); }
            n.tag = m.get("tag") == null ? (n.tag == null ? "" : n.tag) : String.valueOf(m.get("tag"));
            n.content = m.get("content") == null ? (n.content == null ? "" : n.content) : String.valueOf(m.get("content"));
        }
        return records(u, d);
    }

    /** A note's tag_id; absent means a new note. */
    private static int tagId(Map<?, ?> note) {
        Object v = note.get("tag_id");
        return v == null ? 0 : (int) num(String.valueOf(v), "tag_id");
    }

    private Object delNote(User u, Map<String, String> p) {
        int id = (int) num(p.get("tag_id"), "tag_id");
        Day d = dayOfNote(u, id);
        if (d == null) throw new Fail(0, "no such note: " + id);
        d.notes.remove(id);
        return obj("tag_id", id);
    }

    // ---------------------------------------------------------------- files, images, pages

    private Object upload(String type, byte[] body, Map<String, String> p, String base) throws IOException {
        byte[] data = body;
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (type.startsWith("multipart/") && b.find()) {
            Map<String, byte[]> parts = multipart(body, b.group(1));
            if (parts.containsKey("path")) p.put("path", new String(parts.get("path"), StandardCharsets.UTF_8).trim());
            data = parts.get("file");
        }
        String path = p.get("path");
        if (blank(path) || !path.startsWith("/") || path.contains("..")) throw new Fail(0, "path missing or not absolute");
        if (data == null || data.length == 0) throw new Fail(0, "file missing");
        files.put(path, data);
        return obj("url", base + "/files" + path);
    }

    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, crlf2, start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(head);
            if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2)));
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] k, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - k.length; i++) {
            for (int j = 0; j < k.length; j++) if (a[i + j] != k[j]) continue outer;
            return i;
        }
        return -1;
    }

    private void sendFile(HttpExchange ex, String path) throws IOException {
        byte[] data = files.get(path);
        if (data == null) { sendJson(ex, 404, answer(0, "no file " + path, null)); return; }
        String lower = path.toLowerCase(Locale.ROOT);
        send(ex, 200, lower.endsWith(".png") ? "image/png" : lower.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream", data);
    }

    /** Any /images/<name>.png: a 240x240 PNG of one flat colour picked from the name. */
    private void sendImage(HttpExchange ex, String name) throws IOException {
        byte[] png = images.get(name);
        if (png == null) {
            BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f);
            Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            images.put(name, png = out.toByteArray());
        }
        send(ex, 200, "image/png", png);
    }

    /** Plain pages for share_url and activity targets: the page name and the query it was given. */
    private void sendPage(HttpExchange ex, String path, String query) throws IOException {
        String q = query == null ? "" : URLDecoder.decode(query, "UTF-8");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(path) + "</title></head>"
                + "<body><h1>" + esc(path) + "</h1><p>" + esc(q) + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    // ---------------------------------------------------------------- parameters, dates, answers

    private static boolean blank(String v) { return v == null || v.trim().isEmpty() || v.trim().equals("null"); }

    private static long num(String v, String name) {
        if (blank(v)) throw new Fail(0, name + " missing");
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            try { return (long) Double.parseDouble(v.trim()); } catch (NumberFormatException e2) { throw new Fail(0, "bad " + name + ": " + v); }
        }
    }

    /** The date in p.get(key) (yyyy-MM-dd, yyyyMMdd, or with / _ . as separator), or dflt when absent/empty (dflt null = required). */
    private static LocalDate date(Map<String, String> p, String key, LocalDate dflt) {
        if (blank(p.get(key))) {
            if (dflt == null) throw new Fail(0, key + " missing");
            return dflt;
        }
        return parseDate(p.get(key), key);
    }

    private static LocalDate parseDate(String v, String name) {
        String s = v.trim();
        try {
            if (s.matches("\\d{8}")) return LocalDate.parse(s, DateTimeFormatter.BASIC_ISO_DATE);
            String[] f = s.split("[-/_.]");
            return LocalDate.of(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
        } catch (RuntimeException e) {
            throw new Fail(0, "bad " + name + ": " + v);
        }
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** A JSON object body: plain values become text, arrays/objects their JSON text (like form fields). */
    private static void parseJsonBody(String text, Map<String, String> into) {
        Object o = new Json(text).parse();
        if (!(o instanceof Map)) throw new Fail(0, "JSON body must be an object");
        for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
            Object v = e.getValue();
            if (v == null) continue;
            into.put(String.valueOf(e.getKey()), v instanceof Map || v instanceof List ? toJson(v) : String.valueOf(v));
        }
    }

    private static Map<String, Object> ok(Object data) { return answer(1, "ok", data); }

    private static Map<String, Object> answer(int code, String msg, Object data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int status, Object answer) throws IOException {
        send(ex, status, "application/json; charset=utf-8", toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---------------------------------------------------------------- tiny JSON writer and reader

    static String toJson(Object o) { StringBuilder sb = new StringBuilder(); write(sb, o); return sb.toString(); }

    private static void write(StringBuilder sb, Object o) {
        if (o == null) sb.append("null");
        else if (o instanceof Number || o instanceof Boolean) sb.append(o);
        else if (o instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (sb.charAt(sb.length() - 1) != '{') sb.append(',');
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            for (Object x : (Collection<?>) o) {
                if (sb.charAt(sb.length() - 1) != '[') sb.append(',');
                write(sb, x);
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    /** Reads objects (LinkedHashMap), arrays (ArrayList), strings, numbers (Long/Double), booleans, null. */
    private static class Json {
        private final String s;
        private int i;

        Json(String s) { this.s = s; }

        Object parse() {
            Object v = value();
            skip();
            if (i != s.length()) throw bad();
            return v;
        }

        private Fail bad() { return new Fail(0, "bad JSON at " + i + ": " + s); }

        private void skip() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        private boolean eat(char c) { skip(); if (i < s.length() && s.charAt(i) == c) { i++; return true; } return false; }

        private Object value() {
            skip();
            if (i >= s.length()) throw bad();
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                if (eat('}')) return m;
                do {
                    skip();
                    if (i >= s.length() || s.charAt(i) != '"') throw bad();
                    String k = string();
                    if (!eat(':')) throw bad();
                    m.put(k, value());
                } while (eat(','));
                if (!eat('}')) throw bad();
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<Object>();
                if (eat(']')) return l;
                do l.add(value()); while (eat(','));
                if (!eat(']')) throw bad();
                return l;
            }
            if (c == '"') return string();
            for (String w : new String[]{"true", "false", "null"})
                if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(st, i);
            try {
                return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
            } catch (NumberFormatException e) { throw bad(); }
        }

        private String string() {
            StringBuilder sb = new StringBuilder();
            i++;
            while (i < s.length() && s.charAt(i) != '"') {
                char c = s.charAt(i++);
                if (c != '\\') { sb.append(c); continue; }
                if (i >= s.length()) throw bad();
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        if (i + 4 > s.length()) throw bad();
                        sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default: sb.append(e);
                }
            }
            if (i >= s.length()) throw bad();
            i++;
            return sb.toString();
        }
    }
}
