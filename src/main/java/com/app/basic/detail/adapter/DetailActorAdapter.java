/*
 * Binds the cast list: each row is an ActorStarItemView whose name and head image come from a
 * DetailActorBean, and views are recycled through a holder stored as the view's tag. Focus changes
 * swap the title between the plain name and the act-as text, toggle marquee scrolling and colour,
 * and report an exposure when focus leaves.
 */
package com.app.basic.detail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.app.basic.R;
import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.data.DetailActorBean;
import com.app.basic.detail.module.actorStar.ActorStarItemView;
import com.app.basic.detail.util.DetailReporter;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.adapter.BaseListAdapter;
import com.lib.baseView.rowview.drawable.PlaceholderDrawable;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

/**
 * adapter
 */
public class DetailActorAdapter extends BaseListAdapter<DetailActorBean> {

    /**
     * Only used to construct new item views.
     */
    private Context mContext;

    public DetailActorAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailActorViewHolder viewHolder;

        if (convertView == null) {
            ActorStarItemView itemView = new ActorStarItemView(mContext);
            convertView = itemView;
            viewHolder = new DetailActorViewHolder();
            viewHolder.itemView = convertView;
            viewHolder.titleView = itemView.tvName;
            viewHolder.imageView = itemView.ivHeadimg;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DetailActorViewHolder) convertView.getTag();
        }

        setViewData(viewHolder, position);
        // Marks edge items with keyed tags: the first item as the left border, and the first and
        // last as shakeable. With five items, positions 0 and 4 are shakeable; a single item is
        // both.
        convertView.setTag(R.id.detail_left_border_tag, position == 0);
        convertView.setTag(R.id.detail_item_shakeable, position == 0 || position == getCount() - 1);

        return convertView;
    }

    private void setViewData(final DetailActorViewHolder viewHolder, int position) {
        final DetailActorBean bean = getItem(position);

        //--------------名称-----------------
        if (DetailDefine.ROLE_TYPE_DIRECTOR == bean.roleType) {
            viewHolder.titleView.setText(ResManager.getInstance().getString(R.string.detail_director) +
                    " " + bean.personName);

        } else {
            viewHolder.titleView.setText(bean.personName);
        }

        //--------------头像-----------------
        PlaceholderDrawable placeholderDrawable = new PlaceholderDrawable(new int[]{Integer.MAX_VALUE});
        viewHolder.imageView.loadNetImg(bean.squareImg, Integer.MAX_VALUE,
                placeholderDrawable, placeholderDrawable, placeholderDrawable);

        //--------------------------焦点变化-----------------------------
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                boolean isActor = (DetailDefine.ROLE_TYPE_ACTOR == bean.roleType);

                if (hasFocus) {
                    viewHolder.titleView.setEllipsize(null);//去掉省略号
                    viewHolder.titleView.setTextColor(ResManager.getInstance().getColor(R.color.white));
                    viewHolder.titleView.start(DetailDefine.SCROLLING_TEXT_DELAY_TIME);//开始跑马灯

                    // Actors with both a name and a role name show the act-as format while
                    // focused; otherwise the bound text stays.
                    if (isActor && !TextUtils.isEmpty(bean.personName) && !TextUtils.isEmpty(bean.roleName)) {
                        String actScriptStr = String.format(ResManager.getInstance().getString(R.string.detail_act_as_format), bean.personName, bean.roleName);
                        viewHolder.titleView.setText(actScriptStr);
                    }
                } else {
                    // Exposure is reported on focus loss, not gain, with the person sid and two
                    // empty extra fields.
                    DetailReporter.reportViewExpose(v, bean.personSid, "", "");

                    // Only actors had their text replaced, so only they are reset; directors keep
                    // the prefixed title.
                    if (isActor) {
                        viewHolder.titleView.setText(bean.personName);
                    }
                    viewHolder.titleView.setEllipsize(TextUtils.TruncateAt.END);//加上省略号
                    viewHolder.titleView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
                    viewHolder.titleView.finish(); //清除跑马灯
                }
            }
        });
    }

    /**
     * Filled once per new item view and kept as its tag for reuse.
     */
    static class DetailActorViewHolder {
        public View itemView;
        public ScrollingTextView titleView; //影人
        public NetFocusImageView imageView;//影人图片
    }

}
