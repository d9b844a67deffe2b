/*
 * Owns the panel presenters drawn over one PlayerView and drives their lifecycle from group and
 * item requests. loadCombination picks the combination map, and show, update, reset, hide, destroy
 * and fullScreen resolve presenters through PresenterFactory against that map; only show and
 * resume create one. Two lists are kept. presenters is ordered for focus, with focus-needing
 * panels moved to the front, and activePresenters is ordered by weight to give each newly created
 * panel its layer. A chain of filters may veto a show, and hiding or destroying the panel with
 * status 1 hands focus to the next eligible panel or back to the player view.
 */
package com.hm.playsdk.viewModule;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.viewModule.base.IPlayPresenter;
import com.hm.playsdk.viewModule.filter.base.IPresentShowFilter;
import com.hm.playsdk.viewModule.filter.rules.ListCountFilter;
import com.hm.playsdk.viewModule.filter.rules.LoadingAdFilter;
import com.hm.playsdk.viewModule.filter.rules.MoretvAdFilter;
import com.hm.playsdk.viewModule.filter.rules.PlaybackModeFilter;
import com.hm.playsdk.viewModule.filter.rules.ScaleFilter;
import com.hm.playsdk.viewModule.filter.rules.SingleCycleTipFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 面板控制类
 */
public class PresenterManager implements IPlayBase {

    /**
     * 每个面板距离上层的权重
     */
    private int baseWeight = 2;

    /**
     * 面板配置
     */
    private Map<String, List<String>> combinationConfig;

    /**
     * 所有面板处理对象
     */
    private List<IPlayPresenter> presenters;

    /**
     * 播放视图类
     */
    private final PlayerView playerView;

    /**
     * 焦点布局类
     */
    private FocusManagerLayout focusLayout;

    /**
     * 所有过滤器
     */
    private List<IPresentShowFilter> filters;

    /**
     * 当前活动面板处理类，Z轴高度有序
     */
    private List<IPlayPresenter> activePresenters;
    private Context context;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param player  播放视图
     */
    public PresenterManager(Context context, final PlayerView player) {
        // playerView must already sit under a FocusManagerLayout, since the lookup below throws
        // otherwise. The blank child it gets is added with -1, which is MATCH_PARENT, for both
        // width and height.
        this.context = context;
        this.playerView = player;

        //在播放view下添加一个视图
        playerView.addView(new View(context), -1, -1);

        // 向上查找获取焦点类
        this.focusLayout = findFocusLayout(playerView);
        // Published on the PlayInfoCenter singleton, where other code can read it.
        PlayInfoCenter.getInstance().managerLayout = focusLayout;

        //初始化面板控制信息
        presenters = new ArrayList<IPlayPresenter>();
        initFilters();
        activePresenters = new ArrayList<IPlayPresenter>();
    }

    /**
     * 加载面板相关配置
     *
     * @param params 开启播放时需要的数据
     */
    public void loadCombination(PlayData params) {
        // An explicit combination wins; otherwise the category derived from the play data names
        // the map. This must run before any show, since a null map makes every lookup resolve to
        // null and nothing is created.
        String cb = params.getCombination();
        if (cb == null) {// 没有传,采用默认的方式处理
            cb = PlayUtil.getPlayCategory(params);
        }

        PlayUtil.logDebug("combination:" + cb);
        combinationConfig = PresenterFactory.getConfigMap(cb);
    }

    /**
     * 初始化面板显示控制过滤器
     */
    private void initFilters() {
        // Order matters: show asks each filter in turn and stops at the first that claims the
        // presenter, so earlier filters take precedence.
        filters = new ArrayList<IPresentShowFilter>();
        filters.add(new PlaybackModeFilter());
        filters.add(new ListCountFilter());
        filters.add(new ScaleFilter());
        filters.add(new SingleCycleTipFilter());
        filters.add(new LoadingAdFilter());
        filters.add(new MoretvAdFilter());
    }

    /**
     * 获取指定视图的焦点布局容器
     *
     * @param view 视图
     * @return 焦点布局类
     */
    private FocusManagerLayout findFocusLayout(View view) {
        FocusManagerLayout focusLayout;
        // Walks parents recursively until it finds a FocusManagerLayout; it throws if a parent is
        // missing or is not a View.
        if (view instanceof FocusManagerLayout) {
            focusLayout = (FocusManagerLayout) view;
        } else {
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof View) {
                focusLayout = findFocusLayout((View) parent);
            } else {
                throw new RuntimeException("player view must has a parent named FocusManagerLayout");
            }
        }
        return focusLayout;
    }

    //******************************  局部操作处理：显示、隐藏等操作单独的view *******************************************

    /**
     * 获取指定配置和项下对应的面板处理
     *
     * @param group 面板所属配置组
     * @param item  面板所属项
     * @return 面板处理对象
     */
    private IPlayPresenter getOrCreatePresenter(final String group, final String item) {
        return findPresenter(group, item, true);
    }

    /**
     * Lookups never create unless allowCreate is set, so update, reset, hide, destroy, fullScreen
     * and isShowing act only on presenters that show or resume already made.
     */
    private IPlayPresenter findPresenter(final String group, final String item, boolean allowCreate) {
        IPlayPresenter presenter = findExistingPresenter(group, item);

        // 面板不存在，则创建一个面板
        if (allowCreate && null == presenter) {
            presenter = PresenterFactory.createPresenter(combinationConfig, group, item);
            if (null != presenter) {
                // Focus-needing presenters go to the head of presenters and others to the tail,
                // which keeps getFocusedPresenter and the status scan in show looking at focus
                // panels first.
                if (presenter.needFoucs()) {
                    presenters.add(0, presenter);
                } else {
                    presenters.add(presenter);
                }
            }
        }
        return presenter;
    }

    private IPlayPresenter findExistingPresenter(String group, String item) {
        // Matching uses the resolved id, so a request by group only, such as exit, finds the
        // presenter whose getId equals the single id that group resolves to.
        String realId = PresenterFactory.resolvePresentId(combinationConfig, group,
                item);
        if (realId != null && presenters != null) {
            for (IPlayPresenter presenter : presenters) {
                if (realId.equals(presenter.getId())) {
                    return presenter;
                }
            }
        }

        return null;
    }

    /**
     * 显示指定面板(即创建---Resume)
     *
     * @param group   面板所属的配置组
     * @param item    面板所属项
     * @param payload 扩展的配置数据
     */
    public void show(String group, String item, Object payload) {
        PlayUtil.logInfo("PresenterManager show groupId:" + group + " itemId:" + item);
        // The presenter may be null here, and the filters still receive it; if none claims it,
        // ensureCreated returns false and nothing else happens.
        IPlayPresenter presenter = getOrCreatePresenter(group, item);
        for (IPresentShowFilter filter : filters) {
            if (filter.handPresenter(presenter, presenters)) {
                PlayUtil.logInfo(
                        group + ":" + item + "  filter by:"
                                + filter);
                return;
            }
        }
        // 查找所有存在以及活动的面板中是否存在获取焦点的面板
        IPlayPresenter curAtivePresenter = null;
        // Takes the first presenter with status 1 in list order, which is the front-most of them.
        if (presenters != null) {
            for (IPlayPresenter p : presenters) {
                if (p.getStatus() == 1) {
                    curAtivePresenter = p;
                    break;
                }
            }
        }

        // 确保面板已经被创建
        if (ensureCreated(presenter)) {
            // 如果面板能获取焦点,则需要判断原获取焦点的面板是否要停止
            if (null != curAtivePresenter && presenter.needFoucs()) {
                curAtivePresenter.onPause(payload);

                // 如果面板获取焦点，则需要将该面板置于面板缓存列表最前排
                bringToFront(presenter);
            }
            // onResume runs whether or not the presenter was newly created, so showing an already
            // visible panel resumes it again with the new payload.
            presenter.onResume(payload);
        }
    }

    /**
     * 更新指定面板
     *
     * @param group   配置组
     * @param item    配置项
     * @param payload 新的配置信息
     */
    public void update(String group, String item, Object payload) {
        PlayUtil.logInfo("PresenterManager update groupId:" + group + " itemId:" + item);
        //先查询对应面板
        IPlayPresenter presenter = findPresenter(group, item, false);

        //无对应面板，不需要更新
        if (presenter == null || presenter.getStatus() == -1) {
            return;
        }

        // A presenter with status -1 counts as absent, so it never receives an update.
        presenter.onUpdate(payload);
    }

    /**
     * 重置面板
     *
     * @param group   配置组
     * @param item    配置项
     * @param payload 新的配置数据
     */
    public void reset(String group, String item, Object payload) {
        PlayUtil.logInfo("PresenterManager reset groupId:" + group + " itemId:" + item);
        // When both ids are null, every presenter in the list gets onReset, whatever its status.
        if (group == null && item == null) {
            //重置所有面板
            for (IPlayPresenter presenter : presenters) {
                if (presenter != null) {
                    presenter.onReset(payload);
                }
            }
        } else {
            //查找指定面板
            IPlayPresenter presenter = findPresenter(group, item, false);
            if (presenter != null) {
                presenter.onReset(payload);
            }
        }
    }

    /**
     * 销毁指定面板
     *
     * @param group   配置组
     * @param item    配置项
     * @param payload 新的配置数据
     */
    public void destroy(String group, String item, Object payload) {

        // 销毁指定面板
        IPlayPresenter presenter = findPresenter(group, item, false);
        // hide runs first, so a status-1 presenter stops and passes focus on before it is
        // destroyed and dropped from both lists.
        if (presenter != null) {
            hide(group, item, payload);
            presenter.onDestory();
            presenters.remove(presenter);
            activePresenters.remove(presenter);
        }
    }

    /**
     * 全屏回调
     *
     * @param group   配置组
     * @param item    配置项
     * @param payload 需要使用的新的配置数据
     */
    public void fullScreen(String group, String item, Object payload) {
        Rect rect = null;
        // A Rect payload gives false and that rect to onFullScreen; any other payload, including
        // null, gives true and a null rect.
        if (payload instanceof Rect) {
            rect = (Rect) payload;
        }
        // Null ids broadcast to every presenter regardless of status, while a targeted call
        // reaches only a presenter with status 1 or 2, the same pair isShowing treats as showing.
        if (group == null && item == null) {
            for (IPlayPresenter presenter : presenters) {
                if (presenter != null) {
                    presenter.onFullScreen(rect == null, rect);
                }
            }
        } else {
            IPlayPresenter presenter = findPresenter(group, item, false);
            if (presenter != null && (presenter.getStatus() == 2 || presenter.getStatus() == 1)) {
                presenter.onFullScreen(rect == null, rect);
            }
        }
    }

    /**
     * 面板是否显示
     *
     * @param group 配置组
     * @param item  配置项
     * @return true:已经显示 false:未显示
     */
    public boolean isShowing(String group, String item) {
        IPlayPresenter presenter = findPresenter(group, item, false);
        return presenter != null
                && (presenter.getStatus() == 2 || presenter.getStatus() == 1);
    }
    //********************************* 局部操作 End ************************************

    /**
     * 确保指定的面板已经创建
     *
     * @param presenter 指定的面板
     * @return true:确保创建 false:未创建成功不存在
     */
    private boolean ensureCreated(IPlayPresenter presenter) {
        if (null == presenter) {
            return false;
        }

        // 如果面板视图为空，或者面板状态为未创建则创建该面板
        if (null == presenter.getView() || presenter.getStatus() == -1 || presenter.getStatus() == 4) {
            // A missing view or status -1 or 4 triggers onCreate; any other state is left as it
            // is, and the method still returns true. Example: with active weights [1, 3, 5], a new
            // weight of 3 gives index 1, so onCreate receives 2 + 1 = 3 and the presenter lands
            // before the existing weight 3.
            int index = findInsertIndex(presenter);
            presenter.onCreate(context, playerView, baseWeight + index);
            activePresenters.add(index, presenter);

        }
        return true;
    }

    /**
     * 获取面板插入到活动面板的位置
     *
     * @param presenter 指定的面板
     * @return 位置
     */
    private int findInsertIndex(IPlayPresenter presenter) {
        int i = 0;
        // Stops at the first position whose weight is greater than or equal to the new one, or at
        // the list size when all are lighter, which keeps activePresenters in ascending weight.
        for (; i < activePresenters.size(); i++) {
            IPlayPresenter currentPresenter = activePresenters.get(i);

            // 考虑到activePresenters顺序与视图Z轴高度有关
            if (presenter.getWeight() <= currentPresenter.getWeight()) {
                break;
            }
        }
        return i;
    }


    //******************局部显示Presenter的一些控制操作**********************//

    /**
     * 隐藏指定配置项的面板
     *
     * @param group   配置组
     * @param item    配置项
     * @param exitObj 隐藏携带的参数信息
     */
    public void hide(String group, String item, Object exitObj) {
        PlayUtil.logInfo("PresenterManager hide groupId:" + group + " itemId:" + item);
        IPlayPresenter presenter = findPresenter(group, item, false);
        if (presenter != null) {
            // Status 1 also triggers resumeTop so focus moves to the next panel; statuses 2 and 5
            // only stop, and any other status is left alone.
            switch (presenter.getStatus()) {
                case 1:
                    presenter.onStop(exitObj);
                    resumeTop(exitObj);
                    break;
                case 2:
                case 5:
                    presenter.onStop(exitObj);
                    break;
                default:
                    break;
            }

            // After the switch, the loading presenter gets another onStop whenever its status is
            // not 3, which covers states the switch skips.
            if ("loading".equals(presenter.getId()) && presenter.getStatus() != 3) {
                presenter.onStop(exitObj);
            }
        }
    }

    /**
     * 使列表中最上层可以显示的获取焦点面板获取焦点并显示
     * <P>如果没有满足条件的面板则让播放界面获取焦点</P>
     *
     * @param exitObj 携带的参数
     */
    public void resumeTop(Object exitObj) {
        // The top candidate is resumed only when its status is not already 1; when there is no
        // candidate, or its status is 1, the player view takes focus instead.
        IPlayPresenter topPresenter = getFocusedPresenter();
        if (topPresenter != null && topPresenter.getStatus() != 1) {
            bringToFront(topPresenter);
            topPresenter.onResume(exitObj);
        } else {
            // 所有面板被隐藏，则需焦点给播放界面
            focusPlayerView();
        }
    }

    /**
     * 表示某个id要显示，其它的全部隐藏
     *
     * @param showId 需要显示的面板
     */
    public void focusById(Object showId) {
        IPlayPresenter topFocusPresent = null;
        String showIdStr = showId instanceof String ? (String) showId : null;
        // Every presenter except the match is stopped, whatever its status, and the match is left
        // as it is, not resumed. A non-String id becomes null, which matches only presenters whose
        // getId is null.
        for (IPlayPresenter present : presenters) {
            if (TextUtils.equals(present.getId(), showIdStr)) {
                topFocusPresent = present;
                continue;
            }
            present.onStop(null);
        }
        // Player focus is restored when nothing matched or the match does not take focus.
        if (topFocusPresent == null || !topFocusPresent.needFoucs()) {
            focusPlayerView();
        }
    }

    /**
     * 查找最上面显示并且可以获取焦点的面板
     *
     * @return 面板处理对象
     */
    public IPlayPresenter getFocusedPresenter() {
        //前排面板需能够获取焦点且是处于活动状态
        for (IPlayPresenter top : presenters) {
            // Relies on focus panels sitting at the head of presenters, so the first hit is the
            // front-most one.
            if (top.needFoucs() && (top.getStatus() == 2 || top.getStatus() == 1)) {
                return top;
            }
        }
        return null;
    }

    /**
     * 将指定的要处于活动状态的面板在面板列表中置为最前面
     *
     * @param presenter 面板处理对象
     */
    private void bringToFront(IPlayPresenter presenter) {
        //如果处理对象需获取焦点
        if (presenters != null && presenter.needFoucs() && presenters.contains(presenter)) {
            // Presenters that do not need focus, or are not in the list, are left where they are.
            presenters.remove(presenter);
            presenters.add(0, presenter);
        }
    }

    //************************局部显示Presenter的一些控制操作 End*****************************************

    /**
     * 让播放视图获取焦点
     */
    private void focusPlayerView() {
        PlayAdController params = PlayInfoCenter.getPlayParams();
        // Focus moves only in full screen; otherwise the call does nothing.
        if (params != null && params.isFullScreen && focusLayout != null && playerView != null) {
            PlayUtil.logInfo("Change focus to player view");
            focusLayout.setFocusedView(playerView, 0);
        }
    }

    public void resume(String group, String item, Object params) {
        // Creates and lays out the presenter without calling onResume, unlike show, and skips the
        // filters.
        ensureCreated(getOrCreatePresenter(group, item));
    }

    @Override
    public void release() {
        // shutdown also clears the filters, so this manager runs no filter afterwards. After the
        // presenters are destroyed, only the pause view of the current play params is removed
        // here.
        shutdown();
        // 释放adview，不包含上面的presenter
        if (null != playerView) {
            PlayAdController params = PlayInfoCenter.getPlayParams();
            if (null != params && null != params.getPauseView()) {
                playerView.removeView(params.getPauseView());
            }
        }

    }

    /**
     * 销毁所有面板并清空过滤器
     */
    private void shutdown() {
        destroyPresenters();
        filters.clear();
    }

    /**
     * Leaves the filter list in place, so later shows still consult the same filters, each of
     * which has already had release called.
     */
    public void destroyPresenters() {
        for (IPlayPresenter presenter : presenters) {
            presenter.onDestory();
        }

        for (IPresentShowFilter filter : filters) {
            filter.release();
        }
        presenters.clear();
        activePresenters.clear();
    }

    /**
     * 释放所有资源并销毁所有面板
     */
    public void releaseAll() {
        if (null != playerView) {
            PlayAdController params = PlayInfoCenter.getPlayParams();
            if (null != params && null != params.getPauseView()) {
                playerView.removeView(params.getPauseView());
            }
        }
        // Same teardown as release, except that the pause view is removed first rather than last.
        for (IPlayPresenter presenter : presenters) {
            presenter.onDestory();
        }

        for (IPresentShowFilter filter : filters) {
            filter.release();
        }
        presenters.clear();
        activePresenters.clear();
        filters.clear();
    }
}
