/*
 * Runs the library's Unity-facing entry points in order under Robolectric, as a game would. It
 * builds a plain activity, stores it in UnityPlayer.currentActivity and registers the store
 * products. It then calls the payment, analytics and H5 web view entry points. After each call,
 * call() prints the return value, then every log entry under the "Unity" tag that has not been
 * printed yet. Because the shown counter carries across calls, each message is printed once, under
 * the first call made after it was logged.
 */
package com.garnolia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.ProductDetails;
import com.garnolia.h5.webview.MixWebViewBridge;
import com.garnolia.interaction.CSBean;
import com.garnolia.purchase.GooglePayment;
import com.garnolia.sdk.MixHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Plays Unity's part under Robolectric: makes the activity Unity runs, puts it in
 * UnityPlayer.currentActivity, and calls the library's entry points as a game does, printing each
 * call's return and the messages that reach UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Two shop items: gems of type 0 and vip of type 2. Their googlePlayId values match the
     * product ids registered with PlayStore in run().
     */
    private static final String SHOP_ITEMS = "[{\"itemId\":\"gems\",\"type\":0,\"googlePlayId\":\"com.game.gems\"},"
            + "{\"itemId\":\"vip\",\"type\":2,\"googlePlayId\":\"com.game.vip\"}]";
    /**
     * Index of the first "Unity" log entry not yet printed. For example, if the first call logs
     * two messages, shown ends at 2, and the next call starts printing from the third entry.
     */
    private int shown = 0;

    private void call(String name, Object result) {
        System.out.println(name + " -> " + result);
        List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("Unity");
        // Starts at shown rather than 0, so messages already printed under earlier calls are
        // skipped.
        for (; shown < messages.size(); shown++) {
            System.out.println("    UnitySendMessage " + messages.get(shown).msg);
        }
    }

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume, so it can host added views
        // and start other activities.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The library finds its host through this static field (Tool.GetCurrAvtivity reads it by
        // reflection), so it is set before the first library call.
        UnityPlayer.currentActivity = activity;

        // The store's part of the host: the products that the shop items name. It answers unpaid.
        PlayStore.addInAppProduct("com.game.gems", "Gems", "Gems", "A bag of gems");
        PlayStore.addSubscription("com.game.vip", "VIP", "VIP", "Monthly VIP", "vip-monthly",
                new ProductDetails.PricingPhase("$4.99", 4990000, "USD", "P1M"));

        // Payment calls go first: onInit loads SHOP_ITEMS, then a gems purchase with game order
        // 1001 is made, then the owned non-consumables and subscriptions are listed; answers go to
        // MixManager.OnPaySuccess or OnPayFail.
        GooglePayment payment = GooglePayment.shareInstance();
        CSBean bean = new CSBean("MixManager", "OnPaySuccess", "OnPayFail");
        call("GooglePayment.onInit", payment.onInit(SHOP_ITEMS, bean));
        call("GooglePayment.onPayment", payment.onPayment("{\"itemId\":\"gems\",\"gameOrderId\":1001}", bean));
        call("GooglePayment.getAllNonConsumable", payment.getAllNonConsumable());
        call("GooglePayment.getAllSubscriptionInfo", payment.getAllSubscriptionInfo());

        MixHelper.init(activity, false);
        call("MixHelper.init", "(void)");
        MixHelper.uploadAddToCart(0.99f, "USD", "gems");
        // uploadAddToCart returns nothing, so its effect is shown by the first FirebaseAnalytics
        // log entry; index 1 below belongs to incRevenue, so these two calls must stay in this
        // order.
        call("MixHelper.uploadAddToCart", "(void) " + ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
        MixHelper.incRevenue(0.02f);
        call("MixHelper.incRevenue", "(void) " + ShadowLog.getLogsForTag("FirebaseAnalytics").get(1).msg);
        MixHelper.shareLinkByFacebook("https://example.com/game");
        // getNextStartedActivity takes the intent the share call started; it prints null if none
        // was started.
        call("MixHelper.shareLinkByFacebook", "(void) started " + shadowOf(activity).getNextStartedActivity());

        // Inits the web view with channel "google" and the page url; the listener prints the init
        // result.
        call("MixWebViewBridge.bridgeInitWebView", MixWebViewBridge.bridgeInitWebView("google",
                "{\"url\":\"https://h5.example.com/tasks\"}",
                (success, msg) -> System.out.println("    MixH5WebViewListener " + success + " " + msg)));
        // Opens the half view at x 0, y 100, 320 by 200 pixels; a tap in it prints through the
        // lambda.
        call("MixWebViewBridge.bridgeJumpCustomWebView", MixWebViewBridge.bridgeJumpCustomWebView(
                "{\"posX\":0,\"posY\":100,\"width\":320,\"height\":200}",
                () -> System.out.println("    IWebViewListenter tapped")));
        call("MixWebViewBridge.bridgeCloseCustomWebView", MixWebViewBridge.bridgeCloseCustomWebView());
        // Prints the display's real width in pixels.
        call("MixWebViewBridge.bridgeGetScreenWidthOfReal", MixWebViewBridge.bridgeGetScreenWidthOfReal());
    }
}
