/*
 * Base focusable linear layout for player overlays: key events go first to children, then to the
 * layout's own onGetKeyUp and onGetKeyDown hooks when unhandled, and handActionUpByBase and
 * handActionDownByBase let a subclass pass keys on to a parent listener set by the presenter. It
 * also holds focus params and padding for the focus frame and scales any child layout params
 * through ScaleUtil.
 */
package com.hm.playsdk.viewModule.baseview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.viewModule.base.IPlayViewKeyEventListener;

public abstract class AbstractPlayLinearLayout extends FocusLinearLayout
    implements IPlayViewKeyEventListener {

  /**
   * Parent key handler, set on attach and cleared on destroy by BasePresenter; null makes both
   * forwarding methods return false.
   */
  private IPlayViewKeyEventListener mBaseKeyListener;
  protected FocusParams mFocusParams = null;
  protected Rect mFocusPadding = new Rect();


    public AbstractPlayLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AbstractPlayLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractPlayLinearLayout(Context context) {
        super(context);
    }

  protected void clearFocusDrable() {
    // Scale 1.0, a transparent ColorDrawable and zero padding for the focus frame.
    mFocusParams = new FocusParams(1.0f, 1.0f, 0, 0);
    mFocusParams.setFocusDrawable(new FocusDrawable(new ColorDrawable(0)));
    setFocusPadding(0, 0, 0, 0);
  }

  @Override public FocusParams getFocusParams() {
    return mFocusParams;
  }

  public void setFocusParams(FocusParams mFocusParams) {
    this.mFocusParams = mFocusParams;
  }

  @Override public Rect getPaddingRect() {
    return mFocusPadding;
  }

  public void setFocusPadding(Rect padding) {
    this.mFocusPadding = padding;
  }

  /**
   * Writes into the current rect in place; after setFocusPadding(Rect) that is the caller's own
   * rect, so the caller's object changes too.
   */
  public void setFocusPadding(int l, int t, int r, int b) {
    mFocusPadding.left = l;
    mFocusPadding.top = t;
    mFocusPadding.right = r;
    mFocusPadding.bottom = b;
  }

  @Override protected void onFocusChanged(boolean gainFocus, int direction,
      Rect previouslyFocusedRect) {
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
  }

  protected boolean needCatchEvent() {
    return true;
  }

  @Override public boolean dispatchKeyEvent(KeyEvent event) {
    PlayUtil.logTaggedInfo(getClass().getName() + ".dispatchKeyEvent",
        "keyCode = " + event.getKeyCode());
    boolean b = super.dispatchKeyEvent(event);
    // Own hooks run only if no child consumed the key, the layout is visible and needCatchEvent
    // allows it; any action other than ACTION_UP goes to onGetKeyDown.
    if (!b && needCatchEvent() && getVisibility() == VISIBLE) {
      if (event.getAction() == KeyEvent.ACTION_UP) {
        b = onGetKeyUp(event.getKeyCode(), event);
      } else {
        b = onGetKeyDown(event.getKeyCode(), event);
      }
    }

    return b;
  }

  @Override public boolean onGetKeyDown(int keyCode, KeyEvent event) {
    return false;
  }

  @Override public boolean onGetKeyUp(int keyCode, KeyEvent event) {
    return false;
  }

  /**
   * Final, so subclasses handle key-down through onGetKeyDown; this returns false without calling
   * super.
   */
  @Override @Deprecated
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    return false;
  }

  /**
   * Unlike onKeyDown, key-up still reaches the superclass handling.
   */
  @Override @Deprecated
  public final boolean onKeyUp(int keyCode, KeyEvent event) {
    return super.onKeyUp(keyCode, event);
  }

  @Override protected LinearLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    // Child params are scaled by ScaleUtil whenever they are generated from another params object.
    LinearLayout.LayoutParams lp = super.generateLayoutParams(p);
    return (LinearLayout.LayoutParams) ScaleUtil.scaleLayoutParams(lp);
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
    // Without a listener the key is reported as unhandled.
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
