// Replaces the company's app server (app_api endpoints, uploaded photos, report pages, the
// geocoder, and plain pages for the sales order search and the tips site) with a small local
// one: data from seed.json, uploads kept in memory and a temp dir.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ReplacementServer {

    private static final String OK = "0000";
    private static final Gson GSON = new Gson();
    // tables whose rows carry an is_online flag, and its column
    private static final Map<String, String> ONLINE = new HashMap<>();
    // primary keys that are not "<table>_id"
    private static final Map<String, String> PK = new HashMap<>();
    private static final Set<String> UPLOAD_TEXT = new HashSet<>(Arrays.asList("task", "task_process", "task_process_detail"));
    private static final Set<String> UPLOAD_INT = new HashSet<>(Arrays.asList("task_img", "survey_answer_image",
            "survey_answer_file", "task_record", "survey_secret_record_file", "product_order_img",
            "product_order_signature_image", "product_info_collect_img", "avm_time_manager"));
    private static final String[] TASK_CHILDREN = {"task_checkin", "task_message", "task_img", "survey_answer",
            "commodity_answer", "survey_answer_image", "survey_answer_file", "product_expiration", "product_shelves",
            "task_record", "task_ba_checkin", "survey_secret_record_file", "task_file"};
    private static final String[] TASK_REFERENCE = {"task_tag", "task_matter", "survey", "survey_question",
            "survey_question_options", "project", "product", "purchase_order", "purchase_order_commodity", "avm_cause",
            "product_info_collect_competitor", "vendor", "bsns_trip", "mission", "avm",
            "standard_capacity", "predict_capacity"};
    private static final String[] CUSTOMER_REFERENCE = {"distribution", "channel_store_level", "customer_level",
            "province", "city", "city_zone", "country", "store_identity", "apply_form_type"};

    static {
        String[][] online = {{"task", "task_is_online"}, {"task_checkin", "task_chk_is_online"},
                {"task_message", "task_msg_is_online"}, {"task_img", "task_img_is_online"},
                {"survey_answer", "surv_ans_is_online"}, {"commodity_answer", "commodity_answer_is_online"},
                {"survey_answer_image", "survey_answer_image_is_online"}, {"survey_answer_file", "surv_ans_file_is_online"},
                {"product_expiration", "product_expiration_is_online"}, {"product_shelves", "product_shelves_is_online"},
                {"task_record", "task_record_is_online"}, {"survey_secret_record_file", "survey_secret_record_file_is_online"}};
        for (String[] o : online) ONLINE.put(o[0], o[1]);
        String[][] pk = {{"task_process", "task_proc_id"}, {"task_process_detail", "task_proc_det_id"},
                {"task_checkin", "task_chk_id"}, {"task_message", "task_msg_id"}, {"survey_answer", "surv_ans_id"},
                {"survey_answer_file", "surv_ans_file_id"}, {"channel", "ch_id"}, {"channel_store", "ch_store_id"},
                {"customer", "cust_id"}, {"survey", "surv_id"}, {"survey_question", "surv_q_id"},
                {"survey_question_options", "surv_q_opts_id"}};
        for (String[] p : pk) PK.put(p[0], p[1]);
    }

    private final HttpServer http;
    private final Path files;
    private final Map<String, Company> companies = new HashMap<>();
    private final JsonArray gazetteer;
    private final List<JsonObject> errorReports = new ArrayList<>();
    // "user:table:local id" -> server id, for ids made on a device
    private final Map<String, Long> ids = new HashMap<>();
    // tasks marked read before their negative id was synced: "user:local id"
    private final Set<String> pendingReads = new HashSet<>();
    private final Map<String, Api> apis = new HashMap<>();
    private int clock;

    private static class Company {
        JsonObject info;
        Map<String, List<JsonObject>> tables = new HashMap<>();

        List<JsonObject> table(String name) {
            return tables.computeIfAbsent(name, k -> new ArrayList<>());
        }
    }

    private static class Part {
        String name, filename;
        byte[] data;
    }

    private static class Req {
        Map<String, String> p = new HashMap<>();
        List<Part> files = new ArrayList<>();
        Company com;
        JsonObject user;
        long uid;

        String s(String key) {
            String v = p.get(key);
            return v == null || v.equals("null") ? "" : v.trim();
        }
    }

    private static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private interface Handler {
        JsonObject call(Req r) throws IOException;
    }

    private static class Api {
        int zipType, level;
        Handler h;
    }

    private ReplacementServer(int port) throws IOException {
        files = Files.createTempDirectory("salesking-server-");
        String seedText = new String(Files.readAllBytes(Paths.get(System.getProperty("salesking.seed", "stubs/server/seed.json"))), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("@today([+-]\\d+)?").matcher(seedText);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, LocalDate.now().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1))).toString());
        }
        m.appendTail(sb);
        JsonObject seed = JsonParser.parseString(sb.toString()).getAsJsonObject();
        clock = (int) Instant.now().getEpochSecond();
        for (JsonElement e : seed.getAsJsonArray("companies")) {
            Company c = new Company();
            c.info = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> t : c.info.remove("tables").getAsJsonObject().entrySet()) {
                for (JsonElement row : t.getValue().getAsJsonArray()) {
                    row.getAsJsonObject().addProperty("_changed_at", clock);
                    c.table(t.getKey()).add(row.getAsJsonObject());
                }
            }
            String com = c.info.get("com_ename").getAsString();
            save("public/uploads/logo/" + com + ".png", Base64.getDecoder().decode(c.info.get("logo").getAsString()));
            for (Map.Entry<String, JsonElement> f : c.info.getAsJsonObject("files").entrySet()) {
                save(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
            }
            companies.put(com, c);
        }
        gazetteer = seed.getAsJsonArray("gazetteer");
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ReplacementServer start(int port) throws IOException {
        return new ReplacementServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.base());
        System.out.println("files: " + s.files);
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().toString();
            int q = raw.indexOf('?');
            String path = URLDecoder.decode((q < 0 ? raw : raw.substring(0, q)).replaceAll("/{2,}", "/").replace("+", "%2B"), "UTF-8");
            Req r = new Req();
            if (q >= 0) form(raw.substring(q + 1), r.p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                for (Part part : multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))) {
                    if (part.filename != null) r.files.add(part);
                    else r.p.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                }
            } else {
                form(new String(body, StandardCharsets.UTF_8), r.p);
            }
            if (path.startsWith("/app_api/") && apis.containsKey(path.substring(9))) {
                api(ex, apis.get(path.substring(9)), r);
            } else if (path.startsWith("/ubmsys_social/")) {
                report(ex, path.substring(15), r);
            } else if (path.equals("/") && r.p.containsKey("latlng")) {
                // Only latlng is read here. Google's Geocoding API turns down a request with a
                // missing or wrong key with REQUEST_DENIED and uses a language parameter to
                // localise its reply; this server ignores both.
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(geocode(r.s("latlng"))).getBytes(StandardCharsets.UTF_8));
            } else {
                // the seed's files and the uploads, each at its own path
                Path f = files.resolve(path.substring(1)).normalize();
                if (f.startsWith(files) && Files.isRegularFile(f)) send(ex, 200, mime(f.toString()), Files.readAllBytes(f));
                else send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex, Api a, Req r) throws IOException {
        JsonObject reply;
        try {
            if (a.level > 0) {
                r.com = companies.get(r.s("com_ename"));
                if (r.com == null) throw new Fail("1001", "公司不存在");
            }
            if (a.level > 1) {
                r.user = user(r.com, "user_id", r.s("user_id"));
                if (r.user == null) throw new Fail("1002", "使用者不存在");
                r.uid = num(r.user, "user_id");
            }
            JsonObject data = a.h.call(r);
            reply = envelope(OK, "成功", data);
        } catch (Fail f) {
            reply = envelope(f.code, f.getMessage(), new JsonObject());
        }
        byte[] json = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        if (a.zipType == 0) {
            send(ex, 200, "application/json; charset=utf-8", json);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(a.zipType + ".json"));
        zip.write(json);
        zip.closeEntry();
        zip.close();
        send(ex, 200, "application/zip", bytes.toByteArray());
    }

    private static JsonObject envelope(String code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", code);
        o.addProperty("status_msg", msg);
        o.add("data", data);
        return o;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String mime(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".amr")) return "audio/amr";
        // the web pages: .aspx, or a name without an extension
        if (n.endsWith(".aspx") || !n.substring(n.lastIndexOf('/') + 1).contains(".")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void form(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                // a body that is not a form (e.g. a JSON string) adds no parameters
            }
        }
    }

    private static List<Part> multipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            part.name = attr(headers, "name");
            part.filename = attr(headers, "filename");
            part.data = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private void save(String relative, byte[] data) throws IOException {
        Path f = files.resolve(relative).normalize();
        if (!f.startsWith(files)) throw new Fail("1004", "檔名錯誤");
        Files.createDirectories(f.getParent());
        Files.write(f, data);
    }

    // ---- data helpers ----

    private int tick() {
        clock = Math.max(clock + 1, (int) Instant.now().getEpochSecond());
        return clock;
    }

    private static long num(JsonObject row, String col) {
        JsonElement e = row.get(col);
        if (e == null || e.isJsonNull()) return 0;
        try {
            return (long) Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException | UnsupportedOperationException ex) {
            return 0;
        }
    }

    private static String str(JsonObject row, String col) {
        JsonElement e = row.get(col);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean deleted(JsonObject row) {
        for (String k : row.keySet()) if (k.endsWith("_is_del") && num(row, k) == 1) return true;
        return false;
    }

    private static String pk(String table) {
        return PK.containsKey(table) ? PK.get(table) : table + "_id";
    }

    private static Set<String> split(String list) {
        Set<String> s = new HashSet<>();
        for (String part : list.split(",")) if (!part.trim().isEmpty()) s.add(part.trim());
        return s;
    }

    private static JsonObject user(Company c, String col, String value) {
        for (JsonElement u : c.info.getAsJsonArray("users")) {
            if (!value.isEmpty() && str(u.getAsJsonObject(), col).equalsIgnoreCase(value)) return u.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject find(Company c, String table, String col, long value) {
        for (JsonObject row : c.table(table)) if (num(row, col) == value) return row;
        return null;
    }

    private JsonObject insert(Company c, String table, JsonObject row) {
        long max = 0;
        for (JsonObject r : c.table(table)) max = Math.max(max, num(r, pk(table)));
        row.addProperty(pk(table), max + 1);
        row.addProperty("_changed_at", tick());
        c.table(table).add(row);
        return row;
    }

    private JsonObject record(Req r, String table) {
        JsonObject row = new JsonObject();
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            if (!e.getKey().matches("com_ename|language|last_request_info")) put(row, e.getKey(), e.getValue());
        }
        row.addProperty("_date", LocalDate.now().toString());
        return insert(r.com, table, row);
    }

    /** Ids as numbers, other values as text. */
    private static void put(JsonObject row, String key, String value) {
        if (key.endsWith("_id") && lng(value) != -1) row.addProperty(key, lng(value));
        else row.addProperty(key, value);
    }

    /** The row as sent: internal keys dropped, is_online set (when online >= 0) and upload done. */
    private static JsonObject out(String table, JsonObject row, int online) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) if (!e.getKey().startsWith("_")) o.add(e.getKey(), e.getValue());
        if (ONLINE.containsKey(table) && online >= 0) o.addProperty(ONLINE.get(table), online);
        if (UPLOAD_TEXT.contains(table)) o.addProperty("upload", "1");
        if (UPLOAD_INT.contains(table)) o.addProperty("upload", 1);
        return o;
    }

    private static JsonArray rows(String table, List<JsonObject> list, int online) {
        JsonArray a = new JsonArray();
        for (JsonObject row : list) a.add(out(table, row, online));
        return a;
    }

    private static List<JsonObject> live(Company c, String table) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject row : c.table(table)) if (!deleted(row)) l.add(row);
        return l;
    }

    private static List<JsonObject> since(Company c, String table, long ts) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject row : c.table(table)) if (num(row, "_changed_at") > ts) l.add(row);
        return l;
    }

    /** The tasks with their process, details and the other child tables given. */
    private static void addTasks(JsonObject d, Company c, List<JsonObject> tasks, int online, String... children) {
        Set<Long> taskIds = new HashSet<>(), procIds = new HashSet<>();
        for (JsonObject t : tasks) {
            taskIds.add(num(t, "task_id"));
            procIds.add(num(t, "task_proc_id"));
        }
        d.add("task", rows("task", tasks, online));
        List<JsonObject> procs = new ArrayList<>(), details = new ArrayList<>();
        for (JsonObject p : c.table("task_process")) if (procIds.contains(num(p, "task_proc_id"))) procs.add(p);
        for (JsonObject p : c.table("task_process_detail")) if (procIds.contains(num(p, "task_proc_id"))) details.add(p);
        d.add("task_process", rows("task_process", procs, online));
        d.add("task_process_detail", rows("task_process_detail", details, online));
        for (String child : children) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject row : c.table(child)) if (taskIds.contains(num(row, "task_id"))) l.add(row);
            d.add(child, rows(child, l, online));
        }
    }

    private List<JsonObject> userRows(Req r, String table, boolean all) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject row : all ? r.com.table(table) : live(r.com, table)) {
            if (num(row, "user_id") == r.uid || num(row, "user_id") == 0) l.add(row);
        }
        return l;
    }

    private static long ts(Req r) {
        return Math.max(lng(r.s("timestamp")), 0);
    }

    /** The number in s, or -1 when s is not a whole number. */
    private static long lng(String s) {
        return s.matches("-?\\d{1,18}") ? Long.parseLong(s) : -1;
    }

    private JsonObject stamped() {
        JsonObject d = new JsonObject();
        d.addProperty("timestamp", clock);
        return d;
    }

    /** Stores one uploaded row, mapping the ids made on the device (negative) to server ids; returns the stored row. */
    private JsonObject upsert(Req r, String table, JsonObject row) {
        String key = pk(table);
        long local = num(row, key);
        for (String col : new ArrayList<>(row.keySet())) {
            long v = num(row, col);
            if (!col.endsWith("_id") || v >= 0 || col.equals(key)) continue;
            String owner = PK.containsValue(col) ? tableOf(col) : col.substring(0, col.length() - 3);
            Long mapped = ids.get(r.uid + ":" + owner + ":" + v);
            if (mapped != null) row.addProperty(col, mapped);
        }
        if (table.equals("task") && num(row, "user_id") == 0) row.addProperty("user_id", r.uid);
        JsonObject old = row.has(key) ? find(r.com, table, key, num(row, key)) : null;
        row.addProperty("_user", r.uid);
        if (old == null && num(row, key) < 0) {
            old = row;
            long id = num(insert(r.com, table, row), key);
            ids.put(r.uid + ":" + table + ":" + local, id);
            // rows this user sent earlier that point at the new row get its server id
            for (List<JsonObject> rows : r.com.tables.values()) {
                for (JsonObject o : rows) if (num(o, "_user") == r.uid && o.has(key) && num(o, key) == local) o.addProperty(key, id);
            }
        } else if (old == null) {
            row.addProperty("_changed_at", tick());
            r.com.table(table).add(row);
            old = row;
        } else {
            // the read mark comes from task/setReadTask; a synced row does not take it back
            boolean read = num(old, "task_is_read") == 1;
            for (Map.Entry<String, JsonElement> e : row.entrySet()) old.add(e.getKey(), e.getValue());
            if (read) old.addProperty("task_is_read", 1);
            old.addProperty("_changed_at", tick());
        }
        if (table.equals("task") && pendingReads.remove(r.uid + ":" + local)) old.addProperty("task_is_read", 1);
        return old;
    }

    private static String tableOf(String pkColumn) {
        for (Map.Entry<String, String> e : PK.entrySet()) if (e.getValue().equals(pkColumn)) return e.getKey();
        return null;
    }

    // ---- endpoints ----

    private void route(String name, int zipType, int level, Handler h) {
        Api a = new Api();
        a.zipType = zipType;
        a.level = level;
        a.h = h;
        apis.put(name, a);
    }

    private void routes() {
        route("member/memberLogin", 0, 1, r -> {
            JsonObject u = user(r.com, "account", r.s("account"));
            if (u == null || !str(u, "pwd").equals(r.s("pwd"))) throw new Fail("1003", "帳號或密碼錯誤");
            return login(r.com, u);
        });
        route("member/memberLogout", 0, 2, r -> logged(r, "member_logout"));
        route("member/getUserInfo", 0, 2, r -> {
            JsonObject d = new JsonObject();
            d.addProperty("user_get_task_push", num(r.user, "user_get_task_push"));
            d.addProperty("user_get_ann_push", num(r.user, "user_get_ann_push"));
            return d;
        });
        route("member/setUserInfo", 0, 2, r -> {
            for (String k : new String[]{"user_get_task_push", "user_get_ann_push"}) {
                if (lng(r.s(k)) >= 0) r.user.addProperty(k, lng(r.s(k)));
            }
            return new JsonObject();
        });
        route("task/getTaskZIPV11", 1, 2, r -> {
            String today = LocalDate.now().toString();
            List<JsonObject> tasks = new ArrayList<>();
            for (JsonObject t : userRows(r, "task", false)) {
                if (num(t, "task_is_success") == 0 || str(t, "task_str_date").compareTo(today) >= 0) tasks.add(t);
            }
            JsonObject d = stamped();
            addTasks(d, r.com, tasks, 0, "task_file", "task_record", "task_ba_checkin");
            for (String t : TASK_REFERENCE) d.add(t, rows(t, live(r.com, t), -1));
            return d;
        });
        route("task/getTaskV5", 3, 2, r -> {
            Set<String> tags = split(r.s("task_tag_id"));
            String project = r.s("project_id");
            int type = r.s("search_type").matches("\\d+") ? Integer.parseInt(r.s("search_type")) : 0;
            String from = type == 1 ? LocalDate.now().toString() : type == 2 ? LocalDate.now().minusDays(6).toString()
                    : type == 3 ? LocalDate.now().minusDays(29).toString() : "";
            List<JsonObject> tasks = new ArrayList<>();
            for (JsonObject t : userRows(r, "task", false)) {
                if (num(t, "task_is_success") != 1) continue;
                Set<String> own = split(str(t, "task_tag_id"));
                own.retainAll(tags);
                if (!tags.isEmpty() && own.isEmpty()) continue;
                if (!project.isEmpty() && !split(str(t, "project_id")).contains(project)) continue;
                String done = str(t, "task_finish_date").isEmpty() ? str(t, "task_str_date") : str(t, "task_finish_date");
                if (done.compareTo(from) >= 0) tasks.add(t);
            }
            JsonObject d = stamped();
            addTasks(d, r.com, tasks, 1, TASK_CHILDREN);
            return d;
        });
        route("task/syncTask", 0, 2, this::syncTask);
        route("task/setReadTask", 0, 2, r -> {
            long id = lng(r.s("task_id"));
            Long mapped = id < 0 ? ids.get(r.uid + ":task:" + id) : Long.valueOf(id);
            JsonObject t = mapped == null ? null : find(r.com, "task", "task_id", mapped);
            if (t != null) {
                t.addProperty("task_is_read", 1);
                t.addProperty("_changed_at", tick());
            } else if (id < 0) {
                pendingReads.add(r.uid + ":" + id);
            } else {
                throw new Fail("2004", "任務不存在");
            }
            return new JsonObject();
        });
        route("customer/getCustomerZIPV26", 2, 2, r -> {
            JsonObject d = stamped();
            for (String t : new String[]{"channel", "channel_store", "customer"}) d.add(t, rows(t, live(r.com, t), -1));
            for (String t : CUSTOMER_REFERENCE) d.add(t, rows(t, live(r.com, t), -1));
            JsonArray users = new JsonArray();
            for (JsonElement e : r.com.info.getAsJsonArray("users")) {
                JsonObject u = new JsonObject();
                for (String k : new String[]{"user_id", "user_name", "user_code"}) u.add(k, e.getAsJsonObject().get(k));
                users.add(u);
            }
            d.add("user", users);
            return d;
        });
        route("customer/getAllByTimestamp", 0, 2, r -> {
            long ts = ts(r);
            JsonObject d = stamped();
            for (String t : new String[]{"channel", "channel_store", "customer"}) d.add(t, rows(t, since(r.com, t, ts), -1));
            Set<Long> procs = new HashSet<>();
            for (String t : new String[]{"task_process", "task_process_detail"}) {
                for (JsonObject row : since(r.com, t, ts)) procs.add(num(row, "task_proc_id"));
            }
            List<JsonObject> tasks = new ArrayList<>();
            for (JsonObject t : userRows(r, "task", true)) {
                if (num(t, "_changed_at") > ts || procs.contains(num(t, "task_proc_id"))) tasks.add(t);
            }
            addTasks(d, r.com, tasks, 0, "task_record", "task_ba_checkin");
            return d;
        });
        route("customer/addCustomer", 0, 2, this::addCustomer);
        route("push/getPushZIP", 4, 2, r -> push(r, false));
        route("push/getPushByTimestamp", 0, 2, r -> push(r, true));
        route("order/getOrderZIPV6", 6, 2, r -> orders(r, false));
        route("order/getOrderByTimestamp", 0, 2, r -> orders(r, true));
        route("product/getProductInstock", 5, 2, r -> {
            JsonObject d = stamped();
            d.add("product_instock", rows("product_instock", live(r.com, "product_instock"), -1));
            return d;
        });
        route("product/addProductInfoCollectCompetitor", 0, 2, r -> {
            String name = r.s("product_info_collect_competitor_name");
            if (name.isEmpty()) throw new Fail("1004", "請輸入競品名稱");
            for (JsonObject row : live(r.com, "product_info_collect_competitor")) {
                if (str(row, "product_info_collect_competitor_name").trim().equalsIgnoreCase(name)) throw new Fail("2001", "競品名稱已存在");
            }
            JsonObject row = new JsonObject();
            row.addProperty("product_info_collect_competitor_name", name);
            row.addProperty("product_info_collect_competitor_is_del", 0);
            row.addProperty("user_id", r.uid);
            insert(r.com, "product_info_collect_competitor", row);
            JsonObject d = stamped();
            d.addProperty("product_info_collect_competitor_id", num(row, "product_info_collect_competitor_id"));
            d.addProperty("product_info_collect_competitor_name", name);
            d.add("product_info_collect_competitor", rows("product_info_collect_competitor", Arrays.asList(row), -1));
            return d;
        });
        route("version/getVersion", 0, 2, this::version);
        route("version/getVersionData", 0, 2, r -> logged(r, "version_data"));
        route("log/setUserLocation", 0, 2, r -> logged(r, "user_location"));
        route("log/apiErrorReport", 0, 0, r -> {
            JsonObject row = new JsonObject();
            for (Map.Entry<String, String> e : r.p.entrySet()) row.addProperty(e.getKey(), e.getValue());
            errorReports.add(row);
            return new JsonObject();
        });
        route("log/uploadAppLogFile", 0, 2, r -> {
            if (r.files.isEmpty()) throw new Fail("1004", "無上傳資料");
            JsonObject row = record(r, "app_log_file");
            String file = "log/" + str(r.com.info, "com_ename") + "/" + r.uid + "-" + num(row, "app_log_file_id") + ".zip";
            save(file, r.files.get(0).data);
            row.addProperty("_file", file);
            return new JsonObject();
        });
        route("apply/uploadApplyForm", 0, 2, r -> {
            JsonObject d = new JsonObject();
            d.addProperty("apply_form_id", num(record(r, "apply_form"), "apply_form_id"));
            return d;
        });
        route("apply/uploadApplyFormImage", 0, 2, r -> {
            long form = lng(r.s("apply_form_id"));
            if (find(r.com, "apply_form", "apply_form_id", form) == null) throw new Fail("2002", "申請單不存在");
            if (r.files.isEmpty()) throw new Fail("1004", "無上傳資料");
            JsonObject row = record(r, "apply_form_image");
            String file = "public/uploads/pic/apply/" + str(r.com.info, "com_ename") + "/" + form + "/"
                    + num(row, "apply_form_image_id") + ext(r.files.get(0).filename);
            save(file, r.files.get(0).data);
            row.addProperty("_file", file);
            JsonObject d = new JsonObject();
            d.addProperty("apply_form_image_id", num(row, "apply_form_image_id"));
            return d;
        });
        route("business_card/getBusinessCardList", 0, 2, r -> {
            JsonObject d = stamped();
            List<JsonObject> own = new ArrayList<>();
            for (JsonObject row : live(r.com, "business_card")) if (num(row, "user_id") == r.uid) own.add(row);
            d.add("business_card", rows("business_card", own, -1));
            return d;
        });
    }

    private static String ext(String filename) {
        String name = filename == null ? "" : filename.substring(filename.lastIndexOf('/') + 1);
        return name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
    }

    private JsonObject logged(Req r, String table) {
        record(r, table);
        return new JsonObject();
    }

    private JsonObject login(Company c, JsonObject u) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"user_id", "user_name", "account", "email", "user_code", "user_edited_date",
                "user_get_task_push", "user_get_ann_push"}) {
            d.add(k, u.get(k));
        }
        d.add("com_ename", c.info.get("com_ename"));
        d.add("com_cname", c.info.get("com_cname"));
        JsonObject config = c.info.getAsJsonObject("config").deepCopy();
        JsonObject dash = c.info.getAsJsonObject("dashboard");
        for (Map.Entry<String, JsonElement> e : dash.entrySet()) {
            if (!config.has(e.getKey())) config.add(e.getKey(), e.getValue().getAsJsonObject().get("switch"));
        }
        config.addProperty("com_user_get_task_push_switch", num(u, "user_get_task_push"));
        config.addProperty("com_user_get_ann_push_switch", num(u, "user_get_ann_push"));
        config.addProperty("com_dashBoard", GSON.toJson(dash));
        d.add("config", config);
        d.add("style", c.info.get("style"));
        d.addProperty("logo_url", base() + "/public/uploads/logo/" + str(c.info, "com_ename") + ".png");
        d.add("about", c.info.get("about"));
        d.add("my_account", c.info.get("my_account"));
        return d;
    }

    private JsonObject syncTask(Req r) throws IOException {
        String act = r.s("act");
        if (!act.matches("[A-Za-z_]+")) throw new Fail("1004", "缺少 act");
        JsonElement data;
        try {
            data = JsonParser.parseString(r.s("data").isEmpty() ? "[]" : r.s("data"));
        } catch (RuntimeException e) {
            throw new Fail("1004", "data 格式錯誤");
        }
        JsonObject reply = new JsonObject();
        List<JsonObject> stored = new ArrayList<>();
        if (data.isJsonArray()) {
            syncRows(r, act, data.getAsJsonArray(), reply, stored);
        } else if (data.isJsonObject()) {
            JsonObject o = data.getAsJsonObject();
            boolean arrays = false;
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (!e.getValue().isJsonArray()) continue;
                arrays = true;
                if (e.getKey().equals("add") || e.getKey().equals("modify")) {
                    syncRows(r, act, e.getValue().getAsJsonArray(), reply, stored);
                } else {
                    JsonObject map = new JsonObject();
                    syncRows(r, e.getKey(), e.getValue().getAsJsonArray(), map, stored);
                    reply.add(e.getKey(), map);
                }
            }
            if (!arrays) {
                JsonArray one = new JsonArray();
                one.add(o);
                syncRows(r, act, one, reply, stored);
            }
        }
        if (!r.files.isEmpty()) {
            Part f = r.files.get(0);
            JsonObject row = stored.isEmpty() ? new JsonObject() : stored.get(0);
            String year = "", month = "";
            for (String k : row.keySet()) {
                if (k.endsWith("_year")) year = str(row, k);
                if (k.endsWith("_month")) month = str(row, k);
            }
            if (year.isEmpty()) year = String.valueOf(LocalDate.now().getYear());
            if (month.isEmpty()) month = String.format("%02d", LocalDate.now().getMonthValue());
            String file = "public/uploads/pic/" + (act.startsWith("survey") ? "survey/" : "task/") + str(r.com.info, "com_ename")
                    + "/" + year + "/" + month + "/large/" + f.name.replaceAll("[/\\\\]", "_") + ext(f.filename);
            save(file, f.data);
            row.addProperty("_file", file);
        }
        return reply;
    }

    private void syncRows(Req r, String table, JsonArray rows, JsonObject reply, List<JsonObject> stored) {
        for (JsonElement e : rows) {
            if (!e.isJsonObject() || e.getAsJsonObject().size() == 0) continue;
            long local = num(e.getAsJsonObject(), pk(table));
            JsonObject row = upsert(r, table, e.getAsJsonObject());
            stored.add(row);
            // for images the reply gives the server task id of the image row (UploadImgService.updateId)
            if (table.equals("task_img") || table.equals("survey_answer_image")) {
                reply.addProperty(String.valueOf(local), String.valueOf(num(row, "task_id")));
            } else if (local < 0) {
                reply.addProperty(String.valueOf(local), String.valueOf(num(row, pk(table))));
            }
        }
    }

    private JsonObject addCustomer(Req r) {
        boolean newChannel = lng(r.s("ch_id")) <= 0, newStore = lng(r.s("ch_store_id")) <= 0;
        JsonObject ch = newChannel ? new JsonObject() : find(r.com, "channel", "ch_id", lng(r.s("ch_id")));
        JsonObject store = newStore ? new JsonObject() : find(r.com, "channel_store", "ch_store_id", lng(r.s("ch_store_id")));
        if (ch == null) throw new Fail("2005", "通路不存在");
        if (store == null) throw new Fail("2006", "店家不存在");
        if (newChannel && r.s("ch_name").isEmpty()) throw new Fail("1004", "請輸入通路名稱");
        if (newStore && r.s("ch_store_name").isEmpty()) throw new Fail("1004", "請輸入店家名稱");
        if (r.s("contact").isEmpty()) throw new Fail("1004", "請輸入聯絡人");
        if (newChannel) {
            ch.addProperty("ch_name", r.s("ch_name"));
            ch.addProperty("ch_que", live(r.com, "channel").size() + 1);
            ch.addProperty("ch_is_del", 0);
            insert(r.com, "channel", ch);
        }
        if (newStore) {
            store.add("ch_id", ch.get("ch_id"));
            for (String k : new String[]{"ch_store_name", "ch_store_address", "ch_store_phone", "dist_id", "dist_sec_id",
                    "chslvl_id", "province_id", "city_id", "city_zone_id", "ch_store_country", "ch_store_identity", "ch_store_code"}) {
                put(store, k, r.s(k));
            }
            store.addProperty("ch_store_lat", 0);
            store.addProperty("ch_store_lng", 0);
            store.addProperty("ch_store_is_del", 0);
            insert(r.com, "channel_store", store);
        }
        JsonObject cust = new JsonObject();
        cust.add("ch_store_id", store.get("ch_store_id"));
        cust.addProperty("cust_name", r.s("contact"));
        cust.addProperty("cust_phone", r.s("ch_store_phone"));
        put(cust, "custlvl_id", r.s("custlvl_id"));
        cust.addProperty("cust_created_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        cust.addProperty("cust_created_user", r.uid);
        cust.addProperty("cust_is_del", 0);
        insert(r.com, "customer", cust);
        JsonObject d = stamped();
        d.add("ch_id", ch.get("ch_id"));
        d.add("ch_store_id", store.get("ch_store_id"));
        d.add("cust_id", cust.get("cust_id"));
        d.add("channel", rows("channel", Arrays.asList(ch), -1));
        d.add("channel_store", rows("channel_store", Arrays.asList(store), -1));
        d.add("customer", rows("customer", Arrays.asList(cust), -1));
        return d;
    }

    private JsonObject push(Req r, boolean bySince) {
        boolean cards = r.s("is_business_card").equals("1");
        long ts = bySince ? ts(r) : -1;
        List<JsonObject> list = new ArrayList<>();
        int unread = 0;
        for (JsonObject m : userRows(r, "push_msg", bySince)) {
            if (num(m, "push_msg_type") == 3 && !cards) continue;
            if (num(m, "_changed_at") <= ts) continue;
            if (!deleted(m) && num(m, "push_msg_is_read") == 0) unread++;
            list.add(m);
        }
        JsonObject d = stamped();
        d.add("push_msg", rows("push_msg", list, -1));
        d.addProperty("unread_count", unread);
        return d;
    }

    private JsonObject orders(Req r, boolean bySince) {
        long ts = bySince ? ts(r) : -1;
        List<JsonObject> orders = new ArrayList<>(), details = new ArrayList<>();
        Set<Long> ids = new HashSet<>();
        for (JsonObject o : userRows(r, "product_order", bySince)) {
            ids.add(num(o, "product_order_id"));
            if (num(o, "_changed_at") > ts) orders.add(o);
        }
        for (JsonObject dt : bySince ? r.com.table("product_order_detail") : live(r.com, "product_order_detail")) {
            if (ids.contains(num(dt, "product_order_id")) && num(dt, "_changed_at") > ts) details.add(dt);
        }
        JsonObject d = stamped();
        d.add("product_order", rows("product_order", orders, -1));
        d.add("product_order_detail", rows("product_order_detail", details, -1));
        return d;
    }

    private JsonObject version(Req r) {
        JsonObject v = r.com.info.getAsJsonObject("version");
        String mine = r.s("ver_number");
        int ver = compare(mine, str(v, "min")) < 0 ? 2 : compare(mine, str(v, "latest")) < 0 ? 1 : str(v, "notice").isEmpty() ? 0 : 3;
        boolean located = false;
        for (JsonObject row : r.com.table("user_location")) {
            located |= num(row, "user_id") == r.uid && str(row, "_date").equals(LocalDate.now().toString());
        }
        JsonObject d = new JsonObject();
        d.addProperty("ver", ver);
        String edited = r.s("user_edited_date");
        d.addProperty("user_is_modify", !edited.isEmpty() && str(r.user, "user_edited_date").compareTo(edited) > 0 ? 1 : 0);
        d.addProperty("user_location_is_success", located ? 1 : 0);
        d.addProperty("download_url", base() + str(v, "url"));
        d.addProperty("new_ver", str(v, "latest"));
        d.addProperty("message", str(v, "notice"));
        return d;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /**
     * The reply takes the shape of Google's Geocoding API but holds at most one result: the
     * gazetteer entry nearest to latlng, and only if it lies less than 0.1 away in straight-line
     * degrees. Google can return several results, gives short_name, geometry and place_id as well,
     * and sends no TW field.
     */
    private JsonObject geocode(String latlng) {
        JsonObject reply = new JsonObject();
        JsonArray results = new JsonArray();
        JsonObject best = null;
        String[] parts = latlng.split(",");
        // A latlng that is not two numbers gives ZERO_RESULTS here, whereas Google answers such a
        // request with INVALID_REQUEST.
        if (parts.length == 2 && parts[0].trim().matches("-?[\\d.]+") && parts[1].trim().matches("-?[\\d.]+")) {
            double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim()), nearest = 0.1;
            for (JsonElement e : gazetteer) {
                JsonObject g = e.getAsJsonObject();
                double dist = Math.hypot(g.get("lat").getAsDouble() - lat, g.get("lng").getAsDouble() - lng);
                if (dist < nearest) {
                    nearest = dist;
                    best = g;
                }
            }
        }
        if (best != null) {
            JsonObject result = new JsonObject();
            result.add("formatted_address", best.get("formatted_address"));
            JsonArray comps = new JsonArray();
            String[][] kinds = {{"postal_code", "postal_code"}, {"district", "administrative_area_level_3"},
                    {"city", "administrative_area_level_1"}, {"country", "country"}};
            for (String[] k : kinds) {
                JsonObject c = new JsonObject();
                c.add("long_name", best.get(k[0]));
                JsonArray types = new JsonArray();
                types.add(k[1]);
                c.add("types", types);
                comps.add(c);
            }
            result.add("address_components", comps);
            results.add(result);
        }
        reply.addProperty("status", best == null ? "ZERO_RESULTS" : "OK");
        reply.addProperty("TW", best != null && best.get("tw").getAsBoolean());
        reply.add("results", results);
        return reply;
    }

    // ---- report pages ----

    private void report(HttpExchange ex, String page, Req r) throws IOException {
        Company c = companies.get(r.s("com_name"));
        StringBuilder html = new StringBuilder();
        if (c == null) {
            send(ex, 404, "text/plain; charset=utf-8", "公司不存在".getBytes(StandardCharsets.UTF_8));
            return;
        }
        switch (page) {
            case "appTaskRecordForm":
                html.append("<h3>錄音</h3><ul>");
                for (JsonObject row : live(c, "task_record")) {
                    if (!str(row, "task_proc_det_id").equals(r.s("task_proc_det_id"))) continue;
                    html.append("<li>").append(esc(str(row, "task_record_name")));
                    if (row.has("_file")) html.append(" <audio controls src=\"/").append(str(row, "_file")).append("\"></audio>");
                    html.append("</li>");
                }
                html.append("</ul>");
                break;
            case "appTaskBACheckinList":
                html.append("<h3>BA</h3><table>");
                for (JsonObject row : live(c, "task_ba_checkin")) {
                    if (!str(row, "task_proc_det_id").equals(r.s("task_proc_det_id"))) continue;
                    html.append("<tr><td>").append(esc(str(row, "task_ba_checkin_created_date"))).append("</td><td>")
                            .append(num(row, "task_ba_checkin_type") == 1 ? "上班" : "下班").append("</td></tr>");
                }
                html.append("</table>");
                break;
            case "appTaskRateReachList": {
                long uid = lng(r.s("login_user_id")), all = 0, done = 0;
                for (JsonObject t : live(c, "task")) {
                    if (num(t, "user_id") != uid) continue;
                    all++;
                    if (num(t, "task_is_success") == 1) done++;
                }
                html.append("<h3>任務達成率</h3><p>").append(done).append(" / ").append(all).append(" = ")
                        .append(all == 0 ? 0 : done * 100 / all).append("%</p>");
                break;
            }
            case "inventory":
                html.append("<h3>庫存</h3><table>");
                for (JsonObject row : live(c, "product_instock")) {
                    JsonObject p = find(c, "product", "product_id", num(row, "product_id"));
                    html.append("<tr><td>").append(esc(p == null ? "" : str(p, "product_name"))).append("</td><td>")
                            .append(num(row, "product_instock_count")).append("</td></tr>");
                }
                html.append("</table>");
                break;
            case "appdisplayReportList":
                html.append("<h3>問卷報表</h3><table>");
                for (JsonObject s : live(c, "survey")) {
                    Set<Long> answered = new HashSet<>();
                    for (JsonObject det : live(c, "task_process_detail")) {
                        if (num(det, "surv_id") != num(s, "surv_id")) continue;
                        for (JsonObject a : live(c, "survey_answer")) {
                            if (num(a, "task_proc_det_id") == num(det, "task_proc_det_id")) answered.add(num(det, "task_proc_det_id"));
                        }
                    }
                    html.append("<tr><td>").append(esc(str(s, "surv_name"))).append("</td><td>").append(answered.size()).append("</td></tr>");
                }
                html.append("</table>");
                break;
            default:
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        String doc = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page + "</title></head><body>" + html + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", doc.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
