/*
 * Registers the shared SQLite database tvb_data_release with the app's storage manager and binds a
 * table object and an operation callback to each of its 23 table names, all inside a lazily built
 * singleton. Once registerListener hands this object over as the create/upgrade listener, onCreate
 * asks each table object to create its table, and onUpgrade adds the carousel record table when
 * coming from version 1. saveLoginUid copies the logged-in uid from preferences into memory and
 * reloads account data. The private methods work in read/write pairs: a reader copies an old
 * table's rows into a list held in StorageManager memory under a fixed key, and the matching
 * writer drains that key into the corresponding _new table and deletes the key, so each reader has
 * to run before its writer.
 */
package com.zalneren.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.lib.core.AppInitializer;
import com.lib.data.model.GlobalModel;
import com.lib.database.R;
import com.lib.service.ServiceManager;
import com.lib.cache.storage.StorageManager;
import com.lib.tc.storage.database.SqliteHelper;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.util.DateTimeUtil;
import com.lib.util.classToJson.JsonAnnotationParser;
import com.plugin.res.ResManager;
import com.zalneren.cache.MatchJsonHelper;
import com.zalneren.define.DBDefine;
import com.zalneren.define.DataDefine;
import com.zalneren.define.LiveDefine;
import com.zalneren.openapi.DBClassProvider;
import com.zalneren.operation.AccountDbCallback;
import com.zalneren.operation.AdvertisementStorage;
import com.zalneren.operation.AppStoreRecordStorage;
import com.zalneren.operation.CarouselRecordOperation;
import com.zalneren.operation.CollectRecordOperation;
import com.zalneren.operation.CommentPariseOperation;
import com.zalneren.operation.EpisodeSortOperation;
import com.zalneren.operation.HistoryRecordDbCallback;
import com.zalneren.operation.HttpCacheStorage;
import com.zalneren.operation.LiveReservationOperation;
import com.zalneren.operation.LivePlayOperation;
import com.zalneren.operation.MatchCollectionOperation;
import com.zalneren.operation.MessageRecordOperation;
import com.zalneren.operation.PlayRecordCallback;
import com.zalneren.operation.ProgramReservationOperation;
import com.zalneren.operation.ChannelSqliteCallback;
import com.zalneren.operation.SharedPreferenceOperation;
import com.zalneren.operation.ShortVideoCollectOperation;
import com.zalneren.operation.SportsLiveReservationStore;
import com.zalneren.operation.StarAttentionOperation;
import com.zalneren.operation.TagReservationOperation;
import com.zalneren.operation.TvRecommendSqliteCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

/**
 * 注册通用数据库 tvb_data_release，绑定并创建其中的各张表。
 */
public class NormalDatabase implements SqliteHelper.SQLiteCreateOrOnUpgradeListener {
    /**
     * Sole instance, created on first getInstance call; every table field below belongs to it.
     */
    private static NormalDatabase instance;
    private static final String TAG = "NormalDatabase";

// channel #############################################################################
    private ProgramReservationTable programReservationStorage; // 节目预约
    private MyChannelDatabase myChannelStorage;                             // 我的频道

// sports ##############################################################################
    private EpisodeSortDatabase episodeSortStorage;                         // 体育：球队或球员过滤列表
    private StarAttentionTable starAttentionStorage;           // 体育：明星关注
    private LivePlayDatabase livePlayStorage;                  // 体育：赛程
    private MatchCollectionDatabase matchCollectionStorage;    // 回看收藏
    private CommentPraiseDatabase commentPariseStorage;        // 评论点赞
    private ShortVideoCollectTable shortVideoCollectStorage;   // 短视频收藏

// account #############################################################################
    private AccountDatabase accountInfoStorage;                // 用户账户信息
    private CollectDatabase collectRecordStorage;              // 收藏
    private SportsLiveReservationTable sportsLiveReservationStorage; // 直播预约
    private CarouselRecordDatabase carouselRecordStorage;   //轮播图观看记录
    private HistoryDatabase newHistoryRecordStorage;    //观看历史

// common ##############################################################################
    private CacheListHttpDatabase listHttpDataStorage;                    // HTTP请求缓存列表
    private LiveReservationDatabase liveReservationStorage;               // 我的预约
    private MyTVRecommendDatabase myTvRecommendStorage;                   // 电视推荐
    private MessageRecordDatabase messageRecordStorage;                   // 消息列表
    private PlayRecordDatabase playRecordStorage;                         // 播放记录
    private MyReserveTagTable myReserveTagStorage;                        // 可预约标签
    private AppStoreRecDatabase appStoreRecordStorage;                    // 应用商店推荐
    private CacheMainHttpDatabase mainHttpDataStorage;                    // 主页HTTP缓存
    private AdvertisementDatabase advertisementStorage;                   // 广告素材
    private SharePreferenceTable sharePreferenceStorage;                  // 共享配置

    /**
     * Synchronized on the class, so two threads calling at once still construct only one instance,
     * and the database registration and all table bindings in the constructor happen once per
     * process.
     */
    public static synchronized NormalDatabase getInstance() {
        if (null == instance) {
            instance = new NormalDatabase();
        }

        return instance;
    }

    /**
     * Registers the database first, then creates each table object and binds a fresh operation
     * callback to its table name. The table objects are stored in fields because onCreate and
     * onUpgrade later call createTable or upgradeDBTable on them. Only the name tvb_data_release
     * is shared with registerListener.
     */
    private NormalDatabase() {
        AppInitializer.getStorageManager().registerDatabase(
                "tvb_data_release",
                2,
                4);

        // In a freshly constructed object every field is still null, so each of these guarded
        // blocks runs exactly once here.
        if (null == advertisementStorage) {
            advertisementStorage = new AdvertisementDatabase();
            StorageManager.getInstance().bindSqliteStorage(
                    "tvb_data_release",
                    "advertisementTable",
                    new AdvertisementStorage());
        }

        if (null == episodeSortStorage) {
            episodeSortStorage = new EpisodeSortDatabase();
            StorageManager.getInstance().bindSqliteStorage(
                    "tvb_data_release",
                    "episodeSort",
                    new EpisodeSortOperation());
        }

        if (null == matchCollectionStorage) {
            matchCollectionStorage = new MatchCollectionDatabase();
            StorageManager.getInstance().bindSqliteStorage(
                    "tvb_data_release",
                    "matchCollection_new",
                    new MatchCollectionOperation());
        }

        if (null == newHistoryRecordStorage) {
            newHistoryRecordStorage = new HistoryDatabase();
            StorageManager.getInstance().bindSqliteStorage(
                    "tvb_data_release",
                    "newHistoryRecord",
                    new HistoryRecordDbCallback());
        }

        if (null == messageRecordStorage) {
            messageRecordStorage = new MessageRecordDatabase();
            StorageManager.getInstance().bindSqliteStorage(
                    "tvb_data_release",
                    "messageRecord_new",
                    new MessageRecordOperation());
        }

        if (null == playRecordStorage) {
            playRecordStorage = new PlayRecordDatabase();
            StorageManager.getInstance().bindSqliteStorage(
                    "tvb_data_release",
                    "playRecord",
                    new PlayRecordCallback());
        }

        if (null == programReservationStorage) {
            programReservationStorage = new ProgramReservationTable();
            StorageManager.getInstance().bindSqliteStorage(
                    "tvb_data_release",
                    "programReservation",
                    new ProgramReservationOperation());
        }

        if (null == starAttentionStorage) {
            starAttentionStorage = new StarAttentionTable();
            StorageManager.getInstance().bindSqliteStorage(
                    "tvb_data_release",
                    "starAttention_new",
                    new StarAttentionOperation());
        }

        if (null == myReserveTagStorage) {
            myReserveTagStorage = new MyReserveTagTable();
            StorageManager.getInstance().bindSqliteStorage(
                    "tvb_data_release",
                    "myReserveTag",
                    new TagReservationOperation());
        }

        if (null == commentPariseStorage) {
            commentPariseStorage = new CommentPraiseDatabase();
            StorageManager.getInstance().bindSqliteStorage(
                    "tvb_data_release",
                    "commentParise",
                    new CommentPariseOperation());
        }

        if (null == appStoreRecordStorage) {
            appStoreRecordStorage = new AppStoreRecDatabase();
            StorageManager.getInstance().bindSqliteStorage(
                    "tvb_data_release",
                    "appStoreRecTable",
                    new AppStoreRecordStorage());
        }

        if (null == listHttpDataStorage) {
            listHttpDataStorage = new CacheListHttpDatabase();
            StorageManager.getInstance().bindSqliteStorage(
                    "tvb_data_release",
                    "cache_listHttpData",
                    new HttpCacheStorage());
        }

        // The list cache and the main-page cache both use HttpCacheStorage, but each binding gets
        // its own new instance.
        if (null == mainHttpDataStorage) {
            mainHttpDataStorage = new CacheMainHttpDatabase();
            StorageManager.getInstance().bindSqliteStorage(
                    "tvb_data_release",
                    "cache_mainHttpData",
                    new HttpCacheStorage());
        }

        if (null == myTvRecommendStorage) {
            myTvRecommendStorage = new MyTVRecommendDatabase();
            StorageManager.getInstance().bindSqliteStorage(
                    "tvb_data_release",
                    "myTVRecommandItem",
                    new TvRecommendSqliteCallback());
        }

        if (null == collectRecordStorage) {
            collectRecordStorage = new CollectDatabase();
            StorageManager.getInstance().bindSqliteStorage(
                    "tvb_data_release",
                    "collectRecord",
                    new CollectRecordOperation());
        }

        if (null == accountInfoStorage) {
            accountInfoStorage = new AccountDatabase();
            StorageManager.getInstance().bindSqliteStorage(
                    "tvb_data_release",
                    "accountInfo_new",
                    new AccountDbCallback());
        }

        if (null == myChannelStorage) {
            myChannelStorage = new MyChannelDatabase();
            StorageManager.getInstance().bindSqliteStorage(
                    "tvb_data_release",
                    "myChannel",
                    new ChannelSqliteCallback());
        }

        if (null == livePlayStorage) {
            livePlayStorage = new LivePlayDatabase();
            StorageManager.getInstance().bindSqliteStorage(
                    "tvb_data_release",
                    "livePlay",
                    new LivePlayOperation());
        }

        if (null == liveReservationStorage) {
            liveReservationStorage = new LiveReservationDatabase();
            StorageManager.getInstance().bindSqliteStorage(
                    "tvb_data_release",
                    "liveReservation_new",
                    new LiveReservationOperation());
        }

        if (null == sharePreferenceStorage) {
            sharePreferenceStorage = new SharePreferenceTable();
            StorageManager.getInstance().bindSqliteStorage(
                    "tvb_data_release",
                    "share_preference",
                    new SharedPreferenceOperation());
        }

        // The table names passed here are the ones the writer methods below insert into, e.g.
        // shortVideoCollect_new for writeShortVideoCollect and sportsLiveReservation_new for
        // writeSportsLiveReservation.
        if (null == shortVideoCollectStorage) {
            shortVideoCollectStorage = new ShortVideoCollectTable();
            StorageManager.getInstance().bindSqliteStorage(
                    "tvb_data_release",
                    "shortVideoCollect_new",
                    new ShortVideoCollectOperation()
            );
        }

        if (null == sportsLiveReservationStorage) {
            sportsLiveReservationStorage = new SportsLiveReservationTable();
            StorageManager.getInstance().bindSqliteStorage(
                    "tvb_data_release",
                    "sportsLiveReservation_new",
                    new SportsLiveReservationStore());
        }

        if (carouselRecordStorage == null){
            carouselRecordStorage = new CarouselRecordDatabase();
            StorageManager.getInstance().bindSqliteStorage(
                    "tvb_data_release",
                    "carouselRecordTable",
                    new CarouselRecordOperation()
            );
        }
    }

    /**
     * Hands this object to the storage manager as the create/upgrade listener for
     * tvb_data_release. It relies on the constructor having already filled every table field,
     * since onCreate and onUpgrade dereference them without null checks.
     */
    public void registerListener(){
        AppInitializer.getStorageManager().setSQLiteCreateOrOnUpgradeListener(
                "tvb_data_release", this);
    }

    /**
     * Runs when the database file is first created. It calls createTable on each of the 23 table
     * objects bound in the constructor, so a table added there also needs a line here, or fresh
     * installs will lack it.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        ServiceManager.getLogService().develop(TAG, "NormalDatabase create database");
        newHistoryRecordStorage.createTable(database);
        messageRecordStorage.createTable(database);
        playRecordStorage.createTable(database);
        programReservationStorage.createTable(database);
        starAttentionStorage.createTable(database);
        myReserveTagStorage.createTable(database);
        commentPariseStorage.createTable(database);
        mainHttpDataStorage.createTable(database);
        listHttpDataStorage.createTable(database);
        myTvRecommendStorage.createTable(database);
        appStoreRecordStorage.createTable(database);
        collectRecordStorage.createTable(database);
        accountInfoStorage.createTable(database);
        myChannelStorage.createTable(database);
        livePlayStorage.createTable(database);
        liveReservationStorage.createTable(database);
        matchCollectionStorage.createTable(database);
        sharePreferenceStorage.createTable(database);
        shortVideoCollectStorage.createTable(database);
        episodeSortStorage.createTable(database);
        sportsLiveReservationStorage.createTable(database);
        advertisementStorage.createTable(database);
        carouselRecordStorage.createTable(database);
    }
    /**
     * Handles schema upgrades by falling through from the old version. Example: oldVersion 1
     * upgrading to 2 runs the carousel table upgrade, then falls into case 2 and returns. An
     * oldVersion of 2, 3 or anything else returns without changing anything.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ServiceManager.getLogService().develop(TAG, "oldVersion = " + oldVersion +
                ", newVersion = " + newVersion);
        switch (oldVersion) {
            // There is no break after this case on purpose; it falls through to the shared return
            // below.
            case 1:
                // 添加轮播图观看记录
                carouselRecordStorage.upgradeDBTable(db, oldVersion, newVersion);
            case 2:
            case 3:
            default:
                return ;
        }
    }

    /**
     * Reads the login uid from the appInfo preferences, with an empty string if it is absent, and
     * stores it in memory under KEY_ACCOUNT_LOGIN_UID. Then it rebuilds the account table object,
     * has it load into memory, and clears the need-sync preference flag by setting it to false.
     */
    public void saveLoginUid() {
        SharedPreferences settings = CommonUtil.getAppContext().getSharedPreferences("appInfo", Context.MODE_PRIVATE);
        String keyUid = ResManager.getInstance().getString(R.string.key_loginaccount_uid);
        String uid = settings.getString(keyUid, "");
        StorageManager.getInstance().saveMemoryData("KEY_ACCOUNT_LOGIN_UID", uid);

        // A new AccountDatabase replaces the existing one only when the field is already non-null;
        // when it is null, no account data is loaded into memory, but the sync flag below is still
        // cleared.
        if (null != accountInfoStorage) {
            accountInfoStorage = new AccountDatabase();
            accountInfoStorage.saveToMemory();
        }
        DataStore.putPref(ResManager.getInstance().getString(R.string.need_sync_account_data), false);
    }

    /**
     * Drains the list staged by readOldSportsLiveReservation into sportsLiveReservation_new, one
     * row per non-null item, with the item serialized to JSON in the sportsLiveMatchData column.
     * The memory key is deleted even when nothing was staged, so calling this twice inserts the
     * rows only once.
     */
    private void writeSportsLiveReservation(SQLiteDatabase db) {
        ArrayList<DataDefine.SportsLiveReservation> itemLists = (ArrayList<DataDefine.SportsLiveReservation>)StorageManager.getInstance()
                .getMemoryData("KEY_OLD_SPORTS_LIVE_RESERVATION_DATA");
        if (null != itemLists) {
            int nSize = itemLists.size();
            for (int i = 0; i < nSize; i++) {
                DataDefine.SportsLiveReservation liveLeagueItem = itemLists.get(i);
                if (liveLeagueItem != null) {
                    Log.d(TAG, "live reservation sid: " +liveLeagueItem.sid);
                    //放入新的位置
                    String newItemContent = MatchJsonHelper.sportsReservationToJson(liveLeagueItem);
                    // The row key joins sid, userId and leagueName with dashes. For example, sid
                    // a1, userId u2 and leagueName L give a1-u2-L. A null field is formatted as
                    // the text null.
                    String itemKey = String.format("%s-%s-%s", liveLeagueItem.sid, liveLeagueItem.userId,
                            liveLeagueItem.leagueName);
                    ContentValues newValue = new ContentValues();
                    newValue.put("key", itemKey);
                    newValue.put("sportsLiveMatchData", newItemContent);
                    db.insert("sportsLiveReservation_new", null, newValue);
                }
            }
        }
        StorageManager.getInstance().deleteMemoryData("KEY_OLD_SPORTS_LIVE_RESERVATION_DATA");
    }

    /**
     * Same pattern as writeSportsLiveReservation, but for staged match-review favorites going into
     * matchCollection_new. It stores each item's JSON under the sportsReviewMatchData column.
     */
    private void writeSportsMatchReview(SQLiteDatabase db) {
        ArrayList<DataDefine.MatchCollectData> matchCollectDatas = (ArrayList<DataDefine.MatchCollectData>)StorageManager.getInstance()
                .getMemoryData("KEY_OLD_SPORTS_MATCH_REVIEW_COLLECT_DATA");
        if (null != matchCollectDatas) {
            int nSize = matchCollectDatas.size();
            for (int i = 0; i < nSize; i++) {
                DataDefine.MatchCollectData matchDataItem = matchCollectDatas.get(i);
                if (matchDataItem != null) {
                    Log.d(TAG, "match review sid: " +matchDataItem.sid);
                    //放入新的位置
                    ContentValues newValue = new ContentValues();
                    // The key here has only two parts, sid and userId. For example, sid a1 and
                    // userId u2 give a1-u2.
                    String itemKey = String.format("%s-%s", matchDataItem.sid, matchDataItem.userId);
                    String newItemContent = MatchJsonHelper.matchCollectToJson(matchDataItem);
                    newValue.put("key", itemKey);
                    newValue.put("sportsReviewMatchData", newItemContent);
                    db.insert("matchCollection_new", null, newValue);
                }
            }
        }
        StorageManager.getInstance().deleteMemoryData("KEY_OLD_SPORTS_MATCH_REVIEW_COLLECT_DATA");
    }

    // 读出旧表数据暂存到内存，供之后写入新表。
    private void readOldSportsLiveReservation(SQLiteDatabase database) {
        ArrayList<DataDefine.SportsLiveReservation> tempDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query("sportsLiveReservation", null, null, null,
                    null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    DataDefine.SportsLiveReservation liveLeagueItem = new DataDefine.SportsLiveReservation();
                    // A column absent from the old table makes getColumnIndex return -1, and the
                    // getter then throws; that lands in the catch block and ends the read early.
                    liveLeagueItem.sid = cursor.getString(cursor.getColumnIndex
                            ("sid"));
                    liveLeagueItem.startTime = cursor.getLong(cursor.getColumnIndex
                            ("startTime"));
                    liveLeagueItem.title = cursor.getString(cursor.getColumnIndex
                            ("title"));
                    liveLeagueItem.homePlayerName = cursor.getString(cursor.getColumnIndex
                            ("homePlayername"));
                    liveLeagueItem.homePlayerLogo = cursor.getString(cursor.getColumnIndex
                            ("homePlayerlogo"));
                    liveLeagueItem.awayPlayerName = cursor.getString(cursor.getColumnIndex
                            ("awayPlayername"));
                    liveLeagueItem.awayPlayerLogo = cursor.getString(cursor.getColumnIndex
                            ("awayPlayerlogo"));
                    liveLeagueItem.integrateMatchName = cursor.getString(cursor.getColumnIndex
                            ("integrateMatchName"));
                    liveLeagueItem.integrateMatchLogo = cursor.getString(cursor.getColumnIndex
                            ("integrateMatchLogo"));
                    liveLeagueItem.leagueName = cursor.getString(cursor.getColumnIndex
                            ("leagueName"));

                    liveLeagueItem.templateCode = cursor.getString(cursor.getColumnIndex
                            ("templateCode"));
                    liveLeagueItem.userId = cursor.getString(cursor.getColumnIndex
                            ("userId"));
                    Log.d(TAG, "liveLeagueItem.sid: " +liveLeagueItem.sid);
                    tempDatas.add(liveLeagueItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d(TAG, "exchangeOldSportsLiveReservationData->Exception: " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        StorageManager.getInstance().saveMemoryData("KEY_OLD_SPORTS_LIVE_RESERVATION_DATA",
                tempDatas);
    }

    /**
     * Mirrors readOldSportsLiveReservation for the matchCollection table. It stages the collected
     * items under KEY_OLD_SPORTS_MATCH_REVIEW_COLLECT_DATA, including a partial or empty list
     * after an error.
     */
    private void readOldMatchReviewCollect(SQLiteDatabase database) {
        ArrayList<DataDefine.MatchCollectData> tempDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query("matchCollection", null, null, null,
                    null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    DataDefine.MatchCollectData matchDataItem = new DataDefine.MatchCollectData();
                    matchDataItem.sid = cursor.getString(cursor
                            .getColumnIndex("sid"));
                    matchDataItem.playDate = cursor.getString(cursor
                            .getColumnIndex("playDate"));
                    matchDataItem.matchTitle = cursor.getString(cursor
                            .getColumnIndex("matchTitle"));
                    matchDataItem.homePlayerName = cursor.getString(cursor
                            .getColumnIndex("homePlayername"));
                    matchDataItem.homePlayerLogo = cursor.getString(cursor
                            .getColumnIndex("homePlayerlogo"));
                    matchDataItem.homePlayerScore = cursor.getString(cursor
                            .getColumnIndex("homePlayerscore"));
                    matchDataItem.awayPlayerName = cursor.getString(cursor
                            .getColumnIndex("awayPlayername"));
                    matchDataItem.awayPlayerLogo = cursor.getString(cursor
                            .getColumnIndex("awayplayerlogo"));
                    matchDataItem.awayPlayerScore = cursor.getString(cursor
                            .getColumnIndex("awayPlayerscore"));
                    matchDataItem.channelType = cursor.getString(cursor
                            .getColumnIndex("channelType"));
                    matchDataItem.competitionMode = cursor.getString(cursor
                            .getColumnIndex("competitionMode"));
                    matchDataItem.leagueLogo = cursor.getString(cursor
                            .getColumnIndex("leagueLogo"));
                    // The old table stores this flag as an integer; only 1 becomes true, and 0 or
                    // any other value becomes false.
                    matchDataItem.wholeFieldBacktoSee = cursor.getInt(cursor
                            .getColumnIndex("wholeFieldBacktoSee")) == 1;
                    matchDataItem.userId = cursor.getString(cursor
                            .getColumnIndex("userId"));
                    Log.d(TAG, "matchDataItem.sid: " +matchDataItem.sid);
                    tempDatas.add(matchDataItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d(TAG, "exchangeOldMatchReviewCollectData->Exception: " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        StorageManager.getInstance().saveMemoryData("KEY_OLD_SPORTS_MATCH_REVIEW_COLLECT_DATA",
                tempDatas);
    }

    /**
     * Serializes each staged short-video favorite with JsonAnnotationParser and inserts it into
     * shortVideoCollect_new under the shortVideoCollectData column. Items whose serialization
     * throws keep an empty itemData and are skipped. The memory key is deleted afterwards in every
     * case.
     */
    private void writeShortVideoCollect(SQLiteDatabase db) {
        ArrayList<DBDefine.INFO_HISTORY> matchCollectDatas = (ArrayList<DBDefine.INFO_HISTORY>)StorageManager.getInstance()
                .getMemoryData("KEY_OLD_SHORT_VIDEO_COLLECT_DATA");
        if (null != matchCollectDatas) {
            String userId = "";
            String itemData = "";
            int nSize = matchCollectDatas.size();
            for (int i = 0; i < nSize; i++) {
                DBDefine.INFO_HISTORY shortVideoCollectData = matchCollectDatas.get(i);
                if (null != shortVideoCollectData) {
                    userId = shortVideoCollectData.userId;
                    // Reset on each item so that a serialization failure cannot reuse the previous
                    // item's JSON.
                    itemData = "";
                    try {
                        itemData = new JsonAnnotationParser(new DBClassProvider() {}).
                                toJsonString(shortVideoCollectData);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(!TextUtils.isEmpty(itemData)) {
                        // The key is sid, userId and type joined with dashes. For example, sid s9,
                        // userId u2 and type T give s9-u2-T.
                        String itemKey = String.format("%s-%s-%s", shortVideoCollectData.sid, userId
                                , shortVideoCollectData.type);
                        //放入新的位置
                        ContentValues newValue = new ContentValues();
                        newValue.put("key", itemKey);
                        newValue.put("shortVideoCollectData", itemData);
                        db.insert("shortVideoCollect_new", null, newValue);
                    }

                }
            }
        }
        StorageManager.getInstance().deleteMemoryData("KEY_OLD_SHORT_VIDEO_COLLECT_DATA");
    }

    /**
     * Reads shortVideoCollect oldest first by updateTimeStamp, so the staged list, and the later
     * insert order, runs from old to new. Each item also gets updateFlag and tagIconCode worked
     * out from its columns. As with the other readers, whatever was gathered before an exception
     * is still staged.
     */
    private void readOldShortVideoCollect(SQLiteDatabase database) {
        ArrayList<DBDefine.INFO_HISTORY> tempDatas = new ArrayList<>();
        Cursor cursor = null;
        Date tDate = null;
        try {
            SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale
                    .getDefault());
            // Formatting the current time and parsing it back with the same pattern drops
            // milliseconds, so now and effectiveTime are compared at second precision in the same
            // time zone.
            Date curDate = DateFormat.parse(currentTimeString());
            cursor = database.query("shortVideoCollect", null, null, null,
                    null, null, "updateTimeStamp asc");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    DBDefine.INFO_HISTORY item = new DBDefine.INFO_HISTORY();
                    item.type = cursor.getString(cursor
                            .getColumnIndex("type"));
                    item.sid = cursor.getString(cursor
                            .getColumnIndex("sid"));
                    item.viewDuration = cursor.getInt(cursor
                            .getColumnIndex("viewDuration"));
                    item.viewEpisode = cursor.getString(cursor.
                            getColumnIndex("viewEpisode"));
                    item.duration = cursor.getInt(cursor
                            .getColumnIndex("duration"));
                    item.title = cursor.getString(cursor
                            .getColumnIndex("title"));
                    item.addDateTime = cursor.getLong(cursor
                            .getColumnIndex("updateTimeStamp"));
                    item.episodeCount = cursor.getString(cursor
                            .getColumnIndex("episodeCount"));
                    item.episodeSid = cursor.getString(cursor.
                            getColumnIndex("episodeSid"));
                    item.imgUrl = cursor.getString(cursor
                            .getColumnIndex("imgUrl"));
                    item.isHD = cursor.getInt(cursor
                            .getColumnIndex("isHd"));
                    item.linkData = cursor.getString(cursor
                            .getColumnIndex("linkData"));
                    // Old rows carry no offline or play-over state, so both start as false.
                    item.offLineFlag = false;
                    item.playOver = false;
                    item.score = cursor.getString(cursor
                            .getColumnIndex("score"));
                    item.tagCode = cursor.getString(cursor
                            .getColumnIndex("tagCode"));
                    item.tagIconCode = cursor.getString(cursor
                            .getColumnIndex("tagIconCode"));
                    item.tagIconUrl = cursor.getString(cursor
                            .getColumnIndex("tagIconUrl"));
                    item.updateEpisode = cursor.getString(cursor
                            .getColumnIndex("updateEpisode"));
                    item.updateTime = cursor.getString(cursor
                            .getColumnIndex("effectiveTime"));
                    item.browseEpisode = cursor.getString(cursor
                            .getColumnIndex("browseEpisode"));
                    item.flag = cursor.getInt(cursor
                            .getColumnIndex("flag"));


                    String BrowseSid = item.browseEpisode;

                    // Only an empty, non-null tagIconCode on an HD row (isHd of 1) gets the
                    // literal LG; a null code is left null.
                    if (item.tagIconCode != null && item.tagIconCode.length() == 0 && item
                            .isHD == 1) {
                        item.tagIconCode = "LG";
                    }
                    item.offLineFlag = false;

                    // updateFlag is decided in order. It stays false when episodeCount already
                    // equals updateEpisode, or when the browsed episode equals updateEpisode.
                    // Otherwise it is true only if effectiveTime parses to a day count between 0
                    // and 30 inclusive. If none of the branches sets it, it keeps whatever value a
                    // new INFO_HISTORY starts with.
                    if (item.episodeCount != null && item.episodeCount.equals(item.updateEpisode)) {
                        item.updateFlag = false;
                    } else if (BrowseSid != null && BrowseSid.equals(item.updateEpisode)) {
                        item.updateFlag = false;
                    } else if (item.updateTime != null && item.updateTime.length() > 0 && curDate !=
                            null) {
                        // Cleared before each parse so that a failed parse for this row leaves
                        // tDate null and yields -1, instead of reusing the previous row's date.
                        tDate = null;
                        try {
                            tDate = DateFormat.parse(item.updateTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Whole days from effectiveTime to now, with integer division truncating
                        // toward zero. For example, a gap of 10 days and 5 hours gives 10, which
                        // sets the flag; 31 days gives 31, which does not. A time less than a day
                        // in the future also truncates to 0 and still counts.
                        long times = null == tDate ? -1 : (curDate.getTime() - tDate.getTime()) / (24 * 60 * 60 * 1000);
                        if (times <= 30 && times >= 0) {
                            item.updateFlag = true;
                        }
                    }
                    tempDatas.add(item);

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d(TAG, "exchangeOldShortvideoCollectData->Exception: " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        StorageManager.getInstance().saveMemoryData("KEY_OLD_SHORT_VIDEO_COLLECT_DATA",
                tempDatas);
    }

    /**
     * Uses the "kk" hour field, which android.text.format.DateFormat counts from 0 to 23, like
     * the "HH" of the parser in readOldShortVideoCollect.
     */
    private String currentTimeString(){
        String currentTime = DateFormat.format("yyyy-MM-dd kk:mm:ss",
                System.currentTimeMillis()).toString();
        return currentTime;
    }

    /**
     * Reads liveReservation rows into LiveChannel items, computing start and end timestamps from
     * playDate plus beginTime and endTime. Unlike the sports readers, it stages the list only when
     * the table has at least one row; an empty or failing table leaves the key unset, and
     * writeLiveReservation then inserts nothing.
     */
    private void readOldLiveReservation(SQLiteDatabase database) {
        Cursor cursor = null;
        try {
            cursor = database.query("liveReservation", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                ArrayList<LiveDefine.LiveChannel> tempDatas = new ArrayList<LiveDefine
                        .LiveChannel>();

                do {
                    LiveDefine.LiveChannel item = new LiveDefine.LiveChannel();
                    item.isHD = cursor.getInt(cursor.getColumnIndex("isHD"));
                    item.sid = cursor.getString(cursor.getColumnIndex("sid"));
                    item.contentType = cursor.getString(cursor.getColumnIndex("contentType"));
                    item.title = cursor.getString(cursor.getColumnIndex("title"));
                    item.channelCode = cursor.getString(cursor.getColumnIndex("channelCode"));
                    item.score = cursor.getString(cursor.getColumnIndex("score"));
                    item.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
                    item.duration = cursor.getString(cursor.getColumnIndex("duration"));
                    item.status = cursor.getString(cursor.getColumnIndex("status"));
                    item.beginTime = cursor.getString(cursor.getColumnIndex("beginTime"));
                    item.endTime = cursor.getString(cursor.getColumnIndex("endTime"));
                    item.playDate = cursor.getString(cursor.getColumnIndex("playDate"));
                    String playDate = item.playDate;

                    // 只有"月-日"的日期补上年份
                    if (!TextUtils.isEmpty(item.playDate)) {
                        // A playDate in month-day form splits into exactly two parts and gets a
                        // fixed year prepended. A full year-month-day value splits into three
                        // parts and is used as is.
                        String[] strings = item.playDate.split("-");
                        if (2 == strings.length) {
                            playDate = "2016-" + item.playDate;
                        }
                    }

                    // Only these timestamp calculations use the year-completed string;
                    // item.playDate itself keeps the value read from the table, and that is what
                    // writeLiveReservation stores.
                    item.startTimestamp = DateTimeUtil.parseDateAndTime(playDate, item.beginTime);
                    item.endTimestamp = DateTimeUtil.parseDateAndTime(playDate, item.endTime);
                    item.lookBackTime = cursor.getString(cursor.getColumnIndex("lookBackTime"));
                    item.tagName = cursor.getString(cursor.getColumnIndex("tagName"));
                    item.userId = cursor.getString(cursor.getColumnIndex("userId"));
                    // Rows with a null or empty sid are read but not staged.
                    if (!TextUtils.isEmpty(item.sid)) {
                        tempDatas.add(item);
                    }
                } while (cursor.moveToNext());

                StorageManager.getInstance().saveMemoryData("KEY_OLD_LIVE_RESERVATION_DATA",
                        tempDatas);
            }
        } catch (Exception ex) {
            Log.d(TAG, "getAllItems:: exception: " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Copies each staged LiveChannel into liveReservation_new, and the key is deleted afterwards
     * in every case. Each row has its own try block, so one failing item is logged and skipped
     * while the rest are still inserted.
     */
    private void writeLiveReservation(SQLiteDatabase db) {
        ArrayList<LiveDefine.LiveChannel> tempDatas = (ArrayList<LiveDefine.LiveChannel>)StorageManager.getInstance()
                .getMemoryData("KEY_OLD_LIVE_RESERVATION_DATA");
        if (null != tempDatas) {
            int nSize = tempDatas.size();
            for (int i = 0; i < nSize; i++) {
                try {
                    ContentValues values = new ContentValues();
                    LiveDefine.LiveChannel item = tempDatas.get(i);
                    values.put("isHD", item.isHD);
                    values.put("sid", item.sid);
                    values.put("contentType", item.contentType);
                    values.put("title", item.title);
                    values.put("channelCode", item.channelCode);
                    values.put("score", item.score);
                    values.put("imgUrl", item.imgUrl);
                    values.put("duration", item.duration);
                    values.put("status", item.status);

                    values.put("startTimestamp", item.startTimestamp);
                    values.put("endTimestamp", item.endTimestamp);
                    values.put("playDate", item.playDate);
                    values.put("lookBackTime", item.lookBackTime);
                    values.put("tagName", item.tagName);
                    values.put("userId", item.userId);
                    // liveType and liveCode are never set by readOldLiveReservation, so they carry
                    // whatever a new LiveChannel starts with. The five temp columns are filled
                    // with empty strings.
                    values.put("liveType", item.liveType);
                    values.put("liveCode", item.liveCode);
                    values.put("temp1", "");
                    values.put("temp2", "");
                    values.put("temp3", "");
                    values.put("temp4", "");
                    values.put("temp5", "");

                    db.insert("liveReservation_new", null, values);

                } catch (Exception ex) {
                    Log.d(TAG, "writeOldLiveReservationToNewTable::Exception = " + ex.toString());
                }
            }
        }
        StorageManager.getInstance().deleteMemoryData("KEY_OLD_LIVE_RESERVATION_DATA");
    }

    /**
     * Reads messageRecord rows into InfoMessage items and stages them under KEY_OLD_MESSAGE_DATA.
     * As with readOldLiveReservation, nothing is staged when the table has no rows or the query
     * fails.
     */
    private void readOldMessageRecord(SQLiteDatabase database) {
        Cursor cursor = null;
        try {
            cursor = database.query("messageRecord", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                ArrayList<GlobalModel.InfoMessage> tempDatas = new
                        ArrayList<GlobalModel.InfoMessage>();

                do {
                    GlobalModel.InfoMessage item = new GlobalModel.InfoMessage();
                    item.msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
                    item.content = cursor.getString(cursor.getColumnIndex("content"));
                    item.linkValue = cursor.getString(cursor.getColumnIndex("linkValue"));
                    item.sid = cursor.getString(cursor.getColumnIndex("sid"));
                    item.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                    item.title = cursor.getString(cursor.getColumnIndex("title"));
                    item.msgID = cursor.getString(cursor.getColumnIndex("msgID"));
                    item.isNew = cursor.getInt(cursor.getColumnIndex("isNew"));
                    tempDatas.add(item);
                } while (cursor.moveToNext());

                StorageManager.getInstance().saveMemoryData("KEY_OLD_MESSAGE_DATA",
                        tempDatas);
            }
        } catch (Exception ex) {
            Log.d(TAG, "readOldMessageRecord:: exception: " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts each staged message into messageRecord_new with per-row error handling, then deletes
     * the memory key even if nothing was staged.
     */
    private void writeMessageRecord(SQLiteDatabase db) {
        ArrayList<GlobalModel.InfoMessage> tempDatas = (ArrayList<GlobalModel.InfoMessage>)StorageManager.getInstance()
                .getMemoryData("KEY_OLD_MESSAGE_DATA");
        if (null != tempDatas) {
            int nSize = tempDatas.size();
            for (int i = 0; i < nSize; i++) {
                try {
                    ContentValues values = new ContentValues();
                    GlobalModel.InfoMessage item = tempDatas.get(i);
                    values.put("msgType", item.msgType);
                    values.put("content", item.content);
                    values.put("linkValue", item.linkValue);
                    values.put("sid", item.sid);
                    values.put("createTime", item.createTime);
                    values.put("title", item.title);
                    values.put("msgID", item.msgID);
                    values.put("isNew", item.isNew);

                    // These five columns are filled from InfoMessage fields that
                    // readOldMessageRecord never sets. imageUrl goes to beginTime, jumpUrl to
                    // endTime, picType to playDate and sendTime to liveCode, so each column gets
                    // whatever a new InfoMessage holds.
                    values.put("liveType", item.liveType);
                    values.put("beginTime", item.imageUrl);
                    values.put("endTime", item.jumpUrl);
                    values.put("playDate", item.picType);
                    values.put("liveCode", item.sendTime);

                    db.insert("messageRecord_new", null, values);

                } catch (Exception ex) {
                    Log.d(TAG, "writeMessageDataToNewTable::Exception = " + ex.toString());
                }
            }
        }
        StorageManager.getInstance().deleteMemoryData("KEY_OLD_MESSAGE_DATA");
    }
}
