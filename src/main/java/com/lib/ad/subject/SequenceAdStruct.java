/*
 * Groups the sequence ads into a video list and a guide-picture list, both starting empty rather
 * than null.
 */
package com.lib.ad.subject;

import java.util.ArrayList;
import java.util.List;

public class SequenceAdStruct {
    public List<SequenceAdItemStruct> mVideoAdList = new ArrayList<>();//视频广告
    public List<SequenceAdItemStruct> mGuidePicAdList = new ArrayList<>();//引导图广告
}
