/*
 * Process-wide helper that builds the launcher's root layout and drives its start-up. preload
 * creates the root layout once, then on a worker thread registers the theme and settings listeners
 * and loads the widget presenter. It also applies the local theme and finally posts
 * preLoadListener on the main thread. Theme changes set the root background to an image or a
 * colour drawable, with previousTheme and backgroundIsImage used to skip redundant redraws. A
 * loading overlay is shown over the root layout. waitForCms falls back to cached data after 7
 * seconds without CMS data and removes the overlay after 15. Methods that touch rootLayout expect
 * preload to have run first.
 */
package com.app.launcher.dao.dataManage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.launcher.entity.LauncherDefine;
import com.app.launcher.theme.ThemeManager;
import com.app.launcher.viewpresenter.PresenterManager;
import com.app.launcher.viewpresenter.base.BasePresenter;
import com.app.launcher.viewpresenter.base.CMSDataListener;
import com.app.launcher.viewpresenter.base.LauncherRootLayout;
import com.app.launcher.viewpresenter.widget.LauncherWidgetModel;
import com.app.launcher.viewpresenter.widget.LauncherWidgetPresenter;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.baseView.widget.ProgressBar;
import com.lib.control.PageManager;
import com.lib.data.table.TableInfos;
import com.lib.data.table.ThemeData;
import com.lib.entry.R;
import com.lib.external.AppShareManager;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.lib.util.CommonUtil;
import com.quadarix.android.App;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.plugin.res.ResManager;
import com.zalneren.cache.StorageHelper;

import java.io.File;

/**
 * 启动初始化帮助类
 */
public class LauncherInitHelp {
    /**
     * Created lazily by getInstance. Being public and non-final, other code can also read or
     * replace it directly.
     */
    public static LauncherInitHelp instance;
    private String sourceUrl;
    /**
     * Null until preload runs. The theme listener and applyBackground do nothing while it is null,
     * resetBackground catches the failure, and showLoadingView would throw.
     */
    private LauncherRootLayout rootLayout;
    private static final String TAG = "LauncherInitHelp";
    private boolean interactive = true;
    /**
     * Non-null only from showLoadingView until the posted removal in hideLoadingView runs. While
     * it is null, hideLoadingView does nothing.
     */
    private FocusRelativeLayout loadingView;
    /**
     * Set true by the CMS data listener and never reset in this class.
     */
    private boolean cmsDataReceived;
    /**
     * One-shot. It is cleared after firing, and one registered after CMS data has already arrived
     * is not called by this class.
     */
    private RouterLauncherListener routerListener;
    private Uri launchUri;
    private PreLoadListener preLoadListener;
    /**
     * Last theme the listener handled. Null makes the next theme take the first-time branch.
     */
    private ThemeData previousTheme;
    /**
     * True when the current root background came from an image URL. It lets an unchanged theme
     * still switch between image and colour.
     */
    private boolean backgroundIsImage;

    /**
     * Set only at the very end of the preload thread. If any earlier step there throws, it stays
     * false and the preload callback is never posted.
     */
    private boolean presenterLoaded;
    /**
     * Plain int, changed without synchronisation.
     */
    private int launchCount;
    public boolean launcherFlag = false;
    /**
     * Starts true. Its setter also mirrors each value into AppRouterUtil.
     */
    private boolean  firstOnCreate = true;

    private LauncherWidgetModel homePresenter;


    // 设置改变
    private AppShareManager.SettingConfigListener settingConfigListener = new AppShareManager.SettingConfigListener() {
        @Override
        public void onReceiveSettingInfo() {
            try {

                    ServiceManager.getLogService().develop(TAG, "onReceiveSettingInfo");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private LauncherInitHelp() {

    }

    /**
     * Double-checked locking, so concurrent first calls still create a single instance.
     */
    public static LauncherInitHelp getInstance() {
        if (instance == null) {
            synchronized (LauncherInitHelp.class) {
                if (instance == null)
                    instance = new LauncherInitHelp();
            }
        }
        return instance;
    }


    /**
     * 1.预加载接口
     *
     *
     * @param context 上下文
     */
    public void preload(final Context context) {

        ServiceManager.getLogService().publish("HomeRecommendTask", "launcherPreLoad");
        // Makes preload a one-time step. Later calls do nothing, even when given a different
        // context.
        if (rootLayout == null) {

            // Created on the calling thread before the worker starts, so getRootLayout is non-null
            // as soon as preload returns.
            rootLayout = new LauncherRootLayout(context);
            new Thread() {
                @Override
                public void run() {
                    //主题应该在第一时间监听完成,及时应用各种主题配置,
                    listenThemeChanges();

                    // 监听设置配置
                    AppShareManager.getInstance().addSettingConfigListener(settingConfigListener);

                    //订阅历史记录
                    subscribeHistoryRecord();
                    // The presenter is initialised into rootLayout and hidden before it loads, so
                    // it stays invisible until shown elsewhere.
                    PresenterManager.getInstance().initPresenter(context, LauncherDefine.PresenterType.LAUNCHERWIDGETPRESENTER, rootLayout);
                    PresenterManager.getInstance().hidePresenter(LauncherDefine.PresenterType.LAUNCHERWIDGETPRESENTER);

                    PresenterManager.getInstance().onLoad(LauncherDefine.PresenterType.LAUNCHERWIDGETPRESENTER, AppShareManager.getInstance().getDefinitionOption(AppShareManager.getInstance().isPlayerHighConfig(), true));

                    //应用本地的主题配置
                    ThemeManager.getInstance(context).applyTableInfos((TableInfos) null);

                    presenterLoaded = true;

                    // The listener is read only at this moment. One set after this point is never
                    // called by preload.
                    if (preLoadListener != null) {
                        CommonUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                preLoadListener.preLoadCallback();
                            }
                        });
                    }
                }
            }.start();

        }
    }


    /**
     * 订阅历史记录
     */
    private void subscribeHistoryRecord() {
        try {
            // The feedback ignores every result, so this only triggers the query.
            StorageHelper.getInstance().queryAll("newHistoryRecord", new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int code, String message, boolean succeed, T feedBackData) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public LauncherRootLayout getRootLayout() {
        return rootLayout;
    }

    private void listenThemeChanges() {
        /*
         * 监听主题配置的监听
         */
        ThemeManager.getInstance(App.instance).addListener(new ThemeManager.OnThemeChangedListener() {
            @Override
            public void onThemeChanged(ThemeData themeData,boolean isStart,boolean needComparePreTheme) {
                if (themeData != null && rootLayout != null) {
                    ServiceManager.getLogService().publish(TAG, "themeData:" + themeData.toString());

                    // First theme: a non-empty image URL wins. Otherwise a colour is used only if
                    // pageColorInfo has items. With neither, the background is left alone, but the
                    // theme is still recorded below.
                    if(previousTheme==null){
                        /*
                         * 第一次
                         */
                        if (!TextUtils.isEmpty(themeData.pageBackGroundUrl)) {
                            //图片背景
                            applyBackground(themeData.pageBackGroundUrl, isStart);
                            backgroundIsImage = true;
                            ServiceManager.getLogService().publish(TAG, "themeData setPageBackGroundUrl first");
                        } else {
                            //颜色背景
                            if (themeData.pageColorInfo != null && !CollectionUtil.isEmpty(themeData.pageColorInfo.pageItemColorInfos)) {
                                rootLayout.setBackgroundDrawable(
                                        ThemeManager.getInstance(App.instance).buildBackgroundDrawable(themeData.pageColorInfo));
                                backgroundIsImage = false;
                                ServiceManager.getLogService().publish(TAG, "themeData setBackgroundDrawable first");
                            }
                        }
                    }else{
                        //再次逻辑排查
                        if (!TextUtils.isEmpty(themeData.pageBackGroundUrl)) {
                            // With comparison on, the image is reapplied only when the URL changed
                            // or the background is currently a colour. Example: previous URL A,
                            // new URL A, backgroundIsImage true, so nothing is redrawn. With
                            // comparison off, it is always reapplied.
                            if(needComparePreTheme){
                                if(!themeData.pageBackGroundUrl.equals(previousTheme.pageBackGroundUrl)){
                                    applyBackground(themeData.pageBackGroundUrl, isStart);
                                    backgroundIsImage = true;
                                    ServiceManager.getLogService().publish(TAG, "themeData setPageBackGroundUrl--");
                                }else {
                                    if(!backgroundIsImage){
                                        //修改成图片背景
                                        applyBackground(themeData.pageBackGroundUrl, isStart);
                                        backgroundIsImage = true;
                                    }
                                }
                            }else{
                                //更换回桌面重新调整下背景
                                applyBackground(themeData.pageBackGroundUrl, isStart);
                                backgroundIsImage = true;
                                ServiceManager.getLogService().publish(TAG, "themeData setPageBackGroundUrl--");
                            }

                        } else {
                            //颜色背景
                            if (themeData.pageColorInfo != null ) {
                                if(needComparePreTheme){
                                    if(!themeData.pageColorInfo.equals(previousTheme.pageColorInfo)){
                                        rootLayout.setBackgroundDrawable(
                                                ThemeManager.getInstance(App.instance).buildBackgroundDrawable(themeData.pageColorInfo));
                                        backgroundIsImage = false;
                                        ServiceManager.getLogService().publish(TAG, "themeData setBackgroundDrawable--");
                                    }else{
                                        if(backgroundIsImage){
                                            //修改成颜色背景
                                            rootLayout.setBackgroundDrawable(
                                                    ThemeManager.getInstance(App.instance).buildBackgroundDrawable(themeData.pageColorInfo));
                                            backgroundIsImage = false;
                                        }
                                    }
                                }else{
                                    //更换回桌面重新调整下背景
                                    rootLayout.setBackgroundDrawable(
                                            ThemeManager.getInstance(App.instance).buildBackgroundDrawable(themeData.pageColorInfo));
                                    backgroundIsImage = false;
                                    ServiceManager.getLogService().publish(TAG, "themeData setBackgroundDrawable--");

                                }
                            }
                        }

                    }


                    // Recorded even when nothing was redrawn, so the next comparison is against
                    // this theme.
                    previousTheme = themeData;

                }
            }
        });
    }

    /**
     * At start with a URL, the URL and ThemeManager's background drawable are handed to
     * rootLayout.setBackground. Otherwise a bitmap already in the image loader's disk cache is
     * decoded synchronously on the current thread and set directly. A missing cache entry or
     * failed decode falls back to setBackground, and any exception leaves only ThemeManager's
     * drawable.
     */
    private void applyBackground(final String discUrl, boolean isStart) {
        if (rootLayout != null) {
            if(isStart && !TextUtils.isEmpty(discUrl)){
                ServiceManager.getLogService().publish(TAG, "themeData isStart true");
                rootLayout.setBackground(discUrl,ThemeManager.getInstance(App.instance).getBackgroundDrawable());
            }else{
                //如果该图片已在磁盘缓存中,直接同步加载该图
                try {
                    DiskCache disCache = ImageLoader.getInstance().getDiscCache();
                    File disFile = disCache.get(discUrl);
                    if(disFile!=null) {
                        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(discUrl);
                        if (bitmap != null) {
                            ServiceManager.getLogService().publish(TAG, "themeData discCache not null && bitmap not null");
                            rootLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        } else {
                            ServiceManager.getLogService().publish(TAG, "themeData discCache not null && bitmap is null");
                            rootLayout.setBackground(discUrl,ThemeManager.getInstance(App.instance).getBackgroundDrawable());
                        }
                    }else{
                        ServiceManager.getLogService().publish(TAG, "themeData discCache null");
                        rootLayout.setBackground(discUrl,ThemeManager.getInstance(App.instance).getBackgroundDrawable());
                    }
                }catch (Exception e){
                    rootLayout.setBackgroundDrawable(ThemeManager.getInstance(App.instance).getBackgroundDrawable());
                    ServiceManager.getLogService().publish(TAG, "themeData setBackgroundDrawable exception");
                }
            }

        }
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * Makes the next theme change take the first-time branch.
     */
    public void clearPreviousTheme(){
        previousTheme = null;
    }

    /**
     * 重置背景
     */
    public void  resetBackground(){
        try {
            if(previousTheme!=null)
                previousTheme = null;
            // If preload has not run, this throws and is caught, but previousTheme has already
            // been cleared.
            rootLayout.setBackgroundColor(ResManager.getInstance().getColor(R.color.transparent));
            ThemeManager.getInstance(App.instance).clearCachedDrawable();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }


    public boolean isFirstOnCreate() {
        return firstOnCreate;
    }

    public void setFirstOnCreate(boolean firstOnCreate) {
        this.firstOnCreate = firstOnCreate;
        AppRouterUtil.setLauncherFirstOnCreate(firstOnCreate);
    }

    /**
     * Needs a current top activity and a root layout. Sizes are design units passed through
     * ScaleUtil: a 90×90 spinner 495 down, centred, with the text 615 down at size 28. Call it
     * once per loading cycle, because the field keeps only the latest overlay and hideLoadingView
     * removes only that one.
     */
    public void showLoadingView() {
        ServiceManager.getLogService().publish("loading", "showLoadingView");
        loadingView = new FocusRelativeLayout(PageManager.getInstance().getTopActivity());
        loadingView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView.setBackgroundColor(ResManager.getInstance().getColor(R.color.transparent));

        ProgressBar progressBar = new ProgressBar(PageManager.getInstance().getTopActivity());
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(ScaleUtil.scale(90), ScaleUtil.scale(90));
        progressBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressBarParams.topMargin = ScaleUtil.scale(495);
        progressBar.setLayoutParams(progressBarParams);
        loadingView.addView(progressBar);

        TextView textView = new TextView(PageManager.getInstance().getTopActivity());
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParams.topMargin = ScaleUtil.scale(615);
        textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(textViewParams);
        textView.setText(ResManager.getInstance().getString(R.string.launcher_loading_text));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.scale(28));
        textView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
        loadingView.addView(textView);


        // These full-screen params replace the FrameLayout params set on the overlay above.
        rootLayout.addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Timeline from the call: at 7 s, if no CMS data has arrived, the widget presenter loads its
     * special-scenario cache without hiding the overlay. At 15 s the overlay is removed whether or
     * not data arrived.
     */
    public void waitForCms() {
        ServiceManager.getLogService().publish("loading", "loadingWaiting");
        CommonUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isCmsDataReceived()) {
                    // CMS数据未回调时，加载缓存数据
                    ServiceManager.getLogService().publish("loading", "loadingWaiting cmsData not callback and hideLoadingView");
                    BasePresenter presenter = PresenterManager.getInstance().getPresenter(LauncherDefine.PresenterType.LAUNCHERWIDGETPRESENTER);
                    // Only a LauncherWidgetPresenter offers the cache fallback. Any other
                    // presenter type, or none, skips it.
                    if (presenter != null && presenter instanceof LauncherWidgetPresenter) {
                        ServiceManager.getLogService().publish("loading", "loadingWaiting cmsData not callback loadCacheForSpecialScenario");
                        LauncherWidgetPresenter launcherPresenter = (LauncherWidgetPresenter) presenter;
                        launcherPresenter.loadSpecialScenarioCache();
                    }
                }
            }
        }, 7000);

        scheduleLoadingCountdown();
    }

    /**
     * The null check runs on the calling thread while the removal runs later on the main thread.
     * Both the 15-second countdown and an explicit call can post removals, and exceptions there
     * are caught.
     */
    public void hideLoadingView() {
        if (loadingView != null) {
            CommonUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ServiceManager.getLogService().publish("loading", "hideLoadingView and remove loadingView");
                        rootLayout.removeView(loadingView);
                        loadingView = null;
                    } catch (Exception e) {
                        ServiceManager.getLogService().publish("loading", "hideLoadingView Exception");
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * On CMS data, the flag is set before the router listener fires, so a listener that checks
     * isCmsDataReceived sees true.
     */
    public void listenCmsData() {
        PresenterManager.getInstance().setDataListener(new CMSDataListener() {
            @Override
            public void onReceive() {
                LauncherInitHelp.this.cmsDataReceived = true;
                if (routerListener != null) {
                    routerListener.routerReadyed();
                    routerListener = null;
                }
            }
        });
    }

    /**
     * Synchronised read. The listener's write above is not synchronised.
     */
    public synchronized boolean isCmsDataReceived() {
        return cmsDataReceived;
    }

    private void scheduleLoadingCountdown() {
        CommonUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ServiceManager.getLogService().publish("loading", "countdownHideLoading 15 seconds");
                hideLoadingView();
            }
        }, 15 * 1000);
    }

    public boolean isPresenterLoaded() {
        return presenterLoaded;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public void incrementLaunchCount() {
        launchCount++;
    }

    public Uri getLaunchUri() {
        return launchUri;
    }

    /**
     * Returns the sid query parameter, or an empty string when there is no URI, no such parameter,
     * or the URI is not hierarchical, which makes getQueryParameter throw. Example: a URI with
     * query sid=abc gives abc.
     */
    public String getSessionId() {
        if (launchUri != null) {
            try {
                String sid = launchUri.getQueryParameter("sid");
                return sid == null ? "" : sid;
            } catch (Exception e) {
            }
        }
        return "";
    }

    public void setLaunchUri(Uri launchUri) {
        this.launchUri = launchUri;
    }

    public void setPreLoadListener(PreLoadListener listener) {
        this.preLoadListener = listener;
    }

    public interface PreLoadListener {
        void preLoadCallback();
    }

    public interface RouterLauncherListener {
        void routerReadyed();
    }

    public void setRouterListener(RouterLauncherListener routerListener) {
        this.routerListener = routerListener;
    }

    /**
     * 预加载首页布局
     */
    public void initHomePresenter() {
        listenCmsData();
        // The model being replaced stops listening for account changes.
        if (null != homePresenter) {
            homePresenter.onCancel();
        }
        homePresenter = new LauncherWidgetModel();
        homePresenter.onStart();
        warmUpServices();
    }

    /**
     * Lazily creates the model on first access. There is no synchronisation, so concurrent first
     * calls could each create one.
     */
    public LauncherWidgetModel getHomePresenter() {
        if (homePresenter == null) {
            initHomePresenter();
        }
        return homePresenter;
    }

    /**
     * Runs off the calling thread. Failures are only printed, so callers get no signal that
     * warm-up failed.
     */
    private void warmUpServices() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppShareManager.getInstance().initSimplifyMode();
                    LauncherDataHelper.getInstance().hasWatchHistory();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }


}
