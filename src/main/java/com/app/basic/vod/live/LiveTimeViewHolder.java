/*
 * Binds one program row. It fills the start time, title and subtitle, loads the poster, and shows
 * one of two reservation icons according to the item's isFree flag. Clicking the row slides the
 * visible icon out and the other in, then submits the opposite reservation state. It also flips
 * the flag on both the holder and the item, and reports the click with the site code and position.
 * The hidden icon waits 168 scaled units to the right. reset returns both icons to zero offset and
 * hides them, so a recycled holder starts neutral before the next bind.
 */
package com.app.basic.vod.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.app.basic.PageTracker;
import com.app.basic.R;
import com.app.basic.vod.VodTemplateUtils;
import com.app.basic.vod.site.ProgramSiteRequest;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.lib.util.DateTimeUtil;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

public class LiveTimeViewHolder extends LiveViewHolder {
    private LiveTimeItemView timeItemView;
    private FocusTextView timeText;
    private FocusTextView titleText;
    private FocusTextView subTitleText;
    private NetFocusImageView reserveIcon;
    private NetFocusImageView reservedIcon;
    private NetFocusImageView posterImage;
    /**
     * Mirrors the bound item's isFree flag and flips on each click, so repeated clicks alternate
     * between the two icons.
     */
    boolean reserved = false;

    public LiveTimeViewHolder(View itemView) {
        super(itemView);
        timeItemView = (LiveTimeItemView) itemView;
        timeText = (FocusTextView) timeItemView.findViewById(R.id.vod_live_time_item_time_view);
        titleText = (FocusTextView) timeItemView.findViewById(R.id.vod_live_time_item_title);
        posterImage = (NetFocusImageView) timeItemView.findViewById(R.id.vod_live_time_item_img_view);
        subTitleText = (FocusTextView) timeItemView.findViewById(R.id.vod_live_time_item_sub_title);
        reserveIcon = (NetFocusImageView) timeItemView.findViewById(R.id.vod_live_time_item_yuyue_img_view);
        reservedIcon = (NetFocusImageView) timeItemView.findViewById(R.id.vod_live_time_item_yuyueed_img_view);

    }

    @Override
    public int getViewType() {
        return LiveItemAdapter.CONTENT_TYPE;
    }

    @Override
    public void reset() {
        super.reset();
        reserveIcon.setTranslationX(0);
        reservedIcon.setTranslationX(0);
        reserveIcon.setVisibility(View.INVISIBLE);
        reservedIcon.setVisibility(View.INVISIBLE);
    }

    public void bind(LiveItem item, GlobalModel.ContentInfo.ContentItemInfo siteInfo, int position) {
        LiveProgramItem liveProgramItem = (LiveProgramItem) item;
        // The item's title goes into the subtitle view. The title view shows updateTime and
        // publishTime joined by "|", for example "A" and "B" give "A|B". When updateTime is empty
        // it shows publishTime alone.
        if (!TextUtils.isEmpty(liveProgramItem.title)) {
            subTitleText.setText(liveProgramItem.title);
        } else {
            subTitleText.setText("");
        }
        if (!TextUtils.isEmpty(liveProgramItem.updateTime)) {
            titleText.setText(liveProgramItem.updateTime + "|" + liveProgramItem.publishTime);
        } else {
            titleText.setText(liveProgramItem.publishTime);
        }
        timeText.setText(DateTimeUtil.formatTimeOfDay(liveProgramItem.startTime));
        // An empty imgUrl also goes to the loader, which cancels the row's pending load and shows
        // the placeholder.
        Drawable placeHolder = VodTemplateUtils.createCornerDrawable();
        int cornerSize = ScaleUtil.scale(8);
        posterImage.loadNetImg(liveProgramItem.imgUrl, cornerSize,
                placeHolder, placeHolder, placeHolder);
        reserveIcon.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.indicator_fixture_list_reservation));
        reservedIcon.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.indicator_fixture_list_reserved));
        // 判断是否有预约
        long nowTime = ServiceManager.getTimeService().getMillis();
        long diffTime = liveProgramItem.startTime - nowTime;
        // The reserved state is taken from isFree.
        boolean isReserved = liveProgramItem.isFree;
        // Only the icon for the current state is made visible. The other is shifted 168 scaled
        // units to the right so the click animation can slide it in from there.
        if (isReserved) {
            reservedIcon.setVisibility(View.VISIBLE);
            reserveIcon.setTranslationX(ScaleUtil.scale(168));
        } else {
            reserveIcon.setVisibility(View.VISIBLE);
            reservedIcon.setTranslationX(ScaleUtil.scale(168));
        }
        reserved = isReserved;
        // A new listener is set on every bind, replacing the one from the row this holder showed
        // before. It captures this bind's item, site info and position.
        timeItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reserved) {
                    swapReserveIcons(reservedIcon, reserveIcon);
                } else {
                    swapReserveIcons(reserveIcon, reservedIcon);
                }
                // 修改预约状态
                ProgramSiteRequest.submitReservation(VodTemplateUtils.toStoreInfo(liveProgramItem), !reserved, liveProgramItem.sid);
                reserved = !reserved;
                liveProgramItem.isFree = reserved;

                // siteInfo is dereferenced here, so bind must receive a non-null siteInfo or the
                // click throws after the state has already changed.
                PageTracker.reportStationContentClickRaw(siteInfo.siteCode, position, liveProgramItem.linkType,
                        liveProgramItem.linkValue, liveProgramItem.parentSid, liveProgramItem.sid, liveProgramItem.title);
            }
        });

    }

    /**
     * 切换icon图
     */
    private void swapReserveIcons(final View gone, final View show) {
        // Slides the outgoing icon from 0 to 168 over 200 ms. When that ends, it hides the icon
        // and starts showIcon, so the two animations run back to back for about 400 ms.
        ObjectAnimator gAnim = ObjectAnimator.ofFloat(gone, "translationX",
                ScaleUtil.scale(0), ScaleUtil.scale(168));
        gAnim.setDuration(200);
        gAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                gone.setVisibility(View.INVISIBLE);
                showIcon(show);
            }
        });
        gAnim.start();
    }

    private void showIcon(View view) {
        // The view is made visible before it starts sliding from 168 back to 0, so the whole slide
        // can be seen.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", ScaleUtil.scale(168), ScaleUtil.scale(0));
        animator.setDuration(200);
        animator.start();
    }

}
