/*
 * Turns stored setting codes into localized labels fetched from ResManager, and also provides a
 * recursive helper that empties a directory. Each label method maps small integer codes or boolean
 * flags to string resources. For codes outside its table, each method falls back to a fixed label.
 */
package com.app.newsetting.helper;

import com.app.settings.R;
import com.plugin.res.ResManager;

import java.io.File;

public class SettingTextUtils {
    /**
     * Codes run from -1 to 3; the default branch shares the case 2 body, so an unlisted value such
     * as 7 yields the HD label.
     */
    public static String getDefinitionText(int def) {
        switch (def) {
            case -1: {
                return ResManager.getInstance().getString(R.string.setting_definition_4k);
            }
            case 0: {
                return ResManager.getInstance().getString(R.string.setting_definition_fhd);
            }
            case 1: {
                return ResManager.getInstance().getString(R.string.setting_definition_shd);
            }
            default:
            case 2: {
                return ResManager.getInstance().getString(R.string.setting_definition_hd);
            }
            case 3: {
                return ResManager.getInstance().getString(R.string.setting_definition_st);
            }

        }
    }

    public static String getRatioText(int ratio) {
        switch (ratio) {
            // Any code other than 1 or 2, for example -1, falls back to the original-ratio label.
            default:
            case 0: {
                return ResManager.getInstance().getString(R.string.setting_ratio_original);
            }
            case 1: {
                return ResManager.getInstance().getString(R.string.setting_ratio_16_9);
            }
            case 2: {
                return ResManager.getInstance().getString(R.string.setting_ratio_4_3);
            }
        }
    }

    /**
     * isAuto is consulted only when isOpen is true; a closed setting always gets the close label.
     */
    public static String getSelectText(boolean isOpen, boolean isAuto) {
        if (isOpen) {
            if (isAuto) {
                return ResManager.getInstance().getString(R.string.setting_select_text_auto);
            } else {
                return ResManager.getInstance().getString(R.string.setting_select_text_open);
            }
        } else {
            return ResManager.getInstance().getString(R.string.setting_select_text_close);
        }
    }

    public static String getTimeoutText(int screenProtect) {
        // The variable starts with the 5 label, so codes outside 0 to 3, e.g. 4, keep it; case 0
        // assigns the same value again.
        String protectText = ResManager.getInstance().getString(R.string.setting_general_sp_5);
        switch (screenProtect) {
            case 0: {
                protectText = ResManager.getInstance().getString(R.string.setting_general_sp_5);
                break;
            }
            case 1: {
                protectText = ResManager.getInstance().getString(R.string.setting_general_sp_15);
                break;
            }
            case 2: {
                protectText = ResManager.getInstance().getString(R.string.setting_general_sp_60);
                break;
            }
            case 3: {
                protectText = ResManager.getInstance().getString(R.string.setting_general_sp_close);
                break;
            }
        }
        return protectText;
    }

    /**
     * Removes everything inside dir depth first but keeps dir itself, emptying each subdirectory
     * before deleting it because File.delete fails on a non-empty directory. A null dir, a plain
     * file or an unreadable directory gives no list, and nothing happens.
     */
    public static void deleteDirContents(File dir) {
        if (dir != null) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file.isDirectory())
                        deleteDirContents(file);
                    if (file.exists())
                        file.delete();
                }
            }
        }
    }
}
