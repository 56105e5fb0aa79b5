/*
 * Part of the backend stand-in (see BackendServer): accounts and stations. Version check and its download, login, registration,
 * password reset, SMS verification codes, station queries and settings, balance, daily sign-in.
 */
package backend;

import backend.BackendServer.Fail;
import backend.Store.Account;
import backend.Store.Node;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static backend.BackendServer.obj;

final class UserApi {
    private final Store st;

    UserApi(Store st) { this.st = st; }

    void routes(BackendServer s) {
        s.route("/cdroom/version/getVersion", this::getVersion);
        s.route(URI.create(st.settings.downPath).getPath(), this::newVersion);
        s.secure("/cdroom/user/login", this::login);
        s.secure("/cdroom/user/register", this::register);
        s.route("/cdroom/user/resetPwd", this::resetPwd);
        s.route("/cdroom/sms/send", this::sendSms);
        s.route("/cdroom/sms/checkCode", r -> { st.useCode(mobile(r), r.p("type").trim(), r.need("code", "请输入验证码")); return null; });
        s.route("/cdroom/user/qryNodeById", this::qryNodeById);
        s.route("/cdroom/user/qryNode", r -> station(st.node(r.account())));
        s.route("/cdroom/expUser/qryExpUser", this::qryExpUser);
        s.route("/cdroom/user/qryBalance", this::qryBalance);
        s.route("/cdroom/user/qryAddr", this::qryAddr);
        s.route("/cdroom/user/updateAddr", this::updateAddr);
        s.route("/cdroom/user/updateTelHead", this::updateTelHead);
        s.route("/cdroom/signIn/signIn", this::signIn);
        s.route("/cdroom/signIn/qrySignIn", this::qrySignIn);
    }

    static String serverVersion() { return BackendServer.setting("cdroom.serverVersion", "CDROOM_SERVER_VERSION", "1.0.0"); }

    private Object getVersion(Req r) {
        return obj("version", serverVersion(), "remark", st.settings.remark, "downPath", st.settings.downPath);
    }

    /** The package at downPath: a placeholder zip naming the reported version (no real build is served here). */
    private Object newVersion(Req r) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("placeholder.txt"));
            z.write(("cdroom " + serverVersion() + " placeholder package\n").getBytes(StandardCharsets.UTF_8));
        }
        return new BackendServer.Raw("application/vnd.android.package-archive", b.toByteArray());
    }

    /** The station object as login (rel), qryNode and qryNodeById give it. */
    static Object station(Node n) {
        return obj("sysGroupCompId", n.sysGroupCompId, "nodeName", n.nodeName, "tel", n.tel, "addr", n.addr, "nodeType", n.nodeType,
                "totalCnt", n.totalCnt, "nodeLat", n.nodeLat, "nodeLong", n.nodeLong);
    }

    private static String mobile(Req r) {
        String m = r.need("userNo", "手机号不能为空");
        if (!m.matches("1\\d{10}")) throw new Fail("请输入正确手机号");
        return m;
    }

    private Object login(Req r) {
        String app = r.header("version");
        if (!app.isEmpty() && compareVersion(serverVersion(), app) > 0) throw new Fail("-3", st.settings.downPath);
        Account a = st.account(r.need("userNo", "用户名不能为空"), "");
        if (a == null) throw new Fail("该账号未注册");
        if (!a.password.equals(r.p("pwd"))) throw new Fail("密码错误");
        a.deviceId = r.p("deviceId");
        return obj("USER_NAME", a.userName, "ACTOR_ID", a.actorId, "SYS_ACCOUNT", a.userNo, "USER_ID", a.userId, "telHead", a.telHead,
                "rel", station(st.node(a)), "signInFlag", signedToday(a) ? "1" : "0");
    }

    /** Registers a mobile: with inviteNode (a station's QR) the account joins that station as staff, else it opens a new station as admin. */
    private Object register(Req r) {
        String mobile = r.need("userTel", "手机号不能为空");
        if (!mobile.matches("1\\d{10}")) throw new Fail("请输入正确手机号");
        if (st.account(mobile, "") != null) throw new Fail("该手机号已注册");
        String code = r.need("code", "请输入验证码"), name = r.need("userName", "用户姓名不能为空"), pwd = r.need("password", "密码不能为空");
        String invite = r.p("inviteNode").trim(), expUser = r.p("inviteExpUserId").trim();
        Node n = invite.isEmpty() ? null : st.node(invite);
        if (!invite.isEmpty() && n == null) throw new Fail("邀请网点不存在");
        if (!expUser.isEmpty() && st.courier(expUser, "") == null) throw new Fail("移交人不存在");
        boolean admin = n == null;
        if (admin) {
            String type = r.p("nodeType");
            if (!type.equals("MYSTORE") && !type.equals("WUYE")) throw new Fail("请先选择代办点类型");
            n = new Node();
            n.nodeType = type;
            n.nodeName = r.need("property", "物业名称不能为空");
            n.tel = r.need("nodeTel", "物业电话不能为空");
            n.addr = r.p("address");
            n.nodeLat = r.p("nodeLat");
            n.nodeLong = r.p("nodeLong");
        }
        st.useCode(mobile, "0", code);
        if (admin) {
            List<String> ids = new ArrayList<>();
            for (Node x : st.nodes) ids.add(x.sysGroupCompId);
            n.sysGroupCompId = Store.nextId(ids, "GC", 11);
            st.nodes.add(n);
        }
        Account a = new Account();
        List<String> ids = new ArrayList<>();
        for (Account x : st.accounts) ids.add(x.userId);
        a.userId = Store.nextId(ids, "", 5);
        a.userNo = mobile;
        a.password = pwd;
        a.userName = name;
        a.actorId = admin ? "admin" : "user";
        a.nodeId = n.sysGroupCompId;
        a.inviteExpUserId = expUser;
        st.accounts.add(a);
        return null;
    }

    /** Sets the new password pwd (plain form) after checking the code that sms/send type "1" sent to the mobile. */
    private Object resetPwd(Req r) {
        Account a = st.account(mobile(r), "");
        if (a == null) throw new Fail("该手机号未注册");
        String code = r.need("code", "请输入验证码"), pwd = r.need("pwd", "密码不能为空");
        st.useCode(a.userNo, "1", code);
        a.password = pwd;
        return null;
    }

    /** type "0" registration (number must be new), "1" password reset, "3" withdrawal (number must be registered). */
    private Object sendSms(Req r) {
        String m = mobile(r), type = r.need("type", "缺少验证码类型");
        boolean known = st.account(m, "") != null;
        if (type.equals("0") && known) throw new Fail("该手机号已注册");
        if (!type.equals("0") && !known) throw new Fail("该手机号未注册");
        st.sendCode(m, type);
        return null;
    }

    private Object qryNodeById(Req r) {
        Node n = st.node(r.need("nodeId", "网点编号不能为空"));
        if (n == null) throw new Fail("未查询到该网点信息");
        return station(n);
    }

    private Object qryExpUser(Req r) {
        Store.Courier c = st.courier(r.p("userId").trim(), r.p("userNo").trim());
        if (c == null) throw new Fail("未查询到该快递员信息");
        Store.ExpressOrg o = st.org(c.expressId);
        return obj("expUser", obj("id", c.id, "userName", c.userName, "userNo", c.userNo, "expressId", c.expressId,
                "expressName", o == null ? "" : o.name));
    }

    private Object qryBalance(Req r) {
        Node n = st.node(r.account());
        double balance = Math.round(n.balance * 100) / 100.0; // a whole amount without ".0": Recharge_Activity compares it with "0"
        return obj("BALANCE", balance == Math.rint(balance) ? (Object) (long) balance : balance, "outMoney", String.format("%.2f", n.outMoney),
                "smscount", String.valueOf(n.smscount), "smsBalance", String.valueOf(n.smsBalance), "allinpayFlag", n.allinpayFlag);
    }

    private Object qryAddr(Req r) {
        Node n = st.node(r.account());
        return obj("tel", n.tel, "addr", n.addr, "name", n.nodeName, "totalCnt", n.totalCnt);
    }

    /** Empty fields mean unchanged; name, tel and totalCnt are the admin's to change. */
    private Object updateAddr(Req r) {
        Account a = r.account();
        Node n = st.node(a);
        String tel = r.p("tel").trim(), addr = r.p("addr").trim(), name = r.p("name").trim(), total = r.p("totalCnt").trim();
        if (tel.isEmpty() && addr.isEmpty() && name.isEmpty() && total.isEmpty()) throw new Fail("没有需要修改的内容");
        if (!"admin".equals(a.actorId) && !(tel + name + total).isEmpty()) throw new Fail("该用户不是管理员，不能修改网点名称、电话和预存件数");
        if (!total.isEmpty() && !total.matches("\\d{1,6}")) throw new Fail("预存件数必须是整数");
        if (!tel.isEmpty()) n.tel = tel;
        if (!addr.isEmpty()) n.addr = addr;
        if (!name.isEmpty()) n.nodeName = name;
        if (!total.isEmpty()) n.totalCnt = Integer.parseInt(total);
        return null;
    }

    /** type "1" puts the cargo-code head before phone numbers, "2" removes it; answers the new telHead. */
    private Object updateTelHead(Req r) {
        Account a = r.account();
        String type = r.p("type").trim();
        if (!type.equals("1") && !type.equals("2")) throw new Fail("参数错误");
        a.telHead = type.equals("1") ? "1" : "";
        return obj("telHead", a.telHead);
    }

    private static boolean signedToday(Account a) {
        String today = Store.today();
        for (Store.SignIn s : a.signIns) if (today.equals(s.lottoDt)) return true;
        return false;
    }

    /** Once a day; each sign-in adds settings.signInSms SMS credits. Answers the credits won by sign-ins so far. */
    private Object signIn(Req r) {
        Account a = r.account();
        if (signedToday(a)) throw new Fail("今天已经签到过了，明天再来吧");
        Store.SignIn s = new Store.SignIn();
        s.lottoDt = Store.today();
        s.createTime = Store.now();
        s.smscount = st.settings.signInSms;
        a.signIns.add(s);
        st.node(a).smscount += s.smscount;
        int total = 0;
        for (Store.SignIn x : a.signIns) total += x.smscount;
        return String.valueOf(total);
    }

    /** The account's sign-ins, newest first. */
    private Object qrySignIn(Req r) {
        List<Object> rows = new ArrayList<>();
        List<Store.SignIn> all = r.account().signIns;
        for (int i = all.size() - 1; i >= 0; i--)
            rows.add(obj("lottoDt", all.get(i).lottoDt, "createTime", all.get(i).createTime, "smscount", all.get(i).smscount));
        return rows;
    }

    /** Compares dotted version numbers: positive when a is newer than b. */
    static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] v, int i) {
        String d = i < v.length ? v[i].replaceAll("\\D", "") : "";
        return d.isEmpty() || d.length() > 9 ? 0 : Integer.parseInt(d);
    }
}
