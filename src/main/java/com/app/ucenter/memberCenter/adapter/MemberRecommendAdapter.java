/*
 * Supplies MemberRecommendItemView cells for one recommend row: each cell shows an item's picture,
 * tag and title. View holders are kept in the view tag so reused views skip the findViewById
 * lookups. Focus changes on a cell are passed to the member center focus listener along with the
 * cell's index, the row's position in the outer list and the last item index.
 */
package com.app.ucenter.memberCenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.ucenter.R;
import com.app.ucenter.memberCenter.manager.MemberCenterViewManager;
import com.app.ucenter.memberCenter.view.item.MemberRecommendItemView;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.rowview.drawable.PlaceholderDrawable;
import com.lib.data.model.MemberRecommend;
import com.lib.view.widget.NetFocusImageView;

import java.util.List;

public class MemberRecommendAdapter extends BaseAdapter {

	private Context mContext;
	List<MemberRecommend.Item> mItemData;
	/**
	 * Row index in the outer recycler view, passed back unchanged in every focus callback.
	 */
	private int mRecyclerPosition;
	private MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener mItemFocusChangeListener;

	public MemberRecommendAdapter(Context mContext, List<MemberRecommend.Item> mItemData,
			int mRecyclerPosition) {
		super();
		this.mContext = mContext;
		this.mItemData = mItemData;
		this.mRecyclerPosition = mRecyclerPosition;
	}

	@Override
	public int getCount() {
		// A null item list gives no cells.
		return mItemData == null ? 0 : mItemData.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemData == null ? 0 : mItemData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		RecommendItemViewHolder holder;
		// A new cell view and holder are created only when there is no view to reuse; otherwise
		// the holder stored in the tag is used.
		if (view == null) {
			view = new MemberRecommendItemView(mContext);
			holder = new RecommendItemViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (RecommendItemViewHolder) view.getTag();
		}
		// The focus listener is set again on every call, so a reused view reports its current
		// position rather than the one it was first built for.
		final View view2=view;
		((MemberRecommendItemView) view)
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean hasFocus) {
						// The field is read when focus changes, so a listener set after the views
						// were created still gets the events.
						if (mItemFocusChangeListener != null) {
							mItemFocusChangeListener
									.onFocusChangeListener(view,
											hasFocus, position,view2,
											mRecyclerPosition,
											mItemData.size() - 1);
						}
					}
				});
		setData(holder, position);
		return view;
	}

	public void setData(RecommendItemViewHolder viewHolder, int position) {
		// One placeholder drawable, rounded with the scaled 8 radius, is passed for all three
		// drawable arguments of the image load.
		PlaceholderDrawable pd = new PlaceholderDrawable(
				new int[] { ScaleUtil.scale(8) });
		viewHolder.recommendImage.loadNetImg(mItemData.get(position).pic,
				ScaleUtil.scale(8), pd, pd, pd);
		viewHolder.tagText.setText(mItemData.get(position).tag);
		viewHolder.introduceText.setText(mItemData.get(position).title);
	}

	public void setMemberRecommendItemFocusChangeListener(
			MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener onItemFocusChangeListener) {
		mItemFocusChangeListener = onItemFocusChangeListener;
	}

	public class RecommendItemViewHolder {
		private NetFocusImageView recommendImage;
		private FocusTextView tagText;
		private FocusTextView introduceText;

		public RecommendItemViewHolder(View view) {
			recommendImage = (NetFocusImageView) view
					.findViewById(R.id.member_center_recommend_item_img);
			tagText = (FocusTextView) view
					.findViewById(R.id.member_center_recommend_tag);
			introduceText = (FocusTextView) view
					.findViewById(R.id.member_center_recommend_introduce);
		}
	}
}
