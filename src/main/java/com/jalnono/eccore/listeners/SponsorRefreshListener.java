/*
 * Serializable refresh callback, overloaded by argument: one for a sponsor category, one for a
 * stream.
 */
package com.jalnono.eccore.listeners;

import com.jalnono.eccore.model.SponsorCategory;
import com.jalnono.eccore.model.Stream;

import java.io.Serializable;

public interface SponsorRefreshListener extends Serializable{
	void onRefreshRequest(SponsorCategory category);
	void onRefreshRequest(Stream stream);
}
