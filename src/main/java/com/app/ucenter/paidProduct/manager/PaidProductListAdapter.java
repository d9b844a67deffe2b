/*
 * Adapter that turns a list of member products into rows. Each row is a PaidProductListItemView
 * showing the product type and its expiry date. A ViewHolder kept as the view tag carries the two
 * text views, so findViewById runs only when a new row is built and recycled rows reuse it.
 */
package com.app.ucenter.paidProduct.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.ucenter.R;
import com.app.ucenter.paidProduct.view.PaidProductListItemView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.account.MoreTvAMDefine;
import com.lib.util.DateTimeUtil;

import java.util.List;

public class PaidProductListAdapter extends BaseAdapter {

    private Context mContext;
    private List<MoreTvAMDefine.MemberProduct> mMemberRightsData;
    private MoreTvAMDefine.MemberProduct mItemInfo;

    public PaidProductListAdapter(Context context, List<MoreTvAMDefine.MemberProduct> memberRightsData) {
        mContext = context;
        mMemberRightsData = memberRightsData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
        return mMemberRightsData != null ? mMemberRightsData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Overwritten on every call and read only within this call.
        mItemInfo = mMemberRightsData.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = new PaidProductListItemView(mContext);
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.paid_product_list_item_title);
            holder.dateView = convertView.findViewById(R.id.paid_product_list_item_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null or empty type falls back to an empty string.
        holder.titleView.setText(TextUtils.isEmpty(mItemInfo.type) ? "" : mItemInfo.type);
        // expireTime is formatted with the yyyy/MM/dd pattern and placed after the validity label.
        holder.dateView.setText("有效期至：" + DateTimeUtil.formatLongTime(mItemInfo.expireTime, "yyyy/MM/dd"));
        return convertView;
    }

    static class ViewHolder {
        FocusTextView titleView;
        FocusTextView dateView;
    }
}
