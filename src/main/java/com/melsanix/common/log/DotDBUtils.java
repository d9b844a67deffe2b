/*
 * Keeps log records in an SQLite database in the app cache directory, in a table named like the
 * database. Access goes through one lazily created instance, and createDB must be called before
 * anything else. Until then db is null, so reads return empty lists or 0 and inserts and deletes
 * do nothing. Rows are read back as LogInfo objects, deleted by exact time or by id, and inserted
 * in batches inside one transaction guarded by a one-permit semaphore.
 */
package com.melsanix.common.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melsanix.common.log.bean.LogInfo;
import com.video.player.common.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class DotDBUtils {
	String DB_NAME = "tvbclog";
	private static String TAG = DotDBUtils.class.getSimpleName();

	private static DotDBUtils dbUtils;
	private SQLiteDatabase db;
	private Semaphore semaphoreTransaction = new Semaphore(1);

	/**
	 * Creates the single instance on first call and returns it on every later call.
	 */
	public static DotDBUtils getInstance() {
		if (dbUtils == null) {
			dbUtils = new DotDBUtils();
		}
		return dbUtils;
	}

	/**
	 * 创建DB对象，创建数据库和表
	 *
	 * @param contenxt
	 */
	public void createDB(Context contenxt) {
		// Calling this again opens the file again and replaces the db reference.
		db = SQLiteDatabase.openOrCreateDatabase(contenxt.getCacheDir().getPath() +
				File.separator + DB_NAME + ".db", null);
		// The declared type long gives the time column numeric affinity in SQLite, so millisecond
		// values are stored as integers.
		String strSQL = "create table if not exists " + DB_NAME + "(id integer primary key autoincrement,type integer," + "log text,time long)";
		db.execSQL(strSQL);
		LogUtil.i(TAG,"create tvbclogdb");
	}

	/**
	 * 获取数据
	 * @return
	 */
	public ArrayList<LogInfo> getLogInfos() {
		if (db == null) {
			return new ArrayList<LogInfo>();
		}
		ArrayList<LogInfo> logInfos = new ArrayList<LogInfo>();
		// No selection or ordering, so every row is returned in the order SQLite yields it.
		Cursor cur = db.query(DB_NAME, null, null, null, null, null, null);
		while (cur.moveToNext()) {
			int type = cur.getInt(cur.getColumnIndex(LogInfo.COLUMN_TYPE));
			String log = cur.getString(cur.getColumnIndex(LogInfo.COLUMN_LOG));
			long time = cur.getLong(cur.getColumnIndex(LogInfo.COLUMN_TIME));
            // The id column is not read, and the time value is passed as both the first and fourth
            // argument.
            LogInfo logInfo = new LogInfo(time, type, log, time);
			logInfos.add(logInfo);
			LogUtil.i(TAG,"getLogInfos="+logInfo.toString());
		}
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
		return logInfos;
	}

	/**
	 *  查询一批数据
	 * @param limit
	 * @return
	 */
	public List<LogInfo> getLogInfos(int limit) {
		if (db == null) {
			return new ArrayList<>();
		}
		ArrayList<LogInfo> logInfos = new ArrayList<>();
		// The limit becomes a LIMIT clause, so at most limit rows come back. Without ordering,
		// which rows those are is not fixed.
		Cursor cur = db.query(DB_NAME, null, null, null, null, null, null,String.valueOf(limit));
		while (cur.moveToNext()) {
			int type = cur.getInt(cur.getColumnIndex(LogInfo.COLUMN_TYPE));
			String log = cur.getString(cur.getColumnIndex(LogInfo.COLUMN_LOG));
			long time = cur.getLong(cur.getColumnIndex(LogInfo.COLUMN_TIME));

			LogInfo logInfo = new LogInfo(time, type, log, time);
			logInfos.add(logInfo);
			LogUtil.i(TAG,"getLogInfos="+logInfo.toString());
		}
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
		return logInfos;
	}

	/**
	 * 按时间删除数据
	 * @param time
	 */
	public int deleteDataByTime(long time) {
		int res = 0;
		if (db != null) {
            // Removes every row whose time equals the value exactly, so several entries sharing
            // one millisecond are all deleted. Returns the deleted count.
            res = db.delete(DB_NAME, LogInfo.COLUMN_TIME + " = ?",
                    new String[]{String.valueOf(time)});
			LogUtil.i(TAG,"删除了=============="+res);
		}
		return res;
	}

	public void insertAllArrList(ArrayList<LogInfo> inserts) {
		if (db != null) {
			try {
				// The single permit serializes batch inserts across threads.
				semaphoreTransaction.acquire();
				// All rows commit together. If an exception skips setTransactionSuccessful,
				// endTransaction rolls the whole batch back. db.insert reports a failed row as -1
				// instead of throwing, so the other rows still commit.
				db.beginTransaction();
			    for (LogInfo info : inserts) {
				    ContentValues values = new ContentValues();
				    values.put(LogInfo.COLUMN_TYPE, info.getType());
				    values.put(LogInfo.COLUMN_LOG, info.getLog());
					values.put(LogInfo.COLUMN_TIME, info.getTime());
				    long res = db.insert(DB_NAME, null, values);
				    LogUtil.i(TAG, "插入了==============" + res);
			    }
			    db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The inTransaction check avoids ending a transaction when beginTransaction never
				// ran.
				if (db != null && db.inTransaction()) {
					db.endTransaction();
				}
				semaphoreTransaction.release();
			}
		}
	}

	/**
	 * 根据时间数组删除多条数据
	 */
	public void deleteByTime(Long[] times) {
		// Each time is deleted as a separate statement, outside any transaction.
		for (int i = 0; i < times.length; i++) {
			deleteDataByTime(times[i]);
		}
	}


	/**
	 * 根据id数组删除多条数据
	 */
	public void deleteLogInfos(long[] ids) {
		for (int i = 0; i < ids.length; i++) {
			deleteDataById(ids[i]);
		}
	}

	/**
	 * 按id删除数据
	 * @param id
	 */
	public void deleteDataById(long id) {
		if (db != null) {
			int res = db.delete(DB_NAME, LogInfo.COLUMN_ID + " = ?",
					new String[]{String.valueOf(id)});
			LogUtil.i(TAG,"删除了BY ID=============="+res);
		}
	}

	/**
	 * Gets the count by loading and logging every row, so the cost grows with the table size.
	 */
	public int getLogInfoCount() {
		if (db == null) return 0 ;
		ArrayList<LogInfo> infos = getLogInfos();
		return infos.size() ;
	}
}
