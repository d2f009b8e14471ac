/*
 * Test-only stand-in for the backend the app talks to, which is not available:
 * - the app's own web service (ConstHost.HOST_IP_WS): API/..., Api/..., PostApiV2/..., LiveApiV2/...;
 * - its file server (API/GetFileServer answers "<this server>/files"), serving seeded files and uploads;
 * - the online music host (ConstHost.HOST_MUSIC): search/get and each song's audio (raw 16-bit PCM).
 * Built on the JDK's com.sun.net.httpserver and Gson. State lives in memory, seeded from
 * stubs/server/data.json (relative to the working directory; system property jsx.server.data overrides).
 * Every answer is computed from that state. Paths match case-insensitively.
 */
package com.bririrel.jsx.stubserver;

import com.bririrel.jsx.stubserver.StubData.Course;
import com.bririrel.jsx.stubserver.StubData.Group;
import com.bririrel.jsx.stubserver.StubData.Item;
import com.bririrel.jsx.stubserver.StubData.Live;
import com.bririrel.jsx.stubserver.StubData.Post;
import com.bririrel.jsx.stubserver.StubData.RosterRow;
import com.bririrel.jsx.stubserver.StubData.School;
import com.bririrel.jsx.stubserver.StubData.Song;
import com.bririrel.jsx.stubserver.StubData.User;
import com.bririrel.jsx.stubserver.StubData.Version;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.BitSet;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StubServer {
    static final String EXPIRED = "登录已过期,请重新登录";
    static final String[] WEEKDAY_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    static final int FAVORITE_PAGE = 20;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final StubData data;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, JsonObject> nextAnswers = new HashMap<>();
    private int nextSessionID = 1;
    private HttpServer server;
    private ExecutorService pool;

    /** An API/Upload session: the cover came with Init, the video parts fill {@code video}. */
    private static class Session {
        byte[] video;
        BitSet received = new BitSet();
    }

    /** One multipart part; {@code filename} is null for a plain form field. */
    private static class Part {
        String name, filename;
        byte[] data;
    }

    /** The parsed request: query, multipart form fields and files, and the caller's base URL. */
    private static class Req {
        Map<String, String> q = new HashMap<>();
        Map<String, String> fields = new HashMap<>();
        List<Part> files = new ArrayList<>();
        String base;
        User user;

        String q(String key) {
            String v = q.get(key);
            return v == null ? "" : v;
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(q(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        Part file() {
            return files.stream().filter(p -> "file".equals(p.name)).findFirst().orElse(null);
        }
    }

    private StubServer(StubData data) {
        this.data = data;
        data.Files.forEach((path, b64) -> files.put(path, Base64.getDecoder().decode(b64)));
        routes();
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port), seeded from the data file. */
    public static StubServer start(int port) throws IOException {
        String path = System.getProperty("jsx.server.data", "stubs/server/data.json");
        StubServer s;
        try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            s = new StubServer(new Gson().fromJson(r, StubData.class));
        }
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.pool);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    /** Runs the server on the port given as args[0] (default 8090) until the process is killed. */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("StubServer listening at " + s.url());
    }

    /** "http://127.0.0.1:port", no trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    // ---- accessors for tests ----

    /** A stored file (seeded, uploaded log, cover or assembled video) by its path under /files, or null. */
    public byte[] uploadedFile(String relativePath) {
        return files.get(relativePath);
    }

    /** The paths of all files under /files, sorted. Logs go to logs/<UserID>/, uploads to upload/<SessionID>/. */
    public Set<String> filePaths() {
        return new TreeSet<>(files.keySet());
    }

    /** The current display name of a seeded user, or null. */
    public synchronized String displayName(int userID) {
        User u = userByID(userID);
        return u == null ? null : u.DisplayName;
    }

    /** Changes the VersionCode that API/GetVersion answers for a platform (1 = JSX, 5). */
    public synchronized void setVersionCode(int platformID, int versionCode) {
        data.Versions.get(String.valueOf(platformID)).VersionCode = versionCode;
    }

    /** Adds a weekly course, given as a JSON object shaped like the "Courses" entries of data.json. */
    public synchronized void addCourse(String courseJson) {
        data.Courses.add(gson.fromJson(courseJson, Course.class));
    }

    /**
     * Makes the next request to path (lower-case, as routed, e.g. "postapiv2/listcategory") answer json instead;
     * "path?Command=X" matches only a request with that Command.
     */
    public synchronized void answerNext(String path, String json) {
        nextAnswers.put(path, gson.fromJson(json, JsonObject.class));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String lower = path.toLowerCase();
            if (lower.startsWith("/files/")) {
                byte[] b = files.get(path.substring("/files/".length()));
                sendBytes(ex, b, path.endsWith(".png") ? "image/png" : "application/octet-stream");
                return;
            }
            Matcher audio = Pattern.compile("/music/audio/(\\d+)\\.mp3").matcher(lower);
            if (audio.matches()) {
                int id = Integer.parseInt(audio.group(1));
                boolean known;
                synchronized (this) {
                    known = data.Songs.stream().anyMatch(s -> s.id == id);
                }
                // Although the response is labelled audio/mpeg, its body is the raw 16-bit
                // little-endian PCM that pcm(id) builds, with no MP3 header or frames, unlike a
                // real MP3 file. Only code that reads the bytes directly as samples can use it,
                // and an MP3 decoder would not accept it. A song id that is not in the seed gets a
                // 404.
                sendBytes(ex, known ? pcm(id) : null, "audio/mpeg");
                return;
            }
            Req r = parse(ex);
            JsonObject answer;
            synchronized (this) {
                answer = answer(lower.replaceAll("^/+", ""), r);
            }
            sendBytes(ex, answer == null ? null : gson.toJson(answer).getBytes(StandardCharsets.UTF_8),
                    "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private void sendBytes(HttpExchange ex, byte[] b, String type) throws IOException {
        if (b == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = host == null ? url() : "http://" + host;
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    r.q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) {
                for (Part p : multipart(body, m.group(1))) {
                    if (p.filename == null) {
                        r.fields.put(p.name, new String(p.data, StandardCharsets.UTF_8));
                    } else {
                        r.files.add(p);
                    }
                }
            }
        }
        return r;
    }

    private static List<Part> multipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        // The first delimiter may open the body without a preceding CRLF.
        int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
        while (pos >= 0) {
            int start = pos + delim.length - 2;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headEnd = indexOf(body, blank, start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            p.name = name.find() ? name.group(1) : "";
            p.filename = file.find() ? file.group(1) : null;
            p.data = Arrays.copyOfRange(body, headEnd + 4, next);
            parts.add(p);
            pos = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- answers ----

    /** The endpoints that need no ValidationToken, then those that do; keys are lower-case paths. */
    private final Map<String, Function<Req, JsonObject>> open = new HashMap<>(), withToken = new HashMap<>();

    private void routes() {
        open.put("api/loginbyphone", this::login);
        open.put("api/getversion", this::version);
        open.put("search/get", this::music);
        withToken.put("api/getpermission", this::permission);
        withToken.put("api/getfileserver", r -> put(ok(), "IpAddress", r.base + "/files"));
        withToken.put("api/getmanagerroster", this::roster);
        withToken.put("api/uploadlog", this::uploadLog);
        withToken.put("api/bindweixin", this::bindWeiXin);
        withToken.put("api/changedisplayname", this::changeDisplayName);
        withToken.put("api/getissilentuser", this::silentUser);
        withToken.put("api/upload", this::upload);
        withToken.put("postapiv2/checkpostmessage", this::checkPostMessage);
        withToken.put("postapiv2/listcategory", r -> put(ok(), "List", gson.toJsonTree(data.Categories)));
        withToken.put("liveapiv2/managergetlivebytype",
                r -> put(ok(), "List", items(platformList(data.Lives, r), l -> live(l, r.user))));
        withToken.put("postapiv2/managergetpostbytype",
                r -> put(ok(), "List", items(platformList(data.Posts, r), this::post)));
        withToken.put("liveapiv2/listfavorite",
                r -> put(ok(), "List", items(favorites(data.Lives, r.user.FavoriteLives, r), l -> live(l, r.user))));
        withToken.put("postapiv2/listfavorite",
                r -> put(ok(), "List", items(favorites(data.Posts, r.user.FavoritePosts, r), this::post)));
        withToken.put("api/listactivecourse", this::activeCourses);
        withToken.put("api/getactiveclassliveid", this::classLiveID);
    }

    /** The JSON answer of an endpoint, or null (HTTP 404) for an unknown path. */
    private JsonObject answer(String path, Req r) {
        JsonObject once = nextAnswers.remove(path);
        if (once == null) {
            once = nextAnswers.remove(path + "?Command=" + r.q("Command"));
        }
        if (once != null) {
            return once;
        }
        if (open.containsKey(path)) {
            return open.get(path).apply(r);
        }
        if (!withToken.containsKey(path)) {
            return null;
        }
        r.user = data.Users.stream().filter(u -> u.Token.equals(r.q("ValidationToken"))).findFirst().orElse(null);
        return r.user == null ? res(10000, EXPIRED) : withToken.get(path).apply(r);
    }

    private JsonObject login(Req r) {
        User u = data.Users.stream()
                .filter(x -> x.PhoneNum.equals(r.q("PhoneNum")) && x.Code.equals(r.q("Code")))
                .findFirst().orElse(null);
        if (u == null) {
            return res(400, "手机号或验证码错误");
        }
        JsonObject a = put(ok(), "Profile", obj("UserID", u.UserID, "Token", u.Token, "DisplayName", u.DisplayName,
                "ValidationUsername", u.ValidationUsername, "IsBindedToWX", u.IsBindedToWX, "IsVisitor", u.IsVisitor));
        JsonArray schools = new JsonArray();
        for (int id : u.SchoolIDs) {
            School s = school(id);
            JsonArray groups = new JsonArray();
            for (Group g : s.UserGroups) {
                groups.add(obj("UserGroupID", g.UserGroupID, "UserGroupName", g.UserGroupName,
                        "IsAdmin", u.AdminGroupIDs.contains(g.UserGroupID)));
            }
            schools.add(obj("SchoolID", s.SchoolID, "DisplayName", s.DisplayName, "HeadURL", s.HeadURL, "UserGroups", groups));
        }
        return put(a, "Schools", schools);
    }

    private JsonObject version(Req r) {
        Version v = data.Versions.get(String.valueOf(r.i("PlatformID", -1)));
        if (v == null) {
            return res(404, "没有该平台的版本");
        }
        String down = v.DownUrl.startsWith("http") ? v.DownUrl : r.base + "/files/" + v.DownUrl;
        return put(ok(), "Version", obj("VersionCode", v.VersionCode, "VersionName", v.VersionName, "DownUrl", down, "Des", v.Des));
    }

    /** The requested school when the token's user belongs to it, else null. */
    private School userSchool(Req r) {
        int id = r.i("SchoolID", -1);
        return r.user.SchoolIDs.contains(id) ? school(id) : null;
    }

    private JsonObject permission(Req r) {
        School s = userSchool(r);
        if (s == null) {
            return res(400, "不是该学校的用户");
        }
        JsonObject a = put(ok(), "SchoolID", s.SchoolID);
        gson.toJsonTree(r.user.Permission).getAsJsonObject().entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
        return a;
    }

    private JsonObject roster(Req r) {
        School s = userSchool(r);
        if (s == null) {
            return res(400, "不是该学校的用户");
        }
        JsonArray rows = new JsonArray();
        for (RosterRow row : s.Roster) {
            User u = userByID(row.UserID);
            rows.add(obj("UserID", row.UserID, "DisplayName", u != null ? u.DisplayName : row.DisplayName,
                    "UserGroupID", row.UserGroupID, "UserGroupName", group(row.UserGroupID).UserGroupName));
        }
        return put(ok(), "Data", rows);
    }

    private JsonObject uploadLog(Req r) {
        Part f = r.file();
        if (f == null) {
            return res(400, "没有收到日志文件");
        }
        files.put("logs/" + r.user.UserID + "/" + baseName(f.filename), f.data);
        return res(200, "上传成功");
    }

    private JsonObject bindWeiXin(Req r) {
        if (r.q("Code").isEmpty()) {
            return res(400, "微信授权码为空");
        }
        r.user.IsBindedToWX = true;
        return res(200, "绑定成功");
    }

    private JsonObject changeDisplayName(Req r) {
        String name = r.q("NewDisplayName").trim();
        if (name.isEmpty()) {
            return res(400, "昵称不允许为空.");
        }
        if (name.length() > 20) {
            return res(400, "昵称的长度应该保持在20个字符以内");
        }
        if (data.Users.stream().anyMatch(u -> u != r.user && name.equals(u.DisplayName))) {
            return res(400, "该昵称已被使用");
        }
        r.user.DisplayName = name;
        return res(200, "修改成功");
    }

    private JsonObject silentUser(Req r) {
        User u = r.q.containsKey("UserID") ? userByID(r.i("UserID", -1)) : r.user;
        if (u == null) {
            return res(404, "用户不存在");
        }
        return put(ok(), "IsForbidden", u.IsForbidden);
    }

    /** Init stores the cover and opens a session; upload writes one part at StartLocation. */
    private JsonObject upload(Req r) {
        Part f = r.file();
        if (f == null) {
            return res(400, "没有收到文件");
        }
        if ("init".equalsIgnoreCase(r.q("Command"))) {
            int length = r.i("VideoLength", -1);
            if (length <= 0) {
                return res(400, "视频长度错误");
            }
            String id = String.valueOf(nextSessionID++);
            Session s = new Session();
            s.video = new byte[length];
            sessions.put(id, s);
            String path = "upload/" + id + "/" + baseName(f.filename);
            files.put(path, f.data);
            return put(put(ok(), "SessionID", id), "ImageUrl", r.base + "/files/" + path);
        }
        if (!"upload".equalsIgnoreCase(r.q("Command"))) {
            return res(400, "未知的命令");
        }
        Session s = sessions.get(r.q("SessionID"));
        if (s == null) {
            return res(404, "上传会话不存在");
        }
        long start;
        try {
            start = Long.parseLong(r.fields.getOrDefault("StartLocation", r.q("StartLocation")).trim());
        } catch (NumberFormatException e) {
            return res(400, "StartLocation错误");
        }
        if (start < 0 || start + f.data.length > s.video.length) {
            return res(400, "数据超出视频长度");
        }
        System.arraycopy(f.data, 0, s.video, (int) start, f.data.length);
        s.received.set((int) start, (int) start + f.data.length);
        if (s.received.cardinality() < s.video.length) {
            return res(201, "已接收");
        }
        String path = "upload/" + r.q("SessionID") + "/" + baseName(f.filename);
        files.put(path, s.video.clone());
        return put(res(202, "上传完成"), "VideoUrl", r.base + "/files/" + path);
    }

    private JsonObject checkPostMessage(Req r) {
        int max = r.i("MaxPostMessageID", 0);
        boolean hasNew = r.user.PostMessageIDs.stream().anyMatch(id -> id > max);
        return put(ok(), "List", obj("HasNewPostMessage", hasNew, "LeaveMaxIDs", r.user.LeaveMaxIDs));
    }

    /** ParentID, Type (child IDs), KeyWord, OrderType (0 ID, 1 newest, 2 most viewed), PullCount, CurrentPage. */
    private <T extends Item> List<T> platformList(List<T> all, Req r) {
        int parent = r.i("ParentID", -1);
        Set<Integer> types = new HashSet<>();
        for (String t : r.q("Type").split(",")) {
            if (t.trim().matches("\\d+")) {
                types.add(Integer.parseInt(t.trim()));
            }
        }
        String key = r.q("KeyWord").toLowerCase();
        Comparator<Item> byID = Comparator.comparingInt(Item::id);
        int order = r.i("OrderType", 0);
        Comparator<Item> sort = order == 1 ? Comparator.comparing(Item::time).reversed().thenComparing(byID)
                : order == 2 ? Comparator.comparingInt(Item::views).reversed().thenComparing(byID) : byID;
        List<T> found = all.stream()
                .filter(it -> parentOf(it.category()) == parent)
                .filter(it -> types.isEmpty() || types.contains(it.category()))
                .filter(it -> it.title().toLowerCase().contains(key))
                .sorted(sort).collect(Collectors.toList());
        return page(found, r.i("PullCount", 20), r.i("CurrentPage", 1));
    }

    /** The user's favourites in their stored order, FAVORITE_PAGE a page. */
    private <T extends Item> List<T> favorites(List<T> all, List<Integer> ids, Req r) {
        List<T> found = new ArrayList<>();
        for (int id : ids) {
            all.stream().filter(it -> it.id() == id).findFirst().ifPresent(found::add);
        }
        return page(found, FAVORITE_PAGE, r.i("CurrentPage", 1));
    }

    private static <T> List<T> page(List<T> list, int size, int page) {
        int from = Math.max(page - 1, 0) * Math.max(size, 0);
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(from + size, list.size()));
    }

    private int parentOf(int categoryID) {
        for (StubData.Category c : data.Categories) {
            if (c.CategoryID == categoryID || c.ChildCategorys.stream().anyMatch(ch -> ch.CategoryID == categoryID)) {
                return c.CategoryID;
            }
        }
        return -1;
    }

    private static <T> JsonArray items(List<T> list, Function<T, JsonObject> toJson) {
        JsonArray a = new JsonArray();
        list.forEach(it -> a.add(toJson.apply(it)));
        return a;
    }

    private JsonObject live(Live l, User viewer) {
        JsonArray schools = new JsonArray();
        schools.add(obj("SchoolID", l.SchoolID));
        return obj("BeginTime", l.BeginTime, "Bitrate", l.Bitrate, "CoverURL", l.CoverURL, "EndTime", l.EndTime,
                "FavoriteCount", l.FavoriteCount, "IsFavorite", viewer.FavoriteLives.contains(l.LiveID), "IsPraise", false,
                "IsPublicShareEnable", l.IsPublicShareEnable, "IsShared", l.IsShared, "LiveID", l.LiveID,
                "LiveType", l.LiveType, "PlayCount", l.PlayCount, "PraiseCount", l.PraiseCount,
                "PublicShareCount", l.PublicShareCount, "PublicSharePlayCount", l.PublicSharePlayCount,
                "Quality", l.Quality, "Schools", schools, "Title", l.Title, "User", userRef(l.UserID),
                "UserGroups", groups(l.UserGroupIDs));
    }

    private JsonObject post(Post p) {
        return obj("PostID", p.PostID, "Title", p.Title, "CreationDate", p.CreationDate, "ViewCount", p.ViewCount,
                "PraiseCount", p.PraiseCount, "FavoriteCount", p.FavoriteCount, "CategoryID", p.CategoryID,
                "User", userRef(p.UserID));
    }

    private JsonObject userRef(int userID) {
        User u = userByID(userID);
        return obj("UserID", userID, "DisplayName", u != null ? u.DisplayName : "用户" + userID);
    }

    private JsonArray groups(List<Integer> ids) {
        JsonArray a = new JsonArray();
        ids.forEach(id -> a.add(obj("UserGroupID", id, "UserGroupName", group(id).UserGroupName)));
        return a;
    }

    /** One row per course meeting on a date of BeginTime..EndTime (default this Monday..Sunday) within its term. */
    private JsonObject activeCourses(Req r) {
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        LocalDate from, to;
        try {
            from = r.q("BeginTime").isEmpty() ? monday : LocalDate.parse(r.q("BeginTime"));
            to = r.q("EndTime").isEmpty() ? monday.plusDays(6) : LocalDate.parse(r.q("EndTime"));
        } catch (DateTimeParseException e) {
            return res(400, "时间格式错误");
        }
        if (to.isAfter(from.plusDays(366))) {
            return res(400, "时间范围过大");
        }
        JsonArray rows = new JsonArray();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            int weekday = d.getDayOfWeek().getValue();
            for (Course c : data.Courses) {
                if (c.Weekday == weekday && r.user.SchoolIDs.contains(c.SchoolID)
                        && !d.isBefore(LocalDate.parse(c.TermBegin)) && !d.isAfter(LocalDate.parse(c.TermEnd))) {
                    rows.add(obj("Weekday", c.Weekday, "WeekDayName", WEEKDAY_NAMES[c.Weekday - 1],
                            "BeginTime", c.BeginTime, "EndTime", c.EndTime, "CourseName", c.CourseName,
                            "UserGroupName", group(c.UserGroupID).UserGroupName, "TeacherName", c.TeacherName,
                            "LiveID", c.LiveID, "ClassRole", c.ClassRole, "SchoolName", school(c.SchoolID).DisplayName,
                            "CourseID", c.CourseID, "SchoolID", c.SchoolID));
                }
            }
        }
        return put(ok(), "Data", rows);
    }

    private JsonObject classLiveID(Req r) {
        int id = r.i("CourseID", -1);
        Course c = data.Courses.stream()
                .filter(x -> x.CourseID == id && r.user.SchoolIDs.contains(x.SchoolID)).findFirst().orElse(null);
        if (c == null) {
            return res(404, "课堂不存在");
        }
        return put(ok(), "Data", c.LiveID);
    }

    /** The music host: songs whose name or an artist contains s (case-insensitive), from offset, at most limit. */
    private JsonObject music(Req r) {
        String key = r.q("s").toLowerCase();
        List<Song> found = data.Songs.stream()
                .filter(s -> s.name.toLowerCase().contains(key)
                        || s.artists.stream().anyMatch(a -> a.toLowerCase().contains(key)))
                .collect(Collectors.toList());
        int offset = Math.max(r.i("offset", 0), 0), limit = Math.max(r.i("limit", 20), 0);
        JsonArray songs = new JsonArray();
        for (Song s : found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()))) {
            JsonArray artists = new JsonArray();
            s.artists.forEach(a -> artists.add(obj("name", a)));
            songs.add(obj("id", s.id, "name", s.name, "audio", r.base + "/music/audio/" + s.id + ".mp3",
                    "album", obj("id", s.album.id, "name", s.album.name), "artists", artists));
        }
        return obj("code", 200, "result", obj("songs", songs));
    }

    /** The stand-in "mp3": 1 s of 16-bit mono little-endian PCM at 44.1 kHz, a sine of 220 + 10 * id Hz. */
    static byte[] pcm(int songID) {
        int rate = 44100;
        byte[] b = new byte[rate * 2];
        for (int i = 0; i < rate; i++) {
            short v = (short) (8000 * Math.sin(2 * Math.PI * (220 + 10 * songID) * i / rate));
            b[2 * i] = (byte) v;
            b[2 * i + 1] = (byte) (v >> 8);
        }
        return b;
    }

    // ---- lookups and JSON helpers ----

    private User userByID(int id) {
        return data.Users.stream().filter(u -> u.UserID == id).findFirst().orElse(null);
    }

    private School school(int id) {
        return data.Schools.stream().filter(s -> s.SchoolID == id).findFirst().orElse(null);
    }

    private Group group(int id) {
        for (School s : data.Schools) {
            for (Group g : s.UserGroups) {
                if (g.UserGroupID == id) {
                    return g;
                }
            }
        }
        Group g = new Group();
        g.UserGroupID = id;
        g.UserGroupName = "";
        return g;
    }

    private static String baseName(String name) {
        String n = name == null ? "" : name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        return n.isEmpty() ? "file" : n;
    }

    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private JsonObject put(JsonObject o, String key, Object value) {
        o.add(key, value instanceof JsonElement ? (JsonElement) value : gson.toJsonTree(value));
        return o;
    }

    private JsonObject res(int code, String message) {
        return obj("ResultCode", code, "Message", message);
    }

    private JsonObject ok() {
        return res(200, "成功");
    }
}
