/*
 * Movie exit overlay that adds a heading and a horizontal recommendation row above the exit
 * button. updateLikeList fills the row and moves the button down; with an empty list it hides the
 * row and keeps the button higher. Play-back reports for showing, tile picks, exit clicks and BACK
 * carry the first five recommendation sids joined by commas, plus the first entry's algorithm type
 * and module code. They also carry a title type, "highlights" for cycle play and "peopleAlsoLike"
 * otherwise.
 */
package com.hm.playsdk.viewModule.exit.movieexit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.R;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.cycle.model.CyclePlayInfo;
import com.hm.playsdk.player.PlayBIHelper;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.resource.PlayViewHelper;
import com.hm.playsdk.viewModule.baseview.PlayFocusButton;
import com.hm.playsdk.viewModule.exit.AbstractExitView;
import com.hm.playsdk.viewModule.exit.ExitProperty;
import com.lib.util.VirtualProgramHelper;

import java.util.ArrayList;
import java.util.List;

/**
 *电影退出的view
 */
public class MovieExitView extends AbstractExitView {

    private FocusTextView mLikeTextView;
    private FocusListView mListView;
    private MovieExitAdapter mAdapter;

    /**
     * Mirrors the entries last passed to updateLikeList; reports read at most its first five,
     * matching the adapter's cap.
     */
    private List<PlayInfo> mInfoList = new ArrayList<PlayInfo>();
    /**
     * Sent with each report; set in init from the play info type at creation time.
     */
    private String mTitleType;

    /**
     * This initializer runs after the base constructor has already called init, so during init
     * this field is still null.
     */
    private ExitProperty.ItemClickListener mItemClickListener = new ExitProperty.ItemClickListener() {

        @Override
        public void itemClick(PlayInfo playInfo) {
            if (playInfo != null) {
                StringBuffer sb = new StringBuffer();
                if (mInfoList != null && mInfoList.size() > 0) {
                    // Example: sids a through g give "a,b,c,d,e"; the clicked tile's own sid and
                    // its playIndex+1 are reported separately.
                    int size = mInfoList.size() > 5 ? 5 : mInfoList.size();
                    for (int i = 0; i < size; i++) {
                        sb.append(mInfoList.get(i).getSid());
                        if (i < size - 1) {
                            sb.append(",");
                        }
                    }
                }
                PlayBIHelper.reportPlayEvent("userexit");
                PlayBIHelper.reportPlayBack("click", playInfo.getSid(), String.valueOf(playInfo.getPlayIndex() + 1), playInfo.algorithmType, playInfo.moduleCode, sb.toString(), mTitleType,"1");
                PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(9, playInfo));
            }
        }
    };

    public MovieExitView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Default title type; replaced with "highlights" below, together with the heading text,
        // when the current play info is a CyclePlayInfo.
        mTitleType = "peopleAlsoLike";

        mLikeTextView = PlayViewHelper.createTextView(context, PlayResColor.white_80, "看过该电影的人还喜欢", ScaleUtil.scale(48));
        // Heading and row start hidden; updateViewLocation shows them once a non-empty list
        // arrives.
        mLikeTextView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ScaleUtil.scale(166);
        lp.leftMargin = ScaleUtil.scale(273);
        addView(mLikeTextView, lp);

        if (PlayInfoCenter.getPlayInfo() instanceof CyclePlayInfo) {
            mLikeTextView.setText("精品栏目");
            mTitleType = "highlights";
        }
        mListView = new FocusListView(context);
        // Tag value 3 under find_focus_view is restored in onHide and changed to 1 on a DPAD_UP
        // key-up.
        mListView.setTag(R.id.find_focus_view, Integer.valueOf(3));
        mListView.setClipChildren(false);
        mListView.setOrientation(LinearLayout.HORIZONTAL);
        mListView.setDividerWidth(ScaleUtil.scale(36));
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new MovieExitAdapter();
        // mItemClickListener is still null here because init runs inside the base constructor;
        // updateLikeList passes the real listener again.
        mAdapter.setItemClickListener(mItemClickListener);
        mListView.setAdapter(mAdapter);
        mListView.setVisibility(View.GONE);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScaleUtil.scale(415));
        lp.topMargin = ScaleUtil.scale(264);
        lp.leftMargin = ScaleUtil.scale(273);
        addView(mListView, lp);

        mExitButton = new PlayFocusButton(context);
        mExitButton.setOnClickListener(this);
        mExitButton.setText("退出");
        lp = new RelativeLayout.LayoutParams(ScaleUtil.scale(360), ScaleUtil.scale(90));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Initial margin 495 matches the no-list position used by updateViewLocation(false).
        lp.topMargin = ScaleUtil.scale(495);
        addView(mExitButton, lp);
    }

    public void updateLikeList(List<PlayInfo> infoList) {
        mInfoList.clear();
        // A null or empty list hides the row but still clears mInfoList, so later reports carry
        // empty sid, algorithm type and module code fields.
        if (infoList != null && infoList.size() > 0) {
            for (PlayInfo info : infoList) {
                // Each entry is passed through VirtualProgramHelper before it is stored or shown.
                VirtualProgramHelper.applyVirtualProgram(info);
            }
            mInfoList.addAll(infoList);
            // The adapter keeps its own copy, so mInfoList and the adapter hold the same entries
            // in separate lists.
            mAdapter.setDataList(infoList);
            mAdapter.setItemClickListener(mItemClickListener);
            mAdapter.notifyDataSetChanged();
            // Showing the row pushes the exit button down to 739 scaled units.
            updateViewLocation(true);
        } else {
            updateViewLocation(false);
        }

    }

    @Override
    public View getDefaultFocueView() {
        return mExitButton;
    }

    @Override
    public void onShow() {
        super.onShow();
        final PlayData mPlayData = PlayInfoCenter.getPlayData();
        // Jump type 1 hides the recommendation row and drops the stored list, and no view report
        // is sent.
        if(mPlayData!=null&&mPlayData.getJumpType()==1){//去掉退出推荐
            updateViewLocation(false);
            mInfoList.clear();
        }else{
            StringBuffer sb = new StringBuffer();
            String algorithmType = "";
            String moduleCode = "";
            if (mInfoList != null && mInfoList.size() > 0) {
                int size = mInfoList.size() > 5 ? 5 : mInfoList.size();
                algorithmType = mInfoList.get(0).algorithmType;
                moduleCode = mInfoList.get(0).moduleCode;
                for (int i = 0; i < size; i++) {
                    sb.append(mInfoList.get(i).getSid());
                    if (i < size - 1) {
                        sb.append(",");
                    }
                }
            }
            // With an empty list, this reports empty sid, algorithm type and module code fields.
            PlayBIHelper.reportPlayBack("view", "", "", algorithmType, moduleCode, sb.toString(), mTitleType,"");
        }
    }

    @Override
    public void onHide() {
        // Resets the row's focus tag and selects the first tile so the next show starts there;
        // skipped when nothing was loaded.
        if (mListView != null && mInfoList != null && mInfoList.size() > 0) {
            mListView.setTag(R.id.find_focus_view, Integer.valueOf(3));
            mListView.setSelection(0);
        }
        super.onHide();
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onClick(View v) {
        StringBuffer sb = new StringBuffer();
        String algorithmType = "";
        String moduleCode = "";
        if (mInfoList != null && mInfoList.size() > 0) {
            int size = mInfoList.size() > 5 ? 5 : mInfoList.size();
            algorithmType = mInfoList.get(0).algorithmType;
            moduleCode = mInfoList.get(0).moduleCode;
            for (int i = 0; i < size; i++) {
                sb.append(mInfoList.get(i).getSid());
                if (i < size - 1) {
                    sb.append(",");
                }
            }
        }
        // The report is sent before super.onClick marks the click and closes the overlay.
        PlayBIHelper.reportPlayBack("click", "", "", algorithmType, moduleCode, sb.toString(), mTitleType,"button");
        super.onClick(v);
    }
    
    @Override
    public boolean onGetKeyUp(int viewId, KeyEvent event) {
        // BACK is reported here on key up with the remote-control source; the base class then
        // closes the overlay.
        if(KeyEventUtil.getKeyCode(event)==KeyEvent.KEYCODE_BACK){
            StringBuffer sb = new StringBuffer();
            String algorithmType = "";
            String moduleCode = "";
            if (mInfoList != null && mInfoList.size() > 0) {
                int size = mInfoList.size() > 5 ? 5 : mInfoList.size();
                algorithmType = mInfoList.get(0).algorithmType;
                moduleCode = mInfoList.get(0).moduleCode;
                for (int i = 0; i < size; i++) {
                    sb.append(mInfoList.get(i).getSid());
                    if (i < size - 1) {
                        sb.append(",");
                    }
                }
            }
            PlayBIHelper.reportPlayBack("click", "", "", algorithmType, moduleCode, sb.toString(), mTitleType,"telecontroller");
        }
        // UP switches the row's focus tag to 1 before the base handles the key.
        if(KeyEventUtil.getKeyCode(event)==KeyEvent.KEYCODE_DPAD_UP){
            if(mListView!=null){
                mListView.setTag(R.id.find_focus_view, Integer.valueOf(1));
            }
        }
        return super.onGetKeyUp(viewId, event);
    }

    /**
     * 更新控件的位置
     * @param bShow 是否显示推荐列表
     */
    private void updateViewLocation(boolean bShow) {
        // Example: bShow true shows the heading and row and sets the button top margin to 739;
        // false hides both and uses 495. The button is made visible either way.
        mLikeTextView.setVisibility(bShow ? View.VISIBLE : View.GONE);
        mListView.setVisibility(bShow ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mExitButton.getLayoutParams();
        if (bShow) {
            lp.topMargin = ScaleUtil.scale(739);
        } else {
            lp.topMargin = ScaleUtil.scale(495);
        }
        mExitButton.setLayoutParams(lp);
        mExitButton.setVisibility(View.VISIBLE);
    }

}
