/*
 * Plain data holder for one order record. Every field, including coordinates, prices and times, is
 * kept as a String exactly as set, with no parsing, validation or defaults. Each accessor pair
 * reads or writes one field directly, so a getter returns null until its setter has been called,
 * and callers must convert numbers and times themselves. The fields share no state, and no call
 * order matters.
 */
package com.evrelia.itaxi.dto;

public class OrderInfo {
    private String Businessid;
    private String Userid;
    private String Driverid;
    private String Suid;
    private String Vname;
    private String Phone;
    private String Model;
    private String Drivername;
    private String Company;
    private String Fromaddress;
    private String Toaddress;
    private String Calltime;
    private String Calltype;
    /**
     * Price and BusinessPrice are independent text fields; nothing in this class keeps them
     * consistent.
     */
    private String Price;
    private String City;
    private String Driverremark;
    private String Driverassess;
    private String Userremark;
    private String Userassess;
    private String BusinessType;
    /**
     * The coordinates are text, so callers must parse them before any arithmetic. A null or
     * malformed value fails at that point, not here.
     */
    private String Lon;
    private String Lat;
    private String BusinessPrice;
    /**
     * A second, separate coordinate pair: setting Lon or Lat never changes these, nor the other
     * way round.
     */
    private String FromLat;
    private String FromLon;
    private String CarType;
    private String Opid;
    private String Trano;

    /**
     * Each getter hands back the stored reference unchanged.
     */
    public String getBusinessid() {
        return Businessid;
    }

    public void setBusinessid(String businessid) {
        Businessid = businessid;
    }

    public String getUserid() {
        return Userid;
    }

    public void setUserid(String userid) {
        Userid = userid;
    }

    public String getDriverid() {
        return Driverid;
    }

    public void setDriverid(String driverid) {
        Driverid = driverid;
    }

    public String getSuid() {
        return Suid;
    }

    public void setSuid(String suid) {
        Suid = suid;
    }

    public String getVname() {
        return Vname;
    }

    public void setVname(String vname) {
        Vname = vname;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getDrivername() {
        return Drivername;
    }

    public void setDrivername(String drivername) {
        Drivername = drivername;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public String getFromaddress() {
        return Fromaddress;
    }

    public void setFromaddress(String fromaddress) {
        Fromaddress = fromaddress;
    }

    public String getToaddress() {
        return Toaddress;
    }

    public void setToaddress(String toaddress) {
        Toaddress = toaddress;
    }

    public String getCalltime() {
        return Calltime;
    }

    public void setCalltime(String calltime) {
        Calltime = calltime;
    }

    public String getCalltype() {
        return Calltype;
    }

    public void setCalltype(String calltype) {
        Calltype = calltype;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getDriverremark() {
        return Driverremark;
    }

    public void setDriverremark(String driverremark) {
        Driverremark = driverremark;
    }

    public String getDriverassess() {
        return Driverassess;
    }

    public void setDriverassess(String driverassess) {
        Driverassess = driverassess;
    }

    public String getUserremark() {
        return Userremark;
    }

    public void setUserremark(String userremark) {
        Userremark = userremark;
    }

    public String getUserassess() {
        return Userassess;
    }

    public void setUserassess(String userassess) {
        Userassess = userassess;
    }

    public String getBusinessType() {
        return BusinessType;
    }

    public void setBusinessType(String businessType) {
        BusinessType = businessType;
    }

    public String getLon() {
        return Lon;
    }

    public void setLon(String lon) {
        Lon = lon;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getBusinessPrice() {
        return BusinessPrice;
    }

    public void setBusinessPrice(String businessPrice) {
        BusinessPrice = businessPrice;
    }

    public String getFromLat() {
        return FromLat;
    }

    public void setFromLat(String fromLat) {
        FromLat = fromLat;
    }

    public String getFromLon() {
        return FromLon;
    }

    public void setFromLon(String fromLon) {
        FromLon = fromLon;
    }

    /**
     * CarType has a setter but no getter in this class, so a value can be stored but not read back
     * through it.
     */
    public void setCarType(String carType) {
        CarType = carType;
    }

    public String getOpid() {
        return Opid;
    }

    public void setOpid(String opid) {
        Opid = opid;
    }

    public String getTrano() {
        return Trano;
    }

    public void setTrano(String trano) {
        Trano = trano;
    }
}
