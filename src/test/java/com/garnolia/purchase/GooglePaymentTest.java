/*
 * Drives GooglePayment's init and payment calls inside Robolectric, against the in-memory Play
 * store, and checks each call's return value and the message that reaches the Unity "Shop" object.
 * Every step uses the one shared GooglePayment and the one shared store, so each step relies on
 * what earlier steps left behind. Step b adds the gems product and loads ITEMS, and steps c to e
 * then pay for those items. No step calls setPays, so every billing flow ends unpaid.
 */
package com.garnolia.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.android.billingclient.api.PlayStore;
import com.garnolia.interaction.CSBean;
import com.unity3d.player.UnityMessages;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * GooglePayment is one instance for the process, so these steps run in name order against an
 * unpaid store: init, then payments.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GooglePaymentTest {
    /**
     * Two shop items, gems of type 0 and noads of type 1, each keyed to a Play product id. Only
     * com.game.gems is ever put in the store, and step e depends on that.
     */
    static final String ITEMS = "[{\"itemId\":\"gems\",\"type\":0,\"googlePlayId\":\"com.game.gems\"},"
            + "{\"itemId\":\"noads\",\"type\":1,\"googlePlayId\":\"com.game.noads\"}]";
    private final CSBean bean = new CSBean("Shop", "OnOk", "OnFail");

    /**
     * Gives UnityPlayer an activity once, built through setup, before handing back the shared
     * instance. The null check keeps that first activity for every later step.
     */
    static GooglePayment startedPayment() {
        if (UnityPlayer.currentActivity == null) {
            UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        }
        return GooglePayment.shareInstance();
    }

    @Test
    public void a_initWithoutShopItemsFails() {
        // An empty item list makes init answer "failed" and send a plain-text message to OnFail
        // rather than JSON.
        assertEquals("failed", startedPayment().onInit("[]", bean));
        assertEquals("Can not found the ShopItem, Please contact us!", UnityMessages.last("Shop", "OnFail"));
    }

    @Test
    public void b_initLoadsShopItemsAndAnswersSuccessWithItsCode() throws Exception {
        PlayStore.addInAppProduct("com.game.gems", "Gems", "Gems", "A bag of gems");
        assertEquals("success", startedPayment().onInit(ITEMS, bean));
        JSONObject answer = new JSONObject(UnityMessages.last("Shop", "OnOk"));
        assertEquals(0, answer.getInt("code"));
        // Lookup goes by Google Play id, not by item id, as the null for "noads" below shows.
        assertEquals("noads", startedPayment().getShopItem("com.game.noads").getItemId());
        assertNull(startedPayment().getShopItem("noads"));
    }

    @Test
    public void c_paymentOfUnknownItemFails() throws Exception {
        // "coins" is not in ITEMS, so the payment is refused before any billing flow, with code
        // -5225.
        assertEquals("failed", startedPayment().onPayment("{\"itemId\":\"coins\",\"gameOrderId\":7}", bean));
        assertEquals(-5225, new JSONObject(UnityMessages.last("Shop", "OnFail")).getInt("code"));
    }

    @Test
    public void d_unpaidPaymentEndsCanceled() throws Exception {
        // "success" only means the flow was started. The unpaid store then answers USER_CANCELED,
        // whose value 1 arrives at OnFail as the code, and no CheckOrder message goes to
        // MixManager.
        assertEquals("success", startedPayment().onPayment("{\"itemId\":\"gems\",\"gameOrderId\":7}", bean));
        assertEquals(1, new JSONObject(UnityMessages.last("Shop", "OnFail")).getInt("code"));
        assertEquals(0, UnityMessages.to("MixManager", "CheckOrder").size());
    }

    @Test
    public void e_paymentOfItemThatPlayDoesNotSellFails() throws Exception {
        // noads is a known shop item, but Play never received com.game.noads. The product lookup
        // comes back empty, and the failure carries -5225 and a message naming that Play id.
        startedPayment().onPayment("{\"itemId\":\"noads\",\"gameOrderId\":7}", bean);
        JSONObject answer = new JSONObject(UnityMessages.last("Shop", "OnFail"));
        assertEquals(-5225, answer.getInt("code"));
        assertEquals("can not find com.game.noads in google service", answer.getString("msg"));
    }
}
