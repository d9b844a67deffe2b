/*
 * Wraps a poster row item in a container with a scrolling title under the poster. attachPosterView
 * must be called first. The poster then reports focus animation progress to an inner draw
 * listener, which raises the title's alpha. setContentListener routes the item's events through an
 * inner listener that starts the title scroll half a second after focus and stops it when focus is
 * lost. setData sets the title and posts an alignment pass to the main thread. Converter calls go
 * straight to the item, so no converter is stored here.
 */
package com.lib.baseView.rowview.templete.poster.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.animation.BaseFocusDrawer;
import com.telvino.lib.uisdk.focus.FocusItem;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.quadarix.rowreuse.base.IProxyItemView;
import com.quadarix.rowreuse.base.IRowItemView;
import com.quadarix.rowreuse.data.IRowData;
import com.quadarix.rowreuse.listener.IRowItemListener;

/**
 * 标题在海报下方的模板，未获得焦点时标题颜色透明度为60%
 */
public class TitleUnderProxyView implements IConverterPosterView, IProxyItemView<ElementInfo> {
    /**
     * Unscaled height taken off the bottom of the content rect for the title, while the title view
     * itself wraps its content.
     */
    private static final int TITLE_HEIGHT = 66;
    protected ScrollingTextView titleView;

    private RelativeLayout.LayoutParams layoutParams;
    protected float fadeProgress;

    private IRowItemView<ElementInfo> rowItemView;

    public TitleUnderProxyView(Context context) {
        this.container = new RelativeLayout(context);
        this.container.setClipChildren(false);
        initTitleView(context);
    }

    private IRowItemListener rowItemListener;

    protected void initTitleView(Context context) {
        titleView = new ScrollingTextView(context);
        // MSG_ALIGN later switches it depending on text length.
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(36));
        titleView.setTextColor(Color.parseColor("#90FFFFFF"));

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchored to the container bottom, inside the strip that initPosition leaves free below
        // the poster.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        container.addView(titleView, params);
    }

    /**
     * Call this before any forwarding method. A PosterView also starts reporting its draw progress
     * to drawListener.
     */
    public void attachPosterView(IRowItemView<ElementInfo> view) {
        this.rowItemView = view;
        if (this.rowItemView instanceof PosterView) {
            ((PosterView) this.rowItemView).setOnDrawListener(drawListener);
            ((PosterView) this.rowItemView).getFocusParams().setOffsetY(-ScaleUtil.scale(10));
        }
    }

    private IOnDrawListener drawListener = new IOnDrawListener() {
        @Override
        public void onDrawFadeInAnimation(int currentValue, int maxValue) {
            // Both directions store currentValue / maxValue, and only postDrawerAndItem reads it.
            fadeProgress = (float) currentValue / maxValue;
        }

        @Override
        public void onDrawFadeOutAnimation(int currentValue, int maxValue) {
            fadeProgress = (float) currentValue / maxValue;
        }

        @Override
        public void postDrawerAndItem(BaseFocusDrawer focusDrawer, FocusItem focusItem) {
            // Alpha runs from 0x99 at progress 0 to 0xFF at 1. Example: at 0.5 it is 0x33 + 0x99 =
            // 0xCC, giving #ccFFFFFF. The hex string stays two digits while progress stays between
            // 0 and 1.
            int alpha = (int) (0x66 * fadeProgress) + 0x99;
            titleView.setTextColor(Color.parseColor("#" + Integer.toHexString(alpha) + "FFFFFF"));
        }

        @Override
        public void onPosterCardLoad(CardInfo card) {
            if (card != null) {
                // A null card leaves the current text in place.
                titleView.setText(card.title);
            }
        }
    };

    private static final int MSG_START_SCROLL = 0;

    private static final int MSG_ALIGN = 1;

    /**
     * The handler is bound to the main looper, so title changes run on the UI thread whichever
     * thread sends the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_SCROLL:
                    titleView.start();
                    break;
                case MSG_ALIGN:
                    // Scrollable text is left-aligned, and text that fits stays centred.
                    if (titleView.canScroll()) {
                        titleView.setGravity(Gravity.LEFT);
                    } else {
                        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                    break;
            }
        }
    };

    private IRowItemListener itemListener = new IRowItemListener() {
        @Override
        public void onClick(View v) {
            if (rowItemListener != null)
                rowItemListener.onClick(v);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Removing any pending start first means a scroll begins only after 500 ms of
            // continuous focus. Quick focus moves leave no queued start, and losing focus stops
            // the scroll.
            handler.removeMessages(MSG_START_SCROLL);
            if (hasFocus) {
                ViewParent viewParent = container.getParent();
                if (viewParent != null && viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).postInvalidate();
                }
                handler.sendEmptyMessageDelayed(MSG_START_SCROLL, 500);
            } else {
                titleView.finish();
            }
            if (rowItemListener != null)
                rowItemListener.onFocusChange(v, hasFocus);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (rowItemListener != null)
                return rowItemListener.onKey(v, keyCode, event);
            return false;
        }
    };

    @Override
    public void setContentListener(IRowItemListener rowItemListener, int position) {
        this.rowItemListener = rowItemListener;
        // The item gets itemListener rather than the row listener, so focus changes reach the
        // scroll logic before being relayed.
        this.rowItemView.setContentListener(itemListener, position);
    }

    @Override
    public void setData(ElementInfo data) {
        rowItemView.setData(data);
        // Reads the element back from the item after setting it. A null anywhere in the chain
        // gives an empty title.
        String title = (getData() == null || getData().getData() == null || getData().getData().title == null) ? "" : getData().getData().title;
        titleView.setText(title);
        // Alignment is queued rather than applied here, so canScroll is checked on a later pass of
        // the main loop, after the new text is set.
        handler.sendEmptyMessage(MSG_ALIGN);
    }

    @Override
    public ElementInfo getData() {
        return rowItemView.getData();
    }

    @Override
    public void initPosition(Rect contentRect) {
        // Example: a content rect of 400 by 300 gives the poster 400 by 234 in unscaled units.
        Rect rect = new Rect(0, 0, contentRect.width(), contentRect.height() - TITLE_HEIGHT);
        rowItemView.initPosition(rect);

        int width = ScaleUtil.scale(contentRect.width());
        int height = ScaleUtil.scale(contentRect.height());

        int left = ScaleUtil.scale(contentRect.left);
        int top = ScaleUtil.scale(contentRect.top);
        layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        container.setLayoutParams(layoutParams);

        View view = null;
        if (rowItemView instanceof IProxyItemView) {
            view = ((IProxyItemView) rowItemView).getView();
        } else if (rowItemView instanceof View) {
            view = (View) rowItemView;
        }

        if (view != null && view.getParent() == null) {
            // Added without an index, so the poster draws over the title view. The parent check
            // keeps a reused item from being added again.
            container.addView(view);
        }
    }

    @Override
    public void recycleImg() {
        rowItemView.recycleImg();
    }

    @Override
    public String getImgRecyleTag() {
        return rowItemView.getImgRecyleTag();
    }

    @Override
    public void setImgRecyleTag(String tag) {
        rowItemView.setImgRecyleTag(tag);
    }

    @Override
    public void onScrollState(int state) {
        rowItemView.onScrollState(state);
    }

    @Override
    public View getFocusView() {
        return rowItemView.getFocusView();
    }

    @Override
    public void setConverter(IConverter converter) {
        // The converter is not kept here. getConverter asks the item and returns null when the
        // item is not a converter view.
        if (rowItemView instanceof IConverterPosterView) {
            ((IConverterPosterView) rowItemView).setConverter(converter);
        }
    }

    @Override
    public IConverter getConverter() {
        if (rowItemView instanceof IConverterPosterView) {
            return ((IConverterPosterView) rowItemView).getConverter();
        }
        return null;
    }

    protected RelativeLayout container;

    @Override
    public View getView() {
        return container;
    }

    @Override
    public IRowData getRowData() {
        return rowItemView.getRowData();
    }
}
