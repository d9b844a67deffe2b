/*
 * Shows one order's details in six text views over a generated background. Each constructor
 * inflates the layout and caches the child views through init, and setData later copies an order's
 * fields into them. init must have run before setData, which writes straight into the cached
 * views.
 */
package com.app.ucenter.consumeRecord.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.ucenter.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.model.member.MemberGoodsOrder;
import com.lib.util.DateTimeUtil;
import com.lib.util.UiHelper;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

public class ConsumeRecordDetailView extends FocusRelativeLayout {

    private NetFocusImageView mBackgroundView;

    private FocusTextView mNumber;
    private FocusTextView mName;
    private FocusTextView mPrice;
    private FocusTextView mPayWay;
    private FocusTextView mPayTime;
    private FocusTextView mPayStatus;

    public ConsumeRecordDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ConsumeRecordDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConsumeRecordDetailView(Context context) {
        super(context);
        init();
    }

    /**
     * A null order leaves every field as it was. Empty name, price, pay method and status strings
     * are written as "", so a reused view drops its earlier text. The order code is written only
     * when it is non-empty. The pay time is always formatted from purchaseTime with the pattern
     * yyyy-MM-dd HH:mm:ss.
     */
    public void setData(MemberGoodsOrder detailInfo) {
        if (detailInfo != null) {
            // number, cut to 36 characters
            if (!TextUtils.isEmpty(detailInfo.orderCode)) {
                // A code longer than 36 characters keeps its first 36 and gains "...", so a
                // 40-character code shows as 39 characters.
                if (detailInfo.orderCode.length() > 36) {
                    mNumber.setText(detailInfo.orderCode.substring(0, 36) + "...");
                } else {
                    mNumber.setText(detailInfo.orderCode);
                }
            }
            // name
            mName.setText(TextUtils.isEmpty(detailInfo.memberName) ? "" : detailInfo.memberName);
            // price
            mPrice.setText(TextUtils.isEmpty(detailInfo.price) ? "" : detailInfo.price);
            // way
            mPayWay.setText(TextUtils.isEmpty(detailInfo.payMethodName) ? "" : detailInfo.payMethodName);
            // time
            mPayTime.setText(DateTimeUtil.formatLongTime(detailInfo.purchaseTime, "yyyy-MM-dd HH:mm:ss"));
            // status
            mPayStatus.setText(TextUtils.isEmpty(detailInfo.payStatus) ? "" : detailInfo.payStatus);
        }
    }

    private void init() {
        // The layout is inflated straight into this view (attach flag true), so the findViewById
        // lookups below search its children.
        ResManager.getInstance().inflate(R.layout.view_consume_record_detail, this, true);

        mBackgroundView = (NetFocusImageView) findViewById(R.id.consume_record_detail_bg_img);
        // The background image uses the drawable from UiHelper rather than one from the layout.
        mBackgroundView.setImageDrawable(UiHelper.createBackgroundDrawable());

        mNumber = (FocusTextView) findViewById(R.id.consume_record_detail_number);
        mName = (FocusTextView) findViewById(R.id.consume_record_detail_name);
        mPrice = (FocusTextView) findViewById(R.id.consume_record_detail_price);
        mPayWay = (FocusTextView) findViewById(R.id.consume_record_detail_pay_way);
        mPayTime = (FocusTextView) findViewById(R.id.consume_record_detail_pay_time);
        mPayStatus = (FocusTextView) findViewById(R.id.consume_record_detail_pay_status);
    }
}
