/*
 * Shows one flat list that mixes date header rows and program rows, all taken from a single
 * MatchProgram list. getItemViewType reads each entry's isDateItem to choose the row type.
 * onCreateViewHolder then builds the matching view, and onBindViewHolder hands the same
 * MatchProgram to whichever holder it receives. Only program rows are wired to the click listener
 * given to the constructor.
 */
package com.app.basic.sport.match.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.app.basic.sport.model.MatchListModel;
import com.app.basic.sport.match.view.MatchDateItemView;
import com.app.basic.sport.match.view.MatchDateItemViewHolder;
import com.app.basic.sport.match.view.MatchProgramItemView;
import com.app.basic.sport.match.view.MatchProgramItemViewHolder;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;

import java.util.List;

/**
 * 比赛日程Adapter，包含日期项与节目项
 */
public class MatchScheduleAdapter extends FocusRecyclerView.Adapter {

    /**
     * onCreateViewHolder recognises only these two values and returns a null holder for any other
     * view type.
     */
    private static final int VIEW_TYPE_DATE = 0;
    private static final int VIEW_TYPE_PROGRAM = 1;


    private List<MatchListModel.MatchProgram> programList;
    private View.OnClickListener clickListener;

    public void setPrograms(List<MatchListModel.MatchProgram> list) {
        this.programList = list;
    }

    /**
     * The listener is stored once and given to each program row view as it is created. Date rows
     * never receive it.
     */
    public MatchScheduleAdapter(View.OnClickListener l) {
        clickListener = l;
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FocusRecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_DATE) {
            MatchDateItemView itemView = new MatchDateItemView(parent.getContext());
            holder = new MatchDateItemViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_PROGRAM) {
            MatchProgramItemView itemView = new MatchProgramItemView(parent.getContext());
            // Date rows get no click listener from this adapter, so only program rows report
            // clicks.
            itemView.setOnClickListener(clickListener);
            holder = new MatchProgramItemViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
        // Both holder types receive the same MatchProgram object; the holder type decides which of
        // its fields are displayed.
        if (holder instanceof MatchDateItemViewHolder) {
            ((MatchDateItemViewHolder) holder).bindData(getProgram(position));
        } else if (holder instanceof MatchProgramItemViewHolder) {
            ((MatchProgramItemViewHolder) holder).bindData(getProgram(position));
        }
    }

    @Override
    public int getItemCount() {
        return programList == null ? 0 : programList.size();
    }

    @Override
    public int getItemViewType(int position) {
        MatchListModel.MatchProgram program = getProgram(position);
        // Positions passed in by the list stay below getItemCount, so getProgram finds an entry
        // here.
        return program.isDateItem ? VIEW_TYPE_DATE : VIEW_TYPE_PROGRAM;
    }

    private MatchListModel.MatchProgram getProgram(int position) {
        // Gives null when no list is set or the position is at or past the end.
        return programList != null && position < programList.size() ? programList.get(position) : null;
    }

}
