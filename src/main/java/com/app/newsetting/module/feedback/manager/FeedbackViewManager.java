/*
 * Drives the feedback settings page, switching between a main list page and subviews for starting
 * a recording, showing upload state and showing a QR code. bindView looks up the views and wires
 * the shared callbacks. setData fills the title, the log-upload entry and the device-info list,
 * then refreshViewState uses the recording state and stored upload data to pick the main page or
 * the upload view. dispatchKeyEvent offers each key to whichever subview is visible, then handles
 * right to open the check view and back to close a subview or leave. handleMessage records whether
 * the page was entered from elsewhere and passes that flag to the subviews.
 */
package com.app.newsetting.module.feedback.manager;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.app.newsetting.adapter.DeviceInfoListAdapter;
import com.app.newsetting.entity.CommonItem;
import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.entity.SettingInterface;
import com.app.newsetting.module.feedback.helper.FeedbackHelper;
import com.app.newsetting.module.feedback.view.FeedbackCheckView;
import com.app.newsetting.module.feedback.view.FeedbackLogUploadView;
import com.app.newsetting.module.feedback.view.FeedbackQRCodeView;
import com.app.newsetting.pref.SettingDataHelper;
import com.app.newsetting.view.SettingCommonItemView;
import com.app.settings.R;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.conner.RoundCornerView;
import com.lib.router.BackPressHandler;
import com.lib.service.ServiceManager;
import com.lib.trans.page.bus.BaseViewManager;
import com.plugin.res.ResManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FeedbackViewManager extends BaseViewManager {
    private final String mViewName = "FeedbackViewManager";
    private RoundCornerView mBackground;
    private FocusRelativeLayout mRootLayout;
    private FocusRelativeLayout mMainView;
    private FocusTextView mTitleView;
    private FocusTextView mSubTitleView;
    private FeedbackQRCodeView mQrCodeView;
    private FocusListView mDeviceInfoList;
    private FeedbackCheckView mCheckView;
    private FeedbackLogUploadView mLogUploadView;
    private SettingCommonItemView mLogUploadItem;
    /**
     * Title from the last item group; it is sent to the event listener when back leaves the page
     * from the main view.
     */
    private String mCurrentTitle = "";
    private Context mContext;
    private ArrayList<String> mItemList = new ArrayList<>();
    /**
     * Set true only by handleMessage target 1536; it chooses between BackPressHandler and the
     * event listener when leaving, and is copied to the check and upload views.
     */
    private boolean mIsEnterFromOtherPage;
    /**
     * Title shown while the main page is hidden; setMainPageMode(false) displays it, so the entry
     * points assign it before switching.
     */
    private String mBackTitle;
    private DeviceInfoListAdapter mDeviceInfoAdapter;
    private String mMessage = "";
    /**
     * Data for the upload view in its non-pending mode; outside recording, refreshViewState passes
     * it once and then clears it, so a later refresh shows the main page.
     */
    private Map<String, Object> mExtraData = null;
    /**
     * Passed to the upload view with true when an upload is pending; the three flags below pick
     * which branch refreshViewState takes.
     */
    private Map<String, Object> mUploadData = null;
    private boolean mHasPendingUpload = false;
    private boolean mUploadFinished = false;
    private boolean mIsReturningFromUpload = false;

    @Override
    public void bindView(View rootView) {
        mContext = rootView.getContext();
        mMainView = (FocusRelativeLayout) rootView.findViewById(R.id.view_feedback_mainview);
        mTitleView = (FocusTextView) rootView.findViewById(R.id.view_feedback_title);
        mSubTitleView = (FocusTextView) rootView.findViewById(R.id.view_feedback_sub_title);
        mQrCodeView = (FeedbackQRCodeView) rootView.findViewById(R.id.view_feedback_qrcodeview);

        mDeviceInfoList = (FocusListView) rootView.findViewById(R.id.view_deviceinfo_listview);
        mDeviceInfoList.setDividerHeight(ScaleUtil.scale(50));

        mCheckView = (FeedbackCheckView) rootView.findViewById(R.id.view_feedback_checkview);
        // Both subviews share mNoticeCallback so they can ask this manager to switch page or
        // change the title.
        mCheckView.setNoticeCb(mNoticeCallback);

        mLogUploadItem = (SettingCommonItemView) rootView.findViewById(R.id.view_logupload_btn);
        mLogUploadItem.setOnClickListener(mLogUploadClickListener);

        mLogUploadView = (FeedbackLogUploadView) rootView.findViewById(R.id.view_feedback_uploadview);
        mLogUploadView.setNoticeCb(mNoticeCallback);
        // When the upload view asks to return to the list, it is hidden and the main page
        // restored.
        mLogUploadView.setChangeDisplayListener(new SettingInterface.ChangeDisplayListener() {
            @Override
            public void changeToGridListView() {
                mLogUploadView.hide();
                setMainPageMode(true);
            }
        });
        mBackground = (RoundCornerView) rootView.findViewById(R.id.view_feedback_roundcorner_bg);
        mBackground.setAlpha(0.3f);
        // Lets children of the main view draw outside its bounds.
        mMainView.setClipChildren(false);
        super.bindView(rootView);
    }

    @Override
    public <T> void setData(T data) {
        // Data of any other type is ignored.
        if (data instanceof SettingDefine.ItemGroup) {
            SettingDefine.ItemGroup itemGroup = (SettingDefine.ItemGroup) data;
            mCurrentTitle = itemGroup.title;
            mTitleView.setText(itemGroup.title);
            mSubTitleView.setText(itemGroup.subtitle);
            CommonItem itemBegin = new CommonItem(ResManager.getInstance().getString(R.string.feedback_log_upload), "", R.drawable.common_icon_arrow_normal_right, R.drawable.common_icon_arrow_highlighted_right);
            mLogUploadItem.setData(itemBegin);
            mLogUploadItem.setItemType(SettingCommonItemView.SettingItemType.LEFT_TEXT);
            // The adapter is built on the first call and reused afterwards, so repeat calls only
            // swap the group and refresh the list.
            if (mDeviceInfoAdapter == null) {
                mDeviceInfoAdapter = new DeviceInfoListAdapter(mContext, itemGroup);
                mDeviceInfoList.setAdapter(mDeviceInfoAdapter);
            } else {
                mDeviceInfoAdapter.updateData(itemGroup);
                mDeviceInfoAdapter.notifyDataSetChanged();
            }
            // Runs after the views are filled so it can override the title and switch to the
            // upload view when recording or stored data calls for it.
            refreshViewState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Subviews are asked in fixed priority, upload view, then QR view, then check view; only
        // the first visible one sees the key.
        boolean handled = false;
        if (mLogUploadView.isShown()) {
            handled = mLogUploadView.dispatchKeyEvent(event);
        } else if (mQrCodeView.isShown()) {
            handled = mQrCodeView.dispatchKeyEvent(event);
        } else if (mCheckView.isShown()) {
            handled = mCheckView.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!handled) {
                switch (KeyEventUtil.getKeyCode(event)) {
                    // Right on the main page does the same as clicking the log-upload entry: opens
                    // the check view with error type 0.
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (mMainView.isShown()) {
                            mBackTitle = ResManager.getInstance().getString(R.string.feedback_log_upload);
                            setMainPageMode(false);
                            mCheckView.setData(0, mBackTitle);
                            mCheckView.show();
                            handled = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if (KeyEvent.ACTION_UP == event.getAction()) {
            // Back is acted on at key up; its key down returns false here unless a subview
            // consumed it.
            if (!handled) {
                switch (KeyEventUtil.getKeyCode(event)) {
                    case KeyEvent.KEYCODE_BACK:
                        // With a subview open, back restores the main page and hides the upload
                        // view or, failing that, the check view.
                        if (!mMainView.isShown()) {
                            setMainPageMode(true);
                            if (mLogUploadView.isShown()) {
                                mLogUploadView.hide();
                            } else if (mCheckView.isShown()) {
                                mCheckView.hide();
                            }
                            handled = true;
                        } else {
                            // From the main page back leaves: through BackPressHandler when
                            // entered from another page, otherwise by sending 768 with the current
                            // title to the event listener.
                            if (mIsEnterFromOtherPage) {
                                BackPressHandler.handleBackPress();
                            } else {
                                eventListener.handleViewManager(getViewManagerId(), 768, mCurrentTitle);
                            }

                            handled = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return handled;
    }

    @Override
    public <T> void handleMessage(int target, T dataObj) {
        super.handleMessage(target, dataObj);
        // Target 1536 marks entry from another page; any other target clears the flag.
        if (target == 1536) {
            mIsEnterFromOtherPage = true;
            if (dataObj instanceof String) {
                mMessage = (String) dataObj;
                // A "feedback_timeout" string is stored under "type" in mExtraData, which the next
                // refreshViewState, run from setData, hands to the upload view.
                if (mMessage.equals("feedback_timeout")) {
                    if (mExtraData == null) {
                        mExtraData = new HashMap<>();
                    }
                    mExtraData.put("type", mMessage);
                }
            }
        } else {
            mIsEnterFromOtherPage = false;
        }
        // The null checks cover messages that arrive before bindView has looked up the subviews.
        if (mCheckView != null) {
            mCheckView.setIsEnterFromOtherPage(mIsEnterFromOtherPage);
        }
        if (mLogUploadView != null) {
            mLogUploadView.setIsEnterFromOtherPage(mIsEnterFromOtherPage);
        }
    }

    private void refreshViewState() {
        mQrCodeView.setData("", "", 0);
        // While a recording runs, its countdown is paused and the upload view gets the pending
        // upload data (true) or the extra data (false), with the main page hidden.
        boolean isDuringRecord = FeedbackHelper.getInstance().isRecording();
        ServiceManager.getLogService().develop(mViewName, "isDuringRecord = " + isDuringRecord);
        if (isDuringRecord) {
            FeedbackHelper.getInstance().pauseCountdown();
            if (mHasPendingUpload) {
                mLogUploadView.setData(true, mUploadData);
            } else {
                mLogUploadView.setData(false, mExtraData);
            }
            setMainPageMode(false);
        } else {
            // Outside recording with a pending upload: a finished upload leaves the views as they
            // are, a non-returning state shows the main page, and only a return from upload
            // reopens the upload view.
            if (mHasPendingUpload) {
                if (mUploadFinished) {
                    return;
                }
                if (!mIsReturningFromUpload) {
                    setMainPageMode(true);
                    return;
                } else {
                    mLogUploadView.setData(true, mUploadData);
                }
            } else {
                // Without a pending upload, stored extra data opens the upload view once and is
                // then cleared; with none, the main page is shown.
                if (mExtraData == null) {
                    setMainPageMode(true);
                    return;
                } else {
                    mLogUploadView.setData(false, mExtraData);
                    mExtraData = null;
                    setMainPageMode(false);
                }
            }
        }
        // Reached only when the upload view is to be shown; the record reason replaces whatever
        // title setMainPageMode set.
        mTitleView.setText(FeedbackHelper.getInstance().getRecordReason());
        mLogUploadView.show();
    }

    /**
     * Clicking the log-upload entry hides the main page, titles it with the upload label and shows
     * the check view with error type 0.
     */
    private View.OnClickListener mLogUploadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mBackTitle = ResManager.getInstance().getString(R.string.feedback_log_upload);
            setMainPageMode(false);
            mCheckView.setData(0, mBackTitle);
            mCheckView.show();
        }
    };

    /**
     * Switches the title between the feedback title and mBackTitle and toggles subtitle and main
     * view; INVISIBLE keeps their layout space, and callers show or hide the subviews themselves.
     */
    private void setMainPageMode(boolean isMain) {
        if (isMain) {
            mTitleView.setText(ResManager.getInstance().getString(R.string.setting_title_feedback));
        } else {
            mTitleView.setText(mBackTitle);
        }
        mSubTitleView.setVisibility(isMain ? View.VISIBLE : View.INVISIBLE);
        mMainView.setVisibility(isMain ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Callbacks from the check and upload views; page names other than the two below do nothing.
     */
    private SettingInterface.INotice mNoticeCallback = new SettingInterface.INotice() {
        @Override
        public void jumpPage(String page) {
            // "setting_home" sends 768 with the feedback title to the event listener.
            if ("setting_home".equals(page)) {
                eventListener.handleViewManager(getViewManagerId(), 768,
                        ResManager.getInstance().getString(R.string.setting_title_feedback));
            } else if ("feedback".equals(page)) {
                mLogUploadView.hide();
                setMainPageMode(true);
                // Rebuilds the FEEDBACK_MAIN group and passes it to setData, which reruns
                // refreshViewState.
                SettingDefine.ItemGroup group = new SettingDefine.ItemGroup();
                group.title = SettingDataHelper.getInstance().getPageTitle(SettingDefine.VIEW_TYPE.FEEDBACK_MAIN, true);
                group.subtitle = SettingDataHelper.getInstance().getPageTitle(SettingDefine.VIEW_TYPE.FEEDBACK_MAIN, false);
                group.items = SettingDataHelper.getInstance().buildItems(SettingDefine.VIEW_TYPE.FEEDBACK_MAIN, null);
                setData(group);
            }
        }

        @Override
        public void updatePageTitle(String pageTitle) {
            mTitleView.setText(pageTitle);
        }
    };
}
