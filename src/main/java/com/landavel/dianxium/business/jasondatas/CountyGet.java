/*
 * Parses the county-list reply into rc and a list of counties, each with an id, a name and the id
 * of its city. The list is replaced right after rc is read and is filled only when rc is 0.
 */
package com.landavel.dianxium.business.jasondatas;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountyGet {



    public Integer rc;
    public List<Country> counties;


    public static class Country
    {
        public Long id;
        public String name;
        public String cityId;
    }

    public void AnalyseJSON(String jsonCountyGet) throws JSONException {
        JSONObject jsonobjCountyGet=new JSONObject(jsonCountyGet);
        rc=jsonobjCountyGet.getInt("rc");
        counties =new ArrayList<Country>();
        if(rc==0){
            JSONArray jsonCountrys=jsonobjCountyGet.getJSONArray("counties");
            if(jsonCountrys!=null)
            {
                for (int i=0;i<jsonCountrys.length();i++){
                    JSONObject jsonCountry=jsonCountrys.getJSONObject(i);
                    Country country =new Country();
                    country.id=jsonCountry.getLong("id");
                    country.name=jsonCountry.getString("name");
                    // cityId is read as a string although CityGet.City.id is a Long, so matching a
                    // county to a city needs a conversion.
                    country.cityId=jsonCountry.getString("cityId");
                    counties.add(country);
                }
            }
        }

    }
}
