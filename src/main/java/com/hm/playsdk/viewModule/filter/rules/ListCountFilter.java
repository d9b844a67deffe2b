/*
 * Acts as a show filter that blocks list presenters when the play list has no items. Any carousel
 * list is always let through.
 */
package com.hm.playsdk.viewModule.filter.rules;

import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.viewModule.base.IPlayPresenter;
import com.hm.playsdk.viewModule.filter.base.IPresentShowFilter;
import com.hm.playsdk.viewModule.list.ListViewModule;
import com.hm.playsdk.viewModule.list.carousel.CarouselViewModule;

import java.util.List;

public class ListCountFilter implements IPresentShowFilter {

    /**
     * The limit stays at 0, so a list is blocked only when its total count is 0 or lower.
     */
    private int task_count = 0;

    @Override
    public boolean handPresenter(IPlayPresenter presenter, List<IPlayPresenter> filteList) {
        if (presenter == null) {
            // A null presenter counts as blocked, so nothing gets shown for it.
            return true;
        }

        if (presenter instanceof ListViewModule) {
            //跑马灯不拦截
            if(presenter instanceof CarouselViewModule) {
                return false;
            }

            IPlayListHelper helper = PlayInfoCenter.getInstance().playListHelper;
            if(helper == null){
                PlayUtil.logError("has no listHelper");
                return true;
            }

            // For example, a total count of 0 is blocked and a total of 3 is shown.
            if(helper.getTotleCount() <= task_count) {
                PlayUtil.logError("has listHelper but totalCount is littler than limit");
                return true;
            }
        }

        // Presenters that are not list modules are never blocked by this filter.
        return false;
    }

    @Override
    public void release() {

    }
}
