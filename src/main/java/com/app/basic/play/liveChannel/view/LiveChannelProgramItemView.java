/*
 * A focusable program row inflated from a layout. It shows a title, two optional text fields with
 * a divider, a host icon, and a slot whose background holds the playing animation. Focus swaps the
 * host icon and title colour, scrolls the title and starts any animation in the slot. setData
 * fills the texts. setPlayingDrawable moves a possibly shared AnimationDrawable into the slot and
 * hands it back to another view that still uses it.
 */
package com.app.basic.play.liveChannel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.app.basic.R;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.data.model.GlobalModel;
import com.lib.view.widget.navi.NaviTabLayout;
import com.plugin.res.ResManager;

public class LiveChannelProgramItemView extends NaviTabLayout {

    private ScrollingTextView tvTitle;
    private FocusImageView ivPlayingStatu;
    private FocusImageView ivAnchorStub;
    private FocusTextView tvAnchorName;
    private FocusImageView ivSplitLine;
    private FocusTextView tvCategory;

    public LiveChannelProgramItemView(Context context) {
        super(context);
        initView();

        // Needed so the row itself can take focus and receive the onFocusChanged calls that drive
        // its styling.
        this.setFocusable(true);
    }

    private void initView() {
        ResManager.getInstance().inflate(R.layout.item_live_channe_program, this, true);
        tvTitle = (ScrollingTextView) findViewById(R.id.item_live_channel_program_title);
        ivPlayingStatu = (FocusImageView) findViewById(R.id.item_live_channel_program_playing_anim);
        ivAnchorStub = (FocusImageView) findViewById(R.id.item_live_channel_program_anchor_img);
        ivAnchorStub.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_live_host_normal));
        tvAnchorName = (FocusTextView) findViewById(R.id.item_live_channel_program_anchor_name);
        ivSplitLine = (FocusImageView) findViewById(R.id.item_live_channel_program_split_line);
        tvCategory = (FocusTextView) findViewById(R.id.item_live_channel_program_category);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (gainFocus) {
            ivAnchorStub.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_live_host_focused));
            tvTitle.setTextColor(Color.WHITE);

            // Only an AnimationDrawable background is started; with no playing animation attached
            // the slot is left as it is.
            Drawable dw = ivPlayingStatu.getBackground();
            if (dw instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) dw;
                animationDrawable.start();
            }

            tvTitle.start();
        } else {
            ivAnchorStub.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_live_host_normal));
            tvTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
            tvTitle.finish();
        }
    }

    public void setData(GlobalModel.NavigationInfo data) {
        tvTitle.setText(data.title);

        // updateTime fills the anchor-name view and publishTime the category view; the divider
        // shows only when both are non-empty, e.g. a blank publishTime hides it even if updateTime
        // was set.
        if (!TextUtils.isEmpty(data.updateTime)) {
            tvAnchorName.setText(data.updateTime);
            ivSplitLine.setVisibility(VISIBLE);
        } else {
            tvAnchorName.setText("");
            ivSplitLine.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(data.publishTime)) {
            tvCategory.setText(data.publishTime);
        } else {
            ivSplitLine.setVisibility(GONE);
            tvCategory.setText("");
        }
    }

    public void setPlayingDrawable(AnimationDrawable playingDrawable) {
        // Capture the old background and its callback before replacing it, because
        // setBackgroundDrawable clears the old drawable's callback and binds the new one to this
        // slot.
        Drawable oldDrawable = ivPlayingStatu.getBackground();
        Drawable.Callback oldCallback = oldDrawable != null ? oldDrawable.getCallback() : null;
        ivPlayingStatu.setBackgroundDrawable(playingDrawable);
        // The replaced drawable is restored only when it is a different object whose callback
        // pointed at another view; a drawable drawn only here is simply dropped.
        if (oldDrawable != null && oldDrawable != playingDrawable
                && oldCallback != null && oldCallback != ivPlayingStatu) {
            // The shared animation now belongs to another row; give it back its callback and keep it running.
            oldDrawable.setCallback(oldCallback);
            oldDrawable.setVisible(true, false);
            if (oldDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable) oldDrawable).stop();
                ((AnimationDrawable) oldDrawable).start();
            }
        }
        // Restart from the first frame so a newly attached animation runs even if it was stopped
        // or already running elsewhere.
        if (playingDrawable != null) {
            playingDrawable.stop();
            playingDrawable.start();
        }
    }
}
