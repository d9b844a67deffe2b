/*
 * Creates and holds the launcher's presenters, at most one per presenter type, and passes
 * lifecycle, theme, status and simplify-mode events on to them. A caller first runs the
 * three-argument initPresenter, which stores the root layout and context that later creations
 * reuse. The widget presenter must exist before the status bar presenter, because the status bar
 * registers itself as the widget's scroll-state listener. When the widget reports through
 * refreshUICallback that it has drawn, the status bar and tips presenters are created hidden and
 * the outer refresh listener is told. onRelease releases every presenter and drops the map, so the
 * next init starts from an empty map.
 */
package com.app.launcher.viewpresenter;

import android.content.Context;
import android.util.SparseArray;

import com.app.launcher.entity.LauncherDefine;
import com.app.launcher.entity.LauncherTableInfos;
import com.app.launcher.theme.ThemeManager;
import com.app.launcher.viewpresenter.menu.MenuPresenter;
import com.app.launcher.viewpresenter.tips.TipsPresenter;
import com.app.launcher.viewpresenter.base.BasePresenter;
import com.app.launcher.viewpresenter.base.CMSDataListener;
import com.app.launcher.viewpresenter.base.IFinishRefreshUI;
import com.app.launcher.viewpresenter.base.LauncherIPresenter;
import com.app.launcher.viewpresenter.base.LauncherRootLayout;
import com.app.launcher.viewpresenter.statusBar.LauncherStatusBarPresenter;
import com.app.launcher.viewpresenter.widget.LauncherWidgetPresenter;
import com.app.launcher.viewpresenter.widget.WidgetPresenter;
import com.lib.data.table.ThemeData;
import com.lib.external.AppShareManager;
import com.lib.external.config.AppConfig;
import com.quadarix.android.App;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Launcher的presenter管理工具，通过key-value来对某个presenter进行操作
 */
public class PresenterManager implements ThemeManager.OnThemeChangedListener,
        CMSDataListener,
        IFinishRefreshUI,
        LauncherIPresenter,
        AppShareManager.SimplifyModeListener {
    /**
     * Kept from the last non-null context passed to initPresenter, so calls with a null context
     * reuse it.
     */
    private Context context;
    /**
     * Handed to the widget presenter only when that presenter is created, so set it before the
     * widget is initialized; onReceive also forwards to it.
     */
    private CMSDataListener dataListener;
    /**
     * Presenters are keyed by PresenterType.ordinal(). Each type is created at most once until
     * onRelease drops the whole map.
     */
    private SparseArray presenters;
    /**
     * Outer listener told once the widget presenter has finished refreshing its UI.
     */
    private IFinishRefreshUI refreshListener;
    /**
     * Root layout from the latest three-argument initPresenter; the two-argument overload does
     * nothing while this is null.
     */
    private LauncherRootLayout rootLayout;
    private static PresenterManager instance;

    /**
     * Registers for theme and simplify-mode callbacks once, since the private constructor only
     * runs from getInstance. The theme listener is registered again when presenters are rebuilt
     * after a release.
     */
    private PresenterManager() {
        ThemeManager.getInstance(App.instance).addListener(this);
        AppShareManager.getInstance().setSimplifyModeListener(this);
    }

    public static PresenterManager getInstance() {
        if (instance == null) {
            synchronized (PresenterManager.class) {
                if (instance == null) {
                    instance = new PresenterManager();
                }
            }
        }
        return instance;
    }

    /**
     * <p>某个presenter被打开的时候需要调用初始化
     */
    public void initPresenter(Context c, LauncherDefine.PresenterType type, LauncherRootLayout l) {
        // Any exception thrown while creating or attaching a presenter is printed and swallowed,
        // and that type is then left out of the map.
        try {
            this.rootLayout = l;
            if (c != null) {
                context = c;
            }
            // A null map means this is the first use or a call after onRelease, which also removed
            // the theme listener; the listener is registered again here.
            if (presenters == null) {
                presenters = new SparseArray();
                ThemeManager.getInstance(App.instance).removeListener(this);
                ThemeManager.getInstance(App.instance).addListener(this);
            }
            switch (type) {

                case LAUNCHERWIDGETPRESENTER:
                    // An existing presenter is kept, so a repeated init call for the same type
                    // does nothing.
                    if (presenters.get(type.ordinal()) == null) {
                        LauncherWidgetPresenter p = new LauncherWidgetPresenter(new WidgetPresenter());
                        p.setRefreshListener(this);
                        // The current data listener is captured here; later setDataListener calls
                        // do not reach this presenter.
                        p.setCmsDataListener(dataListener);
                        p.attach(context, l);
                        presenters.put(type.ordinal(), p);
                    }
                    break;

                case LAUNCHERSTUSBARPRESENTER:
                    if (presenters.get(type.ordinal()) == null) {
                        // The next line needs the widget presenter already in the map. If it is
                        // absent the lookup yields null, the call throws, the catch prints the
                        // error and no status bar presenter is stored.
                        LauncherStatusBarPresenter p = new LauncherStatusBarPresenter();
                        ((LauncherWidgetPresenter) presenters.get(LauncherDefine.PresenterType.LAUNCHERWIDGETPRESENTER.ordinal())).setScrollStateListener(p);
                        p.attach(context, l);
                        p.setRefreshListener(this);
                        presenters.put(type.ordinal(), p);
                    }
                    break;

                case LAUNCHERMENUPRESENTER:
                    if (presenters.get(type.ordinal()) == null) {
                        MenuPresenter p = new MenuPresenter();
                        p.attach(context, l);
                        presenters.put(type.ordinal(), p);
                    }
                    break;

                case LAUNCHERTIPSPRESENTER:
                    if (presenters.get(type.ordinal()) == null) {
                        TipsPresenter p = new TipsPresenter();
                        p.attach(context, l);
                        presenters.put(type.ordinal(), p);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the root layout saved by the three-argument overload; until that overload has run,
     * the call is ignored.
     */
    public void initPresenter(Context c, LauncherDefine.PresenterType type){
        if (rootLayout!=null){
            initPresenter(c, type,rootLayout);
        }
    }

    /**
     * 获取某个presenter对象
     */
    public BasePresenter getPresenter(LauncherDefine.PresenterType type) {
        // Returns null before the first init, after onRelease, and for any type that was never
        // created.
        return presenters != null ? (BasePresenter) presenters.get(type.ordinal()) : null;
    }

    /**
     * 获取某个presenter对象
     */
    public BasePresenter getPresenter(int type) {
        // Takes the raw ordinal key as stored by initPresenter.
        return presenters != null ? (BasePresenter) presenters.get(type) : null;
    }

    /**
     * 让presenter隐藏
     */
    public void hidePresenter(LauncherDefine.PresenterType p) {
        BasePresenter p1 = getPresenter(p);
        if (p1 != null && !p1.isHidden()) {
            p1.hide();
        }
    }

    public boolean isPresenterHidden(LauncherDefine.PresenterType p) {
        BasePresenter p1 = getPresenter(p);
        // A presenter that has not been created counts as not hidden.
        return p1 != null && p1.isHidden();
    }

    /**
     * 分发生命周期入口，需要注意的是这里的回调是同步的
     */
    public void dispatchLifecycle(BasePresenter p, int lifecycle) {
        // Codes map 1 to onResume, 2 to onStop, 3 to onUpdate and 4 to onRelease; any other value,
        // or a null presenter, does nothing. For example, dispatchLifecycle(p, 2) calls p.onStop()
        // on the calling thread before returning.
        if (p != null) {
            switch (lifecycle) {
                case 1:
                    p.onResume();
                    break;

                case 2:
                    p.onStop();
                    break;

                case 3:
                    p.onUpdate();
                    break;

                case 4:
                    p.onRelease();
                    break;
            }
        }
    }

    public void dispatchLifecycleToAll(int lifecycle) {
        int size;
        Object v;
        // SparseArray iterates in ascending key order, so presenters receive each event in
        // PresenterType ordinal order.
        if (presenters != null) {
            size = presenters.size();
            for (int i = 0; i < size; i++) {
                v = presenters.valueAt(i);
                if (v != null && (v instanceof BasePresenter))
                    dispatchLifecycle((BasePresenter) v, lifecycle);
            }
        }
    }

    @Override
    public void onResume() {
        dispatchLifecycleToAll(1);
    }

    @Override
    public void onStop() {
        dispatchLifecycleToAll(2);
        // The first commit cleared the "launcherImg" memory cache here, a member the served image
        // loader lacks (README).
    }

    @Override
    public void onUpdate() {
        dispatchLifecycleToAll(3);
    }

    @Override
    public void onRelease() {
        dispatchLifecycleToAll(4);
        // Dropping the map after releasing means getPresenter returns null and the next
        // initPresenter builds fresh presenters.
        presenters = null;
        // Paired with the re-registration in initPresenter when the map is rebuilt.
        ThemeManager.getInstance(App.instance).removeListener(this);
    }

    @Override
    public void onLoad(LauncherDefine.PresenterType type, AppConfig.DefinitionOption configData) {
        // Only presenters that have been created receive the load; other types are ignored.
        BasePresenter p = getPresenter(type);
        if (p != null)
            p.onLoad(type, configData);
    }

    @Override
    public void refreshUICallback(LauncherDefine.PresenterType type) {
        // Only the widget type triggers any work; every other type does nothing.
        switch (type) {

            case LAUNCHERWIDGETPRESENTER:
                // The widget, hidden since preload, is shown once it has drawn its data.
                BasePresenter widget = getPresenter(type);
                if (widget != null) {
                    widget.show();
                }
                // Passing null keeps the saved context, and the two-argument overload uses the
                // saved root layout. The status bar is created only now, after the widget exists,
                // as its creation requires.
                initPresenter(null, LauncherDefine.PresenterType.LAUNCHERSTUSBARPRESENTER);
                // Both follow-up presenters are hidden right after they are created.
                hidePresenter(LauncherDefine.PresenterType.LAUNCHERSTUSBARPRESENTER);
                initPresenter(null, LauncherDefine.PresenterType.LAUNCHERTIPSPRESENTER);
                hidePresenter(LauncherDefine.PresenterType.LAUNCHERTIPSPRESENTER);
                if (refreshListener != null) {
                    // The outer listener is told with the status bar type, not with the widget
                    // type that arrived here.
                    refreshListener.refreshUICallback(LauncherDefine.PresenterType.LAUNCHERSTUSBARPRESENTER);
                }
                break;
        }
    }

    @Override
    public void onThemeChanged(ThemeData themeData, boolean isStart, boolean needComparePreTheme) {
        BasePresenter p;
        int size;
        // Every stored value is cast to BasePresenter, but only presenters that also implement the
        // theme listener receive the change.
        if (presenters != null) {
            size = presenters.size();
            for (int i = 0; i < size; i++) {
                p = (BasePresenter) presenters.valueAt(i);
                if (p != null && (p instanceof ThemeManager.OnThemeChangedListener))
                    ((ThemeManager.OnThemeChangedListener) p).onThemeChanged(themeData, isStart, needComparePreTheme);
            }
        }
    }

    public void notifyStatus(LauncherTableInfos infos) {
        // The status bar is notified before the tips presenter; each is skipped if it has not been
        // created yet.
        BasePresenter p = getPresenter(LauncherDefine.PresenterType.LAUNCHERSTUSBARPRESENTER);
        if (p != null)
            p.onStatusChanged(infos);
        p = getPresenter(LauncherDefine.PresenterType.LAUNCHERTIPSPRESENTER);
        if (p != null)
            p.onStatusChanged(infos);
    }

    public void setRefreshListener(IFinishRefreshUI i) {
        refreshListener = i;
    }

    public void clearRefreshListener(IFinishRefreshUI i) {
        refreshListener = null;
    }

    public void setDataListener(CMSDataListener dataListener) {
        this.dataListener = dataListener;
    }

    @Override
    public void onReceive() {
        // Relays the data-received signal to the listener set through setDataListener, if there is
        // one.
        if (dataListener != null)
            dataListener.onReceive();
    }

    @Override
    public void simplifyModeCallback() {
        int size;
        BasePresenter p;
        if (presenters != null) {
            size = presenters.size();
            for (int i = 0; i < size; i++) {
                p = (BasePresenter) presenters.valueAt(i);
                if (p != null) {
                    // Each presenter gets a freshly computed definition option, built from the
                    // player high-config flag with true as the second argument, before the mode
                    // callback is forwarded.
                    p.setConfigData(AppShareManager.getInstance().getDefinitionOption(AppShareManager.getInstance().isPlayerHighConfig(), true));
                    // Only presenters that implement the simplify-mode listener get the callback
                    // itself.
                    if (p instanceof AppShareManager.SimplifyModeListener)
                        ((AppShareManager.SimplifyModeListener) p).simplifyModeCallback();
                }
            }
        }
    }
}
