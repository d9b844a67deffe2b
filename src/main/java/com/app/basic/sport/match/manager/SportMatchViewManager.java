/*
 * Drives the sports schedule page, which has a date list on the left and a program list on the
 * right inside one focus layout, and keeps the two lists in step through focus listeners. bindView
 * must run first to find and configure both lists. setData then installs the adapters and either
 * restores a saved position (isResume) or selects the first day. Focus on a date scrolls the
 * program list to that day's first program, and focus on a program marks its day as selected, with
 * naviIndex holding the current day for both. Clicks record viewPos, viewTop and the program sid,
 * which onSaveBundle writes out for a later resume.
 */
package com.app.basic.sport.match.manager;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.app.basic.R;
import com.app.basic.sport.SportBIUtil;
import com.app.basic.sport.model.MatchListModel;
import com.app.basic.sport.match.adapter.MatchNaviAdapter;
import com.app.basic.sport.match.adapter.MatchScheduleAdapter;
import com.app.basic.sport.match.SportMatchUtils;
import com.app.basic.sport.match.view.MatchNaviItemView;
import com.app.basic.sport.match.view.MatchProgramItemView;
import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.control.PageManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.view.widget.toast.ToastWidget;
import com.plugin.res.ResManager;

import java.util.List;
import java.util.Map;

/**
 * 赛程页面数据对view的控制层
 */
public class SportMatchViewManager extends BasicTokenViewManager {

    /**
     * Day groups behind the date list; each group's startPosition is a row index into
     * programItems.
     */
    private List<MatchListModel.DayGroup> naviItems; //导航列表数据
    private List<MatchListModel.MatchProgram> programItems;//赛程列表数据

    private FocusManagerLayout focusLayout;
    private FocusRecyclerView naviList;//左侧导航
    private FocusRecyclerView programList;//右侧列表
    private FocusRelativeLayout menuLayout; //返回菜单提示

    private MatchNaviAdapter naviAdapter; //导航列表适配器
    private MatchScheduleAdapter programAdapter;//赛程列表适配器

    /**
     * Index of the day treated as selected. It is -1 until setData runs and is compared against so
     * that focus staying on the same day does no work.
     */
    private int naviIndex = -1; //当前选中导航 index
    /**
     * Sid of the last clicked program, written by onSaveBundle under "programSid".
     */
    private String programSid;//最后点击赛程的sid

    /**
     * Set by dispatchKeyEvent: true when the last key down was D-pad up or down, false for any
     * other key. It decides how a date item looks when it loses focus.
     */
    private boolean navKeyPressed = false; //是否上下键已经按下
    /**
     * 导航焦点改变
     */
    private View.OnFocusChangeListener naviFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                int position = programList.getChildPosition(v);
                if (naviIndex != position) {
                    MatchListModel.DayGroup dayGroup = naviItems.get(position);
                    if (dayGroup != null) {
                        // Scrolls the program list so the day's first program row comes to the
                        // top.
                        programList.smoothScrollToPositionWithOffset(dayGroup.startPosition, 0, PREVIEW_LENGTH);
                    }
                    // Records the day's first program row as the program list's last selected
                    // view, after the list has laid out.
                    focusNaviItem(position);
                    naviIndex = position;

                    if (naviList.getLastSelectedView() != v){
                        naviList.setLastSelectedView(v);
                    }
                }
            } else {

                // Focus leaving a date by up or down means another date takes it, so the item
                // returns to the plain look. Leaving by any other key keeps the selected look, so
                // the current day stays marked.
                if (naviList.getLastSelectedView() instanceof MatchNaviItemView) {
                    MatchNaviItemView lastSelectedView = (MatchNaviItemView) naviList.getLastSelectedView();
                    if (navKeyPressed){
                        lastSelectedView.resetStatus();//重置为无焦点状态
                        naviList.getLastSelectedView().invalidate();
                    }else {
                        lastSelectedView.setSelectStatus();
                    }


                }

            }
        }
    };

    /**
     * 右侧列表焦点改变
     */
    private View.OnFocusChangeListener programFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                int position = programList.getChildPosition(v);
                // Maps the focused program row to the index of the day that contains it, using the
                // adapter.
                int naviPos = naviAdapter.getDayPosition(position);
                // Runs only when focus crosses into another day: the old date item is cleared, the
                // new one is shown as selected and becomes the date list's remembered view.
                // findViewByPosition gives null for items off screen, and the instanceof checks
                // skip those.
                if (naviPos != naviIndex) {
                    View view = naviList.getLayoutManager().findViewByPosition(naviIndex);
                    if (view instanceof MatchNaviItemView) {
                        MatchNaviItemView naviItem = (MatchNaviItemView) view;
                        naviItem.resetStatus();
                    }
                    View nextView = naviList.getLayoutManager().findViewByPosition(naviPos);
                    if (nextView instanceof MatchNaviItemView) {
                        MatchNaviItemView currentNaviItem = (MatchNaviItemView) nextView;
                        currentNaviItem.setSelectStatus();
                        naviList.setLastSelectedView(nextView);
                    }
                    naviIndex = naviPos;
                }

                if (v instanceof MatchProgramItemView) {

                    if (programList.getLastSelectedView() != v)
                        programList.setLastSelectedView(v);
                }
            }

        }
    };

    /**
     * Position and top pixel offset of the last clicked program row. setData restores them on
     * resume and onSaveBundle saves them.
     */
    private int viewPos = 0; //列表焦点 position
    private int viewTop = 0;//列表焦点 标签的top
    /**
     * 赛程被点击 event
     */
    private View.OnClickListener programClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Records where the clicked row sits so that a resume can rebuild the same scroll.
            viewPos = programList.getChildPosition(view);
            viewTop = view.getTop();
            MatchListModel.MatchProgram program = programItems.get(viewPos);

            if (program != null) {
                programSid = program.sid;
                // The status picks the action handled in onProgramAction: 1 toggles a reservation,
                // 2 opens live, 3 opens replay.
                int actionType = SportMatchUtils.getReservationStatus(program);
                onProgramAction(actionType, view, program);
            }
        }
    };

    /**
     * Base preview length: bindView scales it with ScaleUtil for the list's top and bottom
     * preview, while naviFocusListener passes it unscaled to the smooth scroll.
     */
    private static final int PREVIEW_LENGTH = 200;
    @Override
    public void bindView(View view) {
        // Does nothing unless given the FocusManagerLayout root. All view fields stay null until
        // then, so setData must come after this call.
        if (view instanceof FocusManagerLayout) {
            focusLayout = (FocusManagerLayout) view;
            // Automatic first focus stays off until setData decides: a resume places focus itself,
            // and a fresh load turns this back on.
            focusLayout.setFindFirstFocusEnable(false);
            menuLayout = (FocusRelativeLayout) focusLayout.findViewById(R.id.activity_match_menu_layout_view);
            FocusImageView menuIcon = (FocusImageView) focusLayout.findViewById(R.id.activity_match_menu_icon_img_view);
            menuIcon.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_tips_menu));
            naviList = (FocusRecyclerView) focusLayout.findViewById(R.id.activity_match_list_view);
            naviList.setTag(R.id.find_focus_view, 1);
            naviList.setLayoutManager(new LinearLayoutManager(focusLayout.getContext(), 1, false));
            naviList.setDisableVerticalParentFocusSearch(true);//禁止纵向没有view时焦点去父布局，父布局默认去顶部
            programList = (FocusRecyclerView) focusLayout.findViewById(R.id.activity_match_recycler_view);
            programList.setOnScrollListener(new FocusRecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {

                    // The menu hint shows only while the first program row sits fully at the top
                    // (position 0 with top ≥ 0). Any scroll down hides it, and INVISIBLE keeps its
                    // layout space.
                    if (recyclerView != null && recyclerView.getChildAt(0) != null) {
                        View view = recyclerView.getChildAt(0);
                        int position = recyclerView.getChildPosition(view);
                        if (position == 0 && view.getTop() >= 0) {

                            menuLayout.setVisibility(View.VISIBLE);
                        } else {
                            menuLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });

            programList.setTag(R.id.find_focus_view, 1);
            programList.setOnClickListener(programClickListener);
            programList.setOnFocusChangeListener(programFocusListener);
            programList.setClipChildren(false);
            programList.setPreviewTopLength(ScaleUtil.scale(PREVIEW_LENGTH));
            programList.setPreviewBottomLength(ScaleUtil.scale(PREVIEW_LENGTH));
            programList.setPreloadTopSpace(ScaleUtil.scale(300));
            programList.setPreloadBottomSpace(ScaleUtil.scale(300));
            programList.addItemDecoration(new FocusRecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                    // Gap below each row: 24 scaled units, or 100 below the last row.
                    int position = ((FocusRecyclerView.LayoutParams) view.getLayoutParams()).getViewPosition();
                    if (position == parent.getAdapter().getItemCount() - 1) {
                        outRect.bottom = ScaleUtil.scale(100);
                    } else {
                        outRect.bottom = ScaleUtil.scale(24);
                    }
                }
            });
            programList.setLayoutManager(new LinearLayoutManager(focusLayout.getContext(), 1, false));
            programList.setDisableVerticalParentFocusSearch(true);
        }

    }

    @Override
    public <T> void setData(T data) {
        // Expects a Map holding "navi" and "program" lists, plus optional "isResume", "viewPos"
        // and "viewTop". The adapters are created once and reused on later calls.
        if (data instanceof Map) {
            Map map = (Map) data;
            naviItems = (List<MatchListModel.DayGroup>) map.get("navi");
            programItems = (List<MatchListModel.MatchProgram>) map.get("program");

            // A missing isResume counts as false. When it is true, viewPos and viewTop must be
            // present as Integers, or unboxing them fails.
            boolean isResume = map.containsKey("isResume")?(boolean) map.get("isResume"):false;

            if (isResume) {
                viewPos = (int) map.get("viewPos");
                viewTop = (int) map.get("viewTop");
            }

            if (naviAdapter == null) {
                naviAdapter = new MatchNaviAdapter();
            }
            naviAdapter.setDayList(naviItems);
            naviAdapter.setFocusListener(naviFocusListener);
            naviList.setAdapter(naviAdapter);

            if (programAdapter == null)
                programAdapter = new MatchScheduleAdapter(programClickListener);
            programAdapter.setPrograms(programItems);
            programList.setAdapter(programAdapter);

            programAdapter.notifyDataSetChanged();


            if (isResume) {
                // Restores the saved scroll, then on the next post, once rows exist, gives focus
                // to the saved row.
                programList.scrollToPositionWithOffset(viewPos, viewTop);
                programList.post(new Runnable() {
                    @Override
                    public void run() {
                        View view = programList.getViewByPosition(viewPos);

                        focusLayout.setFocusedView(view,View.FOCUS_DOWN);
                    }
                });

            } else {
                // Fresh load: selects day 0 and scrolls its first program to 150 scaled units from
                // the top. An offset of 0 is already at the top and needs no scroll.
                focusLayout.setFindFirstFocusEnable(true);
                naviIndex = 0; //默认选中第一个
                int positionForNaviIndex = naviAdapter.getDayOffset(naviIndex);
                if (positionForNaviIndex > 0) {
                    programList.scrollToPositionWithOffset(positionForNaviIndex, ScaleUtil.scale(150));
                }

                focusNaviItem(naviIndex);
            }
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events update navKeyPressed; key-ups leave it as it was. Every event is
        // still passed to the superclass.
        int keyCode = KeyEventUtil.getKeyCode(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    navKeyPressed = true;
                    break;
                default:
                    navKeyPressed = false;
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 对赛程进行操作（预约、直播、回看）
     *
     * @param actionType 动作类型
     * @param view       当前view
     */
    private void onProgramAction(int actionType, View view, MatchListModel.MatchProgram program) {
        switch (actionType) {
            // Reports cancel or reserve based on the reservation state before the toggle, then
            // lets the row flip its own state.
            case 1: //预约
                if (null != program) {
                    if (SportMatchUtils.isReserved(program.sid)){
                        reportBi("cancel_ reservation", "", String.valueOf(viewPos), program);
                    } else {
                        reportBi("reservation", "", String.valueOf(viewPos), program);
                    }
                }

                ((MatchProgramItemView) view).changeReserveState(program);
                break;
            case 2: //直播
                // Live opens link type 33 and replay opens link type 30 through the router, both
                // keyed by the program sid.
                reportBi("live", String.valueOf(33), String.valueOf(viewPos), program);
                AppRouterUtil.routerTo(focusLayout.getContext(),
                        new BasicRouterInfo.BasicRouterInfoBuilder().setLinkType(33).setSid(program.sid).build());
                break;
            case 3: //回看
                // Replay needs a full-match or highlights flag equal to 1. Otherwise a toast shows
                // the sport_match_finish string.
                if (program.isHaveFullCourt == 1 || program.isHaveCollection == 1) {
                    reportBi("replay", String.valueOf(30), String.valueOf(viewPos), program);
                    AppRouterUtil.routerTo(focusLayout.getContext(),
                            new BasicRouterInfo.BasicRouterInfoBuilder().setLinkType(30).setSid(program.sid).build());
                } else {
                    ToastWidget.makeText(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.sport_match_finish), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
    }

    /**
     * bi 上传  预约、直播、回看
     *
     * @param action   动作
     * @param position 位置
     */
    private void reportBi(String action, String linkType, String position, MatchListModel.MatchProgram program) {
        // Takes the day description from the selected day, so naviIndex must be a valid index into
        // naviItems here.
        MatchListModel.DayGroup dayGroup = naviItems.get(naviIndex);

        if (dayGroup != null) {
            SportBIUtil.sendMatchScheduleEvent(program.title, action, program.sid, dayGroup.dayDesc, linkType, position);
        }

    }

    private void focusNaviItem(final int position) {
        // Posted so the lookup runs after pending layout, since a scroll just requested may not
        // have created the day's first row yet.
        programList.post(new Runnable() {
            @Override
            public void run() {

                if (naviAdapter != null) {
                    int positionForNaviIndex = naviAdapter.getDayOffset(position);
                    View view = programList.getLayoutManager().findViewByPosition(positionForNaviIndex);
                    if (programList.getLastSelectedView() != view) {
                        programList.setLastSelectedView(view);
                    }
                }


            }
        });
    }


    @Override
    public <T> void onSaveBundle(T params) {
        // Writes the viewPos and viewTop keys that setData reads on resume, plus the last clicked
        // sid. Parameters that are not a Bundle are ignored.
        if (params instanceof Bundle) {
            Bundle bundle = (Bundle) params;
            bundle.putInt("viewPos", viewPos);
            bundle.putInt("viewTop", viewTop);
            bundle.putString("programSid", programSid);
        }
    }
}
