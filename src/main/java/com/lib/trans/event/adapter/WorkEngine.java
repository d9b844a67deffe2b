package com.lib.trans.event.adapter;

import com.lib.trans.event.EventParams;

/**
 * Runs events: a single work, or a linked work whose tasks run as one chain.
 */
public interface WorkEngine {
	void addWork(EventParams params);

	void addLinkWork(EventParams params);

	void removeWork(EventParams params);

	void stop();
}
