/*
 * Delivers strings to Unity game objects. Call() sends a map as JSON to a named method; Succ() and
 * Fail() take the method from a CSBean. Every path goes through send(), which finds
 * UnityPlayer.UnitySendMessage by reflection on each call.
 */
package com.garnolia.interaction;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends messages to Unity through UnityPlayer.UnitySendMessage, looked up at runtime.
 */
public class Interaction {

    /**
     * Sends params as one JSON object to gameObject's method.
     */
    public static void Call(String gameObject, String method, Map<String, Object> params) {
        send(gameObject, method, new JSONObject(params).toString());
    }

    public static void Succ(CSBean bean, String msg) {
        send(bean.gameObject, bean.successMethod, msg);
    }

    /**
     * Sends {"code":code,"msg":msg} to the bean's success method.
     */
    public static void Succ(CSBean bean, String msg, int code) {
        // For example, Succ(bean, "internal error", -5225) sends {"code":-5225,"msg":"internal
        // error"}; the key order is whatever JSONObject produces.
        Map<String, Object> data = new HashMap<>(2);
        data.put("code", code);
        data.put("msg", msg);
        Succ(bean, new JSONObject(data).toString());
    }

    public static void Fail(CSBean bean, String msg) {
        send(bean.gameObject, bean.failMethod, msg);
    }

    private static void send(String gameObject, String method, String message) {
        // Found by reflection, so this code needs no compile-time reference to Unity. Any failure,
        // such as a missing class or an exception thrown during invoke, is logged under Tool.TAG
        // and swallowed, so callers never see it.
        try {
            Class<?> classType = Class.forName("com.unity3d.player.UnityPlayer");
            Method sendMessage = classType.getMethod("UnitySendMessage", String.class, String.class, String.class);
            sendMessage.invoke(null, gameObject, method, message);
        } catch (Exception e) {
            Log.e(Tool.TAG, "UnitySendMessage error:", e);
        }
    }
}
