/*
 * Loads the default domain groups, preferring the saved file in the app's files dir and falling
 * back to the bundled asset. Each source's text goes through read and then
 * DefaultDomainParser.parseDomain, and every error is logged, not thrown.
 */
package com.dradavex.params;

import android.content.Context;

import com.dradavex.util.DomainLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

/**
 * Default domain groups of the domain server: the last list DomainUpdater saved (domains.txt in
 * the files dir), else the built-in list of the assets (defaultdomain.txt).
 */
public class DefaultDomainCreator {
    private static final String TAG = "DefaultDomainCreator";
    static final String SAVED_FILE = "domains.txt";
    static final String ASSET_FILE = "defaultdomain.txt";

    public Map<String, List<String>> getDomainList(Context context) {
        Map<String, List<String>> map = null;
        try {
            File saved = new File(context.getFilesDir(), SAVED_FILE);
            if (saved.exists()) {
                map = DefaultDomainParser.parseDomain(read(new FileInputStream(saved)));
            }
        } catch (Exception e) {
            DomainLog.e(TAG, "read saved domains error", e);
        }
        // An empty parse result also falls back, not only a missing or unreadable file.
        if (map == null || map.isEmpty()) {
            try {
                map = DefaultDomainParser.parseDomain(read(context.getAssets().open(ASSET_FILE)));
            } catch (Exception e) {
                DomainLog.e(TAG, "read default domains error", e);
            }
        }
        // May be null when both sources fail.
        return map;
    }

    private static String read(InputStream in) throws Exception {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks, so lines join with no separator: "a\nb" becomes
                // "ab".
                sb.append(line);
            }
        } finally {
            // Closing the reader also closes the passed stream.
            reader.close();
        }
        return sb.toString();
    }
}
