/*
 * Renders one settings row from a CommonItem. The row has a title icon, title text, detail text, a
 * detail icon, a tag image and a rounded background, all bound from the inflated layout in
 * initView. setItemType rearranges margins, widths, text size, visibility and greyed colours for a
 * layout variant. setData fills in text and drawables and picks colours from the current focus
 * flag. onFocusChanged records focus in mIsSelected and re-picks colours and icons, so a later
 * setData reuses that state, while key events go to two optional listeners before normal dispatch.
 */
package com.app.newsetting.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.newsetting.entity.CommonItem;
import com.app.newsetting.entity.SettingDefine;
import com.app.settings.R;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.conner.RoundCornerView;
import com.lib.external.AppShareManager;
import com.lib.ota.OtaUpdateManager;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

/**
 * @description 设置系列界面通用布局，内含标题+子标题
 */
public class SettingCommonItemView extends BaseSettingItem {

    private FocusImageView mTitleIcon;
    private FocusTextView mDetailText;
    private FocusImageView mDetailIcon;
    private NetFocusImageView mTagView;
    private CommonItem mItemInfo;
    /**
     * Stored layout variant; the default FOURCOMMONITEM matches no case in setItemType, so the
     * layout file's own arrangement stands.
     */
    private SettingItemType mType = SettingItemType.FOURCOMMONITEM;
    /**
     * Sizes are given in design pixels and converted once by ScaleUtil at class load: LEFTMARGIN
     * is the title margin used when the title icon is hidden, RIGHTWIDTH is the detail width in
     * the text-text variants, and LARGEWIDTH is the title width of the wide variant.
     */
    private static final int LEFTMARGIN = ScaleUtil.scale(38);
    private static final int RIGHTWIDTH = ScaleUtil.scale(442);
    private static final int LARGEWIDTH = ScaleUtil.scale(830);
    private RoundCornerView mRoundCornerView;

    /**
     * Last focus state seen by onFocusChanged; setData uses it to choose focused or normal
     * drawables and colours.
     */
    private boolean mIsSelected;
    /**
     * When true, onFocusChanged reports unfocused to the listener and the title icon even while
     * the row holds focus.
     */
    private boolean mKeepFocusDisable;
    private onMFocusChangeListener mOnMFocusChangeListener;
    private onKeyEventListener mOnKeyEventListener;
    private BasePageManager.EventListener mEventListener;

    private boolean mHighLight = true;

    /**
     * 当前界面onKeyDown事件监听
     */
    public interface onKeyEventListener {
        boolean onKeyEvent(String strTitle, KeyEvent event);
    }

    /**
     * 当前Item FocusChange事件监听
     */
    public interface onMFocusChangeListener {
        boolean onFocus(String title, boolean isSel);
    }


    public SettingCommonItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SettingCommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingCommonItemView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both listeners see every key, down and up, and their return values are ignored, so the
        // key always continues to normal dispatch; neither is called until setData has stored a
        // CommonItem.
        if (mOnKeyEventListener != null && mItemInfo != null) {
            mOnKeyEventListener.onKeyEvent(mItemInfo.getTitle(), event);
        }

        if (mEventListener != null && mItemInfo != null) {
            mEventListener.handleViewManager(0, 0, event);
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * 功能：设置Item类型
     * 详情：详见SettingItemType
     * 参数：type：具体类型
     * 返回：无
     **/
    public void setItemType(SettingItemType type) {
        // Each case changes only what it names, so earlier effects such as a hidden icon or a
        // greyed colour persist when switching to another type.
        mType = type;
        // Stays null unless the large-width case has fetched and widened the title params, which
        // LEFT_TEXT then reuses so width and margin go out in one setLayoutParams call.
        RelativeLayout.LayoutParams lp = null;

        switch (type) {

            // Example: TEXT_TEXT_IMAGE_LARGEWIDTH sets the title width to LARGEWIDTH, shrinks the
            // detail text to 28 scaled px, hides the title icon, sets leftMargin to LEFTMARGIN and
            // applies the params once in LEFT_TEXT.
            case TEXT_TEXT_IMAGE_LARGEWIDTH:
                lp = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
                lp.width = LARGEWIDTH;

            // This case falls through into LEFT_TEXT.
            case TEXT_TEXT_IMAGE:
                // TEXT_TEXT_IMAGE shrinks the detail text, then falls into LEFT_TEXT to hide the
                // title icon and move the title to LEFTMARGIN.
                mDetailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(28));
            case LEFT_TEXT:
                mTitleIcon.setVisibility(View.GONE);
                if(lp ==null) {
                    lp = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
                }
                lp.leftMargin = LEFTMARGIN;
                mTitleView.setLayoutParams(lp);

                break;
            case TEXT_TEXT_IMAGE_DISABLE:
                // The disabled image variant shrinks the detail text, then falls into
                // LEFT_TEXT_DISABLE, which also greys the title to white_30.
                mDetailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(28));
            case LEFT_TEXT_DISABLE:
                mTitleIcon.setVisibility(View.GONE);

                lp = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
                lp.leftMargin = LEFTMARGIN;
                mTitleView.setLayoutParams(lp);

                mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_30));
                break;
            // Hides both icons and fixes the detail text width at RIGHTWIDTH, 442 design px after
            // scaling.
            case TEXT_TEXT:
                mTitleIcon.setVisibility(View.GONE);
                mDetailIcon.setVisibility(View.GONE);
                lp = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
                lp.leftMargin = LEFTMARGIN;
                mTitleView.setLayoutParams(lp);

                lp = (RelativeLayout.LayoutParams) mDetailText.getLayoutParams();
                lp.width = RIGHTWIDTH;
                mDetailText.setLayoutParams(lp);
                mDetailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(28));
                break;
            // Same layout as TEXT_TEXT, with both title and detail text greyed to white_30.
            case TEXT_TEXT_DISABLE:
                mTitleIcon.setVisibility(View.GONE);
                mDetailIcon.setVisibility(View.GONE);
                lp = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
                lp.leftMargin = LEFTMARGIN;
                mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_30));
                mTitleView.setLayoutParams(lp);

                lp = (RelativeLayout.LayoutParams) mDetailText.getLayoutParams();
                lp.width = RIGHTWIDTH;
                mDetailText.setTextColor(ResManager.getInstance().getColor(R.color.white_30));
                mDetailText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScaleUtil.scale(28));
                mDetailText.setLayoutParams(lp);
                break;

            case TEXT_CENTER:
                mTitleIcon.setVisibility(View.GONE);
                mDetailIcon.setVisibility(View.GONE);
                lp = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
                // Places the title 330 design px from the left instead of at LEFTMARGIN.
                lp.leftMargin = ScaleUtil.scale(330);
                mTitleView.setLayoutParams(lp);
                break;
            // The round variants only toggle the rounded background; INVISIBLE keeps its space in
            // the layout, unlike GONE.
            case ROUND_ENABLE:
                mRoundCornerView.setVisibility(View.VISIBLE);
                break;
            case ROUND_DISABLE:
                mRoundCornerView.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }

    public void setLightable(boolean bLighted) {
        mHighLight = bLighted;
    }

    @Override
    public <T> void setData(T data) {
        if (data instanceof CommonItem) {
            mItemInfo = (CommonItem) data;

            // getValue picks the title icon resource by the stored focus flag, so the icon matches
            // focus without waiting for another focus change.
            mTitleIcon.setImageDrawable(ResManager.getInstance().getDrawable(mItemInfo.getValue(mIsSelected)));

            if (mItemInfo.getTitle() != null) {
                mTitleView.setText(mItemInfo.getTitle());
                // For the system update row, with a pending OTA version, the subtitle is
                // overwritten on the item itself before the subtitle block below reads it. The
                // detail text then shows the new-version string; the row is matched by its
                // displayed title text.
                if (OtaUpdateManager.getInstance().hasNewVersion() &&
                        mItemInfo.getTitle().equals(ResManager.getInstance().getString(R.string.setting_title_system_update))) {
                    mItemInfo.setSubtitle(ResManager.getInstance().getString(R.string.setting_has_new_version));
                }
                changeTitleAlpha(mIsSelected);
            }

            // Only the image and checked item types load a detail icon; other types keep whatever
            // the layout or an earlier call set.
            if (mItemInfo.itemType == SettingDefine.CommonItemType.TEXT_TEXT_IMAGE
                    || mItemInfo.itemType == SettingDefine.CommonItemType.TEXT_CHECKED) {
                mDetailIcon.setImageDrawable(ResManager.getInstance().getDrawable(mItemInfo.getIcon(mIsSelected)));
            }

            if (mItemInfo.itemType == SettingDefine.CommonItemType.TEXT_CHECKED) {
                // Checked items switch to the LEFT_TEXT layout, so the title icon is hidden and
                // the title moves to LEFTMARGIN.
                setItemType(SettingItemType.LEFT_TEXT);
            }

            // With a null subtitle, the detail text keeps the text and colour from any earlier
            // call.
            if (mItemInfo.getSubtitle() != null) {
                mDetailText.setText(mItemInfo.getSubtitle());
                if (OtaUpdateManager.getInstance().hasNewVersion() && mItemInfo.getTitle() != null &&
                        mItemInfo.getTitle().equals(ResManager.getInstance().getString(R.string.setting_title_system_update))) {
                    mDetailText.setTextColor(ResManager.getInstance().getColor(R.color.setting_has_new_version));
                } else {
                    mDetailText.setTextColor((mIsSelected ?
                            ResManager.getInstance().getColor(R.color.white) :
                            ResManager.getInstance().getColor(R.color.white_60)));
                }
            }

        }
    }

    /**
     * Sets the title colour to setting_item_focused_color when focused and to white_60 otherwise.
     */
    private void changeTitleAlpha(boolean isFocused) {
        mTitleView.setTextColor((isFocused ?
                ResManager.getInstance().getColor(R.color.setting_item_focused_color) :
                ResManager.getInstance().getColor(R.color.white_60)));
    }

    /**
     * Null until setData receives a CommonItem; passed to the focus listener as is.
     */
    private String getTitle() {
        String title = null;
        if (mItemInfo != null) {
            title = mItemInfo.getTitle();
        }
        return title;
    }

    public void setDetailIconVisble(boolean visible) {
        mDetailIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 功能：设置分辨率标签
     * 详情：通过标签类型和标签码值设置相应标签
     * 参数：nTagType：标签类型，0-不显示标签，1-使用CMS key配置标签图片，2-使用固定的登录标签资源图片
     *     ：strRes：CMS key
     * 返回：无
     **/
    public void setDefinitionTag(int nTagType, String strRes) {
        // NO_TAG hides the tag but keeps its last image; type values other than 0 to 2 leave the
        // tag unchanged.
        if (nTagType == TagType.NO_TAG) {
            mTagView.setVisibility(View.INVISIBLE);
        } else if (nTagType == TagType.VIP_TAG_SHOW) {
            // The CMS config value for the key is used as the image URL; TextUtils.isEmpty treats
            // null and empty alike, and either clears the image and hides the tag.
            String url = AppShareManager.getInstance().getCmsConfigValue(strRes);
            if (!TextUtils.isEmpty(url)) {
                mTagView.setVisibility(View.VISIBLE);
                mTagView.loadNetImg(url);
            } else {
                mTagView.setImageDrawable(null);
                mTagView.setVisibility(View.INVISIBLE);
            }
        } else if (nTagType == TagType.LOGIN_TAG_SHOW){
            mTagView.setVisibility(View.VISIBLE);
            mTagView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.tag_settings_login_first));
        }
    }

    public void setDisable(boolean bDisable) {
        // TEXT_TEXT_DISABLE already greys both texts; the colours are set again here, and the
        // rounded background is dimmed to 30% alpha.
        if (bDisable) {
            this.setItemType(SettingItemType.TEXT_TEXT_DISABLE);
            mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_30));

            mDetailText.setTextColor(ResManager.getInstance().getColor(R.color.white_30));
            mRoundCornerView.setCustomAlpha(0.3f);
        } else {
            // Re-enabling only re-applies the TEXT_TEXT layout; text colours change again when
            // onFocusChanged or setData next runs.
            this.setItemType(SettingItemType.TEXT_TEXT);
        }
    }

    /**
     * Values accepted for nTagType by setDefinitionTag.
     */
    public class TagType {
        public static final int NO_TAG = 0;
        public static final int VIP_TAG_SHOW = 1;
        public static final int LOGIN_TAG_SHOW = 2;
    }

    @Override
    public void initView() {
        // Inflates into this view with attachToRoot true, so the findViewById calls below search
        // the new children.
        ResManager.getInstance().inflate(R.layout.view_setting_commonitem, this, true);

        mRoundCornerView = (RoundCornerView) findViewById(R.id.view_setting_commonitem_roundcorner);
        mTitleIcon = (FocusImageView) findViewById(R.id.view_setting_commonitem_title_icon);
        mTitleView = (FocusTextView) findViewById(R.id.view_setting_commonitem_title_text);
        mDetailText = (FocusTextView) findViewById(R.id.view_setting_commonitem_detail_text);
        mDetailIcon = (FocusImageView) findViewById(R.id.view_setting_commonitem_detail_icon);
        mTagView = (NetFocusImageView) findViewById(R.id.view_definition_tag);//分辨率标签

        // Lets child views draw outside this view's bounds.
        this.setClipChildren(false);


    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The order matters: the title colour and detail icon follow the real focus, then
        // mKeepFocusDisable may clear mIsSelected, so the listener, the title icon and later
        // setData calls all see unfocused.
        mIsSelected = gainFocus;
        changeTitleAlpha(mIsSelected);

        // Reads mItemInfo, so setData must have supplied a CommonItem before the view gains or
        // loses focus.
        mDetailIcon.setImageDrawable(ResManager.getInstance().getDrawable(mItemInfo.getIcon(mIsSelected)));
        if (mKeepFocusDisable) {
            mIsSelected = false;
        }
        if (mOnMFocusChangeListener != null) {
            mOnMFocusChangeListener.onFocus(getTitle(), mIsSelected);
        }

        mTitleIcon.setImageDrawable(ResManager.getInstance().getDrawable(mItemInfo.getValue(mIsSelected)));
    }

    /**
     * 用于设置整个Item的类型
     * <p>
     * FOURCOMMONITEM 每个Item默认布局
     * TEXT_TEXT_IMAGE 左文右文的Item
     * LEFT_TEXT 靠左的标题
     * TEXT_TEXT_IMAGE_DISABLE 左文右文的Item，标题置灰
     * LEFT_TEXT_DISABLE 靠左的标题，标题置灰
     */
    public enum SettingItemType {
        FOURCOMMONITEM,
        TEXT_TEXT_IMAGE,
        /**
         * Like TEXT_TEXT_IMAGE, plus a title width of LARGEWIDTH.
         */
        TEXT_TEXT_IMAGE_LARGEWIDTH,
        /**
         * Both icons hidden and the detail text RIGHTWIDTH wide.
         */
        TEXT_TEXT,
        LEFT_TEXT,
        TEXT_TEXT_IMAGE_DISABLE,
        TEXT_TEXT_DISABLE,
        LEFT_TEXT_DISABLE,
        /**
         * Both icons hidden and the title placed 330 design px from the left.
         */
        TEXT_CENTER,
        /**
         * The two round values only change the visibility of the rounded background.
         */
        ROUND_DISABLE,
        ROUND_ENABLE,
    }
}
