/*
 * Holds the state and geometry shared by the focus drawers: the focused item, a queue of items
 * fading out, the animated flag, two shared animations, and the layout and drawable used for
 * painting. On a focus change setFocusItem moves the old item into the queue. On each frame a
 * subclass computes state with updateFadeInState or updateFadeOutState, applies it with
 * applyScale, and then paints with drawFocus or hands off through invalidateItem. Animation
 * progress becomes scale, pivot and alpha on the FocusItem, and getDrawRect turns the item's
 * rectangle into the area to paint.
 */
package com.telvino.lib.uisdk.focus.animation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.telvino.lib.uisdk.anim.DefaultFocusAnimation;
import com.telvino.lib.uisdk.anim.FocusAnimation;
import com.telvino.lib.uisdk.focus.AnimationSetter;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusItem;
import com.telvino.lib.uisdk.focus.FocusListener;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.service.ServiceManager;

import java.util.ArrayList;

public abstract class BaseFocusDrawer {
    /**
     * Simple name of the runtime subclass, so log lines name the concrete drawer.
     */
    protected String TAG = this.getClass().getSimpleName();

    public abstract void drawFadingOutItems(Canvas canvas);

    public abstract void drawFocusedItem(Canvas canvas);

    protected static final boolean DEBUG = false;
    /**
     * Static, so one monitor guards the fade-out queues of every drawer instance, not just this
     * one.
     */
    protected static Object LOCK = new Object();

    /**
     * Items fading out after losing focus; setFocusItem adds them, and they go when finished or
     * through removeItemByListener.
     */
    protected ArrayList<FocusItem> items = new ArrayList<FocusItem>();

    protected FocusItem focusItem;
    /**
     * When true, each item's own animation gives the progress; when false, the update methods read
     * the shared focusInAnimation or focusOutAnimation instead.
     */
    protected boolean animated = true;

    protected FocusAnimation focusInAnimation = new DefaultFocusAnimation();
    protected FocusAnimation focusOutAnimation = new DefaultFocusAnimation();

    protected AnimationSetter animationSetter;
    ;
    protected FocusManagerLayout layout;
    protected FocusDrawable focusDrawable;
    protected Paint paint = new Paint();
    private RectF tempRect = new RectF();

    /**
     * Leaves focusDrawable null, so until setFocusDrawable is called drawFocus paints only items
     * that carry their own drawable.
     */
    public BaseFocusDrawer(FocusManagerLayout layout, AnimationSetter animationSetter) {
        this.animationSetter = animationSetter;
        this.layout = layout;
    }

    /**
     * Throws IllegalArgumentException if any of the three arguments is null; the fields are
     * assigned before the checks.
     */
    public BaseFocusDrawer(FocusManagerLayout layout, FocusDrawable focusDrawable, AnimationSetter animationSetter) {
        this.animationSetter = animationSetter;
        this.layout = layout;
        this.focusDrawable = focusDrawable;
        if (this.animationSetter == null) {
            throw new IllegalArgumentException("animationSetter can not be null!!!");
        }
        if (this.layout == null) {
            throw new IllegalArgumentException("FocusManagerLayout can not be null!!!");
        }
        if (this.focusDrawable == null) {
            throw new IllegalArgumentException("FocusDrawable can not be null!!!");
        }
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setFocusDrawable(FocusDrawable drawable) {
        this.focusDrawable = drawable;
    }

    public void setAnimationSetter(AnimationSetter as) {
        this.animationSetter = as;
    }

    protected void removeItem(FocusItem item) {
        synchronized (LOCK) {
            items.remove(item);
        }
    }

    protected void addItem(FocusItem item) {
        synchronized (LOCK) {
            items.add(item);
        }

    }

    /**
     * Call on each focus change before the next draw pass. The old item is queued for fade-out
     * only if its animation has started; otherwise it is replaced without fading.
     */
    public void setFocusItem(FocusItem fi) {
        // 设置之前的FocusItem
        if (focusItem != null && focusItem.animation.isStarted()) {
            // 放入淡出队列,并且标识刚获得的焦点将要失去焦点
            focusItem.setFocusVisible(false);
            addItem(focusItem);
            // 此动画暂停直到淡出队列完成淡出动画
            focusItem.animation.setPaused(true);
        }
        if (fi != null && fi.animation.isStarted()) {
            fi.animation.setPaused(true);
        }
        if (fi != null && !fi.isFocused()) {
            fi.setFocusVisible(true);
        }
        // The shared animations of frame mode run once per focus change.
        focusInAnimation.stop(true);
        focusOutAnimation.stop(true);
        focusItem = fi;
    }

    /**
     * Hands the drawer and item to the listener, then makes a View listener able to draw and
     * schedules its redraw, so the view can paint its own focus.
     */
    protected void invalidateItem(FocusItem fi) {
        FocusListener fl = fi.listener;

        fl.postDrawerAndItem(this, fi);

        if (fl instanceof View) {
            View v = (View) fl;
            if (v.willNotDraw()) {
                v.setWillNotDraw(false);
            }
            v.invalidate();
        }
    }

    /**
     * A scale of zero or less, and a pivot of NO_PIVOT, mean "leave unchanged". The fade methods
     * write -1 when the target scale is 1.
     */
    protected void applyScale(View v, float scaleX, float scaleY, float px, float py) {
        if (scaleX > 0) {
            v.setScaleX(scaleX);
        }
        if (scaleY > 0) {
            v.setScaleY(scaleY);
        }
        if (px != FocusParams.NO_PIVOT) {
            v.setPivotX(px);
        }
        if (py != FocusParams.NO_PIVOT) {
            v.setPivotY(py);
        }
    }

    /**
     * Runs the fade-in curve backwards: the progress is inverted, so scale goes from the target
     * back toward 1 and alpha goes from alphaTo toward alphaFrom. Example: toScaleX 1.2 and alpha
     * progress 0.25 give 0.75, and scale 1 + 0.2 * 0.75 = 1.15.
     */
    protected void updateFadeOutState(FocusItem fi) {
        float toScaleX = animationSetter.getScaleX();
        float toScaleY = animationSetter.getScaleY();
        float fromAlpha = animationSetter.getAlphaFrom();
        float toAlpha = animationSetter.getAlphaTo();
        FocusAnimation fa;
        if (animated) {
            fa = fi.animation;
        } else {
            fa = focusOutAnimation;
        }
        FocusListener fl = fi.listener;
        FocusParams fp = fl.getFocusParams();
        if (fp != null) {
            toScaleX = fp.getScaleX();
            toScaleY = fp.getScaleY();
            fromAlpha = fp.getAlphaFrom();
            toAlpha = fp.getAlphaTo();

            FocusDrawable fd = fp.getFocusDrawable();
            if (fd != null) {
                fi.setFocusDrawable(fd);
            }
        }
        float alphaProgress = 1 - fa.getAlphaProgress();// 当前进度
        // 计算当前的缩放尺寸
        if (toScaleX == 1 && toScaleY == 1) {
            fi.scaleX = -1;
            fi.scaleY = -1;
        } else {
            fi.scaleX = 1 + (toScaleX - 1) * alphaProgress;
            fi.scaleY = 1 + (toScaleY - 1) * alphaProgress;
        }
        // Alpha is recomputed only while it is zero or more; a negative value stays as set.
        if (fi.alpha >= 0) {
            // 计算当前的透明度 ((to - from) * p + from)
            fi.alpha = (toAlpha - fromAlpha) * alphaProgress + fromAlpha;
        }
    }

    /**
     * Computes the scale, pivot and alpha of the item gaining focus from the scale progress.
     * Values start from the animation setter, and the listener's FocusParams replace them,
     * drawable included, when present. Example: toScaleY 1.5 and progress 0.4 give scale 1 + 0.5 *
     * 0.4 = 1.2.
     */
    protected void updateFadeInState(FocusItem fi) {
        float toScaleX = animationSetter.getScaleX();
        float toScaleY = animationSetter.getScaleY();
        float fromAlpha = animationSetter.getAlphaFrom();
        float toAlpha = animationSetter.getAlphaTo();
        float offsetX = animationSetter.getOffsetX();
        float offsetY = animationSetter.getOffsetY();
        Rect rect = fi.listener.getItemRect();
        // k comes from the Y scale alone and is used for both pivot axes; it is recomputed when
        // FocusParams replace the target.
        float k = toScaleY - 1;

        FocusAnimation fa;
        if (animated) {
            fa = fi.animation;
        } else {
            fa = focusInAnimation;
        }
        FocusListener fl = fi.listener;
        FocusParams fp = fl.getFocusParams();
        if (fp != null) {
            toScaleX = fp.getScaleX();
            toScaleY = fp.getScaleY();
            fromAlpha = fp.getAlphaFrom();
            toAlpha = fp.getAlphaTo();
            offsetX = fp.getOffsetX();
            offsetY = fp.getOffsetY();
            k = toScaleY - 1;

            FocusDrawable fd = fp.getFocusDrawable();
            if (fd != null) {
                fi.setFocusDrawable(fd);
            }
        }
        float scaleProgress = fa.getScaleProgress();// 当前进度
        // 计算当前的缩放尺寸
        if (toScaleX == 1 && toScaleY == 1) {
            fi.scaleX = -1;
            fi.scaleY = -1;
        } else {
            fi.scaleX = 1 + (toScaleX - 1) * scaleProgress;
            fi.scaleY = 1 + (toScaleY - 1) * scaleProgress;
        }
        // An explicit pivot is used only when both coordinates differ from NO_PIVOT. The pivot is
        // moved by offset / k, so scaling by 1 + k shifts the centre by exactly the offset.
        // Example: offsetY 6 and toScaleY 1.2 give k 0.2 and y 30, and the centre moves 0.2 * 30 =
        // 6 px.
        if (fp != null && fp.getPivotX() != FocusParams.NO_PIVOT && fp.getPivotY() != FocusParams.NO_PIVOT) {
            // 计算当前pivot点
            // value = center - y = center - k * y0
            if (k != 0) {
                float y = offsetY / k;
                float x = offsetX / k;
                if (rect != null) {
                    fi.pivotY = fp.getPivotY() - y;
                    fi.pivotX = fp.getPivotX() - x;
                }
            }
        } else {
            // With toScaleY 1, k is zero and the pivot fields keep their previous values, which
            // also avoids dividing by zero; the same happens when the item has no rectangle.
            if (k != 0) {
                float y = offsetY / k;
                float x = offsetX / k;
                if (rect != null) {
                    if (fp != null) {
                        // 按gravity计算pivot点
                        switch (fp.getGravity()) {
                            // Values 2, 3 and 4 put the pivot on the bottom edge at the left, the
                            // right and the middle; centre and any other value use the middle of
                            // the rect. Example: a 200 x 100 rect with value 4 and no offset gives
                            // pivot (100, 100).
                            case 2:
                                fi.pivotY = rect.height() - y;
                                fi.pivotX = 0 - x;
                                break;
                            case 3:
                                fi.pivotY = rect.height() - y;
                                fi.pivotX = rect.width() - x;
                                break;
                            case 4:
                                fi.pivotY = rect.height() - y;
                                fi.pivotX = (rect.width() / 2.0F) - x;
                                break;
                            case FocusParams.GRAVITY_CENTER:
                                fi.pivotY = rect.height() / 2.0F - y;
                                fi.pivotX = (rect.width() / 2.0F) - x;
                                break;
                            default:
                                fi.pivotY = rect.height() / 2.0F - y;
                                fi.pivotX = (rect.width() / 2.0F) - x;
                                break;
                        }
                    } else {
                        fi.pivotY = rect.height() / 2.0F - y;
                        fi.pivotX = (rect.width() / 2.0F) - x;
                    }
                }
            }
        }
        if (fi.alpha >= 0) {
            // 计算当前的透明度 ((to - from) * p + from)
            fi.alpha = (toAlpha - fromAlpha) * scaleProgress + fromAlpha;
        }
    }

    /**
     * Padding still applies, but the rect is neither moved into layout coordinates nor grown by
     * scale; the redraw area is computed with both.
     */
    public void drawItem(Canvas canvas, FocusItem fi) {
        drawFocus(true, false, canvas, fi);
    }

    /**
     * The color's alpha is scaled by 1 - fi.alpha, so the background fades as the focus grows.
     * Example: color alpha 200 and fi.alpha 0.25 give 150, and a result of 0 draws nothing. rx and
     * ry both 0 give a plain rect; otherwise the corners are rounded.
     */
    public void drawBackground(Canvas canvas, FocusItem fi, int color, int rx, int ry) {
        if (fi != null) {
            int alpha;
            float realAlpha = 1 - fi.alpha;
            alpha = Color.alpha(color);
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            alpha = (int) (realAlpha * alpha);

            if (alpha != 0) {
                color = Color.argb(alpha, red, green, blue);
                paint.setColor(color);
                FocusListener fl = fi.listener;
                Rect rect = fl.getItemRect();
                RectF rectF = toRectF(rect, tempRect);
                if (rx == 0 && ry == 0) {
                    canvas.drawRect(rectF, paint);
                } else {
                    canvas.drawRoundRect(rectF, rx, ry, paint);
                }
                if (fi.isFocused()) {
                }
            }
        }
    }

    /**
     * useOriginPadding chooses whether the painted rect is moved into layout coordinates and grown
     * by the view's scale; the redraw area is always moved and grown. A fully transparent item is
     * not painted but still redraws the whole layout when invalidate is set.
     */
    public void drawFocus(boolean invalidate, boolean useOriginPadding, Canvas canvas, FocusItem fi) {
        if (fi.alpha == 0) {
            if (invalidate) {
                layout.invalidate();
            }
            return;
        }

        float scaleX = fi.scaleX;
        float scaleY = fi.scaleY;

        Rect r = getDrawRect(fi, layout, scaleX, scaleY, useOriginPadding);

        FocusDrawable fd = fi.getFocusDrawable();
        // The item's own drawable wins and the drawer's is the fallback; with neither, nothing is
        // drawn or invalidated.
        if (fd == null) {
            if (focusDrawable == null) {
                return;
            }
            fd = focusDrawable;
        }

        fd.setBounds(r);
        // fi.alpha is a fraction from 0 to 1 here, so 0.5 becomes 127.
        fd.setAlpha((int) (fi.alpha * 255));

        fd.draw(canvas);

        if (invalidate) {
            Rect fixRect = getDrawRect(fi, layout, scaleX, scaleY, true);
            if (fixRect != null) {
                layout.invalidate(fixRect);
            } else {
                layout.invalidate();
            }
        }
    }

    /**
     * The listener's padding is scaled with ScaleUtil and added outward last. The Rect returned by
     * getItemRect is changed in place when it is moved or grown.
     */
    protected Rect getDrawRect(FocusItem fi, FocusManagerLayout layout, float scaleX, float scaleY, boolean useOriginPadding) {
        FocusListener fl = fi.listener;
        Rect rect = fl.getItemRect();
        Rect rpadding = fl.getPaddingRect();
        Rect padding = rpadding == null ? null : new Rect(ScaleUtil.scale(rpadding.left), ScaleUtil.scale(rpadding.top),
                ScaleUtil.scale(rpadding.right), ScaleUtil.scale(rpadding.bottom));
        if (rect == null) {
            throw new IllegalArgumentException("getItemRect can not return null!!!");
        }
        if (useOriginPadding) {
            try {
                // 计算当相对于FocusManagerLayout的locaion变换
                layout.offsetDescendantRectToMyCoords((View) fl, rect);
            } catch (IllegalArgumentException e) {
                // A detached view cannot be mapped, so the rect stays in the view's own
                // coordinates and drawing goes on.
                ServiceManager.getLogService().develop(TAG, "the focus view has been detach from FocusManagerLayout, view =" + fl);
                e.printStackTrace();
            }

            // 如果scale,计算view本身缩放时需要处理的边界变换
            if (scaleX > 0 && scaleY > 0) {
                // Grows the rect about its centre to match the view's scale: w 200 and scaleX 1.5
                // give dx 50, so the rect ends 300 wide. The -1 marker skips this step.
                int w = rect.right - rect.left;
                int h = rect.bottom - rect.top;
                // x1 = x0 - (w * k1 / 2) -> w * (k1 - 1) / 2
                int dx = (int) (w * (scaleX - 1) / 2);
                int dy = (int) (h * (scaleY - 1) / 2);

                rect.left -= dx;
                rect.top -= dy;
                rect.right += dx;
                rect.bottom += dy;
            }
        }

        // 计算为焦点边框时需要的padding边界变换
        if (rpadding != null) {
            rect = new Rect(rect.left - padding.left,
                    rect.top - padding.top,
                    rect.right + padding.right,
                    rect.bottom + padding.bottom);
        }
        return rect;
    }

    /**
     * With a non-null rectf, copies rect into it, or zeroes it when rect is null; drawBackground
     * reuses tempRect for this.
     */
    private RectF toRectF(Rect rect, RectF rectf) {
        if (rectf == null) {
            rectf = new RectF();
        } else {
            if (rect == null) {
                rectf.bottom = rectf.right = rectf.top = rectf.left = 0;
            } else {
                rectf.left = rect.left;
                rectf.top = rect.top;
                rectf.right = rect.right;
                rectf.bottom = rect.bottom;
            }
        }
        return rectf;
    }

    /**
     * Removes and returns the first queued item whose listener is this same object, compared by
     * identity; returns null when fl is null or nothing matches.
     */
    public FocusItem removeItemByListener(FocusListener fl) {
        FocusItem fi;
        if (fl != null) {
            for (int i = 0; i < items.size(); i++) {
                fi = items.get(i);
                if (fi.listener == fl) {
                    removeItem(fi);
                    return fi;
                }
            }
        }
        return null;
    }
}
