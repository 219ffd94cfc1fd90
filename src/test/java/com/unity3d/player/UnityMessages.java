/*
 * Reads back the messages logged under the "Unity" ShadowLog tag, each in the form "object.method
 * payload". to returns the payloads for one object and method in log order, and last returns the
 * newest one, or null when there is none.
 */
package com.unity3d.player;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * What reached the Unity stand-in in this test: the messages sent to one game object's method.
 */
public final class UnityMessages {
    private UnityMessages() {
    }

    public static List<String> to(String gameObject, String method) {
        // The trailing space makes "Shop.OnOk" match only that method, not a longer method name
        // that begins the same way.
        String prefix = gameObject + "." + method + " ";
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg.substring(prefix.length()));
            }
        }
        return messages;
    }

    public static String last(String gameObject, String method) {
        List<String> messages = to(gameObject, method);
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
