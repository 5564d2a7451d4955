/*
 * Serializable two-outcome callback for a check: one method for success, one for failure.
 */
package com.jalnono.eccore.listeners;

import java.io.Serializable;

public interface CheckListener extends Serializable{
    void onCheckOK();
    void onCheckFail();
}
