/*
 * Exercises four stores reached through the storage layer: typed preferences, attributes held on a
 * PageCache instance, named file records, and a key-value cache kept in SQLite. Before each test,
 * init sets up the StorageManager singleton with the application context. The tests then write a
 * value, read it back, remove it and confirm it is gone. They also check that values written by
 * one entry point, SharedPreferenceStorage or StorageManager, are seen or removed through
 * DataStore.
 */
package com.lib.util;

import android.content.Context;

import com.lib.cache.storage.SharedPreferenceStorage;
import com.lib.cache.storage.StorageConfig;
import com.lib.cache.storage.StorageManager;
import com.lib.control.PageCache;
import com.lib.data.account.KeyValueCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * DataStore's prefs, page attributes and records, and the storage layer under it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

    @Before
    public void init() {
        Context context = RuntimeEnvironment.getApplication();
        StorageManager.getInstance().init(context, new StorageConfig.Builder(context));
    }

    @Test
    public void prefsKeepTypeAndFallBackToDefault() {
        // An int, a boolean and a long are stored. getPref is typed by its default, hence the
        // casts on the reads below.
        DataStore.putPref("versionCode", 7);
        DataStore.putPref("key_open_screen_switch", false);
        DataStore.putPref("key_sprequest_gaptime", 5000L);
        // The int cast unboxes the result, whose type follows the default 0.
        assertEquals(7, (int) DataStore.getPref("versionCode", 0));
        assertEquals(false, DataStore.getPref("key_open_screen_switch", true));
        assertEquals(5000L, (long) DataStore.getPref("key_sprequest_gaptime", 1L));
        // Another type than the default's, or a missing key, gives the default.
        assertEquals("x", DataStore.getPref("versionCode", "x"));
        assertEquals("1", DataStore.getPref("missing", "1"));
        // An unsupported value is not stored; null removes.
        DataStore.putPref("obj", new Date());
        assertEquals("", DataStore.getPref("obj", ""));
        DataStore.putPref("versionCode", null);
        assertEquals(0, (int) DataStore.getPref("versionCode", 0));
        // SharedPreferenceStorage writes the same preferences (AppEnterExitReporter).
        SharedPreferenceStorage.getInstance(RuntimeEnvironment.getApplication()).putString("exit_app_duration", "12");
        assertEquals("12", DataStore.getPref("exit_app_duration", ""));
        DataStore.removePref("exit_app_duration");
        assertEquals("", DataStore.getPref("exit_app_duration", ""));
    }

    @Test
    public void attrsBelongToThePageAndCheckTheType() {
        PageCache page = new PageCache();
        List<String> sites = new ArrayList<>();
        // Attributes live on the given page object, not in a global store.
        DataStore.putAttr(page, "KEY_PROGSITE_LIST", sites);
        // assertSame requires the very list that was stored, not an equal copy.
        assertSame(sites, DataStore.getAttr(page, "KEY_PROGSITE_LIST", List.class));
        // Asking for a Map where a List is stored gives null rather than a cast error.
        assertNull(DataStore.getAttr(page, "KEY_PROGSITE_LIST", java.util.Map.class));
        // A different page, or no page at all, finds nothing.
        assertNull(DataStore.getAttr(new PageCache(), "KEY_PROGSITE_LIST", List.class));
        assertNull(DataStore.getAttr(null, "KEY_PROGSITE_LIST", List.class));
        DataStore.removeAttr(page, "KEY_PROGSITE_LIST");
        assertNull(DataStore.getAttr(page, "KEY_PROGSITE_LIST", List.class));
    }

    @Test
    public void recordsAreFilesThatDeleteFileDataRemoves() {
        // Before the first save the record is absent, and the read returns null.
        assertNull(DataStore.getRecord("cms_config_cache"));
        // The JSON contains a non-ASCII character, so the read must give back exactly what was
        // written.
        DataStore.saveRecord("cms_config_cache", "{\"a\":\"é\"}");
        assertEquals("{\"a\":\"é\"}", DataStore.getRecord("cms_config_cache"));
        // Removing through StorageManager by the same name clears what DataStore saved, so both
        // work on the same file.
        StorageManager.getInstance().deleteFileData("cms_config_cache");
        assertNull(DataStore.getRecord("cms_config_cache"));
    }

    @Test
    public void sqliteTablesRunThroughTheirCallbacks() {
        KeyValueCache cache = KeyValueCache.getInstance();
        KeyValueCache.CacheEntry entry = new KeyValueCache.CacheEntry();
        entry.key = "layout";
        entry.value = "v1";
        // The same entry object is saved twice under one key. The second save must replace the
        // first, leaving only "v2".
        cache.save(entry);
        entry.value = "v2";
        cache.save(entry);
        assertEquals("v2", cache.getByKey("layout").value);
        cache.deleteByKey("layout");
        assertNull(cache.getByKey("layout"));
        // Another storage type than SQLite reaches no database.
        assertFalse(StorageManager.getInstance().saveDbData("moretv_key_value.db", "key_value_cache", entry, 2));
    }
}
