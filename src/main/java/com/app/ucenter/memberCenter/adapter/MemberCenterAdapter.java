/*
 * Feeds the member center recycler view: row 0 is always the login status row, and each later row
 * p shows the cached section at index p-1, with its view type chosen by the section's bannerType.
 * The section list comes from the in-memory cache in MemberCenterDataHolder, read at construction
 * and again in setLoginStatus. Click and focus listeners are held here and handed to each row view
 * when it is bound.
 */
package com.app.ucenter.memberCenter.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.app.ucenter.memberCenter.manager.MemberCenterViewManager;
import com.app.ucenter.memberCenter.util.MemberCenterDataHolder;
import com.app.ucenter.memberCenter.view.MemberBenefitsView;
import com.app.ucenter.memberCenter.view.MemberCardTypeView;
import com.app.ucenter.memberCenter.view.MemberLoginStatusView;
import com.app.ucenter.memberCenter.view.MemberRecommendView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.data.model.MemberRecommend;

import java.util.List;

public class MemberCenterAdapter extends FocusRecyclerView.Adapter {

	private FocusRecyclerView focusRecyclerView;
	private List<MemberRecommend.Section> dataList;
	private boolean isLoggedIn = true;
	/**
	 * These values are the view types returned by getItemViewType and matched in
	 * onCreateViewHolder; any bannerType other than 1, 2 or 3 gives -1, which becomes an empty
	 * row.
	 */
	private final int TYPE_LOGIN_STATUS = 0, TYPE_CARD_TYPE = 1,
			TYPE_RECOMMEND = 2, TYPE_BENEFITS = 3;

	/**
	 * Item点击监听器
	 */
	private MemberCenterViewManager.OnItemMemberTypeViewClickListener clickListener;

	/**
	 * Item焦点改变监听器
	 */
	private MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener focusChangeListener;

	public MemberCenterAdapter(FocusRecyclerView focusRecyclerView) {
		super();
		this.focusRecyclerView = focusRecyclerView;
		// Stable ids work here because getItemId returns the position itself, so row 2 always has
		// id 2.
		setHasStableIds(true);
		// The cache may be empty at this point, in which case dataList is null and only the login
		// status row is shown.
		dataList = MemberCenterDataHolder.getMemberCenterData();
	}

	/**
	 * Updates the flag and rereads the cache, but starts no rebind itself; rows already on screen
	 * keep what they showed until they are bound again.
	 */
	public void setLoginStatus(boolean isloggedIn) {
		this.isLoggedIn = isloggedIn;
		dataList = MemberCenterDataHolder.getMemberCenterData();
	}

	@Override
	public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
		// View types line up with the constants in getItemViewType. Any other type gets an empty row.
		if (viewType == TYPE_LOGIN_STATUS) {
			return new LoginStatusViewHolder(
					new MemberLoginStatusView(viewgroup.getContext()));
		} else if (TYPE_CARD_TYPE == viewType) {
			return new CardTypeViewHolder(new MemberCardTypeView(
					viewgroup.getContext()));
		} else if (TYPE_RECOMMEND == viewType) {
			return new RecommendViewHolder(new MemberRecommendView(
					viewgroup.getContext()));
		} else if (TYPE_BENEFITS == viewType) {
			return new BenefitsViewHolder(new MemberBenefitsView(
					viewgroup.getContext()));
		}
		return new FocusRecyclerView.ViewHolder(new View(viewgroup.getContext())) {
		};
	}

	@Override
	public void onBindViewHolder(FocusRecyclerView.ViewHolder viewholder, int position) {
		String areaNameText = null;
		String areaId = null;
		List<MemberRecommend.Item> posterList = null;
		// Row 0 has no section, so the title, items and layout code stay null for it; for position
		// 3 all three come from dataList.get(2).
		if (position > 0) {
			areaNameText = this.dataList.get(position - 1).desc;
			posterList = this.dataList.get(position - 1).items;
			areaId = this.dataList.get(position - 1).layoutCode;
		}
		// The holder class picks the branch, so the matching view cast is always valid for that
		// holder.
		if (viewholder instanceof LoginStatusViewHolder) {
			((MemberLoginStatusView) viewholder.itemView)
					.setFocusManagerLayout(this.focusRecyclerView);
			((MemberLoginStatusView) viewholder.itemView).setData(this.isLoggedIn,
					position);
			((MemberLoginStatusView) viewholder.itemView)
					.setListButtonItemClickListener(clickListener);
			((MemberLoginStatusView) viewholder.itemView)
					.setListButtonItemFocusChangeListener(focusChangeListener);
		} else if (viewholder instanceof CardTypeViewHolder) {
			// With no items the row's children are removed, so a reused view does not keep showing
			// an earlier section's cards.
			if (posterList != null && posterList.size() > 0) {
				((MemberCardTypeView) viewholder.itemView).setData(posterList,
						position, areaNameText);
				((MemberCardTypeView) viewholder.itemView)
						.setListCardTypeItemClickListener(clickListener);
				((MemberCardTypeView) viewholder.itemView)
						.setListCardTypeItemFocusChangeListener(focusChangeListener);
			} else {
				((MemberCardTypeView) viewholder.itemView).removeAllViews();
			}
		} else if (viewholder instanceof RecommendViewHolder) {
			if (posterList != null && posterList.size() > 0) {
				((MemberRecommendView) viewholder.itemView).setData(posterList,
						position, areaNameText, areaId);
				((MemberRecommendView) viewholder.itemView)
						.setMemberRecommendItemFocusChangeListener(focusChangeListener);
			} else {
				((MemberRecommendView) viewholder.itemView).removeAllViews();
			}
		} else if (viewholder instanceof BenefitsViewHolder) {
			((MemberBenefitsView) viewholder.itemView).setData(posterList, position,
					areaNameText);
			((MemberBenefitsView) viewholder.itemView)
					.setMemberBenefitsItemClickListener(clickListener);
			((MemberBenefitsView) viewholder.itemView)
					.setMemberBenefitsItemFocusChangeListener(focusChangeListener);
		}
	}

	private class LoginStatusViewHolder extends FocusRecyclerView.ViewHolder {

		public LoginStatusViewHolder(View itemView) {
			super(itemView);
		}
	}

	private class CardTypeViewHolder extends FocusRecyclerView.ViewHolder {

		public CardTypeViewHolder(View itemView) {
			super(itemView);
		}
	}

	private class RecommendViewHolder extends FocusRecyclerView.ViewHolder {

		public RecommendViewHolder(View itemView) {
			super(itemView);
		}
	}

	private class BenefitsViewHolder extends FocusRecyclerView.ViewHolder {

		public BenefitsViewHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, e.g. row 4 has id 4, regardless of which section is there.
		return position;
	}

	@Override
	public int getItemCount() {
		// With 3 cached sections there are 4 rows (login row plus 3); with a null or empty list
		// there is just the login row.
		return this.dataList != null && this.dataList.size() > 0 ? this.dataList
				.size() + 1 : 1;
	}

	@Override
	public int getItemViewType(int position) {
		// For position 2 the type comes from dataList.get(1).bannerType: 1 gives the card type
		// row, 2 the recommend row, 3 the benefits row.
		return position == 0 ? TYPE_LOGIN_STATUS : (this.dataList
				.get(position - 1).bannerType == 1) ? TYPE_CARD_TYPE : (this.dataList
				.get(position - 1).bannerType == 2) ? TYPE_RECOMMEND : (this.dataList
				.get(position - 1).bannerType == 3) ? TYPE_BENEFITS : -1;
	}

	/**
	 * The listener is passed to a row only when it is bound, so it should be set before rows are
	 * bound; rows already bound keep the listener they were given.
	 */
	public void setClickListener(
			MemberCenterViewManager.OnItemMemberTypeViewClickListener onItemClickListener) {
		this.clickListener = onItemClickListener;
	}

	public void setFocusChangeListener(
			MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener onItemFocusChangeListener) {
		this.focusChangeListener = onItemFocusChangeListener;
	}
}
