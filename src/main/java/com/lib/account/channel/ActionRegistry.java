/*
 * Lazily creates and caches one action object per key, held in static maps. The account action
 * lives under a fixed login key, and member actions are kept per channel type. Only the "moretv"
 * channel type is accepted.
 */
package com.lib.account.channel;

import android.text.TextUtils;

import com.lib.account.MoreTvAMDefine;

import java.util.HashMap;
import java.util.Map;

public class ActionRegistry {
    private static Map<String, MoreTvAMDefine.IMemberAction> memberActions;
    private static Map<String, MoreTvAMDefine.IAccountAction> accountActions;

    public static MoreTvAMDefine.IAccountAction getAccountAction() {
        if (accountActions == null) {
            accountActions = new HashMap<>();
        }
        String key = "moretv_login";
        MoreTvAMDefine.IAccountAction action = accountActions.get(key);
        if (action == null) {
            action = new LoginChannel();
            accountActions.put(key, action);
        }
        return action;
    }

    public static MoreTvAMDefine.IMemberAction getMemberAction(String channelType) {
        if (memberActions == null) {
            memberActions = new HashMap<>();
        }
        MoreTvAMDefine.IMemberAction action = memberActions.get(channelType);
        if (action == null) {
            if (TextUtils.equals("moretv", channelType)) {
                action = new MemberChannel();
            } else {
                // Any other type, including null, throws IllegalArgumentException, and nothing is
                // cached for it.
                throw new IllegalArgumentException("Unkown channel type : " + channelType);
            }
            memberActions.put(channelType, action);
        }
        return action;
    }
}
