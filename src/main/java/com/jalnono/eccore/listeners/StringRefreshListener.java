/*
 * Serializable refresh callback that carries a single string word.
 */
package com.jalnono.eccore.listeners;

import java.io.Serializable;

public interface StringRefreshListener extends Serializable {
    void onRefreshRequest(String word);
}
