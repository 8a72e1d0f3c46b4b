/*
 * Models the sessions of a booking service: the data carries one bookServiceId and a list of
 * sessions, each with its id, time, status, version and room.
 */
package com.brarador.vexemphim.data.showtime;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SessionResponse extends BaseResponse {
    @SerializedName("data")
    public SessionData data;

    public static class SessionData {
        @SerializedName("book_service_id")
        public String bookServiceId;
        @SerializedName("sessions")
        public ArrayList<Session> sessions;
        @SerializedName("tETAG")
        public String eTag;
    }

    public static class Session {
        @SerializedName("ss_id")
        public String ssId;
        @SerializedName("sessionTime")
        public String sessionTime;
        @SerializedName("statusId")
        public String statusId;
        /**
         * Kept as a raw string; this class does no mapping from version ids to screen formats.
         */
        @SerializedName("versionId")
        public String versionId;
        @SerializedName("roomId")
        public String roomId;
        @SerializedName("room_name")
        public String roomName;
    }
}
