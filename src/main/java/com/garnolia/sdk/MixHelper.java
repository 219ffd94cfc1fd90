/*
 * Static helper that sends purchase-funnel events to both Facebook App Events and Firebase
 * Analytics. It also adds up ad revenue in SharedPreferences until the total reaches a threshold,
 * and starts MixFacebookShareActivity to share a link or photo. init must run first: it stores the
 * activity, the Facebook logger, the preferences and the Firebase instance in static fields that
 * the other methods read. Of those methods, only the two share entry points check for a missing
 * field.
 */
package com.garnolia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.utils.Logger;

import java.math.BigDecimal;
import java.util.Currency;

public class MixHelper {
    private static String LOG_TAG = "MixHelper";
    private static AppEventsLogger logger;
    private static Activity act;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static String total001 = "Total_Ads_Revenue_001";
    static String LOOP_TOTAL_REVENUE = "mix_loop_total";
    static String FILENAME = "mix_firebase";
    private static SharedPreferences sp;

    /**
     * Any exception during setup is logged and swallowed, so fields assigned after the failing
     * step keep their earlier values.
     */
    public static void init(final Activity activity, final boolean debug) {
        Log.i("MixHelper", "ready to init the MixHelper" + debug);

        try {
            // Debug mode turns on Facebook SDK debug output and logging of app events.
            if (debug) {
                FacebookSdk.setIsDebugEnabled(true);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            }

            act = activity;
            MixHelper.logger = AppEventsLogger.newLogger(activity);

            sp = activity.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        }catch (Exception e) {
            Log.e("MixHelper", "MixHelper init error", e);
        }
    }

    /**
     * Logs the same add-to-cart event to both services. Facebook gets the price as the event
     * value, plus content type, id and currency params. Firebase gets the currency, the value and
     * a one-item ITEMS array holding the item name.
     */
    public static void uploadAddToCart(final float priceNum, final String currency, final String itemName) {
        Bundle fbParams = new Bundle();
        fbParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
        fbParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, itemName);
        fbParams.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, priceNum, fbParams);

        Bundle firebaseParams = new Bundle();
        firebaseParams.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        firebaseParams.putDouble(FirebaseAnalytics.Param.VALUE, priceNum);
        Bundle firebaseItem = new Bundle();
        firebaseItem.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        firebaseParams.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Bundle[]{
                firebaseItem,
        });
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, firebaseParams);
    }

    /**
     * Follows the same two-service pattern as uploadAddToCart, using the initiated-checkout and
     * begin-checkout events.
     */
    public static void uploadInitCheckout(final float priceNum, final String currency, final String itemName) {
        Bundle fbParams = new Bundle();
        fbParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
        fbParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, itemName);
        fbParams.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, priceNum, fbParams);

        Bundle firebaseParams = new Bundle();
        firebaseParams.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        firebaseParams.putDouble(FirebaseAnalytics.Param.VALUE, priceNum);
        Bundle firebaseItem = new Bundle();
        firebaseItem.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        firebaseParams.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Bundle[]{
            firebaseItem,
        });
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, firebaseParams);
    }

    /**
     * Facebook records this through logPurchase, which takes a java.util.Currency.
     * Currency.getInstance throws IllegalArgumentException for a code that is not a valid ISO 4217
     * code, and in that case the Firebase event is not sent either.
     */
    public static void uploadPurchase(final float priceNum, final String currency, final String itemName) {
        Bundle fbParams = new Bundle();
        fbParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
        fbParams.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, "1");
        fbParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, itemName);
        fbParams.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        logger.logPurchase(new BigDecimal(priceNum), Currency.getInstance(currency), fbParams);

        Bundle firebaseParams = new Bundle();
        firebaseParams.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        firebaseParams.putDouble(FirebaseAnalytics.Param.VALUE, priceNum);
        Bundle firebaseItem = new Bundle();
        firebaseItem.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        firebaseParams.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Bundle[]{
                firebaseItem,
        });
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, firebaseParams);
    }

    /**
     * Adds num to the running total stored under LOOP_TOTAL_REVENUE. Once the sum reaches 0.01, it
     * sends the sum as one event and resets the stored total to 0. For example, a stored 0.004
     * plus 0.007 gives 0.011, which is sent, and 0 is saved; a stored 0.003 plus 0.004 gives
     * 0.007, which is only saved.
     */
    public static void incRevenue(float num) {
        float totalNum = sp.getFloat(LOOP_TOTAL_REVENUE, 0) + num;

        if(totalNum >= 0.01f) {
            sendROASEvent(totalNum);
            totalNum = 0;
        }
        Log.i(LOG_TAG, "inc revenue save " + totalNum);
        SharedPreferences.Editor spe = sp.edit();
        spe.putFloat(LOOP_TOTAL_REVENUE, totalNum);
        // commit writes synchronously, so the new total is stored before the method returns.
        spe.commit();
    }

    /**
     * Reports the amount under the custom event name held in total001, always in USD.
     */
    static void sendROASEvent(float num) {
        Bundle firebaseParams = new Bundle();
        firebaseParams.putDouble(FirebaseAnalytics.Param.VALUE, num);
        firebaseParams.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        Log.i(LOG_TAG, "send " + total001 + " " +num);
        mFirebaseAnalytics.logEvent(total001, firebaseParams);
    }

    private static void share(Intent i) {
        try {
            Log.i(LOG_TAG, "ready to share with facebook");
            MixHelper.safedkStartActivity(act, i);
        }catch (Exception e) {
            Log.e(LOG_TAG, "open facebook share catch unknow exception", e);
        }
    }

    public static void shareLinkByFacebook(String url) {
        // Does nothing until init has stored an activity.
        if(act == null) return;

        Intent i = new Intent(act, MixFacebookShareActivity.class);
        i.putExtra("url", url);
        share(i);
    }

    public static void sharePhotoByFacebook(byte[] data) {
        if(act == null) return;

        Intent i = new Intent(act, MixFacebookShareActivity.class);
        i.putExtra("image", data);
        share(i);
    }

    /**
     * Logs a debug line through the SafeDK Logger, then starts the activity if the intent is
     * non-null; a null intent is ignored.
     */
    public static void safedkStartActivity(Activity activity, Intent intent){Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");if(intent == null){return;}activity.startActivity(intent);}
}
