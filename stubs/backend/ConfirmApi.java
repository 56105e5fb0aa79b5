/*
 * Part of the backend stand-in (see BackendServer): deposit confirmations (存件确认). A courier who leaves parcels at
 * a station does so in the couriers' own app (another program), which asks the station to confirm the deposit; those
 * requests and their orders come from seed-confirm.json (station id -> requests). status 0 pending (its orders await
 * hand-over, tspState 9), 1 confirmed (the orders' commission is in effect: acptState 1), 2 refused by the station
 * (its orders go back to the courier, tspState 13). The orders are the station's billType 1 orders in OrderApi's
 * store, dated by the request; the fee the courier is charged is their commissions.
 */
package backend;

import backend.BackendServer.Fail;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.obj;

final class ConfirmApi {
    private static final class Confirm { String id = "", pushId = "", expUserId = "", createTime = ""; int status; List<OrderApi.Order> orders = new ArrayList<>(); }

    private final Store st;
    private final Map<String, List<Confirm>> byNode;

    ConfirmApi(Store st) {
        this.st = st;
        try (InputStream in = BackendServer.class.getResourceAsStream("seed-confirm.json")) {
            byNode = BackendServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, List<Confirm>>>() {}.getType());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        OrderApi orders = OrderApi.of(st);
        for (Map.Entry<String, List<Confirm>> e : byNode.entrySet())
            for (Confirm c : e.getValue()) {
                Store.Courier u = st.courier(c.expUserId, "");
                Store.ExpressOrg org = st.org(u.expressId);
                for (OrderApi.Order o : c.orders) {
                    o.nodeId = e.getKey();
                    o.billType = OrderApi.DEPOSIT;
                    o.crtDate = c.createTime;
                    o.acptState = c.status == 1 ? 1 : 0;
                    o.expUserId = u.id;
                    o.expUserName = u.userName;
                    o.expUserNo = u.userNo;
                    o.expressId = org.id;
                    o.compName = org.name;
                    if (o.tspState != OrderApi.SIGNED) o.pickCode = orders.pickCode(o.nodeId);
                    orders.orders(o.nodeId).add(o);
                }
            }
    }

    void routes(BackendServer s) {
        s.route("/cdroom/push/qryConfirm2", this::qryConfirm2);
        s.route("/cdroom/push/refusePush", this::refusePush);
        s.route("/cdroom/orderQry/qryConfirmDetail", this::qryConfirmDetail);
    }

    private List<Confirm> of(Store.Node n) {
        return byNode.computeIfAbsent(n.sysGroupCompId, k -> new ArrayList<>());
    }

    /** The station's requests of status ("" = any), newest first, a page at a time. */
    private Object qryConfirm2(Req r) {
        Store.Node n = st.node(r.account());
        String status = r.p("status").trim();
        List<Confirm> found = new ArrayList<>();
        for (Confirm c : of(n)) if (status.isEmpty() || status.equals(String.valueOf(c.status))) found.add(c);
        found.sort((a, b) -> b.createTime.compareTo(a.createTime));
        int page = Math.max(1, num(r.p("pageNo"), 1)), size = Math.max(1, num(r.p("pageSize"), 10));
        List<Object> rows = new ArrayList<>();
        for (Confirm c : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
            Store.Courier u = st.courier(c.expUserId, "");
            BigDecimal fee = BigDecimal.ZERO;
            for (OrderApi.Order o : c.orders) fee = fee.add(BigDecimal.valueOf(o.commission));
            rows.add(obj("id", c.id, "pushId", c.pushId, "status", c.status, "pushParam", obj("nodeName", n.nodeName,
                    "size", c.orders.size(), "createTime", c.createTime, "fee", fee.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(),
                    "compName", st.org(u.expressId).name, "expUserName", u.userName, "expUserNo", u.userNo)));
        }
        return obj("pageNo", page, "pageSize", size, "total", found.size(), "list", rows);
    }

    /** The station refuses a pending request (confirmId): the courier is not charged and takes the parcels back. */
    private Object refusePush(Req r) {
        String id = r.need("confirmId", "存件确认编号不能为空");
        for (Confirm c : of(st.node(r.account())))
            if (c.id.equals(id)) {
                if (c.status != 0) throw new Fail(c.status == 1 ? "该存件已确认，不能拒绝" : "该存件已拒绝");
                c.status = 2;
                for (OrderApi.Order o : c.orders) o.tspState = OrderApi.RETURNED;
                return null;
            }
        throw new Fail("存件确认不存在");
    }

    /** The orders of the request pushId, a page at a time. */
    private Object qryConfirmDetail(Req r) {
        String pushId = r.need("pushId", "存件记录编号不能为空");
        for (Confirm c : of(st.node(r.account())))
            if (c.pushId.equals(pushId)) {
                int page = Math.max(1, num(r.p("pageNo"), 1)), size = Math.max(1, num(r.p("pageSize"), 10));
                List<Object> rows = new ArrayList<>();
                for (OrderApi.Order o : c.orders.subList(Math.min(c.orders.size(), (page - 1) * size), Math.min(c.orders.size(), page * size)))
                    rows.add(obj("orderId", o.orderId, "orderType", o.orderType, "billNo", o.billNo, "artNo", o.artNo,
                            "tspState", o.tspState, "commission", o.commission));
                return obj("pageNo", page, "total", c.orders.size(), "orderList", rows);
            }
        throw new Fail("存件记录不存在");
    }

    private static int num(String v, int def) {
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return def; }
    }
}
