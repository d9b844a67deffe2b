/*
 * Maps a group and item request to a concrete presenter. init loads a CombinationConfig into
 * static state. resolvePresentId checks the caller's combination map first and falls back to the
 * loaded base map. createPresenter turns the resolved id into a new presenter through a fixed
 * chain of string comparisons. matchItem finds the id and isEnabled confirms that the same map
 * lists it, so both steps must pass. init must run before createPresenter or getConfigMap, which
 * call checkInit and throw otherwise; resolvePresentId reads the base map without that check.
 */
package com.hm.playsdk.viewModule;

import android.content.Context;

import com.hm.playsdk.combination.CombinationConfig;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.viewModule.base.BasePresenter;
import com.hm.playsdk.viewModule.base.IPlayPresenter;
import com.hm.playsdk.viewModule.exit.general.GeneralExitModule;
import com.hm.playsdk.viewModule.exit.movieexit.MovieExitPresenter;
import com.hm.playsdk.viewModule.exit.shortexit.ShortExitPresenter;
import com.hm.playsdk.viewModule.exit.tvexit.TvExitPresenter;
import com.hm.playsdk.viewModule.info.vod.VodPlayInfoModule;
import com.hm.playsdk.viewModule.list.carousel.CarouselViewModule;
import com.hm.playsdk.viewModule.menu.universal.UniversalMenuModule;
import com.hm.playsdk.viewModule.preload.vod.VodPreloadController;
import com.hm.playsdk.viewModule.tips.ad.PreAdTip;
import com.hm.playsdk.viewModule.tips.ad.TagAdTip;
import com.hm.playsdk.viewModule.tips.ad.TvbPreAdTip;
import com.hm.playsdk.viewModule.tips.ad.YoukuPreAdTip;
import com.hm.playsdk.viewModule.tips.cycleGuide.CycleGuideTip;
import com.hm.playsdk.viewModule.tips.cycleInfoTip.CycleInfoTipController;
import com.hm.playsdk.viewModule.tips.exception.ExceptionTip;
import com.hm.playsdk.viewModule.tips.loading.LoadingTip;
import com.hm.playsdk.viewModule.tips.logo.BrandLogoTip;
import com.hm.playsdk.viewModule.tips.noticetip.NoticeTipModule;
import com.hm.playsdk.viewModule.tips.pluginloadtip.PluginLoadingModule;
import com.hm.playsdk.viewModule.tips.programInfo.VodProgramTip;
import com.hm.playsdk.viewModule.tips.singcycle.SingCycleTip;
import com.hm.playsdk.viewModule.tips.text.BuyMemberTip;
import com.hm.playsdk.viewModule.tips.time.TimeTip;
import com.hm.playsdk.viewModule.tips.tosee.PlayToSeeTipsFactory;
import com.hm.playsdk.viewModule.tips.waitingLoading.WaitingLoadingFactory;
import com.hm.playsdk.viewModule.tips.watermask.WaterMaskFactory;

import java.util.List;
import java.util.Map;

public class PresenterFactory {

    /**
     * Holds the base map and the per-category group maps, shared by every caller and replaced on
     * each init call.
     */
    private static CombinationConfig viewConfig;

    /**
     * Set only after load returns, so if load throws, viewConfig is already assigned while this
     * stays false.
     */
    private static boolean initialized = false;

    /**
     * Calling it again builds and loads a fresh config, which replaces the previous one for all
     * later lookups.
     */
    public static void init(Context context, String... fileNames) {
        PlayUtil.logInfo("initconfig = " + fileNames);
        viewConfig = new CombinationConfig(fileNames);
        viewConfig.load(context);
        initialized = true;
    }

    public static IPlayPresenter createPresenter(Map<String, List<String>> config, String group, String item) {

        BasePresenter presenter = null;
        // Throws before any lookup if init never ran, because the fallback to the base map would
        // otherwise dereference a null viewConfig.
        checkInit();

        String str = resolvePresentId(config, group, item);
        PlayUtil.logInfo("presentId = " + str);
        // A null id means the view is not defined or not enabled, so no presenter is built. Ids
        // compare case-sensitively, and an id with no branch below also yields null, so callers
        // must handle a null result.
        if (str != null) {
            if ("vodpreload".equals(str)) {
                presenter = new VodPreloadController();
            } else if ("exitgeneral".equals(str)) {
                presenter = new GeneralExitModule();
            } else if ("vodinfo".equals(str)) {
                presenter = new VodPlayInfoModule();
            } else if ("loading".equals(str)) {
                presenter = new LoadingTip();
            } else if ("time".equals(str)) {
                presenter = new TimeTip();
            } else if ("exitmovie".equals(str)) {
                presenter = new MovieExitPresenter();
            } else if ("exittv".equals(str)) {
                presenter = new TvExitPresenter();
            } else if ("exitshort".equals(str)) {
                presenter = new ShortExitPresenter();
            } else if ("singcycle".equals(str)) {
                presenter = new SingCycleTip();
            } else if ("universalmenu".equals(str)) {
                presenter = new UniversalMenuModule();
            } else if ("cycleinfotip".equals(str)) {
                presenter = new CycleInfoTipController();
            } else if ("preadtip".equals(str)) {
                presenter = new PreAdTip();
            } else if ("tagadtip".equals(str)) {
                presenter = new TagAdTip();
            } else if ("tvbpreadtip".equals(str)) {
                presenter = new TvbPreAdTip();
            } else if ("playtosee".equals(str)) {
                presenter = new PlayToSeeTipsFactory();
            } else if ("noticetip".equals(str)) {
                presenter = new NoticeTipModule();
            } else if ("watermask".equals(str)) {
                presenter = new WaterMaskFactory();
            } else if ("waitingloading".equals(str)) {
                presenter = new WaitingLoadingFactory();
            } else if ("exceptiontip".equals(str)) {
                presenter = new ExceptionTip();
            } else if ("cycleguide".equals(str)) {
                presenter = new CycleGuideTip();
            } else if ("carousellist".equals(str)) {
                presenter = new CarouselViewModule();
            } else if ("vodprogramtip".equals(str)) {
                presenter = new VodProgramTip();
            } else if ("buymembertip".equals(str)) {
                presenter = new BuyMemberTip();
            } else if ("brandlogotip".equals(str)) {
                presenter = new BrandLogoTip();
            } else if ("youkupreadtip".equals(str)) {
                presenter = new YoukuPreAdTip();
            } else if ("pluginloadTip".equals(str)) {
                presenter = new PluginLoadingModule();
            }
        }

        return presenter;
    }

    /**
     * 通过组合情况以及传递过来的相关id,判断最终需要显示的view真实的类型
     *
     * @param config 组合配置情况
     * @param group  具体的presenter的分组
     * @param item   需要展示的view的id
     * @return null：表示对应的不需要展示
     * 其它，返回对应的真实id
     */
    public static String resolvePresentId(Map<String, List<String>> config, String group, String item) {
        // Example: with config {tips: [loading, time]}, group tips and item loading, matchItem
        // returns loading from config and isEnabled on config passes, giving loading. If the
        // combination lacks the item, the same lookup repeats in the base map, and the enabled
        // check is then made against that map; the two maps are never mixed.
        String res = null;
        // A null combination map returns null at once, without consulting the base map.
        if (config != null) {
            boolean fromBase = false;
            String presentId = matchItem(config, group, item);
            if (presentId == null) {//如果在组合中没有找到定义，取默认中的
                presentId = matchItem(viewConfig.getBaseConfig(), group, item);
                fromBase = true;
            }
            if (fromBase) {
                // 如果是默认中取得，则在默认配置中判断是否有效
                if (isEnabled(viewConfig.getBaseConfig(), group, presentId)) {
                    res = presentId;
                }
            } else {
                if (isEnabled(config, group, presentId))
                    res = presentId;

            }
        }
        return res;
    }

    /**
     * 参数配置是否有效
     *
     * @param config  参数配置
     * @param group   配置所在的组
     * @param presentId 配置的值
     * @return true:配置有效，false:配置无效
     */
    private static boolean isEnabled(Map<String, List<String>> config, String group,
                                     String presentId) {
        boolean res = false;
        if (config == null)
            return false;
        // When the group is given and present, only that group's list counts. Otherwise the id
        // passes if any group lists it; for example, group null and id time pass when any list
        // holds time. Only this second path logs a rejection.
        if (group != null && config.containsKey(group)) {
            res = config.get(group).contains(presentId);
        } else {
            for (Map.Entry<String, List<String>> entry : config.entrySet()) {
                List<String> items = entry.getValue();
                if (items != null && items.contains(presentId)) {
                    res = true;
                    break;
                }
            }
            if (!res) {
                PlayUtil.logError(group + ":" + presentId + " is not enable in config,will ignore");
            }
        }
        return res;
    }

    /**
     * 在配置文件中，匹配对应的定义，优先匹配组，如果匹配不到组，但是组没有传，匹配item是否存在于一个组中
     * 没有找到为null
     *
     * @param config 配置文件
     * @param group  组id，可以没有
     * @param item   子组中的具体view的id
     * @return null：找不到定义，否则，相应的id
     */
    private static String matchItem(Map<String, List<String>> config, String group, String item) {
        // A null map means no definition here, which lets resolvePresentId move on to the base
        // map.
        if (config == null) {
            return null;
        }
        // A group that is given but missing from the map falls through both branches and yields
        // null; it is not searched across other groups.
        String res = null;
        // 再判断组是否有对应的项
        if (group != null && config.containsKey(group)) {
            List<String> groupList = config.get(group);
            // With no item, a group resolves only when it holds exactly one id: group exit mapped
            // to [exitmovie] gives exitmovie, while a group with two entries gives null.
            if (item == null) {
                if (groupList != null && groupList.size() == 1) {
                    res = groupList.get(0);
                }
            } else {
                if (groupList != null && groupList.contains(item)) {
                    res = item;
                }
            }
        } else if (group == null && item != null) {
            // 组没传，如果配置文件中没有对应的值，说明该view不能显示，所以返回空
            boolean find = false;
            // Scans every group in map iteration order and stops at the first list containing the
            // item; the item itself is returned, not the group name.
            for (Map.Entry<String, List<String>> entry : config.entrySet()) {
                List<String> items = entry.getValue();
                if (items != null && items.contains(item)) {
                    find = true;
                    break;
                }
            }
            if (find)
                res = item;
        }
        return res;
    }

    public static Map<String, List<String>> getConfigMap(String category) {
        checkInit();
        // Returns whatever the loaded group configs hold for this category, which
        // PresenterManager.loadCombination uses as its combination map.
        return viewConfig.getGroupConfigs().get(category);
    }

    public static void checkInit() {
        // Tests viewConfig rather than initialized, so it passes once init has assigned the
        // config, even if loading it then failed.
        if (viewConfig == null) {
            throw new RuntimeException("need init viewConfig first.");
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

}
