/*
 * Shows a full-screen exit-persuasion overlay on the launcher root layout and fills it with up to
 * four recommendation entries, as one process-wide instance. setRootLayout must run before show();
 * it registers this instance as the holder callback and drops the cached overlay when a different
 * layout arrives. show() builds the overlay on first use, wires its stay, quit and route clicks,
 * and takes recommendations from getRecommendData, which prefers the fetched subject list over
 * interest cards and then schedules a refresh. The refresh runs requestSubject through a
 * main-looper handler ten seconds later, and its feedback stores the merged list and the fetched
 * code in fields that later show() calls read.
 */
package com.app.launcher.viewpresenter.quit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.launcher.dao.dataManage.LauncherBiUtil;
import com.app.launcher.dao.dataManage.LauncherInitHelp;
import com.app.launcher.entity.LauncherDefine;
import com.app.launcher.membertry.VipActivityHelper;
import com.app.launcher.viewpresenter.PresenterManager;
import com.app.launcher.viewpresenter.base.LauncherRootLayout;
import com.app.launcher.viewpresenter.quit.view.QuitPersuadeView;
import com.lib.baseView.rowview.baseview.QuitPersuadeMgrHolder;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.ota.OtaUpdateManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class QuitPersuadeManager implements QuitPersuadeMgrHolder.QutMgrCallback,
        AppShareManager.DelayRequestSubject {

    private static final String TAG = "QuitPersuadeMgr";

    /**
     * Passed to the request as its uuid; SubjectParser builds its cache keys as this value, a
     * colon, then the channel code.
     */
    public static final String UUID = "QuitPersuadeSubjectUuid";


    /**
     * What code for the delayed subject fetch; delayRequestSubject checks for a pending message
     * with it so at most one fetch waits at a time.
     */
    private static final int MSG_REQUEST_SUBJECT = 0;

    private static final QuitPersuadeManager INSTANCE = new QuitPersuadeManager();


    /**
     * Created by show() on first use and set back to null by setRootLayout when the layout
     * changes, so the next show() builds a new overlay on the new layout.
     */
    QuitPersuadeView quitView;
    LauncherRootLayout rootLayout;

    /**
     * Subject code of the last successful fetch; requestSubject skips a fetch when the current
     * code equals it, and a failed fetch clears it so the next scheduled run tries again.
     */
    String requestedUuid;

    /**
     * Set true just before a fetch starts and false once its feedback arrives, whether it
     * succeeded or failed.
     */
    boolean requestingSubject;

    /**
     * Merged subject items from the last successful response that had items; getRecommendData uses
     * it only while hasText is set and it holds at least four entries.
     */
    List<GlobalModel.NavigationInfo> recommendList;

    /**
     * True while show() has switched off the member-trial popup; closing the overlay by staying or
     * by routing switches the popup back on once and clears this flag.
     */
    boolean memberTryShown = false;

    public static QuitPersuadeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Bound to the main looper, so requestSubject always runs on the UI thread whatever thread
     * scheduled it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_SUBJECT:
                    requestSubject();
                    break;
            }
        }
    };


    /**
     * Setting the same layout again keeps the existing overlay; a new layout discards it, although
     * it stays attached to the old layout.
     */
    public void setRootLayout(LauncherRootLayout rootLayout) {
        if (this.rootLayout != rootLayout) {
            quitView = null;
        }
        this.rootLayout = rootLayout;
        QuitPersuadeMgrHolder.callback = this;
    }

    @Override
    public boolean isShowing() {
        Log.i(TAG, "isShowing: ");
        // Overlay counts as showing only once it exists and is VISIBLE; dismiss() on the overlay
        // is expected to change that visibility.
        return quitView != null && quitView.getVisibility() == View.VISIBLE;
    }

    public void show() {
        Log.i(TAG, "show: 00");
        // Without a root layout, show() does nothing at all.
        if (rootLayout != null) {
            Log.i(TAG, "show: 11");
            if (quitView == null) {
                Log.i(TAG, "show: 22");
                quitView = new QuitPersuadeView(rootLayout.getContext());
                // The overlay fills the whole root layout.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rootLayout.addView(quitView, lp);
                quitView.setClickListener(new QuitPersuadeView.IClickListener() {
                    @Override
                    public void onClick(boolean cancelQuit) {
                        Log.i(TAG, "show: onClick");
                        // cancelQuit true means the user stays: focus is reset, the overlay is
                        // hidden, focus search goes back to the root, and the OTA dialog and
                        // member trial are allowed again.
                        if (cancelQuit) {
                            if (rootLayout.getFocusLostListener() != null) {
                                rootLayout.getFocusLostListener().reset2Default();
                            }
                            quitView.dismiss();
                            rootLayout.setRootViewOfFocusSearch(rootLayout);
                            PresenterManager.getInstance().getPresenter(LauncherDefine.PresenterType.LAUNCHERWIDGETPRESENTER);
                            OtaUpdateManager.getInstance().setShowDialog(true);
                            if (memberTryShown) {
                                VipActivityHelper.getInstance().setCanShow(true);
                                memberTryShown = false;
                            }
                        } else {
                            // Quit path: records a BI event and exits the app; any exception is
                            // printed so it does not escape the click handler.
                            try {
                                LauncherBiUtil.track(null, 4, null, null);
                                ServiceManager.getLogService().publish(TAG, "exit app ...");
                                AppShareManager.getInstance().exitApp();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onRoute(BasicRouterInfo routerInfo) {
                        if (rootLayout.getFocusLostListener() != null) {
                            rootLayout.getFocusLostListener().reset2Default();
                        }
                        quitView.dismiss();
                        rootLayout.setRootViewOfFocusSearch(rootLayout);
                        OtaUpdateManager.getInstance().setShowDialog(true);
                        if (memberTryShown) {
                            VipActivityHelper.getInstance().setCanShow(true);
                            memberTryShown = false;
                        }
                        AppRouterUtil.routerTo(rootLayout.getContext(), routerInfo);
                    }
                });
            }
            quitView.setVisibility(View.VISIBLE);
            // getInstance() returns this same object; the list passed may be null when neither
            // source has four entries.
            quitView.show(getInstance().getRecommendData());
            // Confines focus search to the overlay while it shows, so key navigation cannot leave
            // it.
            rootLayout.setRootViewOfFocusSearch(quitView);
            // The OTA dialog is blocked while the overlay is up and allowed again on stay or
            // route.
            OtaUpdateManager.getInstance().setShowDialog(false);
            // Takes over the member-trial flag only when it was set, so closing the overlay does
            // not switch on a popup that was off before.
            if (VipActivityHelper.getInstance().getCanShow()) {
                VipActivityHelper.getInstance().setCanShow(false);
                memberTryShown = true;
            }
            Log.i(TAG, "show: 99");
        }
    }

    @Override
    public void delayRequestSubject() {
        // Repeated calls while a message is pending do not push it back; the first call's fetch
        // still fires 10 000 ms after it was scheduled.
        if (!handler.hasMessages(MSG_REQUEST_SUBJECT)) {
            handler.sendEmptyMessageDelayed(MSG_REQUEST_SUBJECT, 10 * 1000);
        }
    }

    private void requestSubject() {
        // Registers this instance again on the shared manager before reading its quit-persuade
        // info.
        AppShareManager.getInstance().setDelayRequestSubject(this);
        final String code = AppShareManager.getInstance().getQuitPersuadeInfo().text;
        // A fetch needs hasText set and a non-empty code; otherwise nothing is requested and the
        // old list stays.
        if (AppShareManager.getInstance().getQuitPersuadeInfo().hasText && !TextUtils.isEmpty(code)) {
            // A code that already succeeded is only logged, so the same subject is never fetched
            // twice in a row.
            if (TextUtils.equals(requestedUuid, code)) {
                ServiceManager.getLogService().develop(TAG, "requestSubject is already success, " + code);
            } else {
                requestingSubject = true;
                SubjectHttpRequestManager.requestSubjectData(code, UUID, -1, new EventParams.IFeedback() {
                    @Override
                    public <T> void processFeedback(final int reqId, String errorMessage, boolean success, T response) {
                        if (success) {
                            // Only a VideoDetail whose first group has items replaces
                            // recommendList; a successful response without items keeps the old
                            // list but still marks the code as fetched.
                            if (response instanceof GlobalModel.VideoDetail
                                    && SubjectConfigUtil.hasSubjectItems((GlobalModel.VideoDetail) response)) {
                                recommendList = SubjectConfigUtil.mergeVirtualItems(((GlobalModel.VideoDetail) response).iconCache.get(0).items);
                            }
                            requestedUuid = code;
                        } else {
                            requestedUuid = null;
                        }
                        requestingSubject = false;
                    }
                });
            }
        }
    }

    /**
     * 获取推荐数据
     *
     * @return List
     */
    private List<? extends BasicRouterInfo> getRecommendData() {
        List<? extends BasicRouterInfo> recommends = null;
        // Source order: the subject list when hasText is set and it has four or more entries, then
        // the home presenter's interest cards when there are four or more, else null. For example,
        // a three-item subject list falls through to the interest cards. Every call also schedules
        // a subject refresh.
        AppShareManager.getInstance().setDelayRequestSubject(this);
        if (AppShareManager.getInstance().getQuitPersuadeInfo().hasText && recommendList != null && recommendList.size() >= 4) {
            ServiceManager.getLogService().develop(TAG, "getRecommendData: from subject");
            recommends = recommendList;
        } else if (LauncherInitHelp.getInstance().getHomePresenter().getInterestCardInfos() != null) {
            recommends = LauncherInitHelp.getInstance().getHomePresenter().getInterestCardInfos();
            if (recommends != null && recommends.size() >= 4) {
                ServiceManager.getLogService().develop(TAG, "getRecommendData: from Interest");
            } else {
                recommends = null;
            }
        } else {
            recommends = null;
        }
        delayRequestSubject();


        if (recommends != null) {
            // Picks four entries at random, so each show() may display a different set.
            return createRandomList(recommends, 4);
        }
        return null;
    }

    /**
     * Created on the first call to createRandomList and reused afterwards.
     */
    private Random random;

    /**
     * Returns a copy of the whole list in order when it has no more than scope entries; otherwise
     * it draws random indexes, using the map keys to skip indexes already taken, until scope
     * distinct entries are collected in draw order. For example, with six entries and scope 4 it
     * might draw 2, 5, 2, 0, 3 and return the entries at 2, 5, 0 and 3. An empty list gives an
     * empty result.
     */
    private List createRandomList(final List list, final int scope) {
        Map<Integer, String> map = new HashMap<>();
        List randomList = new ArrayList(scope);
        if (random == null) {
            random = new Random();
        }
        if (list.size() <= scope) {
            randomList.addAll(list);
        } else {
            while (map.size() < scope) {
                int random = this.random.nextInt(list.size());
                ServiceManager.getLogService().develop(TAG, "createRandomList random=" + random);
                if (!map.containsKey(random)) {
                    map.put(random, "");
                    randomList.add(list.get(random));
                }
            }
        }
        return randomList;
    }

    /**
     * Reads enabled; subject fetching is gated separately by hasText.
     */
    public boolean isSubjectEnabled() {
        return AppShareManager.getInstance().getQuitPersuadeInfo().enabled;
    }

    public boolean isSwitchOpen() {
        Log.i(TAG, "isSwitchOpen: ");
        // The stored switch defaults to "1", so it counts as open until another value is saved,
        // and it also requires the enabled flag.
        return isSubjectEnabled() && "1".equals(DataStore.getPref("key_setting_quit_persuade_switch", (Object) "1"));
    }

    @Override
    public void request() {
        // An external request only schedules the delayed fetch; nothing is fetched right away.
        delayRequestSubject();
    }
}
