/*
 * Serializable callback fired on a menu click; it takes no arguments.
 */
package com.jalnono.eccore.listeners;

import java.io.Serializable;

public interface MenuListener extends Serializable {
    void onMenuClicked();
}
