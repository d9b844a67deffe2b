/*
 * WorkEngine that forwards every call to the shared WorkController: chained work to addChainWork,
 * single work to addWork, removal to cancelWork and stop to destroy.
 */
package com.lib.trans.event.adapter;

import com.lib.trans.event.EventParams;
import com.lib.trans.event.work.WorkController;

public class TransEngine implements WorkEngine {

	@Override
	public void addLinkWork(EventParams params) {
		WorkController.getInstance().addChainWork(params);
	}

	@Override
	public void addWork(EventParams params) {
		WorkController.getInstance().addWork(params);
	}

	@Override
	public void removeWork(EventParams params) {
		WorkController.getInstance().cancelWork(params);
	}

	@Override
	public void stop() {
		WorkController.getInstance().destroy();
	}

}
