/*
 * Collects the play SDK's shared constants (preference keys, error and exit codes, mode and status
 * numbers grouped in nested interfaces) and three small types: WaterMaskInfo for where a logo sits
 * over the video, PriorityItem for ordering by priority, and PlayAdInfo for tracking one ad's
 * lifecycle. PlayAdInfo.parse is the entry point for ad events. Each JSON event names an oid,
 * which selects an existing record from the caller's map or creates a new one, and its action then
 * moves the record through start, pause, resume and end, updating its timing and skip fields.
 * getKey and getPlayType derive labels from its type and subType.
 */
package com.hm.playsdk.define;

import android.os.Bundle;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayDefine {

    //变焦以宽窄边缩放
    public static final String KEY_PLAY_SCALE =  "key_play_scale";
    public static final String KEY_LIVE_GUIDE = "live_guaid_308";
    //是否跳过片头片尾
    public static final String KEY_PLAY_SKIPTITLETRAILER = "key_play_skipTitleTrailer";
    //无声音模式
    public static final String KEY_PLAY_NO_VOICE_MODEL = "key_remote_vol_model";
    public static final String KEY_PLAY_PLAYRECORD =  "key_play_record";

    /**
     * These four values are strings of digits, not ints, so they must be compared with equals.
     */
    public static final String KEY_PLAY_ERROR_TYPE = "400100";
    public static final String KEY_PLAY_ERROR_TYPE_TVB = "400101";
    public static final String KEY_PLAY_ERROR_WHAT = "60101";
    public static final String KEY_PLAY_ERROR_EXTRA = "2100001";

    //请求播放地址失败,错误码
    public static final String KEY_PLAY_ERRORCODE_INFO_EXPIRED = "002-001-0001";
    /**
     * All codes in this group share the 002-001 prefix; the groups below use 002-002, 002-003 and
     * 002-004 in the same way.
     */
    public static final String KEY_PLAY_ERRORCODE_INFO_REQUEST = "002-001-0002";
    public static final String KEY_PLAY_ERRORCODE_INFO_PARSER = "002-001-0003";
    public static final String KEY_PLAY_ERRORCODE_MEDIAFILES_EMPTY = "002-001-0004";
    public static final String KEY_PLAY_ERRORCODE_NOSUPPORT_CONTENTTYPE = "002-001-0013";

    //点播鉴权相关错误码
    public static final String KEY_PLAY_ERRORCODE_PLAY_PARSER = "002-002-0005";
    public static final String KEY_PLAY_ERRORCODE_PLAY_AUTH = "002-002-0006";
    public static final String KEY_PLAY_ERRORCODE_PLAY_NOCOPYRIGHT = "002-002-0007";

    /**
     * These three codes end in a five-digit group, unlike the four-digit ones around them, so code
     * that parses the last group must not assume a fixed width.
     */
    public static final String KEY_PLAY_ERRORCODE_PLAY_AUTHPARSER = "002-002-00015";
    public static final String KEY_PLAY_ERRORCODE_PLAY_NOMATCHING = "002-002-00016";
    public static final String KEY_PLAY_ERRORCODE_PLAY_FREEAD = "002-002-00017";

    //点播播放相关错误码
    public static final String KEY_PLAY_ERRORCODE_PLAY_INVALIDURL =  "002-003-0008";
    public static final String KEY_PLAY_ERRORCODE_PLAY_TIMEOUT = "002-003-0009";
    public static final String KEY_PLAY_ERRORCODE_PLAY_OTHERERROR = "002-003-0010";
    public static final String KEY_PLAY_ERRORCODE_PLAY_ADPLAYERROR = "002-003-0014";

    //会员鉴权的
    public static final String KEY_PLAY_ERRORCODE_PLAY_MEMBER_AUTH_FAIL = "002-004-0011";
    public static final String KEY_PLAY_ERRORCODE_PLAY_MEMBER_AUTH_FAIL_UPGRADE = "002-004-0012";

    public static final String KEY_BI_PLAY_UUID = "key_bi_play_uuid";

    /**
     * 播放的状态参数key
     */
    public interface ParamKey{
        public static final String PLAYSTATUS_KEY = "playStatusKey";
        public static final String PLAYSTATUS_PARAM = "playStatusParam";

        public static final String PLAY_MEMBERAUTH_AUTHTYPE = "memberAuthType";
        public static final String PLAY_MEMBERAUTH_AUTHCODE = "authCode";

        public static final String PLAY_SNMAUTH_RESULT = "authResult";
        public static final String PLAY_SNMAUTH_PLAYTYPE = "playType";
    }

    public interface PlayMode {
        public static final int MODE_VOD = 0;             //点播模式
        public static final int MODE_LIVE = 1;            //直播模式
        public static final int MODE_CYCLE = 2;           //轮播模式
        public static final int MODE_COMBINATION = 3;     //组合播放模式
        public static final int MODE_RECOMMEND = 4;       //猜你喜欢模式
        public static final int MODE_WEBCAST = 5;
        public static final int MODE_SPORTLIVE = 6;         //体育直播
    }

    /**
     * noneError is 0, so an int field left at its default reads as no error.
     */
    public interface ErrorType{
        public static final int noneError = 0; //无错误
        public static final int playerError = 1; //播放器错误
        public static final int netWorkError = 2; //网络错误
        public static final int infoError = 3; //参数和播放地址错误
        public static final int infoExpiredError = 4; //信息过期
        public static final int checkVipError = 5; //鉴权错误
        public static final int notSupportContentType = 6; //暂不支持该contetType类型
        public static final int midInitError = 7; //中间播控初始化异常
        public static final int statusError = 8; //点播状态异常
        public static final int noCopyrightError = 9; //无版权
        public static final int taskError = 10; //任务异常
    }
    /**
     *
     *播放状态设置接口，供应用层使用
     */
    public interface PLAY_STATUS{
        //设置播放和暂停
        public static final int SET_PLAYPAUSE = 0;
        //释放播放器
        public static final int SET_RELEASEPLAYER = 1;
        //重新启动播放器
        public static final int SET_RESTARTPLAYER = 2;
        //获取一些信息
        public static final int GET_PLAYINFO = 3;
        //设置收藏
        public static final int SET_COLLECT = 6;
        //获取收藏状态
        public static final int GET_COLLECT = 7;
        //播放器是否已经初始化
        public static final int GET_PLAYERISINIT = 8;
        //播放器是否处于准备状态
        public static final int GET_PLAYERISINPREPARE = 9;
        //设置播放时间
        public static final int SET_PLAYTIME = 10;
        //设置比例
        public static final int SET_SCALEMODE = 11;
        //获取比例
        public static final int GET_SCALEMODE = 12;
        //不单纯播放，还继续有可能涉及到广告
        public static final int SET_PLAYPAUSEANDAD = 13;
        //设置单片循环
        public static final int SET_SINGLECYCLE = 15;
        //停止播放
        public static final int SET_STOPPLAY = 16;
    }



    public interface JUMPTYPE{
        /**
         * 跳转到视频画面即全屏播放
         */
        public static final int TYPE_VIDEO = 0;
        /**
         * 跳转到花絮界面
         */
        public static final int TYPE_TITBITS = 1;
        /**
         * 跳转到续播页面
         */
        public static final int TYPE_GO_ON_WHATCHING = 2;
        /**
         * 跳转到广告页面
         */
        public static final int TYPE_AD = 3;
        /**
         * 跳转到小视频页面
         */
        public static final int TYPE_SMALL_VIDEO = 4;
        /**
         * 跳转到播放测试页面
         */
        public static final int TYPE_PLAY_TEST = 5;
    }

    /**
     * Values start at 2; 0 and 1 are not assigned here.
     */
    public interface MemberAuthType{
        //到视完整
        public static final int TYPE_PLAY_TOSEE_COMPLETE = 2;
        //无需到视
        public static final int TYPE_PLAY_TOSEE_NONE = 3;
        //到视进行中
        public static final int TYPE_PLAY_TOSEE_ING = 4;
        //鉴权失败
        public static final int TYPE_MID_SDK_AUTH_FAILED = 5;
        //会员支持检查失败
        public static final int TYPE_MEMBER_SUPPORT_CHECK_FAILED = 6;
    }

    public interface VideoScale {
        //原始尺寸
        public static final int SCALE_ORIGINAL = 0;
        //2.35:1
        public static final int SCALE_235_100 = 1;
        //16:9
        public static final int SCALE_16_9 = 2;
        //4:3
        public static final int SCALE_4_3 = 3;
        //填充模式
        public static final int SCALE_FILL = 4;
    }

    /**
     * Each reason is a distinct lower-case string; code matching them must use the exact value.
     */
    public interface ExitType {
        public static final String noneExit = "none"; //正常播放结束退出
        public static final String errorExit = "errorexit"; //播放器错退出
        public static final String parseExit = "parseexit"; //解析类退出
        public static final String timeOutExit = "timeoutexit"; //接口响应超时
        public static final String netErrorExit = "neterrorexit"; //网络异常退出
        public static final String backExit = "backexit"; // 返回退出
        public static final String homeExit = "homeexit"; // 点击home键退出
        public static final String userExit = "userexit"; //用户手动退出
        public static final String adExit = "adexit"; //广告退出
        public static final String snmAuthFaildExi = "snmauthfaildexit";//鉴权失败退出
        public static final String backToKidsExit = "backtokidsexit"; //点击返回到了儿童端
        public static final String expiredExit = "expiredexit"; //已到期退出
        public static final String notSupportContentTypeExit = "notsupportexit"; //类型不支持退出
        public static final String noCopyrightExit = "nocopyrightexit"; //无版权退出

        public static final String checkVipBackExit = "checkvipbackexit"; //会员鉴权失败退出，点击返回键
        public static final String playAuthFaildExitWithToSeeComplete = "playauthfaildexitwithtoseecomplete"; //播放鉴权失败退出，到视完整，会员鉴权通过
        public static final String playAuthFaildExitWithNoToSee = "playauthfaildexitwithnotosee";//播放鉴权失败退出，没有到视逻辑，会员鉴权通过
        public static final String playAuthFaildExitWithForceExit = "playauthfaildexitwithforceexit"; //播放鉴权失败退出，播放鉴权失败自动退出

        public static final String playCurrentEndExit = "playcurrentendexit"; //播放自动完结退出
        public static final String playEndExit = "playendexit"; //播放自动完结退出 列表播放自动退出
        public static final String playEnd_singleCycle = "playendsinglecycle"; //播放自动完结退出，单片循环
    }

    /**
     * Describes a logo overlay: its type, its size and x, y position, the video width and height
     * stored alongside, and the show and enabled flags. reset() returns an instance to these
     * defaults for reuse.
     */
    public static class WaterMaskInfo {
        /**
         * 腾讯Logo类型
         */
        public static final int TYPE_LOGO_TENCENT = 0;

        /**
         * 搜狐Logo类型
         */
        public static final int TYPE_LOGO_SOHU = 1;

        /**
         * Holds one of the TYPE_LOGO_ values; 0 by default and after reset().
         */
        public int type; // LogoType
        public int width; // 图片的宽度
        public int height; // 图标高度
        public int x; // 坐标X
        public int y; // 坐标Y
        public int videoWidth; // 视频的宽度
        public int videoHeight; // 视频高度
        public boolean show = false; // 是否展示
        /**
         * Starts true, unlike the other flags here, and reset() sets it back to true.
         */
        public boolean enabled = true; // 是否允许显示
        /**
         * reset() drops the bundle by setting this to null.
         */
        public Bundle extras;
        /**
         * the logo sits at the left edge (logoleft 1) instead of the right
         */
        public boolean leftAligned;

        /**
         * Prints size, position, video size and show only; type, enabled, extras and leftAligned
         * are left out.
         */
        @Override
        public String toString() {
            return "WaterMaskInfo{" +
                    "width:" + width +
                    " height:" + height +
                    " x:" + x +
                    " y:" + y +
                    " videoWidth:" + videoWidth +
                    " videoHeight:" + videoHeight +
                    " isShow:" + show +
                    "}";
        }

        /**
         * Restores each field to its declared default so the same object can describe the next
         * video.
         */
        public void reset() {
            type = 0;
            width = 0;
            height = 0;
            x = 0;
            y = 0;
            videoWidth = 0;
            videoHeight = 0;
            show = false;
            enabled = true;
            extras = null;
            leftAligned = false;
        }
    }

    /**
     * Uses the raw Comparable type, so compareTo takes Object; sorting orders items by ascending
     * priority.
     */
    public static class PriorityItem implements Comparable{
        public String id;
        public String name;
        public String tag;
        public int priority;

        /**
         * Casts the argument, so comparing with anything but a PriorityItem throws
         * ClassCastException, and null throws NullPointerException.
         */
        @Override
        public int compareTo(Object o) {
            return comparePriority((PriorityItem)o);
        }

        /**
         * Returns -1, 0 or 1 by comparison rather than subtraction, so large or negative
         * priorities cannot overflow: priority 3 against 5 gives -1 and sorts first.
         */
        public int comparePriority(final PriorityItem algoType2) {
            return this.priority < algoType2.priority ? -1 : (this.priority > algoType2.priority ? 1 : 0);
        }
    }

    /**
     * 判断youkuplayer是否存在错误的code
     */
    //网络错误
    final public static String YOUKU_PLAYER_NET_ERROR_CODE = "101001004";
    final public static String YOUKU_PLAYER_NET_ERROR2_CODE = "111001004";
    final public static String YOUKU_PLAYER_NET_DOTCONNECT_CODE = "100000300";
    //视频到期
    final public static String YOUKU_PLAYER_VIDEO_EXPIRED_CODE = "201001004";
    //会员点播
    final public static String YOUKU_PLAYER_VIPVIDEO_EXPIRED_CODE = "201003003";
    //该地区不可播放
    final public static String YOUKU_PLAYER_UNSUPPORTED_AREA_CODE = "201004001";
    //多设备同时播放
    final public static String YOUKU_PLAYER_MORE_DEVICES_CODE = "201003009";
    //TVB播放到视结束，播放器返回的错误码
    final public static int TVB_PLAYER_VIPVIDEO_NONETOSEE_CODE = 20005;

    final public static int PLAY_DURATION_EQUAL_SERIES_TIME = 5;
    //视频切换为非正片的时间
    final public static int VIDEO_TO_TITBITS_TIME = 5;

    final public static int YOUKU_PLAYER_RETRY_TIME = 3;

    /**
     * Tracks one ad's playback: its identity (type, subType, oid), current and total, the latest
     * action, skip and error status, and timing measured with SystemClock.uptimeMillis, which does
     * not advance during deep sleep.
     */
    public static class PlayAdInfo {
        // 这些是播放行为广告类型
        public static final String PAUSE_AD = "pause_ad";
        /**
         * getPlayType returns literal strings equal to these constant values, so changing a value
         * here means changing it there too.
         */
        public static final String COMMON_PRE_AD = "pre_ad";
        public static final String BROCAST_PRE_AD = "brocast_pre_ad";
        public static final String INTERACT_PRE_AD = "interact_pre_ad";
        public static final String LONG_PRE_AD = "long_pre_ad";
        public static final String IVB_AD = "ivb_ad";
        public static final String CORNER_AD = "corner_ad";
        public static final String POST_AD = "post_ad";
        public static final String MEDIUM_AD = "medium_ad";

        // 生命周期记录广告类型
        public static final String ACTION_KEY = "action";
        /**
         * parse dispatches on these four action values; any other action only updates the plain
         * fields.
         */
        public static final String ACTION_START = "start";
        public static final String ACTION_END = "end";
        public static final String ACTION_PAUSE = "pause";
        public static final String ACTION_RESUME = "resume";

        /**
         * Digit strings that getPlayType and getKey read; parse sets them when it creates the
         * record and leaves them alone on later events.
         */
        public String type;
        public String subType;
        public String oid;
        public int current;
        public int total;
        public String action;
        /**
         * -1 until known. 0 is set when isSkip is true, when finishState sees at least 3 s left,
         * and by stop(); 1 is set when isSkip is false.
         */
        public int skipStatus = -1;
        public String errCode = "-1";
        /**
         * Milliseconds from the start event to finishState; stays -1 if no start was seen.
         */
        public long duration = -1; // 毫秒
        /**
         * Sum in ms of each paused span closed by accumulatePause; zeroed on start.
         */
        public long totalPlayed = 0;
        /**
         * Overwritten on every event, with 0 when the key is absent; finishState compares it in
         * whole seconds.
         */
        public long adSurplusTime = -1; // 毫秒
        public String endFlag = "";

        /**
         * Created on the first closed pause; each entry is one paused span in ms.
         */
        private List<Long> durations;
        private long startTime = -1;
        private long pauseTime = -1;

        public boolean playing = false;
        /**
         * set once the ad event has been sent to BI
         */
        public boolean reported;

        /**
         * Runs on a start event: stamps startTime and clears the timing, skip and error fields.
         * endFlag is not cleared, so a reused record keeps the previous end's flag until the next
         * finish.
         */
        private void resetState() {
            startTime = SystemClock.uptimeMillis();
            duration = -1;
            skipStatus = -1;
            errCode = "-1";
            totalPlayed = 0;
            pauseTime = -1;
            if (durations != null) {
                durations.clear();
            }
            playing = false;
        }

        /**
         * Only when a start was stamped: duration is now minus startTime and endFlag becomes "1",
         * or, with at least 3 s left, "0" with errCode "2" and skipStatus 0. adSurplusTime 2999
         * gives 2 by integer division and keeps "1", while 3000 gives 3.
         */
        private void finishState() {
            if (startTime > 0) {
                duration = SystemClock.uptimeMillis() - startTime;
                endFlag = "1";
                if (adSurplusTime / 1000 >= 3) {
                    endFlag = "0";
                    errCode = "2";
                    skipStatus = 0;
                }
            }
            playing = false;
        }

        /**
         * Closes any open pause and finishes timing, then overwrites the outcome. A stopped ad
         * therefore always ends with skipStatus 0, endFlag "0" and errCode "1", whatever
         * adSurplusTime was.
         */
        public void stop() {
            accumulatePause();
            finishState();
            action = ACTION_END;
            skipStatus = 0;
            endFlag = "0";
            errCode = "1";
            playing = false;
        }

        /**
         * A second pause before a resume replaces the timestamp, so only the later span is
         * counted.
         */
        private void markPause() {
            pauseTime = SystemClock.uptimeMillis();
        }

        /**
         * Adds the span since markPause: paused at 10000 ms and resumed at 12500 ms adds 2500 to
         * durations and totalPlayed.
         */
        private void accumulatePause() {
            if (pauseTime > 0) {
                long time = SystemClock.uptimeMillis() - pauseTime;
                if (durations == null) {
                    durations = new ArrayList<>();
                }
                durations.add(time);
                totalPlayed += time;
            }
            // Cleared even when no pause was open, so a repeated resume or stop adds nothing
            // twice.
            pauseTime = -1;
        }

        /**
         * Joins with an underscore: type "1" and subType "2" give "1_2"; unset fields appear as
         * the text null.
         */
        public String getKey() {
            return type + "_" + subType;
        }

        /**
         * Maps the digit codes to a play type. Type "1" splits by subType 1 to 4 and falls back to
         * pre_ad, so subType "9" gives pre_ad. Types 2 to 6 ignore subType, and any other type,
         * including null, gives an empty string.
         */
        public String getPlayType() {
            String playType = "";
            if ("1".equals(type)) {
                if ("1".equals(subType)) {
                    playType = "pre_ad";
                }
                else if ("2".equals(subType)) {
                    playType = "brocast_pre_ad";
                }
                else if ("3".equals(subType)) {
                    playType = "interact_pre_ad";
                }
                else if ("4".equals(subType)) {
                    playType = "long_pre_ad";
                }
                else {
                    playType = "pre_ad";
                }
            }
            else if ("2".equals(type)) {
                playType = "pause_ad";
            }
            else if ("3".equals(type)) {
                playType = "post_ad";
            }
            else if ("4".equals(type)) {
                playType = "medium_ad";
            }
            else if ("5".equals(type)) {
                playType = "ivb_ad";
            }
            else if ("6".equals(type)) {
                playType = "corner_ad";
            }
            return playType;
        }

        /**
         * Reads one ad event. JSON text without oid, or text that fails to parse, yields null.
         * With a known oid the record in adInfoMap is updated; otherwise a new record is returned
         * but not put into the map, so the caller must store it for later events with that oid to
         * find it.
         */
        public static PlayAdInfo parse(Map<String, PlayAdInfo> adInfoMap, String jsonStr) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                if (json.has("oid")) {
                    PlayAdInfo info = null;
                    String oid = json.optString("oid");
                    if (adInfoMap != null && adInfoMap.containsKey(oid)) {
                        info = adInfoMap.get(oid);
                        // isSkip true sets skipStatus 0 and copies errCode, which becomes an empty
                        // string if the key is missing. isSkip false sets skipStatus 1, and with
                        // no isSkip key skipStatus is untouched.
                        if (json.has("isSkip")) {
                            if (json.optBoolean("isSkip")) {
                                info.skipStatus = 0;
                                info.errCode = json.optString("errCode");
                            }
                            else {
                                info.skipStatus = 1;
                            }
                        }
                    }
                    else {
                        // A record seen for the first time gets its identity and current and
                        // total; missing keys become empty strings or 0.
                        info = new PlayAdInfo();
                        info.type = json.optString("type");
                        info.subType = json.optString("subType");
                        info.current = json.optInt("current");
                        info.total = json.optInt("total");
                    }
                    // These run for known and new records alike. action comes from the event, as
                    // an empty string when absent, and decides which state step runs below.
                    info.action = json.optString("action");
                    info.oid = oid;
                    info.adSurplusTime = json.optLong("adSurplusTime");
                    if (ACTION_START.equals(info.action)) {
                        info.resetState();
                    }
                    else if (ACTION_END.equals(info.action)) {
                        info.finishState();
                    }
                    else if (ACTION_PAUSE.equals(info.action)) {
                        info.markPause();
                    }
                    else if (ACTION_RESUME.equals(info.action)) {
                        info.accumulatePause();
                    }
                    return info;
                }
            }
            catch (JSONException e) {
            }
            return null;
        }
    }
}
