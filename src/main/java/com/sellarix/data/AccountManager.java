/*
 * Wraps AccountDB in a single shared instance that stores and reads registration accounts,
 * butterfly series with their items, per-series collected and prized flags, and a scan history.
 * Database work opens a handle, runs a statement or query, and closes it again before the method
 * returns, so no handle is kept between calls. Read methods reuse the shared cursor field and
 * release it before returning, which lets getSeriesDetail call getSeriesButterfly only after
 * finishing with its own cursor. insertSeries picks between inserting and updateSeries by calling
 * getSeriesDetail first, and the collect and send methods check getCollectedSeries before writing.
 */
package com.sellarix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sellarix.bean.RegisterInfoBean;
import com.sellarix.bean.ScanButterfyBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccountManager {

	/**
	 * Built by the first getInstance call; later calls ignore the context they pass.
	 */
	private static AccountManager manager;
	/**
	 * One cursor slot shared by every read method; each assigns it, reads, then closes and nulls
	 * it, so one read must finish before another starts.
	 */
	private Cursor cursor;
	private AccountDB accountDB = null;
	
	private AccountManager(Context context) {
		accountDB = new AccountDB(context);
	}
	
	public static AccountManager getInstance(Context context) {
		if (manager == null) {
			manager = new AccountManager(context);
		}
		
		return manager;
	}

	/**
	 * 插入注册信息
	 * @param info
	 */
	public void insertAccount(RegisterInfoBean info) {
		SQLiteDatabase db = accountDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		// uid is written explicitly as the INTEGER primary key; if that uid already exists, insert
		// returns -1, which is ignored here, so the existing row stays.
		values.put("uid", info.uid);
		values.put("username", info.username);
		values.put("passwd", info.pwd);
		values.put("nickname", info.nickName);
		values.put("sex", info.sex);
		values.put("age", info.age);
		values.put("job", info.job);
		db.insert("account", null, values);
		db.close();
	}
	
	/**
	 * 获取注册信息
	 * @param uid
	 */
	public RegisterInfoBean getAccount(int uid) {
		
		RegisterInfoBean info = null;
		// uid is an int, so the text holds only digits and a possible minus sign; SQLite converts
		// the quoted literal for the INTEGER column, so uid 7 matches the row stored as 7.
		String sql = "select * from account where uid='" + uid + "'";
		SQLiteDatabase db = accountDB.getReadableDatabase();
		cursor = db.rawQuery(sql, null);
		// At most one row exists per uid; with none, info stays null and null is returned.
		if (cursor.moveToNext()) {
			
			info = new RegisterInfoBean();
			
			info.uid = cursor.getInt(cursor.getColumnIndex("uid"));
			info.username = cursor.getString(cursor.getColumnIndex("username"));
			info.nickName = cursor.getString(cursor.getColumnIndex("nickname"));
			info.pwd = cursor.getString(cursor.getColumnIndex("passwd"));
			info.sex = cursor.getString(cursor.getColumnIndex("sex"));
			info.age = cursor.getString(cursor.getColumnIndex("age"));
			info.job = cursor.getString(cursor.getColumnIndex("job"));
		}
		
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		db.close();
		return info;
	}
	
	public void updateAccount(RegisterInfoBean info) {
		SQLiteDatabase db = accountDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("username", info.username);
		values.put("passwd", info.pwd);
		values.put("nickname", info.nickName);
		values.put("sex", info.sex);
		values.put("age", info.age);
		values.put("job", info.job);
		// The row is found by uid and uid itself is not rewritten; if no row has that uid, nothing
		// changes.
		db.update("account", values, "uid=?", new String[] { String.valueOf(info.uid) });
		db.close();
	}
	
	public void insertSeries(ButterflySeries info) {
		
		// An existing series only gets ifprize refreshed; its other columns and items keep what
		// was stored. This lookup also loads the items, which are then discarded.
		if (getSeriesDetail(info.getSeriesid()) != null) {
			updateSeries(info);
		} else {
			SQLiteDatabase db = accountDB.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("seriesid", info.getSeriesid());
			values.put("seriesname", info.getName());
			values.put("word", info.getWord());
			values.put("passwd", info.getPwd());
			values.put("iconfile", info.getIcon());
			values.put("ifprize", info.getIfPrize());
			values.put("prizetype", info.getPrizetype());
			if (info.getText() != null) {
				values.put("title", info.getText());
			}
			if (info.getImg() != null) {
				values.put("image1", info.getImg());
			}
			
			// New series start with collected and prized at 0; collecttime stays NULL until
			// collectAllSeries sets it.
			values.put("collected", 0);
			values.put("prized", 0);
			
			db.insert("butterfly_series", null, values);
			// Closed before the item loop; insertSeriesButterfly then opens and closes the
			// database once per item.
			db.close();
			
			// Items are written only when the series is new, each tagged with this series id; a
			// null list adds none.
			List<ButterflySeriesItem> butterflys = info.getButterflies();
			if (butterflys != null) {
				for (ButterflySeriesItem item : butterflys) {
					insertSeriesButterfly(info.getSeriesid(), item);
				}
			}
		}
	}
	
	public void updateSeries(ButterflySeries info) {
		SQLiteDatabase db = accountDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("ifprize", info.getIfPrize());
		db.update("butterfly_series", values, "seriesid=?", new String[] { String.valueOf(info.getSeriesid()) });
		db.close();
	}
	
	public void insertSeriesButterfly(String seriesid, ButterflySeriesItem fly) {
		SQLiteDatabase db = accountDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("butterflyid", fly.getButterflyid());
		values.put("shadow", fly.getShadow());
		values.put("name", fly.getName());
		// The series id comes from the parameter, not from the item; the num column is never
		// filled.
		values.put("seriesid", seriesid);
		db.insert("series_item", null, values);
		db.close();
	}
	
	public ButterflySeries getSeriesDetail(String seriesid) {

		ButterflySeries butterflySeries = null;
		String sql = "select * from butterfly_series where seriesid=?";
		SQLiteDatabase db = accountDB.getReadableDatabase();
		// String.valueOf turns a null seriesid into the text null, so a null argument matches only
		// a row whose seriesid is literally that word.
		cursor = db.rawQuery(sql, new String[] { String.valueOf(seriesid) });
		// Only the first matching row is read; collected, prized, collecttime and parentid are not
		// copied into the result.
		if (cursor.moveToNext()) {
			butterflySeries = new ButterflySeries();
			
			butterflySeries.setSeriesid(cursor.getString(cursor.getColumnIndex("seriesid")));
			butterflySeries.setIcon(cursor.getString(cursor.getColumnIndex("iconfile")));
			butterflySeries.setName(cursor.getString(cursor.getColumnIndex("seriesname")));
			butterflySeries.setPrizetype(cursor.getInt(cursor.getColumnIndex("prizetype")));
			
			butterflySeries.setIfPrize(cursor.getInt(cursor.getColumnIndex("ifprize")));
			
			butterflySeries.setWord(cursor.getString(cursor.getColumnIndex("word")));
			butterflySeries.setPwd(cursor.getString(cursor.getColumnIndex("passwd")));
			butterflySeries.setText(cursor.getString(cursor.getColumnIndex("title")));
			butterflySeries.setImg(cursor.getString(cursor.getColumnIndex("image1")));
		}
		
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		db.close();
		
		// 在游标关闭后再读取系列中的蝶，避免共享的 cursor 被覆盖
		if (butterflySeries != null) {
			butterflySeries.setButterflies(getSeriesButterfly(butterflySeries.getSeriesid()));
		}
		return butterflySeries;
	}
	
	/**
	 * Never returns null: a series with no items, or an unknown id, yields an empty list.
	 */
	public List<ButterflySeriesItem> getSeriesButterfly(String seriesid) {
		
		List<ButterflySeriesItem> flys = new ArrayList<ButterflySeriesItem>();
		String sql = "select * from series_item where seriesid=?";
		SQLiteDatabase db = accountDB.getReadableDatabase();
		cursor = db.rawQuery(sql, new String[] { String.valueOf(seriesid) });
		// Rows come back in whatever order SQLite gives without ORDER BY; num and seriesid are not
		// read.
		while (cursor.moveToNext()) {
			ButterflySeriesItem item = new ButterflySeriesItem();
			item.setButterflyid(cursor.getString(cursor.getColumnIndex("butterflyid")));
			item.setName(cursor.getString(cursor.getColumnIndex("name")));
			item.setShadow(cursor.getString(cursor.getColumnIndex("shadow")));
			flys.add(item);
		}
		
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		db.close();
		return flys;
	}
	
	public void collectAllSeries(String seriesid) {
		// The guard keeps collecttime at the first collection: collecting at time A and again at
		// time B leaves A, until sendSeriesButterfly resets collected to 0 and a later collect
		// writes a new time.
		if (!getCollectedSeries(seriesid)) {
			
			SQLiteDatabase db = accountDB.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("collected", 1);
			// Two-digit year with seconds, formatted in the device's default time zone.
			values.put("collecttime", new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new Date()));
			db.update("butterfly_series", values, "seriesid=?", new String[] { seriesid });
			db.close();
		}
	}
	
	public void sendSeriesButterfly(String seriesid) {
		// Resets collected only when it is currently 1; collecttime is left as it was.
		if (getCollectedSeries(seriesid)) {
			SQLiteDatabase db = accountDB.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("collected", 0);
			db.update("butterfly_series", values, "seriesid=?", new String[] { seriesid });
			db.close();
		}
	}
	
	public void prizeSeries(String seriesid) {
		SQLiteDatabase db = accountDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("prized", 1);
		// No guard or existence check; an unknown seriesid updates zero rows.
		db.update("butterfly_series", values, "seriesid=?", new String[] { seriesid });
		db.close();
	}
	
	public boolean getCollectedSeries(String seriesid) {
		boolean collected = false;
		String sql = "select * from butterfly_series where seriesid=?";
		SQLiteDatabase db = accountDB.getReadableDatabase();
		cursor = db.rawQuery(sql, new String[] { String.valueOf(seriesid) });
		if (cursor.moveToNext()) {
			// Only the exact value 1 counts; a missing series returns false.
			if (cursor.getInt(cursor.getColumnIndex("collected")) == 1) {
				collected = true;
			}
		}
		
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		
		db.close();
		
		return collected;
	}
	
	public boolean ifPrizeSeries(String seriesid) {
		boolean ifPrize = false;
		String sql = "select * from butterfly_series where seriesid=?";
		SQLiteDatabase db = accountDB.getReadableDatabase();
		cursor = db.rawQuery(sql, new String[] { String.valueOf(seriesid) });
		if (cursor.moveToNext()) {
			// Reads the prized column set by prizeSeries, not ifprize; 1 means true and a missing
			// series gives false.
			if (cursor.getInt(cursor.getColumnIndex("prized")) == 1) {
				ifPrize = true;
			}
		}
		
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		db.close();
		
		return ifPrize;
	}
		
	public void insertScan(ScanButterfyBean info) {
		SQLiteDatabase db = accountDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("butterfly_id", info.butterfly_id);
		values.put("name", info.butterfly_name);
		values.put("texture_file", info.butterfly_pic);
		// shadow_file is stored as an empty string, and scan_time keeps minutes only, unlike
		// collecttime which includes seconds.
		values.put("shadow_file", "");
		values.put("series_id", info.series_id);
		values.put("scan_time", new SimpleDateFormat("yy-MM-dd HH:mm").format(new Date()));
		db.insert("scan_butterfly", null, values);
		db.close();
	}
	
	public ArrayList<ScanButterfyBean> getScanInfo() {
		ArrayList<ScanButterfyBean> al = new ArrayList<ScanButterfyBean>();
		// Reads every scan row with no filter or ORDER BY; an empty table returns an empty list.
		String sql = "select * from scan_butterfly ";
		SQLiteDatabase db = accountDB.getReadableDatabase();
		cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			ScanButterfyBean info = new ScanButterfyBean();
			info.butterfly_id = cursor.getString(cursor.getColumnIndex("butterfly_id"));
			info.butterfly_name = cursor.getString(cursor.getColumnIndex("name"));
			info.butterfly_pic = cursor.getString(cursor.getColumnIndex("texture_file"));
			info.series_id = cursor.getString(cursor.getColumnIndex("series_id"));
			info.scan_time = cursor.getString(cursor.getColumnIndex("scan_time"));
			
			al.add(info);
		}
		
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		
		db.close();
		
		return al;
	}
	
	public boolean hasScaned(String butterflyid) {
		boolean have = false;
		String sql = "select * from scan_butterfly where butterfly_id=?";
		SQLiteDatabase db = accountDB.getReadableDatabase();
		cursor = db.rawQuery(sql, new String[] { String.valueOf(butterflyid) });
		// True when any row has this id; insertScan never checks for repeats, so several rows may
		// share one id.
		if (cursor.moveToNext()) {
			have = true;
		}
		
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		
		db.close();
		
		return have;
	}
	
	public void deleteScanInfo() {
		SQLiteDatabase db = accountDB.getWritableDatabase();
		// Removes every scan row but keeps the table.
		String sql = "delete  from scan_butterfly ";
		db.execSQL(sql);
		db.close();
	}
}
