/*
 * Keeps a working list of playable sources for the current video and switches between them, either
 * on request or after a playback failure. doAction routes string commands: "initSource" copies the
 * play parameters' items into the list, "changeSource" switches to a chosen index, and
 * "autoSource" drops the failed item from the list and moves to the default of what remains.
 * changeSource stops the player, resets error, watermark and play-event state through
 * PlayMsgCenter, updates the shared play parameters and asks for a VOD preload. The
 * changeSourceFlag field links a manual switch to the toast shown if that source then fails.
 */
package com.hm.playsdk.model.source;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.define.msg.ControllerExtraMsg;
import com.hm.playsdk.define.msg.ControllerMsg;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.helper.DefinitionOptimizeHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.hm.playsdk.model.base.AbstractModel;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.player.PlayBIHelper;
import com.hm.playsdk.stats.BiEventReporter;
import com.hm.playsdk.viewModule.ViewMessages;
import com.hm.playsdk.viewModule.preload.vod.VodPreloadModel;
import com.lib.core.AppInitializer;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.toast.ToastWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 视频源处理模块
 */
public class SourceModel extends AbstractModel{
    /**
     * 视频源列表
     */
    private List<VideoItem> sources = new ArrayList<VideoItem>();
    /**是否主动切换视频源的标识*/
    private boolean changeSourceFlag = false;

    /**
     * Returns true only for "changeSource" with an Integer index and for "autoSource";
     * "initSource", "setChangeSourceType", empty and unknown actions all return false.
     */
    @Override
    public Object doAction(TvbPlayer player, String action, Object obj) {
        if(TextUtils.isEmpty(action)){
            return false;
        }
        if("initSource".equals(action)){
            this.loadSources();
        }else if("changeSource".equals(action)){
            // A non-Integer object skips the switch and leaves the flag untouched, falling through
            // to return false.
            if(obj instanceof Integer){
                changeSourceFlag = true;
                changeSource(player, (Integer) obj, false);
                return true;
            }
        }else if("autoSource".equals(action)){
            autoChangeSource(player,obj);
            return true;
        }else if("setChangeSourceType".equals(action)){
            if(obj instanceof Boolean){
                changeSourceFlag = (Boolean) obj;
            }
        }
        return false;
    }
    /**
     * 加载视频源列表
     */
    private void loadSources(){
        if(sources == null){
            sources = new ArrayList<VideoItem>();
        }
        // Clearing first means a repeated "initSource" restores the full list rather than
        // appending duplicates; absent or empty items leave the list empty.
        sources.clear();
        PlayAdController playParams = PlayInfoCenter.getPlayParams();
        if(playParams != null && playParams.videoItems != null && playParams.videoItems.size() > 0){
            sources.addAll(playParams.videoItems);
        }
    }
    /**
     * 切换视频源
     * @param sourceIndex
     */
    protected void changeSource(TvbPlayer player,int sourceIndex,boolean autoFlag){
        PlayAdController playParams = PlayInfoCenter.getPlayParams();
        if(playParams == null){
            return;
        }
        // An in-range index whose item is non-null and not TVB content ends the switch with no
        // effect; an out-of-range index skips this check and continues.
        if(!CollectionUtil.isEmpty(playParams.videoItems) && (sourceIndex >=0 && sourceIndex<playParams.videoItems.size())){
            VideoItem videoItem = playParams.videoItems.get(sourceIndex);
            if(videoItem != null && !PlayUtil.isTvbContent(videoItem.source)){
                return;
            }
        }
        VideoItem curSource = playParams.getCurrentVideoItem();
        // The outgoing source's play position and a BI case report are recorded only when a
        // current item exists, before the index is changed below.
        if(curSource!=null) {
        	PlayUtil.recordPlayIndex(PlayInfoCenter.getPlayData());
        	BiEventReporter.reportCurrentCase();
        }

        PlayUtil.logInfo("BaseSourceImpl changeSource sourceIndex:"+sourceIndex);
        PlayMsgCenter.getInstance().sendMsgForResult(new MsgPlayEvent(11));
        //初始化播放错误码
        PlayBIHelper.errorCode = "";
        // The error code is cleared both in PlayBIHelper and in stored memory data so the new
        // source does not inherit the old failure.
        AppInitializer.getStorageManager().deleteMemoryData("key_error_code");
        //销毁播放器核心
        player.stopPlay();
        DefinitionOptimizeHelper.reset();
        //重置播放记录
        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_PLAYEVENT, "resetPlayEventData"));
        //重置水印
        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_WATERMASK,"resetWaterMaskInfo"));

        ViewMessages.showWatermask(false, null);
        ViewMessages.showInfo(false);
        ViewMessages.showLoading(true);
        ViewMessages.showPlayToSee(false);
        // needRefresh, sourceIndex and isPlaying are updated before onInfoReady is sent, and
        // getCurrentVideoItem is read after the index change.
        playParams.needRefresh = true;
        playParams.sourceIndex = sourceIndex;
        playParams.isPlaying = false;
        PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.onInfoReady));
        // Preload data carries the title, the current item's url when present and an empty key,
        // stored under map key 1 of the "vodpreload" message.
        VodPreloadModel.PreloadInfo data = new VodPreloadModel.PreloadInfo();
        PlayInfo info = PlayInfoCenter.getPlayInfo();
        data.title = info.getTitle();
        VideoItem item = playParams.getCurrentVideoItem();
        if (item != null) {
            data.url = item.playUrl;
        }
        data.key = "";
        Map<Integer, Object> dataMap = new HashMap<Integer, Object>();
        dataMap.put(1, data);
        PlayMsgCenter.getInstance().sendMsg(new ControllerExtraMsg(3, "preload", "vodpreload", dataMap));
    }
    /**
     * 自动切换视频源
     */
    protected void autoChangeSource(TvbPlayer player,Object eventObj){
        PlayUtil.logInfo("auto change source.. event:"+eventObj);
        PlayAdController playParams = PlayInfoCenter.getPlayParams();
        if(playParams == null){
            return;
        }
        List<VideoItem> currentList = playParams.videoItems;
        if(currentList != null && currentList.size()>0){
            // Duplicate names are made unique in place on the shared item list before the failed
            // item is read.
            renameDuplicateSources(currentList);
            if(sources != null){
                // The failed item is the one at the current sourceIndex of the full list;
                // List.remove drops it from the working list by equals.
                VideoItem fixedSource = currentList.get(playParams.sourceIndex);
                //将错误资源移除
                sources.remove(fixedSource);
                if(changeSourceFlag){
                    changeSourceFlag = false;
                    String sourceName = currentList.get(playParams.sourceIndex).sourceName;
                    sourceName = TextUtils.isEmpty(sourceName)?currentList.get(playParams.sourceIndex).sourceName:sourceName;
                    String showStr = String.format("%1$s暂时无法播放", sourceName);
                    ToastWidget.makeText((Activity)playParams.context, showStr, Toast.LENGTH_SHORT).show();
                }
            }
            if(sources == null || sources.isEmpty()){//所有源不可用
                PlayUtil.refreshTitbitsGroups();
                PlayUtil.logInfo("BaseSourceImpl noAvailableSource!");
                // An event object equal to Integer 9 is forwarded as error 9; anything else,
                // including null, becomes error 1.
                if(eventObj instanceof Integer && ((Integer)eventObj) == 9){
                    PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.onError, 9));
                }else{
                    PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.onError, 1));
                }
            }else {//存在可用源
                // Example: full list [A,B,C], A failed, working list [B,C]; if
                // getDefaultSourceIndex returns 1, C is picked and indexOf gives 2, the full-list
                // index that changeSource expects.
                int  defaultSourceIndex = PlayUtil.getDefaultSourceIndex(sources);
                //获取默认源相对于源列表的位置
                int selectSourceIndex = currentList.indexOf(sources.get(defaultSourceIndex));
                Map<Integer, Object> dataMap = new HashMap<Integer, Object>();
                // Menu data holds 4 under key 0 and the chosen full-list index under key 1.
                dataMap.put(0, 4);
                dataMap.put(1, selectSourceIndex);
                ViewMessages.showMenu(dataMap);
                //开始播放
                changeSource(player,selectSourceIndex, true);
            }
        }else{
            if(eventObj instanceof Integer && ((Integer)eventObj) == 9){
                PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.onError, 9));
            }else{
                PlayMsgCenter.getInstance().sendMsg(new ControllerMsg(ControllerMsg.onError, 1));
            }
        }
    }

    /**
     * 对命名相同的源进行重新命名
     * @param dataList 源列表
     */
    private void renameDuplicateSources(List<VideoItem> dataList){
        // Example: names [A,B,A] build {A:"0,2", B:"1"}; only A's entry has a comma, so items 0
        // and 2 become A1 and A2 while B is untouched. Suffixes follow list order and start at 1.
        Map<String,String> nameCountMap=new HashMap<String,String>();
        for(int i=0;i<dataList.size();i++){
            String sourceName = dataList.get(i).sourceName;
            String indexs= nameCountMap.get(sourceName);
            if(indexs!=null){
                nameCountMap.put(sourceName, indexs+","+i);
            }else{
                nameCountMap.put(sourceName, ""+i);
            }
        }
        Set<String> keySet=nameCountMap.keySet();
        for(String key:keySet){
            String indexs=nameCountMap.get(key);
            if(indexs.indexOf(",")!=-1){
                String[] list=indexs.split(",");
                for(int i=0;i<list.length;i++){
                    int realIndex=Integer.parseInt(list[i]);
                    dataList.get(realIndex).sourceName=dataList.get(realIndex).sourceName+(i+1);
                }
            }
        }
    }
}
