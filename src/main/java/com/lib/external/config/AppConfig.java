/*
 * Holds the app's configuration as public mutable fields with defaults, plus the string keys under
 * which individual settings are stored or looked up. findDefinition searches the definitions list
 * for an option whose isDefault and isHd flags both match. DefinitionOption, BrandInfo and
 * LayoutRect are inner classes, so each instance needs an enclosing AppConfig; StyleOption is
 * static and can be created on its own.
 */
package com.lib.external.config;

import com.lib.util.CollectionUtil;

import java.util.ArrayList;

/**
 * 功能：app配置参数
 */

public class AppConfig {
    public final static String KEY_TABLE_CONFIG = "KEY_TABLE_CONFIG";

    /**
     * The key strings mix upper-case and lower-case styles, so callers must use these constants
     * and not retype the values.
     */
    public final static String KEY_LAUNCHER_NESTED_DETAIL = "key_launcher_nested_detail";
    public final static String KEY_DEFINITION_PRIORITY = "KEY_DEFINITION_PRIORITY";
    public final static String KEY_COMPRESS_RATIO_INFO = "key_compress_ratio_info";
    public final static String KEY_MORETV_BRAND_NAME = "KEY_MORETV_BRAND_NAME";

    public final static String KEY_OUT_PUT_TENCENT_LOG = "key_tencent_log_output_switch";
    public final static String KEY_NETWORK_AVAILAB_LITYS_WITCH = "key_network_availab_litys_witch";
    public final static String KEY_STATISTIC_BOOT_DURATION_SWITCH = "key_statistic_boot_duration_switch";
    public final static String KEY_DETAIL_BOTTOM = "key_detail_bottom";
    public final static String KEY_QUIT_PERSUADE_INFO = "key_quit_persuade_info";

    public String definitionPriorityInfo = "";
    public String brandUrl = "";
    public String moretvBrandName = "";

    /**
     * 腾讯日志输出开关
     */
    public boolean outputTencentLog;
    public boolean logcatAllTime;//是否一直抓取logcat
    public boolean lowCollection;//是否低内存 true 低端 | false 高端
    public boolean uploadErrorBiLog;//是否上传错误播放日志
    public boolean statisticBootDuration;

    /**
     * 播放后的请求时机
     */
    public int requestAfterPlayTime;
    /**
     * 是否进行网络可用性检测
     */
    public boolean networkAvailabilitySwitch;

    public BrandInfo brandInfo;
    public String httpdnsStrategy;
    public String detailLogoUrl;//detail page logo url, read by the detail page

    /**
     * 剩余可用内存
     */
    public int remainAvailableMem;
    /**
     * Starts as an empty list, which findDefinition treats as no match.
     */
    public ArrayList<DefinitionOption> definitions = new ArrayList<>();

    public int simpleModelStatus = 0;//简易模式状态

    public int simpleModelMemory = -1;

    //表格模式
    public int sortMode = 1;//表格排序模式
    public int outputPerformanceSwitch = 0;//性能输出开关
    /**
     * 3600000 ms is one hour (3600000 / 1000 / 60 / 60 = 1).
     */
    public long screenProtectRequestGapMs = 3600000;//屏保请求间隔
    public boolean screenProtectEnabled = false;//是否开启屏保

    /**
     * Inner class: build it as config.new DefinitionOption() from an existing AppConfig.
     */
    public class DefinitionOption {
        public float widthRatio;
        public float heightRatio;
        public boolean isDefault;
        public boolean isHd;
        public int id;//清晰度id
    }

    public static class StyleOption {
        public boolean enabled = true;
        public boolean hasText;
        public String text;
    }

    /**
     * Returns the first match in list order, or null when the list is empty or nothing matches.
     * With [(default=true, hd=false), (default=false, hd=true)], findDefinition(false, true) skips
     * the first entry and returns the second.
     */
    public DefinitionOption findDefinition(boolean isDefault, boolean isHd) {
        if (!CollectionUtil.isEmpty(definitions)) {
            for (DefinitionOption opt : definitions) {
                if (opt.isDefault == isDefault && opt.isHd == isHd)
                    return opt;
            }
        }
        return null;
    }

    /**
     * 功能：[brand]品牌昵称
     */
    public class BrandInfo {
        public int code;
        public String name;
    }

    /**
     * 功能：主页布局
     */
    public class LayoutRect {
        public float left;
        public float top;
        public float right;
        public float bottom;
        public float scaleX;
        public float scaleY;
    }
}
