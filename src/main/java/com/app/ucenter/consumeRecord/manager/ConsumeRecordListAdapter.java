/*
 * Feeds a list with one row per order, where each row is a ConsumeRecordListItemView showing the
 * order's title, purchase time and price. getView reuses recycled rows through a ViewHolder tag,
 * so the three text views are looked up only when a row is first created.
 */
package com.app.ucenter.consumeRecord.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.ucenter.R;
import com.app.ucenter.consumeRecord.view.ConsumeRecordListItemView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.model.member.MemberGoodsOrder;
import com.lib.util.DateTimeUtil;

import java.util.ArrayList;

public class ConsumeRecordListAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<MemberGoodsOrder> mMessageData = new ArrayList<MemberGoodsOrder>();
	private MemberGoodsOrder mItemInfo;

	/**
	 * Stores the caller's list itself, not a copy; a null list gives a count of zero.
	 */
	public ConsumeRecordListAdapter(Context context, ArrayList<MemberGoodsOrder> data) {
		this.mContext = context;
		this.mMessageData = data;
	}

	@Override
	public int getCount() {
		return null != mMessageData ? mMessageData.size() : 0;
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
		// mItemInfo is shared across calls and holds only the order for the row being bound.
		mItemInfo = mMessageData.get(position);
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = new ConsumeRecordListItemView(mContext);
			holder = new ViewHolder();
			holder.titleView = (FocusTextView) convertView
					.findViewById( R.id.consume_record_list_item_title );
			holder.dateView = (FocusTextView) convertView
					.findViewById( R.id.consume_record_list_item_date );
			holder.priceView = (FocusTextView) convertView
					.findViewById( R.id.consume_record_list_item_price );
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleView.setText( TextUtils.isEmpty(mItemInfo.orderTitle) ? "" : mItemInfo.orderTitle );
		// purchaseTime is formatted with the year-month-day hour:minute:second pattern shown; an
		// empty title or price becomes an empty string.
		holder.dateView.setText( DateTimeUtil.formatLongTime( mItemInfo.purchaseTime, "yyyy-MM-dd HH:mm:ss" ) );
		holder.priceView.setText( TextUtils.isEmpty(mItemInfo.price) ? "" : mItemInfo.price );
		return convertView;
	}

	static class ViewHolder {
		FocusTextView titleView;
		FocusTextView dateView;
		FocusTextView priceView;
	}
}
