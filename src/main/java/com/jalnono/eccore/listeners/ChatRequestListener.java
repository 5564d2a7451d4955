/*
 * Serializable callback for a chat request result, with its Context and log id.
 */
package com.jalnono.eccore.listeners;

import android.content.Context;

import java.io.Serializable;

public interface ChatRequestListener extends Serializable{
    void onChatRequestBack(int result, Context context, String logId);
}
