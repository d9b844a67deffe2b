/*
 * Holds the launcher's current theme and turns its colour data into background drawables.
 * applyTableInfos takes the theme from the given table info or from saved data and normalises it
 * with checkThemeData. It then decides whether to drop the colour data in favour of a background
 * image, stores the theme in currentTheme and posts notifyThemeRunnable, which hands it to every
 * listener with the apply flags set. loadPreTheme replays the stored theme without those flags.
 * applyBackground sets a root-layout background and blocks later notifications until loadPreTheme
 * runs again. buildBackgroundDrawable stacks one vertical gradient per colour item, and
 * getBackgroundDrawable caches the default one.
 */
package com.app.launcher.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;

import com.app.launcher.dao.dataManage.LauncherDataHelper;
import com.app.launcher.dao.dataManage.LauncherInitHelp;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.lib.data.table.PageColorInfo;
import com.lib.data.table.PageItemColorInfo;
import com.lib.data.table.TableInfos;
import com.lib.data.table.ThemeData;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.lib.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 主题管理：处理启动器背景图与主题色渲染
 * 
 * 1. 单例模式使用 ApplicationContext
 * 2. 背景Drawable缓存复用
 */
public class ThemeManager {
    private static final String TAG = "LauncherThemeManager";
    
    // ==================== 单例模式 ====================
    private static volatile ThemeManager instance;
    /**
     * Only the application context taken from the first caller is kept, so the singleton holds no
     * activity.
     */
    private Context context;
    
    /**
     * Double-checked lazy creation; only the first call's context is used, and later arguments are
     * ignored. A null context on that first call makes the constructor throw
     * IllegalArgumentException.
     */
    public static ThemeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager(context);
                }
            }
        }
        return instance;
    }
    
    private ThemeManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null!!!");
        }
        this.context = context.getApplicationContext();
    }
    
    // ==================== 数据字段 ====================
    private ThemeData currentTheme;
    /**
     * Set by notifyThemeRunnable once the first notification pass has run; from then on
     * applyTableInfos drops colour info whenever a background URL is present.
     */
    private boolean themeApplied;
    
    // 背景被外部覆盖标记（applyBackground 后置 true，loadPreTheme 入口重置为 false）
    private boolean backgroundOverridden;
    
    // 缓存的背景Drawable（避免重复创建）
    private Drawable cachedDrawable;
    
    // ==================== 监听器管理 ====================
    private ArrayList<OnThemeChangedListener> listeners = new ArrayList<OnThemeChangedListener>();
    
    /**
     * apply and applyTransition are both true for notifications caused by applyTableInfos and both
     * false when loadPreTheme replays the stored theme.
     */
    public interface OnThemeChangedListener {
        void onThemeChanged(ThemeData themeData, boolean apply, boolean applyTransition);
    }
    
    /**
     * Duplicates and null are accepted; null entries are skipped when notifying, and a listener
     * added twice is called twice.
     */
    public void addListener(OnThemeChangedListener listener) {
        listeners.add(listener);
    }
    
    /**
     * Removes one occurrence; null or unregistered listeners are ignored.
     */
    public void removeListener(OnThemeChangedListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
    
    public void clearListeners() {
        listeners.clear();
    }
    
    /**
     * 应用主题数据
     * 加载流程：如有传入 TableInfos 则优先用它；否则读取本地保存的主题数据；
     * 高性能且非精简模式下，若主题已应用过或背景图已有缓存，丢弃 colorInfo 直接显示背景图。
     */
    public void applyTableInfos(TableInfos info) {
        // Any exception is only printed; if it occurs before currentTheme is assigned, the
        // previous theme stays and nothing is posted.
        try {
            ThemeData newThemeData;
            if (info != null && info.themeData != null) {
                newThemeData = info.themeData;
                // Data passed in is normalised here, and saved data is normalised inside
                // loadSavedThemeData, so newThemeData is never null and always has at least one
                // colour item.
                checkThemeData(newThemeData);
            } else {
                newThemeData = loadSavedThemeData();
            }
            
            // 处理首屏渲染策略（根据设备性能和缓存状态决定显示内容）
            if (AppShareManager.getInstance().isPlayerHighConfig() && !AppShareManager.getInstance().isSimplifyMode()) {
                ServiceManager.getLogService().publish(TAG, "hight device and not simplifyMode");
                // After the first applied theme, a background URL always clears pageColorInfo.
                // notifyThemeRunnable passes the theme through checkThemeData, which fills in the
                // two default colour items again, so listeners still receive colour info.
                if (themeApplied) {
                    if (!TextUtils.isEmpty(newThemeData.pageBackGroundUrl)) {
                        newThemeData.pageColorInfo = null;
                    }
                } else if (!TextUtils.isEmpty(newThemeData.pageBackGroundUrl)
                        && ImageLoader.getInstance().getDiscCache().get(newThemeData.pageBackGroundUrl) != null) {
                    // Before any theme has been applied, the colour info is dropped only if
                    // ImageLoader's disc cache already holds the image for the URL.
                    newThemeData.pageColorInfo = null;
                    ServiceManager.getLogService().publish(TAG, "pageBackGroundUrl has cache");
                } else if (newThemeData.pageColorInfo == null) {
                    initDefaultColorInfo(newThemeData);
                    ServiceManager.getLogService().publish(TAG, "pageColorInfo is null initDefaultThemeColorInfo");
                }
            }
            
            // 更新当前主题
            currentTheme = newThemeData;
            
            // 通过主线程Handler通知监听器
            CommonUtil.getMainHandler().post(notifyThemeRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // ==================== 渲染策略 ====================
    
    private Runnable notifyThemeRunnable = new Runnable() {
        @Override
        public void run() {
            // Nothing is sent before applyTableInfos has stored a theme.
            if (currentTheme != null) {
                // After applyBackground the external background is kept and listeners are skipped,
                // but the theme still counts as applied, which changes how applyTableInfos treats
                // later background URLs.
                if (backgroundOverridden) {
                    // 背景已被外部覆盖，不再通知监听器
                    themeApplied = true;
                } else {
                    for (OnThemeChangedListener listener : listeners) {
                        if (listener != null) {
                            // checkThemeData mutates the shared theme object once per listener: on
                            // low-config devices or in simplify mode it clears the URL again, and
                            // it restores default colours if they were dropped.
                            ThemeData safeTheme = checkThemeData(currentTheme);
                            listener.onThemeChanged(safeTheme, true, true);
                        }
                    }
                    themeApplied = true;
                }
            }
        }
    };
    
    /**
     * 加载当前主题（用于快速渲染）
     */
    public void loadPreTheme() {
        // 重置"背景被覆盖"标记
        backgroundOverridden = false;
        
        // The flag is reset before this early return, so even with no theme or no listeners a
        // previous applyBackground no longer blocks notifyThemeRunnable.
        if (currentTheme == null || CollectionUtil.isEmpty(listeners)) {
            return;
        }
        ServiceManager.getLogService().publish(TAG, "loadPreTheme");
        
        if (!backgroundOverridden) {
            for (OnThemeChangedListener listener : listeners) {
                if (listener != null) {
                    // Passes the stored object without running checkThemeData again, with both
                    // flags false.
                    listener.onThemeChanged(currentTheme, false, false);
                }
            }
        }
    }
    
    /**
     * 应用背景（供外部调用）
     */
    public void applyBackground(Drawable drawable) {
        // Set even when the drawable or the root layout is null, so the call still suppresses
        // listener notifications until loadPreTheme.
        backgroundOverridden = true;
        if (LauncherInitHelp.getInstance().getRootLayout() != null && drawable != null) {
            LauncherInitHelp.getInstance().getRootLayout().setBackgroundDrawable(drawable);
        }
    }
    
    // 读取保存的主题数据
    private ThemeData loadSavedThemeData() {
        // A null saved theme becomes a fresh default theme with the two default colour items and
        // no background URL.
        return checkThemeData(LauncherDataHelper.getInstance().getLauncherThemeData());
    }
    
    /**
     * 检查主题数据，确保colorInfo完整
     */
    public ThemeData checkThemeData(ThemeData newTheme) {
        // A non-null theme is changed in place and returned, so the caller's own reference sees
        // the changes.
        if (newTheme != null) {
            // 低端机或精简模式处理：清空背景URL
            if (!AppShareManager.getInstance().isPlayerHighConfig() || AppShareManager.getInstance().isSimplifyMode()) {
                ServiceManager.getLogService().publish(TAG, "themeData low device pageBackGroundUrl = null");
                newTheme.pageBackGroundUrl = null;
            }
            
            // Both a missing colour info and an empty item list are replaced, so
            // buildBackgroundDrawable and listeners always get at least one item.
            if (newTheme.pageColorInfo == null ||
                CollectionUtil.isEmpty(newTheme.pageColorInfo.pageItemColorInfos)) {
                initDefaultColorInfo(newTheme);
            }
            return newTheme;
        } else {
            return createDefaultThemeData();
        }
    }
    
    private void initDefaultColorInfo(ThemeData newTheme) {
        newTheme.pageColorInfo = createDefaultColorInfo();
    }
    
    private ThemeData createDefaultThemeData() {
        ThemeData pDefTheme = new ThemeData();
        pDefTheme.pageColorInfo = createDefaultColorInfo();
        return pDefTheme;
    }
    
    /**
     * The first colour is drawn at the top and the second at the bottom.
     */
    private GradientDrawable createGradient(int pColorStart, int pColorEnd) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { pColorStart, pColorEnd });
    }
    
    // ==================== 背景Drawable构建（支持缓存复用） ====================
    
    /**
     * 构建渐变背景Drawable
     * 结构：LayerDrawable（多层GradientDrawable叠加）
     */
    public Drawable buildBackgroundDrawable(PageColorInfo pcInfo) {
        // Null info, an empty list, or a last item whose bottom is above 1080 falls back to the
        // default colours; 1080 is the design height that all positions use.
        if (!isBottomWithinBounds(pcInfo)) {
            pcInfo = createDefaultColorInfo();
        }
        PageColorInfo colorInfo = pcInfo;
        int length = colorInfo.pageItemColorInfos.size();
        Drawable[] drawables = new Drawable[length];
        
        for (int i = 0; i < length; i++) {
            String preColor;
            // Each layer fades from the previous item's colour into its own; layer 0 uses its own
            // colour at both ends and so is a solid fill. With the defaults, layer 0 is solid in
            // the first colour and layer 1 fades from the first colour to the second.
            if (i == 0) {
                preColor = colorInfo.pageItemColorInfos.get(i).color;
            } else {
                preColor = colorInfo.pageItemColorInfos.get(i - 1).color;
            }
            PageItemColorInfo pageItemColorInfo = colorInfo.pageItemColorInfos.get(i);
            ServiceManager.getLogService().publish(TAG, "initEvent themeData preColor" + preColor);
            // Color.parseColor throws IllegalArgumentException for a malformed colour string,
            // which reaches the caller.
            drawables[i] = createGradient(Color.parseColor(preColor), Color.parseColor(pageItemColorInfo.color));
        }
        
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        // Positions are in 1080-unit design space scaled by screen width over 1080. For example,
        // width 720 gives 0.667, so top 300 becomes inset 200 and bottom 900 becomes inset
        // (1080-900)*0.667 = 120.
        float sRatio = ScaleUtil.screenWidth / 1080.0f;
        if (ScaleUtil.screenWidth == 1080 || ScaleUtil.screenWidth == 720) {
        } else {
            // Widths other than 1080 and 720 get a zero ratio, so every inset is zero and all
            // layers cover the full drawable.
            sRatio = 0;
        }
        // Layer 0 is never inset and fills the whole drawable as the base. bottom is stored as a
        // distance from the top and is converted here to a bottom inset.
        for (int i = 1; i < length; i++) {
            int top = (int) (colorInfo.pageItemColorInfos.get(i).top * sRatio);
            int bottom = (int) ((1080 - colorInfo.pageItemColorInfos.get(i).bottom) * sRatio);
            ServiceManager.getLogService().publish(TAG, "createDrawable top" + top + "| bottom:" + bottom + " |sRatio:" + sRatio);
            layerDrawable.setLayerInset(i, 0, top, 0, bottom);
        }
        return layerDrawable;
    }

    private boolean isBottomWithinBounds(PageColorInfo colorInfo) {
        if (colorInfo == null || CollectionUtil.isEmpty(colorInfo.pageItemColorInfos)) {
            return false;
        }
        // Only the last item's bottom is checked.
        return colorInfo.pageItemColorInfos.get(colorInfo.pageItemColorInfos.size() - 1).bottom <= 1080;
    }
    
    /**
     * 获取缓存的Drawable
     */
    public Drawable getBackgroundDrawable() {
        // Built lazily from the default colours, not from currentTheme; the same instance is
        // returned until clearCachedDrawable.
        if (cachedDrawable == null) {
            cachedDrawable = buildBackgroundDrawable(createDefaultColorInfo());
        }
        return cachedDrawable;
    }
    
    /**
     * 清除缓存
     */
    public void clearCachedDrawable() {
        cachedDrawable = null;
    }
    
    /**
     * 创建默认颜色信息
     */
    private PageColorInfo createDefaultColorInfo() {
        // The first item has zero height, so its colour only feeds layer 0 and the start of layer
        // 1. The second item spans 0 to 1080 and gives layer 1 no inset.
        PageColorInfo pcDefInfo = new PageColorInfo();
        for (int i = 0; i < 2; i++) {
            PageItemColorInfo iteminfo = new PageItemColorInfo();
            switch (i) {
                case 0:
                    iteminfo.top = 0;
                    iteminfo.bottom = 0;
                    iteminfo.color = "#08316e";
                    break;
                case 1:
                    iteminfo.top = 0;
                    iteminfo.bottom = 1080;
                    iteminfo.color = "#601226";
                    break;
            }
            pcDefInfo.pageItemColorInfos.add(iteminfo);
        }
        return pcDefInfo;
    }
}
