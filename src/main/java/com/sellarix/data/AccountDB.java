/*
 * Opens the local SQLite file account.db at schema version 2 through SQLiteOpenHelper and defines
 * four tables: account for registration details, butterfly_series, series_item and scan_butterfly.
 * A fresh install runs createTable once, while a version change runs onUpgrade, which drops all
 * four tables and recreates them empty.
 */
package com.sellarix.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AccountDB extends SQLiteOpenHelper {
	
	/**
	 * 账户信息表
	 */
	
	public AccountDB(Context context) {
		// A stored file with a lower version than this number triggers onUpgrade on its next open;
		// the null factory selects the default cursor type.
		super(context, "account.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE account";
		db.execSQL(sql);
		
		sql = "DROP TABLE butterfly_series";
		db.execSQL(sql);
		
		sql = "DROP TABLE series_item";
		db.execSQL(sql);
		
		sql = "DROP TABLE scan_butterfly";
		db.execSQL(sql);
		
		createTable(db);
	}
	
	private void createTable(SQLiteDatabase db) {
		// uid has no autoincrement, so callers must supply it.
		String sql = "CREATE TABLE IF NOT EXISTS account (uid INTEGER primary key,username TEXT,passwd TEXT,nickname TEXT,sex TEXT,age TEXT,job TEXT)";
		db.execSQL(sql);
		
		sql = "create table if not exists butterfly_series(id integer primary key autoincrement,seriesid text,parentid text,seriesname text,iconfile text,"
				+ "word text,passwd text,title text,image1 text,ifprize integer,prizetype integer,collected integer,prized integer,collecttime text)";
		db.execSQL(sql);
		
		sql = "create table if not exists series_item(id integer primary key autoincrement,butterflyid text,shadow text,name text,num text,seriesid text)";
		db.execSQL(sql);
		
		sql = "create table if not exists scan_butterfly(id integer primary key autoincrement,butterfly_id text,name text,texture_file text,shadow_file text,series_id text,scan_time text)";
		db.execSQL(sql);
		
	}
}
