/*
 * Plain holder for a city name and its code; the code can be set, but this class has no getter for
 * it.
 */
package com.evrelia.itaxi.dto;

public class CityInfo {
    private String City;
    private String CityCode;

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setCityCode(String cityCode) {
        CityCode = cityCode;
    }
}
