package com.member;

import com.app.tools.AppUtil;
import com.lib.common.R;
import com.lib.control.PageManager;
import com.lib.https.HttpRequest;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.lib.util.UrlBuilder;
import com.plugin.res.ResManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 会员中心跳转配置接口.
 */
public class MemberJumpConfigRequest extends HttpRequest {
	
	/**
	 * The URL is the member HTTPS host joined with a path from a string resource; the body carries
	 * version "1" and the app's version name, read through the current top activity, and no URL
	 * parameters are added.
	 */
	public static void requestJumpConfig(EventParams.IFeedback feedback) {
        String url = UrlBuilder.joinUrl(DomainUtil.httpsHost("member"), ResManager.getInstance().getString(R.string.ad_member_jump_config), null);
        HashMap<String, String> urlParamsMap = new HashMap<String, String>();
        Map<String, String> bodyParamsMap = new HashMap<String, String>();
        bodyParamsMap.put("version", "1");
        bodyParamsMap.put("appVersion", AppUtil.getVersionName(PageManager.getInstance().getTopActivity()));
        postHttpsRequest(url, urlParamsMap, bodyParamsMap, feedback, new MemberJumpConfigParser());
    }

}
