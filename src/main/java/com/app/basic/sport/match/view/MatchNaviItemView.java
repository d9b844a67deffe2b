/*
 * Date tab for the schedule's left list. It builds on NaviTextTabLayout's mTabView and restyles it
 * as white text centered in a fixed cell of 300 by 90 scaled units.
 */
package com.app.basic.sport.match.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.app.basic.R;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.view.widget.navi.NaviTextTabLayout;
import com.plugin.res.ResManager;

public class MatchNaviItemView extends NaviTextTabLayout {
    public MatchNaviItemView(Context context) {
        super(context);
        initView();
    }

    public MatchNaviItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public MatchNaviItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {

        // Fixed scaled size, given as FocusRecyclerView params because the item lives in that
        // list.
        FocusRecyclerView.LayoutParams layoutParams = new FocusRecyclerView.LayoutParams(ScaleUtil.scale(300), ScaleUtil.scale(90));
        setLayoutParams(layoutParams);

        mTabView.setTextColor(ResManager.getInstance().getColor(R.color.white));
        // Centers the text inside the tab with no left margin or padding. This relies on
        // mTabView's params being FrameLayout params.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTabView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        params.leftMargin = 0;
        mTabView.setLayoutParams(params);

        mTabView.setPadding(0, 0, 0, 0);
        mTabView.setGravity(Gravity.CENTER);
    }

    public void setData(String txt) {
        mTabView.setText(txt);
    }

}
