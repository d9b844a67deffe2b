/*
 * Builds four fixed text buttons and forwards their clicks and focus changes to listeners set by
 * the caller. setData creates the buttons, clearing any earlier ones, so getFocusView only returns
 * a view after setData has run. Each button's title color follows its own focus state.
 */
package com.app.ucenter.memberCenter.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.app.ucenter.memberCenter.manager.MemberCenterViewManager;
import com.app.ucenter.memberCenter.view.item.MemberListButtonItemView;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;

public class MemberListButtonView extends FocusLinearLayout{
    public static final String TAG = "MemberListButtonView";
    private static final int LAYOUT_WIDTH = ScaleUtil.scale(197);
    private static final int LYOUT_HIGHT = ScaleUtil.scale(71);
    private static final int LEFT_PADDING = ScaleUtil.scale(18);
    private static final int RIGHT_PADDING = ScaleUtil.scale(18);
    /**
     * Filled by setData; until then every slot is null.
     */
    private MemberListButtonItemView[] textView = new MemberListButtonItemView[4];
    /**
     * Button labels by index; the setData loop reads indexes 0 to 3.
     */
    private String []mListButton = {"我的付费包","消费记录","账号信息","退出登录"};
    private MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener mItemFocusChangeListener;
    private MemberCenterViewManager.OnItemMemberTypeViewClickListener mItemClickListener;
    public MemberListButtonView(Context context) {
        super(context);
        init(context);
    }
    public MemberListButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MemberListButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context) {
        setClipChildren(false);
        setFocusable(false);
    }

    public void setData() {
        removeAllViews();
        LinearLayout.LayoutParams layoutParams = null;
        layoutParams = new LinearLayout.LayoutParams(LAYOUT_WIDTH, LYOUT_HIGHT);
        // The second argument is the top margin, so each button gets 18 scaled units on its left
        // and on its top.
        layoutParams.setMargins(LEFT_PADDING, RIGHT_PADDING, 0, 0);
        for (int i = 0; i < 4; i++) {
            // Copied to a final local so each anonymous listener reports its own button index.
            final int position = i;
            textView[i] = new MemberListButtonItemView(getContext());
            textView[i].setData(mListButton[i]);
            final View itemView = textView[i];
            // The listener field is read when the click happens, so a listener set after setData
            // still receives clicks.
            textView[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mItemClickListener != null){
                        // Buttons have no data model, so the item argument is null.
                        mItemClickListener.onClickListener(v,position,itemView,null);
                    }
                }
            });
            textView[i].setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(mItemFocusChangeListener != null){
                        // Reports row position 0 and last index 3 (four labels minus one) for the
                        // focus logic.
                        mItemFocusChangeListener.onFocusChangeListener(v,hasFocus,position,itemView,0,mListButton.length-1);
                    }

                    // The title color is updated even when no focus listener is set.
                    textView[position].setTitleColor(hasFocus);
                }
            });
            textView[i].setLayoutParams(layoutParams);
            addView(textView[i]);
        }
    }
    public void setMemberTypeItemClickListener(MemberCenterViewManager.OnItemMemberTypeViewClickListener itemClickListener){
        this.mItemClickListener = itemClickListener;

    }
    public void setMemberTypeItemFocusChangeListener(MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener listener){
        this.mItemFocusChangeListener = listener;
    }

    /**
     * Valid positions are 0 to 3 once setData has run.
     */
    public View getFocusView(int position){
        return textView[position];
    }
}
