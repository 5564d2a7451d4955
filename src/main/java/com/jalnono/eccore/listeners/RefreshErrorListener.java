/*
 * Serializable refresh callbacks: a refresh with origin flag, activity index and error, a bare
 * error refresh, and a not-a-user case.
 */
package com.jalnono.eccore.listeners;

import android.content.Context;

import java.io.Serializable;

public interface RefreshErrorListener extends Serializable {
    void onRefreshRequest(boolean fromRequest, int activityIndex, Object error);
    void onRefreshErrorRequest();
    void onRefreshRequestIsNotUser(int activationIndex, Context context);
}
