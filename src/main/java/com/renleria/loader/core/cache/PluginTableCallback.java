/*
 * Stores and reads PluginInfo rows for the plugins table on behalf of the storage library, which
 * calls these hooks with the helper and table name. onAdd takes a list of PluginInfo and inserts
 * them in one transaction, onDelete takes a list of strings and deletes rows whose moduleName
 * matches, and onQuery returns every row as PluginInfo when given an enabled CacheEntry. onUpdate
 * does nothing. Column names come from PluginCache by static import, so the insert, delete and
 * select here use the same names as the table PluginCache creates.
 */
package com.renleria.loader.core.cache;

import static com.renleria.loader.core.cache.PluginCache.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.renleria.loader.modle.PluginInfo;
import com.renleria.loader.modle.PluginType;
import com.lib.tc.storage.database.SqliteCallback;

import java.util.ArrayList;
import java.util.List;

public class PluginTableCallback implements SqliteCallback {
    static final String pluginTableTag = "PluginTable";

    @Override
    public boolean onAdd(SQLiteOpenHelper sqLiteOpenHelper, String tableName, Object o) {
        // A null argument returns false before any database is opened.
        if (o == null)
            return false;

        // o must be a List, and anything else throws here, outside insertPlugins' catch.
        List<PluginInfo> input = (List<PluginInfo>) o;

        return insertPlugins(sqLiteOpenHelper, tableName, input);
    }

    private boolean insertPlugins(SQLiteOpenHelper sqLiteOpenHelper, String tableName, List<PluginInfo> pluginInfos){
        boolean success = false;
        SQLiteDatabase database = null;

        // The nine placeholders match the nine columns listed, in that order; id is not listed and
        // is filled by AUTOINCREMENT.
        String exeSqlString = "insert into " + tableName + " ("
                + moduleNameColumn + ","
                + versionNameColumn + ","
                + apkPathColumn + ","
                + moduleTypeColumn + ","
                + resIdColumn + ","
                + packageNameColumn + ","
                + dexPathColumn + ","
                + libPathColumn + ","
                + resPathColumn + ")"
                + " values (?,?,?,?,?,?,?,?,?)";
        try {
            database = sqLiteOpenHelper.getWritableDatabase();
            // The statement is compiled once and reused for every row, each bind overwriting the
            // value from the previous row.
            SQLiteStatement statement = database.compileStatement(exeSqlString);
            // All rows go in one transaction. Any failure, including bindString on a null field,
            // rolls back every row and returns false.
            database.beginTransaction();

            for (PluginInfo plugin : pluginInfos){
                // Indexes follow the column list: 1 moduleName, 2 versionName, 3 apkPath, 4
                // moduleType, 5 resID, 6 packageName, 7 dexPath, 8 libPath, 9 resPath.
                statement.bindString(1, plugin.packageName);
                // Each field lands in the column at its bind index, so apkPath is stored under
                // versionName, entryClass under apkPath, versionCode under resID, versionName
                // under packageName, signature under dexPath, md5 under libPath and downloadUrl
                // under resPath.
                statement.bindString(2, plugin.apkPath);
                statement.bindString(3, plugin.entryClass);

                // Stored as 1 for MODULE_HOST and 2 otherwise; selectPlugins reads 1 back as host
                // and anything else as MODULE.
                statement.bindLong(4, plugin.type == PluginType.MODULE_HOST ? 1 : 2);
                statement.bindLong(5, plugin.versionCode);
                statement.bindString(6, plugin.versionName);
                statement.bindString(7, plugin.signature);
                statement.bindString(8, plugin.md5);
                statement.bindString(9, plugin.downloadUrl);

                // The returned row id is ignored, so the PluginInfo objects are not given their
                // new ids.
                statement.executeInsert();
            }

            database.setTransactionSuccessful();
            success = true;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // endTransaction without setTransactionSuccessful rolls the batch back. The database
            // is closed after every insert call.
            if (database != null){
                try {
                    database.endTransaction();
                    database.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper sqLiteOpenHelper, String tableName, Object o) {
        // Updates are not handled and always report failure.
        return false;
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper sqLiteOpenHelper, String tableName, Object o) {
        if (o == null)
            return false;

        // A non-list argument throws ClassCastException here, outside the try, instead of
        // returning false.
        List<String> input = (List<String>) o;

        boolean success = false;

        try {
            SQLiteDatabase database = sqLiteOpenHelper.getReadableDatabase();
            String[] whereValues = new String[input.size()];
            String paramHolder = "";
            // One placeholder per value, e.g. three values give "?,?,?".
            for (int i = 0; i < input.size(); i ++){
                whereValues[i] = input.get(i);
                paramHolder = i > 0 ? paramHolder + ",?" : "?";
            }
            // Values are bound as parameters rather than joined into the SQL; for ["a","b"] the
            // clause is moduleName in(?,?) with whereValues {"a","b"}. success is true even when
            // no row matched.
            database.delete(tableName, moduleNameColumn + " in(" + paramHolder + ")", whereValues);
            success = true;
        }catch (Exception e){
            e.printStackTrace();
        }

        return success;
    }

    @Override
    public Object onQuery(SQLiteOpenHelper sqLiteOpenHelper, String tableName, Object o) {
        if (o == null)
            return null;

        // Checked before the cast, so an argument of another type returns null instead of
        // throwing.
        if (!(o instanceof CacheEntry))
            return null;

        CacheEntry query = (CacheEntry) o;
        // Only an enabled CacheEntry selects; any other argument yields null.
        if (query.enabled) {
            return selectPlugins(sqLiteOpenHelper, tableName, o);
        }

        return null;
    }

    /**
     * o is not read: no selection is applied and every row in the table is returned, in the order
     * the query yields them.
     */
    private List<PluginInfo> selectPlugins(SQLiteOpenHelper sqLiteOpenHelper, String tableName, Object o){
        List<PluginInfo> plugins = new ArrayList<>();

        final String[] columns = {
                idColumn,
                moduleNameColumn,
                versionNameColumn,
                apkPathColumn,
                moduleTypeColumn,
                resIdColumn,
                packageNameColumn,
                dexPathColumn,
                libPathColumn,
                resPathColumn
        };

        Cursor cursor = null;
        try {
            SQLiteDatabase database = sqLiteOpenHelper.getReadableDatabase();
            cursor = database.query(tableName, columns, null, null, null, null, null);
            // On an empty table moveToNext is false at once and the empty list is returned.
            while (cursor.moveToNext()){
                // Columns are looked up by name, so their order in columns does not matter.
                int id = cursor.getInt(cursor.getColumnIndex(idColumn));

                String name = cursor.getString(cursor.getColumnIndex(moduleNameColumn));
                String versionName = cursor.getString(cursor.getColumnIndex(versionNameColumn));
                String apkPath = cursor.getString(cursor.getColumnIndex(apkPathColumn));

                int type = cursor.getInt(cursor.getColumnIndex(moduleTypeColumn));
                int resId = cursor.getInt(cursor.getColumnIndex(resIdColumn));
                String packageName = cursor.getString(cursor.getColumnIndex(packageNameColumn));

                String dexPath = cursor.getString(cursor.getColumnIndex(dexPathColumn));
                String libPath = cursor.getString(cursor.getColumnIndex(libPathColumn));
                String resPath = cursor.getString(cursor.getColumnIndex(resPathColumn));

                // A stored moduleType of 1 maps back to MODULE_HOST and any other value to MODULE;
                // the row id and true are passed along with the column values.
                plugins.add(new PluginInfo(name, versionName, apkPath, type == 1 ? PluginType.MODULE_HOST : PluginType.MODULE, resId, packageName, true, id, dexPath, libPath, resPath));
            }
        }catch (Exception e){
            // An error ends the scan, but rows read before it are still returned.
            Log.d(pluginTableTag, "查询module错误： " + e.getMessage());
        }finally {
            if (cursor != null)
                cursor.close();
        }

        // Returns the list even when empty or cut short by an error, never null.
        return plugins;
    }
}
