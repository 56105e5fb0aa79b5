/*
 * Part of the backend stand-in (see BackendServer): the stations' orders (parcels) and the notifications sent
 * for them. Deposit (order/depositPkg) creates billType 1 orders awaiting pick-up, each with a pick-up code, and
 * notifies each receiver by the chosen template, one SMS credit of the station per delivered send. There is no
 * SMS gateway: a send to a valid mainland mobile number is delivered, any other is recorded as failed, as is a
 * send the station has no credits for. Failed sends are listed, tagged, resent and deleted (sms/...). A receiver is
 * edited (order/updateOrderInfo) and reminded again (order/batchSendNoti, one send per order).
 * Other areas reach this store through OrderApi.of(store) and its package-visible methods.
 */
package backend;

import backend.BackendServer.Fail;
import backend.Store.Account;
import backend.Store.Node;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import static backend.BackendServer.obj;

final class OrderApi {
    /** billType: a parcel taken in for pick-up (存件) or one sent on a customer's behalf (寄件). */
    static final int DEPOSIT = 1, SEND = 2;
    /** tspState: 9 awaiting hand-over, 11 awaiting pick-up, 12 signed, 13 returned, 14 refused, 17 awaiting send. */
    static final int HANDOVER = 9, AWAITING = 11, SIGNED = 12, RETURNED = 13, REFUSED = 14, AWAIT_SEND = 17;
    /** smsState (the lists' smsFlag): 0 not notified, 1 notified, 8 notification failed. */
    static final int SMS_NONE = 0, SMS_SENT = 1, SMS_FAILED = 8;
    static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** One order of a station: the union of the fields the app's screens read. */
    static final class Order {
        String orderId = "", nodeId = "", userNo = "", billNo = "", orderType = "", artNo = "", shelfNo = "", pickCode = "";
        String expressId = "", compName = "", expUserId = "", expUserName = "", expUserNo = "";
        String destTel = "", destCont = "", destAddr = "", sendTel = "", sendCont = "", remark = "", templateId = "", smsContent = "";
        String crtDate = "", rcvTime = "";
        int billType, tspState, smsState, acptState;
        double fee, commission;
    }

    /** One notification of an order: the latest send's number, text, time and result; a resend updates it. */
    static final class Sms {
        String id = "", nodeId = "", orderId = "", mobileno = "", msg = "", templateId = "", gmtCreate = "", receivestatusDescribe = "";
        /** noticeType 0 SMS, 1 voice; dealFlag 2 failed and unhandled, 1 handled; telFlag the handling result (-1 none). */
        int noticeType, dealFlag, telFlag = -1, sends;
        boolean delivered, deleted;
    }

    private static final Map<Store, OrderApi> BY_STORE = Collections.synchronizedMap(new WeakHashMap<>());
    private static final DateTimeFormatter MMDD = DateTimeFormatter.ofPattern("MMdd");
    private final Store st;
    private final Map<String, List<Order>> orders = new HashMap<>();
    private final Map<String, List<Sms>> smses = new HashMap<>();
    /** The last 货号 handed out per station and day. */
    private final Map<String, Integer> artSeq = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long lastOrder, lastSms;

    OrderApi(Store st) {
        this.st = st;
        BY_STORE.put(st, this);
    }

    /** The order store of the server that holds st. */
    static OrderApi of(Store st) { return BY_STORE.get(st); }

    void routes(BackendServer s) {
        s.route("/cdroom/order/depositPkg", this::depositPkg);
        s.route("/cdroom/artno/getArtNo", r -> nextArtNo(st.node(r.account()).sysGroupCompId));
        s.route("/cdroom/sms/qryFailed", this::qryFailed);
        s.route("/cdroom/sms/sendFailed", this::sendFailed);
        s.route("/cdroom/sms/updateStatus", this::updateStatus);
        s.route("/cdroom/sms/deleteFailSmses", this::deleteFailSmses);
        s.route("/cdroom/orderQry/qryOrder", this::qryOrder);
        s.route("/cdroom/order/updateOrderInfo", this::updateOrderInfo);
        s.route("/cdroom/order/batchSendNoti", this::batchSendNoti);
    }

    /** The station's orders, oldest first (the live list). */
    List<Order> orders(String nodeId) { return orders.computeIfAbsent(nodeId, k -> new ArrayList<>()); }

    /** The station's notifications, oldest first (the live list; deleted ones included). */
    List<Sms> smses(String nodeId) { return smses.computeIfAbsent(nodeId, k -> new ArrayList<>()); }

    Order order(String nodeId, String orderId) {
        for (Order o : orders(nodeId)) if (o.orderId.equals(orderId)) return o;
        return null;
    }

    /** A new order of the station with its id, creation time, state and (for deposits) pick-up code; added to the store. */
    Order add(Account a, int billType) {
        Order o = new Order();
        o.orderId = String.format("OD%010d", ++lastOrder);
        o.nodeId = st.node(a).sysGroupCompId;
        o.userNo = a.userNo;
        o.billType = billType;
        o.tspState = billType == DEPOSIT ? AWAITING : AWAIT_SEND;
        o.crtDate = Store.now();
        if (billType == DEPOSIT) o.pickCode = pickCode(o.nodeId);
        orders(o.nodeId).add(o);
        return o;
    }

    /** A 6-digit pick-up code that no parcel of the station awaiting pick-up has. */
    String pickCode(String nodeId) {
        while (true) {
            String c = String.format("%06d", random.nextInt(1000000));
            boolean used = false;
            for (Order o : orders(nodeId)) used |= o.tspState == AWAITING && c.equals(o.pickCode);
            if (!used) return c;
        }
    }

    /** The station's next 货号 of the day, "MMdd-NNN". */
    String nextArtNo(String nodeId) {
        String day = LocalDate.now().format(MMDD);
        int n = artSeq.merge(nodeId + "#" + day, 1, Integer::sum);
        return String.format("%s-%03d", day, n);
    }

    /** Takes one SMS credit from the station: gifted ones (smscount) first, then bought ones (smsBalance); false when none is left. */
    static boolean spendCredit(Node n) {
        if (n.smscount > 0) n.smscount--;
        else if (n.smsBalance > 0) n.smsBalance--;
        else return false;
        return true;
    }

    /** Notifies o's receiver by the template (templateId "" = the system text) and records the send. */
    Sms notify(Account a, Order o, String templateId) {
        Sms s = new Sms();
        s.id = String.format("SMS%010d", ++lastSms);
        s.nodeId = o.nodeId;
        s.orderId = o.orderId;
        s.templateId = templateId;
        smses(o.nodeId).add(s);
        send(a, o, s);
        return s;
    }

    /** (Re)sends s to o's current receiver: delivered to a valid mobile number while the station has credits, else failed. */
    void send(Account a, Order o, Sms s) {
        Node n = st.node(a);
        TemplateApi.Template t = TemplateApi.template(st, o.nodeId, s.templateId);
        s.noticeType = t == null ? 0 : t.templateType;
        s.mobileno = o.destTel;
        s.msg = text(n, a, o, t);
        s.gmtCreate = Store.now();
        s.sends++;
        if (!MOBILE.matcher(o.destTel).matches()) s.receivestatusDescribe = "号码不是有效的手机号";
        else if (!spendCredit(n)) s.receivestatusDescribe = "短信余额不足";
        else s.receivestatusDescribe = "发送成功";
        s.delivered = s.receivestatusDescribe.equals("发送成功");
        if (!s.delivered && s.dealFlag == 0) s.dealFlag = 2;
        o.smsState = s.delivered ? SMS_SENT : SMS_FAILED;
        o.smsContent = s.msg;
        System.out.println("[backend] " + (s.noticeType == 1 ? "voice call" : "SMS") + " to " + o.destTel + ": " + s.msg + " -> " + s.receivestatusDescribe);
    }

    /** The notification for a parcel awaiting pick-up: by the station's template t, or the system text when t is null. */
    private static String text(Node n, Account a, Order o, TemplateApi.Template t) {
        String art = a.telHead.isEmpty() || o.artNo.isEmpty() ? "" : "货号" + o.artNo + "，";
        String bill = o.billNo.length() >= 4 && (t == null || t.showBill == 1) ? "（运单尾号" + o.billNo.substring(o.billNo.length() - 4) + "）" : "";
        if (t != null && t.templateType == 1) return "语音通知「" + t.templateName + "」：取件码" + o.pickCode + "，取件地址" + t.address + "，电话" + t.mobile;
        return "【" + (t == null ? n.nodeName : t.signature) + "】您的" + o.compName + "包裹" + bill + "已到" + (t == null ? n.nodeName : t.address)
                + "，" + art + "取件码" + o.pickCode + "，请及时领取。电话" + (t == null ? n.tel : t.mobile);
    }

    /** The order as the lists and queries read it. */
    static Map<String, Object> row(Order o) {
        return obj("orderId", o.orderId, "billNo", o.billNo, "billType", o.billType, "orderType", o.orderType, "artNo", o.artNo,
                "shelfNo", o.shelfNo, "code", o.pickCode, "pickCode", o.pickCode, "expCompanyId", o.expressId, "expCompanyName", o.compName,
                "expUserId", o.expUserId, "expUserName", o.expUserName, "expUserNo", o.expUserNo, "destTel", o.destTel, "destCont", o.destCont,
                "destAddr", o.destAddr, "sendTel", o.sendTel, "sendCont", o.sendCont, "remark", o.remark, "crtDate", o.crtDate,
                "rcvTime", o.rcvTime, "tspState", o.tspState, "acptState", o.acptState, "smsFlag", o.smsState, "smsState", o.smsState,
                "smsContent", o.smsContent, "templateId", o.templateId, "fee", o.fee, "advFee", o.commission, "commission", o.commission);
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /**
     * Takes parcels in: orderList = [{billNo, destTel, shelfNo, artNo, express, expCompanyId, tspUsrNo, commission, templateId,
     * remark}] (bean.Order as fastjson writes it), orderType "tel" for parcels known by phone number alone. All rows are checked
     * first; then each becomes an order awaiting pick-up and each receiver with a number is notified.
     */
    private Object depositPkg(Req r) {
        Account a = r.account();
        Node n = st.node(a);
        boolean tel = r.p("orderType").trim().equals("tel");
        JsonArray list = r.array("orderList", "没有要提交的数据");
        List<String> bills = new ArrayList<>();
        for (JsonElement e : list) {
            if (!e.isJsonObject()) throw new Fail("参数格式不正确");
            JsonObject j = e.getAsJsonObject();
            String bill = str(j, "billNo"), phone = str(j, "destTel"), courier = str(j, "tspUsrNo");
            if (tel && phone.isEmpty()) throw new Fail("手机号不能为空");
            if (!phone.isEmpty() && !phone.matches("[0-9-]{3,20}")) throw new Fail("电话号码格式不正确：" + phone);
            if (!tel) {
                if (bill.length() < 4) throw new Fail(bill.isEmpty() ? "运单号不能为空" : "运单号不正确：" + bill);
                if (bills.contains(bill)) throw new Fail("运单号重复：" + bill);
                for (Order o : orders(n.sysGroupCompId))
                    if (o.billType == DEPOSIT && o.tspState == AWAITING && o.billNo.equals(bill)) throw new Fail("运单号已入库：" + bill);
                bills.add(bill);
            }
            if (!courier.isEmpty() && st.courier(courier, "") == null) throw new Fail("快递员不存在");
            if (!str(j, "commission").matches("(\\d+(\\.\\d+)?)?")) throw new Fail("费用格式不正确");
            template(n, str(j, "templateId"));
        }
        List<Object> rows = new ArrayList<>();
        int failed = 0;
        for (JsonElement e : list) {
            JsonObject j = e.getAsJsonObject();
            Order o = add(a, DEPOSIT);
            o.orderType = tel ? "tel" : "";
            o.billNo = tel ? "" : str(j, "billNo");
            o.destTel = str(j, "destTel");
            o.shelfNo = str(j, "shelfNo");
            o.artNo = str(j, "artNo");
            if (o.artNo.isEmpty()) o.artNo = tel ? nextArtNo(o.nodeId) : o.billNo.substring(o.billNo.length() - 4);
            Store.ExpressOrg org = st.org(str(j, "expCompanyId"));
            o.expressId = org == null ? "" : org.id;
            o.compName = org == null ? str(j, "express") : org.name;
            Store.Courier c = st.courier(str(j, "tspUsrNo"), "");
            if (c != null) {
                o.expUserId = c.id;
                o.expUserName = c.userName;
                o.expUserNo = c.userNo;
                visit(c, o.nodeId);
            }
            String fee = str(j, "commission");
            o.commission = fee.isEmpty() ? 0 : Double.parseDouble(fee);
            o.templateId = str(j, "templateId");
            o.remark = str(j, "remark");
            if (!o.destTel.isEmpty() && !notify(a, o, o.templateId).delivered) failed++;
            rows.add(row(o));
        }
        return obj("total", rows.size(), "smsFail", failed, "orderList", rows);
    }

    /**
     * Checks that templateId ("" = the system text) names a template of the station that was not refused. Review is the
     * operator's own program, so one still pending may be sent with.
     */
    private void template(Node n, String templateId) {
        if (templateId.isEmpty()) return;
        TemplateApi.Template t = TemplateApi.template(st, n.sysGroupCompId, templateId);
        if (t == null) throw new Fail("模板不存在");
        if (t.state == 2) throw new Fail("模板审核未通过，不能使用：" + t.templateName);
    }

    /** Notes that the courier came to the station now (the stations' recent couriers). */
    private void visit(Store.Courier c, String nodeId) {
        for (Store.Visit v : st.visits)
            if (v.expUserId.equals(c.id) && v.nodeId.equals(nodeId)) {
                v.lastTime = Store.now();
                return;
            }
        Store.Visit v = new Store.Visit();
        v.expUserId = c.id;
        v.nodeId = nodeId;
        v.lastTime = Store.now();
        st.visits.add(v);
    }

    /** The station's failed sends of dealFlag (2 unhandled, 1 handled), newest first, a page at a time. */
    private Object qryFailed(Req r) {
        String nodeId = st.node(r.account()).sysGroupCompId;
        int deal = r.p("dealFlag").trim().equals("1") ? 1 : 2;
        List<Sms> found = new ArrayList<>();
        for (Sms s : smses(nodeId)) if (!s.deleted && !s.delivered && s.dealFlag == deal) found.add(0, s);
        int page = Math.max(1, num(r.p("pageNo"), 1)), size = Math.max(1, num(r.p("pageSize"), 10));
        List<Object> rows = new ArrayList<>();
        for (Sms s : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
            Order o = order(nodeId, s.orderId);
            boolean tel = o != null && o.orderType.equals("tel");
            rows.add(obj("id", s.id, "mobileno", s.mobileno, "orderNo", o == null ? "" : tel ? o.artNo : o.billNo, "orderType", tel ? "tel" : "",
                    "orderId", s.orderId, "receivestatusDescribe", s.receivestatusDescribe, "gmtCreate", s.gmtCreate, "msg", s.msg,
                    "telFlag", s.telFlag, "noticeType", s.noticeType));
        }
        return obj("total", found.size(), "pageNo", page, "smsList", rows);
    }

    /**
     * The station's orders of billType (0: any), newest first, a page at a time: status 0 all, 1 or 2 those not yet finished
     * (neither signed, returned nor refused); delay N > 0 only those made at least N days ago.
     */
    private Object qryOrder(Req r) {
        int type = num(r.p("billType"), 0), status = num(r.p("status"), 0), delay = num(r.p("delay"), 0);
        String before = LocalDateTime.now().minusDays(Math.max(0, delay)).format(Store.TIME);
        List<Order> found = new ArrayList<>();
        for (Order o : orders(st.node(r.account()).sysGroupCompId))
            if ((type == 0 || o.billType == type) && (status == 0 || o.tspState != SIGNED && o.tspState != RETURNED && o.tspState != REFUSED)
                    && (delay <= 0 || o.crtDate.compareTo(before) <= 0)) found.add(0, o);
        int page = Math.max(1, num(r.p("pageNo"), 1)), size = Math.max(1, num(r.p("pageSize"), 10));
        List<Object> rows = new ArrayList<>();
        for (Order o : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) rows.add(row(o));
        return obj("total", found.size(), "pageNo", page, "orderList", rows);
    }

    private static int num(String v, int def) {
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return def; }
    }

    /** The station's failed sends named by the JSON array of ids. */
    private List<Sms> failed(Req r, Account a, String name, String message) {
        String nodeId = st.node(a).sysGroupCompId;
        List<Sms> found = new ArrayList<>();
        for (JsonElement id : r.array(name, message))
            for (Sms s : smses(nodeId)) if (!s.deleted && !s.delivered && s.id.equals(id.getAsString())) found.add(s);
        if (found.isEmpty()) throw new Fail("没有找到这些短信");
        return found;
    }

    /** Sends the failed ones again to their orders' current receivers; a delivered one leaves the failed lists. */
    private Object sendFailed(Req r) {
        Account a = r.account();
        int ok = 0, fail = 0;
        for (Sms s : failed(r, a, "smsIdList", "请选择要重发的短信")) {
            Order o = order(s.nodeId, s.orderId);
            if (o == null) continue;
            send(a, o, s);
            if (s.delivered) ok++; else fail++;
        }
        return obj("succ", ok, "fail", fail);
    }

    /** tab: how the station followed a failed send up (0 phoned … 5 powered off); it moves to the handled list; -1 back to unhandled. */
    private Object updateStatus(Req r) {
        Account a = r.account();
        String id = r.need("smsId", "短信编号不能为空"), tab = r.p("tab").trim();
        if (!tab.matches("-1|[0-5]")) throw new Fail("处理结果不正确");
        for (Sms s : smses(st.node(a).sysGroupCompId))
            if (!s.deleted && !s.delivered && s.id.equals(id)) {
                s.telFlag = Integer.parseInt(tab);
                s.dealFlag = s.telFlag < 0 ? 2 : 1;
                return null;
            }
        throw new Fail("没有找到该短信");
    }

    private Object deleteFailSmses(Req r) {
        for (Sms s : failed(r, r.account(), "smsIds", "请选择要删除的短信")) s.deleted = true;
        return null;
    }

    /** Whether o is done with: signed, returned or refused. */
    private static boolean finished(Order o) { return o.tspState == SIGNED || o.tspState == RETURNED || o.tspState == REFUSED; }

    /** The station's orders named by the orderId of each element of the JSON array; refused when one is not the station's. */
    private List<Order> named(JsonArray list, String nodeId) {
        List<Order> found = new ArrayList<>();
        for (JsonElement e : list) {
            Order o = e.isJsonObject() ? order(nodeId, str(e.getAsJsonObject(), "orderId")) : null;
            if (o == null) throw new Fail("订单不存在");
            found.add(o);
        }
        return found;
    }

    /** orderList = [{orderId, destCont, destTel, destAddr}]: the receivers' new name, phone and address. */
    private Object updateOrderInfo(Req r) {
        JsonArray list = r.array("orderList", "没有要修改的订单");
        List<Order> found = named(list, st.node(r.account()).sysGroupCompId);
        for (JsonElement e : list) {
            String phone = str(e.getAsJsonObject(), "destTel");
            if (!phone.matches("[0-9-]{3,20}")) throw new Fail(phone.isEmpty() ? "手机号不能为空" : "电话号码格式不正确：" + phone);
        }
        for (int i = 0; i < found.size(); i++) {
            JsonObject j = list.get(i).getAsJsonObject();
            found.get(i).destCont = str(j, "destCont");
            found.get(i).destTel = str(j, "destTel");
            found.get(i).destAddr = str(j, "destAddr");
        }
        return null;
    }

    /** orderList = [{orderId}]: notifies each receiver of a parcel not yet finished again, as the deposit did. */
    private Object batchSendNoti(Req r) {
        Account a = r.account();
        List<Order> open = new ArrayList<>();
        for (Order o : named(r.array("orderList", "请选择要催收的订单"), st.node(a).sysGroupCompId)) if (!finished(o)) open.add(o);
        if (open.isEmpty()) throw new Fail("所选订单已签收或退回，无需催收");
        int ok = 0, fail = 0;
        for (Order o : open) {
            if (notify(a, o, o.templateId).delivered) ok++; else fail++;
        }
        return obj("succ", ok, "fail", fail);
    }
}
