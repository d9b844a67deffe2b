/*
 * Lazily creates one shared two-thread fixed pool. The synchronized getter makes every caller
 * receive the same instance.
 */
package com.hm.playsdk.log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolHelper {
	
	private static final int POOL_SIZE = 2;
	
	private static ExecutorService threadPool = null;
	
	
	public static synchronized ExecutorService getThreadPool(){
		if(threadPool == null) {
			threadPool = Executors.newFixedThreadPool(POOL_SIZE);
		}
		return threadPool;
	}
}
