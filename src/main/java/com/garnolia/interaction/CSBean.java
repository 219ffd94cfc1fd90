package com.garnolia.interaction;

/**
 * Where the answer to a Unity call goes: the game object, and its methods for success and failure.
 */
public class CSBean {
    public final String gameObject;
    public final String successMethod;
    public final String failMethod;

    public CSBean(String gameObject, String successMethod, String failMethod) {
        this.gameObject = gameObject;
        this.successMethod = successMethod;
        this.failMethod = failMethod;
    }
}
