/*
 * Carries one album entry as plain data. Most of its String and boolean fields mirror, by name,
 * the columns of the butterflys_series_list table that DatabaseHelper creates. The butterfly list,
 * prizetype, ifPrize, word and pwd have no column there. Fields declared without a modifier are
 * package-private, so other classes in com.sellarix.data can read or write them directly,
 * bypassing the accessors. Setters store exactly the value or reference passed, and getters return
 * that same reference.
 */
package com.sellarix.data;

import java.util.List;

/**
 * There is no explicit constructor, so the implicit one leaves each uninitialized String null,
 * each boolean false and count at 0 until a setter is called.
 */
public class ButterflySeries {

	/**
	 * シリーズID
	 */
	String seriesid;

	/**
	 * シリーズ名
	 */
	String name;

	/**
	 * シリーズの蝶々個数
	 */
	String num;

	/**
	 * シリーズアイコン画像URL
	 */
	String icon;

	/**
	 * 蝶々詳細データシートURL
	 */
	String sheet;

	/**
	 * 蝶々詳細データまたはクーポン詳細テキスト
	 */
	String text;

	/**
	 * 蝶々詳細データ画像URL
	 */
	String image;

	/**
	 * ワンタイムクーポン有効期限
	 */
	String one_time_coupon;

	/**
	 * 認証番号
	 */
	String certif;

	/**
	 * アンケートURL
	 */
	String formurl;

	/**
	 * アンケートURL付加パス文字列
	 */
	String formurl_passstr;

	/**
	 * WebURL
	 */
	String weburl;

	/**
	 * 動画URL
	 */
	String movieurl;

	/**
	 * お問合せ電話番号
	 */
	String tel;

	/**
	 * お問合せ場所地緯度
	 */
	String jump_lat;

	/**
	 * お問合せ場所経度
	 */
	String jump_lon;

	/**
	 * お問合せ場所タイトル
	 */
	String jump_label;

	/**
	 * お問合せ場所サブタイトル
	 */
	String jump_label_sub;

	/**
	 * サウンドファイル
	 */
	String sound_file;

	/**
	 * 蝶々小画像URL
	 */
	String img;

	/**
	 * 蝶々並び順
	 */
	String orders;

	/**
	 * 追加用シリーズ文字列(各シリーズの認証文字列をカンマ区切り)
	 */
	String additional_butterfly;

	/**
	 * 認証ボタンタイトル
	 */
	String label_cert;

	/**
	 * ワンタイムクーポンボタンタイトル
	 */
	String label_onetime;

	/**
	 * アンケートボタンタイトル
	 */
	String label_form;

	/**
	 * LINKボタンタイトル
	 */
	String label_link;

	/**
	 * 動画ボタンタイトル
	 */
	String label_movie;

	/**
	 * お問い合わせボタタイトル
	 */
	String label_tel;

	/**
	 * 現在地からナビゲーション案内ボタンタイトル
	 */
	String label_jump;

	/**
	 * 追加用貼布タイトル
	 */
	String label_butterfly;

	/**
	 * 接続されたクーポン使用済
	 */
	boolean used_coupon;

	/**
	 * 各アルバムに集めた蝶の数
	 */
	int count;
	/**
	 * 接続されたクーポン使用済
	 */
	boolean isUsed;
	/**
	 * 各アルバムonoffステータス
	 */
	boolean isHidden;

	/**
	 * 追加用貼布をアルバムコレクションの中に保存ずみ
	 */
	boolean isAddedButterfly;

	/**
	 * ON/OFF可能なアルバムかどうか
	 */
	boolean dynamic;

	/**
	 * シリーズ、または単品すべての作品情報
	 */
	boolean isseries;


	/**
	 * コレクションに保存された蝶
	 */
	private List<ButterflySeriesItem> butterflies;

	/**
	 * くじ引きあり、0なし、シリーズと単品、1単品11一籠の蝶々、2シリーズ、12終わるの蝶々
	 */
	private int prizetype = 0;

	/**
	 * くじがもらえるかともらえないかは0もらえない、1もらえる、2すでにもらでもう極みながらアレリー
	 */
	private int ifPrize = 0;
	/**
	 * もらった蝶は何のワード
	 */
	private String word = "";
	/**
	 *  蝶々押すたびウェブページでアクセスするためのpwd
	 */
	private String pwd = "";

	public String getSeriesid() {
		return seriesid;
	}

	public void setSeriesid(String seriesid) {
		this.seriesid = seriesid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSheet() {
		return sheet;
	}

	public void setSheet(String sheet) {
		this.sheet = sheet;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * The coupon expiry is held as an unparsed String, so its date format is whatever the caller
	 * stores.
	 */
	public String getOne_time_coupon() {
		return one_time_coupon;
	}

	public void setOne_time_coupon(String one_time_coupon) {
		this.one_time_coupon = one_time_coupon;
	}

	public String getCertif() {
		return certif;
	}

	public void setCertif(String certif) {
		this.certif = certif;
	}

	public String getFormurl() {
		return formurl;
	}

	public void setFormurl(String formurl) {
		this.formurl = formurl;
	}

	public String getFormurl_passstr() {
		return formurl_passstr;
	}

	public void setFormurl_passstr(String formurl_passstr) {
		this.formurl_passstr = formurl_passstr;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public String getMovieurl() {
		return movieurl;
	}

	public void setMovieurl(String movieurl) {
		this.movieurl = movieurl;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	/**
	 * Latitude and longitude are kept as Strings, so callers must parse them before use and handle
	 * null or non-numeric text themselves.
	 */
	public String getJump_lat() {
		return jump_lat;
	}

	public void setJump_lat(String jump_lat) {
		this.jump_lat = jump_lat;
	}

	public String getJump_lon() {
		return jump_lon;
	}

	public void setJump_lon(String jump_lon) {
		this.jump_lon = jump_lon;
	}

	public String getJump_label() {
		return jump_label;
	}

	public void setJump_label(String jump_label) {
		this.jump_label = jump_label;
	}

	public String getJump_label_sub() {
		return jump_label_sub;
	}

	public void setJump_label_sub(String jump_label_sub) {
		this.jump_label_sub = jump_label_sub;
	}

	public String getSound_file() {
		return sound_file;
	}

	public void setSound_file(String sound_file) {
		this.sound_file = sound_file;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * orders is a String, so any comparison is textual unless the caller converts it; as text,
	 * "10" sorts before "9".
	 */
	public String getOrders() {
		return orders;
	}

	public void setOrders(String orders) {
		this.orders = orders;
	}

	public String getLabel_cert() {
		return label_cert;
	}

	public void setLabel_cert(String label_cert) {
		this.label_cert = label_cert;
	}

	public String getLabel_onetime() {
		return label_onetime;
	}

	public void setLabel_onetime(String label_onetime) {
		this.label_onetime = label_onetime;
	}

	public String getLabel_form() {
		return label_form;
	}

	public void setLabel_form(String label_form) {
		this.label_form = label_form;
	}

	public String getLabel_link() {
		return label_link;
	}

	public void setLabel_link(String label_link) {
		this.label_link = label_link;
	}

	public String getLabel_movie() {
		return label_movie;
	}

	public void setLabel_movie(String label_movie) {
		this.label_movie = label_movie;
	}

	public String getLabel_tel() {
		return label_tel;
	}

	public void setLabel_tel(String label_tel) {
		this.label_tel = label_tel;
	}

	public String getLabel_jump() {
		return label_jump;
	}

	public void setLabel_jump(String label_jump) {
		this.label_jump = label_jump;
	}

	public String getLabel_butterfly() {
		return label_butterfly;
	}

	public void setLabel_butterfly(String label_butterfly) {
		this.label_butterfly = label_butterfly;
	}

	/**
	 * Boolean-returning getters like this one autobox a primitive field, so they never return
	 * null.
	 */
	public Boolean getUsed_coupon() {
		return used_coupon;
	}

	/**
	 * Boolean-taking setters unbox into a primitive field, so passing null throws
	 * NullPointerException rather than clearing the flag.
	 */
	public void setUsed_coupon(Boolean used_coupon) {
		this.used_coupon = used_coupon;
	}

	public String getAdditional_butterfly() {
		return additional_butterfly;
	}

	/**
	 * The value is stored as one String; splitting it into the comma-separated entries its field
	 * describes is left to callers.
	 */
	public void setAdditional_butterfly(String additional_butterfly) {
		this.additional_butterfly = additional_butterfly;
	}

	public Boolean getIsAddedButterfly() {
		return isAddedButterfly;
	}

	public void setIsAddedButterfly(Boolean isAddedButterfly) {
		this.isAddedButterfly = isAddedButterfly;
	}

	/**
	 * isUsed and used_coupon are separate fields with their own accessors, so setting one does not
	 * change the other.
	 */
	public Boolean getIsUsed() {
		return isUsed;
	}

	public void setIsUsed(Boolean isUsed) {
		this.isUsed = isUsed;
	}

	/**
	 * Returns the stored list itself, or null if setButterflies was never called, since the field
	 * has no initializer.
	 */
	public List<ButterflySeriesItem> getButterflies() {
		return butterflies;
	}

	/**
	 * Keeps the caller's list rather than a copy, so later changes to that list show through this
	 * object.
	 */
	public void setButterflies(List<ButterflySeriesItem> butterflies) {
		this.butterflies = butterflies;
	}

	public Boolean getIsHidden() {
		return isHidden;
	}

	public void setIsHidden(Boolean isHidden) {
		this.isHidden = isHidden;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	public Boolean getDynamic() {
		return dynamic;
	}

	public void setDynamic(Boolean dynamic) {
		this.dynamic = dynamic;
	}

	public Boolean getIsseries() {
		return isseries;
	}

	public void setIsseries(Boolean isseries) {
		this.isseries = isseries;
	}

	/**
	 * prizetype starts at 0 and any int is accepted; nothing checks it against the codes listed on
	 * the field.
	 */
	public int getPrizetype() {
		return prizetype;
	}

	public void setPrizetype(int prizetype) {
		this.prizetype = prizetype;
	}

	/**
	 * ifPrize also starts at 0 and is stored without validation.
	 */
	public int getIfPrize() {
		return ifPrize;
	}

	public void setIfPrize(int ifPrize) {
		this.ifPrize = ifPrize;
	}

	/**
	 * word and pwd start as empty strings rather than null, so their getters return non-null until
	 * a setter is given null.
	 */
	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
