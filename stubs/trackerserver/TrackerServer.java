/*
 * Stands in for the family tracker's server, which can't be had: the form API at
 * https://www.tracker-host.example/z3/jsp2/ (ServerRequestTask), the JSON API at
 * https://tracker.example/ftg/jspp/ (NetworkStateHelper, MainActivity4) and the location upload at
 * www.server.example:8926 (common.CG, packets as TrackerDatabase.buildPacket makes them).
 * A small working replacement: its data (groups, members, fixes, payments) is kept in memory and
 * every answer is built from what it has stored. Binds 127.0.0.1 ports 443 and 8926; the hosts
 * file stubs/hosts points the app's host names here. The HTTPS key is the PKCS12 keystore named by
 * -Djavax.net.ssl.trustStore (password -Djavax.net.ssl.trustStorePassword).
 * Payments: only recordPayment (a test's own call) records one; nothing else ever does.
 */
package trackerserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obvarex.android.familytrackerbd.bean.GroupBean;
import com.obvarex.android.familytrackerbd.bean.LocationBean;
import com.obvarex.android.familytrackerbd.bean.MemberBean;
import com.obvarex.android.familytrackerbd.bean.ResponseBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.sql.Timestamp;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class TrackerServer {
    static final class Member {
        final String ai; String nn, ph; final long mt;
        Member(String ai, String nn, String ph, long mt) { this.ai = ai; this.nn = nn; this.ph = ph; this.mt = mt; }
    }

    static final class Group {
        final String gno, gai; String gnm, gpd; final long gmt;
        final List<Member> members = new ArrayList<>();
        Group(String gno, String gnm, String gpd, String gai, long gmt) {
            this.gno = gno; this.gnm = gnm; this.gpd = gpd; this.gai = gai; this.gmt = gmt;
        }
        Member member(String ai) { return members.stream().filter(m -> m.ai.equals(ai)).findFirst().orElse(null); }
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Object LIFE = new Object();
    /** group number -> group, in creation order */
    private static final Map<String, Group> groups = new LinkedHashMap<>();
    /** aid -> fixes by time (ms) */
    private static final Map<String, TreeMap<Long, LocationBean>> fixes = new HashMap<>();
    /** aid -> paid until (ms), recorded only by recordPayment */
    private static final Map<String, Long> payments = new HashMap<>();

    private static HttpsServer https;
    private static ServerSocket tcp;
    private static ExecutorService pool;

    /** Starts the two listeners; does nothing when they already run. */
    public static void start() {
        synchronized (LIFE) {
            if (https != null) return;
            Exception[] failure = new Exception[1];
            // Started from a daemon thread so the HTTP dispatcher threads inherit daemon status.
            Thread starter = new Thread(() -> {
                try { bind(); } catch (Exception e) { failure[0] = e; }
            }, "tracker-server-start");
            starter.setDaemon(true);
            starter.start();
            try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            if (failure[0] != null) {
                stop();
                throw new IllegalStateException("tracker server cannot start: " + failure[0], failure[0]);
            }
        }
    }

    public static void stop() {
        synchronized (LIFE) {
            if (https != null) https.stop(0);
            try { if (tcp != null) tcp.close(); } catch (IOException ignored) { }
            if (pool != null) pool.shutdownNow();
            https = null; tcp = null; pool = null;
        }
    }

    /** Clears all data (groups, members, fixes, payments). */
    public static synchronized void reset() {
        groups.clear();
        fixes.clear();
        payments.clear();
    }

    /** A payment for aid: its location and replay deadlines run at least until untilMs; checkPay answers paid. */
    public static synchronized void recordPayment(String aid, long untilMs) {
        payments.merge(aid, untilMs, Math::max);
    }

    /**
     * Adds (without clearing) the groups, members and fixes of a seed file such as
     * stubs/tracker-seed.json; "$SELF" in it stands for selfAid. Format:
     * {"groups":[{"gno","gnm","gpd","gai","gmt","members":[{"ai","nn","ph","mt"}]}],
     *  "fixes":{"<aid>":[{"t","lat","lng","att","spd","drt","acc"}]}}.
     * Times (gmt, mt, t) are epoch ms, "now", "+30d"/"-5m" (s, m, h, d from now) or a local
     * "yyyy-MM-dd HH:mm:ss". A member's deadlines are past until recordPayment extends them.
     */
    public static void seed(File json, String selfAid) throws IOException {
        seed(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8), selfAid);
    }

    /** As seed(File, String), from the file's text. */
    public static synchronized void seed(String json, String selfAid) {
        long now = System.currentTimeMillis();
        JSONObject root = JSON.parseObject(selfAid == null ? json : json.replace("$SELF", selfAid));
        JSONArray gs = root.getJSONArray("groups");
        for (int i = 0; gs != null && i < gs.size(); i++) {
            JSONObject g = gs.getJSONObject(i);
            Group group = new Group(g.getString("gno"), g.getString("gnm"), g.getString("gpd"), g.getString("gai"),
                    when(g.get("gmt"), now));
            JSONArray ms = g.getJSONArray("members");
            for (int j = 0; ms != null && j < ms.size(); j++) {
                JSONObject m = ms.getJSONObject(j);
                String ai = m.getString("ai");
                group.members.add(new Member(ai, str(m.getString("nn")), str(m.getString("ph")), when(m.get("mt"), group.gmt)));
            }
            groups.put(group.gno, group);
        }
        JSONObject fs = root.getJSONObject("fixes");
        if (fs != null) for (String ai : fs.keySet()) {
            JSONArray list = fs.getJSONArray(ai);
            for (int i = 0; i < list.size(); i++) {
                JSONObject f = list.getJSONObject(i);
                addFix(ai, new LocationBean(f.getDoubleValue("lat"), f.getDoubleValue("lng"), f.getDoubleValue("att"),
                        f.getFloatValue("spd"), f.getFloatValue("drt"), f.getFloatValue("acc"), when(f.get("t"), now)));
            }
        }
    }

    /** The stored fixes of aid, ascending time (read-back for tests). */
    public static synchronized List<LocationBean> fixes(String aid) {
        TreeMap<Long, LocationBean> m = fixes.get(aid);
        return m == null ? new ArrayList<>() : new ArrayList<>(m.values());
    }

    private static void bind() throws Exception {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "tracker-server");
            t.setDaemon(true);
            return t;
        });
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/z3/jsp2/", TrackerServer::formApi);
        https.createContext("/ftg/jspp/", TrackerServer::jsonApi);
        https.setExecutor(pool);
        tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress("127.0.0.1", 8926));
        https.start();
        ServerSocket listener = tcp;
        pool.execute(() -> {
            while (!listener.isClosed()) {
                try {
                    Socket s = listener.accept();
                    pool.execute(() -> upload(s));
                } catch (Exception e) {
                    // closed by stop(), or the pool is shut down
                }
            }
        });
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("javax.net.ssl.trustStore");
        char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(file)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void formApi(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/z3/jsp2/".length());
            Map<String, List<String>> p = params(ex);
            String reply;
            switch (path) {
                case "familytracker/GetGroupMembers.jsp": reply = groupMembers(one(p, "ai")); break;
                case "familytracker/NewGroup.jsp": reply = newGroup(one(p, "ai"), one(p, "no"), one(p, "pw"), name(p, "nm"), name(p, "nn"), one(p, "ph")); break;
                case "familytracker/AddMemberToGroup.jsp": reply = addMember(one(p, "ai"), one(p, "no"), one(p, "pw"), name(p, "nn"), one(p, "ph")); break;
                case "familytracker/EditGroup.jsp": reply = editGroup(one(p, "gno"), one(p, "gpd"), name(p, "nnm"), one(p, "npd")); break;
                case "familytracker/EditMember.jsp": reply = editMember(one(p, "gno"), one(p, "gpd"), one(p, "ai"), name(p, "nnm"), one(p, "ph")); break;
                case "familytracker/DeleteGroup.jsp": reply = deleteGroup(one(p, "gno"), one(p, "gpd")); break;
                case "familytracker/DeleteMember.jsp": reply = deleteMember(one(p, "gno"), one(p, "gpd"), one(p, "ai")); break;
                case "checkPay.jsp": reply = checkPay(one(p, "im")); break;
                default:
                    send(ex, 404, "not found");
                    return;
            }
            send(ex, 200, reply);
        } catch (RuntimeException e) {
            send(ex, 500, String.valueOf(e));
        }
    }

    /** Query and form body fields; several values of one name are kept in order. */
    private static Map<String, List<String>> params(HttpExchange ex) throws IOException {
        Map<String, List<String>> m = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher cs = Pattern.compile("charset=([\\w.-]+)").matcher(type == null ? "" : type);
        Charset charset = cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.ISO_8859_1;
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String query = ex.getRequestURI().getRawQuery();
        for (String s : new String[]{query, body}) {
            if (s == null) continue;
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                m.computeIfAbsent(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), charset), k -> new ArrayList<>())
                        .add(i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), charset));
            }
        }
        return m;
    }

    private static String one(Map<String, List<String>> p, String name) {
        List<String> v = p.get(name);
        return v == null ? null : v.get(0).trim();
    }

    /** A name field: URL-encoded UTF-8 inside the form encoding. */
    private static String name(Map<String, List<String>> p, String name) {
        List<String> v = p.get(name);
        if (v == null) return null;
        try {
            return URLDecoder.decode(v.get(0), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return v.get(0).trim();
        }
    }

    private static synchronized String groupMembers(String ai) {
        return obj("all", groupsJson(ai)).toJSONString();
    }

    private static synchronized String newGroup(String ai, String no, String pw, String nm, String nn, String ph) {
        if (blank(ai) || blank(no) || blank(pw) || blank(nm)) return reply(-2, ai);
        if (groups.containsKey(no)) return reply(0, ai);
        long now = System.currentTimeMillis();
        Group g = new Group(no, nm, pw, ai, now);
        g.members.add(new Member(ai, str(nn), str(ph), now));
        groups.put(no, g);
        return reply(1, ai);
    }

    private static synchronized String addMember(String ai, String no, String pw, String nn, String ph) {
        if (blank(ai) || blank(no) || blank(pw)) return reply(-2, ai);
        Group g = groups.get(no);
        if (g == null || !g.gpd.equals(pw)) return reply(-1, ai);
        if (g.member(ai) != null) return reply(0, ai);
        g.members.add(new Member(ai, str(nn), str(ph), System.currentTimeMillis()));
        return reply(1, ai);
    }

    /** The request names no caller; only the creator may edit (LongPressGroupActivity), so the reply lists the creator's groups. */
    private static synchronized String editGroup(String gno, String gpd, String nnm, String npd) {
        if (blank(gno) || gpd == null) return reply(-2, null);
        Group g = groups.get(gno);
        if (g == null || !g.gpd.equals(gpd)) return reply(-1, null);
        if (!blank(nnm)) g.gnm = nnm;
        if (!blank(npd)) g.gpd = npd;
        return reply(1, g.gai);
    }

    /** The reply lists the groups of the edited member (the app edits its own entry). */
    private static synchronized String editMember(String gno, String gpd, String ai, String nnm, String ph) {
        if (blank(gno) || gpd == null || blank(ai)) return reply(-2, ai);
        Group g = groups.get(gno);
        Member m = g == null || !g.gpd.equals(gpd) ? null : g.member(ai);
        if (m == null) return reply(-1, ai);
        if (!blank(nnm)) m.nn = nnm;
        if (ph != null) m.ph = ph;
        return reply(1, ai);
    }

    private static synchronized String deleteGroup(String gno, String gpd) {
        if (blank(gno) || gpd == null) return reply(-2, null);
        Group g = groups.get(gno);
        if (g == null || !g.gpd.equals(gpd)) return reply(-1, null);
        groups.remove(gno);
        return reply(1, g.gai);
    }

    /** The reply lists the group creator's groups; a group left without members is removed. */
    private static synchronized String deleteMember(String gno, String gpd, String ai) {
        if (blank(gno) || gpd == null || blank(ai)) return reply(-2, null);
        Group g = groups.get(gno);
        Member m = g == null || !g.gpd.equals(gpd) ? null : g.member(ai);
        if (m == null) return reply(-1, g == null ? null : g.gai);
        g.members.remove(m);
        if (g.members.isEmpty()) groups.remove(gno);
        return reply(1, g.gai);
    }

    /** im = the aid paid for. Flat reply: total > 1000 only after recordPayment for that aid. */
    private static synchronized String checkPay(String im) {
        int total = blank(im) ? -2 : payments.containsKey(im) ? 1001 : 0;
        return "{\"total\":" + total + "}";
    }

    private static String reply(int total, String caller) {
        return obj("total", total, "all", groupsJson(caller)).toJSONString();
    }

    /** The groups of aid in the shape AllGroupsStore parses. */
    private static JSONArray groupsJson(String aid) {
        JSONArray all = new JSONArray();
        long now = System.currentTimeMillis();
        for (Group g : groupsOf(aid)) {
            JSONArray ms = new JSONArray();
            for (Member m : g.members) {
                // np 1 = pay required: another member whose location period has run out
                JSONObject jm = obj("nn", m.nn, "ph", m.ph, "ai", m.ai, "mt", format(m.mt),
                        "np", !m.ai.equals(aid) && now >= deadline(m) ? 1 : 0);
                LocationBean f = lastFix(m.ai);
                if (f != null) jm.putAll(obj("rt", format(f.locationTime), "l1", f.latitude, "l2", f.longitude,
                        "sp", num(f.speed), "dr", degrees(f.bearing), "ac", num(f.accuracy)));
                ms.add(jm);
            }
            all.add(obj("gnm", g.gnm, "gno", g.gno, "gpd", g.gpd, "gai", g.gai, "gmt", format(g.gmt), "ms", ms));
        }
        return all;
    }

    private static void jsonApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/ftg/jspp/".length());
        ResponseBean r;
        try {
            if ("downloadGroups.jsp".equals(path)) {
                MemberBean caller = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                        MemberBean.class);
                r = caller == null || blank(caller.aid) ? error("No member id in the request.") : downloadGroups(caller.aid);
            } else if ("downloadRoute.jsp".equals(path)) {
                Map<String, List<String>> p = params(ex);
                String ai = one(p, "ai"), start = one(p, "start"), end = one(p, "end");
                r = blank(ai) || blank(start) || blank(end) ? error("The route request needs ai, start and end.")
                        : downloadRoute(ai, parseTime(start), parseTime(end));
            } else {
                send(ex, 404, "not found");
                return;
            }
        } catch (RuntimeException e) {
            r = error("Bad request: " + e.getMessage());
        }
        send(ex, 200, JSON.toJSONString(r));
    }

    private static ResponseBean error(String msg) { return new ResponseBean(1, msg, 0, System.currentTimeMillis()); }

    private static synchronized ResponseBean downloadGroups(String aid) {
        ArrayList<GroupBean> list = new ArrayList<>();
        for (Group g : groupsOf(aid)) {
            GroupBean gb = new GroupBean(g.gnm, g.gno, g.gpd);
            gb.aid = g.gai;
            gb.makeTime = g.gmt;
            gb.listMember = new ArrayList<>();
            for (Member m : g.members) {
                MemberBean mb = new MemberBean(m.ai, m.nn, m.ph);
                mb.deadlineLocation = deadline(m);
                mb.deadlineReplay = deadline(m);
                mb.makeTime = m.mt;
                mb.location = lastFix(m.ai);
                gb.listMember.add(mb);
            }
            list.add(gb);
        }
        return new ResponseBean(0, JSON.toJSONString(list), list.size(), System.currentTimeMillis());
    }

    private static synchronized ResponseBean downloadRoute(String ai, long start, long end) {
        JSONArray all = new JSONArray();
        TreeMap<Long, LocationBean> m = fixes.get(ai);
        if (m != null && start <= end) for (LocationBean f : m.subMap(start, true, end, true).values()) {
            all.add(obj("rt", format(f.locationTime), "lat", f.latitude, "lng", f.longitude, "att", f.altitude,
                    "spd", num(f.speed), "drt", degrees(f.bearing), "acc", num(f.accuracy)));
        }
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // others 1 (the app caches the route for good) only for a window that ends before today
        String msg = obj("all", all, "others", end < midnight ? 1 : 0).toJSONString();
        return new ResponseBean(0, msg, all.size(), System.currentTimeMillis());
    }

    /** Epoch ms, or a local "yyyy-MM-dd HH:mm:ss[.fffffffff]". */
    private static long parseTime(String s) { return s.matches("-?\\d+") ? Long.parseLong(s) : Timestamp.valueOf(s).getTime(); }

    /** Packets until EOF; each is acknowledged with bytes [0..4] of its header as received. */
    private static void upload(Socket s) {
        try (Socket socket = s; DataInputStream in = new DataInputStream(socket.getInputStream())) {
            socket.setSoTimeout(60000);
            OutputStream out = socket.getOutputStream();
            byte[] h = new byte[15];
            while (true) {
                in.readFully(h);
                int length = ((h[5] & 0xff) << 8) | (h[6] & 0xff);
                byte[] body = new byte[Math.max(0, length - 15)];
                in.readFully(body);
                StringBuilder aid = new StringBuilder();
                for (int i = 7; i < 15; i++) aid.append(String.format("%02X", h[i] & 0xff));
                if (h[2] == 0x42) {
                    for (int i = 0; i + 25 <= body.length; i += 25) {
                        LocationBean f = decodeRecord(body, i);
                        if (f != null) addFix(aid.toString(), f);
                    }
                }
                out.write(h, 0, 5);
                out.flush();
            }
        } catch (IOException e) {
            // EOF: the client is done; or the connection dropped
        }
    }

    /**
     * The inverse of AppUtils.buildPacket as TrackerDatabase.saveLocationCommand calls it: time, lat, lng,
     * then the slot named speed holds altitude, bearing holds speed (km/h), distance holds direction, then accuracy.
     */
    private static LocationBean decodeRecord(byte[] b, int i) {
        try {
            long time = LocalDateTime.of(u(b[i]) * 100 + u(b[i + 1]), u(b[i + 2]), u(b[i + 3]), u(b[i + 4]), u(b[i + 5]),
                    u(b[i + 6])).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            return new LocationBean(signed4(b, i + 7), signed4(b, i + 11), short3(b, i + 15), (float) tiny2(b, i + 18),
                    (float) tiny2(b, i + 20), (float) short3(b, i + 22), time);
        } catch (DateTimeException e) {
            return null;
        }
    }

    private static int u(byte b) { return b & 0xff; }

    /** encodeSignedFloat: (b0&0x7F)*10 + b1/10 + b2/1000 + b3/100000, negative if b0&0x80. */
    private static double signed4(byte[] b, int i) {
        double v = (u(b[i]) & 0x7f) * 10 + u(b[i + 1]) / 10.0 + u(b[i + 2]) / 1000.0 + u(b[i + 3]) / 100000.0;
        v = Math.round(v * 100000) / 100000.0;
        return (u(b[i]) & 0x80) != 0 ? -v : v;
    }

    /** encodeShortFloat: (b0&0x0F)*1000 + b1*10 + b2/10, negative if b0&0x80 (0x10 marks >= 1000). */
    private static double short3(byte[] b, int i) {
        double v = Math.round(((u(b[i]) & 0x0f) * 1000 + u(b[i + 1]) * 10 + u(b[i + 2]) / 10.0) * 10) / 10.0;
        return (u(b[i]) & 0x80) != 0 ? -v : v;
    }

    /** encodeTinyFloat: b0*10 + b1/10, unsigned. */
    private static double tiny2(byte[] b, int i) {
        return Math.round((u(b[i]) * 10 + u(b[i + 1]) / 10.0) * 10) / 10.0;
    }

    private static synchronized void addFix(String aid, LocationBean f) {
        fixes.computeIfAbsent(aid, k -> new TreeMap<>()).put(f.locationTime, f);
    }

    /** The store helpers below run under the class lock: their callers are synchronized. */
    private static LocationBean lastFix(String aid) {
        TreeMap<Long, LocationBean> m = fixes.get(aid);
        return m == null || m.isEmpty() ? null : m.lastEntry().getValue();
    }

    private static List<Group> groupsOf(String aid) {
        List<Group> list = new ArrayList<>();
        if (aid != null) for (Group g : groups.values()) if (g.member(aid) != null) list.add(g);
        return list;
    }

    /** The location and replay deadline (dll, dlr): the member's make time (past), extended by a recorded payment. */
    private static long deadline(Member m) {
        Long paid = payments.get(m.ai);
        return paid == null ? m.mt : Math.max(m.mt, paid);
    }

    /** A seed time: epoch ms, "now", "+30d" / "-5m" (s, m, h, d from now) or a local "yyyy-MM-dd HH:mm:ss". */
    private static long when(Object v, long dflt) {
        if (v == null) return dflt;
        if (v instanceof Number) return ((Number) v).longValue();
        long now = System.currentTimeMillis();
        Matcher m = Pattern.compile("([+-]\\d+)([smhd])").matcher(v.toString().trim());
        if (m.matches()) {
            long unit = "s".equals(m.group(2)) ? 1000L : "m".equals(m.group(2)) ? 60000L : "h".equals(m.group(2)) ? 3600000L : 86400000L;
            return now + Long.parseLong(m.group(1)) * unit;
        }
        return "now".equals(v) ? now : Timestamp.valueOf(v.toString().trim()).getTime();
    }

    private static String format(long ms) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()).format(TIME);
    }

    private static int degrees(float bearing) { return ((Math.round(bearing) % 360) + 360) % 360; }

    /** A float as the short decimal it was written as. */
    private static double num(float f) { return Double.parseDouble(Float.toString(f)); }

    /** An ordered JSON object of name, value pairs. */
    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    private static String str(String s) { return s == null ? "" : s; }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
