/*
 * Switches the member center header between a logged-in layout (avatar, name, a list of action
 * buttons) and a logged-out layout with a single login button. initViews inflates both layouts,
 * shows a licence-account tag when the stored snm_account_id preference is non-empty, and wires
 * the button list and login button to forward focus and click events to listeners set from
 * outside. setData chooses the layout and tells the enclosing FocusManagerLayout which view to
 * focus. It finds that manager by walking up from the recycler passed to setFocusManagerLayout, so
 * that setter must be called before setData. getFocusView returns the focus target of whichever
 * layout is showing.
 */
package com.app.ucenter.memberCenter.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.app.ucenter.R;
import com.app.ucenter.memberCenter.manager.MemberCenterViewManager;
import com.app.ucenter.memberCenter.view.widget.MemberListButtonView;
import com.telvino.lib.uisdk.focus.FocusDrawable;
import com.telvino.lib.uisdk.focus.FocusParams;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.account.AccountManager;
import com.lib.data.model.GlobalDBDefine;
import com.lib.data.model.MemberRecommend;
import com.lib.util.DataStore;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

/**
 * 会员中心 登录/非登录 切换 view
 */
public class MemberLoginStatusView extends FocusRelativeLayout {
    /** 已登录成功后布局 */
    private FocusRelativeLayout  mLoginLayout;
    /** 用户头像阴影 */
    private NetFocusImageView  mUserIconShadow;
    /** 用户头像 */
    private NetFocusImageView  mUserIcon;
    /** 用户名 */
    private FocusTextView  mUserName;
    /** 牌照账号 */
    private FocusTextView  mLicenseTagAccount;

    /** 列表 item layout */
    private MemberListButtonView  mMemberListButtonView;

    /** 未登录布局 */
    private FocusRelativeLayout  mLoginOutLayout;
    /** 未登录头像 */
    private NetFocusImageView mLoginOutIconShadow;
    /** 未登录时的登录按钮 */
    private FocusTextView  mLoginOutButton;
    /** 根里 FocusRecyclerView */
    private FocusRecyclerView mRootLayout;
    /** 点击事件监听 */
    private MemberCenterViewManager.OnItemMemberTypeViewClickListener mItemClickListener;
    /** focus 事件监听 */
    private MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener mItemFocusChangeListener;

    public MemberLoginStatusView(Context context) {
        super(context);
        initViews();
    }

    public MemberLoginStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public MemberLoginStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setClipChildren(false);
        setFocusable(false);
        ResManager.getInstance().inflate(R.layout.view_member_center_login_view, this, true);
        mLicenseTagAccount = (FocusTextView) findViewById(R.id.member_center_license_tag_account);
        mLicenseTagAccount.setVisibility(INVISIBLE);
        // Reads the stored account id with an empty-string default. The tag stays INVISIBLE, still
        // keeping its space, unless the value is non-empty.
        String vehicleCode = (String) DataStore.getPref("snm_account_id", (Object) "");
        if (!TextUtils.isEmpty(vehicleCode)) {
            mLicenseTagAccount.setVisibility(VISIBLE);
            mLicenseTagAccount.setText("牌照账号: " + vehicleCode);
        }
        mLoginLayout = (FocusRelativeLayout) findViewById(R.id.member_center_login_layout);
        mUserIconShadow = (NetFocusImageView) findViewById(R.id.member_center_avatar_shadow);
        mUserIconShadow.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.member_center_avatarshadow_login));
        mUserIcon = (NetFocusImageView) findViewById(R.id.member_center_user_icon);
        mUserName = (FocusTextView) findViewById(R.id.member_center_user_name);

        mMemberListButtonView = (MemberListButtonView) findViewById(R.id.member_center_right_list_button);
        // The button list fills itself through this no-argument call, which runs once during
        // inflation.
        mMemberListButtonView.setData();
        // Clicks from the list are re-sent to the outer listener with the item argument replaced
        // by null.
        mMemberListButtonView.setMemberTypeItemClickListener(new MemberCenterViewManager.OnItemMemberTypeViewClickListener() {
            @Override
            public void onClickListener(View view, int postion, View viewGroup, MemberRecommend.Item data) {
                if (mItemClickListener != null) {
                    mItemClickListener.onClickListener(view, postion, viewGroup, null);

                }
            }
        });
        // Focus events from the list are passed through unchanged.
        mMemberListButtonView.setMemberTypeItemFocusChangeListener(new MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener() {
            @Override
            public void onFocusChangeListener(View view, boolean hasFocus, int postion,
                                              View viewGroup, int index, int sum) {
                if (mItemFocusChangeListener != null) {
                    mItemFocusChangeListener.onFocusChangeListener(view, hasFocus, postion, viewGroup, index, sum);
                }
            }
        });

        mLoginOutLayout = (FocusRelativeLayout) findViewById(R.id.member_center_login_out_layout);
        mLoginOutIconShadow = (NetFocusImageView) findViewById(R.id.member_center_login_out_img);
        mLoginOutIconShadow.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.member_center_tavatar_logout));
        mLoginOutButton = (FocusTextView) findViewById(R.id.member_center_login_out_button);
        mLoginOutButton.setFocusable(true);


        // The first two arguments scale the focused button to 1.1 on both axes. Because
        // drawFocusAboveContent is false, the focus drawable is drawn beneath the text, while the
        // normal drawable serves as the background.
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0f, 1.0f);
        focusParams.setFocusDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.member_center_tbtn_login_focused)));
        mLoginOutButton.setFocusParams(focusParams);
        mLoginOutButton.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.member_center_tbtn_login_normal));
        mLoginOutButton.setDrawFocusAboveContent(false);
        mLoginOutButton.setTextColor(ResManager.getInstance().getColor(R.color.white_60));

        mLoginOutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the default login flow. This view does not switch layouts by itself;
                // setData has to be called again to show the logged-in layout.
                AccountManager.getInstance().loginDefault();
            }
        });
        mLoginOutButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reports fixed values of 0, 0 and 2 in the position, row and sum slots, whatever
                // row this view sits in.
                if (mItemFocusChangeListener != null) {
                    mItemFocusChangeListener.onFocusChangeListener(v, hasFocus, 0, mLoginOutButton, 0, 2);
                }
                // Focused text is bold white. Losing focus restores the normal-weight white_60
                // style set during initialization.
                if (hasFocus) {
                    mLoginOutButton.setTextColor(ResManager.getInstance().getColor(R.color.white));
                    mLoginOutButton.setTypeface(Typeface.DEFAULT_BOLD);
                }else {
                    mLoginOutButton.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                    mLoginOutButton.setTypeface(Typeface.DEFAULT);
                }
            }
        });
    }

    /**
     * A false isLogin ignores any stored account and shows the logged-out layout. A true flag with
     * no stored account also falls back to the logged-out layout.
     */
    public void setData(boolean isLogin, int index) {
        GlobalDBDefine.AccountInfo accountInfo = AccountManager.getInstance().getLoginAccountInfo();
        if (!isLogin) {
            accountInfo = null;
        }
        if (accountInfo == null) {
            mLoginLayout.setVisibility(GONE);
            mLoginOutLayout.setVisibility(VISIBLE);
            // Focus is requested on the login button and also registered with the focus manager.
            // peekFocusManagerLayout returns null when no FocusManagerLayout ancestor exists, so
            // one must be present here.
            mLoginOutButton.requestFocus();
            peekFocusManagerLayout().setFocusedView(mLoginOutButton, 0);
        }else {
            mLoginLayout.setVisibility(VISIBLE);
            mLoginOutLayout.setVisibility(GONE);
            // In the logged-in layout the first list button becomes the manager's focused view.
            // The avatar and name come from the record's refreshToken and accessToken fields, with
            // one default drawable for every fallback state.
            peekFocusManagerLayout().setFocusedView(mMemberListButtonView.getFocusView(0), 0);
            Drawable defaultDrawable = ResManager.getInstance()
                    .getDrawable(R.drawable.member_center_avatardefault_login);
            mUserIcon.loadNetImg(accountInfo.refreshToken, Integer.MAX_VALUE,
                    defaultDrawable, defaultDrawable, defaultDrawable);
            mUserName.setText(accountInfo.accessToken);
        }

    }

    /** 跟据 postion 获取到相应的 view */
    public View getFocusView(int position) {
        // isShown is true only when the list and all its ancestors are visible and attached to a
        // window. While logged out, or before attachment, the login button is returned whatever
        // the position.
        return mMemberListButtonView.isShown() ? mMemberListButtonView.getFocusView(position) : mLoginOutButton;
    }

    public void setListButtonItemClickListener(MemberCenterViewManager.OnItemMemberTypeViewClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setListButtonItemFocusChangeListener(MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener onItemFocusChangeListener) {
        mItemFocusChangeListener = onItemFocusChangeListener;
    }

    public void setFocusManagerLayout(FocusRecyclerView recycler) {
        mRootLayout = recycler;
    }

    /**
     * Walks up from the recycler's parent, not the recycler itself, and returns the first
     * FocusManagerLayout ancestor, or null on reaching the top of the hierarchy. mRootLayout must
     * be set first, or the first getParent call throws.
     */
    public FocusManagerLayout peekFocusManagerLayout() {
        ViewParent parent = mRootLayout.getParent();
        while (!(parent instanceof FocusManagerLayout)) {
            if (parent == null) {
                return null;
            }
            parent = parent.getParent();
        }
        if (parent instanceof FocusManagerLayout) {
            return (FocusManagerLayout) parent;
        }
        return null;
    }

}
