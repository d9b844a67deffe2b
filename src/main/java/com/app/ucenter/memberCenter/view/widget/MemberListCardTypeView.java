/*
 * Lays out up to four membership cards from a recommendation list. It forwards their clicks and
 * focus changes, with the card index and the row position, to listeners set by the caller. setData
 * clears and rebuilds the cards on each call and shows only the first four items. When fewer than
 * four cards are shown, the first is 810 scaled units wide; otherwise every card is 387 wide. All
 * cards are 276 high with a 36-unit right margin.
 */
package com.app.ucenter.memberCenter.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.app.ucenter.memberCenter.manager.MemberCenterViewManager;
import com.app.ucenter.memberCenter.view.item.MemberCardTypeItemView;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.lib.data.model.MemberRecommend;

import java.util.List;

public class MemberListCardTypeView extends FocusLinearLayout{
    private static final int LAYOUT_WIDTH_ZERO = ScaleUtil.scale(810);
    private static final int LAYOUT_WIDTH_COMMON = ScaleUtil.scale(387);
    private static final int LYOUT_HIGHT = ScaleUtil.scale(276);
    private static final int LEFT_PADDING = ScaleUtil.scale(36);
    private static final int RIGHT_PADDING = ScaleUtil.scale(36);
    /**
     * Holds the cards built by setData, one per shown item, up to four.
     */
    private MemberCardTypeItemView[] cardTypeItemView = new MemberCardTypeItemView[4];
    private MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener mItemFocusChangeListener;
    private MemberCenterViewManager.OnItemMemberTypeViewClickListener mItemClickListener;
    public MemberListCardTypeView(Context context) {
        super(context);
        initView();
    }

    public MemberListCardTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberListCardTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    private void initView(){
        setHasChildOverlappingRendering(true);
        setClipChildren(false);
        setChildrenDrawingOrderEnabled(true);
        setFocusable(false);
    }

    /**
     * itemListData must be non-null; recyclerPosition is passed unchanged to the focus listener so
     * the caller knows which row the card sits in.
     */
    public void setData(final List<MemberRecommend.Item>  itemListData, final int recyclerPosition) {
        int dataCount = itemListData.size();
        int i = 0;
        // Caps the card count at four; for example, six items give four cards and two items give
        // two.
        if(itemListData.size() > 4){
            dataCount = 4;
        }else {
            dataCount = itemListData.size();
        }

        // Makes the row visible again before its cards are rebuilt.
        setVisibility(VISIBLE);
        removeAllViews();
        LinearLayout.LayoutParams layoutParams = null;
        LinearLayout.LayoutParams layoutParams2 = null;
        layoutParams = new LinearLayout.LayoutParams(LAYOUT_WIDTH_ZERO, LYOUT_HIGHT);
        // Both params objects carry only a right margin, which spaces the cards apart.
        layoutParams.setMargins(0,0,RIGHT_PADDING,0);
        layoutParams2 = new LinearLayout.LayoutParams(LAYOUT_WIDTH_COMMON, LYOUT_HIGHT);
        layoutParams2.setMargins(0,0,RIGHT_PADDING,0);
        for (i = 0; i < dataCount; i++) {
            final int position = i;
            cardTypeItemView[i] = new MemberCardTypeItemView(getContext());
            final View mItemView = cardTypeItemView[i];
            cardTypeItemView[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mItemClickListener != null){
                        // Passes the item at this card's index, read from the list at click time.
                        mItemClickListener.onClickListener(v,position,mItemView,itemListData.get(position));
                    }
                }
            });
            // Captured so the focus listener gets the last card index; for example, three cards
            // report 2.
            final  int count = dataCount;

            cardTypeItemView[i].setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(mItemFocusChangeListener != null){
                        mItemFocusChangeListener.onFocusChangeListener(v,hasFocus,position,mItemView,recyclerPosition,count-1);
                    }
                }
            });

            // With three items, card 0 gets the 810-wide params and is set up with true, and cards
            // 1 and 2 get the 387-wide params; with four items all cards use the 387 width.
            if(dataCount < 4){
                if (i == 0){
                    cardTypeItemView[i].setLayoutParams(layoutParams);
                    cardTypeItemView[i].setData(itemListData.get(i), true);
                }else {
                    cardTypeItemView[i].setLayoutParams(layoutParams2);
                    cardTypeItemView[i].setData(itemListData.get(i), false);
                }
            }else {
                cardTypeItemView[i].setLayoutParams(layoutParams2);
                cardTypeItemView[i].setData(itemListData.get(i), false);
            }

            addView(cardTypeItemView[i]);
        }
    }
    /**
     * Returns the card built at that index in the latest setData call.
     */
    public View getFocusView(int position){
        return cardTypeItemView[position];
    }
    public void setMemberTypeItemClickListener(MemberCenterViewManager.OnItemMemberTypeViewClickListener itemClickListener){
        this.mItemClickListener = itemClickListener;

    }
    public void setMemberTypeItemFocusChangeListener(MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener listener){
        this.mItemFocusChangeListener = listener;
    }
}
