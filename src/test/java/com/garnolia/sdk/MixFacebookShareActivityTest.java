/*
 * Starts MixFacebookShareActivity with a url extra and feeds a result back to the activity it
 * started for result. Each test then checks that the share activity is finishing and which message
 * reached Unity's MixShare object.
 */
package com.garnolia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.widget.ShareDialog;
import com.unity3d.player.UnityMessages;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The share screen's outcome reaches Unity's MixShare object, and the activity finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class MixFacebookShareActivityTest {

    /**
     * Builds the share activity through setup, takes the intent it started for result, and returns
     * resultCode and data to it as that activity's result. Every test passes through this method,
     * so every test also asserts that the share activity finishes.
     */
    private static MixFacebookShareActivity answer(int resultCode, Intent data) {
        Intent start = new Intent().putExtra("url", "https://example.com/game");
        MixFacebookShareActivity share = Robolectric.buildActivity(MixFacebookShareActivity.class, start).setup().get();
        shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivityForResult().intent, resultCode, data);
        assertTrue(share.isFinishing());
        return share;
    }

    @Test
    public void postReachesUnityWithItsId() {
        // RESULT_OK with a post id sends that id as the success payload. Without an id, the
        // payload is the word "success" (next test).
        answer(Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_POST_ID, "post-42"));
        assertEquals("post-42", UnityMessages.last("MixShare", "shareFacebookAsyncSuccess"));
    }

    @Test
    public void postWithoutIdReachesUnityAsSuccess() {
        answer(Activity.RESULT_OK, null);
        assertEquals("success", UnityMessages.last("MixShare", "shareFacebookAsyncSuccess"));
    }

    @Test
    public void cancelAndErrorReachUnityAsFailures() throws Exception {
        // A cancel gives code -1. RESULT_OK that carries EXTRA_ERROR gives -2, so an error extra
        // counts as a failure even when the result code is OK.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(-1, new JSONObject(UnityMessages.last("MixShare", "shareFacebookAsyncFail")).getInt("code"));
        answer(Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_ERROR, "network down"));
        assertEquals(-2, new JSONObject(UnityMessages.last("MixShare", "shareFacebookAsyncFail")).getInt("code"));
    }
}
