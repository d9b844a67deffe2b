/*
 * Declares the four device values an app supplies by subclassing. The final collectMeta gathers
 * them into a fresh DeviceMeta, which Logger requests for each non-DEBUG record when withMeta is
 * set.
 */
package com.lib.log;

import com.lib.log.LogDefine.DeviceMeta;

/**
 * 日志更多信息提供者
 */
public abstract class LogMetaProvider {

    protected final DeviceMeta collectMeta(){
        DeviceMeta meta = new DeviceMeta();
        meta.versionCode = getVersionCode();
        meta.versionName = getVersionName();
        meta.productModel = getProductModel();
        meta.ipAddress = getIpAddress();
        return meta;
    }


    public abstract String getVersionCode() ;

    public abstract String getVersionName() ;
    /**
     * 产品型号
     * @return
     */
    public abstract String getProductModel();

    /**
     * 获取本机IP
     * @return
     */
    public abstract String getIpAddress();
}
