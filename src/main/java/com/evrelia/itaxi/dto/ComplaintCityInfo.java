/*
 * Plain holder of three strings for a city entry: an ID, a name and VnameHead. Each is read and
 * written only through its accessor pair, with no checks or conversion.
 */
package com.evrelia.itaxi.dto;

public class ComplaintCityInfo {
    private String CityID;
    private String CityName;
    private String VnameHead;

    public String getCityID() {
        return CityID;
    }

    public void setCityID(String cityID) {
        CityID = cityID;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getVnameHead() {
        return VnameHead;
    }

    public void setVnameHead(String vnameHead) {
        VnameHead = vnameHead;
    }
}
