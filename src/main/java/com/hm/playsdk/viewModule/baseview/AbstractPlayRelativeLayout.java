/*
 * Relative-layout counterpart of the linear player overlay base: children get key events first,
 * then unhandled keys go to onGetKeyUp or onGetKeyDown, and the handAction methods forward to a
 * parent listener set by the presenter. Unlike the linear version it does not log keys or scale
 * child layout params, and its deprecated onKeyDown defers to the superclass.
 */
package com.hm.playsdk.viewModule.baseview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.hm.playsdk.viewModule.base.IPlayViewKeyEventListener;

public abstract class AbstractPlayRelativeLayout extends FocusRelativeLayout implements IPlayViewKeyEventListener {

	/**
	 * Parent key handler set on attach and cleared on destroy; null makes both forwarding methods
	 * return false.
	 */
	private IPlayViewKeyEventListener mBaseKeyListener;
	protected FocusParams mFocusParams = null;
	protected Rect mFocusPadding = new Rect();

	public AbstractPlayRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AbstractPlayRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractPlayRelativeLayout(Context context) {
		super(context);
	}

	protected void clearFocusDrable() {
		// Scale 1.0, a transparent ColorDrawable and zero padding for the focus frame.
		mFocusParams = new FocusParams(1.0f, 1.0f, 0, 0);
		mFocusParams.setFocusDrawable(new FocusDrawable(new ColorDrawable(0)));
		setFocusPadding(0, 0, 0, 0);
	}

	@Override
	public FocusParams getFocusParams() {
		return mFocusParams;
	}

	@Override
	public void setFocusParams(FocusParams mFocusParams) {
		this.mFocusParams = mFocusParams;
	}

	@Override
	public Rect getPaddingRect() {
		return mFocusPadding;
	}

	@Override
	public void setFocusPadding(Rect padding) {
		this.mFocusPadding = padding;
	}

	@Override
	public void setFocusPadding(int l, int t, int r, int b) {
		mFocusPadding.left = l;
		mFocusPadding.top = t;
		mFocusPadding.right = r;
		mFocusPadding.bottom = b;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	protected boolean needCatchEvent() {
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean b = super.dispatchKeyEvent(event);
		// Own hooks run only when no child consumed the key, the layout is visible and
		// needCatchEvent returns true; non-ACTION_UP actions go to onGetKeyDown.
		if (!b && needCatchEvent() && getVisibility() == VISIBLE) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				b = onGetKeyUp(event.getKeyCode(), event);
			} else {
				b = onGetKeyDown(event.getKeyCode(), event);
			}
		}

		return b;
	}

	@Override
	public boolean onGetKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onGetKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Final, so subclasses handle keys through onGetKeyDown and onGetKeyUp; both key methods defer
	 * to the superclass.
	 */
	@Override
	@Deprecated
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	@Deprecated
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 子view嵌套子view时,设置父view的listener,如果子view处理不了key事件,可交给父view处理
	 */
	public void setBaseKeyListener(IPlayViewKeyEventListener listener) {
		mBaseKeyListener = listener;
	}

	/**
	 * 对外提供外部解决接口 onKeyUp
	 */
	public boolean handActionUpByBase(int keyCode, KeyEvent event) {
		boolean result = false;
		// Returns the parent's answer, or false with no listener.
		if (mBaseKeyListener != null) {
			result = mBaseKeyListener.onGetKeyUp(keyCode, event);
		}

		return result;
	}

	/**
	 * 对外提供外部解决接口 onKeyDown
	 */
	public boolean handActionDownByBase(int keyCode, KeyEvent event) {
		boolean result = false;
		if (mBaseKeyListener != null) {
			result = mBaseKeyListener.onGetKeyDown(keyCode, event);
		}

		return result;
	}
}
