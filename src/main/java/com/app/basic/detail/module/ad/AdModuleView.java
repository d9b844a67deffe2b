/*
 * Shows a detail-page ad row. The first setData call builds the ad view through MedusaAdManager,
 * registers it with DetailDataManager and adds it as this module's only child. Later calls reuse
 * the same view and add it again only if it was detached. A focus listener on the ad's focus view
 * reports an area exposure each time that view loses focus. The preview-length overrides give
 * offsets inside a 1920 by 1080 scaled screen, centring the module by default and special-casing
 * position 1, where getPreviewBottomLength stores a top value in a view tag that
 * getPreviewTopLength reads.
 */
package com.app.basic.detail.module.ad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.app.basic.R;
import com.app.basic.detail.data.DetailItem;
import com.app.basic.detail.data.DetailRowData;
import com.app.basic.detail.manager.DetailDataManager;
import com.app.basic.detail.module.BaseDetailModuleView;
import com.app.basic.detail.util.DetailReporter;
import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.ad.MedusaAdManager;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.util.CollectionUtil;
import com.quadarix.rowreuse.factory.RowItemViewFactory;

public class AdModuleView extends BaseDetailModuleView<DetailRowData, DetailItem> implements IItemFocusPositionListener {

    private IAdView mAdView;
    /**
     * This listener is set on the ad's focus view only when the ad view is first created. The
     * reuse path keeps that same view, so the listener stays attached.
     */
    private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) { //失焦时上报
                DetailReporter.reportAreaExpose("detail_home_ad", "", "");
            }
        }
    };

    public AdModuleView(Context context) {
        super(context);
    }

    @Override
    public void setData(DetailRowData rowData, RowItemViewFactory<DetailRowData, DetailItem> rowItemViewFactory) {
        // Only the first ad item's adInfo is used. An empty list or a null adInfo leaves the
        // current children as they are.
        if (!CollectionUtil.isEmpty(rowData.adItems)) {
            AdDefine.AdTypePositionInfo adPositionInfo = rowData.adItems.get(0).adInfo;
            if (adPositionInfo == null) {
                return;
            }
            if (mAdView == null) { //新建广告位
                mAdView = MedusaAdManager.getInstance().createAdOperationByAdType(getContext(),AdDefine.AdType.DETAIL_HOME_AD).createAdViewByAdInfo(adPositionInfo);
                // Clearing first keeps the ad view as this module's only child.
                removeAllViews();
                DetailDataManager.getInstance().addAdView(mAdView);
                addView((View) mAdView);
                mAdView.getFocusView().setOnFocusChangeListener(mFocusListener);
            } else {
                // A null parent means the reused ad view was detached since the last call. If it
                // is still attached, nothing is done, which avoids calling addView on a view that
                // already has a parent.
                if (((View) mAdView).getParent() == null) { //复用广告位，重新添加进来
                    removeAllViews();
                    DetailDataManager.getInstance().addAdView(mAdView);
                    addView((View) mAdView);
                }
            }
        }
    }

    @Override
    public void onFocusStore(Bundle focusMemory) {

    }

    @Override
    public void onFocusRestore(Bundle focusMemory) {
        if (mAdView != null) {
            // Nothing is saved in onFocusStore; restore always hands the ad's focus view to
            // DetailDataManager as the focused view.
            DetailDataManager.getInstance().setFocusedView(mAdView.getFocusView());
        }
    }

    @Override
    public String getFocusMemoryTag() {
        return "detail_banner_ad";
    }

    @Override
    public int getPreviewTopLength() {
        // The default centres the module vertically: with scale(1080) at 1080 and a height of 400,
        // the offset is (1080-400)/2 = 340.
        int offset =  (ScaleUtil.scale(1080) - getHeight()) / 2;
        if(getPosition()==1){//当前模块处于第二个Item，上边界需要向下偏移一点
            // This tag is written only by getPreviewBottomLength, and only when the top was above
            // scale(576). It therefore holds a value only after that method has run for this view.
            Object tag = getTag(R.id.detail_module_item_top);
            if(tag instanceof Integer
                    && ((Integer) tag).intValue()>0
                    && ((Integer) tag).intValue()+getHeight()< ScaleUtil.scale(1080)) {
                offset = ScaleUtil.scale(1080);
            }else if(getTop()<0){
                // With unscaled values, an empty title gives (int)(0.8*48) = 38 and a title gives
                // (int)(1.8*48) = 86.
                offset = (int)((TextUtils.isEmpty(getModuleTitle()) ? 0.8f : 1.8f) * ScaleUtil.scale(48));
            }else{
                offset = 0;
            }
        }
        return offset;
    }

    @Override
    public int getPreviewBottomLength() {
        int offset =  (ScaleUtil.scale(1080) - getHeight()) / 2;
        if(getPosition()==1){//当前模块处于第二个Item
            int top = getTop();
            // Records the top for getPreviewTopLength. Smaller tops are not written, so any
            // earlier stored value stays.
            if(top>ScaleUtil.scale(576)){
                setTag(R.id.detail_module_item_top,top);
            }
            if(getBottom()<ScaleUtil.scale(1080)){
                offset=0;
            }else {
                float increase =  TextUtils.isEmpty(getModuleTitle()) ? 0.8f : 1.5f;
                // With a height of 400 and unscaled values, a titled module gives
                // 1080-400-(int)(1.5*48) = 608 and an untitled one gives 1080-400-38 = 642.
                offset = ScaleUtil.scale(1080)-getHeight()-(int)(increase* ScaleUtil.scale(48));
            }
        }
        return offset;
    }

    @Override
    public int getPreviewLeftLength() {
        // Centres horizontally on getRealWidth(): with unscaled values, a 1600-wide view gives
        // (1920-1600)/2 = 160.
        return (ScaleUtil.scale(1920)-getRealWidth())/2;
    }

    @Override
    public int getPreviewRightLength() {
        return (ScaleUtil.scale(1920)-getRealWidth())/2;
    }

    /**
     * This width hook is used by both horizontal offsets. A subclass can override it to centre on
     * a width other than getWidth().
     */
    protected int getRealWidth(){
       return getWidth();
    }

}
