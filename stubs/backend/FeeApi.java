/*
 * Part of the backend stand-in (see BackendServer): a station's fees. Fee standards (default deposit and send
 * fee, per-company deposit and send fees), commission splits with other users, and the door-delivery service fee.
 * State is kept here per station (sysGroupCompId); a station that never set a fee has 0.
 */
package backend;

import backend.BackendServer.Fail;
import backend.Store.Account;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static backend.BackendServer.obj;

final class FeeApi {
    /** One station's fees; receive/send map a company id to its fee, in the order they were set. */
    private static final class Fees {
        String defReceive = "0", defSend = "0", serviceFee = "0";
        final Map<String, String> receive = new LinkedHashMap<>(), send = new LinkedHashMap<>();
        final List<Share> shares = new ArrayList<>();
    }

    /** A commission split: type 1 deposit, 2 send; srcUserId is the user who gets price of each parcel. */
    private static final class Share { String id, type, srcUserId, price; }

    private static final Map<Store, FeeApi> BY_STORE = Collections.synchronizedMap(new WeakHashMap<>());
    private final Store st;
    private final Map<String, Fees> fees = new HashMap<>();

    FeeApi(Store st) {
        this.st = st;
        BY_STORE.put(st, this);
    }

    /** The fee keeper of the server that holds st. */
    static FeeApi of(Store st) { return BY_STORE.get(st); }

    /** The station's splits of type (1 deposit, 2 send), in the order they were set: user id to price per parcel. */
    Map<String, Double> shares(String nodeId, String type) {
        Map<String, Double> m = new LinkedHashMap<>();
        Fees f = fees.get(nodeId);
        if (f != null) for (Share s : f.shares) if (s.type.equals(type)) m.put(s.srcUserId, Double.parseDouble(s.price));
        return m;
    }

    void routes(BackendServer s) {
        s.route("/cdroom/basExpress/qryBasExpressRelation", this::qryBasExpressRelation);
        s.route("/cdroom/basExpress/addRelation", this::addRelation);
        s.route("/cdroom/basExpress/delRelation", this::delRelation);
        s.route("/cdroom/user/qryUserBySysAccount", this::qryUserBySysAccount);
        s.route("/cdroom/userCommission/qryUserCommission", this::qryUserCommission);
        s.route("/cdroom/userCommission/addUserCommission", this::addUserCommission);
        s.route("/cdroom/userCommission/deleteUserCommission", this::deleteUserCommission);
        s.route("/cdroom/serviceFee/queryMyServiceFeeConfig", r -> List.of(obj("serviceFee", fees(r).serviceFee)));
        s.route("/cdroom/serviceFee/addOrUpdServiceFeeConfig", r -> { fees(r).serviceFee = money(r.p("fee"), "服务费"); return null; });
    }

    private Fees fees(Req r) { return fees.computeIfAbsent(st.node(r.account()).sysGroupCompId, k -> new Fees()); }

    /** A non-negative amount in yuan with at most two decimals, as the server keeps it (1.50 -> 1.5). */
    private static String money(String v, String what) {
        v = v.trim();
        if (v.isEmpty()) throw new Fail(what + "不能为空");
        if (!v.matches("\\d+(\\.\\d{1,2})?")) throw new Fail("请输入正确的" + what);
        return new BigDecimal(v).stripTrailingZeros().toPlainString();
    }

    private Object qryBasExpressRelation(Req r) {
        Fees f = fees(r);
        return obj("sysDefReceive", f.defReceive, "allExpressReceive", rows(f.receive, "1"),
                "sysDefSend", f.defSend, "allExpressSend", rows(f.send, "2"));
    }

    /** Listed type: 1 deposit (written as type 2), 2 send (written as type 5). */
    private List<Object> rows(Map<String, String> byOrg, String type) {
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, String> e : byOrg.entrySet())
            rows.add(obj("expressId", e.getKey(), "expressName", st.org(e.getKey()).name, "commisson", e.getValue(), "type", type));
        return rows;
    }

    /** type 1 default deposit fee, 4 default send fee, 2 a company's deposit fee, 5 a company's send fee (set again = changed). */
    private Object addRelation(Req r) {
        Fees f = fees(r);
        switch (r.p("type").trim()) {
            case "1": f.defReceive = money(r.p("commisson"), "默认存件费"); break;
            case "4": f.defSend = money(r.p("commisson"), "默认寄件费"); break;
            case "2": f.receive.put(org(r), money(r.p("commisson"), "存件服务费")); break;
            case "5": f.send.put(org(r), money(r.p("commisson"), "寄件服务费")); break;
            default: throw new Fail("类型错误");
        }
        return null;
    }

    private Object delRelation(Req r) {
        String type = r.p("type").trim();
        if (!type.equals("2") && !type.equals("5")) throw new Fail("类型错误");
        if ((type.equals("2") ? fees(r).receive : fees(r).send).remove(org(r)) == null) throw new Fail("该快递公司没有设置服务费");
        return null;
    }

    private String org(Req r) {
        String id = r.need("expressId", "请先输入或选择快递公司");
        if (st.org(id) == null) throw new Fail("快递公司不存在");
        return id;
    }

    /** Another user, by the mobile number they log in with. */
    private Object qryUserBySysAccount(Req r) {
        Account a = st.account(r.need("userNo", "手机号不能为空"), "");
        if (a == null) throw new Fail("该用户不存在");
        return obj("userId", a.userId, "userName", a.userName, "userNo", a.userNo);
    }

    private Object qryUserCommission(Req r) {
        String type = shareType(r.p("type"));
        List<Object> rows = new ArrayList<>();
        for (Share s : fees(r).shares)
            if (s.type.equals(type)) rows.add(obj("id", s.id, "userId", s.srcUserId, "userName", st.account("", s.srcUserId).userName, "price", s.price, "type", s.type));
        return obj("returnList", rows);
    }

    /** commissionList = [{price, type, srcUserId}]; a user who already has a split of that type gets the new price. */
    private Object addUserCommission(Req r) {
        Fees f = fees(r);
        JsonArray list;
        try {
            list = BackendServer.GSON.fromJson(r.need("commissionList", "请输入分成信息"), JsonArray.class);
        } catch (RuntimeException e) {
            throw new Fail("分成信息格式有误");
        }
        List<Share> add = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            Share s = new Share();
            s.type = shareType(str(o, "type"));
            s.srcUserId = str(o, "srcUserId");
            if (s.srcUserId.isEmpty() || st.account("", s.srcUserId) == null) throw new Fail("请输入您要分成的用户");
            s.price = money(str(o, "price"), "分成金额");
            add.add(s);
        }
        if (add.isEmpty()) throw new Fail("请输入分成信息");
        for (Share s : add) {
            Share old = null;
            for (Share h : f.shares) if (h.type.equals(s.type) && h.srcUserId.equals(s.srcUserId)) old = h;
            if (old != null) { old.price = s.price; continue; }
            List<String> ids = new ArrayList<>();
            for (Fees x : fees.values()) for (Share h : x.shares) ids.add(h.id);
            s.id = Store.nextId(ids, "UC", 6);
            f.shares.add(s);
        }
        return null;
    }

    private Object deleteUserCommission(Req r) {
        String id = r.need("id", "请选择要删除的分成");
        if (!fees(r).shares.removeIf(s -> s.id.equals(id))) throw new Fail("分成记录不存在");
        return null;
    }

    private static String shareType(String t) {
        t = t.trim();
        if (!t.equals("1") && !t.equals("2")) throw new Fail("分成类型错误");
        return t;
    }

    private static String str(JsonObject o, String k) {
        JsonElement v = o.get(k);
        return v == null || v.isJsonNull() ? "" : v.getAsString().trim();
    }
}
