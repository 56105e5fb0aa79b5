/*
 * Part of the backend stand-in (see BackendServer): queries and statistics over the stations' orders (OrderApi) and the
 * commissions they earn. An order's commission (the fee taken for it) goes first to the users the station gives a split
 * of that kind to (FeeApi's userCommission: the price per parcel, as far as the commission goes, in the order the splits
 * were set); the station keeps the rest. A commission becomes effective income once its order is signed; a returned or
 * refused order earns none. A door-delivery order (ServiceOrderApi) earns the station its service fee, effective once
 * delivered. The waybill picture served for an order is made here: its waybill number as a barcode.
 */
package backend;

import backend.BackendServer.Fail;
import backend.OrderApi.Order;
import backend.Store.Account;
import backend.Store.Node;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

import static backend.BackendServer.obj;

final class StatsApi {
    /** One commission row: the order (or door-delivery order) it is earned on and how much. */
    private static final class Part {
        final String billNo, orderType, artNo, compName, crtDate;
        final double amount;
        final boolean effect;
        Part(Order o, double amount) { this(o.billNo, o.orderType, o.artNo, o.compName, o.crtDate, amount, signed(o)); }
        Part(String billNo, String orderType, String artNo, String compName, String crtDate, double amount, boolean effect) {
            this.billNo = billNo; this.orderType = orderType; this.artNo = artNo; this.compName = compName; this.crtDate = crtDate;
            this.amount = amount; this.effect = effect;
        }
    }

    private final Store st;

    StatsApi(Store st) { this.st = st; }

    void routes(BackendServer s) {
        s.route("/cdroom/orderQry/integratedQuery", this::integratedQuery);
        s.route("/cdroom/orderQry/qryCountDetail", this::qryCountDetail);
        s.route("/cdroom/chargeTrance/qryTrance", this::qryTrance);
        s.route("/cdroom/orderQry/orderImg", this::orderImg);
    }

    private OrderApi orders() { return OrderApi.of(st); }

    private static boolean open(Order o) { return o.tspState != OrderApi.RETURNED && o.tspState != OrderApi.REFUSED; }

    private static boolean signed(Order o) { return o.tspState == OrderApi.SIGNED; }

    private static String day(Order o) { return o.crtDate.length() >= 10 ? o.crtDate.substring(0, 10) : o.crtDate; }

    private static int num(String v, int def) {
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return def; }
    }

    private static String str(JsonObject j, String k) {
        JsonElement e = j.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static String date(String v, String what) {
        if (!v.isEmpty() && !v.matches("\\d{4}-\\d{2}-\\d{2}")) throw new Fail(what + "格式不正确");
        return v;
    }

    /** The splits the station pays on each order of the kind paid to each user: the price, as far as the commission goes. */
    private Map<String, Double> split(Order o) {
        Map<String, Double> paid = new LinkedHashMap<>();
        FeeApi fees = FeeApi.of(st);
        double left = o.commission;
        if (fees != null)
            for (Map.Entry<String, Double> e : fees.shares(o.nodeId, String.valueOf(o.billType)).entrySet()) {
                double pay = Math.min(e.getValue(), left);
                left -= pay;
                paid.merge(e.getKey(), pay, Double::sum);
            }
        paid.put("", left);
        return paid;
    }

    /** What the station keeps of o's commission. */
    private double kept(Order o) { return split(o).get(""); }

    /**
     * params = {beginDate, endDate (yyyy-MM-dd, "" = open), artNo, tel, billNo (parts of them), expressId (with its branches),
     * tspState (0 any, 1 awaiting, 2 signed, 3 returned, 4 refused), smsState (0 any, 1 not sent, 2 sent, 3 failed),
     * billType (0 any, 1 deposit, 2 send)}; the station's matching orders, newest first, a page at a time.
     */
    private Object integratedQuery(Req r) {
        String nodeId = st.node(r.account()).sysGroupCompId;
        JsonObject q;
        try {
            q = BackendServer.GSON.fromJson(r.p("params"), JsonObject.class);
        } catch (RuntimeException e) {
            throw new Fail("查询条件格式不正确");
        }
        if (q == null) q = new JsonObject();
        String begin = date(str(q, "beginDate"), "开始日期"), end = date(str(q, "endDate"), "结束日期");
        if (!begin.isEmpty() && !end.isEmpty() && begin.compareTo(end) > 0) throw new Fail("开始日期不能大于结束日期");
        String art = str(q, "artNo"), tel = str(q, "tel"), bill = str(q, "billNo"), org = str(q, "expressId");
        int tsp = num(str(q, "tspState"), 0), sms = num(str(q, "smsState"), 0), type = num(str(q, "billType"), 0);
        List<Order> found = new ArrayList<>();
        for (Order o : orders().orders(nodeId)) {
            if (!begin.isEmpty() && day(o).compareTo(begin) < 0 || !end.isEmpty() && day(o).compareTo(end) > 0) continue;
            if (!o.artNo.contains(art) || !o.billNo.contains(bill) || !(o.destTel.contains(tel) || o.sendTel.contains(tel))) continue;
            if (!org.isEmpty() && !st.within(o.expressId, org) || type != 0 && o.billType != type) continue;
            if (tsp == 1 && !(o.tspState == OrderApi.HANDOVER || o.tspState == OrderApi.AWAITING || o.tspState == OrderApi.AWAIT_SEND)
                    || tsp > 1 && o.tspState != OrderApi.SIGNED + tsp - 2) continue;
            if (sms != 0 && o.smsState != new int[]{OrderApi.SMS_NONE, OrderApi.SMS_SENT, OrderApi.SMS_FAILED}[Math.min(sms, 3) - 1]) continue;
            found.add(0, o);
        }
        int size = Math.max(1, num(r.p("pageSize"), 10)), pages = Math.max(1, (found.size() + size - 1) / size);
        int page = Math.min(Math.max(1, num(r.p("pageNo"), 1)), pages);
        List<Object> rows = new ArrayList<>();
        for (Order o : found.subList((page - 1) * size, Math.min(found.size(), page * size))) rows.add(detail(r, o));
        return obj("total", found.size(), "pageNo", page, "totalPage", pages, "orderList", rows.isEmpty() ? null : rows);
    }

    /** The order with its notification and picture, the customer (receiver of a deposit, sender of a send) as sendCont/sendTel. */
    private Map<String, Object> detail(Req r, Order o) {
        Map<String, Object> m = OrderApi.row(o);
        OrderApi.Sms last = null;
        for (OrderApi.Sms s : orders().smses(o.nodeId)) if (s.orderId.equals(o.orderId)) last = s;
        boolean deposit = o.billType == OrderApi.DEPOSIT;
        m.put("sendCont", deposit ? o.destCont : o.sendCont);
        m.put("sendTel", deposit ? o.destTel : o.sendTel);
        m.put("transFlag", o.smsState == OrderApi.SMS_SENT ? 1 : 0);
        m.put("noticeType", last == null ? 0 : last.noticeType);
        m.put("transDt", last == null ? "" : last.gmtCreate);
        m.put("transRespDesc", last == null ? "未发送" : last.receivestatusDescribe);
        m.put("recvImgUrl", "http://" + r.header("Host") + "/cdroom/orderQry/orderImg?orderId=" + o.orderId);
        return m;
    }

    /** A day given as epoch milliseconds (the app's start of that day); null when absent. */
    private static LocalDate day(String millis) {
        if (millis.trim().isEmpty() || millis.trim().equals("0")) return null;
        try {
            return Instant.ofEpochMilli(Long.parseLong(millis.trim())).atZone(ZoneId.systemDefault()).toLocalDate();
        } catch (NumberFormatException e) {
            throw new Fail("日期格式不正确");
        }
    }

    /** Per company, the station's deposits (receiveList) and sends (sendList) made from startTime's day to endTime's: counts, signed, income. */
    private Object qryCountDetail(Req r) {
        String nodeId = st.node(r.account()).sysGroupCompId;
        LocalDate from = day(r.p("startTime")), to = day(r.p("endTime"));
        if (from != null && to != null && from.isAfter(to)) throw new Fail("开始时间不能大于结束时间");
        Map<String, double[]> receive = new LinkedHashMap<>(), send = new LinkedHashMap<>();
        double[] total = new double[2];
        for (Order o : orders().orders(nodeId)) {
            String d = day(o);
            if (from != null && d.compareTo(from.toString()) < 0 || to != null && d.compareTo(to.toString()) > 0) continue;
            if (o.billType != OrderApi.DEPOSIT && o.billType != OrderApi.SEND) continue;
            double[] c = (o.billType == OrderApi.DEPOSIT ? receive : send).computeIfAbsent(o.compName, k -> new double[4]);
            double income = open(o) ? kept(o) : 0;
            c[0]++;
            if (signed(o)) { c[1]++; c[2] += income; total[o.billType - 1] += income; }
            else c[3] += income;
        }
        return obj("incomeTotal", money(total[0] + total[1]), "receiveIncomeTotal", money(total[0]), "sendIncomeTotal", money(total[1]),
                "receiveList", companies(receive), "sendList", companies(send));
    }

    private static List<Object> companies(Map<String, double[]> byCompany) {
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, double[]> e : byCompany.entrySet()) {
            double[] c = e.getValue();
            rows.add(obj("compname", e.getKey(), "cnt", (int) c[0], "receiveCnt", (int) c[1], "effectIncome", round(c[2]), "notEffectIncome", round(c[3])));
        }
        return rows;
    }

    private static double round(double v) { return Math.round(v * 100) / 100.0; }

    private static String money(double v) { return String.format("%.2f", v); }

    /**
     * The account's commissions of billType (1 deposit, 2 send, 3 door delivery; absent = all), newest first, a page at a
     * time: what its station keeps of its own orders, the splits stations give the account itself, and the service fees of
     * its station's door-delivery orders (effective once delivered; a cancelled one earns none). Delivery rows go by 货号.
     */
    private Object qryTrance(Req r) {
        Account a = r.account();
        String type = r.p("billType").trim();
        if (!type.isEmpty() && !type.matches("[123]")) throw new Fail("提成类型错误");
        List<Order> earning = new ArrayList<>();
        for (Node n : st.nodes)
            for (Order o : orders().orders(n.sysGroupCompId))
                if (open(o) && (type.isEmpty() || type.equals(String.valueOf(o.billType)))) earning.add(o);
        earning.sort((x, y) -> y.orderId.compareTo(x.orderId));
        List<Part> parts = new ArrayList<>();
        for (Order o : earning) {
            Map<String, Double> split = split(o);
            double amount = (o.nodeId.equals(a.nodeId) ? split.get("") : 0) + split.getOrDefault(a.userId, 0.0);
            if (amount > 0) parts.add(new Part(o, amount));
        }
        ServiceOrderApi service = ServiceOrderApi.of(st);
        if (service != null && (type.isEmpty() || type.equals("3")))
            for (ServiceOrderApi.ServiceOrder s : service.orders(a.nodeId))
                if (s.status != ServiceOrderApi.CANCELLED && s.serviceFee > 0)
                    parts.add(new Part("", "tel", s.artNo, s.expressCompanyName, s.preTime, s.serviceFee, s.status == ServiceOrderApi.DELIVERED));
        double sum = 0, effect = 0;
        for (Part p : parts) {
            sum += p.amount;
            if (p.effect) effect += p.amount;
        }
        int size = Math.max(1, num(r.p("pageSize"), 10)), page = Math.max(1, num(r.p("pageNo"), 1));
        List<Object> rows = new ArrayList<>();
        for (Part p : parts.subList(Math.min(parts.size(), (page - 1) * size), Math.min(parts.size(), page * size)))
            rows.add(obj("billNo", p.billNo, "orderType", p.orderType, "artNo", p.artNo, "compName", p.compName,
                    "amount", round(p.amount), "effect", p.effect ? 1 : 0, "crtDate", p.crtDate));
        return obj("total", parts.size(), "pageNo", page, "amountTotal", round(sum), "effectTotal", round(effect),
                "notEffectTotal", round(sum - effect), "detailList", rows);
    }

    /** The order's waybill picture: a PNG of its waybill number (a phone-number deposit's 货号) as a Code 128 barcode. */
    private Object orderImg(Req r) throws Exception {
        String id = r.need("orderId", "订单编号不能为空");
        Order found = null;
        for (Node n : st.nodes) if (found == null) found = orders().order(n.sysGroupCompId, id);
        if (found == null) throw new Fail("订单不存在");
        String code = found.billNo.isEmpty() ? found.artNo : found.billNo;
        BitMatrix bars = new Code128Writer().encode(code.isEmpty() ? found.orderId : code, BarcodeFormat.CODE_128, 0, 0);
        int scale = 3, margin = 20, w = bars.getWidth() * scale + 2 * margin, h = 120;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++) {
                int bx = (x - margin) / scale;
                boolean black = x >= margin && bx < bars.getWidth() && y >= margin && y < h - margin && bars.get(bx, 0);
                img.setRGB(x, y, black ? 0xff000000 : 0xffffffff);
            }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new BackendServer.Raw("image/png", out.toByteArray());
    }
}
