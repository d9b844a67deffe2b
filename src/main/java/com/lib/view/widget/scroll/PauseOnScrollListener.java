/*
 * Pauses the shared ImageLoader while a list scrolls, as the two flags allow, and resumes it once
 * scrolling stops. Every scroll callback is passed on to an optional delegate after this handling.
 */
package com.lib.view.widget.scroll;

import com.telvino.lib.uisdk.widget.AbsListView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PauseOnScrollListener implements AbsListView.IDataSetChangeListener, AbsListView.OnScrollListener {

	private final AbsListView.OnScrollListener delegate;
	private final boolean pauseOnTouchScroll;
	private final boolean pauseOnFling;

	public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
		this(pauseOnScroll, pauseOnFling, null);
	}

	public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling, AbsListView.OnScrollListener customListener) {
		this.pauseOnTouchScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
		delegate = customListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With its flag off, state 1 or 2 leaves the loader as it was; every other state,
		// including 0, resumes it.
		switch (scrollState) {
		case 1: // touch scroll
			if (pauseOnTouchScroll) {
				ImageLoader.getInstance().pause();
			}
			break;
		case 2: // fling
			if (pauseOnFling) {
				ImageLoader.getInstance().pause();
			}
			break;
		default:
			ImageLoader.getInstance().resume();
			break;
		}
		if (delegate != null) {
			delegate.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (delegate != null) {
			delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
	
	@Override
	public void onDataSetChange() {
		// Resumes whatever the scroll state, so images for new data load even if a scroll pause is
		// still in effect.
		ImageLoader.getInstance().resume();
	}
}
