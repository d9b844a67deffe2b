/*
 * Renders one benefits row of the member center: an optional section title and up to three fixed
 * item cards, each showing a poster image, a title and an introduction line. setData fills the
 * cards from a list of MemberRecommend.Item and installs per-card focus and click listeners. Those
 * listeners forward to the listeners stored through the two setters. The stored listeners are read
 * only when an event fires, so setting them after setData still works. getFocusView exposes a card
 * by index so an outer manager can move focus between rows.
 */
package com.app.ucenter.memberCenter.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.ucenter.R;
import com.app.ucenter.memberCenter.manager.MemberCenterViewManager;
import com.app.ucenter.memberCenter.view.item.MemberBenefitsItemView;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.rowview.drawable.PlaceholderDrawable;
import com.lib.data.model.MemberRecommend;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

import java.util.List;

/**
 * 会员中心 Benefits 栏目 view
 */
public class MemberBenefitsView extends FocusLinearLayout {
    /**
     * Number of card slots in the inflated layout. mItemViews and both loops in setData rely on it
     * matching the three item ids looked up in initView.
     */
    public static final int MEMBER_BENEFITS_ITEM_SUM = 3;

    private MemberBenefitsItemView[] mItemViews = new MemberBenefitsItemView[MEMBER_BENEFITS_ITEM_SUM];
    /** 海报图 */
    private NetFocusImageView mPosterImgView;
    /** 行先 栏目标题 */
    private FocusTextView mTitleName;
    /** 行 内部 title */
    private FocusTextView mTitleView;
    /** 行 内部 介绍语 */
    private FocusTextView mIntroduceView;
    /** 点击事件监听 */
    private MemberCenterViewManager.OnItemMemberTypeViewClickListener mItemClickListener;
    /** focus 事件监听 */
    private MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener mItemFocusChangeListener;

    public MemberBenefitsView(Context context) {
        super(context);
        initView();
    }

    public MemberBenefitsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberBenefitsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the row and caches the three card views. Clipping is off so children may draw past
     * their bounds, and the row itself never takes focus.
     */
    private void initView() {
        setHasChildOverlappingRendering(true);
        setClipChildren(false);
        setChildrenDrawingOrderEnabled(true);
        setFocusable(false);

        ResManager.getInstance().inflate(R.layout.view_member_center_benefits_view, this, true);
        mTitleName = (FocusTextView) findViewById(R.id.member_center_benefit_title);
        mItemViews[0] = (MemberBenefitsItemView) findViewById(R.id.member_center_benefit_item_1);
        mItemViews[1] = (MemberBenefitsItemView) findViewById(R.id.member_center_benefit_item_2);
        mItemViews[2] = (MemberBenefitsItemView) findViewById(R.id.member_center_benefit_item_3);
    }

    /**
     * 设置数据
     * @param benefitsList 栏目 行 数据
     * @param index 所在行位置
     * @param typeTitle 栏目标题
     */
    public void setData(final List<MemberRecommend.Item> benefitsList, final int index, String typeTitle) {

        // An empty or null title hides the heading with GONE, so it takes no space in the row.
        if (!TextUtils.isEmpty(typeTitle)) {
            mTitleName.setText(typeTitle);
        }else {
            mTitleName.setVisibility(View.GONE);
        }
        // The visible card count is the list size capped at 3: five items show 3 cards and two
        // items show 2. benefitsList must be non-null.
        int sum;
        /** 如果实际展示的 benefitItem 小于默认的 3 个，实际展示 item 的数量按照实际数据最小的来 */
        if (benefitsList.size() > MEMBER_BENEFITS_ITEM_SUM) {
            sum = MEMBER_BENEFITS_ITEM_SUM;
        }else {
            sum = benefitsList.size();
        }
        // Final copy so the listeners can capture it. They report itemSum - 1 as the last card
        // index, e.g. 2 when three cards are shown.
        final int itemSum = sum;

        for (int i = 0; i < sum; i ++) {
            // Per-iteration final copy of i, captured by this card's focus and click listeners.
            final int postion = i;
            mItemViews[i].setVisibility(VISIBLE);
            // The poster, title and introduction fields are reused as scratch references, so after
            // the loop they point at the last filled card.
            mPosterImgView = (NetFocusImageView) mItemViews[i].findViewById(R.id.member_center_benefit_item_img);
            mTitleView = (FocusTextView) mItemViews[i].findViewById(R.id.member_center_benefit_item_title);
            mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
            mIntroduceView = (FocusTextView) mItemViews[i].findViewById(R.id.member_center_benefit_item_introduce);

            // The same scaled value 8 is given to the placeholder drawable and to loadNetImg. The
            // placeholder is used for the loading, error and empty states.
            PlaceholderDrawable pud = new PlaceholderDrawable(new int[]{ScaleUtil.scale(8)});
            mPosterImgView.loadNetImg(benefitsList.get(i).pic,
                    ScaleUtil.scale(8), pud, pud, pud);

            mTitleView.setText(benefitsList.get(i).title);
            mIntroduceView.setText(benefitsList.get(i).title);
            mItemViews[postion].setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Forwards the card's position, the row index passed to setData and the last
                    // visible card index. Nothing happens while no listener is set.
                    if (mItemFocusChangeListener != null) {
                        mItemFocusChangeListener.onFocusChangeListener(v, hasFocus, postion, mItemViews[postion],
                                index, itemSum -1);
                    }
                }
            });

            /** 点击事件 */
            mItemViews[postion].setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        // Passes along the item at this card's position, taken from the list
                        // captured when setData ran.
                        mItemClickListener.onClickListener(view, postion, mItemViews[postion], benefitsList.get(postion));
                    }
                }
            });
        }
        // Unused slots become INVISIBLE rather than GONE, so the row keeps its three-slot spacing.
        // For example, with 2 items only slot 2 is hidden.
        for (int i = sum; i < MEMBER_BENEFITS_ITEM_SUM; i ++) {
            mItemViews[i].setVisibility(INVISIBLE);
        }
    }
    /** 跟据 postion 获取到相应的 view */
    public View getFocusView(int position) {
        // There is no bounds check, so position must be 0 to 2. The card returned may be invisible
        // when fewer items were set.
        return mItemViews[position];
    }

    public void setMemberBenefitsItemClickListener(MemberCenterViewManager.OnItemMemberTypeViewClickListener itemClickListener) {
        mItemClickListener = itemClickListener;

    }

    public void setMemberBenefitsItemFocusChangeListener(MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener onItemFocusChangeListener) {
        mItemFocusChangeListener = onItemFocusChangeListener;
    }


}
