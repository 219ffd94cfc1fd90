/*
 * Tests the H5 web view bridge under Robolectric on a 360 by 640 dp xhdpi screen. Each test gets a
 * fresh host activity and inits the bridge with one page url. It then opens the half view or the
 * full-screen task page and checks layout, loaded urls, taps reaching the listener, and which
 * activities start. Taps are simulated by handing a WebResourceRequest straight to the view's
 * WebViewClient, where hasGesture decides whether it counts as a tap.
 * HalfScreenController.instance and FyberFullActivity.sharedWebView are static, so their values
 * can outlive a test.
 */
package com.garnolia.h5.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.fyber.inneractive.sdk.uni.FyberFullActivity;
import com.fyber.inneractive.sdk.uni.HalfScreenController;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * xhdpi is 2 pixels per dp, so the display is 720 by 1280 pixels, as
 * screenSizeIsTheDisplaysInPixels checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MixWebViewBridgeTest {
    private static final String PAGE = "https://h5.example.com/tasks";
    /**
     * Each init result is recorded as "<success> <msg>", in the order the bridge reported them.
     */
    private final List<String> initResults = new ArrayList<>();
    /**
     * Gets one "tap" per listener call, so the list size counts taps.
     */
    private final List<String> taps = new ArrayList<>();
    private final IWebViewListenter tapListener = () -> taps.add("tap");
    private final MixH5WebViewListener initListener = (success, msg) -> initResults.add(success + " " + msg);
    private Activity activity;

    @Before
    public void startUnityActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // the bridge reads UnityPlayer's activity once per process; later tests hand it their own
        assertNotNull(MixWebViewBridge.shareInstance().activity);
        MixWebViewBridge.shareInstance().activity = activity;
        // Also leaves "true success" as the first init result for every test.
        assertEquals("success", MixWebViewBridge.bridgeInitWebView("google", "{\"url\":\"" + PAGE + "\"}", initListener));
    }

    private WebView openHalfView() {
        MixWebViewBridge.bridgeJumpCustomWebView("{\"posX\":10,\"posY\":20,\"width\":300,\"height\":200}", tapListener);
        // Robolectric runs the test on the main thread, where runOnUiThread runs at once, so the
        // new view is already registered when this returns.
        return HalfScreenController.instance.webView;
    }

    /**
     * A navigation in the page, as the WebView hands it to its client.
     */
    private static boolean navigate(WebView webView, String url, boolean gesture) {
        // A main-frame GET with no redirect and no headers; only the url and the gesture flag
        // change between calls.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return gesture; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // Calls the client directly; true means the client handled the load itself.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request);
    }

    @Test
    public void initSucceedsWithAUrlAndFailsWithout() {
        MixWebViewBridge.bridgeInitWebView("google", "{}", initListener);
        // The first entry comes from @Before; "{}" has no url, so the second init fails.
        assertEquals(List.of("true success", "false can not find url in init config"), initResults);
    }

    @Test
    public void jumpCustomShowsThePageInItsRectangle() {
        WebView webView = openHalfView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(300, params.width);
        assertEquals(200, params.height);
        assertSame(activity.findViewById(android.R.id.content), webView.getParent());
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        // 10 + 300 = 310 and 20 + 200 = 220.
        assertEquals(310, HalfScreenController.instance.bounds.right);
        assertEquals(220, HalfScreenController.instance.bounds.bottom);
    }

    @Test
    public void tapInTheHalfViewGoesFullScreenAndTellsTheListener() {
        WebView webView = openHalfView();

        // Without a gesture, the client loads the url in the same view, tells no listener and
        // starts nothing.
        assertTrue(navigate(webView, "https://h5.example.com/more", false));
        assertEquals("https://h5.example.com/more", shadowOf(webView).getLastLoadedUrl());
        assertTrue(taps.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With a gesture, the listener is told once, the view leaves the activity, becomes
        // sharedWebView, and FyberFullActivity is started.
        assertTrue(navigate(webView, "https://h5.example.com/task/1", true));
        assertEquals(List.of("tap"), taps);
        assertNull(webView.getParent());
        assertSame(webView, FyberFullActivity.sharedWebView);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FyberFullActivity.class.getName(), started.getComponent().getClassName());
        // Building the started activity shows that it took that same view as its only content.
        FyberFullActivity full = Robolectric.buildActivity(FyberFullActivity.class, started).setup().get();
        assertSame(webView, ((android.view.ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void aLaterTapLoadsInTheSameFullScreen() {
        WebView webView = openHalfView();
        navigate(webView, PAGE + "/1", true);
        Intent started = shadowOf(activity).getNextStartedActivity();
        FyberFullActivity full = Robolectric.buildActivity(FyberFullActivity.class, started).setup().get();

        // A second tap loads in the view already full screen and starts no new activity, because
        // the controller's activity was cleared after the first tap.
        assertTrue(navigate(webView, PAGE + "/2", true));
        assertEquals(List.of("tap", "tap"), taps);
        assertEquals(PAGE + "/2", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertSame(full.findViewById(android.R.id.content), webView.getParent());

        // Reload and close still act on the view while it sits in the full-screen activity;
        // closing removes it from there.
        MixWebViewBridge.bridgeRenderLayerWebView("{}");
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        MixWebViewBridge.bridgeCloseCustomWebView();
        assertNull(webView.getParent());
    }

    @Test
    public void turningThePhoneKeepsTheFullScreenPage() {
        // Money 2.5 and channel "google" go into the task page url.
        MixWebViewBridge.bridgeJumpWebView("google", 30, 2.5, tapListener);
        ActivityController<FyberFullActivity> full =
                Robolectric.buildActivity(FyberFullActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // The landscape change must leave the shared view as the full-screen activity's content,
        // whether the activity handles the change or is rebuilt.
        RuntimeEnvironment.setQualifiers("+land");
        full.configurationChange();
        assertSame(FyberFullActivity.sharedWebView,
                ((android.view.ViewGroup) full.get().findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void aRecreatedFullScreenShowsThePageOrGoesBackToTheGame() {
        MixWebViewBridge.bridgeJumpWebView("google", 30, 2.5, tapListener);
        Intent started = shadowOf(activity).getNextStartedActivity();
        ActivityController<FyberFullActivity> full = Robolectric.buildActivity(FyberFullActivity.class, started).setup();
        // onCreate detaches the view from the old instance's content before setting it on the new
        // one.
        full.recreate();
        assertSame(FyberFullActivity.sharedWebView,
                ((android.view.ViewGroup) full.get().findViewById(android.R.id.content)).getChildAt(0));

        // With no page and a saved-state bundle, as after the process was gone, onCreate finishes
        // at once.
        FyberFullActivity.sharedWebView = null;
        assertTrue(Robolectric.buildActivity(FyberFullActivity.class, started).setup(new android.os.Bundle()).get().isFinishing());
    }

    @Test
    public void renderReloadsAndCloseRemovesTheHalfView() {
        WebView webView = openHalfView();
        MixWebViewBridge.bridgeRenderLayerWebView("{}");
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        MixWebViewBridge.bridgeCloseCustomWebView();
        assertNull(webView.getParent());
        // Closing also clears the controller, so later taps find no view.
        assertNull(HalfScreenController.instance.webView);
    }

    @Test
    public void jumpWebViewOpensTheTaskPageFullScreen() {
        MixWebViewBridge.bridgeJumpWebView("google", 30, 2.5, tapListener);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FyberFullActivity.class.getName(), started.getComponent().getClassName());
        Uri page = Uri.parse(shadowOf(FyberFullActivity.sharedWebView).getLastLoadedUrl());
        assertEquals("google", page.getQueryParameter("channel"));
        // String.valueOf(2.5) gives "2.5".
        assertEquals("2.5", page.getQueryParameter("money"));

        // The task page tells the listener that openTaskWebView stored on the controller.
        navigate(FyberFullActivity.sharedWebView, PAGE + "/1", true);
        assertEquals(List.of("tap"), taps);
    }

    @Test
    public void aTapInTheTaskPageLeavesTheHalfViewInPlace() {
        WebView half = openHalfView();
        MixWebViewBridge.bridgeJumpWebView("google", 30, 2.5, tapListener);
        Robolectric.buildActivity(FyberFullActivity.class, shadowOf(activity).getNextStartedActivity()).setup();

        // A task-page tap starts no further activity and leaves the half view attached to the
        // game's activity.
        assertTrue(navigate(FyberFullActivity.sharedWebView, PAGE + "/1", true));
        assertEquals(List.of("tap"), taps);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertSame(activity.findViewById(android.R.id.content), half.getParent());
    }

    @Test
    public void screenSizeIsTheDisplaysInPixels() {
        assertEquals(720, MixWebViewBridge.bridgeGetScreenWidthOfReal());
        assertEquals(1280, MixWebViewBridge.bridgeGetScreenHeightOfReal());
    }
}
