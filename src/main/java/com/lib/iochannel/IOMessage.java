package com.lib.iochannel;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入输出信息
 */
public class IOMessage {
    /**
     * Stays UNKNOWN unless a constructor sets it.
     */
    public IOEvent type = IOEvent.UNKNOWN; // 事件类型
    public Map<String, Object> data;       // 输入输出数据

    public IOMessage() {

    }

    /**
     * 输入输出信息
     * @param evt 指定事件类型
     */
    public IOMessage(IOEvent evt) {
        this.type = evt;
    }

    /**
     * 输入输出信息
     * @param evt 指定事件类型
     */
    public IOMessage(IOEvent evt, Map<String, Object> dataValue) {
        this.type = evt;
        this.data = dataValue;
    }

    /**
     * 添加参数
     * @param key
     * @param val
     */
    public IOMessage putParam(String key, Object val) {
        // Map is created lazily on first put. Returns this so calls can be chained.
        if (null == data) {
            data = new HashMap<>();
        }

        data.put(key, val);
        return this;
    }

    /**
     * 读取参数
     * @param key
     * @param <T>
     * @return
     */
    public <T> T getParam(String key) {
        // Null when data is null, the key is empty or the key is absent. The cast is unchecked, so
        // a wrong T fails at the caller, not here.
        T res = null;

        if(null != data && !TextUtils.isEmpty(key)) {
            try {
                res = (T)data.get(key);

            } catch (Exception err) {

            }
        }
        return res;
    }
}
