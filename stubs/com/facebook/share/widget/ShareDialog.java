/*
 * Stand-in for the Facebook SDK, which comes only as an AAR with its own manifest, resources and
 * servers: the members this library calls.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

/**
 * Starts the share screen for a result. The screen answers RESULT_OK with an optional post id
 * (EXTRA_POST_ID) for a post, an error text (EXTRA_ERROR) for an error, and anything else for a
 * cancel.
 */
public final class ShareDialog {
    public static final int REQUEST_CODE = 0xface;
    public static final String EXTRA_POST_ID = "com.facebook.share.POST_ID";
    public static final String EXTRA_ERROR = "com.facebook.share.ERROR";
    public static final String EXTRA_PHOTO = "com.facebook.share.PHOTO";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra(EXTRA_POST_ID)));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void show(Object content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (content instanceof ShareLinkContent) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, ((ShareLinkContent) content).getContentUrl().toString());
        } else if (content instanceof SharePhotoContent) {
            intent.setType("image/*");
            intent.putExtra(EXTRA_PHOTO, ((SharePhotoContent) content).getPhotos().get(0).getBitmap());
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
