/*
 * Empty interface that only adds Serializable to whatever implements it.
 */
package com.jalnono.eccore.listeners;

import java.io.Serializable;

public interface SerializableMarker extends Serializable {
}
