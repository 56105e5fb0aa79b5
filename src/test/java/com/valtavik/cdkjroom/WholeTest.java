/*
 * Logs in once and clicks each hub entry, then each entry of the personal centre tab. It checks
 * the opened activity by simple class name and presses back after each one. The test depends on
 * back returning to the screen that holds the next entry.
 */
package com.valtavik.cdkjroom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Every screen is reached from the start: each entry of the hub and of the personal centre opens its screen. */
public class WholeTest extends AppTestBase {

    private void opens(String entry, String screen) {
        app.click(entry);
        // The entry id is the failure message, so a mismatch names the entry that opened the wrong
        // screen.
        assertEquals(entry, screen, app.activity().getClass().getSimpleName());
        app.back();
    }

    @Test
    public void everyEntryOfTheHubAndThePersonalCentreOpensItsScreen() {
        login(USER, PASSWORD);
        String[][] hub = {{"main_deposit", "TestDepositAct"}, {"main_arrive_list", "ArriveList_Fra_Activity"},
                {"main_select", "Select_Activity"}, {"main_courier_pickup", "CourierPickup_Activity"},
                {"main_express_delivery", "Express_Delivery_Activity"}, {"main_overdue", "Overdue_Activity"},
                {"main_send_list", "Custom_Send_listActivity"}, {"main_delivery_list", "DeliveryList_Activity"},
                {"main_query", "QueryActivity"}, {"main_statistics", "Statiscs_Act"}, {"main_message", "PushMessage_Actiivty"},
                {"main_manual", "OperationManual_activity"}, {"main_tab_fail", "Fail_Noti_NewActivity"}};
        for (String[] e : hub) opens(e[0], e[1]);
        // After the hub loop the personal centre tab is opened, and every following back must
        // return to it.
        app.click("main_tab_me");
        String[][] me = {{"layStatistics", "Statistics_Query_Activity"}, {"layFeedback", "FeedBackFra"},
                {"layServiceSet", "ServiceChargeSet_Act"}, {"layVoice", "VoiceTemplateList_Act"},
                {"LayTemplateManger", "SmsTemplateList_Act"}, {"My_propertyQrCode", "MyProperty_Qrcode_Activity"},
                {"PriceSetting", "PriceSetFragrament"}, {"NetInformationSetting", "StationSet_Activity"},
                {"cargoCodeSetting", "CargocodeActivity"}, {"BtWithdrawals", "Withdrawals_Activity"},
                {"btRecharge", "Recharge_Activity"}, {"AddShelfNo", "DividedIntoSet_Activity"},
                {"shelfManger", "ShelfMangerActivity"}, {"pushSetting", "PushSetting_Activity"},
                {"llBankcard", "BankcardActivity"}, {"About", "AboutActivity"}};
        for (String[] e : me) opens(e[0], e[1]);
    }
}
