/*
 * Base for play pages. It turns off the OTA update dialog while a play page exists and turns it
 * back on when the page is destroyed.
 */
package com.app.basic.play;

import android.os.Bundle;

import com.hm.playsdk.BasePlayActivity;
import com.lib.ota.OtaUpdateManager;

/**
 * 播放Activity基类
 */
public abstract class ScreenPlayActivity extends BasePlayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //播放页的时候，暂停更新弹窗
        OtaUpdateManager.getInstance().setShowDialog(false);
    }

    @Override
    protected void onPageDestroy() {
        super.onPageDestroy();
        OtaUpdateManager.getInstance().setShowDialog(true);
    }
}
