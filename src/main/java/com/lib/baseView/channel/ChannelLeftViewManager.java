/*
 * Drives the left column of a channel page. It binds a ChannelLeftView, fills its title and
 * subtitle, builds an optional vertical header from items a subclass supplies, and sets the
 * subclass's adapter. Item selection is filtered so that the header row is not reported, and every
 * other selection reaches the abstract onItemSelectedListener.
 */
package com.lib.baseView.channel;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.baseView.channel.view.ChannelLeftView;

import java.util.List;

public abstract class ChannelLeftViewManager extends BasicTokenViewManager {

    protected ChannelLeftView leftView;
    protected int headHeight;

    @Override
    public void bindView(View parent) {
        super.bindView(parent);
        leftView = (ChannelLeftView) parent;
        leftView.setOnItemClickListener(itemClickListener);
        leftView.setOnItemSelectedListener(itemSelectedListener);
    }

    public void setTitleSize(int size) {
        leftView.setTitleSize(size);
    }

    @Override
    public <T> void setData(T data) {
        // getTitleAndSubTitle must return at least two entries: the first is used as the title and
        // the second as the subtitle.
        leftView.setTitle(getTitleParts()[0], getTitleParts()[1]);

        ViewGroup headView = getHeadView();
        // When getHeadItemViews returns null or an empty list, the head has no children and is not
        // added.
        if (headView != null && headView.getChildCount() > 0) {
            leftView.addHeadView(headView);
        }

        leftView.setAdapter(getAdapter());
    }

    /**
     * Each call builds a new layout and asks the subclass for its items again.
     */
    public ViewGroup getHeadView() {
        FocusLinearLayout head = new FocusLinearLayout(leftView.getContext());
        head.setOrientation(LinearLayout.VERTICAL);
        head.setClipChildren(false);
        head.setClipToPadding(false);
        head.setPadding(0, ScaleUtil.scale(10), 0, 0);

        List<? extends View> headItemViews = getHeadItemViews();
        if (headItemViews != null) {
            int itemWidth = ScaleUtil.scale(190);
            headHeight = ScaleUtil.scale(60);
            int size = headItemViews.size();
            int space = ScaleUtil.scale(36);
            int spaceHeight = ScaleUtil.scale(20);
            // Each item gets a scaled 190 by 60 slot. It is followed by a 36 spacer when more
            // items come after it, or by a 20 spacer when it is the last.
            for (int i = 0; i < size; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, headHeight);
                params.gravity = Gravity.CENTER;
                head.addView(headItemViews.get(i), params);

                if (i < size - 1) {
                    head.addView(new View(leftView.getContext()), new LinearLayout.LayoutParams(itemWidth, space));
                }

                if (i == size - 1) {
                    head.addView(new View(leftView.getContext()), new LinearLayout.LayoutParams(itemWidth, spaceHeight));
                }
            }
            // headHeight counts the items and the gaps between them, but not the top padding or
            // the final spacer; with three items and scaling taken as identity it is 3*60 + 2*36 =
            // 252.
            headHeight = headHeight * size + (size - 1) * space;
        }
        return head;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // When the list has header views, position 0 is the header and its selection is
            // dropped. Other positions are passed on unchanged, so they still include the header
            // offset.
            if (leftView.getListView().getHeaderViewsCount() > 0 && position == 0) {

            }
            else {
                onItemSelectedListener(parent, view, position, id);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    public abstract BaseAdapter getAdapter();

    public abstract String[] getTitleAndSubTitle();

    public abstract List<? extends View> getHeadItemViews();

    public abstract void onItemSelectedListener(AdapterView<?> parent, View view, int position, long id);

    private String[] getTitleParts() {
        return getTitleAndSubTitle();
    }
}
