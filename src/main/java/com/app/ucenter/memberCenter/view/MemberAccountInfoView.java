/*
 * Shows the logged-in account's details in the member center: avatar, nickname, a member status
 * line, a basic-info block with a masked phone number and a list of linked third-party accounts.
 * The constructors inflate the layout and look up the child views once. setAccountInfoData then
 * fills them from an AccountInfo record and the MemberManager singleton, so it must run after
 * construction; it can be called again to refresh. getChangeTimeData is a static helper that turns
 * an epoch-millisecond expiry into a yyyy-MM-dd string for the status line.
 */
package com.app.ucenter.memberCenter.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.ucenter.R;
import com.app.ucenter.memberCenter.view.item.MemberInfoItemView;
import com.app.ucenter.memberCenter.view.widget.MemberInfoListItemView;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.account.MemberManager;
import com.lib.account.MoreTvAMDefine;
import com.lib.data.model.GlobalDBDefine;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;


/**
 * 账号信息 view
 */
public class MemberAccountInfoView extends FocusRelativeLayout {

    /** 用户头像 */
    private NetFocusImageView mUserAvatar;
    /** 头像阴影 */
    private FocusImageView mAvatarShadow;
    /** 用户名 */
    private FocusTextView mNickName;
    /** 会员状态 */
    private FocusTextView mMemberStatusTitle;
    /** 基本账号信息 */
    private MemberInfoItemView mBasicInfoItem;
    /** 三方账号关联信息 */
    private MemberInfoListItemView mThirdInfoList;

    public MemberAccountInfoView(Context context) {
        super(context);
        initView();
    }

    public MemberAccountInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MemberAccountInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Shared by all three constructors. Inflating with attach set to true puts the layout inside
     * this view, so the findViewById calls that follow resolve against it. The container itself is
     * not focusable, and clipping is off so children may draw past their bounds.
     */
    private void initView() {
        setFocusable(false);
        setClipChildren(false);
        ResManager.getInstance().inflate(R.layout.view_member_center_account_info_view, this, true);
        mUserAvatar = (NetFocusImageView) findViewById(R.id.member_center_account_info_avatar_image);
        mAvatarShadow = (FocusImageView) findViewById(R.id.member_center_account_info_avatar_shadow);
        mAvatarShadow.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.member_center_user_info_avatar_shadow));
        mNickName = (FocusTextView) findViewById(R.id.member_center_account_info_nickname);
        mMemberStatusTitle = (FocusTextView) findViewById(R.id.member_center_account_info_member_status);
        mBasicInfoItem = (MemberInfoItemView) findViewById(R.id.member_center_account_info_basic_info_item);
        mThirdInfoList = (MemberInfoListItemView) findViewById(R.id.member_center_account_info_third_info_list);
    }

    /**
     * Expects a non-null record, since every field read below dereferences it. The avatar and
     * nickname come from the record's refreshToken and accessToken fields as stored. One default
     * drawable serves as the placeholder, error and empty image.
     */
    public void setAccountInfoData(GlobalDBDefine.AccountInfo loginAccountInfo) {
        /** account info user icon */
        Drawable defaultDrawable = ResManager.getInstance()
                .getDrawable(R.drawable.member_center_user_info_avatar_default);
        mUserAvatar.loadNetImg(loginAccountInfo.refreshToken, Integer.MAX_VALUE,
                defaultDrawable, defaultDrawable, defaultDrawable);

        /** account info user name */
        mNickName.setText(loginAccountInfo.accessToken);

        /** member status */
        String memberStatus = ResManager.getInstance().getString(R.string.member_center_account_info_member_status_normal);
        // The status text starts as the normal-member string and is replaced only when a product
        // named tvb_member is found. Any exception from the member lookup is printed, and the text
        // set so far is still applied after the block.
        try {
            if (MemberManager.getInstance().hasEachMember()) {
                List<MoreTvAMDefine.MemberProduct> memberProducts = MemberManager.getInstance().getMemberRights();
                if (memberProducts != null) {
                    for (int i = 0; i < memberProducts.size(); i++) {
                        MoreTvAMDefine.MemberProduct accountTvbMemberInfo = memberProducts.get(i);
                        // Only the first product named tvb_member is used, because the loop breaks
                        // after it. The line reads its type, then ', 有效期至：', then the expiry
                        // formatted by getChangeTimeData.
                        if (accountTvbMemberInfo.name.equals("tvb_member"))
                        {
                            memberStatus = accountTvbMemberInfo.type +
                                    ", 有效期至：" + getChangeTimeData(accountTvbMemberInfo.expireTime);
                            mMemberStatusTitle.setTextColor(Color.parseColor("#dbb55d"));
                            break;
                        }
                    }
                }
            }else {
                // Non-members get the dimmed white_60 colour instead of the gold used for a
                // matched member product.
                mMemberStatusTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        mMemberStatusTitle.setText(memberStatus);

        /** account info basic item */
        String phone = loginAccountInfo.phoneNumber;
        // Masks the middle four digits by keeping characters 0-2 and 7-10, e.g. 12345678901
        // becomes 123****8901. The substring bounds need at least 11 characters. A null or empty
        // number becomes an empty string.
        if (!TextUtils.isEmpty(phone)) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);

        } else {
            phone = "";
        }
        // The basic-info block receives the localized title, the record's loginCodeExtra and the
        // masked phone, and the two flags are passed through as false and true.
        mBasicInfoItem.setItemInfoData(ResManager.getInstance().getString(R.string.member_center_basic_account_info_title),
                loginAccountInfo.loginCodeExtra, phone, false, true);

        /** account info third info list */
        mThirdInfoList.setLayoutData(loginAccountInfo.thirdPartyAccounts, loginAccountInfo.loginCode);
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd using the default locale and the default time zone.
     * A new formatter is built on each call, so the method keeps no shared formatter state.
     */
    public static String getChangeTimeData(long loginTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(new Date(loginTime));
    }


}
