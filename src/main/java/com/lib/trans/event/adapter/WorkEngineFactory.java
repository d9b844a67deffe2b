/*
 * Maps a WorkEngineType to a new engine: TASKPOOL gives a TaskPoolEngine, and TRANS or any other
 * value gives a TransEngine.
 */
package com.lib.trans.event.adapter;

public class WorkEngineFactory {
	public static WorkEngine create(WorkEngineType type) {
		WorkEngine engine = null;
		switch (type) {
		case TASKPOOL:
			engine = new TaskPoolEngine();
			break;
		case TRANS:
			engine = new TransEngine();
			break;
		default:
			engine = new TransEngine();
			break;
		}

		return engine;
	}
}
