/*
 * Stands in for the app server at https://app.example/appserver/ (ApiClient's base URL), which
 * cannot be had. Plain JDK HttpServer on 127.0.0.1; in-memory state seeded from data.json beside
 * this file, where "{base}" stands for this server's own http://127.0.0.1:PORT/appserver/.
 * - POST <base><path>.htm: body {"payload": Base64(JSON text, strings URL-encoded), "ver_sdk"},
 *   gzip bodies accepted; answer {"code", "msg", "appdata": Base64(JSON text)}. A token that does
 *   not match its user gets "1005". content/fileUpload.htm takes the multipart part "file" and
 *   answers appdata as plain JSON text.
 * - GET <base>files/ (uploads), img/ (plain one-colour pictures), media/ (silent audio), apk/ (the
 *   upgrade package), h5/ (a plain page for each H5 URL; h5/subscribe and h5/test/do post forms).
 * - sms/smsSend prints the code to the log (standing in for the SMS gateway). Orders stay unpaid:
 *   only a test's own call to markPaid pays one, and only its call to markFinished ends a confirmed consult.
 * Run by hand: java server.AppServer [port] (0 or none = a free port); prints the base URL.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;
import java.util.function.Predicate;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class AppServer {
    private static final Object lock = new Object();
    private static final Random random = new Random();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final Map<String, String> SERVICE_TYPES = new HashMap<>();
    static { SERVICE_TYPES.put("01", "语音咨询"); SERVICE_TYPES.put("02", "视频咨询"); SERVICE_TYPES.put("03", "面谈咨询"); }
    private static String base;
    private static JSONObject db;
    private static int seq = 1000;

    /** A JDK logger joins the one running server to callers in any class loader (Robolectric sandboxes). */
    private static final Logger bridge = Logger.getLogger("server.AppServer");

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    /** Starts the server once per JVM on 127.0.0.1:port (0 = a free port); returns its base URL. */
    public static String start(int port) throws IOException {
        // Logger.getLogger hands every class loader the same java.util.logging logger, so an empty
        // handler list means no copy of this class has started a server yet. Later copies keep
        // their own static base and db, which stay null, and reach the first copy's state only
        // through ask().
        synchronized (bridge) {
            if (bridge.getHandlers().length == 0) {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                base = "http://127.0.0.1:" + http.getAddress().getPort() + "/appserver/";
                String text = new String(Files.readAllBytes(Paths.get(System.getProperty("server.data", "stubs/server/data.json"))), UTF_8);
                db = JSON.parseObject(text.replace("{base}", base), Feature.OrderedField);
                http.createContext("/appserver/", AppServer::handle);
                http.start();
                bridge.setUseParentHandlers(false);
                bridge.setLevel(Level.ALL);
                bridge.addHandler(new Handler() {
                    public void publish(LogRecord r) {
                        Object[] p = r.getParameters();
                        synchronized (lock) {
                            // The message names the query and p[0] holds its argument. The answer
                            // is written into p[1] of the caller's own array, which is how ask()
                            // gets it back across class loaders. Any message not matched here
                            // falls through to pay.
                            p[1] = "url".equals(r.getMessage()) ? base : "code".equals(r.getMessage()) ? codes.get(p[0])
                                    : "feedback".equals(r.getMessage()) ? feedback((String) p[0])
                                    : "answers".equals(r.getMessage()) ? answers((String) p[0])
                                    : "finished".equals(r.getMessage()) ? finish((String) p[0]) : pay((String) p[0]);
                        }
                    }
                    public void flush() { }
                    public void close() { }
                });
                log("listening on " + base);
            }
            // Even the copy that has just started the server asks through the bridge, so every
            // copy returns the same base URL.
            return ask("url", null);
        }
    }

    /** The last SMS code made for this phone (what the SMS gateway would have delivered). */
    public static String lastCode(String phone) { return ask("code", phone); }

    /** The last feedback text stored for this user, or null. */
    public static String lastFeedback(String userId) { return ask("feedback", userId); }

    private static String feedback(String userId) {
        List<JSONObject> l = all("feedback", f -> userId.equals(f.getString("userId")));
        return l.isEmpty() ? null : l.get(l.size() - 1).getString("content");
    }

    /** The option ids of this user's last survey answers, in order and comma-joined, or null. */
    public static String lastAnswers(String userId) { return ask("answers", userId); }

    private static String answers(String userId) {
        List<JSONObject> l = all("answers", a -> userId.equals(a.getString("userId")));
        if (l.isEmpty()) return null;
        StringJoiner ids = new StringJoiner(",");
        for (Object a : l.get(l.size() - 1).getJSONArray("answersList")) ids.add(((JSONObject) a).getString("optionId"));
        return ids.toString();
    }

    /** Marks an order (or an unpaid consult order) paid, as the payment channel would: for tests only. */
    public static boolean markPaid(String orderId) { return Boolean.parseBoolean(ask("paid", orderId)); }

    /** Marks a confirmed consult order finished, as the session having taken place would: for tests only. */
    public static boolean markFinished(String serviceId) { return Boolean.parseBoolean(ask("finished", serviceId)); }

    /**
     * Only status "3" can finish. It moves to "1" with isCommented "1", the same change
     * serviceInfoUpdate makes when the counsellor moves 3 to 1, and that flag is what
     * action/userAppraise requires.
     */
    private static boolean finish(String id) {
        JSONObject so = find("serviceOrders", "serviceId", id);
        if (so == null || !"3".equals(so.getString("status"))) return false;
        so.put("status", "1");
        so.put("dtFinish", now());
        so.put("isCommented", "1");
        log("consult order " + id + " finished");
        return true;
    }

    /**
     * With the logger's level set to ALL, the INFO record reaches the handler synchronously inside
     * log(). If no server was started there is no handler, or if there is nothing to report (no
     * code sent, no feedback), p[1] stays null and null is returned.
     */
    private static String ask(String what, String arg) {
        Object[] p = {arg, null};
        bridge.log(Level.INFO, what, p);
        return p[1] == null ? null : p[1].toString();
    }

    /**
     * The id is tried as an order first, so an unpaid order becomes "1"; failing that, an unpaid
     * consult order becomes "2". Anything already past "0", or an unknown id, returns false and
     * changes nothing.
     */
    private static boolean pay(String id) {
        JSONObject o = find("orders", "orderId", id), so = find("serviceOrders", "serviceId", id);
        if (o != null && "0".equals(o.getString("status"))) o.put("status", "1");
        else if (so != null && "0".equals(so.getString("status"))) so.put("status", "2");
        else return false;
        log("order " + id + " paid");
        return true;
    }

    private static void log(String s) { System.out.println("[app-server] " + s); }

    static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json;charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath().substring("/appserver/".length());
            String name = path.substring(path.indexOf('/') + 1);
            if ("GET".equals(ex.getRequestMethod())) {
                synchronized (lock) {
                    if (path.startsWith("h5/")) { type = "text/html;charset=utf-8"; out = page(path, form(ex.getRequestURI().getRawQuery())).getBytes(UTF_8); }
                    else if (path.startsWith("files/") && files.containsKey(name)) { type = "image/jpeg"; out = files.get(name); }
                    else if (path.startsWith("img/")) { type = "image/png"; out = png(name); }
                    else if (path.startsWith("media/")) { type = "audio/wav"; out = wav(); }
                    else if (path.startsWith("apk/")) { type = "application/vnd.android.package-archive"; out = ("stand-in package " + name).getBytes(UTF_8); }
                    else { status = 404; out = "not found".getBytes(UTF_8); }
                }
            } else {
                InputStream in = ex.getRequestBody();
                if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
                byte[] body = in.readAllBytes();
                synchronized (lock) {
                    if (path.equals("content/fileUpload.htm")) out = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
                    else if (path.startsWith("h5/")) { type = "text/html;charset=utf-8"; out = post(path, form(new String(body, UTF_8))).getBytes(UTF_8); }
                    else out = api(path.replace(".htm", ""), body);
                }
            }
        } catch (Exception e) {
            // Failures outside api(), such as a multipart request without a Content-Type, become a
            // 500 whose body is the exception text. api() folds its own failures into a code
            // instead.
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static byte[] api(String path, byte[] body) {
        JSONObject res = new JSONObject(true);
        try {
            String payload = JSON.parseObject(new String(body, UTF_8)).getString("payload");
            Object data = call(path, urlDecode(JSON.parseObject(new String(Base64.getDecoder().decode(payload), UTF_8), Feature.OrderedField)));
            res.put("code", "0000");
            res.put("msg", "成功");
            res.put("appdata", Base64.getEncoder().encodeToString(JSON.toJSONString(data).getBytes(UTF_8)));
        } catch (Fail f) {
            res.put("code", f.code);
            res.put("msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            res.put("code", "9999");
            res.put("msg", "服务异常，请稍后再试");
        }
        log(path + " -> " + res.getString("code"));
        return res.toJSONString().getBytes(UTF_8);
    }

    /** The mirror of the app's UrlEncodedParams: strings of objects (not inside arrays) were URL-encoded. */
    private static JSONObject urlDecode(JSONObject o) {
        for (Map.Entry<String, Object> e : o.entrySet()) {
            if (e.getValue() instanceof String) e.setValue(URLDecoder.decode((String) e.getValue(), UTF_8));
            else if (e.getValue() instanceof JSONObject) urlDecode((JSONObject) e.getValue());
        }
        return o;
    }

    private static byte[] upload(String contentType, byte[] body) {
        // The boundary comes from the Content-Type header and gets the two leading dashes that
        // multipart puts before each delimiter. The body is read as ISO-8859-1, so each char index
        // equals a byte index and copyOfRange can cut the raw bytes.
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, ISO_8859_1);
        int p = text.indexOf("name=\"file\"");
        JSONObject res = o("code", "2007", "msg", "请选择要上传的文件");
        if (p >= 0) {
            // The part's data starts after the blank line that ends its headers and stops before
            // the CRLF that precedes the next delimiter.
            int start = text.indexOf("\r\n\r\n", p) + 4, end = text.indexOf("\r\n" + boundary, start);
            String head = text.substring(p, start), ext = ".jpg";
            // An extension is taken only when the part header has a filename, from the last dot up
            // to the following quote, so filename="a.png" gives .png; otherwise .jpg is used.
            int dot = head.indexOf("filename=\"") < 0 ? -1 : head.lastIndexOf('.');
            if (dot > 0 && head.indexOf('"', dot) > dot) ext = head.substring(dot, head.indexOf('"', dot));
            String name = "up" + (++seq) + ext;
            files.put(name, Arrays.copyOfRange(body, start, end));
            res = o("code", "0000", "msg", "上传成功", "appdata", JSON.toJSONString(o("imageUrl", base + "files/" + name)));
        }
        return res.toJSONString().getBytes(UTF_8);
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    // ---- the endpoints ----

    private static Object call(String path, JSONObject r) {
        JSONObject me = null;
        String token = s(r, "token");
        // A token makes the request authenticated. The user is looked up by userId, else by
        // authorId, else by the token itself, and any mismatch fails with 1005 before the endpoint
        // runs. Without a token u stays null, and need() turns that into 9005 for endpoints that
        // require a user.
        if (!token.isEmpty()) {
            String id = r.containsKey("userId") ? r.getString("userId") : r.getString("authorId");
            me = id == null ? find("users", "token", token) : find("users", "userId", id);
            if (me == null || !token.equals(me.getString("token"))) throw new Fail("1005", "登录已失效，请重新登录");
        }
        final JSONObject u = me;
        switch (path) {
            case "sms/smsSend": {
                String phone = s(r, "phone");
                if (!phone.matches("1\\d{10}")) throw new Fail("1001", "请输入正确的手机号");
                // %06d pads with zeros, so 42 becomes 000042. Each send replaces the phone's
                // previous code, and a successful login removes it, so a code works once.
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                log("SMS to " + phone + ": verification code " + code);
                return o();
            }
            case "user/userLogin": {
                // loginType 9 logs in with the token alone and does not issue a new one.
                if ("9".equals(s(r, "loginType"))) return userView(need(u), true);
                String phone = s(r, "loginId"), code = codes.get(phone);
                if (code == null || !code.equals(s(r, "verifyCode"))) throw new Fail("1002", "验证码错误，请重新输入");
                codes.remove(phone);
                JSONObject user = find("users", "phone", phone);
                if (user == null) arr("users").add(user = o("userId", id("u"), "phone", phone, "nickNameUpd", 0, "userType", "0",
                        "loginStatus", "1", "isSurveyComplete", "0", "newUserFlag", "1", "secureLoginFlag", 0));
                // A fresh token on each login makes the previous one fail, because call() compares
                // against the stored token.
                user.put("token", UUID.randomUUID().toString().replace("-", ""));
                return userView(user, true);
            }
            case "user/userInfoQuery": return userView(must(find("users", "userId", r.getString("userId")), "用户"), false);
            case "user/nickNameQuery": return o("isExist", find("users", "nickName", s(r, "nickName")) != null ? "01" : "02");
            case "user/userInfoUpd":
            case "user/userInfoUpdNoLimited": {
                need(u);
                if (r.containsKey("nickName")) {
                    if (s(r, "nickName").trim().isEmpty()) throw new Fail("1003", "昵称不能为空");
                    u.put("nickName", r.getString("nickName"));
                    u.put("nickNameUpd", u.getIntValue("nickNameUpd") + 1);
                }
                for (String k : new String[]{"iconUrl", "gestureCipher"}) if (r.containsKey(k)) u.put(k, r.getString(k));
                return o();
            }
            case "my/feedBack":
                if (s(r, "content").trim().isEmpty()) throw new Fail("1003", "说点什么再发送吧");
                arr("feedback").add(o("userId", need(u).getString("userId"), "content", r.getString("content"), "dtCreate", now()));
                return o();
            case "app/checkUpdate": {
                JSONObject up = db.getJSONObject("upgrade");
                if (r.getLongValue("clientVersion") >= up.getLongValue("versionCode")) throw new Fail("0001", "已是最新版本");
                return up;
            }
            case "app/appConfig": return o("appGlobalConfig", db.get("config"));
            case "app/userBrowseRecordSave":
                arr("browse").add(o("userId", need(u).getString("userId"), "targetId", s(r, "browseTargetId"), "parentId", s(r, "parentId"),
                        "completeFlag", s(r, "completeFlag"), "dtCreate", now()));
                return o();
            // content
            case "topic/filterQuery":
            case "topic/homePageQuery": return o("contentList", contents(r, u));
            case "topic/contentCategory": return o("classifyList", classifies(s(r, "topicType")), "classifys", classifies(s(r, "topicType")));
            case "topic/topicListQuery": {
                JSONArray all = classifies(r.containsKey("topicType") ? s(r, "topicType") : "01"), mine = new JSONArray();
                List<Object> chosen = u == null || u.getJSONArray("channels") == null ? Collections.emptyList() : u.getJSONArray("channels");
                for (Object c : all) if (chosen.contains(((JSONObject) c).getString("classifyId"))) mine.add(c);
                return o("classifys", all, "classifyList", mine);
            }
            case "topic/addUseClassify":
                need(u).put("channels", new JSONArray(new ArrayList<>(Arrays.asList(s(r, "classifyIdList").split(",")))));
                return o();
            case "banner/bannerList": {
                JSONArray l = new JSONArray();
                for (JSONObject b : all("banners", b -> s(b, "showType").equals(s(r, "showType")) && s(b, "showPosition").equals(s(r, "showPosition"))
                        && (s(r, "topicType").isEmpty() || s(r, "topicType").equals(b.getString("topicType"))))) {
                    JSONObject v = copy(b);
                    v.putIfAbsent("imageUrl", base + "img/" + b.getString("configId") + ".png");
                    l.add(v);
                }
                return o("bannerList", l);
            }
            case "recommend/editRecommendContent":
                return o("recommendList", views(all("topics", t -> s(t, "topicType").equals(s(r, "topicType")) && "1".equals(t.getString("pick"))), u), "insertContentList", new JSONArray());
            case "topic/insertTopicQuery": {
                List<JSONObject> l = new ArrayList<>();
                JSONArray ids = topic(r.getString("topicId")).getJSONArray("insert");
                if (ids != null) for (Object id : ids) l.add(topic((String) id));
                return o("insertContentList", views(l, u), "recommendList", new JSONArray());
            }
            case "recommend/similarContent": {
                JSONObject t = topic(r.getString("topicId"));
                // x != t compares identity, which works because topic() and all() return the
                // stored objects themselves. Similar means the same type and classify, capped at
                // five.
                List<JSONObject> l = all("topics", x -> x != t && s(x, "topicType").equals(s(t, "topicType")) && s(x, "classifyId").equals(s(t, "classifyId")));
                return o("similarityContentList", views(l.subList(0, Math.min(5, l.size())), u));
            }
            case "recommend/contentRecommend": {
                List<JSONObject> l = all("topics", t -> s(r, "topicType").isEmpty() || s(r, "topicType").equals(t.getString("topicType")));
                l.sort(Comparator.comparingLong(t -> -t.getLongValue("useAmount")));
                return o("topicInfoList", views(page(l, r), u));
            }
            case "recommend/homePageRecommend": {
                JSONArray l = views(all("topics", t -> "1".equals(t.getString("pick"))), u);
                for (int i = 0; i < l.size(); i++) l.getJSONObject(i).put("sort", String.valueOf(i + 1));
                return o("homePageList", l);
            }
            case "recommend/userBehavior":
                arr("behaviors").add(o("userId", u == null ? null : u.getString("userId"), "type", s(r, "type"), "itemId", s(r, "itemId"), "itemType", s(r, "itemType"), "dtCreate", now()));
                return o();
            case "recommend/userBodybuildingPlan": return plan(need(u));
            case "exercise/exerciseList": return o("psychTestList", views(all("topics", t -> "04".equals(t.getString("topicType"))), u));
            case "topic/addUseAmount": {
                JSONObject t = topic(r.getString("topicId"));
                t.put("useAmount", String.valueOf(t.getIntValue("useAmount") + 1));
                return o();
            }
            case "topic/articleDetails": return withAuthor(topicView(topic(r.getString("topicId")), u));
            case "topic/audioDetailsQuery": {
                JSONObject t = topic(r.getString("topicId")), v = withAuthor(topicView(t, u));
                JSONArray voices = new JSONArray();
                // Each voice title gets the id topicId-n and a media URL. Every duration is a
                // fixed 300000 ms, while the audio served is the same one-second silent WAV
                // whatever the name.
                for (Object title : Objects.requireNonNullElse(t.getJSONArray("voices"), new JSONArray())) {
                    String id = t.getString("topicId") + "-" + (voices.size() + 1);
                    voices.add(o("subSetId", id, "titleShort", title, "audioUrl", base + "media/" + id + ".mp3", "duration", 300000L, "author", t.getString("author")));
                }
                v.put("voices", voices);
                v.put("numOfSongs", voices.size());
                return v;
            }
            case "topic/videoDetailsQuery": {
                JSONObject v = withAuthor(topicView(topic(r.getString("topicId")), u));
                v.put("videosList", new JSONArray(Collections.singletonList(o("subSetId", v.get("topicId") + "-1", "titleSub", v.get("titleSub"), "itleShort", v.get("titleMain"),
                        "author", v.get("author"), "dtCreate", v.get("dtCreate"), "dtPublish", v.get("dtPublish"), "videoUrl", v.get("url"), "videoShareUrl", v.get("shareUrl")))));
                return v;
            }
            case "search/searchList": {
                String kw = s(r, "keyWords").trim();
                if (kw.isEmpty()) throw new Fail("1003", "请输入搜索内容");
                JSONArray groups = new JSONArray();
                for (String ty : new String[]{"01", "03", "04", "05", "08"}) {
                    if (!s(r, "topicType").isEmpty() && !s(r, "topicType").equals(ty)) continue;
                    List<JSONObject> l = all("topics", t -> ty.equals(t.getString("topicType"))
                            && (s(t, "titleMain") + s(t, "titleSub") + s(t, "keyWords") + s(t, "description") + s(t, "author")).contains(kw));
                    if (!l.isEmpty()) groups.add(o("topicType", ty, "contentList", views(page(l, r), u)));
                }
                return o("topicTypes", groups);
            }
            // favourites, likes, comments, replies
            case "prefer/userCollect": {
                JSONArray mine = collects(need(u));
                String id = topic(r.getString("topicId")).getString("topicId");
                // Removing before re-adding at index 0 keeps one entry per topic with the latest
                // favourite first; any status other than "1" only removes it.
                mine.remove(id);
                if ("1".equals(s(r, "status"))) mine.add(0, id);
                return o();
            }
            case "prefer/myCollect": {
                List<JSONObject> l = new ArrayList<>();
                for (Object id : collects(need(u))) {
                    JSONObject t = find("topics", "topicId", id);
                    if (t != null && (s(r, "topicType").isEmpty() || s(r, "topicType").equals(t.getString("topicType")))) l.add(t);
                }
                return o("collectList", views(page(l, r), u));
            }
            case "prefer/userStar": {
                JSONArray st = stars(s(r, "moodId").isEmpty() ? s(r, "itemId") : s(r, "moodId"));
                String uid = need(u).getString("userId");
                // Stars are removed and then appended the same way, so a user appears at most once
                // per item.
                st.remove(uid);
                if ("1".equals(s(r, "status"))) st.add(uid);
                return o();
            }
            case "prefer/commentsQuery": {
                String id = s(r, "topicId");
                // When the app sends back the echoed currentTime, comments created after it stay
                // hidden, so later pages do not shift.
                long cur = r.getLongValue("currentTime") > 0 ? r.getLongValue("currentTime") : System.currentTimeMillis();
                List<JSONObject> l = all("comments", c -> id.equals(c.getString("topicId")) && c.getLongValue("dtCreate") <= cur);
                l.sort(Comparator.comparingLong(c -> -c.getLongValue("dtCreate")));
                if ("1".equals(s(r, "queryType"))) l.sort(Comparator.comparingLong(c -> -starCount(c, "commentId")));
                JSONArray list = new JSONArray();
                for (JSONObject c : page(l, r)) list.add(commentView(c, u, 2, 1));
                return o("commenstList", list, "currentTime", cur, "commentAmount", String.valueOf(l.size()));
            }
            case "prefer/replyQuery": {
                JSONObject c = must(find("comments", "commentId", r.getString("commentId")), "评论");
                return commentView(c, u, r.getIntValue("pageSize") > 0 ? r.getIntValue("pageSize") : 1000, Math.max(1, r.getIntValue("page")));
            }
            case "prefer/userComment": {
                String uid = need(u).getString("userId");
                if ("3".equals(s(r, "commentStatus"))) {
                    JSONObject c = must(find("comments", "commentId", r.getString("commentId")), "评论");
                    if (!uid.equals(c.getString("userId"))) throw new Fail("1004", "只能删除自己的评论");
                    arr("comments").remove(c);
                    return o("commentId", c.getString("commentId"));
                }
                if (s(r, "commentTxt").trim().isEmpty()) throw new Fail("1003", "说点什么再发送吧");
                JSONObject c = o("commentId", id("cm"), "topicId", s(r, "topicId"), "type", s(r, "type"), "userId", uid,
                        "commentTxt", r.getString("commentTxt"), "dtCreate", System.currentTimeMillis(), "replies", new JSONArray());
                arr("comments").add(c);
                return o("commentId", c.getString("commentId"));
            }
            case "prefer/reply": {
                String uid = need(u).getString("userId");
                JSONObject c = must(find("comments", "commentId", r.getString("commentId")), "评论");
                JSONArray replies = c.getJSONArray("replies");
                if ("0".equals(s(r, "replyStatus"))) {
                    JSONObject rp = null;
                    for (Object x : replies) if (s((JSONObject) x, "replyId").equals(s(r, "replyId"))) rp = (JSONObject) x;
                    if (rp == null || !uid.equals(rp.getString("userId"))) throw new Fail("1004", "只能删除自己的回复");
                    replies.remove(rp);
                    return o("commentId", c.getString("commentId"), "replyId", rp.getString("replyId"));
                }
                if (s(r, "replyTxt").trim().isEmpty()) throw new Fail("1003", "说点什么再发送吧");
                JSONObject rp = o("replyId", id("r"), "userId", uid, "targetUserId", s(r, "targetUserId").isEmpty() ? c.getString("userId") : r.getString("targetUserId"),
                        "replyContent", r.getString("replyTxt"), "dtCreate", System.currentTimeMillis());
                replies.add(rp);
                return o("commentId", c.getString("commentId"), "replyId", rp.getString("replyId"));
            }
            // tests, courses, goods and orders
            case "test/queryTestTopicDetail": {
                JSONObject t = topic(r.getString("topicId")), v = topicView(t, u);
                String id = t.getString("topicId");
                JSONObject open = order(u, id, "0"), paid = order(u, id, "1");
                // examStatus is 1 while an unpaid order exists, 0 with no paid order, 2 when paid
                // but not finished, and 3 once dtFinsh is set.
                v.put("examStatus", open != null ? "1" : paid == null ? "0" : paid.get("dtFinsh") == null ? "2" : "3");
                v.put("payUrl", open != null ? payUrl(open) : base + "h5/pay?goodsId=" + id);
                v.put("completeTime", paid == null ? null : paid.get("dtFinsh"));
                v.put("doExerciseUrl", base + "h5/test/do?topicId=" + id);
                v.put("reportUrl", base + "h5/test/report?topicId=" + id);
                v.put("exerciseShareUrl", v.get("shareUrl"));
                v.put("collectCount", v.get("collectAmount"));
                v.put("relationCount", String.valueOf(all("moods", m -> id.equals(m.getString("topicId"))).size()));
                v.put("exerciseCount", t.getIntValue("useAmount"));
                return o("paperRes", v);
            }
            case "test/queryMyTestTopic": {
                String st = s(r, "status"), uid = need(u).getString("userId");
                // Status 2 lists unpaid orders. Otherwise only paid ones are listed: status 1
                // gives those with dtFinsh set, and any other value gives those without it.
                List<JSONObject> l = all("orders", od -> uid.equals(od.getString("userId")) && "04".equals(s(find("topics", "topicId", od.get("goodsId")), "topicType"))
                        && ("2".equals(st) ? "0".equals(od.getString("status")) : "1".equals(od.getString("status")) && "1".equals(st) == od.containsKey("dtFinsh")));
                Collections.reverse(l);
                JSONArray list = new JSONArray();
                for (JSONObject od : page(l, r)) {
                    JSONObject t = topicView(topic(od.getString("goodsId")), u);
                    list.add(o("topicId", t.get("topicId"), "titleMain", t.get("titleMain"), "titleSub", t.get("titleSub"), "pictureUrl", t.get("pictureUrl"),
                            "orderId", od.get("orderId"), "dtOrder", od.get("dtOrder"), "dtFinsh", od.get("dtFinsh"), "reportUrl", base + "h5/test/report?topicId=" + t.get("topicId"),
                            "payUrl", "2".equals(st) ? payUrl(od) : base + "h5/test/do"));
                }
                return o("myExerciseList", list);
            }
            case "course/courseDetails": return course(topic(r.getString("topicId")), u, "2".equals(s(r, "sequenceFlag")));
            case "course/myCourseList": {
                String uid = need(u).getString("userId"), st = "1".equals(s(r, "status")) ? "1" : "0";
                List<JSONObject> l = all("orders", od -> uid.equals(od.getString("userId")) && st.equals(od.getString("status"))
                        && "05".equals(s(find("topics", "topicId", od.get("goodsId")), "topicType")));
                Collections.reverse(l);
                JSONArray list = new JSONArray();
                for (JSONObject od : page(l, r)) list.add(course(topic(od.getString("goodsId")), u, false));
                return o("courseList", list);
            }
            case "goods/goodsInfo": {
                JSONObject t = topic(r.getString("goodsId"));
                return o("status", t.containsKey("goodsStatus") ? t.getString("goodsStatus") : "0");
            }
            case "order/orderConfirm": {
                String uid = need(u).getString("userId");
                JSONObject t = topic(r.getString("goodsId"));
                if (t.containsKey("goodsStatus") && !"0".equals(t.getString("goodsStatus"))) throw new Fail("2003", "商品已下架");
                if (!"1".equals(t.getString("payFlag"))) throw new Fail("2004", "免费内容无需购买");
                if (!"01".equals(s(r, "paymentChnl")) && !"02".equals(s(r, "paymentChnl"))) throw new Fail("2005", "请选择支付方式");
                JSONObject od = o("orderId", id("o"), "userId", uid, "goodsId", t.getString("topicId"), "goodsName", t.getString("titleMain"),
                        "orderAmt", t.getString("price"), "paymentChnl", r.getString("paymentChnl"), "status", "0", "dtOrder", now());
                arr("orders").add(od);
                log("order " + od.getString("orderId") + " created, unpaid");
                return o("orderId", od.getString("orderId"), "orderStatus", "0", "orderUrl", payUrl(od));
            }
            case "order/orderCancel": {
                JSONObject od = must(find("orders", "orderId", r.getString("orderId")), "订单");
                if (!need(u).getString("userId").equals(od.getString("userId")) || !"0".equals(od.getString("status"))) throw new Fail("2006", "该订单无法取消");
                od.put("status", "9");
                return o();
            }
            // counsellors and consult orders
            case "user/servantDetails": {
                JSONObject a = servant(r.getString("authorId")), v = copy(a.getJSONObject("servant"));
                String id = a.getString("userId");
                v.remove("weekTimes");
                v.put("userName", a.getString("nickName"));
                v.put("iconUrl", icon(a));
                v.put("serviceCount", String.valueOf(v.getIntValue("serviceCount") + all("serviceOrders", so -> id.equals(so.getString("authorId")) && "1".equals(so.getString("status"))).size()));
                v.put("scheduleTimeUrl", base + "h5/schedule?authorId=" + id);
                v.put("subscribeUrl", base + "h5/subscribe?authorId=" + id);
                v.put("shareUrl", base + "h5/share?authorId=" + id);
                return v;
            }
            case "user/servantMatch": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject a : all("users", x -> x.containsKey("servant"))) {
                    JSONObject sv = a.getJSONObject("servant");
                    if (anyOf(s(r, "serviceType"), s(sv, "serviceType")) && anyOf(s(r, "gender"), s(sv, "gender")) && anyOf(s(r, "skilled"), s(sv, "skilled")))
                        l.add(o("authorId", a.get("userId"), "userName", a.get("nickName"), "iconUrl", icon(a), "feeAmt", sv.get("feeAmt"),
                                "duration", sv.get("duration"), "skilled", sv.get("skilled"), "aptitude", sv.get("aptitude")));
                }
                return o("servantList", new JSONArray(new ArrayList<Object>(page(l, r))));
            }
            case "user/serviceMatch": {
                Map<String, Set<String>> m = new LinkedHashMap<>();
                for (String k : new String[]{"gender", "skilled", "serviceType"}) {
                    m.put(k, new TreeSet<>());
                    for (JSONObject a : all("users", x -> x.containsKey("servant"))) m.get(k).addAll(Arrays.asList(s(a.getJSONObject("servant"), k).split(",")));
                }
                return o("gender", String.join(",", m.get("gender")), "skilled", String.join(",", m.get("skilled")), "serviceType", String.join(",", m.get("serviceType")));
            }
            case "action/appraiseList": {
                String id = s(r, "authorId");
                List<JSONObject> l = all("serviceOrders", so -> id.equals(so.getString("authorId")) && so.containsKey("content"));
                l.sort(Comparator.comparing(so -> so.containsKey("dtAppraise") ? so.getString("dtAppraise") : s(so, "dtFinish"), Comparator.reverseOrder()));
                JSONArray list = new JSONArray();
                for (JSONObject so : page(l, r)) {
                    JSONObject who = find("users", "userId", so.get("userId"));
                    list.add(o("content", so.get("content"), "nickName", s(who, "nickName"), "iconUrl", icon(who),
                            "dtCreate", so.containsKey("dtAppraise") ? so.get("dtAppraise") : so.get("dtFinish"), "replyContent", so.get("replyContent")));
                }
                return o("count", String.valueOf(l.size()), "appraiseList", list);
            }
            case "user/userServiceOrderList":
            case "user/servantOrderList": {
                boolean asServant = path.equals("user/servantOrderList");
                String uid = need(u).getString("userId"), st = s(r, "status");
                List<JSONObject> l = all("serviceOrders", so -> uid.equals(so.getString(asServant ? "authorId" : "userId")) && (st.isEmpty() || st.equals(so.getString("status"))));
                l.sort(Comparator.comparing(so -> so.getString("dtCreate"), Comparator.reverseOrder()));
                JSONArray list = new JSONArray();
                for (JSONObject so : page(l, r)) list.add(serviceView(so, asServant));
                return o("serviceList", list);
            }
            case "user/userServiceDetails":
            case "user/serviceDetails": return serviceView(consult(r.getString("serviceId")), path.equals("user/serviceDetails"));
            case "user/serviceInfoUpdate": {
                JSONObject so = consult(r.getString("serviceId"));
                if (!need(u).getString("userId").equals(so.getString("authorId"))) throw new Fail("3003", "无权操作该订单");
                String from = so.getString("status"), to = s(r, "status");
                // The counsellor may move 2 to 3 (confirm), 2 to -1, which is stored as 9, or 3 to
                // 1 (finish, which opens the appraisal). Any other pair fails with 3004.
                if ("2".equals(from) && "3".equals(to)) so.put("dtConfirm", now());
                else if ("2".equals(from) && "-1".equals(to)) to = "9";
                else if ("3".equals(from) && "1".equals(to)) { so.put("dtFinish", now()); so.put("isCommented", "1"); }
                else throw new Fail("3004", "订单当前状态不能进行该操作");
                so.put("status", to);
                return o();
            }
            case "order/refundApply": {
                JSONObject so = consult(r.getString("orderId"));
                if (!need(u).getString("userId").equals(so.getString("userId")) || !"23".contains(s(so, "status")) || s(so, "status").isEmpty()) throw new Fail("3004", "该订单不能申请退款");
                if (s(r, "refundReason").trim().isEmpty()) throw new Fail("1003", "请描述一下退款申请原因");
                so.put("refundReason", r.getString("refundReason"));
                so.put("status", "9");
                return o();
            }
            case "sms/remindServant": {
                JSONObject so = consult(r.getString("serviceId"));
                if (!need(u).getString("userId").equals(so.getString("userId")) || !"2".equals(so.getString("status"))) throw new Fail("3004", "该订单不需要提醒");
                so.put("remindCount", so.getIntValue("remindCount") + 1);
                log("SMS to " + s(find("users", "userId", so.get("authorId")), "phone") + ": please confirm consult order " + so.get("serviceId"));
                return o();
            }
            case "action/userAppraise": {
                JSONObject so = consult(r.getString("targetId"));
                if (!need(u).getString("userId").equals(so.getString("userId")) || !"1".equals(so.getString("status")) || !"1".equals(so.getString("isCommented")))
                    throw new Fail("3005", "该订单不能评价");
                if (s(r, "content").trim().isEmpty()) throw new Fail("1003", "说点什么再提交吧");
                so.put("content", r.getString("content"));
                so.put("dtAppraise", now());
                so.put("isCommented", "0");
                return o();
            }
            case "action/appraiseReply": {
                JSONObject so = consult(r.getString("targetId"));
                if (!need(u).getString("userId").equals(so.getString("authorId")) || !so.containsKey("content")) throw new Fail("3005", "该评价不能回复");
                if (s(r, "replyContent").trim().isEmpty()) throw new Fail("1003", "说点什么再提交吧");
                so.put("replyContent", r.getString("replyContent"));
                return o();
            }
            case "user/serviceTimeList": {
                List<Object> wt = servant(need(u).getString("userId")).getJSONObject("servant").getJSONArray("weekTimes");
                JSONArray weeks = new JSONArray();
                for (int w = 1; w <= 7; w++) {
                    JSONArray tl = new JSONArray();
                    // weekTimes holds "weekday slot" strings, for example "1 09:00-10:00", with
                    // weekdays 1 to 7 as in DayOfWeek, Monday first. Each day lists every seeded
                    // slot, marked 1 where the counsellor offers it.
                    for (Object sl : arr("slots")) tl.add(o("status", wt.contains(w + " " + sl) ? "1" : "0", "weeks", String.valueOf(w), "timeInterval", sl));
                    weeks.add(o("timeList", tl));
                }
                return o("serviceTimeList", weeks);
            }
            case "user/setServiceTime": {
                JSONObject sv = servant(need(u).getString("userId")).getJSONObject("servant");
                JSONArray wt = new JSONArray();
                for (Object x : Objects.requireNonNullElse(r.getJSONArray("serviceTimeList"), new JSONArray())) {
                    JSONObject t = (JSONObject) x;
                    if ("1".equals(t.getString("status")) && arr("slots").contains(t.getString("timeInterval"))) wt.add(t.getString("weeks") + " " + t.getString("timeInterval"));
                }
                if (wt.isEmpty()) throw new Fail("1003", "您还没有选择时间哦");
                sv.put("weekTimes", wt);
                return o();
            }
            case "user/servantSchedule": return o("servantScheduleList", schedule(servant(need(u).getString("userId")), s(r, "queryTime")));
            case "user/updateServiceTime": {
                JSONObject so = consult(r.getString("serviceId")), other = booking(s(so, "authorId"), s(r, "dtStart"));
                if (!need(u).getString("userId").equals(so.getString("authorId")) || !"023".contains(s(so, "status"))) throw new Fail("3003", "无权操作该订单");
                if (s(r, "dtStart").length() < 16 || s(r, "dtEnd").length() < 16) throw new Fail("1003", "请选择时间");
                if (other != null && other != so) throw new Fail("3006", "该时间已被预约");
                so.put("dtStart", s(r, "dtStart"));
                so.put("dtEnd", s(r, "dtEnd"));
                return o();
            }
            // moods
            case "mood/myMoodList": {
                String uid = need(u).getString("userId");
                return o("moodList", moods(all("moods", m -> uid.equals(m.getString("userId"))), r, u));
            }
            case "mood/moodListQuery": {
                String cur = s(r, "dtLastTime");
                return o("moodList", moods(all("moods", m -> "1".equals(m.getString("access")) && (!"1".equals(s(r, "moodType")) || "1".equals(m.getString("isStick")))
                        && (cur.isEmpty() || m.getLongValue("dtCreate") < Long.parseLong(cur))), r, u));
            }
            case "mood/expressMood": {
                String uid = need(u).getString("userId");
                if (s(r, "content").trim().isEmpty() && s(r, "picturePath").isEmpty()) throw new Fail("1003", "说点什么再发送吧");
                JSONObject m = o("moodId", id("m"), "userId", uid, "content", s(r, "content"), "pictureUrl", r.getString("picturePath"),
                        "access", s(r, "access").isEmpty() ? "1" : r.getString("access"), "location", r.getString("location"), "relationTag", r.getString("relationTag"),
                        "topicId", r.getString("topicId"), "dtCreate", System.currentTimeMillis(), "isStick", "0", "isOfficial", false);
                arr("moods").add(m);
                if (!s(r, "relationTag").isEmpty() && !arr("moodTags").contains(r.getString("relationTag"))) arr("moodTags").add(r.getString("relationTag"));
                return o("moodId", m.getString("moodId"));
            }
            case "mood/deleteMood": {
                JSONObject m = must(find("moods", "moodId", r.getString("moodId")), "心情");
                if (!need(u).getString("userId").equals(m.getString("userId"))) throw new Fail("1004", "只能删除自己的心情");
                arr("moods").remove(m);
                return o();
            }
            case "mood/moodTag": {
                JSONArray l = new JSONArray();
                for (Object t : arr("moodTags")) if (t.toString().contains(s(r, "tagName").trim())) l.add(o("tagName", t));
                return o("tagNameList", l);
            }
            case "picture/picLibrary":
                return o("pictureList", new JSONArray(new ArrayList<Object>(page(all("pictures", p -> s(r, "series").isEmpty() || s(r, "series").equals(p.getString("series"))), r))));
            // survey
            case "survey/querySurvey": return db.getJSONObject("survey");
            case "survey/answersRecord": {
                JSONArray answers = r.getJSONArray("answersList");
                if (answers == null || answers.isEmpty()) throw new Fail("1003", "请回答问题后再提交");
                arr("answers").add(o("userId", need(u).getString("userId"), "answersList", answers, "dtCreate", now()));
                u.put("isSurveyComplete", "1");
                return o("skipUrl", db.getJSONObject("survey").getString("skipUrl"));
            }
            default: throw new Fail("9999", "未知接口 " + path);
        }
    }

    // ---- views of the state ----

    private static JSONObject userView(JSONObject user, boolean own) {
        JSONObject v = o("userId", user.get("userId"), "nickName", user.get("nickName"), "iconUrl", icon(user), "userType", user.get("userType"));
        if (own) for (String k : new String[]{"phone", "token", "nickNameUpd", "loginStatus", "newUserFlag", "isSurveyComplete", "secureLoginFlag"}) v.put(k, user.get(k));
        if (own) v.put("loginId", user.get("phone"));
        return v;
    }

    private static JSONArray contents(JSONObject r, JSONObject me) {
        List<String> types = Arrays.asList(s(r, "topicType").split(","));
        String cls = s(r, "classifyId"), au = s(r, "authorId"), cur = s(r, "dtLastTime");
        List<JSONObject> l = all("topics", t -> (s(r, "topicType").isEmpty() || types.contains(t.getString("topicType"))) && (cls.isEmpty() || cls.equals(t.getString("classifyId")))
                && (au.isEmpty() || au.equals(t.getString("authorId"))) && (cur.isEmpty() || t.getLongValue("dtEnable") < Long.parseLong(cur)));
        boolean hot = "2".equals(s(r, "queryType"));
        l.sort(Comparator.comparingLong(t -> -t.getLongValue(hot ? "useAmount" : "dtEnable")));
        // With dtLastTime set, paging works by time cursor: only topics enabled before that time
        // are listed, and page is forced to 1 on the request itself.
        if (!cur.isEmpty()) r.put("page", 1);
        return views(page(l, r), me);
    }

    private static JSONArray classifies(String topicType) {
        JSONArray l = new JSONArray(), src = db.getJSONObject("classifies").getJSONArray(topicType);
        if (src != null) for (Object c : src) {
            JSONObject v = copy((JSONObject) c);
            v.putIfAbsent("classifyIcon", base + "img/" + v.get("classifyId") + ".png");
            l.add(v);
        }
        return l;
    }

    private static JSONArray views(List<JSONObject> l, JSONObject me) {
        JSONArray a = new JSONArray();
        for (JSONObject t : l) a.add(topicView(t, me));
        return a;
    }

    private static JSONObject topicView(JSONObject t, JSONObject me) {
        JSONObject v = copy(t);
        String id = t.getString("topicId"), type = t.getString("topicType");
        v.remove("insert");
        v.remove("pick");
        v.putIfAbsent("pictureUrl", base + "img/" + id + ".png");
        v.putIfAbsent("shareUrl", base + "h5/share?topicId=" + id);
        v.putIfAbsent("detailUrl", base + ("04".equals(type) ? "h5/test/detail" : "h5/detail"));
        if ("08".equals(type)) v.putIfAbsent("url", base + "media/" + id + ".mp4");
        v.put("dtCreate", t.getLongValue("dtEnable"));
        v.put("dtPublish", fmt(t.getLongValue("dtEnable")));
        int collectors = 0;
        for (Object l : db.getJSONObject("collects").values()) if (((JSONArray) l).contains(id)) collectors++;
        v.put("collectAmount", String.valueOf(collectors));
        v.put("betterAmount", String.valueOf(stars(id).size()));
        v.put("commentAmount", String.valueOf(all("comments", c -> id.equals(c.getString("topicId"))).size()));
        v.put("isCollect", me != null && collects(me).contains(id) ? "1" : "0");
        v.put("isMyStar", starred(me, id));
        return v;
    }

    private static JSONObject withAuthor(JSONObject v) {
        JSONObject a = find("users", "userId", v.get("authorId"));
        if (a != null) v.put("authorIcon", icon(a));
        return v;
    }

    private static JSONObject course(JSONObject t, JSONObject me, boolean desc) {
        JSONObject v = withAuthor(topicView(t, me));
        String id = t.getString("topicId");
        JSONObject open = order(me, id, "0");
        v.put("isPurchase", order(me, id, "1") != null || !"1".equals(t.getString("payFlag")) ? "1" : "0");
        v.put("collected", v.get("isCollect"));
        v.put("courseShareUrl", v.get("shareUrl"));
        v.put("playPicUrl", v.get("pictureUrl"));
        v.put("payUrl", open != null ? payUrl(open) : base + "h5/pay?goodsId=" + id);
        v.put("orderId", open == null ? null : open.get("orderId"));
        String last = null;
        for (JSONObject b : all("browse", b -> me != null && me.get("userId").equals(b.get("userId")) && id.equals(b.get("parentId")))) last = b.getString("targetId");
        JSONArray list = new JSONArray();
        int n = 0;
        for (Object c : t.getJSONArray("courseList")) {
            JSONArray chapters = new JSONArray();
            for (Object x : ((JSONObject) c).getJSONArray("chapterList")) {
                JSONObject ch = copy((JSONObject) x);
                String cid = ch.getString("courseId");
                ch.put("courseUrl", base + "media/" + cid + ".mp3");
                ch.put("handout", base + "h5/handout?chapter=" + cid);
                ch.put("shareUrl", base + "h5/share?chapter=" + cid);
                ch.put("chapterShareUrl", ch.get("shareUrl"));
                ch.put("readed", read(me, cid) ? "1" : "0");
                ch.put("readLastFlag", cid.equals(last) ? "1" : "0");
                chapters.add(ch);
                n++;
            }
            if (desc) Collections.reverse(chapters);
            list.add(o("chapterTitle", ((JSONObject) c).get("chapterTitle"), "chapterList", chapters));
        }
        if (desc) Collections.reverse(list);
        v.put("courseList", list);
        v.put("chapterCount", String.valueOf(n));
        return v;
    }

    private static boolean read(JSONObject me, String chapterId) {
        return me != null && !all("browse", b -> me.get("userId").equals(b.get("userId")) && chapterId.equals(b.get("targetId")) && "1".equals(b.get("completeFlag"))).isEmpty();
    }

    private static JSONObject plan(JSONObject me) {
        JSONArray plans = new JSONArray();
        int done = 0, total = 0;
        for (JSONObject od : all("orders", od -> me.get("userId").equals(od.get("userId")) && "1".equals(od.get("status")))) {
            if (!"05".equals(topic(od.getString("goodsId")).get("topicType"))) continue;
            JSONObject t = course(topic(od.getString("goodsId")), me, false);
            int n = 0, k = 0;
            String next = null, nextName = null;
            for (Object c : t.getJSONArray("courseList")) for (Object x : ((JSONObject) c).getJSONArray("chapterList")) {
                JSONObject ch = (JSONObject) x;
                n++;
                if ("1".equals(ch.get("readed"))) k++;
                else if (next == null) { next = ch.getString("courseId"); nextName = ch.getString("topicShort"); }
            }
            plans.add(o("itemId", t.get("topicId"), "itemType", "05", "subId", next, "subName", nextName, "titleMain", t.get("titleMain"), "titleSub", t.get("titleSub"),
                    "pictureUrl", t.get("pictureUrl"), "currentCount", String.valueOf(k), "maxCount", String.valueOf(n), "studyCount", String.valueOf(k),
                    "completionRate", String.valueOf(100 * k / n), "status", k == n ? "1" : "0"));
            done += k;
            total += n;
        }
        return o("title", "我的学习计划", "completionRate", String.valueOf(total == 0 ? 0 : 100 * done / total), "planStatus", plans.isEmpty() ? "0" : "1", "planList", plans);
    }

    private static JSONObject commentView(JSONObject c, JSONObject me, int replySize, int replyPage) {
        JSONObject who = find("users", "userId", c.get("userId"));
        String id = c.getString("commentId");
        JSONArray replies = c.getJSONArray("replies"), list = new JSONArray();
        // Replies are paged inside the comment. Page 2 of size 2 shows replies at indexes 2 and 3,
        // and the comment list asks only for the first two.
        for (int i = (replyPage - 1) * replySize; i < Math.min(replies.size(), replyPage * replySize); i++) {
            JSONObject rp = replies.getJSONObject(i), ru = find("users", "userId", rp.get("userId")), tu = find("users", "userId", rp.get("targetUserId"));
            String when = fmt(rp.getLongValue("dtCreate"));
            list.add(o("replyId", rp.get("replyId"), "replyUserId", rp.get("userId"), "replyUserName", s(ru, "nickName"), "replyUserIcon", icon(ru),
                    "targetUserId", rp.get("targetUserId"), "targetUserName", s(tu, "nickName"), "dtCreate", when, "dtCreateStr", when,
                    "isMyStar", starred(me, rp.getString("replyId")), "replyContent", rp.get("replyContent"),
                    "starCount", String.valueOf(starCount(rp, "replyId")), "replyType", rp.get("targetUserId").equals(c.get("userId")) ? "1" : "2"));
        }
        return o("commentId", id, "commentTxt", c.get("commentTxt"), "nickName", s(who, "nickName"), "iconUrl", icon(who), "commentatorId", c.get("userId"),
                "dtCreate", c.getLongValue("dtCreate"), "dtPublish", fmt(c.getLongValue("dtCreate")), "starCount", String.valueOf(starCount(c, "commentId")),
                "isMyStar", starred(me, id), "replyAmount", replies.size(), "total", String.valueOf(replies.size()), "replyList", list);
    }

    private static long starCount(JSONObject item, String idKey) {
        // This is the seeded starCount plus the stars recorded since.
        return item.getLongValue("starCount") + stars(item.getString(idKey)).size();
    }

    private static JSONArray moods(List<JSONObject> l, JSONObject r, JSONObject me) {
        l.sort(Comparator.comparingLong(m -> -m.getLongValue("dtCreate")));
        JSONArray a = new JSONArray();
        for (JSONObject m : page(l, r)) {
            JSONObject v = copy(m), who = find("users", "userId", m.get("userId")), t = find("topics", "topicId", m.get("topicId"));
            JSONArray st = stars(m.getString("moodId")), heads = new JSONArray();
            for (Object uid : st) heads.add(o("iconUrl", icon(find("users", "userId", uid))));
            v.put("author", s(who, "nickName"));
            v.put("icon", icon(who));
            v.put("dtPublish", fmt(m.getLongValue("dtCreate")));
            v.put("isMyStar", starred(me, m.getString("moodId")));
            v.put("starCount", st.size());
            v.put("starList", heads);
            if (t != null) {
                v.put("topicInfo", topicView(t, me));
                v.put("topicType", t.get("topicType"));
                v.put("relationArticleId", t.get("topicId"));
            }
            a.add(v);
        }
        return a;
    }

    private static JSONObject serviceView(JSONObject so, boolean forServant) {
        JSONObject v = copy(so), user = find("users", "userId", so.get("userId")), a = find("users", "userId", so.get("authorId"));
        String id = so.getString("serviceId"), title = SERVICE_TYPES.getOrDefault(so.getString("serviceType"), "面谈咨询");
        v.put("orderId", id);
        v.put("iconUrl", icon(forServant ? user : a));
        v.put("servantIcon", icon(a));
        v.put("userName", s(a, "nickName"));
        v.put("sernickName", s(a, "nickName"));
        v.put("nickname", s(user, "nickName"));
        v.put("nickName", s(user, "nickName"));
        v.put("serviceTitle", title);
        v.put("serviceInfo", title + " " + s(a.getJSONObject("servant"), "duration") + "分钟");
        v.put("serviceCount", s(a.getJSONObject("servant"), "serviceCount"));
        v.put("countAmt", so.get("orderAmt"));
        v.put("payAmt", "0".equals(so.getString("status")) ? "0" : so.get("orderAmt"));
        v.put("payUrl", base + "h5/pay?serviceId=" + id);
        return v;
    }

    private static JSONArray schedule(JSONObject a, String from) {
        JSONArray days = new JSONArray();
        List<Object> wt = a.getJSONObject("servant").getJSONArray("weekTimes");
        // from: a time stamp in milliseconds (the app's queryTime) or a date "yyyy-MM-dd…"; else today.
        LocalDate d = from.matches("\\d{10,}") ? java.time.Instant.ofEpochMilli(Long.parseLong(from)).atZone(java.time.ZoneId.systemDefault()).toLocalDate()
                : from.length() < 10 ? LocalDate.now() : LocalDate.parse(from.substring(0, 10));
        for (int i = 0; i < 7; i++, d = d.plusDays(1)) {
            String w = String.valueOf(d.getDayOfWeek().getValue()), day = d.toString();
            JSONArray times = new JSONArray();
            for (Object sl : arr("slots")) if (wt.contains(w + " " + sl)) {
                // A slot counts as booked when a live order of this counsellor starts at
                // "yyyy-MM-dd HH:mm:00", built from the day and the slot's first five characters.
                JSONObject so = booking(a.getString("userId"), day + " " + sl.toString().substring(0, 5) + ":00");
                times.add(o("time", sl, "status", so == null ? "0" : "1", "serviceId", so == null ? null : so.get("serviceId")));
            }
            days.add(o("dateTime", day, "weeks", w, "dtStart", day + " 00:00:00", "dtEnd", day + " 23:59:59", "status", times.isEmpty() ? "1" : "0", "times", times));
        }
        return days;
    }

    private static JSONObject booking(String authorId, String dtStart) {
        // Only orders with status 0, 2 or 3 hold a slot, so orders in 1 or 9 leave it free.
        List<JSONObject> l = all("serviceOrders", so -> authorId.equals(so.get("authorId")) && dtStart.equals(so.get("dtStart")) && "023".contains(s(so, "status")) && !s(so, "status").isEmpty());
        return l.isEmpty() ? null : l.get(0);
    }

    // ---- H5 pages ----

    private static String page(String path, Map<String, String> q) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(path)).append("</title></head><body><h1>").append(esc(path)).append("</h1>");
        JSONObject t = find("topics", "topicId", q.get("topicId")), a = find("users", "userId", q.get("authorId"));
        JSONObject od = q.containsKey("orderId") ? find("orders", "orderId", q.get("orderId")) : find("serviceOrders", "serviceId", q.get("serviceId"));
        if (t == null && q.containsKey("goodsId")) t = find("topics", "topicId", q.get("goodsId"));
        if (t != null) b.append("<h2>").append(esc(s(t, "titleMain"))).append("</h2><p>").append(esc(s(t, "titleSub"))).append("</p>");
        if (od != null) b.append("<p>订单 ").append(esc(s(od, "orderId") + s(od, "serviceId"))).append(" ¥").append(esc(s(od, "orderAmt")))
                .append(" ").append("0".equals(od.getString("status")) ? "待支付" : "状态 " + esc(s(od, "status"))).append("</p>");
        if (a != null && a.containsKey("servant")) {
            b.append("<h2>").append(esc(s(a, "nickName"))).append("</h2>");
            if (path.equals("h5/subscribe")) {
                b.append("<form method=\"post\"><input type=\"hidden\" name=\"authorId\" value=\"").append(esc(s(a, "userId"))).append("\"><input type=\"hidden\" name=\"token\" value=\"")
                        .append(esc(q.getOrDefault("token", ""))).append("\">");
                for (Object day : schedule(a, "")) for (Object x : ((JSONObject) day).getJSONArray("times")) if ("0".equals(((JSONObject) x).get("status"))) {
                    String slot = ((JSONObject) day).get("dateTime") + " " + ((JSONObject) x).get("time");
                    b.append("<label><input type=\"radio\" name=\"slot\" value=\"").append(slot).append("\">").append(slot).append("</label><br>");
                }
                for (String ty : s(a.getJSONObject("servant"), "serviceType").split(","))
                    b.append("<label><input type=\"radio\" name=\"serviceType\" value=\"").append(ty).append("\">").append(SERVICE_TYPES.get(ty)).append("</label>");
                b.append("<br><textarea name=\"content\"></textarea><button type=\"submit\">预约</button></form>");
            }
        }
        if (path.equals("h5/test/do") && t != null)
            b.append("<form method=\"post\"><input type=\"hidden\" name=\"topicId\" value=\"").append(esc(s(t, "topicId"))).append("\"><input type=\"hidden\" name=\"token\" value=\"")
                    .append(esc(q.getOrDefault("token", ""))).append("\"><button type=\"submit\">提交</button></form>");
        return b.append("</body></html>").toString();
    }

    /** The forms of the H5 pages: book a consult (unpaid order) and finish a bought test. */
    private static String post(String path, Map<String, String> f) {
        JSONObject user = find("users", "token", f.get("token"));
        if (user == null || f.get("token") == null) return page("h5/login", f);
        // The subscribe form creates an unpaid consult order and shows the pay page for it; a slot
        // that is taken or malformed just shows the form again.
        if (path.equals("h5/subscribe")) {
            JSONObject a = servant(f.get("authorId"));
            String slot = f.getOrDefault("slot", "");
            // A slot reads "yyyy-MM-dd HH:mm-HH:mm", as the form lists it. The first 16 characters
            // give the start, the date plus characters from 17 on give the end, so a slot ending
            // in -10:00 is stored as that day at 10:00:00.
            if (slot.length() < 22 || booking(a.getString("userId"), slot.substring(0, 16) + ":00") != null) return page("h5/subscribe", f);
            JSONObject so = o("serviceId", id("s"), "userId", user.get("userId"), "authorId", a.get("userId"), "status", "0", "serviceType", f.getOrDefault("serviceType", "03"),
                    "orderAmt", a.getJSONObject("servant").get("feeAmt"), "dtCreate", now(), "dtStart", slot.substring(0, 16) + ":00",
                    "dtEnd", slot.substring(0, 11) + slot.substring(17) + ":00", "serviceContent", f.getOrDefault("content", ""), "isCommented", "0");
            arr("serviceOrders").add(so);
            log("consult order " + so.get("serviceId") + " created, unpaid");
            return page("h5/pay", Collections.singletonMap("serviceId", so.getString("serviceId")));
        }
        // Any other form post marks the user's latest paid order for the topic finished, once; if
        // there is no paid order, nothing changes.
        JSONObject od = order(user, f.get("topicId"), "1");
        if (od != null && !od.containsKey("dtFinsh")) od.put("dtFinsh", now());
        return page("h5/test/report", f);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        // Every pixel gets the same colour from the name's hash. OR-ing 0x606060 into a hash
        // masked with 0x9F9F9F keeps each channel between 0x60 and 0xFF, so a given name always
        // gives the same mid-to-light colour.
        for (int i = 0; i < 256; i++) img.setRGB(i % 16, i / 16, 0x606060 | (name.hashCode() & 0x9F9F9F));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] wav() {
        // This is a 44-byte RIFF header for 8 kHz mono 8-bit PCM, followed by 8000 sample bytes
        // (one second). 128 is the zero level of unsigned 8-bit samples, so the clip is silent.
        ByteBuffer b = ByteBuffer.allocate(44 + 8000).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(ISO_8859_1)).putInt(36 + 8000).put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes(ISO_8859_1)).putInt(8000);
        while (b.hasRemaining()) b.put((byte) 128);
        return b.array();
    }

    // ---- small helpers ----

    private static String s(JSONObject o, String k) {
        // A null object and a missing key both read as "", which is why most checks test isEmpty
        // rather than null.
        String v = o == null ? null : o.getString(k);
        return v == null ? "" : v;
    }

    private static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject(true);
        // Arguments alternate key and value, and the ordered JSONObject keeps them in that order
        // in the output.
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject copy(JSONObject src) {
        JSONObject o = new JSONObject(true);
        o.putAll(src);
        return o;
    }

    private static JSONArray arr(String k) {
        if (db.getJSONArray(k) == null) db.put(k, new JSONArray());
        return db.getJSONArray(k);
    }

    private static List<JSONObject> all(String coll, Predicate<JSONObject> p) {
        List<JSONObject> l = new ArrayList<>();
        for (Object x : arr(coll)) if (p.test((JSONObject) x)) l.add((JSONObject) x);
        return l;
    }

    private static JSONObject find(String coll, String key, Object val) {
        List<JSONObject> l = val == null ? Collections.emptyList() : all(coll, x -> val.equals(x.get(key)));
        return l.isEmpty() ? null : l.get(0);
    }

    private static JSONObject must(JSONObject o, String what) {
        if (o == null) throw new Fail("2001", what + "不存在");
        return o;
    }

    private static JSONObject topic(String id) { return must(find("topics", "topicId", id), "内容"); }

    private static JSONObject consult(String id) { return must(find("serviceOrders", "serviceId", id), "订单"); }

    private static JSONObject servant(String id) {
        JSONObject a = find("users", "userId", id);
        if (a == null || !a.containsKey("servant")) throw new Fail("2001", "咨询师不存在");
        return a;
    }

    private static JSONObject need(JSONObject me) {
        if (me == null) throw new Fail("9005", "登录已失效，请重新登录");
        return me;
    }

    /** The latest order of this user for these goods in this status. */
    private static JSONObject order(JSONObject me, String goodsId, String status) {
        List<JSONObject> l = me == null ? Collections.emptyList()
                : all("orders", od -> me.get("userId").equals(od.get("userId")) && od.get("goodsId").equals(goodsId) && status.equals(od.get("status")));
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    private static String payUrl(JSONObject od) { return base + "h5/pay?orderId=" + od.getString("orderId"); }

    private static JSONArray collects(JSONObject me) {
        JSONObject all = db.getJSONObject("collects");
        if (all.getJSONArray(me.getString("userId")) == null) all.put(me.getString("userId"), new JSONArray());
        return all.getJSONArray(me.getString("userId"));
    }

    private static JSONArray stars(String itemId) {
        JSONObject all = db.getJSONObject("stars");
        if (all == null) db.put("stars", all = new JSONObject());
        if (all.getJSONArray(itemId) == null) all.put(itemId, new JSONArray());
        return all.getJSONArray(itemId);
    }

    private static String starred(JSONObject me, String id) { return me != null && stars(id).contains(me.getString("userId")) ? "1" : "0"; }

    private static String icon(JSONObject user) {
        return user == null ? null : user.containsKey("iconUrl") ? user.getString("iconUrl") : base + "img/" + user.getString("userId") + ".png";
    }

    private static boolean anyOf(String wanted, String have) {
        if (wanted.isEmpty()) return true;
        for (String w : wanted.split(",")) if (Arrays.asList(have.split(",")).contains(w)) return true;
        return false;
    }

    private static <T> List<T> page(List<T> l, JSONObject r) {
        // Pages start at 1, and a pageSize of 0 or less returns the whole list. With 12 items and
        // pageSize 5, page 3 gives indexes 10 and 11 and page 4 an empty list. The result is a
        // subList view of l.
        int size = r.getIntValue("pageSize"), p = Math.max(1, r.getIntValue("page"));
        if (size <= 0) return l;
        return l.subList(Math.min(l.size(), (p - 1) * size), Math.min(l.size(), p * size));
    }

    private static String id(String prefix) { return prefix + (++seq); }

    private static String now() { return fmt(System.currentTimeMillis()); }

    private static String fmt(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }
}
