/*
 * Wraps a poster row item in a container that adds a title band under the poster and restyles that
 * band while the poster's focus animation runs. attachPosterView must be called first, because
 * every data, layout, image and listener call is forwarded to the attached item.
 * setContentListener puts this object between the item and the row's listener. The poster reports
 * fade progress through the draw callbacks, and postDrawerAndItem then blends the title color from
 * that progress and copies the focus scale onto the title. initPosition splits the cell into a
 * poster area and a title band, and places the poster behind the title.
 */
package com.lib.baseView.rowview.templete.poster.base;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.animation.BaseFocusDrawer;
import com.telvino.lib.uisdk.focus.FocusItem;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.common.R;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.quadarix.rowreuse.base.IProxyItemView;
import com.quadarix.rowreuse.base.IRowItemView;
import com.quadarix.rowreuse.data.IRowData;
import com.quadarix.rowreuse.listener.IRowItemListener;

/**
 * 短视频窗口代理视图，在海报下方显示标题
 * 焦点动画过程中，标题颜色在半透明白色与白色之间渐变，并随焦点缩放
 */
public class ShortVideoProxyView implements IConverterPosterView, IOnDrawListener, IProxyItemView<ElementInfo>, IRowItemListener {

    /**
     * Title band height in unscaled units. It is scaled for the title's layout params, but
     * initPosition subtracts it unscaled from the content rect.
     */
    private static final int DEFAULT_HEIGHT = 108;

    protected RelativeLayout container;//容器
    protected FocusTextView titleView;//标题组件
    protected IRowItemView<ElementInfo> rowItemView;
    protected int unfocusedTextColor;//未获得焦点字体颜色
    protected int focusedTextColor;//获得焦点字体颜色
    /**
     * Holds currentValue / maxValue from the most recent draw callback, normally between 0 and 1,
     * and is read through getFadeProgress.
     */
    protected float fadeProgress;//透明渐变过度系数

    protected int width;
    protected int height;
    protected RelativeLayout.LayoutParams layoutParams;

    private IConverter converter;


    /**
     * 是否处于淡入渐变动画状态
     */
    protected boolean fadeInActive;

    public ShortVideoProxyView(Context context) {
        initColors(context);
        this.container = new RelativeLayout(context);
        // Children are not clipped, so the title can still draw past the container edges when
        // postDrawerAndItem scales it up.
        this.container.setClipChildren(false);
        initTitleView(context);
    }

    protected void initColors(Context context) {
        unfocusedTextColor = Color.parseColor("#99FFFFFF");//未获得焦点字体颜色
        focusedTextColor = Color.parseColor("#FFFFFFFF");//获得焦点字体颜色
    }

    protected void initTitleView(Context context) {
        titleView = new FocusTextView(context);
        titleView.setPadding(ScaleUtil.scale(26), ScaleUtil.scale(19), ScaleUtil.scale(26), 0);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(28));

        titleView.setGravity(Gravity.TOP);

        titleView.setTextColor(unfocusedTextColor);
        titleView.setMaxLines(2);

        titleView.setIncludeFontPadding(false);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        // With a multiplier of 0, the line pitch comes from the added amount alone, so the two
        // lines sit a scaled 44 apart whatever the font metrics.
        titleView.setLineSpacing(ScaleUtil.scale(44), 0);

        Drawable drawable = new ColorDrawable(context.getResources().getColor(R.color.white_10));
        titleView.setBackgroundDrawable(drawable);

        // The band height comes from getFocusPaddingHeight, so an override changes both this band
        // and the space taken from the poster in initPosition.
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScaleUtil.scale(getFocusPaddingHeight()));

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        container.addView(titleView, params);
    }

    /**
     * Call this before any forwarding method. A PosterView also gets this object as its draw
     * listener and is told the title band height.
     */
    public void attachPosterView(IRowItemView<ElementInfo> view) {
        this.rowItemView = view;
        if (this.rowItemView instanceof PosterView) {
            ((PosterView) this.rowItemView).setOnDrawListener(this);
            ((PosterView) this.rowItemView).setFocusPaddingHeight(getFocusPaddingHeight());
        }
    }

    /**
     * Hook for subclasses. The value sizes the title band and is subtracted from the poster's
     * height in initPosition.
     */
    protected int getFocusPaddingHeight() {
        return DEFAULT_HEIGHT;
    }

    /**
     * The three listener methods relay events from the attached item, which setContentListener
     * wired to this proxy, to the row listener. When no listener is set, key events report
     * unhandled.
     */
    @Override
    public void onClick(View v) {
        if (rowItemListener != null)
            rowItemListener.onClick(v);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (rowItemListener != null)
            rowItemListener.onFocusChange(v, hasFocus);

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (rowItemListener != null)
            return rowItemListener.onKey(v, keyCode, event);
        return false;
    }

    @Override
    public void onDrawFadeInAnimation(int currentValue, int maxValue) {
        // Example: currentValue 30 of maxValue 60 gives 0.5. A maxValue of 0 yields Infinity or
        // NaN under float division.
        fadeProgress = (float) currentValue / maxValue;
        fadeInActive = true;
    }

    @Override
    public void onDrawFadeOutAnimation(int currentValue, int maxValue) {
        fadeProgress = (float) currentValue / maxValue;
        fadeInActive = false;
    }

    @Override
    public void postDrawerAndItem(BaseFocusDrawer focusDrawer, FocusItem focusItem) {
        // A null focusItem leaves the title's color and scale unchanged.
        if (focusItem != null) {
            // ArgbEvaluator blends each channel. Progress 0 gives #99FFFFFF and 1 gives opaque
            // white, while 0.5 puts alpha midway, at 0xCC.
            int color = (Integer) argbEvaluator.evaluate(getFadeProgress(), unfocusedTextColor, focusedTextColor);
            titleView.setTextColor(color);
            titleView.setPivotX(container.getWidth() / 2.0f);
            // The title sits at the container bottom, so this pivot is the container's centre in
            // title coordinates. Example: with a container of 300 and a title of 108, the pivot is
            // -42, which is 150 in container terms. The title therefore scales about the same
            // centre as the whole item.
            titleView.setPivotY((titleView.getHeight() - container.getHeight() / 2.0f));
            titleView.setScaleX(focusItem.scaleX);
            titleView.setScaleY(focusItem.scaleY);
        }
    }

    /**
     * 焦点动画进度，用于计算标题颜色
     */
    protected float getFadeProgress() {
        return fadeProgress;
    }

    protected ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    @Override
    public void onPosterCardLoad(CardInfo card) {
        // A null card clears the title.
        setTitle(card == null ? "" : card.title);
    }

    protected void setTitle(String title) {
        titleView.setText(title == null ? "" : title);
    }

    private IRowItemListener rowItemListener;

    @Override
    public void setContentListener(IRowItemListener rowItemListener, int position) {
        this.rowItemListener = rowItemListener;
        // Registers this proxy, not the row listener, with the item, so every event passes through
        // the relays above.
        this.rowItemView.setContentListener(this, position);
    }

    @Override
    public void setData(ElementInfo data) {
        // The corner radius is taken from the incoming element before the item receives it. The
        // first two corner entries get the radius and the last two stay at 0.
        if (rowItemView instanceof PosterView) {
            int defaultRoundValue = getRoundRadius(data);
            ((PosterView) rowItemView).setUserRoundArray(new int[]{defaultRoundValue, defaultRoundValue, 0, 0});
        }
        rowItemView.setData(data);
        updateTitle(data);
    }

    protected void updateTitle(ElementInfo data) {
        // Any null in the element, its data object or the title shows an empty title.
        setTitle(data == null || data.getData() == null || data.getData().title == null ? "" : data.getData().title);
    }

    @Override
    public ElementInfo getData() {
        return rowItemView.getData();
    }

    @Override
    public void initPosition(Rect contentRect) {
        // Example: a content rect of 400 by 300 gives the poster 400 by 192 in unscaled units,
        // leaving 108 for the title band.
        Rect rect = new Rect(0, 0, contentRect.width(), contentRect.height() - getFocusPaddingHeight());
        rowItemView.initPosition(rect);

        // The container's size and margins are in scaled pixels, while the rect handed to the item
        // stays unscaled.
        width = ScaleUtil.scale(contentRect.width());
        height = ScaleUtil.scale(contentRect.height());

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
            // Index 0 puts the poster beneath the title band in drawing order. The parent check
            // keeps a reused item from being added twice.
            container.addView(view, 0);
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
        this.converter = converter;
        if (rowItemView instanceof IConverterPosterView) {
            ((IConverterPosterView) rowItemView).setConverter(converter);
        }
        // The radius is recomputed here because getRoundRadius reads the converter that was just
        // stored.
        if (rowItemView instanceof PosterView) {
            int defaultRoundValue = getRoundRadius(getData());
            ((PosterView) rowItemView).setUserRoundArray(new int[]{defaultRoundValue, defaultRoundValue, 0, 0});
        }
    }

    @Override
    public IConverter getConverter() {
        return converter;
    }

    /**
     * 圆角大小，未设置转换器时使用默认值
     */
    protected int getRoundRadius(ElementInfo data) {
        int defaultRoundValue = ScaleUtil.scale(8);
        // The converter's radius is asked for the given element. setConverter passes getData(),
        // so a call there before setData sees the old element or null.
        return getConverter() != null ? getConverter().getRound(data) : defaultRoundValue;
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public IRowData getRowData() {
        return rowItemView.getRowData();
    }
}
