/*
 * Turns server response strings into result beans. Every public parser builds a fresh bean and
 * reads the JSON. All but the two Weibo parsers first read an integer "status", and most fill the
 * payload fields only when it is 0. Each parser catches every exception, prints the stack trace
 * and returns the bean as filled up to the failing step, so a missing required key never reaches
 * the caller as an exception. The parsers share no state apart from the single instance from
 * getInstance, so they can be called in any order. Some steps decode nested JSON carried inside a
 * string, decode Base64 text, or group series into parents and children.
 */
package com.sellarix.http;

import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import com.sellarix.application.Global;
import com.sellarix.bean.ActivityResultBean;
import com.sellarix.bean.AllSeriesResultBean;
import com.sellarix.bean.AreaResultBean;
import com.sellarix.bean.ButterflyDetailResultBean;
import com.sellarix.bean.ButterflyResultBean;
import com.sellarix.bean.FriendResultBean;
import com.sellarix.bean.MapSeriesResultBean;
import com.sellarix.bean.NormalResultBean;
import com.sellarix.bean.PrizeResultBean;
import com.sellarix.bean.QuickLoginReaultBean;
import com.sellarix.bean.RankingResultBean;
import com.sellarix.bean.ReceiveResultBean;
import com.sellarix.bean.RegisterInfoBean;
import com.sellarix.bean.ResourceBean;
import com.sellarix.bean.ScanButterflyResultBean;
import com.sellarix.bean.ScanButterfyBean;
import com.sellarix.bean.SeriesBean;
import com.sellarix.bean.SeriesResultBean;
import com.sellarix.bean.SystemInfoBean;
import com.sellarix.bean.WeiboFriendBean;
import com.sellarix.bean.WeiboIdsResultBean;
import com.sellarix.d3dloader.ButterflyData;
import com.sellarix.data.AreaData;
import com.sellarix.data.ButterflySeries;
import com.sellarix.data.ButterflySeriesItem;
import com.sellarix.data.RankingData;
import com.sellarix.data.SeriesData;
import com.sellarix.data.WeiboData;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 解析json数据管理类
 */

public class JsonParserManager {

    /**
     * The single shared instance, which stays null until the first getInstance call creates it.
     */
    private static JsonParserManager mParser = null;

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private JsonParserManager()
    {

    }

    public static JsonParserManager getInstance()
    {
        // The instance is created lazily: the first call builds it, and every later call returns
        // that same object.
        if (mParser == null)
        {
            mParser = new JsonParserManager();
        }
        return mParser;
    }

    /**
     * 注册返回结果
     * 
     * @param result
     *            返回结果字符串
     * @return
     */
    public RegisterInfoBean parserRegisterResult(String result)
    {
        // A bean is returned even when parsing fails. If the input is not JSON or has no "status",
        // status keeps whatever default RegisterInfoBean gives it.
        RegisterInfoBean info = new RegisterInfoBean();
        try
        {
            JSONObject jo = new JSONObject(result);
            info.status = jo.getInt("status");

            // On success, uid and tokenid are required. A missing one throws into the catch, which
            // leaves the later fields unset.
            if (info.status == 0)
            {
                info.uid = jo.getInt("uid");
                info.tokenid = jo.getString("tokenid");
                // isNull is true both for an absent key and for an explicit JSON null, so either
                // case leaves nickName untouched instead of throwing.
                if (!jo.isNull("nickname"))
                {
                    info.nickName = jo.getString("nickname");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * 解析资源包信息
     * 
     * @param result
     *            返回结果字符串
     * @return
     */
    public ResourceBean parserResResult(String result)
    {
        ResourceBean info = new ResourceBean();
        try
        {
            JSONObject jo = new JSONObject(result);
            info.status = jo.getInt("status");

            if (info.status == 0)
            {
                info.fileName = jo.getString("filename");
                // configinfo holds Base64 text, which is decoded to bytes and turned into a String
                // with the default charset. Invalid Base64 makes Base64.decode throw. The catch
                // then leaves configInfo unset, though fileName has already been stored.
                info.configInfo = new String(Base64.decode(jo.getString("configinfo"), Base64.DEFAULT));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Only the status field is read, and any other keys in the response are ignored.
     */
    public NormalResultBean parserNormalResult(String result)
    {
        NormalResultBean info = new NormalResultBean();
        try
        {
            JSONObject jo = new JSONObject(result);
            info.status = jo.getInt("status");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * 解析区域列表
     * 
     * @param result
     *            返回结果字符串
     * @return
     */
    public AreaResultBean parserAreaResult(String result)
    {
        AreaResultBean info = new AreaResultBean();
        try
        {
            JSONObject jo = new JSONObject(result);
            info.status = jo.getInt("status");
            // A non-zero status returns at once, and areaList keeps its default.
            if (info.status != 0)
                return info;

            List<AreaData> areaList = new ArrayList<AreaData>();

            // On success, "area" must be present. Every element needs each key read below, because
            // getString and getInt throw on a missing key, and one bad area then drops the whole
            // list.
            JSONArray ja = jo.getJSONArray("area");
            for (int i = 0; i < ja.length(); i++)
            {
                JSONObject areaJo = ja.getJSONObject(i);
                AreaData aData = new AreaData();
                aData.setAreaId(areaJo.getString("areaid"));
                aData.setLatitude(areaJo.getString("lat"));
                aData.setLongitude(areaJo.getString("lon"));
                aData.setName(areaJo.getString("name"));
                // The "groupids" value is stored as one string without being split.
                aData.setGroupid(areaJo.getString("groupids"));
                // getInt also accepts numeric strings, so "range": "500" and "range": 500 both
                // give 500.
                aData.setRange(areaJo.getInt("range"));
                aData.setTag(areaJo.getString("tag"));
                // Each area carries its own series array under "serialsList". The series id comes
                // from "serialid" and parentid is read directly as an int.
                JSONArray areaJa = areaJo.getJSONArray("serialsList");
                List<SeriesData> seriesList = new ArrayList<SeriesData>();
                for (int j = 0; j < areaJa.length(); j++)
                {
                    JSONObject sJo = areaJa.getJSONObject(j);
                    SeriesData sData = new SeriesData();
                    sData.setHide(sJo.getInt("hide"));
                    sData.setIcon(sJo.getString("icon_file"));
                    sData.setName(sJo.getString("name"));
                    sData.setParentid(sJo.getInt("parentid"));
                    sData.setId(sJo.getString("serialid"));
                    seriesList.add(sData);
                }
                aData.setSeriesList(seriesList);

                Log.i("===================", ja.toString() + "xx");
                areaList.add(aData);
            }
            // areaList is assigned only after every area has parsed. A failure anywhere leaves it
            // unset, never partly filled.
            info.areaList = areaList;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * 解析蝴蝶列表
     * 
     * @param result
     *            返回结果字符串
     * @return
     */
    public ButterflyResultBean parserButterflyResult(String result)
    {
        ButterflyResultBean info = new ButterflyResultBean();
        try
        {
            JSONObject jo = new JSONObject(result);
            info.status = jo.getInt("status");
            // A non-zero status returns early, and butterflyList keeps its default.
            if (info.status != 0)
                return info;

            List<ButterflyData> butterflyList = new ArrayList<ButterflyData>();

            JSONArray ja = jo.getJSONArray("ButterflyData");
            for (int i = 0; i < ja.length(); i++)
            {
                ButterflyData butterfly = new ButterflyData();
                JSONObject bJo = ja.getJSONObject(i);

                butterfly.setbutterfly_id(bJo.getString("butterflyId"));

                butterfly.setname(bJo.getString("name"));

                // back_pic carries a JSON object encoded as a string, so it is parsed a second
                // time. For example, "{\"back_pic_file\":\"b.png\"}" sets the barcode file to
                // "b.png". An empty string is skipped, but a string that is not JSON throws and
                // drops the whole list.
                if (!bJo.isNull("back_pic"))
                {
                    String back_pic = bJo.getString("back_pic");
                    if (!back_pic.equals(""))
                    {
                        JSONObject jso = new JSONObject(back_pic);
                        if (!jso.isNull("back_pic_file"))
                        {
                            butterfly.setbarcode_file(jso.getString("back_pic_file"));

                        }
                    }

                }

                butterfly.settexture_file(bJo.getString("butterfly_pic"));
                butterfly.setshadow_file(bJo.getString("shadow_pic"));
                butterfly.setlabel_onetime(bJo.getString("coupons"));
                butterfly.setimage_file(bJo.getString("download_pic1"));
                butterfly.setcoupon_front_file(bJo.getString("coupon_pic"));
                butterfly.setlot_coupon_file(bJo.getString("content_pic"));
                // enddate is read as a long and passed to Date(long), which counts milliseconds
                // since the epoch. A value of 1000 therefore gives one second past the epoch.
                butterfly.setexpire(new Date(bJo.getLong("enddate")));
                butterfly.setlot_text(bJo.getString("word"));
                butterfly.setjump_label(bJo.getString("coords"));
                // point and ifaddition_cood are optional, and an absent or null value leaves the
                // field unset. Every other key read in this loop is required.
                if (!bJo.isNull("point"))
                {
                    butterfly.setpoint(bJo.getString("point"));
                }
                if (!bJo.isNull("ifaddition_cood"))
                {
                    butterfly.setlabel_jump(bJo.getString("ifaddition_cood"));
                }
                butterfly.setseries_id(bJo.getString("serialsid"));
                butterfly.setlabel_tel(bJo.getString("phone"));
                // The integer "hide" is stored through settag.
                butterfly.settag(bJo.getInt("hide"));
                butterfly.setlabel_web1(bJo.getString("connected"));
                butterfly.setlabel_web2(bJo.getString("connected2"));
                butterfly.setIslimit(bJo.getInt("islimit"));
                butterfly.setPrizetype(bJo.getInt("prizetype"));
                butterfly.setlabel_movie1(bJo.getString("video"));
                butterfly.setlabel_entry(bJo.getString("sharedesc"));
                butterflyList.add(butterfly);

            }
            // The list is assigned only once every element has parsed, so one bad element leaves
            // butterflyList unset.
            info.butterflyList = butterflyList;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * 获取单个系列信息
     * 
     * @param result
     *            返回结果字符串
     * @return
     */
    public SeriesResultBean parserSeriesResult(String result)
    {
        SeriesResultBean info = new SeriesResultBean();
        try
        {
            JSONObject jo = new JSONObject(result);
            info.status = jo.getInt("status");
            // A non-zero status returns early, and butterflySeries stays unset.
            if (info.status != 0)
                return info;

            ButterflySeries butterflySeries = new ButterflySeries();

            JSONObject sJo = jo.getJSONObject("serials");

            // A hide of 0 makes the series visible, and any other value hides it. For example, 2
            // gives setIsHidden(true).
            int hide = sJo.getInt("hide");

            if (hide == 0)
            {
                butterflySeries.setIsHidden(false);
            }
            else
            {
                butterflySeries.setIsHidden(true);
            }

            butterflySeries.setIcon(sJo.getString("iconfile"));
            butterflySeries.setSeriesid(sJo.getString("serialsid"));
            // The numeric "id" goes into setNum as text and is kept apart from serialsid.
            // getString turns a number 7 into "7".
            butterflySeries.setNum(sJo.getString("id"));

            butterflySeries.setName(sJo.getString("name"));
            Log.i("json 解析 图片 name===", sJo.getString("name") + "xx");
            butterflySeries.setPrizetype(sJo.getInt("prizeType"));

            if (!sJo.isNull("word"))
            {
                butterflySeries.setWord(sJo.getString("word"));
            }

            if (!sJo.isNull("passwd"))
            {
                butterflySeries.setPwd(sJo.getString("passwd"));
            }

            // specification uses the same nested-string pattern as back_pic: spec_file becomes the
            // image and spec_title the text, each only when present. An empty string skips both.
            if (!sJo.isNull("specification"))
            {
                String specification = sJo.getString("specification");

                if (!specification.equals(""))
                {
                    JSONObject jjo = new JSONObject(specification);

                    if (!jjo.isNull("spec_file"))
                    {
                        butterflySeries.setImg(jjo.getString("spec_file"));
                    }

                    if (!jjo.isNull("spec_title"))
                    {
                        butterflySeries.setText(jjo.getString("spec_title"));
                    }

                }
            }

            // ifprize is required and is read after the optional fields. A missing ifprize throws
            // before the series reaches info.
            butterflySeries.setIfPrize(sJo.getInt("ifprize"));

            List<ButterflySeriesItem> butterflies = new ArrayList<ButterflySeriesItem>();
            // The "butterfly" array sits at the top level of the response, next to "serials"
            // rather than inside it. When it is absent or null, the series gets an empty list, not
            // null.
            if (!jo.isNull("butterfly"))
            {
                JSONArray bJa = jo.getJSONArray("butterfly");
                Log.d("json", "butterfly size = " + bJa.length());
                for (int i = 0; i < bJa.length(); i++)
                {
                    JSONObject bJo = bJa.getJSONObject(i);
                    ButterflySeriesItem item = new ButterflySeriesItem();
                    item.setButterflyid(bJo.getString("butterflyid"));
                    item.setShadow(bJo.getString("shadow_file"));
                    butterflies.add(item);
                }
            }
            butterflySeries.setButterflies(butterflies);

            // The series is attached to info only at the very end, so any earlier exception leaves
            // info.butterflySeries unset.
            info.butterflySeries = butterflySeries;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * 获取系列列表
     * 
     * @param result
     *            返回结果字符串
     * @return
     */
    public MapSeriesResultBean parserMapSeriesResult(String result)
    {
        MapSeriesResultBean info = new MapSeriesResultBean();
        try
        {
            JSONObject jo = new JSONObject(result);
            info.status = jo.getInt("status");
            if (info.status != 0)
                return info;

            // The fields match the per-area series list, but parentid is read as a string and then
            // parsed. Both "12" and 12 give 12, because getString turns a number into its text. A
            // non-numeric value throws NumberFormatException, which the catch handles.
            JSONArray ja = jo.getJSONArray("serials");
            List<SeriesData> seriesList = new ArrayList<SeriesData>();
            for (int j = 0; j < ja.length(); j++)
            {
                JSONObject sJo = ja.getJSONObject(j);
                SeriesData sData = new SeriesData();
                sData.setHide(sJo.getInt("hide"));
                sData.setIcon(sJo.getString("icon_file"));
                sData.setName(sJo.getString("name"));
                sData.setParentid(Integer.parseInt(sJo.getString("parentid")));
                sData.setId(sJo.getString("serialid"));
                seriesList.add(sData);
            }
            info.series = seriesList;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * 获取所有系列信息
     * 
     * @param result
     *            返回结果字符串
     * @return
     */
    public AllSeriesResultBean parserAllSerResult(String result)
    {
        AllSeriesResultBean info = new AllSeriesResultBean();
        try
        {
            JSONObject jo = new JSONObject(result);
            info.status = jo.getInt("status");
            if (info.status != 0)
                return info;

            // Works in two passes: it first flattens every series into allSeries, then splits them
            // into parents and children.
            List<SeriesBean> allSeries = new ArrayList<SeriesBean>();

            JSONArray ja = jo.getJSONArray("serials");
            for (int i = 0; i < ja.length(); i++)
            {
                SeriesBean series = new SeriesBean();
                JSONObject sJo = ja.getJSONObject(i);

                series.hide = sJo.getInt("hide");
                series.icon_file = sJo.getString("icon_file");
                series.name = sJo.getString("name");

                // parentid is read as text and then parsed, while serialid and bcount must be ints
                // or numeric strings.
                series.parentid = Integer.parseInt(sJo.getString("parentid"));
                series.serialid = sJo.getInt("serialid");
                series.bNum = sJo.getInt("bcount");

                allSeries.add(series);
            }

            List<SeriesBean> parent = new ArrayList<SeriesBean>();
            List<SeriesBean> other = new ArrayList<SeriesBean>();
            HashMap<Integer, List<SeriesBean>> son = new HashMap<Integer, List<SeriesBean>>();

            // A parentid of 0 marks a top-level series. Every other entry goes to "other" as a
            // possible child.
            for (SeriesBean bean : allSeries)
            {
                if (bean.parentid == 0)
                {
                    parent.add(bean);
                }
                else
                {
                    other.add(bean);
                }
            }

            // For each parent, the children are the entries in "other" whose parentid equals that
            // parent's serialid. For example, a parent with serialid 3 maps to every entry whose
            // parentid is 3. A parent with no children still maps to an empty list. An entry whose
            // parentid matches no top-level serialid is placed in no list.
            for (SeriesBean bean : parent)
            {
                List<SeriesBean> sonList = new ArrayList<SeriesBean>();
                List<Integer> selectList = new ArrayList<Integer>();
                for (int i = 0; i < other.size(); i++)
                {
                    if (bean.serialid == other.get(i).parentid)
                    {
                        sonList.add(other.get(i));
                        selectList.add(i);
                    }
                }
                for (Integer j : selectList)
                {
                    other.remove(j);
                }
                // son is keyed by serialid, so if two parents share a serialid, the later put
                // replaces the earlier list.
                son.put(bean.serialid, sonList);
            }

            // parent keeps the order in which the server listed the top-level series.
            info.parent = parent;
            info.son = son;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return info;
    }

    public PrizeResultBean parserPrizeResult(String result)
    {
        PrizeResultBean info = new PrizeResultBean();
        try
        {
            JSONObject jo = new JSONObject(result);
            info.status = jo.getInt("status");
            // A non-zero status returns early, and prizenum stays unset.
            if (info.status != 0)
                return info;

            // prizenum is optional and read as text. An absent or null value leaves it unset.
            if (!jo.isNull("prizenum"))
            {
                info.prizenum = jo.getString("prizenum");
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return info;
    }

    public QuickLoginReaultBean parserQuickLoginResult(String result)
    {
        QuickLoginReaultBean info = new QuickLoginReaultBean();
        try
        {
            JSONObject jo = new JSONObject(result);
            info.status = jo.getInt("status");
            if (info.status != 0)
                return info;

            // Unlike the register parser, all three fields are required on success. A missing
            // nickname throws after uid and tokenid have already been set.
            info.uid = jo.getInt("uid");
            info.tokenid = jo.getString("tokenid");
            info.nickname = jo.getString("nickname");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * This response has no status field, so the bean's status is never written here.
     */
    public WeiboIdsResultBean parserWeiboIdsResult(String result)
    {
        WeiboIdsResultBean info = new WeiboIdsResultBean();
        try
        {
            JSONObject jo = new JSONObject(result);
            // getString returns the text of whatever value sits under "ids", and the first and
            // last characters are then stripped. An array [1,2,3] yields "[1,2,3]" and then
            // "1,2,3". Text of length two or less, such as "[]", leaves ids unset.
            String temp = jo.getString("ids");
            if (temp.length() > 2)
            {
                info.ids = temp.substring(1, temp.length() - 1);
            }
            // total_number and next_cursor are required ints. A failure here keeps ids, which was
            // already set.
            info.total_number = jo.getInt("total_number");
            info.next_cursor = jo.getInt("next_cursor");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Reads a single user object with no status field. screen_name, description and
     * profile_image_url fill name, text and image, and all are required.
     */
    public WeiboFriendBean parserWeiboDetailResult(String result)
    {
        WeiboFriendBean info = new WeiboFriendBean();
        try
        {
            JSONObject jo = new JSONObject(result);
            // The numeric id is turned into its decimal text, so 12345 becomes "12345". It is read
            // as a long, since Weibo ids go past the int range.
            info.shareid = String.valueOf(jo.getLong("id"));
            info.name = jo.getString("screen_name");
            info.text = jo.getString("description");
            info.image = jo.getString("profile_image_url");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return info;
    }

    public FriendResultBean parserFriendsResult(String result)
    {
        FriendResultBean info = new FriendResultBean();
        try
        {
            JSONObject jo = new JSONObject(result);

            info.status = jo.getInt("status");
            // A non-zero status returns early, and friends keeps its default.
            if (info.status != 0)
            {
                return info;
            }

            ArrayList<WeiboFriendBean> al = new ArrayList<WeiboFriendBean>();

            // Each friend needs nickname, shareid and uid. shareid is taken as text, and uid must
            // be an int or a numeric string.
            JSONArray ja = jo.getJSONArray("friends");
            for (int i = 0; i < ja.length(); i++)
            {
                JSONObject jao = ja.getJSONObject(i);
                WeiboFriendBean friend = new WeiboFriendBean();

                friend.nickname = jao.getString("nickname");
                friend.shareid = jao.getString("shareid");
                friend.uid = jao.getInt("uid");

                al.add(friend);
            }

            // The friends list is assigned only after every entry has parsed, so one bad entry
            // leaves it unset.
            info.friends = al;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return info;
    }

    public ReceiveResultBean parserReceiveResult(String result)
    {
        ReceiveResultBean info = new ReceiveResultBean();
        try
        {
            JSONObject jo = new JSONObject(result);

            info.status = jo.getInt("status");
            if (info.status != 0)
            {
                return info;
            }

            ArrayList<ButterflyData> al = new ArrayList<ButterflyData>();

            // The items in "list" use lower-case "butterflyid", put "pic" into the texture file,
            // and put "id" into setGid, separately from the butterfly id.
            JSONArray ja = jo.getJSONArray("list");
            for (int i = 0; i < ja.length(); i++)
            {
                ButterflyData butterfly = new ButterflyData();
                JSONObject jao = ja.getJSONObject(i);

                butterfly.setbutterfly_id(jao.getString("butterflyid"));

                butterfly.setname(jao.getString("name"));
                butterfly.settexture_file(jao.getString("pic"));
                butterfly.setFname(jao.getString("fname"));
                butterfly.setFuid(jao.getString("fuid"));
                // count must be an int or a numeric string, or the whole list is dropped.
                butterfly.setcount(jao.getInt("count"));
                butterfly.setGid(jao.getInt("id"));
                al.add(butterfly);
            }

            info.butterflys = al;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return info;
    }

    public ButterflyDetailResultBean parserFlyDetailResult(String result)
    {
        ButterflyDetailResultBean info = new ButterflyDetailResultBean();
        try
        {
            JSONObject jo = new JSONObject(result);
            info.status = jo.getInt("status");

            // Both a non-zero status and an absent or null "Butterfly" return early, so a status
            // of 0 alone does not ensure info.butterfly is set.
            if (info.status != 0 || jo.isNull("Butterfly"))
                return info;

            // The mapping matches one element of parserButterflyResult, except that sharedesc is
            // not read, so label_entry stays unset.
            ButterflyData butterfly = new ButterflyData();
            JSONObject bJo = jo.getJSONObject("Butterfly");

            butterfly.setbutterfly_id(bJo.getString("butterflyId"));

            butterfly.setname(bJo.getString("name"));

            if (!bJo.isNull("back_pic"))
            {
                String back_pic = bJo.getString("back_pic");
                if (!back_pic.equals(""))
                {
                    JSONObject jso = new JSONObject(back_pic);
                    if (!jso.isNull("back_pic_file"))
                    {
                        butterfly.setbarcode_file(jso.getString("back_pic_file"));

                    }
                }

            }

            butterfly.settexture_file(bJo.getString("butterfly_pic"));
            butterfly.setshadow_file(bJo.getString("shadow_pic"));
            butterfly.setlabel_onetime(bJo.getString("coupons"));
            butterfly.setimage_file(bJo.getString("download_pic1"));
            butterfly.setcoupon_front_file(bJo.getString("coupon_pic"));
            butterfly.setlot_coupon_file(bJo.getString("content_pic"));
            butterfly.setexpire(new Date(bJo.getLong("enddate")));
            butterfly.setlot_text(bJo.getString("word"));
            butterfly.setjump_label(bJo.getString("coords"));
            if (!bJo.isNull("point"))
            {
                butterfly.setpoint(bJo.getString("point"));
            }
            if (!bJo.isNull("ifaddition_cood"))
            {
                butterfly.setlabel_jump(bJo.getString("ifaddition_cood"));
            }
            butterfly.setseries_id(bJo.getString("serialsid"));
            butterfly.setlabel_tel(bJo.getString("phone"));
            butterfly.settag(bJo.getInt("hide"));
            butterfly.setlabel_web1(bJo.getString("connected"));
            butterfly.setlabel_web2(bJo.getString("connected2"));
            butterfly.setIslimit(bJo.getInt("islimit"));
            butterfly.setPrizetype(bJo.getInt("prizetype"));
            butterfly.setlabel_movie1(bJo.getString("video"));
            // The butterfly is attached only after every required key has been read, so any
            // failure leaves info.butterfly unset.
            info.butterfly = butterfly;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * 
     * @Title: parserScanResult
     * @Description: 解析二维码扫描结果
     * @param result
     * @return ScanButterflyResultBean
     */
    public ScanButterflyResultBean parserScanResult(String result)
    {
        ScanButterflyResultBean info = new ScanButterflyResultBean();
        try
        {
            JSONObject jo = new JSONObject(result);
            info.status = jo.getInt("status");

            // The same early return applies as in parserFlyDetailResult: a non-zero status or an
            // absent or null "Butterfly" leaves info.butterfly unset.
            if (info.status != 0 || jo.isNull("Butterfly"))
            {
                return info;
            }

            ScanButterfyBean butterfly = new ScanButterfyBean();
            JSONObject bJo = jo.getJSONObject("Butterfly");

            // Only the id, name, picture and series id are copied, and all four keys are required.
            butterfly.butterfly_id = bJo.getString("butterflyId");
            butterfly.butterfly_name = bJo.getString("name");
            butterfly.butterfly_pic = bJo.getString("butterfly_pic");
            butterfly.series_id = bJo.getString("serialsid");

            info.butterfly = butterfly;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * 
     * @Title: parserRankResult
     * @Description: 排行解析
     * @param result
     * @return RankingResultBean
     */
    public RankingResultBean parserRankResult(String result)
    {
        RankingResultBean info = new RankingResultBean();
        try
        {
            JSONObject jo = new JSONObject(result);
            info.status = jo.getInt("status");
            if (info.status != 0)
            {
                return info;
            }
            // Three sections are read in a fixed order: daily, then month, then activerank. Each
            // one is stored on info as soon as it is done, so a failure in a later section keeps
            // the earlier ones.
            List<RankingData> dailyList = new ArrayList<RankingData>();
            JSONArray todayJa = jo.getJSONArray("daily");

            for (int i = 0; i < todayJa.length(); i++)
            {
                RankingData data = new RankingData();
                JSONObject jao = todayJa.getJSONObject(i);
                data.setName(jao.getString("nickname"));
                data.setScore(jao.getString("scores"));
                // The rank number is the 1-based position in the array, not a value sent by the
                // server, so element 0 becomes "1" and the server's order decides each rank.
                data.setNum(String.valueOf((i + 1)));
                dailyList.add(data);
            }
            info.setDailyList(dailyList);

            // The user's own daily rank and score come from top-level keys as text, and the name
            // stays unset.
            RankingData data = new RankingData();

            data.setNum(jo.getString("daily_myrank"));
            data.setScore(jo.getString("daily_myscore"));

            info.setMydaily(data);

            List<RankingData> monthList = new ArrayList<RankingData>();
            JSONArray monthJa = jo.getJSONArray("month");

            for (int i = 0; i < monthJa.length(); i++)
            {
                RankingData monthData = new RankingData();
                JSONObject jao = monthJa.getJSONObject(i);
                monthData.setName(jao.getString("nickname"));
                monthData.setScore(jao.getString("scores"));
                monthData.setNum(String.valueOf((i + 1)));
                monthList.add(monthData);
            }

            info.setMonthlyList(monthList);

            RankingData monthMy = new RankingData();

            // The user's monthly rank and score follow the same pattern as the daily ones, using
            // the month_ keys.
            monthMy.setNum(jo.getString("month_myrank"));
            monthMy.setScore(jo.getString("month_myscore"));

            info.setMymonthly(monthMy);

            List<ButterflyData> butterflyList = new ArrayList<ButterflyData>();
            // Each activerank entry gives only a butterfly id and a name. Every other
            // ButterflyData field stays at its default.
            JSONArray flyJa = jo.getJSONArray("activerank");

            for (int i = 0; i < flyJa.length(); i++)
            {
                ButterflyData act = new ButterflyData();
                JSONObject jao = flyJa.getJSONObject(i);
                act.setbutterfly_id(jao.getString("butterflyid"));
                act.setname(jao.getString("name"));
                butterflyList.add(act);
            }

            info.setButterflyList(butterflyList);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * 
     * @Title: parserActRankResult
     * @Description: 活动排行
     * @param result
     * @return ActivityResultBean
     */
    public ActivityResultBean parserActRankResult(String result)
    {
        ActivityResultBean info = new ActivityResultBean();
        try
        {
            JSONObject jo = new JSONObject(result);
            info.status = jo.getInt("status");
            if (info.status != 0)
            {
                return info;
            }
            // Ranks are numbered by array position, the same way as in parserRankResult.
            List<RankingData> actList = new ArrayList<RankingData>();
            JSONArray todayJa = jo.getJSONArray("active_rank");

            for (int i = 0; i < todayJa.length(); i++)
            {
                RankingData data = new RankingData();
                JSONObject jao = todayJa.getJSONObject(i);
                data.setName(jao.getString("nickname"));
                data.setScore(jao.getString("scores"));
                data.setNum(String.valueOf((i + 1)));
                actList.add(data);
            }
            info.actList = actList;

            // The user's own entry comes from the top-level myrank and myscore keys, with no name.
            RankingData data = new RankingData();
            data.setNum(jo.getString("myrank"));
            data.setScore(jo.getString("myscore"));
            info.myact = data;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 
     * @Title: parserSystemResult
     * @Description: 解析系统公告
     * @param result
     * @return SystemInfoBean
     */
    public SystemInfoBean parserSystemResult(String result)
    {
        SystemInfoBean info = new SystemInfoBean();
        try
        {
            JSONObject jo = new JSONObject(result);
            info.status = jo.getInt("status");
            if (info.status != 0)
            {
                return info;
            }
            List<WeiboData> infoList = new ArrayList<WeiboData>();

            // infoList is assigned only inside this branch, so an absent or null "message" leaves
            // info.infoList at its default rather than an empty list.
            if (!jo.isNull("message"))
            {
                JSONArray ja = jo.getJSONArray("message");
                for (int i = 0; i < ja.length(); i++)
                {
                    JSONObject jao = ja.getJSONObject(i);
                    WeiboData data = new WeiboData();
                    data.setName(jao.getString("title"));
                    data.setText(jao.getString("msg"));
                    data.setDate(jao.getString("createtime"));
                    // System notices have no picture, so the profile image URL is set to an empty
                    // string.
                    data.setProfileImageUrl("");
                    infoList.add(data);
                }
                info.infoList = infoList;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 
     * @Title: parserNewsResult
     * @Description: 解析最新消息
     * @param result
     * @return SystemInfoBean
     */
    public SystemInfoBean parserNewsResult(String result)
    {
        SystemInfoBean info = new SystemInfoBean();
        try
        {
            JSONObject jo = new JSONObject(result);
            info.status = jo.getInt("status");
            if (info.status != 0)
            {
                return info;
            }
            List<WeiboData> infoList = new ArrayList<WeiboData>();
            // As in parserSystemResult, an absent or null "list" leaves info.infoList at its
            // default.
            if (!jo.isNull("list"))
            {
                JSONArray ja = jo.getJSONArray("list");

                for (int i = 0; i < ja.length(); i++)
                {
                    JSONObject jao = ja.getJSONObject(i);
                    WeiboData data = new WeiboData();
                    data.setName(jao.getString("title"));
                    data.setText(jao.getString("descn"));
                    data.setDate(jao.getString("createtime"));
                    // "pic" is required. A non-empty value is appended to Global's picURL with no
                    // separator added, so "a.jpg" becomes picURL followed by "a.jpg". An empty
                    // value leaves the twitpic URL unset and sets the profile image to an empty
                    // string.
                    if (!jao.getString("pic").equals(""))
                    {
                        data.setTwitpicImageUrl(Global.getInstance().picURL + jao.getString("pic"));
                    }
                    else
                    {
                        data.setProfileImageUrl("");
                    }
                    infoList.add(data);
                }
                // The list is assigned only once every item has parsed, so one bad item leaves
                // infoList at its default.
                info.infoList = infoList;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return info;
    }

    /*
     * 解析离线包资源配置文件xml
     */
    private void readResXml(ResourceBean info, String xml)
    {
        XmlPullParser xmlpull = Xml.newPullParser();

        try
        {
            xmlpull.setInput(new StringReader(xml));
            int eventCode = xmlpull.getEventType();

            while (eventCode != XmlPullParser.END_DOCUMENT)
            {
                switch (eventCode)
                {
                    case XmlPullParser.START_TAG:

                        String tag = xmlpull.getName();

                        if ("pic".equals(tag))
                        {

                        }

                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }

                eventCode = xmlpull.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
