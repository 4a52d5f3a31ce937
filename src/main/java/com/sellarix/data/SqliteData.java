/*
 * Reads and writes rows of the "butterflys" table in the "butterflys_db" SQLite database, mapping
 * each row to a ButterflyData and back. Every method opens its own connection through
 * DatabaseHelper, runs its query or write, and closes the connection before returning, so no
 * connection stays open between calls. The same butterfly_id may appear in several rows, one per
 * copy. The read methods either fold those copies into one object with a count or count them
 * directly, and the delete methods remove one copy or all of them. Dates are stored as text in
 * "yyyy-MM-dd HH:mm:ss" form and parsed back with the same pattern, and deleting the last copy of
 * an id also updates the series totals through SeriesManager.
 */
package com.sellarix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sellarix.d3dloader.ButterflyData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SqliteData {
	/**
	 * Shared handle used by the write and delete methods. Each of them assigns a fresh writable
	 * database to it and closes that database before returning, so between calls it refers to a
	 * closed database.
	 */
	static SQLiteDatabase db;

	/**
	 * Returns one ButterflyData per distinct butterfly_id, newest catch first, with count set to
	 * the number of rows sharing that id. Rows arrive in catch_date DESC order and only the first
	 * row seen for an id is kept, so each kept object carries the fields of that id's most recent
	 * catch. Example: rows A(10:00), B(09:00), A(08:00) yield [A with count 2, B with count 1].
	 */
	public static List<ButterflyData> getlastbutterfly(Context context) {
		DatabaseHelper dbHelper5 = new DatabaseHelper(context, "butterflys_db");
		SQLiteDatabase db5 = dbHelper5.getReadableDatabase();
		// Every column name read by getColumnIndex below has to appear in this projection; a name
		// missing from it gives index -1 instead of a real column.
		Cursor cursor = db5.query(
				"butterflys",
				new String[] { "butterfly_id", "name", "texture_file",
						"shadow_file", "coupon_sub_file", "coupon_front_file",
						"text", "image_file", "barcode_file", "weburl",
						"movieurl", "expire", "use_expire_image",
						"use_expire_weburl", "use_expire_movieurl", "point",
						"one_time_coupon_file", "image_file2", "weburl2",
						"movieurl2", "used_coupon", "area_id", "area_name",
						"catch_date", "catch_place", "catch_sound_file",
						"collect_sound_file", "main_sound_file", "series_id",
						"category_id", "series_num", "tel", "jump_lat",
						"jump_lon", "jump_label", "jump_label_sub",
						"jump_mapscale", "use_lot", "lot_text",
						"lot_coupon_file", "lot_formurl", "lot_data",
						"lot_infourl", "lot_wincnt", "count", "useSubimage",
						"tag", "justAdded", "deny_gift","obj3d","moveType","orders","label_entry",
						"label_onetime","label_image","label_movie1","label_movie2",
						"label_web1","label_web2","label_sound","label_tel","label_jump","dynamic_series","dynamic_category",
						"coupon_open_time","prizetype","islimit" }, null, null, null,
				null, "catch_date DESC", null);
		List<ButterflyData> blist = new ArrayList<ButterflyData>();
		// This pattern matches the one insertbutterfly and openOnetimeButterfly use when writing,
		// so the stored text parses back into the same Date.
		SimpleDateFormat curFormater = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");// 初始化日期格式生成器
		while (cursor.moveToNext()) {
			ButterflyData bdata = new ButterflyData();
			bdata.setbutterfly_id(cursor.getString(cursor
					.getColumnIndex("butterfly_id")));
			bdata.setname(cursor.getString(cursor.getColumnIndex("name")));
			bdata.settexture_file(cursor.getString(cursor
					.getColumnIndex("texture_file")));
			bdata.setshadow_file(cursor.getString(cursor
					.getColumnIndex("shadow_file")));
			bdata.setcoupon_sub_file(cursor.getString(cursor
					.getColumnIndex("coupon_sub_file")));
			bdata.setcoupon_front_file(cursor.getString(cursor
					.getColumnIndex("coupon_front_file")));
			bdata.settext(cursor.getString(cursor.getColumnIndex("text")));
			bdata.setimage_file(cursor.getString(cursor
					.getColumnIndex("image_file")));
			bdata.setbarcode_file(cursor.getString(cursor
					.getColumnIndex("barcode_file")));
			bdata.setweburl(cursor.getString(cursor.getColumnIndex("weburl")));
			bdata.setmovieurl(cursor.getString(cursor
					.getColumnIndex("movieurl")));

			// A null or malformed expire string makes parse throw. The exception is swallowed and
			// setexpire is skipped, so the object keeps whatever expire value a new ButterflyData
			// starts with.
			try {
				bdata.setexpire(curFormater.parse(cursor.getString(cursor
						.getColumnIndex("expire"))));
			} catch (Exception e) {

			}

			// Flags are written as 1 or 0 by insertbutterfly; any stored value other than 1 reads
			// back as false.
			bdata.setuse_expire_image(cursor.getInt(cursor
					.getColumnIndex("use_expire_image")) == 1);
			bdata.setuse_expire_weburl(cursor.getInt(cursor
					.getColumnIndex("use_expire_weburl")) == 1);
			bdata.setuse_expire_movieurl(cursor.getInt(cursor
					.getColumnIndex("use_expire_movieurl")) == 1);
			bdata.setpoint(cursor.getString(cursor.getColumnIndex("point")));
			bdata.setone_time_coupon_file(cursor.getString(cursor
					.getColumnIndex("one_time_coupon_file")));
			bdata.setimage_file2(cursor.getString(cursor
					.getColumnIndex("image_file2")));
			bdata.setweburl2(cursor.getString(cursor.getColumnIndex("weburl2")));
			bdata.setmovieurl2(cursor.getString(cursor
					.getColumnIndex("movieurl2")));
			bdata.setused_coupon(cursor.getInt(cursor
					.getColumnIndex("used_coupon")) == 1);
			bdata.setarea_id(cursor.getString(cursor.getColumnIndex("area_id")));
			bdata.setarea_name(cursor.getString(cursor
					.getColumnIndex("area_name")));

			try {
				bdata.setcatch_date(curFormater.parse(cursor.getString(cursor
						.getColumnIndex("catch_date"))));
			} catch (Exception e) {

			}

			bdata.setcatch_place(cursor.getString(cursor
					.getColumnIndex("catch_place")));
			bdata.setcatch_sound_file(cursor.getString(cursor
					.getColumnIndex("catch_sound_file")));
			bdata.setcollect_sound_file(cursor.getString(cursor
					.getColumnIndex("collect_sound_file")));
			bdata.setmain_sound_file(cursor.getString(cursor
					.getColumnIndex("main_sound_file")));
			bdata.setseries_id(cursor.getString(cursor
					.getColumnIndex("series_id")));
			bdata.setcategory_id(cursor.getString(cursor
					.getColumnIndex("category_id")));
			bdata.setseries_num(cursor.getString(cursor
					.getColumnIndex("series_num")));
			bdata.settel(cursor.getString(cursor.getColumnIndex("tel")));
			bdata.setjump_lat(cursor.getString(cursor
					.getColumnIndex("jump_lat")));
			bdata.setjump_lon(cursor.getString(cursor
					.getColumnIndex("jump_lon")));
			bdata.setjump_label(cursor.getString(cursor
					.getColumnIndex("jump_label")));
			bdata.setjump_label_sub(cursor.getString(cursor
					.getColumnIndex("jump_label_sub")));
			bdata.setjump_mapscale(cursor.getInt(cursor
					.getColumnIndex("jump_mapscale")));
			bdata.setuse_lot(cursor.getInt(cursor.getColumnIndex("use_lot")) == 1);
			bdata.setlot_text(cursor.getString(cursor
					.getColumnIndex("lot_text")));
			bdata.setlot_coupon_file(cursor.getString(cursor
					.getColumnIndex("lot_coupon_file")));
			bdata.setlot_formurl(cursor.getString(cursor
					.getColumnIndex("lot_formurl")));
			bdata.setlot_data(cursor.getString(cursor.getColumnIndex("lot_data")));
			bdata.setlot_infourl(cursor.getString(cursor
					.getColumnIndex("lot_infourl")));
			bdata.setlot_wincnt(cursor.getString(cursor
					.getColumnIndex("lot_wincnt")));
			// Each row starts as one copy. The merge loop below adds 1 to the kept object for
			// every further row with the same id, and the stored count column is not read.
			bdata.setcount(1); 						// 张数
			bdata.setuseSubimage(cursor.getInt(cursor
					.getColumnIndex("useSubimage")) == 1);
			bdata.settag(cursor.getInt(cursor.getColumnIndex("tag")));
			bdata.setjustAdded(cursor.getInt(cursor
					.getColumnIndex("justAdded")) == 1);
			bdata.setdeny_gift(cursor.getInt(cursor
					.getColumnIndex("deny_gift")) == 1);
			bdata.setobj3d(cursor.getString(cursor.getColumnIndex("obj3d")));
			bdata.setmoveType(cursor.getInt(cursor.getColumnIndex("moveType")));
			bdata.setorders(cursor.getString(cursor.getColumnIndex("orders")));
			bdata.setlabel_entry(cursor.getString(cursor.getColumnIndex("label_entry")));
			bdata.setlabel_onetime(cursor.getString(cursor.getColumnIndex("label_onetime")));
			bdata.setlabel_image(cursor.getString(cursor.getColumnIndex("label_image")));
			bdata.setlabel_movie1(cursor.getString(cursor.getColumnIndex("label_movie1")));
			bdata.setlabel_movie2(cursor.getString(cursor.getColumnIndex("label_movie2")));
			bdata.setlabel_web1(cursor.getString(cursor.getColumnIndex("label_web1")));
			bdata.setlabel_web2(cursor.getString(cursor.getColumnIndex("label_web2")));
			bdata.setlabel_sound(cursor.getString(cursor.getColumnIndex("label_sound")));
			bdata.setlabel_tel(cursor.getString(cursor.getColumnIndex("label_tel")));
			bdata.setlabel_jump(cursor.getString(cursor.getColumnIndex("label_jump")));
			bdata.setdynamic_series(cursor.getString(cursor.getColumnIndex("dynamic_series")));
			bdata.setdynamic_category(cursor.getString(cursor.getColumnIndex("dynamic_category")));
			try {
				bdata.setCoupon_open(curFormater.parse(cursor.getString(cursor.getColumnIndex("coupon_open_time"))));
			} catch (Exception e) {

			}
			bdata.setIslimit(cursor.getInt(cursor.getColumnIndex("islimit")));
			bdata.setPrizetype(cursor.getInt(cursor.getColumnIndex("prizetype")));
			
			// Linear scan of the ids kept so far. On a match, the earlier and therefore newer
			// object gets its count raised, and this row's object is dropped. Example: a third row
			// for A makes A's count go from 2 to 3.
			boolean haveone = false;
			for (int i = 0; i < blist.size(); i++) {
				ButterflyData temp = blist.get(i);
				if (temp.getbutterfly_id().equals(bdata.getbutterfly_id())) {
					temp.setcount(temp.getcount() + 1);
					haveone = true;
				}
			}
			if (!haveone)
				blist.add(bdata);
		}
		// Cursor and connection are closed before returning, so the returned objects hold plain
		// values only.
		cursor.close();
		db5.close();
		return blist;
	}

	/**
	 * Counts the rows (copies) with exactly this butterfly_id and returns 0 when there are none.
	 * COUNT(*) always yields one result row, so moveToFirst followed by getInt(0) is valid even
	 * when nothing matches.
	 */
	public static int getOneButterflynum(Context context, String butterfly_id) {
		// Opens the database in read mode
		DatabaseHelper dbHelper5 = new DatabaseHelper(context, "butterflys_db");
		SQLiteDatabase db5 = dbHelper5.getReadableDatabase();
		String SQL_STATEMENT = "SELECT COUNT(*) FROM butterflys where butterfly_id=?";
		// String.valueOf turns a null id into the text "null", which is then bound as the
		// parameter.
		Cursor cursor = db5.rawQuery(SQL_STATEMENT,
				new String[] { String.valueOf(butterfly_id) });
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		db5.close();
		return count;
	}

	/**
	 * Counts the distinct butterfly_id values within one series. Copies of the same id are counted
	 * once, so three copies of A plus one of B give 2.
	 */
	public static int getSeriesButterflyCount(Context context, String series_id) {
		int num = 0;
		String butterflyid = "";
		// Opens the database in read mode
		DatabaseHelper dbHelper5 = new DatabaseHelper(context, "butterflys_db");
		SQLiteDatabase db5 = dbHelper5.getReadableDatabase();
		String SQL_STATEMENT = "SELECT * FROM butterflys where series_id=?"
				+ " order by butterfly_id DESC";
		Cursor cursor = db5.rawQuery(SQL_STATEMENT,
				new String[] { String.valueOf(series_id) });
		// Ordering by butterfly_id places equal ids next to each other, so counting each change
		// between consecutive rows counts each id once. Example: ids C, B, B, A give 3. Without
		// the ORDER BY, an id split into two separate runs would be counted twice.
		while (cursor.moveToNext()) {
			String temp = cursor.getString(cursor.getColumnIndex("butterfly_id"));
			if (!temp.equals(butterflyid)) {
				num++;
				butterflyid = temp;
			}
		}
		cursor.close();
		db5.close();
		return num;
	}

	/**
	 * Fills a ButterflyData from the newest row (latest catch_date) for this id and returns it.
	 * When no row matches, it returns a freshly constructed ButterflyData with no fields set, not
	 * null.
	 */
	public static ButterflyData getButterflyInfo(Context context,
			String butterfly_id) {
		// Opens the database in read mode
		DatabaseHelper dbHelper5 = new DatabaseHelper(context, "butterflys_db");
		SQLiteDatabase db5 = dbHelper5.getReadableDatabase();
		String SQL_STATEMENT = "SELECT * FROM butterflys where butterfly_id=?"
				+ " order by catch_date DESC";
		Cursor cursor = db5.rawQuery(SQL_STATEMENT,
				new String[] { String.valueOf(butterfly_id) });
		// Created before the query result is checked; that is why a missing id still yields a
		// non-null object.
		ButterflyData bdata = new ButterflyData();
		SimpleDateFormat curFormater = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");// 初始化日期格式生成器
		// 只取最新捕获的一条记录
		if (cursor.moveToNext()) {
			// Same column-to-field mapping as getlastbutterfly. A new column has to be added
			// there, here, in the projection, and in insertbutterfly to round-trip.
			bdata.setbutterfly_id(cursor.getString(cursor
					.getColumnIndex("butterfly_id")));
			bdata.setname(cursor.getString(cursor.getColumnIndex("name")));
			bdata.settexture_file(cursor.getString(cursor
					.getColumnIndex("texture_file")));
			bdata.setshadow_file(cursor.getString(cursor
					.getColumnIndex("shadow_file")));
			bdata.setcoupon_sub_file(cursor.getString(cursor
					.getColumnIndex("coupon_sub_file")));
			bdata.setcoupon_front_file(cursor.getString(cursor
					.getColumnIndex("coupon_front_file")));
			bdata.settext(cursor.getString(cursor.getColumnIndex("text")));
			bdata.setimage_file(cursor.getString(cursor
					.getColumnIndex("image_file")));
			bdata.setbarcode_file(cursor.getString(cursor
					.getColumnIndex("barcode_file")));
			bdata.setweburl(cursor.getString(cursor.getColumnIndex("weburl")));
			bdata.setmovieurl(cursor.getString(cursor
					.getColumnIndex("movieurl")));

			try {
				bdata.setexpire(curFormater.parse(cursor.getString(cursor
						.getColumnIndex("expire"))));
			} catch (Exception e) {

			}

			bdata.setuse_expire_image(cursor.getInt(cursor
					.getColumnIndex("use_expire_image")) == 1);
			bdata.setuse_expire_weburl(cursor.getInt(cursor
					.getColumnIndex("use_expire_weburl")) == 1);
			bdata.setuse_expire_movieurl(cursor.getInt(cursor
					.getColumnIndex("use_expire_movieurl")) == 1);
			bdata.setpoint(cursor.getString(cursor.getColumnIndex("point")));
			bdata.setone_time_coupon_file(cursor.getString(cursor
					.getColumnIndex("one_time_coupon_file")));
			bdata.setimage_file2(cursor.getString(cursor
					.getColumnIndex("image_file2")));
			bdata.setweburl2(cursor.getString(cursor.getColumnIndex("weburl2")));
			bdata.setmovieurl2(cursor.getString(cursor
					.getColumnIndex("movieurl2")));
			bdata.setused_coupon(cursor.getInt(cursor
					.getColumnIndex("used_coupon")) == 1);
			bdata.setarea_id(cursor.getString(cursor.getColumnIndex("area_id")));
			bdata.setarea_name(cursor.getString(cursor
					.getColumnIndex("area_name")));

			try {
				bdata.setcatch_date(curFormater.parse(cursor.getString(cursor
						.getColumnIndex("catch_date"))));
			} catch (Exception e) {

			}

			bdata.setcatch_place(cursor.getString(cursor
					.getColumnIndex("catch_place")));
			bdata.setcatch_sound_file(cursor.getString(cursor
					.getColumnIndex("catch_sound_file")));
			bdata.setcollect_sound_file(cursor.getString(cursor
					.getColumnIndex("collect_sound_file")));
			bdata.setmain_sound_file(cursor.getString(cursor
					.getColumnIndex("main_sound_file")));
			bdata.setseries_id(cursor.getString(cursor
					.getColumnIndex("series_id")));
			bdata.setcategory_id(cursor.getString(cursor
					.getColumnIndex("category_id")));
			bdata.setseries_num(cursor.getString(cursor
					.getColumnIndex("series_num")));
			bdata.settel(cursor.getString(cursor.getColumnIndex("tel")));
			bdata.setjump_lat(cursor.getString(cursor
					.getColumnIndex("jump_lat")));
			bdata.setjump_lon(cursor.getString(cursor
					.getColumnIndex("jump_lon")));
			bdata.setjump_label(cursor.getString(cursor
					.getColumnIndex("jump_label")));
			bdata.setjump_label_sub(cursor.getString(cursor
					.getColumnIndex("jump_label_sub")));
			bdata.setjump_mapscale(cursor.getInt(cursor
					.getColumnIndex("jump_mapscale")));
			bdata.setuse_lot(cursor.getInt(cursor.getColumnIndex("use_lot")) == 1);
			bdata.setlot_text(cursor.getString(cursor
					.getColumnIndex("lot_text")));
			bdata.setlot_coupon_file(cursor.getString(cursor
					.getColumnIndex("lot_coupon_file")));
			bdata.setlot_formurl(cursor.getString(cursor
					.getColumnIndex("lot_formurl")));
			bdata.setlot_data(cursor.getString(cursor.getColumnIndex("lot_data")));
			bdata.setlot_infourl(cursor.getString(cursor
					.getColumnIndex("lot_infourl")));
			bdata.setlot_wincnt(cursor.getString(cursor
					.getColumnIndex("lot_wincnt")));
			// Fixed at 1 for the single row read. delOneButterfly overwrites it with the real row
			// total from getOneButterflynum.
			bdata.setcount(1);
			bdata.setuseSubimage(cursor.getInt(cursor
					.getColumnIndex("useSubimage")) == 1);
			bdata.settag(cursor.getInt(cursor.getColumnIndex("tag")));
			bdata.setjustAdded(cursor.getInt(cursor
					.getColumnIndex("justAdded")) == 1);
			bdata.setdeny_gift(cursor.getInt(cursor
					.getColumnIndex("deny_gift")) == 1);
			bdata.setobj3d(cursor.getString(cursor.getColumnIndex("obj3d")));
			bdata.setmoveType(cursor.getInt(cursor.getColumnIndex("moveType")));
			bdata.setorders(cursor.getString(cursor.getColumnIndex("orders")));
			bdata.setlabel_entry(cursor.getString(cursor.getColumnIndex("label_entry")));
			bdata.setlabel_onetime(cursor.getString(cursor.getColumnIndex("label_onetime")));
			bdata.setlabel_image(cursor.getString(cursor.getColumnIndex("label_image")));
			bdata.setlabel_movie1(cursor.getString(cursor.getColumnIndex("label_movie1")));
			bdata.setlabel_movie2(cursor.getString(cursor.getColumnIndex("label_movie2")));
			bdata.setlabel_web1(cursor.getString(cursor.getColumnIndex("label_web1")));
			bdata.setlabel_web2(cursor.getString(cursor.getColumnIndex("label_web2")));
			bdata.setlabel_sound(cursor.getString(cursor.getColumnIndex("label_sound")));
			bdata.setlabel_tel(cursor.getString(cursor.getColumnIndex("label_tel")));
			bdata.setlabel_jump(cursor.getString(cursor.getColumnIndex("label_jump")));
			bdata.setdynamic_series(cursor.getString(cursor.getColumnIndex("dynamic_series")));
			bdata.setdynamic_category(cursor.getString(cursor.getColumnIndex("dynamic_category")));
			try {
				bdata.setCoupon_open(curFormater.parse(cursor.getString(cursor.getColumnIndex("coupon_open_time"))));
			} catch (Exception e) {

			}
			bdata.setIslimit(cursor.getInt(cursor.getColumnIndex("islimit")));
			bdata.setPrizetype(cursor.getInt(cursor.getColumnIndex("prizetype")));
		}
		cursor.close();
		db5.close();

		return bdata;

	}

	/**
	 * Total number of rows in the table, counting each copy of the same id separately.
	 */
	public static int getbutterflynum(Context context) {
		// Opens the database in read mode
		DatabaseHelper dbHelper5 = new DatabaseHelper(context, "butterflys_db");
		SQLiteDatabase db5 = dbHelper5.getReadableDatabase();
		String SQL_STATEMENT = "SELECT COUNT(*) FROM butterflys";
		Cursor cursor = db5.rawQuery(SQL_STATEMENT, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		db5.close();
		return count;
	}

	/**
	 * Number of rows whose used_coupon is 0, that is, rows not yet marked by usebutterfly,
	 * counting copies separately.
	 */
	public static int getprizebnum(Context context) {
		// Opens the database in read mode
		DatabaseHelper dbHelper5 = new DatabaseHelper(context, "butterflys_db");
		SQLiteDatabase db5 = dbHelper5.getReadableDatabase();
		String SQL_STATEMENT = "SELECT COUNT(*) FROM butterflys where used_coupon=0";
		Cursor cursor = db5.rawQuery(SQL_STATEMENT, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		db5.close();
		return count;
	}

	/**
	 * Removes every row with this butterfly_id. Once no rows for the id remain, it lowers the
	 * series count by one and un-hides the series through SeriesManager. Returns true whenever a
	 * writable database was obtained, whether or not any row matched.
	 */
	public static boolean deletebutterfly(Context context,
			String butterfly_id, String series_id) {
		boolean result = false;
		// The delete runs on its own connection and is closed before getOneButterflynum opens
		// another connection to recheck the count.
		db = new DatabaseHelper(context, "butterflys_db").getWritableDatabase();
		if (db != null) {
			db.delete("butterflys", "butterfly_id=?",
					new String[] { butterfly_id });
			db.close();
			// The series update runs only when the recount confirms the id has no rows left.
			if (getOneButterflynum(context, butterfly_id) == 0) {
				ButterflySeries loc_butterflySeries = SeriesManager
						.getButterflySeries(context, series_id);
				// The decrement is applied only to a positive count, so this path never takes the
				// series count below zero.
				if (loc_butterflySeries.getCount() > 0) {
					loc_butterflySeries.setCount(loc_butterflySeries.getCount() - 1);
					loc_butterflySeries.setIsHidden(false);
					SeriesManager.countbutterfly(context,loc_butterflySeries);
				}
			}
			result = true;
		}
		return result;
	}

	// 删除一个指定的蝴蝶
	public static boolean deleteOneButterfly(Context context, ButterflyData bdata) {
		// Deletes one copy: the row with the highest id among rows for this butterfly_id, leaving
		// any other copies in place. It first reads that id with ORDER BY id desc and limit "0,1",
		// then deletes by id on a separate writable connection.
		DatabaseHelper dbHelper5 = new DatabaseHelper(context, "butterflys_db");
		SQLiteDatabase db5 = dbHelper5.getReadableDatabase();
		Cursor cursor = db5.query("butterflys", new String[] { "id",
				"butterfly_id" }, "butterfly_id=?",
				new String[] { bdata.getbutterfly_id() }, null, null, "id  desc",
				"0,1");
		// When no row matches, loc_id keeps 0, and the delete below is issued for id 0.
		int loc_id = 0;
		// The limit makes this loop run at most once.
		while (cursor.moveToNext()) {
			loc_id = cursor.getInt(0);
			System.out.println("+++loc_id:" + loc_id);
		}
		cursor.close();
		db5.close();
		db = new DatabaseHelper(context, "butterflys_db").getWritableDatabase();
		if (db == null) {
			return false;
		} else {
			String loc_idString = Integer.toString(loc_id);
			db.delete("butterflys", "id=?", new String[] { loc_idString });
			db.close();
			return true;
		}
	}
	/**
	 * Removes one copy from the album and returns the refreshed entry for the id. If the caller's
	 * count is not 1, the row with the highest id is deleted. If it is exactly 1, no row is
	 * deleted and every row for the id is marked used_coupon=1 through usebutterfly instead.
	 * Example: count 3 leads to one deleted row and a returned count of 2; count 1 keeps the row,
	 * sets used_coupon, and returns count 1.
	 */
	public static ButterflyData delOneButterfly(Context context,ButterflyData bdata){
		//从相册里删除一张蝴蝶 
		 if(bdata.getcount()!=1){
				// The branch is chosen from the count the caller passed in, not from a fresh count
				// of the table.
				DatabaseHelper dbHelper5 = new DatabaseHelper(context, "butterflys_db");
				SQLiteDatabase db5 = dbHelper5.getReadableDatabase();
				Cursor cursor = db5.query("butterflys", new String[] { "id","butterfly_id" }, "butterfly_id=?", 
											new String[] { bdata.getbutterfly_id() }, null, null, "id  desc","0,1");
				// Same lookup as deleteOneButterfly. If no row matches, loc_id stays 0 and the
				// delete targets id 0.
				int loc_id = 0;  
				while (cursor.moveToNext()) {
					loc_id = cursor.getInt(0);
					System.out.println("+++loc_id:"+loc_id);
				}
				cursor.close();
				db5.close();
				
				db = new DatabaseHelper(context, "butterflys_db").getWritableDatabase();
				// Returns the caller's object unchanged, without rereading it or refreshing its
				// count.
				if(db==null){
					return bdata;
				}
				else{
					String loc_idString = Integer.toString(loc_id);
					db.delete("butterflys", "id=?", new String[] { loc_idString });
					db.close();
				}
		 }
		 else{
			 usebutterfly(context,bdata);
		 }
		 // getButterflyInfo returns a non-null object, so the count is always refreshed from a new
		 // COUNT query. If an id has no rows left, the result is an empty object with count 0.
		 ButterflyData data = getButterflyInfo(context,bdata.getbutterfly_id());
		 if(data!=null)
			 data.setcount(getOneButterflynum(context,bdata.getbutterfly_id()));
		 return data;
	}
	// 获奖
	public static boolean winbutterfly(Context context, ButterflyData bdata) {
		boolean result = false;
		db = new DatabaseHelper(context, "butterflys_db").getWritableDatabase();
		if (db != null) {
			ContentValues values = new ContentValues();
			values.put("lot_wincnt",bdata.getlot_wincnt());
			db.update("butterflys", values, "butterfly_id=?",
					new String[] { bdata.getbutterfly_id() });
			db.close();
			result = true;
		}
		return result;
	}

	// 更新此蝴蝶的状态
	public static boolean usebutterfly(Context context, ButterflyData bdata) {
		boolean result = false;
		db = new DatabaseHelper(context, "butterflys_db").getWritableDatabase();
		if (db != null) {
			ContentValues values = new ContentValues();
			values.put("used_coupon", "1");
			db.update("butterflys", values, "butterfly_id=?",
					new String[] { bdata.getbutterfly_id() });
			db.close();
			result = true;
		}
		return result;
	}
	
	// 记录此礼物的打开时间
	public static boolean openOnetimeButterfly(Context context, ButterflyData bdata) {
		boolean result = false;
		db = new DatabaseHelper(context, "butterflys_db").getWritableDatabase();
		if (db != null) {
			ContentValues values = new ContentValues();
			values.put("coupon_open_time",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(bdata.getCoupon_open()));
			// Formatting catch_date with the insert pattern reproduces the stored text only to the
			// second, so every copy caught within the same second for this id is updated.
			db.update("butterflys", values, "butterfly_id=? and catch_date=?",
					  new String[] { bdata.getbutterfly_id(),new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(bdata.getcatch_date())});
			db.close();
			result = true;
		}
		return result;
	}

	// 获得一只蝶
	public static boolean insertbutterfly(Context context, ButterflyData bdata) {
		boolean result = false;
		db = new DatabaseHelper(context, "butterflys_db").getWritableDatabase();
		if (db != null) {
			SimpleDateFormat df = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			ContentValues values = new ContentValues();
			values.put("butterfly_id", bdata.getbutterfly_id());
			values.put("name", bdata.getname());
			values.put("texture_file", bdata.gettexture_file());
			values.put("shadow_file", bdata.getshadow_file());
			values.put("coupon_sub_file", bdata.getcoupon_sub_file());
			values.put("coupon_front_file", bdata.getcoupon_front_file());
			values.put("text", bdata.gettext());
			values.put("image_file", bdata.getimage_file());
			values.put("barcode_file", bdata.getbarcode_file());
			values.put("weburl", bdata.getweburl());
			values.put("movieurl", bdata.getmovieurl());

			// A null date leaves the key out of values, so the column gets whatever the table
			// assigns it. On read, that value fails to parse and the field stays unset.
			if (bdata.getexpire() != null) {
				String timeStr = df.format(bdata.getexpire());
				values.put("expire", timeStr);
			}
			values.put("use_expire_image",
					bdata.getuse_expire_image() ? 1 : 0);
			values.put("use_expire_weburl",
					bdata.getuse_expire_weburl() ? 1 : 0);
			values.put("use_expire_movieurl", bdata.getuse_expire_movieurl() ? 1
					: 0);
			values.put("point", bdata.getpoint());
			values.put("one_time_coupon_file",bdata.getone_time_coupon_file());
			values.put("image_file2", bdata.getimage_file2());
			values.put("weburl2", bdata.getweburl2());
			values.put("movieurl2", bdata.getmovieurl2());
			values.put("used_coupon", bdata.getused_coupon() ? 1 : 0);
			values.put("area_id", bdata.getarea_id());
			values.put("area_name", bdata.getarea_name());
			if (bdata.getcatch_date() != null) {
				String timeStr2 = df.format(bdata.getcatch_date());
				values.put("catch_date", timeStr2);
			}
			values.put("catch_place", bdata.getcatch_place());
			values.put("catch_sound_file", bdata.getcatch_sound_file());
			values.put("collect_sound_file", bdata.getcollect_sound_file());
			values.put("main_sound_file",bdata.getmain_sound_file());
			values.put("series_id",bdata.getseries_id());
			values.put("category_id",bdata.getcategory_id());
			values.put("series_num",bdata.getseries_num());
			values.put("tel", bdata.gettel());
			values.put("jump_lat", bdata.getjump_lat());
			values.put("jump_lon", bdata.getjump_lon());
			values.put("jump_label", bdata.getjump_label());
			values.put("jump_label_sub", bdata.getjump_label_sub());
			values.put("jump_mapscale", bdata.getjump_mapscale());
			values.put("use_lot", bdata.getuse_lot() ? 1 : 0);
			values.put("lot_text", bdata.getlot_text());
			values.put("lot_coupon_file", bdata.getlot_coupon_file());
			values.put("lot_formurl", bdata.getlot_formurl());
			values.put("lot_data", bdata.getlot_data());
			values.put("lot_infourl", bdata.getlot_infourl());
			values.put("lot_wincnt", bdata.getlot_wincnt());
			// The count is stored here, but the readers in this class ignore this column and work
			// out count from the number of rows.
			values.put("count", bdata.getcount()); // 张数
			values.put("useSubimage",
					bdata.getuseSubimage() ? 1 : 0);
			values.put("tag", bdata.gettag());
			values.put("justAdded", bdata.getjustAdded() ? 1 : 0);
			values.put("deny_gift", bdata.getdeny_gift() ? 1 : 0);

			values.put("obj3d", bdata.getobj3d());
			values.put("moveType", bdata.getmoveType());
			values.put("orders", bdata.getorders());
			values.put("label_entry", bdata.getlabel_entry());
			values.put("label_onetime", bdata.getlabel_onetime());
			values.put("label_image", bdata.getlabel_image());
			values.put("label_movie1", bdata.getlabel_movie1());
			values.put("label_movie2", bdata.getlabel_movie2());
			values.put("label_web1", bdata.getlabel_web1());
			values.put("label_web2", bdata.getlabel_web2());
			values.put("label_sound", bdata.getlabel_sound());
			values.put("label_tel", bdata.getlabel_tel());
			values.put("label_jump", bdata.getlabel_jump());
			values.put("dynamic_series", bdata.getdynamic_series());
			values.put("dynamic_category", bdata.getdynamic_category());
			if (bdata.getCoupon_open() != null) {
				String timeStr2 = df.format(bdata.getCoupon_open());
				values.put("coupon_open_time", timeStr2);
			}
			values.put("islimit", bdata.getIslimit());
			values.put("prizetype", bdata.getPrizetype());
			
			// No "id" value is put, so the database assigns it. deleteOneButterfly and
			// delOneButterfly order by that id to pick the copy to delete.
			db.insert("butterflys", null, values);
			db.close();
			result = true;
		}
		return result;
	}
}
