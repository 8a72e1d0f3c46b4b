/*
 * Models a flat list of cinemas, each with only an id, a name and a description, plus a tETAG
 * value and the status fields from BaseResponse.
 */
package com.brarador.vexemphim.data.showtime;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CinemaResponse extends BaseResponse {

    @SerializedName("data")
    public CinemaResponseData data;

    public static class CinemaResponseData {
        @SerializedName("cinema")
        public ArrayList<CinemaInfo> cinemas;
        @SerializedName("tETAG")
        public String eTag;
    }

    public static class CinemaInfo {
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("des")
        public String des;
    }
}
