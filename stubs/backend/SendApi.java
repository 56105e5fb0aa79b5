/*
 * Part of the backend stand-in (see BackendServer): send orders (寄件). The station enters a customer's parcel to
 * be sent (sender's phone and name, company, waybill if known, fee); each becomes a billType 2 order of the
 * station awaiting sending, kept with the other orders in OrderApi and listed by orderQry/qryOrder.
 */
package backend;

import backend.BackendServer.Fail;
import backend.Store.Account;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.obj;

final class SendApi {
    private final Store st;

    SendApi(Store st) { this.st = st; }

    void routes(BackendServer s) {
        s.route("/cdroom/order/sendPkg", this::sendPkg);
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /**
     * orderList = [{sendTel, sendCont, express, expCompanyId, billNo, fee}] (bean.Order as fastjson writes it). All rows
     * are checked first; then each becomes a send order awaiting sending. A waybill, when given, is the station's only
     * send order with it.
     */
    private Object sendPkg(Req r) {
        Account a = r.account();
        OrderApi orders = OrderApi.of(st);
        JsonArray list = r.array("orderList", "没有要提交的数据");
        List<String> bills = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject j = e.getAsJsonObject();
            String bill = str(j, "billNo");
            if (!OrderApi.MOBILE.matcher(str(j, "sendTel")).matches()) throw new Fail("寄件人手机号不正确");
            if (str(j, "sendCont").isEmpty()) throw new Fail("寄件人姓名不能为空");
            if (st.org(str(j, "expCompanyId")) == null) throw new Fail("请选择快递公司");
            if (!str(j, "fee").matches("\\d+(\\.\\d{1,2})?")) throw new Fail("寄件费不正确");
            if (bill.isEmpty()) continue;
            if (!bill.matches("[0-9A-Za-z]{4,30}")) throw new Fail("运单号不正确：" + bill);
            boolean held = false;
            for (OrderApi.Order o : orders.orders(st.node(a).sysGroupCompId)) held |= o.billType == OrderApi.SEND && o.billNo.equals(bill);
            if (held || bills.contains(bill)) throw new Fail("运单号重复：" + bill);
            bills.add(bill);
        }
        List<Object> rows = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject j = e.getAsJsonObject();
            OrderApi.Order o = orders.add(a, OrderApi.SEND);
            o.sendTel = str(j, "sendTel");
            o.sendCont = str(j, "sendCont");
            Store.ExpressOrg org = st.org(str(j, "expCompanyId"));
            o.expressId = org.id;
            o.compName = org.name;
            o.billNo = str(j, "billNo");
            o.fee = o.commission = Double.parseDouble(str(j, "fee"));
            rows.add(OrderApi.row(o));
        }
        return obj("total", rows.size(), "orderList", rows);
    }
}
