/*
 * Models a list of locations, where each City has an id, a name and a coordinate string.
 */
package com.brarador.vexemphim.data.showtime;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LocationResponse extends BaseResponse {

    @SerializedName("data")
    public LocationData data;

    public static class LocationData {
        @SerializedName("location")
        public ArrayList<City> locations;
        @SerializedName("tETAG")
        public String eTag;
    }

    public static class City {
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("longlat")
        public String longLat;

        /**
         * This is the only constructor, so Gson does not call it when parsing. It lets callers
         * build a City by hand with longLat left null.
         */
        public City(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
