/*
 * Request result callback: an untyped result with a request code, or an error string.
 */
package com.jalnono.eccore.listeners;

public interface ResponseListener {
    void onResponse(Object object, int requestCode);
    void onError(String error);
}
