/*
 * Hands the create and upgrade hooks of SQLiteOpenHelper to a listener that the caller supplies,
 * so the caller, not this class, owns the schema. SQLiteOpenHelper calls them the first time a
 * database is opened and when the stored version is lower than the version given.
 */
package com.bi.config.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper2 extends SQLiteOpenHelper {
  private SQLiteCreateOrOnUpgradeListener listener;

  public SqliteHelper2(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,SQLiteCreateOrOnUpgradeListener listener) {
    super(context, name, factory, version);
    this.listener = listener;
  }

  /**
   * With no listener, the database file is created with no tables, and later queries on it fail
   * inside the callbacks.
   */
  @Override public void onCreate(SQLiteDatabase sqLiteDatabase) {
    if(listener != null){
      listener.onCreate(sqLiteDatabase);
    }
  }

  /**
   * The version numbers are passed on as received; any migration steps between them are up to the
   * listener.
   */
  @Override public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    if(listener != null){
      listener.onUpgrade(sqLiteDatabase,oldVersion,newVersion);
    }
  }
}
