package com.app.sub.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusTextView;

/**
 * Row views of the subject list pages.
 */
public class ViewHelper {

    /**
     * A list row that can mark itself as the one playing.
     */
    public interface ISubListItem {
        void setPlayingStatus(boolean playing);
    }

    /**
     * One text row: white and bold while playing, dimmed otherwise.
     */
    public static class SubListItemView extends FocusTextView implements ISubListItem {

        public SubListItemView(Context context) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);
            setSingleLine(true);
            setEllipsize(TextUtils.TruncateAt.END);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(30));
            setPadding(ScaleUtil.scale(30), 0, ScaleUtil.scale(30), 0);
            setMinimumHeight(ScaleUtil.scale(90));
            setPlayingStatus(false);
        }

        @Override
        public void setPlayingStatus(boolean playing) {
            setTextColor(playing ? Color.WHITE : Color.argb(102, 255, 255, 255));
            setTypeface(null, playing ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
