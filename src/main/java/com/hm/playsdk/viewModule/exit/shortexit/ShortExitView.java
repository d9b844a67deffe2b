/*
 * Builds the short-video exit screen: an exit button and, when recommendations exist, a title with
 * a horizontal list of ShortExitItemView cards. updateLikeList fills mPlayInfoList and the
 * adapter, then either shows the list and moves the button below it, or hides the list and keeps
 * the button higher. Clicking a card switches playback to that item in VOD mode and closes the
 * screen. Showing the screen, pressing the exit button and releasing Back each report an analytics
 * event with the comma-joined sids of the shown items.
 */
package com.hm.playsdk.viewModule.exit.shortexit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.R;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.player.PlayBIHelper;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.resource.PlayViewHelper;
import com.hm.playsdk.viewModule.ViewMessages;
import com.hm.playsdk.viewModule.baseview.PlayFocusButton;
import com.hm.playsdk.viewModule.exit.AbstractExitView;
import com.lib.util.VirtualProgramHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 小视频退出view
 *
 */
public class ShortExitView extends AbstractExitView {

    private FocusListView mListView;

    private ShortExitAdapter mAdapter;

    private FocusTextView mLikeTextView;
    /**
     * Items currently shown, kept beside the adapter's own copy so the reports can list their
     * sids.
     */
    private List<PlayInfo> mPlayInfoList;

    public ShortExitView(Context context) {
        super(context);
        mPlayInfoList = new ArrayList<>();
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        mExitButton = new PlayFocusButton(context);
        mExitButton.setOnClickListener(this);
        mExitButton.setText("退出");

        RelativeLayout.LayoutParams exitParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(360), ScaleUtil.scale(90));
        exitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Position used when there is no list; updateViewLocation switches between this and 738.
        exitParams.topMargin = ScaleUtil.scale(495);
        addView(mExitButton, exitParams);

        mLikeTextView = PlayViewHelper.createTextView(context, PlayResColor.white_80, "猜你喜欢", ScaleUtil.scale(48));
        mLikeTextView.setVisibility(GONE);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = ScaleUtil.scale(302);
        titleParams.leftMargin = ScaleUtil.scale(132);
        addView(mLikeTextView, titleParams);

        mListView = new FocusListView(context);
        // This find_focus_view tag is set to 3 here and in onHide, and changed to 1 on a DPAD_UP
        // key release.
        mListView.setTag(R.id.find_focus_view, 3);
        mListView.setClipChildren(false);
        mListView.setOrientation(FocusListView.HORIZONTAL);
        mListView.setDividerWidth(ScaleUtil.scale(36));
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        mListView.setVisibility(View.GONE);
        mListView.setIgnoreEdge(true);
        // Uses the same 132 as the title's left margin.
        mListView.setOffsetPreViewLength(true, ScaleUtil.scale(132));
        mListView.setIgnoreEdgeLeftLength(ScaleUtil.scale(132));
        mListView.setIgnoreEdgeRightLength(ScaleUtil.scale(132));
        mListView.setScrollMode(1);
        // 278 high fits one card. Starting at 400, the list ends at 678, above the 738 button
        // position used while the list is shown.
        RelativeLayout.LayoutParams likeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScaleUtil.scale(278));
        likeParams.topMargin = ScaleUtil.scale(400);
        addView(mListView, likeParams);
        mAdapter = new ShortExitAdapter();
        mListView.setAdapter(mAdapter);
        // On a card click, reports it, drops the current play list, marks the play as a
        // recommendation, sends a change-play message for the chosen item and hides the exit
        // screen.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter != null) {
                    Object item = mAdapter.getItem(position);
                    if (item instanceof PlayInfo) {
                        // Joins every shown sid with commas and no trailing comma: sids a, b, c
                        // give "a,b,c", and an empty list gives "".
                        StringBuffer buffer = new StringBuffer();
                        if (mPlayInfoList != null && mPlayInfoList.size() > 0) {
                            for (int i = 0; i < mPlayInfoList.size(); i++) {
                                buffer.append(mPlayInfoList.get(i).getSid());
                                if (i < mPlayInfoList.size() - 1) {
                                    buffer.append(",");
                                }
                            }
                        }
                        PlayBIHelper.defaultAlg = ((PlayInfo) item).algorithmType;
                        PlayBIHelper.defaultBiz = ((PlayInfo) item).moduleCode;
                        PlayBIHelper.reportPlayEvent("userexit");
                        // position + 1 reports a 1-based rank, so the first card is "1".
                        PlayBIHelper.reportPlayBack("click", ((PlayInfo) item).getSid(), String.valueOf(position + 1),
                                ((PlayInfo) item).algorithmType, ((PlayInfo) item).moduleCode, buffer.toString(), "guessYouLike", "1");
                        // The old play list helper is released and then registered as null before
                        // the mode switch, so no play list helper remains when the VOD item is
                        // sent.
                        IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
                        if (playListHelper != null) {
                            playListHelper.release();
                        }
                        PlayInfoCenter.getPlayParams().isRecommendPlay = true;
                        PlayInfoCenter.registPlayListHelper(null, false);
                        PlayInfoCenter.getPlayData().changePlayMode(PlayDefine.PlayMode.MODE_VOD);
                        ((PlayInfo) item).playIndex = 0;
                        // The chosen item's playIndex was reset to 0 just before this message.
                        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_CHANGEPLAY, item));
                        ViewMessages.showExit(false);
                    }
                }
            }
        });
    }
    //设置推荐点播数据
    public void updateLikeList(List<PlayInfo> list) {
        // The old items are cleared first, so null or empty input leaves nothing and hides the
        // list. Otherwise each item goes through applyVirtualProgram before being stored, and the
        // adapter receives its own copy.
        mPlayInfoList.clear();
        if (list != null && list.size() > 0) {

            for (PlayInfo playInfo : list) {
                VirtualProgramHelper.applyVirtualProgram(playInfo);
            }
            mPlayInfoList.addAll(list);
            mAdapter.setDataList(list);
            mAdapter.notifyDataSetChanged();
            updateViewLocation(true);
        } else {
            updateViewLocation(false);
        }
    }

    /**
     * With a list, the button moves to 738, below the list's bottom at 678; without one, it
     * returns to 495. The button is made visible in both cases.
     */
    private void updateViewLocation(boolean hasLikeList) {
        mLikeTextView.setVisibility(hasLikeList ? View.VISIBLE : GONE);
        mListView.setVisibility(hasLikeList ? View.VISIBLE : GONE);
        RelativeLayout.LayoutParams exitParams = (android.widget.RelativeLayout.LayoutParams) mExitButton.getLayoutParams();
        exitParams.topMargin = hasLikeList ? ScaleUtil.scale(738) : ScaleUtil.scale(495);
        mExitButton.setLayoutParams(exitParams);
        mExitButton.setVisibility(View.VISIBLE);
    }

    /**
     * Initial focus goes to the exit button, not to the first card.
     */
    @Override
    public View getDefaultFocueView() {
        return mExitButton;
    }

    @Override
    public void onShow() {
        super.onShow();

        // Reports a view event. The algorithm type and module code come from the first item only
        // and stay empty when there is no list.
        StringBuffer buffer = new StringBuffer();
        String algorithmType = "";
        String moduleCode = "";
        if (mPlayInfoList != null && mPlayInfoList.size() > 0) {
            algorithmType = mPlayInfoList.get(0).algorithmType;
            moduleCode = mPlayInfoList.get(0).moduleCode;
            for (int i = 0; i < mPlayInfoList.size(); i++) {
                buffer.append(mPlayInfoList.get(i).getSid());
                if (i < mPlayInfoList.size() - 1) {
                    buffer.append(",");
                }
            }
        }
        PlayBIHelper.reportPlayBack("view", "", "", algorithmType, moduleCode, buffer.toString(), "guessYouLike", "");
    }

    @Override
    public void onHide() {
        // Scrolls the list back to the first card at the 132 offset and resets its focus tag to 3,
        // so the next showing starts from the beginning.
        if (mListView != null && mPlayInfoList != null && mPlayInfoList.size() > 0) {
            mListView.setTag(R.id.find_focus_view, 3);
            mListView.setSelectionFromLeft(0, ScaleUtil.scale(132));
        }
        super.onHide();
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onClick(View v) {
        // Same report as onShow, but as a click from the button, sent before the base class
        // handles the click.
        StringBuffer buffer = new StringBuffer();
        String algorithmType = "";
        String moduleCode = "";
        if (mPlayInfoList != null && mPlayInfoList.size() > 0) {
            algorithmType = mPlayInfoList.get(0).algorithmType;
            moduleCode = mPlayInfoList.get(0).moduleCode;
            for (int i = 0; i < mPlayInfoList.size(); i++) {
                buffer.append(mPlayInfoList.get(i).getSid());
                if (i < mPlayInfoList.size() - 1) {
                    buffer.append(",");
                }
            }
        }
        PlayBIHelper.reportPlayBack("click", "", "", algorithmType, moduleCode, buffer.toString(), "guessYouLike", "button");
        super.onClick(v);
    }

    @Override
    public boolean onGetKeyUp(int keyCode, KeyEvent event) {
        // A Back key release is reported as a click from the remote, then still passes to the base
        // class below.
        if (KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_BACK) {
            StringBuffer buffer = new StringBuffer();
            String algorithmType = "";
            String moduleCode = "";
            if (mPlayInfoList != null && mPlayInfoList.size() > 0) {
                algorithmType = mPlayInfoList.get(0).algorithmType;
                moduleCode = mPlayInfoList.get(0).moduleCode;
                for (int i = 0; i < mPlayInfoList.size(); i++) {
                    buffer.append(mPlayInfoList.get(i).getSid());
                    if (i < mPlayInfoList.size() - 1) {
                        buffer.append(",");
                    }
                }
            }
            PlayBIHelper.reportPlayBack("click", "", "", algorithmType, moduleCode, buffer.toString(), "guessYouLike", "telecontroller");
        }
        if (KeyEventUtil.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_UP) {
            if (mListView != null) {
                mListView.setTag(R.id.find_focus_view, 1);
            }
        }

        return super.onGetKeyUp(keyCode, event);
    }

}
