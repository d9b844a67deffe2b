/*
 * Builds the header block of a person's detail page: avatar, name, work count, follow count, a
 * focusable intro text, a row of short facts split by thin dividers, and a follow button. init
 * inflates the layout and sets up focus drawing once. The owner then calls setClickListener before
 * setData, because setData attaches that listener to the intro text and the follow button.
 * setFollowNum reveals the follow count, and doFollow later flips the button and adjusts that
 * count locally. mSubTitleData is rebuilt on each setData and is read by the outer page for its
 * summary overlay.
 */
package com.app.basic.star.home.view.starDetailIntroduceView;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.basic.R;
import com.app.basic.star.home.data.model.StarBaseInfo;
import com.app.basic.star.home.common.StarLogger;
import com.app.basic.star.home.manager.StarInfoViewManager;
import com.app.basic.star.home.view.starFollowButtonView.StarFollowButtonView;
import com.app.basic.star.home.view.starNetFocusImageView.StarNetFocusImageView;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.rowview.drawable.PlaceholderDrawable;
import com.lib.control.PageManager;
import com.lib.view.widget.toast.ToastWidget;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 演员详情介绍view
 */
public class StarDetailIntroduceView extends FocusRelativeLayout{

    /**
     * 演员图片
     */
    private StarNetFocusImageView mStarImg;

    /**
     * 演员名称
     */
    private FocusTextView mStarName;

    /**
     * 演员作品数量
     */
    private FocusTextView mMovieNumText;

    /**
     * 演员介绍
     */
    public FocusTextView mStarIntroduceText;

    /**
     * 作品数量
     */
    private int mMovieNum = 0;

    /**
     * 演员submenu
     */
    private FocusLinearLayout mSubTitleLayout;

    /**
     * 演员关注数量
     * */
    private FocusTextView mStarFollowNumView;

    /**
     * Follow state last passed to doFollow; false until then.
     */
    private boolean mIsFollowed;

    /**
     * 演员submenu数据
     */
    public List<String> mSubTitleData;

    /**
     * 演员关注按钮
     */
    public StarFollowButtonView mStarFollowView;

    /**
     * Shared by the intro text and the follow button. It is only attached in setData, so a
     * listener set after setData has no effect until setData runs again.
     */
    private StarInfoViewManager.ClickListener mStarClickListener;

    /**
     * 影人关注数 默认为0
     */
    private int mStarFollowNum = 0;

    public StarDetailIntroduceView(Context context) {
        super(context);
        init(context);
    }

    public StarDetailIntroduceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化产生影人介绍页view
     *
     * */
    private void init(Context context){
        // Inflates with this view as the attached parent, so every child found below lives inside
        // this layout.
        View root = ResManager.getInstance().inflate(R.layout.star_detail_introduce_layout,this,true);
        // Lets children draw past their own bounds.
        setClipChildren(false);

        mStarImg = (StarNetFocusImageView) root.findViewById(R.id.star_person_img);
        mStarName = (FocusTextView) root.findViewById(R.id.star_name);
        mStarFollowNumView = (FocusTextView) root.findViewById(R.id.star_follow_number);
        // Starts hidden until setFollowNum shows the server's count. doFollow only updates its text.
        mStarFollowNumView.setVisibility(INVISIBLE);
        mStarIntroduceText = (FocusTextView) root.findViewById(R.id.star_introduce);
        mSubTitleLayout = (FocusLinearLayout) root.findViewById(R.id.star_sub_title_layout);
        mMovieNumText = (FocusTextView) root.findViewById(R.id.star_movie_number);
        // The intro text is made focusable here; StarDetailView focuses it when there are no
        // posters and when the summary overlay closes.
        mStarIntroduceText.setFocusable(true);

        // Focus look for the intro text: a drawable frame with the padding set below, drawn behind
        // the text because setDrawFocusAboveContent is false.
        FocusParams focusParams = new FocusParams(1, 1, 0, 1f, 0f, -10, 12, 200);
        FocusDrawable focusDrawable = new FocusDrawable(
                ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg));
        focusParams.setFocusDrawable(focusDrawable);
        mStarIntroduceText.setFocusPadding(22, 8, 22, 42);
        mStarIntroduceText.setFocusParams(focusParams);
        mStarIntroduceText.setDrawFocusAboveContent(false);
        mStarImg.setShadowResource(ResManager.getInstance().getDrawable(R.drawable.star_avatar_shadow));
        mStarFollowView = (StarFollowButtonView) root.findViewById(R.id.star_follow);
        // mIsFollowed has no initializer and nothing sets it before init runs, so this takes the
        // not-followed icons; doFollow swaps them later.
        if (mIsFollowed){
            mStarFollowView.setBtnIcons(ResManager.getInstance().getDrawable(R.drawable.star_faved_normal),
                    ResManager.getInstance().getDrawable(R.drawable.star_faved_focused));
        } else {
            mStarFollowView.setBtnIcons(ResManager.getInstance().getDrawable(R.drawable.star_fav_normal),
                    ResManager.getInstance().getDrawable(R.drawable.star_fav_focused));
        }
    }

    /**
     * 设置演员介绍数据
     *
     * */
    public void setData(StarBaseInfo starRelevance, int movieNum, boolean detailSimplifyMode) {
        // A null model leaves every view as it was, including its listeners.
        if (starRelevance == null){
            return;
        }

        // A negative count keeps the previous value (initially 0), so the label still shows a
        // number.
        if (movieNum >= 0){
            this.mMovieNum = movieNum;
        }

        // Attached here rather than in init because the listener only arrives through
        // setClickListener after construction.
        mStarIntroduceText.setOnClickListener(mStarClickListener);
        mStarIntroduceText.setOnFocusChangeListener(mIntroduceFocusChangeListener);
        mStarFollowView.setOnClickListener(mStarClickListener);

        // The avatar is hidden when a background picture exists outside simplified mode. Otherwise
        // it tries image, then squareImage, then doubanImage. If all three are empty, the view is
        // shown but nothing is loaded.
        if (!TextUtils.isEmpty(starRelevance.backgroundImage) && (!detailSimplifyMode) ){
            mStarImg.setVisibility(INVISIBLE);
        } else {
            mStarImg.setVisibility(VISIBLE);
            // One placeholder drawable is shared as all three fallback images of the load.
            PlaceholderDrawable drawable = new PlaceholderDrawable(
                            new int[]{Integer.MAX_VALUE});
            if (!TextUtils.isEmpty(starRelevance.image)){
                mStarImg.loadNetImg(starRelevance.image, Integer.MAX_VALUE, drawable, drawable, drawable);
            } else if (!TextUtils.isEmpty(starRelevance.squareImage)){
                mStarImg.loadNetImg(starRelevance.squareImage, Integer.MAX_VALUE, drawable, drawable, drawable);
            } else if (!TextUtils.isEmpty(starRelevance.doubanImage)){
                mStarImg.loadNetImg(starRelevance.doubanImage, Integer.MAX_VALUE, drawable, drawable, drawable);
            }
        }

        mStarName.setText(starRelevance.actorName);
        // An empty intro falls back to a fixed resource string; both branches align the text to
        // the start.
        if (!TextUtils.isEmpty(starRelevance.intro)){
            mStarIntroduceText.setText(starRelevance.intro);
            mStarIntroduceText.setGravity(Gravity.START);
        } else {
            mStarIntroduceText.setText(ResManager.getInstance().getString(R.string.detail_no_abstract));
            mStarIntroduceText.setGravity(Gravity.START);
        }

        // The count comes first and the suffix string follows, so 12 posters show as 12 plus the
        // suffix.
        mMovieNumText.setText(mMovieNum + ResManager.getInstance().getString(R.string.star_detail_season));

        // Rebuilds the fact row on every call and replaces mSubTitleData.
        initSubTitleData(starRelevance);
    }

    public void setFollowNum(int followNum){
        // Stored so that doFollow adjusts from the given count instead of from 0.
        mStarFollowNum = followNum;
        mStarFollowNumView.setText(mStarFollowNum + ResManager.getInstance().getString(R.string.star_follow_num));
        mStarFollowNumView.setVisibility(VISIBLE);
    }



    /**
     * 初始化subTitle数据
     *
     * */
    private void initSubTitleData(StarBaseInfo starRelevance) {
        // A fresh list on each call, so StarDetailView reads the facts of the latest setData.
        mSubTitleData = new ArrayList<String>();

        // Row order: English name, job, constellation, then birthday and hometown as one item;
        // empty fields are skipped.
        if (!TextUtils.isEmpty(starRelevance.actorEn)){
            mSubTitleData.add(starRelevance.actorEn);
        }

        if (!TextUtils.isEmpty(starRelevance.job)){
            mSubTitleData.add(starRelevance.job);
        }

        if (!TextUtils.isEmpty(starRelevance.constellation)){
            mSubTitleData.add(starRelevance.constellation);
        }

        String[] dateNationality = null;
        // Birthday and hometown are joined as "date|nationality".
        String dateNationalityText = (TextUtils.isEmpty(starRelevance.birthday) ? "" : starRelevance.birthday) + "|"
                + (TextUtils.isEmpty(starRelevance.hometown) ? "" : starRelevance.hometown);
        if (!TextUtils.isEmpty(dateNationalityText)){
            // split drops trailing empty pieces. "B|" gives one piece, so only the birthday shows.
            // "|" gives none, so nothing is added. "|H" gives ["", "H"], which becomes " H" with a
            // leading space.
            dateNationality = dateNationalityText.split("\\|");
        }

        if (dateNationality != null && dateNationality.length > 0){
            StringBuilder builder = new StringBuilder();
            // Two pieces are joined with a single space into one row item.
            if(dateNationality.length >= 2){
                builder.append(dateNationality[0]).append(" ").append(dateNationality[1]);
            } else {
                builder.append(dateNationality[0]);
            }

            mSubTitleData.add(builder.toString());
        }
        initSubTitleView(mSubTitleData);
    }

    /**
     * 初始化subTitleView
     *
     * */
    private void initSubTitleView(List<String> subTitle){
        // An empty list returns before removeAllViews, so items from a previous call stay on
        // screen.
        if (subTitle == null || subTitle.isEmpty()){
            return;
        }

        mSubTitleLayout.removeAllViews();
        // These two LayoutParams objects are shared by every item and divider added below.
        LinearLayout.LayoutParams itemTextParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemTextParam.gravity = Gravity.CENTER_VERTICAL;
        // Dividers are 1 px wide, with a scaled height and scaled side margins.
        LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(1, ScaleUtil.scale(28));
        dividerParam.leftMargin =  ScaleUtil.scale(18);
        dividerParam.rightMargin =  ScaleUtil.scale(18);

        for (int i = 0 ; i < subTitle.size(); i ++){
            FocusTextView textView = new FocusTextView(getContext());
            textView.setText(subTitle.get(i));
            textView.setIncludeFontPadding(false);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(28));
            textView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            textView.setLayoutParams(itemTextParam);
            mSubTitleLayout.addView(textView);
            // A divider goes only between items, so 3 items give text, divider, text, divider,
            // text.
            if (i != subTitle.size() - 1){
                View view = new View(getContext());
                view.setBackgroundColor(ResManager.getInstance().getColor(R.color.white_40));
                view.setLayoutParams(dividerParam);
                mSubTitleLayout.addView(view);
            }
        }
    }

    /**
     * 关注按钮操作，切换文字和背景
     *
     * */
    public void doFollow(boolean isFollow,boolean isChangeStatus) {
        // isChangeStatus marks a user toggle, which changes the count, shows a toast and reports a
        // click. When it is false, only the button and the count text are redrawn.
        mIsFollowed = isFollow;
        if (mIsFollowed){

            mStarFollowView.setBtnIcons(ResManager.getInstance().getDrawable(R.drawable.star_faved_normal),
                    ResManager.getInstance().getDrawable(R.drawable.star_faved_focused));
            mStarFollowView.setBtnText("已关注");
            if (isChangeStatus){
                // Local increment only; a later setFollowNum replaces it with the given value.
                mStarFollowNum++;
                ToastWidget.makeText(
                        PageManager.getInstance().getTopActivity(),
                        ResManager.getInstance().getString(R.string.star_detial_attention),
                        Toast.LENGTH_SHORT).show();
                StarLogger.reportClick("", "", "关注", "", "关注");
            }
            // The text is updated even while the count view is still hidden; only setFollowNum
            // makes it visible.
            mStarFollowNumView.setText(mStarFollowNum +
                    ResManager.getInstance().getString(R.string.star_follow_num));
        } else {
            mStarFollowView.setBtnIcons(ResManager.getInstance().getDrawable(R.drawable.star_fav_normal),
                    ResManager.getInstance().getDrawable(R.drawable.star_fav_focused));
            mStarFollowView.setBtnText("关注");

            if (isChangeStatus){
                // At 0 the count is not lowered and no toast or report is made, so this path never
                // takes the number below 0.
                if (mStarFollowNum > 0){
                    mStarFollowNum--;
                    ToastWidget.makeText(
                            PageManager.getInstance().getTopActivity(),
                            ResManager.getInstance().getString(R.string.star_detial_no_attention),
                            Toast.LENGTH_SHORT).show();
                    StarLogger.reportClick("", "", "取消关注", "", "取消关注");
                }
            }
            mStarFollowNumView.setText(mStarFollowNum +
                    ResManager.getInstance().getString(R.string.star_follow_num));
        }
    }

    /**
     * 当演员详情页有大剧照时，调整介绍部分和关注按钮的左边距
     *
     * */
    public void setHasBigPoster(boolean hasBigPoster){
        // The casts require both views to be LinearLayouts whose parent supplies RelativeLayout
        // params.
        LinearLayout abstractLayout = (LinearLayout) findViewById(R.id.star_abstract);
        RelativeLayout.LayoutParams abstractLayoutParam = (RelativeLayout.LayoutParams) abstractLayout.getLayoutParams();

        LinearLayout followLayout = (LinearLayout) findViewById(R.id.star_follow_button_layout);
        RelativeLayout.LayoutParams followLayoutParam = (RelativeLayout.LayoutParams) followLayout.getLayoutParams();
        // Only true changes the margins: the intro block goes to 0 and the follow button to a
        // scaled 826. False just reapplies the params already in place.
        if (hasBigPoster){
            abstractLayoutParam.leftMargin = ScaleUtil.scale(0);
            followLayoutParam.leftMargin = ScaleUtil.scale(826);
        }
        // Setting the params back requests a new layout, so a margin change shows on screen.
        abstractLayout.setLayoutParams(abstractLayoutParam);
        followLayout.setLayoutParams(followLayoutParam);
    }

    /**
     * 介绍部分获取到焦点时文字颜色和字体变化
     */
    private OnFocusChangeListener mIntroduceFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focus turns the intro white and bold. Losing focus returns it to normal weight and
            // the white_60 colour, the same colour the fact row uses.
            if (hasFocus) {
                ((FocusTextView) v).setTextColor(ResManager.getInstance().getColor(R.color.white));
                ((FocusTextView) v).setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                ((FocusTextView) v).setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                ((FocusTextView) v).setTypeface(Typeface.DEFAULT);
            }
        }
    };

    /**
     * Must be called before setData to take effect.
     */
    public void setClickListener(StarInfoViewManager.ClickListener clickListener){
        mStarClickListener = clickListener;
    }
}
