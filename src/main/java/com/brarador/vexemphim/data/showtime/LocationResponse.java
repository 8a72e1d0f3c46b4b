package com.brarador.vexemphim.data.showtime;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LocationResponse extends BaseResponse {

    @SerializedName("data")
    public LocationData data;

    public static class LocationData {
        @SerializedName("location")
        public ArrayList<Location2> locations;
        @SerializedName("tETAG")
        public String eTag;
    }

    public static class Location2 {
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("longlat")
        public String longLat;

        public Location2(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
