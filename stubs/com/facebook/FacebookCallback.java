/*
 * Stand-in for the Facebook SDK, which comes only as an AAR with its own manifest, resources and
 * servers: the members this library calls.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
