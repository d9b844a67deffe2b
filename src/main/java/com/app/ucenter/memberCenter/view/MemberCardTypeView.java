/*
 * Shows one card-type row of the member center: a title plus a MemberListCardTypeView list
 * inflated from a layout. setData hands the items and row index to the list and sets the title,
 * and getFocusView asks the list for an item view. Click and focus events from the list pass
 * through relay listeners set up once in initView to whatever listeners the setters last stored.
 */
package com.app.ucenter.memberCenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.ucenter.R;
import com.app.ucenter.memberCenter.manager.MemberCenterViewManager;
import com.app.ucenter.memberCenter.view.widget.MemberListCardTypeView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.model.MemberRecommend;
import com.plugin.res.ResManager;

import java.util.List;

/**
 * 会员中心 card 栏目 view
 */
public class MemberCardTypeView extends FocusLinearLayout {
    /** 标题 */
    private FocusTextView mTitle;
    /** 内部 item 展示view */
    private MemberListCardTypeView mListCardTypeView;
    /** 点击事件监听 */
    private MemberCenterViewManager.OnItemMemberTypeViewClickListener mItemClickListener;
    /** focus 事件监听 */
    private MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener mItemFocusChangeListener;

    /**
     * Every constructor calls initView after super, so the children and relays exist before any
     * setter, setData or getFocusView call.
     */
    public MemberCardTypeView(Context context) {
        super(context);
        initView();
    }

    public MemberCardTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberCardTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setClipChildren(false);
        // The container itself does not take focus; only views inside it can.
        setFocusable(false);
        // Inflating with attachToRoot true puts the layout's views under this view, which the
        // findViewById calls below rely on.
        ResManager.getInstance().inflate(R.layout.view_member_center_card_type_view, this, true);

        // The layout must give this id a MemberListCardTypeView, or the cast throws.
        mListCardTypeView = (MemberListCardTypeView) findViewById(R.id.member_center_list_card_type);
        // The relay listeners are installed once here and read the outer fields only when an event
        // fires. The setters below can therefore be called at any time, and a null listener drops
        // the event.
        mListCardTypeView.setMemberTypeItemClickListener(new MemberCenterViewManager.OnItemMemberTypeViewClickListener() {
            @Override
            public void onClickListener(View view, int postion, View viewGroup, MemberRecommend.Item data) {
                if (mItemClickListener != null) {
                    mItemClickListener.onClickListener(view, postion, viewGroup, data);
                }
            }
        });
        mListCardTypeView.setMemberTypeItemFocusChangeListener(new MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener() {
            @Override
            public void onFocusChangeListener(View view, boolean hasFocus, int postion,
                                              View viewGroup, int index, int sum) {
                if (mItemFocusChangeListener != null) {
                    mItemFocusChangeListener.onFocusChangeListener(view, hasFocus, postion,
                            viewGroup, index, sum);
                }
            }
        });
        mTitle = (FocusTextView) findViewById(R.id.member_center_title);
    }

    /**
     * Binds the items first, then the title. A null title shows as empty text.
     */
    public void setData(List<MemberRecommend.Item> cardTypeDatas, final int index, String groupTitle) {
        // The row index is only passed on to the list, which reports it back in focus events; this
        // class does not use it.
        mListCardTypeView.setData(cardTypeDatas, index);

        mTitle.setText(groupTitle);
    }

    public View getFocusView(int position) {
        // Which positions are valid is decided by the list view.
        return mListCardTypeView.getFocusView(position);
    }

    public void setListCardTypeItemClickListener(MemberCenterViewManager.OnItemMemberTypeViewClickListener itemClickListener) {
        // The relay reads this field on each event, so a new listener applies from the next click.
        mItemClickListener = itemClickListener;
    }

    public void setListCardTypeItemFocusChangeListener(MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener onItemFocusChangeListener) {
        mItemFocusChangeListener = onItemFocusChangeListener;
    }
}
