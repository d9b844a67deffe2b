/*
 * Feeds one focusable list that shows search results in three consecutive bands: one row per
 * result item, then subject rows holding two subjects each, then star rows holding three stars
 * each. The constructor counts each band once, and getItemCount, getItemViewType and
 * onBindViewHolder all use those counts to turn an adapter position into a band and an index
 * inside it. getItemViewType maps each row's content string to a view type, and onCreateViewHolder
 * turns that type into one of three row views. onBindViewHolder then fills the row, hands it the
 * listeners set through the setters, and decides whether the row shows a section title.
 */
package com.app.basic.search.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.basic.search.search.manager.SearchResultViewManager;
import com.app.basic.search.search.model.SearchDataModel;
import com.app.basic.search.search.util.SearchNumberUtil;
import com.app.basic.search.search.view.SearchItemLongView;
import com.app.basic.search.search.view.SearchItemShortView;
import com.app.basic.search.search.view.SearchItemStarView;
import com.app.basic.search.search.view.SearchItemSubjectView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;

import java.util.HashMap;
import java.util.List;

public class SearchResultAdapter extends FocusRecyclerView.Adapter {
    /**
     * Subjects per subject row; the constructor divides the subject count by this and rounds up.
     */
    public static final int COUNT_SUBJECT_ITEM = 2;
    /**
     * Stars per star row, used the same way: seven stars make three rows.
     */
    public static final int COUNT_STAR_ITEM = 3;
    /**
     * View type codes returned by getItemViewType; codes 1 to 7 all build the same long row view
     * in onCreateViewHolder.
     */
    private final int movieType = 1;
    private final int zongyiType = 2;
    private final int comicType = 3;
    private final int hotType = 4;
    private final int sportsType = 5;
    private final int gameType = 6;
    private final int mvType = 7;
    private final int subjectType = 8;
    private final int actorType = 9;
    /**
     * Scratch value overwritten on every getItemViewType call; it carries nothing from one
     * position to the next.
     */
    private String contentType = "movie";
    private Context context;
    private List<SearchDataModel.SearchResultData.SearchResultItem> items;
    /**
     * Section title markers keyed by adapter position: an entry "indexN" whose value is also
     * "indexN" marks position N as showing the title stored under "titleN".
     */
    private HashMap<String, String> titleMap;
    private List<SearchDataModel.SearchResultData.SearchResultExtra.SearchResultExtraItem> subjects;
    private List<SearchDataModel.SearchResultData.SearchResultHeader.SearchResultHeaderItem> stars;
    /**
     * Per-bind scratch values. title is replaced only when a marker is found, so a row without one
     * keeps the previous title but gets showTitle false.
     */
    private Boolean showTitle;
    private String title;
    private SearchResultViewManager.OnItemViewClickListener itemClickListener;
    private SearchResultViewManager.OnItemViewFocusChangeListener itemFocusChangeListener;
    private SearchResultViewManager.OnItemActorViewFocusChangeListener actorFocusChangeListener;
    private SearchResultViewManager.OnItemActorViewClickListener actorClickListener;
    /**
     * Band sizes fixed in the constructor: longCount is the number of result rows and also the
     * first subject position, and the star band starts at longCount + subjectRows.
     */
    private int longCount = 0;
    private int subjectRows = 0;
    private int starRows = 0;

    public SearchResultAdapter(Context context, List<SearchDataModel.SearchResultData.SearchResultItem> items, HashMap<String, String> titleMap, List<SearchDataModel.SearchResultData.SearchResultExtra.SearchResultExtraItem> subjects, List<SearchDataModel.SearchResultData.SearchResultHeader.SearchResultHeaderItem> stars) {
        // Ids equal positions, so an id names a slot in the list rather than a particular result.
        setHasStableIds(true);
        this.context = context;
        this.items = items;
        this.titleMap = titleMap;
        this.subjects = subjects;
        this.stars = stars;
        if (this.items != null && this.items.size() > 0) {
            longCount = this.items.size();
        }
        if (this.subjects != null && this.subjects.size() > 0) {
            // Five subjects make three rows, the last holding a single subject.
            subjectRows = SearchNumberUtil.pageCount(this.subjects.size(), COUNT_SUBJECT_ITEM);
        }
        if (this.stars != null && this.stars.size() > 0) {
            starRows = SearchNumberUtil.pageCount(this.stars.size(), COUNT_STAR_ITEM);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any of the seven content view types gets the long row view; an unknown code yields no
        // holder.
        if (movieType == viewType || zongyiType == viewType || comicType == viewType
                || hotType == viewType || sportsType == viewType || gameType == viewType
                || mvType == viewType) {
            return new LongViewHolder(new SearchItemLongView(parent.getContext()));

        } else if (subjectType == viewType) {
            return new SubjectViewHolder(new SearchItemSubjectView(parent.getContext()));
        } else if (actorType == viewType) {
            return new StarViewHolder(new SearchItemStarView(parent.getContext()));
        }
        return null;

    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, final int position) {
        // Marker check for this position; the title is read only when the marker's value matches
        // its own key.
        if (titleMap.get("index" + position) != null && titleMap.get("index" + position).equals("index" + position)) {
            showTitle = true;
            title = titleMap.get("title" + position);
        } else {
            showTitle = false;
        }
        if (holder instanceof LongViewHolder) {

            ((SearchItemLongView) holder.itemView).setItemClickListener(itemClickListener);
            ((SearchItemLongView) holder.itemView).setItemFocusChangeListener(itemFocusChangeListener);
            ((SearchItemLongView) holder.itemView).setData(items.get(position), showTitle, title,position);

        } else if (holder instanceof SubjectViewHolder) {
            ((SearchItemSubjectView) holder.itemView).setActorItemClickListener(actorClickListener);
            ((SearchItemSubjectView) holder.itemView).setActorItemFocusChangeListener(actorFocusChangeListener);
            // Row index inside the subject band: with 5 items, position 6 is subject row 1, and
            // the view picks its subjects from the whole list using that row.
            int newPosition = position - longCount;

            ((SearchItemSubjectView) holder.itemView).setData(subjects, newPosition, showTitle, title ,position);

        } else if (holder instanceof ShortViewHolder) {
            ((SearchItemShortView) holder.itemView).setItemClickListener(itemClickListener);
            ((SearchItemShortView) holder.itemView).setItemFocusChangeListener(itemFocusChangeListener);
            ((SearchItemShortView) holder.itemView).setData(items.get(position), showTitle, title,position);

        } else if (holder instanceof StarViewHolder) {
            ((SearchItemStarView) holder.itemView).setActorItemClickListener(actorClickListener);
            ((SearchItemStarView) holder.itemView).setActorItemFocusChangeListener(actorFocusChangeListener);
            // Row index inside the star band: with 5 items and 2 subject rows, position 8 is star
            // row 1.
            int newPosition = position - longCount - subjectRows;

            ((SearchItemStarView) holder.itemView).setData(stars, newPosition,showTitle,title,position);

        }
        // The tag keeps the adapter position on the view.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Sum of the three bands; a null list adds nothing. Example: 5 items, 3 subjects (2 rows)
        // and 7 stars (3 rows) give 10 positions.
        int count = 0;
        if (items != null) {
            count = count + items.size();
        }
        if (subjects != null) {
            count = count + subjectRows;
        }
        if (stars != null) {
            count = count + starRows;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions before longCount take the item's own content string; the next subjectRows
        // positions are subjects, and every later position is a star row.
        if (position < longCount) {
            contentType = items.get(position).contentType;
        } else if (position > longCount - 1 && position < longCount + subjectRows) {
            contentType = "subject";
        } else {
            contentType = "actor";
        }
        // Several content strings share one view type. Any string not listed here falls through to
        // movieType for items and to actorType otherwise.
        int viewType = movieType;
        // Strings are matched regardless of case, e.g. an item whose content string is "JILU" gets
        // zongyiType.
        if (contentType.equalsIgnoreCase("movie") || contentType.equalsIgnoreCase("tv")) {
            viewType = movieType;
        } else if (contentType.equalsIgnoreCase("zongyi") || contentType.equalsIgnoreCase("jilu")) {
            viewType = zongyiType;
        } else if (contentType.equalsIgnoreCase("comic") || contentType.equalsIgnoreCase("kids")) {
            viewType = comicType;
        } else if (contentType.equalsIgnoreCase("hot") || contentType.equalsIgnoreCase("interest")) {
            viewType = hotType;
        } else if (contentType.equalsIgnoreCase("sports")) {
            viewType = sportsType;
        } else if (contentType.equalsIgnoreCase("game")) {
            viewType = gameType;
        } else if (contentType.equalsIgnoreCase("mv") || contentType.equalsIgnoreCase("xiqu")) {
            viewType = mvType;
        } else if (contentType.equalsIgnoreCase("subject")) {
            viewType = subjectType;
        } else if (position < longCount) {
            viewType = movieType;
        } else {
            viewType = actorType;
        }

        return viewType;
    }

    /**
     * Listeners are handed to a row only when it is bound, so rows already bound keep the listener
     * they got then.
     */
    public void setItemClickListener(SearchResultViewManager.OnItemViewClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemFocusChangeListener(SearchResultViewManager.OnItemViewFocusChangeListener itemFocusChangeListener) {
        this.itemFocusChangeListener = itemFocusChangeListener;
    }

    public void setActorItemFocusChangeListener(SearchResultViewManager.OnItemActorViewFocusChangeListener actorFocusChangeListener) {
        this.actorFocusChangeListener = actorFocusChangeListener;
    }

    public void setActorItemClickListener(SearchResultViewManager.OnItemActorViewClickListener clickListener) {
        this.actorClickListener = clickListener;
    }


    private class LongViewHolder extends FocusRecyclerView.ViewHolder {
        public LongViewHolder(View view) {
            super(view);
        }
    }

    private class ShortViewHolder extends FocusRecyclerView.ViewHolder {
        public ShortViewHolder(View view) {
            super(view);
        }
    }

    private class SubjectViewHolder extends FocusRecyclerView.ViewHolder {
        public SubjectViewHolder(View view) {
            super(view);
        }
    }

    private class StarViewHolder extends FocusRecyclerView.ViewHolder {
        public StarViewHolder(View view) {
            super(view);
        }
    }

}
