/*
 * Holder of a driver's and vehicle's listing fields, plus two formatted views and a lenient
 * setter: the phone split into groups, the distance followed by a 米 suffix, and a distance parsed
 * from decimal text by truncation.
 */
package com.evrelia.itaxi.dto;

public class TaxiInfo {
    private String DriverName;
    private String Vname;
    private String Model;
    private String DriverPic;
    private String Suid;
    private String Company;
    private Integer Distance;
    private String Lon;
    private String Lat;
    private String Star;
    private String Phone;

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

    // Splits numbers of 11+ digits as prefix-XXXX-XXXX
    public String getPhoneAfterFormat() {
        // Length counts characters, not digits: 12345678901 gives 123-4567-8901, a 12-character
        // value keeps four characters in the prefix, shorter values come back unchanged, and a
        // null Phone throws NullPointerException.
        if (Phone.length() >= 11) {
            return Phone.substring(0, Phone.length() - 8) + "-"
                    + Phone.substring(Phone.length() - 8, Phone.length() - 4) + "-"
                    + Phone.substring(Phone.length() - 4);
        }
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getStar() {
        return Star;
    }

    public void setStar(String star) {
        Star = star;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public Integer getDistance() {
        return Distance;
    }

    public String getDistanceAsString() {
        // String concatenation turns a null Distance into null米 rather than throwing.
        return Distance + "米";
    }

    public void setDistance(Integer distance) {
        Distance = distance;
    }

    // Drops the fractional part before parsing
    public void setDistanceFromString(String distance) {
        // Truncates rather than rounds: 152.9 gives 152 and -3.5 gives -3, and 5. gives 5 because
        // split drops trailing empty parts. Input such as .5, empty text or non-numeric text
        // throws NumberFormatException, and null throws NullPointerException.
        Distance = Integer.valueOf(distance.split("\\.")[0]);
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public String getDriverPic() {
        return DriverPic;
    }

    public void setDriverPic(String driverPic) {
        DriverPic = driverPic;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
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
}
