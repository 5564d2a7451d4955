/*
 * Like ResponseListener, except that onResponse also carries an extra data string.
 */
package com.jalnono.eccore.listeners;

public interface ExtendedResponseListener {
    void onResponse(Object object, int requestCode, String extraData);
    void onError(String error);
}
