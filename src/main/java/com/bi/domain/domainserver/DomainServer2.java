/*
 * Wraps one DomainProvider in a static singleton that init replaces. Its lookups also request a
 * manual detect when a group has run out of reachable domains. The lookups return null or the
 * DomainMapping override before init, and they catch provider exceptions so callers get null.
 */
package com.bi.domain.domainserver;

import com.bi.domain.define.DomainMapping;
import com.bi.domain.log.Logger;

/**
 * @name单例入口
 * @memo 通过 init 初始化后使用.
 */
public class DomainServer2 {
    private static final String TAG = "DomainServer";
    private AbsServerParams2 params;
    private DomainProvider provider;
    private static DomainServer2 instance;
    
    /**
     * 初始化单例,已有实例时先取消其未处理的消息.
     */
    public static void init(AbsServerParams2 params){
        // Cancelling the old provider's messages stops its periodic update and delayed detect from
        // running beside the new one.
        if(instance != null) instance.release();
        instance = new DomainServer2(params);
    }
    
    public static DomainServer2 getInstance(){
        return instance;
    }
    
    private void release(){
        try{
            if(provider != null)
                provider.cancelAll();
        }catch(Exception ignored){}
    }
    
    private DomainServer2(AbsServerParams2 params){
        initProvider(params);
    }
    
    private void initProvider(AbsServerParams2 params){
        this.params = params;
        if(this.provider == null)
            provider = new DomainProvider(this.params);
    }
    
    /**
     * 接口域名管理特殊url的post方法  
     * 该方法会根据接口域名管理post过来的失败域名,从可用的列表中移除,保证其他接口域名继续使用可用域名
     * 请在确定当前域名不能继续使用时再使用该方法.
     * @param type 接口域名分组key
     * @param is_url 不可用的域名
     * @param status_code 状态码
     * @return 当前分组可用的域名
     */
    public String getAndPostDomain(String type, String is_url, int status_code){
        // The failed domain is moved to backup before the pick, and postDomain then requests a
        // detect if that left the group with no primary domain.
        if(isNotInitialized()) return null;
        String domain = null;
        try{
            domain = this.provider.get(type, is_url, status_code);
        }catch(Exception e){
            Logger.errorWithCause(TAG, "get domain " + type + " error ", e);
        }
        this.provider.postDomain(type, is_url, status_code);
        Logger.info(TAG, type + ":getAndPost:" + domain);
        return domain;
    }
    
    /**
     * 获取可用域名,优先从可用列表中取,可用列表为空时取分组中的第一个域名.
     * 未初始化时返回映射的默认值.
     * @param type 分组key
     * @return 当前分组的域名,可能为null
     */
    public String getDomain(String type){
        String domain = null;
        // Unlike getAndPostDomain, this returns the DomainMapping override before init rather than
        // null.
        if(isNotInitialized()) return DomainMapping.getOverride(type);
        try{
            domain = this.provider.get(type);
        }catch(Exception e){
            Logger.errorWithCause(TAG, "get domain " + type + " error ", e);
        }
        this.provider.detectIfEmpty(type);
        Logger.info(TAG, type + ":get:" + domain);
        return domain;
    }
    
    /**
     * 手动触发探测,距上次探测时间过短时忽略.
     * @param type 分组key
     */
    public void detectDomain(String type) {
        // Throttled by getMaxManualActive; unknown keys are ignored.
        this.provider.requestDetect(type);
    }

    /**
     * 手动触发更新.
     * @param ignoreActive 非首次调用时为true才会触发更新.
     */
    public void triggerUpdate(boolean ignoreActive){
        this.provider.triggerUpdate(ignoreActive);
    }
    
    /**
     * 判断是否未初始化,未初始化时输出日志提示不可用.
     * @return true为未初始化.
     */
    private boolean isNotInitialized(){
        if(this.provider == null || this.params == null){
            Logger.info(TAG, "has not init ,can not use");
            return true;
        }
        return false;
    }
}
