package com.lib.trans.event;

/**
 * A work held in WorkRegistry, cancelled by its event's id.
 */
public interface BaseEventWork {
	EventParams getEventParams();

	void setCancelled();
}
