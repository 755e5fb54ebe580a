// Stand-in for the app's REST server (AppApi, InfoApi, RoadApi, UnVehicleApi); test side only, never in the app.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small working replacement for the app's server, on 127.0.0.1 (the app's setting
 * server_base_url is http://127.0.0.1:18090/). It answers exactly the POST paths named by the
 * app's Retrofit interfaces, plus GET /files/&lt;fId&gt;/&lt;name&gt; for uploaded files, and keeps its data
 * in memory, starting from the plain data file stubs/server/data.json (path relative to the
 * working directory; system property "standin.server.data" overrides it).
 *
 * <p>Start it alone, from the project's root (port 18090 unless given), with the README's command:
 * {@code mvn -B -q test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=standin.server.StandInServer [-Dexec.args="port [data file]"]}. In tests: {@code server = new StandInServer().start(18090); ...
 * server.stop();} ; {@code reset()} reloads the data file; {@code db()}, {@code list(name)},
 * {@code find(list, key, value)} give the live store (Gson JsonObjects, lock on the server while
 * requests may run); {@code code(phone)} is the code pushCode issued.
 *
 * <p>Wire format: requests {"param": ..., "base": {..., "userid"}} (the current user is
 * base.userid); replies {"status": "OK"|"NOTFOUND"|"ERROR", "message", "content"}. Unknown paths
 * get HTTP 404.
 *
 * <p>Codes. Case status (caseStatus): "3" waiting to be received by caseCurProcesser (new or
 * forwarded), "2" received, being handled, "7" delayed (pastdue; casePastdueTime is the new
 * deadline), "8" overdue (a "2" past caseExpireTime or a "7" past casePastdueTime), "1" done
 * (success), "9" sent back (back), "4" voided (cancel). The inbox tab "2" lists 2, 7 and 8, with
 * caseWCLStatus "1" for delayed and "0" for overdue. Case times (caseTime, caseExpireTime,
 * caseModfiyTime) are epoch-ms strings. caseSource: "0" patrol report, "1" supervision feedback,
 * "5" patrol feedback. Info status: "2" not reviewed (editable), "1" approved. Roll-call row
 * status: "0" may answer (open, unanswered, within 15 min of callTime), "1" answered, "2" closed.
 * Inspection point status "1" scanned in that round, else "0"; isnormal "0" scanned inside the
 * round's window, "1" outside. File types: "0" video, "1" voice, "2" image.
 *
 * <p>Data file: lists users (with password), orgs, cases, infos, roads, inspections (daily window
 * from/to "HH:mm"), points, scans, vehicles, vehicleCases, signs, calls, files, plus jobs (map),
 * caseTypes, infoTypes, blobs (fId -> {name, base64}: bytes of seeded files). A string value
 * "now", "now-2d", "today+8h" (units d, h, m) becomes a time when loaded: epoch ms, as a string
 * for the String fields caseTime/caseExpireTime/caseModfiyTime, "yyyy-MM-dd HH:mm:ss"
 * for callTime/uploadDate/answerTime, else a number; signs get yyyyMMdd from signTime.
 */
public class StandInServer {

    public static final String DT = "yyyy-MM-dd HH:mm:ss";
    static final long DAY = 86400000L;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Pattern TIME = Pattern.compile("^(now|today)(?:([+-]\\d+)([dhm]))?$");
    static final Pattern OWN_URL = Pattern.compile("^http://(?:127\\.0\\.0\\.1|localhost)(?::\\d+)?(/files/.*)$");
    static final Set<String> MS_STRING = new HashSet<>(Arrays.asList("caseTime", "caseExpireTime", "caseModfiyTime"));
    static final List<String> OPEN = Arrays.asList("2", "7", "8"), CLOSED = Arrays.asList("1", "4", "9");
    static final Map<String, String> STATUS_CN = map("1", "已办结", "2", "待处理", "3", "待接收", "4", "已作废",
            "7", "已延期", "8", "已超期", "9", "已退回");
    static final Map<String, String> SOURCE_CN = map("0", "巡查上报", "1", "督查反馈", "5", "巡查反馈");

    interface Handler {
        Object run(Req r) throws Exception;
    }

    static class Fail extends RuntimeException {
        final String status;

        Fail(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final File dataFile;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private JsonObject db;
    private File fileDir;
    private HttpServer http;
    private ExecutorService pool;
    private int port;

    public StandInServer() {
        this(System.getProperty("standin.server.data", "stubs/server/data.json"));
    }

    public StandInServer(String dataFile) {
        this.dataFile = new File(dataFile);
        routes();
        reset();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18090;
        StandInServer s = args.length > 1 ? new StandInServer(args[1]) : new StandInServer();
        s.start(port);
        System.out.println("Stand-in server on " + s.baseUrl() + " (data " + s.dataFile + ")");
    }

    // ---- API for tests ----

    /** Listens on 127.0.0.1:port (0 picks a free port). */
    public synchronized StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        this.port = http.getAddress().getPort();
        return this;
    }

    /** Stops listening and deletes the files kept so far (reset() before starting again). */
    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        if (fileDir != null) deleteTree(fileDir);
        http = null;
    }

    public int port() {
        return port;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** Reloads the data file and drops uploaded files. */
    public synchronized void reset() {
        try {
            JsonObject d = new JsonParser().parse(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            resolveTimes(d);
            if (fileDir != null) deleteTree(fileDir);
            fileDir = Files.createTempDirectory("standin-files").toFile();
            JsonObject blobs = d.has("blobs") ? d.getAsJsonObject("blobs") : new JsonObject();
            for (Map.Entry<String, JsonElement> e : blobs.entrySet()) {
                JsonObject b = e.getValue().getAsJsonObject();
                File dir = new File(fileDir, e.getKey());
                dir.mkdirs();
                Files.write(new File(dir, s(b, "name")).toPath(), Base64.getDecoder().decode(s(b, "base64")));
            }
            for (String k : Arrays.asList("users", "orgs", "cases", "infos", "roads", "inspections", "points", "scans",
                    "vehicles", "vehicleCases", "signs", "calls", "files", "caseTypes", "infoTypes"))
                if (!d.has(k)) d.add(k, new JsonArray());
            if (!d.has("codes")) d.add("codes", new JsonObject());
            if (!d.has("jobs")) d.add("jobs", new JsonObject());
            if (!d.has("nextId")) d.addProperty("nextId", 1000);
            for (JsonElement sg : d.getAsJsonArray("signs"))
                sg.getAsJsonObject().addProperty("yyyyMMdd", fmt(l(sg.getAsJsonObject(), "signTime"), "yyyyMMdd"));
            db = d;
        } catch (IOException e) {
            throw new IllegalStateException("cannot load " + dataFile.getAbsolutePath(), e);
        }
    }

    /** The live store. */
    public JsonObject db() {
        return db;
    }

    /** The live rows of one list of the store (users, cases, calls, files ...). */
    public synchronized List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    public synchronized JsonObject find(String list, String key, String value) {
        for (JsonObject o : list(list)) if (value != null && value.equals(s(o, key))) return o;
        return null;
    }

    /** The verification code pushCode issued for this phone, or null. */
    public synchronized String code(String phone) {
        return s(db.getAsJsonObject("codes"), phone);
    }

    /** Where an uploaded or seeded file's bytes are kept. */
    public File file(String fId) {
        File[] f = new File(fileDir, fId).listFiles();
        return f == null || f.length == 0 ? null : f[0];
    }

    // ---- plumbing ----

    class Req {
        final HttpExchange ex;
        JsonObject p = new JsonObject();
        String uid;
        String msg = "操作成功";
        Map<String, List<String>> q = new HashMap<>();
        List<String[]> partHeads = new ArrayList<>();
        List<byte[]> partBodies = new ArrayList<>();

        Req(HttpExchange ex, byte[] body) throws IOException {
            this.ex = ex;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                String[] a = kv.split("=", 2);
                q.computeIfAbsent(URLDecoder.decode(a[0], "UTF-8"), k -> new ArrayList<>())
                        .add(a.length > 1 ? URLDecoder.decode(a[1], "UTF-8") : "");
            }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                parts(type, body);
                return;
            }
            JsonElement root = body.length == 0 ? null : new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (root != null && root.isJsonObject()) {
                JsonObject o = root.getAsJsonObject();
                if (o.has("param") && o.get("param").isJsonObject()) p = o.getAsJsonObject("param");
                if (o.has("base") && o.get("base").isJsonObject()) uid = StandInServer.s(o.getAsJsonObject("base"), "userid");
                stripOwnUrls(p);
            }
        }

        String s(String k) {
            return StandInServer.s(p, k);
        }

        String query(String k) {
            List<String> v = q.get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (RuntimeException e) {
                return def;
            }
        }

        JsonObject user() {
            JsonObject u = find("users", "userId", uid);
            if (u == null) throw new Fail("ERROR", "请先登录");
            return u;
        }

        private void parts(String type, byte[] body) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (!m.find()) return;
            byte[] delim = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
            while (pos >= 0) {
                int start = pos + delim.length - 2;
                if (start + 1 >= body.length || body[start] == '-') break;
                int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int end = indexOf(body, delim, head + 4);
                if (head < 0 || end < 0) break;
                String h = new String(body, start + 2, head - start - 2, StandardCharsets.UTF_8);
                Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(h);
                Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(h);
                partHeads.add(new String[]{nm.find() ? nm.group(1) : "", fn.find() ? fn.group(1) : null});
                partBodies.add(Arrays.copyOfRange(body, head + 4, end));
                pos = end + 2;
            }
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path);
                return;
            }
            Handler h = routes.get(path.substring(1));
            if (h == null || !"POST".equals(ex.getRequestMethod())) {
                send(ex, 404, "{\"status\":\"NOTFOUND\",\"message\":\"no such path\"}", "application/json; charset=utf-8");
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            JsonObject out = new JsonObject();
            synchronized (this) {
                try {
                    Req r = new Req(ex, body);
                    markOverdue();
                    Object content = h.run(r);
                    out.addProperty("status", "OK");
                    out.addProperty("message", r.msg);
                    if (content != null) {
                        JsonElement c = content instanceof JsonElement ? ((JsonElement) content).deepCopy() : GSON.toJsonTree(content);
                        absoluteUrls(c, ex.getRequestHeaders().getFirst("Host"));
                        out.add("content", c);
                    }
                } catch (Fail f) {
                    out.addProperty("status", f.status);
                    out.addProperty("message", f.getMessage());
                } catch (Exception e) {
                    out.addProperty("status", "ERROR");
                    out.addProperty("message", String.valueOf(e));
                }
            }
            send(ex, 200, out.toString(), "application/json; charset=utf-8");
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String[] seg = path.split("/");
        File f = seg.length > 2 && seg[2].matches("[A-Za-z0-9_-]+") ? file(seg[2]) : null;
        if (f == null) {
            send(ex, 404, "not found", "text/plain");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(f.getName());
        byte[] b = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static void send(HttpExchange ex, int code, String text, String type) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private void on(String path, Handler h) {
        routes.put(path, h);
    }

    // ---- the paths ----

    private void routes() {
        // user/*
        on("user/login", r -> {
            JsonObject u = find("users", "userId", r.s("userId"));
            if (u == null) throw new Fail("ERROR", "用户不存在");
            if (!String.valueOf(s(u, "password")).equals(r.s("passWord"))) throw new Fail("ERROR", "密码错误");
            r.msg = "登录成功";
            return userView(u);
        });
        on("user/pushCode", r -> {
            String phone = r.s("phoneNum");
            if (find("users", "userId", phone) == null) throw new Fail("ERROR", "该手机号未注册");
            db.getAsJsonObject("codes").addProperty(phone, String.format("%06d", new Random().nextInt(1000000)));
            r.msg = "验证码已发送";
            return "验证码已发送";
        });
        on("user/forgetpw", r -> {
            JsonObject u = find("users", "userId", r.s("username"));
            if (u == null) throw new Fail("ERROR", "用户不存在");
            String code = code(r.s("username"));
            if (code == null || !code.equals(r.s("dxcode"))) throw new Fail("ERROR", "验证码错误");
            if (empty(r.s("password"))) throw new Fail("ERROR", "请输入新密码");
            u.addProperty("password", r.s("password"));
            db.getAsJsonObject("codes").remove(r.s("username"));
            return true;
        });
        on("user/updatePassword", r -> {
            JsonObject u = r.user();
            if (!String.valueOf(s(u, "password")).equals(r.s("oldPassword"))) throw new Fail("ERROR", "原密码错误");
            if (empty(r.s("newPassword"))) throw new Fail("ERROR", "请输入新密码");
            u.addProperty("password", r.s("newPassword"));
            return true;
        });
        on("user/getJob", r -> db.get("jobs"));
        on("user/modfiyUserNameOrJob", r -> {
            JsonObject u = r.user();
            String name = r.s("username"), job = r.s("jobId");
            if (!empty(job) && !db.getAsJsonObject("jobs").has(job)) throw new Fail("ERROR", "职务不存在");
            if (!empty(name)) u.addProperty("userName", name.trim());
            if (!empty(job)) u.addProperty("jobId", job);
            u.addProperty("loginFlag", 1);
            return true;
        });
        on("user/getBooks", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject u : list("users")) a.add(userView(u));
            return a;
        });

        // cg_case/*
        on("cg_case/findByPage", r -> {
            String st = r.s("caseStatus");
            List<String> want = "2".equals(st) ? OPEN : Arrays.asList(st);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : list("cases"))
                if (eq(r.uid, s(c, "caseCurProcesser")) && (st == null || want.contains(s(c, "caseStatus")))) rows.add(c);
            return casePage(r, rows);
        });
        on("cg_case/findByTJPage", r -> {
            JsonObject me = r.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : list("cases"))
                if (caseVisible(me, c) && (empty(r.s("caseSource")) || eq(r.s("caseSource"), s(c, "caseSource")))
                        && caseMatches(c, r.s("caseTJ"))) rows.add(c);
            return casePage(r, rows);
        });
        on("cg_case/findByLSPage", r -> {
            JsonObject me = r.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : list("cases"))
                if (caseVisible(me, c) && CLOSED.contains(s(c, "caseStatus")) && caseMatches(c, r.s("caseTJ"))) rows.add(c);
            return casePage(r, rows);
        });
        on("cg_case/getCaseUserInfo", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject u : others(r.user())) if ("1".equals(s(u, "jobId"))) a.add(userView(u));
            return a;
        });
        on("cg_case/receive", r -> {
            JsonObject c = myCase(r, "3");
            move(c, "2", null);
            r.msg = "接收成功";
            return s(c, "caseId");
        });
        on("cg_case/sendCase", r -> {
            JsonObject c = myCase(r, "3", "2", "7", "8");
            JsonObject to = find("users", "userId", r.s("userId"));
            if (to == null) throw new Fail("ERROR", "转派人员不存在");
            c.addProperty("caseCurProcesser", s(to, "userId"));
            move(c, "3", null);
            return true;
        });
        on("cg_case/pastdue", r -> {
            JsonObject c = myCase(r, OPEN.toArray(new String[0]));
            long until = parse(r.s("caseTime"), "yyyy-MM-dd") + DAY - 1000;
            if (until <= now()) throw new Fail("ERROR", "延期时间须晚于今天");
            c.addProperty("casePastdueTime", until);
            move(c, "7", opinion(r));
            return true;
        });
        on("cg_case/back", r -> {
            move(myCase(r, "3", "2", "7", "8"), "9", opinion(r));
            return true;
        });
        on("cg_case/cancel", r -> {
            move(myCase(r, "3", "2", "7", "8"), "4", opinion(r));
            return true;
        });
        on("cg_case/success", r -> {
            JsonObject c = myCase(r, OPEN.toArray(new String[0]));
            JsonArray files = c.has("caseFile") ? c.getAsJsonArray("caseFile") : new JsonArray();
            if (r.p.get("caseFile") instanceof JsonArray)
                for (JsonElement f : r.p.getAsJsonArray("caseFile"))
                    if (!files.contains(f)) files.add(f);
            c.add("caseFile", files);
            move(c, "1", r.s("caseOpinion"));
            return true;
        });
        on("cg_case/caseType", r -> db.get("caseTypes"));
        on("cg_case/addCase", r -> {
            JsonObject me = r.user();
            if (typeById(r.s("caseType")) == null || typeById(r.s("caseGroup")) == null)
                throw new Fail("ERROR", "案件类型不存在");
            JsonObject c = r.p.deepCopy();
            for (String k : Arrays.asList("caseStatusCn", "caseSourceCn", "orgIdCn", "caseInputPesonCn", "caseTypeObj",
                    "caseGroupObj", "caseWCLStatus", "casePastdueTime")) c.remove(k);
            long now = now();
            c.addProperty("caseId", nextId());
            c.addProperty("caseTime", String.valueOf(now));
            c.addProperty("caseExpireTime", String.valueOf(now + 3 * DAY));
            c.addProperty("caseInputPeson", r.uid);
            c.addProperty("caseStatus", "3");
            if (empty(s(c, "orgId"))) c.addProperty("orgId", s(me, "orgId"));
            if (!c.has("caseFile")) c.add("caseFile", new JsonArray());
            JsonObject leader = leaderFor(s(c, "orgId"));
            if (leader != null) c.addProperty("caseCurProcesser", s(leader, "userId"));
            db.getAsJsonArray("cases").add(c);
            r.msg = "提交成功";
            return true;
        });
        on("cg_case/queryIndexCaseNum", r -> {
            int d = 0, y = 0, z = 0;
            for (JsonObject c : list("cases")) {
                boolean mine = eq(r.uid, s(c, "caseCurProcesser"));
                if (mine && (OPEN.contains(s(c, "caseStatus")) || "3".equals(s(c, "caseStatus")))) d++;
                if (mine && CLOSED.contains(s(c, "caseStatus"))) y++;
                if (mine || eq(r.uid, s(c, "caseInputPeson"))) z++;
            }
            return map("dNum", "" + d, "yNum", "" + y, "zNum", "" + z);
        });
        on("cg_case/caseStatistics", r -> {
            JsonObject me = r.user();
            List<JsonObject> cases = periodCases(me, r.s("datePeriod"));
            JsonObject count = new JsonObject();
            count.addProperty("timeout", countStatus(cases, "8"));
            count.addProperty("complete", countStatus(cases, "1"));
            count.addProperty("invalid", countStatus(cases, "4"));
            count.addProperty("back", countStatus(cases, "9"));
            JsonArray types = new JsonArray();
            for (JsonElement t : db.getAsJsonArray("caseTypes")) {
                JsonObject row = new JsonObject();
                row.addProperty("caseType", s(t.getAsJsonObject(), "dict_name"));
                row.addProperty("count", ofType(cases, s(t.getAsJsonObject(), "dict_id")).size());
                types.add(row);
            }
            JsonObject o = new JsonObject();
            o.add("caseCount", count);
            o.addProperty("street", orgName(s(me, "orgId")));
            o.add("typeCount", types);
            return o;
        });
        on("cg_case/caseForm", r -> {
            JsonObject me = r.user();
            List<JsonObject> cases = periodCases(me, r.s("datePeriod"));
            JsonArray rows = new JsonArray();
            for (JsonElement t : db.getAsJsonArray("caseTypes")) {
                List<JsonObject> of = ofType(cases, s(t.getAsJsonObject(), "dict_id"));
                JsonObject row = new JsonObject();
                row.addProperty("name", s(t.getAsJsonObject(), "dict_name"));
                row.addProperty("caseCount", of.size());
                row.addProperty("ratio", String.format(java.util.Locale.ROOT, "%.1f", cases.isEmpty() ? 0.0 : 100.0 * of.size() / cases.size()));
                row.addProperty("credits", String.valueOf(countStatus(of, "8"))); // one point off per overdue case
                rows.add(row);
            }
            JsonObject o = new JsonObject();
            o.addProperty("street", orgName(s(me, "orgId")));
            o.add("formList", rows);
            return o;
        });

        // org/*
        on("org/getOrgInfo", r -> {
            Set<String> sub = subtree(s(r.user(), "orgId"));
            JsonArray a = new JsonArray();
            for (JsonObject o : list("orgs")) if (sub.contains(s(o, "org_id"))) a.add(o);
            return a;
        });

        // sign/*
        on("sign/findSignUser", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject u : others(r.user())) a.add(userView(u));
            return a;
        });
        on("sign/signInsert", r -> {
            r.user();
            long now = now();
            JsonObject sg = new JsonObject();
            sg.addProperty("signId", nextId());
            sg.addProperty("signPerson", r.uid);
            for (String k : Arrays.asList("signAddr", "signAddrX", "signAddrY")) sg.addProperty(k, r.s(k));
            sg.addProperty("signTime", now);
            sg.addProperty("yyyyMMdd", fmt(now, "yyyyMMdd"));
            sg.addProperty("statusflag", empty(r.s("statusflag")) ? "0" : r.s("statusflag"));
            db.getAsJsonArray("signs").add(sg);
            r.msg = "1".equals(s(sg, "statusflag")) ? "签退成功" : "签到成功";
            return true;
        });
        on("sign/findSignByDay", r -> {
            long day = dayStart(now());
            return signs(r.user(), day, day + DAY);
        });
        on("sign/findSignByUserAndDate", r -> {
            JsonObject u = find("users", "userId", empty(r.s("userId")) ? r.uid : r.s("userId"));
            if (u == null) throw new Fail("ERROR", "用户不存在");
            return signs(u, Long.parseLong(r.s("bg")), Long.parseLong(r.s("ed")) + DAY);
        });
        on("sign/findUserPoint", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject u : others(r.user())) {
                JsonObject last = null;
                for (JsonObject sg : list("signs"))
                    if (eq(s(u, "userId"), s(sg, "signPerson")) && !empty(s(sg, "signAddrX")) && !empty(s(sg, "signAddrY"))
                            && (last == null || l(sg, "signTime") >= l(last, "signTime"))) last = sg;
                if (last == null) continue;
                JsonObject p = new JsonObject();
                p.addProperty("userId", s(u, "userId"));
                p.addProperty("username", s(u, "userName"));
                p.addProperty("latitude", Double.parseDouble(s(last, "signAddrX")));
                p.addProperty("longitude", Double.parseDouble(s(last, "signAddrY")));
                p.addProperty("loc_time", l(last, "signTime") / 1000);
                a.add(p);
            }
            return a;
        });

        // call/*
        on("call/findAll", r -> {
            Set<String> sub = subtree(s(r.user(), "orgId"));
            List<JsonObject> calls = new ArrayList<>();
            for (JsonObject c : list("calls")) {
                JsonObject pusher = find("users", "userId", s(c, "pusher"));
                if (eq(r.uid, s(c, "pusher")) || pusher != null && sub.contains(s(pusher, "orgId"))) calls.add(c);
            }
            calls.sort(Comparator.comparing((JsonObject c) -> s(c, "callTime")).reversed());
            JsonArray a = new JsonArray();
            for (JsonObject c : calls) {
                List<String> yes = new ArrayList<>(), no = new ArrayList<>();
                for (JsonElement row : c.getAsJsonArray("rows"))
                    (row.getAsJsonObject().has("userFile") ? yes : no).add(userName(s(row.getAsJsonObject(), "userId")));
                JsonObject e = new JsonObject();
                for (String k : Arrays.asList("pushId", "callType", "callTime")) e.addProperty(k, s(c, k));
                e.addProperty("personNum", c.getAsJsonArray("rows").size());
                e.add("responePersion", GSON.toJsonTree(yes));
                e.add("unResponePersion", GSON.toJsonTree(no));
                a.add(e);
            }
            return a;
        });
        on("call/pushMsg", r -> {
            r.user();
            JsonArray rows = new JsonArray();
            for (String id : String.valueOf(r.s("userIds")).split(",")) {
                if (find("users", "userId", id.trim()) == null) continue;
                JsonObject row = new JsonObject();
                row.addProperty("userId", id.trim());
                rows.add(row);
            }
            if (rows.size() == 0) throw new Fail("ERROR", "请选择点名人员");
            JsonObject c = new JsonObject();
            c.addProperty("pushId", nextId());
            c.addProperty("pusher", r.uid);
            c.addProperty("callType", empty(r.s("callType")) ? "0" : r.s("callType"));
            c.addProperty("callTime", fmt(now(), DT));
            c.addProperty("status", "0");
            c.add("rows", rows);
            db.getAsJsonArray("calls").add(c);
            r.msg = "点名成功";
            return s(c, "pushId");
        });
        on("call/stopResponseMsg", r -> {
            call(r.s("pushId")).addProperty("status", "1");
            r.msg = "点名已结束";
            return true;
        });
        on("call/findByPushId", r -> {
            JsonObject c = call(r.s("pushId"));
            JsonArray a = new JsonArray();
            for (JsonElement row : c.getAsJsonArray("rows")) a.add(userCall(c, row.getAsJsonObject()));
            return a;
        });
        on("call/canAnswer", r -> {
            JsonObject c = call(r.s("pushId"));
            return userCall(c, callRow(c, r.uid));
        });
        on("call/responseMsg", r -> {
            JsonObject c = call(r.query("callId"));
            JsonObject row = callRow(c, r.query("userId"));
            String st = rowStatus(c, row);
            if (!"0".equals(st)) throw new Fail("ERROR", "1".equals(st) ? "已应答" : "点名已结束");
            JsonArray files = store(r, r.query("userId"), new ArrayList<String>());
            if (files.size() == 0) throw new Fail("ERROR", "没有文件");
            JsonObject f = files.get(0).getAsJsonObject();
            f.addProperty("fType", "1");
            row.add("userFile", f);
            row.addProperty("answerTime", fmt(now(), DT));
            r.msg = "应答成功";
            return true;
        });

        // file/*
        Handler upload = r -> {
            JsonArray files = store(r, r.query("userId"), r.q.getOrDefault("fTypes", new ArrayList<String>()));
            if (files.size() == 0) throw new Fail("ERROR", "没有文件");
            return files;
        };
        on("file/fileUpload", upload);
        on("file/fileUpload4Handle", upload);

        // cg_info/*
        on("cg_info/getInfoType", r -> db.get("infoTypes"));
        on("cg_info/findByAll", r -> {
            List<JsonObject> rows = infoRows(r);
            double x = dbl(r.s("infocoordinatex")), y = dbl(r.s("infocoordinatey"));
            rows.sort(Comparator.comparingDouble((JsonObject i) ->
                    Math.hypot(dbl(s(i, "infocoordinatex")) - x, dbl(s(i, "infocoordinatey")) - y)));
            JsonArray a = new JsonArray();
            for (JsonObject i : rows.subList(0, Math.min(20, rows.size()))) a.add(infoView(i));
            return a;
        });
        on("cg_info/findByPage", r -> {
            List<JsonObject> rows = infoRows(r);
            rows.sort(Comparator.comparingLong((JsonObject i) -> l(i, "infotime")).reversed());
            JsonObject page = page(r, rows);
            JsonArray views = new JsonArray();
            for (JsonElement i : page.getAsJsonArray("content")) views.add(infoView(i.getAsJsonObject()));
            page.add("content", views);
            return page;
        });
        on("cg_info/addInfo", r -> {
            JsonObject me = r.user();
            JsonObject i = r.p.deepCopy();
            i.addProperty("infoId", nextId());
            i.addProperty("infotime", now());
            i.addProperty("infostatus", "2");
            i.addProperty("infoinputpeson", r.uid);
            i.addProperty("shtime", 0);
            if (empty(s(i, "orgId"))) i.addProperty("orgId", s(me, "orgId"));
            db.getAsJsonArray("infos").add(i);
            r.msg = "提交成功";
            return true;
        });
        on("cg_info/editInfo", r -> {
            r.user();
            JsonObject i = find("infos", "infoId", r.s("infoId"));
            if (i == null) throw new Fail("NOTFOUND", "信息不存在");
            if ("1".equals(s(i, "infostatus"))) throw new Fail("ERROR", "已审核的信息不能修改");
            Set<String> keep = new HashSet<>(Arrays.asList("infoId", "infotime", "infostatus", "infoinputpeson", "shtime",
                    "shOpinion", "shPerson"));
            for (Map.Entry<String, JsonElement> e : r.p.entrySet())
                if (!keep.contains(e.getKey()) && !e.getKey().endsWith("Cn") && !e.getValue().isJsonNull()) i.add(e.getKey(), e.getValue());
            r.msg = "修改成功";
            return true;
        });
        on("cg_info/findRoadAll", r -> {
            String code = r.s("org_code");
            JsonArray a = new JsonArray();
            for (JsonObject road : list("roads"))
                if (empty(code) || String.valueOf(s(road, "org_code")).startsWith(code)) {
                    JsonObject v = road.deepCopy();
                    v.addProperty("org_idCn", orgName(s(road, "org_id")));
                    a.add(v);
                }
            return a;
        });

        // inspection/*
        on("inspection/findByPage", r -> {
            JsonObject me = r.user();
            Set<String> sub = subtree(s(me, "orgId"));
            String times = r.s("times");
            boolean all = empty(times) || "0".equals(times);
            long t = all ? now() : Long.parseLong(times), day = dayStart(t);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject in : list("inspections")) {
                if (!sub.contains(s(in, "org_id")) && !eq(r.uid, s(in, "user_id"))) continue;
                long start = day + minutes(s(in, "from")), end = day + minutes(s(in, "to"));
                if (all || start <= t && t < end + 60000) rows.add(round(in, start, end));
            }
            rows.sort(Comparator.comparingLong((JsonObject o) -> l(o, "starttime")));
            return page(r, rows).get("content");
        });
        on("inspection/findById", r -> {
            JsonObject in = inspection(r.s("inspection_id"));
            long start = empty(r.s("starttime")) ? dayStart(now()) + minutes(s(in, "from")) : parse(r.s("starttime"), "yyyy-MM-dd HH:mm");
            long end = start + minutes(s(in, "to")) - minutes(s(in, "from"));
            JsonArray a = new JsonArray();
            for (JsonObject pt : list("points"))
                if (eq(s(in, "id"), s(pt, "inspection_id"))) a.add(taskItem(in, pt, start, end, scan(in, pt, start)));
            return a;
        });
        on("inspection/scanRecord", r -> {
            JsonObject in = inspection(r.s("inspection_id"));
            JsonObject pt = null;
            for (JsonObject p : list("points"))
                if (eq(r.s("task_id"), s(p, "id")) && eq(s(in, "id"), s(p, "inspection_id"))) pt = p;
            if (pt == null) throw new Fail("ERROR", "该二维码不是本任务的巡查点");
            long start = parse(r.s("starttimeStr"), "yyyy-MM-dd HH:mm"), end = parse(r.s("endtimeStr"), "yyyy-MM-dd HH:mm");
            JsonObject old = scan(in, pt, start);
            if (old != null) db.getAsJsonArray("scans").remove(old);
            long now = now();
            JsonObject sc = new JsonObject();
            sc.addProperty("id", nextId());
            sc.addProperty("inspection_id", s(in, "id"));
            sc.addProperty("task_id", s(pt, "id"));
            sc.addProperty("starttime", start);
            sc.addProperty("endtime", end);
            sc.addProperty("user_id", empty(r.s("user_id")) ? r.uid : r.s("user_id"));
            sc.addProperty("scantime", now);
            for (String k : Arrays.asList("latitude", "longitude", "place")) sc.addProperty(k, r.s(k));
            sc.addProperty("isnormal", start <= now && now <= end + 60000 ? "0" : "1");
            db.getAsJsonArray("scans").add(sc);
            return true;
        });
        on("inspection/findByRecordId", r -> {
            String id = empty(r.s("id")) ? r.s("record_id") : r.s("id");
            JsonObject sc = find("scans", "id", id);
            if (sc == null) throw new Fail("NOTFOUND", "巡查记录不存在");
            JsonObject in = inspection(s(sc, "inspection_id"));
            return taskItem(in, find("points", "id", s(sc, "task_id")), l(sc, "starttime"), l(sc, "endtime"), sc);
        });

        // unVehicle/*
        on("unVehicle/findUnVehicleCnt", r -> {
            List<JsonObject> vs = vehicles(r.s("name"));
            int cases = 0;
            for (JsonObject v : vs) cases += vehicleCases(s(v, "id")).size();
            return map("unVehicleCnt", "" + vs.size(), "unVehicleCaseCnt", "" + cases, "count", r.s("count"),
                    "name", r.s("name"), "page", r.s("page"));
        });
        on("unVehicle/findByListPage", r -> {
            List<JsonObject> vs = vehicles(r.s("name"));
            JsonObject page = page(r, vs);
            JsonArray views = new JsonArray();
            for (JsonElement v : page.getAsJsonArray("content")) views.add(vehicleView(v.getAsJsonObject()));
            page.add("content", views);
            return page;
        });
        on("unVehicle/findByCaseListPage", r -> page(r, vehicleCases(r.s("unvehicleId"))));
        on("unVehicle/findByUnVehicleId", r -> {
            JsonObject v = find("vehicles", "id", r.s("id"));
            if (v == null) throw new Fail("NOTFOUND", "未找到该车辆");
            return vehicleView(v);
        });
        on("unVehicle/findByUnVehicleCaseId", r -> {
            JsonObject c = find("vehicleCases", "id", r.s("id"));
            if (c == null) throw new Fail("NOTFOUND", "未找到该案件");
            return c;
        });
        on("unVehicle/addUnVehicleCase", r -> {
            r.user();
            if (find("vehicles", "id", r.s("unvehicleId")) == null) throw new Fail("ERROR", "未找到该车辆");
            JsonObject c = r.p.deepCopy();
            c.addProperty("id", nextId());
            c.addProperty("times", now());
            if (empty(s(c, "unvehicleUser"))) c.addProperty("unvehicleUser", r.uid);
            if (!c.has("unvehicleFile")) c.add("unvehicleFile", new JsonArray());
            db.getAsJsonArray("vehicleCases").add(c);
            r.msg = "提交成功";
            return true;
        });
    }

    // ---- users and organisations ----

    JsonObject userView(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("password");
        v.add("job", db.get("jobs").deepCopy());
        JsonObject org = find("orgs", "org_id", s(u, "orgId"));
        if (org != null) v.add("org", org.deepCopy());
        return v;
    }

    Set<String> subtree(String orgId) {
        Set<String> set = new HashSet<>();
        if (orgId == null) return set;
        set.add(orgId);
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonObject o : list("orgs"))
                if (set.contains(s(o, "parent_id")) && set.add(s(o, "org_id"))) grew = true;
        }
        return set;
    }

    /** The users someone may look at: everyone else in their organisation and the ones below it. */
    List<JsonObject> others(JsonObject me) {
        Set<String> sub = subtree(s(me, "orgId"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : list("users"))
            if (sub.contains(s(u, "orgId")) && !eq(s(u, "userId"), s(me, "userId"))) out.add(u);
        return out;
    }

    String orgName(String id) {
        JsonObject o = find("orgs", "org_id", id);
        return o == null ? null : s(o, "org_name");
    }

    String userName(String id) {
        JsonObject u = find("users", "userId", id);
        return u == null ? id : s(u, "userName");
    }

    /** A leader (jobId 2) of the organisation, else of one below it, else any leader. */
    JsonObject leaderFor(String orgId) {
        JsonObject below = null, any = null;
        Set<String> sub = subtree(orgId);
        for (JsonObject u : list("users")) {
            if (!"2".equals(s(u, "jobId"))) continue;
            if (eq(orgId, s(u, "orgId"))) return u;
            if (below == null && sub.contains(s(u, "orgId"))) below = u;
            if (any == null) any = u;
        }
        return below != null ? below : any;
    }

    // ---- cases ----

    void markOverdue() {
        long now = now();
        for (JsonObject c : list("cases")) {
            String st = s(c, "caseStatus");
            long due = "7".equals(st) ? l(c, "casePastdueTime") : "2".equals(st) ? l(c, "caseExpireTime") : 0;
            if (due > 0 && due < now) c.addProperty("caseStatus", "8");
        }
    }

    boolean caseVisible(JsonObject me, JsonObject c) {
        return subtree(s(me, "orgId")).contains(s(c, "orgId")) || eq(s(me, "userId"), s(c, "caseInputPeson"))
                || eq(s(me, "userId"), s(c, "caseCurProcesser"));
    }

    static boolean caseMatches(JsonObject c, String key) {
        if (empty(key)) return true;
        for (String k : Arrays.asList("caseId", "caseName", "caseDescribe", "caseAddr"))
            if (String.valueOf(s(c, k)).contains(key)) return true;
        return false;
    }

    JsonObject casePage(Req r, List<JsonObject> rows) {
        rows.sort(Comparator.comparingLong((JsonObject c) -> l(c, "caseTime")).reversed());
        JsonObject page = page(r, rows);
        JsonArray views = new JsonArray();
        for (JsonElement c : page.getAsJsonArray("content")) views.add(caseView(c.getAsJsonObject()));
        page.add("content", views);
        return page;
    }

    JsonObject caseView(JsonObject c) {
        JsonObject v = c.deepCopy();
        String st = s(c, "caseStatus");
        v.addProperty("caseStatusCn", STATUS_CN.get(st));
        v.addProperty("caseSourceCn", SOURCE_CN.get(s(c, "caseSource")));
        v.addProperty("orgIdCn", orgName(s(c, "orgId")));
        v.addProperty("caseInputPesonCn", userName(s(c, "caseInputPeson")));
        v.add("caseTypeObj", typeEntity(s(c, "caseType")));
        v.add("caseGroupObj", typeEntity(s(c, "caseGroup")));
        if ("7".equals(st)) v.addProperty("caseWCLStatus", "1");
        if ("8".equals(st)) v.addProperty("caseWCLStatus", "0");
        if (!v.has("caseFile")) v.add("caseFile", new JsonArray());
        return v;
    }

    JsonObject typeById(String id) {
        for (JsonElement t : db.getAsJsonArray("caseTypes")) {
            if (eq(id, s(t.getAsJsonObject(), "dict_id"))) return t.getAsJsonObject();
            JsonArray ch = t.getAsJsonObject().getAsJsonArray("children");
            if (ch != null) for (JsonElement c : ch) if (eq(id, s(c.getAsJsonObject(), "dict_id"))) return c.getAsJsonObject();
        }
        return null;
    }

    JsonObject typeEntity(String id) {
        JsonObject t = typeById(id), e = new JsonObject();
        e.addProperty("dict_id", t == null ? "" : s(t, "dict_id"));
        e.addProperty("dict_name", t == null ? "" : s(t, "dict_name"));
        e.add("children", new JsonArray());
        return e;
    }

    JsonObject myCase(Req r, String... states) {
        JsonObject c = find("cases", "caseId", r.s("caseId"));
        if (c == null) throw new Fail("NOTFOUND", "案件不存在");
        if (!eq(r.uid, s(c, "caseCurProcesser"))) throw new Fail("ERROR", "无权处理该案件");
        if (!Arrays.asList(states).contains(s(c, "caseStatus"))) throw new Fail("ERROR", "案件当前状态不能进行此操作");
        return c;
    }

    static String opinion(Req r) {
        if (empty(r.s("caseOpinion"))) throw new Fail("ERROR", "处理描述为空");
        return r.s("caseOpinion");
    }

    void move(JsonObject c, String status, String opinion) {
        c.addProperty("caseStatus", status);
        if (opinion != null) c.addProperty("caseOpinion", opinion);
        c.addProperty("caseModfiyTime", String.valueOf(now()));
    }

    List<JsonObject> periodCases(JsonObject me, String period) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(now()));
        if ("2".equals(period)) c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        if ("3".equals(period)) c.set(Calendar.DAY_OF_MONTH, 1);
        List<JsonObject> out = new ArrayList<>();
        Set<String> sub = subtree(s(me, "orgId"));
        for (JsonObject k : list("cases"))
            if (sub.contains(s(k, "orgId")) && l(k, "caseTime") >= c.getTimeInMillis()) out.add(k);
        return out;
    }

    List<JsonObject> ofType(List<JsonObject> cases, String typeId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : cases) if (eq(typeId, s(c, "caseType"))) out.add(c);
        return out;
    }

    static int countStatus(List<JsonObject> cases, String status) {
        int n = 0;
        for (JsonObject c : cases) if (eq(status, s(c, "caseStatus"))) n++;
        return n;
    }

    // ---- sign-ins, roll calls, files ----

    JsonArray signs(JsonObject u, long from, long to) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sg : list("signs"))
            if (eq(s(u, "userId"), s(sg, "signPerson")) && l(sg, "signTime") >= from && l(sg, "signTime") < to) rows.add(sg);
        rows.sort(Comparator.comparingLong((JsonObject o) -> l(o, "signTime")));
        return GSON.toJsonTree(rows).getAsJsonArray();
    }

    JsonObject call(String pushId) {
        JsonObject c = find("calls", "pushId", pushId);
        if (c == null) throw new Fail("NOTFOUND", "点名不存在");
        return c;
    }

    JsonObject callRow(JsonObject call, String userId) {
        for (JsonElement row : call.getAsJsonArray("rows"))
            if (eq(userId, s(row.getAsJsonObject(), "userId"))) return row.getAsJsonObject();
        throw new Fail("NOTFOUND", "您不在本次点名中");
    }

    String rowStatus(JsonObject call, JsonObject row) {
        if (row.has("userFile")) return "1";
        boolean late = now() > parse(s(call, "callTime"), DT) + 15 * 60000L;
        return "0".equals(s(call, "status")) && !late ? "0" : "2";
    }

    JsonObject userCall(JsonObject call, JsonObject row) {
        JsonObject v = new JsonObject();
        v.addProperty("callId", s(call, "pushId"));
        JsonObject u = find("users", "userId", s(row, "userId"));
        if (u != null) v.add("callBePersonUser", userView(u));
        v.addProperty("isCheck", true);
        if (row.has("userFile")) v.add("userFile", row.get("userFile"));
        v.addProperty("status", rowStatus(call, row));
        v.addProperty("callTime", s(call, "callTime"));
        return v;
    }

    /** Keeps the request's file parts under the temp folder and records them in "files". */
    JsonArray store(Req r, String userId, List<String> types) throws IOException {
        JsonArray out = new JsonArray();
        for (int i = 0; i < r.partBodies.size(); i++) {
            String name = r.partHeads.get(i)[1];
            if (name == null) continue;
            name = new File(name.isEmpty() ? "file" : name).getName();
            String fId = "F" + nextId();
            File dir = new File(fileDir, fId);
            dir.mkdirs();
            byte[] b = r.partBodies.get(i);
            Files.write(new File(dir, name).toPath(), b);
            String ext = name.toLowerCase(java.util.Locale.ROOT);
            String type = out.size() < types.size() ? types.get(out.size())
                    : ext.endsWith(".mp4") ? "0" : ext.matches(".*\\.(mp3|wav|amr|m4a|aac)$") ? "1" : "2";
            JsonObject f = new JsonObject();
            f.addProperty("fId", fId);
            f.addProperty("userId", userId);
            f.addProperty("fType", type);
            f.addProperty("orginPath", name);
            f.addProperty("filePath", "/files/" + fId + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
            f.addProperty("status", "1");
            f.addProperty("uploadDate", fmt(now(), DT));
            f.addProperty("fSize", String.valueOf(b.length));
            db.getAsJsonArray("files").add(f);
            out.add(f.deepCopy());
        }
        return out;
    }

    // ---- information records ----

    List<JsonObject> infoRows(Req r) {
        JsonObject me = r.user();
        Set<String> sub = subtree(s(me, "orgId"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : list("infos"))
            if ((sub.contains(s(i, "orgId")) || eq(r.uid, s(i, "infoinputpeson")))
                    && (empty(r.s("infoName")) || String.valueOf(s(i, "infoName")).contains(r.s("infoName")))) out.add(i);
        return out;
    }

    JsonObject infoView(JsonObject i) {
        JsonObject v = i.deepCopy();
        v.addProperty("infostatusCn", "1".equals(s(i, "infostatus")) ? "已审核" : "未审核");
        v.addProperty("infoinputpesonCn", userName(s(i, "infoinputpeson")));
        v.addProperty("orgIdCn", orgName(s(i, "orgId")));
        if (!empty(s(i, "shPerson"))) v.addProperty("shPersonCn", userName(s(i, "shPerson")));
        return v;
    }

    // ---- inspections ----

    JsonObject inspection(String id) {
        JsonObject in = find("inspections", "id", id);
        if (in == null) throw new Fail("NOTFOUND", "巡查任务不存在");
        return in;
    }

    JsonObject scan(JsonObject in, JsonObject pt, long start) {
        for (JsonObject sc : list("scans"))
            if (eq(s(in, "id"), s(sc, "inspection_id")) && eq(s(pt, "id"), s(sc, "task_id")) && l(sc, "starttime") == start) return sc;
        return null;
    }

    JsonObject round(JsonObject in, long start, long end) {
        int all = 0, done = 0;
        for (JsonObject pt : list("points"))
            if (eq(s(in, "id"), s(pt, "inspection_id"))) {
                all++;
                if (scan(in, pt, start) != null) done++;
            }
        JsonObject way = find("roads", "id", s(in, "way_id"));
        JsonObject o = new JsonObject();
        o.addProperty("times", l(in, "times"));
        o.addProperty("inspection_id", s(in, "id"));
        o.addProperty("inspection_name", s(in, "name"));
        o.addProperty("name", way == null ? s(in, "name") : s(way, "name"));
        o.addProperty("content", s(in, "content"));
        o.addProperty("user_id", s(in, "user_id"));
        o.addProperty("user_name", userName(s(in, "user_id")));
        o.addProperty("org_id", s(in, "org_id"));
        o.addProperty("org_name", orgName(s(in, "org_id")));
        o.addProperty("cnt", all == 0 ? 0.0 : Math.round(100.0 * done / all));
        o.addProperty("starttime", start);
        o.addProperty("endtime", end);
        return o;
    }

    JsonObject taskItem(JsonObject in, JsonObject pt, long start, long end, JsonObject sc) {
        JsonObject way = find("roads", "id", s(in, "way_id"));
        JsonObject org = find("orgs", "org_id", s(in, "org_id"));
        JsonObject o = new JsonObject();
        if (sc != null) o.addProperty("id", s(sc, "id"));
        o.addProperty("task_id", s(pt, "id"));
        o.addProperty("inspection_id", s(in, "id"));
        o.addProperty("way_id", s(in, "way_id"));
        o.addProperty("starttime", start);
        o.addProperty("endtime", end);
        o.addProperty("times", l(in, "times"));
        o.addProperty("status", sc == null ? "0" : "1");
        o.addProperty("name", s(pt, "name"));
        o.addProperty("content", s(pt, "content"));
        o.addProperty("user_id", s(in, "user_id"));
        o.addProperty("user_idCn", userName(s(in, "user_id")));
        o.addProperty("org_id", s(in, "org_id"));
        o.addProperty("org_idCn", orgName(s(in, "org_id")));
        if (org != null) o.addProperty("org_code", s(org, "org_code"));
        JsonObject src = sc != null ? sc : pt;
        o.addProperty("place", s(src, "place"));
        o.add("latitude", src.get("latitude"));
        o.add("longitude", src.get("longitude"));
        if (sc != null) {
            o.addProperty("isnormal", s(sc, "isnormal"));
            o.addProperty("scanuser", s(sc, "user_id"));
            o.addProperty("scanuserCn", userName(s(sc, "user_id")));
            o.addProperty("scantime", l(sc, "scantime"));
            o.addProperty("scantimeFormat", fmt(l(sc, "scantime"), DT));
        }
        JsonObject task = new JsonObject();
        for (String k : Arrays.asList("name", "content", "place")) task.addProperty(k, s(pt, k));
        task.addProperty("latitude", dbl(s(pt, "latitude")));
        task.addProperty("longitude", dbl(s(pt, "longitude")));
        o.add("task", task);
        if (way != null) o.add("way", GSON.toJsonTree(map("name", s(way, "name"), "content", s(way, "content"))));
        JsonObject insp = new JsonObject();
        insp.addProperty("id", s(in, "id"));
        insp.addProperty("times", l(in, "times"));
        for (String k : Arrays.asList("name", "content", "way_id", "user_id", "org_id")) insp.addProperty(k, s(in, k));
        insp.addProperty("user_idCn", userName(s(in, "user_id")));
        insp.addProperty("org_idCn", orgName(s(in, "org_id")));
        if (org != null) insp.addProperty("org_code", s(org, "org_code"));
        o.add("inspection", insp);
        return o;
    }

    static long minutes(String hhmm) {
        String[] a = String.valueOf(hhmm).split(":");
        return (Long.parseLong(a[0]) * 60 + Long.parseLong(a[1])) * 60000L;
    }

    // ---- vehicles ----

    List<JsonObject> vehicles(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : list("vehicles"))
            if (empty(name) || String.valueOf(s(v, "name")).contains(name) || String.valueOf(s(v, "unvehicle1")).contains(name)) out.add(v);
        return out;
    }

    List<JsonObject> vehicleCases(String vehicleId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list("vehicleCases")) if (empty(vehicleId) || eq(vehicleId, s(c, "unvehicleId"))) out.add(c);
        out.sort(Comparator.comparingLong((JsonObject c) -> l(c, "times")).reversed());
        return out;
    }

    JsonObject vehicleView(JsonObject v) {
        JsonObject o = v.deepCopy();
        o.addProperty("orgIdCn", orgName(s(v, "orgId")));
        return o;
    }

    // ---- small helpers ----

    JsonObject page(Req r, List<JsonObject> rows) {
        int page = Math.max(1, r.i("page", 1)), count = Math.max(1, r.i("count", 20));
        int from = Math.min(rows.size(), (page - 1) * count), to = Math.min(rows.size(), from + count);
        JsonObject o = new JsonObject();
        o.add("content", GSON.toJsonTree(rows.subList(from, to)));
        o.addProperty("totalCount", rows.size());
        o.addProperty("totalPage", (rows.size() + count - 1) / count);
        return o;
    }

    String nextId() {
        long id = db.get("nextId").getAsLong() + 1;
        db.addProperty("nextId", id);
        return String.valueOf(id);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static long dayStart(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static String fmt(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    static long parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new Fail("ERROR", "时间格式错误: " + text);
        }
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject o, String k) {
        String v = s(o, k);
        if (empty(v)) return 0;
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            return (long) Double.parseDouble(v);
        }
    }

    static double dbl(String v) {
        try {
            return Double.parseDouble(v);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    static boolean eq(String a, String b) {
        return a != null && a.equals(b);
    }

    static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void deleteTree(File f) {
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) deleteTree(k);
        f.delete();
    }

    /** Data-file times: "now-2d", "today+8h" ... (see the class comment). */
    static void resolveTimes(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) resolveTimes(x);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            JsonElement v = en.getValue();
            Matcher m = v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() ? TIME.matcher(v.getAsString()) : null;
            if (m == null || !m.matches()) {
                resolveTimes(v);
                continue;
            }
            long t = "now".equals(m.group(1)) ? now() : dayStart(now());
            if (m.group(2) != null)
                t += Long.parseLong(m.group(2)) * ("d".equals(m.group(3)) ? DAY : "h".equals(m.group(3)) ? 3600000L : 60000L);
            String k = en.getKey();
            en.setValue(MS_STRING.contains(k) ? new JsonPrimitive(String.valueOf(t))
                    : k.equals("callTime") || k.equals("uploadDate") || k.equals("answerTime") ? new JsonPrimitive(fmt(t, DT)) : new JsonPrimitive(t));
        }
    }

    /** Stored file paths are "/files/..."; replies carry full URLs on the host the client used. */
    void absoluteUrls(JsonElement e, String host) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) absoluteUrls(x, host);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            String v = en.getKey().equals("filePath") && en.getValue().isJsonPrimitive() ? en.getValue().getAsString() : null;
            if (v != null && v.startsWith("/files/"))
                en.setValue(new JsonPrimitive("http://" + (host == null ? "127.0.0.1:" + port : host) + v));
            else absoluteUrls(en.getValue(), host);
        }
    }

    static void stripOwnUrls(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) stripOwnUrls(x);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            Matcher m = en.getKey().equals("filePath") && en.getValue().isJsonPrimitive() ? OWN_URL.matcher(en.getValue().getAsString()) : null;
            if (m != null && m.matches()) en.setValue(new JsonPrimitive(m.group(1)));
            else stripOwnUrls(en.getValue());
        }
    }
}
