/*
 * Feeds a focusable recycler list of message-center entries, shown either as section titles or as
 * clickable normal rows. The constructor copies the given entries into its own list, so later adds
 * or removes on the caller's list do not appear here. getItemViewType picks the row kind from each
 * entry's isTitle flag, and onCreateViewHolder builds the matching view. Normal rows receive the
 * shared click listener when they are created.
 */
package com.app.ucenter.messageCenter.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.app.ucenter.messageCenter.MessageCenterItem;
import com.app.ucenter.messageCenter.view.MessageCenterNormalItemView;
import com.app.ucenter.messageCenter.view.MessageCenterTitleItemView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterListAdapter extends FocusRecyclerView.Adapter {

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_TITLE = 1;

    private ArrayList<MessageCenterItem> messages = new ArrayList<>();
    private MessageCenterNormalItemView.OnMessageClickListener clickListener;

    /**
     * list must be non-null, since ArrayList.addAll throws on null.
     */
    public MessageCenterListAdapter(List<MessageCenterItem> list, MessageCenterNormalItemView.OnMessageClickListener listener) {
        messages.clear();
        messages.addAll(list);
        clickListener = listener;
    }

    /**
     * Empties the stored entries, after which getItemCount reports 0.
     */
    public void clear() {
        messages.clear();
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Title rows get no click listener; only normal rows are wired to clickListener.
        if (viewType == TYPE_TITLE) {
            MessageCenterTitleItemView view = new MessageCenterTitleItemView(parent.getContext());
            return new TitleItemViewHolder(view);
        } else {
            MessageCenterNormalItemView view = new MessageCenterNormalItemView(parent.getContext());
            view.setMessageClickListener(clickListener);
            return new NormalItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleItemViewHolder) {
            TitleItemViewHolder titleItemViewHolder = (TitleItemViewHolder) holder;
            titleItemViewHolder.bind(getItem(position));
        } else if (holder instanceof NormalItemViewHolder) {
            NormalItemViewHolder normalItemViewHolder = (NormalItemViewHolder) holder;
            normalItemViewHolder.bind(getItem(position));
        }
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to the normal row type instead of throwing.
        if (position >=0 && position < messages.size() && messages.get(position).isTitle) {
            return TYPE_TITLE;
        } else {
            return TYPE_NORMAL;
        }
    }

    public MessageCenterItem getItem(int pos) {
        // A position past the end yields null, which each holder's bind turns into a blank row.
        if (messages != null && pos < messages.size()) {
            return messages.get(pos);
        }

        return null;
    }

    public class TitleItemViewHolder extends FocusRecyclerView.ViewHolder {

        public TitleItemViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(MessageCenterItem item) {
            // A missing item shows an empty title.
            if (item == null) {
                ((MessageCenterTitleItemView) this.itemView).setData("");
            } else {
                ((MessageCenterTitleItemView) this.itemView).setData(item.text);
            }
        }
    }

    public class NormalItemViewHolder extends FocusRecyclerView.ViewHolder {

        public NormalItemViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(MessageCenterItem item) {
            // A missing item shows a row with zero icon ids, no arrow and empty text.
            if (item != null) {
                ((MessageCenterNormalItemView) this.itemView).setData(item.normalIcon, item.focusedIcon, item.arrowIcon, item.showArrow, item.text);
            } else {
                ((MessageCenterNormalItemView) this.itemView).setData(0, 0, 0, false, "");
            }
        }
    }
}
