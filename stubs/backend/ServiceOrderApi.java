/*
 * Part of the backend stand-in (see BackendServer): door-delivery service orders (送货上门). Customers order
 * delivery of a parcel held at the station from their own program, so the orders come from seed-service.json
 * (station id -> orders). The station lists them by state (1 pending, 2 delivered, 3 cancelled), with counts,
 * and confirms delivery of pending ones or cancels them; an order that changes state moves to the front.
 */
package backend;

import backend.BackendServer.Fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static backend.BackendServer.obj;

final class ServiceOrderApi {
    static final int PENDING = 1, DELIVERED = 2, CANCELLED = 3;

    static final class ServiceOrder {
        String onsiteServiceDetailId = "", expressCompanyName = "", destTel = "", destAddr = "", artNo = "", remark = "", preTime = "";
        double serviceFee;
        int status = PENDING;
    }

    private static final Map<Store, ServiceOrderApi> BY_STORE = Collections.synchronizedMap(new WeakHashMap<>());
    private final Store st;
    private final Map<String, List<ServiceOrder>> byNode;

    ServiceOrderApi(Store st) {
        this.st = st;
        BY_STORE.put(st, this);
        try (InputStream in = BackendServer.class.getResourceAsStream("seed-service.json")) {
            byNode = BackendServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, List<ServiceOrder>>>() {}.getType());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    void routes(BackendServer s) {
        s.route("/cdroom/appServiceOrder/queryServiceOrderByStatus", this::byStatus);
        s.route("/cdroom/appServiceOrder/queryServiceOrderIndex", r -> obj("dfh", count(of(r), PENDING),
                "yfh", count(of(r), DELIVERED), "yqx", count(of(r), CANCELLED)));
        s.route("/cdroom/serviceOrder/oprServiceOrder", this::opr);
    }

    /** The service orders of the server that holds st. */
    static ServiceOrderApi of(Store st) { return BY_STORE.get(st); }

    /** The station's service orders (the live list, latest change first). */
    List<ServiceOrder> orders(String nodeId) { return byNode.computeIfAbsent(nodeId, k -> new ArrayList<>()); }

    private List<ServiceOrder> of(Req r) {
        return byNode.computeIfAbsent(st.node(r.account()).sysGroupCompId, k -> new ArrayList<>());
    }

    private static List<ServiceOrder> in(List<ServiceOrder> all, int status) {
        List<ServiceOrder> found = new ArrayList<>();
        for (ServiceOrder o : all) if (o.status == status) found.add(o);
        return found;
    }

    private static int count(List<ServiceOrder> all, int status) { return in(all, status).size(); }

    /** Page pageNo (from 1) of pageSize orders in state type, with the total. */
    private Object byStatus(Req r) {
        String type = r.p("type").trim();
        if (!type.matches("[123]")) throw new Fail("订单状态不正确");
        List<ServiceOrder> found = in(of(r), Integer.parseInt(type));
        int size = Math.max(1, num(r.p("pageSize"), 10)), from = (Math.max(1, num(r.p("pageNo"), 1)) - 1) * size;
        return obj("total", found.size(), "list", found.subList(Math.min(found.size(), from), Math.min(found.size(), from + size)));
    }

    private static int num(String v, int def) {
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return def; }
    }

    /** opType 1 confirms delivery of, 2 cancels, the pending orders named by detailIds (a JSON array); all or none. */
    private Object opr(Req r) {
        String op = r.p("opType").trim();
        if (!op.matches("[12]")) throw new Fail("操作类型不正确");
        JsonArray ids = r.array("detailIds", "请选择订单");
        List<ServiceOrder> all = of(r), chosen = new ArrayList<>();
        for (JsonElement id : ids) {
            ServiceOrder found = null;
            for (ServiceOrder o : all) if (o.onsiteServiceDetailId.equals(id.getAsString())) found = o;
            if (found == null) throw new Fail("订单不存在");
            if (found.status != PENDING) throw new Fail("订单已" + (found.status == DELIVERED ? "送货" : "取消") + "，不能再操作");
            if (!chosen.contains(found)) chosen.add(found);
        }
        for (ServiceOrder o : chosen) {
            o.status = op.equals("1") ? DELIVERED : CANCELLED;
            all.remove(o);
            all.add(0, o);
        }
        return null;
    }
}
