/*
 * Feeds a FocusRecyclerView with membership goods followed by three placeholder rows, and relays
 * clicks and focus on rows to one registered listener. setGoodsList appends the placeholders and
 * refreshes the view. getItemViewType maps each entry to either a goods view or a fixed-height
 * blank view. Every row is wrapped in GoodsViewHolder, which remembers its bound position and
 * looks the entry up again through getGoodsItem when an event fires.
 */
package com.lib.am.activity.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.account.MoreTvAMDefine;
import com.lib.am.activity.view.GoodsItemView;

import java.util.List;

public class MPayGoodsAdapter extends FocusRecyclerView.Adapter {
    private final int VIEW_TYPE_GOODS = 1;
    private final int VIEW_TYPE_SPACER = 2;
    private final int VIEW_TYPE_FOOTER = 3;

    private List<MoreTvAMDefine.MemberRightsDetail> goodsList;
    private OnGoodsItemClickListener clickListener;

    @Override
    public int getItemViewType(int position) {
        // Chooses by the entry's valid flag. Placeholders added by setGoodsList have it set and
        // become blank spacers, while any entry with valid false gets a GoodsItemView. The
        // position must be in range, because getGoodsItem returns null otherwise and reading valid
        // would then throw.
        return getGoodsItem(position).valid ? VIEW_TYPE_SPACER : VIEW_TYPE_GOODS;
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (VIEW_TYPE_GOODS == viewType) {
            view = new GoodsItemView(parent.getContext());
        } else {
            view = new View(parent.getContext());

            // The spacer is full width, and its height is 150 passed through ScaleUtil.scale.
            FocusRecyclerView.LayoutParams layoutParams = new FocusRecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScaleUtil.scale(150));
            view.setLayoutParams(layoutParams);
        }
        // Spacers share the goods holder type, so they also get the click and focus listeners.
        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GoodsViewHolder) {
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
            goodsViewHolder.bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the placeholders too, so a list of 5 goods returns 8.
        return goodsList == null ? 0 : goodsList.size();
    }

    public int getGoodsCount() {
        // Counts real goods only, as the total minus the three placeholders, so 8 items give 5.
        // Before any list is set this returns -3.
        return getItemCount() - 3;
    }

    public MoreTvAMDefine.MemberRightsDetail getGoodsItem(int position) {
        // Out-of-range positions give null instead of an exception.
        if (position >= 0 && position < getItemCount()) {
            return goodsList.get(position);
        }
        return null;
    }

    /**
     * 设置商品列表，并在末尾追加三个占位项
     */
    public void setGoodsList(List<MoreTvAMDefine.MemberRightsDetail> goods) {
        // The previous list object is cleared in place before the reference is replaced.
        if (goodsList != null) {
            goodsList.clear();
            goodsList = null;
        }
        goodsList = goods;

        // Appends to the caller's list itself, so goods must be non-null and support add. Each
        // call adds three more entries to the passed list.
        for (int i = 0; i < 3; ++i) {
            MoreTvAMDefine.MemberRightsDetail rights = new MoreTvAMDefine.MemberRightsDetail();
            rights.valid = true;
            goodsList.add(rights);
        }

        notifyDataSetChanged();
    }

    public void setOnGoodsItemClickListener(OnGoodsItemClickListener listener) {
        clickListener = listener;
    }

    public interface OnGoodsItemClickListener {
        void onGoodsItemClicked(int position, MoreTvAMDefine.MemberRightsDetail goods);

        void onGoodsItemFocused(int position, MoreTvAMDefine.MemberRightsDetail goods);
    }

    class GoodsViewHolder extends FocusRecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        /**
         * The adapter position captured at bind time, reported on click and on focus.
         */
        private int position;

        public GoodsViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            view.setOnFocusChangeListener(this);
        }

        /**
         * Only GoodsItemView rows receive data; spacer rows are a plain View and are skipped.
         * Example: with 5 goods, p 4 is marked last because 4 + 1 equals getGoodsCount().
         */
        public void bind(int p) {
            position = p;
            // Position 0 is flagged as first. The last-item check leaves out the placeholders.
            if (itemView instanceof GoodsItemView) {
                ((GoodsItemView) itemView).setData(p == 0, p + 1 == getGoodsCount(), getGoodsItem(p));
            }
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The entry is looked up by the stored position, so it reflects the list at click
                // time.
                clickListener.onGoodsItemClicked(position, getGoodsItem(position));
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only focus gain is reported; losing focus is ignored.
            if (hasFocus) {
                if (clickListener != null) {
                    clickListener.onGoodsItemFocused(position, getGoodsItem(position));
                }
            }
        }
    }
}
