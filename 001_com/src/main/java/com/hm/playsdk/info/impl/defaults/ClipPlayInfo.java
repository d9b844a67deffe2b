package com.hm.playsdk.info.impl.defaults;

import com.hm.playsdk.info.base.PlayInfo;

public class ClipPlayInfo extends PlayInfo {
}
