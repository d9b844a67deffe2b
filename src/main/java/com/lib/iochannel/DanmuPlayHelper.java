/*
 * Static helpers that turn phone commands into player routing and danmu state. The three parsers
 * turn JSON strings into maps, each decoding in its own order. They catch their own errors, so
 * callers get an empty or partial map instead of an exception. A listener set through
 * setDanmuListener supplies play info, and fetchDanmuPlayInfo stores its answer in shared static
 * state. isDanmuSame and getDanmuStatus then read that state, so the fetch must run first for each
 * request.
 */
package com.lib.iochannel;

import android.view.KeyEvent;

import com.app.tools.AppUtil;
import com.hm.playsdk.define.PlayDefine;
import com.lib.control.PageManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.router.PlayData2;
import com.lib.util.CommonUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DanmuPlayHelper {
    /**
     * Answer from the listener for the latest fetch. It is null when nothing was fetched or no
     * listener is set, and it is kept until the next fetchDanmuPlayInfo call.
     */
    private static Map<String, Object> danmuPlayInfo = null;
    private static IDanmuPushListener danmuListener;

    /**
     * 路由到播放
     * @param params
     */
    public static void routeToPlayer(Map<String, Object> params) {
        // Only pid, sid, contentType and mode are read from params, and every other key is
        // ignored. Each of the first three values is cast to String, so a missing key reaches the
        // builder as null.
        BasicRouterInfo routerInfo = new BasicRouterInfo();
        PlayData2.PlayDataBuilder builder = new PlayData2.PlayDataBuilder();

        // 处理传递过来的key值
        /**
         * pid sid contentType [mode=live]
         */
        builder.setPid((String) params.get("pid"));
        builder.setSid((String) params.get("sid"));
        builder.setContentType((String) params.get("contentType"));

        // 如果存在mode=live,则走直播流程
        if ("live".equals(params.get("mode"))) {
            // Any mode other than exactly "live", including a missing one, gives play mode
            // MODE_VOD.
            builder.setPlayMode(PlayDefine.PlayMode.MODE_LIVE);
        } else {
            builder.setPlayMode(PlayDefine.PlayMode.MODE_VOD);
        }

        routerInfo.playData = builder.build();
        routerInfo.linkType = 100033;

        // 路由
        AppRouterUtil.routerTo(CommonUtil.getAppContext(), routerInfo);
    }

    /**
     * Maps a key name to an Android KeyEvent code by exact, case-sensitive match. The volume names
     * start in lowercase while the others are capitalized. Any other name, such as "left" or "F1",
     * falls through to 0.
     */
    private static int keyCodeFromName(String keyName) {
        int keyCodeResult = 0;
        if (keyName.equals("Left")) {
            keyCodeResult = KeyEvent.KEYCODE_DPAD_LEFT;
        } else if (keyName.equals("Right")) {
            keyCodeResult = KeyEvent.KEYCODE_DPAD_RIGHT;
        } else if (keyName.equals("Up")) {
            keyCodeResult = KeyEvent.KEYCODE_DPAD_UP;
        } else if (keyName.equals("Down")) {
            keyCodeResult = KeyEvent.KEYCODE_DPAD_DOWN;
        } else if (keyName.equals("Enter")) {
            keyCodeResult = KeyEvent.KEYCODE_ENTER;
        } else if (keyName.equals("Esc")) {
            keyCodeResult = KeyEvent.KEYCODE_BACK;
        } else if (keyName.equals("Menu")) {
            keyCodeResult = KeyEvent.KEYCODE_MENU;
        } else if (keyName.equals("Home")) {
            keyCodeResult = KeyEvent.KEYCODE_HOME;
        } else if (keyName.equals("volumeUp")) {
            keyCodeResult = KeyEvent.KEYCODE_VOLUME_UP;
        } else if (keyName.equals("volumeDown")) {
            keyCodeResult = KeyEvent.KEYCODE_VOLUME_DOWN;
        } else if (keyName.equals("0")) {
            keyCodeResult = KeyEvent.KEYCODE_0;
        } else if (keyName.equals("1")) {
            keyCodeResult = KeyEvent.KEYCODE_1;
        } else if (keyName.equals("2")) {
            keyCodeResult = KeyEvent.KEYCODE_2;
        } else if (keyName.equals("3")) {
            keyCodeResult = KeyEvent.KEYCODE_3;
        } else if (keyName.equals("4")) {
            keyCodeResult = KeyEvent.KEYCODE_4;
        } else if (keyName.equals("5")) {
            keyCodeResult = KeyEvent.KEYCODE_5;
        } else if (keyName.equals("6")) {
            keyCodeResult = KeyEvent.KEYCODE_6;
        } else if (keyName.equals("7")) {
            keyCodeResult = KeyEvent.KEYCODE_7;
        } else if (keyName.equals("8")) {
            keyCodeResult = KeyEvent.KEYCODE_8;
        } else if (keyName.equals("9")) {
            keyCodeResult = KeyEvent.KEYCODE_9;
        }

        return keyCodeResult;
    }

    /**
     * Decodes the whole URL-encoded string as UTF-8 first, then parses it as JSON and replaces
     * every value with its key code. For example, %7B%22keyName%22%3A%22Up%22%7D decodes to
     * {"keyName":"Up"} and yields keyName -> KEYCODE_DPAD_UP. Unknown names are kept with 0, and
     * any failure returns the entries gathered so far.
     */
    public static Map<String, Object> parseEncodedKeys(String jsonEncode) {
        Map<String, Object> result = new HashMap<>();

        try {
            // 解码
            String jsonStr = URLDecoder.decode(jsonEncode, "utf-8");
            JSONObject jsonObject = new JSONObject(jsonStr);

            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String keyName = jsonObject.getString(key);
                int keyCode = keyCodeFromName(keyName);
                result.put(key, keyCode);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

        return result;
    }

    /**
     * Parses plain JSON with no URL decoding, and each value is stored as its string form. Nested
     * objects therefore arrive as JSON text that callers parse again, as WeChatDevice does with
     * the comment field.
     */
    public static Map<String, Object> parseJsonMap(String jsonData) {
        Map<String, Object> result = new HashMap<>();

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                result.put(key, jsonObject.getString(key));
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

        return result;
    }

    /**
     * Works in the opposite order to parseEncodedKeys: the JSON is parsed first, then only each
     * value is URL-decoded as UTF-8, so keys must arrive plain. A failure on one value stops the
     * loop and returns the entries already decoded.
     */
    public static Map<String, Object> parseEncodedJson(String jsonObjData) {
        Map<String, Object> result = new HashMap<>();

        try {
            JSONObject jsonObject = new JSONObject(jsonObjData);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                result.put(key, URLDecoder.decode(jsonObject.getString(key),"utf-8"));
            }

        } catch (Exception err) {
            err.printStackTrace();
        }

        return result;
    }

    /**
     * Hands params straight to the listener. With no listener set, the push is dropped silently.
     */
    public static void pushDanmu(Map<String, Object> params) {
        if (null != danmuListener) {
            danmuListener.pushDanmu(params);
        }
    }

    /**
     * Clears the cached answer before asking. Without this, when no listener is set, the previous
     * request's info would still be read by isDanmuSame and getDanmuStatus.
     */
    public static void fetchDanmuPlayInfo(Map<String, Object> params) {
        danmuPlayInfo = null;
        if (null != danmuListener) {
            danmuPlayInfo = danmuListener.getDanmuPlayInfo(params);
        }
    }

    public static void setDanmuListener(IDanmuPushListener danmuListener) {
        DanmuPlayHelper.danmuListener = danmuListener;
    }

    /**
     * Builds the reply JSON from the cached info. No info, or same=false, gives
     * {"status":-1,"metadata":""}. same=true gives status 0, a metadata object with sid, title,
     * contentType, second and totalSecond, and the app version of the top activity. The listener's
     * map must hold a Boolean under "same" for the cast to succeed.
     */
    public static String getDanmuStatus() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObjMetadata = new JSONObject();
        try {
            if (null == danmuPlayInfo) {
                jsonObject.put("status", -1);
                jsonObject.put("metadata", "");
            } else {
                if ((boolean)danmuPlayInfo.get("same")) {
                    jsonObject.put("status", 0);
                    jsonObjMetadata.put("sid", danmuPlayInfo.get("sid"));
                    jsonObjMetadata.put("title", danmuPlayInfo.get("title"));
                    jsonObjMetadata.put("contentType", danmuPlayInfo.get("contentType"));
                    jsonObjMetadata.put("second", danmuPlayInfo.get("second"));
                    jsonObjMetadata.put("totalSecond", danmuPlayInfo.get("totalSecond"));
                    jsonObject.put("metadata", jsonObjMetadata);
                    jsonObject.put("appversion", AppUtil.getAppVersion(PageManager.getInstance().getTopActivity()));
                } else {
                    jsonObject.put("status", -1);
                    jsonObject.put("metadata", "");
                }
            }

        } catch (JSONException err) {
            err.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Returns false when nothing has been fetched, otherwise the listener's Boolean under "same".
     * Callers use it to skip routing a push or to forward a comment.
     */
    public static boolean isDanmuSame() {
        if (null != danmuPlayInfo) {
            return (boolean) danmuPlayInfo.get("same");
        }

        return false;
    }

    public static void resetDanmu() {
    }
}
