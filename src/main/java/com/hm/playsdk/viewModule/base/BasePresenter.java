/*
 * Drives an overlay view through the player's lifecycle: onCreate adds the view hidden to the
 * player container and links its key events to a parent listener, onResume shows it and posts
 * focus and fullscreen messages to a lazily made Handler, onStop hides it, and onDestory resets
 * its transform and detaches it. The status field records the phase and decides whether resume
 * shows the view again. When animated is set, resume and every layout change re-run onFullScreen,
 * which scales and shifts the view into the small-window rect from PlayInfoCenter. Subclasses
 * supply the view, show, hide and focus target.
 */
package com.hm.playsdk.viewModule.base;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.viewModule.baseview.AbstractPlayLinearLayout;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;

public abstract class BasePresenter<T> implements Handler.Callback,
		View.OnLayoutChangeListener, IPlayPresenter {
	protected Context context;
	protected T view;
	// -1 initial, 0 created, 1 resumed with focus, 2 paused, 3 stopped, 4 destroyed
	protected int status = -1;
	private final String groupId;
	private final String presenterId;
	/**
	 * When true, the view follows the fullscreen or small-window rect through onFullScreen and has
	 * its animation cleared on stop and destroy.
	 */
	protected boolean animated;
	protected boolean reset = false;
	protected boolean isCreated;
	protected static final int MSG_FOCUS = 0, MSG_FULLSCREEN = 1;

	public BasePresenter(String groupId, String id) {
		this.groupId = groupId;
		this.presenterId = id;
	}

	@Override
	public void onCreate(Context context, RelativeLayout playerView, int idx) {
		// The subclass must assign view before this runs; a null or non-View value skips attaching
		// and layout listening but still marks the presenter created.
		if (view != null && view instanceof View) {
			attachView(playerView, idx, (View) view);
			if (animated) {
				((View) view).addOnLayoutChangeListener(this);
			}
		}
		this.context = context;
		status = 0;
		isCreated = true;
	}

	@Override
	public void onResume(Object obj) {
		reset = false;
		if (view != null) {
			// Shows only when not already resumed or paused, so resuming after a pause (status 2)
			// does not call onShow2 again, while a stopped presenter (3) is shown again.
			if (status != 1
					&& status != 2) {
				this.onShow2();
				if (animated) {
					this.sendMessageDelayed2(MSG_FULLSCREEN, 0);
				}
			}
			if (shouldRequestFocus()) {
				sendMessageDelayed2(MSG_FOCUS, getResumeDelay());
			}
		}
		// Status 1 when focus will be requested, otherwise 2, the same value onPause sets;
		// isActive treats both as active.
		if (shouldRequestFocus()) {
			status = 1;
		} else {
			status = 2;
		}
	}

	public boolean isAnimated() {
		return this.animated;
	}

	protected long getResumeDelay() {
		return 20;
	}

	private boolean shouldRequestFocus() {
		PlayAdController playParams = PlayInfoCenter.getPlayParams();
		return playParams != null && playParams.isFullScreen ? needFoucs() : false;
	}

	@Override
	public void onPause(Object obj) {
		status = 2;
	}

	@Override
	public void onStop(Object obj) {
		status = 3;
		removeMessage(MSG_FULLSCREEN);
		if (view != null) {
			this.onHide2();
			if (animated && view instanceof View) {
				((View) view).clearAnimation();
			}
		}
	}

	@Override
	public void onDestory() {
		// onReset runs here only if it has not run since the last resume, because onResume clears
		// the flag.
		if (!reset) {
			this.onReset(null);
		}
		status = 4;
		isCreated = false;
		if (view != null && view instanceof View) {
			((View) view).removeOnLayoutChangeListener(this);
			if (view instanceof AbstractPlayLinearLayout) {
				((AbstractPlayLinearLayout) view).setBaseKeyListener(null);
			} else if (view instanceof AbstractPlayRelativeLayout) {
				((AbstractPlayRelativeLayout) view).setBaseKeyListener(null);
			}
			ViewParent parent = ((View) view).getParent();
			// The view leaves its parent only while a focus manager layout is registered; the
			// layout listener and key link are cleared either way.
			if (parent instanceof ViewGroup
					&& PlayInfoCenter.getInstance().managerLayout != null) {
				((ViewGroup) parent).removeView(((View) view));
			}
			if (animated) {
				((View) view).clearAnimation();
			}
		}
		view = null;
	}

	@Override
	public void onUpdate(Object obj) {

	}

	@Override
	public void onReset(Object obj) {
		reset = true;
		if (view != null && view instanceof View) {
			((View) view).animate().scaleX(1).scaleY(1).translationX(0)
					.translationY(0).setDuration(0).start();
		}
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public String getId() {
		return presenterId;
	}

	protected void attachView(RelativeLayout container, int order, View view) {
		view.setVisibility(View.INVISIBLE);
		container.addView(view, order, view.getLayoutParams());
		View parent;
		// The key listener is the container itself when it is the PlayerView, else the container's
		// parent; a parent that is not a key listener leaves the view with none.
		if(container instanceof PlayerView){
			parent = container;
		}else{
			parent = (View) container.getParent();
		}
		if (parent instanceof IPlayViewKeyEventListener) {
			if (view instanceof AbstractPlayLinearLayout) {
				((AbstractPlayLinearLayout) view)
						.setBaseKeyListener((IPlayViewKeyEventListener) parent);
			} else if (view instanceof AbstractPlayRelativeLayout) {
				((AbstractPlayRelativeLayout) view)
						.setBaseKeyListener((IPlayViewKeyEventListener) parent);
			}
		}
	}

	@Override
	public String getGroupId() {
		return groupId;
	}

	@Override
	public boolean needFoucs() {
		return true;
	}

	private void requestFocus() {
		if (needFoucs()) {
			View fucusView = getFocusView();
			FocusManagerLayout managerLayout = PlayInfoCenter.getInstance().managerLayout;
			if (managerLayout != null && fucusView != null) {
				// Focus moves without animation; with no manager or no focus view only an error is
				// logged.
				managerLayout.setFocusedViewWithoutAnimation(fucusView, 0);
			} else {
				PlayUtil.logError("current is not focusmanagerlayout,please check..");
			}
		}
	}

	@Override
	public void onFullScreen(boolean fullscreen, Rect rect) {
		if (!animated || view == null || !(view instanceof View)) {
			return;
		}
		((View) view).setPivotX(0); // view.animate default pivot is view's
									// center
		((View) view).setPivotY(0);
		// Fullscreen restores scale 1 and zero translation; a null rect in small-window mode
		// leaves the view as it is.
		if(fullscreen){
			((View) view).animate().scaleX(1).scaleY(1).translationX(0)
				.translationY(0).setDuration(0).start();
		}else if (rect != null) {
			float screenT = ScaleUtil.screenWidth, screenH = ScaleUtil.screenHeight;
			float scaleX = rect.width() / screenT, scaleY = rect.height()
					/ screenH;
			float left = ((View) view).getLeft(), top = ((View) view).getTop();
			// With a 1920x1080 screen and a 480x270 rect at (100, 50), both scales are 0.25; a
			// view at left 200 gets tX = 100 + 50 - 200 = -50, so with pivot 0 its left edge lands
			// at 150, its full-screen position mapped into the rect.
			float tX = (rect.left + left * scaleX - left), tY = (rect.top + top
					* scaleY - top);

			((View) view).animate().scaleX(scaleX).scaleY(scaleY)
					.translationX(tX).translationY(tY).setDuration(0)
					.start();
		}			
	}

	protected abstract View getFocusView();

	@Override
	public View getView() {
		return view == null ? null : ((View) view);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_FOCUS:
			requestFocus();
			break;
		case MSG_FULLSCREEN:
			PlayAdController playParams = PlayInfoCenter.getPlayParams();
			PlayData playData = PlayInfoCenter.getPlayData();
			if (playParams != null && playData != null)
				this.onFullScreen(playParams.isFullScreen,
						playData.getRect());
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, which does nothing in
		// the base Handler.
		return false;
	}

	protected boolean isActive() {
		return status == 1
				|| status == 2;
	}

	private Handler handler;

	protected Handler getHandler() {
		// Created on first use and bound to the looper of the calling thread, which must have one.
		if (handler == null) {
			handler = new Handler(this);
		}
		return handler;
	}

	protected void sendMessageDelayed2(int what, long del) {
		getHandler().sendEmptyMessageDelayed(what, del);
	}

	protected void removeMessage(int what) {
		getHandler().removeMessages(what);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Re-applies the transform after every layout change, since the translation depends on the
		// view's current left and top.
		if (animated)
			sendMessageDelayed2(MSG_FULLSCREEN, 0);
	}

	protected abstract void onHide2();

	protected abstract void onShow2();
}
