/*
 * Models a response listing the cinemas of one location as a three-level tree: location data, then
 * cinema groups, then the cinemas in each group. Gson builds the tree from the JSON, and only the
 * group's selected flag is meant to be changed afterwards.
 */
package com.brarador.vexemphim.data.showtime;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CinemaListResponse extends BaseResponse {

    @SerializedName("data")
    public CinemaLocationData data;

    public static class CinemaLocationData {

        @SerializedName("locationId")
        public String id;
        @SerializedName("locationName")
        public String name;
        @SerializedName("cinema_group")
        public ArrayList<CinemaGroup> cinemaGroups;
        @SerializedName("tETAG")
        public String eTag;

    }

    public static class CinemaGroup {

        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("logo")
        public String logo;
        /**
         * Starts as an empty list, so a group whose JSON has no "lstCinema" key can be iterated
         * without a null check. An explicit JSON null would still replace it.
         */
        @SerializedName("lstCinema")
        public ArrayList<Cinema> cinemas = new ArrayList<>();
        public boolean selected;

        public static class Cinema {
            @SerializedName("id")
            public String id;
            @SerializedName("name")
            public String name;
            @SerializedName("des")
            public String des;
            @SerializedName("address")
            public String address;
            @SerializedName("phone")
            public String phone;
            @SerializedName("logo")
            public String logo;
            @SerializedName("group_id")
            public String groupId;
        }

    }

}
