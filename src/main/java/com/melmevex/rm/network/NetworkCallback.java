/*
 * A base class with two empty callbacks, so a subclass overrides only the outcome it handles.
 */
package com.melmevex.rm.network;

public class NetworkCallback {
    public void callbackError(String message) {}
    public void callbackSuccess(String response) {}
}
