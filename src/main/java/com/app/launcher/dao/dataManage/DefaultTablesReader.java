/*
 * Reads the bundled default tables JSON through ResManager's asset access and returns it as one
 * string. Line breaks are dropped. Any failure while opening or reading is printed and turns into
 * a null result.
 */
package com.app.launcher.dao.dataManage;

import android.content.Context;

import com.plugin.res.ResManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DefaultTablesReader {

    public static String readDefaultTables(Context context) {
        return readAssetText(context, "assets/tablesdefault.json");
    }

    private static String readAssetText(Context context, String fileName) {
        try {
            // If openAssets returns null, wrapping it in the reader throws, and the catch below
            // makes the method return null.
            InputStream is = ResManager.getInstance().openAssets(34, fileName);
            BufferedReader b = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = b.readLine()) != null) {
                sb.append(line);
            }
            b.close();
            is.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
