/*
 * Builds a vertical list of third-party account rows, one MemberInfoItemView per entry.
 * setLayoutData clears the list and rebuilds it on each call. Only the first row shows the section
 * title. A row whose source matches the login code is drawn with its background shown.
 */
package com.app.ucenter.memberCenter.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.app.ucenter.R;
import com.app.ucenter.memberCenter.view.item.MemberInfoItemView;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.lib.data.model.GlobalDBDefine;
import com.plugin.res.ResManager;

import java.util.List;

public class MemberInfoListItemView extends FocusLinearLayout {
    private static final int LAYOUT_WIDTH = ScaleUtil.scale(1920);
    private static final int LYOUT_HIGHT = ScaleUtil.scale(48);
    private static final int TOP_PADDING = ScaleUtil.scale(30);
    /**
     * Holds the rows built by the latest setLayoutData call and has four slots.
     */
    private MemberInfoItemView[] mInfoItemView = new MemberInfoItemView[4];
    public MemberInfoListItemView(Context context) {
        super(context);
        initView();
    }
    public MemberInfoListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberInfoListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    private void initView(){
        setClipChildren(false);
        setFocusable(false);
        setOrientation(LinearLayout.VERTICAL);

    }
    /**
     * A null list leaves the view with no rows, because removeAllViews has already run.
     */
    public void setLayoutData(List<GlobalDBDefine.AccountInfoThird> thirdLists, String loginCode) {
        removeAllViews();
        if (thirdLists != null){
            LinearLayout.LayoutParams layoutParams = null;
            // Every row shares this one params object, so each row is 1920 by 48 scaled units,
            // centered, with a 30-unit top margin.
            layoutParams = new LinearLayout.LayoutParams(LAYOUT_WIDTH, LYOUT_HIGHT);
            layoutParams.setMargins(0, TOP_PADDING, 0 ,0);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            String titile = "";
            boolean showBG = false;
            for (int i = 0; i < thirdLists.size(); i++) {
                mInfoItemView[i] = new MemberInfoItemView(getContext());
                showBG = false;
                // Flags the account the user is logged in with; for example, source "x" with
                // loginCode "x" sets showBG to true, and every other row keeps it false.
                if(thirdLists.get(i).source.equals(loginCode)){
                    showBG = true;
                }
                titile = "";
                // The section title goes on the first row only, and later rows get an empty title.
                if (i == 0){
                    titile = ResManager.getInstance().getString(R.string.member_center_third_party_account_info_title);
                }
                mInfoItemView[i].setItemInfoData(titile, thirdLists.get(i).icon,thirdLists.get(i).nickname,showBG,false);
                mInfoItemView[i].setLayoutParams(layoutParams);
                addView(mInfoItemView[i]);
            }
        }
    }
}
