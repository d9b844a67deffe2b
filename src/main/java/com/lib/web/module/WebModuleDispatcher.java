/*
 * Routes numeric web requests to the module that handles them. Each module is registered through
 * its setter, which also records it for onDestroy. Queries run synchronously on the calling thread
 * through getEventInfo, checking the static id sets in a fixed order; actions go through
 * postExecEvent, which queues a message on a main-thread Handler so dispatchExecEvent and the
 * module's executeAction run on the UI thread. An id found in no set is ignored for actions and
 * answered with "" for queries.
 */
package com.lib.web.module;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.web.define.GetWebevent;
import com.lib.web.module.account.AccountWebViewModule;
import com.lib.web.module.music.MusicHandler;
import com.lib.web.module.player.PlayerModule;
import com.lib.web.module.router.RouterJumpHandler;
import com.lib.web.module.script.ScriptModule;
import com.lib.web.module.system.SystemModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 主要用于网页端各个模块和Android该做内容的分派，把不用的数据提取出来
 * 如果Web和Android本地有数据交互，可以定义在此处
 *
 */
public class WebModuleDispatcher {

    /**
     * Static id sets shared by every dispatcher instance; each pair lists the query ids and the
     * action ids of one module, filled once in the static block below.
     */
    public static final Set<Integer> sGetCommenInfos = new HashSet<>();
    public static final Set<Integer> sExecCommenInfos = new HashSet<>();

    public static final Set<Integer> sGetAccountInfos = new HashSet<>();
    public static final Set<Integer> sExecAccountInfos = new HashSet<>();

    public static final Set<Integer> sGetMusicInfos = new HashSet<>();
    public static final Set<Integer> sExecMusicInfos = new HashSet<>();

    public static final Set<Integer> sGetPlayInfos = new HashSet<>();
    public static final Set<Integer> sExecPlayInfos = new HashSet<>();

    public static final Set<Integer> sGetRouteInfos = new HashSet<>();
    public static final Set<Integer> sExecRouteInfos = new HashSet<>();

    public static final Set<Integer> sGetJsInfos = new HashSet<>();
    public static final Set<Integer> sExecJsInfos = new HashSet<>();

    static {
        Collections.addAll(sGetCommenInfos
                , GetWebevent.GET_PINCODE
                , GetWebevent.GET_APPVERSION
                , GetWebevent.GET_LOCATIONTYPE
                , GetWebevent.GET_MACID
                , GetWebevent.GET_DEVICEID
                , GetWebevent.GET_UPGRADE_VERSION
                , GetWebevent.GET_IP_ADDRESS
                , GetWebevent.GET_OS_INFO
                , GetWebevent.GET_AD_ID
                , GetWebevent.GET_MAC_ADDR
                , GetWebevent.GET_FOCUS_STATUS
                , GetWebevent.GET_VISIABLE_STATUS
        );
        Collections.addAll(sGetAccountInfos
                , GetWebevent.GET_USERID
                , GetWebevent.GET_ACCOUNTID
                , GetWebevent.GET_ACCOUNT_MEMBER_INFO
                , GetWebevent.GET_LOGIN_STATUS
        );
        Collections.addAll(sGetPlayInfos
                , GetWebevent.GET_PLAY_TIME
                , GetWebevent.INFO_CUR_PLAYTIME
                , GetWebevent.INFO_TOTAL_PLAYTIME
                , GetWebevent.INFO_SCALE_MODE
                , GetWebevent.INFO_PLAY_SHOW
                , GetWebevent.INFO_PLAY_LAYER
        );

        Collections.addAll(sExecCommenInfos
                , 1009
                , 1010
                , 1011
        );
        Collections.addAll(sExecAccountInfos
                , 1001
                , 1004
                , 1005
        );
        // Action ids are kept apart from query ids, so one number can mean two things: 1 is
        // GET_PINCODE as a query but a music action here.
        Collections.addAll(sExecMusicInfos
                , 1
                , 2
                , 3
        );
        // Player action ids use the same 100000 offset that PlayWebBridge adds, so page command 8
        // arrives as 100008 and command 200 as 100200.
        Collections.addAll(sExecPlayInfos
                , 100001
                , 100002
                , 100003
                , 100004
                , 100005
                , 100006
                , 100007
                , 100008
                , 100200
                , 100201
                , 100202
        );
        // The router takes both a small id and 100100, which PlayWebBridge produces from page
        // command 100.
        Collections.addAll(sExecRouteInfos
                , 4
                , 100100
        );
        Collections.addAll(sExecJsInfos
                , 1003
                , 1006
                , 1007
                , 1008
        );
    }

    /**
     * Bound to the main looper so queued actions run on the UI thread in the order postExecEvent
     * sent them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    final int event = msg.arg1;
                    // String.valueOf turns a null params into the text "null", so modules never
                    // receive a null string.
                    final String params = String.valueOf(msg.obj);
                    dispatchExecEvent(event, params);
                    break;
            }
        }
    };

    private AccountWebViewModule accountModule;
    private SystemModule commonModule;
    private ScriptModule jsModule;
    private MusicHandler musicModule;
    private PlayerModule playModule;
    private RouterJumpHandler routeModule;

    private List<WebModule> moduleList = new ArrayList<>();

    /**
     * Checks the sets in the order account, common, music, player, route, script and calls the
     * first match; the action sets share no number, so the order never changes the target. An id
     * in none of them is dropped without a log, and the matching setter must have run first or the
     * null module field throws on the main thread.
     */
    private void dispatchExecEvent(int event, String params) {
        if (sExecAccountInfos.contains(event)) {
            accountModule.executeAction(event, params);
        } else if (sExecCommenInfos.contains(event)) {
            commonModule.executeAction(event, params);
        } else if (sExecMusicInfos.contains(event)) {
            musicModule.executeAction(event, params);
        } else if (sExecPlayInfos.contains(event)) {
            playModule.executeAction(event, params);
        } else if (sExecRouteInfos.contains(event)) {
            routeModule.executeAction(event, params);
        } else if (sExecJsInfos.contains(event)) {
            jsModule.executeAction(event, params);
        }
    }

    /**
     * Only enqueues, so the caller returns before the action runs; execPlayEvent(1, "x") arrives
     * here as 100001 and ends in playModule.executeAction(100001, "x").
     */
    public void postExecEvent(int event, String params) {
        Message message = new Message();
        message.what = 0;
        message.arg1 = event;
        message.obj = params;
        handler.sendMessage(message);
    }

    /**
     * Runs on the caller's thread, unlike actions, with the same module order; getEventInfo(20)
     * hits sGetAccountInfos and returns the account JSON, while an id such as 5 returns "".
     */
    public String getEventInfo(int getEvent) {
        String result = "";
        if (sGetAccountInfos.contains(getEvent)) {
            result = accountModule.queryValue(getEvent);
        } else if (sGetCommenInfos.contains(getEvent)) {
            result = commonModule.queryValue(getEvent);
        } else if (sGetMusicInfos.contains(getEvent)) {
            result = musicModule.queryValue(getEvent);
        } else if (sGetPlayInfos.contains(getEvent)) {
            result = playModule.queryValue(getEvent);
        } else if (sGetRouteInfos.contains(getEvent)) {
            result = routeModule.queryValue(getEvent);
        } else if (sGetJsInfos.contains(getEvent)) {
            result = jsModule.queryValue(getEvent);
        }
        return result;
    }

    /**
     * Calls onDestroy on each registered module in the order the setters added them.
     */
    public void onDestroy() {
        for (WebModule module : moduleList) {
            module.onDestroy();
        }
    }

    /**
     * Each setter both stores the field and appends to moduleList, so calling one twice keeps the
     * old module in the list and destroys both, while only the newest receives events.
     */
    public void setAccountModule(AccountWebViewModule accountModule) {
        this.accountModule = accountModule;
        moduleList.add(accountModule);
    }

    public void setCommonModule(SystemModule commonModule) {
        this.commonModule = commonModule;
        moduleList.add(commonModule);
    }

    public void setJsModule(ScriptModule jsModule) {
        this.jsModule = jsModule;
        moduleList.add(jsModule);
    }

    public void setMusicModule(MusicHandler musicModule) {
        this.musicModule = musicModule;
        moduleList.add(musicModule);
    }

    public void setPlayModule(PlayerModule playModule) {
        this.playModule = playModule;
        moduleList.add(playModule);
    }

    public void setRouteModule(RouterJumpHandler routeModule) {
        this.routeModule = routeModule;
        moduleList.add(routeModule);
    }
}
