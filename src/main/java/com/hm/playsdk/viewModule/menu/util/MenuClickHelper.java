/*
 * Turns clicks and focus changes on universal menu entries into player actions. The single
 * listener held here reads each MenuItem's data type, checks the runtime type of its payload, and
 * in most branches acts only when the choice differs from the current play params. Acting means
 * updating the shared params in PlayInfoCenter, sending a controller message through
 * PlayMsgCenter, reporting the click, and asking ViewMessages to refresh the menu with a two-entry
 * map: key 0 holds a numeric menu code and key 1 the new value. Focus on a scale entry previews
 * it, while a click saves it.
 */
package com.hm.playsdk.viewModule.menu.util;

import android.text.TextUtils;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.define.msg.ControllerStrMsg;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.event.PlayMsgCenter;
import com.hm.playsdk.helper.BaseTimer;
import com.hm.playsdk.helper.TempPlayRecordHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.defaults.VodPlayInfo;
import com.hm.playsdk.log.DefinitionUtil;
import com.hm.playsdk.log.PlayUtil;
import com.hm.playsdk.model.base.PlayModelDefine;
import com.hm.playsdk.player.PlayBIHelper;
import com.hm.playsdk.viewModule.ViewMessages;
import com.hm.playsdk.viewModule.menu.define.MenuDefine;
import com.hm.playsdk.viewModule.menu.define.MenuItem;
import com.lib.util.CollectionUtil;

import java.util.HashMap;
import java.util.Map;

public class MenuClickHelper{

    /**
     * Created once per helper and handed out by getMenuItemClickListener; objects that are not
     * MenuItem are ignored in both callbacks.
     */
    private OnMenuItemClickListener menuItemClickListener = new OnMenuItemClickListener() {
        @Override
        public void onMenuItemClick(Object clickObj) {
            if (clickObj instanceof MenuItem) {
                MenuItem menuItem = (MenuItem) clickObj;
                MenuDefine.TYPE_MENU_DATA dataType = menuItem.dataType;
                Object data = menuItem.data;
                if (dataType == MenuDefine.TYPE_MENU_DATA.SOURCE) {
                    PlayAdController playParams = PlayInfoCenter.getPlayParams();
                    // Null play params, or a payload that is not a VideoItem, end the source
                    // branch with no effect.
                    if (data instanceof VideoItem && playParams != null) {
                        PlayUtil.logDebug("MenuClickHelper source:" + ((VideoItem) data).sourceName);
                        // Only sources accepted by PlayUtil.isTvbContent can be switched; any
                        // other source is only logged.
                        if (PlayUtil.isTvbContent(((VideoItem) data).sourceName)) {
                            // The chosen source's position in videoItems is compared with
                            // sourceIndex, so picking the source already playing does nothing; for
                            // example, clicking the entry at index 1 while sourceIndex is 1 sends
                            // no message.
                            int changeSourceIndex = playParams.videoItems.indexOf(data);
                            if (PlayInfoCenter.getPlayParams().sourceIndex != changeSourceIndex) {
                                PlayBIHelper.reportListClick(menuItem.title, MenuDefine.sourceTitle, "");
                                PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_SOURCE, "changeSource", changeSourceIndex));
                                Map<Integer, Object> menuMap = new HashMap<>();
                                menuMap.put(0, 4);
                                menuMap.put(1, changeSourceIndex);
                                ViewMessages.showMenu(menuMap);
                                // The time display is hidden only when the info/vodinfo query
                                // returns true; the definition and episode branches use the same
                                // check.
                                boolean showInfo = PlayUtil.queryMessage("info", "vodinfo");
                                if (showInfo) {
                                    ViewMessages.showTime(false, 2);
                                }
                            }
                        }
                    }
                } else if (dataType == MenuDefine.TYPE_MENU_DATA.DEFINITION) {
                    if (data instanceof PlayDefine.PriorityItem) {
                        PlayDefine.PriorityItem definitionItem = (PlayDefine.PriorityItem) data;
                        // Definitions are compared as id strings with TextUtils.equals, so a null
                        // current definition counts as different from any non-null id.
                        if (!TextUtils.equals(PlayInfoCenter.getPlayParams().definition, definitionItem.id)) {
                            changeDefinition(menuItem.title, definitionItem);
                        }
                    }
                } else if (dataType == MenuDefine.TYPE_MENU_DATA.SCALE) {
                    if (data instanceof Integer) {
                        Integer scale = (Integer) data;
                        // Clicking the scale already in use does nothing; otherwise the value is
                        // stored in play params before the saving message is sent, so later reads
                        // see the new scale.
                        if (PlayInfoCenter.getPlayParams().playScale != scale.intValue()) {
                            PlayBIHelper.reportListClick(menuItem.title, MenuDefine.scaleTitle, "");
                            PlayInfoCenter.getPlayParams().playScale = scale;
                            PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_SCALE, "changeScaleSave", scale));
                            Map<Integer, Object> menuMap = new HashMap<>();
                            menuMap.put(0, 6);
                            menuMap.put(1, scale);
                            ViewMessages.showMenu(menuMap);
                        }
                    }
                } else if (dataType == MenuDefine.TYPE_MENU_DATA.PLAYER) {
                    if (data instanceof Boolean) {
                        Boolean softDecode = (Boolean) data;
                        // This branch only refreshes the menu with the chosen decode flag; it
                        // sends no message to the player.
                        Map<Integer, Object> menuMap = new HashMap<>();
                        menuMap.put(0, 7);
                        menuMap.put(1, softDecode);
                        ViewMessages.showMenu(menuMap);
                    }
                } else if (dataType == MenuDefine.TYPE_MENU_DATA.SINGLE_CYCLE) {
                    if (data instanceof Boolean) {
                        PlayBIHelper.reportListClick(MenuDefine.singleCycleTitle, MenuDefine.moreTitle, "");
                        // The new state is the inverse of the stored flag, not the item's Boolean
                        // payload, so each click toggles; for example, a stored false becomes
                        // true, is written back, and event 19 carries true.
                        final Boolean singleCycle = !PlayInfoCenter.getPlayParams().singleCycle;
                        PlayInfoCenter.getPlayParams().singleCycle = singleCycle;
                        PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(19, singleCycle));
                        // Turning the loop on shows the indicator after a 700 ms timer, while
                        // turning it off updates the indicator at once; the menu refresh below
                        // runs immediately in both cases.
                        if (singleCycle) {
                            //开启循环时延迟700ms再显示
                            BaseTimer timer = new BaseTimer();
                            timer.start(700, new BaseTimer.TimerCallBack() {
                                @Override
                                public void callback() {
                                    ViewMessages.showSingCycle(singleCycle, singleCycle);
                                }
                            });
                        } else {
                            ViewMessages.showSingCycle(singleCycle, singleCycle);
                        }
                        Map<Integer, Object> menuMap = new HashMap<>();
                        menuMap.put(0, 5);
                        menuMap.put(1, singleCycle);
                        ViewMessages.showMenu(menuMap);
                    }
                } else if (dataType == MenuDefine.TYPE_MENU_DATA.COLLECT) {
                    // The collect state is the inverse of the requester's current answer, and that
                    // one value drives the report title, the collect request and the menu refresh.
                    boolean isCollect = (!PlayInfoCenter.getInstance().infoRequester.isCollect());
                    PlayBIHelper.reportListClick(isCollect ? MenuDefine.collectTitle : MenuDefine.cancelCollectTitle, MenuDefine.moreTitle, "");
                    PlayInfoCenter.getInstance().infoRequester.onCollect(isCollect);
                    Map<Integer, Object> menuMap = new HashMap<>();
                    menuMap.put(0, 3);
                    menuMap.put(1, isCollect);
                    ViewMessages.showMenu(menuMap);
                } else if (dataType == MenuDefine.TYPE_MENU_DATA.EPISODE) {
                    if (data instanceof PlayInfo) {
                        // The exit report and event 21 go out before the same-episode check, so
                        // they are also sent when the click picks the episode that is already
                        // playing.
                        PlayBIHelper.reportPlayEvent("userexit");//用户退出/结束播放
                        PlayInfo episode = (PlayInfo) data;
                        PlayData playData = PlayInfoCenter.getPlayData();
                        // The report uses playlistTitle only for short-list play data; null play
                        // data falls back to episodeTitle.
                        PlayBIHelper.reportListClick(episode.getSid(), playData != null ? playData.isShortListType() ? MenuDefine.playlistTitle : MenuDefine.episodeTitle : MenuDefine.episodeTitle, "");
                        PlayMsgCenter.getInstance().sendMsg(new MsgPlayEvent(21));
                        PlayInfo playInfo = PlayInfoCenter.getPlayInfo();
                        if (playData != null && episode != null && playInfo != null) {
                            //vid或sid相同则视为同一集
                            boolean isChange = true;
                            // Vid is compared first and sid only when the vids are not both
                            // non-empty and equal; for example, different vids with equal sids
                            // still count as the same episode. Empty ids never match.
                            if (!TextUtils.isEmpty(playInfo.getVid()) && !TextUtils.isEmpty(episode.getVid())
                                    && TextUtils.equals(playInfo.getVid(), episode.getVid())) {
                                isChange = false;
                            } else if (!TextUtils.isEmpty(playInfo.getSid()) && !TextUtils.isEmpty(episode.getSid())
                                    && TextUtils.equals(playInfo.getSid(), episode.getSid())) {
                                isChange = false;
                            }
                            if (isChange) {
                                // For jump type 1, the main item entry at index totalCount is
                                // marked unselected before switching.
                                if (playData.getJumpType() == 1) {
                                    if (playInfo instanceof VodPlayInfo && ((VodPlayInfo) playInfo).mainItem != null &&
                                            !CollectionUtil.isEmpty(((VodPlayInfo) playInfo).mainItem.items)) {
                                        ((VodPlayInfo) playInfo).mainItem.items.get(((VodPlayInfo) playInfo).totalCount).selected = false;
                                    }
                                }
                                //回写缓存
                                TempPlayRecordHelper.getInstance().saveTempPlayRecord();
                                // The cached play record is saved and the jump type reset to 0
                                // before the change-play message is sent.
                                playData.changeJumpType(0);
                                // Only pid, sid, vid, play index and content type are copied into
                                // a fresh PlayInfo for the change request.
                                PlayInfo newInfo = new PlayInfo();
                                newInfo.pid = episode.getPid();
                                newInfo.sid = episode.getSid();
                                newInfo.vid = episode.getVid();
                                //注意index需要特殊处理一下
                                newInfo.playIndex = PlayUtil.reversePlayIndex(menuItem.sortIndex);
                                newInfo.contentType = episode.getContentType();
                                PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_CHANGEPLAY, newInfo));
                            }
                        }
                        // The universal menu closes after any PlayInfo episode click, whether or
                        // not the episode changed.
                        ViewMessages.showUniversalMenu(false);
                        boolean showInfo = PlayUtil.queryMessage("info", "vodinfo");
                        if (showInfo) {
                            ViewMessages.showTime(false, 2);
                        }
                    }
                }
            }
        }

        @Override
        public void onItemSelected(Object data) {
            // Focus on a scale entry sends changeScaleNoSave, which previews the ratio without
            // writing playScale; focus on other data types is ignored.
            if(data instanceof MenuItem){
                MenuItem item = (MenuItem)data;
                if(item.dataType == MenuDefine.TYPE_MENU_DATA.SCALE){
                    if(item.data instanceof  Integer){
                        Integer scale = (Integer)item.data;
                        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_SCALE, "changeScaleNoSave", scale));
                    }
                }
            }
        }
    };

    /**
     * Returns the one listener created with this helper, so every caller shares the same instance.
     */
    public OnMenuItemClickListener getMenuItemClickListener(){
        if(menuItemClickListener != null){
            return menuItemClickListener;
        }
        return null;
    }

    /**
     * Stores the definition normalized by DefinitionUtil in play params, but sends the raw id to
     * the controller and to the menu refresh.
     */
    private void changeDefinition(String title, PlayDefine.PriorityItem definitionItem) {
        PlayUtil.logDebug("onChangeDefinition definitionItem title:" + title + " code:" + definitionItem.id + " name:" + definitionItem.name + " num:" + definitionItem.priority);
        PlayBIHelper.reportListClick(title, MenuDefine.definitionTitle, "");
        PlayInfoCenter.getPlayParams().definition = DefinitionUtil.getDefinitionOrDefault(definitionItem.id);
        PlayMsgCenter.getInstance().sendMsg(new ControllerStrMsg(PlayModelDefine.ID.ACTION_DIFITION, "changeDefition", definitionItem.id));
        Map<Integer, Object> menuMap = new HashMap<>();
        menuMap.put(0, 2);
        menuMap.put(1, definitionItem.id);
        ViewMessages.showMenu(menuMap);
        boolean showInfo = PlayUtil.queryMessage("info", "vodinfo");
        if (showInfo) {
            ViewMessages.showTime(false, 2);
        }
    }


    /**
     * Both callbacks receive a plain Object, so implementations check for MenuItem themselves.
     */
    public interface OnMenuItemClickListener{
        /** 当前Item的点击事件*/
        void onMenuItemClick(Object data);

        /** 当前Item的获取焦点事件*/
        void onItemSelected(Object data);
    }
}
