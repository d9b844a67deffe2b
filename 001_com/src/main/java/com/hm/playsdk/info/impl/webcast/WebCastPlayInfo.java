package com.hm.playsdk.info.impl.webcast;

import com.hm.playsdk.info.base.PlayInfo;

public class WebCastPlayInfo extends PlayInfo {
}
