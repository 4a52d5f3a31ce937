/*
 * Describes one selectable row that may be either a series or a single butterfly, told apart by
 * the isSeries string. Alongside that it holds a name, icon, selection number, hide flag, parent
 * id and an optional ImageView used for display.
 */
package com.sellarix.data;

import android.widget.ImageView;

public class SeriesData {
    /**
     * series_id or butterfly_id
     */
    private String id;
    /**
     *  series or butterfly name
     */
    private String name;
    /**
     *  'series' or 'butterfly'
     */
    private String isSeries;
    /**
     *  icon 'series' or 'butterfly'
     */
    private String icon;
    /**
     *  select_num ( 0 OR 1 )
     */
    private int selsect_num=1;

    /**
     *  iconImg
     */
    private ImageView iconImg;

    /**
     *  hide series/butterfly
     */
    private int hide =0;


    /**
     *  parentid
     */
    private int parentid=0;

    public int getHide() {
        return hide;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsSeries() {
        return isSeries;
    }

    public void setIsSeries(String isSeries) {
        this.isSeries = isSeries;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * selsect_num starts at 1, and the setter accepts any int without enforcing the 0 or 1 noted
     * on the field.
     */
    public int getSelsectNum() {
        return selsect_num;
    }

    public void setSelsectNum(int selsect_num) {
        this.selsect_num = selsect_num;
    }

    /**
     * Holds a reference to an Android view, so keeping this object reachable also keeps that view
     * reachable.
     */
    public ImageView getIconImg() {
        return iconImg;
    }

    public void setIconImg(ImageView iconImg) {
        this.iconImg = iconImg;
    }

    /**
     * Prints only id, name and icon. For example, id "s1", name "Spring" and icon "a.png" give
     * "s1,name  Spring  icon  a.png" followed by a newline, and a null field prints as null.
     */
    @Override
    public String toString() {
        return id + "," + "name  " + name
                + "  icon  " + icon + "\n";
    }



}
