package com.lib.iochannel;

/**
 * 输入输出事件枚举
 */
public enum IOEvent {
    /**
     * Default type of a new IOMessage; dispatch takes no action for it.
     */
    UNKNOWN,              // 未知事件
    EVENT_KEYEVENT,       // 键盘事件
    EVENT_DANMU_PUSHPLAY, // PUSH_DANMU: PUSH+PLAY播放事件
    EVENT_DANMU_COMMENT   // PUSH_DANMU: 主贴/评论
}
