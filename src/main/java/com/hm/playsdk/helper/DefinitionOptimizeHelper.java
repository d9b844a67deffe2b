/*
 * Keeps a process-wide definition priority number, and builds an ordered list of definition codes
 * from the shared app config, falling back to a built-in order.
 */
package com.hm.playsdk.helper;

import android.text.TextUtils;

import com.hm.playsdk.log.DefinitionUtil;
import com.hm.playsdk.log.PlayUtil;
import com.lib.external.AppShareManager;
import com.lib.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class DefinitionOptimizeHelper {
    private static final String TAG = "DefinitionOptimizeHelper";
    private static final String CODE_H = "h";
    private static final String CODE_P = "p";
    private static final String CODE_D = "d";

    /**
     * MIN_VALUE means no definition has been set; reset restores this state.
     */
    private static int definitionPriority = Integer.MIN_VALUE;

    private static final int MIN_COUNT = 1;

    public static void setDefinition(String code) {
        definitionPriority = DefinitionUtil.definitionToMoreTvNum(code);
    }

    public static void reset() {
        definitionPriority = Integer.MIN_VALUE;
    }

    private static List<String> getPriorityList() {
        List<String> priorityList = new ArrayList<>();
        if (AppShareManager.getInstance().getConfig() != null){
            String prioritityStr = AppShareManager.getInstance().getConfig().definitionPriorityInfo;
            PlayUtil.logTaggedDebug(TAG, "definiton prioritity info : " + prioritityStr);
            // The config string must contain a comma, so a single code such as "h" is ignored and
            // the default order is used. Items are lowercased before the check, so "P,H" yields p
            // then h. Duplicates are kept.
            if (!TextUtils.isEmpty(prioritityStr) && prioritityStr.contains(",")) {
                String[] array = prioritityStr.split(",");
                if (array != null && array.length > 0) {
                    for (String item : array) {
                        String code = item.toLowerCase();
                        if (CollectionUtil.containsString(code, new String[] { CODE_H, CODE_P, CODE_D }))
                            priorityList.add(code);
                    }
                }
            }
        }

        // This covers a missing config, a string without a comma, or one in which no item is h, p
        // or d. The fallback order is h, d, p.
        if (priorityList.isEmpty()) {
            PlayUtil.logTaggedDebug(TAG, "Use default priority : " + CODE_H + " ," + CODE_D + ", " + CODE_P);
            priorityList.add(CODE_H);
            priorityList.add(CODE_D);
            priorityList.add(CODE_P);
        }

        return priorityList;
    }
}
