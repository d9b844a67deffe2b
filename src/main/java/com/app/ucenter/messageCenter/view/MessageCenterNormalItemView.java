/*
 * Shows a focusable list row with a left icon, a title and an optional right arrow, and reports
 * D-pad right or center presses to a registered listener. setData stores a normal and a focused
 * icon id. The focus listener later swaps between those ids, and also changes the arrow's alpha
 * and the title color. Before restyling, the focus listener passes the change to the focus
 * listener of the nearest enclosing FocusRecyclerView. While the row is focused, dispatchDraw
 * paints a shadow drawable that reaches past the row's edges, underneath the children.
 */
package com.app.ucenter.messageCenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.app.ucenter.R;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.plugin.res.ResManager;

/**
 * 某些项自定义的Item
 * 可以自定义左边图标，标题，箭头
 * 也可以处理右键和确定键点击事件
 */
public class MessageCenterNormalItemView extends FocusDrawRelativeLayout {

    private FocusImageView mArrowView;
    private FocusTextView mIconView;
    private FocusTextView mTextTitle;
    /**
     * Resource ids swapped into the left icon's background on focus loss and gain; both are set
     * only by setData.
     */
    private int mNormalIconId;
    private int mFocusIconId;
    private Drawable mShadowDrawable;
    /**
     * Margin on each side by which the shadow exceeds the row's bounds, built from
     * ScaleUtil-scaled values in init.
     */
    private Rect mShadowPaddingRect;
    /**
     * Reused on every draw so dispatchDraw allocates nothing.
     */
    private Rect mShadowRect = new Rect();
    private OnMessageClickListener mMsgClickListener;

    public interface OnMessageClickListener {
        void onClick(MessageCenterNormalItemView itemView);
    }


    public MessageCenterNormalItemView(Context context) {
        super(context);
        init();
    }

    public MessageCenterNormalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageCenterNormalItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Both backgrounds are cleared first, so a reused row drops an earlier arrow when showRight is
     * false or rightIcon is not positive. The left icon starts at the normal id whatever the
     * current focus, and a shown arrow starts at 0.4 alpha to match the unfocused style.
     */
    public void setData(int normIcon,int focusIcon,int rightIcon,boolean showRight,String title) {
        mArrowView.setBackgroundDrawable(null);
        mIconView.setBackgroundDrawable(null);
        mNormalIconId = normIcon;
        mFocusIconId = focusIcon;
        mTextTitle.setText(title);
        mIconView.setBackgroundDrawable(ResManager.getInstance().getDrawable(mNormalIconId));
        if (showRight&&rightIcon>0){
            mArrowView.setBackgroundDrawable(ResManager.getInstance().getDrawable(rightIcon));
            mArrowView.setAlpha(0.4f);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events fire onClick, so the up event of a press adds no second call. The
        // event still goes on to normal dispatch afterwards, so the listener never consumes it.
        if (event.getAction() ==KeyEvent.ACTION_DOWN){
            int action = event.getKeyCode();
            if ((action == KeyEvent.KEYCODE_DPAD_RIGHT)||(action==KeyEvent.KEYCODE_DPAD_CENTER)){
                if (mMsgClickListener != null) {
                    mMsgClickListener.onClick(this);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void init() {
        // Every constructor runs this, and setData and the focus listener dereference the three
        // children found here.
        ResManager.getInstance().inflate(R.layout.view_message_center_normal_item, this, true);
        mIconView = findViewById(R.id.message_text_item_normal_left);
        mArrowView = findViewById(R.id.message_img_item_normal_right);
        mTextTitle = findViewById(R.id.message_text_item_normal_title);
        setFocusable(true);
        setClipChildren(false);
        setFocusParams(new FocusParams(1.05f, 1.05f, 0f, 1.0f,
                new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused))));
        // 焦点扩大动画距离
        setFocusPadding(48, 16 , 48, 90);
        // 焦点变化时的事件
        setOnFocusChangeListener(mChangeListener);

        // 焦点扩大效果需要加上一个阴影
        mShadowPaddingRect = new Rect(ScaleUtil.scale(8), ScaleUtil.scale(4),
                ScaleUtil.scale(8), ScaleUtil.scale(12));
        // Loaded once here and drawn only while focused.
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.vod_common_list_item_bg);
        setOverlayRoundedConnerRadius(4);
    }

    private View.OnFocusChangeListener mChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // 处理利用recyclerview实现listview时的焦点
            View parent = (View) v.getParent();
            // Climbs ancestors until it meets a FocusRecyclerView, a FocusManagerLayout or the top
            // of the tree (null), so the search never goes past a FocusManagerLayout.
            while (!(parent instanceof FocusRecyclerView) && parent != null && !(parent instanceof FocusManagerLayout)) {
                parent = (View) parent.getParent();
            }
            // Only a FocusRecyclerView ancestor gets the call, with this row as the view, so that
            // list's own focus listener also learns which row changed.
            if (parent instanceof FocusRecyclerView) {
                View.OnFocusChangeListener listener = parent.getOnFocusChangeListener();
                if (listener != null) {
                    listener.onFocusChange(v, hasFocus);
                }
            }
            // Losing focus clears the item's selected state.
            if (!hasFocus){
                setSelected(false);
            }
            // Focused state uses the focus icon, a fully opaque arrow and white text. Unfocused
            // state restores the normal icon, the 0.4 arrow alpha used by setData and the white_50
            // color.
            if (hasFocus){
                mIconView.setBackgroundDrawable(ResManager.getInstance().getDrawable(mFocusIconId));
                mArrowView.setAlpha(1f);
                mTextTitle.setTextColor(ResManager.getInstance().getColor(R.color.white));
            }else {
                mIconView.setBackgroundDrawable(ResManager.getInstance().getDrawable(mNormalIconId));
                mArrowView.setAlpha(0.4f);
                mTextTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_50));
            }
        }
    };

    public void setMessageClickListener(OnMessageClickListener listener) {
        mMsgClickListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Bounds grow outward by the padding rect. If ScaleUtil.scale returned its input
        // unchanged, a 400x100 row would get a shadow from (-8,-4) to (408,112).
        mShadowRect.left = 0 - mShadowPaddingRect.left;
        mShadowRect.right = getWidth() + mShadowPaddingRect.right;
        mShadowRect.top = 0 - mShadowPaddingRect.top;
        mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
        mShadowDrawable.setBounds(mShadowRect);
        if (isFocused()) {
            mShadowDrawable.draw(canvas);
        }
        // Called after the shadow is drawn so the children paint over it.
        super.dispatchDraw(canvas);
    }
}
