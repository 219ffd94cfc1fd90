/*
 * Runs GooglePayment purchases against PlayStore with setPays(true). The first test to run
 * registers four products and calls onInit on the shared GooglePayment. Each test then buys one
 * item and checks the CheckOrder report sent to MixManager, the confirm replies, and the lists of
 * owned items. Messages are read back from UnityMessages by game object and method.
 */
package com.garnolia.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.ProductDetails;
import com.garnolia.interaction.CSBean;
import com.unity3d.player.UnityMessages;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Purchases against a store that this test sets to pay; each test buys its own product.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePaymentPurchaseTest {
    /**
     * Types as the tests use them: 0 for gems and coins, confirmed with onConfirmOrderConsume; 1
     * for noads, confirmed with onConfirmOrderUnConsume and then listed; 2 for vip, a
     * subscription.
     */
    private static final String ITEMS = "[{\"itemId\":\"gems\",\"type\":0,\"googlePlayId\":\"com.game.gems\"},"
            + "{\"itemId\":\"coins\",\"type\":0,\"googlePlayId\":\"com.game.coins\"},"
            + "{\"itemId\":\"noads\",\"type\":1,\"googlePlayId\":\"com.game.noads\"},"
            + "{\"itemId\":\"vip\",\"type\":2,\"googlePlayId\":\"com.game.vip\"}]";
    /**
     * Confirm replies go to Shop.OnOk or Shop.OnFail; purchase reports go to MixManager.CheckOrder
     * instead.
     */
    private final CSBean bean = new CSBean("Shop", "OnOk", "OnFail");
    private GooglePayment payment;

    @Before
    public void initOnce() {
        // Setup runs only while currentActivity is null, so the products and onInit are set up
        // once for the GooglePayment singleton shared by all the tests.
        if (UnityPlayer.currentActivity == null) {
            UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
            PlayStore.addInAppProduct("com.game.gems", "Gems", "Gems", "A bag of gems");
            PlayStore.addInAppProduct("com.game.coins", "Coins", "Coins", "A bag of coins");
            PlayStore.addInAppProduct("com.game.noads", "No ads", "No ads", "Removes the ads");
            // A free week followed by $4.99 a month; the subscription test expects "P1W" as the
            // trial and the $4.99 phase as the price.
            PlayStore.addSubscription("com.game.vip", "VIP", "VIP", "Monthly VIP", "vip-offer",
                    new ProductDetails.PricingPhase("Free", 0, "USD", "P1W"),
                    new ProductDetails.PricingPhase("$4.99", 4990000, "USD", "P1M"));
            PlayStore.setPays(true);
            GooglePayment.shareInstance().onInit(ITEMS, bean);
        }
        payment = GooglePayment.shareInstance();
    }

    private JSONObject checkOrder() throws Exception {
        // Parses the most recent CheckOrder message.
        return new JSONObject(UnityMessages.last("MixManager", "CheckOrder"));
    }

    @Test
    public void consumableReachesCheckOrderAndIsConsumedOnce() throws Exception {
        payment.onPayment("{\"itemId\":\"gems\",\"gameOrderId\":1001}", bean);
        JSONObject order = checkOrder();
        assertEquals("com.game.gems", order.getString("productId"));
        assertEquals(0, order.getInt("itemType"));
        assertTrue(order.getString("orderId").startsWith("GPA."));
        // The reported token must match the token inside the purchase's own JSON.
        assertEquals(order.getString("purchaseToken"), new JSONObject(order.getString("originalJson")).getString("purchaseToken"));

        String confirm = new JSONObject().put("purchaseToken", order.getString("purchaseToken")).toString();
        payment.onConfirmOrderConsume(confirm, bean);
        assertEquals("success", UnityMessages.last("Shop", "OnOk"));
        // The same token confirmed a second time fails with code 8.
        payment.onConfirmOrderConsume(confirm, bean);
        assertEquals(8, new JSONObject(UnityMessages.last("Shop", "OnFail")).getInt("code"));
    }

    @Test
    public void consumableWithoutGameOrderIdIsNotReported() {
        // Without a gameOrderId, the purchase is never reported to CheckOrder.
        payment.onPayment("{\"itemId\":\"coins\"}", bean);
        assertEquals(0, UnityMessages.to("MixManager", "CheckOrder").size());
    }

    @Test
    public void confirmWithoutTokenFails() throws Exception {
        // A missing token, an empty token and an unparsable "" each return "failed" and send code
        // -5225.
        assertEquals("failed", payment.onConfirmOrderConsume("{}", bean));
        assertEquals(-5225, new JSONObject(UnityMessages.last("Shop", "OnFail")).getInt("code"));
        assertEquals("failed", payment.onConfirmOrderUnConsume("{\"purchaseToken\":\"\"}", bean));
        // Both failures above reached OnFail.
        assertEquals(2, UnityMessages.to("Shop", "OnFail").size());
        assertEquals("failed", payment.onConfirmOrderConsume("", bean));
        assertEquals("failed", payment.onConfirmOrderUnConsume("", bean));
        assertEquals("{\"code\":-5225,\"msg\":\"internal error\"}", UnityMessages.last("Shop", "OnFail"));
    }

    @Test
    public void nonConsumableIsAcknowledgedAndListed() throws Exception {
        payment.onPayment("{\"itemId\":\"noads\",\"gameOrderId\":1002}", bean);
        JSONObject order = checkOrder();
        assertEquals("com.game.noads", order.getString("productId"));
        // Before the confirm, noads is not yet listed; afterwards it maps itemId to itemId.
        assertEquals("{}", payment.getAllNonConsumable());

        payment.onConfirmOrderUnConsume(new JSONObject().put("purchaseToken", order.getString("purchaseToken")).toString(), bean);
        assertEquals("success", UnityMessages.last("Shop", "OnOk"));
        assertEquals("{\"noads\":\"noads\"}", payment.getAllNonConsumable());
        // The confirm sends no second CheckOrder report.
        assertEquals(1, UnityMessages.to("MixManager", "CheckOrder").size());
    }

    @Test
    public void subscriptionIsAcknowledgedThenListedWithItsPrice() throws Exception {
        payment.onPayment("{\"itemId\":\"vip\",\"gameOrderId\":1003}", bean);
        JSONObject order = checkOrder();
        assertEquals("com.game.vip", order.getString("productId"));
        assertEquals(2, order.getInt("itemType"));

        // Each subscription's entry is a JSON string, whose purchaseJson and skuDetails are JSON
        // strings again, so each level is parsed separately.
        JSONObject info = new JSONObject(new JSONObject(payment.getAllSubscriptionInfo()).getString("vip"));
        JSONObject purchaseJson = new JSONObject(info.getString("purchaseJson"));
        assertEquals(order.getString("purchaseToken"), purchaseJson.getString("purchaseToken"));
        // The test makes no confirm call, so the acknowledgement comes from the purchase flow
        // itself.
        assertTrue(purchaseJson.getBoolean("acknowledged"));
        JSONObject skuDetails = new JSONObject(info.getString("skuDetails"));
        // Price fields come from the first phase above zero, not from the free week.
        assertEquals("$4.99", skuDetails.getString("price"));
        assertEquals(4990000, skuDetails.getLong("price_amount_micros"));
        assertEquals("USD", skuDetails.getString("price_currency_code"));
        assertEquals("P1M", skuDetails.getString("subscriptionPeriod"));
        assertEquals("P1W", skuDetails.getString("freeTrialPeriod"));
        // iconUrl is never filled from ProductDetails, so the key is absent.
        assertFalse(skuDetails.has("iconUrl"));
    }
}
