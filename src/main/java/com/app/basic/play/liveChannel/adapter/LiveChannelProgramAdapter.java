/*
 * Shows programs in a focus-aware recycler list and marks one row as playing with a looping frame
 * animation. Clicking a row tells the menu listener, moves the animation from the previously
 * playing view to the clicked one and records the clicked position. Binding re-applies the
 * animation only to the row whose position equals the recorded one and clears it from every other
 * row. playingPosition, playingView and playingAnim are shared by all holders, so the same
 * AnimationDrawable instance is handed from view to view rather than created per row.
 */
package com.app.basic.play.liveChannel.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.app.basic.R;
import com.app.basic.play.liveChannel.LiveChannelDefine;
import com.app.basic.play.liveChannel.view.LiveChannelProgramItemView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.data.model.GlobalModel;
import com.lib.util.CollectionUtil;
import com.plugin.res.ResManager;

import java.util.List;

public class LiveChannelProgramAdapter extends FocusRecyclerView.Adapter<FocusRecyclerView.ViewHolder> {
    private LiveChannelDefine.OnLiveChannelMenuListener menuListener;
    private List<GlobalModel.NavigationInfo> programs;

    /**
     * -1 means no row is marked; setPlayingPosition triggers no refresh, so a new value shows only
     * on rows bound afterwards.
     */
    private int playingPosition = -1;
    /**
     * The view currently showing the animation; a click uses it to detach the animation before
     * attaching it to the clicked row.
     */
    private LiveChannelProgramItemView playingView;
    private AnimationDrawable playingAnim;

    public LiveChannelProgramAdapter(LiveChannelDefine.OnLiveChannelMenuListener menuListener) {
        this.menuListener = menuListener;

        // Three frames of 150 ms each, looping without end, give a 450 ms cycle.
        playingAnim = new AnimationDrawable();
        playingAnim.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_1), 150);
        playingAnim.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_2), 150);
        playingAnim.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_3), 150);
        playingAnim.setOneShot(false);
    }

    public AnimationDrawable getPlayingAnim() {
        return playingAnim;
    }

    public void setPrograms(List<GlobalModel.NavigationInfo> programs) {
        this.programs = programs;
        notifyDataSetChanged();
    }

    public void setPlayingPosition(int position) {
        this.playingPosition = position;
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.isEmpty(programs) ? 0 : programs.size();
    }

    public GlobalModel.NavigationInfo getProgram(int position) {
        return !CollectionUtil.isEmpty(programs) && position < programs.size() && position >= 0 ? programs.get(position) : null;
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
        bindHolder((ProgramViewHolder) holder, position);
    }

    public ProgramViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ProgramViewHolder(new LiveChannelProgramItemView(parent.getContext()));
    }

    public void bindHolder(ProgramViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    class ProgramViewHolder extends FocusRecyclerView.ViewHolder {
        private int position;

        public ProgramViewHolder(LiveChannelProgramItemView itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuListener != null) {
                        menuListener.onClick(ProgramViewHolder.this.itemView, position);
                    }

                    // Stop and detach from the previously playing view first, so the old row no
                    // longer shows the animation.
                    if (playingView != null) {
                        playingAnim.stop();
                        playingView.setPlayingDrawable(null);
                    }

                    // The position comes from the last bind, so after scrolling the recorded index
                    // matches the program this view now shows.
                    playingPosition = position;
                    playingView = (LiveChannelProgramItemView) ProgramViewHolder.this.itemView;
                    playingView.setPlayingDrawable(playingAnim);
                }
            });

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (menuListener != null) {
                        menuListener.onFocused(ProgramViewHolder.this.itemView, position, hasFocus);
                    }
                }
            });
        }

        void bindPosition(int position) {
            this.position = position;
            LiveChannelProgramItemView itemView = (LiveChannelProgramItemView) this.itemView;
            itemView.setData(getProgram(position));

            // Recycled views may still carry the animation from another row, so rows that are not
            // playing are cleared explicitly.
            if (playingPosition == position) {
                playingView = itemView;
                itemView.setPlayingDrawable(playingAnim);
            } else {
                itemView.setPlayingDrawable(null);
            }
        }
    }
}
