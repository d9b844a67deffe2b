/*
 * Process-wide entry point that routes events to two engines. A task-pool engine is built in the
 * constructor and serves executeEvent and executeLinkedEvent. A TransEngine is created on first
 * use and serves executeWork and executeLinkedWork. Cancellation goes to both engines and to the
 * works held in WorkRegistry.
 */
package com.lib.trans.event;

import com.lib.trans.event.adapter.TransEngine;
import com.lib.trans.event.adapter.WorkEngine;
import com.lib.trans.event.adapter.WorkEngineFactory;
import com.lib.trans.event.adapter.WorkEngineType;

import java.util.concurrent.BlockingDeque;

public class EventHelper {
	static final String TAG = "EventHelper";
	
	volatile WorkEngine	transEngine;
	WorkEngine	taskPoolEngine;

	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built helper to
	 * other threads.
	 */
	private volatile static EventHelper instance;   
	private EventHelper() {   
		taskPoolEngine = WorkEngineFactory.create(WorkEngineType.TASKPOOL);
	}   
 
	public static EventHelper getInstance() {   
		if (instance == null) {   
			synchronized (EventHelper.class) {   
				if (instance == null) {   
					instance = new EventHelper();    
				}   
			}   
		}   
		return instance;   
	}   
	
	public synchronized void executeLinkedEvent(EventParams params) {
		taskPoolEngine.addLinkWork(params);
	}

	public synchronized void executeEvent(EventParams params) {
		taskPoolEngine.addWork(params);
	}

	/**
	 * Synchronized so that concurrent first calls create only one TransEngine. The field is
	 * volatile because cancelEvent reads it without taking the lock.
	 */
	public synchronized void executeLinkedWork(EventParams params) {
		if(null == transEngine) {
			transEngine = new TransEngine();
		}
        transEngine.addLinkWork(params);
	}
	
	public synchronized void executeWork(EventParams params) {
		if(null == transEngine) {
			transEngine = new TransEngine();
		}
        transEngine.addWork(params);
	}

	/**
	 * Matches by event id at every layer. The pool cancels tasks whose key equals the id, and
	 * registry works whose params carry the same id are flagged cancelled. This method is not
	 * synchronized, so it can run while an execute call holds the lock.
	 */
	public void cancelEvent(EventParams params) {
		taskPoolEngine.removeWork(params);
		
		if(null != transEngine) {
			transEngine.removeWork(params);
		}
		
		WorkRegistry registry = WorkRegistry.getInstance();
		BlockingDeque<BaseEventWork> works = registry.getWorks();
		for(BaseEventWork work : works) {
			if(work.getEventParams().getEventId().equals(params.getEventId())) {
				work.setCancelled();
			}
		}
	}

	public void cancelAllEvent() {
		
	}
	
	public void stop() {
		taskPoolEngine.stop();
		
		cancelAllEvent();
	}
}
