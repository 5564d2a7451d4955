/*
 * Serializable no-argument refresh callback; AttendeeNotesDialog calls it after cancel and save.
 */
package com.jalnono.eccore.listeners;

import java.io.Serializable;

public interface RefreshListener extends Serializable {
    void onRefreshRequest();
}
