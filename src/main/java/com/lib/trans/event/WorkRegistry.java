/*
 * Process-wide holder of BaseEventWork objects in a thread-safe deque. EventHelper.cancelEvent
 * walks it to flag the works that share a cancelled event's id.
 */
package com.lib.trans.event;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class WorkRegistry {
	private static WorkRegistry instance;
	
	private WorkRegistry() {
		
	}
	
	public static WorkRegistry getInstance() {
		if(instance == null) {
			instance = new WorkRegistry();
		}
		
		return instance;
	}
	
	private BlockingDeque<BaseEventWork> works = new LinkedBlockingDeque<BaseEventWork>();
	
	public void addWork(BaseEventWork work) {
		works.add(work);
	}
	
	public boolean hasWork(BaseEventWork work) {
		return works.contains(work);
	}
	
	/**
	 * Removes the first equal element and reports whether one was found.
	 */
	public boolean removeWork(BaseEventWork work) {
		return works.remove(work);
	}
	
	public BlockingDeque<BaseEventWork> getWorks() {
		return works;
	}
}
