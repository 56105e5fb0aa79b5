/*
 * Part of the backend stand-in (see BackendServer): the in-memory state of one server instance, read from
 * seed.json (what other programs made: stations, accounts, the express-company tree, couriers and their
 * visits), plus the SMS verification codes the server "sends" (printed in its log; there is no gateway).
 */
package backend;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Store {
    /** A station (网点); its wallet and SMS credits are shared by the station's accounts. */
    static final class Node {
        String sysGroupCompId = "", nodeName = "", tel = "", addr = "", nodeType = "", nodeLat = "", nodeLong = "";
        String allinpayFlag = "1";
        int totalCnt, smsBalance, smscount;
        double balance, outMoney;
    }

    /** A login account; userNo is the mobile number, actorId "admin" may edit the station, "user" is its staff. */
    static final class Account {
        String userId = "", userNo = "", password = "", userName = "", actorId = "", nodeId = "", telHead = "", deviceId = "", inviteExpUserId = "";
        List<SignIn> signIns = new ArrayList<>();
    }

    static final class SignIn { String lottoDt, createTime; int smscount; }

    static final class ExpressOrg { String id, name, upId; int levelNum; }

    static final class Courier { String id, userNo, userName, expressId; }

    /** A courier's last visit to a station. */
    static final class Visit { String expUserId, nodeId, lastTime; }

    static final class Settings { String remark = "", downPath = ""; int signInSms; }

    private static final class SmsCode { String code; long expires; }

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long CODE_LIFE_MS = 10 * 60 * 1000;

    Settings settings = new Settings();
    List<Node> nodes = new ArrayList<>();
    List<Account> accounts = new ArrayList<>();
    List<ExpressOrg> expressOrgs = new ArrayList<>();
    List<Courier> couriers = new ArrayList<>();
    List<Visit> visits = new ArrayList<>();
    private transient Map<String, SmsCode> smsCodes = new HashMap<>();
    private transient SecureRandom random = new SecureRandom();

    static Store load() {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json not on the class path");
            return BackendServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Store.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    Account account(String userNo, String userId) {
        for (Account a : accounts)
            if (!userNo.isEmpty() ? a.userNo.equals(userNo) : !userId.isEmpty() && a.userId.equals(userId)) return a;
        return null;
    }

    Node node(String id) {
        for (Node n : nodes) if (n.sysGroupCompId.equals(id)) return n;
        return null;
    }

    Node node(Account a) {
        Node n = node(a.nodeId);
        if (n == null) throw new BackendServer.Fail("该用户没有网点信息");
        return n;
    }

    ExpressOrg org(String id) {
        for (ExpressOrg o : expressOrgs) if (o.id.equals(id)) return o;
        return null;
    }

    /** Whether the company orgId is ancestor or one of its branches. */
    boolean within(String orgId, String ancestor) {
        for (ExpressOrg o = org(orgId); o != null; o = org(o.upId)) if (o.id.equals(ancestor)) return true;
        return false;
    }

    Courier courier(String id, String userNo) {
        for (Courier c : couriers) if (!id.isEmpty() ? c.id.equals(id) : c.userNo.equals(userNo)) return c;
        return null;
    }

    /** The next id after the largest numeric suffix among ids with this prefix, zero-padded to width. */
    static String nextId(List<String> ids, String prefix, int width) {
        long max = 0;
        for (String id : ids)
            if (id.startsWith(prefix) && id.substring(prefix.length()).matches("\\d+")) max = Math.max(max, Long.parseLong(id.substring(prefix.length())));
        return prefix + String.format("%0" + width + "d", max + 1);
    }

    static String today() { return LocalDate.now().format(DAY); }

    static String now() { return LocalDateTime.now().format(TIME); }

    /** Makes a 6-digit code for (mobile, type) and "sends" it: it is printed in the server log. */
    void sendCode(String mobile, String type) {
        SmsCode c = new SmsCode();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.expires = System.currentTimeMillis() + CODE_LIFE_MS;
        smsCodes.put(mobile + "#" + type, c);
        System.out.println("[backend] SMS to " + mobile + " (type " + type + "): verification code " + c.code);
    }

    /** Checks and uses up a code sent to mobile for type ("" = any type); refuses a wrong or expired one. */
    void useCode(String mobile, String type, String code) {
        String found = null;
        boolean expired = false;
        for (Map.Entry<String, SmsCode> e : smsCodes.entrySet()) {
            String k = e.getKey();
            if (!(type.isEmpty() ? k.startsWith(mobile + "#") : k.equals(mobile + "#" + type)) || !e.getValue().code.equals(code.trim())) continue;
            if (e.getValue().expires < System.currentTimeMillis()) expired = true;
            else found = k;
        }
        if (found == null) throw new BackendServer.Fail(expired ? "验证码已过期，请重新获取" : "验证码错误");
        smsCodes.remove(found);
    }
}
