/*
 * Static reads and writes of playback preferences through DataStore and DefinitionPrefs; each
 * getter turns the stored value into what the player uses.
 */
package com.hm.playsdk.store;

import android.text.TextUtils;

import com.lib.util.DataStore;
import com.quadarix.helper.DefinitionPrefs;

import java.util.UUID;

public class PlaySettings {

    /**
     * 播放器类型
     */
    public static int getPlayerType() {
        return DefinitionPrefs.getInstance().getDefinition(false, false);
    }

    /**
     * A stored "1", "2" or "3" is shifted to 2, 3 or 4; "0" and any other number are returned as
     * they are, and an empty value gives 0.
     */
    public static int getPlayScale() {
        String temp = DataStore.getPref("key_play_scale", "0");
        int type = 0;
        if (TextUtils.isEmpty(temp)) {
            type = 0;
        } else {
            if (temp.length() > 0) {
                type = Integer.parseInt(temp);
                switch (type) {
                    case 1:
                        type = 2;
                        break;
                    case 2:
                        type = 3;
                        break;
                    case 3:
                        type = 4;
                        break;
                }
            }
        }
        return type;
    }

    /**
     * Only a stored "0" turns skipping off; the default "1", an empty value or anything else turns
     * it on.
     */
    public static boolean isSkipTitleTrailer() {
        String temp = DataStore.getPref("key_play_skipTitleTrailer", "1");
        boolean isSkip = false;
        if (TextUtils.isEmpty(temp)) {
            isSkip = true;
        } else {
            isSkip = !temp.equals("0");
        }
        return isSkip;
    }

    public static int getLiveGuideCount() {
        return (int) DataStore.getPref("live_guaid_308", 0);
    }

    /**
     * 直播间观看引导页
     */
    public static void markLiveGuideShown() {
        // Writes 1, which getLiveGuideCount then returns.
        DataStore.putPref("live_guaid_308", 1);
    }

    public static void generateBiPlayUuid() {
        DataStore.putPref("key_bi_play_uuid", UUID.randomUUID().toString());
    }

    /**
     * Returns "" until generateBiPlayUuid has stored a random UUID.
     */
    public static String getBiPlayUuid() {
        return DataStore.getPref("key_bi_play_uuid", "");
    }

}
