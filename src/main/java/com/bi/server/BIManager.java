/*
 * Process-wide entry point for the BI logging library: init wires domains, preferences, a
 * connectivity receiver and the common_bi.db database with its bi, extend and bi_config tables,
 * then starts the scheduler. Log events enter through upload or uploadWithBinder. Both stamp each
 * event with this instance's sessionId and a rising sequence number and hand a GenerateBiTask to
 * EventDispatcher. saveInfo, removeInfo, getInfo, deleteData and clearAll keep per-url key/value
 * JSON in the extend table, except the base_info key, which goes to BIDataAccess's cache. The
 * shared BIConfig2 is filled by init and initConfig and later overwritten by BIConfigManager when
 * remote config arrives, so init should run before initConfig because the config request uses the
 * context init stores.
 */
package com.bi.server;

import android.content.Context;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.bi.config.common.ServerUrlConfig;
import com.bi.config.db.BiPreferences;
import com.bi.config.db.ConfigCallback;
import com.bi.config.db.DbManager;
import com.bi.config.db.SQLiteCreateOrOnUpgradeListener;
import com.bi.domain.define.DomainMapping;
import com.bi.domain.init.DomainInitializer;
import com.bi.server.config.BIConfig2;
import com.bi.server.config.BIConfigManager;
import com.bi.server.db.BIConstants;
import com.bi.server.db.BIDataAccess;
import com.bi.server.db.BITable;
import com.bi.server.db.BiQuery;
import com.bi.server.db.ExtendTable;
import com.bi.server.net.DomainUpdaterImpl;
import com.bi.server.net.EventDispatcher;
import com.bi.server.strategy.UploadStrategy;
import com.bi.server.task.GenerateBiTask;
import com.bi.server.task.ScheduleManager;
import com.bi.server.test.NetworkReceiver;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class BIManager {

    static final String TAG = "BIManager";

    private Context context;
    /**
     * Counts events since this instance was created; only the two synchronized upload methods
     * change it, so each event in a session gets a distinct value, starting at 1.
     */
    private volatile int sequence = 0;
    /**
     * When true, upload replaces whatever strategy its caller passes with the immediate strategy;
     * uploadWithBinder does not look at it.
     */
    private boolean immediate = false;

    /**
     * Kept only for reporting here: UploadErrorLogHelper sends it as is_long_conn_available.
     */
    private int strategy = 0;
    /**
     * Single config object shared with BIConfigManager, which writes the remote values into it,
     * and with UploadErrorLogHelper, which reads the platform and errorLogEnabled from it.
     */
    private BIConfig2 config = new BIConfig2();

    /**
     * Set once when the singleton is built, so every event sent during one process run carries the
     * same value.
     */
    private String sessionId;

    private static BIManager instance;

    private BIManager() {
        sessionId = UUID.randomUUID().toString();
        sequence = 0;
    }

    public static BIManager getInstance() {
        if (instance == null) {
            synchronized (BIManager.class) {
                if (instance == null) {
                    instance = new BIManager();
                }
            }
        }

        return instance;
    }

    /**
     * A null or empty platForm falls back to "medusa", which then selects the default hosts and
     * becomes config.platform. Calling init again resets immediate and strategy to false and 0.
     */
    public void init(Context context, String platForm) {
        Log.d(TAG, "platForm = " + platForm);
        if (TextUtils.isEmpty(platForm)){
            platForm = "medusa";
        }

        // Must be assigned before registerNetworkReceiver, which registers against this context.
        this.context = context;
        this.immediate = false;
        this.strategy = 0;

        config.platform = platForm;

        //域名
        DomainMapping.addDefaults(ServerUrlConfig.getInstance().getHosts(platForm));
        DomainInitializer.init(context, new DomainUpdaterImpl());

        BiPreferences.getInstance().init(context);

        registerNetworkReceiver();

        DbManager.getInstance().openDatabase(context,
                "common_bi.db",
                1, new SQLiteCreateOrOnUpgradeListener() {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        // The bi table holds queued events with their url, strategy, apiVersion
                        // and appender; extend holds the per-url JSON written by saveInfo;
                        // bi_config holds JSON by configKey. The database is at version 1 and
                        // onUpgrade does nothing.
                        String sql = "Create table if not exists bi (" +
                                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                "url TEXT," +
                                "strategy INTEGER, " +
                                "apiVersion INTEGER, " +
                                "appender INTEGER, " +
                                "json TEXT " +
                                ")";
                        db.execSQL(sql);

                        sql = "Create table if not exists extend (" +
                                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                "extendKey TEXT," +
                                "json TEXT " +
                                ")";
                        db.execSQL(sql);

                        sql = "Create table if not exists bi_config (" +
                                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                "configKey TEXT," +
                                "json TEXT " +
                                ")";
                        db.execSQL(sql);

                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

                    }
                });
        // Callbacks are registered by database name and table name, after openDatabase has been
        // called for common_bi.db.
        DbManager.getInstance().registerCallback("common_bi.db",
                "bi", new BITable());
        DbManager.getInstance().registerCallback("common_bi.db",
                "extend", new ExtendTable());
        DbManager.getInstance().registerCallback("common_bi.db",
                "bi_config", new ConfigCallback());

        //开始 定时任务
        ScheduleManager.getInstance().start();

    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public int getStrategy() {
        return strategy;
    }

    /**
     * Uses the context stored by init; each init call registers another NetworkReceiver instance.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        NetworkReceiver receiver = new NetworkReceiver();
        context.registerReceiver(receiver,filter);
    }

    /**
     * Synchronized so the increment and the dispatch of that sequence value happen together.
     * GenerateParams takes appender before apiVersion, the reverse of this method's parameter
     * order. The event carries the binder flag false, msgID 0 and no binder.
     */
    public  synchronized void upload(String url, int strategy,
                                     int apiVersion, int appender, String json) {
        sequence++;
        if (immediate)
            strategy = UploadStrategy.getStrategy(UploadStrategy.IMMEDIATELY);

        GenerateBiTask task = new GenerateBiTask();

        EventDispatcher.dispatchEvent(new GenerateBiTask.GenerateParams(
                sessionId, sequence, url, strategy, appender, apiVersion, json, false, 0L,
                null), null, task);
    }

    /**
     * Like upload, but the binder flag is true and msgID and binder travel with the event; the
     * immediate override is not applied here.
     */
    public synchronized void uploadWithBinder(IBinder binder, String url, int strategy,
                                              int apiVersion, int appender, long msgID, String json) throws RemoteException {
        sequence++;
        GenerateBiTask task = new GenerateBiTask();

        EventDispatcher.dispatchEvent(new GenerateBiTask.GenerateParams(
                sessionId, sequence, url, strategy, appender, apiVersion, json, true, msgID, binder), null, task);
    }

    /**
     * The key base_info goes to BIDataAccess's cache instead of the extend table. Other keys are
     * merged into the extend record found for url, stored as {url:{key:info}}. For example, url
     * "u", key "k" and info "v" with no record yield {"u":{"k":"v"}}.
     */
    public void saveInfo(String url, String key, String info) {
        if (!TextUtils.isEmpty(key) && key.equals("base_info")) {
            BIDataAccess.putCache(key, info);
        } else {
            try {
                BiQuery query = new BiQuery(true, false, false, url);
                List<BIConstants.ExtendRecord> records = BIDataAccess.queryExtend(query);
                if (!records.isEmpty()) {
                    BIConstants.ExtendRecord record = records.get(0);
                    // If the stored root has no object under url, getJSONObject throws and the
                    // outer catch only prints the trace.
                    JSONObject root = new JSONObject(record.json);
                    JSONObject json = root.getJSONObject(url);
                    boolean objJson = false;
                    // Text that parses as a JSON object is stored in its compact re-serialized
                    // form, so { "a" : 1 } is stored as the string {"a":1}; anything else is
                    // stored verbatim. Either way the value under key is a string.
                    try {
                        new JSONObject(info);
                        objJson = true;
                    } catch (Exception e) {
                        // not a JSON object, stored as plain text
                    }
                    if (objJson) {
                        json.put(key, new JSONObject(info).toString());
                    } else {
                        json.put(key, info);
                    }
                    record.json = root.toString();

                    BIDataAccess.deleteExtend(record);
                } else {
                    // First value for this url: a new record is created holding only this key.
                    JSONObject root = new JSONObject();
                    JSONObject json = new JSONObject();
                    json.put(key, info);

                    root.put(url, json);

                    BIDataAccess.insertExtend(new BIConstants.ExtendRecord(url, root.toString()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes one key from the url's stored object. With no record for url nothing happens, and
     * any JSON failure is only printed.
     */
    public void removeInfo(String url, String key) {
        try {
            BiQuery query = new BiQuery(true, false, false, url);
            List<BIConstants.ExtendRecord> records = BIDataAccess.queryExtend(query);
            if (!records.isEmpty()) {
                BIConstants.ExtendRecord record = records.get(0);
                JSONObject root = new JSONObject(record.json);
                JSONObject json = root.getJSONObject(url);

                json.remove(key);

                record.json = root.toString();

                BIDataAccess.deleteExtend(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the query with the second flag set instead of the first, as the lookups do, and
     * passes it to clearExtend.
     */
    public void deleteData(String url) {
        BiQuery query = new BiQuery(false, true, false, url);
        BIDataAccess.clearExtend(query);
    }

    /**
     * Returns the url's stored object as a JSON string, or an empty string when there is no record
     * or reading it fails, so callers cannot tell those cases apart.
     */
    public String getInfo(String url) {
        try {
            BiQuery query = new BiQuery(true, false, false, url);
            List<BIConstants.ExtendRecord> records = BIDataAccess.queryExtend(query);
            if (!records.isEmpty()) {
                BIConstants.ExtendRecord record = records.get(0);
                JSONObject root = new JSONObject(record.json);
                JSONObject json = root.getJSONObject(url);

                return json.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same clearExtend call as deleteData but with an empty url.
     */
    public void clearAll(){
        BiQuery query = new BiQuery(false, true, false, "");
        BIDataAccess.clearExtend(query);
    }

    public BIConfig2 getConfig() {
        return config;
    }

    /**
     * Writes into config.extras, a plain HashMap with no locking.
     */
    public void putExtra(String k, String v) {
        getConfig().extras.put(k, v);
    }


    public Context getContext() {
        return context;
    }

    /**
     * Empty server URLs keep the values already in config, while both flags are always
     * overwritten. requestConfig checks useNetConfigServer again, which this method has just set.
     */
    public void initConfig(boolean isUseDomain, boolean isUseNetConfServer, String strBiServerUrl, String strTestServerUrl) {
        Log.v(TAG, "init config..."
                + "isUseDomain: " + isUseDomain
                + " isUseNetConfigServer: " + isUseNetConfServer
                + " biServer: " + (TextUtils.isEmpty(strBiServerUrl) ? "" : strBiServerUrl)
                + " testBiServer: " + (TextUtils.isEmpty(strTestServerUrl) ? "" : strTestServerUrl));

        if (!TextUtils.isEmpty(strBiServerUrl)) {
            config.serverUrl = strBiServerUrl;
        }

        if (!TextUtils.isEmpty(strTestServerUrl)) {
            config.testServerUrl = strTestServerUrl;
        }

        config.useDomain = isUseDomain;
        config.useNetConfigServer = isUseNetConfServer;

        //配置的加载
        if (isUseNetConfServer) {
            BIConfigManager.getInstance().requestConfig(context);
        }
    }

    /**
     * Same as the shorter overload, plus the config-server key, config URL, opinfo and biconfig
     * keys, and a platform that replaces the one set by init. An empty string for any of these
     * leaves the current value in place.
     */
    public void initConfig(boolean isUseDomain, boolean isUseNetConfServer, String strBiServerUrl,
                           String strTestServerUrl, String key, String url, String opinfoKey,
                           String biconfikKey, String plateform) {
        Log.v(TAG, "init config..."
                + "isUseDomain: " + isUseDomain
                + " isUseNetConfigServer: " + isUseNetConfServer
                + " biServer: " + (TextUtils.isEmpty(strBiServerUrl) ? "" : strBiServerUrl)
                + " testBiServer: " + (TextUtils.isEmpty(strTestServerUrl) ? "" : strTestServerUrl));

        if (!TextUtils.isEmpty(strBiServerUrl)) {
            config.serverUrl = strBiServerUrl;
        }

        if (!TextUtils.isEmpty(strTestServerUrl)) {
            config.testServerUrl = strTestServerUrl;
        }

        if (!TextUtils.isEmpty(key)) {
            config.configServerKey = key;
        }

        if (!TextUtils.isEmpty(url)) {
            config.configUrl = url;
        }

        if (!TextUtils.isEmpty(opinfoKey)) {
            config.opinfoKey = opinfoKey;
        }

        if (!TextUtils.isEmpty(biconfikKey)) {
            config.biConfigKey = biconfikKey;
        }

        if (!TextUtils.isEmpty(plateform)) {
            config.platform = plateform;
        }

        config.useDomain = isUseDomain;
        config.useNetConfigServer = isUseNetConfServer;

        //配置的加载
        if (isUseNetConfServer) {
            BIConfigManager.getInstance().requestConfig(context);
        }
    }
}
