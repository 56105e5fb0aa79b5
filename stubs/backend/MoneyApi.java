/*
 * Part of the backend stand-in (see BackendServer): money. One wallet per station (Store.Node balance, outMoney,
 * smsBalance bought and smscount won by sign-ins); recharge bills for Alipay and WeChat (they stay unpaid: no
 * payment service here notifies a payment); the wallet bought into SMS credits; withdrawals to WeChat or to the
 * bank card bound by the account; the station's ledger (type 1 SMS recharges, 2 withdrawals).
 */
package backend;

import backend.BackendServer.Fail;
import backend.Store.Account;
import backend.Store.Node;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.obj;

final class MoneyApi {
    /** Price of one SMS credit, in fen. */
    private static final long SMS_PRICE_FEN = 5;
    /** Withdrawals must be over 2 yuan; to WeChat at most 2000. */
    private static final long MIN_WITHDRAW_FEN = 200, MAX_WECHAT_FEN = 200000;
    private static final int PAGE = 10;
    private static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER", WX_MCH_ID = "WX_MCH_ID_PLACEHOLDER";

    private static final class Bill { String billNo, nodeId, channel; long fen; }

    private static final class Entry { String type, crtDt, remark, afterBalance; long msgCounts; }

    private static final class Card { String cardNo, userName, idCard, crtDt; }

    private final Store st;
    private final List<Bill> bills = new ArrayList<>();
    private final Map<String, List<Entry>> ledgers = new HashMap<>();
    private final Map<String, Card> cards = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    MoneyApi(Store st) { this.st = st; }

    void routes(BackendServer s) {
        s.secure("/cdroom/pay/createBill", this::alipayBill);
        s.secure("/cdroom/wechat/pay/createBill", this::wechatBill);
        s.route("/cdroom/sms/pay", this::smsPay);
        s.route("/cdroom/chargeTrance/qryDetail", this::qryDetail);
        s.secure("/cdroom/wechat/pay/weChatMchPay", this::weChatMchPay);
        s.secure("/cdroom/wechat/pay/addAllinpayMchPay", this::bankWithdraw);
        s.route("/allinpay/alpbankcard/selectAlpCankCardByUser", this::selectCard);
        s.route("/allinpay/alpbankcard/addAlpCankCard", this::addCard);
    }

    /** An amount in yuan (up to 2 decimals) as fen; refused when not a positive amount. */
    private static long fen(String yuan) {
        try {
            BigDecimal d = new BigDecimal(yuan.trim());
            if (d.signum() > 0 && d.stripTrailingZeros().scale() <= 2) return d.movePointRight(2).longValueExact();
        } catch (RuntimeException e) { /* refused below */ }
        throw new Fail("金额格式不正确");
    }

    private static long fen(double yuan) { return Math.round(yuan * 100); }

    private static String yuan(long fen) { return BigDecimal.valueOf(fen, 2).toPlainString(); }

    private Bill bill(Req r, String channel, String fee) {
        Bill b = new Bill();
        b.nodeId = st.node(r.account()).sysGroupCompId;
        b.channel = channel;
        b.fen = fen(fee);
        b.billNo = "CZ" + System.currentTimeMillis() + String.format("%04d", bills.size() % 10000);
        bills.add(b);
        return b;
    }

    /** An Alipay order string for the bill, signed (RSA, SHA-1) with the server's key. */
    private Object alipayBill(Req r) throws Exception {
        Bill b = bill(r, "ALIPAY", r.need("total_fee", "充值金额不能为空"));
        String order = "service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"&payment_type=\"1\"&out_trade_no=\"" + b.billNo
                + "\"&subject=\"传达室短信充值\"&body=\"" + r.p("body").replace("\"", "") + "\"&total_fee=\"" + yuan(b.fen) + "\"";
        Signature sig = Signature.getInstance("SHA1withRSA");
        sig.initSign(Req.serverKey());
        sig.update(order.getBytes(StandardCharsets.UTF_8));
        return obj("orderInfo", order, "sign", Base64.getEncoder().encodeToString(sig.sign()), "billNo", b.billNo);
    }

    /**
     * The prepay_id here is built locally from the bill number, with no call to WeChat Pay, and no
     * sign is returned. In WeChat Pay's app flow, the prepay_id comes from its unified order API,
     * and the app's payment request must also carry a sign. So the app cannot complete a payment
     * with these values, and the bill stays unpaid.
     */
    private Object wechatBill(Req r) {
        Bill b = bill(r, "WECHAT", r.need("total_fee", "充值金额不能为空"));
        StringBuilder nonce = new StringBuilder();
        for (int i = 0; i < 32; i++) nonce.append("0123456789abcdefghijklmnopqrstuvwxyz".charAt(random.nextInt(36)));
        return obj("prepay_id", "wx" + b.billNo, "appId", WX_APP_ID, "mch_id", WX_MCH_ID, "nonceStr", nonce.toString(),
                "timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
    }

    private void record(Node n, String type, String remark, long msgCounts, String afterBalance) {
        Entry e = new Entry();
        e.type = type;
        e.crtDt = Store.now();
        e.remark = remark;
        e.msgCounts = msgCounts;
        e.afterBalance = afterBalance;
        ledgers.computeIfAbsent(n.sysGroupCompId, k -> new ArrayList<>()).add(0, e);
    }

    /** Buys SMS credits with money from the station's wallet; a remainder too small for one credit stays. */
    private Object smsPay(Req r) {
        Node n = st.node(r.account());
        long money = fen(r.need("money", "充值金额不能为空")), balance = fen(n.balance);
        if (money > balance) throw new Fail("您的用户余额不足");
        long count = money / SMS_PRICE_FEN;
        if (count == 0) throw new Fail("余额不足以购买一条短信");
        n.balance = (balance - count * SMS_PRICE_FEN) / 100.0;
        n.smsBalance += (int) count;
        record(n, "1", "余额充值" + yuan(count * SMS_PRICE_FEN) + "元", count, String.valueOf(n.smsBalance + n.smscount));
        return null;
    }

    /** The station's ledger of one type, newest first, 10 a page. */
    private Object qryDetail(Req r) {
        Node n = st.node(r.account());
        String type = r.p("type").trim();
        if (!type.equals("1") && !type.equals("2")) throw new Fail("参数错误");
        int page = 1;
        try { page = Math.max(1, Integer.parseInt(r.p("pageNo").trim())); } catch (NumberFormatException e) { /* first page */ }
        List<Object> rows = new ArrayList<>();
        int total = 0;
        for (Entry e : ledgers.getOrDefault(n.sysGroupCompId, new ArrayList<>())) {
            if (!e.type.equals(type)) continue;
            if (total++ / PAGE == page - 1)
                rows.add(obj("crtDt", e.crtDt, "remark", e.remark, "msgCounts", String.valueOf(e.msgCounts), "afterBalance", e.afterBalance));
        }
        return obj("total", total, "smsDetail", rows);
    }

    /** Takes a withdrawal out of the station's wallet. */
    private void withdraw(Node n, long amount, String remark) {
        long balance = fen(n.balance);
        if (amount <= MIN_WITHDRAW_FEN) throw new Fail("提现金额应大于2元");
        if (amount > balance) throw new Fail("提现金额不能大于可提现金额");
        n.balance = (balance - amount) / 100.0;
        n.outMoney = (fen(n.outMoney) + amount) / 100.0;
        record(n, "2", remark + yuan(amount) + "元", 0, yuan(balance - amount));
    }

    /**
     * Withdrawals only move amounts inside the Node wallet, from balance to outMoney, and write a
     * ledger entry. No transfer is sent to WeChat or to a bank, and nothing is checked against
     * such a service. The openId is used only for its last four characters in the remark.
     */
    private Object weChatMchPay(Req r) {
        Node n = st.node(r.account());
        String openId = r.need("openId", "请先设置微信账号");
        long amount = fen(r.need("amount", "请输入提现金额"));
        if (amount > MAX_WECHAT_FEN) throw new Fail("提现最大金额为2000");
        withdraw(n, amount, "微信提现(" + openId.substring(Math.max(0, openId.length() - 4)) + ") ");
        return null;
    }

    private Object bankWithdraw(Req r) {
        Account a = r.account();
        Node n = st.node(a);
        if (!"1".equals(n.allinpayFlag)) throw new Fail("该网点未开通银行卡提现");
        Card c = cards.get(a.userId);
        if (c == null) throw new Fail("请先绑定银行卡");
        long amount = fen(r.need("amount", "请输入提现金额"));
        String desc = r.p("desc").trim();
        withdraw(n, amount, (desc.isEmpty() ? "银行卡提现" : desc) + "(尾号" + c.cardNo.substring(c.cardNo.length() - 4) + ") ");
        return null;
    }

    /** The card the account (userId) bound; no data when none. */
    private Object selectCard(Req r) {
        Account a = r.account();
        Card c = cards.get(a.userId);
        return c == null ? null : obj("cardNo", c.cardNo, "userName", c.userName, "userId", a.userId, "crtDt", c.crtDt);
    }

    /** params: plain JSON {cardNo, userName, channelId, IdCard, creator: userId}; one card per account. */
    private Object addCard(Req r) {
        JsonObject p;
        try {
            p = BackendServer.GSON.fromJson(r.need("params", "参数不能为空"), JsonObject.class);
        } catch (RuntimeException e) {
            throw new Fail("参数格式不正确");
        }
        Account a = st.account("", str(p, "creator"));
        if (a == null) throw new Fail("用户不存在");
        if (cards.containsKey(a.userId)) throw new Fail("该账户已绑定银行卡");
        Card c = new Card();
        c.userName = str(p, "userName");
        c.cardNo = str(p, "cardNo").replace(" ", "");
        c.idCard = str(p, "IdCard").toUpperCase();
        if (c.userName.isEmpty()) throw new Fail("持卡人姓名不能为空");
        if (!c.idCard.matches("\\d{17}[\\dX]|\\d{15}")) throw new Fail("身份证号格式不正确");
        if (!c.cardNo.matches("\\d{12,19}")) throw new Fail("银行卡号格式不正确");
        c.crtDt = Store.now();
        cards.put(a.userId, c);
        return null;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonPrimitive() ? o.get(name).getAsString().trim() : "";
    }
}
