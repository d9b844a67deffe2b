/*
 * Builds a full-screen quit prompt with a row of two buttons and either four recommendation
 * posters under a title or a centred text tip. init creates every child once. show fills or hides
 * the posters from the given list and moves focus to the second button. dismiss hides the view and
 * clears poster images and tags. Clicks go out through IClickListener: a poster click passes the
 * BasicRouterInfo stored as its focus view's tag to onRoute, and a button click passes to onClick
 * whether the button at index 1 was pressed.
 */
package com.app.launcher.viewpresenter.quit.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.basic.vod.CornerDrawables;
import com.telvino.lib.uisdk.util.DirectionUtils;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.resource.PlayViewHelper;
import com.hm.playsdk.viewModule.baseview.PlayFocusButton;
import com.lib.baseView.widget.FocusLongVideoView;
import com.lib.data.model.GlobalModel;
import com.lib.data.table.CardInfo;
import com.lib.entry.R;
import com.lib.external.AppShareManager;
import com.lib.router.BasicRouterInfo;
import com.lib.util.UiHelper;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.List;

public class QuitPersuadeView extends FocusFrameLayout {

    /**
     * Set through setClickListener; while it is null, every poster and button click does nothing.
     */
    public interface IClickListener {

        void onClick(boolean confirmed);

        void onRoute(BasicRouterInfo info);

    }

    IClickListener mClickListener;

    private FocusTextView mLikeTextView;

    private FocusTextView mQuitConfirmTextView;

    /**
     * Capacity matches the four posters built in init; show and dismiss read indexes 0 to 3
     * directly, so the list must hold exactly four views.
     */
    private List<FocusLongVideoView> mPosterViews = new ArrayList<FocusLongVideoView>(4);

    private PlayFocusButton mConfirmBtn;

    public QuitPersuadeView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // With clipping off, children may draw beyond their own bounds inside this layout.
        setClipChildren(false);

        setBackgroundColor(getContext().getResources().getColor(R.color.quit_persuade_bg_color));

        mLikeTextView = PlayViewHelper.createTextView(getContext(), PlayResColor.white_80, ResManager.getInstance().getString(R.string.quit_persuade_recommend_title), ScaleUtil.scale(48));
        mLikeTextView.setVisibility(GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ScaleUtil.scale(166);
        lp.leftMargin = ScaleUtil.scale(414);
        addView(mLikeTextView, lp);

        mQuitConfirmTextView = PlayViewHelper.createTextView(getContext(), PlayResColor.white_80, ResManager.getInstance().getString(R.string.quit_persuade_confirm_tip), ScaleUtil.scale(48));
        mQuitConfirmTextView.setVisibility(GONE);
        mQuitConfirmTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = ScaleUtil.scale(492);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mQuitConfirmTextView, lp);

        // Each poster is 246 wide and they sit 282 apart, leaving a 36 gap; before scaling, the
        // left margins are 414, 696, 978 and 1260 for i = 0 to 3.
        for (int i = 0; i < 4; i++) {
            final FocusLongVideoView posterView = new FocusLongVideoView(getContext());
            posterView.mFocusView.getLayoutParams().width = ScaleUtil.scale(246);
            posterView.mFocusView.getLayoutParams().height = ScaleUtil.scale(369);

            // The tag is set in show and cleared in dismiss, so a click with no data loaded passes
            // null to onRoute.
            posterView.mFocusView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasicRouterInfo info = (BasicRouterInfo) v.getTag();
                    if (mClickListener != null) {
                        mClickListener.onRoute(info);
                    }
                }
            });

            // The title's width is set to the poster's width so the text stays within the poster
            // column.
            posterView.findViewById(R.id.focus_long_video_view_title).getLayoutParams().width = ScaleUtil.scale(246);
            lp = new LayoutParams(ScaleUtil.scale(246), LayoutParams.WRAP_CONTENT);
            lp.topMargin = ScaleUtil.scale(264);
            lp.leftMargin = ScaleUtil.scale(i * 282 + 414);
            addView(posterView, lp);
            mPosterViews.add(posterView);
        }

        FocusLinearLayout btnLayout = new FocusLinearLayout(getContext());
        btnLayout.setClipChildren(false);
        btnLayout.setClipToPadding(false);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        btnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScaleUtil.scale(90));
        lp.topMargin = ScaleUtil.scale(738);
        addView(btnLayout, lp);

        for (int i = 0; i < 2; i++) {
            final int index = i;
            PlayFocusButton btn;
            btnLayout.addView(btn = new PlayFocusButton(getContext()), new LinearLayout.LayoutParams(ScaleUtil.scale(360), ScaleUtil.scale(90)));

            // Index 0 gets the confirm-button string. Index 1 gets the cancel-button string and a
            // 36 left gap, and is kept as mConfirmBtn, which show focuses.
            if (i == 0) {
                btn.setText(ResManager.getInstance().getString(R.string.quit_persuade_confirm_btn));
            } else {
                btn.setText(ResManager.getInstance().getString(R.string.quit_persuade_cancel_btn));
                LinearLayout.LayoutParams btnLp = (LinearLayout.LayoutParams) btn.getLayoutParams();
                btnLp.leftMargin = ScaleUtil.scale(36);
                mConfirmBtn = btn;
            }

            // onClick receives true only from the index 1 button and false from the index 0
            // button.
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onClick(index == 1);
                    }
                }
            });

            btn.getFocusParams().setAnimDuration(250);
        }
    }

    /**
     * Only the first four entries are used, and longer lists are ignored past that. A null list,
     * or one with three entries, hides all posters and shows only the tip.
     */
    public void show(List<? extends BasicRouterInfo> recommendDatas) {
        // Posters are only shown when there are enough recommendations; otherwise the plain confirmation tip is shown
        boolean isLike = recommendDatas != null && recommendDatas.size() >= 4;
        mLikeTextView.setVisibility(isLike ? VISIBLE : GONE);
        mQuitConfirmTextView.setVisibility(isLike ? GONE : VISIBLE);
        setVisibility(VISIBLE);
        for (int i = 0; i < 4; i++) {
            FocusLongVideoView posterView = mPosterViews.get(i);
            posterView.setVisibility(isLike ? VISIBLE : GONE);
            if (isLike) {
                NetFocusImageView poster = (NetFocusImageView) posterView.findViewById(R.id.focus_long_video_view_poster);
                NetFocusImageView corner = (NetFocusImageView) posterView.findViewById(R.id.focus_long_video_view_corner_image);
                NetFocusImageView ivVip = (NetFocusImageView) posterView.findViewById(R.id.focus_long_video_view_vip);
                ScrollingTextView title = (ScrollingTextView) posterView.findViewById(R.id.focus_long_video_view_title);
                // Clearing these first means a poster whose new data has no corner or VIP image
                // does not keep the image from an earlier show.
                corner.setImageDrawable(null);
                ivVip.setImageDrawable(null);
                BasicRouterInfo data = recommendDatas.get(i);
                // Entries may be null; a null tag then reaches onRoute if that poster is clicked.
                posterView.mFocusView.setTag(data);

                if (data != null) {
                    String posterUrl = data.imgUrl;
                    String titleContent = data.title;
                    String cornerUrl = null;
                    String vipUrl = data.markCode;
                    // Where the corner image comes from depends on the data subclass; any other
                    // type leaves cornerUrl null, and that null still goes to getCmsConfigValue.
                    if (data instanceof CardInfo) {
                        cornerUrl = ((CardInfo) data).tagIconCode;
                    } else if (data instanceof GlobalModel.NavigationInfo) {
                        cornerUrl = ((GlobalModel.NavigationInfo) data).imageUrl;
                    }
                    title.setText(TextUtils.isEmpty(titleContent) ? "" : titleContent);
                    // One drawable is passed to all three placeholder slots of loadNetImg.
                    Drawable drawable = CornerDrawables.createCornerDrawable();
                    poster.loadNetImg(posterUrl, ScaleUtil.scale(0), drawable, drawable, drawable);
                    corner.loadNetImg(AppShareManager.getInstance().getCmsConfigValue(cornerUrl));
                    if (!TextUtils.isEmpty(vipUrl)) {
                        UiHelper.loadSizedNetImage(ivVip, AppShareManager.getInstance().getCmsConfigValue(vipUrl));
                    } else {
                        ivVip.loadNetImg("");
                    }
                } else {
                    title.setText("");
                    Drawable drawable = CornerDrawables.createCornerDrawable();
                    poster.loadNetImg("", ScaleUtil.scale(8), drawable, drawable, drawable);
                    corner.loadNetImg("");
                    ivVip.loadNetImg("");
                }
            }
        }

        // If a FocusManagerLayout is found for this view, focus jumps to the index 1 button
        // without animation; otherwise focus is left where it was.
        FocusManagerLayout managerLayout = DirectionUtils.findFocusManagerLayout(this);
        if (managerLayout != null) {
            managerLayout.setFocusedViewWithoutAnimation(mConfirmBtn, FOCUS_DOWN);
        }
    }

    /**
     * Tags are cleared as well as images, so poster clicks after dismissing route with null until
     * show runs again.
     */
    public void dismiss() {
        setVisibility(GONE);
        for (int i = 0; i < 4; i++) {
            FocusLongVideoView posterView = mPosterViews.get(i);
            posterView.mFocusView.setTag(null);
            NetFocusImageView poster = (NetFocusImageView) posterView.findViewById(R.id.focus_long_video_view_poster);
            poster.setImageDrawable(null);
            NetFocusImageView corner = (NetFocusImageView) posterView.findViewById(R.id.focus_long_video_view_corner_image);
            corner.setImageDrawable(null);
            NetFocusImageView vip = (NetFocusImageView) posterView.findViewById(R.id.focus_long_video_view_vip);
            vip.setImageDrawable(null);
        }
    }

    public void setClickListener(IClickListener clickListener) {
        mClickListener = clickListener;
    }

}
