/*
 * Assembles the data sent with play requests: a parameter map taken from the current play session,
 * an HTTP header map about the device, account and video, an auth JSON string, and a signature map
 * over sorted parameters. It also places the current clock time into one of three periods. The
 * methods are static and independent. They read shared state through singletons such as
 * PlayInfoCenter, AccountManager and CommonUtil, so each result depends on that state at the
 * moment of the call.
 */
package com.hm.playsdk.log;

import android.text.TextUtils;

import com.app.tools.AppUtil;
import com.app.tools.NetworkUtils;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.lib.account.AccountManager;
import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.util.DateTimeUtil;
import com.peersless.security.Security;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONObject;

public class PlayRequestParams {
    public static Map<String, Object> buildPlayParams(PlayInfo playInfo, VideoItem vitem, long currentPos) {
        Map<String, Object> moreparams = new HashMap<String, Object>();
        // psid, csid and contentType come from PlayInfoCenter's requester, not from the playInfo
        // argument.
        moreparams.put("psid", PlayInfoCenter.getInstance().infoRequester.getPid());
        moreparams.put("csid", PlayInfoCenter.getInstance().infoRequester.getSid());
        moreparams.put("source", vitem != null ? vitem.source : "");
        moreparams.put("contentType",
                PlayInfoCenter.getInstance().infoRequester.getContentType());
        moreparams.put("supplyType", "free");
        moreparams.put("url", vitem != null ? vitem.playUrl : "");

        // The (int) cast keeps only the low 32 bits, so a position above Integer.MAX_VALUE wraps
        // around.
        moreparams.put("progress", (int) currentPos);

        return moreparams;
    }

    public static String cleanValue(String value) {
        String temp = value;
        // Null, "0" and "null" (in any letter case) all become "". Every other value is returned
        // unchanged.
        if (temp == null || "0".equalsIgnoreCase(temp) || "null".equalsIgnoreCase(temp)) {
            temp = "";
        }
        return temp;
    }

    public static Map<String, String> buildHeaders(VideoItem vitem, PlayInfo playInfo) {
        String product = AppUtil.getProductName();
        Map<String, String> httpheaders = new HashMap<String, String>();

        httpheaders.put("deviceId", CommonUtil.getStoredDeviceId());
        httpheaders.put("accessToken", CommonUtil.getMemberId());
        httpheaders.put("appVersion", AppUtil.getVersionName(CommonUtil.getAppContext()));
        httpheaders.put("version", "1");
        httpheaders.put("cp", vitem != null ? vitem.source : "");
        httpheaders.put("accountId", AccountManager.getInstance().getLoginAccountId());
        // vid is added only when both the item and its vodInfo exist. eid and sid are added only
        // when playInfo is non-null.
        if (vitem != null && vitem.vodInfo != null) {
            httpheaders.put("vid", vitem.vodInfo.vid);
        }
        if (playInfo != null) {
            // eid takes playInfo.getSid() and sid takes playInfo.getPid(). Each becomes "" when
            // empty.
            httpheaders.put("eid",
                    TextUtils.isEmpty(playInfo.getSid()) ? "" : playInfo.getSid());
            httpheaders.put("sid",
                    TextUtils.isEmpty(playInfo.getPid()) ? "" : playInfo.getPid());
        }

        httpheaders.put("platform", vitem != null ? vitem.source : "");

        httpheaders.put("uid", CommonUtil.getStoredUserId());
        httpheaders.put("wifiMac", NetworkUtils.getWifiMac(CommonUtil.getAppContext()));
        httpheaders.put("product", product);
        httpheaders.put("ip", CommonUtil.getInfoIp(true));
        httpheaders.put("mac", NetworkUtils.getEthernetMac());

        // This second put replaces the raw product name stored earlier, so the header carries the
        // URL-encoded form.
        httpheaders.put("product", URLEncoder.encode(product));
        return httpheaders;
    }

    public static String getSnmAuthInfo(String sid, String vid, String pid,
                                        int sourcemode, String playtype) {
        JSONObject json = new JSONObject();
        try {
            GlobalDBDefine.AccountInfo accountInfo = AccountManager.getInstance().getLoginAccountInfo();
            String loginNmae = "";
            // logintype is 1 for a "wx" login code and 3 otherwise. It is sent as "" when there is
            // no login name, for example when no account is logged in.
            int loginType = 3;
            if (accountInfo != null) {
                loginNmae = accountInfo.userId;
                String loginCode = accountInfo.loginCode;
                if ("wx".equalsIgnoreCase(loginCode)) {
                    loginType = 1;
                } else if ("ph".equalsIgnoreCase(loginCode)) {
                    loginType = 3;
                }

            }

            json.put("mac",
                    NetworkUtils.getMacAddress(CommonUtil.getAppContext()));

            json.put("clientip", CommonUtil.getInfoIp(false));

            json.put("loginname", loginNmae);

            json.put("logintype", TextUtils.isEmpty(loginNmae) ? "" : String.valueOf(loginType));

            json.put("guid", CommonUtil.getStoredDeviceId());
            json.put("snmaccount", DataStore.getPref("snm_account_id", (Object) ""));

            json.put("vid", vid);
            json.put("cid", sid);
            json.put("pid", pid);
            json.put("videotype", sourcemode);
            // 0 免费，1 付费vip
            json.put("feetype", PlayUtil.isVipRequired() ? 1 : 0);

            json.put("source", "snm_mdd");

            json.put("authresult", "1");
            json.put("playtype", playtype);
            StringBuilder sb = new StringBuilder();
            sb.append("CHID=").append("snm_mdd");
            json.put("qua", sb.toString());

            // The JSON is returned even after an exception, so it may hold only the fields put
            // before the failure.
            return json.toString();
        } catch (Exception e) {
            PlayUtil.logDebug("getSnmAuthInfo->Exception: " + e.toString());
        }

        return json.toString();
    }

    public static Map<String, String> buildSignature(Map<String, String> params) {
        String signature = "";
        Map<String, String> outParams = new HashMap<String, String>();
        if (params != null) {
            StringBuffer sb = new StringBuffer();
            // The TreeSet sorts keys in natural string order. Each key and its value are then
            // joined with no separator, so {b=2, a=1} is signed as "a1b2". A null value appends as
            // "null".
            TreeSet<String> keyset = new TreeSet<String>();
            for (String key : params.keySet()) {
                keyset.add(key);
            }

            for (String key : keyset) {
                sb.append(key).append(params.get(key));
            }

            String tmpsign = Security.GetInstance().getSign(sb.toString(),
                    Security.ALG_USER);

            // The signature stays "" when params is null or signing returns empty. A uuid is added
            // in every case.
            if (!TextUtils.isEmpty(tmpsign)) {
                signature = URLEncoder.encode(tmpsign);
            }
        }

        outParams.put("signature", signature);

        outParams.put("uuid", CommonUtil.getUuid());

        return outParams;
    }

    /**
     * @return 1：早于time1，2：介于time1与time2之间，3：不早于time2
     */
    public static int getTimePeriod(long time1, long time2) {

        // The current time is cut down to its hours and minutes and parsed back, so the date part
        // is dropped. time1 and time2 must use the same scale as that parsed value.
        String hhmm = DateTimeUtil.formatHourMinute(ServiceManager.getTimeService().getMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

        long t = DateTimeUtil.parseWithFormat(formatter, hhmm);
        int type = 1;
        // Boundaries: t equal to time1 gives 2, and t equal to time2 gives 3. If time2 is not
        // greater than time1, the result is never 2.
        if (t >= time1 && t < time2) {
            type = 2;
        } else if (t >= time2) {
            type = 3;
        }

        return type;
    }
}
