package com.lib.external.config;

import com.lib.util.CollectionUtil;

import java.util.ArrayList;

/**
 * 功能：app配置参数
 */

public class AppConfig {
    public final static String KEY_TABLE_CONFIG = "KEY_TABLE_CONFIG";

    public final static String KEY_LAUNCHER_NESTED_DETAIL = "key_launcher_nested_detail";
    public final static String KEY_DEFINITION_PRIORITY = "KEY_DEFINITION_PRIORITY";
    public final static String KEY_COMPRESS_RATIO_INFO = "key_compress_ratio_info";
    public final static String KEY_MORETV_BRAND_NAME = "KEY_MORETV_BRAND_NAME";

    public final static String KEY_OUT_PUT_TENCENT_LOG = "key_tencent_log_output_switch";
    public final static String KEY_NETWORK_AVAILAB_LITYS_WITCH = "key_network_availab_litys_witch";
    public final static String KEY_STATISTIC_BOOT_DURATION_SWITCH = "key_statistic_boot_duration_switch";
    public final static String KEY_DETAIL_BOTTOM = "key_detail_bottom";
    public final static String KEY_QUIT_PERSUADE_INFO = "key_quit_persuade_info";

    public String quitInfo = "";
    public String compressRatioInfo = "";
    public String tableConfig = "";

    /**
     * tv 是否显示嵌套详情页
     */
    public boolean nestedDetail;
    public boolean tencentLogOutput;//点播播放是否输出Tencent Log
    public boolean networkAvailable;//是否进行网络可用性检测
    public boolean quitPersuade;//是否退出劝阻弹窗
    public boolean detailBottom;

    /**
     * 昵称压缩百分比
     */
    public int compressRatio;
    /**
     * 是否开启昵称压缩
     */
    public boolean compressEnabled;

    public BrandInfo brandInfo;
    public String brandName;
    public String detailLogoUrl;//detail page logo url, read by the detail page

    /**
     * 优先分辨率
     * 其值为清晰度id
     */
    public int definitionPriority;
    public ArrayList<DefinitionOption> definitions = new ArrayList<>();

    public int bootDurationSwitch = 0;//统计启动时间开关

    public int defaultIndex = -1;

    //表格模式
    public int sortMode = 1;//表格排序模式
    public int tableMode = 0;//表格显示模式
    /**
     * 3600000 ms is one hour.
     */
    public long cacheDurationMs = 3600000;//电视剧集合缓存时间
    public boolean needsRefresh = false;//是否刷新数据源

    /**
     * A non-static inner class, so it needs an AppConfig instance to create (config.new
     * DefinitionOption()).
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
     * Returns the first option whose isDefault and isHd both match. Returns null when the list is
     * empty or nothing matches.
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
