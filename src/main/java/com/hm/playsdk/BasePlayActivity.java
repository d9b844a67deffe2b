/*
 * Finds the first PlayerView in the activity's content tree and forwards lifecycle changes to it.
 * It sends status 2 on resume and status 1 on destroy, each after the superclass hook has run.
 */
package com.hm.playsdk;

import android.view.View;
import android.view.ViewGroup;

import com.lib.baseView.MedusaActivity;

/**
 * 基类，处理播放器的退出与资源销毁操作
 */
public abstract class BasePlayActivity extends MedusaActivity {
    private PlayerView playerView;


    @Override
    protected void onStartPage() {
        super.onStartPage();
        //获取播放控件，以便退出时进行资源销毁
        if (playerView == null) {
            playerView = findPlayerView(findViewById(android.R.id.content));
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // 通知播放控件界面恢复
        if (playerView != null) {
            playerView.setPlayStatus(2, null);
        }

    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // 通知播放控件界面销毁
        if (playerView != null) {
            playerView.setPlayStatus(1, null);
        }
    }

    /**
     * 迭代查找播放控件
     *
     * @param v
     * @return
     */
    private PlayerView findPlayerView(View v) {
        // Searches depth-first in child order and returns the first match. The view passed in is
        // never tested itself, only its descendants, and null comes back when none of them is a
        // PlayerView.
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                if (child instanceof PlayerView) {
                    return (PlayerView) child;
                } else if (child instanceof ViewGroup) {
                    PlayerView retView = findPlayerView(child);
                    if (retView != null) {
                        return retView;
                    }
                }
            }
        }
        return null;
    }
}
