/*
 * Stand-in for the Facebook SDK, which comes only as an AAR with its own manifest, resources and
 * servers: the members this library calls.
 */
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
