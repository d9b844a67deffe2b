/*
 * Holds the configuration a domain provider reads when it is built. Subclasses supply the default
 * domain groups, the updater and detector callbacks, and the throttle intervals and delays through
 * the abstract getters. The protected fields are read here only by toString, so the values that
 * drive behaviour are whatever the getters return. Context is the one value set from outside,
 * through setContext.
 */
package com.bi.domain.domainserver;

import android.content.Context;

import com.bi.domain.domainserver.define.IDetector;
import com.bi.domain.domainserver.define.IDomainUpdater;

import java.util.List;
import java.util.Map;

/**
 * @name 配置对象
 * @memo 初始化时的配置参数,用于提供域名更新和探测所需要的参数和监听对象
 */
public abstract class AbsServerParams2 {
    
    //初始域名列表
    protected Map<String, List<String>> defaultDomainList;
    //Context实例
    public Context context;
    //域名更新对象
    protected IDomainUpdater domainUpdater;
    //域名探测对象
    protected IDetector domainDetector;
    //自动探测最小间隔,单位:毫秒
    protected long maxAutoActive;
    //手动触发探测最小间隔,单位:毫秒
    protected long maxManualActive;
    //自动更新最小间隔
    protected long maxUpdateActive;
    
    /**
     * 获取初始域名的分组, {分组名称,域名列表}
     */
    public abstract Map<String, List<String>> getDefaultDomainList();
    
    /**
     * 获取自动域名探测最小间隔,小于该时间的重复请求会被屏蔽.
     * @return 单位:毫秒
     */
    public abstract long getMaxAutoActive();
    
    /**
     * 获取手工触发探测最小间隔,小于该时间的重复请求会被屏蔽.
     * @return 单位:毫秒
     */
    public abstract long getMaxManualActive();
    
    /**
     * 获取域名更新请求最小间隔.
     */
    public abstract long getMaxUpdateActive();
    
    /**
     * 获取域名更新对象.
     */
    public abstract IDomainUpdater getDomainUpdater();
    
    /**
     * 获取返回探测结果的对象.
     */
    public abstract IDetector getDomainDetector();
    
    /**
     * 获取域名更新的时间间隔.
     */
    public abstract long getUpdateInterval();
    
    /**
     * 首次触发更新后启动自动探测的延迟时间,单位:毫秒.
     */
    public abstract long getInitialDelay();
    
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public String toString() {
        // Prints the protected fields directly, not the getter results, so a subclass that returns
        // values without assigning these fields will show null or 0 here.
        return "AbsServerParams{" +
                "defaultDomainList=" + defaultDomainList +
                ", mContext=" + context +
                ", domainUpdater=" + domainUpdater +
                ", domainDetector=" +domainDetector +
                ", maxAutoActive=" + maxAutoActive +
                ", maxManualActive=" + maxManualActive +
                ", maxUpdateActive=" + maxUpdateActive +
                '}';
    }
}
