/*
 * Static entry points for a Unity host: each logs its arguments and passes the work to
 * MixH5WebView or ScreenSize. The string-returning methods always return "success", because
 * exceptions are caught and only logged, so callers cannot tell success from failure. The
 * singleton's constructor reads Unity's current activity once by reflection. bridgeInitWebView and
 * the screen-size methods then use that stored activity, so it must already be set when this class
 * is first initialized.
 */
package com.garnolia.h5.webview;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class MixWebViewBridge {

    /**
     * Resolves to "H5WebSDK-Bridge".
     */
    public static final String  TAG      = String.format("%s-Bridge", "H5WebSDK");
    /**
     * Stays null if the lookup throws or the field holds no Activity. The shown code assigns it
     * only in the constructor, so a failed lookup is never retried.
     */
    public              Activity activity = null;
    private MixWebViewBridge() {
            // Catches everything, including ClassNotFoundException when no Unity player is on the
            // classpath, so class initialization cannot fail here.
            try {
                // Unity exposes the running activity as a static field on UnityPlayer
                Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
                Field field = clazz.getField("currentActivity");
                field.setAccessible(true);

                // Passing null reads the static field.
                Object obj = field.get(null);
                // Also covers a null field value, which goes to the error branch.
                if (obj instanceof Activity) {
                    Log.i(TAG, String.format("currentActivity name: %s;", obj.getClass().getName()));
                    this.activity = (Activity)obj;
                }
                else {
                    Log.e(TAG, "can not find currentActivity ");
                }
            }
            catch (Exception e) {
                Log.e(TAG, "can not find currentActivity ", e);
            }
    }

    /**
     * Initializing this field loads InstanceHolder while MixWebViewBridge itself is initialized.
     * The reflective lookup therefore runs on first use of any member of this class, not lazily at
     * shareInstance(), and both give the same object.
     */
    public static MixWebViewBridge instance = InstanceHolder.INSTANCE;
    private static class InstanceHolder {
        static final MixWebViewBridge INSTANCE = new MixWebViewBridge();
    }
    public static MixWebViewBridge shareInstance() {
        return InstanceHolder.INSTANCE;
    }



    public static String bridgeInitWebView(String channel, String jsParam, final MixH5WebViewListener listener){
        String json_result="success";
        try{
            Log.i(TAG, String.format("bridgeInitWebView ----- network: %s; json: %s;", channel, jsParam));

            // The raw JSON config is handed over before init receives the stored activity, which
            // may be null.
            MixH5WebView.setInitConfig(jsParam);
            MixH5WebView.init(MixWebViewBridge.shareInstance().activity,channel,listener);
        }catch(Exception e){
            Log.e(TAG, String.format("init webView error: %s;", e.getMessage()));
        }

        return json_result;
    }

    /**
     * Returns "success" with no other effect; neither argument is read.
     */
    public static String bridgeProloadWebView(String jsParam, IWebViewListenter listener){
        String json_result="success";

        return json_result;
    }


    /**
     * Only money and listener reach openTaskWebView, while channel and controlType are just
     * logged. For example, money 1.5 logs "amount: 1.500000".
     */
    public static String bridgeJumpWebView(String channel,int controlType, double money,IWebViewListenter listener) {
        String json_result="success";
        try{
            Log.i(TAG, String.format("bridgeJumpWebView ----- url: %s; seconds: %d; amount: %f;", channel,controlType, money));

            MixH5WebView.openTaskWebView(money,listener);
        }catch(Exception e){
            Log.e(TAG, String.format("open task webView error: %s;", e.getMessage()));
        }

        return json_result;
    }

    //param  json
    public static String bridgeJumpCustomWebView(String jsParam, IWebViewListenter listener) {
        String json_result="success";
        // Missing keys keep 0. For {"posX":10,"width":300} the call becomes
        // openHalfWebView(10,0,300,0,listener). The parsed url is not passed on.
        int posX=0,posY=0,width=0,height=0;
        String url="";
        try{
            Log.i(TAG, String.format("bridgeJumpCustomWebView ----- jsonParams: %s;", jsParam));

            // Malformed JSON or a non-integer value throws JSONException, which is caught, so no
            // half view opens.
            JSONObject jsonObject = new JSONObject(jsParam);
            if(jsonObject.has("url")){
                url= jsonObject.getString("url");
            }
            if(jsonObject.has("posX")){
                posX=jsonObject.getInt("posX");
            }
            if(jsonObject.has("posY")){
                posY=jsonObject.getInt("posY");
            }
            if(jsonObject.has("width")){
                width=jsonObject.getInt("width");
            }
            if(jsonObject.has("height")){
                height=jsonObject.getInt("height");
            }

            MixH5WebView.openHalfWebView(posX,posY,width,height,listener);
        }catch(Exception e){
            Log.e(TAG, String.format("jump custom webView error: %s;", e.getMessage()));
        }

        return json_result;
    }


    //param  json
    public static String bridgeRenderLayerWebView(String jsParam) {
        String json_result="success";
        try{
            Log.i(TAG, String.format("bridgeRenderLayerWebView ----- jsonParams: %s;", jsParam));

            // jsParam is only logged; the refresh takes no input.
            MixH5WebView.refresh_web_show_more();
        }catch(Exception e){
            Log.e(TAG, String.format("render layer webView error: %s;", e.getMessage()));
        }

        return json_result;
    }

    /**
     * Returns "success" without reading either argument.
     */
    public static String bridgeObtainLayerWebView(float dummy,float controlType) {
        String json_result="success";

        return json_result;
    }




    public static String bridgeCloseCustomWebView() {
        String json_result="success";
        try{
            Log.i(TAG, String.format("bridgeCloseCustomWebView ----- "));

            MixH5WebView.closeHalfWebView();
        }catch(Exception e){
            Log.e(TAG, String.format("close custom webView error: %s;", e.getMessage()));
        }

        return json_result;
    }

    //获取设备硬件分辨率
    public static int bridgeGetScreenWidthOfReal(){
        // Returns -1 when the lookup throws, for example when the stored activity is null, so
        // callers must treat -1 as failure.
        try{
            Log.i(TAG, String.format("bridgeGetScreenWidthOfReal ----- "));
            return ScreenSize.getRealWidth(instance.activity);
        }
        catch (Exception ex){
            Log.e(TAG,String.format("bridge get screen width real failed"),ex);
        }
        return -1;
    }


    public static int bridgeGetScreenHeightOfReal(){
        try{
            Log.i(TAG, String.format("bridgeGetScreenHeightOfReal ----- "));
            // Same pattern as the width method, with -1 on any exception.
            return ScreenSize.getRealHeight(instance.activity);
        }
        catch (Exception ex){
            Log.e(TAG,String.format("bridge get screen height real failed"),ex);
        }
        return -1;
    }

}
