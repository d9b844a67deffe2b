/*
 * Shows four labelled text lines filled by setData with IP, MAC, DNS and gateway values. The
 * constructors inflate the layout and look the four text views up once, so setData works any time
 * after construction.
 */
package com.app.newsetting.module.general.view;

import android.content.Context;
import android.util.AttributeSet;

import com.app.settings.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.plugin.res.ResManager;

public class SpeedInfoTextView extends FocusRelativeLayout {
    private FocusTextView mIpText;
    private FocusTextView mMacText;
    private FocusTextView mDnsText;
    private FocusTextView mGatewayText;

    public SpeedInfoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public SpeedInfoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SpeedInfoTextView(Context context) {
        super(context);
        initView();
    }

    /**
     * Each line reads as the localized label, a colon, two spaces, then the value as given; a null
     * value shows as the text null through string concatenation.
     */
    public void setData(String ip, String mac, String dns, String gateway) {
        mIpText.setText(ResManager.getInstance().getString(R.string.setting_common_ip) + ":  " + ip);
        mMacText.setText(ResManager.getInstance().getString(R.string.setting_common_mac) + ":  " + mac);
        mDnsText.setText(ResManager.getInstance().getString(R.string.setting_speed_dns) + ":  " + dns);
        mGatewayText.setText(ResManager.getInstance().getString(R.string.setting_speed_gateway) + ":  " + gateway);
    }

    /**
     * Each cast throws ClassCastException if the layout holds another view type under that id.
     */
    private void initView() {
        ResManager.getInstance().inflate(R.layout.view_setting_speed_info, this, true);
        mIpText = (FocusTextView) findViewById(R.id.info_ip);
        mMacText = (FocusTextView) findViewById(R.id.info_mac);
        mDnsText = (FocusTextView) findViewById(R.id.info_dns);
        mGatewayText = (FocusTextView) findViewById(R.id.info_gateway);
    }

}
