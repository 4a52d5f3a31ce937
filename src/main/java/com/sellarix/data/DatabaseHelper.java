/*
 * Opens the app's SQLite database and defines three tables: butterflys, butterflys_series_list and
 * butterflys_item, the last tied to a series by a seriesid text column. SQLiteOpenHelper calls
 * onCreate when the database is first created and onUpgrade when the stored version is lower than
 * the requested one. Both paths end in createTable. An upgrade drops all three tables and rebuilds
 * them empty, so any version increase discards every stored row.
 */
package com.sellarix.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private final static String SWORD= "SWORD";
    /**
     * This is the version used when no version is passed. Raising it makes SQLiteOpenHelper run
     * onUpgrade on a device holding an older database, which wipes all three tables.
     */
    private static final int VERSION = 3;

    /**
     * The package-private full constructor; both public constructors funnel into it, so every name
     * and version reaches SQLiteOpenHelper here.
     */
    DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
    }

    public DatabaseHelper(Context context, String name) {
            this(context, name, VERSION);
    }

    /**
     * Passes a null CursorFactory, which makes SQLiteOpenHelper use its default cursor.
     */
    public DatabaseHelper(Context context, String name, int version) {
            this(context, name, null, version);
    	}


        @Override
        public void onCreate(SQLiteDatabase db) {
        createTable(db);

        }

		/**
		 * Each statement uses create table if not exists, so running this on a database that
		 * already has a table leaves that table and its columns untouched.
		 */
		private void createTable(SQLiteDatabase db){
            //蝶データテーブルの作成
			String create_butterflys="create table if not exists butterflys"
				+"(id integer primary key autoincrement"

				+",butterfly_id text"						//蝶々id
				+",name text"		                        //蝶々名称
				+",texture_file text"		                //蝶々本体GIFファイル名（RGB？）
				+",shadow_file text"		                //蝶影GIFファイル名（Aのみ？）
				+",coupon_sub_file text"		            //裏面クーポン画像ファイル
				+",coupon_front_file text"		            //前面クーポン画像ファイル
				+",text text"				                //蝶々説明文URL
				+",image_file text"		                    //料理画像
				+",barcode_file text"		                //バーコードファイル
				+",weburl text"				                //WebブラウザURL
				+",movieurl text"
				+",expire date"
				+",use_expire_image integer"
				+",use_expire_weburl integer"				+",use_expire_movieurl integer"           +",prizetype integer"
				+",islimit integer" +",point text"
				+",one_time_coupon_file text"
				+",image_file2 text"		                //料理画像(被用)
				+",weburl2 text"				            //WebURL(被用)
				+",movieurl2 text"					        //movieURL(被用)
				+",used_coupon integer"						//クーポン使用(クーポン/ワンタイムURL)
				+",area_id text"							//地域ID
				+",area_name text"						    //地域名
				+",catch_date data"						    //捕獲日付
				+",catch_place text"						//捕獲場所
				+",catch_sound_file text"						//捕獲時サウンド
				+",collect_sound_file text"						//収集時サウンド
				+",main_sound_file text"						//常時再生
				+",series_id text"							//シリーズID
				+",category_id text"						//カテゴリー
				+",series_num text"
				+",tel text"
				+",jump_lat text"
				+",jump_lon text"
				+",jump_label text"
				+",jump_label_sub text"
				+",jump_mapscale integer"
				+",use_lot integer"
				+",lot_text text"
				+",lot_coupon_file text"	            //クーポンコード文字列
				+",lot_formurl text"
				+",lot_data text"
				+",lot_infourl text"
				+",lot_wincnt text"
				+",count integer" //コレクションした蝶のカウント
				+",useSubimage integer"
				+",tag integer"
				+",justAdded integer"
				+",deny_gift integer"//deny_gift集めることは拒否されたかの状態 1：拒否された・0：拒否していない
				+",obj3d text"
				+",moveType integer"
				+",orders text"//orders(0から数字が小さいほど優先)
				+",label_entry text"//ラベルテキスト1.認証btn
				+",label_onetime text"//ラベルテキスト2.ワンタイムbtn
				+",label_image text"//ラベルテキスト3.店内写真btn
				+",label_movie1 text"//ラベルテキスト4.動画btn
				+",label_movie2 text"//ラベルテキスト5.他動画
				+",label_web1 text"//ラベルテキスト6.更新履歴
				+",label_web2 text"//ラベルテキスト7.web
				+",label_sound text"//ラベルテキスト8.音editbox
				+",label_tel text"//ラベルテキスト9.問い合わせ
				+",label_jump text"//ラベルテキスト10.マップ
				+",dynamic_series text"                         +",dynamic_category text"
                                +",coupon_open_time text"
				+")";
			// Column fragments are joined by string concatenation, so every added fragment must
			// begin with a comma to keep the column list valid.
			db.execSQL(create_butterflys);

            //シリーズテーブルの作成
			String create_butterflys_series_list="create table if not exists butterflys_series_list"
				+"(id integer primary key autoincrement"

				+",seriesid text"		//シリーズID
				+",name text"			//シリーズ名
				+",num text"			//シリーズの蝶々個数
				+",icon text"			//シリーズアイコン画像URL
				+",sheet text"			//蝶々詳細データシートURL
				+", text text"			//蝶々詳細データまたはクーポン詳細テキスト
				+",image text"			//蝶々詳細データ画像URL
				+", one_time_coupon text"		//ワンタイムクーポン有効期限
				+",certif text"			//認証番号
				+", formurl text"		//アンケートURL
				+",formurl_passstr text"	//アンケートURL付加パス文字列
				+",weburl text"			//WebURL
				+", movieurl text"		//動画URL
				+", tel text"			//お問合せ電話番号
				+",jump_lat text"		//お問合せ場所地緯度
				+",jump_lon text"		//お問合せ場所経度
				+",jump_label text"		//お問合せ場所タイトル
				+",jump_label_sub text"	//お問合せ場所サブタイトル
				+",sound_file text"		//サウンドファイル
				+",img text"			//蝶々小画像URL
				+",orders text"			//蝶々順序番号

				+",label_cert text"		//認証ボタンタイトル
				+", label_onetime text"	//ワンタイムクーポンボタンタイトル
				+",label_form text"		//アンケートボタンタイトル
				+",label_link text"		//LINKボタンタイトル
				+",label_movie text"	//動画ボタンタイトル
				+",label_tel text"		//お問い合わせボタタイトル
				+",label_jump text"		//現在地からナビゲーション案内ボタンタイトル
				+",label_butterfly text"	//追加用貼布タイトル
				+", used_coupon integer"		//接続されたクーポン使用済み
				+", additional_butterfly text"//追加用シリーズ文字列(各シリーズの認証文字列をカンマ区切り)
				+",isAddedButterfly integer"//追加用貼布をアルバムコレクションの中に保存ずみ
				+",isUsed integer"//接続されたクーポン使用済み
				+",isHidden integer"//各アルバムonoffステータス
				+",count integer"//現在アルバムに集めた蝶の数
				+",dynamic integer"//ON/OFF可能なアルバムかどうか
				+",isseries integer"
				+")";
			// These columns match ButterflySeries field names; that class's boolean fields map to
			// integer columns, so reading and writing code must convert between 0/1 and
			// false/true.
			db.execSQL(create_butterflys_series_list);

            //シリーズの蝶テーブルの作成
			String create_butterflys_series_item="create table if not exists butterflys_item"
				+"(id integer primary key autoincrement"

				+",butterflyid text"
				+",shadow text"
				+",name text"			//蝶名称
				+",num text"			//蝶のNUM
				+",seriesid text"		//シリーズのID番号
				+")";
			// The link to a series is a plain seriesid text column with no foreign key, so
			// deleting a series row leaves its item rows in place.
			db.execSQL(create_butterflys_series_item);
        }

        /**
         * oldVersion and newVersion are ignored, so upgrading from 1 to 3 behaves exactly like
         * upgrading from 2 to 3.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	//既存テーブルを削除して作り直す
        	db.execSQL("drop table butterflys");
        	db.execSQL("drop table butterflys_series_list");
        	db.execSQL("drop table butterflys_item");

        	// The rebuild must follow the drops. Because createTable skips tables that already
        	// exist, running it first would keep the old column layouts.
        	this.createTable(db);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
                // Only the superclass behaviour runs on open; no per-connection setup happens
                // here.
                super.onOpen(db);
        }
}
