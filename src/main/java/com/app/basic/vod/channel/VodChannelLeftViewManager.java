/*
 * Base for the left-side panel of a channel page: subclasses supply the title pair, optional
 * header views and the list adapter, and this class wires them into a VodLeftWidget. bindView must
 * run before setData, because setData uses the widget it stores. setData adds the header views
 * first, since the measured header height decides the list's preview lengths and item spacing.
 */
package com.app.basic.vod.channel;

import android.view.View;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.baseView.recycle.SpacingItemDecoration;

import java.util.List;

public abstract class VodChannelLeftViewManager extends BasicTokenViewManager{

    protected VodLeftWidget leftWidget;
    /**
     * Stays 0 unless getHeadView added at least one view, and setData uses 0 to mean no header.
     */
    protected int headViewsHeight;

    protected int previewTopLength ;

    @Override
    public void bindView(View view) {
        super.bindView(view);
        leftWidget = (VodLeftWidget) view;

    }

    @Override
    public  <T> void setData(T data) {
        // The subclass array must hold at least two entries, title then subtitle.
        leftWidget.setTitle(getTitleParts()[0],getTitleParts()[1]);
        getHeadView();
        int previewBottomLength;
        // Without a header the list gets preview lengths scaled(445) top and scaled(455) bottom.
        if (headViewsHeight==0){
            previewTopLength = ScaleUtil.scale(70+65+310);
            previewBottomLength = ScaleUtil.scale(65+390);
            leftWidget.getListView().addItemDecoration(new SpacingItemDecoration(0, ScaleUtil.scale(5),0,ScaleUtil.scale(5)));
        }else{
            previewTopLength = ScaleUtil.scale(240+120);
            // With a header the bottom length subtracts the header, 150 and 360 from 1080. With
            // two head views that is scaled(1080) - 2*(scaled(60)+scaled(36)) - scaled(150) -
            // scaled(360).
            previewBottomLength = ScaleUtil.scale(1080)-headViewsHeight-ScaleUtil.scale(150)-ScaleUtil.scale(240+120);
            leftWidget.getListView().addItemDecoration(new SpacingItemDecoration(0, 0, 0, ScaleUtil.scale(10)));
        }

        leftWidget.getListView().setPreviewTopLength(previewTopLength);
        leftWidget.getListView().setPreviewBottomLength(previewBottomLength);
        leftWidget.setAdapter(getAdapter());
    }

    private String[] getTitleParts(){
        return getTitleAndSubTitle();
    }

    /**
     * A null list adds nothing and leaves headViewsHeight at 0. An empty list only pads the header
     * by 40 left and 150 top.
     */
    public  void getHeadView(){
        List<? extends View> headItemViews = getHeadItemViews();
        if(headItemViews != null){
            int width = ScaleUtil.scale(60 + 130);
            int height = ScaleUtil.scale(60);
            int size = headItemViews.size();
            for (int i = 0; i < size; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                leftWidget.addHeadView(headItemViews.get(i), params);
                // A 36-high blank spacer goes between neighbours, so n views get n-1 spacers.
                if (i<size -1 ){ //添加分割线
                    View view = new View(leftWidget.getContext());
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, ScaleUtil.scale(36));
                    leftWidget.addHeadView(view, params2);
                }
            }

            if(size > 0){
                // The height counts 60+36 per view for all views, including the last.
                headViewsHeight = height * size + ScaleUtil.scale(36)*size;
            }else{
                leftWidget.mHeadView.setPadding(ScaleUtil.scale(40),ScaleUtil.scale(150),0,0);
            }
        }
    }

    /**
     *   标题和副标题数组
     * @return  [0] 标题
     *          [1] 副标题
     */
    public abstract String[] getTitleAndSubTitle();
    public abstract FocusRecyclerView.Adapter getAdapter();
    public abstract List<? extends View> getHeadItemViews();

}
