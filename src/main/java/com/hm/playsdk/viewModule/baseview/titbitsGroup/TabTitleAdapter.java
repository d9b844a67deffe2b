/*
 * Supplies the row of group tab titles for a focus-driven RecyclerView, and draws each title as a
 * centered FocusTextView. A single selectedTitle string decides at bind time which tab shows the
 * brighter white_90 colour and the selected state. That string is set by setTitles, by
 * setSelectedTitle or by a tab gaining focus. A tab's focus change bolds or unbolds its text and
 * is forwarded, with the position and title, to the listener given to setItemListener.
 */
package com.hm.playsdk.viewModule.baseview.titbitsGroup;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.R;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.util.CollectionUtil;
import com.lib.util.UiHelper;
import com.plugin.res.ResManager;

import java.util.List;

class TabTitleAdapter extends FocusRecyclerView.Adapter {

    private List<String> titles;

    private String selectedTitle;

    private OnRecyclerItemListener<String> itemListener;

    public void setTitles(List<String> data, int defaultSelectedIndex) {
        this.titles = data;
        if (!CollectionUtil.isEmpty(data)) {
            // getItemCount already reads the new list here, so only an index at or past its end is
            // replaced by 0; with 3 titles, a default of 5 selects index 0, while a default of 1
            // is used as given.
            int selectedIndex = defaultSelectedIndex >= getItemCount() ? 0 : defaultSelectedIndex;
            selectedTitle = data.get(selectedIndex);
        }
        // Rebinds every visible tab so its colour follows selectedTitle; a null or empty list
        // leaves the previous selectedTitle in place.
        notifyDataSetChanged();
    }

    public void setSelectedTitle(String title) {
        this.selectedTitle = title;
        notifyDataSetChanged();
    }

    public void setItemListener(OnRecyclerItemListener<String> itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new TabTitleViewHolder(viewGroup.getContext());
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TabTitleViewHolder) {
            ((TabTitleViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(titles);
    }

    public String getTitle(int position) {
        // Out-of-range positions give an empty string instead of throwing, so a caller that passes
        // -1 as "no group" gets "" back.
        if (position < 0 || position >= getItemCount()) {
            return "";
        }
        return titles.get(position);
    }

    class TabTitleViewHolder extends FocusRecyclerView.ViewHolder {

        /**
         * Set in bind and read by the focus listener, so a recycled holder reports the position it
         * currently shows.
         */
        private int position;

        public TabTitleViewHolder(Context context) {
            super(new FocusTextView(context));

            final FocusTextView itemView = (FocusTextView) this.itemView;
            itemView.setGravity(Gravity.CENTER);
            UiHelper.FocusParamsBuilder.create().padding(16, 6, 16, 36).focusedDrawable(R.drawable.titbits_title_focused_bg).scale(1.05f, 1.05f)
                    .applyTo(itemView);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(42));
            itemView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
            itemView.setDrawFocusAboveContent(false);
            final int paddingV = ScaleUtil.scale(0);
            final int paddingH = ScaleUtil.scale(27);
            // Runs after the focus builder, so these are the text view's final padding values.
            itemView.setPadding(paddingH, paddingV, paddingH, paddingV);

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    itemView.setTypeface(hasFocus ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                    // Only gaining focus moves the selection; losing focus leaves selectedTitle on
                    // this title, so later rebinds keep it highlighted.
                    if (hasFocus) {
                        selectedTitle = getTitle(position);
                    }
                    if (itemListener != null) {
                        itemListener.onItemFocusChangeListener(v, position, hasFocus, getTitle(position));
                    }
                }
            });
        }

        void bind(int position) {
            this.position = position;

            FocusTextView itemView = (FocusTextView) this.itemView;
            itemView.setText(getTitle(position));
            // Compares by content, so two tabs with the same text would both be drawn as selected.
            if (TextUtils.equals(selectedTitle, getTitle(position))) {
                itemView.setTextColor(ResManager.getInstance().getColor(R.color.white_90));
                itemView.setSelected(true);
            } else {
                itemView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
                itemView.setSelected(false);
            }
        }
    }
}
