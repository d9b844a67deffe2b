/*
 * Keeps, per group key, an ordered list of candidate domains split into a primary (reachable) list
 * and a backup (failed) list, and hands out a domain from the primary list on request. Initial
 * groups come from the params' default map. triggerUpdate fetches replacement groups from the
 * updater on a pool thread and stores them as pending, and autoDetect swaps them in before
 * probing. Detect requests go through a main-looper Handler into detectQueue, which one DetectTask
 * at a time drains on the pool, calling the detector for each domain and moving entries between
 * the two lists. When a drain ends with the queue empty, a copy of the groups with the current
 * group id and token is pushed to ExternalDomainManager.
 */
package com.bi.domain.domainserver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bi.domain.define.DomainMapping;
import com.bi.domain.domainserver.define.DomainEntry;
import com.bi.domain.domainserver.define.DomainSet;
import com.bi.domain.domainserver.define.IDetector;
import com.bi.domain.domainserver.define.IDomainUpdater;
import com.bi.domain.executor.DomainThreadPool;
import com.bi.domain.external.ExternalDomainManager;
import com.bi.domain.log.DomainFileCache;
import com.bi.domain.log.Logger;
import com.bi.domain.provider.IDomainProvider;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @name 域名提供方
 * @memo 支持域名分组探测, 域名更新将会异步进行.
 */
public class DomainProvider implements IDomainProvider {
    private static final String TAG = "DomainProvider";
    private AbsServerParams2 serverParams;
    private IDetector detector;
    private Map<String, DomainSet> domainGroups;
    private IDomainUpdater updater;
    
    private String groupId = "", serviceToken = "";//当前生效的分组id和token
    private String pendingGroupId = "", pendingServiceToken = "";//最近一次解析得到的分组id和token
    
    /**
     * Groups built from the latest non-empty updater result; autoDetect makes them current and
     * resets this to null.
     */
    private Map<String, DomainSet> pendingDomainGroups;
    
    private boolean firstInit = true;//首次触发更新时为true
    /**
     * Groups waiting to be probed, in order; the main thread adds to it and the pool thread
     * removes from it, so all access goes through the Vector's synchronized methods.
     */
    private Vector<DomainSet> detectQueue = new Vector<DomainSet>();
    /**
     * True while a DetectTask is scheduled or running; notifyIfIdle sets it before starting a task
     * so a second task is not started for the same queue.
     */
    private volatile boolean detecting = false;
    
    private static final int MSG_MANUAL_DETECT = 0;
    private static final int MSG_AUTO_DETECT = 1;
    private static final int MSG_DETECT_DONE = 2;
    private static final int MSG_INIT_DELAY = 3;
    private static final int MSG_UPDATE_DOMAIN = 4;
    
    /**
     * Throws a RuntimeException unless params, a non-empty default map, an updater and a detector
     * are all present; buildDomainGroups fills the pending id and token, which are then copied to
     * the current ones.
     */
    public DomainProvider(AbsServerParams2 serverParams){
        if(serverParams == null){
            throw new RuntimeException("serverParams should not be null!");
        }
        
        if(serverParams.getDefaultDomainList() == null || serverParams.getDefaultDomainList().size() <= 0){
            throw new RuntimeException("defaultDomainList must has default value!");
        }
        
        if(serverParams.getDomainUpdater() == null){
            throw new RuntimeException("domainUpdater should not be null!");
        }
        
        if(serverParams.getDomainDetector() == null){
            throw new RuntimeException("domainDetector should not be null!");
        }
        
        this.serverParams = serverParams;
        detector = this.serverParams.getDomainDetector();
        updater = this.serverParams.getDomainUpdater();
        domainGroups = buildDomainGroups(this.serverParams.getDefaultDomainList());
        groupId = pendingGroupId;
        serviceToken = pendingServiceToken;
    }
    
    //将URL列表转为DomainEntry依赖的Map对象.
    private Map<String, DomainSet> buildDomainGroups(Map<String, List<String>> domainMap) {
        Logger.info(TAG, "domainMap : --" + domainMap.toString());
        // The reserved keys domain_groupId and domain_serviceToken are removed from the passed map
        // itself, so they never become groups; only the first value of each is kept, and an absent
        // key leaves the previous pending value unchanged.
        if(domainMap.get("domain_groupId")!=null&&domainMap.get("domain_groupId").size()>0){
            pendingGroupId=domainMap.remove("domain_groupId").get(0);
        }
        if(domainMap.get("domain_serviceToken")!=null&&domainMap.get("domain_serviceToken").size()>0){
            pendingServiceToken=domainMap.remove("domain_serviceToken").get(0);
        }
        Hashtable<String, DomainSet> domainGroupMap = new Hashtable<String, DomainSet>();
        
        for(Map.Entry<String, List<String>> entry : domainMap.entrySet()){
            Vector<DomainEntry> domains = new Vector<DomainEntry>();
            Vector<DomainEntry> backupDomains = new Vector<DomainEntry>();
            String domainGroupKey = entry.getKey();
            
            for(String d : entry.getValue()){
                // Every domain starts with zero times, and each group's backup list starts empty.
                domains.add(new DomainEntry(d, 0l, 0l));
            }

            DomainSet domainGroup = new DomainSet(domains, backupDomains, domainGroupKey, 0l);
            domainGroupMap.put(domainGroupKey, domainGroup);
        }
        
        Logger.info(TAG, "domainGroupMap : --" + domainGroupMap.toString());
        return domainGroupMap;
    }

    /**
     * 接口域名管理特殊url的post方法  
     * 该方法会根据接口域名管理post过来的失败域名,从可用的列表中移除,保证其他接口域名继续使用可用域名
     * 请在确定当前域名不能继续使用时再使用该方法.
     */
    @Override
    public synchronized String get(String type, String is_url, int status_code) throws Exception {
        // Returns null for an unknown group; otherwise it moves the entry whose domain equals
        // is_url from primary to backup, then picks from what remains. status_code is not used.
        if(!hasDomainGroup(type)) return null;
        String domain = null;
        List<DomainEntry> useList = domainGroups.get(type).primaryDomains;
        List<DomainEntry> backupList = domainGroups.get(type).backupDomains;
        @SuppressWarnings("unused")
		Vector<DomainEntry> useGroup = domainGroups.get(type).domains;
        if(useList != null){
            DomainEntry banUrl = null;
            synchronized (useList) {
            for(DomainEntry domainEntry: useList){
                if(domainEntry.domain.equals(is_url)){
                    banUrl = domainEntry;
                    break;
                }
            }
            }
            if(banUrl!=null){
                //如果存在需要申请的域名,从可用列表中删除
                if(useList.contains(banUrl))
                    useList.remove(banUrl);
                //如果备份列表中不存在,添加到备份列表
                if(!backupList.contains(banUrl))
                    backupList.add(banUrl);
            }

                // If the banned domain was the only primary entry, the list is now empty and null
                // is returned.
                domain = pickDomain(useList);

                if (DomainFileCache.isBlankOrNull(domain)) {
                    return null;
                }
                Logger.info(TAG, type + " getpost domain is ->" + domain);
            }
        
        return domain;
    }


    private String pickDomain(List<DomainEntry> useList){
        if(useList==null) return null;
        synchronized (useList) {
        String result;

        if(useList==null||useList.size()==0){
            result=null;
        }else {
            result=useList.get(0).domain;
            //判断获取域名是ip,取随机降低选中固定ip的概率
            Pattern pattern = Pattern.compile("(2(5[0-5]{1}|[0-4]\\d{1})|[0-1]?\\d{1,2})(\\.(2(5[0-5]{1}|[0-4]\\d{1})|[0-1]?\\d{1,2})){3}");
            Matcher matcher = pattern.matcher(result);
            boolean isIP = matcher.matches();
            if(isIP){
                Random random=new Random();
                int index=random.nextInt(useList.size());
                result=useList.get(index).domain;
            }
        }
        return result;
        }
    }

    @Override
    public String get(String type) throws Exception {
        // Unknown groups fall back to DomainMapping.getOverride. Known ones use pickDomain on the
        // primary list, or the first configured domain when nothing is primary, so a group whose
        // probes all failed still yields a value.
        if(!hasDomainGroup(type)) return DomainMapping.getOverride(type);
        
        String domain = null;
        String candidate = null;
        List<DomainEntry> useList = domainGroups.get(type).primaryDomains;
        List<DomainEntry> allList = domainGroups.get(type).domains;
        if(useList != null && useList.size() > 0){
            candidate=pickDomain(useList);
        }else if(allList != null && allList.size() > 0){
            candidate = allList.get(0).domain;
        }
        if (!DomainFileCache.isBlankOrNull(candidate)) {
            Logger.info(TAG, type + " get domain is ->" + candidate);
            domain = candidate;
        }
        return domain;
    }

    //只按分组key触发探测,其余参数未使用.
    public void postDomain(String type, String is_url, int status_code) {
        // Only type is used: a manual detect is requested when the group has no primary domain
        // left.
        detectIfEmpty(type);
     }
    
    public void detectIfEmpty(String type){
        if(!hasDomainGroup(type)) return;
        // detectManual is throttled, so repeated calls while the list stays empty cost only a
        // timestamp check.
        if (domainGroups.get(type).primaryDomains.size() == 0) {
            detectManual(type);
        }
    }

    public void requestDetect(String type) {
        if(!hasDomainGroup(type)) return;
        detectManual(type);
    }

    /**
     * A group counts only if its primaryDomains list exists; callers use this check before
     * detectManual, which looks the key up without a null check.
     */
    private boolean hasDomainGroup(String type){
        if(domainGroups == null||domainGroups.get(type)==null
                ||domainGroups.get(type).primaryDomains==null) {
            Logger.warn(TAG, "domainKey is -" + type + ",  DomainGroup is valid");
            return false;
        }
        return true;
    }
    
    /**
     * True whenever domainGroups is non-null, since a size is never negative.
     */
    public boolean isReady(){
        return domainGroups != null && domainGroups.size() >= 0;
    }
    
    //加入到队列首部,优先探测
    private void enqueueFirst(DomainSet domainGroup){
        // Removing first moves an already queued group to the head instead of queuing it twice, so
        // manual requests run before queued auto ones.
        if(detectQueue.contains(domainGroup)) detectQueue.remove(domainGroup);
        detectQueue.add(0, domainGroup);
        notifyIfIdle();
    }
    
    //加入所有需要探测的域名分组,已在队列中的跳过
    private void enqueueAll(List<DomainSet> domainGroups){
        for(DomainSet domainGroup : domainGroups){
            if(detectQueue.contains(domainGroup))  continue;
            detectQueue.add(domainGroup);
        }
        notifyIfIdle();
    }
    
    /**
     * Runs on the main thread after every enqueue and after each drain. A non-empty queue starts
     * one DetectTask unless one is already flagged. An empty queue means detection has settled, so
     * listeners get a shallow HashMap copy of the groups; a later swap of domainGroups does not
     * change the map they received.
     */
    private synchronized void notifyIfIdle(){
        if(detectQueue.size() > 0){
            if(!detecting){
                detecting = true;
                DomainThreadPool.getExecutor().execute(new DetectTask());
            }
        }else if(detectQueue.isEmpty()){
            Logger.info(TAG, "now notify domain has update...");
            if(domainGroups!=null) {
            	Map<String, DomainSet> domainGroupsclone = new HashMap<String,DomainSet> ();
            	domainGroupsclone.putAll(domainGroups);
                ExternalDomainManager.getInstance().notifyDomainUpdate(domainGroupsclone, groupId, serviceToken);
            }
        }
    }
    
    /**
     * Skips the group when its last stamp (version) is within getMaxManualActive of now. Otherwise
     * it stamps the group now, so the throttle counts from this request, and posts it to be queued
     * at the head. The key must already have been checked with hasDomainGroup.
     */
    public synchronized void detectManual(String type){
        DomainSet domainGroup = domainGroups.get(type);
        if(isDetectTooSoon(domainGroup.version, System.currentTimeMillis(), serverParams.getMaxManualActive())){
            Log.d(TAG, Thread.currentThread().getName() + " --- " + domainGroup.key + " has detect in maxManual right now,continue.");
            return;
        }
        Logger.info(TAG, "----> start manualDetect for :" + type);
        domainGroup.version = System.currentTimeMillis();
        Message msg = Message.obtain();
        msg.what = MSG_MANUAL_DETECT;
        msg.obj = domainGroup;
        handler.sendMessage(msg);
    }
    
    /**
     * First swaps in pending groups with their id and token. It then collects each group whose
     * stamp is older than getMaxAutoActive, stamps it and posts the batch to be appended to the
     * queue. An empty batch still reaches notifyIfIdle, which publishes the groups if the queue is
     * empty.
     */
    public synchronized void autoDetect(){
        if(pendingDomainGroups!=null){
            domainGroups = pendingDomainGroups;
            groupId=pendingGroupId;
            serviceToken=pendingServiceToken;
            pendingDomainGroups = null;
        }
        Iterator<Map.Entry<String, DomainSet>> iterator = domainGroups.entrySet().iterator();
        Logger.info(TAG, "--->  auto detect");
        Vector<DomainSet> temp = new Vector<DomainSet>();
        while(iterator.hasNext()){
            Map.Entry<String, DomainSet> entry = iterator.next();
            String key = entry.getKey();
            DomainSet domainGroup = entry.getValue();
            if(isDetectTooSoon(domainGroup.version, System.currentTimeMillis(), serverParams.getMaxAutoActive())){
                Log.d(TAG, Thread.currentThread().getName() + " --- " + key + " has detect in maxAuto right now,continue.");
                continue;
            }
            domainGroup.version = System.currentTimeMillis();//记录本次探测时间
            temp.add(domainGroup);
        }
        Message msg = Message.obtain();
        msg.what = MSG_AUTO_DETECT;
        msg.obj = temp;
        handler.sendMessage(msg);
    }
    
    //异步域名更新
    private void updateDomains(){
        Logger.info(TAG, "start update domain");
        Map<String, List<String>> map = updater.getUpdatedDomainInfo();
        // domain_time is read as seconds, like this default of 86400 (one day); multiplied by 1000
        // below it gives a delay of 86,400,000 ms.
        long intervalMs = 24*60*60L;
        if(map!=null&&map.get("domain_time")!=null&&map.get("domain_time").size()>0){
            intervalMs=Long.valueOf(map.remove("domain_time").get(0));
        }
        // The next update is rescheduled before the result is checked, so a null or empty fetch
        // still retries after the interval; removing first leaves only one pending update message.
        handler.removeMessages(MSG_UPDATE_DOMAIN);
        handler.sendEmptyMessageDelayed(MSG_UPDATE_DOMAIN,intervalMs*1000);
        if (map == null || map.size() == 0) {
            Logger.info(TAG, "update domain failed!");
            return;
        }else{
            // A non-empty result replaces the groups only through autoDetect, which swaps it in
            // while holding the provider's lock.
            pendingDomainGroups = buildDomainGroups(map);
            autoDetect();
        }
    }

    /**
     * 接口域名探测
     * @param domainGroup
     */
    public void detectGroup(DomainSet domainGroup){
        
        List<DomainEntry> domains = domainGroup.domains;
        Vector<DomainEntry> primaryDomains = domainGroup.primaryDomains;
        Vector<DomainEntry> backupDomains = domainGroup.backupDomains;
        
        String type = domainGroup.key;
        Logger.verbose(TAG, "start detect : " + type);
        
        // Probes run one at a time on the calling pool thread. Each entry gets expireTime set to
        // the probe's start and is then moved between primary and backup by the result.
        for(DomainEntry entry : domains){
            if(entry == null) continue;
            long version = System.currentTimeMillis();
            String domain = entry.domain;
            entry.expireTime = version;
            boolean success = detector.detect(type, domain);
            updateDetectResult(domains,primaryDomains, backupDomains, entry, success);
        }
        // This final stamp makes the throttle in detectManual and autoDetect count from the end of
        // this pass.
        domainGroup.version = System.currentTimeMillis();
        
        Logger.verbose(TAG, "has detect : " + type);
    }
    
    /**
     * On success the entry is added to primary if missing, primary is re-sorted by position in
     * all, and the entry leaves backup; failure does the reverse without sorting. E.g. with all
     * [a,b,c] and primary [c], a success for a gives [a,c], so pickDomain prefers the earlier
     * configured domain.
     */
    private void updateDetectResult(final List<DomainEntry> all, List<DomainEntry> primary, List<DomainEntry> backup, DomainEntry entry, boolean detectResult){
        if(detectResult){
            if(!primary.contains(entry)){
                primary.add(entry);
                //按原始域名列表中的顺序排序.
                Collections.sort(primary, new Comparator<DomainEntry>() {
                    @Override
                    public int compare(DomainEntry entry1, DomainEntry entry2) {
                        return finalCompare(entry1,entry2);
                    }

                    public int finalCompare(DomainEntry entry1, DomainEntry entry2) {
                        return all.indexOf(entry1)-all.indexOf(entry2);
                    }
                });
            }
            if(backup.contains(entry)){
                backup.remove(entry);
            }
        }else{
            if(!backup.contains(entry))
                backup.add(entry);
            if(primary.contains(entry))
                primary.remove(entry);
        }
        
    }
    
    /**
     * Passes the last stamp, now and the limit to DomainFileCache.isWithinInterval; this method
     * only logs and returns that result.
     */
    private boolean isDetectTooSoon(long ms1, long ms2, long activeInterval){
        boolean tooSoon = false;
        if(DomainFileCache.isWithinInterval(ms1, ms2, activeInterval)){
            Log.d(TAG, Thread.currentThread().getName() + "---detect time interval is too short, return!");
            tooSoon = true;
        }
        return tooSoon;
    };
    
    //首次调用时立即更新并延迟启动自动探测,之后仅在ignoreActive为true时更新.
    public void triggerUpdate(boolean ignoreActive) {
        // The first call schedules the initial auto detect after getInitialDelay and starts an
        // update at once; later calls start an update only when ignoreActive is true.
        if(firstInit){
            firstInit = false;
            handler.removeMessages(MSG_INIT_DELAY);
            handler.sendEmptyMessageDelayed(MSG_INIT_DELAY,serverParams.getInitialDelay());
            DomainThreadPool.getExecutor().execute(new UpdateTask());
        }else if(ignoreActive){
            DomainThreadPool.getExecutor().execute(new UpdateTask());
        }
    }

    public void cancelAll() {
        // Drops every pending message, including the scheduled periodic update and initial detect;
        // a DetectTask that is already running still finishes and posts MSG_DETECT_DONE.
        handler.removeCallbacksAndMessages(null);
    }
    
    /**
     * All queue insertions and the idle check run here on the main looper's single thread, while
     * probes, updates and auto detect are handed to the pool.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_AUTO_DETECT:
                    enqueueAll((List<DomainSet>)msg.obj);
                    break;
                case MSG_MANUAL_DETECT:
                    enqueueFirst((DomainSet)msg.obj);
                    break;
                case MSG_DETECT_DONE:
                    notifyIfIdle();
                    break;
                case MSG_INIT_DELAY:
                    DomainThreadPool.getExecutor().execute(new AutoDetectTask());
                    break;
                case MSG_UPDATE_DOMAIN:
                    DomainThreadPool.getExecutor().execute(new UpdateTask());
            }
        };
    };
    
    private class DetectTask implements Runnable{
        public void run() {
            detecting = true;
            try{
                // The loop checks the size on each pass, so groups enqueued meanwhile are probed
                // by this same task. An exception stops the drain; leftover groups stay queued,
                // and MSG_DETECT_DONE lets notifyIfIdle start a new task for them.
                while(detectQueue.size() > 0){
                    DomainSet domainGroup = detectQueue.remove(0);
                    detectGroup(domainGroup);
                }
            }catch(Exception e){
                Logger.errorWithCause(TAG, "detect error" , e);
            }
            detecting = false;
            handler.sendEmptyMessage(MSG_DETECT_DONE);
        }
    }
    
    class UpdateTask implements Runnable{

        @Override
        public void run() {
            updateDomains();
        }
    }
    
    class AutoDetectTask implements Runnable{

        @Override
        public void run() {
            // Auto detect runs only when domainGroups exists.
            if(isReady())
                autoDetect();
        }
        
    }
}
