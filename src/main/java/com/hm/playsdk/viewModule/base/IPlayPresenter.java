package com.hm.playsdk.viewModule.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A player panel as PresenterManager drives it. Status: -1 new, 0 created, 1 resumed with focus,
 * 2 resumed without focus or paused, 3 stopped, 4 destroyed.
 */
public interface IPlayPresenter {

    void onCreate(Context context, RelativeLayout playerView, int idx);

    void onResume(Object obj);

    void onPause(Object obj);

    void onStop(Object obj);

    void onDestory();

    void onUpdate(Object obj);

    void onReset(Object obj);

    void onFullScreen(boolean fullscreen, Rect rect);

    int getStatus();

    String getId();

    String getGroupId();

    boolean needFoucs();

    /**
     * Z order among the active panels: a higher weight is added above a lower one.
     */
    int getWeight();

    View getView();
}
