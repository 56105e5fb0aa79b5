/*
 * Part of the backend stand-in (see BackendServer): parcels going out of a station, on OrderApi's orders.
 * Search by phone, pick-up code or waybill (orderQry/qryOrderByKey); signing parcels awaiting pick-up, at the counter
 * or by door delivery (order/signPkg); couriers collecting outgoing parcels (order/collectPkg); parcels awaiting
 * pick-up past the overdue limits (orderQry/qryNoRcvdList) and returning them (order/returnPkg).
 */
package backend;

import backend.BackendServer.Fail;
import backend.OrderApi.Order;
import backend.Store.Account;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.obj;

final class OutApi {
    /** The overdue tabs (qryNoRcvdList type 0, 1, 2): parcels awaiting pick-up for 3-6, 7-14 and 15 or more days. */
    static final int[] OVERDUE_DAYS = {3, 7, 15};
    private final Store st;

    OutApi(Store st) { this.st = st; }

    void routes(BackendServer s) {
        s.route("/cdroom/orderQry/qryOrderByKey", this::qryOrderByKey);
        s.route("/cdroom/order/signPkg", this::signPkg);
        s.route("/cdroom/order/collectPkg", this::collectPkg);
        s.route("/cdroom/orderQry/qryNoRcvdList", this::qryNoRcvdList);
        s.route("/cdroom/order/returnPkg", this::returnPkg);
    }

    private List<Order> orders(Account a) { return OrderApi.of(st).orders(st.node(a).sysGroupCompId); }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /** The form's orderList: a JSON array of objects, not empty. */
    private static List<JsonObject> rows(Req r, String message) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : r.array("orderList", message)) {
            if (!e.isJsonObject()) throw new Fail("参数格式不正确");
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    private static boolean awaiting(Order o) { return o.billType == OrderApi.DEPOSIT && o.tspState == OrderApi.AWAITING; }

    /** The station's orders whose receiver's or sender's phone, pick-up code or waybill is keyword, newest first. */
    private Object qryOrderByKey(Req r) {
        Account a = r.account();
        String k = r.need("keyword", "请输入手机号、取件码或运单号").trim();
        List<Object> rows = new ArrayList<>();
        for (Order o : orders(a))
            if (k.equals(o.destTel) || k.equals(o.sendTel) || k.equals(o.pickCode) || k.equals(o.billNo)) {
                Map<String, Object> m = OrderApi.row(o);
                // an outgoing parcel's QR code: its code, else its order id
                if (o.pickCode.isEmpty()) m.put("code", o.orderId);
                rows.add(0, m);
            }
        return obj("total", rows.size(), "orderList", rows);
    }

    /**
     * Signs parcels awaiting pick-up: orderList = [{company, billNo, sendTel, code}] (bean.SignBean), each found by its
     * pick-up code, else by its waybill (a phone-number parcel's 货号); sendTel, when given, must be its receiver's phone.
     * All are checked first; each then becomes signed (tspState 12) with the time.
     */
    private Object signPkg(Req r) {
        Account a = r.account();
        List<Order> found = new ArrayList<>();
        for (JsonObject j : rows(r, "请选择要签收的快件")) {
            String code = str(j, "code"), bill = str(j, "billNo"), tel = str(j, "sendTel"), key = code.isEmpty() ? bill : code;
            Order hit = null;
            for (Order o : orders(a))
                if (awaiting(o) && !key.isEmpty() && (code.isEmpty() ? bill.equals(o.billNo) || o.orderType.equals("tel") && bill.equals(o.artNo)
                        : code.equals(o.pickCode))) hit = o;
            if (hit == null) throw new Fail("没有找到待取的快件：" + key);
            if (!tel.isEmpty() && !tel.equals(hit.destTel)) throw new Fail("手机号与快件不符：" + key);
            if (found.contains(hit)) throw new Fail("快件重复：" + key);
            found.add(hit);
        }
        for (Order o : found) {
            o.tspState = OrderApi.SIGNED;
            o.rcvTime = Store.now();
        }
        return obj("total", found.size());
    }

    /**
     * A courier collects outgoing parcels: orderList = [{billNo, company, expCompanyId, commission}] (bean.SingleBean).
     * All are checked first; each then is the station's outgoing order of that waybill awaiting sending, or a new one,
     * and becomes collected (已代寄, tspState 12) with the time and its service fee.
     */
    private Object collectPkg(Req r) {
        Account a = r.account();
        List<JsonObject> rows = rows(r, "没有要提交的数据");
        List<String> bills = new ArrayList<>();
        for (JsonObject j : rows) {
            String bill = str(j, "billNo");
            if (bill.length() < 4) throw new Fail(bill.isEmpty() ? "运单号不能为空" : "运单号不正确：" + bill);
            if (bills.contains(bill)) throw new Fail("运单号重复：" + bill);
            for (Order o : orders(a))
                if (o.billType == OrderApi.SEND && o.tspState == OrderApi.SIGNED && o.billNo.equals(bill)) throw new Fail("运单号已交接：" + bill);
            if (!str(j, "commission").matches("(\\d+(\\.\\d+)?)?")) throw new Fail("费用格式不正确");
            bills.add(bill);
        }
        for (JsonObject j : rows) {
            Order hit = null;
            for (Order o : orders(a)) if (o.billType == OrderApi.SEND && o.tspState == OrderApi.AWAIT_SEND && o.billNo.equals(str(j, "billNo"))) hit = o;
            if (hit == null) hit = OrderApi.of(st).add(a, OrderApi.SEND);
            hit.billNo = str(j, "billNo");
            Store.ExpressOrg org = st.org(str(j, "expCompanyId"));
            if (org != null || !str(j, "company").isEmpty()) {
                hit.expressId = org == null ? "" : org.id;
                hit.compName = org == null ? str(j, "company") : org.name;
            }
            hit.commission = str(j, "commission").isEmpty() ? 0 : Double.parseDouble(str(j, "commission"));
            hit.tspState = OrderApi.SIGNED;
            hit.rcvTime = Store.now();
        }
        return obj("total", rows.size());
    }

    private static long age(Order o) {
        try {
            return ChronoUnit.DAYS.between(LocalDateTime.parse(o.crtDate, Store.TIME), LocalDateTime.now());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The station's (account sendTel) parcels awaiting pick-up in overdue tab type (default 1), oldest first, a page at a time. */
    private Object qryNoRcvdList(Req r) {
        Account a = st.account(r.p("sendTel").trim(), r.p("userId").trim());
        if (a == null) throw new Fail("用户不存在");
        String type = r.p("type").trim();
        int t = type.matches("[0-2]") ? Integer.parseInt(type) : 1;
        List<Order> found = new ArrayList<>();
        for (Order o : orders(a)) {
            long d = age(o);
            if (awaiting(o) && d >= OVERDUE_DAYS[t] && (t == 2 || d < OVERDUE_DAYS[t + 1])) found.add(o);
        }
        int page = Math.max(1, num(r.p("pageNo"), 1)), size = Math.max(1, num(r.p("pageSize"), 10));
        List<Object> rows = new ArrayList<>();
        for (Order o : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
            Map<String, Object> m = OrderApi.row(o);
            m.put("stockAddress", "");
            m.put("stock", o.shelfNo);
            rows.add(m);
        }
        return obj("total", found.size(), "orderList", rows);
    }

    private static int num(String v, int def) {
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return def; }
    }

    /**
     * Returns parcels awaiting pick-up to their couriers: orderList = [{orderId, billNo, remark, exceptInfo}] (bean.SingleBean),
     * each found by its order id, else by its waybill. All are checked first; each then is returned (tspState 13) with the remark.
     */
    private Object returnPkg(Req r) {
        Account a = r.account();
        List<JsonObject> rows = rows(r, "请选择要退回的快件");
        List<Order> found = new ArrayList<>();
        for (JsonObject j : rows) {
            String id = str(j, "orderId"), bill = str(j, "billNo"), key = id.isEmpty() ? bill : id;
            Order hit = null;
            for (Order o : orders(a)) if (awaiting(o) && !key.isEmpty() && key.equals(id.isEmpty() ? o.billNo : o.orderId)) hit = o;
            if (hit == null) throw new Fail("没有找到待取的快件：" + key);
            found.add(hit);
        }
        for (int i = 0; i < found.size(); i++) {
            found.get(i).tspState = OrderApi.RETURNED;
            found.get(i).remark = str(rows.get(i), "remark");
        }
        return obj("total", found.size());
    }
}
