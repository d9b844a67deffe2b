/*
 * One row of the member home's account info: an icon loaded from a URL, a title, content text and
 * a current-login marker. The view is not focusable and only displays data. setItemInfoData binds
 * all four parts in one call, and each part is shown or hidden depending on whether its input is
 * present.
 */
package com.app.ucenter.memberCenter.view.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.ucenter.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

/**
 * 会员主页item
 */
public class MemberInfoItemView extends FocusRelativeLayout {

    private FocusTextView mInfoTite;
    private FocusTextView mInfoContent;
    private NetFocusImageView mInfoImage;
    private FocusTextView mInfoCurrentLoginStatus;

    public MemberInfoItemView(Context context) {
        super(context);
        initView();
    }

    public MemberInfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MemberInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }



    private void initView() {
        setClipChildren(false);
        // Display-only row; focus is left to other views.
        setFocusable(false);
        ResManager.getInstance().inflate(R.layout.view_member_center_account_info_item_view,
                this, true);
        mInfoTite = (FocusTextView) findViewById(R.id.member_account_info_item_title);
        mInfoContent = (FocusTextView) findViewById(R.id.member_account_info_item_content);
        mInfoImage = (NetFocusImageView) findViewById(R.id.member_account_info_item_image);
        mInfoCurrentLoginStatus = (FocusTextView) findViewById(R.id.member_account_info_item_current_login_status);
    }

    /**
     * The fallback icon for loading, error and empty URL is the phone-number icon when isbasicInfo
     * is true, otherwise the generic info icon.
     */
    public void setItemInfoData(String title, String imgUrl, String content, boolean loginStatus, boolean isbasicInfo) {
        Drawable drawableErro = ResManager.getInstance().getDrawable(R.drawable.member_center_info_icon_default);
        if(isbasicInfo){
            drawableErro = ResManager.getInstance().getDrawable(R.drawable.member_center_icon_phone_num);
        }
        // A corner radius of 0 loads the icon with square corners.
        mInfoImage.loadNetImg(imgUrl, 0, drawableErro, drawableErro, drawableErro);
        //绑定标题
        if (!TextUtils.isEmpty(title)) {
            mInfoTite.setText(title);
            mInfoTite.setVisibility(VISIBLE);
        } else {
            mInfoTite.setVisibility(INVISIBLE);
        }
        //绑定内容
        if (!TextUtils.isEmpty(content)) {
            mInfoContent.setText(content);
            mInfoContent.setVisibility(VISIBLE);
        } else {
            mInfoContent.setVisibility(INVISIBLE);
        }
        //显示当前登录账号标识
        if (loginStatus) {
            mInfoCurrentLoginStatus.setText(""+ResManager.getInstance().getString(R.string.member_center_account_info_current_login_status));
            mInfoCurrentLoginStatus.setVisibility(VISIBLE);
        } else {
            mInfoCurrentLoginStatus.setVisibility(INVISIBLE);
        }
    }
}
