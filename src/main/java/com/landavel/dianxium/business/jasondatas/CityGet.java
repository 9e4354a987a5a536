/*
 * Parses the city-list reply into rc and a list of id/name pairs, and looks up a city's id by its
 * exact name. AnalyseJSON must run before getCityIdFromName, which reads the list it builds.
 */
package com.landavel.dianxium.business.jasondatas;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityGet {
    //-------获取城市列表
    public Integer rc;
    public List<City>cities;

    public static class City{
        public Long id;
        public String name;

    }

    /**
     * Scans in list order for the first city whose name equals cityName exactly, and returns 0
     * when none matches or the list is empty; cityName must not be null.
     */
    public long getCityIdFromName(String cityName)
    {
        long cityId=0;
        for (City city:cities)
        {
            if (cityName.equals(city.name))
            {
                cityId=city.id;
                break;
            }

        }
        return cityId;
    }

    public void AnalyseJSON(String jsonCityGet) throws JSONException {
        JSONObject jsonobjCityGet=new JSONObject(jsonCityGet);
        rc=jsonobjCityGet.getInt("rc");

        // The list is replaced before rc is checked, so a nonzero rc leaves it empty rather than
        // holding an earlier result.
        cities=new ArrayList<City>();
        if(rc==0){
            JSONArray jsonCities=jsonobjCityGet.getJSONArray("cities");
            if(jsonCities!=null)
            {
                for (int i=0;i<jsonCities.length();i++){
                    JSONObject jsonCity=jsonCities.getJSONObject(i);
                    City city=new City();
                    city.id=jsonCity.getLong("id");
                    city.name=jsonCity.getString("name");
                    cities.add(city);
                }
            }
        }
    }
}
