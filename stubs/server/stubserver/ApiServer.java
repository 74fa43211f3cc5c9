// Stand-in for the app's API server: serves POST /public/api/App/<Action> on loopback, state in memory from data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    static final String BASE = "/public/api/App/";
    static final Set<String> OPEN = Set.of("login", "loginandvalidateuser", "registandvalidateuser", "registuser",
            "forgetandvalidateuser", "updatepassword", "sendsmscode", "getloadingadv", "uploadunlockrecord");
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final long CODE_TTL = 600_000;
    static final long GRANT_TTL = 1_800_000;
    static final long INVITE_TTL_S = 86_400;
    /** An advert's own files: its page (adv/<no>/ or adv/<no>/index.html) and its picture (adv/<no>/cover.png). */
    static final Pattern ADVERT_FILE = Pattern.compile("adv/(\\d+)/(index\\.html|cover\\.png)?");

    static class User {
        String user_no;
        String login_user;
        String password;
        String user_name = "";
        String user_avatar = "";
        String need_unlock_notify = "0";
        String need_call_notify = "0";
        long online_room_pk = -1;
    }

    static class Room {
        long room_pk;
        int sos_type;
        String xiaoqu;
        String area;
        String apartmentid;
        String device_code;
        String door;
        String sos_setting;
    }

    static class Member {
        long room_pk;
        String user_no;
        String role;
        String create_time;
    }

    static class Alias {
        long room_pk;
        String user_no;
        String visitor_no;
        String alias_name;
    }

    static class Ann {
        int announcement_no;
        int announcement_hot;
        int announcement_top;
        String xiaoqu;
        String announcement_title;
        String announcement_thumbnail;
        String announcement_content;
        String publish_date;
    }

    static class Read {
        int announcement_no;
        String user_no;
    }

    static class Bill {
        int wuye_fee_no;
        long room_pk;
        String wuye_fee_name;
        String wuye_fee_stdate;
        String wuye_fee_eddate;
        String wuye_fee_notice_txt;
        String pay_fee;
        String status;
    }

    static class Adv {
        int adv_no;
        String adv_ran_sd;
        String adv_ran_ed;
        String adv_position;
        String adv_title;
        /** A file name under files/, served as the advert's cover.png. */
        String adv_picture;
    }

    /** An unlock or a call record; d = days before today, t = time of day. */
    static class Rec {
        long room_pk;
        int d;
        String t;
        String user_no;
        String area;
        String device_code;
        String thumb_url;
        String state;
        String time = "0";
        transient LocalDateTime at;
    }

    static class Data {
        List<User> users;
        List<Room> rooms;
        List<Member> members;
        List<Alias> aliases;
        List<Ann> announcements;
        List<Read> reads;
        List<Bill> bills;
        List<Adv> adverts;
        List<Rec> unlocks;
        List<Rec> calls;
    }

    static class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Action { Object run(Req r) throws Fail; }

    class Req {
        final Map<String, String> p = new HashMap<>();
        String base;
        String fileName;
        byte[] file;
        User u;

        String p(String k) { return p.get(k); }

        String need(String k) throws Fail {
            String v = p.get(k);
            if (v == null || v.trim().isEmpty()) throw new Fail(1010, "缺少参数：" + k);
            return v.trim();
        }

        String url(String rel) {
            if (rel == null) return "";
            return rel.isEmpty() || rel.startsWith("http") ? rel : base + "/" + rel;
        }
    }

    private final Data db;
    private final Path filesDir;
    private final Map<Long, Room> rooms = new LinkedHashMap<>();
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, Long> grants = new HashMap<>();
    private final Set<String> invitations = new HashSet<>();
    private final List<String[]> phoneInvites = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Map<String, String>> devices = new HashMap<>();
    private final Map<Integer, int[]> advStats = new TreeMap<>();
    /** How many pay orders were made: the last part of the next trade number. */
    private int payOrderCount;
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    ApiServer(Path dataFile) throws IOException {
        db = GSON.fromJson(Files.readString(dataFile, UTF_8), Data.class);
        filesDir = dataFile.toAbsolutePath().getParent().resolve("files");
        db.rooms.forEach(r -> rooms.put(r.room_pk, r));
        LocalDate today = LocalDate.now();
        for (Rec x : db.unlocks) {
            x.at = today.minusDays(x.d).atTime(LocalTime.parse(x.t));
            if (x.area == null) x.area = rooms.get(x.room_pk).door;
        }
        for (Rec x : db.calls) {
            x.at = today.minusDays(x.d).atTime(LocalTime.parse(x.t));
            if (x.area == null) x.area = rooms.get(x.room_pk).door;
            if (x.thumb_url == null) x.thumb_url = snapshot(x.device_code, x.at);
        }
        routes();
    }

    public static ApiServer start(int port, Path dataFile) throws IOException {
        ApiServer s = new ApiServer(dataFile);
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public synchronized String smsCode(String phone) {
        String[] c = smsCodes.get(phone);
        return c == null ? null : c[0];
    }

    /** What UploadDeviceInfo stored for that user and device, or null. */
    public synchronized Map<String, String> deviceInfo(String userNo, String deviceNo) {
        return devices.get(userNo + "/" + deviceNo);
    }

    /** The uploaded totals of an advert: {clicks, previews}, or null. */
    public synchronized int[] advStats(int advNo) {
        return advStats.get(advNo);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        ApiServer s = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json"));
        System.out.println("API server listening: http://127.0.0.1:" + s.port() + BASE.substring(0, BASE.length() - 1));
    }

    // ---------------------------------------------------------------- transport

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7));
                return;
            }
            Map<String, Object> out;
            try {
                String name = path.startsWith(BASE) ? path.substring(BASE.length()).split("/")[0].toLowerCase() : "";
                Action a = actions.get(name);
                if (a == null) throw new Fail(1011, "接口不存在");
                Req r = new Req();
                r.base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
                parseParams(ex, r);
                if (!OPEN.contains(name)) auth(r);
                Object result = a.run(r);
                out = m("code", 0, "message", "", "result", result);
            } catch (Fail f) {
                out = m("code", f.code, "message", f.getMessage(), "result", null);
            } catch (RuntimeException e) {
                System.err.println("ApiServer " + ex.getRequestURI().getPath() + ": " + e);
                out = m("code", 1010, "message", "参数错误", "result", null);
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private void parseParams(HttpExchange ex, Req r) throws IOException {
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        if (!type.startsWith("multipart/form-data")) {
            form(new String(body, UTF_8), r.p);
            return;
        }
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, ISO_8859_1).split(boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.endsWith("\r\n")) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, part.length() - 2);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                if (r.file == null) {
                    r.file = content.getBytes(ISO_8859_1);
                    r.fileName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                }
            } else r.p.put(name, new String(content.getBytes(ISO_8859_1), UTF_8));
        }
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                into.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }
    }

    private void serveFile(HttpExchange ex, String rel) throws IOException {
        Matcher advert = ADVERT_FILE.matcher(rel);
        if (advert.matches()) {
            serveAdvert(ex, advert.group(1), advert.group(2));
            return;
        }
        byte[] data = uploads.get(rel);
        String file = rel.startsWith("snap/") ? "snap.png"
                : rel.matches("ann/\\d+\\.png") ? "ann.png"
                : null;
        if (data == null && file != null) data = Files.readAllBytes(filesDir.resolve(file));
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            return;
        }
        String name = file == null ? rel : file;
        String type = name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".gif") ? "image/gif"
                : "image/png";
        send(ex, 200, type, data);
    }

    /** An advert's page made from its record, or its picture; 404 for an unknown advert. */
    private void serveAdvert(HttpExchange ex, String no, String part) throws IOException {
        Adv a = db.adverts.stream().filter(x -> String.valueOf(x.adv_no).equals(no)).findFirst().orElse(null);
        if (a == null) {
            send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            return;
        }
        if ("cover.png".equals(part)) {
            send(ex, 200, "image/png", Files.readAllBytes(filesDir.resolve(a.adv_picture)));
            return;
        }
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + a.adv_title + "</title></head>\n"
                + "<body><h1>" + a.adv_title + "</h1><img src=\"cover.png\" width=\"100%\"></body></html>\n";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private void auth(Req r) throws Fail {
        String userNo = sessions.get(Objects.toString(r.p("token"), ""));
        String claimed = r.p("userno");
        if (userNo == null || (claimed != null && !claimed.isEmpty() && !claimed.equals(userNo))) {
            throw new Fail(1001, "登录状态已失效，请重新登录");
        }
        r.u = userByNo(userNo);
        if (r.p("user_no") != null && !r.p("user_no").equals(userNo)) throw new Fail(1006, "无权操作其他用户的数据");
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String snapshot(String deviceCode, LocalDateTime at) {
        return "files/snap/" + deviceCode + "/" + at.atZone(ZoneId.systemDefault()).toEpochSecond() + ".png";
    }

    private User userByNo(String no) {
        return db.users.stream().filter(u -> u.user_no.equals(no)).findFirst().orElse(null);
    }

    private User userByPhone(String phone) {
        return db.users.stream().filter(u -> u.login_user.equals(phone)).findFirst().orElse(null);
    }

    private Member member(long roomPk, String userNo) {
        return db.members.stream().filter(x -> x.room_pk == roomPk && x.user_no.equals(userNo))
                .findFirst().orElse(null);
    }

    /** Whether that door station is the room's: its own device code, or any code under its apartment id. */
    private static boolean hasDevice(Room room, String deviceCode) {
        return deviceCode.equals(room.device_code) || deviceCode.startsWith(room.apartmentid + "-");
    }

    /** The first room that door station belongs to, or null. */
    private Room roomOfDevice(String deviceCode) {
        return rooms.values().stream().filter(x -> hasDevice(x, deviceCode)).findFirst().orElse(null);
    }

    private static String phone(Req r, String key) throws Fail {
        String phone = r.need(key);
        if (!phone.matches("1\\d{10}")) throw new Fail(1010, "手机号格式不正确");
        return phone;
    }

    private static long roomPk(Req r) throws Fail {
        String v = r.p("room_pk");
        return v == null || v.trim().isEmpty() ? -1 : Long.parseLong(v.trim());
    }

    /** The caller's room from room_pk; null for -1; 1006 when the caller is not a member. */
    private Room roomOf(Req r) throws Fail {
        long pk = roomPk(r);
        if (pk == -1) return null;
        if (!rooms.containsKey(pk) || member(pk, r.u.user_no) == null) throw new Fail(1006, "您不是该住宅的成员");
        return rooms.get(pk);
    }

    private Room needRoom(Req r) throws Fail {
        Room room = roomOf(r);
        if (room == null) throw new Fail(1006, "请先添加住宅");
        return room;
    }

    /** The user's online room while still a member, else the first membership, else none (-1). */
    private Room currentRoom(User u) {
        if (member(u.online_room_pk, u.user_no) == null) {
            u.online_room_pk = db.members.stream().filter(x -> x.user_no.equals(u.user_no))
                    .mapToLong(x -> x.room_pk).findFirst().orElse(-1);
        }
        return rooms.get(u.online_room_pk);
    }

    private static Map<String, Object> apartment(Room room) {
        return room == null ? m("room_pk", -1L, "apartmentid", "", "xiaoqu", "", "area", "")
                : m("room_pk", room.room_pk, "apartmentid", room.apartmentid, "xiaoqu", room.xiaoqu, "area", room.area);
    }

    private Object loginModel(Req r, User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.values().removeIf(u.user_no::equals);
        sessions.put(token, u.user_no);
        Map<String, Object> model = m("user_no", u.user_no, "login_user", u.login_user, "user_name", u.user_name,
                "user_avatar", r.url(u.user_avatar), "token", token);
        model.putAll(apartment(currentRoom(u)));
        return m("LoginModel", model);
    }

    private void checkCode(String phone, String code) throws Fail {
        String[] c = smsCodes.get(phone);
        if (c == null || !c[0].equals(code) || System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_TTL) {
            throw new Fail(1005, "验证码错误或已过期");
        }
        smsCodes.remove(phone);
    }

    private void useGrant(String key) throws Fail {
        Long until = grants.remove(key);
        if (until == null || until < System.currentTimeMillis()) throw new Fail(1005, "请先验证手机号");
    }

    private static <T> List<T> page(Req r, List<T> all) throws Fail {
        int num = Math.max(1, Math.min(100, Integer.parseInt(r.need("num"))));
        int from = (Math.max(1, Integer.parseInt(r.need("page"))) - 1) * num;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + num));
    }

    /** The room's records whose time passes the test, in list order. */
    private static List<Rec> recsOf(Room room, List<Rec> recs, Predicate<LocalDateTime> when) {
        List<Rec> out = new ArrayList<>();
        for (Rec x : recs) {
            if (x.room_pk == room.room_pk && when.test(x.at)) out.add(x);
        }
        return out;
    }

    private static List<Object> months(Room room, List<Rec> recs, Function<List<Rec>, Map<String, Object>> counts) {
        List<Object> out = new ArrayList<>();
        if (room == null) return out;
        for (int i = 0; i < 12; i++) {
            YearMonth ym = YearMonth.now().minusMonths(i);
            Map<String, Object> row = m("room_pk", room.room_pk, "month", ym.toString());
            row.putAll(counts.apply(recsOf(room, recs, at -> YearMonth.from(at).equals(ym))));
            out.add(row);
        }
        return out;
    }

    /** One entry per day in (date_st, date_ed], newest first, each with that day's records newest first. */
    private List<Object> perDay(Req r, List<Rec> recs, String kind, Function<Rec, Object> detail) throws Fail {
        Room room = roomOf(r);
        List<Object> out = new ArrayList<>();
        if (room == null) return out;
        LocalDate st = LocalDate.parse(r.need("date_st"));
        LocalDate ed = LocalDate.parse(r.need("date_ed"));
        if (st.isAfter(ed) || st.plusDays(366).isBefore(ed)) throw new Fail(1010, "日期范围错误");
        String cap = Character.toUpperCase(kind.charAt(0)) + kind.substring(1);
        for (LocalDate d = ed; d.isAfter(st); d = d.minusDays(1)) {
            LocalDate day = d;
            List<Rec> ofDay = recsOf(room, recs, at -> at.toLocalDate().equals(day));
            ofDay.sort(Comparator.comparing((Rec x) -> x.at).reversed());
            List<Object> rows = new ArrayList<>();
            for (Rec x : ofDay) rows.add(detail.apply(x));
            out.add(m("room_pk", room.room_pk, kind + "_date", day.toString(), kind + "_times", rows.size(),
                    cap + "HistorySecondDetailModel", rows));
        }
        return out;
    }

    private Object annDetail(Req r, Ann a) {
        return m("announcement_no", a.announcement_no, "announcement_title", a.announcement_title,
                "announcement_thumbnail", r.url(a.announcement_thumbnail),
                "announcement_content", a.announcement_content, "announcement_hot", a.announcement_hot,
                "announcement_top", a.announcement_top, "publish_date", a.publish_date);
    }

    private List<Ann> annsOf(Room room) {
        List<Ann> out = new ArrayList<>();
        for (Ann a : db.announcements) {
            if (room != null && a.xiaoqu.equals(room.xiaoqu)) out.add(a);
        }
        return out;
    }

    private boolean hasRead(int announcementNo, String userNo) {
        return db.reads.stream().anyMatch(x -> x.announcement_no == announcementNo && x.user_no.equals(userNo));
    }

    private Object adv(Req r, Adv a) {
        return m("adv_no", a.adv_no, "adv_path", r.base + "/files/adv/" + a.adv_no + "/", "adv_ran_sd", a.adv_ran_sd,
                "adv_ran_ed", a.adv_ran_ed, "adv_position", a.adv_position);
    }

    private List<Adv> activeAdverts(String position) {
        String today = LocalDate.now().toString();
        List<Adv> out = new ArrayList<>();
        for (Adv a : db.adverts) {
            boolean running = a.adv_ran_sd.compareTo(today) <= 0 && a.adv_ran_ed.compareTo(today) >= 0;
            if (a.adv_position.equals(position) && running) out.add(a);
        }
        out.sort(Comparator.comparingInt(a -> a.adv_no));
        return out;
    }

    private String aliasOf(long roomPk, String viewer, String userNo) {
        return db.aliases.stream()
                .filter(a -> a.room_pk == roomPk && a.user_no.equals(viewer) && a.visitor_no.equals(userNo))
                .map(a -> a.alias_name).findFirst().orElse("");
    }

    private void addMember(long roomPk, String userNo) {
        Member x = new Member();
        x.room_pk = roomPk;
        x.user_no = userNo;
        x.role = "member";
        x.create_time = LocalDateTime.now().format(DT);
        db.members.add(x);
    }

    // ---------------------------------------------------------------- endpoints

    private void on(String name, Action a) { actions.put(name.toLowerCase(), a); }

    private void routes() {
        on("SendSmsCode", r -> {
            String phone = phone(r, "phone");
            String code = String.format("%06d", random.nextInt(1_000_000));
            smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
            // The code is only printed to standard output, and no text message is sent. Tests read
            // it back through smsCode instead.
            System.out.println("SMS to " + phone + ": your code is " + code);
            return m();
        });
        on("Login", r -> {
            User u = userByPhone(r.need("login_user"));
            if (u == null) throw new Fail(1003, "该手机号尚未注册");
            if (!u.password.equalsIgnoreCase(r.need("password"))) throw new Fail(1002, "密码错误");
            return loginModel(r, u);
        });
        on("LoginAndValidateUser", r -> {
            String phone = phone(r, "login_user");
            User u = userByPhone(phone);
            if (u == null) throw new Fail(1003, "该手机号尚未注册");
            checkCode(phone, r.need("verification_code"));
            return loginModel(r, u);
        });
        on("RegistAndValidateUser", r -> {
            String phone = phone(r, "login_user");
            if (userByPhone(phone) != null) throw new Fail(1004, "该手机号已注册");
            checkCode(phone, r.need("verification_code"));
            grants.put("reg:" + phone, System.currentTimeMillis() + GRANT_TTL);
            return m();
        });
        on("RegistUser", r -> {
            String phone = phone(r, "login_user");
            String password = r.need("password");
            if (userByPhone(phone) != null) throw new Fail(1004, "该手机号已注册");
            if (!password.matches("[0-9A-Fa-f]{32}")) throw new Fail(1010, "密码格式不正确");
            useGrant("reg:" + phone);
            User u = new User();
            long lastNo = db.users.stream().mapToLong(x -> Long.parseLong(x.user_no)).max().orElse(10000);
            u.user_no = String.valueOf(lastNo + 1);
            u.login_user = phone;
            u.password = password.toUpperCase();
            u.user_name = phone.substring(0, 3) + "****" + phone.substring(7);
            db.users.add(u);
            for (Iterator<String[]> it = phoneInvites.iterator(); it.hasNext(); ) {
                String[] inv = it.next();
                if (!inv[0].equals(phone)) continue;
                it.remove();
                long pk = Long.parseLong(inv[1]);
                if (member(pk, inv[2]) != null && member(pk, u.user_no) == null) addMember(pk, u.user_no);
            }
            return loginModel(r, u);
        });
        on("ForgetAndValidateUser", r -> {
            String phone = phone(r, "login_user");
            if (userByPhone(phone) == null) throw new Fail(1003, "该手机号尚未注册");
            checkCode(phone, r.need("verification_code"));
            grants.put("reset:" + phone, System.currentTimeMillis() + GRANT_TTL);
            return m();
        });
        on("UpdatePassword", r -> {
            String phone = phone(r, "login_user");
            String password = r.need("password");
            User u = userByPhone(phone);
            if (u == null) throw new Fail(1003, "该手机号尚未注册");
            if (!password.matches("[0-9A-Fa-f]{32}")) throw new Fail(1010, "密码格式不正确");
            useGrant("reset:" + phone);
            u.password = password.toUpperCase();
            sessions.values().removeIf(u.user_no::equals);
            return m();
        });
        on("UpdateUserPsw", r -> {
            String next = r.p("password_new") != null ? r.need("password_new") : r.need("password");
            if (!r.u.password.equalsIgnoreCase(r.need("password_old"))) throw new Fail(1002, "原密码错误");
            if (next.equalsIgnoreCase(md5("")) || !next.matches("[0-9A-Fa-f]{32}")) throw new Fail(1010, "新密码不能为空");
            r.u.password = next.toUpperCase();
            return m();
        });
        on("UpdateUserName", r -> {
            r.u.user_name = r.need("user_name");
            return m();
        });
        on("UpdateUserAvatar", r -> {
            byte[] f = r.file;
            if (f == null || f.length < 4) throw new Fail(1010, "请选择头像图片");
            if (f.length > 2_000_000) throw new Fail(1010, "图片不能超过2MB");
            String ext = (f[0] & 0xFF) == 0x89 && f[1] == 'P' ? ".png"
                    : (f[0] & 0xFF) == 0xFF && (f[1] & 0xFF) == 0xD8 ? ".jpg"
                    : f[0] == 'G' && f[1] == 'I' && f[2] == 'F' ? ".gif"
                    : null;
            if (ext == null) throw new Fail(1010, "头像必须是PNG、JPEG或GIF图片");
            String rel = "avatar/" + r.u.user_no + "_" + System.currentTimeMillis() + ext;
            uploads.put(rel, f);
            r.u.user_avatar = "files/" + rel;
            return m("user_avatar", r.url(r.u.user_avatar));
        });
        on("Logout", r -> {
            sessions.values().removeIf(r.u.user_no::equals);
            return m();
        });
        on("UploadUserSetting", r -> {
            if (r.p("online_room_pk") != null && !r.p("online_room_pk").isEmpty()) {
                long pk = Long.parseLong(r.p("online_room_pk"));
                if (pk == -1 ? currentRoom(r.u) != null : member(pk, r.u.user_no) == null) {
                    throw new Fail(1006, "您不是该住宅的成员");
                }
                r.u.online_room_pk = pk;
            }
            if ("0".equals(r.p("need_unlock_notify")) || "1".equals(r.p("need_unlock_notify"))) {
                r.u.need_unlock_notify = r.p("need_unlock_notify");
            }
            if ("0".equals(r.p("need_call_notify")) || "1".equals(r.p("need_call_notify"))) {
                r.u.need_call_notify = r.p("need_call_notify");
            }
            return m();
        });
        on("UploadDeviceInfo", r -> {
            Map<String, String> info = new TreeMap<>(r.p);
            info.keySet().removeAll(Set.of("token", "userno", "param"));
            info.put("updated_at", LocalDateTime.now().format(DT));
            devices.put(r.u.user_no + "/" + Objects.toString(r.p("device_no"), ""), info);
            return m();
        });
        on("GetApartmentList", r -> {
            List<Object> rows = new ArrayList<>();
            for (Member x : db.members) {
                if (!x.user_no.equals(r.u.user_no)) continue;
                Room room = rooms.get(x.room_pk);
                rows.add(m("xiaoqu", room.xiaoqu, "area", room.area, "room_pk", room.room_pk,
                        "apartmentid", room.apartmentid));
            }
            return rows.isEmpty() ? m() : m("ApartmentDisplayModel", rows);
        });
        on("GetQRInfo", r -> {
            Room room = currentRoom(r.u);
            if (room == null) throw new Fail(1006, "请先添加住宅");
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            invitations.add(r.u.user_no + "$" + room.room_pk + "$" + ts);
            return m("QRInfoModel", m("room_pk", String.valueOf(room.room_pk), "owner_no", r.u.user_no,
                    "timestamp", ts));
        });
        on("AddApartment", r -> {
            if (!r.need("visitor_no").equals(r.u.user_no)) throw new Fail(1006, "无权操作其他用户的数据");
            String owner = r.need("owner_no");
            String ts = r.need("timestamp");
            long pk = roomPk(r);
            if (!invitations.contains(owner + "$" + pk + "$" + ts) || !ts.matches("\\d{1,12}")
                    || member(pk, owner) == null
                    || System.currentTimeMillis() / 1000 - Long.parseLong(ts) > INVITE_TTL_S) {
                throw new Fail(1007, "邀请已失效，请重新获取");
            }
            if (member(pk, r.u.user_no) != null) throw new Fail(1008, "您已是该住宅的成员");
            addMember(pk, r.u.user_no);
            r.u.online_room_pk = pk;
            return m("ApartmentModel", apartment(rooms.get(pk)));
        });
        on("AddApartmentByTelNo", r -> {
            if (!r.need("owner_no").equals(r.u.user_no)) throw new Fail(1006, "无权操作其他用户的数据");
            Room room = needRoom(r);
            String tel = phone(r, "tel_no");
            if (tel.equals(r.u.login_user)) throw new Fail(1010, "不能邀请自己");
            User invited = userByPhone(tel);
            if (invited == null) {
                phoneInvites.add(new String[]{tel, String.valueOf(room.room_pk), r.u.user_no});
                return m();
            }
            if (member(room.room_pk, invited.user_no) != null) throw new Fail(1008, "对方已是该住宅的成员");
            addMember(room.room_pk, invited.user_no);
            currentRoom(invited);
            return m();
        });
        on("GetFamily", r -> {
            Room room = roomOf(r);
            List<Object> rows = new ArrayList<>();
            for (Member x : db.members) {
                if (room == null || x.room_pk != room.room_pk || x.user_no.equals(r.u.user_no)) continue;
                User u = userByNo(x.user_no);
                String alias = aliasOf(room.room_pk, r.u.user_no, u.user_no);
                rows.add(m("user_no", u.user_no, "user_name", u.user_name, "user_avatar", r.url(u.user_avatar),
                        "alias_name", alias.isEmpty() ? null : alias, "create_time", x.create_time));
            }
            return rows.isEmpty() ? m() : m("FamilyModel", rows);
        });
        on("UpdateFamilyAlias", r -> {
            Room room = needRoom(r);
            String visitor = r.need("visitor_no");
            String alias = Objects.toString(r.p("alias_name"), "").trim();
            if (member(room.room_pk, visitor) == null) throw new Fail(1011, "该家人不在此住宅中");
            db.aliases.removeIf(a -> a.room_pk == room.room_pk && a.user_no.equals(r.u.user_no)
                    && a.visitor_no.equals(visitor));
            if (!alias.isEmpty()) {
                Alias a = new Alias();
                a.room_pk = room.room_pk;
                a.user_no = r.u.user_no;
                a.visitor_no = visitor;
                a.alias_name = alias;
                db.aliases.add(a);
            }
            return m();
        });
        on("removeFamily", r -> {
            Room room = needRoom(r);
            String visitor = r.need("visitor_no");
            if (!"owner".equals(member(room.room_pk, r.u.user_no).role)) throw new Fail(1006, "只有户主可以删除家人");
            if (visitor.equals(r.u.user_no)) throw new Fail(1010, "不能删除自己");
            Member gone = member(room.room_pk, visitor);
            if (gone == null) throw new Fail(1011, "该家人不在此住宅中");
            db.members.remove(gone);
            db.aliases.removeIf(a -> a.room_pk == room.room_pk
                    && (a.user_no.equals(visitor) || a.visitor_no.equals(visitor)));
            currentRoom(userByNo(visitor));
            return m();
        });
        on("GetLoadingAdv", r -> {
            List<Adv> ads = activeAdverts("0");
            if (ads.isEmpty()) throw new Fail(1011, "");
            return m("AdvModel", adv(r, ads.get(0)));
        });
        on("GetRollingAdv", r -> {
            List<Object> rows = new ArrayList<>();
            for (Adv a : activeAdverts("1")) rows.add(adv(r, a));
            return m("AdvModel", rows);
        });
        on("UploadAdvStatisticalData", r -> {
            for (JsonElement e : JsonParser.parseString(r.need("UploadAdvSD")).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                int no = o.get("adv_no").getAsInt();
                if (db.adverts.stream().noneMatch(a -> a.adv_no == no)) continue;
                int[] s = advStats.computeIfAbsent(no, k -> new int[2]);
                s[0] += o.has("click_time") ? o.get("click_time").getAsInt() : 0;
                s[1] += o.has("preview_time") ? o.get("preview_time").getAsInt() : 0;
            }
            return m();
        });
        on("GetUnlockStatisticalData", r -> m("UnlockStatisticalModel",
                months(roomOf(r), db.unlocks, l -> m("times", l.size()))));
        on("GetCallStatisticalData", r -> m("CallStatisticalModel", months(roomOf(r), db.calls, l -> {
            long accepted = l.stream().filter(x -> "1".equals(x.state)).count();
            return m("visit_times", l.size(), "accept_times", accepted, "other_times", l.size() - accepted);
        })));
        on("GetUnlockHistorySecond", r -> m("UnlockHistorySecondModel", perDay(r, db.unlocks, "unlock", x -> {
            User u = userByNo(x.user_no);
            String alias = aliasOf(x.room_pk, r.u.user_no, x.user_no);
            return m("user_avatar", r.url(u.user_avatar), "user_alias", alias.isEmpty() ? u.user_name : alias,
                    "area", x.area, "unlock_time", x.at.format(HM));
        })));
        // Sent by the intercom vendor's cloud when a door station opens for a user, not by the app: no session.
        on("UploadUnlockRecord", r -> {
            String apartmentId = r.need("apartmentid");
            String deviceCode = r.need("device_code");
            String door = r.need("door");
            String phone = r.need("login_user");
            Room room = rooms.values().stream().filter(x -> x.apartmentid.equals(apartmentId)).findFirst().orElse(null);
            if (room == null || !hasDevice(room, deviceCode)) throw new Fail(1011, "设备不存在");
            User u = userByPhone(phone);
            if (u == null) throw new Fail(1003, "该手机号尚未注册");
            if (member(room.room_pk, u.user_no) == null) throw new Fail(1006, "您不是该住宅的成员");
            Rec rec = new Rec();
            rec.room_pk = room.room_pk;
            rec.user_no = u.user_no;
            rec.area = door;
            rec.at = LocalDateTime.now();
            db.unlocks.add(rec);
            return m();
        });
        on("GetCallHistorySecond", r -> m("CallHistorySecondModel", perDay(r, db.calls, "call",
                x -> m("thumb_url", r.url(x.thumb_url), "area", x.area, "state", x.state, "call_time", x.at.format(HM),
                        "time", x.time))));
        on("GetImage", r -> {
            String code = r.need("device_code");
            Room room = roomOfDevice(code);
            if (room == null) throw new Fail(1011, "设备不存在");
            if (member(room.room_pk, r.u.user_no) == null) throw new Fail(1006, "您不是该住宅的成员");
            String url = r.url(snapshot(code, LocalDateTime.now()));
            return m("CallingImageModel", m("thumb_url", url, "face_thumb_url", url));
        });
        on("SubmitCallState", r -> {
            String thumb = Objects.toString(r.p("thumbUrl"), "");
            String state = r.need("state");
            String callTime = Objects.toString(r.p("callTime"), "").trim();
            int i = thumb.indexOf("/files/snap/");
            if (i >= 0) thumb = thumb.substring(i + 1);
            String device = thumb.startsWith("files/snap/") ? thumb.split("/")[2] : null;
            Room room = device == null ? currentRoom(r.u) : roomOfDevice(device);
            if (room == null || member(room.room_pk, r.u.user_no) == null) throw new Fail(1006, "请先添加住宅");
            boolean isDuration = callTime.matches("\\d{1,5}") && Long.parseLong(callTime) < 86_400;
            LocalDateTime at = LocalDateTime.now();
            if (callTime.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) at = LocalDateTime.parse(callTime, DT);
            String t = thumb;
            Rec rec = t.isEmpty() ? null : db.calls.stream()
                    .filter(x -> x.room_pk == room.room_pk && x.thumb_url.equals(t)).findFirst().orElse(null);
            if (rec == null) {
                rec = new Rec();
                rec.room_pk = room.room_pk;
                rec.device_code = device;
                rec.area = room.door;
                rec.thumb_url = thumb;
                rec.at = at;
                rec.state = state;
                db.calls.add(rec);
            }
            if (!"1".equals(rec.state)) rec.state = state;
            if (isDuration && Long.parseLong(callTime) > Long.parseLong(rec.time)) rec.time = callTime;
            return m();
        });
        on("GetWuyeFeeHistory", r -> {
            Room room = roomOf(r);
            List<Bill> bills = new ArrayList<>();
            for (Bill b : db.bills) {
                if (room != null && b.room_pk == room.room_pk) bills.add(b);
            }
            bills.sort(Comparator.comparing((Bill b) -> b.wuye_fee_stdate).thenComparingInt(b -> b.wuye_fee_no)
                    .reversed());
            List<Object> rows = new ArrayList<>();
            for (Bill b : page(r, bills)) {
                rows.add(m("wuye_fee_no", b.wuye_fee_no, "area", room.area, "wuye_fee_stdate", b.wuye_fee_stdate,
                        "wuye_fee_eddate", b.wuye_fee_eddate, "wuye_fee_notice_txt", b.wuye_fee_notice_txt,
                        "wuye_fee_name", b.wuye_fee_name, "status", b.status, "pay_fee", b.pay_fee));
            }
            return m("WuyeFeeHistoryModel", rows);
        });
        on("GetAlipayPayInfo", r -> {
            Room room = needRoom(r);
            int no = Integer.parseInt(r.need("wuye_fee_no"));
            Bill b = db.bills.stream().filter(x -> x.wuye_fee_no == no && x.room_pk == room.room_pk).findFirst()
                    .orElseThrow(() -> new Fail(1009, "账单不存在"));
            if (!"0".equals(b.status)) throw new Fail(1009, "该账单已缴纳");
            String stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            String tradeNo = "ZD" + stamp + no + payOrderCount++;
            String biz = GSON.toJson(m("out_trade_no", tradeNo, "total_amount", b.pay_fee, "subject", b.wuye_fee_name,
                    "product_code", "QUICK_MSECURITY_PAY"));
            String order = "app_id=stub&biz_content=" + URLEncoder.encode(biz, UTF_8)
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=MD5&timestamp="
                    + URLEncoder.encode(LocalDateTime.now().format(DT), UTF_8) + "&version=1.0";
            // The order is signed with MD5 over a fixed key. Alipay's alipay.trade.app.pay accepts
            // only RSA or RSA2 signatures made with the merchant's private key, so this string
            // can't pay through a real Alipay client.
            return m("AlipayPayInfoModel", m("signedString", order + "&sign=" + md5(order + "&key=stub-merchant-key")));
        });
        on("GetAnnouncementHistory", r -> {
            List<Ann> anns = annsOf(roomOf(r));
            anns.sort(Comparator.comparingInt((Ann a) -> a.announcement_top).thenComparing(a -> a.publish_date)
                    .reversed());
            List<Object> rows = new ArrayList<>();
            for (Ann a : page(r, anns)) {
                rows.add(m("announcement_no", String.valueOf(a.announcement_no),
                        "announcement_title", a.announcement_title,
                        "announcement_thumbnail", r.url(a.announcement_thumbnail),
                        "announcement_hot", String.valueOf(a.announcement_hot),
                        "announcement_top", String.valueOf(a.announcement_top), "publish_date", a.publish_date));
            }
            return m("AnnouncementHistoryModel", rows);
        });
        on("GetAnnouncementDetail", r -> {
            int no = Integer.parseInt(r.need("announcement_no"));
            Ann a = annsOf(needRoom(r)).stream().filter(x -> x.announcement_no == no).findFirst()
                    .orElseThrow(() -> new Fail(1011, "通知不存在"));
            if (!hasRead(no, r.u.user_no)) {
                Read read = new Read();
                read.announcement_no = no;
                read.user_no = r.u.user_no;
                db.reads.add(read);
            }
            return m("AnnouncementDetailModel", annDetail(r, a));
        });
        on("GetLastAndUnreadAnn", r -> {
            Ann last = null;
            for (Ann a : annsOf(roomOf(r))) {
                if (hasRead(a.announcement_no, r.u.user_no)) continue;
                if (last == null || a.publish_date.compareTo(last.publish_date) > 0) last = a;
            }
            return m("AnnouncementDetailModel", last == null ? m("announcement_no", -1) : annDetail(r, last));
        });
        on("GetSOSInfo", r -> {
            Room room = needRoom(r);
            return m("SosInfoModel", m("sos_type", room.sos_type, "sos_setting", room.sos_setting));
        });
    }
}
