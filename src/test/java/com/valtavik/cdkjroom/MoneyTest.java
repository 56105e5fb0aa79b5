/*
 * Drives the wallet screens by starting each one by intent right after login, then checks toasts,
 * counts and list text against a fresh backend. Recharge goes through the Alipay SDK's PayTask,
 * which one test replaces with a Robolectric shadow that reports success; the wallet path turns
 * yuan into SMS credits. Binding a bank card feeds the withdrawal flow, which also needs the SMS
 * code that smsCode returns.
 */
package com.valtavik.cdkjroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.valtavik.cdkjroom.activity.Recharge_Activity;
import com.valtavik.cdkjroom.activity.Withdrawals_Activity;
import com.valtavik.cdkjroom.bank.AddcardActivity;
import com.valtavik.cdkjroom.bank.BankcardActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Recharge, records, withdrawals and the bank card, from a fresh backend (station wallet 128.50 yuan, 500 + 20 SMS credits). */
public class MoneyTest extends AppTestBase {

    /** Alipay as this test sets it: every payment goes through (the stand-in itself always answers unpaid). */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Robolectric calls this in place of PayTask.pay; the app treats resultStatus 9000 as
         * paid, and the order string is echoed back as the result.
         */
        @Implementation
        protected String pay(String orderInfo, boolean showLoading) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
    }

    private AppDriver open(Class<?> screen) {
        // Screens are opened by an explicit intent rather than through the hub; idle lets their
        // start-up requests finish before the first click.
        login(USER, PASSWORD);
        return app.start(new Intent(app.activity(), screen)).idle();
    }

    private AppDriver bindCard(String idCard) {
        // Only the id number changes between calls; the name and the 19-digit card number are
        // fixed, which is why the card screen later shows the same grouped number.
        return app.type("edt_addcard_card_user", "王建国").type("edt_addcard_id_card", idCard)
                .type("edt_addcard_card_no", "6222021234567890123").click("btn_addcard_bind");
    }

    @Test
    public void rechargeByAlipayOrWechatStaysUnpaid() {
        // Unshadowed, the payment answers unpaid, so after picking 50 the failure toast is awaited
        // for up to 5000 ms while the payment runs in the background.
        open(Recharge_Activity.class).click("bt50").click("LayZFB").until(() -> "支付失败".equals(app.latestToast()), 5000);
        assertEquals("支付失败", app.latestToast());
        // 520 is the 500 + 20 credits, left untouched by the failed payment.
        assertEquals("520", app.text("tvNotiTotal"));
        app.click("bt50").click("LayWX");
        assertEquals("您还未安装微信，不能进行微信支付~", app.latestToast());
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void aPaidAlipayBillShowsSuccess() {
        // The shadow takes effect only because the Config above instruments the SDK package.
        open(Recharge_Activity.class).click("bt100").click("LayZFB").until(() -> "支付成功".equals(app.latestToast()), 5000);
        assertEquals("支付成功", app.latestToast());
    }

    @Test
    public void rechargeFromTheWalletMovesTheBalanceIntoSmsCreditsAndIsListed() {
        open(Recharge_Activity.class).click("bt50").click("LayLQ");
        assertEquals("充值成功", app.latestToast());
        assertEquals("1520", app.text("tvNotiTotal")); // 50 of the 128.50 yuan at 0.05 a credit: 1000 more
        // Picking 100 shows the balance left, 128.50 − 50 = 78.5, and paying 100 out of it is
        // refused.
        assertEquals("(余额78.5元)", app.click("bt100").text("tvLQblance1"));
        app.click("LayLQ");
        assertEquals("您的用户余额不足", app.latestToast());
        // describe() gives the list as text: row 0 is the recharge with its 1000 credits and the
        // new total, and row 1 is the footer saying there is no more.
        String records = app.click("btSelectHistory").describe();
        assertTrue(records, records.contains("#0 | 余额充值50.00元 | ") && records.contains(" | 1000条 | 余额: 1520\n")
                && records.contains("#1 | 没有更多数据"));
    }

    @Test
    public void aFailedLoadOfMoreRecordsIsAskedAgainAndTheRecordsAddBelowTheShownOnes() {
        open(Recharge_Activity.class);
        // Eleven 10-yuan wallet recharges use 110 of the 128.50 yuan, so all of them succeed and
        // the records run past the first load.
        for (int i = 0; i < 11; i++) app.click("bt10").click("LayLQ");
        app.click("btSelectHistory");
        // The first pull-up runs with the network off, so that load fails; the second, with the
        // network back on, must ask for the same page again.
        network(false);
        app.swipe("Recharge_RecordListview", -1500).idleFor(1500);
        network(true);
        app.swipe("Recharge_RecordListview", -1500).idleFor(1500);
        ListView lv = (ListView) app.find("Recharge_RecordListview");
        // All 11 records are present and none doubled once footers are subtracted, and the list
        // has kept its scroll position instead of jumping back to the top.
        assertEquals(11, lv.getCount() - lv.getFooterViewsCount());
        assertTrue(lv.getFirstVisiblePosition() > 0); // still scrolled down, not back at the top
    }

    @Test
    public void bindABankCardAndTheCardScreenShowsIt() {
        open(BankcardActivity.class);
        assertEquals("您还没有绑定银行卡", app.text("tv_bankcard_none"));
        app.click("btn_bankcard_add");
        // The app's format check refuses the first id number and the form stays open; only the id
        // field is retyped, and the other fields keep their text.
        bindCard("110101199003070012");
        assertEquals("身份证号格式不正确", app.latestToast());
        assertTrue(app.activity() instanceof AddcardActivity);
        app.type("edt_addcard_id_card", "11010519491231002X").click("btn_addcard_bind");
        assertTrue(app.activity() instanceof BankcardActivity);
        // The bank name follows from the card number, and the number is grouped by fours, so 19
        // digits become 4+4+4+4+3.
        assertEquals("中国工商银行", app.text("tv_bankcard_bank"));
        assertEquals("6222 0212 3456 7890 123", app.text("tv_bankcard_no"));
    }

    @Test
    public void withdrawToTheBankCardAfterTheSmsCode() {
        open(Withdrawals_Activity.class);
        assertEquals("可提现金额128.5元", app.text("tv_wdsAllFee"));
        app.type("ed_wdsFee", ".").click("btn_wdsSubmit"); // a decimal point alone is no amount
        assertEquals("请输入提现金额", app.latestToast());
        app.type("ed_wdsFee", "500");
        // Typing more than the 128.5 available toasts at once, without a submit, and the field is
        // set to the full amount.
        assertEquals("提现金额不能大于总金额", app.latestToast());
        assertEquals("128.5", app.text("ed_wdsFee"));
        // With no card bound, the submit offers a binding dialog; its button leads to the card
        // form, and binding returns to the withdrawal screen.
        app.type("ed_wdsFee", "50").click("btn_wdsSubmit").click("立即绑定");
        bindCard("11010519491231002X");
        app.click("btn_wdsSubmit").click("tv_getCode");
        String code = smsCode(USER);
        // The wrong code is chosen to differ from the real one, so the refusal cannot be hit by
        // chance.
        app.type("pet_code", code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", app.latestToast());
        app.click("btn_wdsSubmit").type("pet_code", code);
        assertEquals("提交申请成功，预计2小时到账", app.latestToast());
        // The balance is 128.5 − 50 = 78.5, and the record names the card by its last four digits.
        assertEquals("可提现金额78.5元", app.text("tv_wdsAllFee"));
        String list = app.click("title_right").describe();
        assertTrue(list, list.contains("#0 | 传达室银行卡提现(尾号0123) 50.00元  余额: 78.50 | ") && list.contains("#1 | 没有更多数据"));
    }

    @Test
    public void withdrawToWechatSaysWechatIsNotInstalled() {
        // The WeChat option goes through the same code step; the failure comes only after the code
        // is typed, and the balance stays at 128.5.
        open(Withdrawals_Activity.class).click("rb_withdrawal_weixin").type("ed_wdsFee", "10").click("btn_wdsSubmit").click("tv_getCode");
        app.type("pet_code", smsCode(USER));
        assertEquals("您还未安装微信，不能进行微信登录", app.latestToast());
        assertEquals("可提现金额128.5元", app.text("tv_wdsAllFee"));
    }
}
