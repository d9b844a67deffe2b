package com.lib.iochannel;

import java.util.Map;

/**
 * 输入输出——设备
 */
public interface IIODevice {

    /**
     * 输入信息{@param cmdParams}
     * @param cmdParams
     */
    String input(Map<String, String> cmdParams);

    /**
     * 输出信息{@param info}
     * @param info
     */
    void output(IOMessage info);
}
