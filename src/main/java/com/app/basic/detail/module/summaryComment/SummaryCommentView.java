/*
 * Shows an album summary panel: title, tag subtitle, director and cast lines, and an introduction.
 * init inflates the layout, and setAllData fills it from one AlbumInfo. The intro text is measured
 * with a StaticLayout at the fixed info width to choose its line count and gravity. The panel
 * consumes every key event; releasing Back hides it and notifies the registered OnDismissListener.
 */
package com.app.basic.detail.module.summaryComment;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.app.basic.R;
import com.app.basic.detail.data.AlbumInfo;
import com.app.basic.detail.util.DetailUtils;
import com.app.basic.detail.module.detailInfo.baseInfo.DetailBaseInfoSubTitleView;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.plugin.res.ResManager;

public class SummaryCommentView extends FocusRelativeLayout {
    /**
     * Scaled width shared by the tag subtitle and by the intro measurement in getLineCount.
     */
    private int INFO_VIEW_WIDTH = ScaleUtil.scale(1008);
    private FocusRelativeLayout mIntroLayout;
    private FocusTextView mTitleView;
    private FocusTextView mDirectorView;
    private FocusTextView mCastsView;
    private DetailBaseInfoSubTitleView mTagsView;

    private FocusTextView mIntroView;

    private FocusRelativeLayout mCommentLayout;

    private OnDismissListener mDismissListener;

    public SummaryCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SummaryCommentView(Context context) {
        this(context, null);
    }

    public SummaryCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setClipChildren(false);
        setFocusable(true);
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // the findViewById lookups below resolve inside it.
        ResManager.getInstance().inflate(R.layout.detail_summary_comment_view, this, true);
        mIntroLayout = (FocusRelativeLayout) findViewById(R.id.detail_summary_comment_intro_layout);
        mIntroLayout.setGravity(Gravity.CENTER_VERTICAL);
        mTitleView = (FocusTextView) findViewById(R.id.detail_summary_comment_intro_title_view);
        mDirectorView = (FocusTextView) findViewById(R.id.detail_summary_comment_intro_director_view);
        mCastsView = (FocusTextView) findViewById(R.id.detail_summary_comment_intro_casts_view);
        mIntroView = (FocusTextView) findViewById(R.id.detail_summary_comment_intro_view);
        mIntroView.setLineSpacing(ScaleUtil.scale(10), 1.0f);
        mTagsView = (DetailBaseInfoSubTitleView) findViewById(R.id.detail_summary_comment_intro_subtitle_view);
        mCommentLayout = (FocusRelativeLayout) findViewById(R.id.detail_summary_comment_layout);
        // The comment section is hidden here, and nothing in this class shows it again.
        mCommentLayout.setVisibility(GONE);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mDismissListener = onDismissListener;
    }

    public interface OnDismissListener {
        public void onDismiss();
    }

    /**
     * Null input leaves every view unchanged. Views are only ever hidden or shrunk here, never
     * made visible again, so a second call keeps the GONE states of an earlier one.
     */
    public void setAllData(AlbumInfo posterObj) {
        if (posterObj != null) {
            mTitleView.setText(posterObj.title);
            mTagsView.setData(posterObj, false, true, INFO_VIEW_WIDTH);
            String directors = DetailUtils.joinStringsWith(posterObj.directors, " / ");
            if (!TextUtils.isEmpty(directors)) {
                mDirectorView.setText(ResManager.getInstance().getString(R.string.detail_director) + "：" + directors);
            } else {
                // When the director line is hidden, the cast line gets a scaled top margin of 28,
                // written straight into its existing layout params.
                mDirectorView.setVisibility(GONE);
                ((RelativeLayout.LayoutParams) mCastsView.getLayoutParams()).topMargin = ScaleUtil.scale(28);
            }
            String casts = DetailUtils.joinStringsWith(posterObj.casts, " / ");
            if (!TextUtils.isEmpty(casts)) {
                int title = R.string.detail_cast;
                // Content type "zongyi" labels the list with the guest string instead of the cast
                // string.
                if ("zongyi".equals(posterObj.contentType)) {
                    title = R.string.detail_guest;
                }
                mCastsView.setText(ResManager.getInstance().getString(title) + "：" + casts);
            } else {
                mCastsView.setVisibility(GONE);
            }
            // An empty introduction shows a single centred placeholder line.
            if (TextUtils.isEmpty(posterObj.information)) {
                mIntroView.setLines(1);
                mIntroView.setText(ResManager.getInstance().getString(R.string.star_info_null));
                mIntroView.setGravity(Gravity.CENTER);
            } else {
                // Measured before the text is set. One line is centred; otherwise the view is
                // sized to the line count capped at 12, so 20 measured lines give 12 and 5 give 5.
                int lineCount = getLineCount(posterObj.information, mIntroView);
                mIntroView.setText(posterObj.information);
                if (lineCount == 1) {
                    mIntroView.setGravity(Gravity.CENTER);
                } else {
                    mIntroView.setLines(lineCount > 12 ? 12 : lineCount);
                }
            }
        }
    }

    /**
     * Returns 0 for empty text; otherwise returns how many lines the text breaks into at
     * INFO_VIEW_WIDTH with the intro view's paint and 10 scaled units of extra spacing, the same
     * spacing init sets on the intro view.
     */
    private int getLineCount(String msgLines, FocusTextView msgTextView) {
        if (TextUtils.isEmpty(msgLines)) {
            return 0;
        }
        StaticLayout layout = new StaticLayout(msgLines, msgTextView.getPaint(),
                INFO_VIEW_WIDTH, Layout.Alignment.ALIGN_NORMAL, 1.0F, ScaleUtil.scale(10), false);
        return layout.getLineCount();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back acts only on ACTION_UP, so each press hides the panel and notifies the listener
        // once; the down event is still consumed.
        if (KeyEvent.KEYCODE_BACK == KeyEventUtil.getKeyCode(event)) {
            if (KeyEvent.ACTION_UP == event.getAction()) {
                setVisibility(GONE);
                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                }
            }
        }

        // super is never called, so every key event stops here and none reaches the child views.
        return true;
    }
}
