/*
 * Holds one item's record as plain fields: asset file names, web and movie URLs, expiry and
 * capture details, sound files, series and category IDs, a jump location, lottery settings, label
 * URL names and lottery-interface parameters. Each field has a getter and setter that read or
 * write it directly, with no validation, conversion or copying. Most fields are package-private,
 * so code in the same package can read and change them without the accessors, and both routes see
 * the same state. Implementing Serializable lets a whole record be written out, provided every
 * object it references can be serialized too.
 */
package com.sellarix.d3dloader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class ButterflyData implements Serializable {

	/**
	 * An explicit version means adding or removing fields does not by itself make older serialized
	 * records unreadable; missing fields come back as null, false or 0. Changing a field's type
	 * breaks reading of old data.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Nothing in this class checks that IDs are unique; keeping them unique is the job of whoever
	 * fills these records.
	 */
	String butterfly_id;		//该图标ID（无重复）
	String name;				//名称 
	String texture_file;		//组图文件名
	String shadow_file;		//阴影文件名
	String coupon_front_file;	//券夹头文件名
	String coupon_sub_file;	//券夹体文件名
	String text;				//简介
	String image_file;			//智能卡图标原图文件名
	String barcode_file;		//Barcode图标文件名
	String weburl;				//URL
	String movieurl;			//视频URL
	Date expire;				//过期日期
	boolean use_expire_image;	//是否使用过期图片
	boolean use_expire_weburl;	//是否使用过期URL
	boolean use_expire_movieurl;//是否使用过期视频URL
	/**
	 * Kept as text, so any arithmetic on the point value must parse it first and handle null or
	 * non-numeric content.
	 */
	String point;				//价值（点数）
	String one_time_coupon_file;//单一图标文件名 
	String image_file2;			//智能卡设定后图标图片文件名
	String weburl2;			//设定后轻量URL
	String movieurl2;			//设定后动画URL
	boolean used_coupon;		//设定过的优惠券
	String area_id;			//区域ID
	String area_name;			//区域名
	Date catch_date;			//捕获日
	String catch_place;		//捕获场所
	String catch_sound_file;	//接近时音效文件名
	String collect_sound_file;	//捕获时音效文件名
	String main_sound_file;//待机时音效文件名
	String series_id;			//系列ID
	String category_id;			//分类ID
	/**
	 * Also text rather than a number; ordering by it as a String would compare character by
	 * character, so "10" sorts before "9".
	 */
	String series_num;			//系列內的蝶类编号
	String tel;				//电话番号
	/**
	 * Latitude and longitude are stored as Strings, so map code must parse them and cope with null
	 * when no jump location was set.
	 */
	String jump_lat;			//跳转位置纬度
	String jump_lon;			//跳转位置经度
	String jump_label;			//跳转位置文件名
	String jump_label_sub;		//跳转位置说明文
	/**
	 * Stays 0 until setjump_mapscale is called, so a record without a jump location reports a
	 * scale of 0.
	 */
	int    jump_mapscale;		//跳转位置地图放大率
	boolean use_lot;			//抽选使用
	String lot_text;			//抽选文
	String lot_coupon_file;	//抽选券文件名
	String lot_formurl;		//抽选URL
	String lot_data;			//抽选参数
	String lot_infourl;		//抽选结果
	/**
	 * The winning count is held as text, like point, and needs parsing before use as a number.
	 */
	String lot_wincnt;			//抽选可中签数
	int    count;				//图标所有持有数
	/**
	 * The explicit false is the same as the default for a boolean field, so this behaves like the
	 * other flags.
	 */
	boolean useSubimage = false;		//使用待机图标
	int    tag;				//标记
	boolean justAdded;			//刚刚捕获的图标
	boolean deny_gift;			//衍生物对象是否不显示
	String obj3d;				//衍生物文件名
	int moveType;               //衍生物对象动画类型
	String orders;              //图标所属的循环范围
	String label_entry;//入场标签url名
	String label_onetime;//已夹抽选券类地类图片标签url名
	String label_image;//点击标签图片链接标签的URL名
	String label_movie1;//点击视频1标签的URL名
	String label_movie2;//点击视频2标签的URL名
	String label_web1;//点击网页1标签的URL名
	String label_web2;//点击网页2标签的URL名
	String label_sound;//点击音频标签的URL名
	String label_tel;//点击电话标签的URL名
	String label_jump;//点击跳转场所标签的URL名
	String dynamic_series;//动态关连系列
	String dynamic_category;//动态关连场所带标签分类
	/**
	 * A raw ArrayList, so element types are not checked and readers must cast. Serializing the
	 * record fails with NotSerializableException if any element is not Serializable. It stays null
	 * until set.
	 */
	ArrayList pinArray;//蝴蝶所关联的图标数组
	/**
	 * Unlike the fields above it is private, so it can only be reached through getCoupon_open and
	 * setCoupon_open.
	 */
	private Date coupon_open;//优惠券启用日期
	
	public String getbutterfly_id() {
		return butterfly_id;
	}
	/**
	 * Accepts any value, including null, and overwrites the previous ID without a check.
	 */
	public void setbutterfly_id(String butterfly_id) {
		this.butterfly_id = butterfly_id;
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
	public void settexture_file(String texture_file) {
		this.texture_file = texture_file;
	}
	public String getshadow_file() {
		return shadow_file;
	}
	public void setshadow_file(String shadow_file) {
		this.shadow_file = shadow_file;
	}
	public String getcoupon_sub_file() {
		return coupon_sub_file;
	}
	public void setcoupon_sub_file(String coupon_sub_file) {
		this.coupon_sub_file = coupon_sub_file;
	}
	public String getcoupon_front_file() {
		return coupon_front_file;
	}
	public void setcoupon_front_file(String coupon_front_file) {
		this.coupon_front_file = coupon_front_file;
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
	public void setimage_file(String image_file) {
		this.image_file = image_file;
	}
	public String getbarcode_file() {
		return barcode_file;
	}
	public void setbarcode_file(String barcode_file) {
		this.barcode_file = barcode_file;
	}
	public String getweburl() {
		return weburl;
	}
	public void setweburl(String weburl) {
		this.weburl = weburl;
	}
	public String getmovieurl() {
		return movieurl;
	}
	public void setmovieurl(String movieurl) {
		this.movieurl = movieurl;
	}
	/**
	 * Returns the stored Date object itself, so changing it through the returned reference changes
	 * this record's expiry.
	 */
	public Date getexpire() {
		return expire;
	}
	/**
	 * Stores the caller's Date object itself, so later changes the caller makes to that object
	 * also change this record.
	 */
	public void setexpire(Date expire) {
		this.expire = expire;
	}
	public boolean getuse_expire_image() {
		return use_expire_image;
	}
	public void setuse_expire_image(boolean use_expire_image) {
		this.use_expire_image = use_expire_image;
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
	public String getpoint() {
		return point;
	}
	public void setpoint(String point) {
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
	public void setimage_file2(String image_file2) {
		this.image_file2 = image_file2;
	}
	public String getweburl2() {
		return weburl2;
	}
	public void setweburl2(String weburl2) {
		this.weburl2 = weburl2;
	}
	public String getmovieurl2() {
		return movieurl2;
	}
	public void setmovieurl2(String movieurl2) {
		this.movieurl2 = movieurl2;
	}
	public boolean getused_coupon() {
		return used_coupon;
	}
	public void setused_coupon(boolean used_coupon) {
		this.used_coupon = used_coupon;
	}
	public String getarea_id() {
		return area_id;
	}
	public void setarea_id(String area_id) {
		this.area_id = area_id;
	}
	public String getarea_name() {
		return area_name;
	}
	public void setarea_name(String area_name) {
		this.area_name = area_name;
	}
	/**
	 * Like getexpire, this returns the live Date; callers that need to change it should make their
	 * own copy first.
	 */
	public Date getcatch_date() {
		return catch_date;
	}
	public void setcatch_date(Date catch_date) {
		this.catch_date = catch_date;
	}
	public String getcatch_place() {
		return catch_place;
	}
	public void setcatch_place(String catch_place) {
		this.catch_place = catch_place;
	}
	public String getcatch_sound_file() {
		return catch_sound_file;
	}
	public void setcatch_sound_file(String catch_sound_file) {
		this.catch_sound_file = catch_sound_file;
	}
	public String getcollect_sound_file() {
		return collect_sound_file;
	}
	public void setcollect_sound_file(String collect_sound_file) {
		this.collect_sound_file = collect_sound_file;
	}
	public String getmain_sound_file() {
		return main_sound_file;
	}
	public void setmain_sound_file(String main_sound_file) {
		this.main_sound_file = main_sound_file;
	}
	public String getseries_id() {
		return series_id;
	}
	public void setseries_id(String series_id) {
		this.series_id = series_id;
	}
	public String getcategory_id() {
		return category_id;
	}
	public void setcategory_id(String category_id) {
		this.category_id = category_id;
	}
	public String getseries_num() {
		return series_num;
	}
	public void setseries_num(String series_num) {
		this.series_num = series_num;
	}
	public String gettel() {
		return tel;
	}
	public void settel(String tel) {
		this.tel = tel;
	}
	public String getjump_lat() {
		return jump_lat;
	}
	public void setjump_lat(String jump_lat) {
		this.jump_lat = jump_lat;
	}
	public String getjump_lon() {
		return jump_lon;
	}
	public void setjump_lon(String jump_lon) {
		this.jump_lon = jump_lon;
	}
	public String getjump_label() {
		return jump_label;
	}
	public void setjump_label(String jump_label) {
		this.jump_label = jump_label;
	}
	public String getjump_label_sub() {
		return jump_label_sub;
	}
	public void setjump_label_sub(String jump_label_sub) {
		this.jump_label_sub = jump_label_sub;
	}
	/**
	 * Returns 0 for any record whose scale was never set.
	 */
	public int getjump_mapscale() {
		return jump_mapscale;
	}
	public void setjump_mapscale(int jump_mapscale) {
		this.jump_mapscale = jump_mapscale;
	}
	public boolean getuse_lot() {
		return use_lot;
	}
	public void setuse_lot(boolean use_lot) {
		this.use_lot = use_lot;
	}
	public String getlot_text() {
		return lot_text;
	}
	public void setlot_text(String lot_text) {
		this.lot_text = lot_text;
	}
	public String getlot_coupon_file() {
		return lot_coupon_file;
	}
	public void setlot_coupon_file(String lot_coupon_file) {
		this.lot_coupon_file = lot_coupon_file;
	}
	public String getlot_formurl() {
		return lot_formurl;
	}
	public void setlot_formurl(String lot_formurl) {
		this.lot_formurl = lot_formurl;
	}
	public String getlot_data() {
		return lot_data;
	}
	public void setlot_data(String lot_data) {
		this.lot_data = lot_data;
	}
	public String getlot_infourl() {
		return lot_infourl;
	}
	public void setlot_infourl(String lot_infourl) {
		this.lot_infourl = lot_infourl;
	}
	public String getlot_wincnt() {
		return lot_wincnt;
	}
	public void setlot_wincnt(String lot_wincnt) {
		this.lot_wincnt = lot_wincnt;
	}
	public int getcount() {
		return count;
	}
	/**
	 * No range check: negative or very large counts are stored as given.
	 */
	public void setcount(int count) {
		this.count = count;
	}
	public boolean getuseSubimage() {
		return useSubimage;
	}
	public void setuseSubimage(boolean useSubimage) {
		this.useSubimage = useSubimage;
	}
	public int gettag() {
		return tag;
	}
	/**
	 * The tag is an arbitrary int with no meaning enforced here; it starts at 0.
	 */
	public void settag(int tag) {
		this.tag = tag;
	}
	public boolean getjustAdded() {
		return justAdded;
	}
	/**
	 * Records start with this flag false, so something outside this class must set it, and clear
	 * it again later if needed.
	 */
	public void setjustAdded(boolean justAdded) {
		this.justAdded = justAdded;
	}
	public boolean getdeny_gift() {
		return deny_gift;
	}
	public void setdeny_gift(boolean deny_gift) {
		this.deny_gift = deny_gift;
	}
	public String getobj3d() {
		return obj3d;
	}
	public void setobj3d(String obj3d) {
		this.obj3d = obj3d;
	}
	public int getmoveType() {
		return moveType;
	}
	public void setmoveType(int moveType) {
		this.moveType = moveType;
	}
	public String getorders() {
		return orders;
	}
	public void setorders(String orders) {
		this.orders = orders;
	}
	public String getlabel_entry() {
		return label_entry;
	}
	public void setlabel_entry(String label_entry) {
		this.label_entry = label_entry;
	}
	public String getlabel_onetime() {
		return label_onetime;
	}
	public void setlabel_onetime(String label_onetime) {
		this.label_onetime = label_onetime;
	}
	public String getlabel_image() {
		return label_image;
	}
	public void setlabel_image(String label_image) {
		this.label_image = label_image;
	}
	public String getlabel_movie1() {
		return label_movie1;
	}
	public void setlabel_movie1(String label_movie1) {
		this.label_movie1 = label_movie1;
	}
	public String getlabel_movie2() {
		return label_movie2;
	}
	public void setlabel_movie2(String label_movie2) {
		this.label_movie2 = label_movie2;
	}
	public String getlabel_web1() {
		return label_web1;
	}
	public void setlabel_web1(String label_web1) {
		this.label_web1 = label_web1;
	}
	public String getlabel_web2() {
		return label_web2;
	}
	public void setlabel_web2(String label_web2) {
		this.label_web2 = label_web2;
	}
	public String getlabel_sound() {
		return label_sound;
	}
	public void setlabel_sound(String label_sound) {
		this.label_sound = label_sound;
	}
	public String getlabel_tel() {
		return label_tel;
	}
	public void setlabel_tel(String label_tel) {
		this.label_tel = label_tel;
	}
	public String getlabel_jump() {
		return label_jump;
	}
	public void setlabel_jump(String label_jump) {
		this.label_jump = label_jump;
	}
	public String getdynamic_series() {
		return dynamic_series;
	}
	public void setdynamic_series(String dynamic_series) {
		this.dynamic_series = dynamic_series;
	}
	public String getdynamic_category() {
		return dynamic_category;
	}
	public void setdynamic_category(String dynamic_category) {
		this.dynamic_category = dynamic_category;
	}
	/**
	 * Returns the live list, so adding or removing entries through it changes this record's pins
	 * directly.
	 */
	public ArrayList getpinArray() {
		return pinArray;
	}
	/**
	 * Keeps the caller's list itself; later changes the caller makes to that list show through
	 * this record.
	 */
	public void setpinArray(ArrayList pinArray) {
		this.pinArray = pinArray;
	}
	public Date getCoupon_open() {
		return coupon_open;
	}
	/**
	 * Stores the Date reference as given, with the same sharing effect as setexpire.
	 */
	public void setCoupon_open(Date coupon_open) {
		this.coupon_open = coupon_open;
	}
	
	
	
	//下面是抽奖接口需要的参数
	//多功能抽奖接口 fname
	private String fname = "";
	//多功能抽奖接口 fuid
	private String fuid = "";
	//多功能抽奖接口 gid
	private int gid = 0;
	
	//多功能抽奖接口 islimit
	private int islimit = 0;
	
	//多功能抽奖接口 prizetype
	private int prizetype = 0;
	
	/**
	 * fname and fuid start non-null, unlike the other String fields, so these getters never return
	 * null unless a setter has stored null.
	 */
	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public String getFuid() {
		return fuid;
	}
	public void setFuid(String fuid) {
		this.fuid = fuid;
	}
	/**
	 * gid, islimit and prizetype start at 0, and their setters store any int without a range
	 * check.
	 */
	public int getGid() {
		return gid;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	public int getIslimit() {
		return islimit;
	}
	public void setIslimit(int islimit) {
		this.islimit = islimit;
	}
	public int getPrizetype() {
		return prizetype;
	}
	/**
	 * The last accessor; like every setter in this class it only assigns the field.
	 */
	public void setPrizetype(int prizetype) {
		this.prizetype = prizetype;
	}
	
	
	
	
		
	
}
