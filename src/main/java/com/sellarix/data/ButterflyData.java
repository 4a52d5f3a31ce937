/*
 * Holds the descriptive data for one butterfly as plain fields with a getter and setter for each:
 * texts and image, web and movie locations, expiry and catch details, sound files, series and
 * category ids, jump target, lot drawing data, label strings and state flags. Nothing here
 * validates, converts or copies values; every setter stores its argument and every getter returns
 * the stored reference. Fields are package-private, so other classes in com.sellarix.data can read
 * and assign them directly without the accessors. Unset fields hold Java defaults: null for
 * references, false for booleans and 0 for ints.
 */
package com.sellarix.data;

import java.util.ArrayList;
import java.util.Date;

public class ButterflyData {
	/**
	 * Kept as text like the other ids; butterfly_id, name, texture_file, shadow_file and series_id
	 * share their names with columns of the scan_butterfly table.
	 */
	String butterfly_id;
	String name;								/*name of the butterfly*/									
	String texture_file;								/*存放预览图片*/	
	String shadow_file;								/*存放预览图片*/
	String coupon_sub_file;					/*存放子优惠券图片*/
	String coupon_front_file;					/*存放正面优惠券示图*/
	String text;								/*存放预览文字*/
	String image_file;							/*存放商品示图*/
	String barcode_file;							/*存放证明条码*/
	String weburl;								/*存放WebView*/
	String movieurl;								/*存放封面视频URL*/
	/**
	 * The Date is held by reference: getexpire hands back this same object, so changing it through
	 * the returned value changes the stored expiry.
	 */
	Date expire;								/*蝶转存或贩卖期限日*/
	/**
	 * The three use_expire flags start false and are independent; nothing here ties them to expire
	 * or compares dates.
	 */
	boolean use_expire_image;					/*使用期限之后的示图*/
	boolean use_expire_weburl;					/*使用期限之后的WebView*/
	boolean use_expire_movieurl;					/*使用期限之后的封面视频URL*/
	/**
	 * Stored as a String, so arithmetic on points needs parsing by the caller, and it stays null
	 * until set.
	 */
	String point;				/*点数*/
	String one_time_coupon_file;    /*一次性优惠券*/
	/**
	 * image_file2, weburl2 and movieurl2 have their own accessors; no code here copies or falls
	 * back between them and image_file, weburl or movieurl.
	 */
	String image_file2;
	String weburl2;
	String movieurl2;
	boolean used_coupon;				/*是否为优惠券可选商品*/
	String area_id;								/* 地区代码*/
	String area_name;							/* 地区名称*/
	/**
	 * Like expire, held by reference; setcatch_date keeps the caller's Date, so later changes to
	 * that object show through.
	 */
	Date catch_date;							/* 采集、发现时间*/
	String catch_place;							/* 采集、发现场所*/
	String catch_sound_file;					/* 采集、发现时声音 */
	String collect_sound_file;					/* 入手时声音*/
	String main_sound_file;						/* 特展声音*/
	String series_id;							/* 系列蝶ＩＤ*/
	String category_id;							/* 该蝶所从属的カテゴリＩＤ*/
	/**
	 * Text, not a number: sorting by series_num compares strings, so 10 comes before 9 because the
	 * character 1 is less than 9.
	 */
	String series_num;							/* 系列里面第几个蝶*/
	String tel;									/*Tel*/
	/**
	 * Latitude and longitude are strings while jump_mapscale is an int that stays 0 until set;
	 * using them together needs parsing and null checks.
	 */
	String jump_lat;							/*Jump latintude*/
	String jump_lon;							/*Jump longitude*/
	String jump_label;							/*Jump label */
	String jump_label_sub;						/*Jump label sub*/
	int jump_mapscale;							/*Jump map scale*/
	
	/**
	 * use_lot defaults to false; the lot_ fields below are set independently of it.
	 */
	boolean use_lot;							/* use lot */
	String lot_text;							/* 抽选的文本 */
	String lot_coupon_file;						/* 抽选TOP画面掲載。当中奖选中时 */
	String lot_formurl;							/* 抽选信息录入表单URL */
	String lot_data;							/* 该蝶对应的抽选UDID */
	String lot_infourl;							/* 抽选介绍信息URL */
	/**
	 * A count held as text, like point.
	 */
	String lot_wincnt;							/* 抽选中奖件数*/
	/**
	 * Plain int with no range check; setcount accepts negatives or any value.
	 */
	int count;									/* 在我的蝶中的账户个数*/
	
	boolean useSubimage;                        /* 当使用同一枚蝶展示不同的优惠券图片的时候，交替使用mainImage/subImage的标志 */
	
	/**
	 * Integer state marker defaulting to 0; the values it takes are not defined in this class.
	 */
	int tag;                                    /* 用来标注这枚蝶是什么状态的 */
	/**
	 * No rule is enforced here: it is false until setjustAdded changes it.
	 */
	boolean justAdded;	
	
	boolean deny_gift;	/*是否允许进行赠送*/

	/**
	 * obj3d and orders are strings and moveType an int defaulting to 0; none is checked or
	 * interpreted in this class.
	 */
	String obj3d;     //这个蝶的模型文件
	int    moveType;  //移动类型
	String orders;    //该蝶隶属的专题
	/**
	 * Each label_ string starts null and has one getter and one setter.
	 */
	String label_entry;
	String label_onetime;
	String label_image;
	String label_movie1;
	String label_movie2;
	String label_web1;
	String label_web2;
	String label_sound;
	String label_tel;
	String label_jump;
	/**
	 * Stored as String, not boolean, so any yes/no test on these is a text comparison that must
	 * allow for null.
	 */
	String dynamic_series; //是否为特展
	String dynamic_category; //是否为地域块
							

	/**
	 * Raw ArrayList: element types are not checked, so readers must cast each element and a wrong
	 * type fails only at that cast.
	 */
	ArrayList pinArray;  //额外的图钉
	
	
	/**
	 * Accessor names put the field name unchanged after get or set, so getbutterfly_id reads
	 * butterfly_id; boolean fields also use get rather than is.
	 */
	public String getbutterfly_id() {
		return butterfly_id;
	}
	public void setbutterfly_id(String id) {
		this.butterfly_id = id;
	}
	
	public String getname() {
		return name;
	}
	public void setname(String name) {
		this.name = name;
	}
	
	
	public String gettexture_file() {
		return texture_file;
	}
	public void settexture_file(String purl) {
		this.texture_file = purl;
	}
	
	public String getshadow_file() {
		return shadow_file;
	}
	public void setshadow_file(String purl) {
		this.shadow_file = purl;
	}
	
	public String getcoupon_sub_file() {
		return coupon_sub_file;
	}
	public void setcoupon_sub_file(String url) {
		this.coupon_sub_file = url;
	}
	
	public String getcoupon_front_file() {
		return coupon_front_file;
	}
	public void setcoupon_front_file(String url) {
		this.coupon_front_file = url;
	}
	
	public String gettext() {
		return text;
	}
	public void settext(String text) {
		this.text = text;
	}
	
	public String getimage_file() {
		return image_file;
	}
	public void setimage_file(String purl) {
		this.image_file = purl;
	}	
	
	public String getbarcode_file() {
		return barcode_file;
	}
	public void setbarcode_file(String purl) {
		this.barcode_file = purl;
	}	
	
	public String getweburl() {
		return weburl;
	}
	public void setweburl(String purl) {
		this.weburl = purl;
	}	
	
	public String getmovieurl() {
		return movieurl;
	}
	public void setmovieurl(String purl) {
		this.movieurl = purl;
	}
	
	
	public Date getexpire(){
		return this.expire;
	}
	public void setexpire(Date date) {
		this.expire = date;
	}
	
	public boolean getuse_expire_image(){
		return this.use_expire_image;
	}
	public void setuse_expire_image(boolean isuse) {
	  this.use_expire_image = isuse;
	}
	
	public boolean getuse_expire_weburl() {
		return use_expire_weburl;
	}
	public void setuse_expire_weburl(boolean use_expire_weburl) {
		this.use_expire_weburl = use_expire_weburl;
	}
	
	public boolean getuse_expire_movieurl() {
		return use_expire_movieurl;
	}
	public void setuse_expire_movieurl(boolean use_expire_movieurl) {
		this.use_expire_movieurl = use_expire_movieurl;
	}
	
	
	public String getpoint(){
		return point;
	}
	public void setpoint(String point){
		this.point = point;
	}
	
	public String getone_time_coupon_file() {
		return one_time_coupon_file;
	}
	public void setone_time_coupon_file(String one_time_coupon_file) {
		this.one_time_coupon_file = one_time_coupon_file;
	}
	
  public String getimage_file2() {
		return image_file2;
	}
	public void setimage_file2(String purl) {
		this.image_file2 = purl;
	}	
	
	public String getweburl2() {
		return weburl2;
	}
	public void setweburl2(String purl) {
		this.weburl2 = purl;
	}	
	
	public String getmovieurl2() {
		return movieurl2;
	}
	public void setmovieurl2(String purl) {
		this.movieurl2 = purl;
	}
	
	public boolean getused_coupon() {
		return used_coupon;
	}
	public void setused_coupon(boolean used) {
		this.used_coupon = used;
	}
	
	
	public String getarea_id() {
		return area_id;
	}
	public void setarea_id(String id) {
		this.area_id = id;
	}
	
	
	public String getarea_name() {
		return area_name;
	}
	public void setarea_name(String name) {
		this.area_name = name;
	}
	
	
	public Date getcatch_date(){
		return this.catch_date;
	}
	public void  setcatch_date(Date date){
		this.catch_date = date;
	}
	
	public String getcatch_place() {
		return catch_place;
	}
	public void setcatch_place(String purl) {
		this.catch_place = purl;
	}
	
	
	public String getcatch_sound_file() {
		return catch_sound_file;
	}
	public void setcatch_sound_file(String purl) {
		this.catch_sound_file = purl;
	}
	
	public String getcollect_sound_file() {
		return collect_sound_file;
	}
	
	public void setcollect_sound_file(String purl) {
		this.collect_sound_file = purl;
	}
	
	public String getmain_sound_file() {
		return main_sound_file;
	}
	
	public void setmain_sound_file(String purl) {
		this.main_sound_file = purl;
	}
	
	
	public String getseries_id() {
		return series_id;
	}	
	public void setseries_id(String id) {
		this.series_id = id;
	}
	
	public String getcategory_id() {
		return category_id;
	}
	public void setcategory_id(String id){
		this.category_id = id;
	}
	
	
	public String getseries_num() {
		return series_num;
	}
	public void setseries_num(String num) {
		this.series_num = num;
	}
	
	public String gettel() {
		return tel;
	}
	
	public void settel(String num) {
		this.tel = num;
	}	
	
	public String getjump_lat() {
		return jump_lat;
	}
	
	public void setjump_lat(String num) {
		this.jump_lat = num;
	}
	
	public String getjump_lon() {
		return jump_lon;
	}
	
	public void setjump_lon(String num) {
		this.jump_lon = num;
	}	
	
	public String getjump_label() {
		return jump_label;
	}
	
	public void setjump_label(String str) {
		this.jump_label = str;
	}
	
	public String getjump_label_sub() {
		return jump_label_sub;
	}
	
	public void setjump_label_sub(String str) {
		this.jump_label_sub = str;
	}
	
	public int getjump_mapscale() {
		return jump_mapscale;
	}
	
	/**
	 * Stores any int, including zero or negatives; the parameter name len has no bearing on the
	 * value kept.
	 */
	public void setjump_mapscale(int len) {
		this.jump_mapscale = len;
	}
	
	
	public boolean getuse_lot() {
		return use_lot;
	}
	public void setuse_lot(boolean use){
		this.use_lot = use;
	}
	
	
	public String getlot_text(){
		return this.lot_text;
	}
	public void setlot_text(String txt){
		this.lot_text = txt;
	}
	
	
	public String getlot_coupon_file(){
		return this.lot_coupon_file;
	}
	public void setlot_coupon_file(String txt){
		this.lot_coupon_file = txt;
	}	 
	
	
	public String getlot_formurl(){
		return this.lot_formurl;
	}
	public void setlot_formurl(String txt){
		this.lot_formurl = txt;
	}	
	
	public String getlot_data() {
		return lot_data;
	}
	public void setlot_data(String txt){
		this.lot_data = txt;
	}	
	
	public String getlot_infourl(){
		return this.lot_infourl;
	}
	public void setlot_infourl(String txt){
		this.lot_infourl = txt;
	}	
	
	
	public String getlot_wincnt(){
		return this.lot_wincnt;
	}
	public void setlot_wincnt(String txt){
		this.lot_wincnt = txt;
	}
	
	
	
	public int getcount(){
		return count;
	}
	public void setcount(int n){
		this.count = n;
	}
	
	
	public boolean getuseSubimage() {
		return useSubimage;
	}
	public void setuseSubimage(boolean use) {
		this.useSubimage = use;
	}
	
	
	public int gettag(){
		return tag;
	} 
	
	public void settag(int n) {
		this.tag	= n;
	}
	
	public boolean getjustAdded() {
		return justAdded;
	}	
	
	
	public void setjustAdded(boolean justAdded){
		this.justAdded = justAdded;
	}
	public boolean getdeny_gift() {
		return deny_gift;
	}
	public void setdeny_gift(boolean deny_gift){
		this.deny_gift = deny_gift;
	}
	
	public String getobj3d() {
		return obj3d;
	}	
	public void setobj3d(String text){
		this.obj3d = text;
	}

	public int getmoveType() {
		return moveType;
	}
	public void setmoveType(int val){
		this.moveType = val;
	}
	
	public String getorders() {
		return orders;
	}	
	public void setorders(String text){
		this.orders = text;
	}
	


	
	public String getlabel_entry() {
		return label_entry;
	}	
	/**
	 * In this and the other label_ setters the parameter is named tag and shadows the int field
	 * tag, so inside them tag means the new label text, not the state marker.
	 */
	public void setlabel_entry(String tag){
		this.label_entry = tag;
	}
	
	public String getlabel_onetime() {
		return label_onetime;
	}	
	public void setlabel_onetime(String tag){
		this.label_onetime = tag;
	}
	
	public String getlabel_image() {
		return label_image;
	}	
	public void setlabel_image(String tag){
		this.label_image = tag;
	}
	
	public String getlabel_movie1() {
		return label_movie1;
	}	
	public void setlabel_movie1(String tag){
		this.label_movie1 = tag;
	}
	
	public String getlabel_movie2() {
		return label_movie2;
	}	
	public void setlabel_movie2(String tag){
		this.label_movie2 = tag;
	}
	
	public String getlabel_web1() {
		return label_web1;
	}	
	public void setlabel_web1(String tag){
		this.label_web1 = tag;
	}	

	public String getlabel_web2() {
		return label_web2;
	}	
	public void setlabel_web2(String tag){
		this.label_web2 = tag;
	}
	
	
	public String getlabel_sound() {
		return label_sound;
	}	
	public void setlabel_sound(String tag){
		this.label_sound = tag;
	}
	
	public String getlabel_tel() {
		return label_tel;
	}	
	public void setlabel_tel(String tag){
		this.label_tel = tag;
	}
	
	public String getlabel_jump() {
		return label_jump;
	}	
	public void setlabel_jump(String tag){
		this.label_jump = tag;
	}
	
	public String getdynamic_series() {
		return dynamic_series;
	}	
	public void setdynamic_series(String text){
		this.dynamic_series = text;
	}
	
	
	public String getdynamic_category() {
		return dynamic_category;
	}	
	public void setdynamic_category(String text){
		this.dynamic_category = text;
	}
	
	
	/**
	 * Returns the stored list itself, or null if setpinArray was never called; adding to it
	 * changes this object's pins.
	 */
	public ArrayList getpinArray() {
		return pinArray;
	}
	/**
	 * Keeps the caller's list reference without copying, so the caller and this object share one
	 * list afterwards.
	 */
	public void setpinArray(ArrayList list){
		this.pinArray = list;
	}		
	
}
