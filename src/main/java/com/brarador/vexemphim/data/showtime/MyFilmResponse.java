/*
 * Models the user's booked tickets, mapping the "myFilm" array to a tickets list. Each entry
 * describes one booking with its film, cinema, room, session time, amount, images and a list of
 * seats. Every value, including amount and duration, stays the raw JSON string.
 */
package com.brarador.vexemphim.data.showtime;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyFilmResponse extends BaseResponse {
    @SerializedName("data")
    public MyFilmData data;

    public static class MyFilmData {
        @SerializedName("myFilm")
        public ArrayList<MyFilm> tickets;
        @SerializedName("tETAG")
        public String eTag;
    }

    public static class MyFilm {
        @SerializedName("query_id")
        public String queryId;
        @SerializedName("film_name")
        public String filmName;
        @SerializedName("cinema_name")
        public String cinemaName;
        @SerializedName("roomName")
        public String roomName;
        @SerializedName("duration")
        public String duration;
        @SerializedName("ticketcode")
        public String ticketCode;
        @SerializedName("session_time")
        public String sessionTime;
        @SerializedName("amount")
        public String amount;
        @SerializedName("filmPoster")
        public String filmPoster;
        @SerializedName("filmBanner")
        public String filmBanner;
        /**
         * Each SeatInfo gives one booked seat's code plus its area name and type name. The list is
         * null when the JSON has no "seats" key.
         */
        @SerializedName("seats")
        public ArrayList<SeatInfo> seats;

        public static class SeatInfo {
            @SerializedName("seat_code")
            public String seatCode;
            @SerializedName("area_name")
            public String areaName;
            @SerializedName("type_name")
            public String typeName;
        }
    }
}
