package com.module.subject.cache;

import com.telvino.lib.uisdk.util.ScaleUtil;

/**
 * 存放专题列表布局配置类
 */
public class SubjectListLayout {

    /**
     * 网格布局 首行间距
     */
    public static final int LIST_FIRST_PADDING_TOP = ScaleUtil.scale(36);
    /**
     * 网格布局 末尾行间距
     */
    public static final int LIST_LAST_PADDING_TOP = ScaleUtil.scale(760);
    /**
     * 网格布局行的高
     */
    public static final int LIST_HEIGHT = ScaleUtil.scale(160);
    /**
     * 网格布局行行之间的间距
     */
    public static final int LIST_GAP = ScaleUtil.scale(2);

    /**
     * 各样式模版总开关
     */
    public static class TemplateSwitch {
        /**
         * 模版code
         */
        public int templateModel;
        /**
         * 模版是否启用
         */
        public boolean enabled;
    }

}
