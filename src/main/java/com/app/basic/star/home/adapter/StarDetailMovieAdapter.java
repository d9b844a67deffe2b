/*
 * Feeds poster cells for a star's program list into a list or grid widget. getView builds a
 * FocusLongVideoView only when there is no view to recycle, caches its child views in a
 * MovieViewHolder stored as the view tag, and fixes the size of the focus frame. Each call then
 * passes the item through VirtualProgramHelper and lets the holder fill in the title, poster,
 * badges and score. A missing list counts as empty.
 */
package com.app.basic.star.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.app.basic.R;
import com.app.basic.vod.VodTemplateUtils;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.score.ScoreTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.baseView.widget.FocusLongVideoView;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.util.VirtualProgramHelper;
import com.lib.view.widget.NetFocusImageView;

import java.util.List;

public class StarDetailMovieAdapter extends BaseAdapter {
    /**
     * Holds the caller's list directly and is null until setData is called.
     */
    private List<GlobalModel.NavigationInfo> mStarInfoList;
    private Context mContext;

    public StarDetailMovieAdapter(Context mContext) {
        super();
        this.mContext = mContext;
    }

    /**
     * Only the reference is swapped, so the widget sees the change on its next layout or data-set
     * notification.
     */
    public void setData(List<GlobalModel.NavigationInfo> data) {
        this.mStarInfoList = data;
    }

    @Override
    public int getCount() {
        return mStarInfoList != null ? mStarInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mStarInfoList != null ? mStarInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id can point at a different item after setData.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MovieViewHolder holder = null;
        // A null view means there is nothing to recycle, so the cell is built and its children are
        // looked up once; later binds skip findViewById.
        if (view == null) {
            view = new FocusLongVideoView(mContext);
            holder = new MovieViewHolder();
            holder.vipImage = (NetFocusImageView) view.findViewById(R.id.focus_long_video_view_vip);
            holder.posterImage = (NetFocusImageView) view.findViewById(R.id.focus_long_video_view_poster);
            holder.titleView = (ScrollingTextView) view.findViewById(R.id.focus_long_video_view_title);
            holder.cornerImage = (NetFocusImageView) view.findViewById(R.id.focus_long_video_view_corner_image);
            holder.scoreView = (ScoreTextView) view.findViewById(R.id.focus_long_video_view_score_text);
            holder.focusLayout = (FocusDrawRelativeLayout) view.findViewById(R.id.focus_long_video_view);

            // The focus frame is set to 246 by 369 design units, which ScaleUtil scales to the
            // current screen.
            RelativeLayout.LayoutParams paramss = (RelativeLayout.LayoutParams) holder.focusLayout.getLayoutParams();
            paramss.width = ScaleUtil.scale(246);
            paramss.height = ScaleUtil.scale(369);
            holder.focusLayout.setLayoutParams(paramss);

            view.setTag(holder);
        } else {
            holder = (MovieViewHolder) view.getTag();
        }
        // This is null when no list is set, and bind then clears the cell.
        GlobalModel.NavigationInfo info = (GlobalModel.NavigationInfo) getItem(i);
        VirtualProgramHelper.applyVirtualProgram(info);
        holder.bind(info);
        return view;
    }

    public static class MovieViewHolder {
        public NetFocusImageView vipImage;
        public NetFocusImageView posterImage;
        public ScrollingTextView titleView;
        public FocusImageView focusImage;
        public ScoreTextView scoreView;
        public NetFocusImageView cornerImage;
        public FocusDrawRelativeLayout focusLayout;
        /**
         * One corner drawable per holder, passed as all three fallback drawables of every poster
         * load.
         */
        Drawable drawable = VodTemplateUtils.createCornerDrawable();

        public MovieViewHolder() {
        }

        public void bind(GlobalModel.NavigationInfo info) {
            // A null item resets every view, so a recycled cell shows no leftover title, poster,
            // badges or score.
            if (info == null) {
                if (titleView != null) {
                    titleView.setText("");
                }
                if (posterImage != null) {
                    posterImage.loadNetImg(null, ScaleUtil.scale(8), drawable, drawable, drawable);
                }
                if (vipImage != null) {
                    vipImage.setVisibility(View.GONE);
                }
                if (cornerImage != null) {
                    cornerImage.setVisibility(View.GONE);
                }
                if (scoreView != null) {
                    scoreView.setVisibility(View.GONE);
                }
            } else {
                if (titleView != null) {
                    titleView.setText(TextUtils.isEmpty(info.title) ? "" : info.title);
                }
                if (posterImage != null) {
                    posterImage.loadNetImg(info.imgUrl, ScaleUtil.scale(8), drawable, drawable, drawable);
                }
                // markCode and imageUrl are used as keys into the CMS config, not as urls, and
                // each badge shows only when its key maps to a non-empty value.
                String mark = AppShareManager.getInstance().getCmsConfigValue(info.markCode);
                if (!TextUtils.isEmpty(mark)) {
                    vipImage.setVisibility(View.VISIBLE);
                    vipImage.loadNetImg(mark);
                }else{
                    vipImage.setVisibility(View.GONE);
                }
                String img = AppShareManager.getInstance().getCmsConfigValue(info.imageUrl);
                if (!TextUtils.isEmpty(img)) {
                    cornerImage.setVisibility(View.VISIBLE);
                    cornerImage.loadNetImg(img);
                }else{
                    cornerImage.setVisibility(View.GONE);
                }
                // The score shows only when it is present and parses above zero: "7.5" is shown,
                // while "0" or an empty score hides the view.
                if (!TextUtils.isEmpty(info.score) && Float.valueOf(info.score) > 0) {
                    scoreView.setText(info.score);
                    scoreView.setVisibility(View.VISIBLE);
                }else{
                    scoreView.setVisibility(View.GONE);
                }
            }
            // Each bind installs a new listener that replaces the old one, so a recycled cell
            // never keeps more than one.
            if(focusLayout != null){
                focusLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(titleView != null){
                            // The title scrolls only while its cell holds focus.
                            if(hasFocus){
                                titleView.start(500);
                            }else{
                                titleView.finish();
                            }

                        }
                    }
                });
            }
        }

    }
}
