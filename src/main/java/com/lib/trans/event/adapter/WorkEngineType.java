/*
 * Chooses which engine WorkEngineFactory builds: the task pool or the WorkController-backed one.
 */
package com.lib.trans.event.adapter;

public enum WorkEngineType {
	TASKPOOL, TRANS
}
