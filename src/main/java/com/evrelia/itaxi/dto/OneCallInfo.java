/*
 * Plain mutable holder of sixteen String fields: the identifiers Trano, Suid and Opid, vehicle and
 * driver details, a State and an OutTime, and two coordinate pairs, each read and written through
 * a bare getter and setter with no checks or defaults. Several names match TaxiInfo's fields, but
 * the two classes share no code, and neither converts into the other.
 */
package com.evrelia.itaxi.dto;

public class OneCallInfo {
    private String Trano;
    private String Suid;
    private String Vname;
    private String Phone;
    /**
     * Lon and Lat form a pair separate from CarLon and CarLat; nothing ties the two pairs
     * together, so setting one leaves the other unchanged.
     */
    private String Lon;
    private String Lat;
    private String BussNo;
    private String Model;
    private String DriverName;
    private String Company;
    private String DriverID;
    private String Opid;
    /**
     * OutTime and State are free text with no enforced format or value set, and their getters
     * return null until they are set.
     */
    private String OutTime;
    private String CarLon;
    private String CarLat;
    private String State;

    /**
     * Accessors do not follow field order, with State's first and Trano's near the end, so look
     * members up by name.
     */
    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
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

    public String getBussNo() {
        return BussNo;
    }

    public void setBussNo(String bussNo) {
        BussNo = bussNo;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public String getDriverID() {
        return DriverID;
    }

    public void setDriverID(String driverID) {
        DriverID = driverID;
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

    public String getOutTime() {
        return OutTime;
    }

    public void setOutTime(String outTime) {
        OutTime = outTime;
    }

    public String getCarLon() {
        return CarLon;
    }

    public void setCarLon(String carLon) {
        CarLon = carLon;
    }

    public String getCarLat() {
        return CarLat;
    }

    public void setCarLat(String carLat) {
        CarLat = carLat;
    }
}
