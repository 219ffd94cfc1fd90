/*
 * Shows the Facebook share dialog for either a link or an image passed in the launching Intent,
 * then reports the outcome to a Unity object and closes itself. onCreate builds the dialog and
 * registers callbacks on a CallbackManager, and onStart shows the dialog once. onActivityResult
 * hands the returned result to the CallbackManager, which runs one of the callbacks. Each callback
 * ends in callByEnd, which sends the message and finishes the activity.
 */
package com.garnolia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MixFacebookShareActivity extends Activity {
    private static String LOG_TAG = "MixShare";
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private Gson gson = new Gson();
    /**
     * Set on the first onStart, so later onStart calls, such as when the activity returns to the
     * foreground after the dialog, do not show the dialog again.
     */
    private boolean hasShare = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "MixFacebookShareActivity on Create");

        setContentView(R.layout.activity_mix_sdk_facebook_share);

        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(this);

        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Log.i(LOG_TAG, "share facebook success postId:" + result.getPostId());
                        // A null post id is replaced by "success", so the success message always
                        // carries a non-null string and callByEnd does not drop it.
                        callByEnd("shareFacebookAsyncSuccess", result.getPostId() != null ? result.getPostId() : "success");
                    }

                    @Override
                    public void onCancel() {
                        Log.i(LOG_TAG, "login facebook fail onCancel");
                        // Failures are sent as JSON objects with a code and a msg field. Cancel
                        // uses code -1 and errors use -2, which lets the receiver tell them apart.
                        Map<String, Object> data = new HashMap<String, Object>(2);
                        data.put("code", -1);
                        data.put("msg", "facebook share with user cancel");
                        callByEnd("shareFacebookAsyncFail", gson.toJson(data));
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Log.i(LOG_TAG, "login facebook fail onError:" + e.toString());
                        Map<String, Object> data = new HashMap<String, Object>(2);
                        data.put("code", -2);
                        data.put("msg", "login facebook fail onError");
                        callByEnd("shareFacebookAsyncFail", gson.toJson(data));
                    }
                }
        );
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(LOG_TAG, "MixSDKFacebookShareActivity on start");

        if (hasShare) {
            Log.i("MixUPFacebook", "hasShare is true");
            return;
        } else {
            hasShare = true;
        }

        // The url extra takes precedence; the image extra is read only when no url was passed.
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            Log.i("MixUPFacebook", "ready to share url " + url);

            // The dialog is shown only when ShareDialog reports that it can present link content.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url))
                        .build();
                shareDialog.show(linkContent);
            }
        }else {
            byte[] data = getIntent().getByteArrayExtra("image");
            if (data != null) {
                Log.i("MixUPFacebook", "ready to share image");

                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    // The extra holds encoded image bytes, which are decoded here into a Bitmap
                    // for the photo content.
                    Bitmap img = BitmapFactory.decodeByteArray(data, 0, data.length);

                    SharePhoto photo = new SharePhoto.Builder()
                            .setBitmap(img)
                            .build();
                    SharePhotoContent content = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .build();
                    shareDialog.show(content);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("MixUPFacebook", "get facebook return");
        // Without this forwarding, the callbacks registered in onCreate would never run for the
        // dialog's result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Calls UnityPlayer.UnitySendMessage by reflection with "MixShare" as the game object, msg as
     * the method name and result as its argument, so no compile-time Unity dependency is needed.
     * If either argument is null, it returns at once without finishing the activity.
     */
    private void callByEnd(String msg, String result) {
        if(msg == null || result == null) return;

        try {
            Class<?> classType = Class.forName("com.unity3d.player.UnityPlayer");

            String methodName = "UnitySendMessage";
            Method method = classType.getMethod(methodName, String.class, String.class, String.class);
            method.setAccessible(true);
            method.invoke(null,
                    new Object[] {
                            "MixShare",
                            msg,
                            result
                    }
            );
        } catch (Exception e) {
            Log.e(LOG_TAG, "callback error:", e);
        } finally {
            // Runs even when the Unity class or method cannot be found and the exception is only
            // logged, so the activity closes after each callback that reaches the try block.
            this.finish();
        }
    }
}
