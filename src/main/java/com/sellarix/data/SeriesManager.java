/*
 * Stores and reads butterfly series and their items in the SQLite database butterflys_db, using
 * the tables butterflys_series_list and butterflys_item. Each method builds its own
 * DatabaseHelper, opens a readable or writable database, runs its query or write, and closes the
 * database before returning, so no call order is needed between methods. Series rows are mapped to
 * ButterflySeries objects: integer flag columns become booleans (exactly 1 is true), and they are
 * written back as 1 or 0. Items link to a series through their seriesid column. Reading a series
 * also loads its items, and inserting a series also inserts the items it carries.
 */
package com.sellarix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SeriesManager {

    /**
     * Holds the writable database of the latest insert or update call. Each such method reassigns
     * it before use and closes it before returning, so between calls it is either a closed
     * database or still null. The read methods use a local variable instead.
     */
    static SQLiteDatabase db;

    /**
     * 전체 시리즈 로딩.
     */
    public static List<ButterflySeries> loadAll(Context context) {
        // A new helper is built on every call. The database name must match the one the write
        // methods use, or reads would not see their rows.
        DatabaseHelper dbHelper = new DatabaseHelper(context, "butterflys_db");
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        // The projection lists every column the mapping loop below reads; a column left out here
        // could not be found by getColumnIndex in that loop.
        String[] columns = new String[] { 
                "seriesid",
                "name",
                "num",
                "icon",
                "sheet",
                "text",
                "image",
                "one_time_coupon",
                "certif",
                "formurl",
                "formurl_passstr",
                "weburl",
                "movieurl",
                "tel",
                "jump_lat",
                "jump_lon",
                "jump_label",
                "jump_label_sub",
                "sound_file",
                "img",
                "orders",
                "label_cert",
                "label_onetime",
                "label_form",
                "label_link",
                "label_movie",
                "label_tel",
                "label_jump",
                "label_butterfly",
                "used_coupon",
                "additional_butterfly",
                "isAddedButterfly",
                "isUsed",
                "isHidden",
                "count",
                "dynamic",
                "isseries"
                };

        // No selection, grouping or limit is given, so every row of butterflys_series_list is
        // read, sorted by seriesid. An empty table yields an empty list, never null.
        Cursor cursor = database.query(
        		"butterflys_series_list", 
                columns, 
                null, 
                null, 
                null, 
                null, 
                "seriesid", 
                null);

        List<ButterflySeries> blist = new ArrayList<ButterflySeries>();
        // Each row becomes one new ButterflySeries, so the list order follows the seriesid sort.
        while (cursor.moveToNext()) {
        	ButterflySeries bdata = new ButterflySeries();
        	bdata.setSeriesid(cursor.getString(cursor.getColumnIndex("seriesid")));
        	bdata.setName(cursor.getString(cursor.getColumnIndex("name")));
        	bdata.setNum(cursor.getString(cursor.getColumnIndex("num")));
        	bdata.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        	bdata.setSheet(cursor.getString(cursor.getColumnIndex("sheet")));
        	bdata.setText(cursor.getString(cursor.getColumnIndex("text")));
        	bdata.setImage(cursor.getString(cursor.getColumnIndex("image")));
        	bdata.setOne_time_coupon(cursor.getString(cursor.getColumnIndex("one_time_coupon")));
        	bdata.setCertif(cursor.getString(cursor.getColumnIndex("certif")));
        	bdata.setFormurl(cursor.getString(cursor.getColumnIndex("formurl")));
        	bdata.setFormurl_passstr(cursor.getString(cursor.getColumnIndex("formurl_passstr")));
        	bdata.setWeburl(cursor.getString(cursor.getColumnIndex("weburl")));
        	bdata.setMovieurl(cursor.getString(cursor.getColumnIndex("movieurl")));
        	bdata.setTel(cursor.getString(cursor.getColumnIndex("tel")));
        	bdata.setJump_lat(cursor.getString(cursor.getColumnIndex("jump_lat")));
        	bdata.setJump_lon(cursor.getString(cursor.getColumnIndex("jump_lon")));
        	bdata.setJump_label(cursor.getString(cursor.getColumnIndex("jump_label")));
        	bdata.setJump_label_sub(cursor.getString(cursor.getColumnIndex("jump_label_sub")));
        	bdata.setSound_file(cursor.getString(cursor.getColumnIndex("sound_file")));
        	bdata.setImg(cursor.getString(cursor.getColumnIndex("img")));
        	bdata.setOrders(cursor.getString(cursor.getColumnIndex("orders")));
        	bdata.setLabel_cert(cursor.getString(cursor.getColumnIndex("label_cert")));
        	bdata.setLabel_onetime(cursor.getString(cursor.getColumnIndex("label_onetime")));
        	bdata.setLabel_form(cursor.getString(cursor.getColumnIndex("label_form")));
        	bdata.setLabel_link(cursor.getString(cursor.getColumnIndex("label_link")));
        	bdata.setLabel_movie(cursor.getString(cursor.getColumnIndex("label_movie")));
        	bdata.setLabel_tel(cursor.getString(cursor.getColumnIndex("label_tel")));
        	bdata.setLabel_jump(cursor.getString(cursor.getColumnIndex("label_jump")));
        	bdata.setLabel_butterfly(cursor.getString(cursor.getColumnIndex("label_butterfly")));
        	// Flag columns are stored as integers, and only the exact value 1 maps to true; 0, 2
        	// or -1 all read as false. This matches the 1/0 encoding written by
        	// insertbutterflySeries.
        	bdata.setUsed_coupon((cursor.getInt(cursor.getColumnIndex("used_coupon")) == 1)?true:false);
        	bdata.setAdditional_butterfly(cursor.getString(cursor.getColumnIndex("additional_butterfly")));
        	bdata.setIsAddedButterfly((cursor.getInt(cursor.getColumnIndex("isAddedButterfly")) == 1)?true:false);
        	bdata.setIsUsed((cursor.getInt(cursor.getColumnIndex("isUsed")) == 1)?true:false);
        	bdata.setIsHidden((cursor.getInt(cursor.getColumnIndex("isHidden")) == 1)?true:false);
        	// count is copied as a plain integer, unlike the flag columns around it.
        	bdata.setCount(cursor.getInt(cursor.getColumnIndex("count")));
        	bdata.setDynamic((cursor.getInt(cursor.getColumnIndex("dynamic")) == 1)?true:false);
        	bdata.setIsseries((cursor.getInt(cursor.getColumnIndex("isseries")) == 1)?true:false);
        	
        	// Items are fetched with a separate query for each series, and each query opens its
        	// own database through selectButterflySeriesItem. Loading 10 series therefore runs 11
        	// queries. The outer cursor stays open during these nested calls.
        	bdata.setButterflies(SeriesManager.selectButterflySeriesItem(context,cursor.getString(cursor.getColumnIndex("seriesid"))));
        	blist.add(bdata);
        }
        // Cursor and database are closed only after the loop, because each row read needs the open
        // cursor.
        cursor.close();
        database.close();
        return blist;
    }

    /**
     * 아이템 가져오기
     * @param _seriesid
     * @return List<ButterflySeriesItem>
     */
    public static List<ButterflySeriesItem> selectButterflySeriesItem(Context context, String _seriesid) {

        DatabaseHelper dbHelper = new DatabaseHelper(context, "butterflys_db");
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        
        String[] columns = new String[] { 
                "butterflyid",
                "shadow",
                "name",
                "num"
                };
        
        // The bound argument keeps the id out of the SQL text. Rows of butterflys_item carry the
        // seriesid that insertbutterflySeriesItem was given.
        String whereClause = "seriesid=?";
        String whereArgs[] = { _seriesid };

        // No order is requested, so items come back in whatever order SQLite returns them. A
        // series without items gives an empty list.
        Cursor cursor = database.query(
        		"butterflys_item", 
                columns, 
                whereClause, 
                whereArgs, 
                null, 
                null, 
                null, 
                null);

        List<ButterflySeriesItem> blist = new ArrayList<ButterflySeriesItem>();
        while (cursor.moveToNext()) {
        	ButterflySeriesItem bdata = new ButterflySeriesItem();
        	bdata.setButterflyid(cursor.getString(cursor.getColumnIndex("butterflyid")));
        	bdata.setShadow(cursor.getString(cursor.getColumnIndex("shadow")));
        	bdata.setName(cursor.getString(cursor.getColumnIndex("name")));
        	bdata.setNum(cursor.getString(cursor.getColumnIndex("num")));
        	blist.add(bdata);
        }
        cursor.close();
        database.close();
        return blist;
    }

    /**
     * 가져오기
     * @param _seriesid
     * @return ButterflySeries
     */
    public static ButterflySeries getButterflySeries(Context context, String _seriesid) {

        DatabaseHelper dbHelper = new DatabaseHelper(context, "butterflys_db");
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        String[] columns = new String[] { 
        		"seriesid",
                "name",
                "num",
                "icon",
                "sheet",
                "text",
                "image",
                "one_time_coupon",
                "certif",
                "formurl",
                "formurl_passstr",
                "weburl",
                "movieurl",
                "tel",
                "jump_lat",
                "jump_lon",
                "jump_label",
                "jump_label_sub",
                "sound_file",
                "img",
                "orders",
                "label_cert",
                "label_onetime",
                "label_form",
                "label_link",
                "label_movie",
                "label_tel",
                "label_jump",
                "label_butterfly",
                "used_coupon",
                "additional_butterfly",
                "isAddedButterfly",
                "isUsed",
                "isHidden",
                "count",
                "dynamic",
                "isseries"
                };

        String whereClause = "seriesid=?";
        String whereArgs[] = { _seriesid };
        
        System.out.println("==_seriesid=="+_seriesid);
        
        // Uses the same projection and sort as loadAll, but filtered to one seriesid.
        Cursor cursor = database.query(
        		"butterflys_series_list", 
                columns, 
                whereClause, 
                whereArgs, 
                null, 
                null, 
                "seriesid", 
                null);

        // The object is created before the loop, so a seriesid with no matching row still returns
        // a non-null ButterflySeries whose fields this method never set. If several rows share the
        // seriesid, each pass overwrites the fields and the last row wins.
        ButterflySeries bdata = new ButterflySeries();
        while (cursor.moveToNext()) {
        	bdata.setSeriesid(cursor.getString(cursor.getColumnIndex("seriesid")));
        	bdata.setName(cursor.getString(cursor.getColumnIndex("name")));
        	bdata.setNum(cursor.getString(cursor.getColumnIndex("num")));
        	bdata.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        	bdata.setSheet(cursor.getString(cursor.getColumnIndex("sheet")));
        	bdata.setText(cursor.getString(cursor.getColumnIndex("text")));
        	bdata.setImage(cursor.getString(cursor.getColumnIndex("image")));
        	bdata.setOne_time_coupon(cursor.getString(cursor.getColumnIndex("one_time_coupon")));
        	bdata.setCertif(cursor.getString(cursor.getColumnIndex("certif")));
        	bdata.setFormurl(cursor.getString(cursor.getColumnIndex("formurl")));
        	bdata.setFormurl_passstr(cursor.getString(cursor.getColumnIndex("formurl_passstr")));
        	bdata.setWeburl(cursor.getString(cursor.getColumnIndex("weburl")));
        	bdata.setMovieurl(cursor.getString(cursor.getColumnIndex("movieurl")));
        	bdata.setTel(cursor.getString(cursor.getColumnIndex("tel")));
        	bdata.setJump_lat(cursor.getString(cursor.getColumnIndex("jump_lat")));
        	bdata.setJump_lon(cursor.getString(cursor.getColumnIndex("jump_lon")));
        	bdata.setJump_label(cursor.getString(cursor.getColumnIndex("jump_label")));
        	bdata.setJump_label_sub(cursor.getString(cursor.getColumnIndex("jump_label_sub")));
        	bdata.setSound_file(cursor.getString(cursor.getColumnIndex("sound_file")));
        	bdata.setImg(cursor.getString(cursor.getColumnIndex("img")));
        	bdata.setOrders(cursor.getString(cursor.getColumnIndex("orders")));
        	bdata.setLabel_cert(cursor.getString(cursor.getColumnIndex("label_cert")));
        	bdata.setLabel_onetime(cursor.getString(cursor.getColumnIndex("label_onetime")));
        	bdata.setLabel_form(cursor.getString(cursor.getColumnIndex("label_form")));
        	bdata.setLabel_link(cursor.getString(cursor.getColumnIndex("label_link")));
        	bdata.setLabel_movie(cursor.getString(cursor.getColumnIndex("label_movie")));
        	bdata.setLabel_tel(cursor.getString(cursor.getColumnIndex("label_tel")));
        	bdata.setLabel_jump(cursor.getString(cursor.getColumnIndex("label_jump")));
        	bdata.setLabel_butterfly(cursor.getString(cursor.getColumnIndex("label_butterfly")));
        	bdata.setUsed_coupon((cursor.getInt(cursor.getColumnIndex("used_coupon")) == 1)?true:false);
        	bdata.setAdditional_butterfly(cursor.getString(cursor.getColumnIndex("additional_butterfly")));
        	bdata.setIsAddedButterfly((cursor.getInt(cursor.getColumnIndex("isAddedButterfly")) == 1)?true:false);
        	bdata.setIsUsed((cursor.getInt(cursor.getColumnIndex("isUsed")) == 1)?true:false);
        	bdata.setIsHidden((cursor.getInt(cursor.getColumnIndex("isHidden")) == 1)?true:false);
        	bdata.setCount(cursor.getInt(cursor.getColumnIndex("count")));
        	bdata.setDynamic((cursor.getInt(cursor.getColumnIndex("dynamic")) == 1)?true:false);
        	bdata.setIsseries((cursor.getInt(cursor.getColumnIndex("isseries")) == 1)?true:false);
        	
        	// Items are loaded for the id read from the row, which equals _seriesid because of the
        	// filter.
        	bdata.setButterflies(SeriesManager.selectButterflySeriesItem(context,cursor.getString(cursor.getColumnIndex("seriesid"))));
        }
        cursor.close();
        database.close();
        return bdata;
    }

    /**
     * 존재유무 확인.
     * @param _seriesid
     * @return 존재하면 true
     */
    public static boolean getButterflySeriesExist(Context context, String _seriesid) {

        DatabaseHelper dbHelper = new DatabaseHelper(context, "butterflys_db");
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        String[] columns = new String[] { 
        		"seriesid",
                "name",
                "num",
                "icon",
                "sheet",
                "text",
                "image",
                "one_time_coupon",
                "certif",
                "formurl",
                "formurl_passstr",
                "weburl",
                "movieurl",
                "tel",
                "jump_lat",
                "jump_lon",
                "jump_label",
                "jump_label_sub",
                "sound_file",
                "img",
                "orders",
                "label_cert",
                "label_onetime",
                "label_form",
                "label_link",
                "label_movie",
                "label_tel",
                "label_jump",
                "label_butterfly",
                "used_coupon",
                "additional_butterfly",
                "isAddedButterfly",
                "isUsed",
                "isHidden",
                "count",
                "dynamic",
                "isseries"
                };
        
        String whereClause = "seriesid=?";
        String whereArgs[] = { _seriesid };
        
        Cursor cursor = database.query(
        		"butterflys_series_list", 
                columns, 
                whereClause, 
                whereArgs, 
                null, 
                null, 
                "seriesid", 
                null);

        // Only whether a first row exists matters; the projected columns are never read. Both
        // return paths close the cursor and the database.
        if (cursor.moveToNext()) {
            cursor.close();
            database.close();
            return true;
        }

        cursor.close();
        database.close();
        return false;
    }

    /**
     * 삽입 ButterflySeries.
     */
    public static boolean insertbutterflySeries(Context context, ButterflySeries bdata) {
    	// Stays false when the series already exists. A duplicate seriesid therefore inserts
    	// neither the series row nor its items.
    	boolean status = false;
    	// The existence check runs on its own connection and closes it before the writable
    	// connection is opened.
    	if(!SeriesManager.getButterflySeriesExist(context, bdata.getSeriesid())){
	        DatabaseHelper dbHelper = new DatabaseHelper(context, "butterflys_db");
	        db = dbHelper.getWritableDatabase();
	
	        if (db != null) {
	            ContentValues values = new ContentValues();
	
	        	values.put("seriesid", bdata.getSeriesid());
	        	values.put("name", bdata.getName());
	        	values.put("num", bdata.getNum());
	        	values.put("icon", bdata.getIcon());
	        	values.put("sheet", bdata.getSheet());
	        	values.put("text", bdata.getText());
	        	values.put("image", bdata.getImage());
	        	values.put("one_time_coupon", bdata.getOne_time_coupon());
	        	values.put("certif", bdata.getCertif());
	        	values.put("formurl", bdata.getFormurl());
	        	values.put("formurl_passstr", bdata.getFormurl_passstr());
	        	values.put("weburl", bdata.getWeburl());
	        	values.put("movieurl", bdata.getMovieurl());
	        	values.put("tel", bdata.getTel());
	        	values.put("jump_lat", bdata.getJump_lat());
	        	values.put("jump_lon", bdata.getJump_lon());
	        	values.put("jump_label", bdata.getJump_label());
	        	values.put("jump_label_sub", bdata.getJump_label_sub());
	        	values.put("sound_file", bdata.getSound_file());
	        	values.put("img", bdata.getImg());
	        	values.put("orders", bdata.getOrders());
	        	values.put("label_cert", bdata.getLabel_cert());
	        	values.put("label_onetime", bdata.getLabel_onetime());
	        	values.put("label_form", bdata.getLabel_form());
	        	values.put("label_link", bdata.getLabel_link());
	        	values.put("label_movie", bdata.getLabel_movie());
	        	values.put("label_tel", bdata.getLabel_tel());
	        	values.put("label_jump", bdata.getLabel_jump());
	        	values.put("label_butterfly", bdata.getLabel_butterfly());
	        	// Booleans are written as 1 or 0 so that the read methods, which test for exactly
	        	// 1, restore the same values.
	        	values.put("used_coupon", (bdata.getUsed_coupon())?1:0);
	        	values.put("additional_butterfly", bdata.getAdditional_butterfly());
	        	values.put("isAddedButterfly", (bdata.getIsAddedButterfly())?1:0);
	        	values.put("isUsed", (bdata.getIsUsed())?1:0);
	        	values.put("isHidden", (bdata.getIsHidden())?1:0);
	        	values.put("count", bdata.getCount());
	        	values.put("dynamic", (bdata.getDynamic())?1:0);
	        	values.put("isseries", (bdata.getIsseries())?1:0);

	        	// The insert result is not inspected. status below depends only on reaching this
	        	// point with a non-null database.
	        	db.insert("butterflys_series_list", null, values);

	            // The connection is closed before the item loop because each
	            // insertbutterflySeriesItem call reassigns the shared db field with a fresh
	            // connection and closes that connection itself.
	            db.close();
	            // Insert series items
	            List<ButterflySeriesItem> list = bdata.getButterflies();
	            // Each item is stored with the parent's seriesid, which is how
	            // selectButterflySeriesItem later finds it. An empty list inserts no items and
	            // still returns true. getButterflies must return a non-null list here, since
	            // size() is called on it.
	            for(int i=0;i<list.size();i++){
	            	ButterflySeriesItem item = list.get(i);
	            	SeriesManager.insertbutterflySeriesItem(context,item,bdata.getSeriesid());
	            }
	            status =  true;
	            
	        }
        }
        return status;
    }

    /**
     * 삽입 ButterflySeriesItem.
     */
    public static boolean insertbutterflySeriesItem(Context context, ButterflySeriesItem bdata, String _seriesid) {

        // Opens its own writable connection for each item, so inserting N items opens and closes N
        // connections.
        DatabaseHelper dbHelper = new DatabaseHelper(context, "butterflys_db");
        db = dbHelper.getWritableDatabase();

        if (db == null) {
            return false;
        }

        ContentValues values = new ContentValues();

    	values.put("butterflyid", bdata.getButterflyid());
    	values.put("shadow", bdata.getShadow());
    	values.put("name", bdata.getName());
    	values.put("num", bdata.getNum());
    	// The seriesid column is taken from the argument, not from the item object, and it links
    	// the item row to its series.
    	values.put("seriesid", _seriesid);

    	db.insert("butterflys_item", null, values);

        db.close();
        // true means only that the writable database was obtained; the return value of insert is
        // not checked.
        return true;
    }

    /**
     * 나비데이터 사용처리.
     * @param bdata
     * @return 처리되면 true
     */
    public static boolean usebutterfly(Context context, ButterflySeries bdata) {
    	
        boolean status = false;

        DatabaseHelper dbHelper = new DatabaseHelper(context, "butterflys_db");
        db = dbHelper.getWritableDatabase();

        if (db == null) {
            return status;
        }

        // Only used_coupon is changed. The string "1" is stored, and the read methods get it back
        // through getInt as 1, so the series then reads as used.
        ContentValues values = new ContentValues();
        values.put("used_coupon", "1");
        
        // Every row with this seriesid is updated. This method calls no setter on bdata, so a
        // caller holding the object still sees its old used_coupon value. status becomes true even
        // when no row matched.
        db.update("butterflys_series_list", values, "seriesid=?", new String[]{bdata.getSeriesid()});
        status = true;
        
        db.close();
        return status;
    }

    /**
     * 나비데이터 갯수처리
     */
    public static boolean countbutterfly(Context context, ButterflySeries bdata) {
    	
        boolean status = false;

        DatabaseHelper dbHelper = new DatabaseHelper(context, "butterflys_db");
        db = dbHelper.getWritableDatabase();

        if (db == null) {
            return status;
        }

        ContentValues values = new ContentValues();
        // Whatever count and isHidden values the object currently holds are written. For example,
        // count 3 and isHidden true give the row count=3 and isHidden=1.
        values.put("count", bdata.getCount());
        values.put("isHidden", (bdata.getIsHidden())?1:0);
        
        System.out.println("bdata.getSeriesid():"+bdata.getSeriesid());
        
        // A null seriesid skips the update, but the method still returns true, so the result does
        // not show whether a row was written.
        if(bdata.getSeriesid() != null) {
        	db.update("butterflys_series_list", values, "seriesid=?", new String[]{bdata.getSeriesid()});
        }
        status = true;

        db.close();
        return status;
    }

}
