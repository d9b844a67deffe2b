/*
 * Keeps one overlay FrameLayout per Activity, found by the top_frame_container id or created on
 * first show next to android.R.id.content, and stacks popup views in it so later ones draw above
 * earlier ones. Static methods use one lazily made instance whose topView tracks the current
 * dialog, and showing another dialog removes it first. Per-view behavior comes from tags: in and
 * out Animators, a Back-cancel flag, and cancel and dismiss listeners. The Activity must route
 * keys through dispatchKey so popups get them first.
 */
package com.lib.view.widget.popup;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.service.ServiceManager;
import com.lib.view.R;

/**
 * 最上层window显示类，各种弹出框都在他之上
 * 
 */

public class TopWindowHelper {

    private static final String LOG_TAG = "TopWindowHelper";

    private static TopWindowHelper instance;

    // 显示当前dialog
    private View topView = null;

    /**
     * 实例TopWindowHelper
     * 
     * @return
     */
    private static TopWindowHelper getInstance() {
        if (instance == null) {
            instance = new TopWindowHelper();
        }
        return instance;
    }

    /**
     * 获取当前显示的dialog
     */
    public static View getTopView() {
        return getInstance().topView;
    }

    public static void showDialog(Activity activity, View view, int topMargin) {
        Log.d(LOG_TAG, "show pop view  = " + view);
        // Replaces any dialog already tracked in topView; the top margin is in pixels.
        getInstance().showView(activity, TOP_TYPE_DIALOG, view, topMargin);
    }

    /**
     * 显示系统级别的toast,这个会覆盖所有的弹出框
     * 
     * @param activity
     * @param view
     */

    public static void showToast(Activity activity, View view, int topMargin) {
        Log.d(LOG_TAG, "show pop view  = " + view);
        // showView treats only DIALOG specially, so a toast lies above other popups only because
        // it is added after them.
        getInstance().showView(activity, TOP_TYPE_TOAST, view, topMargin);
    }

    /**
     * 显示一个弹出框
     * 
     */
    public static void showNormal(Activity activity, View view, int topMargin) {
        Log.d(LOG_TAG, "show pop view  = " + view);
        getInstance().showView(activity, TOP_TYPE_NORMAL, view, topMargin);
    }

    /**
     * 隐藏所有的Toast对话框
     * 
     * @param activity
     */
    public static void hideAll(Activity activity) {
        Log.d(LOG_TAG, "=============hide action==============");
        // Removes every popup at once, with no out-animations, dismiss listeners or focus restore.
        getInstance().clearContainer(activity);
    }

    /**
     * 隐藏一个对话框
     * 
     * @param activity
     * @param view
     */
    public static void hideView(Activity activity, View view) {
        Log.d(LOG_TAG, "hide pop view  = " + view);
        // With an out-animation the view stays in the container until it ends, while focus is
        // restored right away.
        getInstance().removeView(activity, view);

        Log.d(LOG_TAG, "========= hide by instance =====");
        restoreFocus(activity);
    }

    /**
     * 键码分发
     * 
     * @param activity
     * @param event
     * @return
     */
    public static boolean dispatchKey(Activity activity, KeyEvent event) {
        boolean result = false;
        FrameLayout contaier = getInstance().getContainer(activity, false);
        if (contaier != null) {
            int count = contaier.getChildCount();
            if (count != 0) {
                // Offers the key from the topmost, last added child downward and stops at the
                // first child that consumes it. Returns false if there is no container or nothing
                // consumed the key.
                for (int i = count - 1; i >= 0; i--) {
                    View child = contaier.getChildAt(i);
                    result = child.dispatchKeyEvent(event);
                    if (result) {
                        break;
                    } else {
                        // An unconsumed Back is swallowed by a popup tagged ENABLE or DISABLE, so
                        // nothing beneath it sees the key; an untagged or IGNORE popup passes it
                        // down.
                        if (KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_BACK) {
                            Object tag = child.getTag(R.id.pop_cancle_flag);
                            if (tag == CACLE_FLAG_ENABLE || tag == CACLE_FLAG_DISABLE) {
                                result = true;

                                // Tags are compared by reference, so store the constants
                                // themselves. Closing happens only on key up, so one press closes
                                // one popup.
                                if (tag == CACLE_FLAG_ENABLE && event.getAction() == KeyEvent.ACTION_UP) {
                                    getInstance().removeView(activity, child);

                                    Object cancelListener = child.getTag(R.id.pop_cancle_listener);
                                    if (cancelListener != null && cancelListener instanceof DialogInterface.OnCancelListener) {
                                        ((DialogInterface.OnCancelListener) cancelListener).onCancel(null);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * The topmost FocusManagerLayout popup with a remembered focused view gets focus. Failing
     * that, when nothing in the content view holds focus, its first child is used if it is a
     * FocusManagerLayout. Nothing happens if the container was never created.
     */
    private static void restoreFocus(Activity activity) {

        FrameLayout contaier = getInstance().getContainer(activity, false);
        if (contaier != null) {
            int count = contaier.getChildCount();
            if (count != 0) {
                for (int i = count - 1; i >= 0; i--) {
                    View child = contaier.getChildAt(i);
                    if (child != null && child instanceof FocusManagerLayout) {
                        View v = ((FocusManagerLayout) child).getFocusedView();
                        if (v != null) {
                            v.requestFocus();
                            return;
                        }
                    }
                }
            }
            View content = activity.findViewById(android.R.id.content);
            if (content != null && content instanceof ViewGroup && ((ViewGroup) content).getFocusedChild() == null) {
                if (((ViewGroup) content).getChildCount() > 0) {
                    View child = ((ViewGroup) content).getChildAt(0);
                    if (child instanceof FocusManagerLayout) {
                        View v = ((FocusManagerLayout) child).getFocusedView();
                        if (v != null) {
                            v.requestFocus();
                        }
                    }
                }
            }
        }

    }

    /**
     * 获取toast容器
     * 
     * @param forceCreate 当容器不存在时是否强制创建
     * @return
     */
    private FrameLayout getContainer(Activity activity, boolean forceCreate) {
        FrameLayout container = null;

        // The lookup is by id in the Activity's own view tree, so each Activity gets its own
        // container.
        View v = activity.findViewById(R.id.top_frame_container);
        if (v instanceof FrameLayout) {
            container = (FrameLayout) v;
        }
        if (container == null && forceCreate) {// 强制创建
            container = createContainer(activity);
        }
        return container;
    }

    public static final int TOP_TYPE_NORMAL = 0;
    public static final int TOP_TYPE_TOAST = 1;
    public static final int TOP_TYPE_DIALOG = 2;

    /**
     * Values for the pop_cancle_flag tag: ENABLE closes on Back, DISABLE swallows Back but stays
     * open, and IGNORE lets it pass.
     */
    public static final String CACLE_FLAG_IGNORE = "0";
    public static final String CACLE_FLAG_ENABLE = "1";
    public static final String CACLE_FLAG_DISABLE = "2";

    private void showView(Context context, int type, View view, int topMargin) {
        // Null views and views that already have a parent are ignored, so showing the same view
        // twice does nothing.
        if (view != null && view.getParent() == null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (type == TOP_TYPE_DIALOG) {
                    if (topView != null) {
                        removeView(activity, topView);
                    }
                    topView = view;
                }
                addToContainer(activity, view, topMargin);
                // The in-animation's target is not set here, so the Animator must already point at
                // the view.
                if (view.getTag(R.id.pop_in_anim) != null) {
                    Object tag = view.getTag(R.id.pop_in_anim);
                    if (tag instanceof Animator) {
                        ((Animator) tag).start();
                    }
                }
            } else {
                throw new RuntimeException("context must use an activity in this version.");
            }

        }
    }

    /**
     * 创建承载Toast的容器(在android.R.id.content的父控件下加一层FL)
     * 
     * @return
     */
    private FrameLayout createContainer(Activity activity) {
        // Returns null when there is no content view or its parent is not a ViewGroup.
        FrameLayout container = null;
        View v = activity.findViewById(android.R.id.content);
        if (v != null && v.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) v.getParent();
            container = new FrameLayout(activity);
            container.setId(R.id.top_frame_container);
            parent.addView(container, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            if (lp != null) {
                int width = parent.getWidth();
                int height = parent.getHeight();
                if (width > 0) {
                    lp.width = width;
                }
                if (height > 0) {
                    lp.height = height;
                }
                // With LinearLayout params the container would come after the content, so a
                // negative top margin of its own height pulls it over the content. With a parent
                // 1080 pixels high, lp.height is 1080 and topMargin is -1080. When the parent is
                // not yet measured, the sizes stay MATCH_PARENT and the margin uses
                // ScaleUtil.scale(1080).
                if (lp instanceof LinearLayout.LayoutParams) {
                    int elseHeight = height > 0 ? height : ScaleUtil.scale(1080);
                    ((LinearLayout.LayoutParams) lp).topMargin = -elseHeight;
                }
                container.setLayoutParams(lp);
            }
        }
        return container;
    }

    /**
     * 添加toast view
     * 
     * @param view
     */
    private void addToContainer(Activity activity, View view, int topMargin) {
        FrameLayout container = getContainer(activity, true);
        if (container != null) {
            FrameLayout.LayoutParams lp = null;
            ViewGroup.LayoutParams vlp = view.getLayoutParams();
            // Other param types keep only width and height, and their margins are lost; the
            // caller's topMargin always replaces the view's own.
            if (vlp != null) {
                if (vlp instanceof FrameLayout.LayoutParams) {
                    lp = (FrameLayout.LayoutParams) vlp;
                } else {
                    lp = new FrameLayout.LayoutParams(vlp.width, vlp.height);
                }
            } else {
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            lp.topMargin = topMargin;
            container.addView(view, lp);
        } else {
            ServiceManager.getLogService().publish(LOG_TAG, "top window , container is empty");
        }
    }

    /**
     * 移除所有的Toast View 返回 true表示有移除，false表示没有移除
     */
    private boolean clearContainer(Activity activity) {
        boolean result = false;
        FrameLayout container = getContainer(activity, false);
        if (container != null) {
            // topView is forgotten only when it sits in this Activity's container.
            if (topView != null && container == topView.getParent()) {
                topView = null;
            }
            container.removeAllViews();
            // True whenever the container exists, even if it was already empty.
            result = true;
        }
        return result;
    }

    /**
     * 移除一个view， 返回true表示有移除， false表示没有移除
     * 
     * @param view
     * @return
     */
    private boolean removeView(Activity activity, View view) {
        boolean result = animateRemove(activity, view);
        // topView is cleared at once, even while the out-animation keeps the view on screen.
        if (view == topView) {
            topView = null;
        }
        return result;
    }

    /**
     * 进行动画消失,返回true表示进行动画退出，false表示直接退出
     * 
     * @param view
     * @return
     */
    private boolean animateRemove(Activity activity, final View view) {
        // False only for a null view or one without a ViewGroup parent; animated and immediate
        // removals both return true.
        boolean res = false;
        if (view == null) {
            return res;
        }
        ViewParent pv = view.getParent();
        if (pv != null && pv instanceof ViewGroup) {
            if (view.getTag(R.id.pop_out_anim) instanceof Animator) {
                Object tag = view.getTag(R.id.pop_out_anim);
                if (tag instanceof Animator) {
                    ((Animator) tag).setTarget(view);
                    final Animator anim = (Animator) tag;
                    anim.start();
                    // Each listener removes itself after firing, so an Animator reused across
                    // shows does not pile up listeners. The parent is checked again because the
                    // view may already be gone, for example after hideAll, and then no dismissal
                    // is reported.
                    anim.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            ViewParent pv = view.getParent();
                            if (pv != null && pv instanceof ViewGroup) {
                                ((ViewGroup) pv).removeView(view);
                                notifyDismiss(view);
                            }
                            anim.removeListener(this);
                        }

                        @Override
                        public void onAnimationCancel(Animator arg0) {
                            ViewParent pv = view.getParent();
                            if (pv != null && pv instanceof ViewGroup) {
                                ((ViewGroup) pv).removeView(view);
                                notifyDismiss(view);
                            }
                            anim.removeListener(this);
                        }
                    });
                    res = true;
                }
            } else {
                ((ViewGroup) pv).removeView(view);
                notifyDismiss(view);
            }

            res = true;
        }
        return res;
    }

    /**
     * 触发dismis事件
     * 
     * @param view
     */
    private void notifyDismiss(View view) {
        // The listener gets a null dialog, since these popups have no DialogInterface.
        Object obj = view.getTag(R.id.pop_dismiss_listener);
        if (obj != null && obj instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) obj).onDismiss(null);
        }
    }
}
