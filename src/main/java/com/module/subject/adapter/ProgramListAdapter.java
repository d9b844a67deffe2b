/*
 * Feeds a subject's program list into a ListView-style adapter. getView reuses item views through
 * a holder stored as the view's default tag, then lays out the title, an optional type badge and
 * an optional mark image for the NavigationInfo at that position. Two values set from outside
 * shape every row: the navigation position from setNavPosition, which is tagged onto each view,
 * and the current play index, which marks one row as playing while the parent is selected.
 * updateData swaps in a new list reference without notifying observers.
 */
package com.module.subject.adapter;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.PlayingImageView;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.hostbusiness.R;
import com.lib.util.TextEllipsizeUtil;
import com.lib.view.widget.NetFocusImageView;
import com.module.subject.cache.SubjectUtils;
import com.module.subject.widget.NavDoubleListView;
import com.module.subject.widget.ProgramListItemView;
import com.plugin.res.ResManager;

import java.util.ArrayList;

/**
 * 专题左边列表
 */
public class ProgramListAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports zero and getItem returns null.
     */
    private ArrayList<GlobalModel.NavigationInfo> mProgramList;
    private NavDoubleListView.OnListItemFocusChangeListener mOnListItemFocusChangeListener;
    /**
     * The same value is tagged on every row, so it identifies which navigation list the rows
     * belong to, not the row index.
     */
    private int mCurNavPosition = 0;
    private int mCurrentPlayIndex = 0; //当前播放的index

    public ProgramListAdapter(ArrayList<GlobalModel.NavigationInfo> list, NavDoubleListView.OnListItemFocusChangeListener listener) {
        mProgramList = list;
        mOnListItemFocusChangeListener = listener;
    }

    public void updateData(ArrayList<GlobalModel.NavigationInfo> list) {
        mProgramList = list;
    }

    public void setNavPosition(int position) {
        mCurNavPosition = position;
    }

    @Override
    public int getCount() {
        return mProgramList == null ? 0 : mProgramList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or beyond the list size yield null instead of throwing, and getView then
        // skips content binding for that row.
        return mProgramList != null && position < mProgramList.size() ? mProgramList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ProgramListItemView view;
        // New rows create the item view and look up its child views once. Reused rows take the
        // cached holder back from the default tag.
        if (convertView == null) {
            view = new ProgramListItemView(parent.getContext());
            view.setOnItemFocusChangeListener(mOnListItemFocusChangeListener);

            holder = new ViewHolder();
            convertView = view;
            holder.titleView = view.findViewById(R.id.listitem_title);
            holder.playImageView = (PlayingImageView) view.findViewById(R.id.listitem_play_img);
            holder.autoTagView = (NetFocusImageView) convertView.findViewById(R.id.sub_auto_tag);
            holder.vipTagView = (NetFocusImageView) convertView.findViewById(R.id.sub_vip_tag);
            convertView.setTag(holder);
        } else {
            view = (ProgramListItemView) convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // 标记列表的位置
        convertView.setTag(R.id.item_position_tag, mCurNavPosition);
        // Moving focus left from any row goes to the player background view.
        convertView.setNextFocusLeftId(R.id.view_subject_playview_bg);

        boolean hasAutoTag = false;
        GlobalModel.NavigationInfo item = (GlobalModel.NavigationInfo) getItem(position);
        if (null != item) {
            if (!TextUtils.isEmpty(item.title)) {
                // Shortens the title to fit two lines of size-30 text within a scaled width of 920
                // pixels. Only non-empty titles replace the existing text.
                String title = TextEllipsizeUtil.ellipsizeToLines(item.title, 30f, ScaleUtil.scale(920), 2);
                holder.titleView.setText(title);
            }

            // Both badge placements end at the same right edge: 678 + 48 and 642 + 84 both give
            // 726 scaled pixels. Other content types hide the badge with INVISIBLE, so it keeps
            // its space.
            if ("ad_video".equals(item.contentType)) {
                holder.autoTagView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ad_common_bg));

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.autoTagView.getLayoutParams();
                params.width = ScaleUtil.scale(48);
                params.height = ScaleUtil.scale(27);
                params.leftMargin = ScaleUtil.scale(678);
                holder.autoTagView.setLayoutParams(params);
                holder.autoTagView.setVisibility(View.VISIBLE);
                hasAutoTag = true;
            } else if (SubjectUtils.isLiveContentType(item.contentType)) {
                holder.autoTagView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.tag_def_live));

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.autoTagView.getLayoutParams();
                params.width = ScaleUtil.scale(84);
                params.height = ScaleUtil.scale(30);
                params.leftMargin = ScaleUtil.scale(642);
                holder.autoTagView.setLayoutParams(params);
                holder.autoTagView.setVisibility(View.VISIBLE);
                hasAutoTag = true;
            } else {
                holder.autoTagView.setVisibility(View.INVISIBLE);
            }

            String markUrl = AppShareManager.getInstance().getCmsConfigValue(item.markCode);
            // All four padding sides start at 30 scaled pixels. A non-empty markCode widens the
            // left side to 72 + 30 = 102 to make room for the mark image, which is loaded from the
            // CMS config value looked up by that code.
            Rect rect = holder.titleView.getPaddingRect();
            rect.top = ScaleUtil.scale(30);
            rect.bottom = ScaleUtil.scale(30);
            rect.left = ScaleUtil.scale(30);
            rect.right = ScaleUtil.scale(30);
            if (!TextUtils.isEmpty(item.markCode)) {
                rect.left = ScaleUtil.scale(72 + 30);
                holder.vipTagView.setVisibility(View.VISIBLE);
                holder.vipTagView.loadNetImg(markUrl);
            } else {
                holder.vipTagView.setVisibility(View.GONE);
                rect.left = ScaleUtil.scale(30);
            }
            holder.titleView.setPadding(rect.left, rect.top, rect.right, rect.bottom);
            // Tells the item view whether a type badge is showing, matching the VISIBLE branches
            // above.
            view.setHasAutoTag(hasAutoTag);
        }

        // Only the row at the current play index shows as playing, and only while the parent list
        // is selected. For example, with index 3 and an unselected list, no row shows as playing.
        view.setPlayingStatus((mCurrentPlayIndex == position && parent.isSelected()));

        return convertView;
    }

    public void setCurrentPlayIndex(int index) {
        mCurrentPlayIndex = index;
    }

    /**
     * Cached child views of one row, stored as that row's default tag.
     */
    class ViewHolder {
        public FocusTextView titleView;
        public PlayingImageView playImageView;
        public NetFocusImageView autoTagView;
        public NetFocusImageView vipTagView;
    }
}
