package com.lib.iochannel;

import java.util.Map;

/**
 * Receives comments pushed from a phone and answers what is playing, for the comment overlay.
 */
public interface IDanmuPushListener {
    void pushDanmu(Map<String, Object> params);

    /**
     * @return the play info: "same" (Boolean, whether the pushed program is the one playing),
     *         "sid", "title", "contentType", "second", "totalSecond"
     */
    Map<String, Object> getDanmuPlayInfo(Map<String, Object> params);
}
