/*
 * Checks MixHelper's Facebook sharing and its analytics uploads inside Robolectric. Event uploads
 * are read from the ShadowLog tags AppEventsLogger and FirebaseAnalytics, and sharing is read from
 * the intents that activities start. Every test except the first calls init on a fresh activity.
 * Because MixHelper's static state outlives a single test, the test that needs no init must run
 * first, which the name order ensures.
 */
package com.garnolia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.share.widget.ShareDialog;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * MixHelper keeps its state in static fields, so the test before init runs first (name order).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MixHelperTest {

    /**
     * A resumed activity with MixHelper initialised on it, passing true. Each test makes its own
     * activity, so the shared-preferences checks read that test's activity.
     */
    private static Activity initedActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MixHelper.init(activity, true);
        return activity;
    }

    /**
     * The newest message logged under the tag, or null when nothing was logged under it.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        return items.isEmpty() ? null : items.get(items.size() - 1).msg;
    }

    @Test
    public void a_shareBeforeInitDoesNothing() {
        // With no init yet, neither share call may write anything under the MixHelper tag.
        MixHelper.shareLinkByFacebook("https://example.com/game");
        MixHelper.sharePhotoByFacebook(new byte[]{1});
        assertTrue(ShadowLog.getLogsForTag("MixHelper").isEmpty());
    }

    /**
     * The last log under the tag must start with the event name followed by a space, then contain
     * every given part. A failure prints the whole log line.
     */
    private static void assertLastLogHas(String tag, String event, String... parts) {
        String log = lastLog(tag);
        assertTrue(log, log.startsWith(event + " "));
        for (String part : parts) {
            assertTrue(log, log.contains(part));
        }
    }

    @Test
    public void uploadsReachBothLoggers() {
        initedActivity();
        MixHelper.uploadAddToCart(1.5f, "USD", "gems");
        assertLastLogHas("AppEventsLogger", "fb_mobile_add_to_cart", "valueToSum=1.5", "fb_currency=USD", "fb_content_id=gems");
        assertLastLogHas("FirebaseAnalytics", "add_to_cart", "value=1.5", "currency=USD", "items=[Bundle[{item_name=gems}]]");

        MixHelper.uploadInitCheckout(2.5f, "EUR", "coins");
        assertLastLogHas("AppEventsLogger", "fb_mobile_initiated_checkout", "valueToSum=2.5", "fb_currency=EUR", "fb_content_id=coins");
        assertLastLogHas("FirebaseAnalytics", "begin_checkout", "value=2.5", "currency=EUR", "items=[Bundle[{item_name=coins}]]");

        MixHelper.uploadPurchase(2f, "JPY", "vip");
        // The trailing space in "valueToSum=2 " pins Facebook's value as printed 2 with nothing
        // after it. Firebase's value for the same 2f prints as 2.0.
        assertLastLogHas("AppEventsLogger", "fb_mobile_purchase", "valueToSum=2 ", "currency=JPY", "fb_num_items=1", "fb_content_id=vip");
        assertLastLogHas("FirebaseAnalytics", "purchase", "value=2.0", "currency=JPY", "items=[Bundle[{item_name=vip}]]");
    }

    @Test
    public void uploadPurchaseWithUnknownCurrencyThrowsBeforeFirebase() {
        initedActivity();
        try {
            // "GEMS" is not an ISO 4217 currency code, so the call throws
            // IllegalArgumentException. The null Firebase log shows that nothing reached
            // FirebaseAnalytics in this test before the throw.
            MixHelper.uploadPurchase(2f, "GEMS", "vip");
            fail("no ISO 4217 code");
        } catch (IllegalArgumentException expected) {
            assertNull(lastLog("FirebaseAnalytics"));
        }
    }

    @Test
    public void incRevenueSendsOnceTheTotalReachesOneCent() {
        // incRevenue keeps a running total in the mix_firebase preferences under mix_loop_total.
        // Adding 0.004 and 0.003 gives 0.007, which is below a cent, so nothing is sent and 0.007
        // is stored.
        Activity activity = initedActivity();
        MixHelper.incRevenue(0.004f);
        MixHelper.incRevenue(0.003f);
        assertNull(lastLog("FirebaseAnalytics"));
        assertEquals(0.007f, activity.getSharedPreferences("mix_firebase", Context.MODE_PRIVATE).getFloat("mix_loop_total", -1), 1e-6);

        // 0.007 + 0.004 = 0.011, which reaches a cent. The float total is sent, printed as
        // 0.01099999…, and the stored total goes back to 0.
        MixHelper.incRevenue(0.004f);
        assertLastLogHas("FirebaseAnalytics", "Total_Ads_Revenue_001", "value=0.01099999", "currency=USD");
        assertEquals(0f, activity.getSharedPreferences("mix_firebase", Context.MODE_PRIVATE).getFloat("mix_loop_total", -1), 0);

        // With the total at 0, a single 0.01 reaches the cent by itself and is sent as
        // 0.00999999…, the float 0.01 printed as a double.
        MixHelper.incRevenue(0.01f);
        assertLastLogHas("FirebaseAnalytics", "Total_Ads_Revenue_001", "value=0.00999999", "currency=USD");
    }

    @Test
    public void shareLinkStartsTheShareActivityWhichShowsTheDialogOnce() {
        Activity activity = initedActivity();
        MixHelper.shareLinkByFacebook("https://example.com/game");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MixFacebookShareActivity.class.getName(), started.getComponent().getClassName());

        // Running stop, restart, start and resume after setup checks that coming back to the
        // foreground does not show the share dialog a second time.
        MixFacebookShareActivity share = Robolectric.buildActivity(MixFacebookShareActivity.class, started).setup().pause().stop().restart().start().resume().get();
        int dialogs = 0;
        // Drains every intent started for result and counts only the ACTION_SEND ones as dialogs.
        // Each of those must carry the shared link as EXTRA_TEXT.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(share).getNextStartedActivityForResult()) != null; ) {
            if (Intent.ACTION_SEND.equals(next.intent.getAction())) {
                dialogs++;
                assertEquals("https://example.com/game", next.intent.getStringExtra(Intent.EXTRA_TEXT));
            }
        }
        assertEquals(1, dialogs);
    }

    @Test
    public void sharePhotoShowsTheDialogWithThePhoto() {
        Activity activity = initedActivity();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a 4×3 PNG. The width of 4 checked below shows that the bytes were decoded into
        // the Bitmap handed to the dialog.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        MixHelper.sharePhotoByFacebook(png.toByteArray());

        Intent started = shadowOf(activity).getNextStartedActivity();
        MixFacebookShareActivity share = Robolectric.buildActivity(MixFacebookShareActivity.class, started).setup().get();
        Bitmap photo = shadowOf(share).getNextStartedActivityForResult().intent.getParcelableExtra(ShareDialog.EXTRA_PHOTO);
        assertNotNull(photo);
        assertEquals(4, photo.getWidth());
    }
}
