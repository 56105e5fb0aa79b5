package backend;

import java.util.ArrayList;
import java.util.List;

/** Test-side look at what a running backend replacement holds (its stores are package-private). */
public final class Held {
    private Held() {
    }

    private static Store.Node node(BackendServer s, String userNo) {
        return s.store.node(s.store.account(userNo, ""));
    }

    /** The SMS credits (gifted and bought) of the account's station. */
    public static int credits(BackendServer s, String userNo) {
        Store.Node n = node(s, userNo);
        return n.smscount + n.smsBalance;
    }

    /** The station's orders, oldest first, each "orderType|billNo|destTel|artNo|shelfNo|compName|commission|tspState|smsState|pickCode". */
    public static List<String> orders(BackendServer s, String userNo) {
        List<String> rows = new ArrayList<>();
        for (OrderApi.Order o : OrderApi.of(s.store).orders(node(s, userNo).sysGroupCompId))
            rows.add(String.join("|", o.orderType, o.billNo, o.destTel, o.artNo, o.shelfNo, o.compName, o.commission + "",
                    o.tspState + "", o.smsState + "", o.pickCode));
        return rows;
    }

    /** The station's notifications, oldest first, each "mobileno|delivered|sends|dealFlag|telFlag|deleted|templateId". */
    public static List<String> sends(BackendServer s, String userNo) {
        List<String> rows = new ArrayList<>();
        for (OrderApi.Sms m : OrderApi.of(s.store).smses(node(s, userNo).sysGroupCompId))
            rows.add(String.join("|", m.mobileno, m.delivered + "", m.sends + "", m.dealFlag + "", m.telFlag + "", m.deleted + "", m.templateId));
        return rows;
    }

    /** Moves the creation time of the station's order with this waybill days back (the app cannot age an order); its id. */
    public static String age(BackendServer s, String userNo, String billNo, int days) {
        backdate(s, userNo, billNo, days);
        for (OrderApi.Order o : OrderApi.of(s.store).orders(node(s, userNo).sysGroupCompId))
            if (o.billNo.equals(billNo)) return o.orderId;
        throw new IllegalArgumentException("no order " + billNo);
    }

    /** The station's orders, oldest first, each "billType|billNo|destTel|compName|commission|tspState|rcvTime set|remark". */
    public static List<String> out(BackendServer s, String userNo) {
        List<String> rows = new ArrayList<>();
        for (OrderApi.Order o : OrderApi.of(s.store).orders(node(s, userNo).sysGroupCompId))
            rows.add(String.join("|", o.billType + "", o.billNo, o.destTel, o.compName, o.commission + "", o.tspState + "", !o.rcvTime.isEmpty() + "", o.remark));
        return rows;
    }

    /** Lets days pass for the station's orders with this waybill or receiver's phone: their creation time moves back. */
    public static void backdate(BackendServer s, String userNo, String billNoOrTel, int days) {
        for (OrderApi.Order o : OrderApi.of(s.store).orders(node(s, userNo).sysGroupCompId))
            if (billNoOrTel.equals(o.billNo) || billNoOrTel.equals(o.destTel))
                o.crtDate = java.time.LocalDateTime.parse(o.crtDate, Store.TIME).minusDays(days).format(Store.TIME);
    }
}
