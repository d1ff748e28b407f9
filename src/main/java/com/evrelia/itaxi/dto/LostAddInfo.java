/*
 * Serializable holder of a lost-item report's input: a goods description, four yes/no style flags
 * kept as text, a vehicle name, two price strings, an on point and an off point each with its own
 * time pair, address and coordinates, up to two intermediate stops, and a remark. Every field is a
 * String set and read through plain accessors with no parsing, defaults or checks, so any format
 * rules live with the code that fills or reads the object.
 */
package com.evrelia.itaxi.dto;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes the stream version from the class's members;
 * adding, removing, renaming or retyping a field changes it, and bytes written by the earlier
 * shape no longer deserialize.
 */
public class LostAddInfo implements Serializable {
    /**
     * Areaid is declared first, but its getter and setter sit at the end of the class, and
     * LostInfo has no counterpart to it.
     */
    private String Areaid;
    private String Goodsname;//物品名称
    private String Worth;//物品价值
    /**
     * IsCert, IsCash, IsElec and IsExpe are Strings rather than booleans, so null, empty text and
     * any spelling of yes or no all pass through unchanged.
     */
    private String IsCert;//是否发票
    private String IsCash;//是否现金
    private String IsElec;//是否电子发票
    private String IsExpe;//是否感谢费
    private String Vname;//遗失车辆的车牌号
    /**
     * Sprice and Eprice are free text; nothing here checks that they are numeric or compares one
     * with the other.
     */
    private String Sprice;
    private String Eprice;
    /**
     * The time strings are stored exactly as given, and no ordering is enforced between Onsutc and
     * Oneutc or between Offsutc and Offeutc.
     */
    private String Onsutc;//开始时间
    private String Oneutc;//结束时间
    private String OnAddress;//开始位置
    /**
     * Coordinates are kept as text, so a longitude and a latitude can be set or left null
     * independently, and a reader must pair OnLon with OnLat itself.
     */
    private String OnLon;//开始位置经度
    private String OnLat;//开始位置纬度
    private String Offsutc;
    private String Offeutc;
    private String OffAddress;//结束位置
    private String OffLon;//结束位置经度
    private String OffLat;//结束位置纬度
    /**
     * Each stop has its own longitude, latitude and address, and the addresses are declared
     * further down as Stop1Address and Stop2Address; a stop can be left partly filled, since no
     * accessor sets all three together.
     */
    private String Stop1Lon;//途经点经度
    private String Stop1Lat;//途经点纬度
    private String Stop2Lon;//途经点二经度
    private String Stop2Lat;//途经点二纬度
    private String Remark;//备注
    private String Stop1Address;//途经位置
    private String Stop2Address;//途经位置二

    public String getGoodsname() {
        return Goodsname;
    }

    public void setGoodsname(String goodsname) {
        Goodsname = goodsname;
    }

    public String getWorth() {
        return Worth;
    }

    public void setWorth(String worth) {
        Worth = worth;
    }

    public String getIsCert() {
        return IsCert;
    }

    public void setIsCert(String isCert) {
        IsCert = isCert;
    }

    public String getIsCash() {
        return IsCash;
    }

    public void setIsCash(String isCash) {
        IsCash = isCash;
    }

    public String getIsElec() {
        return IsElec;
    }

    public void setIsElec(String isElec) {
        IsElec = isElec;
    }

    public String getIsExpe() {
        return IsExpe;
    }

    public void setIsExpe(String isExpe) {
        IsExpe = isExpe;
    }

    public String getVname() {
        return Vname;
    }

    public void setVname(String vname) {
        Vname = vname;
    }

    public String getSprice() {
        return Sprice;
    }

    public void setSprice(String sprice) {
        Sprice = sprice;
    }

    public String getEprice() {
        return Eprice;
    }

    public void setEprice(String eprice) {
        Eprice = eprice;
    }

    public String getOnsutc() {
        return Onsutc;
    }

    public void setOnsutc(String onsutc) {
        Onsutc = onsutc;
    }

    public String getOneutc() {
        return Oneutc;
    }

    public void setOneutc(String oneutc) {
        Oneutc = oneutc;
    }

    public String getOnAddress() {
        return OnAddress;
    }

    public void setOnAddress(String onAddress) {
        OnAddress = onAddress;
    }

    public String getOnLon() {
        return OnLon;
    }

    public void setOnLon(String onLon) {
        OnLon = onLon;
    }

    public String getOnLat() {
        return OnLat;
    }

    public void setOnLat(String onLat) {
        OnLat = onLat;
    }

    public String getOffsutc() {
        return Offsutc;
    }

    public void setOffsutc(String offsutc) {
        Offsutc = offsutc;
    }

    public String getOffeutc() {
        return Offeutc;
    }

    public void setOffeutc(String offeutc) {
        Offeutc = offeutc;
    }

    public String getOffAddress() {
        return OffAddress;
    }

    public void setOffAddress(String offAddress) {
        OffAddress = offAddress;
    }

    public String getOffLon() {
        return OffLon;
    }

    public void setOffLon(String offLon) {
        OffLon = offLon;
    }

    public String getOffLat() {
        return OffLat;
    }

    public void setOffLat(String offLat) {
        OffLat = offLat;
    }

    public String getStop1Lon() {
        return Stop1Lon;
    }

    public void setStop1Lon(String stop1Lon) {
        Stop1Lon = stop1Lon;
    }

    public String getStop1Lat() {
        return Stop1Lat;
    }

    public void setStop1Lat(String stop1Lat) {
        Stop1Lat = stop1Lat;
    }

    public String getStop2Lon() {
        return Stop2Lon;
    }

    public void setStop2Lon(String stop2Lon) {
        Stop2Lon = stop2Lon;
    }

    public String getStop2Lat() {
        return Stop2Lat;
    }

    public void setStop2Lat(String stop2Lat) {
        Stop2Lat = stop2Lat;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getStop1Address() {
        return Stop1Address;
    }

    public void setStop1Address(String stop1Address) {
        Stop1Address = stop1Address;
    }

    public String getStop2Address() {
        return Stop2Address;
    }

    public void setStop2Address(String stop2Address) {
        Stop2Address = stop2Address;
    }

    public String getAreaid() {
        return Areaid;
    }

    public void setAreaid(String areaid) {
        Areaid = areaid;
    }
}
