/*
 * Runs the sports match list page. initViews reads contentType from the route URI, defaulting to
 * "sports". It then queries local reservations and afterwards requests the match dates.
 * dateFeedback keeps at most 7 days, sums their match counts and sends one paged program request
 * per page. programFeedback counts the successful replies and, after the last one, has the helper
 * build the flat program list from the date-keyed map in DataStore. The menu key switches between
 * the full lists and the reserved-only lists. Save and restore go through a Bundle, and
 * restoreViewPosition rebuilds the chosen list and scroll position.
 */
package com.app.basic.sport.match.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.app.basic.R;
import com.app.basic.sport.SportBIUtil;
import com.app.basic.sport.model.MatchListModel;
import com.app.basic.sport.match.SportMatchHelper;
import com.app.basic.sport.match.SportMatchUtils;
import com.app.basic.sport.match.parser.MatchDateParser;
import com.app.basic.sport.match.parser.MatchProgramParser;
import com.app.basic.sport.request.SportRequest;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.BasicTokenPageManager;
import com.lib.control.PageManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BackPressHandler;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.DataStore;
import com.lib.view.widget.dialog.DialogWindow;
import com.lib.view.widget.toast.ToastWidget;
import com.plugin.res.ResManager;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 体育赛事列表页面Manager
 */
public class SportMatchPageManager extends BasicTokenPageManager {

    private static final String TAG = "SportMatchPageManager";

    /**
     * Set by bindActivity and used by initViews and the request calls, so bindActivity must run
     * before initViews.
     */
    private Activity activity = null;

    private FocusManagerLayout layout;

    private SportMatchViewManager viewManager;

    private SportMatchHelper dataAssembler;

    private String contentType;
    /**
     * 菜单键提示文本
     */
    private FocusTextView menuTipView;
    /**
     * 界面进入时间
     */
    private long enterTimeMillis;
    /**
     * 每页请求程序数量
     */
    private int pageSize = 30;
    /**
     * 程序请求总次数
     */
    private int pageCount = 0;
    /**
     * 已经请求次数
     */
    private int requestedCount = 0;

    private List<MatchListModel.DayGroup> dateList;

    private List<MatchListModel.MatchProgram> programList;

    private List<MatchListModel.DayGroup> reservedDates;

    private List<MatchListModel.MatchProgram> reservedPrograms;

    /**
     * When true, programFeedback drops every reply.
     */
    private boolean cancelled = false;

    /**
     * True while the full lists are bound and the menu tip offers the reserved view. False while
     * the reserved lists are bound.
     */
    private boolean showingReserve = true;

    /**
     * Set by onRevertBundle. It makes dateFeedback skip the network program requests and makes
     * programFeedback restore the saved position instead of doing a plain bind.
     */
    private boolean useMemoryData = false;

    private Bundle restoreBundle;

    @Override
    public void addViewManager(BaseViewManager[] viewManagers) {
        super.addViewManager(viewManagers);
        // Assumes the first view manager is a SportMatchViewManager; any other type makes this
        // cast throw.
        viewManager = (SportMatchViewManager) viewManagers[0];
    }

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void initViews() {
        // Requires bindActivity and addViewManager to have run already, because both activity and
        // viewManager are used here.
        layout = (FocusManagerLayout) activity.findViewById(R.id.activity_match_manager_layout);
        menuTipView = (FocusTextView) layout.findViewById(R.id.activity_match_menu_tip_txt_view);
        viewManager.bindView(layout);
        dataAssembler = new SportMatchHelper();
        // These lists are created once and then filled in place by adjustReservedData, so they
        // must exist before requestDates starts.
        reservedDates = new ArrayList<>();
        reservedPrograms = new ArrayList<>();
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        // contentType selects the reservation type and is passed to every later request and
        // statistics event.
        contentType = uri.getQueryParameter("contentType");
        if (TextUtils.isEmpty(contentType)) {
            contentType = "sports";
        }
        reportPageVisit(true);
        requestDates();
    }

    @Override
    public void onSaveBundle(Object object) {
        if (viewManager != null) {
            if (object instanceof Bundle) {
                Bundle bundle = (Bundle) object;
                // Saved under "needShowReserve" and read back by restoreViewPosition to decide
                // which lists to rebuild.
                bundle.putBoolean("needShowReserve", showingReserve);
            }
            viewManager.onSaveBundle(object);
        }
    }

    @Override
    public void onRevertBundle(Object object) {
        if (viewManager != null) {
            if (object instanceof Bundle) {
                useMemoryData = true;
                restoreBundle = (Bundle) object;
            }
            viewManager.onRevertBundle(object);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the menu key's ACTION_DOWN is consumed; its ACTION_UP and every other key go on to
        // the view manager and then to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_MENU == KeyEventUtil.getKeyCode(event)) {
            toggleReserveMode();
            return true;
        }
        if (viewManager != null && viewManager.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reportPageVisit(false);
    }

    /**
     * 查询预约数据，完成后请求赛事日期
     */
    private void requestDates() {
        // Uses RESERVATION_GAME unless contentType is exactly "sports".
        DBDefine.LiveReservationType type = DBDefine.LiveReservationType.RESERVATION_GAME;
        if ("sports".equals(contentType)) {
            type = DBDefine.LiveReservationType.RESERVATION_SPORT;
        }
        SportRequest.queryLiveReservation(type, new EventParams.IFeedback() {

            @Override
            public <T> void processFeedback(int what, String msg, boolean success, T t) {
                if (t instanceof DBDefine.SportsLiveReservationResult) {
                    dataAssembler.restoreReservations((DBDefine.SportsLiveReservationResult) t);
                    // 筛选已预约数据
                    dataAssembler.adjustReservedData(SportMatchUtils.getReservations(), reservedDates, reservedPrograms);
                }
                // Runs whether or not a reservation result arrived. If none did, the page still
                // loads and the reserved lists stay as they were.
                requestPrograms();
            }
        });
    }

    /**
     * 请求体育赛事日期信息
     */
    private void requestPrograms() {
        SportRequest.requestSportMatchDate(activity, -1, contentType,
                pageId, dateFeedback);
    }

    private void showRequestError() {
        new DialogWindow.DialogBuilder(activity)
                .setTitle(ResManager.getInstance().getString(R.string.rank_dialog_request_error))
                .setNeutralButton(ResManager.getInstance().getString(R.string.rank_dialog_button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Both the OK button and cancelling the dialog leave the page through the
                        // back-press handler.
                        BackPressHandler.handleBackPress();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        BackPressHandler.handleBackPress();
                    }
                })
                .show();
    }

    private EventParams.IFeedback dateFeedback = new EventParams.IFeedback() {

        @Override
        public <T> void processFeedback(int what, String msg, boolean success, T t) {
            // A null pageToken is handled like a failed request, because the parsed data is looked
            // up by that token.
            if (success && pageToken != null) {

                @SuppressWarnings("unchecked")
                List<MatchListModel.DayGroup> dgList = DataStore.getAttr(pageToken, MatchDateParser.SPORT_MATCH_DATE, List.class);
                if (dgList != null && dgList.size() > 0) {
                    dateList = dgList;
                    // 最多保留7天数据
                    if (dateList.size() > 7) {
                        // subList returns a view of the first 7 entries, so dateList and the
                        // stored list share those elements.
                        dateList = dateList.subList(0, 7);
                    }
                    int totalProgram = 0;
                    for (int i = 0; i < dateList.size(); i++) {
                        totalProgram += dateList.get(i).matchNum;
                    }
                    // Ceiling division: 65 matches at 30 per page gives 2 with remainder 5, so 3
                    // pages; 60 matches gives exactly 2.
                    if (totalProgram % pageSize == 0) {
                        pageCount = totalProgram / pageSize;
                    } else {
                        pageCount = totalProgram / pageSize + 1;
                    }
                    // Pages are numbered from 1. With zero matches pageCount is 0, the loop does
                    // not run and programFeedback is never called.
                    int count = 1;
                    while (count <= pageCount) {
                        if (useMemoryData) {
                            // In restore mode each page gets a synthetic success callback and no
                            // network call. requestedCount still reaches pageCount, and the map
                            // already in DataStore is reused.
                            programFeedback.processFeedback(-1, "use memory data.", true, null);
                        } else {
                            SportRequest.requestGamingLiveList(activity, contentType,
                                    pageSize, count, programFeedback);
                        }
                        ServiceManager.getLogService()
                                .publish(TAG, "requestGameInfoData, pageIndex=" + count);
                        count++;
                    }
                } else {
                    showRequestError();
                }
            } else {
                showRequestError();
            }
        }
    };

    private EventParams.IFeedback programFeedback = new EventParams.IFeedback() {

        @Override
        public <T> void processFeedback(int what, String msg, boolean success, T t) {
            if (!cancelled) {
                if (success && pageToken != null) {
                    // Only successful replies are counted, and the order they arrive in does not
                    // matter. Each page's parser adds to the same stored map, so when the count
                    // equals pageCount the map holds every page.
                    ++requestedCount;
                    if (requestedCount == pageCount) {

                        @SuppressWarnings("unchecked")
                        Map<Long, List<MatchListModel.MatchProgram>> map = DataStore.getAttr(pageToken,
                                MatchProgramParser.SPORT_MATCH_PROGRAMS, Map.class);
                        // The existing list object is kept and emptied so that it can be rebuilt
                        // from scratch.
                        if (programList == null) {
                            programList = new ArrayList<>();
                        } else {
                            programList.clear();
                        }
                        // The helper receives dateList, the emptied programList and the date-keyed
                        // map, and fills programList from them.
                        dataAssembler.fillDayGroups(dateList, programList, map);
                        if (useMemoryData) {
                            restoreViewPosition();
                            // Clearing both restore fields makes later loads bind normally instead
                            // of restoring again.
                            useMemoryData = false;
                            restoreBundle = null;
                        } else {
                            // An empty result after assembly is handled like a failed request.
                            if (dateList != null && dateList.size() > 0 && programList.size() > 0) {
                                bindData(dateList, programList);
                            } else {
                                showRequestError();
                            }
                        }
                    }
                    ServiceManager.getLogService()
                            .publish(TAG,
                                    "Request game programList, mHasRequestNum=" + requestedCount);
                } else {
                    showRequestError();
                }
            }
        }
    };

    private void bindData(List<MatchListModel.DayGroup> date, List<MatchListModel.MatchProgram> program) {
        // The view manager reads the "navi" and "program" keys; restoreViewPosition adds
        // "isResume", "viewPos" and "viewTop" to the same kind of map.
        Map<String, Object> map = new HashMap<>();
        map.put("navi", date);
        map.put("program", program);
        viewManager.setData(map);
    }

    /**
     * From the full view, the reserved lists are first refreshed from the current reservations. If
     * none exist, a toast is shown and the mode does not change. Switching back to the full lists
     * also sends the menu-click statistics event.
     */
    private void toggleReserveMode() {
        if (showingReserve) {
            // Before any dates have loaded, the menu key does nothing.
            if (dateList == null || dateList.size() <= 0) {
                return;
            }
            // 筛选已预约数据
            dataAssembler.adjustReservedData(SportMatchUtils.getReservations(), reservedDates, reservedPrograms);
            if (reservedDates == null || reservedDates.size() <= 0) {
                ToastWidget.makeText(PageManager.getInstance().getTopActivity(),
                        ResManager.getInstance().getString(R.string.sport_match_no_reserve_tip), ToastWidget.LENGTH_SHORT).show();
                return;
            }
        }
        if (showingReserve) {
            showingReserve = false;
            menuTipView.setText(ResManager.getInstance().getString(R.string.sport_match_look_all_program));
            bindData(reservedDates, reservedPrograms);
        } else {
            showingReserve = true;
            menuTipView.setText(ResManager.getInstance().getString(R.string.sport_match_look_reserve_program));
            bindData(dateList, programList);
            SportBIUtil.sendMenuButtonClick(contentType);
        }
    }

    /**
     * Uses the saved viewPos, viewTop and programSid. If the saved state had the full lists, the
     * program is looked up in programList, and a miss shows the error dialog. Otherwise it is
     * looked up in reservedPrograms, and a miss falls back to the full lists at position 1 with
     * offset 0. When the index found differs from viewPos, top is reset to 0, because the saved
     * offset belongs to a different row.
     */
    private void restoreViewPosition() {
        if (restoreBundle != null) {
            int pos = restoreBundle.getInt("viewPos");
            int top = restoreBundle.getInt("viewTop");
            boolean showAll = true;
            int reservePos = 0;
            if (restoreBundle.getBoolean("needShowReserve")) {
                String sid = restoreBundle.getString("programSid");
                reservePos = findProgramIndex(sid, programList);
                if (reservePos == -1) {
                    showRequestError();
                    return;
                }
                if (reservePos != pos) {
                    top = 0;
                } else {
                    reservePos = pos;
                }
                showAll = false;
            } else {
                String sid = restoreBundle.getString("programSid");
                reservePos = findProgramIndex(sid, reservedPrograms);
                if (reservePos == -1) {
                    if (dateList == null || dateList.size() <= 0 || programList.size() <= 0) {
                        showRequestError();
                        return;
                    } else {
                        showAll = false;
                        top = 0;
                        reservePos = 1;
                    }
                } else {
                    if (reservePos != pos) {
                        top = 0;
                    } else {
                        reservePos = pos;
                    }
                    showAll = true;
                }
            }
            Map<String, Object> map = new HashMap<>();
            map.put("isResume", true);
            map.put("viewPos", reservePos);
            map.put("viewTop", top);
            // showAll true binds the reserved lists and sets showingReserve false, the same state
            // toggleReserveMode reaches when it switches to the reserved view.
            if (showAll) {
                showingReserve = false;
                map.put("navi", reservedDates);
                map.put("program", reservedPrograms);
                menuTipView.setText(ResManager.getInstance().getString(R.string.sport_match_look_all_program));
            } else {
                showingReserve = true;
                map.put("navi", dateList);
                map.put("program", programList);
                menuTipView.setText(ResManager.getInstance().getString(R.string.sport_match_look_reserve_program));
            }
            viewManager.setData(map);
        }
    }

    /**
     * Returns the index of the first entry whose sid equals programSid. Returns -1 for a null or
     * empty list or when nothing matches. TextUtils.equals also matches two null sids.
     */
    private int findProgramIndex(String programSid, List<MatchListModel.MatchProgram> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                MatchListModel.MatchProgram program = list.get(i);
                if (program != null && TextUtils.equals(program.sid, programSid)) {
                    return i;
                }
            }
        } else {
            return -1;
        }
        return -1;
    }

    /**
     * 界面访问统计
     *
     * @param isEnter true-进入页面；false-离开页面
     */
    private void reportPageVisit(boolean isEnter) {
        if (isEnter) {
            // uptimeMillis is not affected by wall-clock changes. The exit event turns the
            // difference into whole seconds by truncation, so 90500 ms is reported as "90".
            enterTimeMillis = SystemClock.uptimeMillis();
            SportBIUtil.sendInterviewEvent("enter", "0", contentType);
        } else {
            SportBIUtil.sendInterviewEvent("exit", "" + (SystemClock.uptimeMillis() - enterTimeMillis) / 1000, contentType);
        }
    }
}
