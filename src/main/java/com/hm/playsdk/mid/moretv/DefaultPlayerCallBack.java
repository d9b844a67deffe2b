/*
 * Empty subclass of BasePlayerCallback that TvbPlayer installs as its fallback event callback.
 */
package com.hm.playsdk.mid.moretv;

import com.hm.playsdk.mid.BasePlayerCallback;

public class DefaultPlayerCallBack extends BasePlayerCallback {
}
