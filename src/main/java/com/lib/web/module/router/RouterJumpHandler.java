/*
 * Handles navigation requests from the web page. For request type 4, the query string is first
 * checked for the login and VIP page names; these start the account login or a membership charge
 * flow, which later pushes a refresh event to the page. Otherwise it records the jump name, turns
 * a page=play request carrying a sid into an internal play route, and passes anything else to the
 * external router.
 */
package com.lib.web.module.router;

import android.text.TextUtils;

import com.hm.playsdk.define.PlayData;
import com.lib.account.AccountManager;
import com.lib.account.MemberManager;
import com.lib.account.MoreTvAMDefine;
import com.lib.am.util.AccountMemberLog;
import com.lib.control.PageManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.web.R;
import com.lib.web.module.WebModule;
import com.lib.web.view.FocusWebManagerLayout;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class RouterJumpHandler extends WebModule {
	public static final int TYPE_ROUTER_JUMP = 1;
	public static final int TYPE_ROUTER_STOP = 2;
	private final FocusWebManagerLayout layout;

	public RouterJumpHandler(FocusWebManagerLayout layout){
		this.layout = layout;
	}
	
	@Override
	public String queryValue(int requestType) {
		return "";
	}

	@Override
	public void executeAction(int requestType, String pageinfo) {
		// URLDecoder.decode without a charset uses the platform default encoding. The decoded text
		// drives matching and routing, while handleRouterUrl gets the raw string and decodes it
		// itself.
		String	eventInfo = URLDecoder.decode(pageinfo);
		ServiceManager.getLogService().publish("RouterModule", "handleEvent:" + eventInfo);
		switch (requestType) {
		case 4:
			if(!handleRouterUrl(pageinfo)){
				String homePageName = PageManager.getInstance().getTopActivity().getString(R.string.jump_account_home_page);
				if (eventInfo.contains(homePageName)) {
					layout.setJumpName(homePageName);
				} else {
					layout.setJumpName("");
				}
				String[] eventPair = eventInfo.split("&");
				Map<String, String> params = new HashMap<String, String>();
				// A pair with no = or an empty value is dropped, since split discards trailing
				// empties. Only the text between the first and second = is kept, so a=b=c stores a
				// as b, and a repeated key keeps its last value.
				for (int i = 0; i < eventPair.length; i++) {
					String aEvent = eventPair[i];
					String[] aEventPair = aEvent.split("=");
					if (aEventPair.length > 1) {
						params.put(aEventPair[0], aEventPair[1]);
					}
				}
				
				if (params.containsKey("page") && "play".equals(params.get("page")) && params.containsKey("sid") && !TextUtils.isEmpty(params.get("sid"))) {
					// sid holds one id or two ids joined by |. For example, 123 becomes vid 123
					// with empty pid and sid, while 7|9 becomes pid 7 and sid 9 with empty vid.
					// Any other count leaves those fields unset.
					String[] sids = params.get("sid").split("\\|");
					if (sids != null) {
						PlayData.Builder builder = new PlayData.Builder();
						builder.contentType(params.get("contentType"));
						if (1 == sids.length) {
							builder.pid("");
							builder.sid("");
							builder.vid(sids[0]);
						} else if (2 == sids.length) {
							builder.pid(sids[0]);
							builder.sid(sids[1]);
							builder.vid("");
						}

						BasicRouterInfo.BasicRouterInfoBuilder builderInfo = new BasicRouterInfo.BasicRouterInfoBuilder();
						builderInfo.setLinkType(100033);
						builderInfo.setPlayDataInfo(PlayData.UrlParser.toUri(builder.create()));
						AppRouterUtil.routerTo(PageManager.getInstance().getTopActivity(), builderInfo.build());
						return ;
					}
				}
				
				AppRouterUtil.externalRouterTo(PageManager.getInstance().getTopActivity(), eventInfo, false);
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Returns true only when the page value matched the login or VIP string and that flow was
	 * started, so the caller skips its own routing. It always overwrites the layout's jump name,
	 * using an empty name when no page key is present.
	 */
	private boolean handleRouterUrl(String url) {

		boolean handle = false;
		url = URLDecoder.decode(url);
		String[] eventPair = url.split("&");
		String pageName = "";
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < eventPair.length; i++) {
			String aEvent = eventPair[i];
			String[] aEventPair = aEvent.split("=");
			if (aEventPair.length > 1) {
				if (aEventPair[0].equals("page")) {
					pageName = aEventPair[1];
				} else {
					params.put(aEventPair[0], aEventPair[1]);
				}
			}
		}
		layout.setJumpName(pageName);
		
		if (!TextUtils.isEmpty(pageName) && pageName.equals(PageManager.getInstance().getTopActivity().getString(R.string.jump_tencent_login_page))) {
			AccountManager.getInstance().addListener(accountListener);
			AccountManager.getInstance().loginDefault();
			handle = true;
		} else if (!TextUtils.isEmpty(pageName) && pageName.equals(PageManager.getInstance().getTopActivity().getString(R.string.jump_tencent_vip_page))) {
			String vipBid = "";
			try {
				// The parsed value is thrown away; parsing only guards the next line. A missing or
				// non-numeric from value throws, leaving memberCode empty.
				Integer.parseInt(params.get("from"));
				vipBid = params.get("vipBid");
			} catch (Exception e) {
				e.printStackTrace();
			}
			String sid = "";
			if (params.get("sid") == null) {
				sid = "";
			} else {
				sid = params.get("sid");
			}
			MoreTvAMDefine.ChargeParams chargeParam = new MoreTvAMDefine.ChargeParams();
			chargeParam.memberCode = vipBid;
			chargeParam.sid = sid;
			chargeParam.fromKey = "from_h5";
			chargeParam.closeListener = new MoreTvAMDefine.OnMemberChargeListener() {

				@Override
				public void onClosePage(int code, int msg, Object obj) {
					if (AccountMemberLog.isAllowedCode(code, msg)) {
						layout.pushInfoToH5();
					}
				}

			};
			MemberManager.getInstance().charge(chargeParam);
			handle = true;
		} 
		return handle;
	}
	
	private MoreTvAMDefine.OnAccountEventListener accountListener = new MoreTvAMDefine.OnAccountEventListener(){

		@Override
		public void onStateChanged(int accountState) {
			// State 2 pushes the account refresh to the page and then unsubscribes. State 1
			// unsubscribes without pushing, and any other state keeps the listener registered.
			if (2 == accountState) {
				layout.pushInfoToH5();
				AccountManager.getInstance().removeListener(this);
			} else if (1 == accountState) {
				AccountManager.getInstance().removeListener(this);
			}
		}

	};

}
