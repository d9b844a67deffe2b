/*
 * Draws one cell of the schedule list in one of three layouts that share the same frame: a centred
 * "全部赛程" label, a match row with home and guest names and icons around a "VS" text, or a title
 * with a separate subtitle line. initView builds every child once and hides them all.
 * setData(data, position) then makes one layout visible and fills it, and setPosition forces the
 * label layout when the index is 3. Team icons load through Universal Image Loader. As an
 * IItemFocusPositionListener, the cell reports its stored preview top and bottom only at position
 * 0, and Integer.MAX_VALUE for every other side and position.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.basic.rec.model.VSInfo;
import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.ViewHelper;
import com.lib.common.R;
import com.lib.util.DateTimeUtil;
import com.lib.view.widget.NetFocusImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.plugin.res.ResManager;

/**
 * 赛程列表条目
 */
public class VSListItemView extends FocusRelativeLayout implements IVSListItem, IItemFocusPositionListener {

    /**
     * Home team icon; setData loads it from homeTeam.iconUrl.
     */
    private NetFocusImageView mLeftTeamIcon;
    private FocusTextView mLeftTeamName;
    private NetFocusImageView mRightTeamIcon;
    private FocusTextView mRightTeamName;
    private FocusImageView mStatusView;
    /**
     * Row of left name, left icon, "VS", right icon and right name. It is package-private and is
     * shown only for matchType 0 or 1.
     */
    FocusRelativeLayout mVsLayout;
    private FocusTextView mTitleView;
    private FocusTextView mTimeView;
    /**
     * Subtitle line for the other match types. It sits on the same bottom strip as mVsLayout, and
     * setData keeps only one of the two visible.
     */
    private FocusTextView mContentView;
    /**
     * Preview lengths reported to the focus listener; both stay 0 until
     * setPreviewTopAndBottomLength is called.
     */
    private int mPreviewTop, mPreviewBottom;

    /**
     * Fixed 65x45 frames that hold the team icons; the team names are placed against their
     * generated IDs.
     */
    private FocusFrameLayout mLeftTeamParent;
    private FocusFrameLayout mRightTeamParent;
    /**
     * Label shown on its own when the position is 3; package-private.
     */
    FocusTextView mAllVS;

    /**
     * Index stored by setPosition; it decides the preview lengths and whether the label layout is
     * forced.
     */
    private int mPosition;

    public VSListItemView(Context context) {
        super(context);
        initView(context);
    }

    public VSListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VSListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Adds children in this order: status, title, time, VS row, content, label. It ends with
     * hideViews, so a newly built cell shows nothing until setData or setPosition picks a layout.
     */
    private void initView(Context context) {
        setFocusable(true);
        setClipChildren(false);
        mStatusView = new FocusImageView(context);
        mStatusView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScaleUtil.scale(72), ScaleUtil.scale(30));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.setMargins(0, ScaleUtil.scale(10), ScaleUtil.scale(12), 0);
        addView(mStatusView, lp);

        mTitleView = new FocusTextView(context);
        mTitleView.setSingleLine();
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(22));
        mTitleView.setTextColor(Color.parseColor("#66ffffff"));
        lp = new RelativeLayout.LayoutParams(ScaleUtil.scale(156), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(ScaleUtil.scale(18), ScaleUtil.scale(10), 0, 0);
        addView(mTitleView, lp);

        mTimeView = new FocusTextView(context);
        mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(22));
        mTimeView.setTextColor(Color.parseColor("#66ffffff"));
        lp = new RelativeLayout.LayoutParams(ScaleUtil.scale(150), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(ScaleUtil.scale(18), ScaleUtil.scale(10), 0, 0);
        addView(mTimeView, lp);

        mVsLayout = new FocusRelativeLayout(context);
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(ScaleUtil.scale(18), 0, ScaleUtil.scale(18), ScaleUtil.scale(4));
        addView(mVsLayout, lp);

        // The VS text needs a generated ID because the icon frames are placed LEFT_OF and RIGHT_OF
        // it. The row reads left name, left icon, VS, right icon, right name, all vertically
        // centred.
        FocusTextView vsTxt = new FocusTextView(context);
        vsTxt.setText("VS");
        vsTxt.setGravity(Gravity.CENTER);
        vsTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(28));
        vsTxt.setTextColor(Color.parseColor("#ccFFFFFF"));
        vsTxt.setId(ViewHelper.generateViewId());
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVsLayout.addView(vsTxt, lp);

        mLeftTeamParent = new FocusFrameLayout(context);
        mLeftTeamParent.setId(ViewHelper.generateViewId());
        mLeftTeamIcon = new NetFocusImageView(context);
        mLeftTeamIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The icon's params are 500 wide inside a 65-wide frame and centred by gravity; the VS row
        // lays out the frame by its own 65x45 params.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ScaleUtil.scale(500), ScaleUtil.scale(45));
        flp.gravity = Gravity.CENTER;
        mLeftTeamParent.addView(mLeftTeamIcon, flp);
        lp = new RelativeLayout.LayoutParams(ScaleUtil.scale(65), ScaleUtil.scale(45));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.LEFT_OF, vsTxt.getId());
        mVsLayout.addView(mLeftTeamParent, lp);

        mLeftTeamName = new FocusTextView(context);
        // Right gravity, together with LEFT_OF the icon frame, pushes the home name against its
        // icon; the guest name mirrors this with left gravity and RIGHT_OF.
        mLeftTeamName.setGravity(Gravity.RIGHT);
        mLeftTeamName.setSingleLine();
        mLeftTeamName.setEllipsize(TextUtils.TruncateAt.END);
        mLeftTeamName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(28));
        mLeftTeamName.setTextColor(Color.parseColor("#ccFFFFFF"));
        mLeftTeamName.setId(ViewHelper.generateViewId());
        lp = new RelativeLayout.LayoutParams(ScaleUtil.scale(174), LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.LEFT_OF, mLeftTeamParent.getId());
        mVsLayout.addView(mLeftTeamName, lp);

        mRightTeamParent = new FocusFrameLayout(context);
        mRightTeamParent.setId(ViewHelper.generateViewId());
        mRightTeamIcon = new NetFocusImageView(context);
        mRightTeamIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        flp = new FrameLayout.LayoutParams(ScaleUtil.scale(500), ScaleUtil.scale(45));
        flp.gravity = Gravity.CENTER;
        mRightTeamParent.addView(mRightTeamIcon, flp);
        lp = new RelativeLayout.LayoutParams(ScaleUtil.scale(65), ScaleUtil.scale(45));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.RIGHT_OF, vsTxt.getId());
        mVsLayout.addView(mRightTeamParent, lp);

        mRightTeamName = new FocusTextView(context);
        mRightTeamName.setGravity(Gravity.LEFT);
        mRightTeamName.setSingleLine();
        mRightTeamName.setEllipsize(TextUtils.TruncateAt.END);
        mRightTeamName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(28));
        mRightTeamName.setTextColor(Color.parseColor("#ccFFFFFF"));
        mRightTeamName.setId(ViewHelper.generateViewId());
        lp = new RelativeLayout.LayoutParams(ScaleUtil.scale(162), LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.RIGHT_OF, mRightTeamParent.getId());
        mVsLayout.addView(mRightTeamName, lp);

        mContentView = new FocusTextView(context);
        mContentView.setGravity(Gravity.CENTER);
        mContentView.setSingleLine();
        mContentView.setEllipsize(TextUtils.TruncateAt.END);
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(28));
        mContentView.setTextColor(Color.parseColor("#ccFFFFFF"));
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Same bottom anchor and margins as mVsLayout, so both take the same strip and only one of
        // them should be visible at a time.
        lp.setMargins(ScaleUtil.scale(18), 0, ScaleUtil.scale(18), ScaleUtil.scale(4));
        addView(mContentView, lp);

        mAllVS = new FocusTextView(context);
        mAllVS.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(28));
        mAllVS.setTextColor(Color.parseColor("#ccFFFFFF"));
        mAllVS.setGravity(Gravity.CENTER);
        mAllVS.setText("全部赛程");
        // Full width, 72 scaled units tall, and centred in the cell.
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScaleUtil.scale(72));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mAllVS, lp);

        FocusParams focusParams = new FocusParams(1.05f, 1.05f, 0, 1.0f, 0, 0, 12, 200);
        // Uses the common_normal_focused drawable and sets no rounded overlay radius, unlike
        // VSListItemNoView. The padding below is in raw pixels.
        focusParams.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        setFocusPadding(new Rect(48, 16, 48, 90));
        setFocusParams(focusParams);
        hideViews();
    }

    /**
     * Sets every top-level child to GONE. The team views need no call of their own because they
     * live inside mVsLayout.
     */
    private void hideViews() {
        mAllVS.setVisibility(GONE);
        mTitleView.setVisibility(GONE);
        mTimeView.setVisibility(GONE);
        mStatusView.setVisibility(GONE);
        hideAll();
        hideVS();
        hideNoVS();
    }

    /**
     * Each of these three helpers hides the view of one layout. setData calls two of them in each
     * branch to clear what the previous binding showed.
     */
    private void hideAll() {
        mAllVS.setVisibility(GONE);
    }

    private void hideVS() {
        mVsLayout.setVisibility(GONE);
    }

    private void hideNoVS() {
        mContentView.setVisibility(GONE);
    }

    /**
     * @param position 为3时显示全部赛程
     */
    public void setData(VSInfo data, int position) {
        // Only the two data branches set this. For position 3 no field of data is read, so data
        // may be null there.
        boolean showStatus = false;

        // Tests the position argument, not mPosition. A caller passing 3 here gets the label
        // layout even if setPosition stored another value.
        if (position == 3) {
            mAllVS.setVisibility(VISIBLE);
            mTitleView.setVisibility(GONE);
            mTimeView.setVisibility(GONE);
            mStatusView.setVisibility(GONE);
            hideNoVS();
            hideVS();
        } else if (data.matchType == 1 || data.matchType == 0) {
            mTitleView.setVisibility(VISIBLE);
            mTimeView.setVisibility(VISIBLE);
            mStatusView.setVisibility(VISIBLE);
            mVsLayout.setVisibility(VISIBLE);
            mTimeView.setText(DateTimeUtil.formatTimeOfDay(DateTimeUtil.parseDateTimeMillis(data.startTime)));
            // Title and subtitle are joined with no separator, and a null or empty part becomes
            // "". For example, title "Final" with a null subtitle gives "Final".
            String title = (TextUtils.isEmpty(data.title) ? "" : data.title) + (TextUtils.isEmpty(data.subTitle) ? "" : data.subTitle);
            mTitleView.setText(title);
            // A null homeTeam or guestTeam gives an empty name and passes an empty URL to
            // ImageLoader.
            mLeftTeamName.setText(data.homeTeam != null ? data.homeTeam.name : "");
            // Images are cached in memory and on disk, decoded as RGB_565 with no scaling;
            // builder.build() is called once per icon.
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).
                    cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).imageScaleType(ImageScaleType.NONE);
            ImageLoader.getInstance().displayImage(data.homeTeam != null ? data.homeTeam.iconUrl : "", mLeftTeamIcon, builder.build());
            mRightTeamName.setText(data.guestTeam != null ? data.guestTeam.name : "");
            ImageLoader.getInstance().displayImage(data.guestTeam != null ? data.guestTeam.iconUrl : "", mRightTeamIcon, builder.build());
            // The subtitle line and the label are hidden because this layout folds the subtitle
            // into the title.
            hideNoVS();
            hideAll();
            showStatus = true;
        } else {
            // mVsLayout is not made visible here; hideVS below keeps it gone, and mContentView
            // carries the subtitle instead.
            mTitleView.setVisibility(VISIBLE);
            mTimeView.setVisibility(VISIBLE);
            mStatusView.setVisibility(VISIBLE);
            mTimeView.setText(DateTimeUtil.formatTimeOfDay(DateTimeUtil.parseDateTimeMillis(data.startTime)));
            mTitleView.setText(data.title);
            mContentView.setText(data.subTitle);
            mContentView.setVisibility(VISIBLE);
            hideVS();
            hideAll();
            showStatus = true;
        }

        // The tag is set only on the branches that show the status view. Status 2 gives live.
        // Status 3 gives replay if either flag is set, and end otherwise. Other statuses clear the
        // previous drawable.
        if (showStatus) {
            switch (data.status) {
                case 2:
                    mStatusView.setImageDrawable(ResManager.getInstance().getDrawable(com.app.basic.R.drawable.rec_tag_live));
                    break;
                case 3:
                    if (data.hasPlayback == true || data.hasReplay == true) {
                        mStatusView.setImageDrawable(ResManager.getInstance().getDrawable(com.app.basic.R.drawable.rec_tag_replay));
                    } else {
                        mStatusView.setImageDrawable(ResManager.getInstance().getDrawable(com.app.basic.R.drawable.rec_tag_end));
                    }
                    break;
                default:
                    mStatusView.setImageDrawable(null);
                    break;
            }
        }
    }

    @Override
    public boolean canInside() {
        return false;
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    @Override
    public void setPosition(int position) {
        // Any value other than 3 only stores the index and leaves visibility unchanged, so a cell
        // that was at 3 keeps the label until setData shows another layout.
        mPosition = position;
        if (mPosition == 3) {
            mAllVS.setVisibility(VISIBLE);
            mTitleView.setVisibility(GONE);
            mTimeView.setVisibility(GONE);
            mStatusView.setVisibility(GONE);
            hideNoVS();
            hideVS();
        }
    }

    /**
     * Stores the values returned by getPreviewTopLength and getPreviewBottomLength; they apply
     * only while mPosition is 0.
     */
    public void setPreviewTopAndBottomLength(int top, int bottom) {
        mPreviewTop = top;
        mPreviewBottom = bottom;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // On gaining focus, asks the parent to redraw on a later frame; the cast requires the
        // parent to be a View.
        if (gainFocus) {
            ((View) getParent()).postInvalidate();
        }
    }

    @Override
    public int getPreviewTopLength() {
        // Example: after setPreviewTopAndBottomLength(40, 60), position 0 reports 40 here and 60
        // for the bottom, while position 2 reports Integer.MAX_VALUE for both.
        return mPosition == 0 ? mPreviewTop : Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewBottomLength() {
        return mPosition == 0 ? mPreviewBottom : Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewLeftLength() {
        // Left and right are Integer.MAX_VALUE for every position.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewRightLength() {
        return Integer.MAX_VALUE;
    }
}
